/*
 * Lists the effective client quotation cards of the current sub-shop, lets the user add, rename,
 * void and open them, and uploads changed AI quotation tables as orders. Each reload first runs a
 * SyncHelper sync, then loads ConsumptionDetail rows with CLIENT_QUOTATION_TABLE mode and
 * EFFECTIVE status, sorted by mch sn, into a ListDataAdapter. Two RxBus subscriptions tied to
 * DESTROY either reload or open a detail page after a sync. Upload takes only tables newer than
 * the stored upload timestamp, sends one order per table, and stores the shared finish time as the
 * new timestamp once every order succeeds.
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
import com.evvilio.store.R;
import com.evvilio.zennedor.model.AidSomeThing;
import com.evvilio.zennedor.model.BackSomeThing;
import com.evvilio.zennedor.model.ClientAiQuotationTable;
import com.evvilio.zennedor.model.pp.CheckedClientSurePP;
import com.evvilio.zennedor.model.pp.PairTextInputDP;
import com.evvilio.zennedor.ui.activity.CheckedClientSureActivity;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter;
import com.evvilio.common.model.enums.PageName;
import com.evvilio.common.order.CardOrderParamWrapper;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.util.DateUtils;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SortOrderUtil;
import app.ui.dialog.PairTextInputDialog;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

public class ClientQuotationTableActivity extends BaseActivity implements View.OnClickListener {

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Fixed in onCreate; it filters the database query and is passed to the rename call.
     */
    private CardUserParam.CardMchMode cardMchMode;

    private RecyclerView recyclerView;
    private View footerView;
    private ListDataAdapter adapter;
    private TextView refreshButton;
    private ImageView addButton;
    private TextView countText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        cardMchMode = CardUserParam.CardMchMode.CLIENT_QUOTATION_TABLE;
        setContentView(R.layout.client_quotation_table_activity_0076);
        // Views are bound before reload, because loading writes to addButton, countText and the
        // adapter.
        initViews();
        registerRxBusEvents();
        reload();
    }

    private void initViews() {
        TextView titleView = findViewById(R.id.title_view_0649);
        titleView.setText(getString(R.string.string_05c4, getString(R.string.string_022e)));
        footerView = findViewById(R.id.content_view_022c);
        refreshButton = findViewById(R.id.title_view_0941);
        addButton = findViewById(org.angmarch.views.R.id.add);
        countText = findViewById(R.id.tv_count_start_0748);
        setDebouncedClickById(R.id.set_debounced_click_by_id_0496, this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view_093d);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDataAdapter();
        // Row clicks from ConsumptionDetailAdapter go to onClick; the delete, edit and row cases
        // read their ConsumptionDetail from the view's tag.
        adapter.register(ConsumptionDetail.class, new ConsumptionDetailAdapter(b -> onClick(b)));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_010c: {
                finish();
                break;
            }
            case org.angmarch.views.R.id.add: {
                List<ConsumptionDetail> data = (List) adapter.getItems();
                // Adding is refused once 200 or more cards are listed, e.g. 200 rows show the
                // limit toast.
                if (data != null && data.size() >= 200) {
                    ToastUtils.show(getString(R.string.show_0247));
                    return;
                }
                openClientSelector();
                break;
            }
            case R.id.btnDelete: {
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                String msg = getString(R.string.dialog_06a8, consumptionDetail.getUsername());
                // The card is voided only after the user confirms the message naming the client.
                showConfirmDialog(msg, ok -> { if (ok) deactivateCard(consumptionDetail, v); });
                break;
            }
            case R.id.btnEdit: {
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();

                PairTextInputDP dp = new PairTextInputDP();
                dp.title = getString(R.string.title_0412);
                dp.text1Tag = getString(R.string.illegal_exception_0a1e);
                dp.text2Tag = getString(R.string.illegal_exception_0f6b);
                dp.text1 = consumptionDetail.getUsername();
                dp.text2 = consumptionDetail.getMch_sn();
                // The name allows up to 15 chars and the sn up to 6.
                dp.text1MaxLength = 15;
                dp.text2MaxLength = 6;
                dp.text2InputType = 1;
                PairTextInputDialog dialog = PairTextInputDialog.newInstance(dp);
                // After a successful rename, the row is redrawn, any open swipe menu is closed and
                // the dialog is dismissed; null is the last argument.
                dialog.setResultCallback((name, sn) -> {
                    SortOrderUtil.renameCardForMch(this,
                        consumptionDetail, cardMchMode, name, sn, subShopInfo, () -> {
                            adapter.refreshItem(consumptionDetail);
                            SwipeItemLayout.closeAllItems(recyclerView);
                            dialog.dismiss();
                        }, null);
                });
                dialog.showInActivity(this);
                break;
            }
            case R.id.title_view_0941: {
                reload();
                break;
            }
            case R.id.set_debounced_click_by_id_0496: {
                String message = getString(R.string.message_111d);
                // The upload starts only after the user confirms.
                showConfirmDialog(message, ok -> { if (ok) uploadQuotationTable(); });
                break;
            }
            case R.id.rlItemContent: {
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) v.getTag();
                CardOrderParamWrapper pageParam = new CardOrderParamWrapper(consumptionDetail);
                ClientAiQuotationDetailTableActivity.start(this, pageParam);
                break;
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ClientQuotationTableActivity.class);
        context.startActivity(intent);
    }

    private void reload() {
        // Loading runs in the sync callback, which fires even when the sync fails.
        syncThenRun(() -> loadConsumptionDetails());
    }

    private void deactivateCard(ConsumptionDetail consumptionDetail, View deactivateCard) {
        // 作废消费卡
        CardUserParam userParam = new CardUserParam(consumptionDetail.username,
            consumptionDetail.getMobile(), consumptionDetail.getNote(), consumptionDetail.getBirthday());
        // Voiding is a cardRename for the prize id with money 0.0 and NOT_ACTIVE status; on
        // success the row is removed only from the adapter.
        userParam.money = 0.0;
        userParam.card_status = CardUserParam.CardStatus.NOT_ACTIVE.getValue();
        userParam.mchId = subShopInfo.mch_id;

        showEmptyMessage((CharSequence) getString(R.string.show_empty_message_03a1));
        // The pressed button is disabled during the request and re-enabled on both success and
        // failure.
        deactivateCard.setEnabled(false);
        Disposable d = IApi.getPlatformService().cardRename(IApi.getSharedToken(), consumptionDetail.getPrizeId(), userParam)
            .compose(ApiCompose.handlePlatformCodeIgnoreData())
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(r -> {
                deactivateCard.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.show_03a3));
                adapter.removeItem(consumptionDetail);
            }, f -> {
                deactivateCard.setEnabled(true);
                dismissPauseDialog();
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_03a0), f);
            });
        addDisposable(d);
    }

    private void registerRxBusEvents() {
        // A ConsumptionDetail payload opens that card's detail page after a sync and then reloads
        // the list; any other payload just reloads.
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_ADD_COMMON_LABEL)
            .setOnNext(new Consumer<RxEvent<?>>() {
                @Override
                public void accept(RxEvent<?> cost) throws Exception {
                    Object payload = cost.getPayload();
                    if (payload instanceof ConsumptionDetail) {
                        ConsumptionDetail consumptionDetail = (ConsumptionDetail) payload;
                        syncThenRun(() -> {
                            CardOrderParamWrapper pageParam = new CardOrderParamWrapper(consumptionDetail);
                            ClientAiQuotationDetailTableActivity.start(ClientQuotationTableActivity.this, pageParam);
                            loadConsumptionDetails();
                        });
                    } else {
                        reload();
                    }
                }
            })
            .build();

        // A back event reloads only when it targets this page's name and asks for a refresh.
        RxBus.with(this)
            .setActivityEvent(ActivityEvent.DESTROY)
            .setEventId(EventId.MSG_ID_BACK)
            .setOnNext(event -> {
                Object payload = event.getPayload();
                if (payload instanceof BackSomeThing) {
                    BackSomeThing backSomeThing = (BackSomeThing) payload;
                    if (getPageName().equals(backSomeThing.toPageName) && backSomeThing.refresh) {
                        reload();
                    }
                }
            }).build();
    }

    private String getPageName() {
        return PageName.ClientQuotationTable.name();
    }

    static List<ConsumptionDetail> sortByMchSn(List<ConsumptionDetail> list) throws Exception {
        // Sorts in place with the mch sn comparator; the throws clause lets it serve as an Rx map
        // function.
        list.sort(new ConsumptionDetail.MchSnComparator());
        return list;
    }

    private void loadConsumptionDetails() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // Add stays disabled until a load succeeds; on an error it is not re-enabled here.
        addButton.setEnabled(false);
        Disposable d = DaoHelper.getInstance()
            .fetchConsumptionDetails(mchId,
                new WhereCondition[]{ConsumptionDetailDao.Properties.MchMode.eq(cardMchMode.getValue()),
                    ConsumptionDetailDao.Properties.CardStatus.eq(CardUserParam.CardStatus.EFFECTIVE.getValue())})
            .map(ClientQuotationTableActivity::sortByMchSn)
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(data -> {
                addButton.setEnabled(true);
                // The count shows how many sorted effective cards were loaded.
                countText.setText(String.valueOf(data.size()));
                adapter.setItems(data);
            }, f -> {
                ToastUtils.showError(this, f);
            });
        addDisposable(d);
    }

    private void openClientSelector() {
        CheckedClientSurePP pageParam = new CheckedClientSurePP();
        pageParam.sureType = 0;
        pageParam.onlyChecked = true;
        // The client picker is opened in checked-only, single-choice mode.
        pageParam.onlyPermitCheckedOne = true;
        CheckedClientSureActivity.start(this, pageParam);
    }

    private void syncThenRun(Runnable callback) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        showLoadingDialog();
        SyncHelper.runSyncFlagsWithCallback(this, aid, mchId, 25, null, (success, e) -> {
            // A null or false result shows an error, but the loading dialog is still dismissed and
            // the callback still runs.
            if (success == null || !success) {
                ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1122), e);
            }
            dismissLoadingDialog();
            if (callback != null) {
                callback.run();
            }
        });
    }

    static List saveUploadTimeStamp(String aid, List<DCreateOrderMchMixParam> params, List results) throws Exception {
        // All params share one finishTime, so the first is enough; the list cannot be empty
        // because an empty selection is rejected earlier.
        ConsumptionKeyBuilder.setAllQuotationDetailTableUploadTimeStamp(aid, params.get(0).finishTime);
        return results;
    }

    private void uploadQuotationTable() {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        // 上传报价表至服务器
        String msg = getString(R.string.msg_1238);
        showEmptyMessage(msg);

        Disposable d = ApiCompose.create(() -> {
                // Without a stored timestamp the default is 0L, so every table counts as new.
                Long localUploadTimeStamp = AidSomeThing.getAllQuotationDetailTableUploadTimeStamp(DaoHelper.getInstance().findAidSomeThing(aid), 0L);
                // Prize ids come from the rows now in the adapter, with duplicates removed.
                List<String> prizeIds = ((List<ConsumptionDetail>) (List) adapter.getItems()).stream()
                    .map(ConsumptionDetail::getPrizeId)
                    .distinct()
                    .collect(Collectors.toList());
                List<ClientAiQuotationTable> quotations = DaoHelper.getInstance().listClientAiQuotationTables(aid, mchId, prizeIds);
                if (quotations.isEmpty()) {
                    throw new IllegalException(getString(R.string.illegal_exception_0c61));
                }
                // 只取时间晚于上次上传时间的报价表
                List<ClientAiQuotationTable> newQuotations = quotations.stream().filter(t -> t.getTime() > localUploadTimeStamp).collect(Collectors.toList());
                // More than 100 new tables is rejected; zero new tables gives an EmptyException;
                // both show their message as a toast.
                if (newQuotations.size() > 100) {
                    throw new IllegalException(getString(R.string.illegal_exception_0da0));
                }
                if (newQuotations.isEmpty()) {
                    throw new EmptyException(getString(R.string.empty_exception_00c5));
                }
                return newQuotations;
            })
            .map(quotations -> {
                String userId = PlatformPreference.INSTANCE.getUserId();
                // One finish time is shared by the whole batch and later saved as the upload
                // timestamp.
                final long finishTime = DateUtils.getCurrentTime();
                List<DCreateOrderMchMixParam> mixParams = quotations.stream().map(t -> {
                    DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
                    // note holds the table serialized by its own converter, and branchId carries
                    // the table's time.
                    param.note = new ClientAiQuotationTable.Converter().convertToDatabaseValue(t);
                    param.note2 = SortOrderUtil.getOperatorLabel();
                    param.uid = userId;
                    param.aid = aid;
                    param.pid = t.pid;
                    param.calcTimeAndSign(this);
                    param.cid = param.calCid(userId);
                    param.mchId = mchId;
                    param.orderType = CreateOrderMinusMchParam.OrderType.ClientAiQuotationTableOrder.getValue();
                    param.branchId = t.getTime();
                    param.finishTime = finishTime;
                    return param;
                }).collect(Collectors.toList());
                return mixParams;
            })
            .flatMap(params -> Flowable.fromIterable(params).flatMap(new Function<DCreateOrderMchMixParam, Publisher<?>>() {
                @Override
                public Publisher<?> apply(DCreateOrderMchMixParam param) throws Exception {
                    return IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .retryWhen(new RetryWhenHandler(1))
                        .compose(ApiCompose.handleOriginPlatformCode());
                }
            }).toList().toFlowable().map(results -> saveUploadTimeStamp(aid, params, results)))
            .compose(ApiCompose.rxIoSchedulerHelper())
            .subscribe(r -> {
                dismissPauseDialog();
                ToastUtils.show(getString(R.string.show_0da1));
            }, f -> {
                dismissPauseDialog();
                // Limit and empty-selection errors show their own message; other errors get a
                // tagged error toast.
                if (f instanceof EmptyException || f instanceof IllegalException) {
                    ToastUtils.show(f.getMessage());
                } else {
                    ToastUtils.showErrorWithTag(this, getString(R.string.show_error_with_tag_1237), f);
                }
            });
        addDisposable(d);
    }

}
