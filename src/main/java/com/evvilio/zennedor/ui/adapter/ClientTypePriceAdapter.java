/*
 * Binds an editable price row for each client type: the type's name and an input holding its
 * current price. The price is shown in red when the item reports a changed price and in black
 * otherwise. On each bind, ViewUtils.detachTextWatcher runs first, then a 0 to 100000 range filter
 * and the current text are set, and only afterwards a fresh watcher is attached and kept in the
 * input's tag. Each edit parses the text, stores a rounded integer price on the item, recolours
 * the text and hands the item to the callback.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.api.bean.QuickQuotationGoodsItem;

import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class ClientTypePriceAdapter<T extends QuickQuotationGoodsItem.ClientTypePriceItem> extends BaseItemDelegate<T> {
    private static String TAG = "l3";
    private ValueCallback<T> listener;

    public ClientTypePriceAdapter(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_client_type_price;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T data) {
        TextView nameText = findView(holder, R.id.client_type);
        EditText priceInput = findView(holder, R.id.value);

        nameText.getContext();
        nameText.setText(data.itemInfo.getName());

        setupPriceInput(priceInput, data);
    }

    /**
     * The order matters: the text is set before the new watcher is added, so showing the stored
     * price does not itself count as an edit.
     */
    private void setupPriceInput(EditText priceInput, T data) {
        ViewUtils.detachTextWatcher(priceInput);
        // setFilters replaces any earlier filters with this single range filter.
        priceInput.setFilters(new InputFilter[]{new RangeInputFilter(0.0, 100000.0)});
        if(data.getPrice() == null) {
            priceInput.setText(null);
        } else {
            // The stored price is truncated to an int before formatAmount renders it with the
            // item's unit.
            priceInput.setText(OrderDisplayHelper.formatAmount(data.unit, (double) data.getPrice().intValue()));
        }
        priceInput.setTextColor(ContextCompat.getColor(priceInput.getContext(), data.isPriceChanged() ? R.color.red : R.color.black));
        addPriceWatcher(priceInput, data);
    }

    private void addPriceWatcher(EditText priceInput, T data) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // When parsing yields null the price is cleared. Otherwise the value is rounded
                // for the unit by roundWeightUp and cast to int, which drops any fraction left.
                Double price = ParseUtil.parseDoubleOrNull(s.toString());
                if (price == null) {
                    data.price = null;
                } else {
                    data.price = (int) OrderDisplayHelper.roundWeightUp(data.unit, price.doubleValue());
                }

                // The colour is recomputed on each edit so it follows isPriceChanged for the value
                // just stored.
                priceInput.setTextColor(ContextCompat.getColor(priceInput.getContext(), data.isPriceChanged() ? R.color.red : R.color.black));
                if (listener != null) {
                    listener.accept(data);
                }
            }
        };
        priceInput.addTextChangedListener(textWatcher);
        // The watcher is kept in the tag of the input
        priceInput.setTag(textWatcher);
    }

}
