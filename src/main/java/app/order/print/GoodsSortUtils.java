/*
 * Collapses order detail lines into one line per grouping key and formats them for printing. Each
 * groupBy method walks its input once, records first-seen keys in a list and collects lines per
 * key in an ArrayMap, then merges each group with mergeGoodsSorts or mergeItemNotes. The key list
 * keeps output in first-appearance order, which the hash-ordered ArrayMap alone would not. Merging
 * sums quantities onto a clone of the group's first line and folds all its crate options into one
 * option. The other methods build a one-line label and test a brief for single-piece mode.
 */
package app.order.print;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.LocalTreble;
import com.evvilio.zennedor.model.NumberUnitText;
import com.evvilio.zennedor.model.SortCrateOption;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.ItemNote;

import androidx.core.util.Pair;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.text.StringUtils;

public class GoodsSortUtils {

    /**
     * 合并单据明细（来源于同一商品）
     */
    public static GoodsSort mergeGoodsSorts(List<GoodsSort> sorts) {
        List<SortCrateOption> tboxList = new ArrayList<>();
        GoodsSort target = null;
        if (sorts != null) {
            for (int i = 0; i < sorts.size(); i++) {
                GoodsSort sort = sorts.get(i);
                if (i == 0) {
                    // Sums accumulate on a clone of the first line, whose composed list starts as
                    // a fresh empty list; a null or empty input leaves target null, which the
                    // callers skip.
                    target = sort.clone();
                    target.setComposedActualNetList(new ArrayList<>());
                } else {
                    // Lines with ordered net 300 and 200 and counts 2 and 1 merge to ordered net
                    // 500 and count 3.
                    target.setOrderNet(target.getOrderNetX() + sort.getOrderNetX());
                    target.setActualNet(target.getActualNetX() + sort.getActualNetX());
                    target.setNum(target.getNumX() + sort.getNumX());
                    // Whatever resetTboxList does to the target is overwritten at the end, where
                    // tboxList is replaced by the merged options.
                    target.resetTboxList();
                }

                // Runs for every line, the first included, so actual nets 300 and 200 give
                // actualNet 500 and a composed list of [300, 200].
                target.addComposedActualNetList(sort.getActualNetX());
                List<SortCrateOption> sortCrateOptions = sort.getTboxList();
                if (sortCrateOptions != null) {
                    tboxList.addAll(sortCrateOptions);
                }
            }
        }

        if (target != null) {
            //合并筐配置
            target.tboxList = mergeSortCrateOptions(tboxList);
        }
        return target;
    }

    /**
     * 合并商品明细筐配置
     */
    public static List<SortCrateOption> mergeSortCrateOptions(List<SortCrateOption> sortCrateOptions) {
        List<SortCrateOption> result = new ArrayList<>();
        // Returns an empty list for null or empty input, otherwise exactly one option: a clone of
        // the first with each later option passed to its add in order, so three options come back
        // as a one-element list.
        if (sortCrateOptions != null && sortCrateOptions.size() >= 1) {
            SortCrateOption target = null;
            for (int i = 0; i < sortCrateOptions.size(); i++) {
                SortCrateOption option = sortCrateOptions.get(i);
                if (i == 0) {
                    target = option.clone();
                } else {
                    target.add(option);
                }
            }

            result.add(target);
        }

        return result;
    }

    /**
     * 按商品分组合并单据明细
     */
    public static List<GoodsSort> groupByGid(List<GoodsSort> sorts) {
        // sorts must be non-null, as the for-each dereferences it. Lines are keyed by gid alone,
        // so lines differing in note, price or type merge together, giving one line per distinct
        // gid in first-appearance order.
        List<Integer> keys = new ArrayList<>();
        Map<Integer, List<GoodsSort>> groupSorts = new ArrayMap<>();

        for (GoodsSort sort : sorts) {
            Integer key = sort.getGid();
            if (!keys.contains(key)) {
                keys.add(key);
            }

            List<GoodsSort> currentList = groupSorts.get(key);
            if (currentList == null) {
                currentList = new ArrayList<>();
                groupSorts.put(key, currentList);
            }

            currentList.add(sort);
        }

        List<GoodsSort> result = new ArrayList<>();
        for (Integer key : keys) {
            GoodsSort sort = mergeGoodsSorts(groupSorts.get(key));
            if (sort != null) {
                result.add(sort);
            }
        }

        return result;
    }

    /**
     * 分组合并精确到商品、明细备注
     */
    public static List<GoodsSort> groupByGidAndNote(List<GoodsSort> sorts) {
        List<Pair<Integer, String>> keys = new ArrayList<>();
        Map<Pair<Integer, String>, List<GoodsSort>> groups = new ArrayMap<>();

        for (GoodsSort sort : sorts) {

            String note = sort.getNumberUnitAndNote().second;
            // A null note is treated as empty, so null and empty notes fall into the same group;
            // androidx Pair compares both parts with equals.
            if (note == null) {
                note = "";
            }

            Pair<Integer, String> key = new Pair<>(sort.getGid(), note);
            if (!keys.contains(key)) {
                keys.add(key);
            }

            List<GoodsSort> sortSet = groups.get(key);
            if (sortSet == null) {
                sortSet = new ArrayList<>();
                groups.put(key, sortSet);
            }

            sortSet.add(sort);
        }

        List<GoodsSort> result = new ArrayList<>();
        for (Pair<Integer, String> key : keys) {
            GoodsSort sort = mergeGoodsSorts(groups.get(key));
            if (sort != null) {
                result.add(sort);
            }
        }

        return result;
    }

    /**
     * 分组合并精确到商品、单价、明细备注
     */
    public static List<GoodsSort> groupByPriceAndNote(List<GoodsSort> sorts) {
        List<GoodsSort> result = new ArrayList<>();

        // Unlike the other groupBy methods on GoodsSort, a null input returns an empty list here
        // instead of failing.
        if (sorts != null) {
            List<LocalTreble<Integer, Integer, String>> keys = new ArrayList<>();
            Map<LocalTreble<Integer, Integer, String>, List<GoodsSort>> groups = new ArrayMap<>();

            for (GoodsSort sort : sorts) {
                int upriceX = sort.getUpriceX();
                String note = StringUtils.nullToEmpty(sort.getNumberUnitAndNote().second);
                // Lines merge only when gid, unit price and note all match; the contains check and
                // map lookups depend on LocalTreble's equals and hashCode.
                LocalTreble<Integer, Integer, String> key = new LocalTreble<>(sort.getGid(), upriceX, note);
                if (!keys.contains(key)) {
                    keys.add(key);
                }

                List<GoodsSort> sortSet = groups.get(key);
                if (sortSet == null) {
                    sortSet = new ArrayList<>();
                    groups.put(key, sortSet);
                }

                sortSet.add(sort);
            }

            for (LocalTreble<Integer, Integer, String> key : keys) {
                GoodsSort sort = mergeGoodsSorts(groups.get(key));
                if (sort != null) {
                    result.add(sort);
                }
            }
        }

        return result;
    }

    /**
     * 分组合并精确到商品、是否整只计件、明细备注
     */
    public static List<GoodsSort> groupByCoTypeAndNote(List<GoodsSort> sorts) {
        List<LocalTreble<Integer, Boolean, String>> keys = new ArrayList<>();
        Map<LocalTreble<Integer, Boolean, String>, List<GoodsSort>> groups = new ArrayMap<>();

        for (GoodsSort sort : sorts) {

            String note = sort.getNumberUnitAndNote().second;
            if (note == null) {
                note = "";
            }

            // isZhi is true only for an entire co type with a count above zero, so an entire-type
            // line with count 0 shares a group with non-entire lines of the same gid and note.
            boolean isZhi = GoodsSort.CoTypeField.isEntireZhi(sort.getCoType()) && sort.getNumX() > 0;
            LocalTreble<Integer, Boolean, String> key = new LocalTreble<>(sort.getGid(),
                    isZhi, note);

            if (!keys.contains(key)) {
                keys.add(key);
            }

            List<GoodsSort> sortSet = groups.get(key);
            if (sortSet == null) {
                sortSet = new ArrayList<>();
                groups.put(key, sortSet);
            }

            sortSet.add(sort);
        }

        List<GoodsSort> result = new ArrayList<>();
        for (LocalTreble<Integer, Boolean, String> key : keys) {
            GoodsSort sort = mergeGoodsSorts(groups.get(key));
            if (sort != null) {
                result.add(sort);
            }
        }

        return result;
    }

    /**
     * 显示商品名称、数量、明细备注、单价
     */
    public static String buildSortLabel(GoodsSort sort, String currencyUnit) {
        // Parts are joined with single spaces as name, quantity, note, unit price; the quantity,
        // note and price parts are left out when they have no value.
        List<String> labelStrList = new ArrayList<>();
        labelStrList.add(sort.getName());
        Pair<NumberUnitText, String> numberUnitAndNote = sort.getNumberUnitAndNote();
        NumberUnitText numberUnit = numberUnitAndNote.first;
        String note = numberUnitAndNote.second;

        // Whole weighing prefers the count with the ZHI value appended, then the ordered net
        // formatted and suffixed with currencyUnit, then the NumberUnitText text; count 3 yields
        // the count even when an ordered net is set.
        if (sort.isWeighingEntireZhi()) {
            //整只称重
            if (sort.getNumX() > 0) {
                labelStrList.add(sort.getNumX() + GoodsItem.WeightUnit.ZHI.getValue());
            } else if (sort.getOrderNetX() > 0) {
                labelStrList.add(OrderDisplayHelper.formatGoodsNumber(currencyUnit, sort.getOrderNetX())
                        + currencyUnit);
            } else if (numberUnit != null) {
                labelStrList.add(numberUnit.numberUnit);
            }
        } else if (sort.isWeighingNonEntireZhi()) {
            //非整只称重
            if (sort.getOrderNetX() > 0) {
                labelStrList.add(OrderDisplayHelper.formatGoodsNumber(currencyUnit, sort.getOrderNetX())
                        + currencyUnit);
            } else if (numberUnit != null) {
                labelStrList.add(numberUnit.numberUnit);
            }
        } else {
            //不称重
            if (sort.getOrderNetX() > 0) {
                // Goods that are not weighed use the line's own unit, not currencyUnit, both to
                // format the ordered net and as its suffix.
                String unit = sort.getUnit();
                labelStrList.add(OrderDisplayHelper.formatGoodsNumber(unit, sort.getOrderNetX()) + unit);
            } else if (numberUnit != null) {
                labelStrList.add(numberUnit.numberUnit);
            }
        }

        if (!TextUtils.isEmpty(note)) {
            labelStrList.add(note);
        }

        // A unit price of 0 or below is left off the label.
        if (sort.getUpriceX() > 0) {
            labelStrList.add(NumberFormatUtils.formatPercent(sort.getUpriceX()) + "元");
        }

        return TextUtils.join(" ", labelStrList);
    }

    /**
     * 判断套餐是否为单品模式
     *
     * @param activityBrief 套餐信息
     */
    public static boolean isSinglePieceMode(ActivityBrief activityBrief) {

        // The MultiPieceMode value is passed as the second argument, and the result is true only
        // when getPieceMode returns the SinglePieceMode value.
        int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(
                activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        return PieceMode.SinglePieceMode.getValue().intValue() == pieceMode;
    }

    /**
     * 判断套餐是否为单品模式
     *
     * @param activityBrief 套餐信息
     */
    public static boolean isSinglePieceBrief(ActivityBrief activityBrief) {

        // Same body as isSinglePieceMode, so both return the same result for the same brief.
        int pieceMode = ActivityBrief.PsfFreeField.getPieceMode(
                activityBrief.getPsfFree(), PieceMode.MultiPieceMode.getValue());
        return PieceMode.SinglePieceMode.getValue().intValue() == pieceMode;
    }

    /**
     * 合并单据明细（同一商品、同一明细备注）
     */
    public static List<ItemNote> groupItemNotes(List<ItemNote> itemNotes) {
        List<Pair<Integer, String>> keys = new ArrayList<>();
        Map<Pair<Integer, String>, List<ItemNote>> groups = new ArrayMap<>();

        // A null list leaves keys empty and returns an empty list; notes are keyed by gid and
        // note, with a null note counted as empty.
        if (itemNotes != null) {
            for (ItemNote note : itemNotes) {
                String note1 = StringUtils.nullToEmpty(note.note);
                Pair<Integer, String> key = new Pair<>(note.getGid(), note1);
                if (!keys.contains(key)) {
                    keys.add(key);
                }

                List<ItemNote> sortSet = groups.get(key);
                if (sortSet == null) {
                    sortSet = new ArrayList<>();
                    groups.put(key, sortSet);
                }

                sortSet.add(note);
            }
        }

        List<ItemNote> result = new ArrayList<>();
        for (Pair<Integer, String> key : keys) {
            ItemNote note = mergeItemNotes(groups.get(key));
            if (note != null) {
                result.add(note);
            }
        }

        return result;
    }

    /**
     * 合并单据明细
     */
    public static ItemNote mergeItemNotes(List<ItemNote> itemNotes) {
        ItemNote target = null;
        List<CrateOption> tboxList = new ArrayList<>();
        if (itemNotes != null) {
            // composedNetList is attached to the first clone before being filled, so it ends
            // holding every input's net in order; nets 100 and 250 give net 350 and a composed
            // list of [100, 250].
            List<Integer> composedNetList = new ArrayList<>();
            for (int i = 0; i < itemNotes.size(); i++) {
                ItemNote sort = itemNotes.get(i);
                if (i == 0) {
                    target = sort.clone();
                    target.setComposedNetList(composedNetList);
                } else {
                    target.setOrderNet(target.getOrderNetX() + sort.getOrderNetX());
                    target.setNet(target.getNetX() + sort.getNetX());
                    target.setNum(target.getNumX() + sort.getNumX());
                }

                composedNetList.add(sort.getNetX());
                List<CrateOption> noteCrateOptions = sort.getTboxList();
                if (noteCrateOptions != null) {
                    tboxList.addAll(noteCrateOptions);
                }
            }
        }

        // Null or empty input returns null; otherwise the crate options of all inputs collapse
        // into the single option built by mergeCrateOptions.
        if (target != null) {
            //合并筐配置
            target.tboxList = mergeCrateOptions(tboxList);
        }
        return target;
    }

    /**
     * 合并商品明细筐配置
     */
    public static List<CrateOption> mergeCrateOptions(List<CrateOption> crateOptions) {
        List<CrateOption> result = new ArrayList<>();
        // Same folding as mergeSortCrateOptions for CrateOption: an empty list for null or empty
        // input, otherwise one clone of the first option with the rest added.
        if (crateOptions != null && !crateOptions.isEmpty()) {
            CrateOption target = null;
            for (int i = 0; i < crateOptions.size(); i++) {
                CrateOption option = crateOptions.get(i);
                if (i == 0) {
                    target = option.clone();
                } else {
                    target.add(option);
                }
            }

            result.add(target);
        }

        return result;
    }
}
