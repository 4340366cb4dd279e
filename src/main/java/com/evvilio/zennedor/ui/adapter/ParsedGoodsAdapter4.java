/*
 * Binds ParsedGoodsItem records into swipeable rows with index, name, an info line, a match-type
 * icon and a colored marker. The swipe area holds ok, change-goods, add-goods and delete actions,
 * plus a snapshot view. Two constructor flags choose between position numbering and the item's
 * serial number, and whether quotation text joins the info line. All five action views share one
 * click listener and carry the item as tag, so the listener tells them apart by view id. Swipe
 * closing goes to a separate listener.
 */
package com.evvilio.zennedor.ui.adapter;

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

import app.util.StringUtils;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParsedGoodsAdapter4<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    private SwipeItemLayout.OnCloseListener swipeListener;
    public void setSwipeListener(SwipeItemLayout.OnCloseListener listener) {
        swipeListener = listener;
    }

    /**
     * Up to three decimals, floored and without trailing zeros, so 1.23456 prints as "1.234".
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.###");
    public ParsedGoodsAdapter4(boolean showIndex, boolean showQuotation) {
        this.showIndex = showIndex;
        this.showQuotation = showQuotation;
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }
    /**
     * Field initializers run before the constructor body, so these false defaults are always
     * replaced by the constructor arguments.
     */
    private boolean showIndex = false;
    private boolean showQuotation = false;

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_parse_goods_2;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T item) {
        SwipeItemLayout swipeLayout = findView(itemViewHolder, R.id.swipeLayout);
        View snapshot = findView(itemViewHolder, R.id.snapshot);
        View mark = findView(itemViewHolder, R.id.mark);
        TextView index = findView(itemViewHolder, R.id.index);
        TextView name = findView(itemViewHolder, R.id.name);
        TextView info = findView(itemViewHolder, R.id.info);
        ImageView type = findView(itemViewHolder, R.id.type);
        Button ok = findView(itemViewHolder, R.id.ok);
        Button changeGoods = findView(itemViewHolder, R.id.changeGoods);
        Button addGoods = findView(itemViewHolder, R.id.edit);
        Button delete = findView(itemViewHolder, R.id.delete);

        Context context = index.getContext();

        if (showIndex) {
            // With showIndex, numbering is 1-based by adapter position; otherwise the item's
            // stored serial number is shown.
            index.setText(String.valueOf(itemViewHolder.getItemPosition() + 1));
        } else {
            index.setText(String.valueOf(item.serialnumber));
        }
        name.setText(item.getNameText());

        List<String> goodsInfos = new ArrayList<>();
        if (showQuotation) {
            String quotationPriceInfo = item.getQuotationPriceUnitText(context);
            // Only a non-empty quotation string is added, so no blank part appears in the joined
            // line.
            if (!TextUtils.isEmpty(quotationPriceInfo)) {
                goodsInfos.add(quotationPriceInfo);
            }
        }
        // A null or non-positive in-value is skipped; otherwise the value is followed directly by
        // its in-unit, as in "2.5" plus the unit.
        if (item.getInValue() != null && item.getInValue() > 0) {
            goodsInfos.add(priceFormat.format(item.getInValue()) + item.getInUnit());
        }

        if (item.noteList != null && item.noteList.size() > 0) {
            goodsInfos.addAll(item.noteList);
        }

        info.setText(StringUtils.joinList(goodsInfos, "   "));
        // Icon priority is AI match first, then manual match, then goods in the "others" main
        // kind. Anything else clears the icon so recycled rows do not keep an old one.
        if (item.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.eidolon_s));
        } else if (item.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.manual_match));
        } else
        if (item.goodsItem != null && context.getString(R.string.mainKindName_others).equals(item.goodsItem.mainKindName)) {
            type.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.newgoods));
        } else {
            type.setImageDrawable(null);
        }

        // specialTreatment takes precedence over similarity: otherwise a ratio below 100 marks the
        // row red, and 100 or more clears the marker.
        if (item.specialTreatment) {
            mark.setBackgroundColor(ContextCompat.getColor(context, R.color.exceptionColor));
        } else {
            if (item.similarityRatio < 100) {
                mark.setBackgroundColor(ContextCompat.getColor(context, R.color.ThirdaryRed));
            } else {
                mark.setBackground(null);
            }
        }

        // Each view carries the item so the shared listener knows which record was acted on. The
        // views are wired only when a listener is set.
        if (clickListener != null) {
            ok.setTag(item);
            ok.setOnClickListener(clickListener);
            changeGoods.setTag(item);
            changeGoods.setOnClickListener(clickListener);
            addGoods.setTag(item);
            addGoods.setOnClickListener(clickListener);
            delete.setTag(item);
            delete.setOnClickListener(clickListener);
            snapshot.setTag(item);
            snapshot.setOnClickListener(clickListener);
        }

        swipeLayout.setOnCloseListener(swipeListener);
    }
}
