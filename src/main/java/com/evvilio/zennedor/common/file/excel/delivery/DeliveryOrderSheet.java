/*
 * Turns one spreadsheet sheet, given as rows of column-index-to-cell maps, into a delivery order
 * for a single customer, and then into request parameters for creating or modifying an order.
 * parseFromExcel finds the receipt header row and then a customer cell below it, and looks the
 * customer up through DaoHelper. It then calls buildLines, which finds the column title row,
 * merges each later data row against it, and matches each line to a GoodsItem by a name and
 * specification pair. The public fields carry these results to the builders. buildCreateParam also
 * reads dataSource and deliveryTime, and buildModifyParam reads order and orderRecords, which the
 * caller must set first. Failed lookups raise IllegalException with the sheet name and a 1-based
 * row number.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.SheetData;
import com.evvilio.zennedor.common.file.excel.delivery.DeliveryRow.RowItem;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.network.api.EmptyException;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.ConsumptionDetailDao;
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

import androidx.core.util.Pair;
import app.util.OrderDisplayHelper;
import app.util.ParseUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeliveryOrderSheet {

    /**
     * True only when indexOfReceiptHeader found a row; isValid rejects the sheet otherwise.
     */
    public boolean hasHeader;
    public DataSources dataSource;
    public String sheetName;
    /**
     * 0-based index of the receipt header row, or -1 when none was found; findCustomerCell skips
     * every row up to and including it.
     */
    public int headerRow;           // 标题行索引
    /**
     * 0-based row where the customer cell was found; buildLines uses it as the start of the
     * title-row search, and error messages report it plus one.
     */
    public int customerRow;         // 客户行索引
    /**
     * Not filled by parsing; buildCreateParam copies it into deliveryTime.time2.
     */
    public long deliveryTime;       // 交货时间
    public String username;
    /**
     * Every loop reads keys 0 to size()-1, so cells are expected under contiguous column indices
     * starting at 0.
     */
    public List<Map<Integer, Object>> rows;
    /**
     * Filled by buildLines only when a customer was resolved; it holds only rows that matched a
     * GoodsItem and kept a usable quantity.
     */
    public List<DeliveryRow.RowItem> lines;
    /**
     * Must be set before buildModifyParam, which dereferences it for uid, aid, orderId and its
     * record data.
     */
    public OrderRecord order;       // 修改订单时使用
    /**
     * The sorted lists of all these records, joined in order, are the previous items that
     * buildModifyParam compares against lines.
     */
    public List<OrderRecord> orderRecords;  // 修改订单时使用
    /**
     * First ConsumptionDetail whose username equals the parsed username; stays null when no
     * customer cell was found.
     */
    public ConsumptionDetail customer;

    public static final String NUMBER_PATTERN = "";
    public static final String NAME_PATTERN = "";
    public static final String SPEC_PATTERN = "";
    public static final String CUSTOMER_PATTERN = "";
    public static final String QUANTITY_PATTERN = "";
    public static final String PRICE_PATTERN = "";
    public static final String REMARK_PATTERN = "";
    public static final String DATE_PATTERN = "";

    /**
     * Sets only the name and rows; headerRow and customerRow keep their default 0 until
     * parseFromExcel assigns them.
     */
    public DeliveryOrderSheet(String sheetName, List<Map<Integer, Object>> rows) {
        this.sheetName = sheetName;
        this.rows = rows;
    }

    /**
     * A sheet without a receipt header returns early with hasHeader false. A sheet with a header
     * but no customer cell returns with customer and lines still null, which isValid rejects. Only
     * a named customer that cannot be found throws.
     */
    public static DeliveryOrderSheet parseFromExcel(Context context, Long mchId, SheetData sheetData) throws EmptyException, IllegalException {
        DeliveryOrderSheet deliveryOrderSheet = new DeliveryOrderSheet(sheetData.name, sheetData.rows);

        deliveryOrderSheet.headerRow = DeliveryOrderSheet.indexOfReceiptHeader(deliveryOrderSheet.rows);
        deliveryOrderSheet.hasHeader = deliveryOrderSheet.headerRow >= 0;
        if (!deliveryOrderSheet.hasHeader) {  // 没有标题,不搜索客户
            return deliveryOrderSheet;
        }
        // Runs after headerRow is assigned because findCustomerCell skips the rows up to the
        // header.
        Pair<String, Integer> customerInfo = deliveryOrderSheet.findCustomerCell();
        if (customerInfo != null && !TextUtils.isEmpty(customerInfo.first)) {
            deliveryOrderSheet.username = customerInfo.first;
            deliveryOrderSheet.customerRow = customerInfo.second;
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().findConsumptionDetails(
                    mchId,
                    ConsumptionDetailDao.Properties.Username.eq(deliveryOrderSheet.username));
            // When several details share the username, only the first is used.
            if (consumptionDetails.size() > 0) {
                deliveryOrderSheet.customer = consumptionDetails.get(0);
            }
            if (deliveryOrderSheet.customer == null) {
                // Both messages carry the 1-based customer row; the sheet name is included only
                // when the sheet has one.
                if (TextUtils.isEmpty(deliveryOrderSheet.sheetName)) {
                    throw new IllegalException(String.format("", deliveryOrderSheet.customerRow + 1,
                            "未查询到对应客户"));
                }
                throw new IllegalException(String.format("",
                        deliveryOrderSheet.sheetName, deliveryOrderSheet.customerRow + 1,
                        "未查询到对应客户"));
            }
        }
        if (deliveryOrderSheet.customer != null) {
            // The title-row search in buildLines starts at the customer row, so column titles
            // above the customer cell are never considered.
            deliveryOrderSheet.lines = deliveryOrderSheet.buildLines(mchId, deliveryOrderSheet.customerRow);
        }

        return deliveryOrderSheet;
    }

    /** 检测装箱产品单有效性 */
    public boolean isValid() {
        // A sheet whose every data row was dropped during buildLines has an empty lines list and
        // fails here.
        if (!hasHeader) return false;
        if (customer == null) return false;
        if (lines == null || lines.isEmpty()) return false;
        return true;
    }

    /** 展开所有行 */
    public List<RowItem> flattenLines() {
        // Each line expands through splitIntoPieces in sheet order; a sheet without lines yields
        // an empty list.
        List<RowItem> rows = new ArrayList<>();
        if (lines != null) {
            for (RowItem line : lines) {
                List<RowItem> pieces = line.splitIntoPieces();
                rows.addAll(pieces);
            }
        }
        return rows;
    }

    /** 解析数据行,并根据标题列设置合并到每行中(组装表头元素) */
    private static List<DeliveryRow> parseDataRows(List<Map<Integer, Object>> rows, int searchStart) throws IllegalException {
        // Throws when no title row with the required fields is found at or after searchStart. Only
        // rows below that title row are read. Rows that are empty, blank, missing required values,
        // have a piece count of zero or less, or have a name matching NUMBER_PATTERN are dropped.
        List<DeliveryRow> deliveryRows = new ArrayList<>();
        DeliveryRow titleRow = findTitleRow(rows, searchStart);
        if (titleRow == null || !titleRow.hasRequiredFields()) {
            throw new IllegalException("收货凭单:请确认标题行是否正确");
        }
        for (int i = 0; i < rows.size(); i++) {
            // Data rows start after the title row's own index, not after searchStart.
            if (i <= titleRow.row) { continue; }
            Map<Integer, Object> cellElements = rows.get(i);
            if (cellElements.isEmpty()) { continue; }
            DeliveryRow dataRow = mergeRow(titleRow, cellElements);
            if (dataRow.isBlank()) { continue; }
            if (!dataRow.validateRequired()) { continue; }
            // The piece count comes from the title's groupId column; a row whose count parsed to
            // zero or less is not a delivery line.
            if (dataRow.pieceNumber <= 0) { continue; }
            if (dataRow.name.matches(NUMBER_PATTERN)) { continue; }
            // A note matching NUMBER_PATTERN is cleared, but the row itself is kept.
            if (dataRow.note != null && dataRow.note.matches(NUMBER_PATTERN)) {
                dataRow.note = null;
            }
            // The sheet row index is stored so later errors can report it as row + 1.
            dataRow.row = i;
            deliveryRows.add(dataRow);
        }
        return deliveryRows;
    }

    /** 行元素合并,返回新的行对象(包含所有元素) */
    public static DeliveryRow mergeRow(DeliveryRow templateRow, Map<Integer, Object> dataRow) {
        DeliveryRow eleRow = templateRow.clone();
        for (int i = 0; i < dataRow.size(); i++) {
            Object cellObj = dataRow.get(i);
            // Text cells are trimmed, and numeric columns are parsed from text; cells of any type
            // other than String or Double are ignored.
            if (cellObj instanceof String) {
                String name = (String) dataRow.get(i);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                name = name.trim();
                if (i == eleRow.quantity) {
                    eleRow.name = name;
                } else if (i == eleRow.boxCount) {
                    eleRow.specification = name;
                } else if (i == eleRow.level) {
                    eleRow.unit = name;
                } else if (i == eleRow.priority) {
                    eleRow.weight = ParseUtil.parseDoubleOrNull(name);
                } else if (i == eleRow.rowSpan) {
                    // The text must parse as a double before parseIntOrNull stores it, so text
                    // that fails the double check leaves the template value untouched.
                    if (ParseUtil.parseDoubleOrNull(name) != null) {
                        eleRow.zhiNumberPerBox = ParseUtil.parseIntOrNull(name); // 每箱装数
                    }
                } else if (i == eleRow.groupId) {
                    Double number = ParseUtil.parseDoubleOrNull(name);
                    if (number != null) {
                        // Truncated toward zero, so "3.7" gives 3 pieces and "0.9" gives 0, which
                        // parseDataRows then drops.
                        eleRow.pieceNumber = number.intValue(); //件数
                    }
                } else if (i == eleRow.sequence) {
                    eleRow.note = name;
                }
            } else if (cellObj instanceof Double) {
                Double value = (Double) dataRow.get(i);
                if (value == null) { continue; }
                if (i == eleRow.priority) {
                    eleRow.weight = value;
                } else if (i == eleRow.rowSpan) {
                    // intValue truncates, so a cell value of 24.9 gives 24 per box.
                    eleRow.zhiNumberPerBox = value.intValue();  // 每箱装数
                } else if (i == eleRow.groupId) {
                    eleRow.pieceNumber = value.intValue(); //件数
                }
            }
        }
        return eleRow;
    }

    /** 搜索收货单标题行,若有多处符合,返回第一个匹配 */
    public static int indexOfReceiptHeader(List<Map<Integer, Object>> rows) {
        GridItemType receiptType = GridItemType.ReceiptCertificate;
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            if (row.isEmpty()) { continue; }
            for (int j = 0; j < row.size(); j++) {
                Object cellObj = row.get(j);
                if (cellObj instanceof String) {
                    String name = (String) cellObj;
                    if (!TextUtils.isEmpty(name) && name.matches(receiptType.getTitlePattern())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /** 创建新订单 */
    public DCreateOrderMchMixParam buildCreateParam(Context context, String aid, Long mchId) throws IllegalException {
        String uid = PlatformPreference.INSTANCE.getUserId();
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.CHINA);
        ConsumptionDetail consumption = customer;
        long currentTime = DateUtils.getCurrentTime();
        String employeeType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam createOrderMixParam = new DCreateOrderMchMixParam();
        createOrderMixParam.price = 0.0;
        if (!TextUtils.isEmpty(consumption.getUid())) {
            createOrderMixParam.note1 = consumption.getUid();
        }
        // Shopkeepers get "1001", and clerks get "name/employeeId" from the login account when one
        // exists. Any other clerk type leaves note2 unset; a null type throws
        // NullPointerException.
        if (employeeType.equals("shopkeeper")) {
            createOrderMixParam.note2 = "1001";
        } else if (employeeType.equals("clerk")) {
            AccountItem accountItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (accountItem != null) {
                createOrderMixParam.note2 = accountItem.name + "/" + accountItem.employeeId;
            }
        }

        /* 客户参数 */
        createOrderMixParam.name = consumption.getUsername();
        createOrderMixParam.branchId = consumption.getBranchIdX();
        // Falls back to the logged-in user id when the customer has no uid of its own.
        if (!TextUtils.isEmpty(consumption.getUid())) {
            createOrderMixParam.uid = consumption.getUid();
        } else {
            createOrderMixParam.uid = PlatformPreference.INSTANCE.getUserId();
        }
        if (!TextUtils.isEmpty(consumption.getPrizeId())) {
            createOrderMixParam.pid = consumption.getPrizeId();
        }
        createOrderMixParam.aid = aid;
        createOrderMixParam.calcTimeAndSign(context);
        createOrderMixParam.cid = createOrderMixParam.calCid(uid);
        createOrderMixParam.mchId = mchId;
        createOrderMixParam.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        createOrderMixParam.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();

        /* 创建客户购物参数 */
        createOrderMixParam.customerInfo = new CustomerInfo();
        // getCreditUsed() is divided by 100 and floored to two decimals, so 12345 gives "123.45"
        // and 12399 gives "123.99".
        DecimalFormat df = new DecimalFormat("###0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        String formateMoney = df.format(consumption.getCreditUsed() / 100.0);

        // Phone, address and the two openid fields are copied only for customers that carry a
        // prize id.
        if (!TextUtils.isEmpty(consumption.getPrizeId())) {
            createOrderMixParam.customerInfo.uid = consumption.getUid();
            createOrderMixParam.customerInfo.telephone1 = consumption.getMobile();
            createOrderMixParam.customerInfo.address1 = consumption.remark;
            createOrderMixParam.customerInfo.gzh_openid = consumption.mch_auth;
            createOrderMixParam.customerInfo.sub_openid = consumption.mchName;
        }
        createOrderMixParam.customerInfo.nickname = consumption.getUsername();
        createOrderMixParam.customerInfo.note1 = formateMoney + "";
        createOrderMixParam.customerInfo.note2 =
                DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());

        // 时间
        createOrderMixParam.content = dataSource.getValue();
        createOrderMixParam.finishTime = currentTime;
        createOrderMixParam.deliveryTime = new DeliveryTime();
        createOrderMixParam.deliveryTime.time2 = deliveryTime;
        createOrderMixParam.sortedList = new ArrayList<>();
        if (lines != null) {
            // Each line gets the nanosecond base plus its position as orderTime, so with base T
            // the lines get T, T+1, T+2 in sheet order.
            long timeStamp = DateUtils.getCurrentNanoTime();
            int timeIndex = 0;
            for (RowItem line : lines) {
                GoodsSort goodsSort = buildSortFromParam(consumption, line,
                        createOrderMixParam, timeStamp + timeIndex);
                createOrderMixParam.sortedList.add(goodsSort);
                timeIndex++;
            }
        }

        createOrderMixParam.sortedMode = false;
        createOrderMixParam.printNum = 0;
        return createOrderMixParam;
    }

    /** 修改订单单据 */
    public EOrderModifyMchMixParam buildModifyParam(Context context, boolean sortedMode, boolean createSubItem) throws IllegalException {
        String uid = PlatformPreference.INSTANCE.getUserId();
        OrderRecord order = this.order;
        ConsumptionDetail consumption = customer;

        EOrderModifyMchMixParam modifyMixParam = new EOrderModifyMchMixParam();
        modifyMixParam.uid = order.uid;
        modifyMixParam.aid = order.aid;
        modifyMixParam.order_id = order.orderId;
        modifyMixParam.calcTimeAndSign(context);
        modifyMixParam.cid = modifyMixParam.calCid(uid);

        List<GoodsSort> previousSorts = new ArrayList<>();
        List<GoodsSort> currentSorts = new ArrayList<>();
        // Previous items from all order records are combined into one pool before grouping.
        if (orderRecords != null) {
            for (OrderRecord record : orderRecords) {
                List<GoodsSort> orderSortedList = record.getSortedList();
                if (orderSortedList != null) {
                    previousSorts.addAll(orderSortedList);
                }
            }
        }
        if (lines != null) {
            long timeStamp = DateUtils.getCurrentNanoTime();
            int timeIndex = 0;
            for (RowItem line : lines) {
                currentSorts.add(buildSortFromRecord(consumption, line,
                        timeStamp + timeIndex, order));
                timeIndex++;
            }
        }

        if (sortedMode) {
            // 按 gid 分组原有项
            List<Integer> debRetGroupIds = new ArrayList<>();   // 所有增减项目的gid
            ArrayMap<Integer, List<GoodsSort>> preSortMap = new ArrayMap<>();
            ArrayMap<Integer, List<GoodsSort>> curSortMap = new ArrayMap<>();
            for (GoodsSort previousSort : previousSorts) {
                Integer gid = previousSort.getGid();
                List<GoodsSort> goodsSorts = preSortMap.get(gid);
                if (goodsSorts == null) {
                    goodsSorts = new ArrayList<>();
                    preSortMap.put(gid, goodsSorts);
                }
                goodsSorts.add(previousSort);

                if (gid != null && !debRetGroupIds.contains(gid)) {
                    debRetGroupIds.add(gid);
                }
            }
            // 扣除已记录的减项
            ArrayMap<Integer, Integer> occurrencesMap = new ArrayMap<>();
            List<OrderRecordData> recordDataList = order.getRecordData();
            if (recordDataList != null) {
                for (OrderRecordData orderRecordData : recordDataList) {
                    // Counts earlier removal records per gid; two CompareSubItem records with
                    // debtReturn 7 give {7: 2}.
                    if (orderRecordData.type == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) { // 减项
                        Integer integer = occurrencesMap.get(orderRecordData.debtReturn);
                        if (integer == null) {
                            integer = 0;
                        }
                        integer += 1;
                        occurrencesMap.put(orderRecordData.debtReturn, integer);
                    }
                }
            }
            for (ArrayMap.Entry<Integer, Integer> occurrencesEntry : occurrencesMap.entrySet()) {
                Integer mapKey = occurrencesEntry.getKey();
                Integer numberOfRemove = occurrencesEntry.getValue();
                // Earlier removals shrink the previous group from its tail. Five items with two
                // removals keep the first three, and an exact match leaves no group. More removals
                // than items throws with the username.
                if (numberOfRemove != null && numberOfRemove > 0) {
                    List<GoodsSort> previousGoodsSorts = preSortMap.get(mapKey);
                    int previousSize = previousGoodsSorts != null ? previousGoodsSorts.size() : 0;
                    previousSize -= numberOfRemove;
                    if (previousSize < 0) {
                        throw new IllegalException(context.getString(R.string.msg_order_modify_option_opNum, username));
                    } else if (previousSize == 0) {
                        previousGoodsSorts = null;
                    } else {
                        previousGoodsSorts = previousGoodsSorts.subList(0, previousSize);
                    }
                    preSortMap.put(mapKey, previousGoodsSorts);
                }
            }
            // 获得新增/保持数据项
            for (GoodsSort currentSort : currentSorts) {
                Integer gid = currentSort.getGid();
                List<GoodsSort> goodsSorts = curSortMap.get(gid);
                if (goodsSorts == null) {
                    goodsSorts = new ArrayList<>();
                    curSortMap.put(gid, goodsSorts);
                }
                goodsSorts.add(currentSort);

                if (gid != null && !debRetGroupIds.contains(gid)) {
                    debRetGroupIds.add(gid);
                }
            }
            // 分析差值,得记录项和购物车项
            List<OrderRecordData> modifyRecordData = new ArrayList<>();
            List<GoodsSort> sortedList = new ArrayList<>();
            for (int debRetGroupId : debRetGroupIds) {
                List<GoodsSort> previousGoodsSorts = preSortMap.get(debRetGroupId);
                List<GoodsSort> currentGoodsSorts = curSortMap.get(debRetGroupId);
                int previousSize = previousGoodsSorts != null ? previousGoodsSorts.size() : 0;
                int currentSize = currentGoodsSorts != null ? currentGoodsSorts.size() : 0;
                // Example: three previous and five current items for a gid give 2, so the first
                // two current items are added; three previous and one current give -2, so two
                // removal records are made.
                int difference = currentSize - previousSize;    // 正为增加项, 负为减少项
                // 新增项
                if (difference > 0) {
                    // The items to add are chosen by position within the gid group, not by
                    // matching their content against previous items.
                    List<GoodsSort> addSubList = currentGoodsSorts.subList(0, difference);
                    for (GoodsSort goodsSort : addSubList) { // 即0~difference
                        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
                        // 1.订单记录
                        OrderRecordData recordData = new OrderRecordData();
                        // The user id must be a numeric string; otherwise Long.parseLong throws
                        // NumberFormatException.
                        recordData.operator = Long.parseLong(uid);
                        recordData.type = OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue();
                        recordData.time = String.valueOf(DateUtils.getCurrentTime());
                        recordData.address = goodsSort.name;
                        recordData.price = 0.0;
                        recordData.note1 = goodsSort.note1;
                        recordData.note2 = goodsSort.orderNo;
                        recordData.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                        recordData.debtReturn = goodsSort.getGid();
                        // Amount is set only for a positive net weight. amount1 is set only when
                        // the unit is a number unit whose parsed unit is ZHI, and it truncates the
                        // number to an int.
                        recordData.amount = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : null;
                        if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                            NumberUnitText numberUnit = goodsSort.getNumberUnitAndNote().first;
                            if (numberUnit != null &&
                                    GoodsItem.WeightUnit.ZHI.getValue().equals(numberUnit.unit)) {
                                recordData.amount1 = (int) numberUnit.number;
                            }
                        }
                        recordData.op_type = OrderRecordData.OP_TYPE_ADD;
                        modifyRecordData.add(recordData);
                    }
                    sortedList.addAll(addSubList);
                } else if (difference < 0) {
                    // 减项
                    if (createSubItem) {
                        // Removal records come from the head of the trimmed previous group and are
                        // recorded as CompareSubItem, which is the type a later call counts in
                        // occurrencesMap. The removed items are not added to sortedList.
                        List<GoodsSort> removeSubList = previousGoodsSorts.subList(0, Math.abs(difference));
                        for (GoodsSort goodsSort : removeSubList) { // 即0~Math.abs(difference)
                            // 1.订单记录
                            OrderRecordData recordData = new OrderRecordData();
                            recordData.operator = Long.parseLong(uid);
                            recordData.type = OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue();
                            recordData.time = String.valueOf(DateUtils.getCurrentTime());
                            recordData.address = goodsSort.name;
                            recordData.price = 0.0;
                            recordData.note1 = goodsSort.note1;
                            recordData.note2 = goodsSort.orderNo;
                            recordData.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                            recordData.debtReturn = goodsSort.getGid();
                            recordData.amount = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : null;
                            if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                                NumberUnitText numberUnit = goodsSort.getNumberUnitAndNote().first;
                                if (numberUnit != null &&
                                        GoodsItem.WeightUnit.ZHI.getValue().equals(numberUnit.unit)) {
                                    recordData.amount1 = (int) numberUnit.number;
                                }
                            }
                            recordData.op_type = OrderRecordData.OP_TYPE_ADD;
                            modifyRecordData.add(recordData);
                        }

                    }
                }
            }
            // Each list is attached only when non-empty; if counts match for every gid, or there
            // are only shortfalls and createSubItem is false, the result is null.
            if (sortedList.size() > 0 || modifyRecordData.size() > 0) {
                if (sortedList.size() > 0) {
                    modifyMixParam.sortedList = sortedList;
                }
                if (modifyRecordData.size() > 0) {
                    modifyMixParam.record_data = modifyRecordData;
                }
                return modifyMixParam;
            } else {
                return null;
            }
        }
        // In non-sorted mode the whole current list replaces the order's items with no records,
        // and a sheet without lines yields null.
        if (currentSorts.size() > 0) {
            modifyMixParam.sortedList = currentSorts;
        } else {
            return null;
        }
        return modifyMixParam;
    }

    /**
     * Builds one new-order item from a matched line. Owner fields come from the create parameters.
     * ZHI-counted goods store the per-box count as num and the note "count + ZHI unit". Other
     * goods store a net weight converted from the line's unit and weight. Any sheet note is
     * appended with a space.
     */
    private GoodsSort buildSortFromParam(ConsumptionDetail consumption, RowItem line, DCreateOrderMchMixParam createOrderMixParam, long timeStamp) {
        GoodsItem goodsItem = line.goodsItem;
        // 标识
        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        // The IsEntireZhi flag is the only coType flag this method can set; other goods get the
        // data for an empty flag list.
        if (goodsItem.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        String goodsUnit = goodsItem.getUnit();

        GoodsSort goodsSort = new GoodsSort();
        /* 1.可用字段 */
        goodsSort.name = goodsItem.getName();
        goodsSort.unit = goodsUnit;
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));
        goodsSort.note1 = createOrderMixParam.name;
        goodsSort.note2 = consumption.cardLevel;
        List<String> numNotes = new ArrayList<>();
        Integer zhiNum = null;      // 只数
        Integer netWeightX = null;  // 净重
        if (goodsItem.isEntireZhi()) {
            zhiNum = line.zhiNumberPerBox;
            String zhiNumUnit = zhiNum + GoodsItem.WeightUnit.ZHI.getValue();
            numNotes.add(zhiNumUnit);
        } else {
            netWeightX = OrderDisplayHelper.toUnitWeightInt(line.unit, line.weight);
        }
        if (!TextUtils.isEmpty(line.note)) {
            numNotes.add(line.note);
        }
        String note3 = TextUtils.join(" ", numNotes);
        goodsSort.note3 = note3;
        /* 数量 */
        goodsSort.setOrderNet(netWeightX);
        goodsSort.setActualNet(0);
        // num stays null for weighed goods, and orderNet stays null for ZHI-counted goods, so each
        // item carries exactly one quantity.
        goodsSort.setNum(zhiNum != null ? zhiNum : null);
        /* 物主信息 */
        goodsSort.pid = createOrderMixParam.pid;
        goodsSort.pidName = createOrderMixParam.name;
        goodsSort.branchId = createOrderMixParam.branchId;
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = timeStamp;
        goodsSort.status = 0;
        goodsSort.setSomeCommonField(createOrderMixParam, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Same conversion as buildSortFromParam, except that owner name, prize id and branch come from
     * the customer, and common fields come from the existing order record.
     */
    private GoodsSort buildSortFromRecord(ConsumptionDetail consumption, RowItem line, long timeStamp, OrderRecord record) {
        GoodsItem goodsItem = line.goodsItem;
        // 标识
        List<GoodsSort.CoTypeField> coTypeFields = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypeFields.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        String goodsUnit = goodsItem.getUnit();

        GoodsSort goodsSort = new GoodsSort();
        /* 1.可用字段 */
        goodsSort.name = goodsItem.getName();
        goodsSort.unit = goodsUnit;
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeFields));
        goodsSort.note1 = consumption.getUsername();
        goodsSort.note2 = consumption.cardLevel;
        List<String> numNotes = new ArrayList<>();
        Integer zhiNum = null;      // 只数
        Integer netWeightX = null;  // 净重
        if (goodsItem.isEntireZhi()) {
            zhiNum = line.zhiNumberPerBox;
            String zhiNumUnit = zhiNum + GoodsItem.WeightUnit.ZHI.getValue();
            numNotes.add(zhiNumUnit);
        } else {
            netWeightX = OrderDisplayHelper.toUnitWeightInt(line.unit, line.weight);
        }
        if (!TextUtils.isEmpty(line.note)) {
            numNotes.add(line.note);
        }
        String note3 = TextUtils.join(" ", numNotes);
        goodsSort.note3 = note3;
        /* 数量 */
        goodsSort.setOrderNet(netWeightX);
        goodsSort.setActualNet(0);
        goodsSort.setNum(zhiNum != null ? zhiNum : null);
        /* 物主信息 */
        goodsSort.pid = consumption.getPrizeId();
        goodsSort.pidName = consumption.getUsername();
        goodsSort.branchId = consumption.getBranchIdX();
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = timeStamp;
        goodsSort.status = 0;
        goodsSort.setSomeCommonField(record, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /** 查询该商品行对应的商品,转数据类型为GoodsItem */
    private List<RowItem> buildLines(Long mchId, int searchEnd) throws IllegalException {
        List<DeliveryRow> dataRows = parseDataRows(rows, searchEnd);
        List<RowItem> lines = new ArrayList<>();
        for (DeliveryRow dataRow : dataRows) {
            lines.add(new RowItem(dataRow));
        }
        List<Pair<String, String>> agentNos = new ArrayList<>();
        for (RowItem outputLine : lines) {
            Pair<String, String> agentNo = new Pair<>(outputLine.getName(),
                    outputLine.getSpecification() != null ? outputLine.getSpecification() : "");
            if (!agentNos.contains(agentNo)) {
                agentNos.add(agentNo);
            }
        }
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByAgentSpecs(mchId, agentNos);
        ArrayMap<Pair<String, String>, GoodsItem> goodsItemMap = new ArrayMap<>();
        for (GoodsItem goodsItem : goodsItems) {
            // Goods items are keyed by their agent number, so the sheet's name column is matched
            // against agentNo; when two items share a key, the later one wins.
            Pair<String, String> agentNo = new Pair<>(goodsItem.getAgentNo(),
                    goodsItem.getSpecification() != null ? goodsItem.getSpecification() : "");
            goodsItemMap.put(agentNo, goodsItem);
        }
        Iterator<RowItem> iterator = lines.iterator();
        while (iterator.hasNext()) {
            RowItem outputLine = iterator.next();
            Pair<String, String> agentNo = new Pair<>(outputLine.getName(),
                    outputLine.getSpecification() != null ? outputLine.getSpecification() : "");
            outputLine.goodsItem = goodsItemMap.get(agentNo);
            // Stops at the first unmatched line, reporting its 1-based row and the line text.
            if (outputLine.goodsItem == null) {
                if (TextUtils.isEmpty(sheetName)) {
                    throw new IllegalException(String.format("",
                            outputLine.row + 1, "未查询到对应商品",
                            outputLine.toString()));
                }
                throw new IllegalException(String.format("",
                        sheetName, outputLine.row + 1,
                        "未查询到对应商品",
                        outputLine.toString()));
            }
            // ZHI-counted goods need a per-box count, and weighed goods need a weight; lines
            // without one are removed through the iterator rather than failing the sheet.
            outputLine.entireZhi = outputLine.goodsItem.isEntireZhi();
            if (outputLine.entireZhi) {
                if (!outputLine.hasZhiNumberPerBox()) {
                    iterator.remove();
                }
            } else {
                if (!outputLine.hasWeight()) {
                    iterator.remove();
                } else if (!GoodsItem.NumberUnit.isUnitTypeTheSame(outputLine.unit, outputLine.goodsItem.getUnit())) {
                    if (TextUtils.isEmpty(sheetName)) {
                        throw new IllegalException(String.format("",
                                outputLine.row + 1, outputLine.goodsItem.getName(), "",
                                outputLine.toString()));
                    }
                    throw new IllegalException(String.format("",
                            sheetName, outputLine.row + 1, outputLine.goodsItem.getName(),
                            "", outputLine.toString()));
                }
            }
        }
        return lines;
    }

    /** 搜索标题行,若有多处符合,返回第一个匹配;注意:startRow是从0开始计算的 */
    public static DeliveryRow findTitleRow(List<Map<Integer, Object>> rows, int startRow) {
        DeliveryRow deliveryRow = null;
        for (int i = 0; i < rows.size(); i++) {
            if (i < startRow) {
                continue;
            }
            Map<Integer, Object> row = rows.get(i);
            if (row == null || row.size() <= 0) {
                continue;
            }
            deliveryRow = parseTitleRow(row);
            deliveryRow.row = i;
            if (deliveryRow.hasRequiredFields()) {
                return deliveryRow;
            }
        }
        return deliveryRow;
    }

    /**
     * Each trimmed title cell is tested against the patterns in order, and the first match wins.
     * The title text goes to a label field and the column to its paired index field; for example,
     * a Unit title in column 3 sets category to the text and level to 3. A later column matching
     * the same pattern overwrites the earlier one.
     */
    private static DeliveryRow parseTitleRow(Map<Integer, Object> mapRow) {
        GridItemType unitType = GridItemType.Unit;
        GridItemType noteType = GridItemType.Note;
        DeliveryRow templateRow = new DeliveryRow();    // 作为输出的模板
        for (int columnIndex = 0; columnIndex < mapRow.size(); columnIndex++) {
            String titleString = mapRow.get(columnIndex) instanceof String ? (String) mapRow.get(columnIndex) : null;
            if (TextUtils.isEmpty(titleString)) {
                continue;
            }
            titleString = titleString.trim();
            if (titleString.matches("")) {
                templateRow.nameLabel = titleString;
                templateRow.quantity = columnIndex;
            } else if (titleString.matches("")) {
                templateRow.breed = titleString;
                templateRow.boxCount = columnIndex;
            } else if (titleString.matches(unitType.getTitlePattern())) {
                templateRow.category = titleString;
                templateRow.level = columnIndex;
            } else if (titleString.matches("")) {
                templateRow.batch = titleString;
                templateRow.priority = columnIndex;
            } else if (titleString.matches("")) {
                templateRow.origin = titleString;
                templateRow.rowSpan = columnIndex;
            } else if (titleString.matches("")) {
                templateRow.pieceNumberLabel = titleString;
                templateRow.groupId = columnIndex;  // 件数列
            } else if (titleString.matches(noteType.getTitlePattern())) {
                templateRow.tag = titleString;
                templateRow.sequence = columnIndex;
            }
        }
        return templateRow;
    }

    /** 搜索客户行,若有多处符合,返回第一个匹配;标题行及之前不搜索 */
    public Pair<String, Integer> findCustomerCell() {
        for (int i = 0; i < rows.size(); i++) {
            Map<Integer, Object> row = rows.get(i);
            if (row.isEmpty()) {
                continue;
            }
            if (i <= headerRow) {
                continue;
            }
            for (int j = 0; j < row.size(); j++) {
                Object cellElement = row.get(j);
                if (cellElement instanceof String) {
                    String name = (String) cellElement;
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    if (name.matches("")) {
                        // The value search starts at the column after the key cell, so a key in
                        // column 2 with no inline value scans columns 3, 4 and onward.
                        name = resolveCell(name, "", 1 + j, row);
                        if (name != null) {
                            name = name.replaceAll("", "");
                        }
                        if (!TextUtils.isEmpty(name)) {
                            return new Pair<>(name, i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** 取单元格中的值,为空时取其后第一个非空单元格 */
    private String resolveCell(String cell, String pattern, int keyIndex, Map<Integer, Object> row) {
        String resolvedCell = cell.replaceFirst(pattern, "$1");
        if (TextUtils.isEmpty(resolvedCell)) {
            for (int i = keyIndex; i < row.size(); i++) {
                Object cellElement = row.get(i);
                if (cellElement instanceof String) {
                    String name = (String) cellElement;
                    if (!TextUtils.isEmpty(name)) {
                        resolvedCell = name;
                        break;
                    }
                }
            }
        }
        return resolvedCell;
    }

    /**
     * Same test that sets hasHeader, without building a sheet.
     */
    public static boolean hasTitleRow(List<Map<Integer, Object>> rows) {
        return indexOfReceiptHeader(rows) >= 0;
    }
}
