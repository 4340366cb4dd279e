/*
 * Turns pages of OrderRecord into spreadsheet rows, one per goods line of each order, with cells
 * in the order of the checked entries of the column list. buildRows first fetches
 * ConsumptionDetail records for all orders of the page in one DaoHelper query to get each order's
 * client code, then groups and sorts each order's goods and writes the chosen fields.
 * prepareHeader turns the same checked columns into header labels, and buildFooterRows adds a
 * blank spanning row followed by a row of those labels. Number values use two decimal places with
 * half-up rounding.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import app.log.Logger;
import app.order.print.GoodsSortUtils;
import app.order.print.PrintOrderHelper;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderExportBuilder extends ExportDataBuilder<OrderRecord> {

    public static final String TAG = "d";

    /**
     * Column choices in output order; only entries with checked set produce header labels or cell
     * values.
     */
    private List<LabelPairChecked> columns;
    private String reportTitle;
    private ActivityBrief activity;
    private Long activityId;
    /**
     * Unit label from the print-unit setting; when empty, each goods line keeps its own unit.
     */
    private String unitLabel;               // 统一单位
    private int decimalPlaces;              // 保留小数位数
    private int roundingMode;

    public OrderExportBuilder(Context context,
                              String fileName,
                              String reportTitle,
                              boolean showHeader,
                              ActivityBrief activity,
                              Long activityId,
                              List<LabelPairChecked> columns,
                              int printUnit) {
        super(context, fileName, showHeader);
        this.reportTitle = reportTitle;
        this.activity = activity;
        this.activityId = activityId;
        this.columns = columns;

        // Resolves the numeric print-unit setting to the label buildRows uses for goods whose unit
        // is not standard.
        String unit = PrintContentParam.PrintUnit.getUnit(printUnit);
        this.unitLabel = unit;
        // excel固定小数点位数和四舍五入方式
        decimalPlaces = ReserveDecimals.TwoWei.getValue();
        roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    @Override
    protected List<Map<Integer,Object>> buildRows(List<OrderRecord> page) {
        List<Map<Integer,Object>> rows = new ArrayList<>();
        // A null page gives an empty list, which addRecords appends as nothing.
        if(page == null) {
            return rows;
        }
        List<Integer> noteGids = new ArrayList<>();
        List<String> prizeIds = new ArrayList<>();
        for(OrderRecord record : page) {
            List<ItemNote> itemNotes = record.getItemNote();
            if(itemNotes != null) {
                for(int i = 0; i < itemNotes.size(); i++) {
                    ItemNote note = itemNotes.get(i);
                    if(!noteGids.contains(note.getGid())) {
                        noteGids.add(note.getGid());
                    }
                }
            }
            // Prize ids are kept unique so the lookup below asks for each one once.
            if(!prizeIds.contains(record.getPid())) {
                prizeIds.add(record.getPid());
            }
        }
        List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);
        androidx.collection.SimpleArrayMap detailMap = new androidx.collection.ArrayMap<>();
        if(details != null) {
            for(ConsumptionDetail detail : details) {
                // Details are keyed by prize id; with duplicates the last one read wins, and
                // orders without a match get an empty client code.
                detailMap.put(detail.getPrizeId(), detail);
            }
        }
        for(int i = 0; i < page.size(); i++) {
            // 单订单开始---------------------
            OrderRecord orderRecord = page.get(i);
            // finishTime is formatted twice, once with Chinese date words and once with slashes,
            // for the two date columns.
            String formatDate1 = DateUtils.format("yyyy年MM月dd日", orderRecord.finishTime);
            String formatDate2 = DateUtils.format("yyyy/MM/dd", orderRecord.finishTime);
            String orderNo = orderRecord.orderNo;
            String name = orderRecord.name != null ? orderRecord.name : "";
            ConsumptionDetail detail = (ConsumptionDetail) detailMap.get(orderRecord.getPid());
            String mchSn = detail != null && detail.mch_sn != null ? detail.mch_sn : "";
            // Goods are first merged by gid and note, then ordered for the activity, before each
            // becomes one row.
            List<GoodsSort> grouped = GoodsSortUtils.groupByGidAndNote(orderRecord.getSortedList());
            List<GoodsSort> sortedList = PrintOrderHelper.sortGoodsList(grouped, activityId, SortType.EITHER);
            if(sortedList != null && sortedList.size() > 0) {
                for(int g = 0; g < sortedList.size(); g++) {
                    // 单订单商品列表开始--------------
                    GoodsSort goods = sortedList.get(g);
                    String goodsName = goods.getName();
                    // An empty unitLabel or a standard goods unit keeps the goods unit; otherwise
                    // the configured label replaces it. The chosen unit also decides how the net
                    // amount is rounded down on the next line.
                    String formatUnit = TextUtils.isEmpty(unitLabel) || GoodsItem.NumberUnit.isStandard(goods.unit) ? goods.unit : unitLabel;
                    String code = goods.getHsCode() != null ? goods.getHsCode() : "";
                    double x = OrderDisplayHelper.roundWeightDown(formatUnit, goods.getActualNetX());
                    int zhiNumber = goods.getZhiNumber();
                    // Order-level fields are filled only on the first goods row of an order; later
                    // rows leave them blank, so an order with three goods shows its number on the
                    // first row only.
                    String formatDate1New = g == 0 ? formatDate1 : "";
                    String formatDate2New = g == 0 ? formatDate2 : "";
                    String orderNoNew = g == 0 ? orderNo : "";
                    String mchSnNew = g == 0 ? mchSn : "";
                    String nameNew = g == 0 ? name : "";
                    // Rounds to decimalPlaces with roundingMode, which the constructor sets to two
                    // places and half up.
                    Double amount = LocalDecimalFormat.getDecimalFormat(x, decimalPlaces, roundingMode);
                    List<Object> values = new ArrayList<>();

                    if(columns != null) {
                        for(LabelPairChecked column : columns) {

                            if(column.checked) {
                                // 导出数据可见但未勾选的列留空
                                boolean availableToExport = !column.getExportDataVisibleX() ||
                                        column.getExportDataVisibleX()  && column.getExportDataCheckedX();
                                if(!availableToExport) {
                                    values.add("");
                                    continue;
                                }
                                if(LabelPairChecked.FieldName.orderDate1.name().equals(column.fieldName)) {
                                    values.add(formatDate1New);
                                } else if(LabelPairChecked.FieldName.orderDate2.name().equals(column.fieldName)) {
                                    values.add(formatDate2New);
                                } else if(LabelPairChecked.FieldName.orderNo.name().equals(column.fieldName)) {
                                    values.add(orderNoNew);
                                } else if(LabelPairChecked.FieldName.clientCode.name().equals(column.fieldName)) {
                                    values.add(mchSnNew);
                                } else if(LabelPairChecked.FieldName.clientName.name().equals(column.fieldName)) {
                                    values.add(nameNew);
                                } else if(LabelPairChecked.FieldName.salesPerson.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.department.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.item.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.discountedPrice.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.customerBearsCosts.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.thisCollection.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.settlementAccount.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.documentRemarks.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.deliveryMethod.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.associatedRoute.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.goodsCode1.name().equals(column.fieldName)) {
                                    values.add(code);
                                } else if(LabelPairChecked.FieldName.goodsName.name().equals(column.fieldName)) {
                                    values.add(goodsName);
                                } else if(LabelPairChecked.FieldName.goodsModel.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.attribute.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.unit.name().equals(column.fieldName)) {
                                    values.add(formatUnit);
                                } else if(LabelPairChecked.FieldName.number.name().equals(column.fieldName)) {
                                    values.add(amount);
                                } else if(LabelPairChecked.FieldName.zhiNumber1.name().equals(column.fieldName)) {
                                    values.add(zhiNumber);
                                } else if(LabelPairChecked.FieldName.unitPrice.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.discountRate.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.discountAmount.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.amount.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.taxRate1.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.warehouse.name().equals(column.fieldName)) {
                                    // The warehouse column always gets this fixed text.
                                    values.add("冻库");
                                } else if(LabelPairChecked.FieldName.batchNumber1.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.productionDate.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.shelfLifeDays.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.note.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.whetherToVerifyBatchInfo.name().equals(column.fieldName)) {
                                    values.add("");
                                } else if(LabelPairChecked.FieldName.aGift.name().equals(column.fieldName)) {
                                    values.add("");
                                }
                            }
                        }
                    }
                    // The values become one row of cells with width 400, the same per-column
                    // figure getTotalWidth falls back to.
                    rows.add(ReportCell.cellsFrom(context, values, 400, 1));
                    // 单订单商品列表结束--------------
                }
            } else {
                // Orders with no goods produce no rows and are only logged.
                Logger.e(TAG, "order_id = " + orderRecord.getOrderId() + " sorted_list size = 0");
            }
            // 单订单结束-------------------------
        }
        return rows;
    }

    @Override
    protected void prepareHeader() {
        // Labels come from the checked columns in list order, the same filter buildRows uses, so
        // header and data cells line up.
        List<Object> headerTags = new ArrayList<>();
        if(columns != null) {
            for(LabelPairChecked lpc : columns) {
                if(lpc.checked) {
                    headerTags.add(lpc.printTag);
                }
            }
        }
        this.headerTags = headerTags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // No extra rows, so addExtraRows adds nothing for this report.
        return null;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer,Object>> rows = new ArrayList<>();
        // A blank single-cell row at the current total width; fitColumns later matches that width
        // and resizes it to the fitted total.
        rows.add(ReportCell.singleCellMap(context, "", getTotalWidth(), Gravity.START));
        // The header labels are written as the last row, not at the top.
        rows.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
        return rows;
    }
    
}
