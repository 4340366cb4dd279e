/*
 * Binds one IntelliBillingCardInfo card row from the assist_item_card layout. The title is built
 * from the username, and an icon marks the match kind by comparing sortIndex with
 * InputGoodsMatch.MatchType values. The row background is chosen from sortIndex and rank. When a
 * click listener is set, the whole row carries the item as its tag, so one shared listener can
 * read back which card was tapped.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.poultry.model.IntelliBillingCardInfo;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingCardAdapter<T extends IntelliBillingCardInfo> extends BaseItemDelegate<T> {

    /**
     * May be null; then bindItem attaches no tag or click handler to the row.
     */
    private View.OnClickListener clickListener;

    public BillingCardAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only rows bound after this call get the new listener; rows already bound keep the one
     * attached at their last binding.
     */
    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.assist_item_card;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        View v_root = findView(holder, R.id.v_root);

        View v_bg_pri = findView(holder, R.id.v_bg_pri);
        TextView tv_title = findView(holder, R.id.tv_title);
        ImageView iv_kind = findView(holder, R.id.iv_kind);
        TextView tv_remark = findView(holder, R.id.tv_remark);
        Context context = v_bg_pri.getContext();

        // A null username is formatted as an empty string rather than passed to the format
        // resource.
        tv_title.setText(context.getString(R.string.format_sortindex_username,
                (item.getUsername() == null ? "" : item.getUsername())));

        // sortIndex serves as the match kind here: AI gets the orange border, MANU the sys-fix
        // border, and any other value clears the image, so no drawable from an earlier binding of
        // this view is left.
        if(item.sortIndex == InputGoodsMatch.MatchType.AI.getValue()){
            iv_kind.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.border_orange));
        } else if(item.sortIndex == InputGoodsMatch.MatchType.MANU.getValue()){
            iv_kind.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.border_sys_fix));
        } else {
            iv_kind.setImageDrawable(null);
        }

        tv_remark.setText(item.remark);


        // MATCHING is tested first, so it wins over rank: a MATCHING item with rank 5 is gray.
        // Otherwise rank 99 gets the theme color, and rank 100 or more clears the background.
        if(item.sortIndex == InputGoodsMatch.MatchType.MATCHING.getValue()){
            v_bg_pri.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray));
        } else if(item.rank < 100){
            v_bg_pri.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_submit_bg_f_theme));
        } else {
            v_bg_pri.setBackground(null);
        }

        if(clickListener != null){
            v_root.setTag(item);
            v_root.setOnClickListener(clickListener);
        }
    }
}
