/*
 * Lists the shops under the current member card's activity, leaving out entries whose mch_auth is
 * "main", and lets the user move their account to one of them. Picking a shop first asks the
 * server whether the user is a clerk there. Only then is the user's profile updated, on the server
 * and in the local UserSession, with that shop and the first clerk record's staff details. On
 * success the activity finishes and posts a bus event. A blocking dialog covers the checks, and
 * every outcome of both requests closes it.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvinix.library.refreshloadlist.PullRefreshLoadRecyclerView;
import com.lorvinix.library.refreshloadlist.layout.LoadMoreLayout;
import com.lorvinix.library.refreshloadlist.layout.RefreshLayout;
import com.lorvinix.library.refreshloadlist.layout.defaults.DefaultLoadMore;
import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.UserSession;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.ui.adapter.SubShopListAdapter;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.UserInfoParam;
import com.evvilio.network.response.data.UserInfoObj;

import app.util.callback.ValueAction;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择所属门店，适用于在一个主店有多个分店的情况
 */
public class SelectSubShopBelongedActivity extends BaseActivity implements View.OnClickListener, PullRefreshLoadRecyclerView.LoadRefreshListener {

    private ActivityBrief memberCard;
    private PullRefreshLoadRecyclerView listView;
    private SubShopListAdapter subShopAdapter;

    /**
     * The same full query serves refresh and load-more, using the shared token and the member
     * card's aid.
     */
    private void loadSubShops() {
        addDisposable(IApi.getPlatformService().cMchQueryA(IApi.getSharedToken(), memberCard.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe((Consumer<List<SubShopInfo>>) subShopInfos -> {
                    boolean lastPage;

                    // Filtering works on a copy, so the list delivered by the API is left
                    // unchanged while "main" entries are removed through the iterator.
                    List<SubShopInfo> queryResult = new ArrayList<>(subShopInfos);
                    Iterator<SubShopInfo> iterator = queryResult.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().mch_auth.equals("main")) {
                            iterator.remove();
                        }
                    }

                    showSubShops(queryResult, true);

                    // No paging parameter is sent, so refresh and load-more both fetch the full
                    // list. An empty filtered list resets the refresh header and sets the load-more
                    // state to 5. Otherwise the refresh header is reset and moved up by its own height.
                    lastPage = queryResult.size() == 0;
                    if (lastPage) {
                        listView.getRefreshView().setState(0);
                        listView.getLoadMoreView().setState(5);
                    } else {
                        listView.getRefreshView().setState(0);
                        listView.getRefreshView().setTranslationY(-listView.getRefreshView().getHeight());
                        listView.getRecyclerView().setTranslationY(0);

                        listView.getLoadMoreView().setState(4);
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // On failure both the load-more and refresh views are set to state 3 and the
                    // current list is kept.
                    ToastUtils.showError(SelectSubShopBelongedActivity.this, throwable);

                    listView.getLoadMoreView().setState(3);
                    listView.getRefreshView().setState(3);
                }));
    }

    private void initList() {
        listView = findViewById(R.id.recycler_view);
        subShopAdapter = new SubShopListAdapter(this);
        subShopAdapter.setOnItemClickListener(new ValueAction<SubShopInfo>() {
            @Override
            public void accept(SubShopInfo subShopInfo) {
                selectSubShop(subShopInfo);
            }
        });

        // No load is started directly here; loadSubShops runs only from the onRefresh and
        // onLoadMore callbacks registered below.
        listView.init();
        // Item animations are turned off for this list.
        listView.getRecyclerView().setItemAnimator(null);
        listView.setAdapter(subShopAdapter);
        listView.setLoadRefreshListener(this);
        ((DefaultLoadMore) listView.getLoadMoreView()).checkAutoLoad();
    }

    private void reloadList() {
        // Each call builds a new adapter and rebinds the list view.
        initList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sub_shop_belonged);

        memberCard = PlatformPreference.INSTANCE.getMemberCard();

        initView();

        reloadList();
    }

    public static void start(Context context, ActivityBrief memberCard) {
        // The page is started with a plain Intent and no extras or request code, so nothing is
        // returned to the caller.
        Intent intent = new Intent(context, SelectSubShopBelongedActivity.class);

        context.startActivity(intent);
    }

    private void initView() {
    }

    private void selectSubShop(SubShopInfo subShopInfo) {
        // The stored user id is used as the user name for both the clerk check and the profile
        // update.
        String userName = PlatformPreference.INSTANCE.getUserId();

        // The dialog opened here is closed by dismissPauseDialog on every outcome, either below or
        // in updateUserInfo.
        showBlankDialog();

        addDisposable(IApi.getPlatformService().cMchMemberQuery(IApi.getSharedToken(), subShopInfo.mch_id, userName, null)
        .compose(ApiCompose.handleBasePlatformCode())
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe((Consumer<List<ClerkItem>>) clerkItems -> {
            // Only the first clerk record is used. An empty list means the user is not a clerk of
            // that shop, so the dialog closes and the user stays on the page to pick again.
            if (clerkItems.size() > 0) {
                updateUserInfo(subShopInfo, clerkItems.get(0));
            } else {
                dismissPauseDialog();

                ToastUtils.show("您非该店店员，请重新选择");
            }
        }, (Consumer<Throwable>) throwable -> {
            dismissPauseDialog();

            ToastUtils.showError(SelectSubShopBelongedActivity.this, throwable);
        }));
    }

    private void updateUserInfo(SubShopInfo subShopInfo, ClerkItem memberInfo) {
        UserInfoParam userInfoParam = new UserInfoParam();
        // Shop fields come from the chosen shop and staff fields from the clerk record;
        // staff_position is filled from the clerk's staffPosition.
        userInfoParam.mch_id        = subShopInfo.mch_id;
        userInfoParam.mch_name      = subShopInfo.mch_name;
        userInfoParam.mch_sn        = subShopInfo.mch_sn;
        userInfoParam.staff_name    = memberInfo.staff_name;
        userInfoParam.staff_pics    = memberInfo.staff_pics;
        userInfoParam.staff_sex     = memberInfo.staff_sex;
        userInfoParam.staff_birthday= memberInfo.staff_birthday;
        userInfoParam.staff_hiredate= memberInfo.staff_hiredate;
        userInfoParam.staff_position= memberInfo.staffPosition;
        userInfoParam.staff_sn      = memberInfo.staff_sn;

        String userName = PlatformPreference.INSTANCE.getUserId();

        // handlePlatformCodeIgnoreData is used here, so only the response code matters and any
        // data in the response is not read.
        addDisposable(IApi.getPlatformService().setUserUpdate(IApi.getSharedToken(), userName, userInfoParam)
        .compose(ApiCompose.handlePlatformCodeIgnoreData())
        .compose(ApiCompose.rxIoSchedulerHelper())
        .subscribe((Consumer<BasePlatformResponse>) basePlatformResponse -> {
            dismissPauseDialog();

            ToastUtils.show("账号信息更新成功");

            UserInfoObj userInfo = UserSession.getInstance().getUserInfo();
            // The numeric mch_id is stored as text in the session, for example 1024 becomes
            // "1024".
            userInfo.setMchId(String.valueOf(userInfoParam.mch_id));
            userInfo.setMchName(userInfoParam.mch_name);
            userInfo.setMchSn(userInfoParam.mch_sn);
            userInfo.setStaffName(userInfoParam.staff_name);
            userInfo.setStaffPics(userInfoParam.staff_pics);
            userInfo.setStaffSex(userInfoParam.staff_sex);
            userInfo.setStaffBirthday(userInfoParam.staff_birthday);
            userInfo.setStaffHiredate(userInfoParam.staff_hiredate);
            userInfo.setStaffPosition(userInfoParam.staff_position);
            userInfo.setStaffSn(userInfoParam.staff_sn);

            // finish runs before the bus event is posted, so subscribers see the success event
            // after this page has begun closing.
            finish();

            RxBus.getInstance().postEmpty(EventId.MSG_ID_SELECT_SUB_SHOP_SUCCESS);
        }, (Consumer<Throwable>) throwable -> {
            dismissPauseDialog();

            // Any failure shows the same network message, ignores the throwable's detail and
            // leaves the page open for another try.
            ToastUtils.show("网络连接失败 请检查网络！");
        }));
    }

    @Override
    public void onRefresh(PullRefreshLoadRecyclerView listView, RefreshLayout refreshLayout) {
        loadSubShops();
    }

    @Override
    public void onLoadMore(PullRefreshLoadRecyclerView listView, LoadMoreLayout loadMoreLayout) {
        loadSubShops();
    }

    /**
     * A null list changes nothing. With clearOld the data is replaced, and otherwise the new shops
     * are appended to the current data.
     */
    private void showSubShops(List<SubShopInfo> subShopList, boolean clearOld) {
        if (subShopList == null) {
            return;
        }

        if (clearOld) {
            List<SubShopInfo> lastEntityList = subShopAdapter.getData();

            // 与集合中原数据集合一致时
            if (lastEntityList.equals(subShopList)) {
                return;
            }

            // Replacing data is followed by a full notifyDataSetChanged, since the adapter gets no
            // finer change information.
            subShopAdapter.setData(subShopList);
            subShopAdapter.notifyDataSetChanged();
        } else {
            subShopAdapter.addAll(subShopList);
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }
}
