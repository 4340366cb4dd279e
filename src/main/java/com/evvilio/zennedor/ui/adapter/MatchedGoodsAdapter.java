/*
 * Renders matched goods rows in a swipeable layout with a 1-based index and a logo chosen by match
 * type or fruit category. A colored strip flags HS-code or imperfect matches, and the origin info
 * is shown as well. Rows matched by HS code get no row click, while the custom-search button
 * reports through the click listener whenever one is set. Listeners arrive through setters after
 * construction, so binds before that leave the buttons unwired.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedSortedOrder;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MatchedGoodsAdapter<T extends ParsedSortedOrder.ParsedGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private SwipeItemLayout.OnCloseListener closeListener;

    private DecimalFormat formatter = new DecimalFormat("####.###");

    public MatchedGoodsAdapter() {
        formatter.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(SwipeItemLayout.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T value) {
        SwipeItemLayout swipe_item = findView(holder, R.id.swipe_item);
        View row_item = findView(holder, R.id.row_item);
        View priceColor = findView(holder, R.id.price_color);

        TextView index = findView(holder, R.id.index);
        TextView goods_name = findView(holder, R.id.goods_name);
        TextView suggest = findView(holder, R.id.suggest);
        ImageView logo = findView(holder, R.id.logo);

        TextView stock = findView(holder, R.id.stock);

        Button custom_search = findView(holder, R.id.visit_edit);

        Context context = index.getContext();

        index.setText(String.valueOf(holder.getItemPosition() + 1));
        goods_name.setText(value.getName());

        // Logo precedence runs AI, then manual match, then goods whose main kind name equals the
        // fruit category string. Anything else clears the image so a reused row loses its old
        // icon.
        if (value.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ai_red_24dp));

        } else if (value.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_manu_red_24dp));

        } else if (value.goodsItem != null && context.getString(R.string.diversity_showcase_fruit_goods).equals(value.goodsItem.mainKindName)) {
            logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fruit_red_24dp));

        } else {
            logo.setImageDrawable(null);
        }
        stock.setText(value.originInfo);

        if (value.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            priceColor.setBackgroundColor(ContextCompat.getColor(context, R.color.goods_match_hidden));
        } else if (value.similarityRatio < 100) {
            priceColor.setBackgroundColor(ContextCompat.getColor(context, R.color.goods_match_outdated));
        } else {
            priceColor.setBackground(null);
        }

        if (value.matchType == InputGoodsMatch.MatchType.HSCODE.getValue()) {
            // HS-code rows have their row listener cleared even when a click listener exists, so
            // taps on the row are not reported.
            row_item.setOnClickListener(null);
        } else if (clickListener != null) {
            row_item.setTag(value);
            row_item.setOnClickListener(clickListener);
        }

        // The search button is wired regardless of match type, so HS-code rows can still use it.
        if (clickListener != null) {
            custom_search.setTag(value);
            custom_search.setOnClickListener(clickListener);
        }

        swipe_item.setOnCloseListener(closeListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goods_row_3_swipe;
    }
}
