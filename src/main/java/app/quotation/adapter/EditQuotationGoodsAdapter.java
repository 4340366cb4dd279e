/*
 * Binds one editable quotation line: a goods label with its unit, an optional parsed goods name,
 * and price and unit inputs that write straight back into the bound item. Each input is bound in
 * the same order: detach the previous watcher, set the text, then attach a new watcher stored in
 * the view's tag. Typing updates the item and fires the shared change callback. The label and the
 * delete icon both use one click listener, with the item in each view's tag.
 */
package app.quotation.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.DecimalInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.AiQuotationTable;

import app.util.NumberFormatUtils;
import app.util.MathUtils;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.VoidAction;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class EditQuotationGoodsAdapter <T extends AiQuotationTable.EditQuotationGoodsInfo> extends BaseItemDelegate<T> {
    private static String TAG = "d";
    private View.OnClickListener clickListener;
    private VoidAction changeListener;
    private boolean showDeleteButton;
    public EditQuotationGoodsAdapter(View.OnClickListener onClickListener,
                                     VoidAction onChangeListener,
                                     boolean showDeleteButton) {
        this.clickListener = onClickListener;
        this.changeListener = onChangeListener;
        this.showDeleteButton = showDeleteButton;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_edit_quotation;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder vh, @NonNull T item) {
        TextView txtGoodsInfo = findView(vh, R.id.tv_goods);
        ImageView imgDelete = findView(vh, R.id.img_delete);
        EditText editUnit = findView(vh, R.id.edit_unit);
        EditText editPrice = findView(vh, R.id.edit_price);
        TextView txtGoodsName = findView(vh, R.id.tv_goods_name);

        txtGoodsInfo.getContext();
        // Example: name Rice with goodsUnit kg renders as Rice[kg].
        txtGoodsInfo.setText(String.format("%s[%s]", item.name, item.goodsUnit));
        txtGoodsInfo.setTag(item);
        txtGoodsInfo.setOnClickListener(this.clickListener);

        // The parsed name row is hidden entirely when the item has no parsedGoodsItem, rather than
        // shown empty.
        txtGoodsName.setText(item.parsedGoodsItem != null
                ? item.parsedGoodsItem.parsedSortItem.getGoodsName()
                : null);
        txtGoodsName.setVisibility(item.parsedGoodsItem != null ? View.VISIBLE : View.GONE);

        // Only the price field gets a DecimalInputFilter, built with 99999.99, true and 2; the
        // unit field is unfiltered.
        InputFilter[] filters = new InputFilter[] { new DecimalInputFilter(99999.99, true, 2)};
        editPrice.setFilters(filters);
        bindPrice(editPrice, item);
        bindUnit(editUnit, item);

        if (this.clickListener != null) {
            imgDelete.setTag(item);
            imgDelete.setOnClickListener(this.clickListener);
            int v = this.showDeleteButton ? View.VISIBLE : View.GONE;
            imgDelete.setVisibility(v);
        }
    }

    private void bindPrice(EditText editPrice, @NonNull T item) {
        // Detaching first keeps the text set here from reaching a watcher left on this recycled
        // view by an earlier item. The new watcher is added only after setText, so binding itself
        // never runs updatePrice or the change callback.
        ViewUtils.detachTextWatcher(editPrice);
        editPrice.setText(item.priceText);
        watchPrice(editPrice, item);
    }

    private void bindUnit(EditText editUnit, @NonNull T item) {
        ViewUtils.detachTextWatcher(editUnit);
        editUnit.setText(item.quotationUnit);
        watchUnit(editUnit, item);
    }

    private void watchPrice(EditText editPrice, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                updatePrice(value, text);
            }
        };
        editPrice.addTextChangedListener(watcher);
        editPrice.setTag(watcher);
    }

    private void watchUnit(EditText editUnit, T value) {
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // The unit is stored untrimmed, exactly as typed.
                value.quotationUnit = text;
                if (changeListener != null) {
                    changeListener.perform();
                }
            }
        };
        editUnit.addTextChangedListener(watcher);
        editUnit.setTag(watcher);
    }

    private void updatePrice(T value, String strVal) {
        // The typed value is kept twice. quotationPrice is the parsed number scaled by 100 through
        // MathUtils.multiply2. priceText is the number re-formatted to two decimals, and bindPrice
        // puts that back into the field on the next bind.
        double val = ParseUtil.parseDoubleOrZero(strVal);
        value.quotationPrice = MathUtils.multiply2(val, 100.0);
        value.priceText = NumberFormatUtils.formatTwoDecimals(val);
        if (changeListener != null) {
            changeListener.perform();
        }
    }

}
