/*
 * Builds a customer-by-day activity export. The constructor cuts the requested period into
 * day-length slices. prepareHeader turns each slice's columns and each whole-period column into a
 * top title row and a field subheader row, and buildRows emits one row per OrderSummary with its
 * values in the same order. Each column setting picks one of four sub-content lists by its
 * staContent value, and each checked field in that list yields one subheader, while buildRows
 * walks the same lists and maps known field names to OrderTotals amounts. prepareHeader must run
 * before buildFooterRows, which reads headerTags and subHeaders.
 */
package app.export.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.evvilio.zennedor.model.ColumnPairChecked;
import com.evvilio.zennedor.model.ColumnPairChecked.BusinessOneStaContent;
import com.evvilio.zennedor.model.ColumnPairChecked.BusinessOneSubContent;
import com.evvilio.zennedor.model.ColumnPairChecked.CheckedField;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.zennedor.model.LocalFour;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import com.evvilio.poultry.model.OrderSummary;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The column layout is fixed by periods, periodColumns and totalColumns, and every method walks
 * them in the same order so that header cells and value cells share indexes.
 */
public class ActivityReportTable extends ExportDataBuilder<OrderSummary> {
    /**
     * Decimal count and rounding mode handed to LocalDecimalFormat for every amount; the
     * constructor sets them to the TwoWei and RoundHalfUp values, and nothing else changes them.
     */
    private int decimalPlaces;
    private int carryType;

    /**
     * Holds the avgPrice constructor argument; when non-empty it is shown in parentheses after the
     * activity name in the footer's first row.
     */
    private String subtitle;

    private ActivityBrief activity;

    private PeriodTime period;

    /**
     * Passed to summarizeInRange for each day slice only; the whole-period totals in buildRows are
     * computed without it.
     */
    private boolean fullDetail;

    // 时间段的列设置
    private List<ColumnPairChecked> periodColumns;

    // 期间的列设置
    private List<ColumnPairChecked> totalColumns;

    /**
     * Day slices built by the constructor: first and second are the inclusive start and end
     * bounds, third is the yyyy-MM-dd label and fourth is the weekday text from DateUtils.
     */
    private List<LocalFour<Long, Long, String, String>> periods;

    private Map<Integer, OrderSummary.ColumnSpec> rowMap;

    /**
     * Second header row, with one entry per checked field after the customer entry; it is null
     * until prepareHeader fills it.
     */
    protected List<Object> subHeaders;

    public ActivityReportTable(Context context,
                               String title, boolean showTitle,

                               ActivityBrief activity,
                               List<ColumnPairChecked> periodColumnPairCheckedList,
                               List<ColumnPairChecked> totalColumnPairCheckedList,
                               PeriodTime period,
                               boolean fullDetail,
                               String avgPrice) {
        super(context, title, showTitle);
        this.activity = activity;
        this.periodColumns = periodColumnPairCheckedList;
        this.totalColumns = totalColumnPairCheckedList;
        this.period = period;
        this.fullDetail = fullDetail;
        this.subtitle = avgPrice;

        rowMap = new ArrayMap<>();

        // Slicing starts from DateUtils.getTimeStartTime applied to the period start multiplied by
        // 1000, so the first slice begins wherever that helper places the start of the first day.
        long start = DateUtils.getTimeStartTime(this.period.getStart() * 1000L);
        List<LocalFour<Long, Long, String, String>> mPeriods = new ArrayList<>();
        while (true) {
            // Each step adds 24*60*60 = 86400 to start, and end is start + 86399, so consecutive
            // slices touch but do not overlap.
            long tmp = 24 * 60 * 60;
            long end = (start + tmp) - 1;
            // The last slice is clipped to the period end: if the period end is earlier than start
            // + 86399, newEnd is the period end.
            long newEnd = Math.min(this.period.getEnd(), end);
            // The loop stops as soon as a slice would begin at or after the period end. If the
            // computed start already lies past the end, periods stays empty and the table has only
            // the customer column and the whole-period columns.
            if (start >= this.period.getEnd()) {
                break;
            }
            // The label and weekday are taken from the slice start, so a clipped last slice is
            // still labelled with its own start day.
            String startDateS = DateUtils.format("yyyy-MM-dd", start);
            String weekDay = DateUtils.getWeekOfDate(start);

            LocalFour<Long, Long, String, String> item =
                    new LocalFour<>(start, newEnd, startDateS, weekDay);
            mPeriods.add(item);

            start = tmp + start;
        }

        this.periods = mPeriods;

        decimalPlaces = ReserveDecimals.TwoWei.getValue();
        carryType = LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();

        // A null activity name becomes an empty string, so the footer header never shows the word
        // null.
        String aName = activity.getActivityName() != null ? activity.getActivityName() : "";

        // With name A and subtitle x the header reads A(x); with an empty or null subtitle it
        // reads just A.
        String header = !TextUtils.isEmpty(this.subtitle)
                ? String.format(Locale.CHINA, "%s(%s)", aName, this.subtitle)
                : String.format(Locale.CHINA, "%s", aName);

        // The first footer row is a single cell whose width comes from getTotalWidth, so it
        // stretches across the whole table.
        Map<Integer, Object> row0 = ReportCell.singleCellMap(context, header, getTotalWidth(), Gravity.START);

        // The next two rows repeat the header rows built by prepareHeader. subHeaders is null
        // until prepareHeader runs, and cellsFrom calls size() on it, so prepareHeader must run
        // first.
        Map<Integer, Object> row1 = ReportCell.cellsFrom(context, headerTags, ReportCell.DEFAULT_WIDTH, 1);
        Map<Integer, Object> row2 = ReportCell.cellsFrom(context, subHeaders, ReportCell.DEFAULT_WIDTH, 1);

        rows.add(row0);
        rows.add(row1);
        rows.add(row2);
        return rows;
    }

    @Override
    protected void prepareHeader() {
        // titles becomes the top header row and subTitles the second; both begin with the customer
        // column, so their indexes match the value lists that buildRows produces.
        List<Object> titles = new ArrayList<>();

        List<Object> subTitles = new ArrayList<>();

        titles.add("客户");
        subTitles.add("开单客户");

        int periodCnt = periods.size();

        // Example: two day slices, period columns with 2 and 1 checked fields, and one
        // whole-period column with 2 fields give titles [客户, date1(weekday1), "", "",
        // date2(weekday2), "", "", columnName, ""] and nine subtitles.
        for (int periodIndex = 0; periodIndex < periodCnt; periodIndex++) {
            LocalFour<Long, Long, String, String> period = periods.get(periodIndex);
            String startDateS = period.third;
            String weekDay = period.fourth;
            // A null periodColumns adds nothing for any slice, so the table goes straight from the
            // customer column to the whole-period columns.
            if (periodColumns != null) {
                int columnCount = periodColumns.size();
                for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                    ColumnPairChecked eachCheckedColumn = periodColumns.get(colIndex);
                    // Each column picks at most one field list: the one whose staContent matches
                    // and whose sub-content is non-null. A null setting, another staContent value
                    // or a null sub-content leaves the list null, and the column adds no header
                    // cells.
                    List<CheckedField> checkedFieldList = null;
                    ColumnPairChecked.BusinessOneColumnSetting columnSetting = eachCheckedColumn.businessOneColumnSetting;
                    if (columnSetting != null &&
                            columnSetting.staContent == BusinessOneStaContent.Sum.getValue() &&
                            columnSetting.sumSubContent != null) {

                        BusinessOneSubContent subContent = columnSetting.sumSubContent;
                        checkedFieldList = subContent.getCheckedFieldList();
                    } else if (columnSetting != null &&
                            columnSetting.staContent == BusinessOneStaContent.ReceivePaymentMethod.getValue() &&
                            columnSetting.receivePaymentMethodSubContent != null) {

                        BusinessOneSubContent subContent = columnSetting.receivePaymentMethodSubContent;
                        checkedFieldList = subContent.getCheckedFieldList();

                    } else if (columnSetting != null &&
                            columnSetting.staContent == BusinessOneStaContent.Discount.getValue() &&
                            columnSetting.discountSubContent != null) {

                        BusinessOneSubContent subContent = columnSetting.discountSubContent;
                        checkedFieldList = subContent.getCheckedFieldList();
                    } else if (columnSetting != null &&
                            columnSetting.staContent == BusinessOneStaContent.TotalSummary.getValue() &&
                            columnSetting.totalSummarySubContent != null) {

                        BusinessOneSubContent subContent = columnSetting.totalSummarySubContent;
                        checkedFieldList = subContent.getCheckedFieldList();
                    }

                    List<Object> titles1 = new ArrayList<>();
                    List<Object> subTitles1 = new ArrayList<>();

                    if (checkedFieldList != null) {
                        int fieldCnt = checkedFieldList.size();
                        for (int f = 0; f < fieldCnt; f++) {
                            CheckedField checkedField = checkedFieldList.get(f);
                            // Every checked field adds a subheader through getPrintNameX, whatever
                            // its fieldName.
                            subTitles1.add(checkedField.getPrintNameX());
                            // The date label sits above the first field of the first period column
                            // only, and every other cell in the day block gets an empty title. If
                            // the first period column has no checked fields, that day block
                            // carries no date label.
                            if (colIndex == 0 && f == 0) {
                                titles1.add(String.format(Locale.CHINA, "%s(%s)",
                                        startDateS, weekDay));
                            } else {
                                titles1.add("");
                            }
                        }
                    }
                    // Appending column by column keeps titles and subTitles the same length, one
                    // entry per checked field.
                    titles.addAll(titles1);
                    subTitles.addAll(subTitles1);
                }
            }
        }

        // 期间的列设置
        if (totalColumns != null) {

            // Whole-period columns follow all the day blocks. Each column's name labels its first
            // field, and its later fields get empty titles.
            int columnCount = totalColumns.size();
            for (int colIndex = 0; colIndex < columnCount; colIndex++) {
                ColumnPairChecked eachCheckedColumn = totalColumns.get(colIndex);
                List<CheckedField> checkedFieldList = null;

                ColumnPairChecked.BusinessOneColumnSetting columnSetting = eachCheckedColumn.businessOneColumnSetting;
                // This is the same four-way selection as the per-day loop. A change here has to be
                // matched there and in both blocks of buildRows, or the header and value columns
                // shift apart.
                if (columnSetting != null &&
                        columnSetting.staContent == BusinessOneStaContent.Sum.getValue() &&
                        columnSetting.sumSubContent != null) {

                    BusinessOneSubContent subContent = columnSetting.sumSubContent;
                    checkedFieldList = subContent.getCheckedFieldList();
                } else if (columnSetting != null &&
                        columnSetting.staContent == BusinessOneStaContent.ReceivePaymentMethod.getValue() &&
                        columnSetting.receivePaymentMethodSubContent != null) {

                    BusinessOneSubContent subContent = columnSetting.receivePaymentMethodSubContent;
                    checkedFieldList = subContent.getCheckedFieldList();
                } else if (columnSetting != null &&
                        columnSetting.staContent == BusinessOneStaContent.Discount.getValue() &&
                        columnSetting.discountSubContent != null) {

                    BusinessOneSubContent subContent = columnSetting.discountSubContent;
                    checkedFieldList = subContent.getCheckedFieldList();
                } else if (columnSetting != null &&
                        columnSetting.staContent == BusinessOneStaContent.TotalSummary.getValue() &&
                        columnSetting.totalSummarySubContent != null) {

                    BusinessOneSubContent subContent = columnSetting.totalSummarySubContent;
                    checkedFieldList = subContent.getCheckedFieldList();
                }

                List<Object> titles1 = new ArrayList<>();
                List<Object> subTitles1 = new ArrayList<>();

                if (checkedFieldList != null) {

                    int fieldCnt = checkedFieldList.size();

                    for (int f = 0; f < fieldCnt; f++) {
                        CheckedField checkedField = checkedFieldList.get(f);
                        subTitles1.add(checkedField.getPrintNameX());
                        if (f == 0) {
                            titles1.add(eachCheckedColumn.columnName);
                        } else {
                            titles1.add("");
                        }
                    }
                }
                titles.addAll(titles1);
                subTitles.addAll(subTitles1);
            }
        }

        // headerTags is inherited from ExportDataBuilder; assigning both lists here is what
        // buildFooterRows reads later.
        headerTags = titles;
        this.subHeaders = subTitles;
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<OrderSummary> data) {
        // Produces one row per OrderSummary in input order; a null data list gives an empty list.
        List<Map<Integer, Object>> rows = new ArrayList<>();

        if (data != null) {
            for (OrderSummary dto : data) {
                List<Object> valList = new ArrayList<>();
                ConsumptionDetail consumer = dto.consumptionDetail;
                // A missing consumptionDetail or username leaves the customer cell as an empty
                // string instead of throwing.
                String client = consumer != null && consumer.getUsername() != null ?
                        consumer.getUsername() : "";
                valList.add(client);

                // 时间段的统计数据
                for (LocalFour<Long, Long, String, String> mPeriod : periods) {

                    // The bounds come straight from the day slice, so each day's totals cover the
                    // slice start through the inclusive end computed in the constructor.
                    long beginTime = mPeriod.first;
                    long endTime = mPeriod.second;

                    // Totals are recomputed for every customer and slice pair, so the work grows
                    // with customers × days.
                    OrderSummary.OrderTotals totals = dto.summarizeInRange(fullDetail, beginTime, endTime);
                    List<ColumnPairChecked> checkedColumns = periodColumns;

                    if (checkedColumns != null) {
                        for (ColumnPairChecked eachCheckedColumn : checkedColumns) {
                            ColumnPairChecked.BusinessOneColumnSetting columnSetting = eachCheckedColumn.businessOneColumnSetting;
                            if (columnSetting != null &&
                                    columnSetting.staContent == BusinessOneStaContent.Sum.getValue() &&
                                    columnSetting.sumSubContent != null) {

                                BusinessOneSubContent subContent = columnSetting.sumSubContent;
                                List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                                // Only fields whose fieldName matches a name handled in the branch
                                // add a cell, whereas the header adds a subheader for every
                                // checked field. The two stay aligned only while every checked
                                // field is one of the handled names.
                                if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                    for (CheckedField checkedField : checkedFieldList) {
                                        if (ColumnPairChecked.FieldName.sum.name().equals(checkedField.fieldName)) {
                                            // Amounts are divided by 100.0 and then formatted with
                                            // two decimals, half up: receivables of 12345 become
                                            // 123.45, and 1 becomes 0.01.
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.receivables / 100.0, decimalPlaces, carryType));
                                        }
                                    }
                                }
                            } else if (columnSetting != null &&
                                    columnSetting.staContent == BusinessOneStaContent.ReceivePaymentMethod.getValue() &&
                                    columnSetting.receivePaymentMethodSubContent != null) {

                                BusinessOneSubContent subContent = columnSetting.receivePaymentMethodSubContent;
                                List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                                if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                    for (CheckedField checkedField : checkedFieldList) {
                                        // In the payment-method group the field name debt reads
                                        // debtCard, while in the TotalSummary group the same name
                                        // reads debt, so the OrderTotals field depends on the
                                        // group as well as on the name.
                                        if (ColumnPairChecked.FieldName.debt.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.debtCard / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.wechat.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.wePay / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.alipay.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.aliPay / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.cash.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.cash / 100.0, decimalPlaces, carryType));
                                        }
                                    }
                                }
                            } else if (columnSetting != null &&
                                    columnSetting.staContent == BusinessOneStaContent.Discount.getValue() &&
                                    columnSetting.discountSubContent != null) {

                                BusinessOneSubContent subContent = columnSetting.discountSubContent;
                                List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                                if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                    for (CheckedField checkedField : checkedFieldList) {
                                        // The discount, lessIn and moreIn names map to benefit,
                                        // positiveBenefit and negativeBenefit respectively.
                                        if (ColumnPairChecked.FieldName.discount.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.benefit / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.lessIn.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.positiveBenefit / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.moreIn.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.negativeBenefit / 100.0, decimalPlaces, carryType));
                                        }
                                    }
                                }
                            } else if (columnSetting != null &&
                                    columnSetting.staContent == BusinessOneStaContent.TotalSummary.getValue() &&
                                    columnSetting.totalSummarySubContent != null) {

                                BusinessOneSubContent subContent = columnSetting.totalSummarySubContent;
                                List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                                if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                    for (CheckedField checkedField : checkedFieldList) {
                                        // In this group actuallyReceivedAmount reads received,
                                        // unActuallyReceivedAmount reads benefitNet,
                                        // alreadyReceived reads itemTotal and totalDebt reads
                                        // money.
                                        if (ColumnPairChecked.FieldName.actuallyReceivedAmount.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.received / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.unActuallyReceivedAmount.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.benefitNet / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.sum.name().equals(checkedField.fieldName)) {
                                            // The name sum appears in both the Sum and
                                            // TotalSummary groups, but here it reads
                                            // receivablesTotal rather than receivables.
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.receivablesTotal / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.alreadyReceived.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.itemTotal / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.debt.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.debt / 100.0, decimalPlaces, carryType));
                                        } else if (ColumnPairChecked.FieldName.totalDebt.name().equals(checkedField.fieldName)) {
                                            valList.add(LocalDecimalFormat.getDecimalFormat(totals.money / 100.0, decimalPlaces, carryType));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // 总计的统计数据
                OrderSummary.OrderTotals orderTotals = dto.summarize(dto.orders);

                // 期间的列设置
                if (totalColumns != null) {
                    // This is the same field mapping as the per-day block, applied to orderTotals;
                    // the order of totalColumns and their checked fields matches the trailing
                    // header cells.
                    for (ColumnPairChecked eachCheckedColumn : totalColumns) {
                        ColumnPairChecked.BusinessOneColumnSetting columnSetting = eachCheckedColumn.businessOneColumnSetting;
                        // Each whole-period column produces values for the same fields the header lists.
                        if (columnSetting != null &&
                                columnSetting.staContent == BusinessOneStaContent.Sum.getValue() &&
                                columnSetting.sumSubContent != null) {

                            BusinessOneSubContent subContent = columnSetting.sumSubContent;
                            List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                            if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                for (CheckedField checkedField : checkedFieldList) {
                                    if (ColumnPairChecked.FieldName.sum.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.receivables / 100.0, decimalPlaces, carryType));
                                    }
                                }
                            }
                        } else if (columnSetting != null &&
                                columnSetting.staContent == BusinessOneStaContent.ReceivePaymentMethod.getValue() &&
                                columnSetting.receivePaymentMethodSubContent != null) {

                            BusinessOneSubContent subContent = columnSetting.receivePaymentMethodSubContent;
                            List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                            if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                for (CheckedField checkedField : checkedFieldList) {
                                    if (ColumnPairChecked.FieldName.debt.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.debtCard / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.wechat.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.wePay / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.alipay.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.aliPay / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.cash.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.cash / 100.0, decimalPlaces, carryType));
                                    }
                                }
                            }
                        } else if (columnSetting != null &&
                                columnSetting.staContent == BusinessOneStaContent.Discount.getValue() &&
                                columnSetting.discountSubContent != null) {

                            BusinessOneSubContent subContent = columnSetting.discountSubContent;
                            List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                            if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                for (CheckedField checkedField : checkedFieldList) {
                                    if (ColumnPairChecked.FieldName.discount.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.benefit / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.lessIn.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.positiveBenefit / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.moreIn.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.negativeBenefit / 100.0, decimalPlaces, carryType));
                                    }
                                }
                            }
                        } else if (columnSetting != null &&
                                columnSetting.staContent == BusinessOneStaContent.TotalSummary.getValue() &&
                                columnSetting.totalSummarySubContent != null) {

                            BusinessOneSubContent subContent = columnSetting.totalSummarySubContent;
                            List<CheckedField> checkedFieldList = subContent.getCheckedFieldList();
                            if (checkedFieldList != null && checkedFieldList.size() > 0) {
                                for (CheckedField checkedField : checkedFieldList) {
                                    if (ColumnPairChecked.FieldName.actuallyReceivedAmount.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.received / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.unActuallyReceivedAmount.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.benefitNet / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.sum.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.receivablesTotal / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.alreadyReceived.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.itemTotal / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.debt.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.debt / 100.0, decimalPlaces, carryType));
                                    } else if (ColumnPairChecked.FieldName.totalDebt.name().equals(checkedField.fieldName)) {
                                        valList.add(LocalDecimalFormat.getDecimalFormat(orderTotals.money / 100.0, decimalPlaces, carryType));
                                    }
                                }
                            }
                        }
                    }
                }

                // Cell keys are positions in valList: key 0 is the customer, and the later keys
                // follow the header order.
                Map<Integer, Object> row = ReportCell.cellsFrom(context, valList, ReportCell.DEFAULT_WIDTH, 1);

                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // Returns null rather than an empty list, so this builder supplies no extra rows after the
        // data.
        return null;
    }
}
