/*
 * Turns order records into export rows, one row per goods line of each order, with cells chosen
 * and ordered by the checked labels. buildRows first gathers the pids of all records and loads
 * their consumption details in one lookup, then walks each order's sorted goods lines and computes
 * quantity, amount and unit price with a fixed decimal count and rounding mode. prepareHeader
 * builds headerTags from the same checked labels, so header cells and row cells line up column for
 * column. buildFooterRows adds a blank spacer row and then repeats those header tags, so it
 * depends on prepareHeader having filled headerTags first.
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
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.log.Logger;
import app.order.print.PrintOrderHelper;
import app.util.MathUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderRecordExporter extends ExportDataBuilder<OrderRecord> {
	/**
	 * Tag for the log entry written when an order yields no sorted goods lines.
	 */
	public static final String logTag = "t";
	private String title;
	private ActivityBrief activity;
	private Long priceGroupId;
	private List<LabelPairChecked> labels;
	/**
	 * Unified unit text from PrintContentParam.PrintUnit.getUnit(unitNumber); when it is non-empty
	 * it replaces non-standard item units in the unit column and in weight rounding.
	 */
	private String unitName; //单位名称
	/**
	 * Decimal count from ReserveDecimals.TwoWei; buildRows uses it for quantity, amount and unit
	 * price alike.
	 */
	private int decimalPlaces;
	/**
	 * Rounding mode from LocalDecimalFormat.CarryType.RoundHalfUp, used together with
	 * decimalPlaces in every getDecimalFormat call.
	 */
	private int roundingMode;

	public OrderRecordExporter(Context context, String reportId, String title, boolean needForceFull, ActivityBrief activity, Long priceGroupId, List<LabelPairChecked> labels, int unitNumber) {
		// reportId goes to the base builder; title, activity and the other arguments are only
		// stored here.
		super(context, reportId, needForceFull);
		this.title = title;
		this.activity = activity;
		this.priceGroupId = priceGroupId;
		this.labels = labels;
		this.unitName = PrintContentParam.PrintUnit.getUnit(unitNumber);
		this.decimalPlaces = ReserveDecimals.TwoWei.getValue();
		this.roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
	}

	/**
	 * 一行数据对应多个打印项
	 * 
	 * @return sizeof(objList)*商品
	 */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderRecord> objList) {
        // Holds one row map per goods line; an order with no sorted lines adds no row, so the row
        // count is the total of goods lines, not the number of orders.
        List<Map<Integer, Object>> mapList = new ArrayList<>();

        if (objList != null) {
            // Both lists keep each id at most once through the contains checks; the pid list feeds
            // the single detail lookup below.
            List<Integer> productIds = new ArrayList<>(); //商品id列表
            List<String> prizeIds = new ArrayList<>(); //pid列表
            for (OrderRecord item : objList) {
                List<ItemNote> itemNoteList = item.getItemNote();
                if (itemNoteList != null) {
                    for (int i = 0; i < itemNoteList.size(); i++) {
                        ItemNote itemNote = itemNoteList.get(i);
                        if (!productIds.contains(itemNote.getGid())) {
                            productIds.add(itemNote.getGid());
                        }
                    }
                }

                if (!prizeIds.contains(item.getPid())) {
                    prizeIds.add(item.getPid());
                }
            }
            // One batch query for all orders' pids instead of a query per order.
            List<ConsumptionDetail> details = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);

            // Keyed by prizeId so each order finds its detail by pid; if two details share a
            // prizeId, the later one replaces the earlier.
            SimpleArrayMap detailMap = new ArrayMap<>();
            if (details != null) {
                for (ConsumptionDetail item : details) {
                    detailMap.put(item.getPrizeId(), item);
                }
            }

            for (int index = 0; index < objList.size(); index++) {
                //t|订单日期1|订单日期2|单据号|客户编码|客户名称|业务员|销售部门|项目|折扣后价|客户出运费|这次收款|结算账户|单据备注|运送方式/关联路线|商品编码1|商品名称|商品型号|属性|单位|数量|值数量1|单价|折扣率|折扣额|金额|税率%1|仓库|批号1|生产日期|保质期天数|备注|验证批次信息(0=不验证)|赠品|收件人地址|客户货品编号|自定义1|自定义2|自定义3|自定义4|
                OrderRecord item = objList.get(index);
                // Both dates come from the same finishTime and differ only in format, so they fill
                // separate columns.
                String orderDate1 = DateUtils.format("yyyy年MM月dd日", item.finishTime);
                String orderDate2 = DateUtils.format("yyyy/MM/dd", item.finishTime);
                String orderNo = item.orderNo;
                String clientName = item.name;
                if (clientName == null) {
                    clientName = "";
                }

                // The client code is the detail's mch_sn; it stays empty when no detail matches
                // the pid or mch_sn is null.
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) detailMap.get(item.getPid());
                String numberCode = "";
                if (consumptionDetail != null && consumptionDetail.mch_sn != null) {
                    numberCode = consumptionDetail.mch_sn;
                }

                // Goods lines come from PrintOrderHelper.sortItemNotes with the price group and
                // SortType.EITHER, so this order, not the raw itemNote order, sets the row order.
                List<ItemNote> itemNoteList = PrintOrderHelper.sortItemNotes(item, priceGroupId, SortType.EITHER);
                if (itemNoteList != null && itemNoteList.size() > 0) {
                    for (int i = 0; i < itemNoteList.size(); i++) {
                        ItemNote itemNote = itemNoteList.get(i);
                        String orderItemName = itemNote.getName();
                        String orderItemUnit = "";
                        // The unified unit applies only when one is set and the item's unit is not
                        // a standard one; otherwise the item's own unit is kept.
                        if (!TextUtils.isEmpty(unitName) && !GoodsItem.NumberUnit.isStandard(itemNote.unit)) { //使用统一单位
                            orderItemUnit = unitName;
                        } else {
                            orderItemUnit = itemNote.unit;
                        }

                        String goodsCode = "";
                        if(itemNote.getHs_code()!=null) {
                            goodsCode = itemNote.getHs_code();
                        }

                        // Weight is rounded down according to the chosen unit, so the same netX
                        // can give a different weight depending on whether the unified unit was
                        // picked.
                        double weight = OrderDisplayHelper.roundWeightDown(orderItemUnit, itemNote.getNetX());
                        int zhiNumber = itemNote.getZhiNumber();
                        // Order-level values appear only on the first line; because the variables
                        // themselves are overwritten with "", they stay blank for every later line
                        // of this order. For example, an order with three lines shows its number,
                        // dates and client only on the first row.
                        orderDate1 = (i == 0 ? orderDate1 : ""); //订单日期1
                        orderDate2 = (i == 0 ? orderDate2 : ""); //订单日期2
                        orderNo = (i == 0 ? orderNo : ""); //单据号
                        numberCode = (i == 0 ? numberCode : ""); //客户编码
                        clientName = (i == 0 ? clientName : ""); //客户名称

                        // Amount is weight times priceX, then rounded: for example weight 2.5 and
                        // priceX 12 give 30.0, kept at the configured decimals.
                        Double amount = MathUtils.multiply2(weight, itemNote.getPriceX().doubleValue());
                        amount = LocalDecimalFormat.getDecimalFormat(amount, decimalPlaces, roundingMode);
                        Double quantity = LocalDecimalFormat.getDecimalFormat(weight, decimalPlaces, roundingMode);
                        // The unit price is upriceX divided by 100 and then rounded, for example
                        // 1250 becomes 12.5.
                        Double itemPrice = MathUtils.divide2(itemNote.getUpriceX().doubleValue(), 100);
                        itemPrice = LocalDecimalFormat.getDecimalFormat(itemPrice, decimalPlaces, roundingMode);
                        List<Object> values = new ArrayList<>();
                        // One cell is added per checked label, in label order, matching the header
                        // built in prepareHeader; unchecked labels add nothing.
                        if (labels != null) {
                            for (LabelPairChecked label : labels) {
                                if (label.checked) {
                                    // A label not visible in the export settings always exports; a
                                    // visible one exports only when its export box is checked.
                                    boolean canAdd = !label.getExportDataVisibleX() || label.getExportDataCheckedX();
                                    if (canAdd) {
                                        if (LabelPairChecked.FieldName.orderDate1.name().equals(label.fieldName)) {
                                            values.add(orderDate1);
                                        } else if (LabelPairChecked.FieldName.orderDate2.name().equals(label.fieldName)) {
                                            values.add(orderDate2);
                                        } else if (LabelPairChecked.FieldName.orderNo.name().equals(label.fieldName)) {
                                            values.add(orderNo);
                                        } else if (LabelPairChecked.FieldName.clientCode.name().equals(label.fieldName)) {
                                            values.add(numberCode);
                                        } else if (LabelPairChecked.FieldName.clientName.name().equals(label.fieldName)) {
                                            values.add(clientName);
                                        } else if (LabelPairChecked.FieldName.salesPerson.name().equals(label.fieldName)) { //业务员
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.department.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.item.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.discountedPrice.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.customerBearsCosts.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.thisCollection.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.settlementAccount.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.documentRemarks.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.deliveryMethod.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.associatedRoute.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.goodsCode1.name().equals(label.fieldName)) {
                                            values.add(goodsCode);
                                        } else if (LabelPairChecked.FieldName.goodsName.name().equals(label.fieldName)) { //商品名称
                                            values.add(orderItemName);
                                        } else if (LabelPairChecked.FieldName.goodsModel.name().equals(label.fieldName)) { //商品型号
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.attribute.name().equals(label.fieldName)) { //属性
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.unit.name().equals(label.fieldName)) { //单位
                                            values.add(orderItemUnit);
                                        } else if (LabelPairChecked.FieldName.number.name().equals(label.fieldName)) { //数量
                                            values.add(quantity);
                                        } else if (LabelPairChecked.FieldName.zhiNumber1.name().equals(label.fieldName)) { //值数量1
                                            values.add(zhiNumber);
                                        } else if (LabelPairChecked.FieldName.unitPrice.name().equals(label.fieldName)) { //单价
                                            values.add(itemPrice);
                                        } else if (LabelPairChecked.FieldName.discountRate.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.discountAmount.name().equals(label.fieldName)) { //折扣额
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.amount.name().equals(label.fieldName)) { //金额
                                            values.add(amount);
                                        } else if (LabelPairChecked.FieldName.taxRate1.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.warehouse.name().equals(label.fieldName)) { //仓库
                                            // The warehouse column always gets this fixed text,
                                            // whatever the order.
                                            values.add("冻库");
                                        } else if (LabelPairChecked.FieldName.batchNumber1.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.productionDate.name().equals(label.fieldName)) { //生产日期
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.shelfLifeDays.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.note.name().equals(label.fieldName)) { //备注
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.whetherToVerifyBatchInfo.name().equals(label.fieldName)) {
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.aGift.name().equals(label.fieldName)) { //赠品
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.clientAddress.name().equals(label.fieldName)) { //收件人地址
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.customerItemCode.name().equals(label.fieldName)) { //客户货品编号
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.custom1.name().equals(label.fieldName)) { //自定义1
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.custom2.name().equals(label.fieldName)) { //自定义2
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.custom3.name().equals(label.fieldName)) { //自定义3
                                            values.add("");
                                        } else if (LabelPairChecked.FieldName.custom4.name().equals(label.fieldName)) { //自定义4
                                            values.add("");
                                        }
                                    } else { //未勾选导出的项留空
                                        // Checked labels excluded from export still get an empty
                                        // cell, so the row keeps the header's column count.
                                        values.add("");
                                    }
                                }
                            }
                        }
                        // Row cells use the same ReportCell.cellsFrom arguments as the header row
                        // in the footer, so both rows get matching cell sizes.
                        mapList.add(ReportCell.cellsFrom(context, values, 400, 1));
                    }
                } else {
                    // Orders with no sorted lines are only logged; they leave no row in the
                    // export.
                    Logger.log(logTag, "order_id = " + item.getOrderId() + " sorted_list size = 0");
                }
            }
        }
        // An empty list is returned when objList is null.
        return mapList;
    }

    /**
     * 汇总
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> mapList = new ArrayList<>();
        // A blank single cell spanning getTotalWidth() separates the data from the repeated header
        // row below it.
        mapList.add(ReportCell.singleCellMap(context, "", getTotalWidth(), Gravity.START));
        // Reads headerTags as set by prepareHeader; if it has not run yet, this row has no tags to
        // show.
        mapList.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
        return mapList;
    }

    @Override
    protected void prepareHeader() {
        // Header tags come from checked labels only, in label order, matching the cell order of
        // buildRows.
        List<Object> headerTags = new ArrayList<>();
        if (labels != null) {
            for (LabelPairChecked label : labels) {
                if (label.checked) {
                    headerTags.add(label.printTag);
                }
            }
        }
        this.headerTags = headerTags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // No extra rows are appended after the data for this report.
        return null;
    }
}
