/*
 * Decides, at launch, where to send the user: the login page, the main screen, or a frozen,
 * expired or unauthorized account screen. onCreate lays out the screen and, once the privacy
 * policy has been agreed (the choice is stored in PlatformPreference), calls routeByClerkState.
 * That method checks the stored clerk type and member card and compares the card's server time
 * with the device clock. A card checked within the last minute goes straight to main or login. An
 * older one is checked again against the server, by checkFirstActivity for shopkeepers or
 * checkActivityByAid for clerks; if it passes, loadMainSubShop looks up the "main" sub shop,
 * stores the card and sub shop, and opens main.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import app.order.print.PermissionChecker;
import app.ui.dialog.PrivacyPolicyDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 启动画面
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int STEP_FIRST = 1;
    private static final int STEP_SECOND = 2;
    private static final int DELAY_MILLIS = 1500;
    /**
     * Page size for both the shopkeeper activity-list query and the sub shop query.
     */
    private static final int PAGE_SIZE = 30;

    private int step;
    private long startTime;
    private View loadingView;
    private View errorView;

    /**
     * Set at the start of routeByClerkState and cleared only by the retry button in onClick, so
     * any other second call is ignored, whether or not the first run has finished.
     */
    private boolean routing = false;

    private void routeByClerkState() {
        if (routing) {
            return;
        }
        routing = true;
        // Loading is shown and the error view hidden before any branch, so a retry clears the
        // previous error state.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.INVISIBLE);
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        // Any clerk type other than exactly "shopkeeper" or "clerk", including null or empty, goes
        // to login.
        if (TextUtils.isEmpty(clerkType) || (!clerkType.equals("shopkeeper") && !clerkType.equals("clerk"))) {
            //如果非shopkeeper或者clerk
            PermissionChecker.openLoginPage(this);
            return;
        }
        //拿到记录的member card
        ActivityBrief memberCard = PlatformPreference.INSTANCE.getMemberCard();
        if (memberCard == null || !memberCard.isTargetActivityMode()) {
            //记录的数据异常，跳转login界面
            PermissionChecker.openLoginPage(this);
            return;
        }
        Long voteDeadlineX = memberCard.getVoteDeadlineX();
        Long serverTime = null;
        // Device time in epoch seconds; the stored server time and vote deadline are compared in
        // the same unit.
        long currentTime = System.currentTimeMillis() / 1000;
        if (!TextUtils.isEmpty(memberCard.getServerTime())) {
            // The stored server time is a numeric string that may carry a fraction; it is parsed
            // as a double and truncated, so "1000.9" becomes 1000.
            serverTime = (long) Double.parseDouble(memberCard.getServerTime());
        }
        if (serverTime == null || voteDeadlineX == null) {
            //登录状态异常跳转，登录界面
            PermissionChecker.openLoginPage(this);
            return;
        }
        if (clerkType.equals("shopkeeper")) {
            // Example: stored server time 1000 and device time 1030 give 30, under a minute, so
            // the stored state is trusted; device time 1100 gives 100, so the activity is checked
            // again against the server. A device clock behind the server gives a negative
            // difference, which also counts as under a minute.
            if (currentTime - serverTime < 60) {
                //如果<1min，进入主页或登录
                routeToMainOrLogin();
            } else {
                //如果大于1min:跳过login，直接进行第一个活动获取和activity的跳转
                checkFirstActivity();
            }
        } else {
            //clerk
            if (currentTime - serverTime < 60) {
                // Even within the minute, a clerk whose vote deadline has been reached by the
                // device clock is sent to login.
                if (currentTime >= voteDeadlineX) {
                    PermissionChecker.openLoginPage(this);
                } else {
                    //如果<voteDeadline:进入主页或登录
                    routeToMainOrLogin();
                }
            } else {
                //如果>=1min: 按aid重新检查活动
                checkActivityByAid(memberCard.getAid());
            }
        }
    }

    /**
     * Opens main only if a user id is stored; otherwise opens login.
     */
    private void routeToMainOrLogin() {
        if (TextUtils.isEmpty(PlatformPreference.INSTANCE.getUserId())) {
            PermissionChecker.openLoginPage(this);
            return;
        }
        goToMain();
    }

    private void checkFirstActivity() {
        // Requests page 1 of the activity list with type argument 4; only the first entry of the
        // result is used.
        addDisposable(IApi.getPlatformService().getCActivityList(IApi.getSharedToken(), 1, PAGE_SIZE,
                4, null)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .flatMap(response -> {
                    List<ActivityBrief> data = (List<ActivityBrief>) response.data;
                    // An empty or null list passes through, and the subscriber sends it to login.
                    // A first entry in the wrong mode becomes an IllegalException, whose message
                    // the error handler shows as a toast.
                    if (data != null && data.size() > 0 && !data.get(0).isTargetActivityMode()) {
                        return Flowable.error(new IllegalException(getString(R.string.please_check_if_the_key_is_correct)));
                    } else {
                        return Flowable.just(response);
                    }
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    List<ActivityBrief> data = (List<ActivityBrief>) response.data;

                    if (data == null || data.isEmpty()) {
                        PermissionChecker.openLoginPage(WelcomeActivity.this);
                    } else {
                        //账户验证
                        ActivityBrief activityBrief = data.get(0);
                        // A frozen account opens the frozen screen and closes this one instead of
                        // loading the sub shop.
                        if (ActivityBrief.AidVisualField.isFrozen(activityBrief.getAidVisual())) {
                            AccountFrozenActivity.start(WelcomeActivity.this, activityBrief);
                            finish();
                        } else {
                            //正常状态，请求subshop
                            loadMainSubShop(activityBrief.getAid(), subShop -> {
                                // The card and sub shop are stored only after a main sub shop has
                                // been found, so a failed lookup leaves the previous stored card
                                // in place.
                                PlatformPreference.INSTANCE.setMemberCard(activityBrief);
                                PlatformPreference.INSTANCE.setSubShopInfo(subShop);
                                //获取subshop成功
                                goToMain();
                            });
                        }
                    }
                }, error -> {
                    // Any failure leaves the user on the error view, whose retry button runs the
                    // routing again.
                    if (error instanceof IllegalException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(WelcomeActivity.this, error);
                    }
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }

    /**
     * Finishing after launching main removes this screen from the back stack.
     */
    private void goToMain() {
        MainActivity.launchTask(WelcomeActivity.this);
        finish();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, WelcomeActivity.class);
        context.startActivity(starter);
    }


    private void checkActivityByAid(String aid) {
        // Requests up to 100 entries with type argument 4 replaced by 8, and retries the request
        // once through RetryWhenHandler(1) before the response code is checked.
        addDisposable(IApi.getPlatformService().getCActivityList(IApi.getSharedToken(), 1, 100,
                8, null)
                .retryWhen(new RetryWhenHandler(1))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                //将非当前aid的activity去除
                .map(activityBriefList -> {
                    List<ActivityBrief> activityBriefs = (List<ActivityBrief>) activityBriefList.data;
                    // Removes from the returned list every entry whose aid differs from the stored
                    // aid; if more than one remains, the first is used.
                    activityBriefs.removeIf(brief -> !brief.getAid().equals(aid));
                    return activityBriefs;
                })
                .flatMap(activityBriefs -> {
                    //Empty, illegal 错误处理
                    ActivityBrief activityBrief = null;
                    if (activityBriefs.size() > 0) {
                        activityBrief = activityBriefs.get(0);
                    }
                    if (activityBrief == null) {
                        // EmptyException means the stored aid is no longer listed; the error
                        // handler turns it into the unauthorized screen instead of the error view.
                        return Flowable.error(new EmptyException());
                    }
                    if (!activityBrief.isTargetActivityMode()) {
                        return Flowable.error(new IllegalException(getString(R.string.please_check_if_the_key_is_correct)));
                    }
                    return Flowable.just(activityBrief);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(activityBrief -> {
                    // Expiry is judged here by the fresh server time, not by the device clock used
                    // in routeByClerkState.
                    Long serverTime = (long) Double.parseDouble(activityBrief.getServerTime());
                    Long voteDeadlineX = activityBrief.getVoteDeadlineX();
                    //判断 异常:账户冻结/禁用，过期
                    if (ActivityBrief.AidVisualField.isFrozen(activityBrief.getAidVisual())) {
                        AccountFrozenActivity.start(this, activityBrief);
                        finish();
                    } else if (serverTime >= voteDeadlineX) {
                        AccountExpiredActivity.start(this, activityBrief);
                        finish();
                    } else {
                        loadMainSubShop(activityBrief.getAid(), subShop -> {
                            PlatformPreference.INSTANCE.setMemberCard(activityBrief);
                            PlatformPreference.INSTANCE.setSubShopInfo(subShop);
                            //获取subshop成功
                            goToMain();
                        });
                    }
                }, error -> {
                    // Only EmptyException leaves this screen; all other errors show the error view
                    // so the user can retry.
                    if (error instanceof EmptyException) {
                        AccountUnauthorizedActivity.start(this);
                        finish();
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                        if (error instanceof IllegalException) {
                            ToastUtils.show(error.getMessage());
                        } else {
                            ToastUtils.showError(WelcomeActivity.this, error);
                        }
                    }

                }));
    }


    @Override
    protected void initImmersionBar() {
        // Transparent status bar with content drawn behind it; the navigation bar is not styled.
        statusBar = ImmersionBar.with(this);
        statusBar.fitsSystemWindows(false).transparentStatusBar()
                .navigationBarEnable(false)
                .init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_print_order:
                PermissionChecker.openLoginPage(this);
                break;
            case R.id.tv_update_app:
                // Retry from the error view: clearing the flag lets routeByClerkState run again.
                routing = false;
                routeByClerkState();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the activity handles an orientation change itself, the layout is inflated again,
        // and the old views' visibility is copied so the loading or error state survives.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.act_welcome);
                // The old references are passed in before bindViews overwrites the fields.
                bindViews(loadingView, errorView);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        // Null sources keep the visibility set in the layout.
        bindViews(null, null);
        if (PlatformPreference.INSTANCE.getAgreeWelcomePagePrivacyPolicy()) {
            routeByClerkState();
        } else {
            showPrivacyDialog(() -> {
                PlatformPreference.INSTANCE.setAgreeWelcomePagePrivacyPolicy(true);
                routeByClerkState();
            });
        }
    }


    /**
     * Looks up the loading and error views; a non-null source view passes its visibility to the
     * newly found view.
     */
    private void bindViews(View loadingSource, View errorSource) {
        loadingView = findViewById(R.id.ll_loading);
        errorView = findViewById(R.id.ll_error);
        if (loadingSource != null) {
            loadingView.setVisibility(loadingSource.getVisibility());
        }
        if (errorSource != null) {
            errorView.setVisibility(errorSource.getVisibility());
        }
    }

    /**
     * The first button runs the agreement callback, the second closes the activity, and the third
     * opens the privacy policy page from the bundled asset.
     */
    private void showPrivacyDialog(Runnable runnable) {
        String tag = PrivacyPolicyDialog.TAG;
        PrivacyPolicyDialog privacyPolicyDialog = PrivacyPolicyDialog.newInstance();
        privacyPolicyDialog.setFirstListener(view -> {
            if (runnable != null) {
                runnable.run();
            }
        });
        privacyPolicyDialog.setSecondListener(view -> {
            finish();
        });
        privacyPolicyDialog.setThirdListener(view -> {
            UserProtocolActivity.startCustom(this, getString(R.string.privacy_policy), "file:///android_asset/privacy_policy.htm");
        });
        privacyPolicyDialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * Only the first PAGE_SIZE (30) sub shops of the merchant are searched, and the first with
     * mch_auth "main" is chosen.
     */
    private void loadMainSubShop(String mchId, Consumer<SubShopInfo> onSuccess) {
        addDisposable(IApi.getPlatformService().cMchQuery(
                IApi.getSharedToken(),
                mchId,
                1,
                PAGE_SIZE)
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(subShopInfos -> {
                    //查找main权限的subshop
                    SubShopInfo mainSubShopInfo = null;
                    for (int i = 0; i < subShopInfos.size(); i++) {
                        SubShopInfo subShopInfo = subShopInfos.get(i);
                        if ("main".equals(subShopInfo.mch_auth)) {
                            mainSubShopInfo = subShopInfo;
                            break;
                        }
                    }
                    if (mainSubShopInfo == null) {
                        // With no main sub shop the callback is not run and the user goes to
                        // login.
                        PermissionChecker.openLoginPage(this);
                        return;
                    }
                    if (onSuccess != null) {
                        onSuccess.accept(mainSubShopInfo);
                    }
                }, error -> {
                    // A failed query shows the error view, from which the retry button starts the
                    // routing again.
                    ToastUtils.showError(this, error);
                    loadingView.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                }));
    }


}
