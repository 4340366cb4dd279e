/*
 * Turns order records into label-report rows, one row per item note of each record. buildRows
 * first gathers the distinct goods ids of all notes and the distinct prize ids of the records,
 * loads the matching GoodsItem and ConsumptionDetail entries through DaoHelper in two batched
 * lookups, and indexes them by id. Each note then yields dates, order number, supplier, goods
 * fields and amounts formatted to two decimals with half-up rounding, and only checked pairs
 * contribute cells, in the order prepareHeader uses for the header tags. The footer carries the
 * title followed by the header tag row.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import androidx.collection.ArrayMap;

import app.order.print.PrintOrderHelper;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签单
 */
public class OrderRecordLabel extends ExportDataBuilder<OrderRecord> {
    public static final String TAG = "i";
    private Long startTime;
    /**
     * Only pairs with checked set take part, both in the header and in each row, in list order.
     */
    private List<LabelPairChecked> checkedPairs;
    private ActivityBrief activity;
    /**
     * Fixed in the constructor to two decimals; every formatted weight and amount in buildRows
     * uses it together with carryType.
     */
    private int decimalPlaces;
    /**
     * Fixed to half-up rounding in the constructor and passed to every LocalDecimalFormat call.
     */
    private int carryType;
    /**
     * Resolved from pu in the constructor; when non-empty it replaces any non-standard note unit
     * in the output.
     */
    private String unitLabel;
    private String title;

    public OrderRecordLabel(Context context, String relativeFilePath, String reportTitle, boolean forPrint,
                             ActivityBrief activity, Long startTime, List<LabelPairChecked> checkedPairs, int pu) {
        super(context, relativeFilePath, forPrint);
        this.title = reportTitle;
        this.activity = activity;
        this.startTime = startTime;
        this.checkedPairs = checkedPairs;
        this.unitLabel = PrintContentParam.PrintUnit.getUnit(pu);
        this.decimalPlaces = ReserveDecimals.TwoWei.getValue();
        this.carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderRecord> sources) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // A null list yields no rows; an empty list also yields none, after two lookups with empty
        // id lists.
        if (sources == null) return rows;

        // The contains checks keep each id list distinct, in first-seen order.
        List<Integer> gids = new ArrayList<>();
        List<String> prizeIds = new ArrayList<>();
        for (OrderRecord record: sources) {
            List<ItemNote> itemNotes = record.getItemNote();
            if (itemNotes != null) {
                for (int j = 0; j < itemNotes.size(); j++) {
                    ItemNote itemNote = itemNotes.get(j);
                    if (!gids.contains(itemNote.getGid())) {
                        gids.add(itemNote.getGid());
                    }
                }
            }
            if (!prizeIds.contains(record.getPid())) {
                prizeIds.add(record.getPid());
            }
        }
        // Loading everything up front lets the per-note loop read only the in-memory dictionaries;
        // a later entry with a duplicate key overwrites an earlier one.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gids);
        List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
        ArrayMap<Integer, GoodsItem> goodsItemDict = new ArrayMap<>();
        if (goodsItems != null) {
            for (GoodsItem goodsItem: goodsItems) {
                goodsItemDict.put(goodsItem.getMid(), goodsItem);
            }
        }
        ArrayMap<String, ConsumptionDetail> consumptionDetailDict = new ArrayMap<>();
        if (consumptionDetails != null) {
            for (ConsumptionDetail consumptionDetail: consumptionDetails) {
                consumptionDetailDict.put(consumptionDetail.getPrizeId(), consumptionDetail);
            }
        }

        for (int i = 0; i < sources.size(); i++) {
            OrderRecord record = sources.get(i);

            Long deliveryTime = null;
            // Delivery time is used only when both the wrapper and its time2 are present;
            // otherwise the goods-in date is an empty string.
            if (record.getDeliveryTimeX() != null && record.getDeliveryTimeX().time2 != null) {
                deliveryTime = record.getDeliveryTimeX().time2;
            }

            String billingDate = DateUtils.format("yyyy年MM月dd日", record.finishTime);
            String goodsInDate = deliveryTime != null ? DateUtils.format("yyyy年MM月dd日", deliveryTime) : "";
            // The order number prefers the customer's gzh_appid when it is non-empty and falls
            // back to orderNo.
            String orderNumber = (record.getCustomerInfoX() != null && !TextUtils.isEmpty(record.getCustomerInfoX().gzh_appid)) ?
                    record.getCustomerInfoX().gzh_appid : record.orderNo;
            // A null supplier name becomes an empty string, so the cell is never null.
            String supplierName = record.name != null ? record.name : "";

            // Rows follow the list from PrintOrderHelper.sortItemNotes for startTime and
            // SortType.EITHER, not record.getItemNote() directly.
            List<ItemNote> itemNotes = PrintOrderHelper.sortItemNotes(record, startTime, SortType.EITHER);
            if (itemNotes != null && itemNotes.size() > 0) {
                for (int j = 0; j < itemNotes.size(); j++) {
                    ItemNote itemNote = itemNotes.get(j);
                    String goodsName = itemNote.getName();
                    // unitLabel overrides the note's unit only when it is non-empty and the note
                    // unit is not standard; the chosen unit then drives weight rounding and the
                    // unit-price conversion.
                    String unit = !TextUtils.isEmpty(unitLabel) && !GoodsItem.NumberUnit.isStandard(itemNote.unit) ? unitLabel : itemNote.unit;
                    String goodsCode = itemNote.hs_code != null ? itemNote.hs_code : "";
                    // The note's gid is looked up against the mid-keyed dictionary; a missing
                    // goods item or kind name gives an empty kind.
                    GoodsItem goodsItem = goodsItemDict.get(itemNote.gid);
                    String goodsKind = goodsItem == null || goodsItem.mainKindName == null ? "" : goodsItem.mainKindName;
                    double weight = OrderDisplayHelper.roundWeightDown(unit, itemNote.net);
                    double uPrice = UnitUtils.convertUnit(itemNote.unit, unit, itemNote.getUpriceX());
                    double aPrice = itemNote.getPriceX();

                    // The count is the sum of price over every CrateOption in the box list; a null
                    // list gives 0, so this cell shows 0 rather than null.
                    int zhiNumber = 0;
                    if (itemNote.getTboxList() != null) {
                        for (CrateOption crateOption : itemNote.getTboxList()) {
                            zhiNumber += crateOption.price;
                        }
                    }
                    Integer fNum = itemNote.tboxPrice;
                    // A missing or non-positive tboxPrice becomes null, so the freight cell gets
                    // null instead of a zero amount.
                    if (fNum == null || fNum <= 0) fNum = null;

                    Double fWeight = LocalDecimalFormat.getDecimalFormat(weight, decimalPlaces, carryType);
                    // Prices are divided by 100 before formatting while the weight is not; for
                    // example a unit price of 1234 becomes 12.34 at two decimals, half up.
                    Double fUPrice = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(uPrice, 100.0), decimalPlaces, carryType);
                    Double fHPrice = fNum != null ? LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(fNum, 100.0), decimalPlaces, carryType) : null;
                    Double fAPrice = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(aPrice, 100.0), decimalPlaces, carryType);
                    String boxName = itemNote.introduce;

                    // Only checked pairs add ArrayMap value, in the same order prepareHeader uses for
                    // header tags. A field name that matches no branch adds nothing.
                    List<Object> values = new ArrayList<>();
                    if (checkedPairs != null) {
                        for (LabelPairChecked checkedPair : checkedPairs) {
                            if (!checkedPair.checked) continue;

                            if (LabelPairChecked.FieldName.billingDate.name().equals(checkedPair.fieldName)) {
                                values.add(billingDate);
                            } else if (LabelPairChecked.FieldName.goodsInDate.name().equals(checkedPair.fieldName)) {
                                values.add(goodsInDate);
                            } else if (LabelPairChecked.FieldName.orderNumber1.name().equals(checkedPair.fieldName)) {
                                values.add(orderNumber);
                            } else if (LabelPairChecked.FieldName.supplierName.name().equals(checkedPair.fieldName)) {
                                values.add(supplierName);
                            } else if (LabelPairChecked.FieldName.goodsName.name().equals(checkedPair.fieldName)) {
                                values.add(goodsName);
                            } else if (LabelPairChecked.FieldName.goodsCode.name().equals(checkedPair.fieldName)) {
                                values.add(goodsCode);
                            } else if (LabelPairChecked.FieldName.goodsKind.name().equals(checkedPair.fieldName)) {
                                values.add(goodsKind);
                            } else if (LabelPairChecked.FieldName.unit.name().equals(checkedPair.fieldName)) {
                                values.add(unit);
                            } else if (LabelPairChecked.FieldName.zhiNumber1.name().equals(checkedPair.fieldName)) {
                                values.add(zhiNumber);
                            } else if (LabelPairChecked.FieldName.number.name().equals(checkedPair.fieldName)) {
                                values.add(fWeight);
                            } else if (LabelPairChecked.FieldName.unitPrice.name().equals(checkedPair.fieldName)) {
                                values.add(fUPrice);
                            } else if (LabelPairChecked.FieldName.freight.name().equals(checkedPair.fieldName)) {
                                values.add(fHPrice);
                            } else if (LabelPairChecked.FieldName.subtotal.name().equals(checkedPair.fieldName)) {
                                values.add(fAPrice);
                            }
                        }
                    }
                    // Each note becomes exactly one row, whose cell count equals the number of
                    // checked pairs whose fieldName matches a branch.
                    rows.add(ReportCell.cellsFrom(context, values, 400, 1));
                }
            } else {
                // A record with no sorted notes adds no row, only a log line with its order id.
                Logger.log(TAG, "order_id = " + record.getOrderId() + " item_note size = 0");
            }
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The footer is the full-width title row followed by one row of the header tags.
        Map<Integer, Object> titleRow = ReportCell.singleCellMap(context, title, getTotalWidth(), Gravity.START);
        rows.add(titleRow);
        Map<Integer, Object> column = ReportCell.cellsFrom(context, headerTags, 400, 1);
        rows.add(column);
        return rows;
    }

    @Override
    protected void prepareHeader() {
        // Only checked pairs contribute tags, in list order, matching the values buildRows adds; a
        // null checkedPairs yields an empty header.
        List<Object> tags = new ArrayList<>();
        // 表头
        if (checkedPairs != null) {
            for (LabelPairChecked checkedPair : checkedPairs) {
                if (checkedPair.checked) {
                    tags.add(checkedPair.printTag);
                }
            }
        }
        headerTags = tags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // This report appends no extra rows.
        return null;
    }
}
