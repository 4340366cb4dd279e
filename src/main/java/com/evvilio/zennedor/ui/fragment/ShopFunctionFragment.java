/*
 * Builds the shop's function menu from the account's member-card mode and role flags, and routes
 * each tapped menu item to a screen or task. Two flows go beyond opening a screen. In the first,
 * the import item opens a file picker, and the picked path comes back through onActivityResult. A
 * goods-id sync then runs, the Excel workbook is read and parsed into order bundles, and the
 * bundles go to an import screen. In the second, the scan button opens a QR scanner, decodes an
 * order number, looks it up in the local database, checks the account's site rights and opens the
 * label detail. The shared fields are memberCard, subShopInfo (whose mch_id scopes every query)
 * and the menu views that tie a click to a pending import.
 */
package com.evvilio.zennedor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.lorvinix.library.rxbus.RxEvent;
import com.evvilio.zennedor.common.base.BaseFragment;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryExcelParser;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryOrderSheet;
import com.evvilio.zennedor.common.file.excel.delivery.ImportSupplyItem;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.NumberAction;
import com.evvilio.zennedor.model.TextAndId;
import com.evvilio.zennedor.model.pp.SelectDepartmentGoNextPP;
import com.evvilio.zennedor.model.pp.SortLabelDetailXPP;
import com.evvilio.zennedor.ui.activity.ClientSortActivity;
import com.evvilio.zennedor.ui.activity.DataImportExportActivity;
import com.evvilio.zennedor.ui.activity.GoodsSortActivity;
import com.evvilio.zennedor.ui.activity.ImportEntireOrderActivity;
import com.evvilio.zennedor.ui.activity.ImportSupplementaryOrderActivity;
import com.evvilio.zennedor.ui.activity.OutOfStackStaActivity;
import com.evvilio.zennedor.ui.activity.SalesOrderOperationRecordActivity;
import com.evvilio.zennedor.ui.activity.SelectDepartmentGoNextActivity;
import com.evvilio.zennedor.ui.activity.SortLabelDetailXActivity;
import com.evvilio.zennedor.ui.activity.SortStaActivity;
import com.evvilio.zennedor.ui.activity.SorterSortStaActivity;
import com.evvilio.common.model.enums.AccountPermission;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.pork.ui.activity.GoodsInWeighingStaActivity;
import com.evvilio.pork.ui.activity.SegmentationProcessingStaActivity;
import com.evvilio.poultry.ui.activity.MiscellaneousProductsSummaryActivity;
import com.evvilio.poultry.ui.activity.ProcessingTechnologySummaryStaActivity;
import com.evvilio.poultry.ui.activity.ProductionKanBanActivity;
import com.evvilio.poultry.ui.activity.RouteSummaryStaActivity;
import com.evvilio.poultry.ui.activity.SingleZhiProductionStaActivity;
import com.evvilio.poultry.ui.activity.StandardPieceWeightListActivity;
import com.evvilio.poultry.ui.activity.StandardPieceWeightStaActivity;
import com.evvilio.poultry.ui.activity.TransferSequenceStaActivity;
import com.evvilio.poultry.ui.activity.WeighBillingStaActivity;

import app.order.print.ConsumptionKeyBuilder;
import app.order.print.PermissionHelper;
import app.util.ExcelWriter;
import app.util.FileUtils;
import app.util.QrCodeDecoder;
import app.util.ToastUtils;
import app.util.ViewUtils;

import app.log.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.R;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Menu fragment that handles every tap itself. Each menu row gets the menu id as its view id, so
 * onClick can switch on that id alone.
 */
public class ShopFunctionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Current member card. It is read in initViews and replaced when the member-card-changed event
     * arrives. It decides which menu is built and which package's sort activities open. Code
     * reaching it before initViews would find it null.
     */
    private ActivityBrief memberCard;
    /**
     * Sub-shop whose mch_id is passed as the shop id to the goods sync, the Excel parser and the
     * order lookup. It is read once in initViews and is not refreshed afterwards.
     */
    private SubShopInfo subShopInfo;
    /**
     * Parent of the generated menu rows. It is set in setupView and cleared and refilled by
     * buildMenuItems, so it must already be set when that method runs.
     */
    private LinearLayout itemContainer;
    /**
     * Visible only to main accounts or phone-sort-authority roles; tapping it starts the camera
     * permission request and then the QR scan.
     */
    private ImageView scanButton;

    /**
     * Subscription of the running Excel import, held so it can be added to the fragment's
     * disposables.
     */
    private Disposable importEntireTask;
    /**
     * Subscription of the running QR order lookup.
     */
    private Disposable queryOrderTask;

    /**
     * The inflated menu row for whole-order import, kept so a file-picker result can be matched to
     * the row that opened the picker.
     */
    private View importEntireView;
    private View importSupplementaryView;
    /**
     * Row whose tap opened the file picker. It is matched by reference against the two import
     * views when the result arrives, then reset to null. A cancelled pick leaves it set until the
     * next import tap overwrites it.
     */
    private View pendingClickedView;

    @Override
    protected void initViews() {
        // The base setup runs first. The preferences are then loaded before the menu is built,
        // because buildMenuItems branches on memberCard.
        super.initViews();
        this.memberCard = PlatformPreference.INSTANCE.getMemberCard();
        this.subShopInfo = PlatformPreference.INSTANCE.getSubShopInfo();
        subscribeMemberCardChange();
        // The menu is built here, after setupView has found itemContainer. The order in which the
        // base class calls these two hooks is therefore relied on.
        buildMenuItems();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup v, Bundle savedInstanceState) {
        // Inflated without attaching; the caller adds the returned view to the container.
        return inflater.inflate(R.layout.shop_function_fragment, v, false);
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        // The scan button is wired to the same onClick as the menu rows, which handles it under
        // R.id.scan_button.
        setClickListener(v, R.id.scan_button, this::onClick);
        scanButton = v.findViewById(R.id.scan_button);
        itemContainer = v.findViewById(R.id.item_container);

        boolean isMainAccount = PlatformPreference.INSTANCE.isMainAccount();
        boolean isPhoneSortAuthorityRole = PlatformPreference.INSTANCE.isPhoneSortAuthorityRole();

        // Either flag is enough to show the scanner; otherwise the button takes no space.
        if (isMainAccount || isPhoneSortAuthorityRole) {
            scanButton.setVisibility(View.VISIBLE);
        } else {
            scanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case matches a menu id that buildMenuItems set as a row's view id, plus the scan
        // button. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.goods_sorting:
                // The poultry-package sort screens serve the poultry, store, supply-HK and
                // pork-wholesale modes. Every other mode, for example a plain account that reached
                // the phone-sort branch, gets the default GoodsSortActivity.
                if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
                    com.evvilio.poultry.ui.activity.GoodsSortActivity.start(getActivity());
                } else {
                    GoodsSortActivity.start(getActivity());
                }
                break;
            case R.id.client_sorting:
                if (memberCard.isPoultrySortMode() || memberCard.isStoreMode() || memberCard.isSupplyHkMode() || memberCard.isPorkWholesaleDistributionMode()) {
                    com.evvilio.poultry.ui.activity.ClientSortActivity.launch(getActivity());
                } else {
                    ClientSortActivity.start(getActivity());
                }
                break;
            case R.id.label_search:
                //数据导入导出
                if (!PlatformPreference.INSTANCE.permissionCheck(AccountPermission.DataImportAndExport.getValue())) {
                    ToastUtils.showResource(R.string.no_permission_use_this_function);
                    break;
                }
                DataImportExportActivity.start(getActivity());
                break;
            case R.id.goods_in_weighing_sta:
                //猪肉商品进称重报表
                GoodsInWeighingStaActivity.start(getActivity());
                break;
            case R.id.sort_sta:
                //分拣统计
                SortStaActivity.start(getActivity());
                break;
            case R.id.sorter_sort_sta:
                //分拣员分拣统计
                SorterSortStaActivity.start(getActivity());
                break;
            case R.id.out_of_stack_sta:
                //出栈统计
                OutOfStackStaActivity.start(getActivity());
                break;
            case R.id.select_routes_sta:
                //分路线统计
                RouteSummaryStaActivity.start(getActivity());
                break;
            case R.id.segmentation_processing_sta:
                //分割加工统计
                SegmentationProcessingStaActivity.start(getActivity());
                break;
            case R.id.weigh_billing_sta:
                //称重计费统计
                WeighBillingStaActivity.start(getActivity());
                break;
            case R.id.production_kanban:
                //生产看板(家禽)
                ProductionKanBanActivity.start(getActivity());
                break;
            case R.id.single_zhi_production_sta:
                //单只生产统计(家禽)
                SingleZhiProductionStaActivity.start(getActivity());
                break;
            case R.id.import_entire_order:
                //导入整单
                FileUtils.openFilePickerForFragment(this);
                pendingClickedView = importEntireView;
                break;
            case R.id.import_supplementary_order:
                //导入补单
                FileUtils.openFilePickerForFragment(this);
                pendingClickedView = importSupplementaryView;
                break;
            case R.id.sales_order_operation_record:
                //销售单操作日志
                SalesOrderOperationRecordActivity.start(getActivity());
                break;
            case R.id.standard_piece_weight:
                //标准件重列表
                StandardPieceWeightListActivity.start(getActivity());
                break;
            case R.id.prepare_goods:
                //标准件重统计
                StandardPieceWeightStaActivity.launch(getActivity());
                break;
            case R.id.scan_button:
                //扫码查询
                PermissionHelper.requestCameraPermission(requireContext(), this::startQrScan);
                break;

            case R.id.miscellaneous_products_summary:
                //杂项商品统计
                MiscellaneousProductsSummaryActivity.start(getActivity());
                break;

            case R.id.processing_technology_summary_sta:
                //加工技术统计
                ProcessingTechnologySummaryStaActivity.start(getActivity());
                break;

            case R.id.transfer_sequence:
                //传递序号统计
                SelectDepartmentGoNextPP pp = new SelectDepartmentGoNextPP((TransferSequenceStaActivity.class));
                SelectDepartmentGoNextActivity.start(getActivity(), pp);
                break;
        }
    }

    /**
     * Sets totalCount on each bundle to the number of distinct getMid values among its rows, and
     * returns the same list with those changes made in place. Example: rows with mids 5, 7, 5 give
     * mids [5, 7] and totalCount 2. A bundle with null items gets 0. List.contains makes this
     * quadratic in the row count of each bundle.
     */
    static List countDistinctMembers(List<ImportSupplyItem.OrderBundle> orderBundles) throws Exception {
        for (ImportSupplyItem.OrderBundle order : orderBundles) {
            List<Integer> mids = new ArrayList<>();
            if (order.items != null) {
                for (ImportSupplyItem.ImportRow item : order.items) {
                    if (!mids.contains(item.item.getMid()))
                        mids.add(item.item.getMid());
                }
            }
            // This replaces any earlier totalCount value.
            order.totalCount = mids.size();
        }
        return orderBundles;
    }

    /**
     * 导入整单
     */
    private void importEntireOrder(String path, View view) {
        // The whole-order import runs in this order: sync goods ids, read the workbook, parse it
        // into OrderBundle objects, count distinct members per bundle, then open
        // ImportEntireOrderActivity. The tapped row is disabled for the duration.
        attachDisposable(importEntireTask);

        String fid = memberCard.getAid();
        Long did = subShopInfo.mch_id;
        // ver is handed unchanged to the sync call together with the account id and shop id.
        int ver = 27;
        Flowable<NumberAction> syncGoodsIdFlow = SyncHelper.syncPidConsumptionFlow(fid, did, ver, null);

        //读取Excel
        Flowable<List<SheetData>> exlFlow = Flowable.create(emitter -> {
            Uri uri = Uri.fromFile(new File(path));
            List<SheetData> sheetList = ExcelWriter.readWorkbookSheets(requireContext(), uri);

            if (sheetList == null || sheetList.isEmpty()) {
                emitter.onError(new IllegalException(getString(R.string.read_fail_r0, 0)));
            } else {
                emitter.onNext(sheetList);
            }
            // After onError the emitter ignores this terminal call, so each path ends the stream
            // exactly once.
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);

        //不允许再次点击
        view.setEnabled(false);

        showMessageDialogWithTitle(getString(R.string.importing));
        // Because of flatMap, each item the sync flow emits starts its own workbook read. An error
        // in the sync skips the read and goes straight to the error callback.
        importEntireTask = syncGoodsIdFlow
                .flatMap(syncAction -> {
                    return exlFlow;
                })
                .map(sheets -> {
                    // Only the first sheet decides the layout. If it has a title row, every sheet
                    // is parsed as a separate delivery voucher. Otherwise only the first sheet's
                    // rows are grouped into bundles by DeliveryExcelParser.
                    List<Map<Integer, Object>> mapList = sheets.get(0).rows;
                    boolean isTitle = DeliveryOrderSheet.hasTitleRow(mapList);
                    if (isTitle) {
                        List<DeliveryOrderSheet> orders = new ArrayList<>();
                        for (int i = 0; i < sheets.size(); i++) {
                            SheetData sheet = sheets.get(i);
                            DeliveryOrderSheet order = DeliveryOrderSheet.parseFromExcel(requireContext(), subShopInfo.mch_id, sheet);
                            // Sheets that fail isValid are dropped silently. Only when none remain
                            // does the import fail.
                            if (order.isValid()) {
                                orders.add(order);
                            }
                        }
                        if (orders.isEmpty()) {
                            // EmptyException messages reach the user through the message dialog in
                            // the error callback.
                            throw new EmptyException("未找到有效收货凭单");
                        }
                        for (DeliveryOrderSheet order : orders) {
                            order.dataSource = DataSources.EXCEL;
                            // lines are rebuilt from the parsed sheet before each voucher is
                            // wrapped in a bundle.
                            order.lines = order.flattenLines();
                        }

                        List<ImportSupplyItem.OrderBundle> orderList = new ArrayList<>();
                        for (DeliveryOrderSheet sheet : orders) {
                            ImportSupplyItem.OrderBundle order = new ImportSupplyItem.OrderBundle(sheet);
                            orderList.add(order);
                        }
                        return orderList;
                    }

                    // Without a title row, the rows are grouped per order using the account id and
                    // shop id, and the expanded items are stored on each bundle.
                    List<ImportSupplyItem.OrderBundle> orderList = DeliveryExcelParser.buildOrderGroups(requireContext(), fid, did, mapList);
                    if (orderList.isEmpty()) {
                        throw new EmptyException("未找到有效供港码单");
                    }

                    for (ImportSupplyItem.OrderBundle order : orderList) {
                        order.dataSource = DataSources.EXCEL;
                        // items must be filled here, because countDistinctMembers reads
                        // order.items next.
                        order.items = order.expandItems();
                    }
                    return orderList;
                })
                //计算每单不同会员的数量
                .map(orderBundles -> {
                    // Runs for both layouts. For the title-row layout it counts only if the
                    // OrderBundle constructor filled items; otherwise the count is 0.
                    return countDistinctMembers(orderBundles);
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderBundles -> {
                    dismissMessageDialog();
                    view.setEnabled(true);
                    ImportEntireOrderActivity.start(getActivity(), orderBundles);
                }, error -> {
                    dismissMessageDialog();
                    view.setEnabled(true);

                    // Parse and empty-data failures show their own text in a dialog. Other errors,
                    // such as sync failures, go through the generic error toast.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ViewUtils.showMessageDialog(getActivity(), error.getMessage());
                    } else {
                        ToastUtils.showError(getActivity(), error);
                    }
                });
        // Registered with the fragment so the base class can dispose it together with the other
        // subscriptions.
        addDisposable(importEntireTask);
    }

    /**
     * 导入补单
     */
    private void importSupplementaryOrder(String path, View view) {
        // Same pipeline as the whole-order import, but there is no title-row layout: the first
        // sheet is always grouped by DeliveryExcelParser. The distinct-member count is done
        // inline, and the result opens ImportSupplementaryOrderActivity. The subscription is
        // stored in the same importEntireTask field.
        attachDisposable(importEntireTask);

        String fid = memberCard.getAid();
        Long did = subShopInfo.mch_id;
        int ver = 27;
        Flowable<NumberAction> syncGoodsIdFlow = SyncHelper.syncPidConsumptionFlow(fid, did, ver, null);

        //读取Excel
        Flowable<List<SheetData>> exlFlow = Flowable.create(emitter -> {
            Uri uri = Uri.fromFile(new File(path));
            List<SheetData> sheetList = ExcelWriter.readWorkbookSheets(requireContext(), uri);

            if (sheetList == null || sheetList.isEmpty()) {
                emitter.onError(new IllegalException(getString(R.string.read_fail_r0, 0)));
            } else {
                emitter.onNext(sheetList);
            }
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);


        //不允许再次点击
        view.setEnabled(false);

        showMessageDialogWithTitle(getString(R.string.importing));
        importEntireTask = syncGoodsIdFlow
                .flatMap(syncAction -> {
                    return exlFlow;
                })
                .map(sheets -> {
                    List<Map<Integer, Object>> mapList = sheets.get(0).rows;
                    // Only the first sheet's rows are read here; any other sheets in the workbook
                    // are ignored.
                    List<ImportSupplyItem.OrderBundle> orderList = DeliveryExcelParser.buildOrderGroups(requireContext(), fid, did, mapList);
                    if (orderList.isEmpty()) {
                        throw new EmptyException("未找到有效供港码单");
                    }
                    for (ImportSupplyItem.OrderBundle order : orderList) {

                        // A fresh list for each bundle, so members are counted per order and not
                        // across the whole file.
                        List<Integer> mids = new ArrayList<>();
                        order.dataSource = DataSources.EXCEL;
                        // items must be expanded before counting. The loop below reads the rows
                        // this call returns.
                        order.items = order.expandItems();
                        //计算每单不同会员的数量
                        if (order.items != null) {
                            for (ImportSupplyItem.ImportRow item : order.items) {
                                if (!mids.contains(item.item.getMid()))
                                    mids.add(item.item.getMid());
                            }
                        }
                        // Same result as countDistinctMembers: for example, mids 3, 3, 8 give 2,
                        // and null items give 0.
                        order.totalCount = mids.size();
                    }

                    return orderList;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(orderBundles -> {
                    dismissMessageDialog();
                    view.setEnabled(true);
                    ImportSupplementaryOrderActivity.start(getActivity(), orderBundles);
                }, error -> {
                    dismissMessageDialog();
                    view.setEnabled(true);

                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ViewUtils.showMessageDialog(getActivity(), error.getMessage());
                    } else {
                        ToastUtils.showError(getActivity(), error);
                    }
                });
        addDisposable(importEntireTask);
    }

    /**
     * 扫码查询
     */
    private void startQrScan() {
        // The scanner is set for a single scan (looper off) with album picking, light, crop, sound
        // and a centred scan area. The scan callback only receives a raw result, which
        // QrCodeDecoder turns into an order number.
        cn.bertsir.zbar.QrConfig options = new cn.bertsir.zbar.QrConfig.Builder()
                .setDesText(getString(R.string.to_align))
                .setAblumImageRes(Integer.valueOf(R.mipmap.options_0000))
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setNeedCrop(true)
                .setCornerColor(Color.parseColor("#f57257"))
                .setLineColor(Color.parseColor("#f57257"))
                .setLineSpeed(3000)
                .setScanType(1)
                .setScanViewType(1)
                .setCustombarcodeformat(13)
                .setPlaySound(true)
                .setDingPath(R.raw.options_0002)
                .setIsOnlyCenter(true)
                .setTitleText(getString(R.string.album))
                .setTitleBackgroudColor(-1)
                .setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
                .setShowZoom(false)
                .setAutoZoom(false)
                .setFingerZoom(true)
                .setScreenOrientation(1)
                .setOpenAlbumText("选择要识别的图片")
                .setLooperScan(false)
                .create();

        // A null from the decoder means the content is not a recognised order code. A toast is
        // shown and no query runs.
        cn.bertsir.zbar.QrManager.getInstance().init(options).startScan(getActivity(), scanResult -> {
            String orderNo = QrCodeDecoder.decode(scanResult);
            if (orderNo == null) {
                ToastUtils.showResource(R.string.not_a_qr_code);
                return;
            }
            queryOrderDetail(orderNo);
        });
    }

    /**
     * Finds the sort record for a scanned order number and opens its label detail. Lookup,
     * permission check and navigation happen in this order, and an error at any step stops the
     * rest.
     */
    private void queryOrderDetail(String orderNo) {
        Long did = subShopInfo.mch_id;
        queryOrderTask = ApiCompose.create(() -> {
                    // Matches orders of this shop or orders stored without a shop id (MchId is
                    // null), combined with the order-number condition.
                    QueryBuilder<GoodsSort> qb = DaoHelper.getInstance().getGoodsSortDao().queryBuilder();
                    List<GoodsSort> nodes = DaoHelper.getInstance().findGoodsSorts(
                            qb.or(GoodsSortDao.Properties.MchId.eq(did), GoodsSortDao.Properties.MchId.isNull()),
                            GoodsSortDao.Properties.OrderNo.eq(orderNo)
                    );
                    if (nodes.isEmpty()) {
                        throw new EmptyException(getString(R.string.there_is_no_order_with_this_id));
                    }
                    // When several records share the order number, the first one returned by
                    // findGoodsSorts is used.
                    return nodes.get(0);
                })
                //检查权限
                .map(goodsSort -> {
                    // Site restriction: an account with no task remarks may query any order.
                    // Otherwise the order's pid must be among the prize ids of this shop's
                    // consumption details whose Address2 is one of those sites and whose MchMode
                    // is 0 or 1. Example: remarks [A] and details for A with prize ids p1 and p2
                    // allow an order with pid p2 but reject p9.
                    List<String> siteIds = ConsumptionKeyBuilder.getAccountTaskRemarks(PlatformPreference.INSTANCE.getAccountLoginItem());
                    if (siteIds.size() > 0) {
                        List<ConsumptionDetail> nodes = DaoHelper.getInstance().findConsumptionDetails(
                                did,
                                new WhereCondition[]{
                                        ConsumptionDetailDao.Properties.Address2.in(siteIds),
                                        ConsumptionDetailDao.Properties.MchMode.in(0, 1)
                                }
                        );
                        List<String> pids = new ArrayList<>();
                        for (ConsumptionDetail item : nodes) {
                            pids.add(item.getPrizeId());
                        }

                        // A rejected order is reported as an EmptyException, so it reaches the
                        // toast branch below like a missing order.
                        if (!pids.contains(goodsSort.getPid())) {
                            throw new EmptyException(getString(R.string.you_do_not_have_permission_to_query));
                        }
                    }
                    return goodsSort;
                })
                .compose(ApiCompose.rxIoSchedulerHelper())
                .subscribe(goodsSort -> {
                    SortLabelDetailXPP pp = new SortLabelDetailXPP();
                    pp.goodsSort = goodsSort;
                    // The detail screen opens with its right button shown for this entry path.
                    pp.rightBtnVisible = true;
                    SortLabelDetailXActivity.start(getActivity(), pp);
                }, error -> {
                    // Expected failures (no such order, no permission) show their message and log
                    // the order number. Any other error uses the generic error toast.
                    if (error instanceof IllegalException || error instanceof EmptyException) {
                        ToastUtils.show(error.getMessage());
                        Logger.log(tag, "queryOrderNo orderNo = " + orderNo);
                        return;
                    }
                    ToastUtils.showError(getActivity(), error);
                });
        addDisposable(queryOrderTask);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code with RESULT_OK is handled. The picked paths are read from
        // FilePickerManager rather than from the Intent.
        if (requestCode == 10401 && resultCode == Activity.RESULT_OK) {
            List<String> list = me.renranex.filepicker.config.FilePickerManager.INSTANCE.obtainData();
            // Only the first picked path is used. An empty selection leaves pendingClickedView
            // unchanged.
            if (list.size() > 0 && pendingClickedView != null) {
                // A reference comparison decides which import runs. A pending view that matches
                // neither field is still cleared without starting an import.
                if (pendingClickedView == importEntireView) {
                    importEntireOrder(list.get(0), pendingClickedView);
                } else if (pendingClickedView == importSupplementaryView) {
                    importSupplementaryOrder(list.get(0), pendingClickedView);
                }
                pendingClickedView = null;
            }
        }
    }

    private void subscribeMemberCardChange() {
        // Subscribes to the member-card-saved event and registers the subscription with the
        // fragment's disposables.
        addDisposable(RxBus.with(this)
                .setEventId(EventId.MSG_ID_MEMBER_CARD_SETTING_SUCCESS)
                .setOnNext(new Consumer<RxEvent<?>>() {
                    @Override
                    public void accept(RxEvent<?> eventCallback) throws Exception {
                        // Only the field is refreshed. The menu keeps the rows it was built with
                        // until buildMenuItems runs again, while onClick uses the new mode
                        // straight away.
                        memberCard = PlatformPreference.INSTANCE.getMemberCard();
                    }
                })
                .build()
        );
    }

    private void buildMenuItems() {
        // isManager is true for the main account or the base role. The role flags are read once
        // per build.
        boolean isManager = PlatformPreference.INSTANCE.isMainAccount() || PlatformPreference.INSTANCE.isBaseRole();
        boolean isBillingRole = PlatformPreference.INSTANCE.isBillingRole();
        boolean isFinancialRole = PlatformPreference.INSTANCE.isFinancialRole();
        boolean isPhoneSortRole = PlatformPreference.INSTANCE.isPhoneSortRole();
        List<TextAndId> menuItems = new ArrayList<>();
        // Modes are checked in a fixed order: poultry, supply-HK, store, pork wholesale. Only when
        // none applies does the phone-sort role matter, and after that comes the default menu.
        // Inside poultry mode the billing role wins over financial, and financial over manager. A
        // billing account that is also main gets the billing list without the operation record.
        if (memberCard.isPoultrySortMode()) {
            if (isBillingRole) {//计费员
                menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
                menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
                menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
                menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
                menuItems.add(new TextAndId(R.string.processing_technology_summary, R.id.processing_technology_summary_sta, R.drawable.ic_processing_technology_summary));
                menuItems.add(new TextAndId(R.string.miscellaneous_products_audit, R.id.miscellaneous_products_summary, R.drawable.ic_miscellaneous_products_statistics));
                menuItems.add(new TextAndId(R.string.prepare_goods, R.id.prepare_goods, R.drawable.standard_piece_weight));
                menuItems.add(new TextAndId(R.string.standard_package_weight, R.id.standard_piece_weight, R.drawable.ic_standard_piece_weight));
                menuItems.add(new TextAndId(R.string.weigh_billing_sta, R.id.weigh_billing_sta, R.drawable.weigh_billing_sta));
                menuItems.add(new TextAndId(R.string.transfer_sequence, R.id.transfer_sequence, R.drawable.conveyor_sequence_summary));
                menuItems.add(new TextAndId(R.string.single_zhi_production_sta, R.id.single_zhi_production_sta, R.drawable.single_zhi_production_sta));
            } else if (isFinancialRole) {//财务
                // The financial role in poultry mode sees only data import and export, and that
                // action still needs its own permission.
                menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
            } else if (isManager) {//经理
                menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
                menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
                menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
                menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
                menuItems.add(new TextAndId(R.string.processing_technology_summary, R.id.processing_technology_summary_sta, R.drawable.ic_processing_technology_summary));
                menuItems.add(new TextAndId(R.string.miscellaneous_products_audit, R.id.miscellaneous_products_summary, R.drawable.ic_miscellaneous_products_statistics));
                menuItems.add(new TextAndId(R.string.prepare_goods, R.id.prepare_goods, R.drawable.standard_piece_weight));
                menuItems.add(new TextAndId(R.string.standard_package_weight, R.id.standard_piece_weight, R.drawable.ic_standard_piece_weight));
                menuItems.add(new TextAndId(R.string.weigh_billing_sta, R.id.weigh_billing_sta, R.drawable.weigh_billing_sta));
                menuItems.add(new TextAndId(R.string.transfer_sequence, R.id.transfer_sequence, R.drawable.conveyor_sequence_summary));
                menuItems.add(new TextAndId(R.string.single_zhi_production_sta, R.id.single_zhi_production_sta, R.drawable.single_zhi_production_sta));

                menuItems.add(new TextAndId(R.string.sales_order_operation_record, R.id.sales_order_operation_record, R.drawable.sales_order_operation_record));
                menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
            } else {
                menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
                menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
                menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
                menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
                menuItems.add(new TextAndId(R.string.processing_technology_summary, R.id.processing_technology_summary_sta, R.drawable.ic_processing_technology_summary));
                menuItems.add(new TextAndId(R.string.miscellaneous_products_audit, R.id.miscellaneous_products_summary, R.drawable.ic_miscellaneous_products_statistics));
                menuItems.add(new TextAndId(R.string.prepare_goods, R.id.prepare_goods, R.drawable.standard_piece_weight));
                menuItems.add(new TextAndId(R.string.standard_package_weight, R.id.standard_piece_weight, R.drawable.ic_standard_piece_weight));
                menuItems.add(new TextAndId(R.string.weigh_billing_sta, R.id.weigh_billing_sta, R.drawable.weigh_billing_sta));
                menuItems.add(new TextAndId(R.string.transfer_sequence, R.id.transfer_sequence, R.drawable.conveyor_sequence_summary));
                menuItems.add(new TextAndId(R.string.single_zhi_production_sta, R.id.single_zhi_production_sta, R.drawable.single_zhi_production_sta));

                // Non-manager poultry users get the full poultry list without the sales operation
                // record.
                menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
            }
        }
        else if (memberCard.isSupplyHkMode()) {
            // Supply-HK is the only mode whose menu includes whole-order Excel import.
            menuItems.add(new TextAndId(R.string.import_entire_order, R.id.import_entire_order, R.drawable.import_supplementary_order));
            menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
            menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
            menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
            menuItems.add(new TextAndId(R.string.processing_technology_summary, R.id.processing_technology_summary_sta, R.drawable.ic_processing_technology_summary));
            menuItems.add(new TextAndId(R.string.miscellaneous_products_audit, R.id.miscellaneous_products_summary, R.drawable.ic_miscellaneous_products_statistics));
            menuItems.add(new TextAndId(R.string.prepare_goods, R.id.prepare_goods, R.drawable.standard_piece_weight));
            menuItems.add(new TextAndId(R.string.standard_package_weight, R.id.standard_piece_weight, R.drawable.ic_standard_piece_weight));
            menuItems.add(new TextAndId(R.string.weigh_billing_sta, R.id.weigh_billing_sta, R.drawable.weigh_billing_sta));
            menuItems.add(new TextAndId(R.string.transfer_sequence, R.id.transfer_sequence, R.drawable.conveyor_sequence_summary));
            menuItems.add(new TextAndId(R.string.single_zhi_production_sta, R.id.single_zhi_production_sta, R.drawable.single_zhi_production_sta));

            //if Manager
            if (isManager) {
                menuItems.add(new TextAndId(R.string.sales_order_operation_record, R.id.sales_order_operation_record, R.drawable.sales_order_operation_record));
            }
            menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
        } else if (memberCard.isStoreMode()) {
            //如果账号是收费员
            if(isBillingRole){
                menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
                menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
                menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
                menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
            }else{
                menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
                menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
                menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
                menuItems.add(new TextAndId(R.string.label_collected, R.id.production_kanban, R.drawable.label_collected));
                menuItems.add(new TextAndId(R.string.processing_technology_summary, R.id.processing_technology_summary_sta, R.drawable.ic_processing_technology_summary));
                menuItems.add(new TextAndId(R.string.miscellaneous_products_audit, R.id.miscellaneous_products_summary, R.drawable.ic_miscellaneous_products_statistics));
                menuItems.add(new TextAndId(R.string.prepare_goods, R.id.prepare_goods, R.drawable.standard_piece_weight));
                menuItems.add(new TextAndId(R.string.standard_package_weight, R.id.standard_piece_weight, R.drawable.ic_standard_piece_weight));
                menuItems.add(new TextAndId(R.string.weigh_billing_sta, R.id.weigh_billing_sta, R.drawable.weigh_billing_sta));

                // if Manager
                if (isManager) {
                    menuItems.add(new TextAndId(R.string.sales_order_operation_record, R.id.sales_order_operation_record, R.drawable.sales_order_operation_record));
                }
                menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
            }
        } else if (memberCard.isPorkWholesaleDistributionMode()) {
            menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
            menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
            menuItems.add(new TextAndId(R.string.route_sta, R.id.select_routes_sta, R.drawable.select_routes_sta));
            menuItems.add(new TextAndId(R.string.goods_in_weighing_sta, R.id.goods_in_weighing_sta, R.drawable.label_collected));
            menuItems.add(new TextAndId(R.string.segmentation_processing_sta, R.id.segmentation_processing_sta, R.drawable.ic_processing_technology_summary));

            // if Manager
            if (isManager) {
                menuItems.add(new TextAndId(R.string.sales_order_operation_record, R.id.sales_order_operation_record, R.drawable.sales_order_operation_record));
            }
            menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
        }else if(isPhoneSortRole){
            menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
            menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));

        }else {
            menuItems.add(new TextAndId(R.string.goods_sort, R.id.goods_sorting, R.drawable.warehouse));
            menuItems.add(new TextAndId(R.string.client_sort, R.id.client_sorting, R.drawable.client_sort));
            menuItems.add(new TextAndId(R.string.sort_sta, R.id.sort_sta, R.drawable.select_routes_sta));

            // if Manager
            if (isManager) {
                menuItems.add(new TextAndId(R.string.sales_order_operation_record, R.id.sales_order_operation_record, R.drawable.sales_order_operation_record));
            }
            menuItems.add(new TextAndId(R.string.label_search, R.id.label_search, R.drawable.label_search));
        }
        // Clears existing rows so that calling this again does not duplicate the menu.
        itemContainer.removeAllViews();
        for (TextAndId item : menuItems) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(requireContext()).inflate(R.layout.shop_function_item, itemContainer, false);
            TextView textTxv = itemView.findViewById(R.id.text);
            ImageView imageIv = itemView.findViewById(R.id.image);
            textTxv.setText(item.text);
            imageIv.setImageDrawable(ContextCompat.getDrawable(requireContext(), item.imageId));
            // The menu id becomes the row's view id, which is what the onClick switch matches
            // against.
            itemView.setId(item.id);
            itemView.setOnClickListener(this);
            itemContainer.addView(itemView);

            // Keeps the generated import row so onClick and onActivityResult can match the pending
            // picker result to it by reference.
            if (item.id == R.id.import_entire_order) {
                importEntireView = itemView;
            }
            if (item.id == R.id.import_supplementary_order) {
                importSupplementaryView = itemView;
            }
        }
    }
}
