/*
 * Exports sorting data to Excel workbooks and imports sorting orders from Excel sheets into the
 * platform. A click picks a delivery time or an import type through a dialog, and the choice is
 * kept in the fields deliveryTime and importType until the export chain or the file-picker result
 * reads it. Each export runs SyncHelper.syncByFlags first, then queries local order records for
 * the delivery period, groups them, and hands row maps to ExcelWriter. Each import reads a sheet,
 * matches its client and goods names to local records, and sends one create-order request per
 * client in sequence. Both paths disable the pressed button until their subscriber finishes.
 */
package com.evvilio.zennedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.CardAndSubItem;
import com.evvilio.zennedor.model.ClientNameNumberGoodsName;
import com.evvilio.zennedor.model.DeliveryTimeAndClientName;
import com.evvilio.zennedor.model.DeliveryTimeLabel;
import com.evvilio.zennedor.model.ExportOrderItem;
import com.evvilio.zennedor.model.GoodsItemAndValue;
import com.evvilio.zennedor.model.ImportOrderItem;
import com.evvilio.zennedor.model.ImportType;
import com.evvilio.zennedor.model.SorterSortStaItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CardTransferParam;
import com.evvilio.network.param.CardUserParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.MchCreateParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.ui.activity.ExportBusinessReportOneActivity;

import app.config.AppConstants;
import app.ui.dialog.DeliveryTimeDialog;
import app.ui.dialog.ImportTypeDialog;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.WeChatShare;
import app.order.print.PermissionHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import me.renranex.filepicker.config.FilePickerManager;

import org.greenrobot.greendao.query.WhereCondition;
import org.reactivestreams.Publisher;

/**
 * Each export and import chain is registered with addDisposable, and its subscriber resets the
 * button it disabled and shows the outcome as a toast.
 */
public class DataImportExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Button views looked up in initViews; sortExportView is also the button disabled by the
     * sort-sheet export, and importTypeView is the button disabled by both imports.
     */
    private View importTypeView, sortExportView, batchExportView, sorterSummaryView, orderGrossView, goodsInOrderDetailView, businessReportView;

    //发货时间
    private DeliveryTimeLabel.DeliveryTime deliveryTime = null;

    /**
     * Read from PlatformPreference in onCreate; its getAid() and getBptmX() feed every query,
     * order parameter and period calculation below without a null check.
     */
    private ActivityBrief activityBrief;
    private SubShopInfo subShopInfo;
    /**
     * Set by the import-type dialog before the file picker opens; onActivityResult compares it
     * with ImportType.ImportByOrder to choose the import routine.
     */
    private ImportType importType = null;
    /**
     * Holds the running import chain so a new import can hand the previous one to removeDisposable
     * before the field is replaced.
     */
    private Disposable importDisposable;

    /**
     * Formats the current time as an eight-digit year-month-day suffix for export file names.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd",
            Locale.CHINA);

    /**
     * 500 × 1024 = 512000 bytes; both import readers reject any file longer than this before
     * parsing it.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    /**
     * Used as MAX_ROW_LIMIT * 5 = 10000: the cap on parsed order rows in buildImportOrderItems and
     * on quantity cells in buildDCreateOrderParams.
     */
    private static final int MAX_ROW_LIMIT = 2000;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task and removes the activities
     * above it, instead of stacking a second copy.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, DataImportExportActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, DataImportExportActivity.class));
    }

    /**
     * The two preference reads come before initViews and initData so every later handler can use
     * activityBrief and subShopInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evvilio.zennedor.R.layout.activity_data_import_export);

        activityBrief = PlatformPreference.INSTANCE.getMemberCard();
        subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();

        initViews();
        initData();
    }

    private void initViews() {
        importTypeView = findViewById(R.id.btnImportOrder);
        sortExportView = findViewById(R.id.btnSortTable);
        batchExportView = findViewById(R.id.btnBatchExportSortData);
        sorterSummaryView = findViewById(R.id.btnSorterSummary);
        orderGrossView = findViewById(R.id.btnOrderGross);
        goodsInOrderDetailView = findViewById(R.id.btnGoodsInOrderDetail);
        businessReportView = findViewById(R.id.btnBusinessReport);

        // Hides the per-report buttons and shows the batch-export button; the import button keeps
        // the visibility set by the layout.
        sortExportView.setVisibility(View.GONE);
        sorterSummaryView.setVisibility(View.GONE);
        orderGrossView.setVisibility(View.GONE);
        goodsInOrderDetailView.setVisibility(View.GONE);
        businessReportView.setVisibility(View.GONE);
        batchExportView.setVisibility(View.VISIBLE);
    }

    /**
     * List.sort, used in exportSorterSummary, is an API 24 method, which this annotation on the
     * click entry point reflects.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSortTable://分拣表
                // Storage permission is requested first; only its granted callback opens the
                // delivery-time flow that writes the sort sheet.
                PermissionHelper.requestStoragePermission(self(), () -> pickSortTableDeliveryTime());
                break;
            case R.id.btnImportOrder:
                pickImportType();
                break;
            case R.id.btnBatchExportSortData://批量导出
                BatchExportSortDataActivity.start(this);
                break;
            case R.id.btnSorterSummary:
                // The sorter summary asks for storage permission, then shows the delivery-time
                // dialog; the confirmed choice travels in the tag of the clicked dialog view, not
                // in the deliveryTime field.
                PermissionHelper.requestStoragePermission(
                        self(),
                        () -> {
                            String tag = DeliveryTimeDialog.TAG;
                            DeliveryTimeDialog fragment = DeliveryTimeDialog.newInstance();
                            fragment.setOnConfirmListener(v -> {
                                DeliveryTimeLabel.DeliveryTime selectedItem = (DeliveryTimeLabel.DeliveryTime) v.getTag();
                                String exportRoot = AppConstants.APP_ROOT_DIR;
                                FileUtils.ensureDirectory(exportRoot);
                                // The clicked button itself is passed so exportSorterSummary can
                                // disable it while its chain runs and enable it again in either
                                // callback.
                                exportSorterSummary(selectedItem, exportRoot, view);
                            });
                            fragment.show(getSupportFragmentManager(), tag);
                        }
                );
                break;
            case R.id.btnSalesOrder:
                ExportSalesOrderActivity.startLocal(this);
                break;
            case R.id.btnSalesOrderDetailOne:
                FilterSalesOrderActivity.start(this, 0);
                break;
            case R.id.btnSalesOrderDetailTwo:
                FilterSalesOrderActivity.start(this, 1);
                break;
            case R.id.btnExportSalesOrderDetail:
                ExportSalesOrderDetailTwoActivity.startWithLocalIntent(this);
                break;
            case R.id.btnClientReturnGoodsAndDamagedRecord://客户退货丢弃记录
                ExportClientReturnGoodsAndDamagedRecordActivity.launchWithLocalIntent(this);
                break;
            case R.id.btnOrderGross://订单毛表
                ExportOrderGrossTableActivity.startLocal(this);
                break;
            case R.id.btnGoodsInOrderDetail://订单中商品明细表
                ExportGoodsInOrderDetailActivity.start(this);
                break;
            case R.id.btnBusinessReport://经营报表
                ExportBusinessReportOneActivity.startLocal(this);
                break;
            case R.id.btnDownloadSortTemplate://下载分拣导入设置模板
                DownloadSortTemplateActivity.start(this);
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }


    private void initData() {

    }

    //选择发货时间后导出分拣表
    private void pickSortTableDeliveryTime() {
        PermissionHelper.requestStoragePermission(
                this,
                () -> {
                    String tag = DeliveryTimeDialog.TAG;
                    DeliveryTimeDialog fragment = DeliveryTimeDialog.newInstance();
                    fragment.setOnConfirmListener(v -> {
                        // exportSortSheet reads this field instead of taking a parameter, so it
                        // must be assigned here before either that call or the folder-picker
                        // result under 10402 reaches it.
                        deliveryTime = (DeliveryTimeLabel.DeliveryTime) v.getTag();
                        List<String> paths = new ArrayList<>();
                        if (paths.isEmpty()) {
                            String exportRoot = AppConstants.APP_ROOT_DIR;
                            FileUtils.ensureDirectory(exportRoot);
                            exportSortSheet(exportRoot, sortExportView);
                        } else {
                            // Opens a single-choice folder picker rooted at the first path; its
                            // result arrives in onActivityResult under request 10402, which passes
                            // the chosen folder to exportSortSheet.
                            FilePickerManager.INSTANCE.from(this)
                                    .maxSelectable(1)
                                    .setTitle("选择导出文件夹")//工具栏标题
                                    .enableSingleChoice()
                                    .storageType("U盘", "STORAGE_CUSTOM_ROOT_PATH")
                                    .setCustomRootPath(paths.get(0))
                                    .forResult(10402);//请求标识
                        }
                    });
                    fragment.show(getSupportFragmentManager(), tag);
                }
        );
    }

    /**
     * Lets the user choose the import layout before picking a file.
     */
    private void pickImportType() {
        String tag = ImportTypeDialog.TAG;
        ImportTypeDialog fragment = ImportTypeDialog.newInstance();
        // importType is stored before the picker opens because onActivityResult has no other way
        // to know which layout the chosen file uses.
        fragment.setClickListener(v -> {
            importType = (ImportType) v.getTag();
            FileUtils.openFilePickerForActivity(this);
        });
        fragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * Builds a per-sorter summary workbook for the chosen delivery time: entries are grouped by
     * operator id and totalled, formatted in jin, sorted, and written to a single-sheet file under
     * exportPath. Any empty stage ends the chain with an IllegalException whose message becomes
     * the toast.
     */
    private void exportSorterSummary(DeliveryTimeLabel.DeliveryTime time, String exportPath, View btnView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // The button stays disabled until one of the two subscriber callbacks runs, which keeps a
        // second export from starting on a double tap.
        showEmptyMessage(getString(com.evvilio.zennedor.R.string.hint_sync_export_data));
        btnView.setEnabled(false);

        // Limits the query to sort orders whose status is TakeEffect or Checked.
        List<WhereCondition> orderArgs = new ArrayList<>();
        orderArgs.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
        orderArgs.add(OrderRecordDao.Properties.OrderStatus.in(
                CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
        ));

        // bptmX is passed to getPeriodTime to turn the chosen delivery-time label into the
        // PeriodTime range used for the record query.
        int bptmX = activityBrief.getBptmX();

        List<WhereCondition> consumptionArgs = new ArrayList<>();

        DeliveryTimeLabel deliveryTimeLabel = new DeliveryTimeLabel();
        deliveryTimeLabel.deliveryTime = time.getDescribe();

        PeriodTime periodTime = deliveryTimeLabel.getPeriodTime(bptmX);

        // The local record fetch is chained with flatMap after syncByFlags emits, so it only
        // starts once that call has produced its response.
        addDisposable(
                SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_CONSUMPTION_ORDER_SORT, arg -> {
                })
                        .flatMap(response ->
                                DaoHelper.getInstance().fetchOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, orderArgs, consumptionArgs))
                        .flatMap(records -> {
                            // Flattens every record's sorted list, keeping only entries with a
                            // non-null mid; records without a sorted list add nothing.
                            List<GoodsSort> goodsSorts = new ArrayList<>();
                            for (OrderRecord orderRecord : records) {
                                if (orderRecord.getSortedList() != null) {
                                    for (GoodsSort goodsSort : orderRecord.getSortedList()) {
                                        if (goodsSort.mid != null) {
                                            goodsSorts.add(goodsSort);
                                        }
                                    }
                                }
                            }
                            // An empty list becomes an error rather than an empty sheet; the error
                            // callback shows its message as a toast.
                            if (goodsSorts.isEmpty()) {
                                return Flowable.error(new IllegalException(getString(com.evvilio.zennedor.R.string.hint_no_data_can_be_exported)));
                            } else {
                                return Flowable.just(goodsSorts);
                            }
                        })
                        .flatMap(goodsSorts -> {
                            // Only entries whose status equals Sorted and whose opId is non-empty
                            // are counted, keyed by opId; opName is taken from the first entry
                            // seen for each id.
                            ArrayMap<String, SorterSortStaItem> sorterStaMap = new ArrayMap<>();
                            if (goodsSorts != null) {
                                for (GoodsSort goodsSort : goodsSorts) {
                                    if (goodsSort.status != null && goodsSort.status.equals(GoodsSort.SortStatus.Sorted.getValue())
                                            && !TextUtils.isEmpty(goodsSort.opId)) {
                                        SorterSortStaItem staItem = sorterStaMap.get(goodsSort.opId);
                                        if (staItem == null) {
                                            staItem = new SorterSortStaItem();
                                            staItem.opId = goodsSort.opId;
                                            staItem.opName = goodsSort.opName;
                                            sorterStaMap.put(staItem.opId, staItem);
                                        }
                                        // Example: two sorted entries by one operator with order
                                        // nets 1000 and 1500 and actual nets 980 and 1510 give
                                        // orderWeight 2500, sortWeight 2490 and sortNumber 2.
                                        staItem.orderWeight += goodsSort.getOrderNetX();
                                        staItem.sortWeight += goodsSort.getActualNetX();
                                        staItem.sortNumber += 1;
                                    }
                                }
                            }

                            // Every total is formatted in jin whatever unit the individual goods
                            // use, matching the jin column titles of the header row.
                            String unit = GoodsItem.WeightUnit.JIN.getValue();
                            int type = GoodsItem.MeasurementType.Weighing.getValue();

                            List<SorterSortStaItem> staItems = new ArrayList<>();
                            staItems.addAll(sorterStaMap.values());
                            for (SorterSortStaItem staItem : staItems) {
                                // The cast to long drops any fractional part of the summed weight
                                // before formatGoodsNumber formats it.
                                String formatOrderWeight = OrderDisplayHelper.formatGoodsNumber(unit, (long) staItem.getOrderWeight());
                                String formatSortWeight = OrderDisplayHelper.formatGoodsNumber(unit, (long) staItem.getSortWeight());
                                String formatSortNumber = String.valueOf(staItem.getSortNumber());

                                staItem.formatOrderWeight = formatOrderWeight;
                                staItem.formatSortWeight = formatSortWeight;
                                staItem.formatSortNumber = formatSortNumber;
                            }
                            // SortWeightComparator fixes the row order of the sheet.
                            staItems.sort(new SorterSortStaItem.SortWeightComparator());

                            // This list can be empty even when entries existed, for example when
                            // none of them had Sorted status or an operator id.
                            if (staItems.isEmpty()) {
                                return Flowable.error(new IllegalException(getString(com.evvilio.zennedor.R.string.hint_no_data_can_be_exported)));
                            } else {
                                return Flowable.just(staItems);
                            }
                        })
                        .flatMap(staItems -> {
                            // Builds one map per sheet row, keyed by column index 0 to 4.
                            List<Map<Integer, Object>> rowItems = new ArrayList<>();

                            // Two extra rows hold the title and the column headers; with three
                            // sorters, five rows are built and data row i reads staItems[i - 2].
                            int rows = staItems.size() + 2;
                            for (int i = 0; i < rows; i++) {
                                Map<Integer, Object> mItem = new ArrayMap<>();
                                // The title row fills columns 1 to 4 with empty strings so it has
                                // the same five cells as the other rows.
                                if (i == 0) {
                                    String text = getString(com.evvilio.zennedor.R.string.hint_goods_sorter_sort_summary_sheet_title,
                                            deliveryTimeLabel.getDeliveryTimeText(new SimpleDateFormat("yyyy年MM月dd日",
                                                    Locale.CHINA)));
                                    mItem.put(0, text);
                                    mItem.put(1, "");
                                    mItem.put(2, "");
                                    mItem.put(3, "");
                                    mItem.put(4, "");
                                } else if (i == 1) {
                                    mItem.put(0, "username");
                                    mItem.put(1, "姓名");
                                    mItem.put(2, "订单重量(斤)");
                                    mItem.put(3, "分拣重量(斤)");
                                    mItem.put(4, "分拣份数(份)");
                                } else {
                                    SorterSortStaItem orderWeightItem = staItems.get(i - 2);
                                    mItem.put(0, orderWeightItem.opId);
                                    mItem.put(1, orderWeightItem.opName);
                                    mItem.put(2, orderWeightItem.formatOrderWeight);
                                    mItem.put(3, orderWeightItem.formatSortWeight);
                                    mItem.put(4, orderWeightItem.formatSortNumber);
                                }
                                rowItems.add(mItem);
                            }
                            return Flowable.just(rowItems);
                        })
                        .flatMap(workbook -> {
                            // The file name ends with the current date from DATE_FORMAT, so a
                            // second export on the same day reuses the same name in exportPath.
                            String file_name = String.format("分拣员分拣数据汇总%s.xlsx",
                                    DateUtils.format(DATE_FORMAT, DateUtils.getCurrentTime()));

                            File exportFile = new File(exportPath, file_name);

                            Uri uri = Uri.fromFile(new File(exportPath, file_name));
                            try {
                                // The writer's boolean result is emitted as is; only a thrown
                                // exception turns into onError.
                                boolean success = ExcelWriter.exportToFile(workbook, exportFile);
                                return Flowable.just(success);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Flowable.error(e);
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<Boolean>) success -> {
                            dismissPauseDialog();
                            btnView.setEnabled(true);
                            ToastUtils.show(getString(com.evvilio.zennedor.R.string.hint_excel_export_success_new));
                        }, (Consumer<Throwable>) error -> {
                            dismissPauseDialog();
                            btnView.setEnabled(true);
                            // IllegalException and EmptyException carry messages built in this
                            // chain for the user, so they are shown directly; anything else goes
                            // to showError and the stack trace is printed.
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Writes a two-sheet sort workbook for the delivery time stored in deliveryTime: a
     * client-by-goods quantity matrix from buildSortMatrix and a per-entry detail sheet from
     * buildExportRows, then shares the file through WeChatShare.
     */
    private void exportSortSheet(String exportPath, View btnView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        showEmptyMessage(getString(com.evvilio.zennedor.R.string.hint_sync_export_data));
        btnView.setEnabled(false);

        int bptmX = activityBrief.getBptmX();

        DeliveryTimeLabel deliveryTimeLabel = new DeliveryTimeLabel();
        // Reads the field set by the dialog in pickSortTableDeliveryTime.
        deliveryTimeLabel.deliveryTime = deliveryTime.getDescribe();

        PeriodTime periodTime = deliveryTimeLabel.getPeriodTime(bptmX);

        // Only records whose OrderType is SortOrder are fetched.
        Collection<Integer> orderTypeList = new ArrayList<>();
        orderTypeList.add(CreateOrderMinusMchParam.OrderType.SortOrder.getValue());

        addDisposable(
                SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_ALL, arg -> {

                })
                        .flatMap(response -> {
                            // The condition list starts with the order-type filter and may gain a
                            // Pid filter below.
                            List<WhereCondition> args = new ArrayList<>();
                            args.add(OrderRecordDao.Properties.OrderType.in(orderTypeList));
                            List<WhereCondition> allow_name_subList = new ArrayList<>();
                            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                            if (accountItem != null) {
                                List<AccountItem.Task> taskList = accountItem.task;
                                // A logged-in account with a non-empty task list limits the export
                                // to clients whose Address2 is in the account's area list; without
                                // such an account or tasks, no client filter is added.
                                if (taskList != null && taskList.size() > 0) {
                                    allow_name_subList.add(ConsumptionDetailDao.Properties.Address2.in(accountItem.getAreaList()));
                                }
                            }

                            // When the area filter applies, clients are also limited to MchMode 0
                            // or 1, and their prize ids become the Pid filter for the order query.
                            if (allow_name_subList.size() > 0) {
                                allow_name_subList.add(ConsumptionDetailDao.Properties.MchMode.in(0, 1));
                                WhereCondition[] allow_name_subListArr = allow_name_subList.toArray(new WhereCondition[]{});
                                List<ConsumptionDetail> subList = DaoHelper.getInstance().findConsumptionDetails(mchId, allow_name_subListArr);

                                List<String> subPrizeIdList = new ArrayList<>();
                                for (ConsumptionDetail consumptionDetail : subList) {
                                    subPrizeIdList.add(consumptionDetail.getPrizeId());
                                }
                                args.add(OrderRecordDao.Properties.Pid.in(subPrizeIdList));
                            }
                            return DaoHelper.getInstance().observeOrderRecordsByPeriod(activityBrief.getAid(), subShopInfo.mch_id, periodTime, args.toArray(new WhereCondition[]{}));
                        })
                        .flatMap(records -> {
                            // Unlike the summary export, every entry of each sorted list is kept,
                            // including those with a null mid.
                            List<GoodsSort> goodsSorts = new ArrayList<>();
                            for (OrderRecord orderRecord : records) {
                                if (orderRecord.getSortedList() != null) {
                                    goodsSorts.addAll(orderRecord.getSortedList());
                                }
                            }
                            if (goodsSorts.isEmpty()) {
                                return Flowable.error(new IllegalException(getString(com.evvilio.zennedor.R.string.hint_no_data_can_be_exported)));
                            } else {
                                return Flowable.just(goodsSorts);
                            }
                        })
                        //数据转换 MatrixMap
                        .flatMap(goodsSorts -> {
                            // Groups entries by client name (note1), note2 and goods name and sums
                            // their rounded actual net weight for the matrix sheet.
                            ArrayMap<ClientNameNumberGoodsName.ClientNameGoodsName, ClientNameNumberGoodsName> centerClientGoodsWeightMap = new ArrayMap<>();
                            for (GoodsSort goodsSort : goodsSorts) {
                                // Entries without a client name or goods name cannot be placed in
                                // the matrix and are left out of it, though they still reach the
                                // detail sheet.
                                if (TextUtils.isEmpty(goodsSort.note1) || TextUtils.isEmpty(goodsSort.name)) {
                                    continue;
                                }

                                // buildSortMatrix later looks keys up with null in place of note2,
                                // so those lookups only find these entries if ClientNameGoodsName
                                // equality does not depend on that second field.
                                ClientNameNumberGoodsName.ClientNameGoodsName clientNameGoodsName = new ClientNameNumberGoodsName.ClientNameGoodsName(goodsSort.note1, goodsSort.note2, goodsSort.name);

                                ClientNameNumberGoodsName clientGoodsWeight = centerClientGoodsWeightMap.get(clientNameGoodsName);

                                if (clientGoodsWeight == null) {
                                    clientGoodsWeight = new ClientNameNumberGoodsName(goodsSort.note1, 0.0, goodsSort.name);
                                    centerClientGoodsWeightMap.put(clientNameGoodsName, clientGoodsWeight);
                                }
                                // Each entry is rounded down in jin before being added, so the
                                // cell is a sum of rounded values, not a rounded sum.
                                double number = OrderDisplayHelper.roundWeightDown(GoodsItem.WeightUnit.JIN.getValue(), goodsSort.getActualNetX());
                                clientGoodsWeight.number += number;
                            }
                            // An empty map means no entry had both a client name and a goods name.
                            if (centerClientGoodsWeightMap.isEmpty()) {
                                return Flowable.error(new IllegalException("缺少商品名或者客户下单量"));
                            } else {
                                // Goods with adMode 1 and the kind list are read so both the
                                // matrix rows and the detail rows follow the same kind-and-goods
                                // order.
                                List<GoodsItem> goodsItemList = DaoHelper.getInstance().findGoodsItemsByAdMode(mchId, 1);
                                List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mchId);
                                String titleText = deliveryTimeLabel.getDeliveryTimeText(new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA));
                                // goodsSorts is sorted in place here, before buildExportRows reads
                                // it, so the detail sheet lists entries in GoodsComparator order.
                                Collections.sort(goodsSorts, new GoodsSort.GoodsComparator(kindItems, goodsItemList));
                                // Flowable.just emits the matrix first and the detail rows second;
                                // the collect that follows gathers them in that order into one
                                // list, which becomes the sheet order of the workbook.
                                return Flowable.just(buildSortMatrix(goodsItemList, kindItems, centerClientGoodsWeightMap), buildExportRows(goodsSorts, titleText));
                            }
                        })
                        .collect((Callable<ArrayList>) ArrayList::new, (io.reactivex.functions.BiConsumer<List, List>) List::add)
                        .toFlowable()
                        .flatMap(workbook -> {
                            // The same date-stamped naming as the summary export applies, so a
                            // repeat export on one day targets the same file name.
                            String file_name = String.format("磅码单%s.xlsx",
                                    DateUtils.format(DATE_FORMAT, DateUtils.getCurrentTime()));

                            File exportFile = new File(exportPath, file_name);

                            Uri uri = Uri.fromFile(exportFile);
                            try {
                                // The collected sheets are written to the file URI; the File
                                // itself is emitted so the success callback can share it.
                                ExcelWriter.writeMultiSheetWorkbook(this, workbook, uri);
                                return Flowable.just(exportFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Flowable.error(e);
                            }
                        })
                        .compose(ApiCompose.rxIoSchedulerHelper())
                        .subscribe((Consumer<File>) file -> {
                            dismissPauseDialog();
                            btnView.setEnabled(true);
                            // Sharing replaces the success toast used by the summary export.
                            WeChatShare.shareExcelWithFileName(this, file, "分享分拣数据");
                        }, (Consumer<Throwable>) error -> {
                            dismissPauseDialog();
                            btnView.setEnabled(true);
                            if (error instanceof IllegalException || error instanceof EmptyException) {
                                ToastUtils.show(error.getMessage());
                            } else {
                                ToastUtils.showError(self(), error);
                                error.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Sorts the given list in place with CountComparator and returns that same list;
     * buildMchCreateParam takes the count of the last element as the starting number for new
     * goods, so this ordering decides which count that is.
     */
    static List<GoodsItem> sortByCount(List<GoodsItem> goodsItems) throws Exception {
        Collections.sort(goodsItems, new GoodsItem.CountComparator());
        return goodsItems;
    }

    /**
     * Builds the matrix sheet: row 0 holds a title cell and then one column per distinct client
     * name, and each later row holds one goods name followed by that client's summed quantity, or
     * null where the client has none. Example: keys (A, apple), (B, apple), (A, pear) give columns
     * A and B and rows apple [qa, qb] and pear [qa, null].
     */
    private List<Map<Integer, Object>> buildSortMatrix(List<GoodsItem> goodsItemList, List<MchKindItem> kindItems, ArrayMap<ClientNameNumberGoodsName.ClientNameGoodsName, ClientNameNumberGoodsName> centerClientGoodsWeightMap) {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        List<String> goodsNames = new ArrayList<>();
        List<String> clientNames = new ArrayList<>();
        // Keys are copied to a list so they can be sorted without touching the map.
        List<ClientNameNumberGoodsName.ClientNameGoodsName> keyList = new ArrayList<>(centerClientGoodsWeightMap.keySet());

        for (ClientNameNumberGoodsName.ClientNameGoodsName key : keyList) {
            if (!goodsNames.contains(key.goodsName)) {
                goodsNames.add(key.goodsName);
            }
        }
        // Goods-name rows start in key order and are then reordered by sortGoodsNames when goods
        // and kinds are both available.
        sortGoodsNames(goodsItemList, kindItems, goodsNames);

        // Client columns follow CardLevelComparator over the keys; a client appearing under
        // several keys keeps the position of its first key after sorting.
        Collections.sort(keyList, new ClientNameNumberGoodsName.ClientNameGoodsName.CardLevelComparator());

        for (ClientNameNumberGoodsName.ClientNameGoodsName key : keyList) {
            if (!clientNames.contains(key.clientName)) {
                clientNames.add(key.clientName);
            }
        }
        // The header row's size, clients plus one, later sets how many cells each goods row gets.
        Map<Integer, Object> clientNameRow = new ArrayMap<>();

        clientNameRow.put(0, getString(com.evvilio.zennedor.R.string.x_goods_sorts_import_distributed_column_0_title));
        for (int i = 1; i <= clientNames.size(); i++) {
            String clientName = clientNames.get(i - 1);
            clientNameRow.put(i, clientName);
        }
        rows.add(clientNameRow);

        // Column i of every goods row holds the client named in column i of the header row, so the
        // two stay aligned.
        for (String goodsName : goodsNames) {
            Map<Integer, Object> row = new ArrayMap<>();
            for (int i = 0; i < clientNameRow.size(); i++) {
                if (i == 0) {
                    row.put(i, goodsName);
                    continue;
                }
                String clientName = (String) clientNameRow.get(i);
                // The lookup key passes null for the second field.
                ClientNameNumberGoodsName.ClientNameGoodsName clientNameGoodsName = new ClientNameNumberGoodsName.ClientNameGoodsName(clientName, null, goodsName);
                ClientNameNumberGoodsName clientGoodsWeight = centerClientGoodsWeightMap.get(clientNameGoodsName);

                if (clientGoodsWeight != null) {
                    row.put(i, clientGoodsWeight.number);
                } else {
                    // A null cell marks a client who ordered none of this goods.
                    row.put(i, null);
                }
            }
            rows.add(row);
        }

        return rows;
    }

    /**
     * Builds the detail sheet: a header row of seven titles at indexes 0 to 6, then one row per
     * sort entry, grouped by client in order of first appearance while keeping the input order
     * inside each client.
     */
    private List<Map<Integer, Object>> buildExportRows(List<GoodsSort> goodsSorts, String titleText) throws CloneNotSupportedException {
        List<Map<Integer, Object>> rowItems = new ArrayList<>();

        List<ExportOrderItem> exportOrderItems = new ArrayList<>();
        // The header doubles as a template: each data row is cloned from it, so all rows share its
        // column indexes.
        ExportOrderItem header = new ExportOrderItem();
        header.deliveryTimeIndex = 0;
        header.deliveryTimeTitle = "发货日期";

        header.clientNameIndex = 1;
        header.clientNameTitle = "客户名称";

        header.goodsNameIndex = 2;
        header.goodsNameTitle = "商品名称";

        header.unitIndex = 3;
        header.unitTitle = "单位";

        header.goodsNumberIndex = 4;
        header.goodsNumberTitle = "商品数量";

        header.sortNumberIndex = 5;
        header.sortNumberTitle = "分拣数量";

        header.noteIndex = 6;
        header.noteTitle = "商品备注";

        header.isTitle = true;

        List<String> clientNames = new ArrayList<>();
        ArrayMap<String, List<ExportOrderItem>> clientGoodsItemMap = new ArrayMap<>();

        for (GoodsSort goodsSort : goodsSorts) {
            String goodsNumber = OrderDisplayHelper.formatGoodsNumber(goodsSort.getUnit(), (long) goodsSort.getOrderNetX());
            String sortNumber = OrderDisplayHelper.formatGoodsNumber(goodsSort.getUnit(), (long) goodsSort.getActualNetX());

            // clone may throw CloneNotSupportedException, which the method declares and the Rx
            // chain turns into onError.
            ExportOrderItem exportOrderItem = header.clone();
            exportOrderItem.isTitle = false;
            exportOrderItem.mid = goodsSort.mid;
            exportOrderItem.deliveryTime = titleText;
            // Entries without a client name fall into a single group under the empty string.
            exportOrderItem.clientName = !TextUtils.isEmpty(goodsSort.pidName) ? goodsSort.pidName : "";
            exportOrderItem.goodsName = goodsSort.name;
            exportOrderItem.unit = goodsSort.unit;
            exportOrderItem.goodsNumber = goodsNumber;
            exportOrderItem.sortNumber = sortNumber;
            exportOrderItem.note = !TextUtils.isEmpty(goodsSort.note3) ? goodsSort.note3 : "";
            // clientNames keeps the first-seen order, since ArrayMap iteration follows hash order
            // and would not.
            if (!clientNames.contains(exportOrderItem.clientName)) {
                clientNames.add(exportOrderItem.clientName);
            }
            List<ExportOrderItem> list = clientGoodsItemMap.get(exportOrderItem.clientName);
            if (list == null) {
                list = new ArrayList<>();
                clientGoodsItemMap.put(exportOrderItem.clientName, list);
            }
            list.add(exportOrderItem);
        }

        // Each client's rows are appended together, so the sheet shows all of one client's goods
        // before the next client.
        for (String clientName : clientNames) {
            List<ExportOrderItem> items = clientGoodsItemMap.get(clientName);
            exportOrderItems.addAll(items);
        }

        // The header is inserted at index 0 after grouping so it is never grouped under a client.
        exportOrderItems.add(0, header);

        // getMapItem turns each item into a column-index map using the indexes copied from the
        // header.
        for (ExportOrderItem exportOrderItem : exportOrderItems) {
            Map<Integer, Object> mItem = exportOrderItem.getMapItem();
            rowItems.add(mItem);
        }
        return rowItems;
    }

    /**
     * Imports a sheet with one order line per row. After syncByFlags it parses the rows, sends
     * clients and goods not yet known to the server and re-reads them, attaches a client and a
     * goods item to every line, groups lines into one order per delivery time and client, and
     * sends those orders one after another.
     */
    private void importByOrder(String filePath, View importView) {
        removeDisposable(importDisposable);

        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        // consumptionFlow and goodsItemFlow are each zipped twice below: once to find names the
        // server lacks, and once after those names were sent, to match every line.
        Flowable<List<ConsumptionDetail>> consumptionFlow = DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[0]);

        // sortByCount orders the goods by count before buildMchCreateParam reads the last element.
        Flowable<List<GoodsItem>> goodsItemFlow = SyncHelper.queryGoodsByAdMode(aid, mchId, 1)
                .map(DataImportExportActivity::sortByCount);

        //读取文件数据行
        Flowable<List<Map<Integer, Object>>> sortTableFlowable = Flowable.create(
                emitter -> {

                    // Runs only when the chain subscribes to it after syncByFlags, so the file is
                    // read on the chain's scheduler and not when the flowable is built.
                    File file = new File(filePath);
                    // Files over 512000 bytes are refused before any parsing.
                    if (file.length() > MAX_FILE_SIZE) {
                        emitter.onError(new IllegalException(getString(R.string.hint_excel_file_too_large)));
                    } else {
                        List<Map<Integer, Object>> rows = ExcelWriter.readRowMapsByIndex(this, Uri.fromFile(file));
                        // A null result means the reader could not parse the file; an empty list
                        // is reported separately as EmptyException.
                        if (rows == null) {
                            emitter.onError(new IllegalException("文件解析失败"));
                        } else if (rows.isEmpty()) {
                            emitter.onError(new EmptyException("文件内容为空"));
                        } else if (rows.size() < 2 || rows.get(0).size() < 2) {
                            emitter.onError(new IllegalException("缺少客户下单量"));
                        } else {
                            emitter.onNext(rows);
                        }
                    }
                    // After onError, the emitter is already terminated and this onComplete has no
                    // effect; after onNext it ends the single emission.
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER);


        // The import button stays disabled until one of the subscriber callbacks runs.
        importView.setEnabled(false);
        showEmptyMessage(getString(com.evvilio.zennedor.R.string.x_goods_sorts_sync_data_before_import));

        // The flag value 3 is passed as is to syncByFlags before the sheet is parsed.
        importDisposable = SyncHelper.syncByFlags(aid, mchId, 3, null)
                //处理客户和商品
                .flatMap(response -> sortTableFlowable.map(rows -> buildImportOrderItems(rows)))
                .flatMap(orderItemList -> Flowable.just(orderItemList).zipWith(consumptionFlow, this::buildCardTransferParam)
                        .flatMap(param -> {
                            // Only clients missing locally are sent; after the server accepts
                            // them, syncByFlags with FLAG_CONSUMPTION runs, and the original line
                            // list is passed on so the next step still sees every line.
                            if (param.data.size() > 0) {
                                return IApi.getPlatformService().cDataTransfer(IApi.getSharedToken(), param)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handleBasePlatformCode())
                                        .flatMap(response -> SyncHelper.syncByFlags(aid, mchId, SyncHelper.FLAG_CONSUMPTION, null))
                                        .map(synced -> orderItemList);
                            } else {
                                // With no new clients, the server call and the extra sync are
                                // skipped.
                                return Flowable.just(orderItemList);
                            }
                        })
                )
                .flatMap(orderItemList -> Flowable.just(orderItemList).zipWith(goodsItemFlow, this::buildMchCreateParam)
                        .flatMap(param -> {
                            // New goods are sent with cMchUpdate and the goods are synced again,
                            // so the later name match can find them.
                            if (param.mch_goods.size() > 0) {
                                return IApi.getPlatformService().cMchUpdate(IApi.getSharedToken(), mchId, param)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                        .flatMap(response -> SyncHelper.syncGoodsItems(aid, mchId))
                                        .map(synced -> orderItemList);
                            } else {
                                return Flowable.just(orderItemList);
                            }
                        })
                )
                //通过名称匹配到关联的数据
                .flatMap(orderItemList -> Flowable.just(orderItemList).zipWith(consumptionFlow, this::matchClients))
                .flatMap(orderItemList -> Flowable.just(orderItemList).zipWith(goodsItemFlow, this::matchGoodsItems))
                .map(this::buildCreateOrderParams)
                .concatMap(Flowable::fromIterable)
                .concatMap(param -> IApi.getPlatformService().cCreateOrderAMch(IApi.getSharedToken(), param)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handleOriginPlatformCode()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .toList()
                .subscribe((Consumer<List>) responses -> {
                    // toList waits for every order response, so this toast appears only after all
                    // orders were created; an error in any order stops the remaining ones, and
                    // orders already sent stay.
                    dismissPauseDialog();
                    importView.setEnabled(true);
                    ToastUtils.show(getString(com.evvilio.zennedor.R.string.x_goods_sorts_import_success));
                }, (Consumer<Throwable>) error -> {
                    dismissPauseDialog();
                    importView.setEnabled(true);
                    // Validation messages from parsing and matching are user-facing and shown as
                    // is; other errors go through showError without a printed stack trace.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                });

        addDisposable(importDisposable);
    }

    /**
     * Attaches the local goods item with the same name to each line and requires its unit to equal
     * the line's unit exactly; for duplicate goods names the last item in the list wins. The first
     * unmatched name or unit mismatch aborts the whole import.
     */
    @io.reactivex.annotations.NonNull
    private List<ImportOrderItem> matchGoodsItems(List<ImportOrderItem> importOrderItems, List<GoodsItem> goodsItems) throws IllegalException {
        ArrayMap<String, GoodsItem> nameGoodsItemMap = new ArrayMap<>();

        // Keyed by getName(), while buildMchCreateParam keys by the name field.
        for (GoodsItem goodsItem : goodsItems) {
            nameGoodsItemMap.put(goodsItem.getName(), goodsItem);
        }
        for (int i = 0; i < importOrderItems.size(); i++) {
            ImportOrderItem importOrderItem = importOrderItems.get(i);
            importOrderItem.goodsItem = nameGoodsItemMap.get(importOrderItem.goodsName);
            if (importOrderItem.goodsItem == null) {
                throw new IllegalException("导入异常,订单未找到对应商品");
            } else if (!importOrderItem.unit.equals(importOrderItem.goodsItem.unit)) {
                throw new IllegalException(importOrderItem.goodsName + "商品单位不一致");
            }
        }
        return importOrderItems;
    }


    /**
     * With either list empty, the names keep their first-appearance order from the map keys.
     */
    private void sortGoodsNames(List<GoodsItem> goodsItems, List<MchKindItem> kindItems, List<String> goodsNames) {
        if (!goodsItems.isEmpty() && !kindItems.isEmpty()) {
            Collections.sort(goodsNames, new GoodsItem.GoodsNameComparator(kindItems, goodsItems));
        }
    }

    /**
     * Attaches the local client card with the same username to each line; branches play no part
     * here, and for duplicate usernames the last card in the list wins. Any unmatched name aborts
     * the import.
     */
    @io.reactivex.annotations.NonNull
    private List<ImportOrderItem> matchClients(List<ImportOrderItem> importOrderItems, List<ConsumptionDetail> consumptionDetailList) throws IllegalException {
        ArrayMap<String, ConsumptionDetail> nameCardMap = new ArrayMap<>();

        // Built from the list zipped after the client sync, so clients created earlier in this
        // import are included.
        for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
            nameCardMap.put(consumptionDetail.getUsername(), consumptionDetail);
        }
        for (int i = 0; i < importOrderItems.size(); i++) {
            ImportOrderItem importOrderItem = importOrderItems.get(i);
            importOrderItem.cardInfo = nameCardMap.get(importOrderItem.clientName);
            if (importOrderItem.cardInfo == null) {
                throw new IllegalException("导入异常,订单未找到对应客户");
            }
        }
        return importOrderItems;
    }

    /**
     * Builds the request that creates clients named in the sheet but absent locally, each with
     * zero balance and discount, effective status, FIT card level, mch_mode 1 and the current
     * shop's id, sn and name. An empty data list makes the caller skip the server call.
     */
    private CardTransferParam buildCardTransferParam(List<ImportOrderItem> importOrderItems, List<ConsumptionDetail> consumptionDetailList) throws IllegalException {
        ArrayMap<String, ConsumptionDetail> map = new ArrayMap<>();

        for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
            map.put(consumptionDetail.getUsername(), consumptionDetail);
        }

        List<CardUserParam> dataList = new ArrayList<>();

        // The current user id is recorded as the card issuer.
        String mid = PlatformPreference.INSTANCE.getUserId();

        for (ImportOrderItem importOrderItem : importOrderItems) {
            ConsumptionDetail cardDetail = map.get(importOrderItem.clientName);

            // Only names without a local card get a new entry.
            if (cardDetail == null) {
                CardUserParam cardUserParam = new CardUserParam();
                cardUserParam.username = importOrderItem.clientName;
                cardUserParam.mobile = "";
                cardUserParam.money = 0.0;
                cardUserParam.reward = 0F;
                cardUserParam.p_discount = (double) 0;
                cardUserParam.card_issuer = mid;
                cardUserParam.card_status = CardUserParam.CardStatus.EFFECTIVE.getValue();
                cardUserParam.mchId = subShopInfo.mch_id;
                cardUserParam.mchSn = subShopInfo.mch_sn;
                cardUserParam.mchName = subShopInfo.mch_name;
                cardUserParam.mchAuth = "main";
                cardUserParam.mch_mode = 1;
                cardUserParam.card_level = CardUserParam.CardLevel.FIT.getValue();
                // contains, through CardUserParam.equals, decides whether a client named on
                // several rows is sent once or once per row.
                if (!dataList.contains(cardUserParam)) {
                    dataList.add(cardUserParam);
                }
            }
        }
        // The activity's aid is set so the request targets the same activity as the later orders.
        CardTransferParam cardTransferParam = new CardTransferParam();
        cardTransferParam.aid = activityBrief.getAid();
        cardTransferParam.data = dataList;
        return cardTransferParam;
    }

    /**
     * Groups import lines by delivery time and client and builds one sort order per group.
     * Example: lines (t1, A, apple), (t1, A, pear), (t2, A, apple) give two orders for A, one with
     * two goods and one with one.
     */
    private List<CreateOrderMchMixParam> buildCreateOrderParams(List<ImportOrderItem> importOrderItemList) throws IllegalException {
        String mid = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();

        // Grouping relies on DeliveryTimeAndClientName equality; ArrayMap iterates in hash order,
        // so orders are sent in that order rather than file order.
        ArrayMap<DeliveryTimeAndClientName, List<ImportOrderItem>> clientItemMap = new ArrayMap<>();

        for (ImportOrderItem importOrderItem : importOrderItemList) {
            DeliveryTimeAndClientName timeClient = new DeliveryTimeAndClientName(importOrderItem.deliveryTime, importOrderItem.clientName);
            List<ImportOrderItem> list = clientItemMap.get(timeClient);
            if (list == null) {
                list = new ArrayList<>();
                clientItemMap.put(timeClient, list);
            }
            list.add(importOrderItem);
        }

        List<CreateOrderMchMixParam> orderParamList = new ArrayList<>();

        // Each order gets price 0, TakeEffect status, SortOrder type, unsorted mode, branch 0 and
        // a print count of 0.
        for (Map.Entry<DeliveryTimeAndClientName, List<ImportOrderItem>> entry : clientItemMap.entrySet()) {
            DeliveryTimeAndClientName timeClient = entry.getKey();
            List<ImportOrderItem> clientOrderItems = entry.getValue();
            // Read per order, so orders in one import may carry slightly different finish times.
            long finishTime = DateUtils.getCurrentTime();

            CreateOrderMchMixParam param = new CreateOrderMchMixParam();
            param.price = 0.0;
            param.note1 = mid;

            // A shopkeeper is tagged with the fixed value 1001, a clerk with name and employee id;
            // any other clerk type leaves note2 unset.
            if (clerkType.equals("shopkeeper")) {
                param.note2 = "1001";
            } else if (clerkType.equals("clerk")) {
                AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
                param.note2 = item.name + "/" + item.employeeId;
            }
            param.name = timeClient.clientName;
            param.uid = mid;
            param.aid = activityBrief.getAid();
            // calcTimeAndSign runs after name, uid and aid are set and before the shop and order
            // fields are filled.
            param.calcTimeAndSign(this);

            param.mchId = subShopInfo.mch_id;
            param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
            param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
            param.finishTime = finishTime;
            param.deliveryTime = new DeliveryTime();
            param.deliveryTime.time2 = timeClient.deliveryTime;

            // buildGoodsSorts copies common fields from param through setSomeCommonField, so only
            // the fields assigned above this line are set when that copy happens.
            param.sortedList = buildGoodsSorts(clientOrderItems, param);
            param.sortedMode = false;
            param.branchId = 0L;
            param.printNum = 0;

            orderParamList.add(param);
        }

        return orderParamList;
    }

    /**
     * Converts one client's import lines into sort entries with the ordered quantity as order net
     * and zeros for actual net, price, count and amount; client data comes from the matched card
     * and goods data from the matched goods item, both set by the matching steps.
     */
    private List<GoodsSort> buildGoodsSorts(List<ImportOrderItem> clientOrderItemList, CreateOrderMinusMchParam orderParam) throws IllegalException {
        List<GoodsSort> goodsSorts = new ArrayList<>();

        if (clientOrderItemList != null) {
            // One time value per order; adding the loop index gives entries distinct, increasing
            // order times in line order.
            long nanoTime = DateUtils.getCurrentNanoTime();
            for (int i = 0; i < clientOrderItemList.size(); i++) {
                ImportOrderItem orderItem = clientOrderItemList.get(i);

                GoodsItem goodsItem = orderItem.goodsItem;

                ConsumptionDetail detail = orderItem.cardInfo;

                // The quantity is converted in the line's own unit by toUnitWeightInt into the
                // integer stored as order net.
                int numX = OrderDisplayHelper.toUnitWeightInt(orderItem.unit, orderItem.getGoodsNumber());

                GoodsSort goodsSort = new GoodsSort();

                goodsSort.name = goodsItem.name;
                goodsSort.setOrderNet(numX);
                goodsSort.setActualNet(0);
                goodsSort.setUprice(0);
                goodsSort.unit = orderItem.unit;
                goodsSort.setNum(0);
                goodsSort.specification = goodsItem.specification;
                goodsSort.hsCode = goodsItem.hsCode;
                goodsSort.setAmount(0);
                goodsSort.gid = goodsItem.mid;

                goodsSort.note1 = detail.username;
                goodsSort.note2 = detail.cardLevel;
                goodsSort.note3 = orderItem.note;
                goodsSort.pid = detail.getPrizeId();
                goodsSort.pidName = detail.username;
                goodsSort.branchId = detail.branchId;
                // calcOrderNo runs after name, pid, note and branch fields are filled.
                goodsSort.orderNo = goodsSort.calcOrderNo();
                // Example: three lines read with base time T get order times T, T + 1 and T + 2.
                goodsSort.orderTime = nanoTime + i;
                goodsSort.status = 0;
                goodsSort.printNum = 0;

                // Copies shared fields from the order parameter, which is why this runs after the
                // goods and client fields are set.
                goodsSort.setSomeCommonField(orderParam, PlatformPreference.INSTANCE.getUserId());

                goodsSort.opType = ClerkItem.OP_TYPE_ADD;

                goodsSorts.add(goodsSort);
            }
        }
        return goodsSorts;
    }

    /**
     * Imports a matrix sheet: row 0 holds client names, row 1 branch names, and each later row a
     * goods name in column 0 followed by one quantity per client column. Goods and clients must
     * already exist locally; one order is built per column with any quantity and sent one after
     * another.
     */
    private void importByGoods(String importPath, View importView) {
        String aid = activityBrief.getAid();
        Long mchId = subShopInfo.mch_id;

        removeDisposable(importDisposable);

        // Both local lists are zipped with the parsed rows, so the rows, goods and cards are
        // matched in one step.
        Flowable<List<ConsumptionDetail>> consumptionFlow = DaoHelper.getInstance().asyncListConsumptionDetails(mchId, new WhereCondition[0]);
        // Goods are read with adMode 1, and no goods are sent to the server here, so a sheet
        // naming unknown goods fails in fillGoodsIndex.
        Flowable<List<GoodsItem>> goodsItemFlow = DaoHelper.getInstance().observeGoodsItems(mchId, 1);

        Flowable<List<Map<Integer, Object>>> sortTableFlowable = Flowable.create(
                emitter -> {

                    // Same size limit and parse checks as importByOrder, plus format checks on the
                    // two header rows.
                    File file = new File(importPath);
                    if (file.length() > MAX_FILE_SIZE) {
                        emitter.onError(new IllegalException(getString(R.string.hint_excel_file_too_large)));
                    } else {
                        List<Map<Integer, Object>> rows = ExcelWriter.readRowMapsByIndex(this, Uri.fromFile(file));
                        if (rows == null) {
                            emitter.onError(new IllegalException("文件解析失败"));
                        } else if (rows.isEmpty()) {
                            emitter.onError(new EmptyException("文件内容为空"));
                        } else if (rows.size() < 3 || rows.get(0).size() < 2) {
                            emitter.onError(new IllegalException("缺少客户下单量"));
                        } else if (!getString(com.evvilio.zennedor.R.string.x_goods_sorts_import_distributed_column_0_title).equals(rows.get(0).get(0))) {
                            emitter.onError(new IllegalException("客户名称行格式错误"));
                        } else if (!getString(com.evvilio.zennedor.R.string.x_goods_sorts_import_distributed_column_1_title).equals(rows.get(1).get(0))) {
                            emitter.onError(new IllegalException("分店名称格式错误"));
                        } else {
                            emitter.onNext(rows);
                        }
                    }
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER);

        importView.setEnabled(false);
        showEmptyMessage(getString(com.evvilio.zennedor.R.string.x_goods_sorts_sync_data_before_import));

        // The flag value 3 is passed as is to syncByFlags before the sheet is parsed.
        importDisposable = SyncHelper.syncByFlags(aid, mchId, 3, null)
                .flatMap(response -> {
                    // zip combines the first value of each flow; the file flow emits at most once,
                    // so one parameter list is built.
                    Flowable<List<DCreateOrderMchMixParam>> flowable = Flowable.zip(sortTableFlowable, goodsItemFlow, consumptionFlow, (rows, goodsItems, cardItems) -> {

                        SparseArray<GoodsItem> rowIndexGoodsItemMap = new SparseArray<>();

                        // Maps each goods row index to its goods item; it throws on duplicate or
                        // unknown goods names.
                        fillGoodsIndex(rows, goodsItems, rowIndexGoodsItemMap);

                        SparseArray<CardAndSubItem> columnCardItemMap = new SparseArray<>();

                        // Maps each client column index to a card or a card with branch; it throws
                        // when a column has no match or two columns resolve to the same one.
                        matchCardColumns(rows, cardItems, columnCardItemMap);

                        // Combines the row and column maps with the quantity cells into one
                        // parameter per client column.
                        List<DCreateOrderMchMixParam> dParams = buildDCreateOrderParams(rows, rowIndexGoodsItemMap, columnCardItemMap);
                        // A sheet with no parsable quantity cell yields no parameters and is
                        // refused.
                        if (dParams.isEmpty()) {
                            throw new IllegalException("无分拣数据");
                        } else {
                            return dParams;
                        }
                    });

                    // The raw casts in the next steps let concatMap take the untyped list and send
                    // each parameter in turn.
                    return flowable;
                })
                .concatMap((Function) (Function<List, Flowable>) Flowable::fromIterable)
                //呼叫平台接口
                .concatMap((Function) ((Function<DCreateOrderMchMixParam, Publisher>) param -> IApi.getPlatformService().dCreateOrderMchMix(IApi.getSharedToken(), param)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handleOriginPlatformCode())))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .toList()
                .subscribe((Consumer<List>) responses -> {
                    // toList waits for all responses, so success is shown only after every order
                    // was accepted; a failed order stops the ones after it.
                    dismissPauseDialog();
                    importView.setEnabled(true);
                    ToastUtils.show(getString(com.evvilio.zennedor.R.string.x_goods_sorts_import_success));
                }, (Consumer<Throwable>) error -> {
                    dismissPauseDialog();
                    importView.setEnabled(true);
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.showError(self(), error);
                    }
                });

        addDisposable(importDisposable);
    }

    /**
     * Builds the request adding goods that the sheet names but no local item has; the count of the
     * last local item seeds numbering. Example: last count 12 and two new names give counts 13 and
     * 14. Lines whose goods exist add nothing, and an empty list makes the caller skip the server
     * call.
     */
    private MchCreateParam buildMchCreateParam(List<ImportOrderItem> orderItemList, List<GoodsItem> goodsItemList) throws IllegalException {
        ArrayMap<String, GoodsItem> map = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItemList) {
            map.put(goodsItem.name, goodsItem);
        }
        // A missing list or null count starts numbering at 0, so the first new goods gets 1.
        int lastCount = 0;
        if (goodsItemList.size() > 0) {
            Integer count = goodsItemList.get(goodsItemList.size() - 1).count;
            lastCount = count != null ? count : 0;
        }

        List<GoodsItem> dataList = new ArrayList<>();

        // Lookup is by exact goods name as written in the sheet.
        for (ImportOrderItem orderItem : orderItemList) {
            GoodsItem exist = map.get(orderItem.goodsName);

            if (exist == null) {
                GoodsItem goodsItem = new GoodsItem();
                goodsItem.name = orderItem.goodsName;
                lastCount++;
                goodsItem.count = lastCount;
                goodsItem.unit = orderItem.unit;
                // Units equal to the JIN or GJ values make a weighed goods; any other unit makes a
                // counted one.
                if (goodsItem.unit.equals(GoodsItem.WeightUnit.JIN.getValue()) || goodsItem.unit.equals(GoodsItem.WeightUnit.GJ.getValue())) {
                    goodsItem.type = GoodsItem.MeasurementType.Weighing.getValue();
                } else {
                    goodsItem.type = GoodsItem.MeasurementType.Count.getValue();
                }
                goodsItem.nameFirstLetter = !TextUtils.isEmpty(goodsItem.name) ? StringUtils.getInitials(goodsItem.name) : "";
                goodsItem.aliasFirstLetter = !TextUtils.isEmpty(goodsItem.agentNo) ? StringUtils.getInitials(goodsItem.agentNo) : "";
                // New goods go into the default kind with kind id 0, visible, with zero stock and
                // adMode 1.
                goodsItem.mainKindName = getString(com.evvilio.zennedor.R.string.x_default_kind_texts);
                goodsItem.mainKindMid = 0L;
                goodsItem.visible = GoodsItem.Visibility.VISIBLE.getValue();
                goodsItem.numTotal = 0L;
                goodsItem.mchSn = subShopInfo.mch_sn;
                goodsItem.adMode = 1;
                goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
                // contains, through GoodsItem.equals, decides whether a goods name on several rows
                // is sent once; lastCount is still incremented for every such row.
                if (!dataList.contains(goodsItem)) {
                    dataList.add(goodsItem);
                }
            }
        }

        // The list may be empty, which the caller checks before calling the server.
        MchCreateParam param = new MchCreateParam();
        param.mch_goods = dataList;
        return param;
    }



    /**
     * Routes picker results: the import-file request starts the import chosen in importType, and
     * 10402 exports the sort sheet to the chosen folder; cancelled or empty picks do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked path is used.
        if (requestCode == 10401) {//选择导入文件
            if (resultCode == RESULT_OK) {
                List<String> paths = FilePickerManager.INSTANCE.obtainData();
                if (paths.size() > 0) {
                    // Any import type other than ImportByOrder runs the matrix import.
                    if (importType.equals(ImportType.ImportByOrder)) {
                        importByOrder(paths.get(0), importTypeView);
                    } else {
                        importByGoods(paths.get(0), importTypeView);
                    }
                }
            }
        } else if (requestCode == 10402) {//选择导出文件夹
            // exportSortSheet reads the deliveryTime field, which the dialog set before this
            // picker opened.
            if (resultCode == RESULT_OK) {
                List<String> paths = FilePickerManager.INSTANCE.obtainData();
                if (paths.size() > 0) {
                    exportSortSheet(paths.get(0), sortExportView);
                }
            }
        }
    }

    /**
     * 构建导入订单项
     *
     * @param rows 行集合
     * @return 订单项集合
     * @throws IllegalException 非法异常
     */
    private List<ImportOrderItem> buildImportOrderItems(List<Map<Integer, Object>> rows)
            throws IllegalException, CloneNotSupportedException {
        // Row 0 is the header; every later non-empty row must parse, or the whole import stops.
        List<ImportOrderItem> importOrderItems = new ArrayList<>();

        ImportOrderItem titleItem = null;

        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            // parseHeaderRow throws when a required column title is missing, so no data row is
            // read without column indexes.
            if (i == 0) {//标题行
                titleItem = parseHeaderRow(row);
            } else {//数据行
                // Blank rows are skipped without error.
                if (!row.isEmpty()) {
                    // i + 1 turns the 0-based list index into the 1-based sheet row number used in
                    // the error message; the first data row, i = 1, is reported as row 2.
                    ImportOrderItem importOrderItem = parseDataRow(titleItem, i + 1, row);
                    importOrderItems.add(importOrderItem);
                }
            }
        }

        // A sheet with only a header or only blank rows is refused.
        if (importOrderItems.isEmpty()) {
            throw new IllegalException("有效订单列表为空");
        } else if (importOrderItems.size() > MAX_ROW_LIMIT * 5) {
            throw new IllegalException(getString(com.evvilio.zennedor.R.string.hint_excel_file_exceed_row_limit));
        }

        return importOrderItems;
    }

    /**
     * 解析导入订单项的标题
     *
     * @param headerRow 标题行
     * @return 导入订单项
     */
    private ImportOrderItem parseHeaderRow(Map<Integer, Object> headerRow) throws IllegalException {
        // Each field accepts a small set of titles; delivery time accepts two alternatives.
        ImportOrderItem headerItem = new ImportOrderItem();

        headerItem.deliveryTimeTitleList = new ArrayList<>();
        headerItem.deliveryTimeTitleList.add("发货日期");
        headerItem.deliveryTimeTitleList.add("发货时间");

        headerItem.clientNameTitleList = new ArrayList<>();
        headerItem.clientNameTitleList.add("客户名称");

        headerItem.goodsNameTitleList = new ArrayList<>();
        headerItem.goodsNameTitleList.add("商品名称");

        headerItem.unitTitleList = new ArrayList<>();
        headerItem.unitTitleList.add("单位");

        headerItem.goodsNumberTitleList = new ArrayList<>();
        headerItem.goodsNumberTitleList.add("商品数量");

        headerItem.noteTitleList = new ArrayList<>();
        headerItem.noteTitleList.add("商品备注");

        // Cells are read by index from 0 up to the map size, so a missing key yields null, which
        // TextUtils.isEmpty treats as empty and skips.
        for (int i = 0; i < headerRow.size(); i++) {
            Object value = headerRow.get(i);
            // Titles are trimmed before comparison, so surrounding spaces in the sheet do not
            // matter.
            if (!TextUtils.isEmpty((String) value)) {
                String titleText = ((String) value).trim();
                // Each field keeps the first column whose title matches, and the else-if chain
                // lets a cell fill at most one field; a repeated title column is ignored.
                if (TextUtils.isEmpty(headerItem.deliveryTimeTitle) && headerItem.contains(headerItem.deliveryTimeTitleList, titleText)) {
                    headerItem.deliveryTimeTitle = titleText;
                    headerItem.deliveryTimeIndex = i;
                } else if (TextUtils.isEmpty(headerItem.clientNameTitle) && headerItem.contains(headerItem.clientNameTitleList, titleText)) {
                    headerItem.clientNameTitle = titleText;
                    headerItem.clientNameIndex = i;
                } else if (TextUtils.isEmpty(headerItem.goodsNameTitle) && headerItem.contains(headerItem.goodsNameTitleList, titleText)) {
                    headerItem.goodsNameTitle = titleText;
                    headerItem.goodsNameIndex = i;
                } else if (TextUtils.isEmpty(headerItem.unitTitle) && headerItem.contains(headerItem.unitTitleList, titleText)) {
                    headerItem.unitTitle = titleText;
                    headerItem.unitIndex = i;
                } else if (TextUtils.isEmpty(headerItem.goodsNumberTitle) && headerItem.contains(headerItem.goodsNumberTitleList, titleText)) {
                    headerItem.goodsNumberTitle = titleText;
                    headerItem.goodsNumberIndex = i;
                } else if (TextUtils.isEmpty(headerItem.noteTitle) && headerItem.contains(headerItem.noteTitleList, titleText)) {
                    headerItem.noteTitle = titleText;
                    headerItem.noteIndex = i;
                }
            }
        }

        // isTitleCompleted decides which of these columns are required.
        if (!headerItem.isTitleCompleted()) {
            throw new IllegalException(getString(R.string.hint_excel_file_header_missed));
        }
        return headerItem;
    }

    /**
     * 解析导入订单项目数据
     *
     * @param headerItem 标题项
     * @param row        数据行
     * @return 导入订单项目对象
     */
    private ImportOrderItem parseDataRow(ImportOrderItem headerItem, int rowIndex, Map<Integer, Object> row)
            throws IllegalException, CloneNotSupportedException {
        // The clone carries the header's column indexes and titles into the data item.
        ImportOrderItem dataItem = headerItem.clone();
        // Each trimmed, non-empty cell is stored in the field whose column index it matches; cells
        // in other columns are ignored.
        for (int j = 0; j < row.size(); j++) {
            Object value = row.get(j);
            if (!TextUtils.isEmpty((String) value)) {
                String executeItemText = ((String) value).trim();

                if (j == dataItem.deliveryTimeIndex) {
                    dataItem.deliveryTimeText = executeItemText;
                } else if (j == dataItem.clientNameIndex) {
                    dataItem.clientName = executeItemText;
                } else if (j == dataItem.goodsNameIndex) {
                    dataItem.goodsName = executeItemText;
                } else if (j == dataItem.unitIndex) {
                    dataItem.unit = executeItemText;
                } else if (j == dataItem.goodsNumberIndex) {
                    // A quantity that is not a valid float leaves goodsNumber as cloned from the
                    // header, and isDataOk then judges the row.
                    try {
                        dataItem.goodsNumber = Float.parseFloat(executeItemText);
                    } catch (NumberFormatException e) {
                        //parse number failed
                    }
                } else if (j == dataItem.noteIndex) {
                    dataItem.note = executeItemText;
                }
            }
        }

        // Example: the sheet's fourth row, i = 3, is reported as row 4 followed by the item's
        // errMsg.
        if (!dataItem.isDataOk()) {
            throw new IllegalException(String.format("行%d:%s", rowIndex, dataItem.errMsg));
        }
        return dataItem;
    }

    /**
     * Builds one sort order for a client or branch column, with one entry per goods quantity in
     * that column, zero price and TakeEffect status.
     */
    private DCreateOrderMchMixParam buildDCreateOrderParam(List<GoodsItemAndValue> goodsItemAndValueList, CardAndSubItem cardAndSubItem) {
        String mid = PlatformPreference.INSTANCE.getUserId();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        String unit = GoodsItem.WeightUnit.JIN.getValue();

        // Name, card level and prize id come from the matched card; the branch id comes from the
        // matched branch, if any.
        String name = cardAndSubItem.getPidName();
        String cardLevel = cardAndSubItem.consumptionDetail.getCardLevel();
        String prizeId = cardAndSubItem.consumptionDetail.getPrizeId();
        Long branch_id = cardAndSubItem.branchId;

        DCreateOrderMchMixParam d = new DCreateOrderMchMixParam();

        d.price = 0.0;
        d.note1 = mid;

        // Tagging follows buildCreateOrderParams: fixed 1001 for a shopkeeper, name and employee
        // id for a clerk, otherwise unset.
        if (clerkType.equals("shopkeeper")) {
            d.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem item = PlatformPreference.INSTANCE.getAccountLoginItem();
            d.note2 = item.name + "/" + item.employeeId;
        }

        d.name = name;
        d.uid = mid;
        d.pid = prizeId;
        d.aid = activityBrief.getAid();
        // The cid is computed after calcTimeAndSign, from the current user id.
        d.calcTimeAndSign(this);
        d.cid = d.calCid(mid);

        d.mchId = subShopInfo.mch_id;
        d.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        d.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        // The same time value is used as the finish time and as the base for the delivery time.
        long finish_time = DateUtils.getCurrentTime();
        d.finishTime = finish_time;

        d.deliveryTime = new DeliveryTime();
        // 24 × 3600 = 86400 is added to the finish-time value to form the delivery time.
        d.deliveryTime.time2 = finish_time + 24 * 3600L;

        List<GoodsSort> goodsSortList = new ArrayList<>();

        long nanoTime = DateUtils.getCurrentNanoTime();
        // Adding j to one time value gives entries in the column distinct, increasing order times
        // in row order.
        for (int j = 0; j < goodsItemAndValueList.size(); j++) {
            GoodsItemAndValue goodsItemAndValue = goodsItemAndValueList.get(j);
            GoodsItem goodsItem = goodsItemAndValue.goodsItem;

            // Quantities are converted as jin whatever the goods unit, while the entry's unit
            // field still takes the goods unit.
            int numX = OrderDisplayHelper.toUnitWeightInt(unit, goodsItemAndValue.value);

            GoodsSort goodsSort = new GoodsSort();
            goodsSort.name = goodsItem.name;
            goodsSort.setOrderNet(numX);
            goodsSort.setActualNet(0);
            goodsSort.setUprice(0);
            goodsSort.unit = goodsItem.unit;
            goodsSort.setNum(0);
            goodsSort.specification = goodsItem.specification;
            goodsSort.hsCode = goodsItem.hsCode;
            goodsSort.setAmount(0);
            goodsSort.gid = goodsItem.mid;

            goodsSort.note1 = name;
            goodsSort.note2 = cardLevel;
            goodsSort.pid = prizeId;
            goodsSort.pidName = name;
            goodsSort.branchId = branch_id;
            goodsSort.orderNo = goodsSort.calcOrderNo();
            goodsSort.orderTime = nanoTime + j;
            goodsSort.status = 0;
            goodsSort.printNum = 0;

            // Copies shared fields from d after the goods and client fields are set.
            goodsSort.setSomeCommonField(d, PlatformPreference.INSTANCE.getUserId());

            goodsSort.opType = ClerkItem.OP_TYPE_ADD;

            goodsSortList.add(goodsSort);
        }
        d.sortedList = goodsSortList;
        d.sortedMode = false;

        // The order's branch id matches the branch id set on each entry.
        d.branchId = branch_id;
        d.printNum = 0;

        return d;
    }

    /**
     * Resolves each client column of the matrix to a card, or to a card branch when row 1 names
     * one, and fills columnCardItemMap by column index. Example: columns A/East and A/(empty) need
     * one card A in branch mode with a branch named East and one card A not in branch mode.
     */
    private boolean matchCardColumns(List<Map<Integer, Object>> rows, List<ConsumptionDetail> consumptionDetailList, SparseArray<CardAndSubItem> columnCardItemMap) throws IllegalException {
        Map<Integer, Object> row = rows.get(0);
        Map<Integer, Object> row2 = rows.get(1);

        Set<CardAndSubItem> set = new HashSet<>();

        // Column 0 holds the row titles, so clients start at column 1.
        for (int j = 1; j < row.size(); j++) {
            String clientName = (String) row.get(j);

            String branchName = null;
            // Row 1 can be shorter than row 0, in which case the branch name stays null.
            if (j < row2.size()) {
                branchName = (String) row2.get(j);
            }

            int matchCount = 0;
            for (int i = 0; i < consumptionDetailList.size(); i++) {
                ConsumptionDetail tmp = consumptionDetailList.get(i);

                // Cards with the same username are tried in list order until one fits the branch
                // rule.
                if (clientName.equals(tmp.getUsername())) {
                    // Without a branch name, only a card not in branch mode matches; with a branch
                    // name, only a card in branch mode with a branch of that exact name matches.
                    if (TextUtils.isEmpty(branchName) && !tmp.getBranchModeX()) {
                        CardAndSubItem cardItem = new CardAndSubItem(tmp);
                        columnCardItemMap.put(j, cardItem);
                        set.add(cardItem);
                        matchCount = 1;
                    } else if (!TextUtils.isEmpty(branchName) && tmp.getBranchModeX()) {
                        // A branch-mode card without a branch list cannot match and the search
                        // moves on.
                        if (tmp.getBranch() != null) {
                            for (int b = 0; b < tmp.getBranch().size(); b++) {
                                BranchItem branchItem = tmp.getBranch().get(b);
                                if (branchName.equals(branchItem.name)) {
                                    CardAndSubItem cardItem = new CardAndSubItem(tmp, branchItem);
                                    columnCardItemMap.put(j, cardItem);
                                    set.add(cardItem);
                                    matchCount = 1;
                                    break;
                                }
                            }
                        }
                    }
                    //同名客户分店不符时继续查找下一个
                    if (matchCount > 0) {
                        // The first fitting card ends the search for this column.
                        break;
                    }
                }
            }
            // A column with no fitting card aborts the import.
            if (matchCount == 0) {
                throw new IllegalException(getString(com.evvilio.zennedor.R.string.x_goods_sorts_client_w_branch_name_not_found));
            }
            if (matchCount > 1) {
                throw new IllegalException(getString(R.string.snack_toast_name_and_branch_name_matched_duplicates));
            }
        }
        // The set uses CardAndSubItem equality; if two columns resolve to equal items, the set is
        // smaller than the column map and the import is refused as a duplicate.
        if (columnCardItemMap.size() != set.size()) {
            throw new IllegalException(getString(R.string.snack_toast_name_and_branch_name_matched_duplicates));
        }
        return true;
    }

    /**
     * Maps each goods row from row 2 on to the local goods item whose name equals column 0,
     * refusing sheets that repeat a goods name or name a goods with no local item.
     */
    private boolean fillGoodsIndex(List<Map<Integer, Object>> rows, List<GoodsItem> goodsItems, SparseArray<GoodsItem> rowIndexGoodsItemMap) throws IllegalException {
        List<String> names = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        // Rows 0 and 1 hold client and branch names, so goods rows start at index 2.
        for (int i = 2; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);

            Object value = row.get(0);
            // Only non-empty string cells are taken as goods names; other rows get no entry in the
            // map.
            if (value instanceof String) {
                String goodsName = (String) value;
                if (!TextUtils.isEmpty(goodsName)) {
                    names.add(goodsName);
                    indexes.add(i);
                }
            }
        }

        // Comparing the list and set sizes detects any goods name written twice in the sheet.
        HashSet<String> set = new HashSet<>(names);
        if (names.size() != set.size()) {
            throw new IllegalException(getString(R.string.x_goods_sorts_import_duplicates_match_goods_item_found));
        }

        for (int i = 0; i < names.size(); i++) {
            String goodsName = names.get(i);
            Integer j = indexes.get(i);
            int matchCount = 0;
            // The first goods item with an equal name is taken.
            for (int k = 0; k < goodsItems.size(); k++) {
                GoodsItem tmp = goodsItems.get(k);
                if (goodsName.equals(tmp.name)) {
                    // Keyed by the sheet row index so buildDCreateOrderParams can find the goods
                    // of row i.
                    rowIndexGoodsItemMap.put(j, tmp);
                    matchCount = 1;
                    break;
                }
            }
            // An unknown goods name aborts the import.
            if (matchCount == 0) {
                throw new IllegalException(getString(com.evvilio.zennedor.R.string.hint_import_fail_goods_item_not_found));
            }
            if (matchCount > 1) {
                throw new IllegalException(getString(R.string.x_goods_sorts_import_duplicates_match_goods_item_found));
            }
        }
        return true;
    }

    /**
     * Collects every numeric quantity cell, grouped by client column, and builds one order per
     * column that has any. Example: 3 goods rows by 4 client columns all filled give 12 values and
     * 4 orders of 3 entries each.
     */
    private List<DCreateOrderMchMixParam> buildDCreateOrderParams(List<Map<Integer, Object>> rows, SparseArray<GoodsItem> rowIndexGoodsItemMap, SparseArray<CardAndSubItem> columnCardItemMap) throws IllegalException {
        List<DCreateOrderMchMixParam> params = new ArrayList<>();
        SparseArray<List<GoodsItemAndValue>> columnIndexGoodsItemAndValuesMap = new SparseArray<>();
        int numberCount = 0;

        // Goods rows start at index 2, after the client and branch name rows.
        for (int i = 2; i < rows.size(); i++) {//Goods Name
            Map<Integer, Object> row = rows.get(i);
            if (row.isEmpty()) {
                continue;
            }

            // Column 0 holds the goods name, so quantities start at column 1.
            for (int j = 1; j < row.size(); j++) {//CardItem or BranchItem
                String value = (String) row.get(j);
                if (!TextUtils.isEmpty(value)) {
                    // Cells that do not parse as a number are skipped without error; a parsed zero
                    // still creates an entry.
                    Double dValue = ParseUtil.parseDoubleOrNull(value);
                    if (dValue != null) {
                        numberCount++;

                        // The goods item comes from fillGoodsIndex by row index.
                        GoodsItem goodsItem = rowIndexGoodsItemMap.get(i);

                        List<GoodsItemAndValue> goodsItemAndValues = columnIndexGoodsItemAndValuesMap.get(j);
                        if (goodsItemAndValues == null) {
                            goodsItemAndValues = new ArrayList<>();
                            columnIndexGoodsItemAndValuesMap.put(j, goodsItemAndValues);
                        }
                        GoodsItemAndValue goodsItemAndValue = new GoodsItemAndValue(goodsItem, dValue);
                        goodsItemAndValues.add(goodsItemAndValue);
                    }
                }
            }
        }

        // The limit is 10000 quantity cells in the whole sheet.
        if (numberCount > MAX_ROW_LIMIT * 5) {
            throw new IllegalException(getString(R.string.hint_excel_file_exceed_row_limit));
        }

        // Columns follow the header row, so the order of the parameters, and of the requests,
        // follows the sheet's column order; column 0 never has values and is skipped.
        for (int j = 0; j < rows.get(0).size(); j++) {
            CardAndSubItem matchCardAndSubItem = columnCardItemMap.get(j);
            List<GoodsItemAndValue> goodsItemAndValues = columnIndexGoodsItemAndValuesMap.get(j);

            // Columns without any quantity produce no order even though their client was matched.
            if (goodsItemAndValues != null && goodsItemAndValues.size() > 0) {
                DCreateOrderMchMixParam d = buildDCreateOrderParam(goodsItemAndValues, matchCardAndSubItem);
                params.add(d);
            }
        }
        return params;

    }
}
