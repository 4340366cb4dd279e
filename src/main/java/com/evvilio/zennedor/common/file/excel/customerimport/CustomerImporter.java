/*
 * Turns spreadsheet rows of customers into platform requests and applies them. The first row is
 * read as a header that maps known column titles to indexes, and each later non-empty row is
 * parsed against a clone of that header. Each customer is created new or, when a stored
 * consumption detail has the same username, renamed in place. importCustomers runs this as one
 * RxJava chain: a pid consumption sync, then the sheet paired with stored details, batched creates
 * and single renames sent one after another, and finally a local save and a batch-success event.
 * The two overloads differ only in the progress host and the counting mapper.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.BaseDialogFragment2;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.ImportCustomerItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.PidCardUserParam;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.MchKindRepository;
import app.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

public class CustomerImporter {
    private static final int MAX_FILE_BYTES = 500 * 1024; // 500KB
    /**
     * Maximum number of new customers sent in one CardTransferParam. buildTransferItems slices the
     * new-customer list into chunks of this size, so 450 new customers become requests of 200, 200
     * and 50.
     */
    private static final int BATCH_SIZE = 200;

    /**
     * Reads the header row into an ImportCustomerItem that records, for each recognised title, its
     * text and column index. Each title list holds a single label, so matching is exact after
     * trimming. Cells that match none of them are ignored, and if the same label appears twice the
     * later column wins. Throws IllegalException with the localized header error when
     * isTitleCompleted rejects the result.
     */
    private static ImportCustomerItem parseTitleRow(androidx.fragment.app.FragmentActivity activity, Map<Integer, Object> rowData)
            throws IllegalException {
        // One list per field, each holding a single accepted label. Adding another label to a list
        // would make that header text map to the same field.
        List<String> nameTitles = new ArrayList();
        nameTitles.add("客户名称");
        List<String> numberTitles = new ArrayList();
        numberTitles.add("客户编号");
        List<String> routeTitles = new ArrayList();
        routeTitles.add("线路名称");
        List<String> telephoneTitles = new ArrayList();
        telephoneTitles.add("客户电话");
        List<String> addressTitles = new ArrayList();
        addressTitles.add("客户地址");
        List<String> noteTitles = new ArrayList();
        noteTitles.add("客户备注");
        List<String> areaTitles = new ArrayList();
        areaTitles.add("区域");
        List<String> clientTypeTitles = new ArrayList();
        clientTypeTitles.add("客户类型");
        List<String> sellerTitles = new ArrayList();
        sellerTitles.add("销售员");

        ImportCustomerItem item = new ImportCustomerItem();
        // Columns are probed as keys 0 to size-1, so a missing key reads as null and is skipped
        // like an empty cell.
        for (int i = 0; i < rowData.size(); i++) {
            String titleText = (String) rowData.get(i);
            if (!TextUtils.isEmpty(titleText)) {
                titleText = titleText.trim();
                String text = titleText;
                if (nameTitles.contains(text)) {
                    item.nameTitle = text;
                    item.nameIndex = i;
                } else if (numberTitles.contains(text)) {
                    item.numberTitle = text;
                    item.numberIndex = i;
                } else if (routeTitles.contains(text)) {
                    item.routeTitle = text;
                    item.routeIndex = i;
                } else if (telephoneTitles.contains(text)) {
                    item.telephoneTitle = text;
                    item.telephoneIndex = i;
                } else if (addressTitles.contains(text)) {
                    item.addressTitle = text;
                    item.addressIndex = i;
                } else if (noteTitles.contains(text)) {
                    item.noteTitle = text;
                    item.noteIndex = i;
                } else if (areaTitles.contains(text)) {
                    item.areaTitle = text;
                    item.areaIndex = i;
                } else if (clientTypeTitles.contains(text)) {
                    item.clientTypeTitle = text;
                    item.clientTypeIndex = i;
                } else {
                    if (sellerTitles.contains(text)) {
                        item.sellerTitle = text;
                        item.sellerIndex = i;
                    }
                }
            }
        }
        if (!item.isTitleCompleted()) {
            throw new IllegalException(activity.getString(R.string.err_import_table_title));
        }
        return item;
    }

    /**
     * Parses all rows and turns each customer into a request parameter: a plain CardUserParam for
     * a new card, or a PidCardUserParam for a name that already has a stored detail. The returned
     * list keeps sheet order with both kinds mixed, and buildTransferItems separates them.
     */
    private static List<CardUserParam> buildCardUserParams(androidx.fragment.app.FragmentActivity activity,
                                                           String aid,
                                                           Long mchId,
                                                           List<Map<Integer, Object>> rowList,
                                                           List<ConsumptionDetail> detailList)
            throws IllegalException {
        ArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<>();
        List<CardUserParam> userParams = new ArrayList<>();
        List<ImportCustomerItem> items = new ArrayList<>();
        // Indexes existing details by username so each imported name can be looked up. If two
        // details share a username, the one later in detailList replaces the earlier.
        for (ConsumptionDetail __detail : detailList) {
            detailMap.put(__detail.getUsername(), __detail);
        }
        ImportCustomerItem titleItem = null;
        for (int i = 0; i < rowList.size(); i++) {
            Map<Integer, Object> rowData = rowList.get(i);
            // The header must be parsed before any data row because parseDataRow clones titleItem
            // to learn the column indexes. Empty rows are skipped, and i + 1 is passed as the row
            // number, so the entry at list index 3 is reported as row 4.
            if (i == 0) {
                titleItem = parseTitleRow(activity, rowData);
            } else if (!rowData.isEmpty()) {
                items.add(parseDataRow(titleItem, i + 1, rowData));
            }
        }

        // Also reached when rowList is empty or holds only the header, since no data row was
        // added. The IllegalException message is shown to the user by the import error handler.
        if (items.isEmpty()) {
            throw new IllegalException("有效客户列表为空");
        }

        // The current user id becomes card_issuer on every newly created customer.
        String owner = PlatformPreference.INSTANCE.getUserId();
        for (ImportCustomerItem item : items) {
            // Lookup is by the trimmed name from the sheet, so only an exact username match turns
            // a row into a rename.
            ConsumptionDetail __detail = detailMap.get(item.name);
            if (__detail == null) {
                //新增客户
                CardUserParam userParam =
                        new CardUserParam(item.name, item.telephone, item.note, null);
                // New cards start with zero money, reward and discount, an effective status and
                // the FIT level. Sheet fields map onto card fields the same way in both branches:
                // address to remark, number to mchSn, seller to mchName, route to mchAuth, client
                // type to address1 and area to address2.
                userParam.remark = item.address;
                userParam.money = 0.0;
                userParam.reward = 0.0F;
                userParam.p_discount = 0.0;
                userParam.card_issuer = owner;
                userParam.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
                userParam.mchId = mchId;
                userParam.mchSn = item.number;
                userParam.mchName = item.seller;
                userParam.mchAuth = item.route;
                userParam.address1 = item.clientType;
                userParam.address2 = item.area;
                userParam.mch_mode = 1;
                userParam.card_level = CardUserParam.CardLevel.FIT.getValue();
                userParams.add(userParam);
            } else {
                // For an existing card only the descriptive fields are set; balances and status
                // are left out. pid carries the stored detail's prize id, which is later passed as
                // the pid argument of cardRename. cardInfo keeps the stored detail so the pipeline
                // can patch and resave it after the rename succeeds.
                PidCardUserParam userParam =
                        new PidCardUserParam(item.name, item.telephone, item.note, null);
                userParam.pid = __detail.getPrizeId();
                userParam.cardInfo = __detail;
                userParam.remark = item.address;
                userParam.mchSn = item.number;
                userParam.mchName = item.seller;
                userParam.mchAuth = item.route;
                userParam.address1 = item.clientType;
                userParam.address2 = item.area;
                userParams.add(userParam);
            }
        }
        return userParams;
    }

    /**
     * Fills a copy of the header item with one row's trimmed cell values, placing each cell by
     * comparing its column with the indexes recorded from the header. Cells in unrecognised
     * columns are ignored, and empty cells leave the copied value untouched. When isDataOk rejects
     * the row, the IllegalException message combines rowIndex and errMsg so the user sees which
     * sheet row failed.
     */
    private static ImportCustomerItem parseDataRow(ImportCustomerItem titleItem, int rowIndex,
                                                         Map<Integer, Object> rowData)
            throws IllegalException {
        // Cloning carries the header's column indexes and titles into each row without altering
        // titleItem, so every row is checked against the same layout.
        ImportCustomerItem dataItem = titleItem.clone();
        for (int i = 0; i < rowData.size(); i++) {
            String rawData = (String) rowData.get(i);
            if (!TextUtils.isEmpty(rawData)) {
                int columnIndex = i;
                String columnData = rawData.trim();
                if (i == dataItem.nameIndex) {
                    dataItem.name = columnData;
                } else if (columnIndex == dataItem.numberIndex) {
                    dataItem.number = columnData;
                } else if (columnIndex == dataItem.routeIndex) {
                    dataItem.route = columnData;
                } else if (columnIndex == dataItem.telephoneIndex) {
                    dataItem.telephone = columnData;
                } else if (columnIndex == dataItem.addressIndex) {
                    dataItem.address = columnData;
                } else if (columnIndex == dataItem.noteIndex) {
                    dataItem.note = columnData;
                } else if (columnIndex == dataItem.areaIndex) {
                    dataItem.area = columnData;
                } else if (columnIndex == dataItem.clientTypeIndex) {
                    dataItem.clientType = columnData;
                } else if (columnIndex == dataItem.sellerIndex) {
                    dataItem.seller = columnData;
                }
            }
        }
        if (!dataItem.isDataOk()) {
            throw new IllegalException(String.format("行%d:%s", rowIndex, dataItem.errMsg));
        }
        return dataItem;
    }

    /**
     * Builds the ordered work list for the upload: CardTransferParam batches for new customers,
     * followed by one PidCardUserParam per existing customer. Two limits for aid are checked
     * before anything is built, and either failure throws IllegalException with a message that
     * includes the limit.
     */
    private static List<Object> buildTransferItems(androidx.fragment.app.FragmentActivity activity, String aid, Long mchId,
                                                         List<Map<Integer, Object>> rowList,
                                                         List<ConsumptionDetail> detailList)
            throws IllegalException {
        List<Object> transferList = new ArrayList();

        List<CardUserParam> allCardUsers = buildCardUserParams(activity, aid, mchId, rowList, detailList);
        List<PidCardUserParam> pidCardUsers = new ArrayList();
        // New and existing entries are separated in one pass through the iterator, so removing an
        // element does not disturb the loop. After this, allCardUsers holds only new customers.
        Iterator<CardUserParam> ite = allCardUsers.iterator();
        while (ite.hasNext()) {
            CardUserParam param = ite.next();
            if (param instanceof PidCardUserParam) {
                ite.remove();
                pidCardUsers.add((PidCardUserParam) param);
            }
        }

        long cardUserTotal = allCardUsers.size();
        long pidCardUserTotal = pidCardUsers.size();
        // Every locally stored detail counts toward the customer cap, whether or not the sheet
        // renames it.
        long updatePreoductTotal = detailList.size();

        // The first cap bounds the sheet size, counting new plus renamed customers. With a cap of
        // 500, 300 new and 250 renamed rows sum to 550 and the import is refused.
        long limitTotal = ConsumptionKeyBuilder.getMaxImportCount(aid);
        if (cardUserTotal + pidCardUserTotal > limitTotal) {
            throw new IllegalException(
                    String.format(Locale.CHINA, "表格客户数量不能超过%d个", limitTotal));
        }
        // The second cap bounds the total after import, counting stored details plus new
        // customers; renames add nothing. With a cap of 1000, 800 stored details and 250 new
        // customers give 1050 and fail.
        limitTotal = ConsumptionKeyBuilder.getMaxCustomerCount(aid);
        if (cardUserTotal + updatePreoductTotal > limitTotal) {
            throw new IllegalException(
                    String.format(Locale.CHINA, "创建新客户失败，当前客户已数量大于%d个", limitTotal));
        }
        // Each batch is a subList view of allCardUsers, which is not changed afterwards, so every
        // batch keeps its own slice. The last batch holds the remainder.
        for (int i = 0; i < allCardUsers.size(); i += BATCH_SIZE) {
            List<CardUserParam> subList =
                    allCardUsers.subList(i, Math.min(i + BATCH_SIZE, allCardUsers.size()));
            CardTransferParam transferParam = new CardTransferParam();
            transferParam.aid = aid;
            transferParam.data = subList;
            transferList.add(transferParam);
        }
        // Renames go after all batches, so the ordered sending downstream completes every creation
        // before any rename.
        transferList.addAll(pidCardUsers);
        return transferList;
    }

    /**
     * Runs the whole import with a BaseDialogFragment2 as the progress host and returns the
     * subscription's Disposable so the caller can cancel it. callbackView, if given, is disabled
     * for the run and re-enabled on both success and error. Nothing is saved locally unless every
     * step succeeds, because any error ends the chain before toList emits.
     */
    public static Disposable importCustomers(final BaseDialogFragment2 bdf, final androidx.fragment.app.FragmentActivity acivity,
                                             final ActivityBrief activityBrief,
                                             final SubShopInfo subShopInfo,
                                             Flowable<List<Map<Integer, Object>>> sheetFlowable,
                                             final View callbackView) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        // The stored details for this merchant are loaded asynchronously and are only consumed
        // when they are zipped with the sheet after the sync step emits.
        Flowable<List<ConsumptionDetail>> loadingDetailsFlowable =
                DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[0]);

        if (callbackView != null) {
            callbackView.setEnabled(false);
        }
        bdf.showTitleDialogMessage((CharSequence) acivity.getString(R.string.market_add_processing));
        // Shared between the counting map and the success handler. It is written while the work
        // list passes through and read for the success toast.
        final AtomicInteger importTotal = new AtomicInteger(0);
        // The sync runs first. Each value it emits triggers a zip of the sheet rows with the
        // stored details, and buildTransferItems turns that pair into the work list. Header, row
        // and limit errors thrown there travel down the chain to the error handler.
        return SyncHelper.syncPidConsumptionFlow(aid, mchId, 1, null)
                .flatMap(new Function<Object, Publisher<List<Object>>>() {
                    @Override
                    public final Publisher<List<Object>> apply(Object syncResult) throws Exception {
                        return Flowable.zip(sheetFlowable, loadingDetailsFlowable, new BiFunction<List<Map<Integer, Object>>, List<ConsumptionDetail>, List<Object>>() {
                            public final List<Object> apply(List<Map<Integer, Object>> t1, List<ConsumptionDetail> t2) throws IllegalException {
                                return buildTransferItems(acivity, aid, mchId, t1, t2);
                            }
                        });
                    }
                })
                .map(new TransferCountFunction(importTotal))
                .concatMap(((Function) new Function<List<Object>, Flowable<Object>>() {
                    @Override
                    public final Flowable<Object> apply(List<Object> objects) throws Exception {
                        return Flowable.fromIterable((Iterable) objects);
                    }
                }))
                .concatMap(((Function) new Function<Object, Publisher<List<ConsumptionDetail>>>() {
                    @Override
                    public final Publisher<List<ConsumptionDetail>> apply(Object param) {
                        Publisher<List<ConsumptionDetail>> publisher;
                        // A creation batch goes to cDataTransfer. After handleBasePlatformCode,
                        // its emitted value is the list of details for that batch.
                        if (param instanceof CardTransferParam) {
                            final CardTransferParam transferParam = (CardTransferParam) param;
                            publisher = IApi.getPlatformService()
                                    .cDataTransfer(IApi.getSharedToken(), transferParam)
                                    .retryWhen(new RetryWhenHandler(2))
                                    .compose(ApiCompose.handleBasePlatformCode());
                            return publisher;
                        }
                        // Anything that is not a batch is cast as a rename; buildTransferItems
                        // emits only these two kinds.
                        final PidCardUserParam userParam = (PidCardUserParam) param;
                        // The rename response body is ignored. On success, the stored detail is
                        // patched locally instead.
                        publisher =
                                IApi.getPlatformService().cardRename(IApi.getSharedToken(), userParam.getPid(), userParam)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                        .map((Function<BasePlatformResponse, List<ConsumptionDetail>>)
                                                new Function<BasePlatformResponse, List<ConsumptionDetail>>() {
                                                    @Override
                                                    public final List<ConsumptionDetail> apply(BasePlatformResponse response) throws Exception {
                                                        // Copies each non-null field from the rename
                                                        // parameters onto the stored detail, so a null
                                                        // parameter field leaves the stored value as it was.
                                                        // The patched detail is emitted as a one-element
                                                        // list to match the shape of batch results.
                                                        ConsumptionDetail cardInfo = userParam.cardInfo;
                                                        String username= userParam.username;
                                                        if (username != null) {
                                                            cardInfo.username = username;
                                                        }
                                                        String mobile = userParam.mobile;
                                                        if (mobile != null) {
                                                            cardInfo.mobile = mobile;
                                                        }
                                                        String note = userParam.note;
                                                        if (note != null) {
                                                            cardInfo.note = note;
                                                        }
                                                        String remark = userParam.remark;
                                                        if (remark != null) {
                                                            cardInfo.remark = remark;
                                                        }
                                                        String mchSn = userParam.mchSn;
                                                        if (mchSn != null) {
                                                            cardInfo.mch_sn = mchSn;
                                                        }
                                                        String mchName = userParam.mchName;
                                                        if (mchName != null) {
                                                            cardInfo.mchName = mchName;
                                                        }
                                                        String mchAuth = userParam.mchAuth;
                                                        if (mchAuth != null) {
                                                            cardInfo.mch_auth = mchAuth;
                                                        }
                                                        String address1 = userParam.address1;
                                                        if (address1 != null) {
                                                            cardInfo.address1 = address1;
                                                        }
                                                        String address2 = userParam.address2;
                                                        if (address2 != null) {
                                                            cardInfo.address2 = address2;
                                                        }
                                                        List<ConsumptionDetail> result = new ArrayList();
                                                        result.add(cardInfo);
                                                        return result;
                                                    }
                                                });
                        return publisher;
                    }
                }))
                .toList()
                .map(new Function<List<List<ConsumptionDetail>>, List<ConsumptionDetail>>() {
                    @Override
                    public final List<ConsumptionDetail> apply(List<List<ConsumptionDetail>> lists) throws Exception {
                        List<ConsumptionDetail> retList = new ArrayList<>();
                        // Flattens the per-item results into one list. Each detail is prepared
                        // with savePrePrepare before saveConsumptionDetails stores it in the
                        // success handler.
                        for(List singleList : lists) {
                            for (Object obj : singleList) {
                                ConsumptionDetail item = (ConsumptionDetail) obj;
                                item.savePrePrepare();
                                retList.add(item);
                            }
                        }
                        return retList;
                    }
                })
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<ConsumptionDetail>>() {
                    @Override
                    public final void accept(List<ConsumptionDetail> details) {
                        // The dialog is closed first. Then the merged details are stored and
                        // MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS is posted for listeners. The toast
                        // reports importTotal, which counts both new and renamed customers.
                        bdf.dismissTitleDialog();
                        DaoHelper.getInstance().saveConsumptionDetails(details);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS);
                        if (callbackView != null) {
                            callbackView.setEnabled(true);
                        }
                        ToastUtils.show(acivity.getString(R.string.market_add_success, new Object[]{Integer.valueOf(importTotal.get())}));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        bdf.dismissTitleDialog();
                        if (callbackView != null) {
                            callbackView.setEnabled(true);
                        }
                        // Both exception types carry user-facing text, including the header, row
                        // and limit messages built above, so their message is shown as is. Any
                        // other failure is passed to showError together with the activity.
                        if (throwable instanceof IllegalException ||
                                throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(acivity, throwable);
                        }
                    }
                });
    }


    /**
     * Same import as the overload above, but with a BaseActivity loading dialog as the progress
     * host. ListCountMapper, given the same importTotal counter, takes the place of
     * TransferCountFunction.
     */
    public static Disposable importCustomers(final BaseActivity baseActivity,
                                             final androidx.fragment.app.FragmentActivity acivity,
                                             final ActivityBrief activityBrief,
                                             final SubShopInfo subShopInfo,
                                             Flowable<List<Map<Integer, Object>>> sheetFlowable,
                                             final View callbackView) {
        final String aid = activityBrief.getAid();
        final Long mchId = subShopInfo.mch_id;
        Flowable<List<ConsumptionDetail>> loadingDetailsFlowable =
                DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[0]);

        if (callbackView != null) {
            callbackView.setEnabled(false);
        }
        baseActivity.showLoadingDialogWithTitle((CharSequence) acivity.getString(R.string.market_add_processing));
        final AtomicInteger importTotal = new AtomicInteger(0);
        // As in the other overload, the sync must emit before the sheet rows and stored details
        // are zipped into the work list.
        return SyncHelper.syncPidConsumptionFlow(aid, mchId, 1, null)
                .flatMap(new Function<Object, Publisher<List<Object>>>() {
                    @Override
                    public final Publisher<List<Object>> apply(Object syncResult) throws Exception {
                        return Flowable.zip(sheetFlowable, loadingDetailsFlowable, new BiFunction<List<Map<Integer, Object>>, List<ConsumptionDetail>, List<Object>>() {
                            public final List<Object> apply(List<Map<Integer, Object>> t1, List<ConsumptionDetail> t2) throws IllegalException {
                                return buildTransferItems(acivity, aid, mchId, t1, t2);
                            }
                        });
                    }
                })
                .map(new ListCountMapper(importTotal))
                .concatMap(((Function) new Function<List<Object>, Flowable<Object>>() {
                    @Override
                    public final Flowable<Object> apply(List<Object> objects) throws Exception {
                        return Flowable.fromIterable((Iterable) objects);
                    }
                }))
                .concatMap(((Function) new Function<Object, Publisher<List<ConsumptionDetail>>>() {
                    @Override
                    public final Publisher<List<ConsumptionDetail>> apply(Object param) {
                        Publisher<List<ConsumptionDetail>> publisher;
                        if (param instanceof CardTransferParam) {
                            final CardTransferParam transferParam = (CardTransferParam) param;
                            publisher = IApi.getPlatformService()
                                    .cDataTransfer(IApi.getSharedToken(), transferParam)
                                    .retryWhen(new RetryWhenHandler(2))
                                    .compose(ApiCompose.handleBasePlatformCode());
                            return publisher;
                        }
                        // Only batches and renames reach this point, so the cast holds for every
                        // item buildTransferItems produced.
                        final PidCardUserParam userParam = (PidCardUserParam) param;
                        publisher =
                                IApi.getPlatformService().cardRename(IApi.getSharedToken(), userParam.getPid(), userParam)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                        .map((Function<BasePlatformResponse, List<ConsumptionDetail>>)
                                                new Function<BasePlatformResponse, List<ConsumptionDetail>>() {
                                                    @Override
                                                    public final List<ConsumptionDetail> apply(BasePlatformResponse response) throws Exception {
                                                        ConsumptionDetail cardInfo = userParam.cardInfo;
                                                        String username= userParam.username;
                                                        if (username != null) {
                                                            cardInfo.username = username;
                                                        }
                                                        String mobile = userParam.mobile;
                                                        if (mobile != null) {
                                                            cardInfo.mobile = mobile;
                                                        }
                                                        String note = userParam.note;
                                                        if (note != null) {
                                                            cardInfo.note = note;
                                                        }
                                                        String remark = userParam.remark;
                                                        if (remark != null) {
                                                            cardInfo.remark = remark;
                                                        }
                                                        String mchSn = userParam.mchSn;
                                                        if (mchSn != null) {
                                                            cardInfo.mch_sn = mchSn;
                                                        }
                                                        String mchName = userParam.mchName;
                                                        if (mchName != null) {
                                                            cardInfo.mchName = mchName;
                                                        }
                                                        String mchAuth = userParam.mchAuth;
                                                        if (mchAuth != null) {
                                                            cardInfo.mch_auth = mchAuth;
                                                        }
                                                        String address1 = userParam.address1;
                                                        if (address1 != null) {
                                                            cardInfo.address1 = address1;
                                                        }
                                                        String address2 = userParam.address2;
                                                        if (address2 != null) {
                                                            cardInfo.address2 = address2;
                                                        }
                                                        List<ConsumptionDetail> result = new ArrayList();
                                                        result.add(cardInfo);
                                                        return result;
                                                    }
                                                });
                        return publisher;
                    }
                }))
                .toList()
                .map(new Function<List<List<ConsumptionDetail>>, List<ConsumptionDetail>>() {
                    @Override
                    public final List<ConsumptionDetail> apply(List<List<ConsumptionDetail>> lists) throws Exception {
                        List<ConsumptionDetail> retList = new ArrayList<>();
                        for(List singleList : lists) {
                            for (Object obj : singleList) {
                                ConsumptionDetail item = (ConsumptionDetail) obj;
                                item.savePrePrepare();
                                retList.add(item);
                            }
                        }
                        return retList;
                    }
                })
                .toFlowable()
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(new Consumer<List<ConsumptionDetail>>() {
                    @Override
                    public final void accept(List<ConsumptionDetail> details) {
                        // Dismisses the BaseActivity loading dialog rather than a fragment title
                        // dialog; otherwise the success path matches the other overload.
                        baseActivity.dismissLoadingDialog();
                        DaoHelper.getInstance().saveConsumptionDetails(details);
                        RxBus.getInstance().postEmpty(EventId.MSG_ID_ADD_BATCH_CUSTOMER_SUCCESS);
                        if (callbackView != null) {
                            callbackView.setEnabled(true);
                        }
                        ToastUtils.show(acivity.getString(R.string.market_add_success, new Object[]{Integer.valueOf(importTotal.get())}));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        // The error path likewise closes the loading dialog and re-enables
                        // callbackView before showing the message, so the user can start another
                        // import.
                        baseActivity.dismissLoadingDialog();
                        if (callbackView != null) {
                            callbackView.setEnabled(true);
                        }
                        if (throwable instanceof IllegalException ||
                                throwable instanceof EmptyException) {
                            ToastUtils.show(throwable.getMessage());
                        } else {
                            ToastUtils.showError(acivity, throwable);
                        }
                    }
                });
    }
}
