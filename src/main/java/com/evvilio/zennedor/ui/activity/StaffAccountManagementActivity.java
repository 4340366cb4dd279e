/*
 * Shows a staff-account summary: one request fetches every account of the current member card, and
 * the role values in the results are tallied into per-role counts shown in text views. The member
 * card's mode decides which optional role sections are visible. Tapping a section opens
 * BaseAccountListActivity with a copy of the loaded list and that section's role value. Add, edit
 * and remove account events on RxBus, pull-to-refresh and the first setup all reload through
 * refresh(). The title bar's right button scans a QR code and authorizes the user whose numeric id
 * it holds.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.extension.app.general.callback.ResultCallback;
import app.util.ToastUtils;
import core.extension.app.general.util.NumberParser;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountListParam;
import com.evvilio.network.param.AuthorityUserParam;
import com.evvilio.network.response.data.AccountItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaffAccountManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts empty and is replaced only by a successful load, so a section tapped before the first
     * load, or after a failed one, opens with an empty list or the last good one.
     */
    private List<AccountItem> accountList = new ArrayList<>();

    private SubShopInfo subShopInfo;
    /**
     * Read once in onCreate; its aid scopes the account request and its mode flags decide which
     * optional sections initViews shows.
     */
    private ActivityBrief memberCard;

    private View headerView;
    private View contentView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Each text shows the number of role entries of one role value from the last successful load,
     * not the number of distinct accounts.
     */
    private TextView baseCountText;
    private TextView billingCountText;
    private TextView financeCountText;
    private TextView sortCountText;
    private TextView printOrderCountText;
    private TextView selfPickupCountText;
    private TextView scanCodeCountText;
    private TextView stockManageCountText;
    private TextView tieredCountText;
    private TextView singleTieredCountText;

    /**
     * Optional role sections whose visibility is set once in initViews from the member card's
     * mode.
     */
    private View financeAccountView;
    private View printOrderView;
    private View selfPickupView;
    private View scanCodeView;
    private View stockManageView;
    private View tieredView;
    private View singleTieredView;
    private View billingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_account_management);

        // Both preferences must be read before initViews, because initViews checks memberCard's
        // mode and its refresh() call reads memberCard.getAid().
        memberCard = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // The bus subscriptions only call refresh(), and they are registered before the views
        // exist.
        subscribeEvents();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The only extra needed to launch is the context; all data comes from preferences and the
     * network.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StaffAccountManagementActivity.class));
    }

    /**
     * 加载全部员工
     */
    private void loadAccountList() {
        // The spinner is turned on here and turned off in both the success and error handlers, so
        // every request ends with it stopped.
        refreshLayout.setRefreshing(true);
        // The request covers every account under the member card's aid; role filtering happens on
        // the client below.
        AccountListParam param = new AccountListParam(memberCard.getAid());
        addDisposable(IApi.getPlatformService().cAccountList(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(list -> {
                    // The whole returned list is stored so the section clicks can pass it on and
                    // let the next screen filter by role.
                    accountList = list;

                    //分别计算每个员工的数目
                    int baseCount = 0;
                    int billingCount = 0;
                    int financeCount = 0;
                    int sortCount = 0;
                    int printOrderCount = 0;
                    int selfPickupCount = 0;
                    int scanCodeCount = 0;
                    int stockManageCount = 0;
                    int tieredCount = 0;
                    int singleTieredCount = 0;
                    // Every role value of every account is counted, so an account with several
                    // roles adds to several counters; for example accounts with roles [BASE,
                    // BILLING] and [BASE] give base 2 and billing 1.
                    Iterator<AccountItem> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        AccountItem accountItem = iterator.next();
                        Iterator<Integer> iteratorRole = accountItem.role.iterator();
                        while (iteratorRole.hasNext()) {
                            Integer next = iteratorRole.next();
                            // The first matching role value wins, and a value that matches none of
                            // the ten constants is skipped without being counted.
                            if (next.intValue() == AccountItem.Account.BASE.getValue()) {
                                baseCount++;
                            } else if (next.intValue() == AccountItem.Account.BILLING.getValue()) {
                                billingCount++;
                            } else if (next.intValue() == AccountItem.Account.FinanceAccount.getValue()) { //财务人员
                                financeCount++;
                            } else if (next.intValue() == AccountItem.Account.SORT.getValue()) { //整理人员
                                sortCount++;
                            } else if (next.intValue() == AccountItem.Account.PrintOrderAccount.getValue()) { //打单人员
                                printOrderCount++;
                            } else if (next.intValue() == AccountItem.Account.SelfPickupWeighingAccount.getValue()) { //自提称重人员
                                selfPickupCount++;
                            } else if (next.intValue() == AccountItem.Account.ScanCodeShippingAccount.getValue()) { //扫码出货人员
                                scanCodeCount++;
                            } else if (next.intValue() == AccountItem.Account.StockManageAccount.getValue()) { //库存管理人员
                                stockManageCount++;
                            } else if (next.intValue() == AccountItem.Account.TieredAccount.getValue()) { //阶梯计价人员
                                tieredCount++;
                            } else if (next.intValue() == AccountItem.Account.SingleTieredAccount.getValue()) { //单种阶梯计价人员
                                singleTieredCount++;
                            }
                        }
                    }

                    // All ten counts are written even for sections hidden by the mode, so a hidden
                    // section keeps a current number.
                    baseCountText.setText(String.valueOf(baseCount));
                    billingCountText.setText(String.valueOf(billingCount));
                    financeCountText.setText(String.valueOf(financeCount));
                    sortCountText.setText(String.valueOf(sortCount));
                    printOrderCountText.setText(String.valueOf(printOrderCount));
                    selfPickupCountText.setText(String.valueOf(selfPickupCount));
                    scanCodeCountText.setText(String.valueOf(scanCodeCount));
                    stockManageCountText.setText(String.valueOf(stockManageCount));
                    tieredCountText.setText(String.valueOf(tieredCount));
                    singleTieredCountText.setText(String.valueOf(singleTieredCount));

                    // Content is shown only once counts have been written, which replaces any
                    // INVISIBLE state left by an earlier failure.
                    contentView.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }, e -> {
                    // On failure the counts and accountList keep their earlier values, but the
                    // content is hidden; INVISIBLE keeps its layout space, unlike GONE.
                    ToastUtils.showError(this, e);
                    contentView.setVisibility(View.INVISIBLE);
                    refreshLayout.setRefreshing(false);
                }));
    }


    /**
     * Binds the views, applies the mode-dependent section visibility and starts the first load, so
     * it must run after memberCard is set.
     */
    private void initViews() {
        bindClickListener(R.id.titlebar_right_button, this);
        headerView = findViewById(R.id.header_layout);

        contentView = findViewById(R.id.content_layout);
        refreshLayout = findViewById(R.id.refresh_layout);

        baseCountText = findViewById(R.id.base_count_text);
        billingCountText = findViewById(R.id.billing_count_text);
        financeCountText = findViewById(R.id.finance_count_text);
        sortCountText = findViewById(R.id.sort_count_text);
        printOrderCountText = findViewById(R.id.print_order_count_text);
        selfPickupCountText = findViewById(R.id.self_pickup_count_text);
        scanCodeCountText = findViewById(R.id.scan_code_count_text);
        stockManageCountText = findViewById(R.id.stockManage_count_text);
        tieredCountText = findViewById(R.id.tiered_count_text);
        singleTieredCountText = findViewById(R.id.singleTiered_count_text);

        financeAccountView = findViewById(R.id.finance_layout);
        printOrderView = findViewById(R.id.print_order_layout);
        selfPickupView = findViewById(R.id.self_pickup_layout);
        scanCodeView = findViewById(R.id.scan_code_layout);
        stockManageView = findViewById(R.id.stockManage_Layout);
        tieredView = findViewById(R.id.tiered_layout);
        singleTieredView = findViewById(R.id.singleTiered_layout);
        billingView = findViewById(R.id.billing_layout);

        // The checks run in order and the first true mode wins; the base, sort and billing
        // sections are not touched here and keep their layout visibility.
        if (memberCard.isPoultrySortMode()) {
            financeAccountView.setVisibility(View.VISIBLE);
            scanCodeView.setVisibility(View.VISIBLE);
            stockManageView.setVisibility(View.VISIBLE);
            tieredView.setVisibility(View.VISIBLE);
            selfPickupView.setVisibility(View.VISIBLE);
            singleTieredView.setVisibility(View.VISIBLE);
            printOrderView.setVisibility(View.VISIBLE);
        } else if (memberCard.isSupplyHkMode()) {
            financeAccountView.setVisibility(View.GONE);
            scanCodeView.setVisibility(View.VISIBLE);
            stockManageView.setVisibility(View.VISIBLE);
            tieredView.setVisibility(View.VISIBLE);
            selfPickupView.setVisibility(View.GONE);
            singleTieredView.setVisibility(View.GONE);
            printOrderView.setVisibility(View.GONE);
        } else if (memberCard.isStoreMode()) {
            financeAccountView.setVisibility(View.GONE);
            scanCodeView.setVisibility(View.GONE);
            stockManageView.setVisibility(View.VISIBLE);
            tieredView.setVisibility(View.GONE);
            selfPickupView.setVisibility(View.GONE);
            singleTieredView.setVisibility(View.GONE);
            printOrderView.setVisibility(View.GONE);
        } else {
            financeAccountView.setVisibility(View.GONE);
            scanCodeView.setVisibility(View.GONE);
            stockManageView.setVisibility(View.GONE);
            tieredView.setVisibility(View.GONE);
            selfPickupView.setVisibility(View.GONE);
            singleTieredView.setVisibility(View.GONE);
            printOrderView.setVisibility(View.GONE);
        }

        // A pull gesture goes through the same path as the first load and the bus events.
        refreshLayout.setOnRefreshListener(() -> {
            refresh();
        });

        // Starts the first load as soon as the views are bound.
        refresh();
    }

    /**
     * The single entry point for reloading, used by the first load, pull-to-refresh and all three
     * account events.
     */
    private void refresh() {
        loadAccountList();
    }

    /**
     * Each subscription is tied to the DESTROY activity event, so the reloads stop with this
     * screen; adding, editing and removing an account all trigger the same full reload.
     */
    private void subscribeEvents() {
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_ADD_ACCOUNT).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> rxEvent) throws Exception {
                refresh();
            }
        }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_EDIT_ACCOUNT).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> rxEvent) throws Exception {
                refresh();
            }
        }).build();

        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId.MSG_ID_REMOVE_ACCOUNT).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> rxEvent) throws Exception {
                refresh();
            }
        }).build();
    }

    /**
     * Each section click opens the list screen with a new ArrayList copy of accountList, so the
     * next screen doesn't share this field's list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_button:
                // The scanned text is validated in two steps before any network call is made.
                scanQrCode(code -> {
                    // Codes shorter than seven characters are rejected at once; for example
                    // "12345" stops here with the invalid-code toast.
                    if (code == null || code.length() < 7) {
                        ToastUtils.showToast(R.string.invalid_authority_code);
                        return;
                    }

                    // A code of seven or more characters still has to parse as an integer; a
                    // non-numeric one, say "abcdefgh", gives null here.
                    Integer uid = NumberParser.toInteger(code);
                    if (uid == null) {
                        // Because this branch runs only when uid is null, the appended detail
                        // always reads "uid = null".
                        ToastUtils.showToast(getString(R.string.invalid_authority_code) + getString(R.string.tip_with_colon, "uid = " + uid));
                        return;
                    }
                    authorizeUser(uid);
                });
                break;
            case R.id.titlebar_left_button:
                finish();
                break;
            case R.id.base_layout: //基础
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.BASE.getValue());
                break;
            case R.id.billing_layout: //开单
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.BILLING.getValue());
                break;
            case R.id.finance_layout: //财务人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.FinanceAccount.getValue());
                break;
            case R.id.sort_layout: //整理人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.SORT.getValue());
                break;
            case R.id.print_order_layout: //打单人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.PrintOrderAccount.getValue());
                break;
            case R.id.self_pickup_layout: //自提称重人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.SelfPickupWeighingAccount.getValue());
                break;
            case R.id.scan_code_layout: //扫码出货人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.ScanCodeShippingAccount.getValue());
                break;
            case R.id.stockManage_Layout: //库存管理人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.StockManageAccount.getValue());
                break;
            case R.id.tiered_layout: //阶梯计价人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.TieredAccount.getValue());
                break;
            case R.id.singleTiered_layout: //单种阶梯计价人员
                BaseAccountListActivity.start(this, new ArrayList<>(accountList), AccountItem.Account.SingleTieredAccount.getValue());
                break;
        }
    }

    /**
     * Builds the scanner settings and starts a scan; each scan result is passed to the callback
     * unchanged, and a null callback drops it.
     */
    private void scanQrCode(ResultCallback<String> callback) {
        QrConfig options = new QrConfig.Builder().a(getString(R.string.please_align_qrcode))
                .a(Integer.valueOf(R.mipmap.icon_camera))
                .i(true)
                .j(true)
                .k(true)
                .h(true)
                .f(true)
                .a(Color.parseColor("#f57257"))
                .e(Color.parseColor("#f57257"))
                .f(3000)
                .g(1)
                .h(1)
                .c(13)
                .g(true)
                .d(R.raw.beep)
                .d(true)
                .c(getString(R.string.gallery))
                .j(Color.WHITE)
                .k(ContextCompat.a(getContext(), R.color.bg_color_primary))
                .l(false)
                .a(false)
                .c(true)
                .i(1)
                .b("选择要识别的图片")
                .e(false)
                .a();

        // The activity itself (self()) is handed to the manager as the host of the scan.
        QrManager.b().a(options).a(self(), scanResult -> {
            if (callback != null) {
                callback.accept(scanResult);
            }
        });
    }


    /**
     * Sends the scanned uid for authorization, with a blocking wait dialog shown while the request
     * runs.
     */
    private void authorizeUser(Integer uid) {
        // The dialog is dismissed in both handlers below, so it never outlives the request.
        showWaitDialog();
        AuthorityUserParam param = new AuthorityUserParam(uid);
        // handlePlatformCodeIgnoreData is used because only success or failure matters here; the
        // response body is never read.
        addDisposable(IApi.getPlatformService().authorityUser(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    dismissWaitDialog();
                    ToastUtils.showToast(getString(R.string.authority_success));
                }, e -> {
                    // On failure the error toast is shown, the dialog is dismissed, and this
                    // screen is closed, whereas success leaves it open.
                    ToastUtils.showToast(this, getString(R.string.authority_failed), e);
                    dismissWaitDialog();
                    finish();
                }));
    }

}
