/*
 * Binds one inventory-check note row: its running index, code, total, count and stock amount, and
 * a difference line whose wording and colour depend on the sign of getAmount(). The whole item is
 * set as the container's tag, so the shared click listener can read which note was tapped.
 */
package stock.ui;

import com.evvilio.zennedor.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.OrderDisplayHelper;

import com.evvilio.store.ui.model.InventoryItemNoteItem;

import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class InventoryNoteDelegate<T extends InventoryItemNoteItem> extends BaseItemDelegate<T> {
    /**
     * Added to the holder's item position to give the number shown; for example, with an offset of
     * 1 the first row shows 1 instead of 0.
     */
    private int indexOffset = 0;
    private View.OnClickListener clickListener;

    public InventoryNoteDelegate(int indexOffset, View.OnClickListener clickListener) {
        this.indexOffset = indexOffset;
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_inventory_note;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder itemViewHolder, @NonNull T t) {
        View container = findView(itemViewHolder, R.id.container);
        TextView textIndex = findView(itemViewHolder, R.id.text_index);
        TextView textGoodsCode = findView(itemViewHolder, R.id.text_name);
        TextView textGoodsTotal = findView(itemViewHolder, R.id.text_goods_total);
        TextView textNumber = findView(itemViewHolder, R.id.text_amount);
        TextView textAmount = findView(itemViewHolder, R.id.text_stock_amount);
        TextView textDiffAmount = findView(itemViewHolder, R.id.text_diff_amount);
        Context context = textIndex.getContext();

        textIndex.setText(String.valueOf(itemViewHolder.getItemPosition() + indexOffset));
        textGoodsCode.setText(t.getCode());
        // The sign of this amount picks the wording and colour of the difference line, and
        // amountText is the preformatted value inserted into that line.
        int diff = t.getAmount();
        String amountText = t.getAmountText();
        textGoodsTotal.setText(context.getString(R.string.d_inventory_priced_stock_item, t.getTotalText()));
        textNumber.setText(context.getString(R.string.d_inventory_amount, t.getCountText()));
        textAmount.setText(context.getString(R.string.d_inventory_stock_amount, t.getStockAmountText()));
        // Any nonzero value takes this branch: a positive diff uses the gain string and color_app,
        // and a negative one uses the loss string and color_price_red. The pattern colours the
        // signed, currency-marked number (digits, commas, optional decimals) inside the text.
        if (diff > 0 || diff < 0) {
            int format = diff > 0 ? R.string.d_inventory_check_gain : R.string.d_inventory_check_loss;
            OrderDisplayHelper.setHighlightedText(textDiffAmount, context.getString(format, amountText),
                    "[-+￥\\d,]+(?:\\.\\d+)?", true,
                    (diff >= 0) ? R.color.color_app : R.color.color_price_red);
        } else {
            // Zero falls through to the balance string, which is shown without highlighting.
            textDiffAmount.setText(context.getString(R.string.d_inventory_check_balance));
        }

        container.setTag(t);
        container.setOnClickListener(clickListener);
    }

}
