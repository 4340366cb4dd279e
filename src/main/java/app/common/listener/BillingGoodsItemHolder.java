/*
 * Binds one editable goods row inside a billing card. The quantity and price fields write straight
 * back into the goods item as the user types, a horizontal list shows the item's notes as grey
 * labels, and the swipe buttons share one click listener. Each EditText keeps its current
 * TextWatcher in its view tag. bindItem removes the old watcher with clearWatcher before setting
 * text, then attaches a new watcher for the newly bound item. Because of this order, a
 * programmatic setText never writes into an item, and a recycled row never updates the item it
 * held before. Quantity edits also call changeListener after the new amount is stored.
 */
package app.common.listener;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.widget.RangeInputFilter;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter3;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util.NumberFormatUtils;
import app.util.ParseUtil;
import app.util.callback.VoidAction;
import recycler.adapter.MultiTypeAdapter;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class BillingGoodsItemHolder<T extends CentralizedBilling.BillingGoodsItem> extends BaseItemDelegate<T> {
    /**
     * Called after every quantity edit, once the new amount is stored on the item; a null value
     * skips the notification.
     */
    private VoidAction changeListener;
    private int itemType;
    private View.OnClickListener clickListener;

    public BillingGoodsItemHolder(int itemType, VoidAction changeListener, View.OnClickListener clickListener) {
        this.itemType = itemType;
        this.changeListener = changeListener;
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_billing_goods_list;
    }

    /**
     * Called from the price watcher on every text change, so quotation follows each keystroke, not
     * focus loss.
     */
    private void setWeight(CentralizedBilling.BillingGoodsItem goodsItem, String text) {
        goodsItem.quotation = ParseUtil.parseDoubleOrNull(text);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set through setOnCloseListener and applied to each row's swipe layout at bind time, so it
     * reaches only rows bound after it is set.
     */
    private SwipeItemLayout.OnCloseListener onCloseListener;

    private void bindWeightWatcher(final EditText editText, final CentralizedBilling.BillingGoodsItem goodsItem) {
        // Must run after the price text has been set in bindItem; otherwise the baseline would be
        // the text left from the previous row.
        final String originalValue = editText.getText().toString();
        final SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                final String inputText = editable.toString();

                // 更新到内存
                setWeight(goodsItem, inputText);

                // 变色检测
                final boolean isChanged = !Objects.equals(inputText, originalValue);
                // Accent colour marks a value that differs from originalValue as text. Formatting
                // counts, so "5" and "5.00" differ. originalValue is the text the
                // field showed when the row was bound.
                editText.setTextColor(ContextCompat.getColor(editText.getContext(), isChanged ? R.color.colorAccent : R.color.black));
            }
        };
        // Storing the watcher as the tag lets clearWatcher find and remove it on the next bind of
        // this view.
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }

    public void setOnCloseListener(SwipeItemLayout.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void bindItem(@androidx.annotation.NonNull ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        SwipeItemLayout swipeItemLayout = findView(holder, R.id.swipe_item_super);
        View itemContainer = findView(holder, R.id.item_container);
        View topContainer = findView(holder, R.id.top_container);
        TextView indexView = findView(holder, R.id.text_index);
        TextView nameView = findView(holder, R.id.text_name);
        TextView unitView = findView(holder, R.id.text_unit_label);
        EditText quantityView = findView(holder, R.id.edit_text_quantity);
        TextView typeView = findView(holder, R.id.text_quantity_type);
        EditText priceView = findView(holder, R.id.edit_text_price);
        TextView subtitleView = findView(holder, R.id.text_subtitle);
        Button editButton = findView(holder, R.id.edit_button);
        Button deleteButton = findView(holder, R.id.delete_button);
        Button moveButton = findView(holder, R.id.move_button);

        // The edit button is hidden on every bind, although it is still given a tag and the
        // listener further down.
        editButton.setVisibility(View.GONE);

        final Context context = indexView.getContext();
        indexView.setText(String.valueOf(dataItem.index));
        nameView.setText(dataItem.getGoodsName());
        unitView.setText(context.getString(R.string.label_unit_per_format, dataItem.unit));

        // Removing the old watcher before setText keeps this programmatic change from reaching
        // updateQuantity and changeListener for either item.
        clearWatcher(quantityView);

        final String unit = dataItem.unit;
        // Number units accept decimals up to 999999.99 and show two decimals. Other units accept
        // whole numbers up to 999999, and the amount is cut down by intValue, so 12.7 shows as 12.
        if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
            // 数量单位可输入小数
            quantityView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quantityView.setFilters(new InputFilter[] {new RangeInputFilter(0d, 999999.99d)});
            if (dataItem.amount != null) {
                quantityView.setText(NumberFormatUtils.formatTwoDecimals(dataItem.amount.doubleValue()));
            } else {
                quantityView.setText(null);
            }
        } else {
            // 可输入6位正整数的其他类型商品
            quantityView.setInputType(InputType.TYPE_CLASS_NUMBER);
            quantityView.setFilters(new InputFilter[] {new RangeInputFilter(0d, 999999d)});
            if (dataItem.amount != null) {
                quantityView.setText(String.valueOf(dataItem.amount.intValue()));
            } else {
                quantityView.setText(null);
            }
        }
        // Attached only after the text is set, so only later user edits reach updateQuantity.
        bindQuantityWatcher(quantityView, dataItem);

        typeView.setText(context.getString(R.string.label_accepted_quantity_format, dataItem.getGoodsName()));

        // Prices are limited to 0 through 99999.99, one integer digit fewer than the quantity
        // range.
        final InputFilter[] filters = { new RangeInputFilter(0d, 99999.99d) };
        priceView.setFilters(filters);
        clearWatcher(priceView);// 清除先前绑定的观察者
        if (dataItem.quotation != null) {
            priceView.setText(NumberFormatUtils.formatTwoDecimals(dataItem.quotation.doubleValue()));
        } else {
            priceView.setText(null);
        }
        // Bound after setText, so originalValue is the formatted stored price; typing back that
        // exact string turns the text black again.
        bindWeightWatcher(priceView, dataItem);

        bindLabels(holder, dataItem);

        // Tags are joined with "; "; an empty result hides the subtitle line so it takes no space.
        final String subtitle = dataItem.buildTagText("; ");
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        if (clickListener != null) {
            // Move, delete and edit all carry the goods item as their tag, so the shared listener
            // gets the item whatever button is tapped.
            moveButton.setTag(dataItem);
            moveButton.setOnClickListener(clickListener);

            deleteButton.setTag(dataItem);
            deleteButton.setOnClickListener(clickListener);

            editButton.setTag(dataItem);
            editButton.setOnClickListener(clickListener);
        }

        // A null onCloseListener leaves the swipe layout's existing close listener untouched.
        if (onCloseListener != null) {
            swipeItemLayout.setOnCloseListener(onCloseListener);
        }
    }

    /**
     * Builds a new horizontal adapter on every bind. Each note becomes a grey label with text size
     * 14 whose dataItem points back to this goods item. Null or empty notes give a single label
     * holding the label_none string, so the list always shows something.
     */
    private void bindLabels(ItemViewHolder holder, @androidx.annotation.NonNull T dataItem) {
        RecyclerView labelListView = findView(holder, R.id.list_label);
        final Context context = labelListView.getContext();
        labelListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ColorLabel.class, new ColorLabelAdapter3(clickListener));
        labelListView.setAdapter(adapter);

        final List<ColorLabel> colorLabels = new ArrayList<>();
        if (dataItem.notes != null && dataItem.notes.size() > 0) {
            for (String name : dataItem.notes) {
                ColorLabel colorLabel = new ColorLabel(name, R.drawable.shape_circle_gray);
                colorLabel.textSize = 14;
                colorLabel.textColorResId = R.color.colorTextGray;
                colorLabel.dataItem = dataItem;
                colorLabels.add(colorLabel);
            }
        } else {
            ColorLabel colorLabel = new ColorLabel(context.getString(R.string.label_none), R.drawable.shape_circle_gray);
            colorLabel.textSize = 14;
            colorLabel.textColorResId = R.color.colorTextGray;
            colorLabel.dataItem = dataItem;
            colorLabels.add(colorLabel);
        }

        adapter.setItems(colorLabels);
    }

    private void clearWatcher(final EditText editText) {
        // The tag is cast to SimpleTextWatcher, so nothing else may be stored as this EditText's
        // tag; a missing tag on first bind simply skips removal.
        final SimpleTextWatcher watcher = (SimpleTextWatcher) editText.getTag();
        if (watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
    }

    private void updateQuantity(CentralizedBilling.BillingGoodsItem goodsItem, String text) {
        final Double quantity = ParseUtil.parseDoubleOrNull(text);
        // The amount is stored before changeListener runs, so the listener sees the new value.
        goodsItem.setAmount(quantity);

        if (changeListener != null) {
            changeListener.perform();
        }

    }

    /**
     * Uses the same tag pairing as bindWeightWatcher, but unlike price edits, every keystroke here
     * also triggers changeListener through updateQuantity.
     */
    private void bindQuantityWatcher(final EditText editText, final CentralizedBilling.BillingGoodsItem goodsItem) {
        final SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                final String inputText = editable.toString();
                updateQuantity(goodsItem, inputText);
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(watcher);
    }
}
