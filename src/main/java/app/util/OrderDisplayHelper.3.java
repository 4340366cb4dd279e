package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DataManager;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.AnchorInPeriod;
import com.evvilio.zennedor.model.CachePayAccount;
import com.evvilio.zennedor.model.CachePrinterItem;
import com.evvilio.zennedor.model.CacheTableItemCheckable;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LabelPrint;
import com.evvilio.zennedor.model.LocalSmallMchUpgradeInfo;
import com.evvilio.zennedor.model.NetworkPrinterInfo;
import com.evvilio.zennedor.model.ScoreBusinessData;
import com.evvilio.zennedor.model.SomeCache;
import com.evvilio.zennedor.model.TableItemCheckable;
import com.evvilio.common.usb.UsbItem;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BillingRecord;
import com.evvilio.network.api.bean.CacheBillingRecord;
import com.evvilio.network.api.bean.ConsumeStaResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.api.bean.PrinterItem;
import com.evvilio.network.api.bean.Recharge1StaMchResponse;
import com.evvilio.network.api.bean.Recharge2StaResponse;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.JsonUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OrderDisplayHelper {

    private static final String TAG = "p0";

    private static final String ALPHANUMERIC_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isRecharge2StaMatch(Recharge2StaResponse entity, Long startTime, Long endTime) {
        // A cached response is reused only when its version string is exactly this value and both
        // stored times equal the requested ones; a null requested time never matches.
        if (entity != null && entity.version != null && entity.version.equals("2019091805") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isRecharge1StaMchMatch(Recharge1StaMchResponse entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("202002110708") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isConsumeStaMatch(ConsumeStaResponse entity, Long startTime, Long endTime) {
        if (entity != null && entity.version != null && entity.version.equals("2019091806") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static boolean isScoreBusinessDataMatch(ScoreBusinessData entity, Long startTime, Long endTime) {
        // Uses the same version string as isConsumeStaMatch, so changing one does not change the
        // other.
        if (entity != null && entity.version != null && entity.version.equals("2019091806") &&
                entity.startTime != null && entity.endTime != null
                && entity.startTime.equals(startTime) && entity.endTime.equals(endTime)) {
            return true;
        }
        return false;
    }

    public static String buildCrateOptionSummary(Context mContext, List<CrateOption> crateOptionList) {
        String addedChooseItemContent = "";
        if (crateOptionList != null) {
            int quantity = 0;
            // Sorts the caller's list in place, so the caller sees the new order as well.
            Collections.sort(crateOptionList, new CrateOption.ClassCrateOptionComparator());
            DecimalFormat df = new DecimalFormat("###.##");
            df.setRoundingMode(RoundingMode.FLOOR);

            for (int i = 0; i < crateOptionList.size(); i++) {
                // Prices are in hundredths, shown with at most two decimals, rounded down and with
                // no trailing zeros: a price of 250 with a count of 3 gives "spec,3x2.5=7.5元;".
                String price = df.format(crateOptionList.get(i).price / 100.00);
                String money = df.format(crateOptionList.get(i).getNumberX() * crateOptionList.get(i).price / 100.00);
                quantity = quantity + crateOptionList.get(i).getNumberX();
                addedChooseItemContent = String.format(Locale.CHINESE,"%s%s,%dx%s=%s元;",
                        addedChooseItemContent, crateOptionList.get(i).specification, crateOptionList.get(i).getNumberX(), price, money);
            }
            // An empty list still yields the total part with a count of 0; a null list yields an
            // empty string.
            addedChooseItemContent = addedChooseItemContent + "总数量=" + quantity + "个";
        }
        return addedChooseItemContent;
    }

    /**
     * 根据不同的单位，转换库存
     */
    public static double convertNumberByUnit(String unit, double amount, int preciseNum) {
        // The divisor depends on the unit: 1.0 for isG or isKe, 500.0 for isJin, 604.796 for
        // isSiMaJin, 1000.0 otherwise. For example, 1500 with an isJin unit gives 3.0.
        if (GoodsItem.NumberUnit.isG(unit) || GoodsItem.NumberUnit.isKe(unit)){
            return MathUtils.divideScaled(amount, 1.0, preciseNum);
        }else if (GoodsItem.NumberUnit.isJin(unit)) {
            return MathUtils.divideScaled(amount, 500.0, preciseNum);
        } else if (GoodsItem.NumberUnit.isSiMaJin(unit)) {
            return MathUtils.divideScaled(amount, 604.796, preciseNum);
        } else if (GoodsItem.NumberUnit.isGeneralKg(unit)) {
            return MathUtils.divideScaled(amount, 1000.0, preciseNum);
        } else
            return MathUtils.divideScaled(amount, 1000.0, preciseNum);
    }

    public static String formatGoodsNumber(String unit, long amount) {
        // Shows up to three decimals, rounding half up, with no trailing zeros.
        DecimalFormat df = new DecimalFormat("####.###");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(roundWeightDown(unit, amount));
    }

    public static String formatGoodsNumberWithReserve(String unit, long amount, long decimals) {
        int reserve = ActivityBrief.getGoodsNumberReserveDecimalsWei(decimals);
        return NumberFormatUtils.formatWithDecimals(roundWeightDown(unit, amount), reserve);
    }

    public static String formatAmount(String unit, double amount) {
        // Shows up to two decimals, rounding down: 2.349 reaching the formatter prints as 2.34.
        DecimalFormat df = new DecimalFormat("####.##");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(roundWeight(unit, amount));
    }

    public static String formatAmountWithFormat(String unit, double amount, DecimalFormat df) {
        return df.format(roundWeight(unit, amount));
    }

    public static void saveSmallMchUpgradeInfo(LocalSmallMchUpgradeInfo entity) {
        String json = JsonUtil.parseObject2Str(entity);
        CachePreference.INSTANCE.setSmallMchUpgradeInfo(json);
    }

    public static void saveLabelPrint(String aid, LabelPrint entity) {
        // The key is aid followed directly by the suffix, with no separator.
        String key = aid + "label_print";
        // Stored with writeObject rather than as a JSON string like the other cache entries.
        CachePreference.INSTANCE.writeObject(key, entity);
    }

    public static void saveBillingRecord(String aid, String shopId, BillingRecord entity) {
        String key = aid + shopId + "billing_record_2021_1_6";
        CacheBillingRecord cacheBillingRecord = loadBillingRecordCache(aid, shopId);
        if (cacheBillingRecord == null || cacheBillingRecord.billingRecordList == null) {
            cacheBillingRecord = new CacheBillingRecord();
            cacheBillingRecord.billingRecordList = new ArrayList<>();
        } else {
            for (Iterator<BillingRecord> it = cacheBillingRecord.billingRecordList.iterator(); it.hasNext(); ) {
                BillingRecord record = it.next();
                // Removes at most one earlier record with the same id, so re-saving a record moves
                // it to the front instead of duplicating it.
                if (record.id.equals(entity.id)) {
                    it.remove();
                    break;
                }
            }
        }
        // Newest record goes to index 0, keeping the stored list ordered newest first; the whole
        // list is then written back under the key.
        cacheBillingRecord.billingRecordList.add(0, entity);
        String json = JsonUtil.parseObject2Str(cacheBillingRecord);
        CachePreference.INSTANCE.setString(key, json);
    }

    public static void savePayAccount(String aid, CachePayAccount account) {
        String key = aid + "pay_account";
        String json = JsonUtil.parseObject2Str(account);
        CachePreference.INSTANCE.setString(key, json);
    }

    public static void saveTableItemCheckables(String aid, String editTablePosition, List<TableItemCheckable> dataList) {
        // The key is aid followed directly by editTablePosition, with no separator.
        String key = aid + editTablePosition;
        CacheTableItemCheckable cache = new CacheTableItemCheckable();
        cache.dataList = dataList;
        String json = JsonUtil.parseObject2Str(cache);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * Picks the longer span: with start 1000 and end 4000 (interval 3000), an anchor of 5000 gives
     * (5000, true) and an anchor of 2000 gives (3000, false). An equal value counts as not longer.
     * A null cache means an anchor of 0, so the interval always wins unless it is negative.
     */
    public static AnchorInPeriod computeAnchorInPeriod(long startTime, long endTime, SomeCache some) {
        long anchor = 0;
        if (some != null) {
            anchor = some.orderRecordQueryTime;
        }
        long interval = endTime - startTime;
        if (interval < anchor) {
            return new AnchorInPeriod(anchor, true);
        } else {
            return new AnchorInPeriod(interval, false);
        }
    }

    public static List<OrderGoodsPriceItem> buildOrderGoodsPriceItems(String aid, String mchId, List<ItemNote> itemNoteList, String pid) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : itemNoteList) {
            // Notes without a gid cannot be tied to goods, so they produce no price item.
            if (itemNote.gid == null) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = aid;
            item.mchId = mchId;
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            // Unlike the other save paths, a null uprice is kept as price 0 rather than skipped,
            // and zero or negative prices are kept too; intValue drops any fraction.
            item.price = itemNote.uprice != null ? itemNote.uprice.intValue() : 0;
            // Each item reads the clock separately, so items from one call may differ by a few
            // milliseconds.
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(pid)){
                item.pid = pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        return priceItems;
    }

    public static void saveModifiedOrderGoods(String mchId, EOrderModifyMchMixParam entity, String pid) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            // Every note is converted here, with no filter on gid or uprice.
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = mchId;
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            // An empty or null pid is stored as an empty string, so the item never holds null.
            if (!TextUtils.isEmpty(pid)){
                item.pid = pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DataManager.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    public static void saveMinusOrderGoods(CreateOrderMinusMchParam entity) {
        saveMinusOrderGoodsWithType(entity, OrderGoodsPriceItem.TYPE_ORDER);
    }

    public static void saveMinusOrderGoodsWithType(CreateOrderMinusMchParam entity, int type) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            // Only positive unit prices are saved, so free or unpriced notes leave no price
            // history.
            if (itemNote.uprice == null || itemNote.uprice <= 0) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = String.valueOf(entity.mchId);
            item.type = type;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(entity.pid)){
                item.pid = entity.pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DataManager.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    public static void saveOrderModifyGoods(EOrderModifyMchMixParam entity) {
        List<OrderGoodsPriceItem> priceItems = new ArrayList<OrderGoodsPriceItem>();
        for (ItemNote itemNote : entity.itemNote) {
            if (itemNote.uprice == null || itemNote.uprice <= 0) {
                continue;
            }
            OrderGoodsPriceItem item = new OrderGoodsPriceItem();
            item.aid = entity.aid;
            item.mchId = String.valueOf(entity.mch_id);
            item.type = OrderGoodsPriceItem.TYPE_ORDER;
            item.gid = itemNote.gid;
            item.price = itemNote.uprice.intValue();
            item.orderTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(entity.pid)){
                item.pid = entity.pid;
            }else
                item.pid = "";
            priceItems.add(item);
        }
        DataManager.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    public static void saveSortedOrderGoods(DCreateOrderMchMixParam entity) {
        // The set merges duplicates only as far as OrderGoodsPriceItem's equals and hashCode
        // allow, and it does not keep the order of sortedList.
        Set<OrderGoodsPriceItem> temp = new HashSet<OrderGoodsPriceItem>();
        if (entity.sortedList != null) {
            for (GoodsSort goodsSort : entity.sortedList) {
                // Only goods with a positive unit price are recorded.
                if (goodsSort.getUpriceX() > 0) {
                    OrderGoodsPriceItem item = new OrderGoodsPriceItem();
                    item.aid = entity.aid;
                    item.mchId = String.valueOf(entity.mchId);
                    item.type = OrderGoodsPriceItem.TYPE_ORDER;
                    item.gid = goodsSort.gid;
                    item.price = goodsSort.getUpriceX();
                    if (!TextUtils.isEmpty(entity.pid)){
                        item.pid = entity.pid;
                    }else
                        item.pid = "";
                    temp.add(item);
                }
            }
        }
        List<OrderGoodsPriceItem> priceItems = new ArrayList<>(temp);
        // orderTime is stamped after the set is built, so it is still unset whenever items are
        // compared for the set.
        for (OrderGoodsPriceItem item : priceItems) {
            item.orderTime = System.currentTimeMillis();
        }
        DataManager.getInstance().saveOrderGoodsPriceItems(priceItems);
    }

    /**
     * 保存商家云打印机缓存信息
     *
     * @param aid         主体的ID
     * @param dataList    打印机列表
     */
    public static void saveCloudPrinters(String aid, List<PrinterItem> dataList) {
        String key = aid + "cache_cloud_printer";
        CachePrinterItem cache = new CachePrinterItem();
        cache.dataList = dataList;
        String json = JsonUtil.parseObject2Str(cache);
        CachePreference.INSTANCE.setString(key, json);
    }

    /**
     * 保存本地网络打印机缓存
     * @param aid 缓存键
     * @param printerItems 本地网络打印机信息
     */
    public static void saveNetworkPrinterInfo(String aid, NetworkPrinterInfo printerItems) {
        // aid is used as the whole key with no suffix, so any other entry saved under the same
        // string is overwritten.
        String json = JsonUtil.parseObject2Str(printerItems);
        CachePreference.INSTANCE.setString(aid, json);
    }

    /**
     * 保存usb线打印机的信息
     */
    public static void saveUsbItem(String aid, UsbItem usbItems) {
        // Same keying as saveNetworkPrinterInfo: aid is the whole key.
        String json = JsonUtil.parseObject2Str(usbItems);
        CachePreference.INSTANCE.setString(aid, json);
    }

    /**
     * 根据选中的店铺（商户）信息
     * 构建可选的筐，用作展示
     */
    public static ArrayList<CrateOption> buildCrateOptions(Context mContext, SubShopInfo subShopInfo) {
        ArrayList<CrateOption> crates = new ArrayList<>();
        // Without sort data, no crate options are offered and an empty list is returned.
        if (subShopInfo.mch_m_sort != null){
            // Each crate slot is read from three sort fields (specification, weight, price). A
            // slot is offered only when its price is above zero, and slots keep this fixed order.
            if (subShopInfo.mch_m_sort.sort_13 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759613);
                crateOption.specification = subShopInfo.mch_m_sort.sort_11;
                crateOption.weight = subShopInfo.mch_m_sort.sort_12;
                crateOption.price = subShopInfo.mch_m_sort.sort_13;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_16 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759614);
                crateOption.specification = subShopInfo.mch_m_sort.sort_14;
                crateOption.weight = subShopInfo.mch_m_sort.sort_15;
                crateOption.price = subShopInfo.mch_m_sort.sort_16;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_19 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759615);
                crateOption.specification = subShopInfo.mch_m_sort.sort_17;
                crateOption.weight = subShopInfo.mch_m_sort.sort_18;
                crateOption.price = subShopInfo.mch_m_sort.sort_19;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_28 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759616);
                crateOption.specification = subShopInfo.mch_m_sort.sort_26;
                crateOption.weight = subShopInfo.mch_m_sort.sort_27;
                crateOption.price = subShopInfo.mch_m_sort.sort_28;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_31 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759619);
                crateOption.specification = subShopInfo.mch_m_sort.sort_29;
                crateOption.weight = subShopInfo.mch_m_sort.sort_30;
                crateOption.price = subShopInfo.mch_m_sort.sort_31;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_34 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759620);
                crateOption.specification = subShopInfo.mch_m_sort.sort_32;
                crateOption.weight = subShopInfo.mch_m_sort.sort_33;
                crateOption.price = subShopInfo.mch_m_sort.sort_34;
                crates.add(crateOption);
            }
            if (subShopInfo.mch_m_sort.sort_37 > 0) {
                CrateOption crateOption = new CrateOption();
                crateOption.name = mContext.getString(2131759621);
                crateOption.specification = subShopInfo.mch_m_sort.sort_35;
                crateOption.weight = subShopInfo.mch_m_sort.sort_36;
                crateOption.price = subShopInfo.mch_m_sort.sort_37;
                crates.add(crateOption);
            }
        }
        return crates;
    }
}
