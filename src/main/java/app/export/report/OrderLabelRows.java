/*
 * Builds the rows of an order label report: one row for each item note of each order, then a
 * single subtotal row, then footer rows made of the header text and the column tags. buildRows
 * first collects the distinct goods ids and prize ids across all orders, loads the matching
 * GoodsItem and ConsumptionDetail records in two batch lookups through DaoHelper, and indexes them
 * in maps before it walks the orders. While building rows it adds piece counts, box counts, sales
 * amounts and two weight sums into instance fields, which buildAppendRows later reads, so
 * buildRows has to run first. Which cells appear, and in what order, is decided by the checked
 * entries of the labels list, and prepareHeader turns the same entries into the headerTags that
 * buildFooterRows prints.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LabelPairChecked.FieldName;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.zennedor.model.SortType;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.DateUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.log.Logger;
import app.order.print.PrintOrderHelper;
import app.util.UnitUtils;
import app.util.OrderDisplayHelper;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打印订单标签
 */
public class OrderLabelRows extends ExportDataBuilder<OrderRecord> {
    public static final String TAG = "v";
    /**
     * Sum of crate.price over every crate of every item note built so far; buildAppendRows shows
     * it under the zhiNumber1 column. None of the totals is reset, so a second buildRows call on
     * the same instance adds onto the first.
     */
    private int totalPrice = 0;
    /**
     * Sum of crate.getNumberX() over all crates, shown as the boxNumber subtotal.
     */
    private int totalBoxCount = 0;
    /**
     * Sum of itemNote.getPriceX() in its stored form; it is divided by 100 only when the
     * salesAmount subtotal is formatted.
     */
    private double totalAmount = 0;
    /**
     * Sum of getNetX() for item notes whose own unit is a number unit; it becomes the
     * deliveryQuantity subtotal.
     */
    private double totalNumberNet = 0;
    /**
     * Sum of itemNote.count for item notes whose goods-side unit is a number unit; it becomes the
     * orderNet subtotal.
     */
    private double totalNet = 0;
    /**
     * Passed to PrintOrderHelper.sortItemNotes to order the item notes within each order.
     */
    private Long referenceTime;
    private ActivityBrief activity;
    private List<LabelPairChecked> labels;
    private String header;
    /**
     * Unit text resolved from printUnit in the constructor; when it is non-empty it replaces every
     * unit that is not standard, and it also decides how the weight subtotals are rounded.
     */
    private String unitLabel;

    /**
     * Both values are fixed by the constructor at two decimals with round-half-up, and every
     * decimal cell and subtotal is formatted with them.
     */
    private int decimalDigits;
    private int roundingMode;

    public OrderLabelRows(Context context, String reportTitle, String sub, boolean forPrint, ActivityBrief activityBrief,
                          Long referenceTime, List<LabelPairChecked> labels, int printUnit) {
        super(context, reportTitle, forPrint);
        this.header = sub;
        this.activity = activityBrief;
        this.referenceTime = referenceTime;
        this.labels = labels;
        this.unitLabel = PrintContentParam.PrintUnit.getUnit(printUnit);
        this.decimalDigits = ReserveDecimals.TwoWei.getValue();
        this.roundingMode = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    /**
     * Turns the orders into rows. A null list returns an empty result and leaves the totals
     * untouched. An order whose sorted item notes are null or empty adds no row and is only
     * logged.
     */
    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderRecord> orders) {
        List<Map<Integer, Object>> result = new ArrayList<>();

        if (orders == null) {
            return result;
        }

        // The contains checks skip duplicates, so each goods id and prize id goes into the batch
        // queries once.
        List<Integer> gidList = new ArrayList<>();
        List<String> pidList =  new ArrayList<>();
        for (OrderRecord or : orders) {
            List<ItemNote> itemNotes = or.getItemNote();
            if (itemNotes != null) {
                for (int i = 0; i < itemNotes.size(); i++) {
                    ItemNote note = itemNotes.get(i);
                    if (!gidList.contains(note.getGid())) {
                        gidList.add(note.getGid());
                    }
                }
            }

            if (!pidList.contains(or.getPid())) {
                pidList.add(or.getPid());
            }
        }

        // One query for all goods and one for all consumption details, instead of one query per
        // item note or per order.
        List<GoodsItem> goodsItems = DaoHelper.getInstance().getGoodsItemsByMid(gidList);
        List<ConsumptionDetail> cds = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(pidList);

        // Keyed by mid and by prize id; if a key repeats, the later record replaces the earlier
        // one. A lookup that finds nothing yields null, and the affected fields then fall back to
        // empty strings.
        SimpleArrayMap<Integer, GoodsItem> goodsItemMap = new ArrayMap<Integer, GoodsItem>();
        if (goodsItems != null) {
            for (GoodsItem gi : goodsItems) {
                goodsItemMap.put(gi.getMid(), gi);
            }
        }

        SimpleArrayMap<String, ConsumptionDetail> detailMap = new ArrayMap<String, ConsumptionDetail>();
        if (cds != null) {
            for (ConsumptionDetail cd : cds) {
                detailMap.put(cd.getPrizeId(), cd);
            }
        }

        for (int i = 0; i < orders.size(); i++) {
            OrderRecord or = orders.get(i);

            // The delivery date is filled only when getDeliveryTimeX() and its time2 are both
            // non-null; otherwise the deliveryDate cell is an empty string.
            Long deliveryTime = or.getDeliveryTimeX() != null && or.getDeliveryTimeX().time2 != null ? or.getDeliveryTimeX().time2 : null;

            String billingDate = DateUtils.format("yyyy年MM月dd日", or.finishTime);
            String deliveryDate = deliveryTime != null ? DateUtils.format("yyyy年MM月dd日", deliveryTime) : "";

            // Uses gzh_appid when customer info exists and that value is non-empty; otherwise it
            // falls back to the record's orderNo.
            String orderNumber = or.getCustomerInfoX() != null && !TextUtils.isEmpty(or.getCustomerInfoX().gzh_appid) ? or.getCustomerInfoX().gzh_appid : or.orderNo;
            String seller = or.getCustomerInfoX() != null && or.getCustomerInfoX().sub_openid != null ? or.getCustomerInfoX().sub_openid : "";

            String clientName = or.name != null ? or.name : "";
            // cd is null when no consumption detail matched this order's pid; every field taken
            // from cd below then becomes an empty string.
            ConsumptionDetail cd = detailMap.get(or.getPid());
            CustomerInfo customerInfo = or.getCustomerInfoX();
            String sub_appid = (customerInfo != null && customerInfo.sub_appid != null) ? customerInfo.sub_appid : "";
            String gzh_openid = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) ? or.getCustomerInfoX().gzh_openid : "";
            String clientCode = (cd != null && cd.getMch_sn() != null) ? cd.getMch_sn() : "";
            String clientAddress = (cd != null && cd.remark != null) ? cd.remark : "";
            String clientType = (cd != null && cd.address1 != null) ? cd.address1 : "";
            String area = (cd != null && cd.address2 != null) ? cd.address2 : "";
            String clientNote = (cd != null && cd.note != null) ? cd.note : "";

            List<ItemNote> itemNotes = PrintOrderHelper.sortItemNotes(or, this.referenceTime, SortType.EITHER);
            if (itemNotes != null && itemNotes.size() > 0) {
                for (int j = 0; j < itemNotes.size(); j++) {
                    // Line numbers start again at 1 for each order, because j restarts with each
                    // order's item notes.
                    String lineNumber = String.valueOf(j + 1);
                    ItemNote itemNote = itemNotes.get(j);

                    GoodsItem goodsItem = goodsItemMap.get(itemNote.gid);

                    String goodsName = itemNote.getName();
                    String goodsOwnName = (goodsItem != null && goodsItem.getName() != null) ? goodsItem.getName() : "";
                    String goodsOwnCode = (goodsItem != null && goodsItem.getHsCode() != null) ? goodsItem.getHsCode() : "";
                    String unit = goodsItem != null ? goodsItem.getUnit() : "";

                    // Display unit for the item. With unitLabel empty, or with a standard note
                    // unit, the note's own unit is kept; otherwise unitLabel replaces it.
                    String unitItemNote = !TextUtils.isEmpty(unitLabel) && !GoodsItem.NumberUnit.isStandard(itemNote.unit) ? unitLabel : itemNote.unit;
                    // Goods-side unit. The goods unit gets the same substitution as above, but
                    // when it is empty (including when no GoodsItem was found, since unit is then
                    // "") this falls back to unitItemNote.
                    String unitGoodsItem = !TextUtils.isEmpty(unit) ? ((!TextUtils.isEmpty(unitLabel) && !GoodsItem.NumberUnit.isStandard(unit)) ? unitLabel: unit) : unitItemNote;

                    String goodsCode = itemNote.hs_code != null ? itemNote.hs_code : "";
                    String mainKindName = (goodsItem != null && goodsItem.mainKindName != null) ? goodsItem.mainKindName : "";
                    String subKindName = (goodsItem != null && goodsItem.subKindName != null) ? goodsItem.subKindName : "";
                    String goodsSpecification = itemNote.specification != null ? itemNote.specification : "";

                    // Null tbox and tboxPrice count as 0. taxRate is an integer percentage, later
                    // shown with a "%" suffix.
                    int taxRate = itemNote.tbox != null ? itemNote.tbox : 0;
                    int taxAmount = itemNote.tboxPrice != null ? itemNote.tboxPrice : 0;

                    // The note's net is rounded down for the display unit, and that rounded value
                    // feeds both the delivery quantity and the average weight.
                    double net = OrderDisplayHelper.roundWeightDown(unitItemNote, itemNote.net);

                    // 这里用订单商品的单位进行判断
                    if (GoodsItem.NumberUnit.isNumberUnit(itemNote.unit)) {
                        totalNumberNet += itemNote.getNetX();
                    }
                    // This test uses the goods-side unit, not the note unit used for
                    // totalNumberNet just above, and it adds count rather than net.
                    if (GoodsItem.NumberUnit.isNumberUnit(unitGoodsItem)) {
                        totalNet += itemNote.count;
                    }

                    // The unit price is converted from the note's own unit into the display unit
                    // before any tax is removed.
                    double up = UnitUtils.convertUnit(itemNote.unit, unitItemNote, itemNote.getUpriceX());
                    // Removes tax from the unit price: up / (1 + taxRate / 100). For example, up
                    // 1130 with taxRate 13 gives 1130 / 1.13 = about 1000, which shows as 10.00
                    // after the later division by 100.
                    double upTaxed = MathUtils.divide2(up, MathUtils.divide2(taxRate, 100.0) + 1.0);
                    double price = itemNote.getPriceX();

                    // Each crate in tboxList adds its price to zhiNumber and its getNumberX() to
                    // boxNumber. A null list leaves both at 0.
                    int zhiNumber = 0;
                    int boxNumber = 0;
                    if (itemNote.getTboxList() != null) {
                        for (CrateOption crate : itemNote.getTboxList()) {
                            int charge = crate.weight; // 毛重
                            zhiNumber += crate.price;
                            boxNumber += crate.getNumberX();
                        }
                    }

                    // Order net is the count, rounded down for the goods-side unit and then
                    // formatted to two decimals.
                    Double orderNet = LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(unitGoodsItem, itemNote.count), decimalDigits, roundingMode);
                    Double averageWeightD = null;
                    // The average is computed only when the piece count is non-zero, which avoids
                    // dividing by zero; otherwise the averageWeight cell stays null. For example,
                    // net 12.5 over zhiNumber 5 gives 2.5.
                    if (zhiNumber != 0) {
                        averageWeightD = MathUtils.divide2(net, (double) zhiNumber);
                    }

                    // The totals are updated once for each item note, whether or not the matching
                    // columns are checked.
                    totalPrice += zhiNumber;
                    totalBoxCount += boxNumber;
                    totalAmount += price;

                    Double deliveryQuantity = LocalDecimalFormat.getDecimalFormat(net, decimalDigits, roundingMode); // 送货数量
                    Double averageWeight = averageWeightD != null ? LocalDecimalFormat.getDecimalFormat(averageWeightD, decimalDigits, roundingMode) : null; // 平均单位（小箱）

                    String taxRateS = taxRate + "%";
                    // Tax amount, both unit prices and the sales amount are divided by 100 and
                    // then formatted, so a stored 1999 shows as 19.99.
                    Double taxAmountD = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(taxAmount, 100.0), decimalDigits, roundingMode); // 除税额（小箱）
                    Double unitPriceBeforeTax = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(upTaxed, 100.0), decimalDigits, roundingMode); // 除税单价
                    Double unitPriceAfterTax = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(up, 100.0), decimalDigits, roundingMode); // 含税单价
                    Double salesAmount = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(price, 100.0), decimalDigits, roundingMode); // 销售额
                    String note = itemNote.note != null ? itemNote.note : "";
                    String introduce = itemNote.introduce != null ? itemNote.introduce : ""; // 原产地

                    // Cells follow the order of the labels list, and only checked labels add a
                    // cell. A checked label whose fieldName matches none of these names adds
                    // nothing, while prepareHeader still adds a tag for it, so cells and header
                    // tags line up only when every checked fieldName matches a branch here. A null
                    // labels list gives an empty row.
                    List<Object> rowCells = new ArrayList<>();
                    if (labels != null) {
                        for (LabelPairChecked labelPairChecked : labels) {
                            if (labelPairChecked.checked) {
                                if (FieldName.lineNumber.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(lineNumber); // 行号
                                }else if (FieldName.billingDate.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(billingDate); // 开单日期
                                }else if (FieldName.deliveryDate.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(deliveryDate); // 送货日期
                                } else if (FieldName.orderNumber1.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(orderNumber); // 订单编号
                                } else if (FieldName.clientName.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(clientName);
                                } else if (FieldName.clientCode.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(clientCode);
                                } else if (FieldName.departmentUsed.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(sub_appid); // 所属部门
                                } else if (FieldName.goodsName.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(goodsName);
                                } else if (FieldName.goodsOwnName.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(goodsOwnName);
                                } else if (FieldName.goodsCode.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(goodsCode);
                                } else if (FieldName.goodsOwnCode.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(goodsOwnCode);
                                } else if (FieldName.mainKind.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(mainKindName);
                                } else if (FieldName.subKind.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(subKindName);
                                } else if (FieldName.goodsSpecification.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(goodsSpecification);
                                } else if (FieldName.unit.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(unitItemNote);
                                } else if (FieldName.zhiNumber1.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(zhiNumber);
                                } else if (FieldName.boxNumber.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(boxNumber);
                                } else if (FieldName.orderNet.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(orderNet); // 订单净重
                                } else if (FieldName.deliveryQuantity.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(deliveryQuantity); // 送货数量
                                } else if (FieldName.averageWeight.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(averageWeight); // 平均单位（小箱）
                                } else if (FieldName.taxRate.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(taxRateS); // 税率
                                } else if (FieldName.taxAmount.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(taxAmountD); // 除税额（小箱）
                                } else if (FieldName.unitPriceBeforeTax.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(unitPriceBeforeTax); // 除税单价
                                } else if (FieldName.unitPriceAfterTax.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(unitPriceAfterTax); // 含税单价
                                } else if (FieldName.salesAmount.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(salesAmount); // 销售额
                                } else if (FieldName.specificationNote.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(note); // 规格标注
                                } else if (FieldName.routeName.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(gzh_openid); // 线路名称
                                } else if (FieldName.area.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(area); // 服务区域
                                } else if (FieldName.clientAddress.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(clientAddress); // 客户地址
                                } else if (FieldName.clientType.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(clientType); // 客户类型
                                } else if (FieldName.clientNote.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(clientNote); // 客户备注
                                } else if (FieldName.seller.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(seller); // 招商员
                                } else if (FieldName.supplier.name().equals(labelPairChecked.fieldName)) {
                                    rowCells.add(introduce); // 原产地
                                }
                            }
                        }
                    }

                    // Every item note adds exactly one row, even one with no cells.
                    result.add(ReportCell.cellsFrom(context, rowCells, 400, 1));
                }
            } else {
                // Only a log line is written for an order with no item notes; it contributes no
                // row and no totals.
                Logger.log(TAG, "order_id = " + or.getOrderId() + " item_note size = 0");
            }
        }

        return result;
    }

    /**
     * Builds the single subtotal row from the totals that buildRows accumulated, so it reflects
     * every buildRows call made on this instance.
     */
    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        int totalCount = totalPrice;
        int bigCount = totalBoxCount;

        // Both weight sums are rounded down using unitLabel, not each item's own unit, and are
        // then formatted to two decimals.
        double netNumber = OrderDisplayHelper.roundWeightDown(unitLabel, totalNumberNet);
        double netTotal = OrderDisplayHelper.roundWeightDown(unitLabel, totalNet);

        Double netNumberD = LocalDecimalFormat.getDecimalFormat(netNumber, decimalDigits, roundingMode); // 送货数量合计
        Double netTotalD = LocalDecimalFormat.getDecimalFormat(netTotal, decimalDigits, roundingMode); // 订单净重合计
        // Sales total is divided by 100, just as each row's salesAmount is.
        Double totalAmountD = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalAmount, 100.0), decimalDigits, roundingMode); // 销售额合计

        List<Map<Integer, Object>> result = new ArrayList<>();

        // The row is built in the same label order and with the same checked filter as the item
        // rows, so each subtotal lands under its column.
        List<Object> rowCells = new ArrayList<>();
        if (labels != null) {
            for (int i = 0; i < labels.size(); i ++) {
                LabelPairChecked labelPairChecked = labels.get(i);
                if (labelPairChecked.checked) {
                    // The label at list position 0, when checked, always gets the subtotal caption
                    // in place of its own value, even if it is a totalled column such as
                    // zhiNumber1. If that first label is unchecked, no cell gets the caption.
                    if (i == 0) {
                        rowCells.add("小计");
                    } else if (FieldName.lineNumber.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    }else if (FieldName.billingDate.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    }else if (FieldName.deliveryDate.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.orderNumber1.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.clientName.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.clientCode.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.departmentUsed.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.goodsName.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.goodsOwnName.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.goodsCode.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.goodsOwnCode.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.mainKind.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.subKind.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.goodsSpecification.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.unit.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.zhiNumber1.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(totalCount); // 支数合计
                    } else if (FieldName.boxNumber.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(bigCount);
                    } else if (FieldName.orderNet.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(netTotalD); // 订单净重合计
                    } else if (FieldName.deliveryQuantity.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(netNumberD); // 送货数量合计
                    } else if (FieldName.averageWeight.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 平均单位（小箱）
                    } else if (FieldName.taxRate.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 税率
                    } else if (FieldName.taxAmount.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 除税额（小箱）
                    } else if (FieldName.unitPriceBeforeTax.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 除税单价
                    } else if (FieldName.unitPriceAfterTax.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 含税单价
                    } else if (FieldName.salesAmount.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(totalAmountD); // 销售额合计
                    } else if (FieldName.specificationNote.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 规格标注
                    } else if (FieldName.routeName.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.area.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.clientAddress.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.clientType.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.clientNote.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add("");
                    } else if (FieldName.seller.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 招商员
                    } else if (FieldName.supplier.name().equals(labelPairChecked.fieldName)) {
                        rowCells.add(""); // 原产地
                    }
                }
            }
        }
        // One row is always added, even when labels is null and the row has no cells.
        result.add(ReportCell.cellsFrom(context, rowCells, 400, 1));

        return result;
    }

    /**
     * Returns two rows: the header text as a single cell spanning getTotalWidth() and aligned to
     * the start, then the row of headerTags. It relies on prepareHeader having filled headerTags
     * first.
     */
    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> result = new ArrayList<>();
        result.add(ReportCell.singleCellMap(context, header, getTotalWidth(), Gravity.START));
        result.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
        return result;
    }

    /**
     * Collects the printTag of each checked label, in list order, into headerTags. Unlike the row
     * builders, it adds a tag for every checked label whatever its fieldName. A null labels list
     * gives an empty tag list.
     */
    @Override
    protected void prepareHeader() {
        List<Object> tags = new ArrayList<>();
        if (labels != null) {
            for (LabelPairChecked labelPairChecked : labels) {
                if (labelPairChecked.checked) {
                    tags.add(labelPairChecked.printTag);
                }
            }
        }
        headerTags = tags;
    }
}
