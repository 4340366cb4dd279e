/*
 * Binds selectable ItemNote rows. Each row shows a number, the name, a discount line and a
 * checkbox whose state is kept in item.selected. bindItem tags the checkbox with the item.
 * onCheckedChanged reads the item back, updates selected and passes the item to the callback. The
 * shown number is the holder position plus indexOffset. Discounts go through one shared
 * DecimalFormat that truncates.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.R;
import com.evvilio.network.param.ItemNoteSelectable;

import app.util.callback.ValueCallback;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ItemNoteSelectableAdapter<T extends ItemNoteSelectable> extends BaseItemDelegate<T>
        implements CompoundButton.OnCheckedChangeListener {

    private ValueCallback<ItemNoteSelectable> listener;
    /**
     * No grouping and at most three decimals. The constructor sets FLOOR rounding, so 12.3459
     * shows as 12.345 and 5.0 shows as 5.
     */
    private DecimalFormat priceFormat = new DecimalFormat("####.###");

    /**
     * Added to the holder position to give the shown number. With an offset of 1, position 0 shows
     * as 1.
     */
    private int indexOffset = 0;

    public ItemNoteSelectableAdapter(ValueCallback<ItemNoteSelectable> listener, int indexOffset) {
        super();
        this.listener = listener;
        this.indexOffset = indexOffset;

        priceFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_note_selectable_adapter_03fb;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ItemNoteSelectable item = (ItemNoteSelectable) buttonView.getTag();
        item.selected = isChecked;

        if (this.listener != null) {
            this.listener.accept(item);
        }
    }

    public void setListener(ValueCallback<ItemNoteSelectable> listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item) {
        TextView tv_index = findView(holder, R.id.tv_index);
        TextView tv_list_name = findView(holder, R.id.tv_name);
        TextView tv_list_price = findView(holder, R.id.tv_inline);
        CheckBox cbx_list = findView(holder, R.id.cbx_check);

        final Context context = tv_index.getContext();

        tv_index.setText(String.valueOf(holder.getItemPosition() + indexOffset));
        tv_list_name.setText(item.getName());

        // The text stays empty when m_discount is null, which also clears any text a recycled row
        // still shows. Otherwise the formatted m_discount fills the first slot of the resource.
        // The second slot gets p_discount with a percent sign, or an empty string when p_discount
        // is null. For example, 8.5 and 15 give "8.5" and "15%".
        String discountMessage = "";
        Double pDiscount = item.m_discount;

        if (pDiscount != null) {
            String price = priceFormat.format(pDiscount);

            String rate = "";

            Double rDiscount = item.p_discount;

            if (rDiscount != null) {
                rate = priceFormat.format(rDiscount) + "%";
            }

            discountMessage = context.getString(R.string.discount_message_04ce, price, rate);
        }

        tv_list_price.setText(discountMessage);

        cbx_list.setTag(item);
        // Detach the listener so that restoring the state doesn't report a change
        cbx_list.setOnCheckedChangeListener(null);
        cbx_list.setChecked(item.isSelected());
        cbx_list.setOnCheckedChangeListener(this::onCheckedChanged);

    }

}
