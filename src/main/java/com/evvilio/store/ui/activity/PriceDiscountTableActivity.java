/*
 * Lists the same-price client groups of the current merchant, and lets the user add, rename,
 * deactivate or open one. The groups are stored consumption details with effective card status and
 * this screen's mode. reload runs a sync and then reads those details from the local database,
 * sorted by mch sn. Creating and renaming go through a two-field input dialog whose result is
 * passed to SortOrderUtil. Deactivating sends a not-active status through cardRename and removes
 * the row on success. Bus events either reload the list or open a group's detail page.
 */
package com.evvilio.store.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ui.widget.SwipeItemLayout;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.ListDataAdapter;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BackSomeThing;
import com.evvilio.zennedor.model.pp.PairTextInputDP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.store.R;
import com.evvilio.store.model.pp.SamePriceClientGroupDetailPP;

import app.order.print.SortOrderUtil;
import app.ui.dialog.PairTextInputDialog;
import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PriceDiscountTableActivity extends BaseActivity implements View.OnClickListener {

    private View emptyView;
    private ImageView addButton;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listRecycler;
    private ListDataAdapter listAdapter;
    private TextView countView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Fixed in onCreate; it filters the database query and is passed along when a group is created
     * or renamed.
     */
    private CardUserParam.CardMchMode mchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are read before reload, because verifyThenRun and loadList dereference both
        // without null checks.
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        mchMode = CardUserParam.CardMchMode.SAME_PRICE_CLIENT_GROUP;

        setContentView(R.layout.price_discount_table_activity_01d7);

        initViews();
        // Event handlers are registered before the first load, so no event that arrives during the
        // sync is missed.
        registerEvents();
        reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_id: finish(); break;
            case R.id.retry_id: reload(); break;
            // Renaming expects the row's ConsumptionDetail as the tag and prefills the dialog with
            // its username and mch sn. The first field is limited to 15 characters and the second
            // to 6.
            case R.id.btnEdit: {
                ConsumptionDetail c = (ConsumptionDetail) v.getTag();
                PairTextInputDP pairTextInputDP = new PairTextInputDP();
                pairTextInputDP.title = getString(R.string.pair_text_input_dp_title_0422);
                pairTextInputDP.text1Tag = getString(R.string.illegal_exception_0a1e);
                pairTextInputDP.text2Tag = getString(R.string.illegal_exception_0f6b);
                pairTextInputDP.text1 = c.getUsername();
                pairTextInputDP.text2 = c.getMch_sn();
                pairTextInputDP.text1MaxLength = 15;
                pairTextInputDP.text2MaxLength = 6;
                pairTextInputDP.text2InputType = 1;
                PairTextInputDialog textInputDialog = PairTextInputDialog.newInstance(pairTextInputDP);
                textInputDialog.setResultCallback((s1, s2) -> {
                    // On success the same row is redrawn, open swipe menus are closed and the
                    // dialog is dismissed.
                    SortOrderUtil.renameCardForMch(this, c, mchMode, s1, s2, subShopInfo, () -> {
                        listAdapter.refreshItem(c);
                        SwipeItemLayout.closeAllItems(listRecycler);
                        textInputDialog.dismiss();
                    },null);
                });
                textInputDialog.showInActivity(this);
                break;
            }
            // Refuses to open the create dialog once the adapter already holds 200 or more groups.
            // For example, at 200 entries only a toast is shown.
            case org.angmarch.views.R.id.add:
                List<ConsumptionDetail> currList = SortOrderUtil.toList(listAdapter);
                if (null != currList && currList.size() >= 200) {
                    ToastUtils.show(getString(R.string.show_0cd9));
                    return;
                }
                String aid = activityBrief.getAid();
                PairTextInputDP pairTextInputDP = new PairTextInputDP();
                pairTextInputDP.title = getString(R.string.pair_text_input_dp_title_0a3d);
                pairTextInputDP.text1Tag = getString(R.string.illegal_exception_0a1e);
                pairTextInputDP.text2Tag = getString(R.string.illegal_exception_0f6b);
                pairTextInputDP.text1MaxLength = 15;
                pairTextInputDP.text2MaxLength = 6;
                pairTextInputDP.text2InputType = 1;
                PairTextInputDialog textInputDialog = PairTextInputDialog.newInstance(pairTextInputDP);
                textInputDialog.setResultCallback((s1, s2) -> {
                    // Here success only dismisses the dialog.
                    SortOrderUtil.createCardForMch(this, aid, mchMode, s1, s2, subShopInfo, () -> textInputDialog.dismiss(), null);
                });
                textInputDialog.showInActivity(this);
                break;
            case R.id.btnDelete: {
                // Deactivation always goes through a confirmation dialog first.
                confirmDeactivate((ConsumptionDetail) v.getTag(), (View) v);
                break;
            }
            case R.id.rlItemContent: {
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                ClientQuotationTableDetailActivity.start(this, new SamePriceClientGroupDetailPP(consumptionDetail));
                break;
            }
            default: break;
        }
    }

    private void confirmDeactivate(final ConsumptionDetail cardUser, final View handlingView) {
        // The confirmation text includes the group's username.
        showConfirmCallback(getString(R.string.dialog_06a8, cardUser.getUsername()), () -> deactivateCard(cardUser, handlingView));
    }

    /**
     * Builds the request from the group's existing username, mobile, note and birthday, with money
     * 0, a not-active status and the current merchant id. The tapped button stays disabled until
     * either callback runs.
     */
    private void deactivateCard(ConsumptionDetail cardUser, View handlingView) {
        CardUserParam param = new CardUserParam(
                cardUser.username,
                cardUser.getMobile(),
                cardUser.getNote(),
                cardUser.getBirthday());
        param.money = 0.0;
        param.card_status = CardUserParam.CardStatus.NOT_ACTIVE.getValue();
        param.mchId = subShopInfo.mch_id;

        showEmptyMessage(getString(R.string.show_empty_message_03a1));
        handlingView.setEnabled(false);
        addDisposable(
                IApi.getPlatformService()
                        .cardRename(IApi.getSharedToken(), cardUser.getPrizeId(), param)
                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<BasePlatformResponse>() {
                            @Override
                            public void accept(BasePlatformResponse response) throws Exception {
                                handlingView.setEnabled(true);
                                dismissPauseDialog();
                                ToastUtils.show(getString(R.string.show_03a3));
                                // Only the local row is removed; the list is not reloaded.
                                listAdapter.removeItem(cardUser);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                handlingView.setEnabled(true);
                                dismissPauseDialog();
                                ToastUtils.showErrorWithTag(PriceDiscountTableActivity.this, getString(R.string.show_error_with_tag_03a0), e);
                            }
                        })
        );
    }

    /**
     * Both subscriptions end when the activity is destroyed.
     */
    private void registerEvents() {
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        Object v = rxEvent.getPayload();
                        // A ConsumptionDetail payload opens that group's detail page with this
                        // page's name as groupName. Any other payload reloads the list.
                        if (v instanceof ConsumptionDetail) {
                            ConsumptionDetail consumptionDetail = (ConsumptionDetail) v;
                            SamePriceClientGroupDetailPP pp = new SamePriceClientGroupDetailPP(consumptionDetail, true);
                            pp.groupName = pageName();
                            ClientQuotationTableDetailActivity.start(PriceDiscountTableActivity.this, pp);
                        } else {
                            reload();
                        }
                    }
                })
                .build();
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_BACK)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        Object v = rxEvent.getPayload();
                        if (v instanceof BackSomeThing) {
                            BackSomeThing backSomeThing = (BackSomeThing) v;
                            // Reloads only when the back event names this page and asks for a
                            // refresh.
                            if (pageName().equals(backSomeThing.toPageName)) {
                                if (backSomeThing.refresh) {
                                    reload();
                                }
                            }
                        }
                    }
                })
                .build();
    }

    private void reload() {
        verifyThenRun(() -> loadList());
    }

    /**
     * The completion runs whatever the sync result is. A null or false result only adds an error
     * toast, and the list is then loaded from local data anyway.
     */
    private void verifyThenRun(Runnable completion) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId,
                1,
                null,
                (b, e) -> {
                    if (null == b || !b) {
                        ToastUtils.showErrorWithTag(PriceDiscountTableActivity.this, getString(R.string.show_error_with_tag_1122), e);
                    }
                    dismissLoadingDialog();
                    if (null != completion) {
                        completion.run();
                    }
                });
    }

    /**
     * Reads effective groups of this mode for the merchant, sorts them by mch sn, and then shows
     * them with their count.
     */
    private void loadList() {
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The add button stays disabled until a load succeeds, so the 200-entry check counts a
        // loaded list.
        addButton.setEnabled(false);
        addDisposable(
                DaoHelper.getInstance()
                        .asyncListConsumptionDetails(
                                mch_id,
                                ConsumptionDetailDao.Properties.MchMode.eq(mchMode.getValue()),
                                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())
                        )
                        .map(PriceDiscountTableActivity::sortByMchSn)
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(new Consumer<List<ConsumptionDetail>>() {
                            @Override
                            public void accept(List<ConsumptionDetail> consumptionDetailList) throws Exception {
                                addButton.setEnabled(true);
                                countView.setText(String.valueOf(consumptionDetailList.size()));
                                listAdapter.refreshItem(consumptionDetailList);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                ToastUtils.showError(PriceDiscountTableActivity.this, e);
                            }
                        })
        );
    }

    private void initViews() {
        ((TextView)findViewById(org.angmarch.views.R.id.title)).setText(getString(R.string.string_0cd8));
        ((TextView)findViewById(R.id.bottom_tips_id)).setText(getString(R.string.string_05c4, getString(R.string.string_03da)));
        emptyView = findViewById(R.id.empty_panel_id);
        titleView = findViewById(R.id.retry_id);
        addButton = findViewById(org.angmarch.views.R.id.add);
        countView = findViewById(R.id.count_id);
        refreshLayout = findViewById(R.id.refresh_id);
        initRecyclerView();
    }

    /**
     * The swipe listener lets rows slide open to show their buttons; the adapter sends row clicks
     * back to onClick.
     */
    private void initRecyclerView() {
        listRecycler = findViewById(R.id.groups_list_recycler_id);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ListDataAdapter();
        listAdapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter(this::onClick));
        listRecycler.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        listRecycler.setAdapter(listAdapter);

        // Pull-to-refresh is off; the list is reloaded only through reload, on retry or on a bus
        // event.
        refreshLayout.setEnabled(false);
    }

    public static void start(Context context) {
        Intent in = new Intent(context, PriceDiscountTableActivity.class);
        context.startActivity(in);
    }

    /**
     * This name is compared with BackSomeThing.toPageName and passed as groupName when a detail
     * page is opened.
     */
    private String pageName() {
        return PageName.PriceDiscountTable.name();
    }

    /**
     * Sorts the given list in place and returns that same list, which lets it serve as a map step
     * in loadList.
     */
    static List<ConsumptionDetail> sortByMchSn(List<ConsumptionDetail> consumptionDetailList) throws Exception {
        consumptionDetailList.sort(new ConsumptionDetail.MchSnComparator());
        return consumptionDetailList;
    }

}
