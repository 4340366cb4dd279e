/*
 * Lists the shop's effective cashier-mode consumption details from the local database and opens
 * the common-label add and edit screens. onCreate fixes the mode to CASHIER, binds the views with
 * the mode's description in the title and hint, registers three bus events, and calls refreshData.
 * refreshData goes through syncThen: a sync of the consumption data runs first, and its callback
 * then triggers loadCards. loadCards queries by the shop's mch_id, the mode and the EFFECTIVE
 * status, sorts by MchSn and fills the adapter and count. Each add, edit or remove event repeats
 * the same sync-then-load cycle.
 */
package com.evvilio.zennedor.ui.activity;

import recycler.adapter.MultiTypeAdapter;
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
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.AddCommonLabelXParam;
import com.evvilio.zennedor.model.EditCommonLabelXParam;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter10;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CashierManageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView countView;
    private View loadingView;
    private TextView errorView;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Set to CASHIER in onCreate before initViews, which needs getDescribe for the title; it also
     * drives the database filter and the add and edit parameters.
     */
    private CardUserParam.CardMchMode cardMchMode;
    private ImageView addButton;

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MultiTypeAdapter();
        // onClick is passed as the row callback, so the button_calc case receives the row's
        // ConsumptionDetail through the view tag.
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter10(false, this::onClick));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
        // swipeRefreshLayout is assigned in initViews just before this call; pull-to-refresh is
        // disabled, so reloads come only from events, the error view or onCreate.
        swipeRefreshLayout.setEnabled(false);
    }


    private void initViews() {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.cashier_number_manage_title, cardMchMode.getDescribe()));

        ((TextView) findViewById(R.id.tv_add_hint)).setText(getString(R.string.card_number_tips, cardMchMode.getDescribe()));
        loadingView = findViewById(R.id.layout_loading);

        errorView = findViewById(R.id.tv_error_view);

        addButton = findViewById(R.id.add);
        countView = findViewById(R.id.car_card_prompt);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        initRecyclerView();
    }

    private void registerRxBus() {
        // Every label event reruns the full sync before reloading, and all three subscriptions end
        // at ActivityEvent.DESTROY.
        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_ADD_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshData();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_EDIT_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshData();
                    }
                })
                .build();

        RxBus.with(this)
                .setActivityEvent(ActivityEvent.DESTROY)
                .setEventId(EventId.MSG_ID_REMOVE_COMMON_LABEL)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> rxEvent) throws Exception {
                        refreshData();
                    }
                })
                .build();
    }

    private void loadCards() {
        activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // Both conditions are passed together with the shop's mch_id: only rows whose MchMode
        // equals the cashier mode value and whose CardStatus is EFFECTIVE are loaded.
        addDisposable(DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.eq(cardMchMode.getValue()), ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())})
                .map(CashierManageActivity::sortByMchSn)
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(consumptionDetails -> {
                    // The count shows the number of rows after filtering; on failure only a toast
                    // appears and the adapter keeps its previous rows.
                    countView.setText(String.valueOf(consumptionDetails.size()));
                    adapter.setItems(consumptionDetails);
                }, throwable -> {
                    ToastUtils.showError(this, throwable);
                }));
    }

    private void refreshData() {
        syncThen(this::loadCards);
    }

    /**
     * Sorts the given list in place with MchSnComparator and returns that same list; an empty list
     * comes back unchanged, and a list that cannot be modified throws into the subscriber's error
     * callback.
     */
    static List sortByMchSn(List consumptionDetails) throws Exception {
        consumptionDetails.sort(new ConsumptionDetail.MchSnComparator());
        return consumptionDetails;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The row's button tag holds the ConsumptionDetail that is opened for editing.
            case R.id.button_calc:
                // The edit screen gets the mode and the tapped detail, with its note field turned
                // off.
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                EditCommonLabelXParam param = new EditCommonLabelXParam(cardMchMode, consumptionDetail);
                param.noteVisible = false;
                EditCommonLabelXActivity.start(this, param);
                break;
            case R.id.tv_error_view:
                refreshData();
                break;
            case R.id.add:
                // The add screen gets only the mode, with the note field likewise turned off.
                AddCommonLabelXParam addParam = new AddCommonLabelXParam();
                addParam.cardMchMode = cardMchMode;
                addParam.noteVisible = false;
                AddCommonLabelXActivity.start(this, addParam);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        // The mode must be set before initViews, because the title and hint strings are formatted
        // from cardMchMode.getDescribe().
        cardMchMode = CardUserParam.CardMchMode.CASHIER;

        // Reuses the car-number screen's layout, so the count, hint, add and error views are found
        // by that layout's ids.
        setContentView(R.layout.car_number_manage_activity);

        initViews();
        registerRxBus();

        // The first load also goes through a sync, so the list is built from freshly synced local
        // data.
        refreshData();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CashierManageActivity.class);
        context.startActivity(intent);
    }

    // Syncs the shop's card data, then runs the given callback
    private void syncThen(Runnable runnable) {
        // The loading dialog covers the sync. In the callback, a null or false success counts as a
        // failure and is shown with its code. The dialog is then dismissed and the runnable still
        // runs, so the list is reloaded from local data even after a failed sync. A null runnable
        // is skipped.
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, SyncHelper.FLAG_CONSUMPTION, null, (success, code) -> {
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.account_sync_error), code);
            }
            dismissLoadingDialog();
            if (runnable != null) {
                runnable.run();
            }
        });
    }
}
