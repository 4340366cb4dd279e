/*
 * Shows the shop's same-price client group cards and lets the user add, edit, remove and open
 * them. On create it reads the member card and sub-shop, builds the list, subscribes to an RxBus
 * event until destroy, and refreshes. A refresh first runs a sync for the shop, then loads
 * effective cards of this mode from the local database, sorts them by merchant serial and shows
 * them with a count. Row buttons carry their ConsumptionDetail in the view tag, and onClick routes
 * each view id to its action.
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
import com.evvilio.zennedor.model.pp.PairTextInputDP;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter;
import com.evvilio.network.api.ApiCompose;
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

import org.greenrobot.greendao.query.WhereCondition;

public class SamePriceClientGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed to SAME_PRICE_CLIENT_GROUP in onCreate; used by the list query and when creating and
     * renaming cards.
     */
    private CardUserParam.CardMchMode cardMode;
    private SubShopInfo subShopInfo;
    private ActivityBrief activityBrief;

    private ImageView addImage;

    private View footerView;
    private TextView refreshText;

    private TextView countText;

    private RecyclerView recyclerView;
    /**
     * Shared by loading, removal, in-place refresh and the 200-entry check on add.
     */
    private ListDataAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;


    private void initRecycler() {
        recyclerView = findViewById(R.id.rv_clients);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Row clicks come back to this activity's onClick, which dispatches by view id.
        adapter.replaceExistingItem(ConsumptionDetail.class, new ConsumptionDetailAdapter
                (this::onClick));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);

        // swipeRefresh must already be found, which is why initViews binds it before calling
        // initRecycler; pull-to-refresh is turned off.
        swipeRefresh.setEnabled(false);
    }


    private void initViews() {
        TextView titleText = findViewById(R.id.title);
        titleText.setText(getString(R.string.text_client_group));

        TextView tabClientText = findViewById(R.id.tab_left);
        tabClientText.setText(getString(R.string.label_placeholder_item, getString(R.string.label_same_price_card)));

        footerView = findViewById(R.id.layout_recycler_footer);
        refreshText = findViewById(R.id.refresh);
        addImage = findViewById(R.id.add);
        countText = findViewById(R.id.num_card);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        initRecycler();
    }


    private void loadClients() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // The add button stays disabled until a load succeeds, so the size check on add works on
        // loaded data; after an error it stays off until a later successful load.
        addImage.setEnabled(false);

        addDisposable(DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[]{
                        ConsumptionDetailDao.Properties.MchMode.eq(cardMode
                        .getValue()),
                ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())})
                .map(SamePriceClientGroupActivity::sortByMchSn)
                .compose(ApiCompose.rxIoSchedulerHelper()).subscribe(data -> {
                    addImage.setEnabled(true);
                    // The count label shows the number of listed cards, for example 12 cards gives
                    // "12".
                    countText.setText(String.valueOf(data.size()));
                    adapter.setItems(data);
                }, error -> {
                    ToastUtils.showError(this, error);
                }));
    }


    private void refresh() {
        // Loading waits for the sync so the list reflects synced data, and it still loads if the
        // sync fails.
        fetchThenRun(() -> {
            loadClients();
        });
    }

    private void registerRxBus() {
        // Each MSG_ID_ADD_COMMON_LABEL event reloads the list; the subscription ends at DESTROY.
        RxBus.with(this).setActivityEvent(ActivityEvent.DESTROY).setEventId(EventId
                .MSG_ID_ADD_COMMON_LABEL).setOnNext(new Consumer<RxEvent<?>>() {
            @Override
            public void accept(RxEvent<?> rxEvent) throws Exception {
                refresh();
            }
        }).build();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        // Set before refresh, whose query reads its value.
        cardMode = CardUserParam.CardMchMode.SAME_PRICE_CLIENT_GROUP;

        setContentView(R.layout.activity_same_price_client_group);

        initViews();
        registerRxBus();
        refresh();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SamePriceClientGroupActivity.class);
        context.startActivity(starter);
    }


    private void confirmRename(ConsumptionDetail client, View loadingView) {
        // The prompt names the client; nothing is sent unless the user confirms.
        showConfirmCallback(getString(R.string.prompt_confirm_delete_client, client.getUsername()), () -> {
            renameClient(client, loadingView);
        });
    }


    private void renameClient(ConsumptionDetail client, View loadingView) {
        // The new parameters keep the client's name, mobile, note and birthday, while the lines
        // below zero the money, mark the card NOT_ACTIVE and tie it to this merchant.
        CardUserParam cardUserParam = new CardUserParam(client.username, client.getMobile(), client.getNote(),
                client.getBirthday());

        cardUserParam.money = 0d;
        cardUserParam.card_status = CardUserParam.CardStatus.NOT_ACTIVE.getValue();
        cardUserParam.mchId = subShopInfo.mch_id;

        showWaitDialogWithTitle(getString(R.string.text_operate_loading));
        // Disabled against repeat taps while the request runs. Both paths enable it again, and
        // on failure the row stays listed.
        loadingView.setEnabled(false);
        addDisposable(IApi.getPlatformService().cardRename(IApi.getSharedToken(), client.getPrizeId(), cardUserParam)
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(response -> {
                    loadingView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.show(getString(R.string.tip_operation_succeed));
                    // The row is removed only on success, straight from the adapter without a
                    // reload.
                    adapter.removeItem(client);
                }, error -> {
                    loadingView.setEnabled(true);
                    dismissPauseDialog();
                    ToastUtils.showErrorWithTag(this, getString(R.string.tip_operation_failed), error);
                }));
    }


    private void fetchThenRun(Runnable callback) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 1, null, (result, error) -> {
            // A null or false result shows a failure toast, but the callback still runs so the
            // last local data is shown.
            if (result == null || !result) {
                ToastUtils.showErrorWithTag(this, getString(R.string.tip_fetch_data_failed), error);
            }
            dismissLoadingDialog();
            if (callback != null) {
                callback.run();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.refresh:
                refresh();
                break;

            case R.id.btnDelete:
                // The tapped button itself is passed so it can be disabled while the request runs.
                confirmRename((ConsumptionDetail) v.getTag(), v);
                break;
            case R.id.btnEdit:
                ConsumptionDetail clientItem = (ConsumptionDetail) v.getTag();
                PairTextInputDP dialogParam = new PairTextInputDP();
                dialogParam.title = getString(R.string.label_edit);
                dialogParam.text1Tag = getString(R.string.text_card_user_name);
                dialogParam.text2Tag = getString(R.string.text_mch_sn);
                dialogParam.text1 = clientItem.getUsername();
                dialogParam.text2 = clientItem.getMch_sn();
                // The name input is capped at 15 characters and the serial at 6.
                dialogParam.text1MaxLength = 15;
                dialogParam.text2MaxLength = 6;
                dialogParam.text2InputType = 1;

                PairTextInputDialog dialog = PairTextInputDialog.newInstance(dialogParam);
                dialog.setResultCallback((text1, text2) -> SortOrderUtil.renameCardForMch(this,
                        clientItem, cardMode, text1, text2,
                        subShopInfo, () -> {
                            // The edited item is redrawn in place and any open swipe rows are
                            // closed before the dialog goes away.
                            adapter.refreshItem(clientItem);
                            SwipeItemLayout.closeAllItems(recyclerView);
                            dialog.dismiss();
                        }, null));
                dialog.showInActivity(this);
                break;
            case R.id.add:
                List<ConsumptionDetail> clients = (List) adapter.getItems();
                // At 200 or more cards adding is refused; a null list passes the check.
                if (clients != null && clients.size() >= 200) {
                    ToastUtils.show(getString(R.string.tip_max_client_group_count));
                    return;
                }

                final String aid = activityBrief.getAid();
                PairTextInputDP dialogParam1 = new PairTextInputDP();
                dialogParam1.title = getString(R.string.title_add_same_price_card);
                dialogParam1.text1Tag = getString(R.string.text_card_user_name);
                dialogParam1.text2Tag = getString(R.string.text_mch_sn);
                dialogParam1.text1MaxLength = 15;
                dialogParam1.text2MaxLength = 6;
                dialogParam1.text2InputType = 1;

                PairTextInputDialog dialogParam2 = PairTextInputDialog.newInstance(dialogParam1);
                dialogParam2.setResultCallback((text1, text2) -> {
                    // The dialog closes through the success callback; the list itself is not
                    // reloaded here.
                    SortOrderUtil.createCardForMch(this, aid, cardMode, text1, text2,
                            subShopInfo, () -> {
                                dialogParam2.dismiss();
                            },
                            null);
                });

                dialogParam2.showInActivity(this);
                break;
            case R.id.rlItemContent:
                ConsumptionDetail cardClient = (ConsumptionDetail) v.getTag();
                // Opens the quotation table detail for the tapped card.
                ClientQuotationTableDetailActivity.start(this, new SamePriceClientGroupDetailPP
                        (cardClient));
                break;
            default:
                break;
        }
    }


    /**
     * Sorts with MchSnComparator through List.sort, mutating and returning the same list; the raw
     * types let it serve directly as the map function.
     */
    static List sortByMchSn(List list) throws Exception {
        list.sort(new ConsumptionDetail.MchSnComparator());
        return list;
    }
}
