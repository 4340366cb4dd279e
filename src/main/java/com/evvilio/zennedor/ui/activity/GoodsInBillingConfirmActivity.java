/*
 * Drives a screen where one goods line of a purchase billing record is entered or edited, then
 * handed back to the caller inside the updated record. onCreate reads the goods, card and record
 * from the intent and the card and shop from preferences, then resolves the shop either locally or
 * over the network. Only after that succeeds does bindViews fill the form and attach listeners.
 * Three text watchers keep count × price = subtotal in step, and two mutually exclusive check
 * boxes switch between a weight-based and an amount-based helper calculator that write their
 * results back into the count, net weight and price fields.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.OrderGoodsPriceAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 确认单品信息
 */
public class GoodsInBillingConfirmActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 2001;
    /**
     * Intent extra keys, used both for the launch intent built by start and for the result intent,
     * where KEY_BILLING_RECORD carries the updated record back.
     */
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_BILLING_RECORD = "key_billing_record";

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail consumptionDetail;
    private GoodsItem goodsItem;
    /**
     * Comes from the launch extra and is dereferenced in bindViews and onClick without a null
     * check, so the launching intent must supply it.
     */
    private BillingRecord billingRecord = null;

    private View contentView;
    private TextView errorTextView;
    //区分称重和非称重
    private View weighingSectionA;
    private View weighingSectionB;
    private View weightModePanel;
    private View amountModePanel;
    private View commonPanel;
    /**
     * Together with amountModeCheck, this acts as a pair of which at most one is checked; each
     * listener unchecks the other with its listener detached.
     */
    private AppCompatCheckBox weightModeCheck;
    private AppCompatCheckBox amountModeCheck;
    private CompoundButton.OnCheckedChangeListener weightModeListener;
    private CompoundButton.OnCheckedChangeListener amountModeListener;

    private TextView countUnitText;
    private TextView goodsNameText;
    private TextView unitLabel;
    private TextView weighHintText;
    private TextView unitHintText;
    private TextView lossHint;
    private TextView amountHint;
    private TextView priceHint;
    private TextView totalHint;
    private TextView resultAmountText;
    private TextView resultLossText;
    private TextView resultRateText;
    private TextView resultUnitPriceText;
    private TextView resultPriceText;

    private EditText packCountInput;
    private EditText unitWeightInput;
    private EditText totalWeightInput;
    private EditText totalAmountInput;
    private EditText amountInput;
    private EditText priceAltInput;
    private EditText lossInput;
    /**
     * The actual (net) weight field, which the count watcher mirrors from the count field unless
     * suppressNextChange is set.
     */
    private EditText netWeightInput;

    private RecyclerView goodsRecycler;
    private RecyclerView prizeGoodsRecycler;
    private OrderGoodsPriceAdapter goodsAdapter;
    private OrderGoodsPriceAdapter prizeAdapter;

    /**
     * Set from the matching existing goods record in bindViews, so an edited line keeps its
     * original billingGoodsTime instead of getting the save time.
     */
    public Long billingTime;
    private EditText countInput;
    private EditText priceInput;
    private EditText sumInput;
    private EditText noteInput;
    /**
     * The "####.##" pattern with FLOOR rounding keeps at most two decimals and drops the rest:
     * 3.456 becomes "3.45" and 2.0 becomes "2".
     */
    private DecimalFormat decimalFormat;
    /**
     * One-shot flag raised by setCountText; the count watcher clears it on its next run and skips
     * copying the count into netWeightInput that once.
     */
    private boolean suppressNextChange;

    /**
     * Runs on every count change, whether typed or set in code, and rewrites the subtotal from the
     * current price.
     */
    private SimpleTextWatcher countWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (suppressNextChange) {
                suppressNextChange = false;
            } else {
                // The count is copied into the net weight field so both start equal; setCountText
                // suppresses this when a calculator supplies its own net weight.
                netWeightInput.setText(s.toString());
            }
            double count = ParseUtil.parseDoubleOrZero(s.toString());
            double price = ParseUtil.parseDoubleOrZero(priceInput.getText().toString());
            // sumWatcher is detached while the subtotal is written; otherwise it would recompute
            // the price from the new subtotal and feed the change back into the price field.
            setTextSilently(sumInput, decimalFormat.format(price * count), sumWatcher);
        }
    };

    /**
     * Rewrites the subtotal as price × count, for example 2.5 × 4 gives "10".
     */
    private SimpleTextWatcher priceWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            double price = ParseUtil.parseDoubleOrZero(s.toString());
            double count = ParseUtil.parseDoubleOrZero(countInput.getText().toString());
            setTextSilently(sumInput, decimalFormat.format(price * count), sumWatcher);
        }
    };

    /**
     * Works the other way from the subtotal: it rewrites the price as subtotal ÷ count, so 10 with
     * a count of 4 gives "2.5".
     */
    private SimpleTextWatcher sumWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            double sum = ParseUtil.parseDoubleOrZero(s.toString());
            double count = ParseUtil.parseDoubleOrZero(countInput.getText().toString());
            // A zero or unparsable count would divide by zero, so the price is left untouched in
            // that case.
            if (count > 0) {
                setTextSilently(priceInput, decimalFormat.format(sum / count), priceWatcher);
            }
        }
    };

    /**
     * Does nothing when neither mode box is checked.
     */
    private void calculateByMode() {
        if (weightModeCheck.isChecked()) {
            calculateByWeight();
        } else if (amountModeCheck.isChecked()) {
            calculateByAmount();
        }
    }

    /**
     * Validates four fields in stages: any empty field, then any unparsable one (tip_not_null),
     * then a zero pack count, total weight or total amount, each with its own toast. The first
     * failure returns before any result is shown.
     */
    private void calculateByWeight() {
        String packCountStr = packCountInput.getText().toString();
        String unitWeightStr = unitWeightInput.getText().toString();
        String totalWeightStr = totalWeightInput.getText().toString();
        String totalAmountStr = totalAmountInput.getText().toString();

        if (TextUtils.isEmpty(packCountStr)
                || TextUtils.isEmpty(unitWeightStr)
                || TextUtils.isEmpty(totalWeightStr)
                || TextUtils.isEmpty(totalAmountStr)) {
            ToastUtils.showResource(R.string.tip_not_null);
            return;
        }

        Long packCount = ParseUtil.parseLongOrNull(packCountStr);
        Double unitWeight = ParseUtil.parseDoubleOrNull(unitWeightStr);
        Double totalWeight = ParseUtil.parseDoubleOrNull(totalWeightStr);
        Double totalAmount = ParseUtil.parseDoubleOrNull(totalAmountStr);

        if (packCount == null
                || unitWeight == null
                || totalWeight == null
                || totalAmount == null) {
            ToastUtils.showResource(R.string.tip_not_null);
            return;
        }

        // The three non-zero checks keep every divisor below non-zero: purchaseWeight is packCount
        // × totalWeight, and totalWeight and totalAmount are divided into unitWeight. unitWeight
        // itself may be zero.
        if (packCount == 0) {
            ToastUtils.show(getString(R.string.tip_amount_not_zero, getString(R.string.billing_amount_hint)));
            return;
        }

        if (totalWeight == 0) {
            ToastUtils.show(getString(R.string.tip_amount_not_zero,
                    getString(R.string.billing_count_hint)));
            return;
        }

        if (totalAmount == 0) {
            ToastUtils.show(getString(R.string.tip_amount_not_zero,
                    getString(R.string.title_goods_purchase_price)));
            return;
        }

        String unit = goodsItem.getUnit();

        // Example: 3 packs, totalWeight 5 and totalAmount 2 give purchaseWeight 15, purchaseTotal
        // 6 and netWeight (5 − 2) × 3 = 9.
        Double purchaseWeight = packCount * totalWeight;
        Double purchaseTotal = packCount * totalAmount;
        Double netWeight = (totalWeight - totalAmount) * packCount;
        // lossRate is netWeight relative to purchaseWeight, scaled by 100 for display with a
        // percent sign.
        Double lossRate = MathUtils.multiply2(MathUtils.divide2(netWeight, purchaseWeight), 100);
        Double pricePerKg = MathUtils.divide2(unitWeight, totalWeight);
        Double priceAfterLoss = MathUtils.divide2(unitWeight, totalAmount);

        resultAmountText.setText(getString(R.string.calculate_result_purchase_weight,
                decimalFormat.format(purchaseTotal) + unit));
        resultLossText.setText(getString(R.string.calculate_result_out_warehouse_weight,
                decimalFormat.format(netWeight) + unit));
        resultRateText.setText(getString(R.string.calculate_result_loss_weight,
                decimalFormat.format(lossRate) + "%"));
        resultUnitPriceText.setText(getString(R.string.calculate_result_unit_price,
                decimalFormat.format(pricePerKg) + "元/" + unit));
        resultPriceText.setText(getString(R.string.calculate_result_true_price,
                decimalFormat.format(priceAfterLoss) + "元/" + unit));
        // The tag stores priceAfterLoss as a Double, and onClick reads it back for
        // record.priceAfterLoss on weighed goods. The reset methods clear it.
        resultPriceText.setTag(priceAfterLoss);

        //回填结果
        setCountText(decimalFormat.format(purchaseWeight));
        netWeightInput.setText(decimalFormat.format(purchaseTotal));
        // The price is written last. The count change above has already recomputed the subtotal
        // with the old price, so the price watcher then recomputes it with both new values.
        // Because setCountText suppressed the mirror, netWeightInput keeps purchaseTotal.
        priceInput.setText(decimalFormat.format(pricePerKg));
    }

    /**
     * Amount-mode calculator. It takes the purchased quantity, the unit price and the net weight,
     * and follows the same validation staging as calculateByWeight.
     */
    private void calculateByAmount() {
        String amountStr = amountInput.getText().toString();
        String priceStr = priceAltInput.getText().toString();
        String outStr = lossInput.getText().toString();

        if (TextUtils.isEmpty(amountStr)
                || TextUtils.isEmpty(priceStr)
                || TextUtils.isEmpty(outStr)) {
            ToastUtils.showResource(R.string.tip_not_null);
            return;
        }

        Double purchaseTotal = ParseUtil.parseDoubleOrNull(amountStr);
        Double pricePerKg = ParseUtil.parseDoubleOrNull(priceStr);
        Double netWeight = ParseUtil.parseDoubleOrNull(outStr);

        if (purchaseTotal == null || pricePerKg == null || netWeight == null) {
            ToastUtils.showResource(R.string.tip_not_null);
            return;
        }

        // A zero purchase quantity or net weight is rejected because each is a divisor below. A
        // zero price is allowed.
        if (purchaseTotal == 0) {
            ToastUtils.show(getString(R.string.tip_amount_not_zero, getString(R.string.billing_amount_hint)));
            return;
        }

        if (netWeight == 0) {
            ToastUtils.show(getString(R.string.tip_amount_not_zero, getString(R.string.title_goods_net_weight)));
            return;
        }

        String unit = goodsItem.getUnit();

        // Example: quantity 10, net 8 and price 4 give lossWeight 2. lossRate passes 2 and 10 to
        // divide2. priceAfterLoss passes 40 and 8, spreading the full cost over the net weight.
        Double lossWeight = purchaseTotal - netWeight;
        Double lossRate = MathUtils.multiply2(MathUtils.divide2(lossWeight, purchaseTotal), 100);
        Double priceAfterLoss = MathUtils.divide2(purchaseTotal * pricePerKg, netWeight);

        resultAmountText.setText(getString(R.string.calculate_result_purchase_weight,
                decimalFormat.format(netWeight) + unit));
        resultLossText.setText(getString(R.string.calculate_result_out_warehouse_weight,
                decimalFormat.format(lossWeight) + unit));
        resultRateText.setText(getString(R.string.calculate_result_loss_weight,
                decimalFormat.format(lossRate) + "%"));
        resultUnitPriceText.setText(getString(R.string.calculate_result_unit_price,
                decimalFormat.format(pricePerKg) + "元/" + unit));
        resultPriceText.setText(getString(R.string.calculate_result_true_price,
                decimalFormat.format(priceAfterLoss) + "元/" + unit));
        resultPriceText.setTag(priceAfterLoss);

        //回填结果
        setCountText(decimalFormat.format(purchaseTotal));
        netWeightInput.setText(decimalFormat.format(netWeight));
        priceInput.setText(decimalFormat.format(pricePerKg));
    }

    /**
     * Clears the weight-mode inputs, the stored priceAfterLoss tag and all five result labels; it
     * runs each time weight mode is switched on.
     */
    private void resetWeightInputs() {
        packCountInput.setText(null);
        unitWeightInput.setText(null);
        totalWeightInput.setText(null);
        totalAmountInput.setText(null);
        resultPriceText.setTag(null);
        resultAmountText.setText(R.string.calculate_result_purchase_weight_00);
        resultLossText.setText(R.string.calculate_result_out_warehouse_weight_00);
        resultRateText.setText(R.string.calculate_result_loss_weight_00);
        resultUnitPriceText.setText(R.string.calculate_result_unit_price_00);
        resultPriceText.setText(R.string.calculate_result_true_price_00);
    }

    /**
     * Clears the amount-mode inputs and shares the result-label reset with resetWeightInputs, so
     * switching modes never shows results from the other mode.
     */
    private void resetAmountInputs() {
        amountInput.setText(null);
        priceAltInput.setText(null);
        lossInput.setText(null);
        resultPriceText.setTag(null);
        resultAmountText.setText(R.string.calculate_result_purchase_weight_00);
        resultLossText.setText(R.string.calculate_result_out_warehouse_weight_00);
        resultRateText.setText(R.string.calculate_result_loss_weight_00);
        resultUnitPriceText.setText(R.string.calculate_result_unit_price_00);
        resultPriceText.setText(R.string.calculate_result_true_price_00);
    }

    /**
     * Runs only after the shop lookup succeeds. It requires billingRecord, goodsItem,
     * activityBrief and subShopInfo to be set, and the adapters to exist from initRecyclerViews.
     * On success it prefills from an existing line, wires listeners and loads the price shortcuts.
     */
    private void bindViews() {
        weighingSectionA = findViewById(R.id.weighingSectionA);
        weighingSectionB = findViewById(R.id.weighingSectionB);
        weightModePanel = findViewById(R.id.weightModePanel);
        amountModePanel = findViewById(R.id.amountModePanel);
        commonPanel = findViewById(R.id.commonPanel);
        weightModeCheck = findViewById(R.id.weightModeCheck);
        amountModeCheck = findViewById(R.id.amountModeCheck);
        weighHintText = findViewById(R.id.weighHintText);
        netWeightInput = findViewById(R.id.netWeightInput);
        unitHintText = findViewById(R.id.unitHintText);
        lossHint = findViewById(R.id.lossHint);
        amountHint = findViewById(R.id.amountHint);
        priceHint = findViewById(R.id.priceHint);
        totalHint = findViewById(R.id.totalHint);
        resultAmountText = findViewById(R.id.resultAmountText);
        resultLossText = findViewById(R.id.resultLossText);
        resultRateText = findViewById(R.id.resultRateText);
        resultUnitPriceText = findViewById(R.id.resultUnitPriceText);
        resultPriceText = findViewById(R.id.resultPriceText);
        countUnitText = findViewById(R.id.countUnitText);
        packCountInput = findViewById(R.id.packCountInput);
        unitWeightInput = findViewById(R.id.unitWeightInput);
        totalWeightInput = findViewById(R.id.totalWeightInput);
        totalAmountInput = findViewById(R.id.totalAmountInput);
        amountInput = findViewById(R.id.amountInput);
        priceAltInput = findViewById(R.id.priceAltInput);
        lossInput = findViewById(R.id.lossInput);
        countInput = findViewById(R.id.countInput);
        goodsNameText = findViewById(R.id.goodsNameText);
        unitLabel = findViewById(R.id.unitLabel);
        priceInput = findViewById(R.id.priceInput);
        sumInput = findViewById(R.id.sumInput);
        noteInput = findViewById(R.id.noteInput);

        // Prefill happens before the text watchers are attached at the end of this method, so
        // these setText calls do not trigger subtotal or price recalculation.
        if (billingRecord.billingGoodRecord != null) {
            for (int i = 0; i < billingRecord.billingGoodRecord.size(); i++) {
                BillingRecord.BillingGoodRecord mRecord = billingRecord.billingGoodRecord.get(i);
                // Only the first record whose gid matches the goods mid is used. Values are
                // compared as ints, so Long ids that differ only above the int range would match.
                if (mRecord.gid.intValue() == goodsItem.mid.intValue()) {
                    // A stored purchaseAmount of zero leaves the count field empty instead of
                    // showing 0.
                    if (mRecord.purchaseAmount != 0) {
                        setCountText(decimalFormat.format(mRecord.getPurchaseAmountSimple()));
                    }
                    // Prices and subtotals are stored as integers scaled by 100 and shown divided
                    // back, for example 350 becomes "3.5".
                    priceInput.setText(decimalFormat.format(mRecord.normalPrice / 100.00));
                    if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
                        netWeightInput.setText(decimalFormat.format(mRecord.getNetWeightSimple()));
                    }
                    sumInput.setText(decimalFormat.format(mRecord.sumMoney / 100.00));
                    if (!TextUtils.isEmpty(mRecord.note)) {
                        noteInput.setText(mRecord.note);
                    }
                    billingTime = mRecord.billingGoodsTime;
                    break;
                }
            }
        }

        // When checked, this shows the weight panel and the shared panel, hides the amount panel
        // and resets the weight inputs; when unchecked, it only hides the two panels.
        weightModeListener = (buttonView, isChecked) -> {
            weightModePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            commonPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                amountModePanel.setVisibility(View.GONE);
                // The other box is unchecked with its listener removed. Otherwise that listener
                // would run with isChecked false and hide commonPanel right after this one showed
                // it.
                if (amountModeCheck.isChecked()) {
                    amountModeCheck.setOnCheckedChangeListener(null);
                    amountModeCheck.setChecked(false);
                    amountModeCheck.setOnCheckedChangeListener(amountModeListener);
                }
                resetWeightInputs();
            }
        };

        amountModeListener = (buttonView, isChecked) -> {
            amountModePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            commonPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                weightModePanel.setVisibility(View.GONE);
                if (weightModeCheck.isChecked()) {
                    weightModeCheck.setOnCheckedChangeListener(null);
                    weightModeCheck.setChecked(false);
                    weightModeCheck.setOnCheckedChangeListener(weightModeListener);
                }
                resetAmountInputs();
            }
        };

        //判断选项
        weightModeCheck.setOnCheckedChangeListener(weightModeListener);
        amountModeCheck.setOnCheckedChangeListener(amountModeListener);
        // The watchers attach here, after prefill, so only later edits, calculator back-fill and
        // the default price below drive recalculation.
        countInput.addTextChangedListener(countWatcher);
        priceInput.addTextChangedListener(priceWatcher);
        sumInput.addTextChangedListener(sumWatcher);
        String unit = goodsItem.unit;
        countUnitText.setText(getString(R.string.text_pack, unit));
        // The weighing sections and their unit hints appear only for goods whose type equals
        // MeasurementType.Weighing; other goods never see the net weight inputs.
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            weighHintText.setText(getString(R.string.weighing_net_weight_hint_unit, unit));
            unitHintText.setText(getString(R.string.weighing_net_weight_hint_001_unit, unit));
            lossHint.setText(getString(R.string.weighing_net_weight_hint_002_unit, unit));
            amountHint.setText(getString(R.string.text_pack, unit));
            priceHint.setText(getString(R.string.billing_price_hint_unit, unit));
            totalHint.setText(getString(R.string.transaction_amount_hint, unit));
            weighingSectionA.setVisibility(View.VISIBLE);
            weighingSectionB.setVisibility(View.VISIBLE);
        } else {
            weighingSectionA.setVisibility(View.GONE);
            weighingSectionB.setVisibility(View.GONE);
        }

        goodsNameText.setText(goodsItem.name);

        // The shop price history is looked up by activity id, merchant id and goods mid; the
        // result replaces whatever the adapter held.
        String activityId = activityBrief.getAid();
        String mchId = String.valueOf(subShopInfo.mch_id);
        List<OrderGoodsPriceItem> goodsPriceList = DaoHelper.getInstance().queryOrderGoodsPriceItems(
                activityId, mchId, goodsItem.mid, 4);
        goodsAdapter.setData(goodsPriceList);
        goodsAdapter.notifyDataSetChanged();

        // Prize prices load only when the card detail exists and has a non-empty prize id;
        // otherwise the prize list stays empty.
        if (consumptionDetail != null && !TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            String prizeId = consumptionDetail.getPrizeId();
            List<OrderGoodsPriceItem> list = DaoHelper.getInstance().findGoodsPriceItems(
                    activityId, mchId, goodsItem.mid, prizeId, 4);
            prizeAdapter.setData(list);
            prizeAdapter.notifyDataSetChanged();
        }

        //重量单位
        unitLabel.setText(getString(R.string.sell_pay_price_00, unit));

        //默认原价
        if (TextUtils.isEmpty(priceInput.getText().toString())) {
            // This runs only when prefill left the price empty, so an edited line keeps its stored
            // price. A null or non-positive goods price sets nothing. Setting the text fires
            // priceWatcher, which fills the subtotal.
            double goodsPrice = goodsItem.getPPrice() != null ? goodsItem.getPPrice() : 0;
            if (goodsPrice > 0) {
                String priceText = OrderDisplayHelper.formatAmount(goodsItem.unit, goodsPrice);
                priceInput.setText(priceText);
            }
        }
    }

    /**
     * Both grids share one behaviour: tapping an item writes its price (stored ×100) back in
     * display units into priceInput, and priceWatcher then updates the subtotal.
     */
    private void initRecyclerViews() {
        goodsRecycler = findViewById(R.id.goodsRecycler);
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        goodsAdapter = new OrderGoodsPriceAdapter(this);
        goodsAdapter.setOnItemClickListener(item -> priceInput.setText(decimalFormat.format(MathUtils.divide2(item.price, 100D))));
        goodsRecycler.setAdapter(goodsAdapter);

        prizeGoodsRecycler = findViewById(R.id.appraisalRecycler);
        prizeGoodsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        prizeAdapter = new OrderGoodsPriceAdapter(this);
        prizeAdapter.setOnItemClickListener(item -> priceInput.setText(decimalFormat.format(MathUtils.divide2(item.price, 100D))));
        prizeGoodsRecycler.setAdapter(prizeAdapter);
    }

    /**
     * The adapters are created before the lookup starts because bindViews, which fills them, runs
     * from the lookup's success callback.
     */
    private void initViews() {
        contentView = findViewById(R.id.contentView);
        errorTextView = findViewById(R.id.errorTextView);
        initRecyclerViews();

        // Everything past this point waits for loadSubShopInfo; until it succeeds the form has no
        // listeners and no prefill.
        loadSubShopInfo(String.valueOf(subShopInfo.mch_id));
    }

    private void initExtras() {

    }

    @Override
    public void onClick(View v) {
        // Back closes without setting a result. Done validates and returns the record. The
        // calculate button runs the active mode's calculator, and the error text retries the shop
        // lookup.
        switch (v.getId()) {
            case R.id.backImage:
                finish();
                break;
            case R.id.doneText:
                //0元也是允许的
                String result = countInput.getText().toString();
                String note = noteInput.getText().toString();
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show("进货量不能为空");
                    return;
                }
                // Text that does not parse becomes zero and is therefore rejected by the zero
                // check that follows.
                double count = ParseUtil.parseDoubleOrZero(result);
                if (MathUtils.isZero(count)) {
                    ToastUtils.show(getString(R.string.tip_amount_not_zero, getString(R.string.billing_amount_hint)));
                    return;
                }

                String n = netWeightInput.getText().toString();
                Double netWeight = ParseUtil.parseDoubleOrNull(n);
                //检查实重的合法性
                if (GoodsItem.MeasurementType.Weighing.getValue().equals(this.goodsItem.type)) {
                    // Weighed goods need a parseable net weight no larger than the count; for
                    // example, count 10 with net 10.5 is refused. Other goods skip this check
                    // entirely.
                    if (netWeight == null) {
                        ToastUtils.show(getString(R.string.tip_not_null_001, getString(R.string.title_net_goods_purchase_weight)));
                        return;
                    }

                    if (netWeight > count) {
                        ToastUtils.show("入库不能大于进价量");
                        return;
                    }
                }

                String pString = priceInput.getText().toString();
                if (TextUtils.isEmpty(pString)) {
                    ToastUtils.show("进价不能为空");
                    return;
                }

                String psString = sumInput.getText().toString();
                if (TextUtils.isEmpty(psString)) {
                    ToastUtils.show("小计金额不能为空");
                    return;
                }
                // Unparsable price or subtotal text becomes zero, and a zero price is accepted.
                double price = ParseUtil.parseDoubleOrZero(pString);
                double pPrice = ParseUtil.parseDoubleOrZero(psString);

                BillingRecord.BillingGoodRecord record = new BillingRecord.BillingGoodRecord();
                record.gid = goodsItem.mid;
                record.goodsName = goodsItem.name;
                record.hs_code = goodsItem.hsCode;
                record.specification = goodsItem.specification;
                record.supplierName = goodsItem.comDetail != null ? goodsItem.comDetail.supplierName : null;
                record.unit = goodsItem.unit;
                record.mainKindMid = goodsItem.mainKindMid;
                record.count = goodsItem.count;
                record.subMtbp = goodsItem.getSubMtbpX();

                if (!TextUtils.isEmpty(note)) {
                    record.note = note;
                }
                // Quantities are stored as ints scaled by 1000 and money as ints scaled by 100;
                // for example, count 1.25 gives 1250 and price 3.5 gives 350. The int cast
                // truncates any remainder.
                record.purchaseAmount = (int) MathUtils.multiply2(count, 1000);
                record.normalPrice = (int) MathUtils.multiply2(price, 100);
                if (GoodsItem.MeasurementType.Weighing.getValue().equals(this.goodsItem.type)) {
                    record.netWeight = (int) MathUtils.multiply2(netWeight, 1000);

                    // Uses the calculator result kept in the tag when one exists; otherwise the
                    // loss-adjusted price falls back to the entered price.
                    Double lossTrueSum = (Double) resultPriceText.getTag();
                    record.priceAfterLoss = lossTrueSum != null ?
                            (int) MathUtils.multiply2(lossTrueSum, 100) : record.normalPrice;
                } else {
                    // Goods that are not weighed have no loss, so net equals purchased and
                    // lossWeight below comes out as zero.
                    record.netWeight = record.purchaseAmount;
                    record.priceAfterLoss = record.normalPrice;
                }
                record.lossWeight = record.purchaseAmount - record.netWeight;
                record.sumMoney = (int) MathUtils.multiply2(pPrice, 100);
                record.measurementType = goodsItem.type;
                // An edited line keeps its first time; a new line is stamped with the current
                // time.
                if (this.billingTime != null) {
                    record.billingGoodsTime = this.billingTime;
                } else {
                    record.billingGoodsTime = System.currentTimeMillis();
                }

                billingRecord.billingModifyTime = System.currentTimeMillis();
                if (billingRecord.billingGoodRecord == null) {
                    billingRecord.billingGoodRecord = new ArrayList<>();
                }
                // Any existing line for the same gid is removed, and the new one is appended. An
                // edited goods line therefore moves to the end of the list, and the list never
                // holds that gid twice.
                Iterator<BillingRecord.BillingGoodRecord> iterator = billingRecord.billingGoodRecord.iterator();
                while (iterator.hasNext()) {
                    BillingRecord.BillingGoodRecord mRecord = iterator.next();
                    if (mRecord.gid.equals(record.gid)) {
                        iterator.remove();
                        break;
                    }
                }
                // checkoutPageInfo is cleared because the goods lines it was built from have
                // changed.
                this.billingRecord.billingGoodRecord.add(record);
                this.billingRecord.checkoutPageInfo = null;
                Intent intent = new Intent();
                intent.putExtra(KEY_BILLING_RECORD, billingRecord);
                // The updated record travels back under KEY_BILLING_RECORD with the result code
                // RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.confirmBtn:
                // Calculation only fills the form; nothing is saved until Done is pressed.
                calculateByMode();
                break;
            case R.id.errorTextView:
                // Retries with the mch_id of the shop already held; on success it runs bindViews.
                loadSubShopInfo(String.valueOf(subShopInfo.mch_id));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a blocking dialog, resolves the shop for mchId, and switches between the content view
     * and the tappable error text depending on the outcome.
     */
    private void loadSubShopInfo(String mchId) {
        showBlankDialog();
        addDisposable(createSubShopObservable(mchId)
                .flatMap(infos -> {
                    SubShopInfo targetShop = null;
                    for (SubShopInfo shopInfo : infos) {
                        if (mchId.equals(String.valueOf(shopInfo.mch_id))) {
                            targetShop = shopInfo;
                            break;
                        }
                    }
                    // If no entry's mch_id matches, the stream fails with EmptyException, whose
                    // message is shown as a toast in the error branch.
                    if (targetShop == null) {
                        return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    }
                    return Flowable.just(targetShop);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<SubShopInfo>) shopInfo -> {
                    // The matched shop replaces subShopInfo before bindViews uses its mch_id for
                    // the price lookups.
                    dismissPauseDialog();
                    this.subShopInfo = shopInfo;
                    contentView.setVisibility(View.VISIBLE);
                    errorTextView.setVisibility(View.GONE);
                    bindViews();
                }, (Consumer<Throwable>) throwable -> {
                    // EmptyException shows its own message; other errors go to
                    // ToastUtils.showError.
                    dismissPauseDialog();
                    contentView.setVisibility(View.GONE);
                    errorTextView.setVisibility(View.VISIBLE);
                    if (throwable instanceof EmptyException) {
                        ToastUtils.show(throwable.getMessage());
                    } else {
                        ToastUtils.showError(this, throwable);
                    }
                }));
    }

    /**
     * Offers two sources: a one-element list holding the current shop, or a remote match by mchId
     * handled through handleBasePlatformCode.
     */
    private Flowable<List<SubShopInfo>> createSubShopObservable(String mchId) {
        List<SubShopInfo> subShopInfos = new ArrayList<>();
        subShopInfos.add(subShopInfo);
        Flowable<List<SubShopInfo>> localShop = Flowable.just(subShopInfos);
        Flowable<List<SubShopInfo>> fetchMchInfo = IApi.getPlatformService().cMchAccuratematch(
                IApi.getSharedToken(), mchId).compose(ApiCompose.handleBasePlatformCode());
        // The local list is returned when OrderDisplayHelper.hasMchSort13 accepts the current
        // shop; otherwise the remote lookup is returned.
        return OrderDisplayHelper.hasMchSort13(subShopInfo) ? localShop : fetchMchInfo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences and extras are read, and decimalFormat is built, before initViews, because
        // the lookup uses subShopInfo and bindViews formats with decimalFormat.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_in_billing_confirm);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        goodsItem = getIntent().getParcelableExtra(KEY_GOODS_ITEM);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);
        // Rounding is set to FLOOR, so displayed values are cut down rather than rounded; -1.234
        // shows as "-1.24".
        decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        initViews();
        initExtras();
    }

    /**
     * Launches the screen for a result with REQUEST_CODE; the caller gets the updated record back
     * under KEY_BILLING_RECORD.
     */
    public static void start(BaseActivity activity, ConsumptionDetail cardInfo,
                             GoodsItem goodsItem, BillingRecord billingRecord) {
        Intent intent = new Intent(activity, GoodsInBillingConfirmActivity.class);
        intent.putExtra(KEY_CARD_INFO, cardInfo);
        intent.putExtra(KEY_GOODS_ITEM, goodsItem);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Used by the calculators and prefill so that writing the count does not overwrite the net
     * weight they set separately.
     */
    private void setCountText(String text) {
        suppressNextChange = true;
        countInput.setText(text);
    }

    /**
     * Detaching the watcher around setText stops a programmatic write from firing that field's own
     * watcher and bouncing the change back.
     */
    private void setTextSilently(EditText editText, String text, SimpleTextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
        editText.setText(text);
        editText.addTextChangedListener(watcher);
    }
}
