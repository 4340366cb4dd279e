/*
 * Supplier account screen: it shows one supplier's name, last order, balance, settlement terms,
 * label chips, a grid of action buttons, contact details and a paged list of that supplier's
 * orders, read from the local database. onCreate reads the member card and sub-shop from
 * preferences and the ConsumptionDetail from the intent, then registers bus listeners and calls
 * initViews. initViews builds the list with its header views and posts the first sync.
 * fetchSupplierRecords runs SyncHelper, then reloadDetailFromDb re-reads the detail and bindDetail
 * fills the views. When asked to, bindDetail re-clicks the selected tab, which pages orders
 * through requestOrderPage. consumptionDetail, pageIndex and the tab selection are shared by all
 * of these paths, and bus events and balance settlement feed back into the same sync-and-rebind
 * path.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.flowlayout.SpaceItemDecoration;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ColorLabel;
import com.evvilio.zennedor.model.GridBarX;
import com.evvilio.zennedor.model.SimpleOrderInfo;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.ui.adapter.NoopAdapter;
import com.evvilio.zennedor.ui.adapter.ColorLabelAdapter4;
import com.evvilio.zennedor.ui.adapter.OrderInfoDelegate;
import com.evvilio.zennedor.ui.widget.HRelativeWConstraintLayout;
import com.evvilio.common.order.PageParam;
import com.evvilio.common.order.GoodsInPageParam;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.RechargeResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardAddMinusParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.ui.activity.HairyBirdGoodsInActivity;
import com.evvilio.store.ui.activity.BatchPurchaseOrderDetailActivity;

import app.ui.dialog.ConfirmDialog;
import app.util.DensityUtils;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;

import app.log.Logger;
import recycler.adapter.MultiTypeAdapter;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * A single onClick serves the tabs, the popup menu entry, grid cells, the balance button and order
 * cards, because OrderInfoDelegate is handed this::onClick.
 */
public class SupplierDetailActivity extends BaseActivity implements View.OnClickListener {

    private View contentView;
    private ImageView actionButton;
    private ViewGroup menuContainer;
    private View toolbarView;
    private ImageView scanButton;
    private TextView balanceStatusText;
    private TextView balanceAmountText;
    private TextView nameText;
    private TextView lastOrderText;
    private TextView unpaidTab;
    private TextView allTab;
    private RecyclerView orderRecycler;
    /**
     * Holds the unpaid_order_footer child found by bindFooterViews, not the inflated footer root;
     * initOrderList declares a local of the same name that hides this field.
     */
    private View footerView;
    private MultiTypeAdapter orderAdapter;
    /**
     * Pattern and Chinese locale used by formatTimestamp for the creation time shown in the
     * footer.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    /**
     * Zero-based page for the next local order query. resetAndReload and the unpaid tab set it to
     * 0. requestOrderPage stores the requested page here and adds one only after a full page comes
     * back.
     */
    private int pageIndex = 0;
    /**
     * A page with fewer items than this marks the end of the list for load-more.
     */
    private static final int PAGE_SIZE = 10;
    private LinearLayout labelContainer;
    private TextView settlementText;
    private RecyclerView labelRecycler;
    private TextView mobileText;
    private TextView remarkText;
    private TextView contactNameText;
    private TextView prizeTimeText;
    private MultiTypeAdapter labelAdapter;
    /**
     * The supplier record every view binds from. A matching bus payload or a database reload
     * replaces it, and settlement and scan binding change its fields in place.
     */
    private ConsumptionDetail consumptionDetail;
    public final static String EXTRA_CONSUMPTION_DETAIL = "KEY_CONSUMPTION_DETAIL";
    /**
     * Its mode flags decide scan button visibility, which grid buttons are built and which
     * goods-in screen opens.
     */
    private ActivityBrief memberCard;
    /**
     * Its mch_id scopes the sync, the order query and the balance-change params.
     */
    private SubShopInfo subShopInfo;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Needs refreshLayout already found, since initViews looks it up before calling here. Both
     * inflated layouts are registered with addHeaderView, so the footer layout sits among the
     * headers rather than after the order rows. The header and footer views are bound last, once
     * they exist.
     */
    private void initOrderList() {
        orderRecycler = findViewById(R.id.recycler);
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new MultiTypeAdapter();
        View headerView = LayoutInflater.from(this).inflate(R.layout.partial_table_header, orderRecycler, false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.partial_table_footer_2, orderRecycler, false);
        orderAdapter.addHeaderView(headerView);
        orderAdapter.addHeaderView(footerView);
        orderAdapter.register(SimpleOrderInfo.class, new OrderInfoDelegate(this::onClick));
        orderRecycler.setAdapter(orderAdapter);
        refreshLayout.setOnRefreshListener(() -> {
            resetAndReload();
        });
        // The lambda reads the pageIndex field when load-more fires. For example, after a full
        // first page the field is 1, so loadOrderPage(1) runs with reload false and appends.
        orderAdapter.setLoadMore(new NoopAdapter(() -> loadOrderPage(pageIndex)));
        bindHeaderViews(headerView);
        bindFooterViews(footerView);
    }

    /**
     * Also runs again from onConfigurationChanged after a new content view, so every view field is
     * looked up afresh and a new sync is posted.
     */
    private void initViews() {
        toolbarView = findViewById(R.id.toolbar);
        contentView = findViewById(R.id.content);
        scanButton = findViewById(R.id.scan_button);
        menuContainer = findViewById(R.id.menu);
        refreshLayout = findViewById(R.id.swipe_refresh);
        List<TextAndId> list = new ArrayList<>();
        // The menu has one entry. Its view id R.id.scan is what onClick matches to open the
        // scanner.
        list.add(new TextAndId(R.string.scan_title, R.id.scan));
        for (TextAndId item : list) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.auth_menu_text, menuContainer, false);
            textView.setText(item.text);
            textView.setId(item.id);
            menuContainer.addView(textView);
        }
        initOrderList();
        // Food and delivery modes hide the scan button, and with it the way to open the menu.
        if (memberCard.isFoodMode() || memberCard.isDeliveryMode()) {
            scanButton.setVisibility(View.GONE);
        } else {
            scanButton.setVisibility(View.VISIBLE);
        }
        // Posted rather than called directly, so the first sync starts after the current setup
        // call has returned.
        contentView.postDelayed(() -> {
            reloadOrders();
        }, 50);
    }

    /**
     * Syncs and re-clicks the selected tab but keeps pageIndex, unlike resetAndReload.
     */
    private void reloadOrders() {
        fetchSupplierRecords(true);
    }

    /**
     * With pageIndex at 0, the tab re-click after the sync calls loadOrderPage(0), which replaces
     * the list instead of appending.
     */
    private void resetAndReload() {
        pageIndex = 0;
        fetchSupplierRecords(true);
    }

    /**
     * start(Context) sets CLEAR_TOP and SINGLE_TOP, so an existing instance lands here. The new
     * intent is not read; the current consumptionDetail is kept and only refreshed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetAndReload();
    }

    /**
     * Every subscription ends at DESTROY. They are registered once in onCreate and not again in
     * onConfigurationChanged, so a rotation does not add duplicates.
     */
    private void registerRxEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RENAME_SUCCESS).setOnNext(event -> {
            ConsumptionDetail data = (ConsumptionDetail) event.getPayload();
            // A payload is applied only when its prizeId equals this screen's. It then replaces
            // the whole detail and rebinds without reloading the order list.
            if (data != null && data.getPrizeId() != null) {
                if (data.getPrizeId().equals(consumptionDetail.getPrizeId())) {
                    consumptionDetail = data;
                    bindDetail(false);
                }
            }
        }).build();
        // Goods added elsewhere are picked up by re-reading the stored detail, with no sync and no
        // list reload.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADD_SUPPLY_GOODS_SUCCESS).setOnNext(event -> {
            reloadDetailFromDb(false);
        }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_PAYMENT_SUCCESS).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                resetAndReload();
            }
        }).build();
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_CANCEL_PAYMENT_SUCCESS).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                resetAndReload();
            }
        }).build();
        // Syncs and re-clicks the tab but keeps the current page, whereas the payment events above
        // reset to page 0.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_PREPAID_ACCOUNTS_SUCCESS).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                fetchSupplierRecords(true);
            }
        }).build();
        // submitBalanceChange posts this event itself, so a settlement here also ends in a sync
        // that rebinds the header without re-clicking a tab.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_RESET_CARD).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> event) throws Exception {
                fetchSupplierRecords(false);

            }
        }).build();
    }

    /**
     * Builds the scanner options and starts the scan. A non-empty, digits-only result is treated
     * as a card pid and passed to bindScannedCard; anything else only shows a toast.
     */
    private void openScanner() {
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_page_title))
                .setAblumImageRes(Integer.valueOf(R.mipmap.back_orange))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.beep)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.scan_hint))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(self(), R.color.app_main_light_color))
                .setShowZoom(false)
                .setAutoZoom(true)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();


        QrManager.getInstance().init(options).startScan(self(), new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                Logger.log(tag, "onScanSuccess: result = " + result);
                // The empty check comes first, so empty input gets its own message before the
                // digits test.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showResource(R.string.error_qrcode_empty);
                    return;
                }
                if (!TextUtils.isDigitsOnly(result)) {
                    ToastUtils.showResource(R.string.error_qrcode);
                    return;
                }
                bindScannedCard(result);
            }
        });
    }

    /**
     * Settles the balance toward zero. money is cast to int, dropping any fraction. Below zero it
     * uses the debit param with cardAddMch; above zero it uses the credit param with cardMinusMch;
     * at zero api stays null and nothing is sent. For example, money -2500 gives change -2500, and
     * the debit param carries money 2500.
     */
    private void submitBalanceChange(View view) {
        int change = (int) consumptionDetail.getMoney();
        Flowable<RechargeResponse> api = null;
        if (change < 0) {
            CardAddMinusParam param = buildDebitParam(change);
            api = IApi.getPlatformService().cardAddMch(
                    IApi.getSharedToken(), param.pid, param.mch_id, param);
        } else if (change > 0) {
            CardAddMinusParam param = buildCreditParam(change);
            api = IApi.getPlatformService().cardMinusMch(IApi.getSharedToken(), param.pid, param);
        }

        if (api != null) {
            String action = getString(R.string.balance_settle);
            showEmptyMessage((CharSequence) getString(R.string.msg_processing, action));
            // The clicked button stays disabled until the request succeeds or fails, so it cannot
            // be sent twice while one is in flight. Both outcomes also dismiss the processing
            // message.
            view.setEnabled(false);
            addDisposable(api.compose(ApiCompose.handleOriginPlatformCode()).compose(ApiCompose.rxIoSchedulerHelper())
                    .subscribe(rechargeResponse -> {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.show(getString(R.string.operation_success, action));
                        // The response's total and creditUsed overwrite the local detail, which is
                        // then saved and rebound before the reset event triggers a sync.
                        consumptionDetail.money = rechargeResponse.total;
                        consumptionDetail.creditUsed = rechargeResponse.creditUsed;
                        DaoHelper.getInstance().insertConsumptionDetail(consumptionDetail);
                        bindDetail(false);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_RESET_CARD);
                    }, e -> {
                        view.setEnabled(true);
                        dismissPauseDialog();
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_operation_fail, action), e);
                    }));
        }
    }

    /**
     * If no stored row matches the prizeId, the current detail is kept and still rebound, so the
     * views are always refreshed.
     */
    private void reloadDetailFromDb(boolean isAllTabCheck) {
        ConsumptionDetail data = DaoHelper.getInstance().findConsumptionDetail(consumptionDetail.getPrizeId());
        if (data != null) {
            consumptionDetail = data;
        }
        bindDetail(isAllTabCheck);
    }

    /**
     * Values shorter than 13 characters are passed through; longer ones are divided by 1000. For
     * example, "12345" stays 12345 and "1234567890123" becomes 1234567890. Text that is not a
     * number makes Long.valueOf throw NumberFormatException.
     */
    private String formatTimestamp(String value) {
        if (value == null) {
            return "null";
        }
        long timeMillis;
        if (value.length() < 13) {
            timeMillis = Long.valueOf(value);
        } else {
            timeMillis = Long.valueOf(value) / 1000;
        }
        return DateUtils.format(dateFormat, timeMillis);
    }

    /**
     * Fills the header, labels, balance and footer from consumptionDetail. With isAllTabCheck set,
     * it also re-clicks the selected tab, or the All tab when neither tab is selected yet.
     */
    private void bindDetail(boolean isAllTabCheck) {
        OrderDisplayHelper.describePaymentDate(this, consumptionDetail);
        OrderDisplayHelper.fillLastOrderInfo(this, memberCard.getAid(), subShopInfo.mch_id, consumptionDetail);
        nameText.setText(consumptionDetail.getUsername());
        // lastOrderInfo is read right after the helper calls and must not be null here. It counts
        // as empty only when it equals the consumption_empty string, and that flag is passed to
        // setColoredText.
        boolean empty = consumptionDetail.lastOrderInfo.equals(getString(R.string.consumption_empty));
        OrderDisplayHelper.setColoredText(lastOrderText, consumptionDetail.lastOrderInfo, empty, R.color.app_text_orange_2);

        // Only InfoMch entries with a non-empty note become chips; a null list clears the chips.
        List<ColorLabel> list = new ArrayList<>();
        if (consumptionDetail.getInfoMch() != null) {
            for (InfoMch infoMch : consumptionDetail.getInfoMch()) {
                if (!TextUtils.isEmpty(infoMch.note)) {
                    list.add(new ColorLabel(infoMch.note, R.drawable.bg_customer_note_2));
                }
            }
        }
        labelAdapter.setItems(list);

        // Zero balance shows the black status with no amount. Otherwise the negated money is shown
        // in units of 100. For example, -12345 shows ￥123.45 and 250000 shows ￥-2,500. The zero
        // test uses the int cast, while the amount uses the raw value.
        int change = (int) consumptionDetail.getMoney();
        if (change == 0) {
            balanceStatusText.setText(R.string.add_ticket_rf);
            balanceStatusText.setBackgroundResource(R.drawable.bg_btn_black_s);
            balanceAmountText.setText(null);
        } else {
            balanceStatusText.setText(R.string.miss_rf);
            balanceStatusText.setBackgroundResource(R.drawable.bg_btn_orange_s);
            String priceStr = "￥" + new DecimalFormat("#,###.##").format(-consumptionDetail.getMoney() / 100.0);
            balanceAmountText.setText(priceStr);
        }

        // The date form is used only when simpleRepaymentDate is non-empty.
        if (!TextUtils.isEmpty(consumptionDetail.simpleRepaymentDate)) {
            settlementText.setText(getString(R.string.settlement_with_date, consumptionDetail.settlementType, consumptionDetail.simpleRepaymentDate));
        } else {
            settlementText.setText(consumptionDetail.settlementType);
        }

        // Numbers of 11 or more characters are grouped 3-4-4 by the regex; for example,
        // 12345678901 becomes 123 4567 8901. Shorter values are shown as stored.
        String mobile = consumptionDetail.getMobile();
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            mobile = mobile.replaceAll("(\\w{3})(\\w{4})(\\w{4})", "$1 $2 $3");
        }
        contactNameText.setText(consumptionDetail.getUsername());
        mobileText.setText(mobile);
        remarkText.setText(consumptionDetail.remark);
        new DecimalFormat("#,###.##").setRoundingMode(RoundingMode.FLOOR);
        prizeTimeText.setText(formatTimestamp(String.valueOf(consumptionDetail.getPrizeTime())));

        if (isAllTabCheck) {
            // Re-clicking routes through onClick, so the All tab reloads from the current
            // pageIndex and the Unpaid tab clears the list.
            if (allTab.isSelected() || unpaidTab.isSelected()) {
                if (allTab.isSelected()) {
                    onClick(allTab);
                } else if (unpaidTab.isSelected()) {
                    onClick(unpaidTab);
                }
            } else {
                onClick(allTab);
            }
        }
    }

    /**
     * Used when the balance is negative and money is its absolute value. t is in seconds. auth is
     * the first 10 hex characters of the MD5 of uid, the station auth key, t and pid joined in
     * that order, so the order and every field must stay in step with the values sent.
     */
    private CardAddMinusParam buildDebitParam(int money) {
        CardAddMinusParam param = new CardAddMinusParam();
        param.pid = consumptionDetail.getPrizeId();
        param.uid = consumptionDetail.getUid();
        param.money = Math.abs(money);
        param.paytype = (short) CardAddMinusParam.PayType.DEBT.getValue().intValue();
        param.t = System.currentTimeMillis() / 1000;
        String pStr = param.uid + ApiConstants.getStaAuth(this) + param.t + param.pid;
        param.auth = MathUtils.md5(pStr).substring(0, 10);
        param.mch_id = subShopInfo.mch_id;
        return param;
    }

    /**
     * Same as buildDebitParam, including the DEBT pay type, except that the auth digest uses the
     * create-order auth key. It is used when the balance is positive.
     */
    private CardAddMinusParam buildCreditParam(int money) {
        CardAddMinusParam param = new CardAddMinusParam();
        param.pid = consumptionDetail.getPrizeId();
        param.uid = consumptionDetail.getUid();
        param.money = Math.abs(money);
        param.paytype = (short) CardAddMinusParam.PayType.DEBT.getValue().intValue();
        param.t = System.currentTimeMillis() / 1000;
        String pStr = param.uid + ApiConstants.getCreateOrderAuth(this) + param.t + param.pid;
        param.auth = MathUtils.md5(pStr).substring(0, 10);
        param.mch_id = subShopInfo.mch_id;
        return param;
    }

    /**
     * Any click first collapses the popup menu if it is showing (non-zero height), then dispatches
     * on the view id.
     */
    @Override
    public void onClick(final View v) {
        if (menuContainer.getHeight() > 0) {
            toggleViewVisibility(menuContainer);
        }
        switch (v.getId()) {
            // Loads the current pageIndex rather than page 0, so the list is replaced only when
            // pageIndex is already 0. INVISIBLE hides the contact footer but keeps its space.
            case R.id.all_order_tab_text:
                allTab.setSelected(true);
                unpaidTab.setSelected(false);
                loadOrderPage(pageIndex);
                footerView.setVisibility(View.INVISIBLE);
                break;
            // Shows the contact footer and empties the list with paging reset to 0. This branch
            // issues no query.
            case R.id.unpaid_order_tab_text:
                allTab.setSelected(false);
                unpaidTab.setSelected(true);
                footerView.setVisibility(View.VISIBLE);
                pageIndex = 0;
                orderAdapter.clear();
                orderAdapter.notifyDataSetChanged();
                break;
            case R.id.action:
                SupplierUserInfoActivity.start(this, consumptionDetail);
                break;
            case R.id.title_back_img:
                finish();
                break;
            case R.id.scan:
                openScanner();
                break;
            case R.id.scan_button:
                toggleViewVisibility(menuContainer);
                break;
            case R.id.prepaid_accounts:
                PrepaidAccountsActivity.start(this, new CardOrderParamWrapper(consumptionDetail));
                break;
            case R.id.customer_settings:
                SelectLabelActivity.start(this, consumptionDetail);
                break;
            case R.id.customer_repayment_type:
                OrderSettlementMethodActivity.start(this, consumptionDetail);
                break;
            // Nothing happens when the int balance is zero. The dialog cannot be cancelled outside
            // its buttons, and only a confirmed result submits, passing the clicked view so it can
            // be disabled.
            case R.id.balance_action:
                if ((int) consumptionDetail.getMoney() != 0) {
                    String tag = ConfirmDialog.TAG;
                    ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.ticket_deposit_done));
                    dialog.setCancelable(false);
                    dialog.setResultCallback(confirmed -> {
                        if (confirmed) {
                            submitBalanceChange(v);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), tag);
                }
                break;
            // Expects the card view's tag to hold an OrderRecord. It routes by orderType, and any
            // type not listed opens the sales order detail.
            case R.id.card_view:
                OrderRecord item = (OrderRecord) v.getTag();
                if (item.orderType == CreateOrderMinusMchParam.OrderType.ReceiptOrder.getValue()
                        || item.orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                    PaymentOrderDetailActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue() || item.orderType == CreateOrderMinusMchParam.OrderType.GoodsInInvalidOrder.getValue()) {
                    GoodsInOrderDetailActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.GoodsInReturnOrder.getValue() || item.orderType == CreateOrderMinusMchParam.OrderType.PurchaseGoodsReturnInvalidOrder.getValue()) {
                    GoodsInReturnOrderDetailActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.DebtForwardMode.getValue()) {
                    DebtForwardOrderDetaillActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.ReturnGoodsMode.getValue()) {
                    ReturnOrderDetailActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue()) {
                    PurchaseOrderDetailActivity.start(this, item);
                } else if (item.orderType == CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue()) {
                    BatchPurchaseOrderDetailActivity.start(this, new PageParam(item));
                } else {
                    SalesOrderDetailActivity.launch(this, item);
                }
                break;
            case R.id.add_hairy_bird_button:
                HairyBirdGoodsInActivity.start(this, consumptionDetail, SupplierDetailActivity.class);
                break;
            // The listed modes open the poultry goods-in screen with this detail and this class as
            // the return type.
            case R.id.add_goods_button:
                GoodsInPageParam goodsInPageParam = new GoodsInPageParam();
                goodsInPageParam.detail = consumptionDetail;
                goodsInPageParam.type = SupplierDetailActivity.class;
                if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() || memberCard.isStoreMode()|| memberCard.isDeliveryMode() || memberCard.isAquaticProductDistributionMode() ||
                        memberCard.isPorkWholesaleDistributionMode()){
                    com.evvilio.poultry.ui.activity.GoodsInActivity.start(this, goodsInPageParam);
                }else if(memberCard.isFoodMode()){

                }

                break;
            // Opens only when isClerkRole is true; otherwise a clerk-role error toast is shown.
            case R.id.reconciliation_action:
                if (OrderDisplayHelper.isClerkRole()) {
                    DebtReconciliationActivity.start(this, consumptionDetail, true, null, SupplierDetailActivity.class);
                } else {
                    ToastUtils.showResource(R.string.error_clerk_role);
                }
                break;
            case R.id.supply_goods:
                SupplyGoodsListActivity.start(this, consumptionDetail);
                break;
            default:
                break;
        }
    }

    /**
     * Portrait or landscape rebuilds the whole screen. bindHeaderViews picks a 4- or 6-column grid
     * by orientation, and initViews posts a fresh sync.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_supplier_detail);
                initViews();
                break;
            default:
                break;
        }
    }

    /**
     * Preferences and the detail extra are read before initViews, which reads memberCard at once
     * and posts a sync that reads consumptionDetail. The detail is expected from start(Context,
     * ConsumptionDetail).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_detail);
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        consumptionDetail = getIntent().getParcelableExtra(EXTRA_CONSUMPTION_DETAIL);
        registerRxEvents();
        initViews();
    }

    /**
     * Binds header views and builds the action grid. Portrait uses 4 columns split over two rows;
     * landscape puts every button in one row of 6. Poultry-sort, supply-HK and store modes add the
     * hairy-bird and prepaid buttons. Pork wholesale gets prepaid accounts, and other modes get
     * the supply goods list.
     */
    private void bindHeaderViews(View view) {
        nameText = view.findViewById(R.id.name_text);
        lastOrderText = view.findViewById(R.id.consumption_type);
        actionButton = view.findViewById(R.id.action);
        balanceStatusText = view.findViewById(R.id.balance_status_text);
        balanceAmountText = view.findViewById(R.id.balance_amount_text);
        settlementText = view.findViewById(R.id.settlement_text);
        allTab = view.findViewById(R.id.all_order_tab_text);
        unpaidTab = view.findViewById(R.id.unpaid_order_tab_text);
        labelContainer = view.findViewById(R.id.label_container);
        // The balance button goes through a throttled click helper, not plain setOnClickListener,
        // to limit repeated taps.
        setThrottledClickInView(view, R.id.balance_action, 5, this::onClick);

        List<GridBarX> lines = new ArrayList<>();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() || memberCard.isStoreMode()) {
                lines.add(new GridBarX(4, Arrays.asList(new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods), new TextAndId(R.string.add_hairy_bird_title, R.id.add_hairy_bird_button, R.drawable.ic_supplier_add_hairy_bird), new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation), new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting)), Arrays.asList(new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting), new TextAndId(R.string.prepaid_accounts, R.id.prepaid_accounts, R.drawable.ic_prepaid_account))));
            } else {
                if (memberCard.isPorkWholesaleDistributionMode()){
                    lines.add(new GridBarX(4,
                            Arrays.asList(new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods),
                                    new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation),
                                    new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting),
                                    new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting)),
                            Arrays.asList(new TextAndId(R.string.prepaid_accounts, R.id.prepaid_accounts, R.drawable.ic_prepaid_account))));
                }else {
                    lines.add(new GridBarX(4,
                            Arrays.asList(new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods),
                                    new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation),
                                    new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting),
                                    new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting)),
                            Arrays.asList(new TextAndId(R.string.supplier_supply_goods, R.id.supply_goods, R.drawable.ic_supply_goods_list))));
                }

            }
        } else {


            if (memberCard.isPoultrySortMode() || memberCard.isSupplyHkMode() || memberCard.isStoreMode()) {
                lines.add(new GridBarX(6, Arrays.asList(new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods), new TextAndId(R.string.add_hairy_bird_title, R.id.add_hairy_bird_button, R.drawable.ic_supplier_add_hairy_bird), new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation), new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting), new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting), new TextAndId(R.string.prepaid_accounts, R.id.prepaid_accounts, R.drawable.ic_prepaid_account))));
            } else {
                if (memberCard.isPorkWholesaleDistributionMode()){
                    lines.add(new GridBarX(6,
                            Arrays.asList(
                                    new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods),
                                    new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation),
                                    new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting),
                                    new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting),
                                    new TextAndId(R.string.prepaid_accounts, R.id.prepaid_accounts, R.drawable.ic_prepaid_account))));
                }else {
                    lines.add(new GridBarX(6,
                            Arrays.asList(
                                    new TextAndId(R.string.add_goods, R.id.add_goods_button, R.drawable.ic_supplier_add_goods),
                                    new TextAndId(R.string.reconciliation_title, R.id.reconciliation_action, R.drawable.ic_supplier_reconciliation),
                                    new TextAndId(R.string.label_setting, R.id.customer_settings, R.drawable.ic_user_label_setting),
                                    new TextAndId(R.string.customer_repayment_type_title, R.id.customer_repayment_type, R.drawable.ic_repayment_type_setting),
                                    new TextAndId(R.string.supplier_supply_goods, R.id.supply_goods, R.drawable.ic_supply_goods_list))));
                }

            }

        }
        // Each inner list becomes one horizontal row. weightSum is the column count (4 or 6), not
        // the number of items in that row.
        for (GridBarX line : lines) {
            for (int i = 0; i < line.list.size(); i++) {
                LinearLayout horizontalLayout = new LinearLayout(getContext());
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                horizontalLayout.setLayoutParams(layoutParams);
                horizontalLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_divider_color));
                horizontalLayout.setWeightSum(line.lineCount);
                labelContainer.addView(horizontalLayout);
                for (TextAndId item : line.list.get(i)) {
                    HRelativeWConstraintLayout layout = (HRelativeWConstraintLayout) LayoutInflater.from(
                            getContext()).inflate(R.layout.view_icon_with_text_add_goods, horizontalLayout, false);
                    TextView textView = layout.findViewById(org.angmarch.views.R.id.text);
                    ImageView imageView = layout.findViewById(org.angmarch.views.R.id.image);
                    textView.setText(item.text);
                    imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), item.imageId));
                    // The cell takes the action id so onClick can match it. The listener is this
                    // activity.
                    layout.setId(item.id);
                    layout.setOnClickListener(this);
                    horizontalLayout.addView(layout);
                }
            }
        }

        // Label chips wrap with FlowLayoutManager. Auto-measure lets the list size to its content
        // inside the header, and spacing is converted from dp.
        labelRecycler = view.findViewById(R.id.label_list);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        labelRecycler.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(this, 20.0F), DensityUtils.dp2px(this, 10.0F), DensityUtils.dp2px(this, 10.0F)));
        labelRecycler.setLayoutManager(flowLayoutManager);
        labelAdapter = new MultiTypeAdapter();
        labelAdapter.register(ColorLabel.class, new ColorLabelAdapter4());
        labelRecycler.setAdapter(labelAdapter);
    }

    /**
     * Launches with the supplier detail this screen binds from.
     */
    public static void start(Context context, ConsumptionDetail detail) {
        Intent intent = new Intent(context, SupplierDetailActivity.class);
        intent.putExtra(EXTRA_CONSUMPTION_DETAIL, detail);
        context.startActivity(intent);
    }


    /**
     * Fetches the scanned card's detail, wraps it in a Mapping and renames the current prize with
     * it. flatMap makes the rename run only after the detail call succeeds. On success the mapping
     * is stored locally and RENAME_SUCCESS is posted; this screen's own listener then matches the
     * prizeId and rebinds.
     */
    public void bindScannedCard(String pid) {
        CardUserParam param = new CardUserParam();
        Flowable<BasePlatformResponse> api = IApi.getPlatformService().cprizeDetail(IApi.getSharedToken(), pid)
                .compose(ApiCompose.handleBasePlatformCode())
                .flatMap(cardDetail -> {
                    param.mapping = new Mapping(cardDetail);
                    return IApi.getPlatformService().cardRename(
                            IApi.getSharedToken(), consumptionDetail.getPrizeId(), param
                    ).compose(ApiCompose.handlePlatformCodeIgnoreData());
                });
        addDisposable(api.compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(basePlatformResponse -> {
                    consumptionDetail.mapping = param.mapping;
                    DaoHelper.getInstance().saveConsumptionDetail3(consumptionDetail);
                    RxBus.getInstance().post(EventId.MSG_ID_RENAME_SUCCESS, consumptionDetail);
                    ToastUtils.show("绑定供应商成功");
                }, e -> {
                    Logger.log(tag, e.toString());
                    ToastUtils.showError(this, e);
                }));
    }

    /**
     * Shows the swipe spinner and disables the action button until the sync callback. Once a
     * progress report arrives, the spinner gives way to a progress dialog, set on the UI thread.
     * Success and failure alike stop the spinner, re-enable the button and reload from the
     * database; failure also shows a toast, and a null flag counts as failure.
     */
    private void fetchSupplierRecords(boolean isAllTabCheck) {
        String aid = memberCard.getAid();
        Long mchId = subShopInfo.mch_id;
        refreshLayout.setRefreshing(true);
        actionButton.setEnabled(false);
        SyncHelper.runSyncFlagsWithCallback(
                this, aid, mchId, 25,
                progress -> runOnUiThread(() -> {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showProgressDialog(progress);
                }),
                (synced, error) -> {
                    if (synced != null && synced) {
                        refreshLayout.setRefreshing(false);
                        actionButton.setEnabled(true);
                        reloadDetailFromDb(isAllTabCheck);
                    } else {
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showErrorWithTag(this, getString(R.string.error_sync), error);
                        actionButton.setEnabled(true);
                        reloadDetailFromDb(isAllTabCheck);
                    }
                }
        );
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance is brought forward and gets onNewIntent
     * instead of a new copy. No detail extra is added.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SupplierDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * These views live in the layout that initOrderList registers as the second header view.
     */
    private void bindFooterViews(View view) {
        footerView = view.findViewById(R.id.unpaid_order_footer);
        contactNameText = view.findViewById(R.id.contact_name_text);
        remarkText = view.findViewById(R.id.remark_text);
        mobileText = view.findViewById(R.id.mobile_text);
        prizeTimeText = view.findViewById(R.id.create_time);
    }

    /**
     * Page 0 means replace the list; any other page appends.
     */
    public void loadOrderPage(int pageIndex) {
        requestOrderPage(pageIndex == 0, pageIndex);
    }

    /**
     * Queries orders for this pid within the aid and mch_id scope. Goods-in, purchase and
     * batch-purchase orders match by type alone. Payment orders must also not be Invalid. The
     * per-type conditions are merged by combineConditions, and the pid condition is added beside
     * the result.
     */
    private void requestOrderPage(final boolean reload, int pageIndex) {
        this.pageIndex = pageIndex;
        List<WhereCondition> conditions = new ArrayList<>();
        List<Integer> queryOrderTypes = new ArrayList<>();
        queryOrderTypes.add(CreateOrderMinusMchParam.OrderType.GoodsInOrder.getValue());
        queryOrderTypes.add(CreateOrderMinusMchParam.OrderType.PurchaseOrder.getValue());
        queryOrderTypes.add(CreateOrderMinusMchParam.OrderType.BatchPurchaseOrder.getValue());
        queryOrderTypes.add(CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue());

        QueryBuilder<OrderRecord> queryBuilder = DaoHelper.getInstance().getOrderRecordDao().queryBuilder();
        List<WhereCondition> allTypeCondition = new ArrayList<>();
        for (Integer orderType : queryOrderTypes) {
            // The payment type gets its own pair of conditions, merged by combineConditionList, so
            // the status filter applies to payment orders only.
            if (orderType == CreateOrderMinusMchParam.OrderType.PaymentOrder.getValue()) {
                List<WhereCondition> tmpConditions = new ArrayList<>();
                tmpConditions.add(OrderRecordDao.Properties.OrderType.eq(orderType));
                tmpConditions.add(OrderRecordDao.Properties.OrderStatus.notEq(CreateOrderMinusMchParam.NormalOrderStatus.Invalid.getValue()));
                allTypeCondition.add(DaoHelper.combineConditionList(queryBuilder, tmpConditions));
            } else {
                allTypeCondition.add(OrderRecordDao.Properties.OrderType.eq(orderType));
            }
        }
        WhereCondition typeCondition = DaoHelper.combineConditions(queryBuilder, allTypeCondition);
        // The type condition is added only when combineConditions returns one; the pid condition
        // is added either way.
        if (typeCondition != null) {
            conditions.add(typeCondition);
        }
        conditions.add(OrderRecordDao.Properties.Pid.eq(consumptionDetail.prizeId));
        WhereCondition[] whereConditions = conditions.toArray(new WhereCondition[0]);
        Flowable<List<OrderRecord>> flowable = DaoHelper.getInstance().fetchOrderRecordsPaged(memberCard.getAid(),
                subShopInfo.mch_id, this.pageIndex, PAGE_SIZE, whereConditions);
        addDisposable(flowable.map(orderRecords -> {
            List<String> refTimeTags = new ArrayList<>();
            // On reload the tag list stays empty, so buildSimpleOrderInfos starts from no existing
            // time tags.
            if (!reload) {
                // 追加加载时，收集当前列表中已有的时间标记
                for (Object o : orderAdapter.getItems()) {
                    if (o instanceof SimpleOrderInfo) {
                        SimpleOrderInfo orderInfo = (SimpleOrderInfo) o;
                        if (!TextUtils.isEmpty(orderInfo.timeTag)) {
                            refTimeTags.add(orderInfo.timeTag);
                        }
                    }
                }
            }
            return OrderDisplayHelper.buildSimpleOrderInfos(this, orderRecords, refTimeTags);
        }).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(orderRecords -> {
            // orderRecords here is the built SimpleOrderInfo list, and its size drives paging. An
            // empty reload returns without changing the no-more flag. For example, page 0 with 10
            // items advances pageIndex to 1; a later page with 4 items sets no-more and leaves
            // pageIndex unchanged.
            if (reload) {
                orderAdapter.setItems(orderRecords);
            } else {
                orderAdapter.addItems(orderRecords);
            }
            refreshLayout.setRefreshing(false);
            if (orderRecords.size() == 0 && reload) {
                return;
            }
            if (orderRecords.size() < PAGE_SIZE) {
                orderAdapter.setNoMoreData(true);
            } else {
                orderAdapter.setNoMoreData(false);
                this.pageIndex += 1;
            }
        }, e -> {
            // pageIndex is not advanced on error, so the next load asks for the same page again.
            ToastUtils.showError(this, e);
            refreshLayout.setRefreshing(false);
        }));
    }
}
