/*
 * Builds a side-by-side export where each GidItem owns a band of columns, one per entry in
 * checkedPairs, and row i holds the i-th sorted note of every group. buildRows buckets notes by
 * gid, sorts each bucket and takes the largest bucket size as the row count; groups with fewer
 * notes are padded with null cells, so each row has gidItems.size() times checkedPairs.size()
 * cells when every field name matches a branch. prepareHeader builds the per-column print tags
 * plus a parallel nameColumn carrying each group's name above its band's first column, and
 * buildFooterRows emits the title, that name row and the tag row.
 */
package app.export.report;

import android.content.Context;
import android.view.Gravity;

import com.evvilio.zennedor.model.GidItem;
import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.ItemNote;

import androidx.collection.ArrayMap;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MatrixItemLabel extends ExportDataBuilder<ItemNote> {
    public static final String TAG = "j";
    private Long startTime;
    private List<LabelPairChecked> checkedPairs;
    private ActivityBrief activity;
    private String defaultUnit;
    private String title;

    /**
     * Set only by prepareHeader and read by buildFooterRows; it has one entry per header column,
     * holding the group name in each band's first column and null elsewhere.
     */
    private List<Object> nameColumn;
    /**
     * Fixes the left-to-right order of the bands; it is iterated without a null check in both
     * prepareHeader and buildRows.
     */
    private List<GidItem> gidItems;

    public MatrixItemLabel(Context context, String relativeFilePath, String reportTitle, boolean forPrint,
                         ActivityBrief activity, Long startTime, List<LabelPairChecked> checkedPairs,
                         List<GidItem> gidItems) {
        super(context, relativeFilePath, forPrint);
        this.title = reportTitle;
        this.activity = activity;
        this.startTime = startTime;
        this.checkedPairs = checkedPairs;
        this.gidItems = gidItems;
        this.defaultUnit = UnitUtils.getBriefUnit(activity);
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<ItemNote> sources) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // A null list yields no rows, and an empty list yields none either, because the row count
        // computed below stays zero.
        if (sources == null) return rows;

        // 分组处理数据
        ArrayMap<Integer, List<ItemNote>> classified = new ArrayMap<>();
        for (ItemNote itemNote: sources) {
            List<ItemNote> list = classified.get(itemNote.getGid());
            if (list == null) {
                list = new ArrayList<>();
                classified.put(itemNote.getGid(), list);
            }
            list.add(itemNote);
        }

        // 排序
        AtomicInteger itemCount = new AtomicInteger(0);
        classified.forEach((groupId, list) -> {
            // Each bucket is sorted in place before it is indexed by row position below.
            list.sort(new ItemNote.SortComparator());
            if (list.size() > itemCount.get()) {
                itemCount.set(list.size());
            }
        });

        // 插入数据
        for (int i = 0; i < itemCount.get(); i++) {
            List<Object> values = new ArrayList<>();
            for (GidItem gidItem: gidItems) {
                List<ItemNote> noteItems = classified.get(gidItem.getGid());
                ItemNote data = null;
                // A group with fewer notes, or none, leaves data null for this row; every value
                // below then becomes null and the band is still filled, which keeps later groups
                // in their own columns.
                if (noteItems != null && i < noteItems.size()) {
                    data = noteItems.get(i);
                }

                String clientName = data != null ? data.getTOName() : null;
                // The chosen unit, not data.unit, drives weight rounding, the unit-price
                // conversion target and the average weight.
                String unit = data != null ? (GoodsItem.NumberUnit.isNumberUnit(data.unit) ? defaultUnit : data.unit) : null;
                Integer zhiNumber = data != null ? data.getZhiNumber() : null;
                Double weight = data != null ? OrderDisplayHelper.roundWeightDown(unit, data.getNetX()) : null;
                // The unit price is rounded to two decimals in the note's own unit before being
                // converted to the displayed unit.
                Double uPrice = data != null ? UnitUtils.convertUnit(data.unit, unit, NumberFormatUtils.roundPercentTwoDecimals(data.getUpriceX())) : null;
                Double avgWeight = null;
                // A missing or zero count leaves the average null, so convertAndRound never
                // divides by zero.
                if (data != null && zhiNumber != null && zhiNumber != 0) {
                    avgWeight = UnitUtils.convertAndRound(data.getNetX(), zhiNumber, unit);
                }
                String note = data != null ? data.getNote() : null;
                Double aPrice = data != null ? NumberFormatUtils.roundPercentTwoDecimals(data.getPriceX()) : null;

                // The checked flag is not consulted here. Every pair with a known field name adds
                // ArrayMap cell, like the header built in prepareHeader.
                if (checkedPairs != null) {
                    for (LabelPairChecked checkedPair : checkedPairs) {
                        if (LabelPairChecked.FieldName.clientName.name().equals(checkedPair.fieldName)) {
                            values.add(clientName);
                        } else if (LabelPairChecked.FieldName.numberUnit.name().equals(checkedPair.fieldName)) {
                            values.add(unit);
                        } else if (LabelPairChecked.FieldName.zhiNumber1.name().equals(checkedPair.fieldName)) {
                            values.add(zhiNumber);
                        } else if (LabelPairChecked.FieldName.number.name().equals(checkedPair.fieldName)) {
                            values.add(weight);
                        } else if (LabelPairChecked.FieldName.unitPrice.name().equals(checkedPair.fieldName)) {
                            values.add(uPrice);
                        } else if (LabelPairChecked.FieldName.averageWeight.name().equals(checkedPair.fieldName)) {
                            values.add(avgWeight);
                        } else if (LabelPairChecked.FieldName.note.name().equals(checkedPair.fieldName)) {
                            values.add(note);
                        } else if (LabelPairChecked.FieldName.amount.name().equals(checkedPair.fieldName)) {
                            values.add(aPrice);
                        }
                    }
                }
            }
            // One row per index i, holding every group's band concatenated in gidItems order.
            rows.add(ReportCell.cellsFrom(context, values, 400, 1));
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The footer is the title, then the group-name row aligned with the bands, then the print
        // tags; both later rows rely on prepareHeader having filled nameColumn and headerTags.
        Map<Integer, Object> titleRow = ReportCell.singleCellMap(context, title, getTotalWidth(), Gravity.START);
        rows.add(titleRow);
        Map<Integer, Object> column0 = ReportCell.cellsFrom(context, nameColumn, 400,
                Gravity.START);
        rows.add(column0);
        Map<Integer, Object> column = ReportCell.cellsFrom(context, headerTags, 400, 1);
        rows.add(column);
        return rows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> tags = new ArrayList<>();
        List<Object> titles = new ArrayList<>();
        // 表头
        for (GidItem gidItem: gidItems) {
            // header
            if (checkedPairs != null) {
                for (int i = 0; i < checkedPairs.size(); i++) {
                    if (i == 0) {
                        titles.add(gidItem.getName());
                    } else {
                        titles.add(null);
                    }
                    tags.add(checkedPairs.get(i).printTag);
                }
            }
        }
        this.nameColumn = titles;
        headerTags = tags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // This report appends no extra rows.
        return null;
    }
}
