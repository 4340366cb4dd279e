/*
 * Builds a printable test report from a print template and a set of test parameters. The
 * constructor reads the template header to fill tagged header lines from the checkout parameters.
 * It then turns each ItemNote into a row through getDataBarList, lays those rows under the
 * template's columns, and reads the footer for the client name and note lines. Header and footer
 * fields stay null unless the template lists them as checked. getCellItemList returns the title
 * row followed by the data rows, and the bottom bar is always empty.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;

import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.PaperFormat;
import com.evvilio.network.util.DateUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PmPrTestOrder extends PmOrder {
    /*
     * 检测单位
     */
    public String testUnit;

    /*
     * 检测日期
     */
    public String sampleTestDate;

    /*
     * 检测方法
     */
    public String detectionMethod;

    /*
     * 检测项目
     */
    public String testProject;

    /*
     * 检测员
     */
    public String inspector;

    /*
     * 客户名
     */
    public String clientName;

    /*
     * 备注
     */
    public String note;

    /**
     * Precondition: data.prCheckoutParam and data.list must be non-null, since both are
     * dereferenced without checks. The header, footer and column lists are each optional.
     */
    public PmPrTestOrder(PrintModule printModule, PaperFormat paperFormat, int printCount, PmData.PmPrTestData data) {
        super(data, paperFormat, printCount);
        PrintModule.TableHeader header = printModule.tableHeader;
        // The template title, or an empty string when it is absent, serves both as the report
        // title and as the basis of the file name.
        String titleStr = "";
        if (header != null && header.getTitle() != null)
            titleStr = header.getTitle();

        PrTestReportCheckoutParam checkoutParam = data.prCheckoutParam;
        String testUnitStr = checkoutParam.testUnit;
        String sampleTestDateStr = DateUtils.format(new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA), checkoutParam.sampleTestDate);
        String detectionMethodStr = checkoutParam.detectionMethod;
        String testProjectStr = checkoutParam.testProject;
        String inspectorStr = checkoutParam.inspector;
        this.title = titleStr;
        this.fileName = getFileName("", titleStr);
        if (header != null) {
            List<PrintModule.PairChecked> itemList = header.itemList;
            if (itemList != null) {
                for (PrintModule.PairChecked pairChecked : itemList) {
                    // Only checked items set a field, as the print tag followed by the parameter
                    // value. A later checked item with the same field name overwrites an earlier
                    // one.
                    if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.testUnit.name())) {
                        this.testUnit = pairChecked.getPrintTag() + testUnitStr;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.sampleTestDate.name())) {
                        this.sampleTestDate = pairChecked.getPrintTag() + sampleTestDateStr;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.detectionMethod.name())) {
                        this.detectionMethod = pairChecked.getPrintTag() + detectionMethodStr;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.testProject.name())) {
                        this.testProject = pairChecked.getPrintTag() + testProjectStr;
                    } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.inspector.name())) {
                        this.inspector = pairChecked.getPrintTag() + inspectorStr;
                    }
                }
            }
        }


        //获取表格对象
        List<DataBar> dataBars = getDataBarList(data.list);

        this.paperWidth = paperFormat.getPaperWidthOfChar();
        this.paperHeight = paperFormat.getPaperHeight();
        // Integer half of the character width, so 32 gives 16. It is used as the width budget for
        // getTitleBar.
        int totalWidth = paperWidth / 2;

        List<PrintModule.WidthRatio> detailSettingList = printModule.detailSettingList;
        if (detailSettingList != null) {
            this.titleBar = getTitleBar(detailSettingList, totalWidth);
            this.dataList = new ArrayList<>();
            for (DataBar dataBar : dataBars) {
                List<PmPage.CellItem> barList = new ArrayList<>();
                // Each cell copies its width and ratio from the matching title cell. Title cells
                // with any other field name add nothing to the row.
                for (PmPage.CellItem cellItem : this.titleBar) {
                    if (cellItem.fieldName.equals(PrintModule.FieldName.lineNumber.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.lineNumber));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.sampleName.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.sampleName));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.testResult.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.testResult));
                    } else if (cellItem.fieldName.equals(PrintModule.FieldName.resultJudgment.name())) {
                        barList.add(new PmPage.CellItem(cellItem.getCellWidth(), cellItem.getRatio(), dataBar.resultJudgment));
                    }
                }
                this.dataList.add(barList);
            }
        }

        //--页脚--
        List<PrintModule.PairChecked> tableFooterList = printModule.tableFooterList;
        if (tableFooterList != null) {
            for (PrintModule.PairChecked pairChecked : tableFooterList) {
                if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.clientNameBar.name())) {
                    // Client name and note default to empty, so a missing value prints only the
                    // tag.
                    String name = checkoutParam.clientName;//客户名
                    if (name == null)
                        name = "";
                    this.clientName = pairChecked.getPrintTag() + name;
                } else if (pairChecked.isChecked() && pairChecked.getFieldName().equals(PrintModule.FieldName.noteBar.name())) {
                    String note = checkoutParam.note;//备注
                    if (note == null) {
                        note = "";
                    }
                    this.note = pairChecked.getPrintTag() + note;
                }
            }
        }
    }

    /**
     * Maps each note to a row with a 1-based line number. The result text is built only when
     * m_discount is set, and it combines m_discount with p_discount. Each is formatted with
     * thousands grouping, at most two decimals and rounding toward negative infinity, so 1234.567
     * and 12.345 give '1,234.56' and '12.34%'. A null p_discount leaves its label with nothing
     * after it. A null m_discount leaves the result empty even when p_discount is set. A null list
     * throws.
     */
    public static List<DataBar> getDataBarList(List<ItemNote> list) {
        DecimalFormat df = new DecimalFormat("#,###.##");
        // 向下取整
        df.setRoundingMode(RoundingMode.FLOOR);
        List<DataBar> dataBars = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            ItemNote note = list.get(index);
            DataBar dataBar = new DataBar();
            dataBar.lineNumber = String.valueOf(index + 1);
            String result = "";
            Double mDiscount = note.m_discount;//吸光度
            if (mDiscount != null) {
                Double pDiscount = note.p_discount;//抑制率
                result += "吸光度 " + df.format(mDiscount) + "抑制率 " + (pDiscount == null ? "" : df.format(pDiscount) + "%");
            }
            dataBar.sampleName = note.getName();
            dataBar.testResult = result;
            // The verdict is a fixed label whenever a result exists and is empty otherwise. The
            // measured values are not compared against any limit.
            dataBar.resultJudgment = TextUtils.isEmpty(result) ? "" : "合格";
            dataBars.add(dataBar);
        }
        return dataBars;
    }

    @Override
    public List<List<PmPage.CellBar>> getBottomBar() {
        // Always empty, consistent with getBottomBarCount returning 0.
        List<List<PmPage.CellBar>> bottomBars = new ArrayList<>();
        return bottomBars;
    }

    @Override
    public List<List<PmPage.CellItem>> getCellItemList() {
        // Returns the title row first, then the data rows in the order getDataBarList produced
        // them.
        List<List<PmPage.CellItem>> cellScope = new ArrayList<>();

        if (this.titleBar != null)
            cellScope.add(this.titleBar);

        if (this.dataList != null)
            cellScope.addAll(this.dataList);

        return cellScope;
    }

    @Override
    public int getBottomBarCount() {
        return 0;
    }

    /**
     * One row of display text produced by getDataBarList. The constructor reads these fields
     * directly when filling cells.
     */
    public static class DataBar {
        public String lineNumber;//行号
        public String sampleName;//样本名
        public String testResult;//试验结果
        public String resultJudgment;//结果判定

        public String getLineNumber() {
            return lineNumber;
        }

        public String getSampleName() {
            return sampleName;
        }

        public String getTestResult() {
            return testResult;
        }

        public String getResultJudgment() {
            return resultJudgment;
        }
    }

}
