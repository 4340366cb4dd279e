/*
 * Binds one ParsedGoodsItem row: serial number, name, one joined value line, an optional delete
 * button, a match-type icon and a background highlight. Three constructor flags decide whether the
 * serial number comes from the row position, whether the delete button shows and whether the
 * quotation price joins the value line. Clicks on the delete button go to clickListener with the
 * item in the button's tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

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

/**
 * @Description 商品解析结果项
 */
public class ParsedGoodsDelegate<T extends ParsedGoodsItem> extends BaseItemDelegate<T> {

    private View.OnClickListener clickListener;
    private boolean showSerialNumber = false;
    private boolean showDeleteButton = false;
    private boolean showQuotationPrice = false;
    /**
     * At most three fraction digits, rounded down by the FLOOR mode set in the constructor: 1.2349
     * shows as "1.234" and 2.0 as "2".
     */
    private DecimalFormat quantityFormat = new DecimalFormat("####.###");

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ParsedGoodsDelegate(boolean showSerialNumber, boolean showDeleteButton, boolean showQuotationPrice) {

        this.showSerialNumber = showSerialNumber;
        this.showDeleteButton = showDeleteButton;
        this.showQuotationPrice = showQuotationPrice;
        quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parsed_goods_delegate_0442;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {

        View root = findView(holder, R.id.root);
        TextView serialNumberView = findView(holder, R.id.serial_number);
        TextView nameView = findView(holder, R.id.name);
        TextView valueView = findView(holder, R.id.value);
        ImageView matchTypeView = findView(holder, R.id.match_type);
        ImageButton deleteView = findView(holder, R.id.delete);

        Context context = serialNumberView.getContext();

        if (showSerialNumber) {
            // Position-based numbering starts at 1, so the third row shows "3".
            serialNumberView.setText(String.valueOf(holder.getAdapterPosition() + 1));
        } else {
            serialNumberView.setText(String.valueOf(item.serialnumber));
        }
        nameView.setText(item.getNameText());

        // The value line joins, in this order, the quotation text, the quantity with its unit and
        // every note, separated by three spaces; an empty quotation, a null or non-positive
        // quantity and a null or empty note list are left out, so a quantity of 2.5 with unit kg
        // and note "x" gives "2.5kg   x".
        List<String> labels = new ArrayList<>();

        if (showQuotationPrice) {
            String quotation = item.getQuotationPriceUnitText(context);
            if (!TextUtils.isEmpty(quotation)) {
                labels.add(quotation);
            }
        }

        if (null != item.getInValue() && item.getInValue() > 0.0) {
            labels.add(String.format("%s%s", quantityFormat.format(item.getInValue()), item.getInUnit()));
        }

        if (null != item.noteList && item.noteList.size() > 0) {
            labels.addAll(item.noteList);
        }
        valueView.setText(StringUtils.joinList(labels, "   "));

        deleteView.setVisibility(showDeleteButton ? View.VISIBLE : View.GONE);
        // The tag and listener are set only when a listener exists, so setClickListener must run
        // before rows are bound.
        if (null != clickListener) {
            deleteView.setTag(item);
            deleteView.setOnClickListener(clickListener);
        }

        // Icon priority is an AI match, then a manual match, then goods whose main kind name
        // equals a fixed string resource; any other item clears the icon so a recycled view loses
        // its old one.
        if (item.matchType == InputGoodsMatch.MatchType.AI.getValue()) {
            matchTypeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_0128));
        } else if (item.matchType == InputGoodsMatch.MatchType.MANU.getValue()) {
            matchTypeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01b6));
        } else if (null != item.goodsItem && context.getString(R.string.string_1144).equals(item.goodsItem.mainKindName)) {
            matchTypeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.set_image_drawable_01de));
        } else {
            matchTypeView.setImageDrawable(null);
        }

        // 特殊处理项或相似度不足时高亮显示
        if (item.specialTreatment) {
            // Special treatment takes this color whatever the similarity ratio is.
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_021f));
        } else if (item.similarityRatio < 100) {
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.set_background_color_0224));
        } else {
            // Clearing the background keeps recycled rows from showing an old highlight.
            root.setBackground(null);
        }
    }
}
