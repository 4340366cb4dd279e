/*
 * Renders a parsed input goods row inside a swipe layout. The row shows a serial number, name,
 * billing info, optional origin info, a background tint, a match indicator, and edit and handle
 * buttons. The tint is set first from unit, special-treatment and similarity checks, and the match
 * step may then override it. Clicks on the row content and on both buttons go to one listener with
 * the goods item as tag, and a close listener, when set, is passed to the swipe layout.
 */
package app.quotation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 *  输入商品列表点选项
 */

public class SwipeGoodsItem<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;
    /**
     * These flags are fixed for the delegate's lifetime. showOrigin shows the origin line and
     * showButton shows the edit button. showAiAction lets AI matches with low similarity show a
     * clickable match-info text in place of the icon.
     */
    private boolean showOrigin;
    private boolean showButton;
    private boolean showAiAction;

    public SwipeGoodsItem(boolean showOrigin, boolean showButton, boolean showAiAction, View.OnClickListener clickListener) {
        this.showOrigin = showOrigin;
        this.showButton = showButton;
        this.showAiAction = showAiAction;
        this.clickListener = clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_similar_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T goodsItem) {
        SwipeItemLayout itemLayout = findView(holder, R.id.bga_sil);

        View contentView = findView(holder, R.id.layout_quot_list_item);
        View container = findView(holder, R.id.layout_goods_item);
        TextView tvSn = findView(holder, R.id.tv_sn);
        TextView tvName = findView(holder, R.id.tv_title);
        TextView tvSource = findView(holder, R.id.tv_source);
        TextView tvMatchinfo = findView(holder, R.id.tv_match_info);
        ImageView ivMatchIcon = findView(holder, R.id.iv_match_icon);
        TextView tvOriginInfo = findView(holder, R.id.tv_origin);
        Button btnQuot = findView(holder, R.id.btn_edit);
        Button btnHandleGoods = findView(holder, R.id.iv_delete);

        final Context context = tvSn.getContext();
        // The number comes from the item's own serialnumber, not from the adapter position.
        tvSn.setText(String.valueOf(goodsItem.serialnumber));
        tvName.setText(goodsItem.getName());
        tvName.setText(goodsItem.getNameText());
        tvSource.setText(goodsItem.billingInfo);
        tvOriginInfo.setText(goodsItem.originInfo);
        tvOriginInfo.setVisibility(showOrigin ? View.VISIBLE : View.GONE);

        // A sentence whose unit is empty or null takes the red tint ahead of every other check; a
        // null sentence skips this test.
        if (goodsItem.sentence != null && TextUtils.isEmpty(goodsItem.sentence.unit)) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.red_white_bg));

        } else {
            // Otherwise, special treatment gives yellow, a similarity ratio under 100 gives green,
            // and anything else clears the background.
            if (goodsItem.specialTreatment) {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_white_bg));
            } else if (goodsItem.similarityRatio < 100) {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.green_white_bg));
            } else {
                container.setBackground(null);
            }
        }

        if (goodsItem.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            // For example, an AI match with ratio 90 and showAiAction on shows the match-info text
            // and turns the background yellow, replacing a green or even red tint chosen above. At
            // ratio 100 the AI icon shows instead.
            if (showAiAction && goodsItem.similarityRatio < 100) {
                ivMatchIcon.setVisibility(View.GONE);
                tvMatchinfo.setVisibility(View.VISIBLE);
                tvMatchinfo.setTag(goodsItem);
                tvMatchinfo.setOnClickListener(clickListener);
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_white_bg));
            } else {
                ivMatchIcon.setVisibility(View.VISIBLE);
                tvMatchinfo.setVisibility(View.GONE);
                ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_ai));
            }
        } else if (goodsItem.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            ivMatchIcon.setVisibility(View.VISIBLE);
            tvMatchinfo.setVisibility(View.GONE);
            ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_manu));
        } else if (goodsItem.goodsItem != null && context.getString(R.string.action_recycle_main_kind_name).equals(goodsItem.goodsItem.mainKindName)) {
            ivMatchIcon.setVisibility(View.VISIBLE);
            tvMatchinfo.setVisibility(View.GONE);
            ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_zzw));
        } else {
            ivMatchIcon.setVisibility(View.GONE);
            tvMatchinfo.setVisibility(View.GONE);
        }

        // The edit button's visibility follows showButton alone, while the handle button's
        // visibility is never changed here.
        btnQuot.setVisibility(showButton ? View.VISIBLE : View.GONE);
        if (clickListener != null) {
            btnQuot.setTag(goodsItem);
            btnQuot.setOnClickListener(clickListener);
            btnHandleGoods.setTag(goodsItem);
            btnHandleGoods.setOnClickListener(clickListener);
            contentView.setTag(goodsItem);
            contentView.setOnClickListener(clickListener);
        }
        // When no close listener is set, the layout keeps any listener it already had.
        if (this.closeListener != null) {
            itemLayout.setOnCloseListener(this.closeListener);
        }

    }
}
