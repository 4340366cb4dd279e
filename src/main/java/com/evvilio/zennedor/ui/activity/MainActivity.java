/*
 * Hosts the main tabbed screen. onCreate asks ConsumptionKeyBuilder.refreshTokenAndRun to either
 * run initAfterCheck or open the login page and finish. initAfterCheck restores the session, may
 * run the daily update and deadline checks, and picks the visible tabs and default tab by role. It
 * also subscribes to login-invalid events and registers a Bluetooth state receiver. Each tab click
 * maps to a flag from 1 to 5. switchTab reuses or creates a fragment tagged "tab_fragment" plus
 * that flag and hides or shows it in frag_container, tracking the visible one in currentFragment.
 * Touches are first handed to the current fragment when it is a BaseDialogFragment2.
 */
package com.evvilio.zennedor.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.common.helper.BluetoothHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.ui.fragment.BillingHomeFragment;
import com.evvilio.zennedor.ui.fragment.ClientListFragment;
import com.evvilio.zennedor.ui.fragment.HomeMenuFragment;
import com.evvilio.zennedor.ui.fragment.MerchantMenuFragment;
import com.evvilio.zennedor.ui.fragment.ShopFunctionFragment;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.util.DateUtils;

import app.common.ComposeResult;
import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.MchKindRepository;
import app.order.print.PermissionChecker;
import app.ui.dialog.ConfirmDialog;
import app.util.ViewUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TextView titleText;
    /**
     * Tab flags used by switchTab and createFragment: list_tab uses 1 (HomeMenuFragment), home_tab
     * 2 (ClientListFragment), steward_tab 3 (BillingHomeFragment), shop_tab 4
     * (ShopFunctionFragment) and function_tab 5 (MerchantMenuFragment).
     */
    private static final int TAB_FIRST = 1;
    private static final int TAB_SECOND = 2;
    private static final int TAB_THIRD = 3;
    private static final int TAB_FOURTH = 4;
    private static final int TAB_FIFTH = 5;
    private View selectedTabView;
    private View homeTabView;
    private FragmentManager fragmentManager;
    /**
     * The tab fragment currently shown. It is null until the first switchTab call, including after
     * the activity is recreated.
     */
    private Fragment currentFragment;
    private BlueToothValueReceiver bluetoothReceiver;

    public class BlueToothValueReceiver extends BroadcastReceiver {

        /**
         * Fallback for a missing EXTRA_STATE. It matches none of the four BluetoothAdapter state
         * constants, so such a broadcast goes to the unknown-state branch.
         */
        public int defaultState = 1000;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, defaultState);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.d(tag, "蓝牙已关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Only the turned-on transition changes shared state, resetting the
                        // helper's status to DISCONNECTION; the other states are only logged.
                        BluetoothHelper.Instance.setNowStatus(BluetoothHelper.BlueSocketStatus.DISCONNECTION);
                        Logger.d(tag, "蓝牙已打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.d(tag, "正在关闭蓝牙");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.d(tag, "正在打开蓝牙");
                        break;
                    default:
                        Logger.d(tag, "未知状态");
                        break;
                }
            }
        }
    }

    /**
     * Reuses one receiver instance but registers it on every call. It is called once per
     * successful initAfterCheck.
     */
    private void registerBluetoothReceiver() {
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BlueToothValueReceiver();
        }
        IntentFilter mFileter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, mFileter);
    }

    private void subscribeLoginInvalid() {

        // The subscription is bound to the DESTROY lifecycle event, so it ends with this activity.
        // Each login-invalid event logs the user out through MchKindRepository.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_LOGIN_INFO_INVALID)
                .setOnNext(rxEvent -> {
                    MchKindRepository.logout(MainActivity.this);
                }).build();
    }

    private void unregisterBluetoothReceiver() {
        // The receiver is still null when initAfterCheck never reached registration, for example
        // after a failed token refresh or a null session. The null check keeps onDestroy from
        // unregistering a receiver that was never registered.
        if (bluetoothReceiver != null) unregisterReceiver(bluetoothReceiver);
    }

    private void initTabs() {
        backView = findViewById(R.id.root_layout);
        titleText = findViewById(R.id.title);
        homeTabView = findViewById(R.id.home_tab);

        backView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        View listTab = findViewById(R.id.list_tab);
        View homeTab = findViewById(R.id.home_tab);
        View stewardTab = findViewById(R.id.steward_tab);
        View shopTab = findViewById(R.id.shop_tab);
        View functionTab = findViewById(R.id.function_tab);

        // The print-order role is checked first, so a user holding both roles gets the print-order
        // layout. The function tab is shown in every branch.
        final PlatformPreference sp = PlatformPreference.INSTANCE;
        boolean printOrderRole = sp.isPrintOrderRole();
        boolean shopFunctionRole = sp.isPhoneSortRole();

        if (printOrderRole) {
            listTab.setVisibility(View.VISIBLE);
            homeTab.setVisibility(View.GONE);
            stewardTab.setVisibility(View.GONE);
            shopTab.setVisibility(View.GONE);
            // 我的菜单显示
            functionTab.setVisibility(View.VISIBLE);

            // 模拟点击第一个tab
            onClick(findViewById(R.id.list_tab));

        } else if (shopFunctionRole) {
            listTab.setVisibility(View.GONE);
            homeTab.setVisibility(View.GONE);
            stewardTab.setVisibility(View.GONE);
            shopTab.setVisibility(View.VISIBLE);
            // 我的菜单显示
            functionTab.setVisibility(View.VISIBLE);

            // 模拟点击shop tab
            onClick(shopTab);

        } else {
            // 其他用户显示全部tab
            listTab.setVisibility(View.VISIBLE);
            homeTab.setVisibility(View.VISIBLE);
            stewardTab.setVisibility(View.VISIBLE);
            shopTab.setVisibility(View.VISIBLE);
            functionTab.setVisibility(View.VISIBLE);

            // 模拟点击steward tab作为默认界面
            onClick(findViewById(R.id.steward_tab));
        }
    }

    /**
     * Returns null for any flag other than the five TAB_ constants; onClick only passes those.
     */
    private Fragment createFragment(int flag) {
        Fragment fragment = null;
        switch (flag) {
            case TAB_FIRST:
                fragment = new HomeMenuFragment();
                break;
            case TAB_SECOND:
                fragment = new ClientListFragment();
                break;
            case TAB_THIRD:
                fragment = new BillingHomeFragment();
                break;
            case TAB_FOURTH:
                fragment = new ShopFunctionFragment();
                break;
            case TAB_FIFTH:
                fragment = new MerchantMenuFragment();
                break;
        }
        return fragment;
    }

    private void switchTab(int flag) {

        // Looking the fragment up by tag reuses an instance restored by the FragmentManager
        // instead of adding a duplicate, and creates one only when none exists.
        String tagName = "tab_fragment" + flag;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tagName);
        if (fragment == null) {
            fragment = createFragment(flag);
        }
        if (currentFragment == null) {
            // After recreation the visible tab fragment is restored by the manager, so take it as current.
            for (Fragment restored : fragmentManager.getFragments()) {
                String restoredTag = restored.getTag();
                if (restoredTag != null && restoredTag.startsWith("tab_fragment") && !restored.isHidden()) {
                    currentFragment = restored;
                }
            }
        }

        swapFragment(currentFragment, fragment, tagName);
        // currentFragment is updated only after the swap, because swapFragment needs the old
        // fragment to hide it.
        currentFragment = fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the current fragment before normal dispatch. The fragment's
        // handling does not change the returned value.
        if (currentFragment != null && currentFragment instanceof BaseDialogFragment2) {
            ((BaseDialogFragment2) currentFragment).handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab:
                selectTabView(v);
                switchTab(TAB_SECOND);
                break;

            case R.id.steward_tab:
                selectTabView(v);
                switchTab(TAB_THIRD);
                break;

            case R.id.list_tab:
                selectTabView(v);
                switchTab(TAB_FIRST);
                break;

            case R.id.shop_tab:
                selectTabView(v);
                switchTab(TAB_FOURTH);
                break;

            case R.id.function_tab:
                selectTabView(v);
                switchTab(TAB_FIFTH);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before the token check, so the views that initTabs looks up
        // already exist when initAfterCheck runs.
        setContentView(R.layout.activity_main);

        ConsumptionKeyBuilder.refreshTokenAndRun(
                this,
                () -> initAfterCheck(savedInstanceState),
                () -> {
                    // When the token cannot be refreshed, the login page is opened and this screen
                    // closes without any tab setup.
                    PermissionChecker.openLoginPage(this);
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBluetoothReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(tag, "onNewIntent");
    }

    public static void restartTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removing
        // activities above it, and hands the intent to onNewIntent instead of creating a new
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void launchTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK needs NEW_TASK. Together they discard the current task and start MainActivity
        // as its only activity, which also allows a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initAfterCheck(Bundle savedInstanceState) {
        ComposeResult dictDataResult = MchKindRepository.restoreSession(this);
        // A null session logs out and skips all further setup, so no tabs, subscription or
        // Bluetooth receiver are set up.
        if (dictDataResult == null) {
            MchKindRepository.logout(this);
            return;
        }

        // The restored result carries the member card in first and the sub-shop in second.
        ActivityBrief memberCard = (ActivityBrief) dictDataResult.first;
        SubShopInfo subShopInfo = (SubShopInfo) dictDataResult.second;

        // 再进行活动检查
        boolean needCheck = needsUpdateCheck(memberCard);

        // Cache auto-clearing is skipped on a launch where the vote-deadline dialog was shown.
        if (!needCheck) {
            ConsumptionKeyBuilder.autoClearCache(this, memberCard, subShopInfo);
        }

        initTabs();

        subscribeLoginInvalid();

        registerBluetoothReceiver();

        LocalTodo.loadAndCheckout(this, () -> {});
    }

    private void selectTabView(View view) {

        // Clearing the previous tab first keeps exactly one tab view in the selected state.
        if (selectedTabView != null) {
            selectedTabView.setSelected(false);
        }
        selectedTabView = view;
        selectedTabView.setSelected(true);
    }

    private void swapFragment(Fragment currentFragment, Fragment targetFragment, String tag) {

        // 相同，不做处理
        if (currentFragment == targetFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 需要隐藏当前的, 显示下一个

        if (!targetFragment.isAdded()) {
            // 如果要显示的Fragment还没有添加，则需要隐藏当前的，添加下一个
            if (currentFragment == null) {
                transaction.add(R.id.frag_container, targetFragment, tag).commit();
            } else {
                transaction.hide(currentFragment).add(R.id.frag_container, targetFragment, tag).commit();
            }

        } else {
            // 已添加，隐藏当前的并显示下一个
            if (currentFragment == null) {
                transaction.show(targetFragment).commit();
            } else {
                transaction.hide(currentFragment).show(targetFragment).commit();
            }
        }
    }

    private boolean needsUpdateCheck(ActivityBrief memberCard) {
        long lastUpdateTime = CachePreference.INSTANCE.getLastCheckNewVersionTime();
        // 非当天的检查升级和活动
        if (lastUpdateTime == 0L || DateUtils.isBeforeToday(lastUpdateTime)) {
            // 检查升级
            ViewUtils.checkAppUpdate(this);

            // 子帐号登录检查活动日期提示
            PlatformPreference sp = PlatformPreference.INSTANCE;
            boolean isSubAccount = sp.isStaffAccount();
            // Returns true only for a staff account whose deadline dialog was actually shown.
            return isSubAccount && showVoteDeadlineDialog(memberCard);
        }
        return false;
    }

    private boolean showVoteDeadlineDialog(ActivityBrief memberCard) {

        if (memberCard == null) {
            return false;
        }

        long voteDeadline = memberCard.getVoteDeadlineX();
        long time = DateUtils.getCurrentTime();
        // Dividing by 86400, the seconds in a day, treats both values as seconds and truncates to
        // whole days. A deadline 5 days and 1 hour away gives 435600 / 86400 = 5, so the dialog
        // shows. One 11 days away gives 11 and returns false. A passed deadline gives zero or a
        // negative count, which also shows the dialog.
        long remainDays = (voteDeadline - time) / 86400L;
        if (remainDays > 10) {
            return false;
        }

        ConfirmDialog dialog = ConfirmDialog.newInstanceWithCancel(getString(R.string.card_lease_sub_desc, remainDays), false);
        // The result is ignored; the dialog is informational.
        dialog.setResultCallback(s -> {
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialog.TAG);
        return true;
    }
}
