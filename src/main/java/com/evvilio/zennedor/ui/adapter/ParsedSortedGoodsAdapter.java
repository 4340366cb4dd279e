/*
 * Binds one parsed goods row: it shows the goods name and the parsed input text, hides the serial
 * number view, and shows a marker image only for selected items.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ParsedSortedGoodsItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ParsedSortedGoodsAdapter<T extends ParsedSortedGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    /**
     * The pattern prints at most three fraction digits and drops trailing zeros.
     */
    private DecimalFormat quantityFormat = new DecimalFormat("####.###");

    public ParsedSortedGoodsAdapter() {
        // FLOOR rounds toward negative infinity, so 1.2349 formats as 1.234 and -1.2341 formats as
        // -1.235.
        this.quantityFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        View main = findView(holder, R.id.main);
        TextView tvIndex = findView(holder, R.id.order_serial_number);
        ImageView imgPin = findView(holder, R.id.img_btn_synchronize);
        TextView tvName = findView(holder, R.id.tvName);
        TextView tvCode = findView(holder, R.id.tvIntro);

        Context context = tvIndex.getContext();

        tvIndex.setVisibility(View.GONE);
        tvName.setText(item.getName());
        tvCode.setText(item.getInput());


        // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not a
        // row is selected.
        if (item.isSelected()) {
            imgPin.setVisibility(View.VISIBLE);
        } else {
            imgPin.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_parsed_order_param;
    }

}
