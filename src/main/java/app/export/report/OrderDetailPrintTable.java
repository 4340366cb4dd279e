/*
 * Builds a printable order-detail table from OrderRecord objects: one row per order, then a
 * subtotal row and footer rows. prepareHeader keeps the print tags of the checked labels, and
 * every later row puts its cells in that same label order. buildRows fetches consumption details
 * for all the orders' prize ids in one DAO call, derives each order's cells and adds to running
 * totals held in instance fields. buildAppendRows turns those totals into the subtotal row, so it
 * shows real figures only after buildRows has run. buildFooterRows repeats the header text and the
 * tags that prepareHeader stored.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.PrintContentParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.util.DateUtils;

import androidx.collection.ArrayMap;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailPrintTable extends ExportDataBuilder<OrderRecord> {
    public static final String TAG = "u";
    private String header;
    private List<LabelPairChecked> labels;
    private int decimals;
    private int carryType;
    private String unit;
    private ActivityBrief activity;
    private Long activityId;

    /**
     * title and useHeader go to the base builder; the label list decides which columns appear and
     * in what order in every row this class produces.
     */
    public OrderDetailPrintTable(Context context, String title,
                                 String header,
                                 boolean useHeader,
                                 ActivityBrief activity,
                                 Long activityId,
                                 List<LabelPairChecked> labels,
                                 int unitType) {
        super(context, title, useHeader);
        this.header = header;
        this.activity = activity;
        this.activityId = activityId;
        this.labels = labels;
        this.unit = PrintContentParam.PrintUnit.getUnit(unitType);

        // Precision and carry type are fixed here whatever the arguments, and every amount cell
        // and subtotal is formatted with these two values.
        this.decimals = ReserveDecimals.TwoWei.getValue();
        this.carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    /**
     * Running totals, added to for every order passed to buildRows and read by buildAppendRows;
     * totalDebt only takes the first-order debt values described in buildRows.
     */
    private int totalZhiNumber = 0;
    private double totalPrice = 0;
    private double totalReceivePayment = 0;
    private double totalBenefit = 0;
    private double totalDebt = 0;

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderRecord> orders) {
        List<Map<Integer, Object>> lines = new ArrayList<>();
        // A null order list yields an empty row list and leaves all totals unchanged.
        if (null != orders) {

            final List<String> prizeIds = new ArrayList<>();
            final List<Integer> gidNames = new ArrayList<>();
            final List<String> orderPrizeIds = new ArrayList<>();
            // First pass over the orders: it gathers each distinct prize id once, so the details
            // can be fetched in a single query rather than one query per order.
            for (OrderRecord order : orders) {
                List<ItemNote> itemGidNotes = order.getItemNote();
                if (itemGidNotes != null) {
                    for (int i = 0; i < itemGidNotes.size(); i++) {
                        ItemNote itemGid = itemGidNotes.get(i);
                        if (!gidNames.contains(itemGid.getGid())) {
                            gidNames.add(itemGid.getGid());
                        }
                    }
                }
                if (!prizeIds.contains(order.getPid())) {
                    prizeIds.add(order.getPid());
                }
            }

            // Relies on the DAO for the case of no matching rows; a null result is handled below
            // by leaving the map empty.
            List<ConsumptionDetail> consumptionDetails = DaoHelper.getInstance().getConsumptionDetailsByPrizeIds(prizeIds);

            // transfer list to map
            androidx.collection.SimpleArrayMap cdMap = new ArrayMap<>();
            if (consumptionDetails != null) {
                for (ConsumptionDetail consumptionDetail : consumptionDetails) {
                    cdMap.put(consumptionDetail.getPrizeId(), consumptionDetail);
                }
            }

            // The row number counts from 1 in list order, so the third order gets the line number
            // "3".
            for (int i = 0; i < orders.size(); i++) {
                String lineNumber = String.valueOf(i + 1);
                OrderRecord order = orders.get(i);

                // Both the delivery-time object and its time2 must be present; otherwise the
                // delivery date cell is an empty string, while the billing date is always
                // formatted from finishTime.
                Long deliveryTime = null;
                if (order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null) {
                    deliveryTime = order.getDeliveryTimeX().time2;
                }

                String billingDate = DateUtils.format("yyyy年MM月dd日", order.finishTime);
                String deliveryDate = (deliveryTime == null) ? "" : DateUtils.format("yyyy年MM月dd日", deliveryTime.longValue());

                // Prefers the customer info's gzh_appid when it is non-empty; with no customer
                // info or an empty value, the record's own orderNo is used.
                String orderNumber = (order.getCustomerInfoX() != null && !TextUtils.isEmpty(order.getCustomerInfoX().gzh_appid)) ? order.getCustomerInfoX().gzh_appid : order.orderNo;
                String seller = (order.getCustomerInfoX() != null && order.getCustomerInfoX().sub_openid != null) ? order.getCustomerInfoX().sub_openid : "";
                String clientName = (order.name == null) ? "" : order.name;
                // May be null when no detail exists for this prize id; every field taken from it
                // below then falls back to an empty string.
                ConsumptionDetail consumptionDetail = (ConsumptionDetail) cdMap.get(order.getPid());
                CustomerInfo customerInfo = order.getCustomerInfoX();
                String departmentUsed = (customerInfo == null || customerInfo.sub_appid == null) ? "" : customerInfo.sub_appid;
                String routeName = (customerInfo != null && !TextUtils.isEmpty(customerInfo.gzh_openid)) ? order.getCustomerInfoX().gzh_openid : "";
                String clientCode = (consumptionDetail != null && consumptionDetail.getMch_sn() != null) ? consumptionDetail.getMch_sn() : "";
                String clientAddress = (consumptionDetail == null || consumptionDetail.remark == null) ? "" : consumptionDetail.remark;
                String clientType = (consumptionDetail == null || consumptionDetail.address1 == null) ? "" : consumptionDetail.address1;
                String area = (consumptionDetail == null || consumptionDetail.address2 == null) ? "" : consumptionDetail.address2;
                String clientNote = (consumptionDetail == null || consumptionDetail.note == null) ? "" : consumptionDetail.note;
                double price = order.getPrice();
                List<ItemNote> itemGid = order.getItemNote();
                // Adds up the item notes' counts, e.g. notes of 2 and 3 give 5; with no note list
                // the count is 0.
                int zhiNumber = 0;
                if (itemGid != null) {
                    for (int j = 0; j < itemGid.size(); j++) {
                        zhiNumber += itemGid.get(j).getZhiNumber();
                    }
                }
                int receivePayment = 0;
                int benefit = 0;
                Integer clientCurrentDebt = null;

                List<ItemSend> itemSend = order.getItemSend();
                if (itemSend != null) {
                    // Each send item named received or benefit sets that amount, and a later item
                    // with the same name replaces an earlier one rather than adding to it.
                    for (ItemSend itemSend1 : itemSend) {
                        if (ItemSend.received.equals(itemSend1.name)) {
                            receivePayment = itemSend1.price;
                        } else if (ItemSend.benefit.equals(itemSend1.name)) {
                            benefit = itemSend1.price;
                        }
                    }
                }
                // the client's debt is only shown on the first order of each prize id
                if (!orderPrizeIds.contains(order.getPid())) {
                    if (consumptionDetail != null) {
                        // The detail's money is cast to int and negated, so a value of 500 becomes
                        // a debt of -500.
                        clientCurrentDebt = -(int) consumptionDetail.getMoney();
                    }
                    orderPrizeIds.add(order.getPid());
                }
                // Totals use the raw amounts before formatting, so rounding happens once on each
                // sum rather than on every row.
                totalZhiNumber += zhiNumber;
                totalPrice = totalPrice + price;
                totalReceivePayment = totalReceivePayment + receivePayment;
                totalBenefit = totalBenefit + benefit;
                // Rows whose debt stayed null (repeat prize ids or a missing detail) add nothing
                // to the debt total.
                if (clientCurrentDebt != null) {
                    totalDebt += clientCurrentDebt.intValue();
                }
                // Each amount is passed with 100 to MathUtils.divide2 and then formatted with the
                // constructor's precision and carry type.
                Double priceDecimal = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(price, 100), decimals, carryType);
                Double receivePaymentDecimal = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(receivePayment, 100), decimals, carryType);
                Double benefitDecimal = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(benefit, 100), decimals, carryType);


                // Stays null whenever no debt was taken for this row, and the null is still added
                // as that column's cell.
                Double clientDebtDouble = null;
                if (clientCurrentDebt != null) {
                    clientDebtDouble = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(clientCurrentDebt.intValue(), 100), decimals, carryType);
                }

                // Cells are added only for checked labels and in the labels' list order, matching
                // the header tags built in prepareHeader.
                List<Object> tagList = new ArrayList<>();
                if (labels != null) {
                    for (LabelPairChecked pair : labels) {
                        if (pair.checked) {
                            if (LabelPairChecked.FieldName.lineNumber.name().equals(pair.fieldName)) {
                                tagList.add(lineNumber);
                            } else if (LabelPairChecked.FieldName.billingDate.name().equals(pair.fieldName)) {
                                tagList.add(billingDate);
                            } else if (LabelPairChecked.FieldName.deliveryDate.name().equals(pair.fieldName)) {
                                tagList.add(deliveryDate);
                            } else if (LabelPairChecked.FieldName.orderNumber1.name().equals(pair.fieldName)) {
                                tagList.add(orderNumber);
                            } else if (LabelPairChecked.FieldName.clientName.name().equals(pair.fieldName)) {
                                tagList.add(clientName);
                            } else if (LabelPairChecked.FieldName.clientCode.name().equals(pair.fieldName)) {
                                tagList.add(clientCode);
                            } else if (LabelPairChecked.FieldName.departmentUsed.name().equals(pair.fieldName)) {
                                tagList.add(departmentUsed);
                            } else if (LabelPairChecked.FieldName.zhiNumber1.name().equals(pair.fieldName)) {
                                tagList.add(zhiNumber);
                            } else if (LabelPairChecked.FieldName.salesAmount.name().equals(pair.fieldName)) {
                                tagList.add(priceDecimal);
                            } else if (LabelPairChecked.FieldName.currentOrderReceivePaymentAmount.name().equals(pair.fieldName)) {
                                tagList.add(receivePaymentDecimal);
                            } else if (LabelPairChecked.FieldName.currentOrderBenefitAmount.name().equals(pair.fieldName)) {
                                tagList.add(benefitDecimal);
                            } else if (LabelPairChecked.FieldName.clientCurrentDebt.name().equals(pair.fieldName)) {
                                tagList.add(clientDebtDouble);
                            } else if (LabelPairChecked.FieldName.routeName.name().equals(pair.fieldName)) {
                                tagList.add(routeName);
                            } else if (LabelPairChecked.FieldName.area.name().equals(pair.fieldName)) {
                                tagList.add(area);
                            } else if (LabelPairChecked.FieldName.clientAddress.name().equals(pair.fieldName)) {
                                tagList.add(clientAddress);
                            } else if (LabelPairChecked.FieldName.clientType.name().equals(pair.fieldName)) {
                                tagList.add(clientType);
                            } else if (LabelPairChecked.FieldName.clientNote.name().equals(pair.fieldName)) {
                                tagList.add(clientNote);
                            } else if (LabelPairChecked.FieldName.seller.name().equals(pair.fieldName)) {
                                tagList.add(seller);
                            }
                        }
                    }
                }
                // Builds one row map per order from the collected cells.
                lines.add(ReportCell.cellsFrom(context, tagList, 400, 1));
            }
        }
        // Holds one row per order, in the same order as the input list.
        return lines;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // Reads the totals built up by buildRows; if it has not run, every sum here is zero.
        int sumListGid = totalZhiNumber;
        Double sumListPrice = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalPrice, 100), decimals, carryType);
        Double sumListReceivePayment = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalReceivePayment, 100), decimals, carryType);
        Double sumListBenefit = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalBenefit, 100), decimals, carryType);
        Double sumDebt = LocalDecimalFormat.getDecimalFormat(MathUtils.divide2(totalDebt, 100), decimals, carryType);

        List<Map<Integer, Object>> rows = new ArrayList<>();
        List<Object> tagList = new ArrayList<>();

        if (labels != null) {
            // An index loop is used because the first label position is treated differently from
            // the rest.
            for (int i = 0; i < labels.size(); i++) {
                LabelPairChecked pair = labels.get(i);
                if (pair.checked) {
                    // When the first label is checked, its cell holds the fixed subtotal caption
                    // in place of a sum, whatever its field name; if it is unchecked, no caption
                    // appears.
                    if (i==0) {
                        tagList.add("小计");
                    } else if (LabelPairChecked.FieldName.lineNumber.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.billingDate.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.deliveryDate.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.orderNumber1.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.clientName.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.clientCode.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.departmentUsed.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.zhiNumber1.name().equals(pair.fieldName)) {
                        tagList.add(sumListGid);
                    } else if (LabelPairChecked.FieldName.salesAmount.name().equals(pair.fieldName)) {
                        tagList.add(sumListPrice);
                    } else if (LabelPairChecked.FieldName.currentOrderReceivePaymentAmount.name().equals(pair.fieldName)) {
                        tagList.add(sumListReceivePayment);
                    } else if (LabelPairChecked.FieldName.currentOrderBenefitAmount.name().equals(pair.fieldName)) {
                        tagList.add(sumListBenefit);
                    } else if (LabelPairChecked.FieldName.clientCurrentDebt.name().equals(pair.fieldName)) {
                        tagList.add(sumDebt);
                    } else if (LabelPairChecked.FieldName.routeName.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.area.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.clientAddress.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.clientType.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.clientNote.name().equals(pair.fieldName)) {
                        tagList.add("");
                    } else if (LabelPairChecked.FieldName.seller.name().equals(pair.fieldName)) {
                        tagList.add("");
                    }

                }
            }
        }
        // The result always holds exactly one subtotal row, even when labels is null and the row
        // has no cells.
        rows.add(ReportCell.cellsFrom(context, tagList, 400, 1));
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The first footer row is a single cell spanning the full table width with the header text
        // aligned to the start.
        rows.add(ReportCell.singleCellMap(context, header, getTotalWidth(), Gravity.START));
        // Reuses the headerTags stored by prepareHeader, so that method must run before this one
        // for the second footer row to have cells.
        rows.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
        return rows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> textList = new ArrayList<>();

        // Only checked labels produce ArrayMap tag, in list order, which matches the cell order used in
        // buildRows and buildAppendRows. Null labels give an empty header row.
        if (labels != null) {
            for (LabelPairChecked pair : labels) {
                if (pair.checked) {
                    textList.add(pair.printTag);
                }
            }
        }
        // Stored for buildFooterRows, which reads headerTags when it builds the footer.
        headerTags = textList;
    }
}
