/*
 * Binds the lines in the adapter's items list. Each line shows a name, a quantity detail, a
 * unit-price line, a total price and a checkbox. Weighed and counted goods get different detail
 * and unit-price texts, while the total is formatted the same way for both. setCheckable decides
 * whether the checkbox is visible.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseHeaderFooterAdapter;
import com.evvilio.zennedor.common.base.BindingViewHolder;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemNoteAdapter5 extends BaseHeaderFooterAdapter<ItemNote> {
    public static final String TAG = "qb";
    /**
     * Read on each bind, so a change shows only on rows bound after it.
     */
    private boolean checkable = true;
    private View.OnClickListener clickListener;

    public ItemNoteAdapter5(Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCheckable(boolean b) {
        checkable = b;
    }

    @Override
    protected void bindItem(BindingViewHolder holder, int position, ItemNote item) {
        TextView tvName = holder.findView(R.id.adapter_tvName);
        TextView tvDetail = holder.findView(R.id.adapter_tvDetail);
        TextView tvUnitPrice = holder.findView(R.id.adapter_tvUnitPrice);
        TextView tvPrice = holder.findView(R.id.adapter_tvTotalPrice);
        AppCompatCheckBox checkBox = holder.findView(R.id.adapter_cbSelect);

        String name = item.name;
        tvName.setText(name);

        // Both formats floor to two fraction digits; only the price format groups thousands. For
        // example, 125 / 100.0 = 1.25 shows as "1.25", and 123450 / 100.0 shows as "1,234.5".
        String formatSpec = "#,###.##";
        String formatSpecCount = "####.##";
        DecimalFormat decimalFormat = new DecimalFormat(formatSpecCount);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat decimalFormatPriceAndIntroduce = new DecimalFormat(formatSpec);
        decimalFormatPriceAndIntroduce.setRoundingMode(RoundingMode.FLOOR);

        // count is cast through int, so any fractional part is dropped before formatting; the net
        // figure is truncated the same way through intValue.
        String formatNumber = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) (int) item.count);
        String formatNetNumber = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.getNetX().intValue());

        if (GoodsItem.MeasurementType.Weighing.getValue() == item.type) {
            int tboxX = item.getTboxX();
            if (item.introduceNum != null) {
                String formatGoodsCount = formatNumber + item.unit;

                // introduceNum is truncated to an int, divided by 1000.0 and floored to two
                // fraction digits without grouping: 2500 shows as "2.5" and 1234567 as "1234.56".
                // A non-empty introduce text is appended directly after.
                String formatGoodsKangCh = decimalFormat.format(item.introduceNum.intValue() / 1000.0);
                if (!TextUtils.isEmpty(item.introduce)) {
                    formatGoodsKangCh += item.introduce;
                }
                tvDetail.setText(context.getString(R.string.weighed_goods_detail_with_introduce, formatGoodsCount, formatGoodsKangCh, tboxX));
            } else {
                // Without introduceNum, the weighed detail uses the shorter string that takes only
                // the count and tboxX.
                tvDetail.setText(context.getString(R.string.weighed_goods_detail, formatNumber + item.unit, tboxX));
            }

            String formatOneCountPrice = decimalFormatPriceAndIntroduce.format(item.uprice / 100.0);
            // For weighed goods the unit price is paired with the net quantity, while counted
            // goods pair it with the count.
            tvUnitPrice.setText(context.getString(R.string.unit_price_detail, formatOneCountPrice, formatNetNumber + item.unit));


        } else if (GoodsItem.MeasurementType.Count.getValue() == item.type) {
            tvDetail.setText(context.getString(R.string.goods_quantity_format, formatNumber + item.unit));

            String formatOneCountPrice = decimalFormatPriceAndIntroduce.format(item.uprice / 100.0);
            tvUnitPrice.setText(context.getString(R.string.unit_price_detail, formatOneCountPrice, formatNumber + item.unit));


        }
        // Types other than Weighing and Count leave the detail and unit-price views unset in this
        // bind. The total is set for every type.
        String priceString = decimalFormatPriceAndIntroduce.format(item.price / 100.0);
        tvPrice.setText(priceString);

        // INVISIBLE keeps the checkbox's space, so rows line up whether or not they are checkable.
        checkBox.setVisibility(checkable ? View.VISIBLE : View.INVISIBLE);
        // The checkbox hands its taps to the listener set through setClickListener, with the line
        // as its tag.
        checkBox.setTag(item);
        checkBox.setOnClickListener(clickListener);

    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder bindingViewHolder = super.onCreateViewHolder(parent, viewType);
        // The base holder is used when the base returns one; otherwise a row holder is inflated
        // from the line layout and wired with initClickListener.
        if (bindingViewHolder == null) {
            bindingViewHolder = BindingViewHolder.createFromView(inflater, R.layout.item_order_table_noncustomer_24_04, parent);
            initClickListener(bindingViewHolder);
        }

        return bindingViewHolder;

    }
}
