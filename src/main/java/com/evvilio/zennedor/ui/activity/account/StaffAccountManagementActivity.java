/*
 * Runs the staff account management screen. It loads the accounts for the current member card's
 * aid, counts how many accounts hold each role, and shows those counts in per-role rows. Tapping a
 * row opens BaseAccountListActivity with a copy of the last loaded list and that row's role value.
 * A scan button reads a QR code, parses it as an integer user id and sends an authority request
 * for that user. onCreate must set activityBrief before initViews, because initViews starts the
 * first load. Add, edit and remove account bus events trigger a reload until the activity is
 * destroyed.
 */
package com.evvilio.zennedor.ui.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.AccountListParam;
import com.evvilio.network.param.AuthorityUserParam;
import com.evvilio.network.response.data.AccountItem;

import app.util.callback.ValueConsumer;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工账号管理
 */
public class StaffAccountManagementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from PlatformPreference in onCreate; its aid selects which accounts loadAccountList
     * fetches, so it must be non-null before the first load.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;

    private View headerView;
    /**
     * Made visible after a successful load and invisible after a failed one.
     */
    private View contentView;

    private TextView financeCountView;
    private TextView printOrderCountView;
    private TextView selfPickupCountView;
    private TextView scanCodeCountView;
    private TextView stockManageCountView;
    private TextView tieredCountView;
    private TextView singleTieredCountView;
    private TextView baseCountView;
    private TextView billingCountView;
    private TextView sortCountView;
    private TextView phoneSortCountView;

    private View financeItem;
    private View printOrderItem;
    private View selfPickupItem;
    private View scanCodeItem;
    private View stockManageItem;
    private View tieredItem;
    private View singleTieredItem;
    private View billingItem;
    private View phoneSortItem;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Replaced wholesale by each successful load, never merged. It starts empty, so tapping a role
     * row before the first load completes opens the list with no accounts.
     */
    private List<AccountItem> accountItems = new ArrayList<>();

    /**
     * Shows the refresh spinner, then requests the account list. handleBasePlatformCode unwraps
     * the platform response and rxIoSchedulerHelper sets the threads. The subscription goes
     * through addDisposable, and both the success and error branches clear the spinner, so a
     * reload can never leave it spinning.
     */
    private void loadAccountList() {
        refreshLayout.setRefreshing(true);

        AccountListParam param = new AccountListParam(activityBrief.getAid());

        addDisposable(IApi.getPlatformService()
                .cAccountList(IApi.getSharedToken(), param)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<AccountItem>>) accountItems -> {
                    // Keeps the raw result so that onClick can hand it to the per-role list
                    // screen.
                    StaffAccountManagementActivity.this.accountItems = accountItems;

                    // The counts are per role, not per account. For example, accounts with roles
                    // [BASE, SORT] and [BASE] give base 2 and sort 1, and every other role 0.
                    int countOfBase = 0;
                    int countOfBilling = 0;
                    int countOfFinance = 0;
                    int countOfSort = 0;
                    int countOfPrintOrder = 0;
                    int countOfSelfPickupWeighing = 0;
                    int countOfScanCodeShipping = 0;
                    int countOfStockManage = 0;
                    int countOfTiered = 0;
                    int countOfSingleTiered = 0;
                    int countOfPhoneSort = 0;

                    for (AccountItem item : accountItems) {
                        // Each role value is tested against the Account values in order, and only
                        // the first match is counted. A value that matches none of the eleven
                        // branches is silently ignored.
                        for (Integer role : item.role) {
                            if (role == AccountItem.Account.BASE.getValue()) {
                                countOfBase++;
                            } else if (role == AccountItem.Account.BILLING.getValue()) {
                                countOfBilling++;
                            } else if (role == AccountItem.Account.FinanceAccount.getValue()) {
                                countOfFinance++;
                            } else if (role == AccountItem.Account.SORT.getValue()) {
                                countOfSort++;
                            } else if (role == AccountItem.Account.PrintOrderAccount.getValue()) {
                                countOfPrintOrder++;
                            } else if (role == AccountItem.Account.SelfPickupWeighingAccount.getValue()) {
                                countOfSelfPickupWeighing++;
                            } else if (role == AccountItem.Account.ScanCodeShippingAccount.getValue()) {
                                countOfScanCodeShipping++;
                            } else if (role == AccountItem.Account.StockManageAccount.getValue()) {
                                countOfStockManage++;
                            } else if (role == AccountItem.Account.TieredAccount.getValue()) {
                                countOfTiered++;
                            } else if (role == AccountItem.Account.SingleTieredAccount.getValue()) {
                                countOfSingleTiered++;
                            } else if (role == AccountItem.Account.PhoneSortAccount.getValue()) {
                                countOfPhoneSort++;
                            }
                        }
                    }

                    // Counts are written for every row, including rows that initViews hides.
                    baseCountView.setText(String.valueOf(countOfBase));
                    billingCountView.setText(String.valueOf(countOfBilling));
                    financeCountView.setText(String.valueOf(countOfFinance));
                    sortCountView.setText(String.valueOf(countOfSort));
                    printOrderCountView.setText(String.valueOf(countOfPrintOrder));
                    selfPickupCountView.setText(String.valueOf(countOfSelfPickupWeighing));
                    scanCodeCountView.setText(String.valueOf(countOfScanCodeShipping));
                    stockManageCountView.setText(String.valueOf(countOfStockManage));
                    tieredCountView.setText(String.valueOf(countOfTiered));
                    singleTieredCountView.setText(String.valueOf(countOfSingleTiered));
                    phoneSortCountView.setText(String.valueOf(countOfPhoneSort));

                    contentView.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }, (Consumer<Throwable>) throwable -> {
                    ToastUtils.showError(StaffAccountManagementActivity.this, throwable);
                    contentView.setVisibility(View.INVISIBLE);
                    refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Must run after setContentView and after activityBrief is set. It binds the views, hides most
     * role rows, wires pull-to-refresh and starts the first load.
     */
    private void initViews() {
        // 【扫码添加】
        setDebouncedClickById(R.id.account_management_action_scan_btn, this);
        headerView = findViewById(R.id.account_management_header_lay);
        contentView = findViewById(R.id.account_management_content_lay);
        refreshLayout = findViewById(R.id.account_management_sl);

        baseCountView = findViewById(R.id.base_account_count);
        billingCountView = findViewById(R.id.billing_account_count);
        financeCountView = findViewById(R.id.finance_account_count);
        sortCountView = findViewById(R.id.sort_account_count);
        printOrderCountView = findViewById(R.id.print_order_account_count);
        selfPickupCountView = findViewById(R.id.self_pickup_weighing_account_count);
        scanCodeCountView = findViewById(R.id.scan_code_shipping_account_count);
        stockManageCountView = findViewById(R.id.stock_manage_account_count);
        tieredCountView = findViewById(R.id.tiered_account_count);
        singleTieredCountView = findViewById(R.id.single_tiered_account_count);
        phoneSortCountView = findViewById(R.id.phone_sort_account_count);

        financeItem = findViewById(R.id.finance_account_lay);
        printOrderItem = findViewById(R.id.print_order_account_lay);
        selfPickupItem = findViewById(R.id.self_pickup_weighing_account_lay);
        scanCodeItem = findViewById(R.id.scan_code_shipping_account_lay);
        stockManageItem = findViewById(R.id.stock_manage_account_lay);
        tieredItem = findViewById(R.id.tiered_account_lay);
        singleTieredItem = findViewById(R.id.single_tiered_account_lay);
        billingItem = findViewById(R.id.billing_account_lay);
        phoneSortItem = findViewById(R.id.phone_sort_account_lay);

        // Rows not touched here, such as base and sort, keep the visibility set in the layout.
        // Hidden rows still receive counts from loadAccountList.
        financeItem.setVisibility(View.GONE);
        scanCodeItem.setVisibility(View.GONE);
        stockManageItem.setVisibility(View.GONE);
        tieredItem.setVisibility(View.GONE);
        selfPickupItem.setVisibility(View.GONE);
        singleTieredItem.setVisibility(View.GONE);
        printOrderItem.setVisibility(View.GONE);
        phoneSortItem.setVisibility(View.VISIBLE);
        //计费账号在APP上不显示
        billingItem.setVisibility(View.GONE);

        // Pull-to-refresh reruns the same full load; there is no incremental update.
        refreshLayout.setOnRefreshListener(this::reloadAccountList);

        reloadAccountList();
    }

    /**
     * Acts as the single entry point for the refresh listener, the three bus events and the first
     * load; it currently just delegates to loadAccountList.
     */
    private void reloadAccountList() {
        loadAccountList();
    }

    /**
     * Each subscription is tied to ActivityEvent.DESTROY, so it ends with this activity. All three
     * events cause a full reload rather than a local edit of accountItems.
     */
    private void registerEventListeners() {
        // 添加账号
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_ACCOUNT)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        StaffAccountManagementActivity.this.reloadAccountList();
                    }
                })
                .build();

        // 修改账号
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_ACCOUNT)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        StaffAccountManagementActivity.this.reloadAccountList();
                    }
                })
                .build();

        // 移除账号
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_ACCOUNT)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> event) throws Exception {
                        StaffAccountManagementActivity.this.reloadAccountList();
                    }
                })
                .build();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the scan button, the back button and each role row. Every role row starts
        // BaseAccountListActivity with a new ArrayList built from accountItems; the list object is
        // separate, but the AccountItem objects are shared.
        switch (v.getId()) {
            case R.id.account_management_action_scan_btn:
                scanQrCode(qrCode -> {
                    // Any code shorter than 7 characters is rejected before parsing. For example,
                    // "12345" is refused even though it is numeric, while "1234567" moves on to
                    // parsing.
                    if (qrCode == null || qrCode.length() < 7) {
                        ToastUtils.showResource(R.string.data_invalid);
                        return;
                    }

                    // Only a null result from parseIntOrNull is treated as a failure, so the error
                    // text built below always reads "uid = null".
                    Integer uid = ParseUtil.parseIntOrNull(qrCode);
                    if (uid == null) {
                        String error = "uid = " + uid;
                        String message = getString(R.string.data_invalid) + getString(R.string.reason, error);
                        ToastUtils.show(message);
                        return;
                    }

                    // Only a code that passed both checks reaches the authority request.
                    authorizeUser(uid);
                });
                break;
            case R.id.account_management_back_btn:
                finish();
                break;
            case R.id.base_account_lay:
                // The role value passed here tells BaseAccountListActivity which role's accounts
                // to work with.
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.BASE.getValue());
                break;
            case R.id.billing_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.BILLING.getValue());
                break;
            case R.id.finance_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.FinanceAccount.getValue());
                break;
            case R.id.phone_sort_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.PhoneSortAccount.getValue());
                break;
            case R.id.print_order_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.PrintOrderAccount.getValue());
                break;
            case R.id.scan_code_shipping_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.ScanCodeShippingAccount.getValue());
                break;
            case R.id.self_pickup_weighing_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.SelfPickupWeighingAccount.getValue());
                break;
            case R.id.single_tiered_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.SingleTieredAccount.getValue());
                break;
            case R.id.sort_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.SORT.getValue());
                break;
            case R.id.stock_manage_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.StockManageAccount.getValue());
                break;
            case R.id.tiered_account_lay:
                BaseAccountListActivity.start(this, new ArrayList<>(accountItems), AccountItem.Account.TieredAccount.getValue());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_management);

        // Both values are read once per creation; activityBrief must be ready before initViews
        // calls loadAccountList, which dereferences it.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // Listeners are registered before the first load is started by initViews.
        registerEventListeners();
        initViews();
    }

    /**
     * Only delegates to super; a new intent neither reloads the list nor rereads the preferences.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Launches the screen with no extras, since all state comes from PlatformPreference.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, StaffAccountManagementActivity.class));
    }

    /**
     * 扫描二维码
     *
     * @param consumer 扫描成功时回调
     */
    private void scanQrCode(ValueConsumer<String> consumer) {
        // Configures one-shot scanning (looping off) with the album option, sound, and pinch zoom
        // instead of auto zoom. It does no validation of the result; that is left to the caller's
        // consumer.
        QrConfig options = new QrConfig.Builder()
                .setDesText(getString(R.string.scan_qr_code))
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
                .setTitleText(getString(R.string.input_imei))
                .setTitleBackgroudColor(Color.WHITE)
                .setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        // The result is forwarded only when a consumer was supplied; with a null consumer the scan
        // result is discarded.
        QrManager.getInstance().init(options).startScan(self(), result -> {
            if (consumer != null) {
                consumer.accept(result);
            }
        });
    }

    /**
     * Shows a blocking dialog and sends an authority request for the scanned user id.
     * handlePlatformCodeIgnoreData means only success or failure of the platform code matters, not
     * any returned data.
     */
    private void authorizeUser(Integer userId) {
        showBlankDialog();
        AuthorityUserParam param = new AuthorityUserParam(userId);
        addDisposable(IApi.getPlatformService()
                .authorityUser(IApi.getSharedToken(), param)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
                    // On success the dialog is closed and a join message shown; the account list
                    // is not reloaded here.
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.join_successes));
                }, (Consumer<Throwable>) throwable -> {
                    // On failure the error is shown with a join-failed tag, the dialog is closed,
                    // and the whole activity is finished, not just the request.
                    ToastUtils.showErrorWithTag(StaffAccountManagementActivity.this, getString(R.string.join_failed), throwable);
                    dismissPauseDialog();
                    finish();
                }));
    }
}
