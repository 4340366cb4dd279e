/*
 * Takes a spreadsheet file opened with or shared to the app and sends its path to
 * AiDocumentImporter once the stored login, shop and deadline checks pass and storage permission
 * has been requested. The import methods take rows or sheets that have already been read, parse
 * them in RxJava chains, and then either open a follow-up screen through the open methods or
 * upload the result to the platform. The activityBrief and subShopInfo fields are set by
 * hasValidSession, and the import chains read them without null checks. The open methods instead
 * load a fresh session from MchKindRepository and log out when none is found. Every import chain
 * dismisses the pause dialog on both success and error; all but importPriceTable then pass errors
 * to an optional callback.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.excel.SortedMode;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryOrder;
import com.evvilio.zennedor.common.file.excel.delivery.DeliverySheet;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelDeliveryParser;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelDeliveryParser2;
import com.evvilio.zennedor.common.file.excel.delivery.ExcelQuotationParser;
import com.evvilio.zennedor.common.file.excel.customerimport.GoodsListHelper;
import com.evvilio.zennedor.common.file.excel.customerimport.PoultryOrderParser;
import com.evvilio.zennedor.common.file.excel.customerimport.PriceMaintainExcelParser;
import com.evvilio.zennedor.common.file.excel.customerimport.QuotationOrderExcelParser;
import com.evvilio.zennedor.common.file.excel.parse.SortedOrderParser;
import com.evvilio.zennedor.common.file.excelx.ClientOrderParser;
import com.evvilio.zennedor.common.file.excelx.HeaderPattern;
import com.evvilio.zennedor.common.file.excelx.ProgramQuotationImportSheet;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalAction;
import com.evvilio.zennedor.model.LocalTodo;
import com.evvilio.zennedor.model.NameUnit;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA;
import com.evvilio.zennedor.model.ParsedPoultryOrder;
import com.evvilio.zennedor.model.ParsedPriceMaintainTable;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.zennedor.model.PriceHistory;
import com.evvilio.zennedor.model.TextId;
import com.evvilio.zennedor.model.ciparam.CIParam;
import com.evvilio.zennedor.model.ciparam.DCreateOrderMchMixCIParam;
import com.evvilio.zennedor.model.pp.ChooseItemXDialogDP;
import com.evvilio.zennedor.model.pp.IntelliRecognizePP;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.ClockTime;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.ui.activity.PoultryOrderStaActivity;

import app.order.print.AiDocumentImporter;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.SalesOrderHelper;
import app.order.print.MchKindRepository;
import app.order.print.PermissionHelper;
import app.util.callback.ValueConsumer;
import app.ui.dialog.ChooseItemDialog;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import app.util.UriUtils;

import app.common.ComposeResult;
import app.log.Logger;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen with no interactive flow of its own: each path ends by finishing, by starting another
 * activity, or by waiting on a permission request or an async chain.
 */
public class LoadExcelActivity extends BaseActivity {

    /**
     * Null until hasValidSession runs. It is assigned even when a later check in that method
     * fails, so a non-null value does not prove the session passed.
     */
    protected ActivityBrief activityBrief;
    /**
     * Assigned only after every earlier check in hasValidSession has passed, so a non-null value
     * here means that call returned true.
     */
    protected SubShopInfo subShopInfo;

    public LoadExcelActivity() {
    }

    /**
     * The intent carries no action or data. handleIncomingIntent therefore sends the user to
     * WelcomeActivity without a valid session and otherwise just finishes, because the action is
     * neither VIEW nor SEND.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoadExcelActivity.class);
        context.startActivity(starter);
    }

    /**
     * Returns whatever ConsumptionKeyBuilder.isBeforeDeadline reports for the brief's vote
     * deadline; handleIncomingIntent treats false as overtime. Needs activityBrief to be non-null,
     * so call it only after hasValidSession has returned true.
     */
    protected boolean isVoteDeadlinePassed() {
        long clockTimeMs = activityBrief.getVoteDeadlineX();
        return ConsumptionKeyBuilder.isBeforeDeadline(clockTimeMs);
    }

    /**
     * Null-safe: returns false while activityBrief has not been loaded, then asks
     * ActivityBrief.AidVisualField about the brief's aid-visual value.
     */
    protected boolean isExcelRecognizeEnabled() {
        return activityBrief != null && ActivityBrief.AidVisualField.isExcelRecognizeOpen(activityBrief.getAidVisual());
    }

    /**
     * Checks run in order and stop at the first failure: token, user id, clerk type, member card
     * in target-activity mode, then sub-shop info. Because it assigns both fields as it goes, it
     * must run before anything that reads them.
     */
    protected boolean hasValidSession() {
        String token = PlatformPreference.INSTANCE.getToken();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        String clerkId = PlatformPreference.INSTANCE.getUserId();
        if (TextUtils.isEmpty(clerkId)) {
            return false;
        }
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        // The match is exact and case-sensitive, so only "shopkeeper" and "clerk" pass; "Clerk" or
        // an empty type fails.
        if (TextUtils.isEmpty(clerkType) || (!clerkType.equals("shopkeeper") && !clerkType.equals("clerk"))) {
            return false;
        }
        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        if (activityBrief == null || !activityBrief.isTargetActivityMode()) {
            return false;
        }
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        return !(subShopInfo == null);
    }

    /**
     * Shared by onCreate and onNewIntent, so every incoming intent repeats the session and
     * deadline checks before any file is touched.
     */
    protected void handleIncomingIntent(Intent intent) {
        if (!hasValidSession()) {
            WelcomeActivity.start(this);
            finish();
            return;
        }
        // Reached only after hasValidSession returned true, so activityBrief is non-null here.
        if (!isVoteDeadlinePassed()) {
            ToastUtils.showResource(R.string.overtime_operation_prompt);
            WelcomeActivity.start(this);
            finish();
            return;
        }
        String action = intent.getAction();
        // Only VIEW or SEND intents that declare a MIME type are handled; anything else reaches
        // the finish call at the end with no message.
        if (intent.getType() != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            Uri uri = intent.getData();
            // VIEW intents carry the file as data, while SEND intents normally put it in the
            // EXTRA_STREAM extra, so that extra is the fallback.
            if (uri == null) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            // The content URI is turned into a file-system path. An empty result, which includes a
            // null URI if getPath2 returns empty for it, shows the unknown-file prompt and
            // finishes without going to WelcomeActivity.
            String actionSend = UriUtils.getPath2(getApplicationContext(), uri);
            Logger.debug(tag, "receiveActionSend = " + actionSend);
            if (TextUtils.isEmpty(actionSend)) {
                ToastUtils.showResource(R.string.unknown_card_prompt);
                finish();
                return;
            }
            // The activity stays open here. The file is handed over only from inside the
            // permission callback, and the path is captured as an effectively final local.
            PermissionHelper.requestStoragePermission(self(), () -> handleSharedFile(actionSend));
            return;
        }
        finish();
    }

    /**
     * Passes the session fields checked just before, so this runs only after hasValidSession
     * succeeded.
     */
    private void handleSharedFile(String filePath) {
        AiDocumentImporter.parseDocument(self(), activityBrief, subShopInfo, filePath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_excel);
        // The launch intent is wrapped in LocalIntent before being checked, whereas onNewIntent
        // passes its intent through unwrapped.
        handleIncomingIntent(new LocalIntent(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to an existing instance is validated and handled from the
        // start, with the same finish paths as a fresh launch.
        handleIncomingIntent(intent);
    }

    // Keeps only the labels of the client type.
    static List<ItemInfo> filterClientTypes(List<ItemInfo> list) throws Exception {
        // Filters in place through the iterator, so the caller's list itself is changed and
        // returned; Iterator.remove avoids a ConcurrentModificationException. The throws clause
        // lets it serve as an RxJava map function, as in importQuotationSheet.
        Iterator<ItemInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type != ItemInfo.LabelType.CLIENT_TYPE.getValue()) {
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Session failure logs out without finishing. An empty parse shows the failure prompt and
     * finishes. Otherwise the orders go to IntelliRecognizeActivity and this screen closes.
     */
    public void openIntelliRecognize(List<DeliveryData> sections, DataSources dataSources) {
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        // This local activityBrief comes from the restored session and shadows the field; it is
        // the one given to the parser.
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        List<ParsedDeliveryOrder> orders = ExcelDeliveryParser.buildOrdersFromSections(activityBrief, sections, dataSources);
        if (orders.isEmpty()) {
            ToastUtils.showResource(R.string.receipt_recognition_fail);
            finish();
            return;
        }
        IntelliRecognizePP pp = new IntelliRecognizePP(orders);
        IntelliRecognizeActivity.launch(self(), pp);
        finish();
    }

    public void openIntelliSortedOrders(DeliveryData deliveryData, SortedMode mode) {
        // Parsing comes before the session check here, so an empty result finishes the screen even
        // when no session could be restored.
        List<ParsedSortedOrder> items = SortedOrderParser.buildSortedOrders(deliveryData, mode);
        if (items.isEmpty()) {
            ToastUtils.showResource(R.string.receipt_recognition_fail);
            finish();
            return;
        }
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        IntelliRecognizeSortedActivity.startWithOrders(self(), items);
        finish();
    }

    public void openQuotationPreImport(DeliveryData deliveryData, DataSources dataSources) {
        // Same order as openIntelliSortedOrders: parse first, then restore the session, then open
        // the pre-import screen with the parsed orders.
        List<ParsedDeliveryOrder> items = ExcelDeliveryParser2.toParsedOrders(deliveryData, dataSources);
        if (items.isEmpty()) {
            ToastUtils.showResource(R.string.receipt_recognition_fail);
            finish();
            return;
        }
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        QuotationImportPreActivity.startWithOrders(self(), items);
        finish();
    }

    public void openPoultryOrder(ParsedPoultryOrder.ComposedPoultryOrder order) {
        // A session must be restorable before the composed poultry order is shown; otherwise the
        // user is logged out and this screen stays.
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        PoultryOrderStaActivity.start(self(), order);
        finish();
    }

    public void openGClientOrder(ParsedGClientOrderTableA.ComposedOrder composedOrder) {
        // Same session guard as the other open methods, then GClientOrderTableAActivity gets the
        // merged client order.
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        GClientOrderTableAActivity.launchWithOrder(self(), composedOrder);
        finish();
    }

    public void openQuotationBatchImport(ParsedQuotationOrderBatch.ImportBatch batch) {
        // Same session guard, then the merged quotation batch opens in
        // QuotationBatchImportActivity through its single-top launcher.
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        QuotationBatchImportActivity.launchSingleTop(self(), batch);
        finish();
    }

    private void importDeliveryOrders(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // The map ignores the emitted value and parses the captured rows, which are the same list.
        // Scheduling is left to ApiCompose.rxIoSchedulerHelper().
        addDisposable(Flowable.just(rows)
                .map(input -> ExcelDeliveryParser2.parseWorkbook(this, rows))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        deliveryData -> {
                            dismissPauseDialog();
                            openQuotationPreImport(deliveryData, dataSources);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            // A null errorCallback means a parse error only closes the pause
                            // dialog; nothing else is shown.
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importGroupedDeliveries(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // Parses the rows into per-order sections, merges sections that share an order number, and
        // hands the merged list to openIntelliRecognize.
        addDisposable(Flowable.just(rows)
                .map(input -> ExcelDeliveryParser.parseSections(this, rows))
                .map(sections -> {
                    ArrayMap<String, DeliveryData> map = new ArrayMap<>();
                    for (DeliveryData section : sections) {
                        DeliverySheet.HeaderGroup header = section.sheet.header;
                        // An empty order number is grouped under the key "", so all unnumbered
                        // sections are merged into one.
                        String orderNo = TextUtils.isEmpty(header.orderNo.text) ? "" : header.orderNo.text;
                        DeliveryData existing = map.get(orderNo);
                        if (existing == null) {
                            map.put(orderNo, section);
                        } else {
                            // Merging adds to the first section's own row list, so that parsed
                            // object is changed. For example, sections numbered A, B, A give two
                            // entries, and A holds the rows of both A sections.
                            existing.sheet.rows.addAll(section.sheet.rows);
                        }
                    }
                    // Android's ArrayMap iterates in key-hash order, so the grouped list need not
                    // follow the order of the sheet.
                    return new ArrayList<>(map.values());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        grouped -> {
                            dismissPauseDialog();
                            openIntelliRecognize(grouped, dataSources);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    private void importSortedExcel(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            SortedMode mode, ValueConsumer<Throwable> errorCallback) {
        // The same SortedMode is passed to the parser and to openIntelliSortedOrders, so both
        // parse and build with one mode.
        addDisposable(Flowable.just(rows)
                .map(input -> SortedOrderParser.parseSortedSheet(this, rows, mode))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        deliveryData -> {
                            dismissPauseDialog();
                            openIntelliSortedOrders(deliveryData, mode);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importDeliveryWithCutoff(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // The platform sync with flags 27 must finish before the rows are grouped; its result is
        // thrown away by the next map. A failed sync goes to the error branch, and the rows are
        // never parsed.
        addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id, 27, null)
                .map(synced -> rows)
                .map(groupRawList ->
                        ExcelQuotationParser.groupPendingOrders(subShopInfo.mch_id, groupRawList)
                )
                .map(orderInputs -> {
                    // Uses the brief's hour value as a cutoff. If now lies between 00:00 and that
                    // hour, delivery is set for today at that hour; otherwise it is set for
                    // tomorrow at that hour.
                    long cutoffHours = activityBrief.getBptmX();
                    for (DeliveryOrder.OrderInput orderInput : orderInputs) {
                        ClockTime cutoffTime = new ClockTime((int) cutoffHours, 0);
                        ClockTime openTime = new ClockTime(0, 0);
                        // The clock-time check uses the current time for each order separately.
                        // Orders handled right at the cutoff could therefore land on different
                        // days.
                        boolean withinRange = DateUtils.isInClockTime(new Date().getTime(), openTime, cutoffTime);
                        if (withinRange) {
                            // Adding 3600 per hour implies the day-start values are in seconds.
                            // With a cutoff of 10, a run at 08:30 gives today's start plus 36000,
                            // which is 10:00 today; a run at 15:00 gives 10:00 tomorrow.
                            orderInput.deliveryTime = DateUtils.getTodayStartTime() + 3600 * cutoffHours;
                        } else {
                            orderInput.deliveryTime = DateUtils.getDayStartTime(1) + 3600 * cutoffHours;
                        }
                        // Every order input also records where the file came from.
                        orderInput.dataSource = dataSources;
                    }
                    return orderInputs;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        orderInputs -> {
                            dismissPauseDialog();
                            String taskName = getString(R.string.receipt_recognization);
                            // Only after the mixed orders are saved and checked out does the
                            // callback return to MainActivity and close this screen.
                            createMixedOrders(taskName, orderInputs, () -> {
                                MainActivity.launchTask(LoadExcelActivity.this);
                                finish();
                            });
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importGoodsSheet(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // Syncs with flags 3 before parsing. The raw rows are unused here; each sheet is parsed on
        // its own.
        addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id,
                3, null)
                .map(synced -> sheets)
                .map(allSheets -> {
                    List<ParsedPoultryOrder> results = new ArrayList<>();
                    for (SheetData sheet : allSheets) {
                        // Sheets without the poultry order title are skipped, and so are poultry
                        // sheets whose parsed order is not valid.
                        boolean isPoultrySheet = PoultryOrderParser.hasPoultryOrderTitle(sheet.rows);
                        if (isPoultrySheet) {
                            ParsedPoultryOrder order = PoultryOrderParser.parseOrder(LoadExcelActivity.this, subShopInfo.mch_id, sheet.rows);
                            if (order.isValid()) {
                                results.add(order);
                            }
                        }
                    }
                    ParsedPoultryOrder.ComposedPoultryOrder composedOrder = new ParsedPoultryOrder.ComposedPoultryOrder();
                    // The row items of all valid sheets are merged into one composed order, so a
                    // workbook with several poultry sheets yields a single order.
                    for (ParsedPoultryOrder order : results) {
                        composedOrder.rowItemList.addAll(order.rowItemList);
                    }
                    if (!composedOrder.isValid()) {
                        // Raised when the merged order is not valid, for example when no sheet had
                        // the title. It reaches errorCallback, not a toast from this method.
                        throw new EmptyException(getString(R.string.invalid_prompt2, 6));
                    }
                    return composedOrder;
                })
                .map(order -> {
                    order.dataSources = dataSources;
                    return order;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        order -> {
                            dismissPauseDialog();
                            openPoultryOrder(order);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importPoultryRows(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // Like importGoodsSheet, but uses the excelx PoultryOrderParser. That parser is built per
        // sheet, with the sheet name, and load must run before hasResults or getResults.
        addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id,
                3, null)
                .map(synced -> sheets)
                .map(allSheets -> {
                    ParsedPoultryOrder.ComposedPoultryOrder order = new ParsedPoultryOrder.ComposedPoultryOrder();
                    for (SheetData sheet : allSheets) {
                        boolean isPoultrySheet = com.evvilio.zennedor.common.file.excelx.PoultryOrderParser.containsTitleRow(sheet.rows);
                        if (isPoultrySheet) {
                            com.evvilio.zennedor.common.file.excelx.PoultryOrderParser poultryOrderSheet = new com.evvilio.zennedor.common.file.excelx.PoultryOrderParser(this, subShopInfo.mch_id, sheet.name, sheet.rows);
                            poultryOrderSheet.load();
                            boolean valid = poultryOrderSheet.hasResults();
                            if (valid) {
                                order.rowItemList.addAll(poultryOrderSheet.getResults());
                            }
                        }
                    }
                    // The composed order is checked after merging, so one good sheet is enough
                    // even if other titled sheets produced nothing.
                    if (!order.isValid()) {
                        throw new EmptyException(getString(R.string.invalid_prompt2, 6));
                    }
                    return order;
                })
                .map(minField -> {
                    minField.dataSources = dataSources;
                    return minField;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        renderObj -> {
                            dismissPauseDialog();
                            openPoultryOrder(renderObj);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importClientItems(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // Same per-sheet pattern for client order sheets: only sheets with a title row are parsed,
        // and their results are merged into one ComposedOrder.
        addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id,
                3, null)
                .map(synced -> sheets)
                .map(allSheets -> {
                    ParsedGClientOrderTableA.ComposedOrder order = new ParsedGClientOrderTableA.ComposedOrder();
                    for (SheetData sheet : allSheets) {
                        boolean hasTitleRow = ClientOrderParser.hasTitleRow(sheet.rows);
                        if (hasTitleRow) {
                            ClientOrderParser parser = new ClientOrderParser(LoadExcelActivity.this, subShopInfo.mch_id, sheet.name, sheet.rows);
                            parser.load();
                            boolean valid = parser.hasResults();
                            if (valid) {
                                order.clientItemList.addAll(parser.getResults());
                            }
                        }
                    }
                    // Fails with the same invalid-file message when no sheet contributed client
                    // items.
                    if (!order.isValid()) {
                        throw new EmptyException(getString(R.string.invalid_prompt2, 6));
                    }
                    return order;
                })
                .map(order -> {
                    order.dataSources = dataSources;
                    return order;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        renderObj -> {
                            dismissPauseDialog();
                            openGClientOrder(renderObj);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importQuotationOrders(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // Parses every sheet with a quotation title and merges the rows of batches that have both
        // goods and rows into one ImportBatch.
        addDisposable(SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id,
                3, null)
                .map(synced -> sheets)
                .map(allSheets -> {
                    List<ParsedQuotationOrderBatch> batches = new ArrayList<>();
                    boolean hasEmpty = false;
                    for (SheetData sheet : allSheets) {
                        boolean containsQuotationTitle = QuotationOrderExcelParser.containsQuotationTitle(sheet.rows);
                        if (containsQuotationTitle) {
                            ParsedQuotationOrderBatch batch = QuotationOrderExcelParser.parseBatch(this, subShopInfo.mch_id, sheet.rows);
                            if (batch.hasGoodsAndRows()) {
                                batches.add(batch);
                            } else if (batch.isEmpty()) {
                                // Records that at least one titled sheet was empty, so the error
                                // can say all rows were empty instead of giving the generic
                                // invalid-file message.
                                hasEmpty = true;
                            }
                        }
                    }
                    ParsedQuotationOrderBatch.ImportBatch importBatch = new ParsedQuotationOrderBatch.ImportBatch();
                    for (ParsedQuotationOrderBatch batch : batches) {
                        importBatch.rows.addAll(batch.rows);
                    }
                    // For example, one titled sheet that is empty and one with no goods add no
                    // rows, and hasEmpty turns the error into the all-rows-empty message. A
                    // workbook with no titled sheet gets the generic message.
                    if (!importBatch.hasRows()) {
                        if (hasEmpty) {
                            throw new EmptyException(getString(R.string.quotation_import_all_rows_empty));
                        }
                        throw new EmptyException(getString(R.string.invalid_prompt2, 6));
                    }
                    return importBatch;
                })
                .map(batch -> {
                    batch.sources = dataSources;
                    return batch;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        batch -> {
                            dismissPauseDialog();
                            openQuotationBatchImport(batch);
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    private void importPriceSheet(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            ValueConsumer<Throwable> errorCallback) {
        // On success the parsed data goes straight to importPriceTable, which closes the pause
        // dialog itself. Only parse errors are passed to errorCallback.
        addDisposable(Flowable.just(rows)

                .map(input -> PriceMaintainExcelParser.parseSheet(this, rows))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        this::importPriceTable,
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    /**
     * Matches the first parsed price table against the shop's goods by name and unit, then sends
     * one price update per matched good to the platform.
     */
    public void importPriceTable(DeliveryData deliveryData) {
        List<ParsedPriceMaintainTable> price = PriceMaintainExcelParser.toPriceTables(deliveryData);
        // An empty parse ends here with the failure prompt. No request is made.
        if (price.isEmpty()) {
            dismissPauseDialog();
            ToastUtils.showResource(R.string.receipt_recognition_fail);
            finish();
            return;
        }
        ComposeResult result = MchKindRepository.restoreSession(this);
        if (result == null) {
            MchKindRepository.logout(this);
            return;
        }
        ActivityBrief activityBrief = (ActivityBrief) result.first;
        SubShopInfo shopInfo = (SubShopInfo) result.second;
        Long mchId = shopInfo.mch_id;
        // Reads the shop's goods from the local database; the argument 1 is passed through
        // unchanged. Only price.get(0) is used, so later tables are ignored.
        DaoHelper.getInstance().observeGoodsItems(mchId,
                1)
                .map(mchGoods -> {
                    ParsedPriceMaintainTable table = price.get(0);
                    ArrayMap<NameUnit, ParsedPriceMaintainTable.ParsedPriceItem> map = new ArrayMap<>();
                    List<ParsedPriceMaintainTable.ParsedPriceItem> itemList = table.itemList;
                    if (itemList != null) {
                        for (ParsedPriceMaintainTable.ParsedPriceItem priceItem : itemList) {
                            // Keyed by NameUnit, so matching depends on NameUnit's equality. A
                            // duplicate name and unit in the sheet keeps the later row.
                            map.put(new NameUnit(priceItem.goodsName, priceItem.unit), priceItem);
                        }
                    }
                    List<ParsedPriceMaintainTable.ParsedGoodsItem> goodsList = new ArrayList<>();
                    // Goods with no matching sheet row are left out, and sheet rows with no
                    // matching good are dropped without notice.
                    for (GoodsItem goodsItem : mchGoods) {
                        NameUnit nameUnit = new NameUnit(goodsItem.getName(), goodsItem.getUnit());
                        ParsedPriceMaintainTable.ParsedPriceItem priceItem = map.get(nameUnit);
                        if (priceItem != null) {
                            ParsedPriceMaintainTable.ParsedGoodsItem parsedGoodsItem = new ParsedPriceMaintainTable.ParsedGoodsItem(goodsItem, priceItem);
                            goodsList.add(parsedGoodsItem);
                        }
                    }
                    table.goodsItemList = goodsList;
                    return table;
                })
                .map(table -> {
                    MchCreateParam param = new MchCreateParam();
                    param.mch_goods = new ArrayList<>();
                    List<ParsedPriceMaintainTable.ParsedGoodsItem> goodsItemList = table.goodsItemList;
                    if (goodsItemList != null) {
                        for (ParsedPriceMaintainTable.ParsedGoodsItem parsedItem : goodsItemList) {
                            GoodsItem goodsItem = parsedItem.goodsItem;
                            ParsedPriceMaintainTable.ParsedPriceItem priceItem = parsedItem.parsedItem;
                            GoodsItem item = new GoodsItem();
                            item.mid = goodsItem.mid;
                            // Each entry is an update keyed by the good's mid. The purchase price
                            // is set only when the sheet's in-price passes isGoodsInPriceOk, so
                            // other goods are sent without one.
                            item.op_type = GoodsItem.OP_TYPE_UPDATE;
                            if (priceItem.isGoodsInPriceOk()) {
                                // The price is rounded with roundWeightUp for the good's unit and
                                // then cut to a whole number by the int cast; any fraction left
                                // after rounding is dropped.
                                item.pPrice = (double) (int) OrderDisplayHelper.roundWeightUp(goodsItem.unit, priceItem.goodsInPrice.doubleValue());
                            }
                            // The expiry is the current epoch time in seconds, written as a
                            // string.
                            item.expireTime = String.valueOf(System.currentTimeMillis() / 1000L);
                            param.mch_goods.add(item);
                        }
                    }
                    return param;
                })
                .flatMap(param -> {
                    // When no goods matched, the request is skipped and an EmptyException is built
                    // with a count of 0, which the error branch shows as a toast.
                    if (param.mch_goods.isEmpty()) {
                        return Flowable.error(new EmptyException(getString(R.string.empty_exception_06a6, 0)));
                    }
                    return IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), shopInfo.mch_id,
                            param)
                            .compose(ApiCompose.handlePlatformCodeIgnoreData())
                            .map(basePlatformResponse -> param.mch_goods.size());
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        total -> {
                            String msg = getString(R.string.empty_exception_06a6, total);
                            ToastUtils.show(msg);
                            dismissPauseDialog();
                            MainActivity.launchTask(this);
                            finish();
                        },
                        throwable -> {
                            dismissPauseDialog();
                            // Unlike the other imports, errors here are shown directly: Empty and
                            // Illegal exceptions as their message, anything else through
                            // showError. The flow then always returns to MainActivity.
                            if (throwable instanceof EmptyException || throwable instanceof IllegalException) {
                                String msg = throwable.getMessage();
                                ToastUtils.show(msg);
                            } else {
                                ToastUtils.showError(this, throwable);
                            }
                            MainActivity.launchTask(LoadExcelActivity.this);
                            finish();
                        }
                );
    }

    protected void importSheetRecords(List<Map<Integer, Object>> rows, DataSources dataSources,
            ValueConsumer<Throwable> errorCallback) {
        Flowable<List<Map<Integer, Object>>> rowFlowable = Flowable.just(rows);
        // GoodsListHelper does the whole import. Its result is put into the success message before
        // returning to MainActivity.
        addDisposable(GoodsListHelper.importGoods(activityBrief, subShopInfo, rowFlowable)
                .subscribe(
                        templateRows -> {
                            dismissPauseDialog();
                            String message = getString(R.string.budget_management_introduce, templateRows);
                            ToastUtils.show(message);
                            MainActivity.launchTask(LoadExcelActivity.this);
                            finish();
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    protected void importQuotationSheet(List<Map<Integer, Object>> rows, List<SheetData> sheets,
            DataSources dataSources, ValueConsumer<Throwable> errorCallback) {
        // The sync with flags 2 must finish before the labels are fetched, because the label
        // request is only subscribed inside flatMap.
        Flowable<Boolean> syncFlowable = SyncHelper.syncByFlags(activityBrief.getAid(), subShopInfo.mch_id,
                2, null);
        Flowable<List<ItemInfo>> priceFlowable = IApi.getPlatformService().getAQuery(IApi.getSharedToken(),
                activityBrief.getAid())
                .compose(ApiCompose.handleBasePlatformCode())
                .map(LoadExcelActivity::filterClientTypes);
        addDisposable(syncFlowable.flatMap(synced -> priceFlowable)
                .map(pair -> {
                    // The client-type labels are parsed together with the rows; the null argument
                    // takes the place of a sheet name.
                    ProgramQuotationImportSheet qvs = new ProgramQuotationImportSheet(LoadExcelActivity.this,
                            subShopInfo.mch_id,
                            null,
                            rows,
                            pair);
                    qvs.parse();
                    if (!qvs.hasResults()) {
                        // No parsed results means the header did not match. The message names the
                        // expected quotation title, and the error goes to errorCallback.
                        throw new IllegalException(getString(R.string.invalid_prompt, HeaderPattern.quoteImportTitle.getLabel()));
                    }
                    return qvs;
                })
                .flatMap(qvs -> {
                    List<PriceHistory> history = qvs.toPriceHistories();
                    // The remaining-quota check counts the price histories, or 0 when there are
                    // none, before anything is uploaded.
                    int total = history != null ? history.size() : 0;
                    return SalesOrderHelper.checkRemainingAsync(this, activityBrief, total)
                            .map(checked -> qvs);
                })
                .flatMap(finqs -> {
                    // Builds the price histories again from the parsed sheet and uploads them with
                    // the final flag false. The upload result is ignored by the success branch.
                    return ConsumptionKeyBuilder.uploadPriceHistory(this, activityBrief.getAid(),
                            subShopInfo.mch_id, finqs.toPriceHistories(), false);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        rData -> {
                            String t = getString(R.string.pronunciation_quote_format, 1);
                            ToastUtils.show(t);
                            dismissPauseDialog();
                            MainActivity.launchTask(LoadExcelActivity.this);
                            finish();
                        },
                        throwable -> {
                            dismissPauseDialog();
                            if (errorCallback != null) {
                                errorCallback.accept(throwable);
                            }
                        }
                ));
    }

    /**
     * Shows three labelled choices tagged with R.id.local, R.id.cloud and R.id.recognized. The
     * clicked view's id is forwarded to onConfirm, and a null consumer makes clicks do nothing.
     */
    public void showChooseItemDialog(BaseActivity activity, ValueConsumer<Integer> onConfirm) {
        List<TextId> items = new ArrayList<>();
        items.add(new TextId(activity.getString(R.string.control), R.id.local));
        items.add(new TextId(activity.getString(R.string.already), R.id.cloud));
        items.add(new TextId(activity.getString(R.string.unimported), R.id.recognized));
        String bizName = activity.getString(R.string.imported_exceptional);
        ChooseItemXDialogDP pp = new ChooseItemXDialogDP(activity.getString(R.string.create_biz,
                bizName), items);
        ChooseItemDialog dialog = ChooseItemDialog.newInstance(pp);
        dialog.setOnItemClickListener((View.OnClickListener) view -> {
            if (onConfirm != null) {
                onConfirm.accept(view.getId());
            }
        });
        dialog.showInActivity(activity);
    }

    /**
     * Builds one mixed create-order param per order input, checks the deadline and limits, saves
     * them as local actions, then lets LocalTodo check them out and run action when done.
     */
    private void createMixedOrders(String taskName, List<DeliveryOrder.OrderInput> inputs,
            Action action) {
        activityBrief.getAid();
        Long mch_id = subShopInfo.mch_id;
        // The task name is shown through showEmptyMessage before the async work starts; only the
        // error branch here closes the pause dialog.
        showEmptyMessage((CharSequence) taskName);
        addDisposable(ApiCompose.create(
                () -> {
                    List<CIParam<?>> paramList = new ArrayList<>();
                    for (int i = 0; i < inputs.size(); i++) {
                        DeliveryOrder.OrderInput orderInput = inputs.get(i);
                        DCreateOrderMchMixParam param = DeliveryOrder.buildCreateOrderParam(LoadExcelActivity.this,
                                activityBrief.getAid(),
                                subShopInfo.mch_id,
                                orderInput);
                        DCreateOrderMchMixCIParam mixParam = new DCreateOrderMchMixCIParam(param);
                        paramList.add(mixParam);
                    }
                    return paramList;
                })
                .flatMap(paramList -> {
                    // Finds the input with the most sorted entries for the deadline check. Ties
                    // keep the earlier one because the test is strictly greater; sizes 3, 5, 5
                    // give 5 and the second input's name. With no inputs the values are 0 and
                    // null.
                    String maxName = null;
                    int maxSize = 0;
                    for (CIParam param : paramList) {
                        if (param instanceof DCreateOrderMchMixCIParam) {
                            DCreateOrderMchMixParam mixParam = (DCreateOrderMchMixParam) param.param;
                            int size = mixParam.sortedList.size();
                            if (size > maxSize) {
                                maxSize = size;
                                maxName = mixParam.name;
                            }
                        }
                    }
                    int total = paramList.size();
                    return SalesOrderHelper.checkVoteDeadlineAsync(this,
                            activityBrief, mch_id, total, maxSize, maxName).map(checked -> paramList);
                })
                .map(paramList -> {
                    String clerkId = PlatformPreference.INSTANCE.getUserId();
                    // The actions are tagged with this class's simple name and the current user
                    // id, then saved, so the checkout reads them from the database rather than
                    // from memory.
                    List<LocalAction> actionList = LocalAction.getActionList(LoadExcelActivity.class.getSimpleName(),
                            clerkId, paramList);
                    DaoHelper.getInstance().saveLocalActions(actionList);
                    return actionList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(
                        list -> LocalTodo.loadAndCheckout(this, taskName, action),
                        throwable -> {
                            dismissPauseDialog();
                            ToastUtils.showError(this, throwable);
                        }
                ));
    }

}
