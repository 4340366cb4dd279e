/*
 * Turns stored order records into print payloads, renders them with a saved or default print
 * template, and routes the result to a printer, an image or a spreadsheet. The create*Data methods
 * clone the order and sort its lines, by goods kind or by order time, using the cached sort
 * preference and local goods and kind records. The result is wrapped in a PmData subtype.
 * buildOrder resolves the PrintModule for that data, wraps both in the matching PmOrder subtype
 * and, for some image output, first fetches a payment QR url. buildPrints, buildImage, buildExcel
 * and buildReceipt convert that order into pages, buffers or files, and sendPrint or sendReceipt
 * hand a PrintContentParam to the network, local print service, Bluetooth or USB sender chosen by
 * the cached printer type. Settings come from the CachePreference and PlatformPreference
 * singletons, and subscriptions are registered on the calling activity through addDisposable.
 */
package app.order.print;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.FragmentActivity;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.common.base.BaseActivity;
import com.evvilio.zennedor.common.helper.BluetoothHelper;
import com.evvilio.zennedor.common.helper.BluetoothReceiptPrinterHelper;
import com.evvilio.zennedor.common.helper.UsbPrinterManager;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.LocalPrintManager;
import com.evvilio.zennedor.common.helper.CloudPrintHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.common.helper.UsbPrinter;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.zennedor.model.LocalPrint;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.PmBatchPurchaseOrder;
import com.evvilio.zennedor.model.PmByClientDeliveryReceipt;
import com.evvilio.zennedor.model.PmByRouteDeliveryReceipt;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PmDebtForwardOrder;
import com.evvilio.zennedor.model.PmDistributionReceipt;
import com.evvilio.zennedor.model.PmExcel;
import com.evvilio.zennedor.model.PmFollowCarOrder;
import com.evvilio.zennedor.model.PmGoodsInOrder;
import com.evvilio.zennedor.model.PmGoodsInReturnOrder;
import com.evvilio.zennedor.model.PmGoodsInStaAllOrder;
import com.evvilio.zennedor.model.PmGoodsReturnOrder;
import com.evvilio.zennedor.model.PmImage;
import com.evvilio.zennedor.model.PmInStockOrder;
import com.evvilio.zennedor.model.PmInventoryOrder;
import com.evvilio.zennedor.model.PmInventorySummaryStaOrder;
import com.evvilio.zennedor.model.PmNormalListReceipt;
import com.evvilio.zennedor.model.PmOrder;
import com.evvilio.zennedor.model.PmOutStockOrder;
import com.evvilio.zennedor.model.PmPage;
import com.evvilio.zennedor.model.PmPageReceipt;
import com.evvilio.zennedor.model.PmPaymentOrder;
import com.evvilio.zennedor.model.PmPaymentStaOrder;
import com.evvilio.zennedor.model.PmPoultryInventoryOrder;
import com.evvilio.zennedor.model.PmPrTestOrder;
import com.evvilio.zennedor.model.PmPrint;
import com.evvilio.zennedor.model.PmPrintReceipt;
import com.evvilio.zennedor.model.PmPurchaseOrder;
import com.evvilio.zennedor.model.PmQuotationOrder;
import com.evvilio.zennedor.model.PmReceivePaymentOrder;
import com.evvilio.zennedor.model.PmReceivePaymentStaOrder;
import com.evvilio.zennedor.model.PmReconciliationOrder;
import com.evvilio.zennedor.model.PmRouteSta;
import com.evvilio.zennedor.model.PmSalesOrder;
import com.evvilio.zennedor.model.PmSalesOrderReceipt;
import com.evvilio.zennedor.model.PmSalesSimpleOrder;
import com.evvilio.zennedor.model.PmSalesStaAllOrder;
import com.evvilio.zennedor.model.PmSalesStaOrder;
import com.evvilio.zennedor.model.PmSortOrder;
import com.evvilio.zennedor.model.PmSortStaAllOrder;
import com.evvilio.zennedor.model.PmStockQueryStaOrder;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.PrintModule;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.common.model.enums.PrintFontSize;
import com.evvilio.common.model.enums.PrintShapeType;
import com.evvilio.common.model.enums.PrinterType;
import com.evvilio.common.model.enums.SortBy;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.response.data.PayIdResult;

import app.util.PrinterDeviceUtil;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.ToastUtils;
import share.print.OrderShareHelper;
import share.print.ShareDataHelper;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds no instance state: every method is static and reads printer, paper, font and sort settings
 * from CachePreference at call time, so a settings change takes effect on the next call without
 * any reset here.
 */
public class PrintOrderHelper {

    private static final String TAG = "fi";

    /**
     * 开单打印 根据商品品类或者下单时间进行排序
     * @param orderRecord   订单
     * @param mch_id   摊位id
     */
    public static List<ItemNote> sortItemNotes(OrderRecord orderRecord, Long mch_id, int sortType) {
        // Copies the order's lines into a new list so the record's own list keeps its order; a
        // null item list gives an empty result, which later sorts leave empty.
        List<ItemNote> itemNoteList = new ArrayList<>();
        if (orderRecord.getItemNote() != null) {
            itemNoteList.addAll(orderRecord.getItemNote());
        }
        // The cached sales-order preference decides only when sortType passes both isKind and
        // isOrder; it defaults to the Kind description, and a cached value matching neither
        // description leaves the copy in its original order.
        if (SortType.isKind(sortType) && SortType.isOrder(sortType)) {
            String cacheType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            if (cacheType.equals(SortType.OrderGoods.Kind.getDescribe())) {//按品类
                // Collects distinct non-null gids for the kind lookup. Example: lines with gids 5,
                // 7, 5 and null give goodsIdList [5, 7].
                List<Integer> goodsIdList = new ArrayList<>();
                for (ItemNote itemNote : itemNoteList) {
                    //根据摊位的品类查找其下所有商品
                    //通过下单的商品item_note的gid在本地查找该商品的品类信息
                    if (itemNote.getGid() != null && !goodsIdList.contains(itemNote.getGid())) {
                        goodsIdList.add(itemNote.getGid());
                    }
                }
                // Both lookups are local database reads made on the calling thread; the comparator
                // then ranks lines by the stall's kind list and the goods records found for the
                // collected ids.
                List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
                itemNoteList.sort(new ItemNote.GoodsComparator(kindList, goodsItemList));
            } else if (cacheType.equals(SortType.OrderGoods.Order.getDescribe())) {//按下单
                itemNoteList.sort(new ItemNote.MidComparator());

            }
        } else {

            // Outside the combined case no preference is read: an order sortType sorts by
            // MidComparator, and a kind-only or other sortType returns the copy unsorted.
            if (SortType.isOrder(sortType)) {
                itemNoteList.sort(new ItemNote.MidComparator());
            }
        }
        return itemNoteList;
    }

    /**
     * Applies the same decision as sortItemNotes to the order's sorted goods list, using GoodsSort
     * comparators and OrderTimeComparator for the order-time case; the record's list is copied
     * first, so a null list yields an empty result and the record is never reordered.
     */
    public static List<GoodsSort> sortGoodsSortsOfRecord(OrderRecord orderRecord, Long mch_id, int sortType) {
        List<GoodsSort> goodsSortList = new ArrayList<>();
        List<GoodsSort> list = orderRecord.getSortedList();
        if (list != null) {
            goodsSortList.addAll(list);
        }
        if (SortType.isKind(sortType) && SortType.isOrder(sortType)) {
            String cacheType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            if (cacheType.equals(SortType.OrderGoods.Kind.getDescribe())) {//按品类
                List<Integer> goodsIdList = new ArrayList<>();
                // Only goods with a gid feed the lookup, each id once; the comparator receives the
                // kinds for mch_id and the goods for these ids.
                for (GoodsSort itemNote : goodsSortList) {
                    //根据摊位的品类查找其下所有商品
                    //通过下单的商品item_note的gid在本地查找该商品的品类信息
                    if (itemNote.getGid() != null && !goodsIdList.contains(itemNote.getGid())) {
                        goodsIdList.add(itemNote.getGid());
                    }
                }
                List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
                Collections.sort(goodsSortList, new GoodsSort.GoodsComparator(kindList, goodsItemList));
            } else if (cacheType.equals(SortType.OrderGoods.Order.getDescribe())) {//按下单
                Collections.sort(goodsSortList, new GoodsSort.OrderTimeComparator());

            }
        } else {
            // Without both kind and order flags, only the order-time sort can apply here.
            if (SortType.isOrder(sortType)) {
                Collections.sort(goodsSortList, new GoodsSort.OrderTimeComparator());
            }
        }
        return goodsSortList;
    }

    /**
     * Reads mch_id, uid and the SalesOrder module type when called; the lambda then clones the
     * order and replaces the clone's itemNote with a sorted copy, so the caller's record keeps its
     * line order.
     */
    public static io.reactivex.Flowable<PmData> createSalesData(ActivityBrief activityBrief, SubShopInfo shop,
                                                         OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.SalesOrder.getValue();
        return ApiCompose.create(() -> {
            OrderRecord clone = order.clone();
            //根据订单的品类顺序摊位品类和下单进行排序
            clone.itemNote = sortItemNotes(order, mch_id, SortType.EITHER);
            return clone;
        }).map((orderSorted) -> {
            // The clone with sorted lines becomes PmSalesData, which buildOrder turns into a
            // PmSalesOrder.
            return new PmData.PmSalesData(mch_id, uid, moduleType, orderSorted, activityBrief, unitType, dataPurpose);
        });
    }

    /**
     * No sortType gate applies here: the cached sales-order preference alone picks kind order or
     * order order for the copied sorted list, and the clone is wrapped as PmSortData under the
     * DeliveryOrder module type.
     */
    public static io.reactivex.Flowable<PmData> createDeliveryData(ActivityBrief activityBrief, SubShopInfo shop,
                                                            OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.DeliveryOrder.getValue();
        return ApiCompose.create(() -> {
            OrderRecord clone = order.clone();
            //根据订单的品类顺序摊位品类和下单进行排序
            List<GoodsSort> list = new ArrayList<>();
            if (order.getSortedList() != null) {
                list.addAll(order.getSortedList());
            }
            // The preference defaults to the Kind description; any other stored value than Kind or
            // Order leaves the list as copied.
            String cacheType = CachePreference.INSTANCE
                    .getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            if (cacheType.equals(SortType.OrderGoods.Kind.getDescribe())) {//按品类
                List<Integer> goodsIdList = new ArrayList<>();
                for (GoodsSort itemNote : list) {
                    //根据摊位的品类查找其下所有商品
                    //通过下单的商品item_note的gid在本地查找该商品的品类信息
                    if (itemNote.getGid() != null && !goodsIdList.contains(itemNote.getGid())) {
                        goodsIdList.add(itemNote.getGid());
                    }
                }
                List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);


                list.sort(new GoodsSort.GoodsComparator(kindList, goodsItemList));
            } else if (cacheType.equals(SortType.OrderGoods.Order.getDescribe())) {//按下单

                // Here the order case takes its comparator from GoodsSort.getOrderComparator,
                // given the list being sorted, whereas createSortedDeliveryData uses
                // OrderTimeComparator.
                list.sort(GoodsSort.getOrderComparator(list));
            }
            // Only the clone receives the sorted copy; the caller's order keeps its own
            // sortedList.
            clone.sortedList = list;
            return clone;
        }).map((orderSorted) -> {
            return new PmData.PmSortData(mch_id, uid, moduleType, orderSorted, activityBrief, unitType, dataPurpose);
        });

    }

    /**
     * Chooses a receipt-style builder by order type: SortOrder goes to a distribution receipt
     * through createSortedDeliveryData, receivable and payable modes to a sales receipt, and any
     * other type returns a flowable that signals IllegalException on subscribe, so the failure
     * reaches the subscriber's error consumer rather than being thrown here.
     */
    public static io.reactivex.Flowable<PmData> createOrderDataByType(ActivityBrief activityBrief, SubShopInfo shop,
                                                               OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        io.reactivex.Flowable<PmData> dataFlowable;
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {


            dataFlowable = createSortedDeliveryData(activityBrief, shop, order, unitType, dataPurpose);

        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {

            dataFlowable = createSalesReceiptData(activityBrief, shop, order, unitType, dataPurpose);
        } else {
            dataFlowable = io.reactivex.Flowable.error(new IllegalException());
        }
        return dataFlowable;
    }

    /**
     * Applies the same combined kind-and-order rule as sortItemNotes to a caller-supplied goods
     * list; the input is copied first, so it is never reordered, and null gives an empty list.
     */
    public static List<GoodsSort> sortGoodsList(List<GoodsSort> list, Long mch_id, int sortType) {
        List<GoodsSort> cloneList = new ArrayList<>();
        if (list != null) {
            cloneList.addAll(list);
        }
        if (SortType.isKind(sortType) && SortType.isOrder(sortType)) {
            // The cached sales-order preference decides between kind and order-time sorting; an
            // unmatched value returns the unsorted copy.
            String cacheType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            if (cacheType.equals(SortType.OrderGoods.Kind.getDescribe())) {//按品类
                List<Integer> goodsIdList = new ArrayList<>();
                for (GoodsSort goodsSort : cloneList) {
                    if (goodsSort.getGid() != null && !goodsIdList.contains(goodsSort.getGid())) {
                        goodsIdList.add(goodsSort.getGid());
                    }
                }
                List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
                Collections.sort(cloneList, new GoodsSort.GoodsComparator(kindList, goodsItemList));
            } else if (cacheType.equals(SortType.OrderGoods.Order.getDescribe())) {//按下单
                Collections.sort(cloneList, new GoodsSort.OrderTimeComparator());

            }
        } else {
            if (SortType.isOrder(sortType)) {
                Collections.sort(cloneList, new GoodsSort.OrderTimeComparator());
            }
        }
        return cloneList;

    }

    /**
     * Ignores the cached preference: isKind alone selects kind order, so a sortType that is both
     * kind and order sorts by kind. Otherwise isOrder selects OrderTimeComparator, and any other
     * value returns the unsorted copy.
     */
    public static List<GoodsSort> sortGoodsListByKind(List<GoodsSort> list, Long mch_id, int sortType) {
        List<GoodsSort> cloneList = new ArrayList<>();
        if (list != null) {
            cloneList.addAll(list);
        }
        if (SortType.isKind(sortType)) {
            List<Integer> goodsIdList = new ArrayList<>();
            for (GoodsSort goodsSort : cloneList) {
                if (goodsSort.getGid() != null && !goodsIdList.contains(goodsSort.getGid())) {
                    goodsIdList.add(goodsSort.getGid());
                }
            }
            // Kinds for mch_id and goods for the distinct gids come from the local database, as in
            // sortGoodsList.
            List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
            List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
            Collections.sort(cloneList, new GoodsSort.GoodsComparator(kindList, goodsItemList));
        } else {
            if (SortType.isOrder(sortType)) {
                Collections.sort(cloneList, new GoodsSort.OrderTimeComparator());
            }
        }
        return cloneList;

    }

    /**
     * Follows the same clone-and-sort path as createSalesData but under the SalesOrderReceipt
     * module type; the PmSalesDataReceipt result is what buildOrder turns into a
     * PmSalesOrderReceipt for receipt printing.
     */
    public static io.reactivex.Flowable<PmData> createSalesReceiptData(ActivityBrief activityBrief,
                                                                SubShopInfo shop, OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.SalesOrderReceipt.getValue();
        return ApiCompose.create(() -> {
            OrderRecord clone = order.clone();
            //根据订单的品类顺序摊位品类和下单进行排序
            clone.itemNote = sortItemNotes(order, mch_id, SortType.EITHER);
            return clone;
        }).map((orderSorted) -> {
            return new PmData.PmSalesDataReceipt(mch_id, uid, moduleType, orderSorted, activityBrief, unitType, dataPurpose);
        });
    }

    /**
     * Font and document printer type are read once, when buildPrints is called, and captured by
     * the map below; buildOrder supplies the PmOrder, whose pages are then packed into one or more
     * PmPrint objects shaped by the printer type.
     */
    public static io.reactivex.Flowable<List<PmPrint>> buildPrints(Context context, PmData data, PaperFormat paperFormat) {
        int printFont = CachePreference.INSTANCE.getPrintFont();
        final int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name());
        return buildOrder(context, data, paperFormat, printerType).map(order -> {
            List<PmPage> pmPage = null;
            // The instanceof checks run top to bottom and the first match picks the
            // PmPage.getPmPage overload for that order type.
            if (order instanceof PmSalesOrder) {
                pmPage = PmPage.getPmPage((PmSalesOrder) order);
            } else if (order instanceof PmSortOrder) {
                pmPage = PmPage.getPmPage((PmSortOrder) order);
            } else if (order instanceof PmPurchaseOrder) {
                pmPage = PmPage.getPmPage((PmPurchaseOrder) order);
            } else if (order instanceof PmQuotationOrder) {
                pmPage = PmPage.getPmPage((PmQuotationOrder) order);
            } else if (order instanceof PmSalesStaOrder) {
                pmPage = PmPage.getPmPage((PmSalesStaOrder) order);
            } else if (order instanceof PmSalesStaAllOrder) {
                pmPage = PmPage.getPmPage((PmSalesStaAllOrder) order);
            } else if (order instanceof PmPrTestOrder) {
                pmPage = PmPage.getPmPage((PmPrTestOrder) order);
            } else if (order instanceof PmGoodsReturnOrder) {
                pmPage = PmPage.getPmPage((PmGoodsReturnOrder) order);
            } else if (order instanceof PmReceivePaymentOrder) {
                pmPage = PmPage.getPmPage((PmReceivePaymentOrder) order);
            } else if (order instanceof PmReceivePaymentStaOrder) {
                pmPage = PmPage.getPmPage((PmReceivePaymentStaOrder) order);
            } else if (order instanceof PmGoodsInOrder) {
                pmPage = PmPage.getPmPage((PmGoodsInOrder) order);
            } else if (order instanceof PmGoodsInReturnOrder) {
                pmPage = PmPage.getPmPage((PmGoodsInReturnOrder) order);
            } else if (order instanceof PmPaymentStaOrder) {
                pmPage = PmPage.getPmPage((PmPaymentStaOrder) order);
            } else if (order instanceof PmGoodsInStaAllOrder) {
                pmPage = PmPage.getPmPage((PmGoodsInStaAllOrder) order);
            } else if (order instanceof PmInventoryOrder) {
                pmPage = PmPage.getPmPage((PmInventoryOrder) order);
            } else if (order instanceof PmPaymentOrder) {
                pmPage = PmPage.getPmPage((PmPaymentOrder) order);
            } else if (order instanceof PmSortStaAllOrder) {
                pmPage = PmPage.getPmPage((PmSortStaAllOrder) order);
            } else if (order instanceof PmReconciliationOrder) {
                pmPage = PmPage.getPmPage((PmReconciliationOrder) order);
            } else if (order instanceof PmInStockOrder) {
                pmPage = PmPage.getPmPage((PmInStockOrder) order);
            } else if (order instanceof PmOutStockOrder) {
                pmPage = PmPage.getPmPage((PmOutStockOrder) order);
            } else if (order instanceof PmFollowCarOrder) {
                pmPage = PmPage.getPmPage((PmFollowCarOrder) order);
            } else if (order instanceof PmDebtForwardOrder) {
                pmPage = PmPage.getPmPage((PmDebtForwardOrder) order);
            } else if (order instanceof PmRouteSta) {
                pmPage = PmPage.getPmPage((PmRouteSta) order);
            } else if (order instanceof PmRouteSta) {
                pmPage = PmPage.getPmPage((PmRouteSta) order);
            } else if (order instanceof PmPoultryInventoryOrder) {
                pmPage = PmPage.getPmPage((PmPoultryInventoryOrder) order);
            } else if (order instanceof PmStockQueryStaOrder) {
                pmPage = PmPage.getPmPage((PmStockQueryStaOrder) order);
            } else if (order instanceof PmInventorySummaryStaOrder) {
                pmPage = PmPage.getPmPage((PmInventorySummaryStaOrder) order);
            } else if (order instanceof PmBatchPurchaseOrder) {
                pmPage = PmPage.getPmPage((PmBatchPurchaseOrder) order);
            }
            // Bluetooth printers always get the default font size whatever the template sets;
            // every other printer type takes the size from the order.
            int fontSizeX;
            if (printerType == PrinterType.BlueTooth.getValue()) {
                fontSizeX = PrintFontSize.Default.getValue();
            } else {
                fontSizeX = order.getFontSizeX();
            }

            List<PmPrint> prints = new ArrayList<>();

            // Example: a USB printer with four-size font and three pages yields three PmPrint
            // objects, each holding one page, its own buffer list and the page wait time. Only the
            // first, where i is 0, gets the order id as notify id, so the other two carry none.
            if (fontSizeX == PrintFontSize.FourSize.getValue() && printerType == PrinterType.USB.getValue()) {
                for (int i = 0; i < pmPage.size(); i++) {
                    PmPage page = pmPage.get(i);
                    List<PmPage> list = new ArrayList<>();
                    list.add(page);
                    PmPrint print = new PmPrint(list, order.paperWidth, order.paperHeight, printFont, fontSizeX, printerType, paperFormat);
                    if (i == 0) {//只有第一页通知
                        //判断是否自动打印完是否通知中心
                        print.setNotifyId(data.getOrderId());
                    }
                    print.setDataBufferList(print.genPrintBufferList());

                    print.setPageWaitingTime(PmPrint.PAGE_WAITING_TIME);
                    prints.add(print);
                }
            } else if (printerType == PrinterType.LocalPrintService.getValue()) {
                PmPrint print = new PmPrint(pmPage, order.paperWidth, order.paperHeight, printFont, fontSizeX, printerType, paperFormat);
                print.setNotifyId(data.getOrderId());
                print.setImageList(print.genImageList());
                prints.add(print);
            } else {
                // Any other combination puts all pages into a single PmPrint with one byte buffer.
                PmPrint print = new PmPrint(pmPage, order.paperWidth, order.paperHeight, printFont, fontSizeX, printerType, paperFormat);
                //判断是否自动打印完是否通知中心
                print.setNotifyId(data.getOrderId());
                print.setDataBuffer(print.genPrintBuffer());
                prints.add(print);
            }
            return prints;
        });
    }

    /**
     * Subscribes with the schedulers from rxComputationScheduleHelper and hands each emitted
     * PmData, as a one-item list, to ShareDataHelper.sharePrintData with false as its flag; errors
     * appear as a toast on the activity. The subscription is registered through addDisposable on
     * the activity.
     */
    public static void printData(BaseActivity activity, String aid, Long mch_id, io.reactivex.Flowable<PmData> flowable) {
        activity.addDisposable(flowable.compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    ShareDataHelper.sharePrintData(Arrays.asList(new PmData[]{data}), false);
                }, e -> {
                    ToastUtils.showError(activity, e);
                })
        );
    }

    /**
     * Builds purchase print data whose goods order depends on the purchase template: the template
     * is resolved first, the sorted goods and chosen sort type follow, and EXCEL or IMAGE output
     * also gets a kind-ordered goods list from the order's consumption detail.
     */
    public static io.reactivex.Flowable<PmData> createPurchaseData(Context context,
                                                            ActivityBrief activityBrief,
                                                            SubShopInfo shop,
                                                            OrderRecord order,
                                                            int unitType,
                                                            PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.PurchaseOrder.getValue();
        // The template comes from getPrintModule, which looks it up at the MM241TWO paper width
        // and the DEFAULT tag, whatever width the document will print at.
        return getPrintModule(context, activityBrief, shop, moduleType).flatMap(printModule -> {
            io.reactivex.Flowable<LocalPair<List<GoodsSort>, Integer>> sortedFlowable;
            // In sorted mode the template's sort setting, defaulting to ByGoods, picks kind order
            // or pid-and-mch order and is kept as the pair's second value. Outside sorted mode
            // goods are always sorted by kind and the pair's sort type is null.
            if (order.getSortedModeX()) {
                int sortType = printModule.getSortType(SortBy.ByGoods.getValue());
                if (sortType == SortBy.ByGoods.getValue()) {
                    sortedFlowable = sortGoodsAsync(order.getSortedList(), activityBrief.getAid(),
                            mch_id, SortType.OrderGoods.Kind.getValue()).map(goodsSorts -> new LocalPair<>(goodsSorts, sortType));
                } else {
                    sortedFlowable = sortGoodsByPidMch(order.getSortedList()).map(goodsSorts -> new LocalPair<>(goodsSorts, sortType));
                }
            } else {
                sortedFlowable = sortGoodsAsync(order.getSortedList(), activityBrief.getAid(), mch_id,
                        SortType.OrderGoods.Kind.getValue()).map(goodsSorts -> new LocalPair<>(goodsSorts, null));
            }
            return sortedFlowable;
        }).map(localPair -> {
            // The clone receives the asynchronously sorted list, so the caller's order keeps its
            // own sortedList.
            OrderRecord clone = order.clone();
            clone.sortedList = localPair.first;
            PmData.PmPurchaseData pmPurchaseData = new PmData.PmPurchaseData(mch_id, uid, moduleType, clone, activityBrief, unitType, dataPurpose);
            pmPurchaseData.sortType = localPair.second;

            // Only EXCEL and IMAGE output carry goodsList. Example: card goods with pgid 3, 3 and
            // 8 load goods 3 and 8, ordered by kind. No stored detail, a null goods list or an
            // empty id list leave goodsList unset.
            if (dataPurpose == PmData.DataPurpose.EXCEL || dataPurpose == PmData.DataPurpose.IMAGE) {
                ConsumptionDetail consumptionDetail = DaoHelper.getInstance().findConsumptionDetail(clone.getPid(),
                        new WhereCondition[0]);
                if (consumptionDetail != null) {
                    List<CardGoods> goods = consumptionDetail.getGoods();
                    if (goods != null) {
                        List<Integer> goodsIdList = new ArrayList<>();
                        for (CardGoods cardGoods : goods) {
                            if (!goodsIdList.contains(cardGoods.pgid)) {
                                goodsIdList.add(cardGoods.pgid);
                            }
                        }
                        if (goodsIdList.size() > 0) {
                            List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);
                            List<MchKindItem> kindItems = DaoHelper.getInstance().findKindItems(mch_id);
                            // Sorts the list returned by getGoodsItemsByMid in place before it is
                            // stored on the data.
                            goodsItems.sort(new GoodsItem.GoodsKindComparator(kindItems));
                            pmPurchaseData.goodsList = goodsItems;
                        }
                    }
                }

            }
            return pmPurchaseData;
        });
    }

    /**
     * Unlike sortGoodsList, goods come from SyncHelper.queryGoodsByIds and kinds from
     * MchKindRepository, for the Default kind type, rather than from DaoHelper. Both a kind-sorted
     * and an order-sorted flowable are assembled, and one is returned; each copies the input list
     * before sorting.
     */
    public static io.reactivex.Flowable<List<GoodsSort>> sortGoodsAsync(List<GoodsSort> list, String aid, Long mch_id, int sortType) {
        io.reactivex.Flowable<List<MchKindItem>> kindFlowable = MchKindRepository.getMchKindsByType(mch_id,
                MchKindItem.KindType.Default.getValue(), true);
        // Collects distinct non-null gids; a null list passes an empty id list on to the goods
        // query.
        io.reactivex.Flowable<List<GoodsItem>> goodsFlowable = ApiCompose.create(() -> {
            List<Integer> goodsIdList = new ArrayList<>();
            if (list != null) {
                for (GoodsSort goodsSort : list) {
                    if (goodsSort.getGid() != null && !goodsIdList.contains(goodsSort.getGid())) {
                        goodsIdList.add(goodsSort.getGid());
                    }
                }
            }
            return goodsIdList;
        }).flatMap(goodsIdList -> {
            io.reactivex.Flowable<List<GoodsItem>> flowable = SyncHelper.queryGoodsByIds(aid, mch_id, goodsIdList);
            return flowable;
        });
        // zipWith pairs the goods result with the kind result, so the sort runs only once both
        // have emitted; if either completes without emitting, nothing is emitted.
        io.reactivex.Flowable<List<GoodsSort>> goodsSortedFlowable = goodsFlowable.zipWith(kindFlowable, (goodsList, kindList) -> {
            List<GoodsSort> cloneGoodsSorts = new ArrayList<>();
            if (list != null) {
                cloneGoodsSorts.addAll(list);
            }
            Collections.sort(cloneGoodsSorts, new GoodsSort.GoodsComparator(kindList, goodsList));
            return cloneGoodsSorts;
        });

        // The order-time variant needs no lookups; its comparator is built from the copied list it
        // sorts.
        io.reactivex.Flowable<List<GoodsSort>> orderSortedFlowable = ApiCompose.create(() -> {
            List<GoodsSort> cloneGoodsSorts = new ArrayList<>();
            if (list != null) {
                cloneGoodsSorts.addAll(list);
            }
            Collections.sort(cloneGoodsSorts, GoodsSort.getOrderComparator(cloneGoodsSorts));
            return cloneGoodsSorts;
        });
        // isKind is tested first, so a value that is both kind and order sorts by kind; a value
        // that is neither also falls back to kind order.
        if (SortType.isKind(sortType)) {
            return goodsSortedFlowable;
        } else if (SortType.isOrder(sortType)) {
            return orderSortedFlowable;
        }
        return goodsSortedFlowable;
    }

    /**
     * Collects the lines' pids through SortOrderUtil, loads their consumption details from the
     * local database, and orders a copy with PidMchSnComparator; a null list gives an empty
     * result.
     */
    public static io.reactivex.Flowable<List<GoodsSort>> sortGoodsByPidMch(List<GoodsSort> sortList) {

        return ApiCompose.create(() -> {
            List<String> pidList = SortOrderUtil.collectPids(sortList);
            List<ConsumptionDetail> kindList = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);
            List<GoodsSort> cloneGoodsSorts = new ArrayList<>();
            if (sortList != null) {
                cloneGoodsSorts.addAll(sortList);
            }
            Collections.sort(cloneGoodsSorts, new GoodsSort.PidMchSnComparator(kindList));
            return cloneGoodsSorts;
        });
    }

    /**
     * Resolves a template for the given module type with the paper width fixed at MM241TWO and no
     * sub name, so only the DEFAULT-tagged template, or a newly saved default, can be returned.
     */
    public static io.reactivex.Flowable<PrintModule> getPrintModule(Context context,
                                                             ActivityBrief activityBrief,
                                                             SubShopInfo shop,
                                                             int moduleType) {
        String aid = activityBrief.getAid();
        Long mch_id = shop.mch_id;
        int activityMode = activityBrief.getActivityMode();
        String uid = PlatformPreference.INSTANCE.getUserId();
        int paperWidth = PaperFormat.MM241TWO.getPaperWidth();
        return getOrCreatePrintModule(context, aid, mch_id, activityMode, uid, moduleType, paperWidth, null);
    }

    /**
     * Sorts a clone's sortedList by the cached sales-order preference and builds a distribution
     * receipt from it. The receipt's unit and purpose come from createDistributionReceipt, as NONE
     * and PRINT, and the mids of the sorted lines become its notify id list.
     */
    public static io.reactivex.Flowable<PmData> createSortedDeliveryData(ActivityBrief activityBrief, SubShopInfo shop,
                                                                  OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        io.reactivex.Flowable<OrderRecord> orderRecordFlowable = ApiCompose.create(() -> {
            OrderRecord clone = order.clone();
            //根据订单的品类顺序摊位品类和下单进行排序
            List<GoodsSort> list = new ArrayList<>();
            if (order.getSortedList() != null) {
                list.addAll(order.getSortedList());
            }
            // The preference defaults to Kind; a stored value that is neither Kind nor Order keeps
            // the copied order.
            String cacheType = CachePreference.INSTANCE.getSalesOrderSortType(SortType.OrderGoods.Kind.getDescribe());
            if (cacheType.equals(SortType.OrderGoods.Kind.getDescribe())) {//按品类
                List<Integer> goodsIdList = new ArrayList<>();
                for (GoodsSort itemNote : list) {
                    //根据摊位的品类查找其下所有商品
                    //通过下单的商品item_note的gid在本地查找该商品的品类信息
                    if (itemNote.getGid() != null && !goodsIdList.contains(itemNote.getGid())) {
                        goodsIdList.add(itemNote.getGid());
                    }
                }
                List<MchKindItem> kindList = DaoHelper.getInstance().findKindItems(mch_id);
                List<GoodsItem> goodsItemList = DaoHelper.getInstance().getGoodsItemsByMid(goodsIdList);

                list.sort(new GoodsSort.GoodsComparator(kindList, goodsItemList));
            } else if (cacheType.equals(SortType.OrderGoods.Order.getDescribe())) {//按下单

                list.sort(new GoodsSort.OrderTimeComparator());
            }
            clone.sortedList = list;
            return clone;
        });
        return orderRecordFlowable.map(orderRecord -> {
            // The mids collected here end up in the receipt's longIdList, which buildReceipt
            // passes to the print when the notify type is LongIdList.
            List<Long> mIdList = SortOrderUtil.collectSortMids(orderRecord.sortedList);
            return createDistributionReceipt(activityBrief, shop, order, orderRecord.sortedList, mIdList, false, null);
        });
    }

    /**
     * Chooses the document-style builder by order type: SortOrder goes to delivery data,
     * receivable and payable modes to sales data, and any other type returns a flowable that
     * signals IllegalException when subscribed.
     */
    public static io.reactivex.Flowable<PmData> createDataByOrderType(ActivityBrief activityBrief, SubShopInfo shop,
                                                               OrderRecord order, int unitType, PmData.DataPurpose dataPurpose) {
        io.reactivex.Flowable<PmData> dataFlowable;
        if (order.orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue()) {
            dataFlowable = createDeliveryData(activityBrief, shop, order, unitType, dataPurpose);
        } else if (order.orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ||
                order.orderType == CreateOrderMinusMchParam.OrderType.PayableMode.getValue()) {


            dataFlowable = createSalesData(activityBrief, shop, order, unitType, dataPurpose);
        } else {
            dataFlowable = io.reactivex.Flowable.error(new IllegalException());
        }
        return dataFlowable;
    }

    /**
     * Builds quotation data with one display row per order line. The goods ids are gathered when
     * the method is called, and kinds and goods are then zipped to fill each row with name, code,
     * unit-converted prices, note and main kind name.
     */
    public static io.reactivex.Flowable<PmData> createQuotationData(ActivityBrief activityBrief, SubShopInfo shop,
                                                             OrderRecord order, int unitType) {
        String aid = activityBrief.getAid();
        Long mch_id = shop.mch_id;

        List<ItemNote> itemNoteList = order.getItemNote();
        List<Integer> goodsIdList = new ArrayList<>();
        if (itemNoteList != null) {
            for (ItemNote itemNote : itemNoteList) {
                if (itemNote.getGid() != null && !goodsIdList.contains(itemNote.getGid())) {
                    goodsIdList.add(itemNote.getGid());
                }
            }
        }
        io.reactivex.Flowable<List<MchKindItem>> kindSource = MchKindRepository.getMchKindsByType(mch_id, MchKindItem.KindType.Default.getValue(), true);
        io.reactivex.Flowable<List<GoodsItem>> GoodsSource = SyncHelper.queryGoodsByIds(aid, mch_id, goodsIdList);
        // The formatter is set up with floor rounding but plays no part in the rows built below.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // Flowable.zip combines the first kind list with the first goods list; if either source
        // completes empty, no quotation data is emitted.
        return io.reactivex.Flowable.zip(kindSource, GoodsSource, (kindList, goodsList) -> {
            // Maps are keyed by mid, so each line finds its goods by gid and then that goods' kind
            // by mainKindMid.
            ArrayMap<Object, MchKindItem> kindMap = new ArrayMap<>();
            ArrayMap<Object, GoodsItem> goodsMap = new ArrayMap<>();
            for (MchKindItem kind : kindList) {
                kindMap.put(kind.mid, kind);
            }
            for (GoodsItem goods : goodsList) {
                goodsMap.put(goods.mid, goods);
            }
            // Sorts the list obtained from order.getItemNote() directly, with no copy made in this
            // method, following the cached quotation preference; a value matching neither
            // description leaves the lines as they are.
            String cacheType = CachePreference.INSTANCE.getQuotationOrderSortType(SortType.QuotationGoods.Kind.getDescribe());
            if (itemNoteList != null) {
                if (cacheType.equals(SortType.QuotationGoods.Kind.getDescribe())) {
                    Collections.sort(itemNoteList, new ItemNote.GoodsComparator(kindList, goodsList));
                } else if (cacheType.equals(SortType.QuotationGoods.Order.getDescribe())) {
                    Collections.sort(itemNoteList, new ItemNote.IntroduceNumComparator());
                }
            }
            List<PmData.PmQuotationData.DataItem> dataItems = new ArrayList<>();
            String currentUnit = PrintContentParam.PrintUnit.getUnit(unitType);

            if (itemNoteList != null) {
                for (ItemNote itemNote : itemNoteList) {
                    PmData.PmQuotationData.DataItem dataItem = new PmData.PmQuotationData.DataItem();
                    dataItem.goodsName = itemNote.getName();
                    dataItem.goodsCode = itemNote.getHs_code();
                    // A line with a standard unit, or no print unit chosen for unitType, keeps its
                    // own unit; otherwise the print unit replaces it. Both prices are then
                    // converted from the line's unit to the chosen one, which is the same unit
                    // when nothing changed.
                    dataItem.unit = TextUtils.isEmpty(currentUnit) || GoodsItem.NumberUnit.isStandard(itemNote.unit) ?
                            itemNote.unit : currentUnit;
                    dataItem.price = UnitUtils.convertUnit(itemNote.unit, dataItem.unit, itemNote.getPriceX());
                    dataItem.uprice = UnitUtils.convertUnit(itemNote.unit, dataItem.unit, itemNote.getUprice());
                    dataItem.note = itemNote.getNote();
                    GoodsItem goodsItem = goodsMap.get(itemNote.gid);
                    // A goods or kind record not found leaves goodsKind unset for that row.
                    if (goodsItem != null) {
                        MchKindItem kindItem = kindMap.get(goodsItem.mainKindMid);
                        if (kindItem != null) {
                            dataItem.goodsKind = kindItem.getName();
                        }
                    }
                    dataItems.add(dataItem);
                }
            }
            return dataItems;
        }).map(dataItems -> {
            String uid = PlatformPreference.INSTANCE.getUserId();
            int moduleType = PrintModule.ModuleType.QuotationOrder.getValue();
            // The clone carries the order header, while the quotation rows travel separately in
            // dataItems.
            OrderRecord clone = order.clone();
            return new PmData.PmQuotationData(mch_id, uid, moduleType, clone, activityBrief, dataItems);
        });
    }

    /**
     * Clones the order, sorts its lines through sortItemNotes with the OrderGoods.Order value, and
     * wraps the result as PmGoodsReturnData, which takes no data purpose.
     */
    public static io.reactivex.Flowable<PmData> createGoodsReturnData(ActivityBrief activityBrief, SubShopInfo shop,
                                                               OrderRecord order, int unitType) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.GoodsReturnOrder.getValue();
        return ApiCompose.create(() -> {
            OrderRecord clone = order.clone();
            clone.itemNote = sortItemNotes(order, mch_id, SortType.OrderGoods.Order.getValue());
            return clone;
        }).map((orderSorted) -> {
            return new PmData.PmGoodsReturnData(mch_id, uid, moduleType, orderSorted, activityBrief, unitType);
        });
    }

    /**
     * Builds the order through buildOrder, which for IMAGE-purpose sales and reconciliation orders
     * may first fetch a payment QR url, then wraps it in a PmImage. An order type missing from the
     * chain leaves pmImage null, which RxJava 2's map rejects with an error.
     */
    public static io.reactivex.Flowable<PmImage> buildImage(Context context, PmData data, PaperFormat paperFormat) {
        int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name());
        return buildOrder(context, data, paperFormat, printerType).map(order -> {
            PmImage pmImage = null;
            if (order instanceof PmSalesOrder) {
                pmImage = new PmImage((PmSalesOrder) order);
            } else if (order instanceof PmSortOrder) {
                pmImage = new PmImage((PmSortOrder) order);
            } else if (order instanceof PmPurchaseOrder) {
                pmImage = new PmImage((PmPurchaseOrder) order);
            } else if (order instanceof PmQuotationOrder) {
                pmImage = new PmImage((PmQuotationOrder) order);
            } else if (order instanceof PmSalesStaOrder) {
                pmImage = new PmImage((PmSalesStaOrder) order);
            } else if (order instanceof PmSalesStaAllOrder) {
                pmImage = new PmImage((PmSalesStaAllOrder) order);
            } else if (order instanceof PmPrTestOrder) {
                pmImage = new PmImage((PmPrTestOrder) order);
            } else if (order instanceof PmGoodsReturnOrder) {
                pmImage = new PmImage((PmGoodsReturnOrder) order);
            } else if (order instanceof PmReceivePaymentOrder) {
                pmImage = new PmImage((PmReceivePaymentOrder) order);
            } else if (order instanceof PmReceivePaymentStaOrder) {
                pmImage = new PmImage((PmReceivePaymentStaOrder) order);
            } else if (order instanceof PmGoodsInOrder) {
                pmImage = new PmImage((PmGoodsInOrder) order);
            } else if (order instanceof PmGoodsInReturnOrder) {
                pmImage = new PmImage((PmGoodsInReturnOrder) order);
            } else if (order instanceof PmPaymentStaOrder) {
                pmImage = new PmImage((PmPaymentStaOrder) order);
            } else if (order instanceof PmGoodsInStaAllOrder) {
                pmImage = new PmImage((PmGoodsInStaAllOrder) order);
            } else if (order instanceof PmInventoryOrder) {
                pmImage = new PmImage((PmInventoryOrder) order);
            } else if (order instanceof PmPaymentOrder) {
                pmImage = new PmImage((PmPaymentOrder) order);
            } else if (order instanceof PmSortStaAllOrder) {
                pmImage = new PmImage((PmSortStaAllOrder) order);
            } else if (order instanceof PmSalesSimpleOrder) {
                pmImage = new PmImage((PmSalesSimpleOrder) order);
            } else if (order instanceof PmReconciliationOrder) {
                pmImage = new PmImage((PmReconciliationOrder) order);
            } else if (order instanceof PmInStockOrder) {
                pmImage = new PmImage((PmInStockOrder) order);
            } else if (order instanceof PmOutStockOrder) {
                pmImage = new PmImage((PmOutStockOrder) order);
            } else if (order instanceof PmFollowCarOrder) {
                pmImage = new PmImage((PmFollowCarOrder) order);
            } else if (order instanceof PmDebtForwardOrder) {
                pmImage = new PmImage((PmDebtForwardOrder) order);
            } else if (order instanceof PmRouteSta) {
                pmImage = new PmImage((PmRouteSta) order);
            } else if (order instanceof PmPoultryInventoryOrder) {
                pmImage = new PmImage((PmPoultryInventoryOrder) order);
            } else if (order instanceof PmStockQueryStaOrder) {
                pmImage = new PmImage((PmStockQueryStaOrder) order);
            } else if (order instanceof PmInventorySummaryStaOrder) {
                pmImage = new PmImage((PmInventorySummaryStaOrder) order);
            } else if (order instanceof PmBatchPurchaseOrder) {
                pmImage = new PmImage((PmBatchPurchaseOrder) order);
            }
            return pmImage;
        });
    }

    /**
     * Uses the same template-driven goods sort as createPurchaseData, under the BatchPurchaseOrder
     * module type; unlike that method, no goodsList is attached for EXCEL or IMAGE output.
     */
    public static io.reactivex.Flowable<PmData> createBatchPurchaseData(Context context,
                                                                 ActivityBrief activityBrief,
                                                                 SubShopInfo shop,
                                                                 OrderRecord order,
                                                                 int unitType,
                                                                 PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.BatchPurchaseOrder.getValue();
        return getPrintModule(context, activityBrief, shop, moduleType).flatMap(printModule -> {
            io.reactivex.Flowable<LocalPair<List<GoodsSort>, Integer>> sortedFlowable;
            // The template's sort setting matters only in sorted mode; otherwise goods are
            // kind-sorted and the stored sort type is null.
            if (order.getSortedModeX()) {
                int sortType = printModule.getSortType(SortBy.ByGoods.getValue());
                if (sortType == SortBy.ByGoods.getValue()) {
                    sortedFlowable = sortGoodsAsync(order.getSortedList(), activityBrief.getAid(),
                            mch_id, SortType.OrderGoods.Kind.getValue()).map(goodsSorts -> new LocalPair<>(goodsSorts, sortType));
                } else {
                    sortedFlowable = sortGoodsByPidMch(order.getSortedList()).map(goodsSorts -> new LocalPair<>(goodsSorts, sortType));
                }
            } else {
                sortedFlowable = sortGoodsAsync(order.getSortedList(), activityBrief.getAid(), mch_id
                        , SortType.OrderGoods.Kind.getValue()
                ).map(goodsSorts -> new LocalPair<>(goodsSorts, null));
            }
            return sortedFlowable;
        }).map(localPair -> {
            OrderRecord clone = order.clone();
            clone.sortedList = localPair.first;
            PmData.PmBatchPurchaseData pmPurchaseData = new PmData.PmBatchPurchaseData(mch_id, uid, moduleType,
                    clone, activityBrief, unitType, dataPurpose);
            pmPurchaseData.sortType = localPair.second;
            return pmPurchaseData;
        });
    }

    /**
     * Runs synchronously: the supplied lines replace the clone's itemNote exactly as given, with
     * no sorting, so the caller controls their order.
     */
    public static PmData createSalesReceiptWithItems(ActivityBrief activityBrief,
                                                     SubShopInfo shop, OrderRecord order, int unitType,
                                                     List<ItemNote> itemNoteList, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.SalesOrderReceipt.getValue();

        OrderRecord orderRecord = order.clone();
        orderRecord.itemNote = itemNoteList;
        return new PmData.PmSalesDataReceipt(mch_id, uid, moduleType, orderRecord, activityBrief, unitType, dataPurpose);
    }

    /**
     * Builds a distribution receipt from goods lines alone by looking up the stored order record
     * through the first line's oid.
     */
    public static io.reactivex.Flowable<PmData> createDistributionData(Context context, ActivityBrief activityBrief, SubShopInfo shop
            , List<GoodsSort> sortList, int unitType, PmData.DataPurpose dataPurpose) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.DistributionReceipt.getValue();
        return ApiCompose.create(() -> {
            OrderRecord orderRecord = null;
            List<GoodsSort> list = new ArrayList<>();
            // A null or empty list, or an oid with no stored order, reaches the IllegalException
            // below with the order-missing message, raised inside the flowable so the subscriber's
            // error path receives it.
            if (sortList != null && !sortList.isEmpty()) {
                GoodsSort goodsSort = sortList.get(0);
                orderRecord = DaoHelper.getInstance().getOrderRecordByOrderId(goodsSort.getOid());
                list.addAll(sortList);
            }
            if (orderRecord == null) {
                throw new IllegalException(context.getString(R.string.warn_order_null));
            }
            return new LocalPair<>(orderRecord, list);
        }).map(localPair -> {
            PmData.PmDistributionDataReceipt receipt = new PmData.PmDistributionDataReceipt(mch_id, uid, moduleType,
                    localPair.first, localPair.second, activityBrief, unitType, dataPurpose);
            // Marks the receipt to notify by id list, and the ids are the mids gathered from the
            // lines, matching createDistributionReceipt.
            receipt.notifyType = PmData.NotifyType.LongIdList;
            List<Long> mIdList = SortOrderUtil.collectSortMids(receipt.sortList);
            receipt.longIdList = mIdList;
            return receipt;
        });
    }

    /**
     * Uses the same subscription as printData: each emitted PmData is passed as a one-item list to
     * ShareDataHelper.sharePrintData, and errors show as a toast on the activity.
     */
    public static void dispatchPrintData(BaseActivity activity, String aid, Long mch_id, io.reactivex.Flowable<PmData> flowable) {
        activity.addDisposable(flowable.compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    ShareDataHelper.sharePrintData(Arrays.asList(new PmData[]{data}), false);
                }, e -> {
                    ToastUtils.showError(activity, e);
                })
        );
    }

    /**
     * Builds the receipt synchronously with unit NONE and purpose PRINT fixed. The LongIdList
     * notify type makes buildReceipt pass longIdList to the print instead of an order id, and the
     * supply-order flag and text are copied as given.
     */
    public static PmData.PmDistributionDataReceipt createDistributionReceipt(ActivityBrief activityBrief,
                                                                             SubShopInfo shop, OrderRecord order,
                                                                             List<GoodsSort> sortList, List<Long> longIdList, boolean isSupplyOrder, String supplyOrderText) {
        Long mch_id = shop.mch_id;
        String uid = PlatformPreference.INSTANCE.getUserId();
        int moduleType = PrintModule.ModuleType.DistributionReceipt.getValue();
        int unitType = PrintContentParam.PrintUnit.NONE.getValue();
        PmData.DataPurpose dataPurpose = PmData.DataPurpose.PRINT;
        PmData.PmDistributionDataReceipt receipt = new PmData.PmDistributionDataReceipt(mch_id, uid, moduleType,
                order, sortList, activityBrief, unitType, dataPurpose);
        receipt.isSupplyOrder = isSupplyOrder;
        receipt.supplyOrderText = supplyOrderText;
        receipt.notifyType = PmData.NotifyType.LongIdList;
        receipt.longIdList = longIdList;
        return receipt;
    }

    /**
     * The order's pid is passed as the print sub name, so a LocalPrint stored under that pid can
     * select a named template; data without an order record resolves the DEFAULT template.
     */
    public static io.reactivex.Flowable<PmOrder> buildOrder(Context context, PmData data, PaperFormat paperFormat, int printerType) {
        String pid = null;
        OrderRecord orderRecord = data.orderRecord;
        if (orderRecord != null) {
            pid = orderRecord.getPid();
        }
        return getOrCreatePrintModule(context, data.aid, data.mchId, data.activityMode, data.uid, data.moduleType,
                paperFormat.getPaperWidth()
                , pid
        ).map(printModule -> {
            PmOrder pmOrder = null;
            // The checks run top to bottom and the first matching data class wins; a data class
            // not listed leaves pmOrder null, which RxJava 2's map rejects with an error.
            if (data instanceof PmData.PmSalesData) {
                pmOrder = new PmSalesOrder(printModule, paperFormat, printerType, (PmData.PmSalesData) data);
            } else if (data instanceof PmData.PmSortData) {
                pmOrder = new PmSortOrder(printModule, paperFormat, printerType, (PmData.PmSortData) data);
            } else if (data instanceof PmData.PmPurchaseData) {
                pmOrder = new PmPurchaseOrder(printModule, paperFormat, printerType, (PmData.PmPurchaseData) data);
            } else if (data instanceof PmData.PmQuotationData) {
                pmOrder = new PmQuotationOrder(printModule, paperFormat, printerType, (PmData.PmQuotationData) data);
            } else if (data instanceof PmData.PmSalesStaData) {
                pmOrder = new PmSalesStaOrder(printModule, paperFormat, printerType, (PmData.PmSalesStaData) data);
            } else if (data instanceof PmData.PmSalesStaAllData) {
                pmOrder = new PmSalesStaAllOrder(printModule, paperFormat, printerType, (PmData.PmSalesStaAllData) data);
            } else if (data instanceof PmData.PmPrTestData) {
                pmOrder = new PmPrTestOrder(printModule, paperFormat, printerType, (PmData.PmPrTestData) data);
            } else if (data instanceof PmData.PmGoodsReturnData) {
                pmOrder = new PmGoodsReturnOrder(printModule, paperFormat, printerType, (PmData.PmGoodsReturnData) data);
            } else if (data instanceof PmData.PmReceivePaymentData) {
                pmOrder = new PmReceivePaymentOrder(printModule, paperFormat, printerType, (PmData.PmReceivePaymentData) data);
            } else if (data instanceof PmData.PmReceivePaymentStaData) {
                pmOrder = new PmReceivePaymentStaOrder(printModule, paperFormat, printerType, (PmData.PmReceivePaymentStaData) data);
            } else if (data instanceof PmData.PmGoodsInData) {
                pmOrder = new PmGoodsInOrder(printModule, paperFormat, printerType, (PmData.PmGoodsInData) data);
            } else if (data instanceof PmData.PmGoodsInReturnData) {
                pmOrder = new PmGoodsInReturnOrder(printModule, paperFormat, printerType, (PmData.PmGoodsInReturnData) data);
            } else if (data instanceof PmData.PmPaymentStaData) {
                pmOrder = new PmPaymentStaOrder(printModule, paperFormat, printerType, (PmData.PmPaymentStaData) data);
            } else if (data instanceof PmData.PmGoodsInStaAllData) {
                pmOrder = new PmGoodsInStaAllOrder(printModule, paperFormat, printerType, (PmData.PmGoodsInStaAllData) data);
            } else if (data instanceof PmData.PmInventoryOrderData) {
                pmOrder = new PmInventoryOrder(printModule, paperFormat, printerType, (PmData.PmInventoryOrderData) data);
            } else if (data instanceof PmData.PmPaymentData) {
                pmOrder = new PmPaymentOrder(printModule, paperFormat, printerType, (PmData.PmPaymentData) data);
            } else if (data instanceof PmData.PmSortStaAllData) {
                pmOrder = new PmSortStaAllOrder(printModule, paperFormat, printerType, (PmData.PmSortStaAllData) data);
            } else if (data instanceof PmData.PmSalesSimpleData) {
                pmOrder = new PmSalesSimpleOrder(printModule, paperFormat, printerType, (PmData.PmSalesSimpleData) data);
            } else if (data instanceof PmData.PmReconciliationData) {
                pmOrder = new PmReconciliationOrder(printModule, paperFormat, printerType, (PmData.PmReconciliationData) data);
            } else if (data instanceof PmData.PmInStockData) {
                pmOrder = new PmInStockOrder(printModule, paperFormat, printerType, (PmData.PmInStockData) data);
            } else if (data instanceof PmData.PmOutStockData) {
                pmOrder = new PmOutStockOrder(printModule, paperFormat, printerType, (PmData.PmOutStockData) data);
            } else if (data instanceof PmData.PmmFollowCarData) {
                pmOrder = new PmFollowCarOrder(printModule, paperFormat, printerType, (PmData.PmmFollowCarData) data);
            } else if (data instanceof PmData.PmDebtForwardData) {
                pmOrder = new PmDebtForwardOrder(printModule, paperFormat, printerType, (PmData.PmDebtForwardData) data);
            } else if (data instanceof PmData.RouteStaData) {
                pmOrder = new PmRouteSta(printModule, paperFormat, printerType, (PmData.RouteStaData) data);
            } else if (data instanceof PmData.PmPoultryInventoryOrderData) {
                pmOrder = new PmPoultryInventoryOrder(printModule, paperFormat, printerType, (PmData.PmPoultryInventoryOrderData) data);
            } else if (data instanceof PmData.PmStockQueryStaData) {
                pmOrder = new PmStockQueryStaOrder(printModule, paperFormat, printerType, (PmData.PmStockQueryStaData) data);
            } else if (data instanceof PmData.PmInventorySummaryStaOrderData) {
                pmOrder = new PmInventorySummaryStaOrder(printModule, paperFormat, printerType, (PmData.PmInventorySummaryStaOrderData) data);
            } else if (data instanceof PmData.PmBatchPurchaseData) {
                pmOrder = new PmBatchPurchaseOrder(printModule, paperFormat, printerType, (PmData.PmBatchPurchaseData) data);
            } else if (data instanceof PmData.PmSalesDataReceipt) {
                pmOrder = new PmSalesOrderReceipt(printModule, paperFormat, printerType, (PmData.PmSalesDataReceipt) data);
            } else if (data instanceof PmData.PmDistributionDataReceipt) {
                pmOrder = new PmDistributionReceipt(printModule, paperFormat, printerType, (PmData.PmDistributionDataReceipt) data);
            } else if (data instanceof PmData.PmByClientDeliveryDataReceipt) {
                pmOrder = new PmByClientDeliveryReceipt(printModule, paperFormat, printerType, (PmData.PmByClientDeliveryDataReceipt) data);
            } else if (data instanceof PmData.PmByRouteDeliveryDataReceipt) {
                pmOrder = new PmByRouteDeliveryReceipt(printModule, paperFormat, printerType, (PmData.PmByRouteDeliveryDataReceipt) data);
            } else if (data instanceof PmData.PmNormalListDataReceipt) {
                pmOrder = new PmNormalListReceipt(printModule, paperFormat, printerType, (PmData.PmNormalListDataReceipt) data);
            }

            return pmOrder;
        }).flatMap(order -> {

            // Only sales and reconciliation orders built for IMAGE output with the QR switch on
            // make a network call. createPayId must return a non-empty QR url, or an IOException
            // fails the flowable; the url is stored on the same order object before it is emitted.
            if (order instanceof PmSalesOrder) {
                PmSalesOrder salesOrder = (PmSalesOrder) order;

                if (PmData.DataPurpose.IMAGE.equals(order.pmData.dataPurpose)) {
                    if (salesOrder.receivePaymentQrCodeSwitch) {
                        return IApi.getAiService().createPayId(salesOrder.createPayIdParam()).compose(ApiCompose.handleBasePlatformCode())
                                .map((PayIdResult result) -> {
                                    if (TextUtils.isEmpty(result.getQrCodeUrl())) {
                                        throw new IOException("receive payment qr code url is empty");
                                    }
                                    salesOrder.receivePaymentQrCodeUrl = result.getQrCodeUrl();
                                    return order;
                                });
                    }
                }
            }
            // Reconciliation orders take the same QR step, using their own switch and pay-id
            // parameters.
            if (order instanceof PmReconciliationOrder) {
                PmReconciliationOrder salesOrder = (PmReconciliationOrder) order;
                if (PmData.DataPurpose.IMAGE.equals(order.pmData.dataPurpose)) {
                    if (salesOrder.receivePaymentQrCodeSwitch) {
                        return IApi.getAiService().createPayId(salesOrder.createPayIdParam()).compose(ApiCompose.handleBasePlatformCode())
                                .map((PayIdResult result) -> {
                                    if (TextUtils.isEmpty(result.getQrCodeUrl())) {
                                        throw new IOException("receive payment qr code url is empty");
                                    }
                                    salesOrder.receivePaymentQrCodeUrl = result.getQrCodeUrl();
                                    return order;
                                });
                    }
                }
            }
            // Every other order, and any order not meeting those conditions, passes through
            // unchanged.
            return io.reactivex.Flowable.just(order);
        });
    }

    /**
     * Builds the order for the current document printer type and wraps it in a PmExcel; as with
     * buildImage, an order type absent from the chain leaves the result null and the map signals
     * an error.
     */
    public static io.reactivex.Flowable<PmExcel> buildExcel(Context context, PmData data,
                                                     PaperFormat paperFormat) {
        int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Document.name());
        return buildOrder(context, data, paperFormat, printerType).map((pmOrder) -> {
            PmExcel excel = null;
            if (pmOrder instanceof PmSalesOrder) {
                excel = new PmExcel((PmSalesOrder) pmOrder);
            } else if (pmOrder instanceof PmSortOrder) {
                excel = new PmExcel((PmSortOrder) pmOrder);
            } else if (pmOrder instanceof PmPurchaseOrder) {
                excel = new PmExcel((PmPurchaseOrder) pmOrder);
            } else if (pmOrder instanceof PmQuotationOrder) {
                excel = new PmExcel((PmQuotationOrder) pmOrder);
            } else if (pmOrder instanceof PmSalesStaOrder) {
                excel = new PmExcel((PmSalesStaOrder) pmOrder);
            } else if (pmOrder instanceof PmSalesStaAllOrder) {
                excel = new PmExcel((PmSalesStaAllOrder) pmOrder);
            } else if (pmOrder instanceof PmPrTestOrder) {
                excel = new PmExcel((PmPrTestOrder) pmOrder);
            } else if (pmOrder instanceof PmGoodsReturnOrder) {
                excel = new PmExcel((PmGoodsReturnOrder) pmOrder);
            } else if (pmOrder instanceof PmReceivePaymentOrder) {
                excel = new PmExcel((PmReceivePaymentOrder) pmOrder);
            } else if (pmOrder instanceof PmReceivePaymentStaOrder) {
                excel = new PmExcel((PmReceivePaymentStaOrder) pmOrder);
            } else if (pmOrder instanceof PmGoodsInOrder) {
                excel = new PmExcel((PmGoodsInOrder) pmOrder);
            } else if (pmOrder instanceof PmGoodsInReturnOrder) {
                excel = new PmExcel((PmGoodsInReturnOrder) pmOrder);
            } else if (pmOrder instanceof PmPaymentStaOrder) {
                excel = new PmExcel((PmPaymentStaOrder) pmOrder);
            } else if (pmOrder instanceof PmGoodsInStaAllOrder) {
                excel = new PmExcel((PmGoodsInStaAllOrder) pmOrder);
            } else if (pmOrder instanceof PmInventoryOrder) {
                excel = new PmExcel((PmInventoryOrder) pmOrder);
            } else if (pmOrder instanceof PmPaymentOrder) {
                excel = new PmExcel((PmPaymentOrder) pmOrder);
            } else if (pmOrder instanceof PmSortStaAllOrder) {
                excel = new PmExcel((PmSortStaAllOrder) pmOrder);
            } else if (pmOrder instanceof PmSalesSimpleOrder) {
                excel = new PmExcel((PmSalesSimpleOrder) pmOrder);
            } else if (pmOrder instanceof PmReconciliationOrder) {
                excel = new PmExcel((PmReconciliationOrder) pmOrder);
            } else if (pmOrder instanceof PmInStockOrder) {
                excel = new PmExcel((PmInStockOrder) pmOrder);
            } else if (pmOrder instanceof PmOutStockOrder) {
                excel = new PmExcel((PmOutStockOrder) pmOrder);
            } else if (pmOrder instanceof PmFollowCarOrder) {
                excel = new PmExcel((PmFollowCarOrder) pmOrder);
            } else if (pmOrder instanceof PmDebtForwardOrder) {
                excel = new PmExcel((PmDebtForwardOrder) pmOrder);
            } else if (pmOrder instanceof PmRouteSta) {
                excel = new PmExcel((PmRouteSta) pmOrder);
            } else if (pmOrder instanceof PmPoultryInventoryOrder) {
                excel = new PmExcel((PmPoultryInventoryOrder) pmOrder);
            } else if (pmOrder instanceof PmStockQueryStaOrder) {
                excel = new PmExcel((PmStockQueryStaOrder) pmOrder);
            } else if (pmOrder instanceof PmInventorySummaryStaOrder) {
                excel = new PmExcel((PmInventorySummaryStaOrder) pmOrder);
            } else if (pmOrder instanceof PmBatchPurchaseOrder) {
                excel = new PmExcel((PmBatchPurchaseOrder) pmOrder);
            }
            return excel;
        });
    }

    /**
     * Unlike buildPrints, the caller supplies the printer type and cutter setting. The order's
     * single receipt page goes into one PmPrintReceipt with the notify target, a buffer format
     * chosen by printer state and the page wait time.
     */
    public static io.reactivex.Flowable<PmPrintReceipt> buildReceipt(Context context, PmData data,
                                                              PaperFormat paperFormat,
                                                              int printerType,
                                                              boolean cutter
    ) {
        return buildOrder(context, data, paperFormat, printerType).map(order -> {

            PmPageReceipt pmPage = null;
            // This chain covers the receipt order types only, so other data leaves pmPage null.
            if (order instanceof PmSalesOrderReceipt) {
                pmPage = PmPageReceipt.getPmPage((PmSalesOrderReceipt) order);
            } else if (order instanceof PmDistributionReceipt) {
                pmPage = PmPageReceipt.getPmPage((PmDistributionReceipt) order);
            } else if (order instanceof PmByClientDeliveryReceipt) {
                pmPage = PmPageReceipt.getPmPage((PmByClientDeliveryReceipt) order);
            } else if (order instanceof PmByRouteDeliveryReceipt) {
                pmPage = PmPageReceipt.getPmPage((PmByRouteDeliveryReceipt) order);
            } else if (order instanceof PmNormalListReceipt) {
                pmPage = PmPageReceipt.getPmPage((PmNormalListReceipt) order);
            }

            PmPrintReceipt print = new PmPrintReceipt(pmPage, order.paperWidth, order.paperHeight, printerType, paperFormat, cutter);
            //判断是否自动打印完是否通知中心
            if (data.getNotifyType() == null || data.getNotifyType() == PmData.NotifyType.OrderId) {
                print.setOrderId(data.getOrderId());
            } else if (data.getNotifyType() == PmData.NotifyType.LongIdList) {
                print.setLongIdList(data.getLongIdList());
            }
            // Example: USB with the receipt printer connected uses genGPrintBuffer; USB not
            // connected with a header QR code uses a per-page buffer list; otherwise a single
            // genPrintBuffer is used. Every non-USB type uses genGPrintBuffer.
            if (printerType == PrinterType.USB.getValue()) {
                boolean printerConnected = PrinterDeviceUtil.isReceiptUsbPrinterConnected();
                if (printerConnected) {
                    byte[] bytes = print.genGPrintBuffer();
                    print.setDataBuffer(bytes);
                } else {
                    // pmPage is dereferenced here, so this path requires one of the receipt order
                    // types above.
                    if (pmPage.getHeaderQrCode() != null) {
                        List<PmPrintReceipt.DataBuffer> pageDataBufferList = print.genPrintBufferList();
                        print.setDataBufferList(pageDataBufferList);
                    } else {
                        byte[] bytes = print.genPrintBuffer();
                        print.setDataBuffer(bytes);
                    }
                }
            } else {
                byte[] bytes = print.genGPrintBuffer();
                print.setDataBuffer(bytes);
            }
            print.setPageWaitingTime(PmPrintReceipt.PAGE_WAITING_TIME);
            return print;
        });
    }

    public static void printOrder(final BaseActivity activity, PmData data) {
        // Receipt module types go to ShareDataHelper only when the configured printer is a receipt
        // printer; everything else, including receipt types on a document printer, is rendered
        // with the document paper format and sent directly.
        if ((data.moduleType == PrintModule.ModuleType.SalesOrderReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.DistributionReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.ByClientDeliveryReceipt.getValue()
                || data.moduleType == PrintModule.ModuleType.ByRouteDeliveryReceipt.getValue()) && PrinterDeviceUtil.isReceiptPrinterType()
        ) {
            ShareDataHelper.sharePrintData(Arrays.asList(new PmData[]{data}), false);
        } else {
            // The cast requires the BaseActivity to also be a FragmentActivity, and the returned
            // disposable is registered on it.
            io.reactivex.disposables.Disposable disposable = printWithPaperFormat((FragmentActivity) activity, data);
            activity.addDisposable(disposable);
        }
    }

    public static io.reactivex.disposables.Disposable printWithPaperFormat(FragmentActivity activity, PmData data) {
        // Returns null after a toast when the cached paper width maps to no PaperFormat, so
        // nothing is built or sent.
        final PaperFormat paperFormat = PaperFormat.getPaperFormat(CachePreference.INSTANCE.getPrintPaperWidth());
        if (paperFormat == null) {
            ToastUtils.show(activity.getString(R.string.msg_page_size_paper_format_error) + activity.getString(R.string.warn_please_reset));
            return null;
        }
        // Each PmPrint in the built list is sent with its own notify id and no consumer; build
        // errors show as a toast.
        return buildPrints(activity, data, paperFormat).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe((prints) -> {
                    for (PmPrint print : prints) {
                        sendPrint(print.getNotifyId(), print, null);

                    }
                }, (e) -> {
                    ToastUtils.showError(activity, e);
                });
    }

    /**
     * Turns each PmData from the source into prints in turn and sends every print with its notify
     * id and the caller's consumer. An error from the source or from a build shows as a toast and
     * ends the subscription, so later data is not printed.
     */
    public static io.reactivex.disposables.Disposable printObservable(FragmentActivity activity, io.reactivex.Flowable<PmData> flowable, PaperFormat paperFormat, Consumer<String> consumer) {

        return flowable.flatMap((data) -> {
            return buildPrints(activity, data, paperFormat);
        }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe((prints) -> {
                    for (PmPrint print : prints) {
                        sendPrint(print.getNotifyId(), print, consumer);

                    }
                }, (e) -> {
                    ToastUtils.showError(activity, e);
                });
    }

    /**
     * Validates the print, copies its buffers, images, PDFs, wait time, order id and consumer into
     * one PrintContentParam, and hands that to the sender for the print's printer type. Each
     * failed precondition shows a toast and returns false before anything is sent.
     */
    public static boolean sendPrint(String orderId, PmPrint print, Consumer<String> consumer) {

        byte[] dataBuffer = print.getDataBuffer();
        List<PmPrintReceipt.DataBuffer> dataBufferList = print.getDataBufferList();
        Integer pageWaitingTime = print.getPageWaitingTime();
        int printerType = print.getPrinterType();

        // Empty print data is rejected before the printer type is checked, so it gets the
        // empty-data message even when no printer is selected.
        if (print.isPrintDataEmpty()) {
            ToastUtils.showResource(R.string.msg_empty_print_data);
            return false;
        }
        if (printerType == PrinterType.NONE.getValue()) {
            ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled, R.string.msg_no_printer_type_selected));
            return false;
        }
        PrintContentParam printContentParam = new PrintContentParam();
        printContentParam.dataBuffer = dataBuffer;
        printContentParam.dataBufferList = dataBufferList;
        printContentParam.imageList = print.getImageList();
        printContentParam.pdfList = print.getPdfList();
        printContentParam.pageWaitingTime = pageWaitingTime;
        printContentParam.orderId = orderId;
        printContentParam.consumer = consumer;
        // Network printing needs a cached default network printer with an IP; true is returned
        // once the job is handed to CloudPrintHelper.
        if (printerType == PrinterType.NetWork.getValue()) {
            NetworkPrinterInfo networkId = OrderDisplayHelper.getCachedNetworkPrinter
                    ("default_network_printer");

            if (networkId == null || TextUtils.isEmpty(networkId.getIp())) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled,
                        R.string.msg_no_printer_configure_network_printer));
                return false;
            }
            CloudPrintHelper.getInstance().print(networkId.getIp(), networkId.getPort(), printContentParam);
            return true;
        } else if (printerType == PrinterType.LocalPrintService.getValue()) {
            NetworkPrinterInfo localBasePrinter = OrderDisplayHelper.getCachedNetworkPrinter
                    ("default_local_print_service");

            // The local print service also needs a non-zero port and a paper format with a local
            // paper type; an unsupported width stops with a toast naming the paper description.
            if (localBasePrinter == null || TextUtils.isEmpty(localBasePrinter.getIp()) || localBasePrinter.getPort() == 0) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled,
                        R.string.msg_please_configure_local_base));
                return false;
            }
            printContentParam.localPrintServicePaperType = print.getPaperFormat().getLocalPrintServicePaperType();
            if (printContentParam.localPrintServicePaperType == null) {
                ToastUtils.show("本地打印服务不支持纸张宽度:" + print.getPaperFormat().getDescribe());
                return false;
            }
            LocalPrintManager.getInstance().print(localBasePrinter.getIp(), localBasePrinter.getPort(), printContentParam);
            return true;
        } else if (printerType == PrinterType.BlueTooth.getValue()) {
            // Reads the default Bluetooth printer without a print-shape key, whereas sendReceipt
            // reads the Receipt-keyed one; the return value is the helper's send result.
            String defaultBluetoothPrinter = CachePreference.INSTANCE.getDefaultBluetoothPrinter();
            if (TextUtils.isEmpty(defaultBluetoothPrinter)) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled,
                        R.string.lb_no_available_devices));
                return false;
            }
            boolean success = BluetoothHelper.Instance.sendData(defaultBluetoothPrinter, printContentParam);
            if (!success) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled,
                        R.string.warn_failed_to_send_print_data));
            }
            return success;
        } else if (printerType == PrinterType.USB.getValue()) {
            // USB printing goes through the UsbPrinter singleton, and a failed print shows the
            // no-device message.
            UsbPrinter usbPrinter = UsbPrinter.getInstance();
            boolean result = usbPrinter.print(printContentParam);
            if (!result) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.msg_print_canceled,
                        R.string.msg_no_usb_device_connected));
            }
        }
        return false;
    }

    /**
     * Differs from printData only in the share target: OrderShareHelper receives aid and mch_id
     * along with each one-item list.
     */
    public static void printDataAsync(
            final BaseActivity activity,
            String aid,
            Long mch_id,
            io.reactivex.Flowable<PmData> flowable) {
        activity.addDisposable(flowable.compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe(data -> {
                    OrderShareHelper.sharePrintData(aid, mch_id, Arrays.asList(new PmData[]{data}));
                }, e -> {
                    ToastUtils.showError(activity, e);
                })
        );
    }

    /**
     * 通过交易id打印小票并发送通知到交易中心
     */
    public static io.reactivex.disposables.Disposable printReceiptData(final Context activity, PmData data, Consumer<String>
            consumer, Consumer<List<Long>> longIdListConsumer) {
        // Receipt settings are keyed by the Receipt print shape: paper width defaults to MM58,
        // printer type to USB and cutter to off. An unmapped width returns null after a toast.
        int paperWidthNumber = CachePreference.INSTANCE.getPrintPaperWidth(PrintShapeType.Receipt.name(),
                PaperFormat.MM58.getValue());
        int printerType = CachePreference.INSTANCE.getPrinterType(PrintShapeType.Receipt.name(), PrinterType.USB.getValue());
        boolean cutter = CachePreference.INSTANCE.getCutter(PrintShapeType.Receipt.name(), false);
        PaperFormat paperFormat = PaperFormat.getPaperFormat(paperWidthNumber);
        if (paperFormat == null) {
            ToastUtils.showConcatenatedResources(Arrays.asList(R.string.label_receipt_printer, R.string.warn_please_reset));
            return null;
        }
        // Empty data or a NONE printer type throw IllegalException inside the map, so they reach
        // the error handler below and nothing is sent.
        return buildReceipt(activity, data, paperFormat, printerType, cutter).map(receipt -> {
            if (receipt.isPrintDataEmpty()) {
                throw new IllegalException(activity.getString(R.string.msg_empty_print_data));
            }
            if (printerType == PrinterType.NONE.getValue()) {
                throw new IllegalException(activity.getString(R.string.label_receipt_printer) + activity.getString(R.string.illegal_exception_0aad));
            }
            return receipt;
        }).compose(ApiCompose.rxComputationScheduleHelper())
                .subscribe((print) -> {
                    sendReceipt(print, consumer, longIdListConsumer);
                }, (e) -> {
                    // Errors show on the given context when it is a FragmentActivity, else on the
                    // app's current activity if that is one; otherwise nothing is shown.
                    if (activity instanceof FragmentActivity) {
                        ToastUtils.showError((FragmentActivity) activity, e);
                    } else {
                        Activity topActivity = App.getInstance().getCurrentActivity();
                        if (topActivity instanceof FragmentActivity) {
                            ToastUtils.showError((FragmentActivity) topActivity, e);
                        }
                    }
                });
    }

    /**
     * Packs the receipt's buffers, wait time, order id, long id list and both consumers into a
     * PrintContentParam for the receipt printer. Only USB and Bluetooth are handled; any other
     * printer type returns false with no message.
     */
    public static boolean sendReceipt(PmPrintReceipt print, Consumer<String> consumer, Consumer<List<Long>> longIdListConsumer) {
        byte[] dataBuffer = print.getDataBuffer();
        Integer pageWaitingTime = print.getPageWaitingTime();
        List<PmPrintReceipt.DataBuffer> dataBufferList = print.getDataBufferList();

        int printerType = print.getPrinterType();

        PrintContentParam printContentParam = new PrintContentParam();
        printContentParam.dataBuffer = dataBuffer;
        printContentParam.dataBufferList = dataBufferList;
        printContentParam.pageWaitingTime = pageWaitingTime;
        printContentParam.orderId = print.getOrderId();
        printContentParam.longIdList = print.getLongIdList();
        printContentParam.consumer = consumer;
        printContentParam.longIdListConsumer = longIdListConsumer;

        if (printerType == PrinterType.USB.getValue()) {
            // USB needs a cached receipt UsbItem; a missing item or a failed print shows a toast
            // and returns false.
            UsbItem cachedUsbItem = OrderDisplayHelper.getCachedUsbItem(PrintShapeType.Receipt.name());
            if (cachedUsbItem == null) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.label_receipt_printer, R.string.warn_usb_not_connected));
                return false;
            }
            boolean b = UsbPrinterManager.getInstance().print(printContentParam, cachedUsbItem);
            if (!b) {
                ToastUtils.showResource(R.string.show_resource_0a8f);
                return false;
            }
        } else if (printerType == PrinterType.BlueTooth.getValue()) {
            // Bluetooth reads the Receipt-keyed default printer and returns the helper's send
            // result, showing a toast when sending fails.
            String defaultBluetoothPrinter = CachePreference.INSTANCE.getDefaultBluetoothPrinter(PrintShapeType.Receipt.name());
            if (TextUtils.isEmpty(defaultBluetoothPrinter)) {
                ToastUtils.showConcatenatedResources(Arrays.asList(R.string.label_receipt_printer, R.string.lb_no_available_devices));
                return false;
            }
            boolean success = BluetoothReceiptPrinterHelper.Instance.sendData(defaultBluetoothPrinter, printContentParam);

            if (!success) {
                ToastUtils.showResource(R.string.warn_failed_to_send_print_data);
            }
            return success;
        }
        return false;
    }

    /**
     * The sub name, which buildOrder supplies as the order pid, selects a stored LocalPrint whose
     * per-module sub name becomes the template tag. Example: a SalesOrder request whose LocalPrint
     * has salesOrderSubName set loads templates with that tag and falls back to the DEFAULT flow
     * when none exist; other module types go straight to DEFAULT.
     */
    public static io.reactivex.Flowable<PrintModule> getOrCreatePrintModule(Context c, String aid, Long mch_id, int activityMode,
                                                                     String uid, int moduleType, int paperWidth,
                                                                     String printSubName) {
        String moduleSubName = null;
        if (!TextUtils.isEmpty(printSubName)) {
            LocalPrint localPrint = DaoHelper.getInstance().getLocalPrint(printSubName);
            if (localPrint != null) {
                LocalPrint.LocalPrintModule localPrintModule = localPrint.getLocalPrintModule();
                if (localPrintModule != null) {
                    if (moduleType == PrintModule.ModuleType.SalesOrder.getValue()) {
                        moduleSubName = localPrintModule.salesOrderSubName;
                    } else if (moduleType == PrintModule.ModuleType.DeliveryOrder.getValue()) {
                        moduleSubName = localPrintModule.deliveryOrderSubName;
                    } else if (moduleType == PrintModule.ModuleType.QuotationOrder.getValue()) {
                        moduleSubName = localPrintModule.quotationOrderSubName;
                    }
                }
            }
        }
        // Built before the branch so the same flowable serves as the direct result and as the
        // fallback inside flatMap.
        io.reactivex.Flowable<PrintModule> moduleFlowable = getOrCreatePrintModule(c, aid, mch_id, activityMode, uid,
                moduleType, paperWidth);
        if (!TextUtils.isEmpty(moduleSubName)) {
            io.reactivex.Flowable<PrintModule> subFlowable = DaoHelper.getInstance().loadPrintModulesByTag(aid, mch_id, activityMode, uid,
                    moduleType, paperWidth, moduleSubName).flatMap(printModules -> {
                if (printModules.isEmpty()) {
                    return moduleFlowable;
                } else {
                    // When several templates share the tag, the first in the order the DAO returns
                    // them is used.
                    return io.reactivex.Flowable.just(printModules.get(0));
                }
            });
            return subFlowable;
        } else {
            return moduleFlowable;
        }
    }

    /**
     * Loads templates tagged DEFAULT. When none exist, it builds the default template, saves it
     * and adds it to the loaded list, so that list must accept additions.
     */
    public static io.reactivex.Flowable<PrintModule> getOrCreatePrintModule(Context context,
                                                                     String aid, Long mchId, int activityMode,
                                                                     String uid, int moduleType, int paperWidth) {
        io.reactivex.Flowable<List<PrintModule>> flowable = DaoHelper.getInstance().loadPrintModulesByTag(aid, mchId, activityMode, uid,
                moduleType, paperWidth, "DEFAULT");
        return flowable.map((printModules) -> {
            if (printModules.isEmpty()) {//列表为空，自动取默认模版并保存
                final PrintModule printModule = PrintModule.getDefaultOrderModule(context, aid, mchId, activityMode, uid,
                        moduleType, paperWidth);
                // If no default template can be built the list stays empty, and get(0) below
                // throws, failing the flowable.
                if (printModule != null) {
                    DaoHelper.getInstance().savePrintModule(printModule);
                    printModules.add(printModule);
                }
            }
            // With several DEFAULT templates, the first one returned is used.
            final PrintModule printModule = printModules.get(0);
            return printModule;
        });
    }
}
