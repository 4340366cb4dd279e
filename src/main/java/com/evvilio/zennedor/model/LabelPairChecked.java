/*
 * Describes one selectable field of a report layout and builds the default field lists for each
 * report module. Each LabelPairChecked record holds the aid, activity mode, module name and output
 * format it belongs to, plus the field's enum name, its tag and print texts, and whether it is
 * checked. getDefaultLabelPairChecked turns a ModuleType, an activity mode and an OutputFormat
 * into an ordered list of these records. hasField, insertAfter and isFieldChecked then search or
 * extend such a list by comparing the stored field name string with FieldName.name() values.
 * InsertTimeComparator sorts records by their insertTime.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.api.bean.ActivityBrief;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One field entry for one module and output format, with the nested enums and static helpers that
 * create and query lists of such entries. Module, field and format are kept as plain strings taken
 * from the enum name() values, so lookups compare strings rather than enum constants.
 */
public class LabelPairChecked {

    /**
     * Output targets for a field list. Only name() is stored on a record, so renaming a constant
     * changes the outputFormat string written into new records and breaks matches against strings
     * made earlier.
     */
    public enum OutputFormat {
        picture,
        excel
    }

    /**
     * Report modules a field list can belong to, each carrying a tag and an excel name. A record
     * stores ModuleType.name() in its moduleType field, and getDefaultLabelPairChecked picks its
     * default list by identity comparison against these constants.
     */
    public enum ModuleType {
        routeSummarySta("线路汇总统计","线路汇总统计表"),
        billingStaDetailTable("开单统计明细","开单统计明细表"),
        billingStaTable("开单统计","开单统计表"),
        KindStaTable("分类统计表","分类统计表"),
        miscellaneousProductsSummarySta("杂类汇总统计","杂类汇总统计表"),
        exportSalesOrderDetailTwo("销货单明细","销货单明细"),
        /**
         * exportSalesOrderDetailThree and exportSalesOrderDetailFour share the same tag and excel
         * name, so those two strings alone cannot tell the modules apart; only name() separates
         * them.
         */
        exportSalesOrderDetailThree("销货单列表","销货单列表"),
        exportSalesOrderDetailFour("销货单列表","销货单列表"),
        batchExportSortData("批量分拣数据","批量分拣数据"),
        ExportGoodsInOrderDetail("进货单明细","进货单明细"),
        BusinessReportOne("经营报表一","经营报表一"),
        DailyGrossProfitTableSalesDocument("日毛利表销售单据","日毛利表销售单据"),
        DailyGrossProfitTableCostDocument("日毛利表成本单据","日毛利表成本单据"),
        RawMaterialStaTable("原料统计表","原料统计表"),
        StockKindStaTable("库存分类统计表","库存分类统计表"),
        InStockListTable("入库清单","入库清单"),
        OutStockListTable("出库清单","出库清单"),
        InStockStaTable("入库统计","入库统计"),
        OutStockStaTable("出库统计","出库统计"),
        SortTable("分拣表格","分拣表格"),
        ExportSalesOrderDetail("销售明细表","销售明细表"),
        SummaryExport("汇总导出","汇总导出");

        /**
         * Returns the name given as the second argument of the two-string constructor, or the only
         * argument of the one-string constructor.
         */
        public String getExcelName() {
            return excelName;
        }

        /**
         * Returns the tag, which is null for any constant built with the one-string constructor.
         * All constants shown use the two-string form.
         */
        public String getTag() {
            return tag;
        }

        private String excelName;
        private String tag;

        /**
         * Sets only excelName and leaves tag null, so getTag must be treated as nullable if a
         * constant ever uses this form.
         */
        ModuleType(String excelName) {
            this.excelName = excelName;
        }

        /**
         * The first string is the tag and the second is the excel name. For most constants here
         * both strings are identical.
         */
        ModuleType(String tag,String excelName){
            this.tag = tag;
            this.excelName = excelName;
        }
    }

    /**
     * Every field that can appear in a layout, each with a tag text and an optional printTag.
     * Records keep FieldName.name() as fieldName and copy tag into their own tag, so hasField and
     * isFieldChecked must be given name() strings, never tags.
     */
    public static enum FieldName {
        lineNumber("行号"),
        routeName("线路名称"),
        clientName("客户名称"),
        clientCode("客户编号"),
        goodsName("商品名称"),
        goodsCode("商品编码"),
        goodsAgentNo("品名"),
        goodsAgentNo1("商品品名"),
        goodsSpecification("商品规格"),
        goodsDescription("商品说明"),
        goodsNote("商品备注"),
        orderNet("下单数量"),
        /**
         * actualNet and sortNumber carry the same tag text. Two records built from them have
         * different fieldName values but the same tag, so any lookup done by tag would not tell
         * them apart.
         */
        actualNet("分拣数量"),
        sortNumber("分拣数量"),
        actualNet1("分拣数量(公斤)"),
        sortZhiNumber("分拣只数"),
        zhiNumber("只数数量"),
        averageWeight("均重"),
        numberUnit("数量单位"),
        billingNumber("开单数量"),
        orderNumber("订单数量"),
        sortPieceNumber("分拣件数"),
        pidName1("客户编码"),
        pidName2("最终客户名称"),
        batchNumber("批次号"),
        productionDate("生产日期"),
        productionTime("生产时间"),
        department("部门"),
        merchantName("商家名称"),
        manufacturer("生产商"),
        orderNote("订单备注"),
        qrCode("二维码"),
        route("线路"),
        correspondenceUnit("往来单位"),
        labelSerialNumber("标签序号"),
        phone("电话"),
        address("地址"),
        note("备注"),
        billingDate("开单日期"),
        deliveryDate("发货日期"),
        /**
         * orderNumber1 and orderNo carry the same tag text, so a lookup by fieldName tells them
         * apart but a lookup by tag does not.
         */
        orderNumber1("单据编号"),
        departmentUsed("使用部门"),
        productName("产品名称"),
        goodsKind("商品分类"),
        unit("单位"),
        zhiNumber1("只数"),
        boxNumber("框数"),
        deliveryQuantity("发货数量"),
        taxRate("税率"),
        taxAmount("税额"),
        unitPriceBeforeTax("未税单价"),
        unitPriceAfterTax("含税单价"),
        salesAmount("销售金额"),
        specificationNote("规格备注"),
        area("区域"),
        clientAddress("客户地址"),
        clientType("客户类型"),
        clientNote("客户备注"),
        seller("业务员"),
        supplier("供货商"),

        /**
         * The customField, blankLine and custom constants are ordinary enum values. Nothing in
         * this class gives them different behaviour from any other FieldName.
         */
        customField1("自定义字段1"),
        customField2("自定义字段2"),
        customField3("自定义字段3"),
        customField4("自定义字段4"),
        customField5("自定义字段5"),
        customField6("自定义字段6"),
        customField7("自定义字段7"),
        blankLine1("空白行1"),
        blankLine2("空白行2"),
        blankLine3("空白行3"),
        blankLine4("空白行4"),
        orderDate("单据日期"),

        orderNo("单据编号"),
        number("数量"),
        warehouse("仓库"),
        goodsCode1("商品编号"),
        salesPerson("销售人员"),
        discountedPrice("优惠金额"),
        customerBearsCosts("客户承担费用"),
        thisCollection("本次收款"),
        settlementAccount("结算账户"),
        documentRemarks("单据备注"),
        deliveryMethod("交货方式"),
        associatedRoute("关联线路"),
        goodsModel("商品型号"),
        attribute("属性"),
        unitPrice("单价"),
        discountRate("折扣率%"),
        discountAmount("折扣额"),
        amount("金额"),
        taxRate1("税率%"),
        batchNumber1("批次"),
        shelfLifeDays("保质期天数"),
        whetherToVerifyBatchInfo("是否校验批次信息"),
        aGift("是否赠品"),
        /**
         * orderDate1 and orderDate2 are the only constants shown with a separate printTag. The
         * OutputFormat constructors use that shorter second string as the record's printTag
         * instead of the longer tag, while still keeping the full tag in the record.
         */
        orderDate1("单据日期(年月日)","单据日期"),
        orderDate2("单据日期(yy/mm/dd)","单据日期"),
        item("项目"),
        mainKind("主分类"),
        subKind("子分类"),
        billingPieceNumber("开单件数"),
        seller1("销售员"),
        billingUnit("开单单位"),
        addUpDebt("累计欠款"),
        currentOrderReceivePaymentAmount("本单收款金额"),
        currentOrderBenefitAmount("本单优惠金额"),
        clientCurrentDebt("客户当前欠款"),
        goodsInDate("进货日期"),
        supplierName("供应商名称"),
        freight("运费"),
        subtotal("小计金额"),
        goodsOwnName("商品自有名称"),
        goodsOwnCode("商品自有编码"),
        actualUnit("实发单位"),
        actualQuantity("实发数量"),
        actualZhiNumber("实发只数"),
        actualPieceNumber("实发件数"),
        billingZhiNumber("开单只数"),
        outStockNumber("出库数量"),
        outStockZhiNumber("出库只数"),
        goodsGrade("商品品级"),
        stockNumber("库存数量"),
        stockZhiNumber("库存只数"),
        stockPieceNumber("库存件数"),
        pieceNumber("件数"),
        warehouseName("仓库名称"),
        goodsInPrice("进货价"),
        goodsInAmount("进货金额"),
        inStockType("入库类型"),
        outStockType("出库类型"),
        labelCode("标签编码"),
        sumOrderZhiNumber("总下单只数"),
        specification("规格"),
        clientQrCode("客户二维码"),
        combinedPrint("合并打印"),
        customerItemCode("客户物料编码"),
        custom1("自定义1"),
        custom2("自定义2"),
        custom3("自定义3"),
        custom4("自定义4");

        /**
         * Exposes the tag text. printTag has no getter here; the constructors in this class read
         * the private field directly.
         */
        public String getTag() {
            return tag;
        }

        /**
         * Always set by both constructors. The OutputFormat record constructors fall back to it
         * when printTag is empty.
         */
        private String tag;
        /**
         * Null for every constant built with the one-string constructor. The record constructors
         * test it with TextUtils.isEmpty, so null and empty string both lead to the tag being
         * used.
         */
        private String printTag;

        FieldName(String tag) {
            this.tag = tag;
        }

        /**
         * Used where the printed text should differ from the tag. Example: orderDate1 keeps its
         * full tag while its printTag is the shorter date label.
         */
        FieldName(String tag,String printTag) {
            this.tag = tag;
            this.printTag = printTag;
        }
    }

    /**
     * Inserts labelPairChecked right after the entry whose fieldName equals anchorFieldName, or
     * appends it at the end when the anchor is null or not found. Returns true only when an insert
     * happened. If an entry with the same fieldName already exists, the method returns false and
     * leaves the list untouched, so repeated calls cannot create duplicates. The list must be
     * non-null and mutable, and labelPairChecked.fieldName must be non-null because hasField calls
     * equals on it.
     */
    public static boolean insertAfter(LabelPairChecked labelPairChecked, String anchorFieldName, List<LabelPairChecked> labelPairCheckedList) {
        // The duplicate check runs first so that a rejected insert never has to scan for the
        // anchor. r doubles as the return value.
        boolean r = !hasField(labelPairChecked.fieldName, labelPairCheckedList);

        if (r) {
            // -1 means no anchor found and selects the append branch below.
            int anchorIndex = -1;
            // A null anchor skips the scan entirely, which is the way to ask for a plain append.
            if (anchorFieldName != null) {
                for (int i = 0; i < labelPairCheckedList.size(); i++) {
                    LabelPairChecked lpc = labelPairCheckedList.get(i);
                    // The loop does not break, so when several entries share the anchor name the
                    // last one wins. Example: with fieldNames [a, b, a], anchor "a" gives
                    // anchorIndex 2 and the new entry lands at index 3, after the second a.
                    if (anchorFieldName.equals(lpc.fieldName)) {
                        anchorIndex = i;
                    }
                }
            }
            // Inserting at anchorIndex + 1 shifts every later entry one place right. Example: [a,
            // b, c] with anchor "b" has anchorIndex 1, the insert goes to index 2, and the result
            // is [a, b, x, c].
            if (anchorIndex >= 0) {
                labelPairCheckedList.add(anchorIndex + 1, labelPairChecked);
            }
            else {
                // This is also reached when the list is empty, because the anchor scan then finds
                // nothing.
                labelPairCheckedList.add(labelPairChecked);
            }
        }

        return r;
    }

    /**
     * Linear scan that returns true on the first entry whose fieldName equals the given string.
     * The comparison is case-sensitive and matches against FieldName.name() values such as
     * "goodsName", not tags. fieldName must be non-null, while entries with a null fieldName
     * simply never match. An empty list returns false.
     */
    public static boolean hasField(String fieldName, List<LabelPairChecked> labelPairCheckedList) {
        for (LabelPairChecked labelPairChecked : labelPairCheckedList) {
            // Calling equals on the argument rather than on the entry keeps entries with a null
            // fieldName from throwing.
            if (fieldName.equals(labelPairChecked.fieldName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any entry for this field has checked set. A null list is accepted and yields
     * false, unlike hasField and insertAfter, which require a list. When the same fieldName occurs
     * more than once, a single checked copy is enough, because the loop keeps going past unchecked
     * matches. fieldName itself must be non-null since name() is called on it.
     */
    public static boolean isFieldChecked(FieldName fieldName, List<LabelPairChecked> labelPairCheckedList) {
        if (labelPairCheckedList != null) {
            for (LabelPairChecked labelPairChecked : labelPairCheckedList) {
                // The match uses the enum's name(), the same string every FieldName-based
                // constructor stores in fieldName.
                if (fieldName.name().equals(labelPairChecked.fieldName)) {
                    // An unchecked match does not end the search, so a later checked duplicate can
                    // still produce true.
                    if (labelPairChecked.checked) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a new list of default field entries for one module. Entries are appended in the order
     * shown, and that list position is what insertAfter later uses as the anchor order. The module
     * decides which fields appear; for several modules the activity mode, tested through
     * ActivityBrief predicates, adds or drops fields. KindStaTable, BusinessReportOne, both
     * DailyGrossProfit modules and SortTable have no branch and get an empty list, as does
     * routeSummarySta or miscellaneousProductsSummarySta when none of its mode checks pass.
     * outputFormat must be non-null, because every entry calls name() on it.
     */
    public static List<LabelPairChecked> getDefaultLabelPairChecked(String aid, int activityMode,
                                                                    ModuleType moduleType, OutputFormat outputFormat) {
        // Always a fresh ArrayList, so callers may change or insertAfter into it without touching
        // any other caller's list.
        List<LabelPairChecked> labelPairCheckedList = new ArrayList<>();

        // The branches compare constants by identity and the first match wins; a moduleType that
        // matches no branch, including null, falls through and returns the empty list.
        if (moduleType == ModuleType.routeSummarySta) {
            // This module only has defaults for these three modes. Any other mode returns an empty
            // list for it.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                // The eight-argument form passes checked, custom and checkedUnchangeable in that
                // order, so false, false, false stores an unchecked, non-custom entry whose
                // checkedUnchangeable is false rather than null.
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.routeName, outputFormat, false, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, false, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.numberUnit, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNumber, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortPieceNumber, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortNumber, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortZhiNumber, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.averageWeight, outputFormat, false, false, false));
                // This call uses the seven-argument form, so checkedUnchangeable stays null for
                // note while the earlier entries of this list hold an explicit false. Code reading
                // getCheckedUnchangeable must allow for null here.
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.note, outputFormat, false,false));
            }
        }

        else if (moduleType == ModuleType.miscellaneousProductsSummarySta) {
            // Same mode test as routeSummarySta plus isSupplyHkMode. Other modes get no defaults
            // for this module.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isSupplyHkMode(activityMode)
                    ||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.routeName, outputFormat, false, false, false));
                // The trailing true sets checkedUnchangeable. Here and for billingNumber below,
                // the entry starts checked and is also marked as not changeable.
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false,true));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, false, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingNumber, outputFormat, true, false,true));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortNumber, outputFormat, false, false, false));

            }
        }

        else if (moduleType == ModuleType.exportSalesOrderDetailTwo) {
            // The base list for this module is fixed, with mode-dependent fields spliced in at two
            // points. Example: a mode that fails all four checks gets 30 entries, and one that
            // passes gets 33, because zhiNumber1, boxNumber and averageWeight are added.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNumber1, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.departmentUsed, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsOwnName, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsOwnCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            // zhiNumber1 and boxNumber sit directly after unit only for these modes. Otherwise
            // orderNet follows unit.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isSupplyHkMode(activityMode)
                    ||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, true, false, false));
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.boxNumber, outputFormat, true, false, false));
            }
            // orderNet is the only entry after lineNumber in this list that starts unchecked but
            // is still present.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNet, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryQuantity, outputFormat, true, false, false));
            // The same four-mode test decides whether averageWeight follows deliveryQuantity.
            // Without it, taxRate comes straight after deliveryQuantity.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isSupplyHkMode(activityMode)
                    ||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.averageWeight, outputFormat, true, false, false));
            }
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.taxRate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.taxAmount, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPriceBeforeTax, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPriceAfterTax, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.salesAmount, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.specificationNote, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.routeName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.area, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientAddress, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientType, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientNote, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.seller, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.supplier, outputFormat, true, false, false));
        }

        else if (moduleType == ModuleType.exportSalesOrderDetailThree) {
            // Same header fields as exportSalesOrderDetailTwo, but no goods columns. Instead,
            // order-level money and debt fields follow, giving 17 entries, or 18 when the mode
            // test adds zhiNumber1.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNumber1, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.departmentUsed, outputFormat, true, false, false));
            // The four-mode test inserts zhiNumber1 between departmentUsed and salesAmount.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isSupplyHkMode(activityMode)
                    ||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, true, false, false));
            }
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.salesAmount, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.currentOrderReceivePaymentAmount, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.currentOrderBenefitAmount, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCurrentDebt, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.routeName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.area, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientAddress, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientType, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientNote, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.seller, outputFormat, true, false, false));
        }

        else if (moduleType == ModuleType.batchExportSortData) {
            // The ten-argument form adds exportDataVisible and exportDataChecked after checked,
            // custom and checkedUnchangeable. These 34 entries mix that form with the
            // eight-argument form, and the eight-argument entries leave both export flags null.
            // getExportDataVisibleX and getExportDataCheckedX read those nulls as false.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderDate1, outputFormat, true,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderDate2, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNo, outputFormat, false,false,false,true,true));
            // true, false, true, true, true means checked, not custom, checkedUnchangeable, and
            // both export flags set. clientCode, goodsCode1, number and warehouse are the entries
            // of this list that get this combination.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, false,false,false,true,true));
            // From here the eight-argument form is used, so salesPerson and the fields after it
            // carry null export flags unless a later entry passes them explicitly again.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.salesPerson, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.department, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.item, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountedPrice, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.customerBearsCosts, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.thisCollection, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.settlementAccount, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.documentRemarks, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryMethod, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.associatedRoute, outputFormat, false,false,false));
            // goodsCode1 is used here instead of goodsCode. The two are different FieldName
            // constants, so hasField("goodsCode", list) is false for this list.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode1, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsModel, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.attribute, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPrice, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountRate, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountAmount, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.amount, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.taxRate1, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouse, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.batchNumber1, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.productionDate, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.shelfLifeDays, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.note, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.whetherToVerifyBatchInfo, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.aGift, outputFormat, false,false,false));
        }

        else if (moduleType == ModuleType.billingStaDetailTable) {
            // 23 fields, none of them mode-dependent. Every entry uses the eight-argument form
            // with checkedUnchangeable false.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryDate, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.routeName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNumber1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.addUpDebt, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsOwnCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.actualUnit, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.actualQuantity, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.actualZhiNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.actualPieceNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPrice, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingPieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.specificationNote, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.seller1, outputFormat, false, false, false));
        }

        else if (moduleType == ModuleType.billingStaTable) {
            // The shortest non-empty default list, with 7 entries. lineNumber and the fields that
            // start unchecked (subKind and goodsCode) still appear so they can be switched on.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingNumber, outputFormat, true, false, false));
        }
        else if (moduleType == ModuleType.ExportGoodsInOrderDetail) {
            // This list has no lineNumber entry. It holds 12 entries, or 13 when zhiNumber1 is
            // added for the four listed modes.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsInDate, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNumber1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.supplierName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            // The mode test places zhiNumber1 between unit and number.
            if (ActivityBrief.isPoultrySortMode(activityMode) || ActivityBrief.isStoreMode(activityMode)||ActivityBrief.isSupplyHkMode(activityMode)
                    ||ActivityBrief.isPorkWholesaleDistributionMode(activityMode)) {
                labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, true, false, false));
            }
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPrice, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.freight, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subtotal, outputFormat, true, false, false));
        }
        else if (moduleType == ModuleType.RawMaterialStaTable) {
            // All 13 entries here are mode-independent. numberUnit, not unit, is used for the unit
            // column in this list.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.numberUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.billingZhiNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.sortZhiNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.outStockNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.outStockZhiNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsInPrice, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsInAmount, outputFormat, false, false, false));
        }
        else if (moduleType==ModuleType.StockKindStaTable){
            // The stock lists below share the same leading fields. From goodsCode onward they
            // differ in which quantity fields (stockNumber or number) and trailing fields
            // (warehouseName, correspondenceUnit, type, batch, label code) appear.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.stockNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.stockZhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.stockPieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouseName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.correspondenceUnit, outputFormat, true, false, false));
        }
        else if (moduleType ==ModuleType.InStockListTable){
            // 17 entries. It differs from the outbound list below only by inStockType in place of
            // outStockType.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.pieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouseName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.correspondenceUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.inStockType, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.batchNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.labelCode, outputFormat, true, false, false));
        }
        else if (moduleType ==ModuleType.OutStockListTable){
            // Mirrors InStockListTable with outStockType. The shared order matters if callers use
            // insertAfter with the same anchors on both lists.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.pieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouseName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.correspondenceUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.outStockType, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.batchNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.labelCode, outputFormat, true, false, false));
        }
        else if (moduleType ==ModuleType.InStockStaTable){
            // Same fields as InStockListTable without batchNumber and labelCode, giving 15
            // entries.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.pieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouseName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.correspondenceUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.inStockType, outputFormat, true, false, false));
        }
        else if (moduleType ==ModuleType.OutStockStaTable){
            // Same fields as OutStockListTable without batchNumber and labelCode, giving 15
            // entries.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.pieceNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouseName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.correspondenceUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.outStockType, outputFormat, true, false, false));
        }
        else if (moduleType ==ModuleType.SummaryExport){
            // Ends after pieceNumber: 12 entries, with no warehouse, correspondence unit or type
            // fields.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.lineNumber, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.mainKind, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.subKind, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsAgentNo1, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsSpecification, outputFormat, false, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsGrade, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.pieceNumber, outputFormat, true, false, false));
        }
        else if (moduleType == ModuleType.exportSalesOrderDetailFour) {
            // Starts with the same 34 fields as batchExportSortData and appends clientAddress,
            // customerItemCode and custom1 to custom4, giving 40 entries.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderDate1, outputFormat, true,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderDate2, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.orderNo, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientCode, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.salesPerson, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.department, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.item, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountedPrice, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.customerBearsCosts, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.thisCollection, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.settlementAccount, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.documentRemarks, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.deliveryMethod, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.associatedRoute, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsCode1, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsName, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.goodsModel, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.attribute, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unit, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, false,false,false,true,true));
            // Unlike batchExportSortData, unitPrice here, and amount below, use the ten-argument
            // form with both export flags true.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPrice, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountRate, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.discountAmount, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.amount, outputFormat, false,false,false,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.taxRate1, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.warehouse, outputFormat, true,false,true,true,true));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.batchNumber1, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.productionDate, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.shelfLifeDays, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.note, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.whetherToVerifyBatchInfo, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.aGift, outputFormat, false,false,false));
            // The six trailing fields use the eight-argument form, so their export flags stay
            // null.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientAddress, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.customerItemCode, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.custom1, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.custom2, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.custom3, outputFormat, false,false,false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.custom4, outputFormat, false,false,false));
        }
        else if (moduleType == ModuleType.ExportSalesOrderDetail) {
            // Eight fields, all checked, with no mode test and no lineNumber.
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.clientName, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.numberUnit, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.zhiNumber1, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.number, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.unitPrice, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.averageWeight, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.note, outputFormat, true, false, false));
            labelPairCheckedList.add(new LabelPairChecked(aid, activityMode, moduleType, FieldName.amount, outputFormat, true, false, false));
        }

        // May be empty (see the method comment); callers should not assume at least one entry.
        return labelPairCheckedList;
    }

    /**
     * Orders entries by ascending insertTime. Entries with equal times compare as 0, so a stable
     * sort keeps their list order.
     */
    public static class InsertTimeComparator implements Comparator<LabelPairChecked> {
        @Override
        public int compare(LabelPairChecked left, LabelPairChecked right) {
            // Plain long reads; since insertTime is a primitive, entries never given a time
            // compare as 0.
            long l = left.insertTime;
            long r = right.insertTime;

            // Comparing with > and < instead of returning the difference avoids losing the sign
            // when two longs differ by more than int can hold.
            if (l > r) {
                return 1;
            }
            else if (l < r) {
                return -1;
            }
            else {
                return 0;
            }
        }
    }

    /**
     * The only private field. It is set only through the full constructor or setId, and every
     * other constructor leaves it null.
     */
    private Long id;

    /**
     * Passed in unchanged by every constructor and never checked here.
     */
    public String aid;

    /**
     * Kept with the entry. getDefaultLabelPairChecked only reads the mode passed to it, not this
     * field.
     */
    public int activityMode;

    /**
     * Holds ModuleType.name() when built from the enum, or whatever string the String-module
     * constructors receive.
     */
    public String moduleType;

    /**
     * The key for hasField, insertAfter and isFieldChecked. The FieldName constructors fill it
     * with name(), for example "goodsName".
     */
    public String fieldName;

    /**
     * OutputFormat.name() for the OutputFormat constructors. The others leave it null.
     */
    public String outputFormat;

    /**
     * Only set by the full constructor or setPreFieldName. insertAfter takes its anchor as an
     * argument and does not read this field.
     */
    public String preFieldName;

    /**
     * The sort key for InsertTimeComparator. Only the full constructor and setInsertTime assign
     * it, so freshly built defaults all hold 0.
     */
    public long insertTime;

    /**
     * Left at 0 except in the full constructor and setIndex. Nothing in this class reads it.
     */
    public int index;

    /**
     * Copied from FieldName.tag by every FieldName-based constructor; the all-string constructor
     * takes it as given.
     */
    public String tag;

    /**
     * Either passed in explicitly or, in the OutputFormat constructors, taken from
     * FieldName.printTag when non-empty and otherwise from the tag.
     */
    public String printTag;

    /**
     * Set only by the constructors that take two print strings, the full constructor and
     * setPrintTag1.
     */
    public String printTag1;

    /**
     * Primitive, so unset entries are unchecked. isFieldChecked reads this flag.
     */
    public boolean checked;

    /**
     * Boxed, so three states exist: true, false and null. Only the eight- and ten-argument
     * OutputFormat constructors and the full constructor set it; every other constructor leaves it
     * null.
     */
    public Boolean checkedUnchangeable;

    /**
     * False for every entry built by getDefaultLabelPairChecked, since each call there passes
     * false for custom.
     */
    public boolean custom;

    /**
     * Boxed and null unless the ten-argument or full constructor, or the setter, sets it.
     * getExportDataVisibleX reads null as false.
     */
    public Boolean exportDataVisible;

    /**
     * Same null rule as exportDataVisible, read through getExportDataCheckedX.
     */
    public Boolean exportDataChecked;


    /**
     * Sets every field, including id, preFieldName, insertTime and index, which the shorter
     * constructors leave at their defaults. The nullable Boolean parameters are stored as given,
     * null included.
     */
    public LabelPairChecked(Long id, String aid, int activityMode, String moduleType,
                            String fieldName, String outputFormat, String preFieldName,
                            long insertTime, int index, String tag, String printTag, String printTag1,
                            boolean checked, Boolean checkedUnchangeable, boolean custom, Boolean exportDataVisible,
                            Boolean exportDataChecked) {
        this.id = id;
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType;
        this.fieldName = fieldName;
        this.outputFormat = outputFormat;
        this.preFieldName = preFieldName;
        this.insertTime = insertTime;
        this.index = index;
        this.tag = tag;
        this.printTag = printTag;
        this.printTag1 = printTag1;
        this.checked = checked;
        this.checkedUnchangeable = checkedUnchangeable;
        this.custom = custom;
        this.exportDataVisible = exportDataVisible;
        this.exportDataChecked = exportDataChecked;
    }

    /**
     * Leaves all references null and primitives at 0 or false; callers fill the entry through
     * setters or the public fields.
     */
    public LabelPairChecked() {
    }

    /**
     * Takes module and field as raw strings and tag and printTag as given, so no enum is involved.
     * outputFormat, printTag1, id and the Boolean flags stay null.
     */
    public LabelPairChecked(String aid, int activityMode, String moduleType,
                            String fieldName, String tag, String printTag, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType;
        this.fieldName = fieldName;
        this.tag = tag;
        this.printTag = printTag;
        this.checked = checked;
        this.custom = custom;
    }

    /**
     * Takes the module as a string but the field as an enum, so fieldName becomes name() and tag
     * comes from the enum, while printTag is taken from the caller.
     */
    public LabelPairChecked(String aid, int activityMode, String moduleType,
                            FieldName fieldName, String printTag, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType;
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = printTag;
        this.checked = checked;
        this.custom = custom;
    }

    /**
     * Same as the previous constructor but with a ModuleType, whose name() is stored. outputFormat
     * stays null.
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, String printTag, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = printTag;
        this.checked = checked;
        this.custom = custom;
    }

    /**
     * The seven-argument form used by getDefaultLabelPairChecked. It derives printTag from the
     * FieldName and stores outputFormat.name(), so outputFormat must be non-null.
     * checkedUnchangeable and both export flags stay null.
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, OutputFormat outputFormat, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        // Empty or null FieldName.printTag falls back to the tag. Example: lineNumber has no
        // printTag, so its record's printTag equals its tag, while orderDate1 gets its separate
        // shorter printTag.
        this.printTag = !TextUtils.isEmpty(fieldName.printTag)?fieldName.printTag:fieldName.tag;
        this.outputFormat = outputFormat.name();
        this.checked = checked;
        this.custom = custom;
    }
    /**
     * Adds checkedUnchangeable to the seven-argument form. The primitive argument is boxed, so
     * entries built this way never hold null there.
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, OutputFormat outputFormat, boolean checked,
                            boolean custom,boolean checkedUnchangeable) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = !TextUtils.isEmpty(fieldName.printTag)?fieldName.printTag:fieldName.tag;
        this.outputFormat = outputFormat.name();
        this.checked = checked;
        this.custom = custom;
        this.checkedUnchangeable=checkedUnchangeable;
    }

    /**
     * The ten-argument form. It fills every flag the eight-argument form does plus
     * exportDataVisible and exportDataChecked, each boxed from a primitive and so never null.
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, OutputFormat outputFormat, boolean checked,
                            boolean custom,boolean checkedUnchangeable,boolean exportDataVisible,boolean exportDataChecked) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = !TextUtils.isEmpty(fieldName.printTag)?fieldName.printTag:fieldName.tag;
        this.outputFormat = outputFormat.name();
        this.checked = checked;
        this.custom = custom;
        this.checkedUnchangeable=checkedUnchangeable;
        this.exportDataVisible=exportDataVisible;
        this.exportDataChecked=exportDataChecked;
    }

    /**
     * Takes printTag from the caller instead of deriving it from the FieldName, and still stores
     * outputFormat.name().
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, String printTag,OutputFormat outputFormat, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = printTag;
        this.outputFormat = outputFormat.name();
        this.checked = checked;
        this.custom = custom;
    }
    /**
     * String-module variant that also sets printTag1. outputFormat is not a parameter and stays
     * null.
     */
    public LabelPairChecked(String aid, int activityMode, String moduleType,
                            FieldName fieldName, String printTag, String printTag1, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType;
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = printTag;
        this.printTag1 = printTag1;
        this.checked = checked;
        this.custom = custom;
    }

    /**
     * Same as the previous constructor with a ModuleType, whose name() is stored as the module
     * string.
     */
    public LabelPairChecked(String aid, int activityMode, ModuleType moduleType,
                            FieldName fieldName, String printTag,String printTag1, boolean checked,
                            boolean custom) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        this.fieldName = fieldName.name();
        this.tag = fieldName.tag;
        this.printTag = printTag;
        this.printTag1 = printTag1;
        this.checked = checked;
        this.custom = custom;
    }

    /**
     * May return null for entries built by any constructor except the full one, until setId is
     * called.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getActivityMode() {
        return this.activityMode;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }

    /**
     * Returns the stored string, not a ModuleType. Convert it with ModuleType.valueOf only when it
     * came from name().
     */
    public String getModuleType() {
        return this.moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Returns the enum name string that hasField and isFieldChecked compare against.
     */
    public String getFieldName() {
        return this.fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOutputFormat() {
        return this.outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getPreFieldName() {
        return this.preFieldName;
    }

    public void setPreFieldName(String preFieldName) {
        this.preFieldName = preFieldName;
    }

    /**
     * Returns 0 for entries whose time was never set, and those all sort together under
     * InsertTimeComparator.
     */
    public long getInsertTime() {
        return this.insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPrintTag() {
        return this.printTag;
    }

    public void setPrintTag(String printTag) {
        this.printTag = printTag;
    }

    /**
     * Named getChecked rather than isChecked, but it returns the same primitive flag that
     * isFieldChecked tests.
     */
    public boolean getChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Can return null; unboxing the result straight into a boolean throws for entries built
     * without this flag.
     */
    public Boolean getCheckedUnchangeable() {
        return this.checkedUnchangeable;
    }

    public void setCheckedUnchangeable(Boolean checkedUnchangeable) {
        this.checkedUnchangeable = checkedUnchangeable;
    }

    public boolean getCustom() {
        return this.custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Raw value, which may be null. Use getExportDataVisibleX when a definite true or false is
     * needed.
     */
    public Boolean getExportDataVisible() {
        return this.exportDataVisible;
    }

    public void setExportDataVisible(Boolean exportDataVisible) {
        this.exportDataVisible = exportDataVisible;
    }

    public Boolean getExportDataChecked() {
        return this.exportDataChecked;
    }

    public void setExportDataChecked(Boolean exportDataChecked) {
        this.exportDataChecked = exportDataChecked;
    }

    /**
     * Maps null to false, so entries built by the shorter constructors read as not visible.
     */
    public Boolean getExportDataVisibleX() {return this.exportDataVisible == null?false:this.exportDataVisible;}

    /**
     * Maps null to false, so any entry whose flag was never set reads as not checked.
     */
    public Boolean getExportDataCheckedX() {return this.exportDataChecked == null?false:this.exportDataChecked;}

    /**
     * Null unless one of the two-print-string constructors, the full constructor or setPrintTag1
     * has set it.
     */
    public String getPrintTag1() {
        return this.printTag1;
    }

    public void setPrintTag1(String printTag1) {
        this.printTag1 = printTag1;
    }
}
