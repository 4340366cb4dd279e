/*
 * Shows one customer card, either passed in by the caller or kept from an earlier launch, as a
 * scrolling screen. A list header holds the card summary: name, level icon, today's sort-order
 * count, note labels, balance and settlement terms, and a grid of action buttons chosen by role
 * and orientation. Below it is a paged list of that card's orders, read from the local greenDAO
 * database and filtered by the current order label. onCreate reads the card brief and shop from
 * preferences and the card from the LocalIntent, then subscribes to RxBus events and builds the
 * views. A delayed reloadData then syncs through SyncHelper, and refreshCardAndOrders reloads the
 * stored card, redraws the header and queries the first page. The pageIndex field is shared by the
 * refresh, load-more and query paths and only advances after a full page.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ClientOrderLabel;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.GridBarX;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.fragment.ClientOrderFilterFragment;
import com.evvilio.zennedor.ui.widget.DrawerLayoutX;
import com.evvilio.zennedor.ui.widget.HRelativeWConstraintLayout;
import com.evvilio.common.model.enums.BtnPermission;
import com.evvilio.common.order.ClientOrderFilterPP;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.RechargeResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.ui.activity.SalesSupplyOrderActivity;
import com.evvilio.store.ui.activity.PidGoodsOrderActivity;

import recycler.adapter.MultiTypeAdapter;
import app.order.print.PermissionChecker;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * A single onClick serves the header buttons, the generated grid items, the drawer menu items and
 * the order rows (forwarded by OrderInfoDelegate), dispatching on view id.
 */
public class CardInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    private View headerView;
    /**
     * Read from PlatformPreference; supplies the aid used in every local query and sync, the
     * business-day offset from getBptmX, and the mode flags checked in initViews.
     */
    private ActivityBrief memberCardBrief;
    /**
     * Its mch_id scopes the sync, the local order queries and the settle parameters.
     */
    private SubShopInfo subShopInfo;
    private TextView nameText;
    private ImageView cardLevelImage;
    private TextView sortOrderTitle;
    private TextView sortOrderCountText;
    private TextView prizeIdText;
    private ImageView editButton;
    private TextView balanceLabel;
    private TextView balanceText;
    private TextView settlementText;
    private LinearLayout gridContainer;
    private RecyclerView labelRecyclerView;
    private MultiTypeAdapter labelAdapter;
    private ViewGroup labelContainer;
    /**
     * Current order filter; starts as the default for this class name and is replaced whenever a
     * label-select event arrives.
     */
    private ClientOrderLabel orderLabel;
    private RecyclerView orderRecyclerView;
    private MultiTypeAdapter orderAdapter;
    private SwipeRefreshLayout refreshLayout;
    private View rootView;
    private ClientOrderFilterFragment filterFragment;
    private DrawerLayoutX drawerLayout;
    /**
     * Both status buttons are found among the menu items built in initViews; refreshCardInfo shows
     * exactly one of them, based on the card status.
     */
    private TextView freezeButton;
    private TextView unfreezeButton;
    /**
     * The card being shown. It is replaced by the stored copy after each sync and by the payload
     * of a matching rename event, so other methods must read it fresh rather than cache it.
     */
    private ConsumptionDetail consumptionDetail;
    /**
     * Index of the next page to load. It is reset to 0 on refresh, set by queryOrders, and
     * incremented only when a page comes back full.
     */
    private int pageIndex = 0;
    /**
     * A page with fewer than 10 rows marks the list as having no more data.
     */
    private final static int PAGE_SIZE = 10;

    /**
     * The card travels as a local object under the key that onCreate reads back, so the two key
     * strings must stay equal.
     */
    public static void start(Context context, ConsumptionDetail consumptionDetail) {
        LocalIntent intent = new LocalIntent(context, CardInfoDetailActivity.class);
        intent.putLocal("key_consumption_detail", consumptionDetail);
        context.startActivity(intent);
    }

    /**
     * Puts no card into the intent. With CLEAR_TOP and SINGLE_TOP, an existing instance at the top
     * receives onNewIntent instead of being recreated, and it keeps its current card and simply
     * reloads.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, CardInfoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info_detail);

        // Fields are set before registerEvents and initViews, because initViews builds the filter
        // parameter from consumptionDetail and orderLabel.
        LocalIntent intent = new LocalIntent(getIntent());
        memberCardBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = (ConsumptionDetail) intent.getLocal("key_consumption_detail");
        // Default label keyed by the activity class name, so this screen gets its own default
        // filter.
        orderLabel = ClientOrderLabel.getDefault(getClassName());

        // Subscriptions come first, but their handlers touch views and the adapter, which exist
        // only after initViews below.
        registerEvents();
        initViews();
    }

    /**
     * Orientation changes re-inflate the layout and rebuild all views, because the grid uses 4
     * columns in portrait and 6 in landscape. The RxBus subscriptions are not repeated; their
     * handlers read the fields that initViews reassigns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape or portrait triggers the rebuild; any other orientation value leaves the
        // current views in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_card_info_detail);
            initViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read, so the screen keeps the same card and just syncs
        // again.
        reloadData();
    }

    /**
     * The card header is added as an adapter header view, so it scrolls with the orders. Its child
     * views are bound in initDetailViews at the end of this method.
     */
    private void initOrderList() {
        orderRecyclerView = findViewById(R.id.order_recyclerView);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        orderAdapter = new MultiTypeAdapter();

        View detailView = LayoutInflater.from(this).inflate(R.layout.layout_card_info_detail_header, orderRecyclerView, false);
        orderAdapter.addHeaderView(detailView);
        // Order rows forward clicks to onClick, where the card_view case expects the clicked
        // view's tag to hold an OrderRecord.
        orderAdapter.register(SimpleOrderInfo.class, new OrderInfoDelegate((view) -> onClick(view)));

        orderRecyclerView.setAdapter(orderAdapter);

        refreshLayout.setOnRefreshListener(() -> {
            reloadData();
        });

        // Load-more reads pageIndex at the moment it fires; queryOrders has already advanced it
        // after the last full page.
        orderAdapter.setLoadMore(new NoopAdapter(() -> {
            int page = pageIndex;
            loadPage(false, page);
        }));

        // Must run before any refreshCardInfo call, because that method writes to the header
        // fields bound here.
        initDetailViews(detailView);
    }

    /**
     * A full reload starts from page 0. Passing null to loadData means the whole page is requeried
     * rather than a single order row.
     */
    private void reloadData() {
        pageIndex = 0;
        loadData(null);
    }

    private void initViews() {
        headerView = findViewById(R.id.headerView);
        rootView = findViewById(R.id.rootView);
        labelContainer = findViewById(R.id.labelContainer);
        refreshLayout = findViewById(R.id.refreshLayout);
        drawerLayout = findViewById(R.id.drawerLayout);

        // Billing-role users get false for the last filter-fragment argument; all other users get
        // true.
        boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
        ClientOrderFilterPP param = new ClientOrderFilterPP(consumptionDetail, orderLabel, getClassName(),
                isBillingRole ? false : true);

        filterFragment = ClientOrderFilterFragment.newInstance(param);
        // replace, rather than add, keeps a second filter fragment from stacking up when initViews
        // runs again after an orientation change.
        getSupportFragmentManager().beginTransaction().replace(R.id.flt_container, filterFragment).commit();

        // Builds the right-hand menu. Every mode currently yields the binding, freeze and unfreeze
        // entries in that order.
        List<TextAndId> textAndIdList = new ArrayList<>();
        if (memberCardBrief.isPoultrySortMode() || memberCardBrief.isStoreMode() || memberCardBrief.isSupplyHkMode() || memberCardBrief.isPorkWholesaleDistributionMode()) {
            textAndIdList.add(new TextAndId(R.string.client_card_binding, R.id.tv_brand));
            textAndIdList.add(new TextAndId(R.string.user_freeze_card, R.id.freezeButton));
            textAndIdList.add(new TextAndId(R.string.user_unfreeze_card, R.id.unfreezeButton));
        } else {
            textAndIdList.add(new TextAndId(R.string.client_card_binding, R.id.tv_brand));
            textAndIdList.add(new TextAndId(R.string.user_freeze_card, R.id.freezeButton));
            textAndIdList.add(new TextAndId(R.string.user_unfreeze_card, R.id.unfreezeButton));
        }

        for (TextAndId item : textAndIdList) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_right_menu_item, labelContainer, false);
            textView.setText(item.text);
            // Each menu TextView takes the entry's id, so that onClick can dispatch on it and the
            // freeze and unfreeze views can be picked out below.
            textView.setId(item.id);
            labelContainer.addView(textView);

            if (R.id.freezeButton == item.id) {
                freezeButton = textView;
            } else if (R.id.unfreezeButton == item.id) {
                unfreezeButton = textView;
            }
        }

        initOrderList();
        // Posts the first reload 50 ms later on the main thread, so it runs only after this method
        // and initOrderList have finished building the views.
        rootView.postDelayed(() -> {
            reloadData();
        }, 50);
    }

    private void registerEvents() {
        // Every subscription is tied to the DESTROY lifecycle event, so it ends with the activity.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_CLIENT_ORDER_SELECT_LABEL)
                .setOnNext(rxEvent -> {
                    // Choosing a label locks the drawer again and requeries the local orders with
                    // the new filter, without a network sync.
                    drawerLayout.lockDrawer();
                    orderLabel = (ClientOrderLabel) rxEvent.getPayload();
                    refreshOrders();
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RENAME_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        ConsumptionDetail detail = (ConsumptionDetail) rxEvent.getPayload();
                        // Only a payload for the same card (matching prizeId) is applied; null
                        // payloads and other cards are ignored. changeCardStatus posts this event
                        // itself, so a freeze or unfreeze comes back through here to redraw the
                        // header.
                        if (null != detail && null != detail.getPrizeId() && detail.getPrizeId().equals(consumptionDetail.getPrizeId())) {
                            consumptionDetail = detail;
                            refreshCardInfo();
                        }
                    }
                }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_INVALID_ORDER_SUCCESS)
                .setOnNext((rxEvent) -> {reloadData();})
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_RECEIVE_PAYMENT_SUCCESS)
                .setOnNext(rxEvent -> {
                    // A received payment triggers a sync and then replaces only that order's row,
                    // keeping the list position instead of resetting to page 0.
                    OrderRecord orderRecord = (OrderRecord) rxEvent.getPayload();
                    loadData(orderRecord);
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADVANCE_RECEIVED_FROM_CUSTOMERS_SUCCESS)
                .setOnNext(rxEvent -> {reloadData();})
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEBT_FARWARD)
                .setOnNext(event -> {
                    reloadData();
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_DEBT_SETTING)
                .setOnNext(event -> {
                    reloadData();
                })
                .build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ITEM_NOTE_SUCCESS)
                .setOnNext(event -> {
                    // Note edits only requery the local database from page 0; no sync is run.
                    refreshOrders();
                })
                .build();

    }

    /**
     * Not silent, so the swipe spinner shows while page 0 is queried again.
     */
    private void refreshOrders() {
        pageIndex = 0;
        loadPage(false, pageIndex);
    }

    /**
     * Redraws every header field from consumptionDetail. Both initDetailViews and initViews must
     * have run first, or the views and the status buttons are still null.
     */
    private void refreshCardInfo() {
        OrderDisplayHelper.describePaymentDate(this, consumptionDetail);
        // Stores today's count on the card object itself, and the branch below reads it from
        // there.
        countTodaySortOrders(consumptionDetail);

        nameText.setText(consumptionDetail.getUsername());
        // A positive count shows an orange title and a red count; zero shows a gray title and
        // clears the count text.
        if (consumptionDetail.todaySortOrderCount > 0) {
            OrderDisplayHelper.setColoredText(sortOrderTitle, getString(R.string.today_sort_order_title), true, R.color.orange);
            OrderDisplayHelper.setColoredText(sortOrderCountText, getString(R.string.today_sort_order_count, consumptionDetail.todaySortOrderCount), true, R.color.red);
        } else {
            OrderDisplayHelper.setColoredText(sortOrderTitle, getString(R.string.today_sort_order_title_zero), true, R.color.gray_dark);
            sortOrderCountText.setText(null);
        }

        prizeIdText.setText(getString(R.string.card_id, consumptionDetail.getPrizeId()));

        // The enum value is compared with equals on the card's level, so a null or unknown level
        // falls through to the normal icon.
        if (CardUserParam.CardLevel.GOLD.getValue().equals(consumptionDetail.cardLevel)) {
            cardLevelImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_client_card_gold));
        } else if (CardUserParam.CardLevel.SILVER.getValue().equals(consumptionDetail.cardLevel)) {
            cardLevelImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_client_level_silver));
        } else {
            cardLevelImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_client_level_normal));
        }

        // Only non-empty notes become gray chips. A null merchant-info list yields an empty list,
        // which clears any earlier chips.
        List<ColorLabel> labels = new ArrayList<>();
        if (consumptionDetail.getInfoMch() != null) {
            for (InfoMch infoMch : consumptionDetail.getInfoMch()) {
                if (!TextUtils.isEmpty(infoMch.note)) {
                    labels.add(new ColorLabel(infoMch.note, R.drawable.label_gray));
                }
            }
        }

        labelAdapter.setItems(labels);

        // Frozen shows only the unfreeze entry. Any other status, including null, shows only the
        // freeze entry.
        if (CardUserParam.CardStatus.FROZEN.getValue().equals(consumptionDetail.getCardStatus())) {
            freezeButton.setVisibility(View.GONE);
            unfreezeButton.setVisibility(View.VISIBLE);
        } else {
            freezeButton.setVisibility(View.VISIBLE);
            unfreezeButton.setVisibility(View.GONE);
        }

        // Only the integer part is tested, so any value strictly between -1 and 1 counts as
        // cleared.
        boolean billCleared = ((int) consumptionDetail.getMoney()) == 0;
        if (billCleared) {
            balanceLabel.setText(R.string.settle_balance_cleared);
            balanceLabel.setBackgroundResource(R.drawable.label_green);
            balanceText.setText(null);
        } else {
            balanceLabel.setText(R.string.settle_balance_debt);
            balanceLabel.setBackgroundResource(R.drawable.label_red);
            // The stored value is in hundredths and is shown negated. For example, -123456 becomes
            // 1234.56 and is formatted as "￥1,234.56"; a positive value would show with a minus
            // sign.
            String numberText = new DecimalFormat("#,###.##").format(-consumptionDetail.getMoney() / 100.0);
            String moneyText = "￥" + numberText;
            balanceText.setText(moneyText);
        }

        // When a repayment date is present it is combined with the settlement type through the
        // settlement_info string; otherwise the type is shown alone.
        if (!TextUtils.isEmpty(consumptionDetail.simpleRepaymentDate)) {
            settlementText.setText(getString(R.string.settlement_info,
                    consumptionDetail.settlementType, consumptionDetail.simpleRepaymentDate));
        } else {
            settlementText.setText(consumptionDetail.settlementType);
        }
    }

    /**
     * Binds the header views, builds the action grid and sets up the label chips. The parameter is
     * the inflated list header and shadows the field of the same name.
     */
    private void initDetailViews(View headerView) {
        nameText = headerView.findViewById(R.id.nameText);
        cardLevelImage = headerView.findViewById(R.id.cardLevelImage);
        sortOrderTitle = headerView.findViewById(R.id.sortOrderTitle);
        sortOrderCountText = headerView.findViewById(R.id.sortOrderCountText);
        prizeIdText = headerView.findViewById(R.id.prizeIdText);
        editButton = headerView.findViewById(R.id.editButton);
        balanceLabel = headerView.findViewById(R.id.balanceLabel);
        balanceText = headerView.findViewById(R.id.balanceText);
        settlementText = headerView.findViewById(R.id.settlementText);
        gridContainer = headerView.findViewById(R.id.gridContainer);

        // The drawer button uses debounced clicks; the grid items below use plain click listeners.
        setDebouncedClickInView(headerView, R.id.drawerButton, this);

        boolean isMainAccount = PlatformPreference.INSTANCE.isMainAccount();
        boolean isJobSplitting = PlatformPreference.INSTANCE.isBaseRole();
        boolean isFinanceRole = PlatformPreference.INSTANCE.isBillingRole();
        boolean isFinanceManage = PlatformPreference.INSTANCE.isFinancialRole();

        List<GridBarX> gridBars = new ArrayList<>();
        Configuration configuration = getResources().getConfiguration();
        // The billing role is checked first, so it wins even when the user is also a main, base or
        // financial account and sees only the sales order button. Main, base and financial roles
        // get seven buttons including goods ordering, and everyone else gets six. Portrait splits
        // them over rows of 4 and landscape over rows of 6.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFinanceRole) {
                gridBars.add(new GridBarX(4, Arrays.asList(new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales))));
            } else if (isMainAccount || isJobSplitting || isFinanceManage) {
                gridBars.add(new GridBarX(4,
                        Arrays.asList(new TextAndId(R.string.debt_reconciliation, R.id.debtReconciliation, R.drawable.ic_layout_debt_reconciliation),
                                new TextAndId(R.string.payment_condition_setting, R.id.paymentConditionSetting, R.drawable.ic_layout_payment_condition),
                                new TextAndId(R.string.debt_forward, R.id.debtForwardButton, R.drawable.ic_layout_debt_forward),
                                new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales)),
                        Arrays.asList(new TextAndId(R.string.advance_received_from_customers, R.id.advance_received_Button, R.drawable.ic_layout_client_order),
                                new TextAndId(R.string.debt_setting, R.id.debt_settingButton, R.drawable.ic_layout_sta_deduction),
                                new TextAndId(R.string.client_order_goods, R.id.goodsOrderButton, R.drawable.ic_layout_order_goods))));
            } else {
                gridBars.add(new GridBarX(4,
                        Arrays.asList(new TextAndId(R.string.debt_reconciliation, R.id.debtReconciliation, R.drawable.ic_layout_debt_reconciliation),
                                new TextAndId(R.string.payment_condition_setting, R.id.paymentConditionSetting, R.drawable.ic_layout_payment_condition),
                                new TextAndId(R.string.debt_forward, R.id.debtForwardButton, R.drawable.ic_layout_debt_forward),
                                new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales)),
                        Arrays.asList(new TextAndId(R.string.advance_received_from_customers, R.id.advance_received_Button, R.drawable.ic_layout_client_order),
                                new TextAndId(R.string.debt_setting, R.id.debt_settingButton, R.drawable.ic_layout_sta_deduction))));
            }
        } else {
            if (isFinanceRole) {
                gridBars.add(new GridBarX(6, Arrays.asList(new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales))));
            } else if (isMainAccount || isJobSplitting || isFinanceManage) {
                gridBars.add(new GridBarX(6,
                        Arrays.asList(new TextAndId(R.string.debt_reconciliation, R.id.debtReconciliation, R.drawable.ic_layout_debt_reconciliation),
                                new TextAndId(R.string.payment_condition_setting, R.id.paymentConditionSetting, R.drawable.ic_layout_payment_condition),
                                new TextAndId(R.string.debt_forward, R.id.debtForwardButton, R.drawable.ic_layout_debt_forward),
                                new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales),
                                new TextAndId(R.string.advance_received_from_customers, R.id.advance_received_Button, R.drawable.ic_layout_client_order),
                                new TextAndId(R.string.debt_setting, R.id.debt_settingButton, R.drawable.ic_layout_sta_deduction)),
                        Arrays.asList(new TextAndId(R.string.client_order_goods, R.id.goodsOrderButton, R.drawable.ic_layout_order_goods))));
            } else {
                gridBars.add(new GridBarX(6,
                        Arrays.asList(new TextAndId(R.string.debt_reconciliation, R.id.debtReconciliation, R.drawable.ic_layout_debt_reconciliation),
                                new TextAndId(R.string.payment_condition_setting, R.id.paymentConditionSetting, R.drawable.ic_layout_payment_condition),
                                new TextAndId(R.string.debt_forward, R.id.debtForwardButton, R.drawable.ic_layout_debt_forward),
                                new TextAndId(R.string.sales_supply_order, R.id.salesOrderButton, R.drawable.ic_grid_sales),
                                new TextAndId(R.string.advance_received_from_customers, R.id.advance_received_Button, R.drawable.ic_layout_client_order),
                                new TextAndId(R.string.debt_setting, R.id.debt_settingButton, R.drawable.ic_layout_sta_deduction))));
            }
        }

        // Each inner list becomes one horizontal row. A portrait manager grid is therefore one row
        // of 4 plus one row of 3.
        for (GridBarX gridBar : gridBars) {
            for (int i = 0; i < gridBar.list.size(); i++) {
                LinearLayout horizontalLayout = new LinearLayout(CardInfoDetailActivity.this);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                horizontalLayout.setBackgroundColor(ContextCompat.getColor(CardInfoDetailActivity.this, R.color.dividerColor));
                // The weight sum is the bar's line count, not the number of items in the row, so a
                // short row keeps the same total as a full one.
                horizontalLayout.setWeightSum(gridBar.lineCount);
                gridContainer.addView(horizontalLayout);

                for (TextAndId layout : gridBar.list.get(i)) {
                    HRelativeWConstraintLayout cardItem = (HRelativeWConstraintLayout) LayoutInflater.from(CardInfoDetailActivity.this).inflate(R.layout.layout_card_button_item, horizontalLayout, false);
                    TextView textView = cardItem.findViewById(R.id.text);
                    ImageView imageView = cardItem.findViewById(R.id.image);
                    textView.setText(layout.text);
                    imageView.setImageDrawable(ContextCompat.getDrawable(CardInfoDetailActivity.this, layout.imageId));
                    // The item takes the entry's id so that onClick can recognise it.
                    cardItem.setId(layout.id);
                    cardItem.setOnClickListener(this);
                    horizontalLayout.addView(cardItem);
                }
            }
        }

        labelRecyclerView = headerView.findViewById(R.id.labelRecyclerView);

        // Note chips wrap across lines through the flow layout manager, with dp spacing converted
        // to pixels.
        FlowLayoutManager manager = new FlowLayoutManager();
        manager.setAutoMeasureEnabled(true);
        labelRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dpToPx(this, 20.0F), DensityUtils.dpToPx(this, 10.0F), DensityUtils.dpToPx(this, 10.0F)));
        labelRecyclerView.setLayoutManager(manager);

        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter4());
        labelRecyclerView.setAdapter(labelAdapter);
    }

    /**
     * The sign of the integer balance picks the request. Below zero calls cardAddMch with the add
     * parameters; above zero calls cardMinusMch with the minus parameters; exactly zero sends
     * nothing and shows no dialog.
     */
    private void settleBalance(View view) {
        int userMoney = (int) consumptionDetail.getMoney();
        Flowable<RechargeResponse> flowable = null;
        if (userMoney < 0) {
            CardAddMinusParam param = buildAddParam(userMoney);
            flowable = IApi.getPlatformService().cardAddMch(IApi.getSharedToken(), param.pid, param.mch_id, param);
        } else if (userMoney > 0) {
            CardAddMinusParam param = buildMinusParam(userMoney);
            flowable = IApi.getPlatformService().cardMinusMch(IApi.getSharedToken(), param.pid, param);
        }
        if (null != flowable) {
            String title = getString(R.string.pay_balance_title);
            showEmptyMessage(getString(R.string.in_the_settlement, title));
            // The tapped view stays disabled until either callback runs, which blocks a second
            // settle request.
            view.setEnabled(false);
            addDisposable(
                    flowable
                            .compose(ApiCompose.handleOriginPlatformCode())
                            .compose(ApiCompose.rxIoSchedulerHelper())
                            .subscribe((r) -> {
                                view.setEnabled(true);
                                dismissPauseDialog();
                                ToastUtils.show(getString(R.string.operation_success, title));
                                // The server's totals overwrite the in-memory card, which is then
                                // saved locally and redrawn. A reset-card event is posted so that
                                // other screens can react.
                                consumptionDetail.money = r.total;
                                consumptionDetail.creditUsed = r.creditUsed;
                                DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                                refreshCardInfo();
                                RxBus.getInstance().postEmpty(EventId.MSG_ID_RESET_CARD);
                            }, e -> {
                                view.setEnabled(true);
                                dismissPauseDialog();
                                ToastUtils.showErrorWithTag(this, getString(R.string.operation_fail, title), e);
                            }));
        }
    }

    /**
     * Runs the normal dispatch first, so taps still reach their targets. Then any finger-up while
     * the menu container has height toggles it, which hides the open menu after any tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (labelContainer.getHeight() > 0) {
                toggleViewVisibility(labelContainer);
            }
        }

        return result;
    }

    /**
     * A null record means a full page reload after the sync; a record means only that row is
     * refreshed.
     */
    private void loadData(OrderRecord orderRecord) {
        fetchData(orderRecord);
    }

    /**
     * Counts this card's sort orders in the local database with status TakeEffect or Checked,
     * whose finish time falls in the current day period. The period is computed with the card
     * brief's getBptmX value. Invalid orders are left out here, although the list query includes
     * them.
     */
    private void countTodaySortOrders(ConsumptionDetail item) {
        final String aid = memberCardBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        int startDayLong = memberCardBrief.getBptmX();
        PeriodTime periodTime = PeriodTime.getDayPeriodTime(DateUtils.getCurrentTime(), 0, startDayLong);

        List<WhereCondition> conditionList = new ArrayList<>();
        conditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        conditionList.add(OrderRecordDao.Properties.OrderStatus.in(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(), CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()));
        conditionList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
        conditionList.add(OrderRecordDao.Properties.Pid.eq(item.getPrizeId()));

        WhereCondition[] conditions = conditionList.toArray(new WhereCondition[0]);
        int count = (int) DaoHelper.getInstance().countOrders(aid, mchId, conditions);
        item.todaySortOrderCount = count;
    }

    private void fetchData(OrderRecord orderRecord) {
        String aid = memberCardBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // bit mask of the data sets to synchronize
        int flags = SyncHelper.FLAG_CONSUMPTION_ORDER_SORT;
        // The swipe spinner shows while the sync starts; the progress callback turns it off and
        // shows a progress dialog with the reported value instead.
        refreshLayout.setRefreshing(true);
        // Editing is blocked during the sync and allowed again in the completion callback.
        editButton.setEnabled(false);
        // Progress callbacks are moved to the UI thread with runOnUiThread before they touch
        // views.
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, flags, (r) -> {
                    runOnUiThread(() -> {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        showProgressDialog(r);
                    });
                },
                (success, e) -> {
                    // A null or false result only shows an error toast. The screen is still
                    // refreshed from the local database, so cached data appears even when the sync
                    // fails.
                    if (null == success || !success) {
                        ToastUtils.showErrorWithTag(this, getString(R.string.sync_data_fail), e);
                    }
                    editButton.setEnabled(true);
                    refreshCardAndOrders(true, orderRecord);
                });
    }

    /**
     * Prefers the stored copy of the card after a sync and keeps the in-memory one when none is
     * stored. It then redraws the header and either patches one order row or reloads the page at
     * pageIndex.
     */
    private void refreshCardAndOrders(boolean silent, OrderRecord orderRecord) {
        ConsumptionDetail storedDetail = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId());
        if (null != storedDetail) {
            consumptionDetail = storedDetail;
        }
        refreshCardInfo();

        if (null != orderRecord) {
            refreshOrderRecord(silent, orderRecord);
        } else {
            loadPage(silent, pageIndex);
        }
    }

    /**
     * Page 0 replaces the list and any other page appends to it.
     */
    public void loadPage(boolean silent, int pageIndex) {
        queryOrders(silent, pageIndex == 0, pageIndex);
    }

    /**
     * The order-type filter is an OR of per-type AND groups taken from the label. An optional
     * order-time range and a mandatory card (Pid) filter are added. The delivery-time range is
     * passed separately to the observe call together with the page index and size.
     */
    private void queryOrders(boolean silent, final boolean reset, final int pageIndex) {
        // Storing the requested page here lets the success handler advance from the right value.
        this.pageIndex = pageIndex;
        if (!silent) {
            refreshLayout.setRefreshing(true);
        }

        int bptm = memberCardBrief.getBptmX();
        List<WhereCondition> conditionList = new ArrayList<>();
        List<Integer> orderTypes = orderLabel.getOrderTypeList();
        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        List<WhereCondition> orConditions = new ArrayList<>();
        for (Integer orderType : orderTypes) {
            // Receivable and payable orders add the label's sales-status condition when there is
            // one, plus a branch filter when branches are selected.
            if (orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() || orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {
                List<WhereCondition> orderTypeConditions = new ArrayList<>();
                orderTypeConditions.add(OrderRecordDao.Properties.OrderType.eq(orderType));
                WhereCondition condition = orderLabel.getSalesOrderStatusCondition();
                if (null != condition) {
                    orderTypeConditions.add(condition);
                }
                List<BranchItem> list = orderLabel.branchList;
                if (list != null && list.size() > 0) {
                    List<Long> mchIds = orderLabel.branchList.stream().map((item) -> item.getMid()
                    ).collect(Collectors.toList());
                    orderTypeConditions.add(OrderRecordDao.Properties.BranchId.in(mchIds));
                }

                orConditions.add(DaoHelper.combineConditionList(queryBuilder, orderTypeConditions));
            } else if (orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
                List<Integer> statusIds = new ArrayList<>();
                statusIds.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
                statusIds.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
                statusIds.add(CreateOrderMinusMchParam.SortOrderStatus.Invalid.getValue());

                List<WhereCondition> orderTypeConditions = new ArrayList<>();
                orderTypeConditions.add(OrderRecordDao.Properties.OrderType.eq(orderType));
                orderTypeConditions.add(OrderRecordDao.Properties.OrderStatus.in(statusIds));
                // The label's sort-order type narrows WxCouponUse to true or false; any other
                // value applies no coupon filter.
                if (ClientOrderLabel.SortOrderType.AlreadySales.getDescribe().equals(orderLabel.sortOrderType)) {
                    orderTypeConditions.add(OrderRecordDao.Properties.WxCouponUse.eq(true));
                } else if (ClientOrderLabel.SortOrderType.NotSale.getDescribe().equals(orderLabel.sortOrderType)) {
                    orderTypeConditions.add(OrderRecordDao.Properties.WxCouponUse.eq(false));
                }
                List<BranchItem> list = orderLabel.branchList;
                if (list != null && list.size() > 0) {
                    List<Long> mchIds = orderLabel.branchList.stream().map((item) -> item.getMid()
                    ).collect(Collectors.toList());
                    orderTypeConditions.add(OrderRecordDao.Properties.BranchId.in(mchIds));
                }

                orConditions.add(DaoHelper.combineConditionList(queryBuilder, orderTypeConditions));
            } else if (orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()) {
                List<WhereCondition> orderTypeConditions = new ArrayList<>();
                orderTypeConditions.add(OrderRecordDao.Properties.OrderType.eq(orderType));
                WhereCondition condition = orderLabel.getReceivePaymentOrderStatusCondition();
                List<WhereCondition> conditions = new ArrayList<>();
                conditions.add(orderTypeConditions.get(0));
                conditions.add(condition);
                orConditions.add(queryBuilder.and(conditions.get(0), conditions.get(1)));
            } else {
                orConditions.add(OrderRecordDao.Properties.OrderType.eq(orderType));
            }
        }

        // When no combined type condition comes back, no type clause is added, so orders of every
        // type for this card match.
        WhereCondition orderTypeCondition = DaoHelper.combineConditions(queryBuilder, orConditions);
        if (orderTypeCondition != null) {
            conditionList.add(orderTypeCondition);
        }

        PeriodTime deliveryPT = orderLabel.getDeliveryTimePeriodTime(bptm);
        PeriodTime orderPT = orderLabel.getOrderTimePeriodTime(bptm);
        if (null != orderPT) {
            conditionList.add(OrderRecordDao.Properties.FinishTime.between(orderPT.getStart(), orderPT.getEnd()));
        }
        conditionList.add(OrderRecordDao.Properties.Pid.eq(consumptionDetail.prizeId));
        WhereCondition[] conditions = conditionList.toArray(new WhereCondition[0]);

        final String aid = memberCardBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        addDisposable(
                DaoHelper.getInstance().observeOrdersByPeriodRange(aid, mchId, deliveryPT, pageIndex, PAGE_SIZE, conditions)
                        .map((list) -> {

                            // On append, the time tags already on screen are passed to the builder
                            // as its exclusion list. On reset the list is empty.
                            List<String> excludeIdList = new ArrayList<>();
                            if (!reset) {
                                List<Object> shownItems = orderAdapter.getItems();
                                for (Object item : shownItems) {
                                    if (item instanceof SimpleOrderInfo) {
                                        SimpleOrderInfo simpleOrderInfo = (SimpleOrderInfo) item;
                                        if (!TextUtils.isEmpty(simpleOrderInfo.timeTag)) {
                                            excludeIdList.add(simpleOrderInfo.timeTag);
                                        }
                                    }
                                }
                            }
                            return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, list, excludeIdList, memberCardBrief, subShopInfo.mch_id);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((r) -> {
                            // Worked case: page 0 returns 10 rows, so it replaces the list, marks
                            // more data and moves pageIndex to 1. Load-more then gets 4 rows,
                            // appends them, marks no more data and leaves pageIndex at 1.
                            if (reset) {
                                orderAdapter.setItems(r);
                            } else {
                                orderAdapter.addItems(r);
                            }
                            refreshLayout.setRefreshing(false);
                            // An empty reset page returns before the more-data flag is touched, so
                            // that flag keeps its previous value.
                            if (r.size() == 0 && reset) {
                                return;
                            }

                            if (r.size() < PAGE_SIZE) {
                                orderAdapter.setNoMoreData(true);
                            } else {
                                orderAdapter.setNoMoreData(false);
                                this.pageIndex++;
                            }

                        }, t -> {
                            ToastUtils.showError(this, t);
                            refreshLayout.setRefreshing(false);
                        })
        );
    }

    /**
     * Reloads one order by id and rebuilds its display item without exclusions. It then swaps it
     * into the row with the same orderId and copies over the old time tag. If that order is not on
     * screen, the list is left unchanged.
     */
    private void refreshOrderRecord(boolean silent, OrderRecord orderRecord) {
        final String aid = memberCardBrief.getAid();
        final Long mchId = subShopInfo.mch_id;

        if (!silent) {
            refreshLayout.setRefreshing(true);
        }

        addDisposable(
                DaoHelper.getInstance().fetchOrderRecord(orderRecord.getOrderId())
                        .map((newOrderRecord) -> {
                            List<OrderRecord> list = new ArrayList<>();
                            list.add(newOrderRecord);
                            return OrderDisplayHelper.buildSimpleOrderInfosWithActivity(this, list, null, memberCardBrief, subShopInfo.mch_id);
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((r) -> {
                            SimpleOrderInfo item = null;
                            if (r.size() > 0) {
                                item = r.get(0);
                            }
                            if (null != item) {
                                List<Object> list = orderAdapter.getItems();
                                for (int i = 0; i < list.size(); i++) {
                                    Object o = list.get(i);
                                    if (o instanceof SimpleOrderInfo) {
                                        SimpleOrderInfo oldSimpleOrderInfo = (SimpleOrderInfo) o;
                                        if (oldSimpleOrderInfo.orderRecord != null && oldSimpleOrderInfo.orderRecord.orderId.equals(item.orderRecord.orderId)) {
                                            // Keeping the old time tag preserves the row's
                                            // grouping, which the freshly built item may not
                                            // carry.
                                            item.timeTag = oldSimpleOrderInfo.timeTag;
                                            list.set(i, item);
                                            orderAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            }
                            refreshLayout.setRefreshing(false);
                        }, t -> {
                            ToastUtils.showError(this, t);
                            refreshLayout.setRefreshing(false);
                        })
        );
    }

    /**
     * Only card_status is set on the rename parameters, and the tapped view stays disabled until
     * the reply. On success the card is saved locally and a rename event is posted; this
     * activity's own subscription then redraws the header.
     */
    private void changeCardStatus(int cardStatus, String cardStatusText, View view) {
        view.setEnabled(false);
        CardUserParam param = new CardUserParam();
        param.card_status = cardStatus;
        addDisposable(
                IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((r) -> {
                            view.setEnabled(true);
                            ToastUtils.show(getString(R.string.operation_success, cardStatusText));
                            consumptionDetail.cardStatus = param.card_status;
                            DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                            RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                        }, e -> {
                            view.setEnabled(true);
                            ToastUtils.showErrorWithTag(this, getString(R.string.operation_fail, cardStatusText), e);
                        }));
    }

    @Override
    public void onClick(View view) {
        // Most actions run only if PermissionChecker allows the matching BtnPermission.
        // payCashButton, operation_4, operation_6, tv_brand, the status entries and order rows
        // open without a check.
        switch (view.getId()) {
            case R.id.backButton: {
                finish();
            }
            break;
            case R.id.drawerButton: {
                drawerLayout.unlockDrawer();
            }
            break;
            case R.id.editButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientEditClient,
                        () -> {
                            MemberCardUserInfoActivity.start(this, consumptionDetail);
                        });
            }
            break;
            case R.id.optionsButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientOptions,
                        () -> {
                            toggleViewVisibility(labelContainer);
                        });
            }
            break;
            case R.id.debtReconciliation: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientDebtReconciliation,
                        () -> {
                            DebtReconciliationActivity.start(this, consumptionDetail, true, null, CardInfoDetailActivity.class);
                        });
            }
            break;
            case R.id.salesOrderButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientSalesSupplyOrder,
                        () -> {
                            SalesSupplyOrderActivity.start(this, consumptionDetail, CardInfoDetailActivity.class);
                        });
            }
            break;
            case R.id.payCashButton: {
                GoodsBillingActivity.startWithCard(this, null, consumptionDetail);
            }
            break;
            case R.id.operation_5: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientLabelSetting,
                        () -> {
                            SelectLabelActivity.start(this, consumptionDetail);
                        });
            }
            break;
            case R.id.paymentConditionSetting: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientPaymentConditionSetting,
                        () -> {
                            OrderSettlementMethodActivity.start(this, consumptionDetail);
                        });
            }
            break;
            case R.id.goodsOrderButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientOrderGoods,
                        () -> {
                            CardOrderParamWrapper wrapper = new CardOrderParamWrapper(this.consumptionDetail);
                            PidGoodsOrderActivity.start(this, wrapper);
                        });
            }
            break;
            case R.id.advance_received_Button: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientAdvanceReceivedFromCustomers,
                        () -> {
                            CardOrderParamWrapper cardParam = new CardOrderParamWrapper(this.consumptionDetail);
                            AdvanceReceivedFromCustomersActivity.start(this, cardParam);
                        });
            }
            break;
            case R.id.debt_settingButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientDebtSetting,
                        () -> DebtSettingActivity.start(this, consumptionDetail));
            }
            break;
            case R.id.debtForwardButton: {
                PermissionChecker.checkPermissionOrRun(BtnPermission.ClientDebtForward,
                        () -> DebtForwardActivity.start(this, consumptionDetail));
            }
            break;
            case R.id.operation_4: {
                CustomerOrderQrCodeActivity.start(self(), consumptionDetail);
            }
            break;
            case R.id.operation_6: {
                CustomerBindingCodeActivity.start(this, consumptionDetail);
            }
            break;
            case R.id.tv_brand: {
                MchSubShopListActivity.start(this, consumptionDetail);
            }
            break;
            // The clicked menu TextView's own text is passed into the success and failure toasts.
            case R.id.freezeButton: {
                changeCardStatus(CardUserParam.CardStatus.FROZEN.getValue(), ((TextView) view).getText().toString(), view);
            }
            break;
            case R.id.unfreezeButton: {
                changeCardStatus(CardUserParam.CardStatus.EFFECTIVE.getValue(), ((TextView) view).getText().toString(), view);
            }
            break;
            case R.id.card_view: {
                // The row's tag must be an OrderRecord. Receipt and payment orders, debt-forward
                // orders and return orders each open their own detail screen; every other type
                // opens the sales order detail.
                OrderRecord orderRecord = (OrderRecord) view.getTag();
                if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue() ||
                        orderRecord.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                    PaymentOrderDetailActivity.start(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, orderRecord);
                } else if (orderRecord.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, orderRecord);
                } else {
                    SalesOrderDetailActivity.launch(this, orderRecord);
                }
            }
            break;
        }
    }

    /**
     * Amount is the absolute balance with the DEBT pay type, and t is the current time in whole
     * seconds (5,250 ms gives 5). auth is the first 10 characters of the MD5 of uid, the
     * create-order value from ApiConstants, t and pid, concatenated in that order.
     */
    private CardAddMinusParam buildMinusParam(int userMoney) {
        CardAddMinusParam param = new CardAddMinusParam();
        param.pid = consumptionDetail.getPrizeId();
        param.uid = consumptionDetail.getUid();
        param.money = Math.abs(userMoney);
        param.paytype = CardAddMinusParam.PayType.DEBT.getValue().shortValue();
        long t = System.currentTimeMillis() / 1000;
        param.t = t;
        String auth = MathUtils.md5(param.uid + ApiConstants.getCreateOrderAuth(this) + param.t + param.pid);
        auth = auth.substring(0, 10);
        param.auth = auth;
        param.mch_id = subShopInfo.mch_id;
        return param;
    }

    /**
     * Built the same way as the minus parameters, except that the auth hash uses
     * ApiConstants.getStaAuth; used when the balance is negative.
     */
    private CardAddMinusParam buildAddParam(int userMoney) {
        CardAddMinusParam param = new CardAddMinusParam();
        param.pid = consumptionDetail.getPrizeId();
        param.uid = consumptionDetail.getUid();
        param.money = Math.abs(userMoney);
        param.paytype = CardAddMinusParam.PayType.DEBT.getValue().shortValue();
        long t = System.currentTimeMillis() / 1000;
        param.t = t;
        String auth = MathUtils.md5(param.uid + ApiConstants.getStaAuth(this) + param.t + param.pid);
        auth = auth.substring(0, 10);
        param.auth = auth;
        param.mch_id = subShopInfo.mch_id;
        return param;
    }
}
