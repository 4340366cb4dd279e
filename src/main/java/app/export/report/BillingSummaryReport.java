/*
 * Turns a list of billing statistics objects into export rows, with cells chosen and ordered by
 * the checked label pairs. buildRows recognises two item types. Kind items become rows only when
 * showKindRows is set. Ordinary billing items become rows whenever labelPairs is present, and
 * objects of any other type are dropped. prepareHeader collects the print tags of the same checked
 * pairs into headerTags, and buildFooterRows reuses headerTags, so it depends on prepareHeader
 * having run first.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.BillingStaItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingSummaryReport extends ExportDataBuilder<Object> {
    private ActivityBrief          activity   = null;
    private List<LabelPairChecked> labelPairs = null;

    /**
     * Decides whether kind items are emitted as rows; when false their values are still computed
     * and they still advance the line number.
     */
    private boolean showKindRows;

    public BillingSummaryReport(Context context, String title, boolean needHeader, ActivityBrief activity,
                                List<LabelPairChecked> labelPairs, boolean showKindRows) {
        super(context, title, needHeader);
        this.activity = activity;
        this.labelPairs = labelPairs;
        this.showKindRows = showKindRows;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<Object> data) {
        List<Map<Integer, Object>> items = new ArrayList<>();
        if (null != data) {
            // Counts every kind item and billing item, including kind items hidden by
            // showKindRows, so for [kind, item] with showKindRows false the only emitted row shows
            // 2.
            int lineNumber = 0;
            for (int i = 0; i < data.size(); i++) {

                // Stays false for objects of neither type, so such objects produce no row and do
                // not advance lineNumber.
                boolean dataOkay = false;

                Object staObj = data.get(i);

                //行号
                String lineNumberDesc = null;
                //主类名称
                String mainKind = null;
                //子类
                String subKind = null;
                String goodsName = null;
                String diyCode = null;
                String billingUnit = null;
                String billingNumber = null;
                String note = null;


                // The kind test comes before the BillingStaItem test; if a kind item were also a
                // BillingStaItem, swapping the two tests would send it down the item branch
                // instead.
                if (staObj instanceof BillingStaItem.BillingKindStaItem) {
                    BillingStaItem.BillingKindStaItem staItem = (BillingStaItem.BillingKindStaItem) staObj;

                    dataOkay = showKindRows;

                    //行号
                    lineNumber++;
                    lineNumberDesc = String.valueOf(lineNumber);
                    //主类名称
                    mainKind = "";
                    if (null != staItem.getMainKindName()) {
                        mainKind = staItem.getMainKindName();
                    }
                    //子类
                    subKind = "";
                    if (null != staItem.getSubKindName()) {
                        subKind = staItem.getSubKindName();
                    }
                    //商品名称
                    goodsName = "";
                    if (null != staItem.getName()) {
                        goodsName = staItem.getName();
                    }
                    //自定义编码
                    diyCode = "";

                    //结算单位
                    billingUnit = staItem.getKindStructureText();
                    //结算数量
                    billingNumber = "";
                    // Kind rows take quantity from getBillingNumberTextAndUnit and unit from
                    // getKindStructureText, the latter used as returned without the empty-string
                    // fallback the other fields get; item rows use getBillingNumberText and
                    // getBillingUnit instead.
                    if (null != staItem.getBillingNumberTextAndUnit()){
                        billingNumber = staItem.getBillingNumberTextAndUnit();
                    }

                    // Kind rows carry no custom code or note, so both cells stay empty.
                    note = "";
                } else if (staObj instanceof BillingStaItem) {
                    BillingStaItem staItem = (BillingStaItem) staObj;

                    dataOkay = true;

                    //行号
                    lineNumber++;
                    lineNumberDesc = String.valueOf(lineNumber);
                    //主类名称
                    mainKind = "";
                    if (null != staItem.getMainKindName()) {
                        mainKind = staItem.getMainKindName();
                    }
                    //子类
                    subKind = "";
                    if (null != staItem.getSubKindName()) {
                        subKind = staItem.getSubKindName();
                    }
                    //商品名称
                    goodsName = "";
                    if (null != staItem.getName()) {
                        goodsName = staItem.getName();
                    }
                    //自定义编码
                    diyCode = "";
                    // The code is the goods item's hs code, taken only when both the goods item
                    // and its code exist; otherwise the cell is empty.
                    if (null != staItem.getGoodsItem()
                            && null != staItem.getGoodsItem().getHsCode()) {
                        diyCode = staItem.getGoodsItem().getHsCode();
                    }
                    //结算单位
                    billingUnit = staItem.getBillingUnit();
                    //结算数量
                    billingNumber = "";
                    if (null != staItem.getBillingNumberText()){
                        billingNumber = staItem.getBillingNumberText();
                    }

                    note = "";
                    // A missing specification note becomes an empty cell rather than null.
                    if(null != staItem.getSpecificationNote()){
                        note = staItem.getSpecificationNote();
                    }
                }

                // With no labelPairs no rows are produced at all. Otherwise each row holds one
                // cell per checked pair, in list order, matching the order prepareHeader uses for
                // headerTags.
                if (null != labelPairs && dataOkay) {

                    List<Object> temp = new ArrayList<>();
                    for (LabelPairChecked labelPair : labelPairs) {
                        if(!labelPair.checked){
                            continue;
                        }
                        if (LabelPairChecked.FieldName.lineNumber.name().equals(labelPair.fieldName)) {
                            temp.add(lineNumberDesc);
                        } else if (LabelPairChecked.FieldName.mainKind.name().equals(labelPair.fieldName)) {
                            temp.add(mainKind);
                        } else if (LabelPairChecked.FieldName.subKind.name().equals(labelPair.fieldName)) {
                            temp.add(subKind);
                        } else if (LabelPairChecked.FieldName.goodsName.name().equals(labelPair.fieldName)) {
                            temp.add(goodsName);
                        } else if (LabelPairChecked.FieldName.goodsCode.name().equals(labelPair.fieldName)) {
                            temp.add(diyCode);
                        } else if (LabelPairChecked.FieldName.billingUnit.name().equals(labelPair.fieldName)) {
                            temp.add(billingUnit);
                        } else if (LabelPairChecked.FieldName.billingNumber.name().equals(labelPair.fieldName)) {
                            temp.add(billingNumber);
                        } else if (LabelPairChecked.FieldName.specificationNote.name().equals(labelPair.fieldName)) {
                            temp.add(note);
                        }
                    }
                    // Cells go to ReportCell.cellsFrom with the same 400 and 1 arguments used for
                    // the header row in buildFooterRows.
                    Map<Integer, Object> row = ReportCell.cellsFrom(context,
                            temp, 400, 1);
                    items.add(row);
                }
            }
        }
        return items;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The footer is a single title cell spanning getTotalWidth(), followed by a repeat of the
        // column header row.
        Map<Integer, Object> row1 = ReportCell.singleCellMap(context, "开单汇总", getTotalWidth(), Gravity.START);
        // headerTags here is whatever prepareHeader last stored; if prepareHeader has not run,
        // this row uses whatever value the base class holds.
        Map<Integer, Object> row2 = ReportCell.cellsFrom(context,
                headerTags, 400, 1);
        rows.add(row1);
        rows.add(row2);
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // No rows are appended; null is returned rather than an empty list.
        return null;
    }

    @Override
    protected void prepareHeader() {
        List<Object> cells = new ArrayList<>();
        if(null != labelPairs){
            for(LabelPairChecked labelPair : labelPairs){
                // Same checked filter as buildRows, so header cells and data cells stay in step
                // column by column.
                if(!labelPair.checked){
                    continue;
                }
                cells.add(labelPair.printTag);
            }
        }
        // Replaces headerTags on every call; null labelPairs yields an empty list, not null.
        headerTags = cells;
    }
}
