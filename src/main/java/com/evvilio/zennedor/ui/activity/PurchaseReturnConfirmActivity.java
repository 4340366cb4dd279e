/*
 * Edits one goods line of a billing record as a return: it loads the merchant first, then fills
 * the form from any existing entry for the same goods, keeps quantity, pack count, pack factor,
 * unit price and subtotal consistent as the user types, and on save writes the entry back as
 * negative amounts. onCreate reads the stored shop and member card and the intent extras, then
 * initViews starts loadSubShop. Only after a shop matches does fillViews find the inputs, prefill
 * them and attach the five watchers. setTextSilently lets each watcher update other fields without
 * setting off their watchers.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseReturnConfirmActivity extends BaseActivity implements View.OnClickListener {
    private TextView introduceText;
    private EditText batchAmountInput;
    private TextView unitLabel;
    private EditText amountInput;
    private EditText factorInput;
    private TextView goodsNameText;
    private TextView unitHintText;
    private EditText priceInput;
    private EditText sumInput;
    private EditText noteInput;
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    public static final String KEY_BILLING_RECORD = "key_billing_record";
    public static final int REQUEST_CODE = 2001;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;
    private ConsumptionDetail cardInfo;
    private GoodsItem goodsItem;
    private BillingRecord billingRecord = null;
    /**
     * Formats every value written to the inputs with at most two decimals, rounded toward negative
     * infinity and without grouping; for example 7/3 shows as "2.33" and 42.0 as "42".
     */
    private DecimalFormat decimalFormat;
    private Double price;
    /**
     * Creation time of the matched existing entry; save reuses it so an edited line keeps its
     * time, and uses the current time when no entry matched.
     */
    public Long billingGoodsTime;
    /**
     * Quantity edited: when the goods has intro text and a non-zero factor, pack count = quantity
     * / factor, then subtotal = |price × quantity|. Example: quantity 12, factor 6, price 3.5
     * gives pack count "2" and subtotal "42". Because sumWatcher is detached while the subtotal is
     * written, its sign flip does not run here.
     */
    private SimpleTextWatcher amountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            //退货量
            double count = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                try {
                    count = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    // unparsable input counts as 0
                }
            }
            if (!TextUtils.isEmpty(goodsItem.introduce)) {
                double factor = 0;
                if (!TextUtils.isEmpty(factorInput.getText().toString())) {
                    factor = Double.parseDouble(factorInput.getText().toString());
                }
                // Dividing by a zero or empty factor is skipped, so the pack count keeps its old
                // text.
                if (!MathUtils.isZero(factor)) {
                    setTextSilently(batchAmountInput, decimalFormat.format(count / factor), batchAmountWatcher);
                }
            }
            double money = 0;
            if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                money = Double.parseDouble(priceInput.getText().toString());
            }
            setTextSilently(sumInput, decimalFormat.format(MathUtils.abs(money * count)), sumWatcher);
        }
    };
    /**
     * Pack count edited: quantity = pack count × factor and subtotal = |price × quantity|. For
     * example, 2 packs × factor 6 gives quantity 12. Quantity is written with amountWatcher
     * detached, so the pack count is not recomputed from it.
     */
    private SimpleTextWatcher batchAmountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            //退货量
            double count = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                count = Double.parseDouble(s.toString());
            }
            double factor = 0;
            if (!TextUtils.isEmpty(factorInput.getText().toString())) {
                factor = Double.parseDouble(factorInput.getText().toString());
            }
            setTextSilently(amountInput, decimalFormat.format(count * factor), amountWatcher);
            double money = 0;
            if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                money = Double.parseDouble(priceInput.getText().toString());
            }
            setTextSilently(sumInput, decimalFormat.format(MathUtils.abs(money * (count * factor))), sumWatcher);
        }
    };
    /**
     * Factor edited: recomputes quantity from the current pack count and the new factor, then the
     * subtotal from the price. An empty factor gives quantity 0 and subtotal 0.
     */
    private SimpleTextWatcher factorWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // 装货数
            double count = 0;
            if (!TextUtils.isEmpty(batchAmountInput.getText().toString())) {
                count = Double.parseDouble(batchAmountInput.getText().toString());
            }
            double factor = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                factor = Double.parseDouble(s.toString());
            }

            setTextSilently(amountInput, decimalFormat.format(count * factor), amountWatcher);

            double money = 0;
            if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                money = Double.parseDouble(priceInput.getText().toString());
            }
            setTextSilently(sumInput, decimalFormat.format(MathUtils.abs(money * (count * factor))), sumWatcher);
        }
    };
    /**
     * Price edited: subtotal = |price × quantity|. Pack count and quantity stay unchanged.
     */
    private SimpleTextWatcher priceWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // 进价（元）
            double money = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                money = Double.parseDouble(s.toString());
            }
            // 数量
            double count = 0;
            if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                count = Double.parseDouble(amountInput.getText().toString());
            }
            setTextSilently(sumInput, decimalFormat.format(MathUtils.abs(money * count)), sumWatcher);
        }
    };
    /**
     * Subtotal edited by the user: a positive value is flipped to negative and written back, then
     * unit price = subtotal / −quantity. Example: typing 42 with quantity 12 makes the subtotal
     * "-42" and the price −42 / −12 = "3.5". The price is written with priceWatcher detached so it
     * does not rewrite the subtotal.
     */
    private SimpleTextWatcher sumWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // 小计金额
            double money = 0;
            if (!TextUtils.isEmpty(s.toString())) {
                try {
                    money = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    // unparsable input counts as 0
                }
            }
            if (money > 0) {
                // 强制转成相反数
                money = -money;
                setTextSilently(sumInput, decimalFormat.format(money), sumWatcher);
            }
            double count = 0;
            if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                count = -Double.parseDouble(amountInput.getText().toString());
            }
            // With an empty or zero quantity the price is left as it is, which avoids dividing by
            // zero.
            if (!MathUtils.isZero(count)) {
                setTextSilently(priceInput, decimalFormat.format(money / count), priceWatcher);
            }
        }
    };
    private TextView errorView;
    private View contentView;
    private View introduceLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_return_confirm);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        cardInfo = getIntent().getParcelableExtra(KEY_CARD_INFO);
        goodsItem = getIntent().getParcelableExtra(KEY_GOODS_ITEM);
        billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);

        // Created before initViews because fillViews and the watchers format with it.
        decimalFormat = new DecimalFormat("####.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        initViews();
        initListeners();
    }

    private void initViews() {
        contentView = findViewById(R.id.content_view);

        errorView = findViewById(R.id.error_view);
        introduceLayout = findViewById(R.id.introduce_layout);
        // Views other than the content and error containers are found later, in fillViews, which
        // runs only after the shop lookup succeeds.
        loadSubShop(String.valueOf(subShopInfo.mch_id));
    }

    /**
     * Runs on each successful shop load, including a retry from the error view. It finds the
     * inputs, shows the intro block and factor only for goods that have intro text, and prefills
     * from the first record entry whose gid equals the goods mid. The watchers are attached only
     * after the prefill, so the stored values appear as saved and are not recomputed.
     */
    private void fillViews() {
        introduceText = findViewById(R.id.introduce_text);
        batchAmountInput = findViewById(R.id.batch_amount_input);
        unitLabel = findViewById(R.id.unit_label);
        amountInput = findViewById(R.id.amount_input);
        factorInput = findViewById(R.id.factor_input);
        goodsNameText = findViewById(R.id.goods_name_text);
        unitHintText = findViewById(R.id.unit_hint_text);
        priceInput = findViewById(R.id.price_input);
        sumInput = findViewById(R.id.sum_input);
        noteInput = findViewById(R.id.note_input);

        if (TextUtils.isEmpty(goodsItem.introduce)) {
            introduceLayout.setVisibility(View.GONE);
        } else {
            introduceLayout.setVisibility(View.VISIBLE);
            introduceText.setText(getString(R.string.pop_unit_mark, goodsItem.introduce));
            if (goodsItem.subMtbp != null) {
                // Factors are stored in thousandths, so a stored 6000 shows as "6". A matching
                // record entry's own factor below overrides this default.
                factorInput.setText(decimalFormat.format(goodsItem.getSubMtbpX() / 1000D));
            }
        }
        if (billingRecord.billingGoodRecord != null) {
            for (int i = 0; i < billingRecord.billingGoodRecord.size(); i++) {
                BillingRecord.BillingGoodRecord item = billingRecord.billingGoodRecord.get(i);
                if (item.gid.intValue() == goodsItem.mid.intValue()) {
                    if (!TextUtils.isEmpty(goodsItem.introduce)) {
                        if (item.batchPurchaseAmount != null) {
                            // Return amounts are stored as negatives; the form shows their
                            // absolute value, and save negates them again.
                            batchAmountInput.setText(decimalFormat.format(Math.abs(item.getBatchPurchaseAmountSimple())));
                        }
                        if (item.factor != null) {
                            factorInput.setText(decimalFormat.format(item.factor / 1000D));
                        }
                    }
                    if (item.purchaseAmount != 0) {
                        amountInput.setText(decimalFormat.format(Math.abs(item.getPurchaseAmountSimple())));
                    }
                    // Price and subtotal are stored in hundredths, so 350 shows as "3.5". The
                    // subtotal keeps its sign, so a stored −4200 shows as "-42".
                    priceInput.setText(decimalFormat.format(item.normalPrice / 100D));
                    sumInput.setText(decimalFormat.format(item.sumMoney / 100D));
                    if (!TextUtils.isEmpty(item.note)) {
                        noteInput.setText(item.note);
                    }
                    billingGoodsTime = item.billingGoodsTime;
                    break;
                }
            }
        }

        amountInput.addTextChangedListener(amountWatcher);
        batchAmountInput.addTextChangedListener(batchAmountWatcher);
        factorInput.addTextChangedListener(factorWatcher);
        priceInput.addTextChangedListener(priceWatcher);
        sumInput.addTextChangedListener(sumWatcher);

        String unit = goodsItem.unit;
        unitLabel.setText(getString(R.string.pop_unit_mark, unit));
        goodsNameText.setText(goodsItem.name);
        String aid = memberCard.getAid();
        String subMchId = String.valueOf(subShopInfo.mch_id);

        unitHintText.setText(getString(R.string.purchase_confirm_all_on, unit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Validates in order: quantity not empty, quantity not zero, price not empty, subtotal
            // not empty. Each failure shows a toast and returns without changing the record.
            case R.id.btn_save:
                String amountStr = amountInput.getText().toString();
                String batchAmountStr = batchAmountInput.getText().toString();
                String factorStr = factorInput.getText().toString();
                String noteText = noteInput.getText().toString();

                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtils.show("进货量不能为空");
                    return;
                }

                double amount = 0;
                if (!TextUtils.isEmpty(amountStr)) {
                    amount = Double.parseDouble(amountStr);
                }
                Double batchAmount = null;
                if (!TextUtils.isEmpty(batchAmountStr)) {
                    batchAmount = Double.parseDouble(batchAmountStr);
                }
                Double factor = null;
                if (!TextUtils.isEmpty(factorStr)) {
                    factor = Double.parseDouble(factorStr);
                }

                if (MathUtils.isZero(amount)) {
                    ToastUtils.show("进货量不能为0");
                    return;
                }

                String priceStr = priceInput.getText().toString();
                if (TextUtils.isEmpty(priceStr)) {
                    ToastUtils.show("进价不能为空");
                    return;
                }
                String sumStr = sumInput.getText().toString();
                if (TextUtils.isEmpty(sumStr)) {
                    ToastUtils.show("小计金额不能为空");
                    return;
                }
                double price = Double.parseDouble(priceStr);
                double sumMoney = Double.parseDouble(sumStr);

                BillingRecord.BillingGoodRecord billingGoodRecord = new BillingRecord.BillingGoodRecord();
                billingGoodRecord.gid = goodsItem.mid;
                billingGoodRecord.goodsName = goodsItem.name;
                billingGoodRecord.hs_code = goodsItem.hsCode;
                billingGoodRecord.specification = goodsItem.specification;
                billingGoodRecord.unit = goodsItem.unit;
                billingGoodRecord.mainKindMid = goodsItem.mainKindMid;
                billingGoodRecord.count = goodsItem.count;
                billingGoodRecord.subMtbp = goodsItem.getSubMtbpX();
                if (!TextUtils.isEmpty(noteText)) {
                    billingGoodRecord.note = noteText;
                }
                // Quantities are saved in thousandths and negated to mark a return, so quantity 12
                // becomes −12000. Pack count follows the same rule, and the factor is saved
                // positive, so 6 becomes 6000.
                billingGoodRecord.purchaseAmount = -(int) MathUtils.multiply2(amount, 1000D);
                if (!TextUtils.isEmpty(goodsItem.introduce)) {
                    if (batchAmount != null) {
                        billingGoodRecord.batchPurchaseAmount = -(int) MathUtils.multiply2(batchAmount, 1000D);
                    }
                    if (factor != null) {
                        billingGoodRecord.factor = (int) MathUtils.multiply2(factor, 1000D);
                    }
                }
                // Money is saved in hundredths: price 3.5 becomes 350 and subtotal −42 becomes
                // −4200.
                billingGoodRecord.normalPrice = (int) MathUtils.multiply2(price, 100D);
                billingGoodRecord.sumMoney = (int) MathUtils.multiply2(sumMoney, 100D);
                billingGoodRecord.measurementType = goodsItem.type;
                if (billingGoodsTime != null) {
                    billingGoodRecord.billingGoodsTime = billingGoodsTime;
                } else {
                    billingGoodRecord.billingGoodsTime = System.currentTimeMillis();
                }

                // The first existing entry with the same gid is removed and the new one is
                // appended at the end, so editing moves the goods to the end of the list.
                // checkoutPageInfo is cleared after the change.
                billingRecord.billingModifyTime = System.currentTimeMillis();
                if (billingRecord.billingGoodRecord == null) {
                    billingRecord.billingGoodRecord = new ArrayList<>();
                }
                // replace any existing record for the same goods
                Iterator<BillingRecord.BillingGoodRecord> iterator = billingRecord.billingGoodRecord.iterator();
                while (iterator.hasNext()) {
                    BillingRecord.BillingGoodRecord item = iterator.next();
                    if (item.gid.equals(billingGoodRecord.gid)) {
                        iterator.remove();
                        break;
                    }
                }
                billingRecord.billingGoodRecord.add(billingGoodRecord);
                billingRecord.checkoutPageInfo = null;

                Intent data = new Intent();
                data.putExtra(KEY_BILLING_RECORD, billingRecord);

                // The caller reads the updated record under RESULT_CANCELED. The back button
                // finishes without a result, so the caller then receives null data and ignores it.
                setResult(Activity.RESULT_CANCELED, data);
                finish();
                break;
            case R.id.error_view:
                // Retries the merchant lookup after a failure. A success shows the content and
                // runs fillViews again.
                loadSubShop(String.valueOf(subShopInfo.mch_id));
                break;
        }
    }

    /**
     * Shows a blocking dialog while it looks up the shop whose mch_id string equals mchId in the
     * source list. No match fails with an EmptyException, whose message is shown as a toast; other
     * errors go to showError. Either failure hides the content and shows the error view. A match
     * replaces subShopInfo before fillViews runs.
     */
    private void loadSubShop(final String mchId) {
        showBlankDialog();
        addDisposable(buildSubShopSource(mchId)
                .flatMap(subShopInfos -> {
                    SubShopInfo shopInfo = null;
                    for (int i = 0, size = subShopInfos.size(); i < size; i++) {
                        SubShopInfo item = subShopInfos.get(i);
                        if (mchId.equals(String.valueOf(item.mch_id))) {
                            shopInfo = item;
                            break;
                        }
                    }
                    if (shopInfo == null) {
                        return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    }
                    return Flowable.just(shopInfo);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(matchedShop -> {
                    dismissPauseDialog();
                    this.subShopInfo = matchedShop;
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    fillViews();
                }, error -> {
                    dismissPauseDialog();
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    if (error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(this, error);
                    }
                }));
    }

    /**
     * When hasMchSort13 is true for the stored shop, the source is that shop alone in a
     * one-element list, so the lookup matches it by its own id without a request. Otherwise it is
     * the platform's cMchAccuratematch call made with the shared token.
     */
    private Flowable<List<SubShopInfo>> buildSubShopSource(String subMchId) {
        List<SubShopInfo> fakeArray = new ArrayList<>();
        fakeArray.add(subShopInfo);
        Flowable<List<SubShopInfo>> local = Flowable.just(fakeArray);
        Flowable<List<SubShopInfo>> remote = IApi.getPlatformService().cMchAccuratematch(IApi.getSharedToken(), subMchId)
                .compose(ApiCompose.handleBasePlatformCode());
        return OrderDisplayHelper.hasMchSort13(subShopInfo) ? local : remote;
    }

    /**
     * Converts a price in hundredths into the field and the input, so 350 becomes 3.5.
     */
    private void setNormalPrice(int price) {
        this.price = price / 100D;
        priceInput.setText(decimalFormat.format(this.price));
    }

    /**
     * Opens the screen for a result with request code 2001, which the search screen's
     * onActivityResult matches.
     */
    public static void start(BaseActivity activity,
                             ConsumptionDetail cardInfo,
                             GoodsItem goodsItem,
                             BillingRecord billingRecord) {
        Intent intent = new Intent(activity, PurchaseReturnConfirmActivity.class);
        intent.putExtra(KEY_CARD_INFO, cardInfo);
        intent.putExtra(KEY_GOODS_ITEM, goodsItem);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void initListeners() {

    }

    /**
     * Detaches the given watcher while writing and then reattaches it. Without this, the watchers
     * would update one another in an endless loop.
     */
    private void setTextSilently(EditText input, String text, SimpleTextWatcher watcher) {
        input.removeTextChangedListener(watcher);
        input.setText(text);
        input.addTextChangedListener(watcher);
    }
}
