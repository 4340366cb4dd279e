/*
 * Lets the user choose which warehouse entries and which stock-in or stock-out types feed one
 * order column of the daily gross profit table, and saves each choice to the database as soon as
 * it is made. onCreate reads a GrossProfitBundle holding the column and its order type and binds
 * two checkable lists. loadData then builds both lists in the background and zips them into one
 * result. Every check toggle in either list runs saveSelection, which rebuilds the saved pid and
 * stock-value lists from the full current state. The changed flag makes leaving the page post an
 * RxBus event, so the settings list can reload.
 */
package com.evvilio.poultry.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CheckedConsumptionDetail;
import com.evvilio.zennedor.model.CheckedText;
import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.ui.adapter.CheckedTextAdapter3;
import com.evvilio.zennedor.ui.adapter.CheckedDetailDelegate;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.GrossProfitBundle;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.model.enums.OutStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.poultry.R;

import app.util.ToastUtils;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DailyGPTOrderSettingActivity extends BaseActivity implements View.OnClickListener {
    private GrossProfitBundle pageParam;
    private ActivityBrief memberCard;
    private SubShopInfo subShopInfo;

    /**
     * The column being edited. saveSelection writes into its dailyGPTOrderSetting and saves this
     * same object, so the edits land on the instance the bundle carried.
     */
    private ColumnPairChecked columnPair;
    private ColumnPairChecked.DailyGrossProfitTableOrder orderType;

    private View emptyView;
    private TextView titleView;
    private TextView stockTypeView;
    private ListDataAdapter detailAdapter;
    private ListDataAdapter textAdapter;

    /**
     * Set only by loadData's success handler. saveSelection iterates both lists, which works
     * because the adapters hold no rows, and so raise no toggles, until that handler has filled
     * them.
     */
    private List<CheckedConsumptionDetail> consumptionDetails;
    private List<CheckedText> checkedTexts;

    /**
     * Set by every saveSelection, including the automatic save on first load. It is read when
     * leaving through the toolbar back icon or the back key.
     */
    private boolean changed;

    /**
     * Puts the bundle under the key that onCreate reads. The bundle must carry pair and order,
     * since loadData and saveSelection dereference both without a check.
     */
    public static void start(BaseActivity activity, GrossProfitBundle object) {
        LocalIntent intent = new LocalIntent(activity, DailyGPTOrderSettingActivity.class);
        intent.putLocal("key_page_param", object);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The event is posted after super and only when something was saved, so the settings page
        // reloads only on a real change.
        super.onBackPressed();
        if (changed) {
            RxBus.getInstance().postEmpty(EventId.MSG_ID_DAILY_GPT_ORDER_SETTING_CHANGED);
        }
    }

    private void loadData() {
        // The title embeds the order type's description, and the stock label picks in-stock or
        // out-stock wording. An order type that is neither keeps the label as laid out.
        titleView.setText(getString(R.string.daily_setting_about_order_title, orderType.getDescribe()));
        if (orderType.isInStockOrder()) {
            stockTypeView.setText(R.string.in_stock_type);
        } else if (orderType.isOutStockOrder()) {
            stockTypeView.setText(R.string.out_stock_type);
        }

        // The dialog shown here is closed by dismissPauseDialog in both the success and the error
        // handler.
        showBlankDialog();

        ColumnPairChecked.DailyGPTOrderSetting setting = columnPair.dailyGPTOrderSetting;
        boolean warehousePidEmpty = setting == null || setting.warehousePidList == null || setting.warehousePidList.isEmpty();
        boolean stockValueEmpty =  setting == null || setting.stockValueList == null || setting.stockValueList.isEmpty();
        // 尚未保存任何筛选设置时默认全部勾选
        boolean inquiry = warehousePidEmpty && stockValueEmpty;
        // zip waits for both sources and pairs their results in a LocalPair, so the two adapters
        // are refreshed together from one callback.
        addDisposable(Flowable.zip(ApiCompose.create(() -> {
                            List<WhereCondition> conditions = new ArrayList<>();
                            // Only the conditions are built here. The query runs in the next map
                            // step for the current sub shop's mch_id, skipping FROZEN cards and
                            // keeping rows whose MchMode equals 3.
                            conditions.add(ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()));
                            conditions.add(ConsumptionDetailDao.Properties.MchMode.eq(3));
                            // Goods orders restrict rows to the finished-product warehouse level
                            // and hairy-bird orders to the hairy-bird level. Any other order type
                            // adds no level condition.
                            if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsInStockOrder) {
                                conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                            } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsOutStockOrder) {
                                conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue()));
                            } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdInStockOrder) {
                                conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue()));
                            } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdOutStockOrder) {
                                conditions.add(ConsumptionDetailDao.Properties.CardLevel.eq(CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue()));
                            }

                            return conditions;
                        }).map(conditions ->
                                DaoHelper.getInstance().findConsumptionDetails(subShopInfo.mch_id, conditions.toArray(new WhereCondition[0]))
                        ).map(details -> {
                            final List<CheckedConsumptionDetail> list = new ArrayList<>();
                            for (ConsumptionDetail detail : details) {
                                boolean checked = true;
                                // With saved filters, a row is checked only if its prize id is in
                                // warehousePidList. If pids [A] were saved and a new row B
                                // appears, B starts unchecked.
                                if (!inquiry) {
                                    checked = (setting != null && setting.warehousePidList != null && setting.warehousePidList.contains(detail.getPrizeId()));
                                }
                                list.add(new CheckedConsumptionDetail(detail, checked));
                            }
                            return list;
                        })
                        , ApiCompose.create(() -> {
                            List<CheckedText> list = new ArrayList<>();
                            // Only GoodsInStockOrder, GoodsOutStockOrder and
                            // HairyBirdOutStockOrder produce stock-type rows; any other order type
                            // gives an empty list. The hairy-bird case uses the subset that
                            // getEnumList returns for that page, not all OutStockType values.
                            if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsInStockOrder) {
                                for (InStockType stockType : InStockType.values()) {
                                    boolean checked = true;
                                    if (!inquiry) {
                                        checked = (setting != null && setting.stockValueList != null && setting.stockValueList.contains(stockType.getValue()));
                                    }
                                    list.add(new CheckedText(stockType.getDescribe(), checked, stockType));
                                }
                            } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.GoodsOutStockOrder) {
                                for (OutStockType stockType : OutStockType.values()) {
                                    boolean checked = true;
                                    if (!inquiry) {
                                        checked = (setting != null && setting.stockValueList != null && setting.stockValueList.contains(stockType.getValue()));
                                    }
                                    list.add(new CheckedText(stockType.getDescribe(), checked, stockType));
                                }
                            } else if (orderType == ColumnPairChecked.DailyGrossProfitTableOrder.HairyBirdOutStockOrder) {
                                for (OutStockType stockType : OutStockType.getEnumList(PageName.HairyBirdOutStock)) {
                                    boolean checked = true;
                                    if (!inquiry) {
                                        checked = (setting != null && setting.stockValueList != null && setting.stockValueList.contains(stockType.getValue()));
                                    }
                                    list.add(new CheckedText(stockType.getDescribe(), checked, stockType));
                                }
                            }

                            return list;
                        }), LocalPair::new)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((LocalPair localPair) -> {
                            dismissPauseDialog();

                            // first and second follow the order of the two sources passed to zip,
                            // so the details come first and the stock types second.
                            consumptionDetails = (List<CheckedConsumptionDetail>) localPair.first;
                            checkedTexts = (List<CheckedText>) localPair.second;
                            detailAdapter.refreshItem(consumptionDetails);
                            textAdapter.refreshItem(checkedTexts);
                            if (checkedTexts.isEmpty()) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // Saving here turns the implicit select-all into explicit lists, so
                            // the next visit has inquiry false. It also sets changed, so leaving
                            // posts the refresh event even without user edits.
                            if (inquiry) {
                                //将数据保存起来：
                                saveSelection();
                            }
                        }, (Throwable throwable) -> {
                            // On failure both lists keep their previous items, which are empty on
                            // first load, and only an error toast is shown.
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                        })
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // If the bundle is missing, onCreate returns before initViews, so no list is bound and
        // loadData never runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_grow_page_about_order_setting);

        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (GrossProfitBundle) intent.getLocal("key_page_param");
        if (pageParam == null) {
            showNullParamError();
            return;
        }
        columnPair = pageParam.pair;
        orderType = pageParam.order;
        // subShopInfo must be present, because the detail query reads its mch_id.
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar back icon posts the same event as the back key before finishing, so both
        // exits notify the settings page.
        if (id == R.id.iv_back) {
            if (changed) {
                RxBus.getInstance().postEmpty(EventId.MSG_ID_DAILY_GPT_ORDER_SETTING_CHANGED);
            }
            finish();
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        emptyView = findViewById(R.id.empty_tv);
        stockTypeView = findViewById(R.id.tv_stock_type);
        initDetailList();
        initTextList();
    }

    private void initDetailList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        detailAdapter = new ListDataAdapter();
        // Each toggle in the detail list saves the whole selection at once; the page has no
        // confirm step.
        detailAdapter.replaceExistingItem(CheckedConsumptionDetail.class, new CheckedDetailDelegate((consumptionDetail) -> saveSelection()));
        recyclerView.setAdapter(detailAdapter);
    }

    private void initTextList() {
        RecyclerView recyclerView = findViewById(R.id.text_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        textAdapter = new ListDataAdapter();
        textAdapter.replaceExistingItem(CheckedText.class, new CheckedTextAdapter3((v) -> saveSelection()));
        recyclerView.setAdapter(textAdapter);
    }

    /**
     * Rebuilds both lists from every row each time instead of patching them. For example, details
     * A checked and B unchecked, plus stock type 1 checked, give warehousePidList [A] and
     * stockValueList [1]. If every row is unchecked, both lists are saved empty, and the next
     * loadData reads that as no setting and checks everything again.
     */
    private void saveSelection() {
        final List<String> pidList = new ArrayList<>();
        final List<Integer> stockValueList = new ArrayList<>();
        for (CheckedConsumptionDetail detail : consumptionDetails) {
            if (detail.isChecked()) {
                pidList.add(detail.getPrizeId());
            }
        }
        for (CheckedText checkedText : checkedTexts) {
            if (checkedText.isChecked()) {
                // Only InStockType and OutStockType data objects add values; a CheckedText
                // carrying anything else is skipped.
                if (checkedText.dataObject instanceof InStockType) {
                    stockValueList.add(((InStockType) checkedText.dataObject).getValue());
                } else if (checkedText.dataObject instanceof OutStockType) {
                    stockValueList.add(((OutStockType) checkedText.dataObject).getValue());
                }
            }
        }

        // A column that has never been saved has no setting object yet, so one is created on first
        // save.
        if (columnPair.dailyGPTOrderSetting == null) {
            columnPair.dailyGPTOrderSetting = new ColumnPairChecked.DailyGPTOrderSetting();
        }
        columnPair.dailyGPTOrderSetting.warehousePidList = pidList;
        columnPair.dailyGPTOrderSetting.stockValueList = stockValueList;

        DaoHelper.getInstance().saveColumnPairChecked(columnPair);
        changed = true;
    }
}
