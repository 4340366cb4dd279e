/*
 * Binds a goods line with a name, net quantity, box and zhi counts, two prices, an action view and
 * a checkbox. OrderDisplayHelper.setHighlightedText colours the numbers in each label orange,
 * matched by regular expressions. The order type passed in decides whether the zhi count is shown
 * and whether the prices use in-stock or out-stock amounts. Checkbox changes are written to the
 * line's checked flag and reported to checkedListener. The action view hands the line to
 * clickListener through its tag.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CheckedItemNote;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class CheckedItemNoteAdapter<T extends CheckedItemNote> extends BaseItemDelegate<T> implements CompoundButton.OnCheckedChangeListener {
    private static String TAG = CheckedItemNoteAdapter.class.getSimpleName();

    private ColumnPairChecked.DailyGrossProfitTableOrder orderType;
    private View.OnClickListener clickListener;
    private ValueCallback<T> checkedListener;

    public CheckedItemNoteAdapter(ColumnPairChecked.DailyGrossProfitTableOrder orderType, View.OnClickListener clickListener, ValueCallback<T> checkedListener) {
        this.orderType = orderType;
        this.clickListener = clickListener;
        this.checkedListener = checkedListener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in bindItem identifies the line, so the flag changes on the object bound to
        // this checkbox.
        T data = (T) buttonView.getTag();
        data.checked = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(data);
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView txtName = findView(holder, R.id.adapter_tvName);
        CheckBox cbChecked = findView(holder, R.id.adapter_cbChecked);

        TextView txtNet = findView(holder, R.id.adapter_tvNet);
        TextView txtBox = findView(holder, R.id.adapter_tvBox);
        TextView txtZhi = findView(holder, R.id.adapter_tvZhi);

        TextView txtPrice = findView(holder, R.id.adapter_tvStockAmount);
        TextView txtAppraisedPrice = findView(holder, R.id.adapter_tvPriceDetail2);

        TextView operation = findView(holder, R.id.adapter_tvAction);

        Context context = txtName.getContext();

        txtName.setText(item.name);

        // getNetX().intValue() drops any fraction first, so a net of 12.7 is passed as 12, and the
        // unit is appended afterwards.
        String netNumber = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.getNetX().intValue());
        String netString = netNumber + item.unit;
        String netText = context.getString(R.string.goods_quantity_format, netString);

        String shuhua = context.getString(R.string.boxContractPattern, item.getBoxNumber() + GoodsItem.WeightUnit.JIAN.getValue());
        String zhuanhua = context.getString(R.string.contractPattern, item.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue());
        // Matches each integer or decimal number such as 3 or 12.5, so every number in the three
        // labels is highlighted, including any digits that come from the resource text.
        String patternSpec = "\\d+(?:\\.\\d+)?";
        OrderDisplayHelper.setHighlightedText(txtNet, netText, patternSpec, true, R.color.orange_1);
        OrderDisplayHelper.setHighlightedText(txtBox, shuhua, patternSpec, true, R.color.orange_1);
        OrderDisplayHelper.setHighlightedText(txtZhi, zhuanhua, patternSpec, true, R.color.orange_1);

        // The zhi count is shown only for GoodsInStockOrder and GoodsOutStockOrder; every other
        // order type hides it.
        if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsInStockOrder
                || orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsOutStockOrder) {
            txtZhi.setVisibility(View.VISIBLE);
        } else {
            txtZhi.setVisibility(View.GONE);
        }

        // A null amount or appraisal price leaves an empty value inside its label instead of a
        // price. When the type is neither in-stock nor out-stock, neither branch runs and the two
        // price views are not set in this bind.
        if (this.orderType.isInStockOrder()) {
            String inStockAmount = "";
            if (item.inStockAmount != null) {
                String value = NumberFormatUtils.formatPercent(item.inStockAmount);
                inStockAmount = context.getString(R.string.price_yuan_format, value);
            }

            String inStockAppraisalPrice = "";
            if (item.inStockAppraisalPrice != null) {
                String value = NumberFormatUtils.formatPercent(item.inStockAppraisalPrice);
                inStockAppraisalPrice = context.getString(R.string.price_yuan_format, value);
            }

            String goodsPrice = context.getString(R.string.in_stock_amount_format, inStockAmount);
            String appraisedPrice = context.getString(R.string.appraisal_price_format, inStockAppraisalPrice);

            // This pattern highlights only a number directly after ￥, so other digits in the label
            // keep their normal colour.
            OrderDisplayHelper.setHighlightedText(txtPrice, goodsPrice, "￥\\d+(?:\\.\\d+)?", true, R.color.orange_1);
            OrderDisplayHelper.setHighlightedText(txtAppraisedPrice, appraisedPrice, "￥\\d+(?:\\.\\d+)?", true, R.color.orange_1);
        } else if (this.orderType.isOutStockOrder()) {
            String oiutStockMount = "";
            if (item.outStockAmount != null) {
                String value = NumberFormatUtils.formatPercent(item.outStockAmount);
                oiutStockMount = context.getString(R.string.price_yuan_format, value);
            }

            String outStockAppraisalPrice = "";
            if (item.outStockAppraisalPrice != null) {
                String value = NumberFormatUtils.formatPercent(item.outStockAppraisalPrice);
                outStockAppraisalPrice = context.getString(R.string.price_yuan_format, value);
            }

            String goodsPrice = context.getString(R.string.out_stock_amount_format, oiutStockMount);
            String appraisedPrice = context.getString(R.string.appraisal_price_format, outStockAppraisalPrice);

            OrderDisplayHelper.setHighlightedText(txtPrice, goodsPrice, "￥\\d+(?:\\.\\d+)?", true, R.color.orange_1);
            OrderDisplayHelper.setHighlightedText(txtAppraisedPrice, appraisedPrice, "￥\\d+(?:\\.\\d+)?", true, R.color.orange_1);
        }

        operation.setTag(item);
        operation.setOnClickListener(clickListener);

        cbChecked.setTag(item);
        // Detaching the listener while restoring isChecked stops binding from changing the flag or
        // calling checkedListener for a recycled checkbox.
        cbChecked.setOnCheckedChangeListener(null);
        cbChecked.setChecked(item.isChecked());
        cbChecked.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_customer_order_progress_detail;
    }
}
