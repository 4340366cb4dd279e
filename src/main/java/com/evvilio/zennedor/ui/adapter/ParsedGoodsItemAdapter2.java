/*
 * Binds a parsed delivery-order goods line: a one-based index, the name, an icon chosen by match
 * type, the origin text, and a mismatch flag colour. Rows matched by HSCODE are drawn grey and get
 * no click listener. Other rows are flagged yellow below full similarity and, when a listener is
 * set, tagged with their item so it can be edited.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ParsedGoodsItemAdapter2<T extends ParsedDeliveryOrder.ParsedGoodsItem> extends BaseItemDelegate<T> {

    private DecimalFormat quantityFormat = new DecimalFormat("####.###");
    private View.OnClickListener clickListener;

    public ParsedGoodsItemAdapter2() {
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View root = findView(holder, R.id.root);
        View mismatchFlag = findView(holder, R.id.mismatch_flag);
        TextView indexTextView = findView(holder, R.id.index);
        TextView nameTextView = findView(holder, R.id.name);
        TextView amountTextView = findView(holder, R.id.amount);
        ImageView iconImageView = findView(holder, R.id.icon);
        TextView originTextView = findView(holder, R.id.origin);

        Context context = indexTextView.getContext();

        // Adapter positions start at 0, so 1 is added for display.
        indexTextView.setText(String.valueOf(holder.getAdapterPosition() + 1));

        nameTextView.setText(item.getNameText());

        // Icon priority is AI, then MANU, then a goods item whose main kind name equals the study
        // string; otherwise the icon is cleared so a recycled view does not keep an old one.
        if (item.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.number_ai));
        } else if (item.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tag_manu));
        } else if (item.goodsItem != null && context.getString(R.string.study_goods_main_kind_name).equals(item.goodsItem.mainKindName)) {
            iconImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tag_listed));
        } else {
            iconImageView.setImageDrawable(null);
        }

        originTextView.setText(item.originInfo);

        // HSCODE rows are grey whatever their similarity; others turn yellow when similarityRatio
        // is below 100 (e.g. 95) and have no background at 100 or more.
        if (item.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            mismatchFlag.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
        } else {
            if (item.similarityRatio < 100) {
                mismatchFlag.setBackgroundColor(ContextCompat.getColor(context, R.color.dim_yellow));
            } else {
                mismatchFlag.setBackground(null);
            }
        }

        // HSCODE rows have their click listener removed; other rows are wired only when a listener
        // has been set.
        if (item.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            root.setOnClickListener(null);
        } else if (clickListener != null) {
            root.setTag(item);
            root.setOnClickListener(clickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_parsed_goods2;
    }
}
