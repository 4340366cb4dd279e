/*
 * Binds parsed goods rows with a running number, the item name, and an absorbance reading with an
 * optional inhibition rate, plus a delete button. The row number is the holder position plus a
 * fixed offset. The delete button is wired only when a click listener exists, and it carries the
 * item as its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PrParsedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ParsedGoodsAdapter<T extends PrParsedGoodsItem> extends BaseItemDelegate<T> {
    private int indexOffset = 0;
    /**
     * Keeps up to three decimals without grouping; with FLOOR set in the constructor it cuts the
     * extra digits, so 0.12345 shows as 0.123.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.###");

    /**
     * beginSize is added to every holder position for numbering, so a value of 1 makes the row at
     * position 0 show 1.
     */
    public ParsedGoodsAdapter(View.OnClickListener listener, int beginSize) {
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        this.indexOffset = beginSize;
        setClickListener(listener);
    }

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_parser_goods_item;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        findView(holder, R.id.item_layout);
        TextView indexIv = findView(holder, R.id.tv_index);
        ImageView checkbox = findView(holder, R.id.img_icon);
        TextView nameTv = findView(holder, R.id.title);
        TextView countTv = findView(holder, R.id.tv_desc);
        ImageButton delBtn = findView(holder, R.id.title_del);

        Context context = indexIv.getContext();

        indexIv.setText(String.valueOf(holder.getItemPosition() + indexOffset));

        nameTv.setText(item.getName());
        Double absorbance = item.absorbance;
        String value = "";
        // Without an absorbance the text stays empty. With an absorbance but no inhibition rate,
        // the template gets an empty string for the rate.
        if (absorbance != null) {
            value = decimalFormat.format(absorbance);
            String rate = item.inhibitionRate == null ? "" : decimalFormat.format(item.inhibitionRate) + "%";
            value = context.getString(R.string.text_absorbance, value, rate);
        }
        countTv.setText(value);
        // The selection icon is hidden in every row of this list.
        checkbox.setVisibility(View.GONE);

        // The button's tag and listener are set only when a listener is present; the constructor
        // stores its listener through setClickListener.
        if (null != clickListener) {
            delBtn.setTag(item);
            delBtn.setOnClickListener(clickListener);
        }
    }

}
