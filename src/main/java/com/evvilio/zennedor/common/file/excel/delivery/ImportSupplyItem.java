/*
 * Models imported goods lines and turns them into create-order or modify-order request parameters.
 * ImportSupplyItem holds one sheet line with its header labels and checks it. ImportRow is the
 * working line, built from a sheet line or from a delivery row plus its customer, and split()
 * breaks it into one-piece lines. OrderBundle groups one order's rows with its customer, data
 * source, existing records and delivery time. The static builders read a bundle: buildCreateParam
 * emits every row as a new GoodsSort, while buildModifyParam compares existing and new entries per
 * goods id and emits the added entries plus add or subtract records.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 导入送货，入库等，用户自己的客户名称
 */
public class ImportSupplyItem implements Cloneable {
    /**
     * One goods line tied to a customer: weighed lines keep a count in quantity, other lines keep
     * an amount in weight, measured in the goods item's own unit.
     */
    public static class ImportRow implements Cloneable {
        public String clientName;
        public String goodsName;
        public Integer pieceNumber;
        public Integer quantity;
        public Double weight;
        public String note;
        public ConsumptionDetail detail;
        public GoodsItem item;
        public int row;
        public boolean weighed;

        /**
         * Copies only the sheet values, so detail, item and weight stay null and weighed stays
         * false; split() then reads quantity as the amount.
         */
        public ImportRow(ImportSupplyItem item) {
            this.clientName = item.clientName;
            this.goodsName = item.goodsName;
            this.pieceNumber = item.pieceNumber;
            this.quantity = item.quantity;
            this.note = item.note;
            this.row = item.row;
        }

        /**
         * The client name comes from the customer detail, not from the row. A whole-piece row
         * takes its count per box as quantity and leaves weight null; any other row converts its
         * weight between the row's unit and the goods item's unit and leaves quantity null.
         */
        public ImportRow(DeliveryRow.RowItem rowItem, ConsumptionDetail detail) {
            this.clientName = detail.getUsername();
            this.detail = detail;

            this.item = rowItem.goodsItem;
            this.goodsName = item.getName();
            this.weighed = rowItem.entireZhi;
            this.pieceNumber = rowItem.pieceNumber;
            if (this.weighed) {
                this.quantity = rowItem.zhiNumberPerBox;
            } else {
                this.weight = UnitUtils.convertUnitBack(rowItem.unit, rowItem.goodsItem.getUnit(), rowItem.weight);
            }
            this.note = rowItem.note;
            this.row = rowItem.row;
        }

        @NonNull
        public List<ImportRow> split() {
            List<ImportRow> list = new ArrayList<>();
            if (this.pieceNumber > 0) {
                for (int i = 0; i < this.pieceNumber; i++) {
                    ImportRow clone = clone();
                    clone.pieceNumber = 1;
                    if (clone.weighed) {
                        // A weighed share is rounded up: quantity 10 over 3 pieces gives 4 per
                        // copy, so the copies total 12, not 10.
                        clone.quantity = (int) Math.ceil(MathUtils.divide2((double) quantity, (double) pieceNumber));
                    } else {
                        // Rows built from a sheet line carry weight; rows parsed from the supply
                        // sheet carry their amount in quantity and leave weight null.
                        clone.weight = MathUtils.divide2(weight != null ? weight : (double) quantity, (double) pieceNumber);
                    }
                    // A weight of 7.5 over 3 pieces gives each copy 2.5.
                    list.add(clone);
                }
            }
            return list;
        }

        @NonNull
        @Override
        public ImportRow clone() {
            try {
                return (ImportRow) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }

        @Override
        public String toString() {
            return "RowItem{" +
                    "clientName='" + clientName + '\'' +
                    ", goodsName='" + goodsName + '\'' +
                    ", pieceNumber=" + pieceNumber +
                    ", quantity=" + quantity +
                    ", weight=" + weight +
                    ", note='" + note + '\'' +
                    ", row=" + row +
                    '}';
        }
    }

    /**
     * One order's worth of rows. buildModifyParam reads orderRecord, records, items and detail.
     * buildCreateParam reads detail, dataSource, deliveryTime and items.
     */
    public static class OrderBundle {
        public List<ImportRow> items;
        public String orderId;
        public int totalCount;
        public ConsumptionDetail detail;
        public DataSources dataSource;
        public List<OrderRecord> records;
        public OrderRecord firstRecord;
        public long deliveryTime;

        public OrderBundle() {
        }

        public OrderBundle(String orderId, List<ImportRow> items) {
            this.orderId = orderId;
            this.items = items;
        }

        /**
         * Uses the sheet's username as orderId and gives every line the sheet's customer. A null
         * lines list leaves items empty, not null.
         */
        public OrderBundle(DeliveryOrderSheet orderSheet) {
            this.orderId = orderSheet.username;
            this.dataSource = orderSheet.dataSource;
            this.detail = orderSheet.customer;
            this.items = new ArrayList<>();
            List<DeliveryRow.RowItem> lines = orderSheet.lines;
            if (lines != null) {
                for (DeliveryRow.RowItem line : lines) {
                    this.items.add(new ImportRow(line, orderSheet.customer));
                }
            }
        }

        /**
         * Must be set before buildModifyParam runs, because that method reads its uid, aid, order
         * id and record data directly.
         */
        public OrderRecord orderRecord;

        public int getTotalCount() {
            return totalCount;
        }

        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Sums quantity over weighed rows only. Rows [weighed 6, weighed null, unweighed] give 6.
         */
        public int getPieceCount() {
            int i = 0;
            if (items != null) {
                for (ImportRow item : items) {
                    if (item.weighed) {
                        i += item.quantity != null ? item.quantity : 0;
                    }
                }
            }
            return i;
        }

        /**
         * Flattens every row through split(), so a row with 3 pieces becomes 3 entries and a row
         * with 0 pieces drops out.
         */
        public List<ImportRow> expandItems() {
            List<ImportRow> list = new ArrayList<>();
            if (items != null) {
                for (ImportRow item : items) {
                    list.addAll(item.split());
                }
            }
            return list;
        }
    }

    /**
     * These fields hold the values read from one sheet line.
     */
    public String clientName;
    public String goodsName;
    public Integer pieceNumber;
    public Integer quantity;
    public String note;
    /**
     * These labels are the column header texts; validate() puts them in its error messages.
     */
    public String goodsLabel;
    public String pieceLabel;
    public String quantityLabel;
    public String remarkCode;
    public int row;
    public String errorMessage;
    public int rowNumber;
    public int pageNo;
    public int serial;
    public int sequence;
    public String customerCode;
    public int extraCount;

    /**
     * True when none of client, goods, piece count, quantity and note holds a value. Labels, codes
     * and position fields are not checked.
     */
    public boolean isEmptyRow() {
        List<Object> list = new ArrayList<>();
        if (!TextUtils.isEmpty(clientName)) {
            list.add(clientName);
        }
        if (!TextUtils.isEmpty(goodsName)) {
            list.add(goodsName);
        }
        if (pieceNumber != null) {
            list.add(pieceNumber);
        }
        if (quantity != null) {
            list.add(quantity);
        }
        if (!TextUtils.isEmpty(note)) {
            list.add(note);
        }
        return list.isEmpty();
    }

    /**
     * Checks goods name, piece count and quantity in that order and stops at the first one
     * missing. It stores "缺少" plus that column's label, so the message names the sheet's own
     * header. Client name and note are optional.
     */
    public boolean validate() {
        if (TextUtils.isEmpty(goodsName)) {
            this.errorMessage = "缺少" + this.goodsLabel;
            return false;
        } else if (pieceNumber == null) {
            this.errorMessage = "缺少" + this.pieceLabel;
            return false;
        } else if (quantity == null) {
            this.errorMessage = "缺少" + this.quantityLabel;
            return false;
        }
        return true;
    }

    /**
     * Checks only the customer code and the three header labels, not the line's values; all four
     * must be non-empty.
     */
    public boolean isComplete() {
        if (TextUtils.isEmpty(this.customerCode)) {
            return false;
        }
        if (TextUtils.isEmpty(this.goodsLabel)) {
            return false;
        }
        if (TextUtils.isEmpty(this.pieceLabel)) {
            return false;
        }
        return TextUtils.isEmpty(this.quantityLabel) ? false : true;
    }

    @Override
    public String toString() {
        return "ImportSupplyHkSortItem{" +
                "clientName='" + clientName + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", pieceNumber=" + pieceNumber +
                ", quantity=" + quantity +
                ", note='" + note + '\'' +
                '}';
    }

    @NonNull
    @Override
    public ImportSupplyItem clone() {
        try {
            return (ImportSupplyItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * With firstTime false it returns only the new rows as sortedList, or null when there are
     * none. With firstTime true it compares the stored entries with the new rows for each goods id
     * and returns the surplus new entries plus add and subtract records, or null when nothing
     * differs. The user id must parse as a long when records are written.
     */
    public static EOrderModifyMchMixParam buildModifyParam(Context context, boolean firstTime, boolean all, OrderBundle bundle) throws IllegalException {
        String userId = PlatformPreference.INSTANCE.getUserId();
        OrderRecord orderRecord = bundle.orderRecord;
        ConsumptionDetail detail = bundle.detail;

        EOrderModifyMchMixParam modifyParam = new EOrderModifyMchMixParam();
        modifyParam.uid = orderRecord.uid;
        modifyParam.aid = orderRecord.aid;
        modifyParam.order_id = orderRecord.orderId;
        modifyParam.t = System.currentTimeMillis() / 1000;
        // The signature is the first 10 characters of an MD5 over uid, the modify key, the time in
        // seconds, aid and order id, joined in that order.
        modifyParam.auth = MathUtils.md5(modifyParam.uid + ApiConstants.getOrderModifyAuth(context) + modifyParam.t + modifyParam.aid + modifyParam.order_id)
                .substring(0, 10);
        modifyParam.cid = modifyParam.calCid(userId);
        List<GoodsSort> updateList = new ArrayList<>();
        List<GoodsSort> addedList = new ArrayList<>();
        // Stored entries from every record are gathered here even when firstTime is false, but
        // only the comparison below uses them.
        List<OrderRecord> records = bundle.records;
        if (records != null) {
            for (OrderRecord record : records) {
                List<GoodsSort> sortedList = record.getSortedList();
                if (sortedList != null) {
                    updateList.addAll(sortedList);
                }
            }
        }
        if (bundle.items != null) {
            // Each new entry gets the base nano time plus its index as its order time, so entries
            // from one call have distinct, ordered times.
            long nanoTime = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (ImportRow item : bundle.items) {
                addedList.add(buildSortItemForModify(detail, item, i + nanoTime, orderRecord));
                i++;
            }
        }
        if (!firstTime) {
            if (addedList.size() > 0) {
                modifyParam.sortedList = addedList;
                return modifyParam;
            }
            return null;
        }
        // idList keeps goods ids in first-seen order, stored ids before new ids. A null id is
        // still grouped in the maps but never enters idList, so it is never compared.
        List<Integer> idList = new ArrayList<>();
        ArrayMap<Integer, List<GoodsSort>> origMap = new ArrayMap<>();
        ArrayMap<Integer, List<GoodsSort>> changedMap = new ArrayMap<>();
        for (GoodsSort origin : updateList) {
            Integer gid = origin.getGid();
            List<GoodsSort> sorts = origMap.get(gid);
            if (sorts == null) {
                sorts = new ArrayList<>();
                origMap.put(gid, sorts);
            }
            sorts.add(origin);
            if (gid != null && !idList.contains(gid)) {
                idList.add(gid);
            }
        }
        // Counts earlier subtract records per goods id; debtReturn carries the goods id, as the
        // records built below show. Two such records for id 7 give 7 -> 2.
        ArrayMap<Integer, Integer> subMap = new ArrayMap<>();
        List<OrderRecordData> recordData = orderRecord.getRecordData();
        if (recordData != null) {
            for (OrderRecordData recordDatum : recordData) {
                if (recordDatum.type == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                    Integer gid = subMap.get(recordDatum.debtReturn);
                    if (gid == null) {
                        gid = 0;
                    }
                    subMap.put(recordDatum.debtReturn, gid + 1);
                }
            }
        }
        // 扣除已记录为删减的条目
        for (Map.Entry<Integer, Integer> entry : subMap.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            if (value != null && value > 0) {
                // The subtract count is taken from the front of the stored list. With 5 stored and
                // 2 removed, the first 3 stay. With 2 stored and 3 removed, the list becomes null.
                List<GoodsSort> sorts = origMap.get(key);
                int size = (sorts != null ? sorts.size() : 0) - value;
                if (size <= 0) {
                    origMap.put(key, null);
                } else {
                    origMap.put(key, sorts.subList(0, size));
                }
            }
        }
        // Groups the new entries by goods id the same way the stored entries were grouped.
        for (GoodsSort sort : addedList) {
            Integer gid = sort.getGid();
            List<GoodsSort> sorts = changedMap.get(gid);
            if (sorts == null) {
                sorts = new ArrayList<>();
                changedMap.put(gid, sorts);
            }
            sorts.add(sort);
            if (gid != null && !idList.contains(gid)) {
                idList.add(gid);
            }
        }
        List<OrderRecordData> record_data = new ArrayList<>();
        List<GoodsSort> new_sorted_list = new ArrayList<>();
        // For each id, new count minus remaining stored count sets the action. For 3 stored and 5
        // new, the first 2 new entries are added. For 4 stored and 1 new, with all set, the first
        // 3 stored entries get subtract records.
        for (Integer gid : idList) {
            List<GoodsSort> origSorts = origMap.get(gid);
            List<GoodsSort> updSorts = changedMap.get(gid);
            int updateSize = updSorts != null ? updSorts.size() : 0;
            int origSize = origSorts != null ? origSorts.size() : 0;
            int deltaSize = updateSize - origSize;
            if (deltaSize > 0) {
                List<GoodsSort> tempAddList = updSorts.subList(0, deltaSize);
                for (GoodsSort sort : tempAddList) {
                    // Only the surplus entries are marked as added and go into sortedList; the
                    // rest are treated as matching stored entries.
                    sort.opType = ClerkItem.OP_TYPE_ADD;
                    OrderRecordData recordData1 = new OrderRecordData();
                    recordData1.operator = Long.parseLong(userId);
                    recordData1.type = OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue();
                    recordData1.time = String.valueOf(DateUtils.getCurrentTime());
                    recordData1.address = sort.name;
                    recordData1.price = 0.0D;
                    recordData1.note1 = sort.note1;
                    recordData1.note2 = sort.orderNo;
                    recordData1.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                    recordData1.debtReturn = sort.getGid();
                    // A positive order net is recorded as amount; otherwise amount stays null. For
                    // number units whose parsed unit is ZHI, the piece count also goes into
                    // amount1.
                    recordData1.amount = sort.getOrderNetX() > 0 ? sort.getOrderNetX() : null;
                    if (GoodsItem.NumberUnit.isNumberUnit(sort.unit)) {
                        NumberUnitText unitText = sort.getNumberUnitAndNote().first;
                        if (unitText != null && GoodsItem.WeightUnit.ZHI.getValue().equals(unitText.unit)) {
                            recordData1.amount1 = (int) unitText.number;
                        }
                    }
                    recordData1.op_type = OrderRecordData.OP_TYPE_ADD;
                    record_data.add(recordData1);
                }
                new_sorted_list.addAll(tempAddList);
            } else if (deltaSize < 0 && all) {
                List<GoodsSort> tempAddList = origSorts.subList(0, Math.abs(deltaSize));
                for (GoodsSort sort : tempAddList) {
                    OrderRecordData recordData1 = new OrderRecordData();
                    recordData1.operator = Long.parseLong(userId);
                    recordData1.type = OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue();
                    recordData1.time = String.valueOf(DateUtils.getCurrentTime());
                    recordData1.address = sort.name;
                    recordData1.price = 0.0D;
                    recordData1.note1 = sort.note1;
                    recordData1.note2 = sort.orderNo;
                    recordData1.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                    recordData1.debtReturn = sort.getGid();
                    recordData1.amount = sort.getOrderNetX() > 0 ? sort.getOrderNetX() : null;
                    if (GoodsItem.NumberUnit.isNumberUnit(sort.unit)) {
                        NumberUnitText unitText = sort.getNumberUnitAndNote().first;
                        if (unitText != null && GoodsItem.WeightUnit.ZHI.getValue().equals(unitText.unit)) {
                            recordData1.amount1 = (int) unitText.number;
                        }
                    }
                    recordData1.op_type = OrderRecordData.OP_TYPE_ADD;
                    record_data.add(recordData1);
                }
            }
        }
        // Null tells the caller there is nothing to send.
        if (new_sorted_list.size() <= 0 && record_data.size() <= 0) {
            return null;
        }
        if (new_sorted_list.size() > 0) {
            modifyParam.sortedList = new_sorted_list;
        }
        if (record_data.size() > 0) {
            modifyParam.record_data = record_data;
        }
        return modifyParam;
    }

    /**
     * Builds one create request with every bundle row as a new entry. The bundle's detail and
     * dataSource must be set. The order is marked as an effective sort order with a zero price.
     */
    public static DCreateOrderMchMixParam buildCreateParam(Context context, String aid, Long mch_id, OrderBundle bundle) {
        String userId = PlatformPreference.INSTANCE.getUserId();
        SimpleDateFormat sizeFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        ConsumptionDetail detail = bundle.detail;
        long currentTime = DateUtils.getCurrentTime();
        String clerkType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.price = 0.0D;
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.note1 = detail.getUid();
        }
        // note2 records who created the order: a fixed code for a shopkeeper, or "name/employeeId"
        // for a clerk whose account item is stored.
        if (clerkType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (clerkType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountItem != null) {
                param.note2 = accountItem.name + "/" + accountItem.employeeId;
            }
        }
        param.name = detail.getUsername();
        param.branchId = detail.getBranchIdX();
        // Falls back to the current user's id when the customer has no uid.
        if (!TextUtils.isEmpty(detail.getUid())) {
            param.uid = detail.getUid();
        } else {
            param.uid = userId;
        }
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.pid = detail.getPrizeId();
        }
        param.aid = aid;
        // Time and signature are set before calCid, which is given the current user's id.
        param.calcTimeAndSign(context);
        param.cid = param.calCid(userId);
        param.mchId = mch_id;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();
        // Credit used is stored in cents and shown as yuan, floored to two decimals: 150 gives
        // "1.50", which becomes "1.50元".
        DecimalFormat decimalFormat = new DecimalFormat("###0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String used = decimalFormat.format(detail.getCreditUsed() / 100.0D);
        if (!TextUtils.isEmpty(detail.getPrizeId())) {
            param.customerInfo.uid = detail.getUid();
            param.customerInfo.telephone1 = detail.getMobile();
            param.customerInfo.address1 = detail.remark;
            param.customerInfo.gzh_openid = detail.mch_auth;
            param.customerInfo.sub_openid = detail.mchName;
        }
        param.customerInfo.nickname = detail.getUsername();
        param.customerInfo.note1 = used + "元";
        // note2 of the customer info holds the import time as full date and time text.
        param.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        param.content = bundle.dataSource.getValue();
        param.finishTime = currentTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = bundle.deliveryTime;
        param.sortedList = new ArrayList<>();
        if (bundle.items != null) {
            // Order times follow the same base-plus-index scheme as in buildModifyParam.
            long nanoTime = DateUtils.getCurrentNanoTime();
            int i = 0;
            for (ImportRow item : bundle.items) {
                param.sortedList.add(buildSortItemForCreate(detail, item, param, i + nanoTime));
                i++;
            }
        }
        param.sortedMode = false;
        param.printNum = 0;
        return param;
    }

    @NonNull
    private static GoodsSort buildSortItemForCreate(ConsumptionDetail detail, ImportRow item, DCreateOrderMchMixParam param, long orderTime) {
        GoodsItem goodsItem = item.item;
        List<GoodsSort.CoTypeField> tags = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            tags.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        String unit = goodsItem.getUnit();
        Integer orderNet = null;
        Integer num = null;
        List<String> noteList = new ArrayList<>();
        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.getName();
        // A weighed row sets num to its count and adds a note such as "4" followed by the ZHI unit
        // text. Any other row converts its weight into an integer order net in the goods unit.
        if (item.weighed) {
            num = item.quantity;
            noteList.add(item.quantity + GoodsItem.WeightUnit.ZHI.getValue());
        } else {
            orderNet = OrderDisplayHelper.toUnitWeightInt(unit, item.weight);
        }

        if (!TextUtils.isEmpty(item.note)) {
            noteList.add(item.note);
        }
        sort.setOrderNet(orderNet);
        sort.setActualNet(0);
        sort.unit = unit;
        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.gid = goodsItem.mid;
        sort.setNum(num);
        sort.setCoType(GoodsSort.CoTypeField.getData(tags));
        sort.note1 = param.name;
        sort.note2 = detail.cardLevel;
        // The piece note and the row note are joined with a space, for example "4 <ZHI unit>
        // fragile".
        sort.note3 = TextUtils.join(" ", noteList);
        sort.pid = param.pid;
        sort.pidName = param.name;
        sort.branchId = param.branchId;
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = orderTime;
        sort.status = 0;
        sort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }

    @NonNull
    private static GoodsSort buildSortItemForModify(ConsumptionDetail detail, ImportRow item, long orderTime, OrderRecord orderRecord) {
        GoodsItem goodsItem = item.item;
        List<GoodsSort.CoTypeField> tags = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            tags.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        String unit = goodsItem.getUnit();
        Integer orderNet = null;
        Integer num = null;
        List<String> noteList = new ArrayList<>();
        GoodsSort sort = new GoodsSort();
        sort.name = goodsItem.getName();
        if (item.weighed) {
            num = item.quantity;
            noteList.add(item.quantity + GoodsItem.WeightUnit.ZHI.getValue());
        } else {
            orderNet = OrderDisplayHelper.toUnitWeightInt(unit, item.weight);
        }

        if (!TextUtils.isEmpty(item.note)) {
            noteList.add(item.note);
        }
        sort.setOrderNet(orderNet);
        sort.setActualNet(0);
        sort.unit = unit;
        sort.specification = goodsItem.specification;
        sort.hsCode = goodsItem.hsCode;
        sort.gid = goodsItem.mid;
        sort.setNum(num);
        sort.setCoType(GoodsSort.CoTypeField.getData(tags));
        sort.note1 = detail.getUsername();
        sort.note2 = detail.cardLevel;
        sort.note3 = TextUtils.join(" ", noteList);
        sort.pid = detail.getPrizeId();
        sort.pidName = detail.getUsername();
        sort.branchId = detail.getBranchIdX();
        sort.orderNo = sort.calcOrderNo();
        sort.orderTime = orderTime;
        sort.status = 0;
        // Shared fields are filled from the order being modified, not from a new create param.
        sort.setSomeCommonField(orderRecord, PlatformPreference.INSTANCE.getUserId());
        sort.opType = ClerkItem.OP_TYPE_ADD;
        return sort;
    }
}
