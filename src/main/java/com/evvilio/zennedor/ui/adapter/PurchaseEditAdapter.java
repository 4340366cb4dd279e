/*
 * Binds an editable purchase line that has a quantity input and a price-limit input. Two text
 * watchers write edits back into the item and report it through the callback. Price edits set the
 * limit. Quantity edits set the quota and, when a base quota exists, rescale the limit in
 * proportion and write it into the price field. Each bind removes the watcher on the reused input,
 * refills the text, then attaches a new watcher bound to the current item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvinix.library.widget.RangeInputFilter;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.poultry.model.PoultryItem;

import app.util.callback.ValueCallback;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ViewUtils;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;

public class PurchaseEditAdapter<T extends PoultryItem> extends BaseItemDelegate<T>
{
    private ValueCallback<T> listener;

    public PurchaseEditAdapter(ValueCallback<T> listener)
    {
        this.listener = listener;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T item)
    {
        findView(holder, R.id.container);
        TextView nameLabel = findView(holder, R.id.name);
        TextView priceUnitLabel = findView(holder, R.id.price_unit_label);
        TextView numberUnitLabel = findView(holder, R.id.number_unit_label);
        TextView numberLabel = findView(holder, R.id.number);
        TextView priceLabel = findView(holder, R.id.price_label);
        EditText numberInput = findView(holder, R.id.number_input);
        EditText priceInput = findView(holder, R.id.price_input);

        final Context context = nameLabel.getContext();
        // The item's name field is used as the unit when formatting quantities and building
        // labels.
        String goodsUnit = item.name;
        String name = "";
        if (null != item.getUnitLabel()) {
            name = item.getUnitLabel();
        }
        nameLabel.setText(item.getSubtitle());
        priceUnitLabel.setText(context.getString(R.string.common_goods_price_label, name));

        // The base quota is formatted for the unit with the unit appended, and the base limit is
        // formatted and given a currency suffix; both go into the hint texts.
        String quotaStr = OrderDisplayHelper.formatGoodsNumber(goodsUnit, (long) item.getQuotaBase()) + goodsUnit;
        String limitStr = NumberFormatUtils.formatPercent(item.getLimitBase()) + "元";

        String numberLabelTip = context.getString(R.string.price_edit_constraints, quotaStr);
        String priceLabelTip = context.getString(R.string.price_validate_constraints, limitStr);

        // 高亮显示数字部分
        OrderDisplayHelper.setHighlightedText(numberUnitLabel, numberLabelTip, "\\d+(?:\\.\\d+)?",
                true, R.color.text_red);
        // The regex highlights integers and decimals in the tip, such as 12 or 3.5, in red.
        OrderDisplayHelper.setHighlightedText(numberLabel, priceLabelTip, "\\d+(?:\\.\\d+)?",
                true, R.color.text_red);

        // 限价
        priceLabel.setText(context.getString(R.string.goods_price_limit_tip, goodsUnit));

        // 限价输入框
        bindUnitPriceInput(priceInput, item);

        // 数量输入框，数量变化时重新计算限价
        bindAmountInput(numberInput, priceInput, item);
    }

    // 限价输入变化时更新限价
    private void addPriceWatcher(EditText priceInput, final T item)
    {
        SimpleTextWatcher priceTextWatcher = new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Any text the parser turns into null clears the limit, so an unparseable field
                // does not keep the old value.
                Double price = ParseUtil.parseDoubleOrNull(s.toString());
                if (null == price) {
                    item.limit = null;
                } else {
                    item.limit = NumberFormatUtils.toPercentInt(price);
                }

                if (null != listener) {
                    listener.accept(item);
                }
            }
        };

        priceInput.addTextChangedListener(priceTextWatcher);
        // Kept in the input's tag, so the watcher can be found and removed when the input is bound
        // to another item.
        priceInput.setTag(priceTextWatcher);
    }

    // 数量变化时重新计算限价
    private void addQuantityWatcher(EditText numberInput, EditText priceInput, final T item)
    {
        SimpleTextWatcher editTextWatcher = new SimpleTextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // When the quantity is cleared, both quota and limit become null, and the price
                // field is emptied below.
                boolean refreshLimit = true;
                Double quantity = ParseUtil.parseDoubleOrNull(s.toString());
                if (null == quantity) {
                    item.quota = null;
                    item.limit = null;
                } else {
                    // The quota converts the typed quantity in the item's unit, and the limit
                    // scales with quota divided by base quota. For example, base quota 100, base
                    // limit 500 and quota 50 give a ratio of 0.5 and a limit of 250; the cast to
                    // int then truncates any fraction.
                    item.quota = OrderDisplayHelper.toUnitWeightInt(item.name, quantity.doubleValue());
                    if (item.getQuotaBase() != 0) {
                        double q1 = MathUtils.divide2(item.quota.intValue(), item.getQuotaBase());
                        item.limit = (int) MathUtils.multiply2(item.getLimitBase(), q1);
                    } else {
                        // A zero base quota would make the ratio a division by zero, so the limit
                        // keeps its value and the price field is not rewritten.
                        refreshLimit = false;
                    }
                }

                if (refreshLimit) {
                    // A null limit is written as null text, which empties the price field.
                    String limitStr = null;
                    if (null != item.getLimit()) {
                        limitStr = NumberFormatUtils.formatPercent(item.getLimit().intValue());
                    }

                    // 用设置文本的方式修改重新计算的限价
                    ViewUtils.setTextKeepCursor(priceInput, limitStr);
                }

                if (null != listener) {
                    listener.accept(item);
                }
            }
        };

        numberInput.addTextChangedListener(editTextWatcher);
        numberInput.setTag(editTextWatcher);
    }

    // 绑定限价输入框（带输入范围过滤）
    private void bindUnitPriceInput(EditText priceInput, final T item)
    {
        // Removing the old watcher before setText is required; otherwise filling the field for
        // this item would fire the previous item's watcher and write the value into that item.
        ViewUtils.detachTextWatcher(priceInput);

        // 价格过滤
        priceInput.setFilters(new InputFilter[] {
                new RangeInputFilter(0.0, 100000.0)
        });

        // 价格渲染
        if (null == item.getLimit()) {
            // A missing limit empties the field instead of leaving text from the previous item.
            priceInput.setText((String) null);
        } else {
            priceInput.setText(NumberFormatUtils.formatPercent(item.getLimit().intValue()));
        }

        // 增加观察者
        addPriceWatcher(priceInput, item);
    }

    // 绑定数量输入框（数量变化时触发限价更新）
    private void bindAmountInput(EditText amountInput, EditText priceInput, final T item)
    {
        ViewUtils.detachTextWatcher(amountInput);

        // 数量过滤
        amountInput.setFilters(new InputFilter[] {
                new RangeInputFilter(0.0, 100000.0)
        });

        // 数量渲染
        if (null == item.getQuota()) {
            amountInput.setText((String) null);
        } else {
            // The quota is cast to long and formatted for the goods' unit before it is shown.
            amountInput.setText(OrderDisplayHelper.formatGoodsNumber(item.name, (long) item.getQuota().intValue()));
        }

        // 增加观察者（里面限价会发生变化）
        addQuantityWatcher(amountInput, priceInput, item);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.list_item_order_goods_edit;
    }

}
