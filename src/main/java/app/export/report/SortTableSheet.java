/*
 * Builds a per-customer summary sheet with one row for each OrderDetailPair: a running number, an
 * optional route, either the client name or the client code, and a text list of the ordered goods.
 * buildRows loads kind names and goods items, then for each pair resolves the consumption detail
 * that matches the order's branch, derives client name and number, and joins each goods entry's
 * quantity and optional note into one string. The tableParam flags drive both prepareHeader and
 * the row columns, so header and rows change together. There is no subtotal row, and
 * buildFooterRows emits the title and header.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.PidAndBranchId;
import com.evvilio.zennedor.model.exportmodule.SortTableParam;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.poultry.model.OrderDetailPair;

import app.order.print.ConsumptionKeyBuilder;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 按客户汇总下单商品的表格数据构造
 */
public class SortTableSheet extends ExportDataBuilder<OrderDetailPair> {

    //表格参数
    private SortTableParam tableParam;

    //分拣活动信息
    private ActivityBrief activity;

    /**
     * Shop whose kind items are loaded through DaoHelper.findKindItems at the start of buildRows.
     */
    private Long shopId;

    /**
     * Unit label written after the quantity for goods whose unit is a number unit, in place of the
     * goods' own unit.
     */
    private String numberUnit;

    public SortTableSheet(Context context, String sheetName,
                          boolean needSubTotal,
                          SortTableParam tableParam,
                          ActivityBrief activity,
                          String numberUnit,
                          Long shopId) {
        super(context, sheetName, needSubTotal);
        this.tableParam = tableParam;
        this.activity = activity;
        this.numberUnit = numberUnit;
        this.shopId = shopId;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderDetailPair> dataList) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // Sorted goods from all orders are pooled so the goods items can be loaded in one call.
        List<GoodsSort> allSorts = new ArrayList<>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                OrderRecord order = dataList.get(i).order;
                if (order != null && order.sortedList != null) {
                    allSorts.addAll(order.sortedList);
                }
            }
        }

        ArrayMap<Long, String> kindBigMap = new ArrayMap<>();
        ArrayMap<Long, String> kindSubMap = new ArrayMap<>();
        DaoHelper daoHelper = DaoHelper.getInstance();
        // Builds id-to-name maps for the shop's top-level kinds and their sub kinds.
        List<MchKindItem> kindItems = daoHelper.findKindItems(shopId);
        for (MchKindItem item : kindItems) {
            kindBigMap.put(item.mid, item.getName());
            List<MchKindItem.MchSubKindItem> itemList = item.sub_kind;
            if (itemList != null && itemList.size() > 0) {
                for (MchKindItem.MchSubKindItem subItem : item.sub_kind) {
                    kindSubMap.put(subItem.mid, subItem.getName());
                }
            }
        }

        //商品分类
        List<GoodsItem> list = ConsumptionKeyBuilder.loadGoodsItemsBySorts(allSorts);

        // Goods items are indexed by mid; a later item with the same mid replaces an earlier one.
        ArrayMap<Integer, GoodsItem> kindMap = new ArrayMap<>();
        for (GoodsItem item : list) {
            kindMap.put(item.getMid(), item);
        }

        if (dataList != null) {
            // Counts rows rather than orders, so numbering runs 1, 2, 3 across all pairs without
            // gaps.
            int index = 0;//记录行索引
            for (int i = 0; i < dataList.size(); i++) {
                OrderDetailPair orderDetailPair = dataList.get(i);
                ConsumptionDetail consumptionDetail = orderDetailPair.detail;
                OrderRecord order = orderDetailPair.order;

                //开单时间
                String createTime = "";
                if (order != null) {
                    createTime  = DateUtils.format("yyyy年MM月dd日", order.finishTime);
                }
                //发货时间
                Long deliveryTime = null;
                if (order != null && order.getDeliveryTimeX() != null && order.getDeliveryTimeX().time2 != null){
                    deliveryTime = order.getDeliveryTimeX().time2;
                }
                String deliveryTimeString = "";
                if (deliveryTime != null) {
                    deliveryTimeString = DateUtils.format("yyyy年MM月dd日", deliveryTime);
                }
                String routeName = "";
                // Route name comes from the pair's own detail, not the branch-matched one, and is
                // empty when absent.
                if (orderDetailPair.detail.getMch_auth() != null) {
                    routeName = orderDetailPair.detail.getMch_auth();
                }

                String discountPercent = NumberFormatUtils.formatPercent(Integer.valueOf(0 - (int) orderDetailPair.detail.getMoney()).intValue());
                // Prefers the customer's gzh_appid and falls back to the order number when that is
                // null or empty.
                String appid = null;
                if (order != null && order.getCustomerInfoX() != null && order.getCustomerInfoX().gzh_appid != null) {
                    appid = order.getCustomerInfoX().gzh_appid;
                }
                if (TextUtils.isEmpty(appid) && order != null) {
                    appid = order.orderNo;
                }
                // For a detail in branch mode, one clone per branch with a positive mid is stored
                // under (prize id, branch id). The detail itself is always stored under (prize id,
                // 0) for orders without a branch.
                ArrayMap<PidAndBranchId, ConsumptionDetail> branchDetailMap = new ArrayMap<>();
                if (orderDetailPair.detail != null) {
                    if (orderDetailPair.detail.getBranchModeX()) {
                        if (orderDetailPair.detail.getBranch() != null && orderDetailPair.detail.getBranch().size() > 0) {
                            for (BranchItem branchItem : orderDetailPair.detail.getBranch()) {
                                if (branchItem.mid != null && branchItem.mid > 0) {
                                    ConsumptionDetail branchDetail = orderDetailPair.detail.getClone(branchItem.mid, branchItem.name, branchItem.tel);
                                    branchDetailMap.put(new PidAndBranchId(branchDetail.getPrizeId(), branchDetail.getBranchIdX()), branchDetail);
                                }
                            }
                        }
                    }
                    branchDetailMap.put(new PidAndBranchId(orderDetailPair.detail.getPrizeId(), 0L), orderDetailPair.detail);
                }

                ConsumptionDetail matchPrize = null;
                if (order != null) {
                    // An order picks the clone for its own branch; the base detail matches when
                    // its branch id is 0.
                    matchPrize = branchDetailMap.get(new PidAndBranchId(order.getPid(), order.getBranchIdX()));
                }
                // When no key matches, or the order is null, the pair's own detail is used, so
                // details without branch data still give a name and number.
                if (matchPrize == null) {
                    matchPrize = consumptionDetail;//兼容一下消费详情没有网点信息情况
                }

                String clientName = "";
                if (matchPrize != null && matchPrize.getUsername() != null) {
                    clientName = matchPrize.getUsername();
                }

                String clientNumber = "";
                if (matchPrize != null && matchPrize.getMch_sn() != null) {
                    clientNumber = matchPrize.getMch_sn();
                }
                // A branch-level detail gets the branch serial in front of its merchant number,
                // e.g. branch sn "B1" and number "C9" give "B1/C9", and a branch without a serial
                // gives "/C9".
                if (matchPrize != null && matchPrize.getBranchIdX() > 0) {
                    BranchItem branchItem = DaoHelper.getInstance().findBranchItem(matchPrize.getBranchIdX().longValue());
                    String num = branchItem != null && branchItem.getSn() != null ? branchItem.getSn() : "";
                    clientNumber = num + "/" + clientNumber;
                }


                // Pre-increment makes the first row number "1".
                String lineNum = String.valueOf(++index);
                //本条下单信息
                String dealInfo;
                //本条下单商品及信息
                List<String> sortsListStr = new ArrayList<>();
                List<GoodsSort> goodItems = null;
                if (order != null) {
                    goodItems = order.sortedList;
                }
                if (goodItems != null && goodItems.size() > 0) {
                    // The unit text is numberUnit for number units, otherwise the goods' own unit,
                    // or empty when that is null.
                    String digital;
                    for (GoodsSort data : goodItems) {
                        if (GoodsItem.NumberUnit.isNumberUnit(data.getUnit())) {
                            digital = numberUnit;
                        }else if (data.getUnit() != null) {
                            digital = data.getUnit();
                        }else {
                            digital = "";
                        }
                        String unitAndNet = null;
                        // The quantity text appears only for a positive order net: rounded down
                        // for the unit, formatted to two decimals, then followed by the unit text.
                        if (data.getOrderNetX() > 0) {
                            unitAndNet = NumberFormatUtils.formatTwoDecimals(OrderDisplayHelper.roundWeightDown(digital, data.getOrderNetX())) + digital;
                        }

                        androidx.core.util.Pair<NumberUnitText, String> pair = data.getNumberUnitAndNote();

	                    // With no positive net, the text from getNumberUnitAndNote is used
	                    // instead, if there is one.
	                    if (TextUtils.isEmpty(unitAndNet)) {
		                    NumberUnitText unitText = pair.first;
		                    if (null != unitText) {
			                    unitAndNet = unitText.numberUnit;
		                    }
	                    }

                        List<String> ext = new ArrayList<>();
                        if (!TextUtils.isEmpty(unitAndNet)) {
                            ext.add(unitAndNet);
                        }
                        // The note is appended only when the table is set to show goods notes and
                        // the note is non-empty.
                        if (tableParam.goodsNoteDisplay && !TextUtils.isEmpty(pair.second)) {
                            ext.add(pair.second);
                        }
                        // For example, name "Apple" with parts "3kg" and "washed" gives "Apple(
                        // 3kg, washed )"; with no parts the parentheses stay with only spaces
                        // inside.
                        String sortsItem = String.format("%s( %s )", data.getName(), TextUtils.join(", ", ext));
                        sortsListStr.add(sortsItem);
                    }
                }
                // Entries are separated by "; "; an order with no sorted goods gives an empty
                // cell.
                dealInfo = TextUtils.join("; ", sortsListStr);

                List<Object> columnSet = new ArrayList<>();
                columnSet.add(lineNum);//序号
                // Column choice follows the same flags as prepareHeader: route only when
                // routeDisplay is set, and either the client name or the client number, never
                // both.
                if (tableParam.routeDisplay) columnSet.add(routeName);//线路
                if (tableParam.clientName) {
                    columnSet.add(clientName);
                }
                else columnSet.add(clientNumber);//编号
                columnSet.add(dealInfo);//交易信息
                rows.add(ReportCell.cellsFrom(context, columnSet, 400, 1));
            }
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        return null;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> infoList = new ArrayList<>();
        int totalWidth = getTotalWidth();
        Map<Integer, Object> headDataRows = ReportCell.singleCellMap(context,
                tableParam.moduleType.getExcelName(),
                totalWidth, Gravity.START);
        infoList.add(headDataRows);
        Map<Integer, Object> headerDataRows = ReportCell.cellsFrom(context, headerTags, 400, 1);
        infoList.add(headerDataRows);
        return infoList;
    }

    @Override
    protected void prepareHeader() {
        //header
        List<Object> header = new ArrayList<>();
        header.add(LabelPairChecked.FieldName.lineNumber.getTag());
        if (tableParam.routeDisplay) header.add(LabelPairChecked.FieldName.route.getTag());
        if (tableParam.clientName)  header.add(LabelPairChecked.FieldName.clientName.getTag());//客户编号和客户名称互斥
        else header.add(LabelPairChecked.FieldName.clientCode.getTag());
        if (!tableParam.goodsNoteDisplay)
            header.add("下单商品(数量)");
        else
            header.add("下单商品(数量，备注)");

        this.headerTags = header;
    }



}
