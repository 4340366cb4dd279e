/*
 * Binds an editable row of sorted goods in a sales statistics list: index, name, a manual flag,
 * unit, three linked inputs for settlement weight, quotation price and subtotal, and action
 * buttons. Each input gets a TextWatcher that parses the text, recomputes the item's stored fields
 * in cents or unit weight, and calls changeListener so the owner can refresh. Editing weight or
 * price recomputes and rewrites the subtotal field; editing the subtotal only stores it. Each
 * watcher is kept in its EditText's tag, and every bind detaches the old watcher before setting
 * text for the new item.
 */
package com.evvilio.zennedor.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.order.print.ConsumptionKeyBuilder;
import recycler.adapter.delegate.BaseItemDelegate;
import recycler.adapter.base.ItemViewHolder;
import app.util.ParseUtil;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ViewUtils;
import app.util.callback.VoidAction;

import com.lorvinix.library.widget.RangeInputFilter;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.model.IntelliSalesStaItem;
import com.evvilio.network.api.bean.ActivityBrief;

/**
 * 智销统计 -- 品 列表项
 */
public class SortGoodsEditAdapter<T extends IntelliSalesStaItem.SortGoodsItem> extends BaseItemDelegate<T> {
    private View.OnClickListener clickListener;
    private VoidAction changeListener;
    /**
     * Added to the holder position for the shown index, so the default 1 numbers rows from 1.
     */
    private int indexOffset = 1;
    /**
     * Supplies the settings used to pick decimal places for weights and to round computed amounts.
     */
    private ActivityBrief activityBrief;

    public SortGoodsEditAdapter(ActivityBrief activityBrief, View.OnClickListener clickListener,
                                VoidAction changeListener) {
        this.activityBrief = activityBrief;
        this.clickListener = clickListener;
        this.changeListener = changeListener;
    }

    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_edit_goods_sort_goods;
    }

    @Override
    public void bindItem(@NonNull ItemViewHolder holder, @NonNull T sp) {
        SwipeItemLayout swipeItem = (SwipeItemLayout)findView(holder, R.id.wl_layout);
        findView(holder, R.id.container);
        TextView indexTv = (TextView)findView(holder, R.id.tv_index);
        TextView name = (TextView)findView(holder, R.id.name);
        TextView flag = (TextView)findView(holder, R.id.flag);
        TextView unit = (TextView)findView(holder, R.id.unit);
        EditText settlementW = (EditText)findView(holder, R.id.tv_settlementWNumber);
        TextView quotationPriceLabel = (TextView)findView(holder, R.id.quotationPriceLabel);
        EditText quotationPrice = (EditText)findView(holder, R.id.tv_quotationPrice);
        EditText sumMoney = (EditText)findView(holder, R.id.tv_sumMoney);
        View operation = findView(holder, R.id.operation);
        Button btn1 = (Button)findView(holder, R.id.btn_1);
        Button btn2 = (Button)findView(holder, R.id.btn_2);
        Button btn3 = (Button)findView(holder, R.id.sumGoodsCount);

        Context ctx = name.getContext();
        // E.g. position 0 with offset 1 shows "1".
        indexTv.setText(String.valueOf((holder.getItemPosition() + indexOffset)));
        name.setText(sp.goodsSort.getName());
        flag.setVisibility(sp.fromManual?View.VISIBLE:View.GONE);

        unit.setText(ctx.getString(R.string.suffix_jin, sp.getUnit()));

        // Detaching before setText matters: the old watcher captured the previous item, so the new
        // text would otherwise be parsed into that item and change its totals.
        ViewUtils.detachTextWatcher(settlementW);
        // Input is limited to the range 0 to 999999.99.
        settlementW.setFilters(new InputFilter[]{new RangeInputFilter(0.00, 999999.99)});
        // The stored weight is shown rounded down for its unit with one padded decimal.
        settlementW.setText(NumberFormatUtils.formatOneDecimalPadded(OrderDisplayHelper.roundWeightDown(sp.getUnit(), sp.settlementNet)));
        // The watcher is attached after setText, so filling the field during binding triggers no
        // recomputation.
        bindSettlementWatcher(settlementW, sp, sumMoney);

        quotationPriceLabel.setText(ctx.getString(R.string.label_quotationPrice, sp.getUnit()));
        ViewUtils.detachTextWatcher(quotationPrice);
        quotationPrice.setFilters(new InputFilter[]{new RangeInputFilter(0.00, 999999.99)});
        // quotationPrice is held in cents; applyQuotationInput turns the entered value back into
        // cents by multiplying by 100.
        quotationPrice.setText(NumberFormatUtils.formatPercent(sp.quotationPrice));
        bindQuotationWatcher(quotationPrice, sp, sumMoney);

        ViewUtils.detachTextWatcher(sumMoney);

        sumMoney.setFilters(new InputFilter[]{new RangeInputFilter(0.00, 999999.99)});
        sumMoney.setText(NumberFormatUtils.formatPercent(sp.sumMoney));
        // As with the other two fields, the subtotal's watcher goes on only after its text is set.
        bindSumMoneyWatcher(sumMoney, sp);

        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.VISIBLE);

        // Tags and listeners are set only when a click listener was given; the two buttons, the
        // count button and the operation area then all carry the item in their tag.
        if(clickListener != null) {
            btn1.setTag(sp);
            btn1.setOnClickListener(clickListener);

            btn2.setTag(sp);
            btn2.setOnClickListener(clickListener);

            btn3.setTag(sp);
            btn3.setOnClickListener(clickListener);

            operation.setTag(sp);
            operation.setOnClickListener(clickListener);
        }
    }

    private void applySettlementInput(T sp, String input) {
        double value = ParseUtil.parseDoubleOrZero(input);
        // 按保留位数取整后换算为存储重量
        int reserveDecimals = ActivityBrief.getGoodsNumberReserveDecimalsWei(activityBrief.getPsfFree());
        // The entered weight is first rounded to the activity's reserve decimals, then converted
        // to the integer stored weight for the unit.
        int settlementNet = OrderDisplayHelper.toUnitWeightInt(sp.getUnit(), NumberFormatUtils.roundToDecimals(value, reserveDecimals));
        // quotationPrice is in cents, so dividing by 100 gives the unit price and the signed flag
        // sets its sign, e.g. 350 cents with flag -1 gives -3.5.
        double quotationPriceD = MathUtils.divide2(sp.quotationPrice, 100);
        double pNet = MathUtils.multiply2(sp.getSignedFlag(), quotationPriceD);
        double value2 = OrderDisplayHelper.roundWeight(sp.getUnit(), sp.goodsInPrice);
        // The subtotal uses the entered weight before rounding: 2.0 × 3.5 × 100 = 700 cents, then
        // rounded by the activity's rule.
        int sumMoney = (int)MathUtils.multiplyThree(value, pNet, 100);
        sumMoney = (int)ConsumptionKeyBuilder.roundAmountByPsf(activityBrief, sumMoney);
        // The purchase total uses the same weight with the goods in-price rounded for the unit.
        int goodsInMoney = (int)MathUtils.multiplyThree(value, value2, 100);
        goodsInMoney = (int)ConsumptionKeyBuilder.roundAmountByPsf(activityBrief, goodsInMoney);

        // Fields are written only after every value is computed, and the owner is notified
        // afterwards.
        sp.settlementNet = settlementNet;
        sp.sumMoney  = sumMoney;
        sp.sumGoodsInMoney = goodsInMoney;

        if(changeListener != null) {
            changeListener.perform();
        }
    }

    private void applySumMoneyInput(T sp, String input) {
        double value = ParseUtil.parseDoubleOrZero(input);
        // The entered amount becomes cents, e.g. 12.34 gives 1234; weight and price are left
        // unchanged.
        sp.sumMoney = (int)MathUtils.multiply2(value , 100);
        if(changeListener != null) {
            changeListener.perform();
        }
    }

    // 监听结算的数字变化, 自动运算小计的值
    private void bindSettlementWatcher(EditText editText,
                                       T sp, EditText sumMoney) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                applySettlementInput(sp, input);
                // 刷一遍小计的视图文字
                ViewUtils.setTextKeepCursor(sumMoney, NumberFormatUtils.formatPercent(sp.sumMoney));
            }
        };
        editText.addTextChangedListener(watcher);
        // The watcher is kept in the tag; bindItem calls detachTextWatcher on this field before
        // setting new text.
        editText.setTag(watcher);
    }

    // 监听报价的数字变化, 自动运算小计的值
    private void bindQuotationWatcher(EditText editText,
                                      T sp, EditText sumMoney) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                applyQuotationInput(sp, input);
                ViewUtils.setTextKeepCursor(sumMoney, NumberFormatUtils.formatPercent(sp.sumMoney));
            }
        };
        editText.addTextChangedListener(watcher);
        // Kept in the tag so the next bind can detach it before refilling the field.
        editText.setTag(watcher);
    }

    // 监听小计的数字变化, 写回小计的值
    private void bindSumMoneyWatcher(EditText editText, T sp) {
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                applySumMoneyInput(sp, input);
            }
        };
        editText.addTextChangedListener(watcher);
        // Same tag storage as the other watchers, read at the start of the next bind.
        editText.setTag(watcher);
    }

    private void applyQuotationInput(T sp, String input) {
        double value = ParseUtil.parseDoubleOrZero(input);
        int quotePrice = (int)MathUtils.multiply2(value , 100);
        // The weight is taken as displayed, rounded down and formatted to one decimal, then parsed
        // back, rather than the raw stored value.
        double settlementNet = ParseUtil.parseDoubleOrZero(NumberFormatUtils.formatOneDecimalPadded(OrderDisplayHelper.roundWeightDown(sp.getUnit(), sp.settlementNet)));
        // weight holds the entered price multiplied by the signed flag, not a weight.
        double weight = MathUtils.multiply2(sp.getSignedFlag(), value);

        double goodsInPrice = OrderDisplayHelper.roundWeight(sp.getUnit(), sp.goodsInPrice);
        // 1) 结算金额
        int sumPrice = (int) MathUtils.multiplyThree(settlementNet, weight, 100);
        sumPrice = (int)ConsumptionKeyBuilder.roundAmountByPsf(activityBrief, sumPrice);
        // 2) 进货总额
        int goodsInMoney = (int)MathUtils.multiplyThree(settlementNet, goodsInPrice, 100);
        goodsInMoney = (int)ConsumptionKeyBuilder.roundAmountByPsf(activityBrief, goodsInMoney);

        // The price is stored in cents: entering 4.25 gives 425.
        sp.quotationPrice = quotePrice;
        sp.sumMoney = sumPrice;
        sp.sumGoodsInMoney = goodsInMoney;

        if(changeListener != null) {
            changeListener.perform();
        }
    }
}
