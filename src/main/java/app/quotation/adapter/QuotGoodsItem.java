/*
 * Renders a parsed quotation line with its position number, name, origin info, a match-type icon
 * and a background tint. The icon and the tint come from separate cascades over matchType, a main
 * kind name check and the similarity ratio. Rows matched by HS code get a blue tint and no row
 * click. Other rows forward clicks to the listener with the item as the tag, and so does the
 * delete icon.
 */
package app.quotation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.AiQuotationTable;
import com.evvilio.zennedor.model.InputGoodsMatch;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 *  报价行列表
 */

public class QuotGoodsItem<T extends AiQuotationTable.ParsedQuotGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private boolean showDelete; // 是否显示删除图标

    public QuotGoodsItem(View.OnClickListener clickListener, boolean showDelete) {
        this.clickListener = clickListener;
        this.showDelete = showDelete;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_quotation_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T goodsItem) {
        View itemLayout = findView(holder, R.id.layout_quot_list_item);
        View container = findView(holder, R.id.layout_goods_item);
        TextView tvSn = findView(holder, R.id.tv_sn);
        TextView tvName = findView(holder, R.id.tv_title);
        TextView tvSource = findView(holder, R.id.tv_source);
        ImageView ivMatchIcon = findView(holder, R.id.iv_match_icon);
        ImageView ivDelete = findView(holder, R.id.iv_delete);
        TextView tvOriginInfo = findView(holder, R.id.tv_origin);

        final Context context = tvSn.getContext();
        // The shown number is holder.getAdapterPosition() plus one, e.g. 0 shows "1".
        tvSn.setText(String.valueOf(holder.getAdapterPosition() + 1));
        tvName.setText(goodsItem.getNameText());

        // The first matching branch wins: AI, then manual, then a goods item whose main kind name
        // equals the action_recycle_main_kind_name string. Otherwise the drawable is cleared, so a
        // reused holder drops its old icon.
        if (goodsItem.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_ai));
        } else if (goodsItem.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_manu));
        } else if (goodsItem.goodsItem != null && context.getString(R.string.action_recycle_main_kind_name).equals(goodsItem.goodsItem.mainKindName)) {
            ivMatchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_match_zzw));
        } else {
            ivMatchIcon.setImageDrawable(null);
        }

        tvOriginInfo.setText(goodsItem.originInfo);

        // HS code matches take the blue tint whatever their similarity. For other rows a ratio
        // under 100, such as 85, gives green, and 100 or more clears the background.
        if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_white_bg));
        } else if (goodsItem.similarityRatio < 100) {
            container.setBackgroundColor(ContextCompat.getColor(context, R.color.green_white_bg));
        } else {
            container.setBackground(null);
        }

        if (goodsItem.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // Clearing the listener keeps an HS code row inert even when the holder earlier served
            // a clickable row.
            itemLayout.setOnClickListener(null);
        } else {
            if (clickListener != null) {
                itemLayout.setTag(goodsItem);
                itemLayout.setOnClickListener(clickListener);
            }
        }
        if (clickListener != null) {
            ivDelete.setTag(goodsItem);
            ivDelete.setOnClickListener(clickListener);
            // Delete visibility is set only inside this block, so it follows showDelete only when
            // a listener was given.
            ivDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
    }
}
