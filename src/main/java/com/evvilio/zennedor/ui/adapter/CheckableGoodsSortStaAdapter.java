/*
 * Binds one checkable goods-sorting row showing the goods name, its sort status (red when
 * unsorted), the unit, ordered and sorted weights, a progress line and a checkbox. The checkbox
 * carries its bound item as its tag. The single onCheckedChanged handler reads the item back from
 * that tag, writes the new state into it and forwards it to the optional checked listener. During
 * binding the listener is detached while the stored state is restored, so recycling a row does not
 * report a change.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.CheckableGoodsSortStaItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CheckableGoodsSortStaAdapter<T extends CheckableGoodsSortStaItem> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private DecimalFormat priceFormat = new DecimalFormat("####.##");
    /**
     * Optional callback; while it is null, a toggle only updates the item's checked field.
     */
    private ValueCallback<CheckableGoodsSortStaItem> checkedListener;

    public CheckableGoodsSortStaAdapter() {
        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the item set in bindItem, so this cast yields the row's own data; the field
        // is updated before notifying so the listener sees the new state.
        CheckableGoodsSortStaItem data = (CheckableGoodsSortStaItem) buttonView.getTag();
        data.checked = isChecked;
        if (checkedListener != null) {
            checkedListener.accept(data);
        }
    }

    public void setCheckedListener(ValueCallback<CheckableGoodsSortStaItem> checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        CheckBox checkBox = findView(holder, R.id.checkbox);
        TextView nameView = findView(holder, R.id.name);
        TextView sortStatusView = findView(holder, R.id.sort_status);
        TextView unitView = findView(holder, R.id.unit);
        TextView statisticsView = findView(holder, R.id.statistics);
        TextView progressView = findView(holder, R.id.progress);
        Context context = progressView.getContext();

        nameView.setText(item.goodsName);

        String statusText = GoodsSort.SortStatus.getDescribe(item.sortStatus);
        // Only the Unsorted status gets the red coloured text; every other status is set as plain
        // text.
        if (item.sortStatus == GoodsSort.SortStatus.Unsorted.getValue()) {
            OrderDisplayHelper.setColoredText(sortStatusView, statusText, true, R.color.red);
        } else {
            sortStatusView.setText(statusText);
        }

        unitView.setText(context.getString(R.string.order_dtl_unit_desc, item.unit));

        // 计量类型只被读取，不影响下面的展示
        GoodsItem.MeasurementType.Weighing.getValue().intValue();
        Integer type = item.type;
        if (type != null) {
            type.intValue();
        }

        // actualNet is cast to long before formatting, which drops any fractional part, while
        // billingOrderNet is passed unchanged.
        String orderWeightText = OrderDisplayHelper.formatGoodsNumber(item.unit, (long) item.actualNet);
        String sortedText = OrderDisplayHelper.formatGoodsNumber(item.unit, item.billingOrderNet);
        statisticsView.setText(context.getString(R.string.sort_log_weight_desc, orderWeightText, sortedText));

        // A zero billingOrderNet shows no progress, and the text is cleared so a recycled view
        // does not keep another item's percentage.
        if (item.billingOrderNet != 0) {
            OrderDisplayHelper.setColoredTextPair(progressView, "分拣进度 ", item.sortProgress + "%",
                    true, R.color.menu_text_selector);
        } else {
            progressView.setText(null);
        }

        // The tag is set before the listener is reattached, so any later toggle resolves to this
        // item.
        checkBox.setTag(item);
        // Without detaching first, setChecked on a recycled view would fire onCheckedChanged and
        // call the listener for a change the user never made.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_checkable_goods_snap;
    }
}
