/*
 * Works out a goods-in price for one GoodsItem, either from purchase figures (price mode) or from
 * a cost total (cost mode). It shows sales, profit and profit rate and fills the result price
 * field. The two checkboxes act as mutually exclusive mode switches, each showing its own panel
 * and clearing its inputs. Editing the result price re-parses it into the field's tag and enables
 * confirm only when it parses. On confirm, a justCalc launch returns the price to the caller.
 * Otherwise the price is sent as a goods update to the server, saved locally, and the updated item
 * is returned. Goods that are not weighed see only the result price field.
 */
package com.evvilio.zennedor.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.MchCreateParam;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GoodsInPriceCalcActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which start passes the goods item and under which a submitted update returns it.
     */
    public static final String EXTRA_GOODS_ITEM = "key_goods_item";
    /**
     * Key for the flag choosing between returning the price (true) and submitting it to the server
     * (false).
     */
    public static final String EXTRA_JUST_CALC = "key_just_calc";
    /**
     * Key under which a justCalc launch returns the confirmed price as a Double.
     */
    public static final String EXTRA_GOODS_IN_PRICE = "key_goods_in_price";
    private TextView nameView, weighView1, weighView2,
            unitLabel, priceLabel, amountLabel, rateLabel,
            totalCostView, profitView, profitRateView;
    public Long tempId;
    private View weighingSection, priceModePanel, costModePanel, calcSection,
            unusedView;
    private Button confirmButton;
    private EditText priceModeQuantityInput,
            priceModeAmountInput,
            priceModeUnitPriceInput,
            priceModeSalePriceInput,
            costModeQuantityInput,
            costModeCostInput,
            costModeSalePriceInput,
            resultPriceInput;
    private CompoundButton.OnCheckedChangeListener
            priceModeListener, costModeListener;
    /**
     * True when confirm should only hand the price back instead of updating the goods on the
     * server.
     */
    private boolean justCalc;
    private TextView unusedTextView;
    private AppCompatCheckBox priceModeCheckBox, costModeCheckBox;
    /**
     * Formats to at most two decimals, rounding toward negative infinity. For example, 3.459
     * becomes "3.45" and 2.0 becomes "2".
     */
    private DecimalFormat priceFormat;
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private GoodsItem goodsItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_goods_price_calc);

        LocalIntent local = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        goodsItem = (GoodsItem) local.getLocal(EXTRA_GOODS_ITEM);
        // Unboxed directly; start always puts this value.
        justCalc = (Boolean) local.getLocal(EXTRA_JUST_CALC);

        priceFormat = new DecimalFormat("####.##");
        priceFormat.setRoundingMode(RoundingMode.FLOOR);

        initData();
        initViews();
    }

    private void initData() {

    }

    private void initViews() {
        nameView = findViewById(R.id.goods_name);
        weighingSection = findViewById(R.id.weighing_section);
        priceModePanel = findViewById(R.id.price_mode_panel);
        costModePanel = findViewById(R.id.cost_mode_panel);
        calcSection = findViewById(R.id.calc_section);
        priceModeCheckBox = findViewById(R.id.checkbox_price_mode);
        costModeCheckBox = findViewById(R.id.checkbox_cost_mode);
        weighView1 = findViewById(R.id.weigh_view_1);
        weighView2 = findViewById(R.id.weigh_view_2);
        priceLabel = findViewById(R.id.price_label);
        amountLabel = findViewById(R.id.amount_label);
        rateLabel = findViewById(R.id.rate_label);
        totalCostView = findViewById(R.id.total_cost);
        profitView = findViewById(R.id.profit);
        profitRateView = findViewById(R.id.profit_rate);
        resultPriceInput = findViewById(R.id.result_price);
        unitLabel = findViewById(R.id.result_price_unit);
        priceModeQuantityInput = findViewById(R.id.price_mode_quantity);
        priceModeAmountInput = findViewById(R.id.price_mode_amount);
        priceModeUnitPriceInput = findViewById(R.id.price_mode_unit_price);
        priceModeSalePriceInput = findViewById(R.id.price_mode_sale_price);
        costModeQuantityInput = findViewById(R.id.cost_mode_quantity);
        costModeCostInput = findViewById(R.id.cost_mode_cost);
        costModeSalePriceInput = findViewById(R.id.cost_mode_sale_price);
        confirmButton = findViewById(R.id.confirm);

        // Checking this box shows its panel, hides the cost panel, unchecks the cost box and
        // clears the price inputs. Unchecking only hides the panel, so both modes can end up off.
        priceModeListener = (buttonView, isChecked) -> {
            priceModePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                costModePanel.setVisibility(View.GONE);
                if (costModeCheckBox.isChecked()) {
                    // The other box's listener is detached while it is unchecked, so that listener
                    // does not run its hide-and-reset logic in the middle of this switch. It is
                    // attached again right after.
                    costModeCheckBox.setOnCheckedChangeListener(null);
                    costModeCheckBox.setChecked(false);
                    costModeCheckBox.setOnCheckedChangeListener(costModeListener);
                }
                resetPriceMode();
            }
        };

        costModeListener = (buttonView, isChecked) -> {
            costModePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                priceModePanel.setVisibility(View.GONE);
                if (priceModeCheckBox.isChecked()) {
                    priceModeCheckBox.setOnCheckedChangeListener(null);
                    priceModeCheckBox.setChecked(false);
                    priceModeCheckBox.setOnCheckedChangeListener(priceModeListener);
                }
                resetCostMode();
            }
        };

        priceModeCheckBox.setOnCheckedChangeListener(priceModeListener);
        costModeCheckBox.setOnCheckedChangeListener(costModeListener);

        // Each edit, whether typed or written by a calculation, refreshes the parsed tag and the
        // confirm button state.
        resultPriceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateResultPrice();
            }
        });

        String unit = goodsItem.unit;
        // Only weighing goods get unit-specific labels.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            weighView1.setText(getString(R.string.goods_quantity_prefix, unit));
            weighView2.setText(getString(R.string.goods_quantity_prefix_2, unit));
            priceLabel.setText(getString(R.string.goods_price_per_unit_label, unit));
            amountLabel.setText(getString(R.string.counting_sales_amount_label, unit));
            rateLabel.setText(getString(R.string.rate_of_profit_label, unit));
        }
        unitLabel.setText(getString(R.string.goods_in_price_unit, "", unit));
        nameView.setText(goodsItem.name);
        // If the box is not already checked, this fires priceModeListener, which opens price mode
        // with empty inputs.
        priceModeCheckBox.setChecked(true);
        confirmButton.setText(getString(this.justCalc ? R.string.apply_decimal_veins : R.string.submit_updating));

        // For goods that are not weighed, every calculation panel is hidden, leaving only the
        // result price to enter by hand.
        if (!GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            weighingSection.setVisibility(View.GONE);
            priceModePanel.setVisibility(View.GONE);
            costModePanel.setVisibility(View.GONE);
            calcSection.setVisibility(View.GONE);
        }
        // Sets the initial state. With an empty field the tag is null and confirm starts disabled.
        updateResultPrice();
    }

    /**
     * Stores the parsed price in the field's tag for onClick to read. Text that does not parse
     * gives null, which disables confirm.
     */
    private void updateResultPrice() {
        Double ceilResultPrice = ParseUtil.parseDoubleOrNull(resultPriceInput.getText().toString());
        resultPriceInput.setTag(ceilResultPrice);
        confirmButton.setEnabled(ceilResultPrice != null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                finish();
            } break;
            case R.id.calc_button: {
                calculate();
            } break;
            case R.id.confirm: {
                // Non-null here, because confirm is enabled only while the tag holds a parsed
                // value.
                Double ceilResultPrice = (Double) resultPriceInput.getTag();
                if (justCalc) {
                    setResult(RESULT_OK, new LocalIntent().putLocalForActivity(GoodsInPriceCalcActivity.this, EXTRA_GOODS_IN_PRICE, ceilResultPrice));
                    finish();
                } else submitPrice(ceilResultPrice, v);
            } break;
        }
    }

    /**
     * Disables the pressed button and shows a dialog while the update is sent. Both outcomes
     * dismiss the dialog and re-enable the button. Only success changes local data and closes the
     * screen with RESULT_OK.
     */
    private void submitPrice(Double goodsIn, View v) {
        MchCreateParam updateGoodsParam = buildUpdateParam(goodsIn);
        v.setEnabled(false);
        showBlankDialog();
        // Zipped with a one-second timer, so the result is not delivered before that second has passed
        addDisposable(Flowable.zip(IApi.getPlatformService()
                        .cMchUpdate(
                                IApi.getSharedToken(),
                                subShopInfo.mch_id,
                                updateGoodsParam)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                Flowable.timer(1 * 1000, TimeUnit.MILLISECONDS),
                (response, tick) -> response)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    ToastUtils.show(getString(R.string.success_template, getString(R.string.submit_updating)));

                    // Values are copied from the request that was sent, not from the response,
                    // whose data the compose step ignores.
                    goodsItem.pPrice = updateGoodsParam.mch_goods.get(0).pPrice;
                    goodsItem.expireTime = updateGoodsParam.mch_goods.get(0).expireTime;
                    DaoHelper.getInstance().saveGoodsItem2(goodsItem);
                    setResult(RESULT_OK, new LocalIntent().putLocalForActivity(GoodsInPriceCalcActivity.this, EXTRA_GOODS_ITEM, goodsItem));
                    finish();
                }, throwable -> {
                    dismissPauseDialog();
                    v.setEnabled(true);
                    ToastUtils.show(getString(R.string.failure_template, getString(R.string.submit_updating)));
                }));
    }

    private MchCreateParam buildUpdateParam(Double newPrice) {
        MchCreateParam mchCreateParam = new MchCreateParam();

        mchCreateParam.mch_goods = new ArrayList<>();
        // The price is rounded per the goods unit, then cast to int, which drops any remaining
        // fraction. For example, 12.7 is sent as 12.
        double roundPrice = OrderDisplayHelper.roundWeightUp(goodsItem.unit, newPrice);
        // The request carries one goods entry: an update for this item's mid.
        mchCreateParam.mch_goods.add(buildGoodsItem(((int)roundPrice), goodsItem.mid, GoodsItem.OP_TYPE_UPDATE));

        return mchCreateParam;
    }

    private GoodsItem buildGoodsItem(Integer newPrice, Integer mid, int opType) {
        GoodsItem item = new GoodsItem();

        item.mid = mid;
        item.op_type = opType;
        item.pPrice = (double) newPrice;
        // Timestamp in whole seconds since the epoch, sent as a string.
        item.expireTime = String.valueOf(System.currentTimeMillis() / 1000);

        return item;
    }

    private void calculate() {
        // Uses whichever mode box is checked. If neither is checked, the button does nothing.
        if (priceModeCheckBox.isChecked()) calcByPrice();
        else if (costModeCheckBox.isChecked()) calcByCost();
    }

    /**
     * Clears price mode inputs and resets the three shared result labels. Cost mode uses the same
     * labels, so switching modes never shows stale numbers.
     */
    private void resetPriceMode() {
        priceModeQuantityInput.setText(null);
        priceModeAmountInput.setText(null);
        priceModeUnitPriceInput.setText(null);
        priceModeSalePriceInput.setText(null);
        totalCostView.setText(R.string.result_default);
        profitView.setText(R.string.profit_result_default);
        profitRateView.setText(R.string.percent_default);
    }

    private void resetCostMode() {
        costModeQuantityInput.setText(null);
        costModeCostInput.setText(null);
        costModeSalePriceInput.setText(null);
        totalCostView.setText(R.string.result_default);
        profitView.setText(R.string.profit_result_default);
        profitRateView.setText(R.string.percent_default);
    }

    /**
     * All four fields must be non-empty and parse. Otherwise a generic unavailable toast is shown.
     * Zero quantity, purchase price or sale price each get a specific toast, before any division
     * happens.
     */
    private void calcByPrice() {
        String quantity = priceModeQuantityInput.getText().toString(),
                inAmount = priceModeAmountInput.getText().toString(),
                inPrice = priceModeUnitPriceInput.getText().toString(),
                outPrice = priceModeSalePriceInput.getText().toString();

        if (!TextUtils.isEmpty(quantity) && !TextUtils.isEmpty(inAmount)
                && !TextUtils.isEmpty(inPrice) && !TextUtils.isEmpty(outPrice)) {
            Long xInt = ParseUtil.parseLongOrNull(quantity);
            Double yDecimal = ParseUtil.parseDoubleOrNull(inAmount),
                    zDecimal = ParseUtil.parseDoubleOrNull(inPrice),
                    rateDecimal = ParseUtil.parseDoubleOrNull(outPrice);

            if (xInt != null && yDecimal != null && zDecimal != null && rateDecimal != null) {
                if (xInt == 0) {
                    ToastUtils.show(getString(R.string.required_field_empty_notice, getString(R.string.counting_number_total)));
                    return;
                }

                if (zDecimal == 0d) {
                    ToastUtils.show(getString(R.string.required_field_empty_notice, getString(R.string.counting_purchase_price_total)));
                    return;
                }

                if (rateDecimal == 0d) {
                    ToastUtils.show(getString(R.string.required_field_empty_notice, getString(R.string.counting_retail_price_total)));
                    return;
                }

                String unit = goodsItem.getUnit();

                // With quantity 10, purchase price 2 and sale price 3: totalCost is 20, totalSales
                // is 30, profit is 10 and rate is 10/20*100 = 50.
                Double totalCost = xInt * zDecimal;
                Double totalSales = xInt * rateDecimal;
                Double profit = xInt * (rateDecimal - zDecimal);
                Double rate = MathUtils.multiply2(MathUtils.divide2(profit, totalCost), 100d);

                // The result price is the entered amount divided by the sale price. For example,
                // amount 60 with sale price 3 gives 20.
                Double priceDecimal = MathUtils.divide2(yDecimal, zDecimal),
                        ceilPrice = MathUtils.divide2(yDecimal, rateDecimal);

                totalCostView.setText(getString(R.string.counting_sales_amount_result_formatter, priceFormat.format(totalSales) + unit));
                profitView.setText(getString(R.string.goods_profit_result_formatter, priceFormat.format(profit) + unit));
                profitRateView.setText(getString(R.string.rate_of_profit_result_formatter, priceFormat.format(rate) + "%"));
                // Writing the field fires its text watcher, which re-parses the value and enables
                // confirm.
                resultPriceInput.setText(priceFormat.format(ceilPrice));
            } else ToastUtils.showResource(R.string.counting_unavailable_request);
        } else ToastUtils.showResource(R.string.counting_unavailable_request);
    }

    /**
     * Needs quantity, cost and sale price, all parseable. Zero quantity or zero sale price is
     * rejected with a toast. Cost itself is not checked for zero.
     */
    private void calcByCost() {
        String quantity = costModeQuantityInput.getText().toString(),
                totalCost = costModeCostInput.getText().toString(),
                outPrice = costModeSalePriceInput.getText().toString();

        if (!TextUtils.isEmpty(quantity) && !TextUtils.isEmpty(totalCost) && !TextUtils.isEmpty(outPrice)) {
            Double xDecimal = ParseUtil.parseDoubleOrNull(quantity);
            Double yDecimal = ParseUtil.parseDoubleOrNull(totalCost);
            Double rateDecimal = ParseUtil.parseDoubleOrNull(outPrice);

            if (xDecimal != null && yDecimal != null && rateDecimal != null) {
                if (xDecimal == 0d) {
                    ToastUtils.show(getString(R.string.required_field_empty_notice, getString(R.string.counting_number_total)));
                    return;
                }

                if (rateDecimal == 0d) {
                    ToastUtils.show(getString(R.string.required_field_empty_notice, getString(R.string.counting_sale_price)));
                    return;
                }

                String unit = goodsItem.getUnit();

                // With quantity 4, cost 10 and sale price 12: profit is 2, rate is 2/10*100 = 20,
                // and the result price is 4*10/12, shown floored as "3.33".
                Double profit = rateDecimal - yDecimal;
                Double rate = MathUtils.multiply2(MathUtils.divide2(profit, yDecimal), 100d);
                Double ceilPrice = MathUtils.divide2(xDecimal * yDecimal, rateDecimal);

                totalCostView.setText(getString(R.string.counting_sales_amount_result_formatter, priceFormat.format(rateDecimal) + unit));
                profitView.setText(getString(R.string.goods_profit_result_formatter, priceFormat.format(profit) + unit));
                profitRateView.setText(getString(R.string.rate_of_profit_result_formatter, priceFormat.format(rate) + "%"));
                resultPriceInput.setText(priceFormat.format(ceilPrice));
            } else ToastUtils.showResource(R.string.counting_unavailable_request);
        } else ToastUtils.showResource(R.string.counting_unavailable_request);
    }

    /**
     * Launches for a result with request code 9 when justCalc is set and 8 otherwise. The caller
     * can tell from the code whether the result carries a price or an updated goods item.
     */
    public static void start(BaseActivity activity, GoodsItem goodsItem, boolean justCalc) {
        LocalIntent local = new LocalIntent(activity, GoodsInPriceCalcActivity.class);
        local.putLocal(EXTRA_GOODS_ITEM, goodsItem);
        local.putLocal(EXTRA_JUST_CALC, justCalc);
        activity.startActivityForResult(local, justCalc ? 9 : 8);
    }
}
