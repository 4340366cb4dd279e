/*
 * Binds editable rows that pair a goods sort with a consumption detail. Each row has a selection
 * checkbox, name and unit, a card-level badge, an order-quantity field and a free-text note field.
 * User edits are written back into the bound GoodsSort (selected flag, order net, note3), and the
 * whole pair is then passed to the optional change listener. Rows are recycled, so each bind mutes
 * the checkbox listener and swaps the text watchers around its setText calls. This keeps
 * programmatic values from being reported as user input.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.GoodsSortAndConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.CardUserParam;

import app.util.callback.ValueCallback;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GoodsSortAdapter7<T extends GoodsSortAndConsumptionDetail> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;
    private ValueCallback<T> changeListener;
    private DecimalFormat amountFormat;

    public GoodsSortAdapter7(View.OnClickListener clickListener) {
        amountFormat = new DecimalFormat("####.##");
        this.clickListener = clickListener;
        amountFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * Reads the pair back from the checkbox tag set during binding, updates the selection on its
     * GoodsSort, and forwards the pair to the change listener if one is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GoodsSortAndConsumptionDetail goodsSortAndConsumptionDetail = (GoodsSortAndConsumptionDetail) buttonView
                .getTag();
        goodsSortAndConsumptionDetail.goodsSort.setSelected(isChecked);
        if (changeListener != null) {
            ((ValueCallback) changeListener).accept(goodsSortAndConsumptionDetail);
        }
    }

    /**
     * Optional. When it is null, edits still update the bound GoodsSort, but no one is notified.
     */
    public void setChangeListener(ValueCallback<T> changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder viewHolder, @NonNull T data) {
        findView(viewHolder, R.id.bg_swipe_layout);
        GoodsSort goodsSort = data.goodsSort;
        ConsumptionDetail consumptionDetail = data.consumptionDetail;
        CheckBox checkBox = findView(viewHolder, R.id.checkbox);
        TextView name = findView(viewHolder, R.id.name);
        EditText note3Et = findView(viewHolder, R.id.note3);
        EditText orderNetEt = findView(viewHolder, R.id.number);
        TextView unit = findView(viewHolder, R.id.unit);
        ImageView rank = findView(viewHolder, R.id.rank);
        Context context = name.getContext();

        // The tag has to be in place before the listener is attached, because onCheckedChanged
        // casts it back to the pair.
        checkBox.setTag(data);
        // Removing the listener first stops setChecked below from firing onCheckedChanged for a
        // recycled row and reporting a change the user did not make.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(goodsSort.getSelectedX());
        checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

        name.setText(goodsSort.note1);
        unit.setText(goodsSort.unit);

        // The badge is always visible. A gold or silver card level picks the matching icon, while
        // a missing consumption detail or any other level falls back to the blue icon.
        rank.setVisibility(View.VISIBLE);
        if (consumptionDetail != null && CardUserParam.CardLevel.GOLD.getValue().equals(consumptionDetail.cardLevel)) {
            rank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_gold));
        } else if (consumptionDetail != null && CardUserParam.CardLevel.SILVER.getValue().equals(consumptionDetail.cardLevel)) {
            rank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_silver));
        } else {
            rank.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_blue));
        }

        // Done before setText, so filling in this row's value does not go to a watcher created for
        // an earlier item.
        ViewUtils.detachTextWatcher(orderNetEt);
        // The stored order net is cast to long and then formatted for the sort's unit.
        orderNetEt.setText(OrderDisplayHelper
                .formatGoodsNumber(goodsSort.unit, (long) (goodsSort.getOrderNetX())));
        // Attached only after setText, so the initial value is not reported as an edit.
        attachOrderNetWatcher(orderNetEt, data);

        ViewUtils.detachTextWatcher(note3Et);
        note3Et.setText(goodsSort.note3);
        attachNote3Watcher(note3Et, data);
    }

    /**
     * Parses the typed text with parseDoubleOrZero, converts it into the unit-based integer that
     * GoodsSort stores, and then notifies the listener with the whole pair.
     */
    private void updateOrderNet(T data, String value) {

        double orderNet = ParseUtil.parseDoubleOrZero(value);

        data.goodsSort.setOrderNet(OrderDisplayHelper.toUnitWeightInt(data.goodsSort.unit, orderNet));

        if (changeListener != null) {
            changeListener.accept(data);
        }

    }

    /**
     * Each bind creates a new watcher tied to this row's data and keeps it in the field's tag so
     * it can be found again later.
     */
    private void attachOrderNetWatcher(EditText editText, T data) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String numberStr = editable.toString();
                updateOrderNet(data, numberStr);
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    /**
     * Stores the note exactly as typed and notifies the listener on every text change, so the
     * listener sees each keystroke.
     */
    private void updateNote3(T data, String value) {

        data.goodsSort.setNote3(value);

        if (changeListener != null) {
            changeListener.accept(data);
        }
    }

    /**
     * Follows the same pattern as the order-net watcher, but the text goes straight into note3
     * with no parsing.
     */
    private void attachNote3Watcher(EditText editText, T data) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String numberStr = editable.toString();
                updateNote3(data, numberStr);
            }
        };
        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_goods_sort7;
    }
}
