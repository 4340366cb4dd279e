/*
 * Binds one editable goods row per item: a name, an optional kind tag, and two numeric EditTexts
 * whose edits are written back into the item. Each EditText keeps its current watcher in its view
 * tag. bindItem detaches the watcher left by the previous item, sets the new item's text, and only
 * then attaches a watcher for the new item. Each edit is parsed and stored twice: as a raw number
 * on the nested goods item and as floor-rounded text on the row. changeListener is then notified.
 */
package com.evvilio.zennedor.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.BatchPrTestGoodsInfo;
import com.evvilio.zennedor.model.PrParsedGoodsItem;

import app.common.DecimalInputFilter;
import app.util.ParseUtil;
import app.util.callback.VoidAction;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BatchPrTestGoodsAdapter<T extends BatchPrTestGoodsInfo> extends BaseItemDelegate<T> {
    private static String TAG = "r1";
    private VoidAction changeListener;
    private View.OnClickListener clickListener;

    /**
     * Keeps at most three fraction digits and no grouping; with FLOOR set in the constructor,
     * 0.98765 formats as "0.987" and 1234.5 as "1234.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###.###");

    public BatchPrTestGoodsAdapter(View.OnClickListener clickListener, VoidAction changeListener) {
        this.clickListener = clickListener;
        this.changeListener = changeListener;
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_edit_dish_detail;
    }

    /**
     * Runs on every edit of the rate field. A null parse clears both the goods item's value and
     * the row's text. Otherwise the row keeps the formatted string rather than the typed text, so
     * "0.50" is stored as "0.5". changeListener runs in both cases.
     */
    private void updateInhibitionRate(BatchPrTestGoodsInfo data, String text) {
        Double number = ParseUtil.parseDoubleOrNull(text);

        PrParsedGoodsItem goodsItem = data.goodsItem;
        if (goodsItem != null) {
            goodsItem.inhibitionRate = number;
        }

        data.inhibitionRate = number == null ? null : decimalFormat.format(number);
        if (changeListener != null) {
            changeListener.perform();
        }
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        ImageView imgDelete = findView(holder, R.id.adapter_btnDelete);

        TextView txtKind = findView(holder, R.id.adapter_tvKind);
        TextView txtName = findView(holder, R.id.adapter_tvName);
        EditText editAbsorbance = findView(holder, R.id.adapter_etEditOne);
        EditText editRate = findView(holder, R.id.adapter_etEditTwo);

        editAbsorbance.getContext();

        // The tag is hidden when it is empty or when kindVisible is false, and its text is set
        // only otherwise.
        if (TextUtils.isEmpty(item.kindTag) || !item.kindVisible) {
            txtKind.setVisibility(View.GONE);
        } else {
            txtKind.setVisibility(View.VISIBLE);
            txtKind.setText(item.kindTag);
        }

        txtName.setText(item.name);
        editAbsorbance.setFilters(new InputFilter[]{new DecimalInputFilter(1.0, false, 3)});
        editRate.setFilters(new InputFilter[]{new DecimalInputFilter(100.0, false, 3)});

        // Removing the old watcher first stops setText from writing this item's text into the item
        // the recycled view showed before, and from firing changeListener during binding.
        removeWatcher(editAbsorbance);
        editAbsorbance.setText(item.absorbance);
        bindAbsorbanceWatcher(editAbsorbance, item);

        removeWatcher(editRate);
        editRate.setText(item.inhibitionRate);
        bindInhibitionWatcher(editRate, item);

        // The listener gets the bound item back from the delete icon's tag.
        imgDelete.setTag(item);
        imgDelete.setOnClickListener(clickListener);
    }

    private void bindInhibitionWatcher(EditText editRate, BatchPrTestGoodsInfo data) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                updateInhibitionRate(data, text);
            }
        };

        editRate.addTextChangedListener(watcher);
        // removeWatcher reads this tag back to detach the watcher, so these EditTexts' tags must
        // hold only a SimpleTextWatcher or null.
        editRate.setTag(watcher);
    }

    private void updateAbsorbance(BatchPrTestGoodsInfo data, String text) {
        Double number = ParseUtil.parseDoubleOrNull(text);

        PrParsedGoodsItem goodsItem = data.goodsItem;
        if (goodsItem != null) {
            goodsItem.absorbance = number;
        }

        // Same rule as updateInhibitionRate: a null parse clears both values, otherwise 0.12345 is
        // kept as 0.12345 on the goods item and as "0.123" on the row.
        data.absorbance = number == null ? null : decimalFormat.format(number);
        if (changeListener != null) {
            changeListener.perform();
        }
    }

    private void removeWatcher(EditText editAbsorbance) {
        SimpleTextWatcher oldWatcher = (SimpleTextWatcher) editAbsorbance.getTag();
        if (oldWatcher != null) {
            editAbsorbance.removeTextChangedListener(oldWatcher);
        }
    }

    private void bindAbsorbanceWatcher(EditText editAbsorbance, BatchPrTestGoodsInfo data) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                updateAbsorbance(data, text);
            }
        };

        editAbsorbance.addTextChangedListener(watcher);
        editAbsorbance.setTag(watcher);
    }
}
