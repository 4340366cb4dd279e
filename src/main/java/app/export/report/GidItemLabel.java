/*
 * Builds export rows for item notes laid out as one block per goods group: each GidItem in
 * gidItems, in list order, gets a full-width name row, a header row of print tags, one row per
 * note whose gid matches, and a blank separator row. buildRows first buckets the source notes by
 * gid and then walks gidItems, so notes whose gid has no GidItem are dropped, and a GidItem with
 * no notes still gets its name, header and blank rows. Cells are chosen per LabelPairChecked in
 * checkedPairs order, the same order prepareHeader uses for the header tags. The footer holds only
 * the title.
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

public class GidItemLabel extends ExportDataBuilder<ItemNote> {
    public static final String TAG = "k";
    private Long startTime;
    /**
     * Drives both the header tags and the value cells, one column per pair in list order; a null
     * list gives an empty header and rows without value cells.
     */
    private List<LabelPairChecked> checkedPairs;
    private ActivityBrief activity;
    /**
     * Resolved once from the activity in the constructor, and shown instead of a note's own unit
     * whenever that unit counts as a number unit.
     */
    private String defaultUnit;
    private String title;

    /**
     * Fixes which groups appear and in what order; buildRows reads it without a null check, so it
     * must be non-null.
     */
    private List<GidItem> gidItems;

    public GidItemLabel(Context context, String relativeFilePath, String title, boolean forPrint,
                         ActivityBrief activity, Long startTime, List<LabelPairChecked> checkedPairs,
                         List<GidItem> gidItems) {
        super(context, relativeFilePath, forPrint);
        this.title = title;
        this.activity = activity;
        this.startTime = startTime;
        this.checkedPairs = checkedPairs;
        this.gidItems = gidItems;
        this.defaultUnit = UnitUtils.getBriefUnit(activity);
    }

    @Override
    protected List<Map<Integer, Object>> buildRows(List<ItemNote> sources) {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // A null source list yields no rows at all, not even group names, while an empty list
        // still produces the name, header and blank rows for every GidItem.
        if (sources == null) return rows;

        // 分组处理数据
        ArrayMap<Integer, List<ItemNote>> classified = new ArrayMap<>();
        // Each bucket is a new ArrayList filled in source order. Example: notes with gids 5, 7, 5
        // give {5: [n1, n3], 7: [n2]}.
        for (ItemNote itemNote: sources) {
            List<ItemNote> list = classified.get(itemNote.getGid());
            if (list == null) {
                list = new ArrayList<>();
                classified.put(itemNote.getGid(), list);
            }
            list.add(itemNote);
        }

        // 插入数据
        for (int itemIndex = 0; itemIndex < gidItems.size(); itemIndex++) {
            GidItem gidItem = gidItems.get(itemIndex);
            // name row
            rows.add(ReportCell.singleCellMap(context, gidItem.getName(), getTotalWidth(), Gravity.START));
            // header
            rows.add(ReportCell.cellsFrom(context, headerTags, 400, 1));
            List<ItemNote> noteItems = classified.get(gidItem.getGid());
            if (noteItems != null && !noteItems.isEmpty()) {
                // 排序
                noteItems.sort(new ItemNote.SortComparator());

                for (ItemNote data: noteItems) {
                    List<Object> values = new ArrayList<>();
                    String clientName = data != null ? data.getTOName() : null;
                    // The unit chosen here, not data.unit, drives the weight rounding, the target
                    // of the unit-price conversion and the average weight.
                    String unit = data != null ? (GoodsItem.NumberUnit.isNumberUnit(data.unit) ? defaultUnit : data.unit) : null;
                    Integer zhiNumber = data != null ? data.getZhiNumber() : null;
                    Double weight = data != null ? OrderDisplayHelper.roundWeightDown(unit, data.getNetX()) : null;
                    // The unit price is rounded to two decimals in the note's own unit first, and
                    // only then converted from data.unit to the displayed unit.
                    Double uPrice = data != null ? UnitUtils.convertUnit(data.unit, unit, NumberFormatUtils.roundPercentTwoDecimals(data.getUpriceX())) : null;
                    Double avgWeight = null;
                    // A missing or zero count leaves the average null, so convertAndRound is never
                    // asked to divide by zero and the cell receives null.
                    if (data != null && zhiNumber != null && zhiNumber != 0) {
                        avgWeight = UnitUtils.convertAndRound(data.getNetX(), zhiNumber, unit);
                    }
                    String note = data != null ? data.getNote() : null;
                    Double aPrice = data != null ? NumberFormatUtils.roundPercentTwoDecimals(data.getPriceX()) : null;

                    // The checked flag is ignored. Every known field adds ArrayMap cell, matching
                    // prepareHeader, which lists every pair's tag.
                    if (checkedPairs != null) {
                        // A pair whose fieldName matches none of these eight names adds no value
                        // for that pair.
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
                    rows.add(ReportCell.cellsFrom(context, values, 400, 1));
                }
            }
            // make empty row
            rows.add(ReportCell.singleCellMap(context, (String) null, getTotalWidth(), Gravity.START));
        }
        return rows;
    }

    @Override
    protected List<Map<Integer, Object>> buildFooterRows() {
        List<Map<Integer, Object>> rows = new ArrayList<>();
        // The footer is a single full-width row holding the report title.
        Map<Integer, Object> titleRow = ReportCell.singleCellMap(context, title, getTotalWidth(), Gravity.START);
        rows.add(titleRow);
        return rows;
    }

    @Override
    protected void prepareHeader() {
        List<Object> tags = new ArrayList<>();
        // 表头
        if (checkedPairs != null) {
            for (int i = 0; i < checkedPairs.size(); i++) {
                tags.add(checkedPairs.get(i).printTag);
            }
        }
        headerTags = tags;
    }

    @Override
    protected List<Map<Integer, Object>> buildAppendRows() {
        // This report appends no extra rows.
        return null;
    }
}
