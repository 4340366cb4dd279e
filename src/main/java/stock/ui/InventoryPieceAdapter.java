/*
 * Binds one stock-count row. It shows the goods name, the stock weight and zhi count joined as one
 * "weight/zhi" line, the piece count and the money amount, with every number in those lines
 * highlighted in red. It also binds an editable field for the counted quantity. The field is
 * prefilled from item.getInventoryPieceNumber(). Each edit is parsed to an integer, written back
 * to item.inventoryPieceNumber and passed to the listener. On every rebind the previous watcher is
 * detached before the field is prefilled, because recycled rows reuse the same EditText.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.KindInventoryStockItem;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import app.util.callback.ValueCallback;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InventoryPieceAdapter<T extends KindInventoryStockItem> extends BaseItemDelegate<T> {

    /**
     * Receives the edited item after every text change. When it is null, edits still update the
     * item but nobody is told.
     */
    private ValueCallback<T> listener;

    public InventoryPieceAdapter(ValueCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_k_invent_stock_item;
    }

    @Override
    public void bindItem(
            @NonNull ItemViewHolder holder,
            @NonNull final T item
    ) {
        findView(holder, R.id.root);
        TextView tvName = findView(holder, R.id.text_name);
        TextView tvWeightInfo = findView(holder, R.id.text_sort_quantity);
        TextView tvPiece = findView(holder, R.id.text_inventory_piece_number);
        TextView tvRmb = findView(holder, R.id.text_inventory_rmb);
        findView(holder, R.id.text_inventory_zhi_number);
        EditText editZhiNumber = findView(holder, R.id.edit_inventory_zhi_number);
        final Context context = tvName.getContext();

        // 单位
        String sUnit = item.unit;
        // 库存公斤
        String sKg = OrderDisplayHelper.formatGoodsNumber(sUnit, (long) item.getActualNet()) + sUnit;
        // 库存支
        String sZhi = item.getZhiNumber() + GoodsItem.WeightUnit.ZHI.getValue();
        // 库存件
        String sPiece = item.getPieceNumber() + GoodsItem.WeightUnit.JIAN.getValue();
        // 库存金额
        String sRmb = NumberFormatUtils.roundPercentTwoDecimals(item.getRmbAmount()) + "元";
        // 公斤/支 格式化
        List<String> weightParts = new ArrayList<>();
        weightParts.add(sKg);
        weightParts.add(sZhi);
        // The two parts are joined with a single "/" and the result is stored back into sKg. For
        // parts "A" and "B" the weight line gets "A/B", with no leading or trailing separator.
        sKg = TextUtils.join("/", weightParts);

        String sWeightInfo = context.getString(R.string.k_invent_weight_zhi, sKg);
        String sPieceInfo =context.getString(R.string.k_children_piece_num, sPiece);
        String sRmbInfo = context.getString(R.string.k_item_rmb_value, sRmb);

        tvName.setText(item.getName());
        // The pattern matches unsigned integers or decimals such as 12 or 3.50, so each number in
        // the formatted line is coloured. A leading minus sign or a thousands comma is not
        // included in the match.
        OrderDisplayHelper.setHighlightedText(tvWeightInfo, sWeightInfo, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        OrderDisplayHelper.setHighlightedText(tvPiece, sPieceInfo, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);
        OrderDisplayHelper.setHighlightedText(tvRmb, sRmbInfo, "\\d+(?:\\.\\d+)?", true, R.color.tr_red);

        // The input field is bound last, after all labels are set.
        bindInputField(editZhiNumber, item);
    }

    /**
     * 绑定数据输入框
     */
    private void bindInputField(EditText editQuantity, final T item) {
        // This must run before setText below. Otherwise the watcher from an earlier bind, which
        // addInputWatcher keeps in the view's tag, would see the prefill and write it into the
        // item that row showed before.
        ViewUtils.detachTextWatcher(editQuantity);

        // 设置长度过滤器
        editQuantity.setFilters(new InputFilter[]{
                new RangeInputFilter(0.0, 99999.0)
        });
        // A null count leaves the field empty instead of showing the text "null".
        editQuantity.setText(item.getInventoryPieceNumber() != null ? String.valueOf(item.getInventoryPieceNumber()) : null);
        // The watcher is added only after setText, so prefilling neither writes back to the item
        // nor triggers the listener.
        addInputWatcher(editQuantity, item);
    }

    @SuppressWarnings("unchecked")
    private void addInputWatcher(EditText edit, final T item) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                final Integer number = ParseUtil.parseIntOrNull(text);
                if (number == null) {
                    item.inventoryPieceNumber = null;
                } else {
                    item.inventoryPieceNumber = number;
                }

                // The listener gets the same item instance after every keystroke, including when
                // the count was just cleared.
                if (listener != null) {
                    listener.accept(item);
                }
            }
        };
        // The watcher is also stored as the tag, which is how the next bind finds it and detaches
        // it.
        edit.addTextChangedListener(watcher);

        // tag刚好可以拿到watcher
        edit.setTag(watcher);
    }
}
