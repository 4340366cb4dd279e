/*
 * Lets the user confirm the quantity, unit price and note for one goods line of a billing record,
 * then hands the updated record back to the calling screen. onCreate reads the member card brief
 * and sub-shop from PlatformPreference and the consumption detail and goods record from the
 * intent. initViews then builds the price grids and calls loadSubShop, which resolves the merchant
 * from the stored sub-shop or from a platform lookup. Only when that succeeds does initData bind
 * the inputs, load price shortcuts from the local database and prefill the fields. Text watchers
 * keep the total and gross profit in cents up to date, and the confirm button writes them back
 * into the record.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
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
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.SubShopInfo;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.ToastUtils;
import app.util.callback.ValueAction;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Launched for a result through start. On confirm it returns the edited goods record under
 * KEY_BILLING_GOOD_RECORD; on back it finishes with no result.
 */
public class GoodsBillingSimpleConfirmActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Carries the ConsumptionDetail as a parcelable extra; its prize id decides whether the prize
     * price grid is filled.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    /**
     * Used both as the local extra that brings the goods record in and as the key of the result
     * intent that sends it back.
     */
    public static final String KEY_BILLING_GOOD_RECORD = "key_billing_good_record";

    private TextView unitLabel;
    private ConsumptionDetail consumptionDetail;
    private BillingRecord.BillingGoodRecord goodRecord;
    private EditText quantityInput;
    private TextView amountUnitLabel;
    private EditText priceInput;
    private EditText noteInput;
    private TextView titleView;
    /**
     * Gross profit in cents, recomputed on every quantity or price edit and copied into the record
     * on confirm.
     */
    private int grossProfit = 0;
    /**
     * Total in cents. It keeps its last value when the price field is emptied, because
     * calculateSumMoney returns early in that case.
     */
    private int sumMoney = 0;
    /**
     * Starts from the preference, is replaced by the merchant resolved in loadSubShop, and is
     * re-read from the preference when a sub-shop change event arrives.
     */
    private SubShopInfo subShopInfo;
    private View contentView;
    private TextView errorView;
    private ActivityBrief activityBrief;
    private TextView profitView;
    private TextView sumMoneyView;
    private OrderGoodsPriceAdapter prizePriceAdapter;
    private OrderGoodsPriceAdapter priceAdapter;
    private RecyclerView priceRecycler;
    private RecyclerView prizePriceRecycler;

    /**
     * Gross profit is quantity × (sale price − cost price) in cents; an empty or unparsable input
     * counts as zero. Example: quantity 2, price 12.50, goodsInPrice 1000 gives p2 = 10.0 and res
     * = 2.5, so 2 × 2.5 × 100 = 500, which shows as "5". A price below cost gives a negative
     * profit.
     */
    private void calculateProfit() {
        String quantity = quantityInput.getText().toString();
        String price = priceInput.getText().toString();
        DecimalFormat formatInputNum = new DecimalFormat("###.##");
        formatInputNum.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat format = new DecimalFormat("#,###.##");
        formatInputNum.setRoundingMode(RoundingMode.FLOOR);
        double p1 =ParseUtil.parseDoubleOrZero(quantity);
        double p2 = 0.0;
        // Cost price is stored in cents. When it is missing it stays 0, so the profit equals the
        // whole sales amount.
        if (goodRecord.goodsInPrice != null) {
            p2 = MathUtils.divide2(goodRecord.goodsInPrice, 100.0);
        }
        double p3 = ParseUtil.parseDoubleOrZero(price);
        double res = p3-p2;
        // The int cast drops any fraction of a cent.
        this.grossProfit = (int) MathUtils.multiplyThree(p1, res, 100.0);
        profitView.setText(format.format(grossProfit/100.0));
    }

    /**
     * Total is quantity × price in cents. Example: quantity 1.5 and price 3.20 give 480, which
     * shows as "4.8".
     */
    private void calculateSumMoney() {
        String quantity = quantityInput.getText().toString();
        String price = priceInput.getText().toString();
        // With no price the total display is cleared, but sumMoney is not reset.
        if (TextUtils.isEmpty(price)) {
            sumMoneyView.setText(null);
            return;
        }
        DecimalFormat formatInputNum = new DecimalFormat("###.##");
        formatInputNum.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat format = new DecimalFormat("#,###.##");
        formatInputNum.setRoundingMode(RoundingMode.FLOOR);
        // An empty quantity parses to zero, so the total shows 0 rather than being cleared.
        double q = ParseUtil.parseDoubleOrZero(quantity);
        double p = ParseUtil.parseDoubleOrZero(price);
        this.sumMoney = (int) MathUtils.multiplyThree(q, p, 100.0);
        sumMoneyView.setText(format.format(sumMoney/100.0));
    }

    /**
     * Runs only after loadSubShop succeeds, since it reads the resolved subShopInfo and fills
     * adapters that initPriceRecyclers has already created. The watchers are attached before the
     * programmatic setText calls below, so prefilling the fields also runs both calculations.
     */
    private void initData() {
        // FLOOR rounding with at most two decimals: 1.239 shows as "1.23", and trailing zeros are
        // dropped.
        DecimalFormat formatInputNum = new DecimalFormat("####.##");
        formatInputNum.setRoundingMode(RoundingMode.FLOOR);
        unitLabel = findViewById(R.id.tv_purchase_amount_unit);
        quantityInput = findViewById(R.id.et_purchase_amount);
        amountUnitLabel = findViewById(R.id.tv_goods_amount_unit_label);
        priceInput = findViewById(R.id.et_goods_price);
        sumMoneyView = findViewById(R.id.tv_sum_money);
        noteInput = findViewById(R.id.et_goods_remark);
        quantityInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                calculateSumMoney();
                calculateProfit();
            }
        });
        priceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                calculateSumMoney();
                calculateProfit();
            }
        });
        String unit = goodRecord.unit;
        unitLabel.setText(getString(R.string.goods_detail_weight_unit_label, unit));
        //加载常用价格//
        String aid = activityBrief.getAid();
        String mch = String.valueOf(subShopInfo.mch_id);
        // Frequently used prices are keyed by activity id, merchant id and goods id.
        List<OrderGoodsPriceItem> items = DaoHelper.getInstance()
                .queryOrderGoodsPriceItems(aid, mch, goodRecord.gid, 4);
        priceAdapter.setData(items);//展示经常使用金额
        priceAdapter.notifyDataSetChanged();
        //加载奖品价格
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            List<OrderGoodsPriceItem> fastItems = DaoHelper.getInstance()
                    .findGoodsPriceItems(aid, mch, goodRecord.gid, consumptionDetail.getPrizeId(), 4);
            prizePriceAdapter.setData(fastItems);//展示经常使用金额
            prizePriceAdapter.notifyDataSetChanged();
        }
        amountUnitLabel.setText(getString(R.string.billing_order_goods_price_label, unit));
        if (!TextUtils.isEmpty(goodRecord.note)) {
            noteInput.setText(goodRecord.note);
        }
        // Quantity is prefilled only when it is positive. Otherwise the field stays empty and
        // confirm will reject it until the user types a value.
        if (goodRecord.purchaseAmount > 0) {
            quantityInput.setText(formatInputNum.format(goodRecord.getPurchaseAmountSimple()));
        }
        // normalPrice is in cents, so 1250 becomes 12.5 and is shown as "12.5".
        priceInput.setText(formatInputNum.format(MathUtils.divide2(goodRecord.normalPrice, 100.0)));
        calculateSumMoney();
    }

    /**
     * Both grids use four columns. Tapping an entry in either one writes its price into priceInput
     * through fillPrice, which fires the watchers and updates the total and profit.
     */
    private void initPriceRecyclers() {
        priceRecycler = findViewById(R.id.recycle_normal_sale_price);
        GridLayoutManager checkManager = new GridLayoutManager(this, 4);
        priceRecycler.setLayoutManager(checkManager);
        priceAdapter = new OrderGoodsPriceAdapter(this);
        priceAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem priceItem) {
                fillPrice(priceItem.price);
            }
        });
        priceRecycler.setAdapter(priceAdapter);
        prizePriceRecycler = findViewById(R.id.recycle_prize_sale_price);
        GridLayoutManager prizeManager = new GridLayoutManager(this, 4);
        prizePriceRecycler.setLayoutManager(prizeManager);
        prizePriceAdapter = new OrderGoodsPriceAdapter(this);
        prizePriceAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem priceItem) {
                fillPrice(priceItem.price);
            }
        });
        prizePriceRecycler.setAdapter(prizePriceAdapter);
    }

    /**
     * The merchant load started here is asynchronous, so the input fields are bound later, in
     * loadSubShop's success path.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText(goodRecord.goodsName);
        contentView = findViewById(R.id.content_view);
        errorView = findViewById(R.id.tv_error_tip);
        profitView = findViewById(R.id.tv_gross_profit);
        initPriceRecyclers();
        //加载商户信息//
        loadSubShop(String.valueOf(subShopInfo.mch_id));
    }

    /**
     * Listens for sub-shop change events until the activity is destroyed. It only refreshes the
     * field and does not redraw, so the new merchant id takes effect on the next retry.
     */
    private void registerSubShopListener() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                    }
                })
                .build();
    }

    /**
     * Shows a blocking dialog and picks the first entry whose mch_id string equals subMchId. If
     * none matches, it fails with EmptyException. On success the content is shown and initData
     * runs; on failure the content is hidden and the error tip is shown, and tapping the tip
     * retries through onClick. The subscription is registered with addDisposable.
     */
    private void loadSubShop(final String subMchId) {
        showBlankDialog();
        addDisposable(
                createSubShopSource(subMchId)
                        .flatMap(new Function<List<SubShopInfo>, Publisher<SubShopInfo>>() {
                            @Override
                            public Publisher<SubShopInfo> apply(List<SubShopInfo> subShopInfos) throws Exception {
                                //从清单中寻找商户信息//
                                SubShopInfo subShopInfo = null;
                                // Compared as strings because callers pass String.valueOf(mch_id).
                                for (int i = 0; i < subShopInfos.size(); i ++) {
                                    SubShopInfo s = subShopInfos.get(i);
                                    if (subMchId.equals(String.valueOf(s.mch_id))) {
                                        subShopInfo = s;
                                        break;
                                    }
                                }
                                if (subShopInfo == null) {
                                    return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                                }
                                return Flowable.just(subShopInfo);
                            }
                        }).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<SubShopInfo>() {
                            @Override
                            public void accept(SubShopInfo subShopInfo) throws Exception {
                                dismissPauseDialog();
                                GoodsBillingSimpleConfirmActivity.this.subShopInfo = subShopInfo;//来自平台的商户
                                contentView .setVisibility(View.VISIBLE);
                                errorView.setVisibility(View.GONE);
                                initData();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissPauseDialog();
                                contentView.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                // EmptyException carries a message meant for the user, so it is
                                // shown as is; other errors go through showError.
                                if (throwable instanceof  EmptyException) {
                                    ToastUtils.show(throwable.getMessage());
                                } else {
                                    ToastUtils.showError(GoodsBillingSimpleConfirmActivity.this, throwable);
                                }
                            }
                        })
        );
    }

    /**
     * The local source wraps the current subShopInfo in a one-element list, so loadSubShop's
     * search matches it whenever its mch_id equals subMchId. The remote Flowable is built in both
     * cases but returned only when hasMchSort13 is false.
     */
    private Flowable<List<SubShopInfo>> createSubShopSource(String subMchId) {
        List<SubShopInfo> subShopInfos = new ArrayList<>();
        subShopInfos.add(subShopInfo);
        Flowable<List<SubShopInfo>> local = Flowable.just(subShopInfos);
        Flowable<List<SubShopInfo>> remote = IApi
                .getPlatformService()
                .cMchAccuratematch( IApi.getSharedToken(), subMchId)
                .compose(ApiCompose.<List<SubShopInfo>>handleBasePlatformCode());
        if(OrderDisplayHelper.hasMchSort13(subShopInfo)) {
            return local;
        }
        return remote;
    }

    /**
     * Converts cents to display units with FLOOR rounding, so 999 becomes "9.99" and 1200 becomes
     * "12".
     */
    private void fillPrice(int normalPrice) {
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        priceInput.setText(df.format(normalPrice/100.0));
    }

    /**
     * Back finishes with no result, the action button validates and returns the record, and the
     * error tip retries the merchant load.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_action:
                String sCount = quantityInput.getText().toString();
                String sRemark = noteInput.getText().toString();
                // Only empty fields are rejected. Non-empty text that fails to parse becomes 0
                // through parseDoubleOrZero.
                if (TextUtils.isEmpty(sCount)) {
                    ToastUtils.show("购买量不能为空");
                    return;
                }
                double sNum = ParseUtil.parseDoubleOrZero(sCount);
                String sPrice = priceInput.getText().toString();
                if (TextUtils.isEmpty(sPrice)) {
                    ToastUtils.show("实际售价不能为空");
                    return;
                }
                double price = ParseUtil.parseDoubleOrZero(sPrice);

                // An empty remark keeps the record's earlier note, so clearing the field does not
                // erase it.
                if (!TextUtils.isEmpty(sRemark)) {
                    goodRecord.note = sRemark;
                }
                // Quantity is stored in thousandths, so 1.5 becomes 1500, and netWeight mirrors
                // it.
                goodRecord.purchaseAmount = (int) MathUtils.multiply2(sNum, 1000.0);
                goodRecord.netWeight = goodRecord.purchaseAmount;//结算数量//
                // Price is stored in cents, so 12.5 becomes 1250.
                goodRecord.normalPrice = (int)MathUtils.multiply2(price, 100.0);//结算价格(分)
                // Profit and total come from the last watcher run rather than being recomputed
                // here.
                goodRecord.grossProfit = grossProfit;//商品利润(分)
                goodRecord.sumMoney = sumMoney;//总金额(分)//
                // The record goes back as a local extra under the same key it arrived with.
                setResult(Activity.RESULT_OK, new LocalIntent().putLocalForActivity(this, KEY_BILLING_GOOD_RECORD,
                        goodRecord));
                finish();
                break;
            case R.id.tv_error_tip:
                loadSubShop(String.valueOf(subShopInfo.mch_id));
                break;
        }
    }

    /**
     * The fields must be filled before initViews, because it reads goodRecord.goodsName and
     * subShopInfo.mch_id straight away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_billing_simple_confirm);
        LocalIntent intent = new LocalIntent(getIntent());
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = intent.getParcelableExtra(KEY_CARD_INFO);
        goodRecord = (BillingRecord.BillingGoodRecord) intent.getLocal(KEY_BILLING_GOOD_RECORD);
        initViews();
        registerSubShopListener();
    }

    /**
     * Sends the card as a parcelable extra and the record as a local extra. The caller receives
     * the edited record in onActivityResult under request code 0x13.
     */
    public static void start(BaseActivity from, ConsumptionDetail cardInfo,
                             BillingRecord.BillingGoodRecord record) {
        LocalIntent intent = new LocalIntent(from, GoodsBillingSimpleConfirmActivity.class);
        intent.putExtra(KEY_CARD_INFO, cardInfo);
        intent.putLocal(KEY_BILLING_GOOD_RECORD, record);
        from.startActivityForResult(intent, 0x13);
    }
}
