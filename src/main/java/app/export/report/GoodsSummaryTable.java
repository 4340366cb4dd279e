/*
 * Builds a per-client order summary with one or two columns per goods item. buildRows writes each
 * client group's chosen text fields, then its ordered net and, optionally, its actual net for
 * every goods item. It also adds the raw nets into goodsTotals, which holds one pair per goods
 * item in goodsItems order. buildAppendRows turns those pairs into a total row, so it needs
 * buildRows to run first. prepareHeader sets headerTags, and buildFooterRows emits that header
 * after a title row from fileName and a subtitle row. Each net is rounded down for its goods
 * item's unit, then to two decimals half-up, and left blank when not positive.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalPair;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.poultry.model.ConsumptionGroup;
import com.evvilio.poultry.model.GoodsSummary;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//下单汇总报表数据表
public class GoodsSummaryTable extends ExportDataBuilder<ConsumptionGroup> {
    private ActivityBrief activityBrief;
    private List<LabelPairChecked> checkedFields;
    private String subtitle;
    private List<GoodsItem> goodsItems;
    /**
     * Per goods item, first holds the summed order net and second the summed actual net, both as
     * raw integers; index j matches goodsItems.get(j). Nothing here resets them, so a second
     * buildRows call adds onto the first call's sums.
     */
    private List<LocalPair<Integer, Integer>> goodsTotals;

    private int decimalPlaces;
    private int carryTypeValue;

    public GoodsSummaryTable(Context context, String fileName, boolean autoFill,
                             ActivityBrief activityBrief, List<LabelPairChecked> checkedFields,
                             String subtitle, List<GoodsItem> goodsItems) {
        super(context, fileName, autoFill);
        this.activityBrief = activityBrief;
        this.checkedFields = checkedFields;
        this.subtitle = subtitle;
        this.goodsItems = goodsItems;
        //这里为了合计要做选项的映射
        this.goodsTotals = new ArrayList<>();
        if(this.goodsItems != null){
            for (GoodsItem item : this.goodsItems) {
                this.goodsTotals.add(new LocalPair<>(0, 0));
            }
        }
        // Every net cell is formatted with two decimals and half-up carrying.
        this.decimalPlaces = ReserveDecimals.TwoWei.getValue();
        this.carryTypeValue = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<ConsumptionGroup> infoGroupList) {
        List<Map<Integer, Object>> results = new ArrayList<>();
        if(infoGroupList != null){
            // The serial number counts from 1 across all groups in the list.
            int lineNumber = 0;
            for (int i = 0; i < infoGroupList.size(); i++) {
                ConsumptionGroup infoGroup = infoGroupList.get(i);
                String clientName = infoGroup.username == null ? "" : infoGroup.username;
                lineNumber++;
                String serialNumber = ""+lineNumber;
                String routeName = infoGroup.mchAuth == null ? "" : infoGroup.mchAuth;
                String clientCode = infoGroup.mchSn == null ? "" : infoGroup.mchSn;

                List<Object> itemCells = new ArrayList<>();
                if(checkedFields != null) {
                    // Text cells follow the order of checkedFields; checked fields other than
                    // these four add no cell here.
                    for (LabelPairChecked field : checkedFields) {
                        if(field.checked){
                            if(LabelPairChecked.FieldName.lineNumber.name().equals(field.fieldName)){
                                itemCells.add(serialNumber);
                            }else  if(LabelPairChecked.FieldName.routeName.name().equals(field.fieldName)){
                                itemCells.add(routeName);
                            }else  if(LabelPairChecked.FieldName.clientName.name().equals(field.fieldName)){
                                itemCells.add(clientName);
                            }else  if(LabelPairChecked.FieldName.clientCode.name().equals(field.fieldName)){//clientCode
                                itemCells.add(clientCode);
                            }
                        }
                    }
                    //货品每个都加一列
                    boolean needNumberItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.billingNumber, checkedFields);
                    boolean needOurNetItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.sortNumber, checkedFields);
                    if(needNumberItem && goodsItems != null){
                        //先转成合计项 管理起来 输出结合 还要做个合计
                        List<GoodsSummary> infoItems = infoGroup.groups;
                        // Summaries are keyed by itemMid so each goods item finds its own; if two
                        // summaries share an itemMid, the later one wins.
                        SimpleArrayMap<Integer, GoodsSummary> infoLocalMap = new ArrayMap<>();
                        if(infoItems != null) {
                            for (GoodsSummary sum : infoItems) {
                                infoLocalMap.put(sum.itemMid, sum);
                            }
                        }
                        //四舍五入 为0时不显示
                        for (int j = 0; j < goodsItems.size(); j++) {
                            GoodsItem goodsItem = goodsItems.get(j);
                            LocalPair<Integer, Integer> pair = goodsTotals.get(j);
                            GoodsSummary sum = infoLocalMap.get(goodsItem.getMid());
                            // A missing or non-positive order net gives a null cell. Otherwise the
                            // raw net is rounded down for the item's unit, then rounded to two
                            // decimals half-up.
                            Double orderNetVal = (sum != null && sum.getOrderNet() > 0) ?
                                    LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), sum.getOrderNet()),
                                            decimalPlaces, carryTypeValue) : null;
                            itemCells.add(orderNetVal);

                            if(needOurNetItem){
                                Double ourNetVal = (sum != null && sum.getActualNet() > 0) ?
                                        LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), sum.getActualNet()),
                                                decimalPlaces, carryTypeValue) : null;
                                itemCells.add(ourNetVal);
                            }

                            //累加到合计
                            if(pair != null && sum != null) {
                                pair.first = pair.first + sum.getOrderNet();
                                pair.second = pair.second + sum.getActualNet();
                            }
                        }
                    }
                }

                results.add(ReportCell.cellsFrom(context, itemCells, 400, 1));
            }
        }

        return results;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        List<Map<Integer, Object>> results = new ArrayList<>();

        //合计行
        List<Object> itemCells = new ArrayList<>();
        if(checkedFields != null) {
            for (LabelPairChecked field : checkedFields) {
                if(field.checked){
                    // Blank cells keep the total row aligned with the text columns. The caption
                    // sits in the clientName column, so it is absent when clientName is unchecked.
                    if(LabelPairChecked.FieldName.lineNumber.name().equals(field.fieldName)){
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.routeName.name().equals(field.fieldName)){
                        itemCells.add("");
                    }else  if(LabelPairChecked.FieldName.clientName.name().equals(field.fieldName)){
                        itemCells.add("合计");
                    }else  if(LabelPairChecked.FieldName.clientCode.name().equals(field.fieldName)){//clientCode
                        itemCells.add("");
                    }
                }
            }
            //货品每个都加一列
            boolean needNumberItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.billingNumber, checkedFields);
            boolean needOurNetItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.sortNumber, checkedFields);
            if(needNumberItem && goodsItems != null){
                //四舍五入 为0时不显示
                for (int j = 0; j < goodsItems.size(); j++) {
                    GoodsItem goodsItem = goodsItems.get(j);
                    LocalPair<Integer, Integer> pair = goodsTotals.get(j);
                    Double orderNetVal = (pair != null && pair.first > 0) ?
                            LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), pair.first),
                                    decimalPlaces, carryTypeValue) : null;
                    itemCells.add(orderNetVal);

                    if(needOurNetItem){
                        Double ourNetVal = (pair != null && pair.second > 0) ?
                                LocalDecimalFormat.getDecimalFormat(OrderDisplayHelper.roundWeightDown(goodsItem.getUnit(), pair.second),
                                        decimalPlaces, carryTypeValue) : null;
                        itemCells.add(ourNetVal);
                    }
                }
            }
        }

        results.add(ReportCell.cellsFrom(context, itemCells, 400, 1));

        return results;
    }


    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> footerRows = new ArrayList<>();

        //合并
        Map<Integer, Object> mergeItem1 = ReportCell.singleCellMap(context,
                fileName, getTotalWidth(), Gravity.START);
        footerRows.add(mergeItem1);
        //下面再加入一行 说明信息
        Map<Integer, Object> mergeItem2 = ReportCell.singleCellMap(context,
                subtitle, getTotalWidth(), Gravity.START);
        footerRows.add(mergeItem2);

        //表头
        Map<Integer, Object> headerRow = ReportCell.cellsFrom(context, headerTags, 400, 1);
        footerRows.add(headerRow);

        return footerRows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> list = new ArrayList<>();
        if(checkedFields != null) {
            for (LabelPairChecked field : checkedFields) {
                // billingNumber and sortNumber only switch the goods columns on, so they get no
                // header cell of their own.
                if(field.checked &&
                        !LabelPairChecked.FieldName.billingNumber.name().equals(field.fieldName) &&
                        !LabelPairChecked.FieldName.sortNumber.name().equals(field.fieldName)){ //do not add if they're billingNumber/sortNumber
                    list.add(field.printTag);
                }
            }
        }
        boolean needNumberItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.billingNumber, checkedFields);
        boolean needOurNetItem = LabelPairChecked.isFieldChecked(LabelPairChecked.FieldName.sortNumber, checkedFields);

        //货品
        if(needNumberItem && goodsItems != null) {
            for (GoodsItem goodsItem : goodsItems) {
                list.add(goodsItem.getName());
                // The actual-net column under each item gets an empty header cell, e.g. goods A
                // and B with both nets shown give A, "", B, "".
                if(needOurNetItem) {
                    list.add("");
                }
            }
        }

        headerTags = list;
    }
}
