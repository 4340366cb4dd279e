/*
 * Turns a list of goods sorts, handed over through a LocalIntent, into a batch in-stock
 * submission. onCreate reads the list and the shop and member preferences, then, after
 * LocalTodo.loadAndCheckout, runs loadData, which syncs and picks the customer when exactly one
 * record qualifies. The user sets the customer, the card and the in-stock type through dialogs or
 * another activity, and the confirm button stays disabled until the type, the customer and a
 * non-empty list all exist. Confirming posts the sort updates to the platform and saves them
 * locally. It then builds the in-stock order, stores it as LocalAction rows and hands those to
 * LocalTodo before broadcasting success and finishing.
 */
package com.evvilio.zennedor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.BeautiTextItem;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.ui.adapter.ConsumptionDetailAdapter8;
import com.evvilio.common.model.enums.StockAction;
import com.evvilio.common.order.GoodsSortListParam;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.InStockType;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DGoodsSortParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.response.data.AccountLoginItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.store.ui.model.GoodsStockInputItem;

import app.goods.GoodsSortFactory;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ListPickerDialog;
import app.ui.dialog.SelectListDialog;
import app.util.ParseUtil;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchInStockActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Delivered by start() under "key_page_param"; onCreate stops early when it is missing.
     */
    private GoodsSortListParam pageParam;

    private TextView titleView;

    private TextView confirmButton;
    private TextView cardNameText;
    private TextView customerNameText;
    private TextView inStockTypeText;

    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Correspondence unit returned through onActivityResult; optional for submitting, and reset by
     * clearCard after a successful submit.
     */
    private ConsumptionDetail card;
    /**
     * Required before confirming; its getPrizeId becomes clerk_id for every sort item and order in
     * submitBatchInStock.
     */
    private ConsumptionDetail customer;
    /**
     * Copied from pageParam.goodsSorts; a null or empty list keeps the confirm button disabled.
     */
    private List<GoodsSort> goodsSorts = null;
    /**
     * InStockType value chosen in the dialog, null until chosen; it is passed to each sort item
     * param and becomes the order's paytype.
     */
    public Integer inStockType;

    /**
     * Only emptied by releaseStockItems; nothing in this class adds entries.
     */
    private androidx.collection.ArrayMap<Integer, GoodsStockInputItem> stockInputItems = new androidx.collection.ArrayMap<>();
    private StockAction stockAction = StockAction.InStock;

    /**
     * Confirm needs all three inputs, so with a type and customer set but zero sorts the button
     * stays disabled; call this after any of them changes.
     */
    private void updateConfirmButton() {
        confirmButton.setEnabled(inStockType != null && customer != null && goodsSorts != null && goodsSorts.size() > 0);
    }

    private void bindViews() {
        titleView = findViewById(org.angmarch.views.R.id.title);
        confirmButton = findViewById(R.id.confirm_button);
        cardNameText = findViewById(R.id.card_name);
        customerNameText = findViewById(R.id.customer_name);
        inStockTypeText = findViewById(R.id.instocktype_input);

        // The confirm button is the only click registered here, and it routes into the shared
        // onClick switch.
        setDebouncedClickById(R.id.confirm_button, this::onClick);
    }


    /**
     * Queries non-frozen ConsumptionDetail rows with MchMode 3 for the current merchant, the same
     * filter the customer picker uses.
     */
    private void loadCustomer() {
        DaoHelper daoHelper = DaoHelper.getInstance();

        addDisposable(
                daoHelper.observeConsumptionDetailsByConditions(
                        subShopInfo.mch_id,
                        new WhereCondition[]{
                                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)
                        }
                ).compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(list -> {
                            // Auto-selects only when the query yields exactly one row; zero or
                            // several rows leave customer untouched so the user must pick.
                            if (list.size() == 1) {
                                customer = list.get(0);
                                customerNameText.setText(customer.getUsername());

                                updateConfirmButton();
                            }
                        }, error -> {
                            // Closes any pause dialog left open and reports the failure as a
                            // toast.
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        })
        );

    }

    /**
     * Clears input data only on items that hold some, then drops every entry from the map.
     */
    private void releaseStockItems() {
        for (GoodsStockInputItem item : stockInputItems.values()) {
            if (!item.isInputDataEmpty()) {
                item.clearInputData();
            }
        }
        this.stockInputItems.clear();
    }


    /**
     * Resets both the field and its label so a following submit starts without a card.
     */
    private void clearCard() {
        card = null;
        cardNameText.setText(null);
    }


    /**
     * The page param travels as a local extra under the same key onCreate reads back.
     */
    public static void start(BaseActivity activity, GoodsSortListParam pageParam) {
        LocalIntent intent = new LocalIntent(activity, BatchInStockActivity.class);
        intent.putLocal("key_page_param", pageParam);
        activity.startActivity(intent);
    }

    /**
     * Syncs with flag value 7 for the current aid and merchant before loading the customer, so the
     * customer query sees freshly synced rows.
     */
    private void reloadData(boolean isShowDialog) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        if (isShowDialog)
            showLoadingDialog();

        SyncHelper.runSyncFlagsWithCallback(
                this, aid, mchId,
                7,
                null,
                (result, error) -> {
                    // The callback ignores both result and error, so loadCustomer runs even when
                    // the sync fails.
                    if (isShowDialog)
                        dismissLoadingDialog();

                    this.loadCustomer();
                });
    }

    /**
     * Refreshing the button first leaves it disabled while the sync runs and no customer is set
     * yet.
     */
    protected void loadData() {
        updateConfirmButton();
        reloadData(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with code 43 and non-null data replaces card; any other result
        // keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43 && data != null) {
                card = data.getParcelableExtra("key_card");

                cardNameText.setText(card.getUsername());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        }
    }

    /**
     * Handles the confirm button plus the back, customer, card and in-stock type rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.confirm_button:
                String tag = ConfirmDialog.TAG;
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(
                        getString(R.string.confirm_instock)
                );

                // Submission starts only after the user accepts the confirm dialog; cancelling
                // changes nothing.
                confirmDialog.setResultCallback(isConfirm -> {
                    if (isConfirm) {
                        // sortedList is null here, so only goodsSorts drives both the sort update
                        // and the order items.
                        submitBatchInStock(customer, card, goodsSorts, null, () -> {
                            // Broadcasts success over RxBus before finishing, so other screens
                            // listening for this event can refresh.
                            RxBus.getInstance().postEmpty(EventId.MSG_ID_BATCH_IN_STOCK_SUCCESS);
                            ToastUtils.showResource(R.string.in_stock_success);
                            finish();
                        }, v);
                    }
                });
                confirmDialog.showInActivity(this);
                break;
            case R.id.customer_name_layout:
                showBlankDialog();
                // Runs the same query as loadCustomer, but always opens the picker with every
                // match so the user can choose.
                addDisposable(DaoHelper.getInstance().observeConsumptionDetailsByConditions(
                        subShopInfo.mch_id,
                        new WhereCondition[]{
                                ConsumptionDetailDao.Properties.CardStatus.notEq(CardUserParam.CardStatus.FROZEN.getValue()),
                                ConsumptionDetailDao.Properties.MchMode.eq(3)
                        }
                ).compose(ApiCompose.rxIoSchedulerHelper()).subscribe(cd -> {
                    dismissPauseDialog();
                    showCustomerDialog(getString(R.string.select_consumer), cd, c -> {
                        customer = c;
                        customerNameText.setText(customer.getUsername());
                        updateConfirmButton();
                    });
                }, error -> {
                    dismissPauseDialog();
                    ToastUtils.showError(this, error);
                }));
                break;
            case R.id.card_name_layout:
                // The chosen card comes back through onActivityResult.
                SelectCorrespondenceUnitActivity.start(self(), true);
                break;
            case R.id.instocktype_layout:
                // Turns the stored value back into its description so the dialog can mark the
                // current choice; null marks none.
                String type = inStockType != null ? InStockType.getDescribe(inStockType) : null;
                showInStockTypeDialog(type);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_instock);

        // Wraps the incoming intent to read the local extra that start() stored.
        LocalIntent intent = new LocalIntent(getIntent());
        pageParam = (GoodsSortListParam) intent.getLocal("key_page_param");

        // Returns before bindViews and loading, so a missing param leaves the screen with only the
        // error shown.
        if (pageParam == null) {
            showNullParamError();
            return;
        }

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();


        goodsSorts = pageParam.goodsSorts;

        initData();
        bindViews();
        // loadData is deferred until LocalTodo has processed pending local actions.
        LocalTodo.loadAndCheckout(
                this,
                this::loadData
        );
    }

    /**
     * Lists every InStockType description and highlights the one equal to selected.
     */
    private void showInStockTypeDialog(String selected) {
        String title = getString(R.string.fmt_select, getString(R.string.instocktype_input));
        String[] describeArray = InStockType.getDescribeArray();
        ArrayList<BeautiTextItem> items = new ArrayList<>();
        for (String describe : describeArray) {
            items.add(new BeautiTextItem(describe, describe.equals(selected)));
        }
        ListPickerDialog<BeautiTextItem> dialog = ListPickerDialog.newInstance(
                title,
                items,
                true,
                false
        );
        dialog.setSelectListener((position, item) -> {
            String s = item.name;
            // Maps the chosen description back to its numeric value, keeping inStockType and the
            // label in step before re-checking the button.
            inStockType = InStockType.getValue(s);
            inStockTypeText.setText(s);

            updateConfirmButton();
            return true;
        });

        dialog.show(getSupportFragmentManager(), ListPickerDialog.TAG);
    }

    /**
     * Each row click that comes from R.id.body reads the ConsumptionDetail from the view tag,
     * passes it to the optional callback and closes the dialog; other ids are ignored.
     */
    private void showCustomerDialog(String title, List<ConsumptionDetail> list,
            ValueConsumer<ConsumptionDetail> callback) {
        SelectListDialog dialog = SelectListDialog.newInstance(title);

        dialog.initAdapter(
                ConsumptionDetail.class,
                new ConsumptionDetailAdapter8(v -> {
                    int id = v.getId();
                    switch (id) {
                        case R.id.body:
                            ConsumptionDetail item = (ConsumptionDetail) v.getTag();
                            if (callback != null) {
                                callback.accept(item);
                            }
                            dialog.dismiss();
                            break;
                    }
                }),
                list
        );
        dialog.show(getSupportFragmentManager(), SelectListDialog.TAG);
    }

    /**
     * On this screen's path buildOrderRequests passes the selected customer into card, the
     * selected card into customer, goodsSorts into list, and null into sortedList.
     */
    private DCreateOrderMchMixParam buildCreateOrderParam(
            ConsumptionDetail card,
            ConsumptionDetail customer,
            List<GoodsSort> list,
            List<GoodsSort> sortedList
    ) {

        String aid = activityBrief.getAid();
        String fromUserUid = PlatformPreference.INSTANCE.getUserId();
        long currentTimeMillis = DateUtils.getCurrentTime();
        String account_type = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();


        // The order price is fixed at zero.
        param.price = 0.0;
        param.note1 = PlatformPreference.INSTANCE.getUserId();
        // Shopkeepers get note2 "1001" and clerks get "name/employeeId"; any other account type
        // leaves note2 unset.
        if (account_type.equals("shopkeeper")) { //老板
            param.note2 = "1001";
        } else if (account_type.equals("clerk")) { //店员
            AccountItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
            param.note2 = account.name + "/" + account.employeeId;
        }
        // card is dereferenced without a check, so the value passed in this slot must be non-null.
        param.name = card.getUsername();
        param.branchId = card.getBranchIdX();
        param.uid = card.getUid();
        param.pid = card.getPrizeId();
        param.aid = aid;
        param.calcTimeAndSign(this);
        param.cid = param.calCid(fromUserUid);
        param.mchId = subShopInfo.mch_id;
        param.content = DataSources.StandardPieceWeightSta.getValue();
        param.paytype = inStockType;                                    //入库类型
        param.orderType = CreateOrderMinusMchParam.OrderType.InStockOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.CheckOrderStatus.UnChecked.getValue();
        // The customer slot may be null, and then address and all three customerInfo fields stay
        // null.
        param.address = customer != null ? customer.getUsername() : null;
        param.customerInfo = new CustomerInfo();
        param.customerInfo.uid = customer != null ? customer.getUid() : null;
        param.customerInfo.nickname = customer != null ? customer.getUsername() : null;
        param.customerInfo.address1 = customer != null ? customer.getPrizeId() : null;
        // Finish time and both delivery times share one timestamp taken at build time.
        param.finishTime = currentTimeMillis;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time1 = currentTimeMillis;
        param.deliveryTime.time2 = currentTimeMillis;

        param.itemNote = new ArrayList<>();
        // Each sort becomes one ItemNote, so three sorts yield three notes in list order.
        if (list != null) {
            for (GoodsSort sort : list) {
                ItemNote note = new ItemNote();
                note.name = sort.getName();
                note.net = sort.getActualNetX();
                note.tboxNote = sort.getOrderNo();
                note.hs_code = sort.hsCode;     //保存海关代码
                note.specification = sort.specification;    //保存规格
                note.unit = sort.unit;
                // A unit recognised by isNumberUnit marks the item as Weighing, and any other unit
                // marks it as Count.
                note.type = GoodsItem.NumberUnit.isNumberUnit(note.unit)
                        ? GoodsItem.MeasurementType.Weighing.getValue()
                        : GoodsItem.MeasurementType.Count.getValue();
                note.gid = sort.getGid();

                note.tboxList = CrateOption.getCrateOptionList(sort.getTboxList());
                note.introduce = sort.exp; //此处传递保质期
                note.introduceNum = sort.mid != null ? sort.mid.intValue() : null;  //此处传递原始 mid

                note.note = sort.note3;
                // Stamped per item, so notes built within the same millisecond share a sort value.
                note.sort = System.currentTimeMillis();
                note.factor = ParseUtil.parseIntOrNull(sort.pid);

                param.itemNote.add(note);
            }
        }

        // Notes from sortedList are appended after those from list, using the same field mapping.
        if (sortedList != null) {
            for (GoodsSort sort : sortedList) {
                ItemNote note = new ItemNote();
                note.name = sort.getName();
                note.net = sort.getActualNetX();
                note.tboxNote = sort.getOrderNo();
                note.hs_code = sort.hsCode;     //保存海关代码
                note.specification = sort.specification;    //保存规格
                note.unit = sort.unit;
                note.type = GoodsItem.NumberUnit.isNumberUnit(note.unit)
                        ? GoodsItem.MeasurementType.Weighing.getValue()
                        : GoodsItem.MeasurementType.Count.getValue();
                note.gid = sort.getGid();

                note.tboxList = CrateOption.getCrateOptionList(sort.getTboxList());
                note.introduce = sort.exp; //此处传递保质期
                note.introduceNum = sort.mid != null ? sort.mid.intValue() : null;  //此处传递原始 mid

                note.note = sort.note3;
                note.sort = System.currentTimeMillis();
                note.factor = ParseUtil.parseIntOrNull(sort.pid);

                param.itemNote.add(note);
            }
        }

        // sortedList is attached only when it holds items, so null and empty both leave the field
        // unset.
        if (sortedList != null && sortedList.size() > 0) {
            param.sortedList = sortedList;
        }

        return param;
    }

    /**
     * Needs customer non-null, because clerk_id comes from it before anything else runs.
     */
    private void submitBatchInStock(
            ConsumptionDetail customer,
            ConsumptionDetail card,
            List<GoodsSort> list,
            List<GoodsSort> sortedList,
            Action callback,
            View view
    ) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;
        String clerk_id = customer.getPrizeId();
        String fromUserUid = PlatformPreference.INSTANCE.getUserId();
        AccountLoginItem account = PlatformPreference.INSTANCE.getAccountLoginItem();
        long createTimeStamp = DateUtils.getCurrentTime();
        final String emptyMessage = getString(R.string.submitting_order);

        showEmptyMessage(emptyMessage);

        // The trigger view stays disabled during submission; only the error path re-enables it,
        // since success finishes the activity.
        view.setEnabled(false);
        // Builds one item param per sort with the same card, clerk_id, type, timestamp and
        // account, then posts them all in one dSortedUpdate call.
        Flowable<Boolean> sortUpdate = ApiCompose.create(() -> {
            DGoodsSortParam param = new DGoodsSortParam();
            for (GoodsSort sort : list) {
                DGoodsSortParam.DGoodsSortItemParam itemParam
                        = GoodsSortFactory.createInStockItemParam(sort, card, clerk_id, inStockType, createTimeStamp, account);

                param.add(itemParam);
            }

            return param;
        }).flatMap(param -> IApi.getPlatformService()
                .dSortedUpdate(IApi.getSharedToken(), param)
                .retryWhen(new RetryWhenHandler(2))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .map(response -> {
                    // Indexes sorts by mid; if two sorts share a mid, the later one wins and only
                    // it receives the update.
                    ArrayMap<Long, GoodsSort> indexMaps = new ArrayMap<>();
                    List<GoodsSort> applyList = new ArrayList<>();

                    for (GoodsSort sort : list) {
                        indexMaps.put(sort.getMid(), sort);
                    }

                    // Item params whose mid matches no sort are skipped, so only matched sorts are
                    // saved to the database.
                    for (DGoodsSortParam.DGoodsSortItemParam itemParam : param.sortedList) {
                        GoodsSort sort = indexMaps.get(itemParam.mid);
                        if (sort != null) {
                            GoodsSortFactory.applyParamToSort(sort, itemParam);
                            applyList.add(sort);
                        }
                    }

                    DaoHelper.getInstance().saveGoodsSorts(applyList);
                    return true;
                }));

        Flowable<Boolean> orderCreate;
        // With an empty list no platform call is made and order creation proceeds directly.
        if (list.size() <= 0) {
            orderCreate = Flowable.just(true);   // 直接通过
        } else {
            orderCreate = sortUpdate;
        }

        // The order is built only after the sort update succeeds; a failure there skips order
        // creation and goes to the error handler.
        addDisposable(
                orderCreate.map(result -> buildOrderRequests(
                        sortedList, card, clerk_id, createTimeStamp, account, customer, list, result))
                        .map(requests -> {
                            // The requests are saved as LocalAction rows tagged with this class
                            // name and the user id, and then LocalTodo sends them.
                            List<LocalAction> actions = LocalAction.getActionList(getSimpleClassName(), fromUserUid, requests);
                            DaoHelper.getInstance().saveLocalActions(actions);
                            return actions;
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe(actions -> {
                            // The card is cleared, and then LocalTodo runs the pending actions
                            // under the submitting message and invokes callback.
                            clearCard();
                            dismissPauseDialog();
                            LocalTodo.loadAndCheckout(self(), emptyMessage, callback);
                        }, error -> {
                            // Re-enables the view so the user can retry after the error toast.
                            view.setEnabled(true);
                            dismissPauseDialog();
                            ToastUtils.showError(this, error);
                        }));
    }

    // Applies the in-stock data to the given sorts and wraps the resulting order param as a local request.
    public List buildOrderRequests(List sorts, ConsumptionDetail primary, String prizeId, long time, AccountLoginItem loginItem,
            ConsumptionDetail secondary, List sortedList, Boolean flag) throws Exception {
        // On this screen's path sorts is null, so applyInStock is skipped and only the order is
        // built.
        if (sorts != null && sorts.size() > 0) {
            for (GoodsSort sort : (List<GoodsSort>) sorts) {
                GoodsSortFactory.applyInStock(sort, primary, prizeId, inStockType, time, loginItem);
            }
        }

        List requests = new ArrayList<>();
        // Arguments are passed as card=secondary, customer=primary, list=sortedList,
        // sortedList=sorts, so the goods travel in the list slot.
        DCreateOrderMchMixParam param
                = buildCreateOrderParam(secondary, primary, sortedList, sorts);
        // Always returns exactly one request.
        requests.add(new DCreateOrderMchMixCIParam(param));
        return requests;
    }

    /**
     * Has no body; onCreate calls it before bindViews.
     */
    private void initData() {
    }
}
