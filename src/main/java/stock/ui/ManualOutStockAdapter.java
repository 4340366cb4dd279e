/*
 * Binds one manual out-stock row: goods name, loose and whole-lot amounts with highlighted
 * numbers, an editable out quantity and, for goods whose goods.isEntireZhi() is true, a second
 * field for the zhi count. GoodsItem.NumberUnit.isNumberUnit(item.getUnit()) decides twice: at
 * bind time, whether the main field shows netWeight or trayCount and which DecimalInputFilter it
 * gets; and in updateQuantity, which of those two fields receives the edit. Quantity edits are
 * passed to the listener. Zhi edits only change item.remainWeight. Each field's earlier watcher is
 * detached before the field is prefilled.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.store.ui.model.ManualOutStockItem;

import app.common.DecimalInputFilter;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

/**
 * 手工出库列表的适配器
 */
public class ManualOutStockAdapter<T extends ManualOutStockItem> extends BaseItemDelegate<T> {

    private static String TAG = ManualOutStockAdapter.class.getSimpleName();

    /**
     * Called with the edited item after each change to the main quantity field. It is not called
     * for zhi edits. A null value is allowed.
     */
    private ValueCallback<T> listener;

    public ManualOutStockAdapter(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_manual_out_stock_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        // The context comes from the row root and is used only to format the string resources
        // below.
        final Context context = findView(holder, R.id.root).getContext();
        final ImageView imgView = findView(holder, R.id.image_view);
        final TextView tvName = findView(holder, R.id.text_name);
        final TextView tvLoose = findView(holder, R.id.text_loose_quantity);
        final TextView tvLot = findView(holder, R.id.text_lot_quantity);
        final TextView tvUnitType = findView(holder, R.id.text_unit_type);
        final TextView tvUnit = findView(holder, R.id.text_unit);
        final EditText editQuantity = findView(holder, R.id.edit_quantity);
        final EditText editZhiQuantity = findView(holder, R.id.edit_zhi_quantity);
        final View viewZhiQuantity = findView(holder, R.id.container_zhi_quantity);

        // 这个图片一直不用
        imgView.setVisibility(View.GONE);
        tvName.setText(item.getGoodsName());
        // 散量
        String sLoose = context.getString(R.string.out_stock_loose, item.formatLooseText());
        // Only unsigned numbers such as 5 or 2.25 in the formatted loose text are coloured.
        OrderDisplayHelper.setHighlightedText(tvLoose, sLoose, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        // 整量
        String sLot = context.getString(R.string.stock_lot_ratio, item.formatLotText());
        OrderDisplayHelper.setHighlightedText(tvLot, sLot, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);

        // Detached before the filter and setText, so prefilling does not fire the watcher from an
        // earlier bind and write into a different item.
        ViewUtils.detachTextWatcher(editQuantity);

        // 数量或笼数
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
            // Number-unit goods edit item.netWeight. The filter is built from grossWeight with 3,
            // and the value is shown through formatThreeDecimals.
            tvUnitType.setText(context.getString(R.string.quantity));
            editQuantity.setFilters(new InputFilter[]{
                    new DecimalInputFilter(item.grossWeight, true, 3)
            });
            editQuantity.setText(NumberFormatUtils.formatThreeDecimals(item.netWeight));
        } else {
            // Other goods are counted in cages. They edit item.trayCount, the filter is built from
            // bonusCount with 0, and the count is shown as a plain integer, e.g. 4 becomes "4".
            tvUnitType.setText(context.getString(R.string.cage));
            editQuantity.setFilters(new InputFilter[]{
                    new DecimalInputFilter(item.bonusCount, true, 0)
            });
            editQuantity.setText(String.valueOf(item.trayCount));
        }

        // Added after setText, so the prefill itself triggers no update.
        addValueWatcher(editQuantity, item);

        tvUnit.setText(item.getUnit());

        // For goods that are not whole-zhi, the zhi container is hidden and binding stops here.
        if (!item.goods.isEntireZhi()) {
            viewZhiQuantity.setVisibility(View.GONE);
            return;
        }
        viewZhiQuantity.setVisibility(View.VISIBLE);
        // The zhi field gets the same detach-before-prefill order as the main field.
        ViewUtils.detachTextWatcher(editZhiQuantity);
        editZhiQuantity.setFilters(new InputFilter[]{
                new DecimalInputFilter(item.remainQty, true, 0)
        });
        // The field shows remainWeight as an integer, and its filter is built from remainQty.
        editZhiQuantity.setText(String.valueOf(item.remainWeight));
        addZhiWatcher(editZhiQuantity, item);
    }

    @SuppressWarnings("unchecked")
    private void addValueWatcher(EditText edit, final T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Every change goes through updateQuantity, which picks the target field from the
                // item's current unit.
                updateQuantity(item, text);
            }
        };
        edit.addTextChangedListener(watcher);

        // tag刚好可以拿到watcher
        edit.setTag(watcher);
    }

    /**
     * 更新数量或笼数
     */
    private void updateQuantity(T item, String text) {
        // The text is parsed as a double even for cages and then truncated toward zero by the int
        // cast. For example, "3.7" stores 3 and "-2.5" stores -2.
        double num = ParseUtil.parseDoubleOrZero(text);
        // This re-runs the same unit test used at bind time, so the edit lands in the field that
        // was shown, as long as the unit is unchanged.
        if (GoodsItem.NumberUnit.isNumberUnit(item.getUnit())) {
            item.netWeight = num;
        } else {
            // 笼
            item.trayCount = (int) num;
        }

        // The listener receives the item after either field is updated.
        if (listener != null) {
            listener.accept(item);
        }
    }

    /**
     * 支数改变
     */
    private void setZhiQuantity(T item, String text) {
        // Only remainWeight changes. Unlike updateQuantity, this does not call the listener.
        int num = ParseUtil.parseIntOrZero(text);
        item.remainWeight = num;
    }

    @SuppressWarnings("unchecked")
    private void addZhiWatcher(EditText edit, final T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                setZhiQuantity(item, text);
            }
        };
        edit.addTextChangedListener(watcher);

        // tag刚好可以拿到watcher
        edit.setTag(watcher);
    }
}
