/*
 * Screen where one goods item is added to, or edited within, an in-progress billing record for a
 * member customer. It is launched through start with the customer's consumption detail, the goods
 * item and the billing record. It first resolves the current sub-shop, from storage or a remote
 * match, and only after that succeeds does populateViews bind and fill the form. Changes to
 * quantity, sell price and cost price feed updatePriceSummary and updateGrossProfit, which keep
 * the cent totals in sumMoney and grossProfit. Confirming builds a BillingGoodRecord from the
 * inputs and those totals, replaces any line with the same goods id, saves the record and posts a
 * bus event before closing.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.evvilio.zennedor.common.base.SimpleTextWatcher;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CrateItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.GoodsOption;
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
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.util.DateUtils;

import app.ui.dialog.CrateSelectDialog;
import app.ui.dialog.ConfirmDialog;
import app.util.callback.ValueAction;
import app.util.ToastUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GoodsBillingConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by start and read back in onCreate; any caller building its own
     * Intent must use these keys with Parcelable values.
     */
    public static final String KEY_CARD_INFO = "key_card_info";
    public static final String KEY_GOODS_ITEM = "key_goods_item";
    public static final String KEY_BILLING_RECORD = "key_billing_record";

    /**
     * Goods being billed; its mid is the goods id used to match an existing line in the billing
     * record and to look up stored price lists.
     */
    private GoodsItem goodsItem;
    /**
     * Customer's consumption detail; cardLevel picks the default offer level, and a non-empty
     * prize id enables the batch price list.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Billing record passed in through the intent; its goods lines are read for the restore and
     * rewritten on confirm before it is saved.
     */
    private BillingRecord billingRecord = null;

    /**
     * Member card from platform preferences: aid keys the price lookups and the saved record, and
     * cwf decides whether the turnover box controls appear.
     */
    private ActivityBrief memberCard;
    /**
     * Current sub-shop; replaced by each successful lookup and by the sub-shop change event, and
     * its crate sort counts decide which crates are usable.
     */
    private SubShopInfo subShopInfo;
    private TextView fitLevelButton;
    private TextView normalLevelButton;
    private TextView silverLevelButton;
    private TextView goldLevelButton;
    private TextView purchaseLabelView;
    private TextView sellPriceLabelView;
    private TextView discountView;
    private TextView sumMoneyView;
    private EditText sellPriceInput;
    private EditText goodsInPriceInput;
    private View contentView;
    private View introducePanelView;
    private TextView introduceView;
    private EditText batchAmountInput;
    private EditText purchaseAmountInput;
    private EditText noteInput;
    private TextView errorView;
    private TextView unitTitleView;
    private TextView priceLabelView;
    private TextView payableView;
    private TextView goodsNameView;
    private TextView costView;
    private TextView grossProfitView;
    private TextView expireTimeView;
    private TextView expireLayoutView;
    private CheckBox batchCheckBox;
    private View batchPanelView;
    /**
     * Net weight plus crate weight minus loss weight, recomputed in updatePriceSummary for
     * display.
     */
    private double payableAmount;
    /**
     * Equals the entered purchase amount as of the last updatePriceSummary that had a sell price;
     * stored in thousandths on confirm.
     */
    private double netWeight;
    private double lossWeight = 0;
    /**
     * Card level value of the selected offer button; stays null until selectOfferLevel runs, which
     * is how populateViews knows whether a restored level was applied.
     */
    private String offerPriceLevel;
    private View turnoverBoxView;
    /**
     * Creation time carried over from an existing line so an edit keeps it; null for a new line,
     * in which case confirm stamps the current time.
     */
    public Long billingGoodsTime;
    private RecyclerView levelRecyclerView;
    private RecyclerView batchRecyclerView;
    private OrderGoodsPriceAdapter levelAdapter;
    private OrderGoodsPriceAdapter batchAdapter;
    private TextView addButton;
    private TextView crateCountView;
    private TextView addCountButton;
    /**
     * Selected crates; null when none are chosen or when the restored selection holds no crate the
     * shop stocks.
     */
    private List<CrateOption> crateOptionList = null;
    /**
     * Both totals are in cents and cached from the last recalculation, so confirm saves whatever
     * the summary methods last computed instead of recalculating.
     */
    private int grossProfit = 0;
    private int sumMoney = 0;
    private View turnoverBoxSettingView;

    /**
     * Reads the stored member card and sub-shop before the views are set up, because initViews
     * dereferences both right away; the three extras come from start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_billing_confirm);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(KEY_CARD_INFO);
        goodsItem = getIntent().getParcelableExtra(KEY_GOODS_ITEM);
        this.billingRecord = getIntent().getParcelableExtra(KEY_BILLING_RECORD);
        initViews();
        subscribeSubShopChange();
    }

    /**
     * Binds the views needed before the sub-shop is known, sets turnover box visibility and starts
     * the sub-shop lookup. The remaining form views are bound later in populateViews.
     */
    private void initViews() {
        contentView = findViewById(R.id.content_container);
        errorView = findViewById(R.id.error_view);
        batchPanelView = findViewById(R.id.batch_panel_view);
        turnoverBoxView = findViewById(R.id.turnover_box_view);
        introducePanelView = findViewById(R.id.introduce_panel_view);
        batchCheckBox = findViewById(R.id.batch_check_box);
        expireLayoutView = findViewById(R.id.expire_layout_view);
        expireTimeView = findViewById(R.id.expire_time_view);
        turnoverBoxSettingView = findViewById(R.id.turnover_box_setting_view);
        turnoverBoxSettingView = findViewById(R.id.turnover_box_setting_view);
        TextView turnoverBoxSettingTextView = findViewById(R.id.turnover_box_setting_text);
        payableView = findViewById(R.id.payable_view);
        costView = findViewById(R.id.cost_view);
        grossProfitView = findViewById(R.id.gross_profit_view);
        // Unchecking clears the batch quantity so a hidden panel does not contribute a batch
        // amount on confirm; batchAmountInput itself is bound in populateViews.
        batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    batchPanelView.setVisibility(View.VISIBLE);
                } else {
                    batchAmountInput.setText(null);
                    batchPanelView.setVisibility(View.GONE);
                }
            }
        });
        // The turnover box controls show only when the member card's cwf equals OPEN and the goods
        // is weighed; if either condition fails, all three views are hidden.
        if (!ActivityBrief.TurnoverBoxMode.OPEN.getValue().equals(memberCard.getCwf())
                || !GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            turnoverBoxView.setVisibility(View.GONE);
            turnoverBoxSettingView.setVisibility(View.GONE);
            turnoverBoxSettingTextView.setVisibility(View.GONE);
        } else {
            turnoverBoxView.setVisibility(View.VISIBLE);
            turnoverBoxSettingView.setVisibility(View.VISIBLE);
            turnoverBoxSettingTextView.setVisibility(View.VISIBLE);
        }
        setupRecyclerViews();
        // The content stays hidden until this lookup succeeds; on success it calls populateViews.
        loadSubShopInfo(String.valueOf(subShopInfo.mch_id));
    }

    /**
     * Sets up two four-column grids of stored prices. Tapping an entry in either grid copies its
     * price, held in cents, into the sell price field, and that in turn fires the sell price
     * watcher.
     */
    private void setupRecyclerViews() {
        levelRecyclerView = findViewById(R.id.offer_level_container);
        levelRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        levelAdapter = new OrderGoodsPriceAdapter(this);
        levelAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem item) {
                setSellPriceFromCents(item.price);
            }
        });
        levelRecyclerView.setAdapter(levelAdapter);

        batchRecyclerView = findViewById(R.id.batch_container);
        batchRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        batchAdapter = new OrderGoodsPriceAdapter(this);
        batchAdapter.setOnItemClickListener(new ValueAction<OrderGoodsPriceItem>() {
            @Override
            public void accept(OrderGoodsPriceItem item) {
                setSellPriceFromCents(item.price);
            }
        });
        batchRecyclerView.setAdapter(batchAdapter);
    }

    /**
     * Runs after each successful sub-shop lookup. It binds the form views, attaches watchers, and
     * fills the labels, price lists, expiry hint and level buttons. It then restores any saved
     * line for this goods, picks defaults for cost price and offer level, and refreshes the
     * summary. The restore has to come before the defaults because the defaults apply only to
     * fields it left empty.
     */
    private void populateViews() {
        // FLOOR rounding to two places: 12.349 shows as 12.34, and 12.5 stays 12.5 because #
        // digits drop trailing zeros.
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        introduceView = findViewById(R.id.introduce_view);
        batchAmountInput = findViewById(R.id.batch_amount_input);
        unitTitleView = findViewById(R.id.unit_title_view);
        purchaseAmountInput = findViewById(R.id.purchase_amount_input);
        addCountButton = findViewById(R.id.add_count_button);
        crateCountView = findViewById(R.id.crate_count_view);
        addButton = findViewById(R.id.add);
        goodsNameView = findViewById(R.id.goods_name_view);
        priceLabelView = findViewById(R.id.quote_label_view);
        fitLevelButton = findViewById(R.id.fit_level_button);
        normalLevelButton = findViewById(R.id.normal_level_button);
        silverLevelButton = findViewById(R.id.silver_level_button);
        goldLevelButton = findViewById(R.id.gold_level_button);
        purchaseLabelView = findViewById(R.id.purchase_label_view);
        sellPriceLabelView = findViewById(R.id.sell_price_label_view);
        goodsInPriceInput = findViewById(R.id.goods_in_price_input);
        sellPriceInput = findViewById(R.id.sell_price_input);
        discountView = findViewById(R.id.discount_view);
        sumMoneyView = findViewById(R.id.sum_money_view);
        noteInput = findViewById(R.id.note_input);

        // Quantity and sell price affect both totals, while cost price affects only gross profit.
        // Setting text in code further down also fires these watchers.
        purchaseAmountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePriceSummary();
                updateGrossProfit();
            }
        });
        sellPriceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updatePriceSummary();
                updateGrossProfit();
            }
        });
        goodsInPriceInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateGrossProfit();
            }
        });
        String unit = goodsItem.unit;
        unitTitleView.setText(getString(R.string.billing_unit_title, unit));
        goodsNameView.setText(goodsItem.name);
        priceLabelView.setText(getString(R.string.billing_price_title, unit));

        String aid = memberCard.getAid();
        String mid = String.valueOf(subShopInfo.mch_id);
        // Stored price items for this card, shop and goods; the last argument, 4, is passed to
        // both lookups and matches the four grid columns.
        List<OrderGoodsPriceItem> priceItems = DaoHelper.getInstance().findOrderGoodsPriceItems(aid, mid, goodsItem.mid, 4);
        levelAdapter.setData(priceItems);
        levelAdapter.notifyDataSetChanged();
        // The batch grid gets data only when the consumption detail has a prize id; otherwise it
        // is left as set up.
        if (!TextUtils.isEmpty(consumptionDetail.getPrizeId())) {
            priceItems = DaoHelper.getInstance().findOrderGoodsPricesByPid(aid, mid, goodsItem.mid, consumptionDetail.getPrizeId(), 4);
            batchAdapter.setData(priceItems);
            batchAdapter.notifyDataSetChanged();
        }

        // Starts hidden; the restore below can show it again by checking the checkbox, whose
        // listener makes the panel visible.
        batchPanelView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(goodsItem.introduce)) {
            introducePanelView.setVisibility(View.GONE);
        } else {
            introducePanelView.setVisibility(View.VISIBLE);
            introduceView.setText(getString(R.string.billing_unit_title, goodsItem.introduce));
        }
        // 过期时间
        if (TextUtils.isEmpty(goodsItem.expireTime)) {
            expireLayoutView.setVisibility(View.GONE);
            expireTimeView.setVisibility(View.GONE);
        } else {
            // expireTime is parsed as whole seconds, and limitOfTime is the number of seconds
            // elapsed since then, so a time still in the future gives a negative value and hides
            // the hint.
            int date = Integer.parseInt(goodsItem.expireTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date * 1000);
            long cur = System.currentTimeMillis() / 1000;
            long limitOfTime = cur - date;
            if (limitOfTime < 0) {
                expireLayoutView.setVisibility(View.GONE);
                expireTimeView.setVisibility(View.GONE);
            } else {
                expireLayoutView.setVisibility(View.VISIBLE);
                expireTimeView.setVisibility(View.VISIBLE);
                // Buckets by elapsed seconds: under 60 shows the now text, then whole minutes
                // below an hour, whole hours below a day, the one-day text below two days, a
                // month-day date below 180 days, and the more text beyond that. For example, 150
                // gives 2 minutes, and 5400 falls in the hour bucket as 1 hour.
                if (limitOfTime < 60) {
                    expireTimeView.setText(getString(R.string.expire_hint_now));
                } else if (limitOfTime >= 60 && limitOfTime < 60 * 60) {
                    int minutes = (int) (limitOfTime / 60);
                    expireTimeView.setText(getString(R.string.expire_hint_minutes, String.valueOf(minutes)));
                } else if (limitOfTime >= 60 * 60 && limitOfTime < 24 * 60 * 60) {
                    int hours = (int) limitOfTime / 3600;
                    expireTimeView.setText(getString(R.string.expire_hint_hours, String.valueOf(hours)));
                } else if (limitOfTime >= 24 * 60 * 60 && limitOfTime < 2 * 24 * 60 * 60) {
                    expireTimeView.setText(getString(R.string.expire_hint_a_day));
                } else if (limitOfTime >= 2 * 24 * 60 * 60 && limitOfTime < 180 * 24 * 60 * 60) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
                    expireTimeView.setText(DateUtils.format(sdf, date));
                } else if (limitOfTime >= 180 * 24 * 60 * 60) {
                    expireTimeView.setText(getString(R.string.expire_hint_more));
                }
            }
        }
        // Falls back to the card's default options when the goods has none; an option with a null
        // price leaves its button untouched.
        List<GoodsOption> goodsOptions = goodsItem.option;
        if (goodsOptions == null || goodsOptions.isEmpty()) {
            goodsOptions = GoodsItem.getCardOption();
        }
        for (GoodsOption option : goodsOptions) {
            if (option.price != null) {
                String levelName = CardUserParam.CardLevel.getLevelDescribe(option.name);
                // The formatted amount is both shown and parsed back with Double.parseDouble as
                // the button tag, so formatAmount must return a plain number. That tag is what
                // selectOfferLevel copies into the sell price.
                String price = OrderDisplayHelper.formatAmount(goodsItem.unit, option.price);
                String content = getString(R.string.offer_item_format, levelName, price);
                // LEVEL1 to LEVEL4 map, in that order, to the fit, normal, silver and gold
                // buttons.
                if ("LEVEL1".equals(option.name)) {
                    fitLevelButton.setText(content);
                    fitLevelButton.setTag(Double.parseDouble(price));
                }
                if ("LEVEL2".equals(option.name)) {
                    normalLevelButton.setText(content);
                    normalLevelButton.setTag(Double.parseDouble(price));
                }
                if ("LEVEL3".equals(option.name)) {
                    silverLevelButton.setText(content);
                    silverLevelButton.setTag(Double.parseDouble(price));
                }
                if ("LEVEL4".equals(option.name)) {
                    goldLevelButton.setText(content);
                    goldLevelButton.setTag(Double.parseDouble(price));
                }
            }
        }

        purchaseLabelView.setText(getString(R.string.billing_purchase_title, unit));
        sellPriceLabelView.setText(getString(R.string.billing_sell_price_title, unit));

        // Restores the first saved line whose gid equals this goods' mid, compared as int values.
        if (billingRecord.billingGoodRecord != null) {
            for (int i = 0; i < billingRecord.billingGoodRecord.size(); i++) {
                BillingRecord.BillingGoodRecord billingGoodRecord = this.billingRecord.billingGoodRecord.get(i);
                if (billingGoodRecord.gid.intValue() == goodsItem.mid.intValue()) {
                    // A saved batch amount is restored only for goods that have an introduce text,
                    // which is also what confirm saves as the batch unit.
                    if (!TextUtils.isEmpty(goodsItem.introduce) && billingGoodRecord.batchPurchaseAmount != null) {
                        batchCheckBox.setChecked(true);
                        batchAmountInput.setText(df.format(billingGoodRecord.getBatchPurchaseAmountSimple()));
                    }
                    if (!TextUtils.isEmpty(billingGoodRecord.note)) {
                        noteInput.setText(billingGoodRecord.note);
                    }
                    // Keeping the original time and crates lets an edit preserve them; the crates
                    // are filtered again further down.
                    billingGoodsTime = billingGoodRecord.billingGoodsTime;
                    crateOptionList = billingGoodRecord.crateOptionList;
                    // 已选购数量
                    if (billingGoodRecord.purchaseAmount > 0) {
                        purchaseAmountInput.setText(df.format(billingGoodRecord.getPurchaseAmountSimple()));
                    }
                    // 优惠等级
                    if (!TextUtils.isEmpty(billingGoodRecord.offerPriceLevel)) {
                        // Passing false marks the saved level without overwriting the price, since
                        // the saved normalPrice is set just after. A value outside the four levels
                        // leaves offerPriceLevel null, so the default further down applies.
                        if (CardUserParam.CardLevel.FIT.getValue().equals(billingGoodRecord.offerPriceLevel)) {
                            selectOfferLevel(fitLevelButton, billingGoodRecord.offerPriceLevel, false);
                        } else if (CardUserParam.CardLevel.NORMAL.getValue().equals(billingGoodRecord.offerPriceLevel)) {
                            selectOfferLevel(normalLevelButton, billingGoodRecord.offerPriceLevel, false);
                        } else if (CardUserParam.CardLevel.SILVER.getValue().equals(billingGoodRecord.offerPriceLevel)) {
                            selectOfferLevel(silverLevelButton, billingGoodRecord.offerPriceLevel, false);
                        } else if (CardUserParam.CardLevel.GOLD.getValue().equals(billingGoodRecord.offerPriceLevel)) {
                            selectOfferLevel(goldLevelButton, billingGoodRecord.offerPriceLevel, false);
                        }
                    }
                    if (billingGoodRecord.goodsInPrice != null) {
                        // 进货价
                        goodsInPriceInput.setText(df.format(MathUtils.divide2(billingGoodRecord.goodsInPrice, 100)));
                    }
                    // Prices are stored in cents; for example, a normalPrice of 1299 shows as
                    // 12.99.
                    sellPriceInput.setText(df.format(MathUtils.divide2(billingGoodRecord.normalPrice, 100)));// 售价
                    break;
                }
            }
        }
        // 筐 - 称重商品才显示 和计算
        if (GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type)) {
            // A restored crate list survives only if at least one crate name matches one of the
            // seven crate sizes whose matching sort count in the shop's mch_m_sort is positive.
            // Otherwise, including when mch_m_sort is null, the list is dropped to null.
            boolean weighingHaveCrate = false;
            // 如果有选筐
            if (crateOptionList != null && subShopInfo.mch_m_sort != null) {
                for (CrateOption crateOption : crateOptionList) {
                    if ((crateOption.name.equals(getString(R.string.crate_name_80)) && subShopInfo.mch_m_sort.sort_13 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_120)) && subShopInfo.mch_m_sort.sort_16 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_160)) && subShopInfo.mch_m_sort.sort_19 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_190)) && subShopInfo.mch_m_sort.sort_28 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_210)) && subShopInfo.mch_m_sort.sort_31 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_230)) && subShopInfo.mch_m_sort.sort_34 > 0)
                            || (crateOption.name.equals(getString(R.string.crate_name_250)) && subShopInfo.mch_m_sort.sort_37 > 0)) {
                        weighingHaveCrate = true;
                    }
                }
            }
            if (!weighingHaveCrate) {
                crateOptionList = null;
            }
            // The add-count button is enabled only when at least one crate is counted.
            if (crateOptionList != null) {
                int num = OrderDisplayHelper.sumCrateNumbers(crateOptionList);
                crateCountView.setText(String.valueOf(num));
                addCountButton.setEnabled(num > 0);
            } else {
                crateCountView.setText(String.valueOf(0));
                addCountButton.setEnabled(false);
            }
        }
        // 进货价
        if (TextUtils.isEmpty(goodsInPriceInput.getText().toString())) {
            // Cost price defaults to the goods' purchase price, or 0 when there is none, but only
            // if the restore left the field empty.
            double amount = 0;
            if (goodsItem.getPPrice() != null) {
                amount = goodsItem.getPPrice();
            }
            String value = OrderDisplayHelper.formatAmount(goodsItem.unit, amount);
            goodsInPriceInput.setText(value);
        }
        // 优惠
        if (TextUtils.isEmpty(offerPriceLevel)) {
            // A restored sell price is kept, because the level's tag price is written only while
            // the sell price field is still empty. A missing or unknown card level falls back to
            // FIT.
            boolean isUpdateAmount = TextUtils.isEmpty(sellPriceInput.getText().toString());
            if (CardUserParam.CardLevel.FIT.getValue().equals(consumptionDetail.cardLevel)) {
                selectOfferLevel(fitLevelButton, consumptionDetail.cardLevel, isUpdateAmount);
            } else if (CardUserParam.CardLevel.NORMAL.getValue().equals(consumptionDetail.cardLevel)) {
                selectOfferLevel(normalLevelButton, consumptionDetail.cardLevel, isUpdateAmount);
            } else if (CardUserParam.CardLevel.SILVER.getValue().equals(consumptionDetail.cardLevel)) {
                selectOfferLevel(silverLevelButton, consumptionDetail.cardLevel, isUpdateAmount);
            } else if (CardUserParam.CardLevel.GOLD.getValue().equals(consumptionDetail.cardLevel)) {
                selectOfferLevel(goldLevelButton, consumptionDetail.cardLevel, isUpdateAmount);
            } else {
                selectOfferLevel(fitLevelButton, CardUserParam.CardLevel.FIT.getValue(), isUpdateAmount);
            }
        }
        // Final refresh once every field is set, since the watcher calls during the restore may
        // have run while the sell price was still empty.
        updatePriceSummary();
    }


    /**
     * Dispatches clicks by view id; the billing_add_button branch validates the inputs, builds the
     * goods line and saves it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            // Retries the sub-shop lookup after a failure has left the error view showing.
            case R.id.error_view:
                loadSubShopInfo(String.valueOf(subShopInfo.mch_id));
                break;
            case R.id.fit_level_button:
                selectOfferLevel(v, CardUserParam.CardLevel.FIT.getValue(), true);
                break;
            case R.id.normal_level_button:
                selectOfferLevel(v, CardUserParam.CardLevel.NORMAL.getValue(), true);
                break;
            case R.id.silver_level_button:
                selectOfferLevel(v, CardUserParam.CardLevel.SILVER.getValue(), true);
                break;
            case R.id.gold_level_button:
                selectOfferLevel(v, CardUserParam.CardLevel.GOLD.getValue(), true);
                break;
            // Both crate buttons reload the sub-shop first so the crate choices reflect the latest
            // shop data.
            case R.id.add_count_button:
            case R.id.add:
                loadSubShopThenSelectCrate(String.valueOf(subShopInfo.mch_id));
                break;
            case R.id.turnover_box_setting_text:
                TurnoverBoxSettingActivity.start(this);
                break;
            case R.id.billing_add_button: { // 确定
                String batchText = batchAmountInput.getText().toString();
                String purchaseText = purchaseAmountInput.getText().toString();
                String noteText = noteInput.getText().toString();
                // A line needs a purchase quantity or a batch quantity; with only a batch
                // quantity, purchaseAmount stays 0.
                if (TextUtils.isEmpty(purchaseText) && TextUtils.isEmpty(batchText)) {
                    ToastUtils.show("购买量不能为空");
                    return;
                }
                double batchAmount = 0;
                double purchaseAmount = 0;
                if (!TextUtils.isEmpty(purchaseText)) {
                    purchaseAmount = Double.parseDouble(purchaseText);
                }
                String goodsInPriceTex = goodsInPriceInput.getText().toString();
                String sellPriceText = sellPriceInput.getText().toString();
                // A sell price is required, while an empty cost price counts as 0.
                if (TextUtils.isEmpty(sellPriceText)) {
                    ToastUtils.show("实际售价不能为空");
                    return;
                }
                double sellPrice = Double.parseDouble(sellPriceText);
                double goodsInPrice = 0;
                if (!TextUtils.isEmpty(goodsInPriceTex)) {
                    goodsInPrice = Double.parseDouble(goodsInPriceTex);
                }
                BillingRecord.BillingGoodRecord record = new BillingRecord.BillingGoodRecord();
                record.gid = goodsItem.mid;
                record.goodsName = goodsItem.name;
                record.hs_code = goodsItem.hsCode;
                record.specification = goodsItem.specification;
                record.supplierName = goodsItem.comDetail != null ? goodsItem.comDetail.supplierName : null;
                record.unit = goodsItem.unit;
                record.mainKindMid = goodsItem.mainKindMid;
                record.count = goodsItem.count;
                record.batchPurchaseAmountUnit = goodsItem.introduce;
                record.subMtbp = goodsItem.getSubMtbpX();
                if (!TextUtils.isEmpty(batchText)) {
                    batchAmount = Double.parseDouble(batchText);
                    // Quantities are stored as int thousandths and prices as int cents, and the
                    // cast drops any fraction: 2.5 becomes 2500 and 3.99 becomes 399.
                    record.batchPurchaseAmount = (int) MathUtils.multiply2(batchAmount, 1000);
                }
                if (!TextUtils.isEmpty(noteText)) {
                    record.note = noteText;
                }
                record.purchaseAmount = (int) MathUtils.multiply2(purchaseAmount, 1000);
                // netWeight and lossWeight come from fields rather than the inputs, so they
                // reflect the last updatePriceSummary.
                record.netWeight = (int) MathUtils.multiply2(netWeight, 1000);
                record.lossWeight = (int) MathUtils.multiply2(lossWeight, 1000);
                record.goodsInPrice = (int) MathUtils.multiply2(goodsInPrice, 100);
                record.normalPrice = (int) MathUtils.multiply2(sellPrice, 100);
                // Totals are taken from the cached cent values, not recomputed here.
                record.grossProfit = grossProfit;
                record.sumMoney = sumMoney;
                record.offerPriceLevel = this.offerPriceLevel;
                record.measurementType = goodsItem.type;
                record.crateOptionList = crateOptionList;
                // An edited line keeps its original time; only a new line gets the current time.
                if (billingGoodsTime != null)
                    record.billingGoodsTime = billingGoodsTime;
                else
                    record.billingGoodsTime = System.currentTimeMillis();
                billingRecord.billingModifyTime = System.currentTimeMillis();
                if (this.billingRecord.billingGoodRecord == null) {
                    this.billingRecord.billingGoodRecord = new ArrayList<>();
                }
                // Removes only the first line with the same gid before appending, so an edited
                // goods line moves to the end of the list.
                Iterator<BillingRecord.BillingGoodRecord> iterator = this.billingRecord.billingGoodRecord.iterator();
                while (iterator.hasNext()) {
                    BillingRecord.BillingGoodRecord billingGoodRecord = iterator.next();
                    if (billingGoodRecord.gid.equals(record.gid)) {
                        iterator.remove();
                        break;
                    }
                }
                this.billingRecord.billingGoodRecord.add(record);
                billingRecord.checkoutPageInfo = null;
                // Saved under the member card aid and the current user id; then an empty
                // MSG_ID_BILLING_RECORD_ADD event is posted for subscribers before this screen
                // closes.
                OrderDisplayHelper.saveBillingRecord(memberCard.getAid(), PlatformPreference.INSTANCE.getUserId(), this.billingRecord);
                RxBus.getInstance().postEmpty(EventId.MSG_ID_BILLING_RECORD_ADD);
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Bus subscription tied to this activity until DESTROY. On a sub-shop change it only swaps
     * subShopInfo from preferences without reloading the form, so later crate lookups and retries
     * use the new shop id.
     */
    private void subscribeSubShopChange() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_SUB_SHOP_CHANGE)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
                    }
                }).build();
    }


    /**
     * Records the level and highlights only the button whose id matches v, so v must be one of the
     * four level buttons for any to be selected. With isUpdatePrice, the button's tag price is
     * floored to two decimals into the sell price, or 0 when no option set a tag. For example,
     * 12.345 becomes 12.34, which fires the sell price watcher.
     */
    private void selectOfferLevel(View v, String level, boolean isUpdatePrice) {
        offerPriceLevel = level;
        fitLevelButton.setSelected(R.id.fit_level_button == v.getId());
        normalLevelButton.setSelected(R.id.normal_level_button == v.getId());
        silverLevelButton.setSelected(R.id.silver_level_button == v.getId());
        goldLevelButton.setSelected(R.id.gold_level_button == v.getId());
        if (isUpdatePrice) {
            Double tag = (Double) v.getTag();
            if (tag == null) {
                tag = 0d;
            }
            DecimalFormat df = new DecimalFormat("###.##");
            df.setRoundingMode(RoundingMode.FLOOR);
            sellPriceInput.setText(df.format(tag));
        }
    }

    /**
     * Without a sell price, it clears the four summary views and returns, leaving netWeight and
     * sumMoney at their earlier values. Otherwise netWeight becomes the purchase amount, and
     * payable adds the crate weight (rounded down for the unit) and subtracts lossWeight. The
     * crate weight is shown as the discount.
     */
    private void updatePriceSummary() {
        String purchaseAmountText = purchaseAmountInput.getText().toString();
        String sellPriceText = sellPriceInput.getText().toString();
        if (TextUtils.isEmpty(sellPriceText)) {
            payableView.setText(null);
            discountView.setText(null);
            costView.setText(null);
            sumMoneyView.setText(null);
            return;
        }
        String unit = goodsItem.unit;
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat tfPrice = new DecimalFormat("#,###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        double totalCrateAmount = 0;
        if (crateOptionList != null) {
            double crateWeight = OrderDisplayHelper.sumCrateWeight(crateOptionList);
            totalCrateAmount = OrderDisplayHelper.roundWeightDown(goodsItem.unit, crateWeight);
        }
        double purchaseAmount = 0;
        if (!TextUtils.isEmpty(purchaseAmountText)) {
            purchaseAmount = Double.parseDouble(purchaseAmountText);
        }
        double sellPrice = Double.parseDouble(sellPriceText);
        netWeight = purchaseAmount;
        payableAmount = netWeight + totalCrateAmount - lossWeight;
        payableView.setText(getString(R.string.billing_payable_value, df.format(payableAmount) + unit));
        discountView.setText(getString(R.string.billing_discount_value, df.format(totalCrateAmount) + unit));
        costView.setText(getString(R.string.billing_cost_value, df.format(netWeight) + unit));
        // in cents
        sumMoney = (int) MathUtils.multiplyThree(netWeight, sellPrice, 100);
        sumMoneyView.setText(tfPrice.format(sumMoney / 100.0));
    }

    /**
     * Converts a stored cent price to the sell price text, for example 1299 to 12.99 and 1250 to
     * 12.5; setting it fires the sell price watcher.
     */
    private void setSellPriceFromCents(int priceInCents) {
        DecimalFormat df = new DecimalFormat("###.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        sellPriceInput.setText(df.format(priceInCents / 100.0));
    }

    /**
     * Same lookup as loadSubShopInfo, but success stores the shop and opens crate selection
     * without touching the form. Failure only shows a toast and leaves the form as it is.
     */
    private void loadSubShopThenSelectCrate(final String subShopId) {
        showBlankDialog();
        Flowable<List<SubShopInfo>> apiObservable = buildSubShopObservable(subShopId);
        addDisposable(apiObservable
                .flatMap(subShopInfos -> {
                    SubShopInfo shopInfoFound = null;
                    for (SubShopInfo s : subShopInfos) {
                        // Matches by comparing the id as text, because subShopId was built with
                        // String.valueOf; no match becomes an EmptyException.
                        if (subShopId.equals(s.mch_id + "")) {
                            shopInfoFound = s;
                            break;
                        }
                    }
                    if (shopInfoFound == null) {
                        return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    } else {
                        return Flowable.just(shopInfoFound);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<SubShopInfo>() {
                    @Override
                    public void accept(SubShopInfo loadedShopInfo) {
                        dismissPauseDialog();
                        subShopInfo = loadedShopInfo;
                        showCrateSelection();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissPauseDialog();
                        // An EmptyException carries a user-facing message shown as a plain toast;
                        // other errors go through showError.
                        if(throwable instanceof EmptyException){
                            ToastUtils.show(throwable.getMessage());
                        }else {
                            ToastUtils.showError(GoodsBillingConfirmActivity.this, throwable);
                        }                    }
                }));
    }

    /**
     * Shows a blocking dialog and resolves the shop with the given id. On success it stores the
     * shop, shows the form and fills it through populateViews. On any failure the form is hidden
     * and the error view, which retries on click, is shown.
     */
    private void loadSubShopInfo(final String subShopId) {
        showBlankDialog();
        final Flowable<List<SubShopInfo>> apiObservable = buildSubShopObservable(subShopId);
        addDisposable(apiObservable
                .flatMap(subShopInfos -> {
                    SubShopInfo shopInfoFound = null;
                    for (SubShopInfo s : subShopInfos) {
                        if (subShopId.equals(s.mch_id + "")) {
                            shopInfoFound = s;
                            break;
                        }
                    }
                    if (shopInfoFound == null) {
                        return Flowable.error(new EmptyException("获取商户信息失败,请联系服务商"));
                    } else {
                        return Flowable.just(shopInfoFound);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<SubShopInfo>() {
                    @Override
                    public void accept(SubShopInfo loadedShopInfo) {
                        dismissPauseDialog();
                        subShopInfo = loadedShopInfo;
                        contentView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        populateViews();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissPauseDialog();
                        contentView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        if(throwable instanceof EmptyException){
                            ToastUtils.show(throwable.getMessage());
                        }else {
                            ToastUtils.showError(GoodsBillingConfirmActivity.this, throwable);
                        }
                    }
                }));
    }

    /**
     * When the current shop already passes hasMchSort13, it returns the stored shop in a one-item
     * list, so no remote call is subscribed. Otherwise it returns the platform service's
     * cMchAccuratematch result for the id, checked through handleBasePlatformCode. Callers pass
     * the current shop's own id, so the local list matches in their lookup.
     */
    private Flowable<List<SubShopInfo>> buildSubShopObservable(String subShopId) {
        List<SubShopInfo> subShopInfos = new ArrayList<>();
        subShopInfos.add(subShopInfo);
        Flowable<List<SubShopInfo>> localObservable = Flowable.just(subShopInfos);
        Flowable<List<SubShopInfo>> apiObservable = IApi.getPlatformService()
                .cMchAccuratematch(IApi.getSharedToken(), subShopId)
                .compose(ApiCompose.<List<SubShopInfo>>handleBasePlatformCode());
        Flowable<List<SubShopInfo>> flowableResult = apiObservable;
        boolean hasSort13 = OrderDisplayHelper.hasMchSort13(subShopInfo);
        if (hasSort13) {
            flowableResult = localObservable;
        }
        return flowableResult;
    }

    /**
     * On confirm, the dialog's selected list replaces the current crates, then the count, the
     * add-count button and the payable summary are refreshed; gross profit is not recomputed
     * because it does not use crates.
     */
    private void showCrateDialog(CrateItem crateItem) {
        CrateSelectDialog dialog = CrateSelectDialog.newInstance(crateItem, false);
        dialog.setOnConfirmListener(new Consumer<CrateItem>() {
            @Override
            public void accept(CrateItem crateItem) throws Exception {
                crateOptionList = crateItem.selectedList;
                int num = OrderDisplayHelper.sumCrateNumbers(crateOptionList);
                crateCountView.setText(String.valueOf(num));
                addCountButton.setEnabled(num > 0);
                updatePriceSummary();
            }
        });
        dialog.show(getSupportFragmentManager(), "SelectCRateDialog");
    }

    /**
     * Empty inputs count as 0, and the quantity comes straight from the purchase input, so crates
     * and loss weight do not affect it. Gross profit in cents is quantity times (sell minus cost)
     * times 100, truncated: 10 at sell 5.5 and cost 4 gives 1500, shown as 15. A cost above the
     * sell price gives a negative value.
     */
    private void updateGrossProfit() {
        String purchaseAmountText = purchaseAmountInput.getText().toString();
        String goodsInPriceText = goodsInPriceInput.getText().toString();
        String sellPriceText = sellPriceInput.getText().toString();
        DecimalFormat tfDecimal = new DecimalFormat("###.##");
        tfDecimal.setRoundingMode(RoundingMode.FLOOR);
        DecimalFormat tfPrice = new DecimalFormat("#,###.##");
        tfDecimal.setRoundingMode(RoundingMode.FLOOR);
        double purchaseAmount = 0;
        if (!TextUtils.isEmpty(purchaseAmountText)) {
            purchaseAmount = Double.parseDouble(purchaseAmountText);
        }
        double goodsInPrice = 0;
        if (!TextUtils.isEmpty(goodsInPriceText)) {
            goodsInPrice = Double.parseDouble(goodsInPriceText);
        }
        double sellPrice = 0;
        if (!TextUtils.isEmpty(sellPriceText)) {
            sellPrice = Double.parseDouble(sellPriceText);
        }
        // 数量 * （售价-进货价）=毛利
        // in cents
        grossProfit = (int) MathUtils.multiplyThree(purchaseAmount, sellPrice - goodsInPrice, 100);
        // 除100 转成元
        grossProfitView.setText(tfPrice.format(grossProfit / 100.0));
    }

    /**
     * Packs the three Parcelable extras this screen reads in onCreate; billingRecord is required,
     * because populateViews and confirm both dereference it.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail, GoodsItem goodsItem, BillingRecord billingRecord) {
        Intent intent = new Intent(context, GoodsBillingConfirmActivity.class);
        intent.putExtra(KEY_CARD_INFO, consumptionDetail);
        intent.putExtra(KEY_GOODS_ITEM, goodsItem);
        intent.putExtra(KEY_BILLING_RECORD, billingRecord);
        context.startActivity(intent);
    }

    /**
     * If the shop fails hasMchSort13, a confirm dialog offers to open turnover box settings
     * instead of showing crates. Otherwise it builds every crate option for the shop, passes the
     * current selection as preselected and opens the select dialog.
     */
    private void showCrateSelection() {
        boolean hasSort13 = OrderDisplayHelper.hasMchSort13(subShopInfo);
        if (!hasSort13) {
            final String tag = ConfirmDialog.TAG;
            ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.noti_no_turnover_box));
            dialog.setResultCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onResult(boolean yes) {
                    if (yes) {
                        TurnoverBoxSettingActivity.start(GoodsBillingConfirmActivity.this);
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), tag);
            return;
        }
        ArrayList<CrateOption> crateOptions = OrderDisplayHelper.buildCrateOptions(this, subShopInfo);
        CrateItem crateItem = new CrateItem();
        crateItem.crateOptionList = crateOptions;
        crateItem.selectedList = crateOptionList;
        showCrateDialog(crateItem);
    }
}
