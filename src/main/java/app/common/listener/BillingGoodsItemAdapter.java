/*
 * Binds one IntelliBillingGoodsItem into a swipeable row with its index, goods name, match-kind
 * icon, remark and the quantity text of its attached BillingDataX. The kind field drives three
 * things: the icon for AI or MANU, a gray background for HSCODE, and the removal of the row click
 * for HSCODE. One View.OnClickListener serves the row, the ib_delete button and the b_delete
 * button, each tagged with the item. An optional SwipeItemLayout.OnCloseListener is handed to the
 * swipe layout whenever it is set.
 */
package app.common.listener;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.poultry.model.IntelliBillingGoodsItem;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingGoodsItemAdapter<T extends IntelliBillingGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    /**
     * Optional; passed to each row's SwipeItemLayout at bind time.
     */
    private SwipeItemLayout.OnCloseListener closeListener;

    public BillingGoodsItemAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Only rows bound after this call receive the new close listener.
     */
    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.assist_item_goods_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {


        SwipeItemLayout siml = findView(holder, R.id.siml);
        View v_root = findView(holder, R.id.v_root);
        View v_bg_pri = findView(holder, R.id.v_bg_pri);
        TextView tv_index = findView(holder, R.id.tv_index);
        TextView tv_goods_name = findView(holder, R.id.tv_title);
        TextView tv_info = findView(holder, R.id.tv_content);
        ImageView iv_kind = findView(holder, R.id.iv_kind);
        TextView tv_remark = findView(holder, R.id.tv_remark);

        Button b_delete = findView(holder, R.id.b_delete);
        Button b_edit = findView(holder, R.id.ib_delete);

        Context context = tv_index.getContext();

        tv_index.setText(String.valueOf(item.index));
        tv_goods_name.setText(item.getGoodsName());

        // Same kind-to-icon mapping as the card rows: AI gets the orange border, MANU the sys-fix
        // border, and any other value gets no image.
        if(item.kind == InputGoodsMatch.MatchType.AI.getValue()){
            iv_kind.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.border_orange));
        } else if(item.kind == InputGoodsMatch.MatchType.MANU.getValue()){
            iv_kind.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.border_sys_fix));
        } else {
            iv_kind.setImageDrawable(null);
        }

        tv_remark.setText(item.remark);

        BatchBillingItemX.BillingDataX billingData = item.billingData;

        // billingData may be null; the info line is then set to null text instead of being read
        // from it.
        tv_info.setText(billingData != null ? billingData.getQuantityAndPieceTextAndNoteAndPrice() : null);

        // HSCODE wins over sortOrder, so an HSCODE item with sortOrder 10 is gray. Otherwise
        // sortOrder below 100 gets the theme color, and 100 or more clears the background.
        if(item.kind == InputGoodsMatch.MatchType.HSCODE.getValue()){
            v_bg_pri.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_gray));
        } else if(item.sortOrder < 100){
            v_bg_pri.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_submit_bg_f_theme));
        } else {
            v_bg_pri.setBackground(null);
        }

        // HSCODE rows have their row click removed explicitly. Other rows are tagged and wired
        // only when a listener exists, so a null listener leaves whatever the view already had.
        if(item.kind == InputGoodsMatch.MatchType.HSCODE.getValue()){
            v_root.setOnClickListener(null);
        } else {
            if (clickListener != null) {
                v_root.setTag(item);
                v_root.setOnClickListener(clickListener);
            }
        }

        // The edit and delete buttons are wired whatever the kind, so HSCODE rows still react on
        // them.
        if (clickListener != null) {
            b_edit.setTag(item);
            b_edit.setOnClickListener(clickListener);
            b_delete.setTag(item);
            b_delete.setOnClickListener(clickListener);
        }

        // A null close listener leaves the swipe layout's existing listener untouched.
        if(this.closeListener != null){
            siml.setOnCloseListener(this.closeListener);
        }
    }
}
