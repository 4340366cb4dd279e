/*
 * Binds a manual-sorting row: an index, a goods name or note, the ordered quantity, a target label
 * and an editable sort quantity. The input rules depend on the target unit: number units take
 * decimals up to 999999.99 with two places, other units take whole numbers up to 999999. Each edit
 * converts the text back into item.sortInputValue, flags the item as changed when the value
 * differs from its initial one, recolours the field and calls the change listener. The field's tag
 * holds its current watcher, so bindItem can remove it before rewriting the text and attach a
 * fresh one afterwards.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.ManualSortItem;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.common.DecimalInputFilter;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ManualSortAdapter<T extends ManualSortItem> extends BaseItemDelegate<T> {
    private ValueCallback<ManualSortItem> changeListener;
    private View.OnClickListener clickListener;
    /**
     * Added to the holder's position to give the shown index; with an offset of 1, the first row
     * shows 1.
     */
    private int positionOffset = 0;
    private boolean useNote;
    private boolean showSortButton;

    public ManualSortAdapter(int positionOffset, boolean showSortButton, boolean useNote, View.OnClickListener clickListener, ValueCallback<ManualSortItem> changeListener) {
        this.positionOffset = positionOffset;
        this.showSortButton = showSortButton;
        this.useNote = useNote;
        this.clickListener = clickListener;
        this.changeListener = changeListener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        GoodsSort sort = item.getGoodsSort();

        TextView indexTv = findView(holder, R.id.indexTv);
        TextView goodsNameTv = findView(holder, R.id.title_tv);
        TextView infoTv = findView(holder, R.id.infoTv);
        TextView targetNumberTv = findView(holder, R.id.targetNumberTv);
        TextView separateBtn = findView(holder, R.id.separateBtn);
        ImageView deleteImg = findView(holder, R.id.deleteImg);
        EditText numberEt = findView(holder, R.id.numberEt);

        Context context = indexTv.getContext();
        indexTv.setText(String.valueOf(holder.getItemPosition() + positionOffset));
        goodsNameTv.setText(useNote ? sort.getNote1() : sort.getName());
        List<String> infoList = new ArrayList<>();
        // The ordered quantity is listed only when it is positive, formatted for the target unit
        // with the unit name appended.
        if (sort.getOrderNetX() > 0) {
            String orderNumber = OrderDisplayHelper.formatGoodsNumber(item.getTargetUnit(), (long) sort.getOrderNetX());
            infoList.add(orderNumber + item.getTargetUnit());
        }
        if (!TextUtils.isEmpty(sort.note3)) {
            infoList.add(sort.note3);
        }

        // The order quantity and note3 are joined with three spaces, so either one can appear
        // alone.
        infoTv.setText(StringUtils.joinList(infoList, "   "));
        targetNumberTv.setText(context.getString(R.string.item_manual_sort_target_number, "\u5206\u62e3", item.getTargetUnit()));
        separateBtn.setVisibility(showSortButton ? View.VISIBLE : View.GONE);
        // Tags and click handlers are set only when a click listener was given.
        if (clickListener != null) {
            deleteImg.setTag(item);
            deleteImg.setOnClickListener(clickListener);
            separateBtn.setTag(item);
            separateBtn.setOnClickListener(clickListener);
        }

        // The old watcher must be removed before setText. Otherwise rebinding would write the
        // stored value back through updateSortInputValue and fire the change listener, and a
        // watcher bound to the previous item would go on editing that item.
        removeTextWatcher(numberEt);
        if (GoodsItem.NumberUnit.isNumberUnit(item.getTargetUnit())) {
            numberEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            numberEt.setFilters(new InputFilter[]{new DecimalInputFilter(999999.99, true,2)});
            if (item.sortInputValue != null) {
                // The stored value is converted to a display number rounded down, then shown with
                // two decimals here, or as a whole number in the other branch.
                double weight = OrderDisplayHelper.roundWeightDown(item.getTargetUnit(), item.sortInputValue);
                numberEt.setText(NumberFormatUtils.formatTwoDecimals(weight));
            } else {
                numberEt.setText(null);
            }
        } else {
            numberEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            numberEt.setFilters(new InputFilter[]{new RangeInputFilter(0.0,999999.0)});
            if (item.sortInputValue != null) {
                double weight = OrderDisplayHelper.roundWeightDown(item.getTargetUnit(), item.sortInputValue);
                numberEt.setText(NumberFormatUtils.formatWhole(weight));
            } else {
                numberEt.setText(null);
            }
        }
        // Orange marks an item whose input differs from its initial value, and gray one that does
        // not. The watcher makes the same choice again after each edit.
        int colorId = item.changed ? R.color.orange_500 : R.color.gray_500;
        int textColor = ContextCompat.getColor(context, colorId);
        numberEt.setTextColor(textColor);
        bindTextWatcher(numberEt, item);
    }

    private void removeTextWatcher(EditText editText) {
        SimpleTextWatcher textWatcher = (SimpleTextWatcher) editText.getTag();
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    private void bindTextWatcher(EditText numberEt, T item) {
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                updateSortInputValue(item, input);
                int colorId = item.changed ? R.color.orange_500 : R.color.gray_500;
                int textColor = ContextCompat.getColor(numberEt.getContext(), colorId);
                numberEt.setTextColor(textColor);
            }
        };
        numberEt.addTextChangedListener(textWatcher);
        // The watcher is kept in the field's tag so that the next removeTextWatcher call can find
        // and detach it. That cast means the tag on this field must only ever hold a
        // SimpleTextWatcher.
        numberEt.setTag(textWatcher);
    }

    /**
     * Empty or unparsable text counts as zero, so clearing the field stores the conversion of 0
     * rather than null.
     */
    private void updateSortInputValue(ManualSortItem item, String input) {
        if (GoodsItem.NumberUnit.isNumberUnit(item.getTargetUnit())) {
            double dnumber = ParseUtil.parseDoubleOrZero(input);
            item.sortInputValue = OrderDisplayHelper.toUnitWeightInt(item.getTargetUnit(), dnumber);
        } else {
            int inumber = ParseUtil.parseIntOrZero(input);
            item.sortInputValue = OrderDisplayHelper.toUnitWeightInt(item.getTargetUnit(), inumber);
        }
        // The changed flag needs a non-null value that differs from initSortInputValue.
        item.changed = item.sortInputValue != null && item.initSortInputValue != item.sortInputValue;
        if (changeListener != null) {
            changeListener.accept(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_manual_sort;
    }
}
