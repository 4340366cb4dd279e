/*
 * Turns a spreadsheet, already read into rows of column-index to cell maps, into category and
 * goods requests for a merchant. findTitleRow uses matchTitleRow to find the header row and record
 * the index of each known column. parseGoodsItems then clones that header item for each data row
 * through applyDataRow, and the items feed buildKindParam (categories to create), bindKindIds
 * (category mids) and buildCreateParams (goods adds or updates, in batches). The header item is
 * the shared state: its indexes and patterns travel into every row clone. The activity mode
 * decides which weight columns are read and which GoodsItem fields they fill, and importGoods
 * chains the steps as an Rx pipeline that yields the number of goods added.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.log.Logger;
import app.order.print.ConsumptionKeyBuilder;
import app.order.print.MchKindRepository;
import app.util.ParseUtil;
import app.util.StringUtils;

import com.evvilio.zennedor.common.file.excelx.HeaderPattern;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.helper.SyncHelper;
import com.evvilio.zennedor.model.ImportGoodsItem;
import com.evvilio.network.api.ApiCompose;
import com.evvilio.network.api.IApi;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.RetryWhenHandler;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MainKind;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.SubShopInfo;
import com.evvilio.network.model.enums.PoultryGoodsDistribution;
import com.evvilio.network.param.MchCreateParam;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only static helpers and constants; all data passes through parameters and return values.
 */
public class GoodsListHelper {
    protected static final String LOG_TAG = "GoodsListHelper";
    /**
     * Largest number of goods sent in one MchCreateParam; buildCreateParams cuts the converted
     * list into chunks of this size, so 450 goods become requests of 200, 200 and 50.
     */
    private static final int BATCH_SIZE = 200;

    /**
     * 标题行中的字段一一对应行号和列号，确定数据所在的单元格位置
     */
    public static ImportGoodsItem matchTitleRow(ActivityBrief activityBrief, Map<Integer, Object> firstRow) {
        // Builds a fresh header descriptor. The lists hold exact header texts. The patterns accept
        // a case-insensitive full match with optional surrounding spaces, and for the ID and unit
        // columns also leading asterisks.
        ImportGoodsItem importItem = new ImportGoodsItem();
        importItem.nameTitleList = new ArrayList<>();
        importItem.nameTitleList.add("商品名称");
        //^\s*\**\s*商品ID\s*$
        importItem.snTitlePattern = "(?i)^\\s*\\**\\s*商品ID\\s*$";
        importItem.mainKindTitleList = new ArrayList<>();
        importItem.mainKindTitleList.add("一级分类");
        importItem.subKindTitleList = new ArrayList<>();
        importItem.subKindTitleList.add("二级分类");
        importItem.codeTitleList = new ArrayList<>();
        importItem.codeTitleList.add("商品编码");
        //^\s*\**\s*单位\s*$
        importItem.unitTitlePattern = "(?i)^\\s*\\**\\s*单位\\s*$";
        //^\s*商品规格\s*$
        importItem.specificationTitlePattern = "(?i)^\\s*商品规格\\s*$";
        //^\s*商品说明\s*$
        importItem.descriptionTitlePattern = "(?i)^\\s*商品说明\\s*$";
        importItem.visibleTitleList = new ArrayList<>();
        importItem.visibleTitleList.add("是否上架");
        //^\s*(?:(?:别名)|(?:品名))\s*$
        importItem.aliasTitlePattern = "(?i)^\\s*(?:(?:别名)|(?:品名))\\s*$";
        //^\s*单份重量\s*[\(（]\s*克\s*[）\)]\s*$
        boolean forStore = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode();
        if (!forStore) {
            // Full-width or ASCII parentheses are both accepted around the gram unit, so 单份重量(克)
            // and 单份重量（克） both match.
            importItem.packageFeeTitlePattern = "(?i)^\\s*单份重量\\s*[(（]\\s*克\\s*[）)]\\s*$";
            //^\s*称重允许误差\s*[\(（]\s*克\s*[）\)]\s*$
            importItem.rewardFeeTitlePattern = "(?i)^\\s*称重允许误差\\s*[(（]\\s*克\\s*[）)]\\s*$";
        } else {
            importItem.weightUpperLimitTitlePattern = "(?i)^\\s*重量上限\\s*[(（]\\s*克\\s*[）)]\\s*$";
            importItem.weightLowerLimitTitlePattern = "(?i)^\\s*重量下限\\s*[(（]\\s*克\\s*[）)]\\s*$";
            importItem.zhiNumberPerPieceTitlePattern = "(?i)^\\s*只数/件\\s*$";
            importItem.genuineTitlePattern = "(?i)^\\s*正品\\s*$";
            importItem.categoryTitlePattern = "(?i)^\\s*品类\\s*$";
        }

        // Column keys are read as 0 to size-1, so the row map is expected to hold every column
        // from 0 without gaps; a sparse row would leave its highest columns unread. Empty cells
        // are skipped and the others trimmed before matching.
        for (int col = 0; col < firstRow.size(); col++) {
            String head = (String) firstRow.get(col);
            if (TextUtils.isEmpty(head)) continue;
            head = head.trim();

            // The checks run in else-if order, so each header fills at most one field, and most
            // branches also require their title to be still empty, so the first matching column
            // wins. The pattern branches below test for null first, because String.matches with a
            // null regex throws and those patterns are set for only one of the two mode groups.
            if (TextUtils.isEmpty(importItem.nameTitle) && importItem.contains(importItem.nameTitleList, head)) {
                importItem.nameTitle = head;
                importItem.nameIndex = col;
            } else if (TextUtils.isEmpty(importItem.snTitle) && head.matches(importItem.snTitlePattern)) {
                importItem.snTitle = head;
                importItem.snIndex = col;
            } else if (TextUtils.isEmpty(importItem.mainKind) && importItem.contains(importItem.mainKindTitleList, head)) {
                importItem.mainKindTitle = head;
                importItem.mainKindIndex = col;
            } else if (TextUtils.isEmpty(importItem.unitTitle) && head.matches(importItem.unitTitlePattern)) {
                importItem.unitTitle = head;
                importItem.unitIndex = col;
            } else if (TextUtils.isEmpty(importItem.specificationTitle) && head.matches(importItem.specificationTitlePattern)) {
                importItem.specificationTitle = head;
                importItem.specificationIndex = col;
            } else if (TextUtils.isEmpty(importItem.descriptionTitle) && head.matches(importItem.descriptionTitlePattern)) {
                importItem.descriptionTitle = head;
                importItem.descriptionIndex = col;
            } else if (TextUtils.isEmpty(importItem.codeTitle) && importItem.contains(importItem.codeTitleList, head)) {
                importItem.codeTitle = head;
                importItem.codeIndex = col;
            } else if (TextUtils.isEmpty(importItem.subKindTitle) && importItem.contains(importItem.subKindTitleList, head)) {
                importItem.subKindTitle = head;
                importItem.subKindIndex = col;
            } else if (TextUtils.isEmpty(importItem.visibleTitle) && importItem.contains(importItem.visibleTitleList, head)) {
                importItem.visibleTitle = head;
                importItem.visibleIndex = col;
            } else if (TextUtils.isEmpty(importItem.aliasTitle) && head.matches(importItem.aliasTitlePattern)) {
                importItem.aliasTitle = head;
                importItem.aliasIndex = col;
            } else if (TextUtils.isEmpty(importItem.packageFeeTitle) && importItem.packageFeeTitlePattern != null && head.matches(importItem.packageFeeTitlePattern)) {
                importItem.packageFeeTitle = head;
                importItem.packageFeeIndex = col;
            } else if (TextUtils.isEmpty(importItem.rewardFeeTitle) && importItem.rewardFeeTitlePattern != null && head.matches(importItem.rewardFeeTitlePattern)) {
                importItem.rewardFeeTitle = head;
                importItem.rewardFeeIndex = col;
            } else if (TextUtils.isEmpty(importItem.zhiNumberPerPieceTitle) && importItem.zhiNumberPerPieceTitlePattern != null && head.matches(importItem.zhiNumberPerPieceTitlePattern)) {
                importItem.zhiNumberPerPieceTitle = head;
                importItem.zhiNumberPerPieceIndex = col;
            } else if (TextUtils.isEmpty(importItem.weightUpperLimitTitle) && importItem.weightUpperLimitTitlePattern != null && head.matches(importItem.weightUpperLimitTitlePattern)) {
                importItem.weightUpperLimitTitle = head;
                importItem.weightUpperLimitIndex = col;
            } else if (TextUtils.isEmpty(importItem.weightLowerLimitTitle) && importItem.weightLowerLimitTitlePattern != null && head.matches(importItem.weightLowerLimitTitlePattern)) {
                importItem.weightLowerLimitTitle = head;
                importItem.weightLowerLimitIndex = col;
            } else if (TextUtils.isEmpty(importItem.genuineTitle) && importItem.genuineTitlePattern != null && head.matches(importItem.genuineTitlePattern)) {
                importItem.genuineTitle = head;
                importItem.genuineIndex = col;
            } else if (TextUtils.isEmpty(importItem.categoryTitle) && importItem.categoryTitlePattern != null && head.matches(importItem.categoryTitlePattern)) {
                importItem.categoryTitle = head;
                importItem.categoryIndex = col;
            }
        }
        // Fields without a matching header keep their default index; whether this row counts as
        // the header is decided by isTitleCompleted in findTitleRow.
        return importItem;
    }

    /**
     * Scans rows from the top and returns the first row whose headers satisfy isTitleCompleted for
     * the activity mode, with row set to its zero-based index in dataLines. Null and empty rows
     * are skipped, and null is returned when no row qualifies, which parseGoodsItems turns into a
     * format error.
     */
    public static ImportGoodsItem findTitleRow(ActivityBrief activityBrief, List<Map<Integer, Object>> dataLines) {
        int row;
        for (row = 0; row < dataLines.size(); row++) {
            Map<Integer, Object> line = dataLines.get(row);
            if (line == null || line.size() <= 0) continue;
            ImportGoodsItem importItem = GoodsListHelper.matchTitleRow(activityBrief, line);
            importItem.row = row;
            if (importItem.isTitleCompleted(activityBrief.getActivityMode())) return importItem;
        }
        return null;
    }

    /**
     * Writes category mids onto the import items in place and returns the same list. Main kinds
     * are looked up by exact name, and when two kinds share a name the later one in kindItems
     * wins. A missing main kind aborts the import with IllegalException, while a sub kind name
     * that is not found, or a main kind without sub kinds, just leaves subKindMid as it was.
     */
    @NonNull
    public static List<ImportGoodsItem> bindKindIds(List<ImportGoodsItem> importItems, List<MchKindItem> kindItems) throws IllegalException {
        ArrayMap<String, MchKindItem> kindArrayMap = new ArrayMap<>();
        for (MchKindItem mk : kindItems) {
            kindArrayMap.put(mk.name, mk);
        }
        for (int i = 0; i < importItems.size(); i++) {
            ImportGoodsItem importItem = importItems.get(i);
            String mainKindName = importItem.mainKind;
            String subKindName = importItem.subKind;
            MchKindItem mainKind = kindArrayMap.get(mainKindName);
            if (mainKind == null) {
                throw new IllegalException("导入异常,商品未找到对应分类");
            }
            importItem.mainKindMid = mainKind.mid;

            // Items without a sub kind keep only the main kind mid; toGoodsItems later sends 0 as
            // their sub kind mid.
            if (TextUtils.isEmpty(subKindName))
                continue;
            List<MchKindItem.MchSubKindItem> subKind = mainKind.sub_kind;
            if (subKind == null) {
                continue;
            }
            for (MchKindItem.MchSubKindItem ski : subKind) {
                if (subKindName.equals(ski.name)) {
                    importItem.subKindMid = ski.mid;
                    break;
                }
            }
        }
        return importItems;
    }

    /**
     * 将导入商品转换为商品接口所需的结构体
     *
     * @param activityBrief    模式信息
     * @param subShopInfo      子店信息
     * @param importItems      导入的商品
     * @param goodsItemsInFile 商城内旧商品
     * @return 新商品内容
     */
    public static List<GoodsItem> toGoodsItems(ActivityBrief activityBrief, SubShopInfo subShopInfo, List<ImportGoodsItem> importItems, List<GoodsItem> goodsItemsInFile) throws IllegalException {
        List<GoodsItem> goodsItems = new ArrayList<>();
        ArrayMap<String, GoodsItem> oldGoodsMap = new ArrayMap<>();
        for (GoodsItem goods : goodsItemsInFile) {
            oldGoodsMap.put(goods.name, goods);
        }
        for (ImportGoodsItem importItem : importItems) {
            GoodsItem oldGoods = oldGoodsMap.get(importItem.name);
            GoodsItem goodsItem = new GoodsItem();
            goodsItem.name = importItem.name;
            // The ID column value parsed in applyDataRow ends up in count, not in mid; mid comes
            // only from a matching existing goods.
            goodsItem.count = importItem.sn;
            goodsItem.unit = importItem.unit;
            goodsItem.specification = importItem.specification;
            goodsItem.note = importItem.description;
            // Units that NumberUnit.isNumberUnit accepts make the goods weighed; all others make
            // it counted.
            if (GoodsItem.NumberUnit.isNumberUnit(goodsItem.unit)) {
                goodsItem.type = GoodsItem.MeasurementType.Weighing.getValue();
            } else {
                goodsItem.type = GoodsItem.MeasurementType.Count.getValue();
            }
            goodsItem.mainKindName = importItem.mainKind;
            goodsItem.mainKindMid = importItem.mainKindMid;
            goodsItem.subKindName = importItem.subKind;
            if (!TextUtils.isEmpty(goodsItem.subKindName)) {
                goodsItem.subKindMid = importItem.subKindMid;
            } else {
                goodsItem.subKindMid = 0L;
            }

            // Only an exact 是 (yes), already trimmed in applyDataRow, makes the goods visible; any
            // other text or an empty cell gives INVISIBLE.
            final GoodsItem.Visibility visible = "是".equals(importItem.visible)
                    ? GoodsItem.Visibility.VISIBLE
                    : GoodsItem.Visibility.INVISIBLE;
            goodsItem.visible = visible.getValue();
            // An empty code cell leaves hsCode at its default instead of overwriting it.
            if (!TextUtils.isEmpty(importItem.code)) {
                goodsItem.hsCode = importItem.code;
            }
            // The alias goes to agentNo. Initials of name and alias are computed only for
            // non-empty text and are left empty otherwise, so getInitials never receives an empty
            // or null string.
            goodsItem.agentNo = TextUtils.isEmpty(importItem.alias) ? "" : importItem.alias;
            goodsItem.nameFirstLetter = TextUtils.isEmpty(goodsItem.name) ? "" : StringUtils.getInitials(goodsItem.name);
            goodsItem.aliasFirstLetter = TextUtils.isEmpty(goodsItem.agentNo) ? "" : StringUtils.getInitials(goodsItem.agentNo);

            // The pieces-per-item value is stored in vipLevel and copied only when the cell parsed
            // to a number.
            if (importItem.zhiNumberPerPiece != null) {
                goodsItem.vipLevel = importItem.zhiNumberPerPiece;
            }
            // Same mode test as in matchTitleRow, so the weight columns read there are the ones
            // copied here. Outside store-like modes, packageFee and rewardFee carry the
            // single-portion weight and the tolerance; in store-like modes they carry the upper
            // and lower weight limits.
            boolean forStore = activityBrief.isPoultrySortMode() || activityBrief.isStoreMode() || activityBrief.isSupplyHkMode();
            if (!forStore) {
                if (importItem.packageFee != null) {
                    goodsItem.packageFee = (double) importItem.packageFee;
                }
                if (importItem.rewardFee != null) {
                    goodsItem.rewardFee = (double) importItem.rewardFee;
                }
            } else {
                if (importItem.weightUpperLimit != null) {
                    goodsItem.packageFee = (double) importItem.weightUpperLimit;
                }
                if (importItem.weightLowerLimit != null) {
                    goodsItem.rewardFee = (double) importItem.weightLowerLimit;
                }
                final String genuine = importItem.genuine;
                // The grade accepts 是 with surrounding spaces; anything else, including a missing
                // column, gives Defective.
                final GoodsItem.GoodsGrade grade = (genuine != null && genuine.matches("(?i)^\\s*是\\s*$"))
                        ? GoodsItem.GoodsGrade.Genuine
                        : GoodsItem.GoodsGrade.Defective;
                goodsItem.subMtbp = grade.getValue();

                // The category is set only when the header item had a category pattern. A name for
                // which PoultryGoodsDistribution.getValue returns null, or an empty cell, falls
                // back to Other.
                if (importItem.categoryTitlePattern != null) {
                    Integer value = null;
                    if (importItem.category != null) {
                        value = PoultryGoodsDistribution.getValue(importItem.category.trim());
                    }
                    if (value == null) value = PoultryGoodsDistribution.Other.getValue();
                    goodsItem.distribution = value;
                }
            }

            // New goods get numTotal 0, this sub shop's mch_sn and the general goods ad mode;
            // updates carry only the existing mid in addition to the row's fields.
            if (oldGoods == null) {
                goodsItem.numTotal = 0L;
                goodsItem.mchSn = subShopInfo.mch_sn;
                goodsItem.adMode = GoodsItem.AdModeType.GeneralGoods.getValue();
                goodsItem.op_type = GoodsItem.OP_TYPE_ADD;
            } else {
                goodsItem.op_type = GoodsItem.OP_TYPE_UPDATE;
                goodsItem.mid = oldGoods.mid;
            }

            goodsItems.add(goodsItem);
        }

        return goodsItems;
    }

    /**
     * Sorts each main kind's sub kinds in place with MchSubKindComparator and returns the same
     * list; the raw List type lets it serve as the map function on the kind query's Flowable.
     * buildKindParam takes the last sub kind's sn as the baseline for new ones, so it relies on
     * the order set here.
     */
    static List sortSubKinds(List mchKindItems) throws Exception {
        for (Object it : mchKindItems) {
            MchKindItem mki = (MchKindItem) it;
            final List<MchKindItem.MchSubKindItem> sk = mki.sub_kind;
            if (sk == null || sk.size() <= 0) continue;
            sk.sort(new MchKindItem.MchSubKindComparator());
            mki.sub_kind = sk;
        }
        return mchKindItems;
    }

    /**
     * Finds the header row, then turns each following non-empty row into an item through
     * applyDataRow. Only rows that isDataOk accepts for the mode are kept, and rejected rows are
     * dropped without an error.
     */
    public static List<ImportGoodsItem> parseGoodsItems(ActivityBrief activityBrief, List<Map<Integer, Object>> dataLines) throws IllegalException {
        List<ImportGoodsItem> importItems = new ArrayList<>();
        ImportGoodsItem importItem = GoodsListHelper.findTitleRow(activityBrief, dataLines);
        if (importItem == null)
            throw new IllegalException("格式错误");

        // Data starts on the row after the header. The row number passed on is one-based, so with
        // a header at index 0 the first data row is passed as 2.
        for (int i = importItem.row + 1; i < dataLines.size(); i++) {
            Map<Integer, Object> cellValueMap = dataLines.get(i);
            if (cellValueMap.isEmpty()) continue;

            ImportGoodsItem goodsItem = GoodsListHelper.applyDataRow(importItem, i + 1, cellValueMap);
            if (goodsItem.isDataOk(activityBrief.getActivityMode())) {
                importItems.add(goodsItem);
            }
        }
        // Fails when no row survived, or when the valid row count exceeds the per-aid
        // single-import limit; with a limit of 500, 501 valid rows are rejected and 500 pass.
        if (importItems.isEmpty()) {
            throw new IllegalException("有效商品列表为空");
        } else {
            long importGoodsCountLimit = ConsumptionKeyBuilder.getSingleImportGoodsCountLimitByAid(activityBrief.getAid());
            if (importItems.size() > importGoodsCountLimit) {
                throw new IllegalException(String.format(Locale.CHINA, "表格商品数量不能超过%d条", importGoodsCountLimit));
            }
        }
        return importItems;
    }

    public static ImportGoodsItem applyDataRow(ImportGoodsItem titleRowItem, int row, Map<Integer, Object> cellValueMap) throws IllegalException {
        // Clones the header item so the column indexes and patterns carry over and each row gets
        // its own value fields. As in matchTitleRow, cells are read by key 0 to size-1, and an
        // empty cell leaves its field at the cloned value.
        final ImportGoodsItem goodsItem = titleRowItem.clone();
        for (int col = 0; col < cellValueMap.size(); col++) {
            String cellValue = (String) cellValueMap.get(col);
            if (TextUtils.isEmpty(cellValue))
                continue;
            cellValue = cellValue.trim();
            // A column is compared with the indexes in a fixed order, so if two fields share an
            // index only the first one listed receives the cell.
            if (col == goodsItem.nameIndex) {
                goodsItem.name = cellValue;
            } else if (col == goodsItem.snIndex) {
                try {
                    // The ID is parsed as a float and truncated toward zero, so 12.0 gives 12 and
                    // 3.7 gives 3; text that is not a number is ignored, and sn keeps its cloned
                    // value.
                    goodsItem.sn = Float.valueOf(Float.parseFloat(cellValue)).intValue();
                } catch (NumberFormatException e) {
                }
            } else if (col == goodsItem.mainKindIndex) {
                goodsItem.mainKind = cellValue;
            } else if (col == goodsItem.unitIndex) {
                goodsItem.unit = cellValue;
            } else if (col == goodsItem.specificationIndex) {
                goodsItem.specification = cellValue;
            } else if (col == goodsItem.descriptionIndex) {
                goodsItem.description = cellValue;
            } else if (col == goodsItem.codeIndex) {
                goodsItem.code = cellValue;
            } else if (col == goodsItem.subKindIndex) {
                goodsItem.subKind = cellValue;
            } else if (col == goodsItem.visibleIndex) {
                goodsItem.visible = cellValue;
            } else if (col == goodsItem.aliasIndex) {
                goodsItem.alias = cellValue;
            } else if (col == goodsItem.packageFeeIndex) {
                // These numeric columns accept decimals and drop the fraction, so 12.9 becomes 12;
                // when parseDoubleOrNull returns null, the field is set to null rather than
                // keeping the cloned value.
                final Double pfd = ParseUtil.parseDoubleOrNull(cellValue);
                goodsItem.packageFee = pfd == null ? null : pfd.intValue();
            } else if (col == goodsItem.rewardFeeIndex) {
                final Double rfd = ParseUtil.parseDoubleOrNull(cellValue);
                goodsItem.rewardFee = rfd == null ? null : rfd.intValue();
            } else if (col == goodsItem.zhiNumberPerPieceIndex) {
                final Double zpp = ParseUtil.parseDoubleOrNull(cellValue);
                goodsItem.zhiNumberPerPiece = zpp == null ? null : zpp.intValue();
            } else if (col == goodsItem.weightUpperLimitIndex) {
                // The weight limits go through parseIntOrNull directly instead of through the
                // double route above.
                goodsItem.weightUpperLimit = ParseUtil.parseIntOrNull(cellValue);
            } else if (col == goodsItem.weightLowerLimitIndex) {
                goodsItem.weightLowerLimit = ParseUtil.parseIntOrNull(cellValue);
            } else if (col == goodsItem.genuineIndex) {
                goodsItem.genuine = cellValue;
            } else if (col == goodsItem.categoryIndex) {
                goodsItem.category = cellValue;
            }
        }
        return goodsItem;
    }

    /**
     * Works out which categories the import needs but the shop lacks, and returns them as one
     * MchCreateParam. Unknown main kinds are added together with their sub kinds, and known main
     * kinds get update entries that add only their missing sub kinds. Names are compared exactly,
     * and each sub kind name is listed once per main kind.
     */
    public static MchCreateParam buildKindParam(List<ImportGoodsItem> importItems, List<MchKindItem> goodsKindItems) {
        ArrayMap<String, MchKindItem> kindArrayMap = new ArrayMap<>();
        // 所有需要添加的一级分类：一级分类名称 -> 所有需要添加的二级分类列表
        ArrayMap<String, List<String>> mainKindAdds = new ArrayMap<>();
        // 所有需要添加的二级分类：一级分类 -> 所有需要添加的二级分类列表
        ArrayMap<MchKindItem, List<String>> subKindAdds = new ArrayMap<>();
        for (MchKindItem mk : goodsKindItems) {
            kindArrayMap.put(mk.name, mk);
        }

        for (int i = 0; i < importItems.size(); i++) {
            ImportGoodsItem importItem = importItems.get(i);
            String mainKindName = importItem.mainKind;
            String subKindName = importItem.subKind;
            MchKindItem mainKind = kindArrayMap.get(mainKindName);
            // A main kind name not found in the shop is queued for creation even when no row gives
            // it a sub kind, so its list can stay empty.
            if (mainKind == null) {
                List<String> subKindNames = mainKindAdds.get(mainKindName);
                if (subKindNames == null) {
                    subKindNames = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(subKindName)) {
                    if (!subKindNames.contains(subKindName)) {
                        subKindNames.add(subKindName);
                    }
                }
                mainKindAdds.put(mainKindName, subKindNames);
            } else {
                // Rows under an existing main kind with no sub kind need nothing created.
                if (TextUtils.isEmpty(subKindName)) continue;
                List<MchKindItem.MchSubKindItem> subKindItems = mainKind.sub_kind;
                boolean notExists = true;
                if (subKindItems != null)
                    for (MchKindItem.MchSubKindItem ski : subKindItems) {
                        if (subKindName.equals(ski.name)) {
                            notExists = false;
                            break;
                        }
                    }
                if (notExists) {
                    List<String> subSubKindNames = subKindAdds.get(mainKind);
                    if (subSubKindNames == null) {
                        subSubKindNames = new ArrayList<>();
                    }
                    if (!subSubKindNames.contains(subKindName)) {
                        subSubKindNames.add(subKindName);
                    }
                    subKindAdds.put(mainKind, subSubKindNames);
                }
            }
        }

        // New main kinds are numbered after the sn of the last existing main kind, which is taken
        // as the highest: with a last sn of 7, two new main kinds get 8 and 9. An empty list or a
        // null sn starts from 0.
        long mainKindSnBaseline = 0L;
        if (goodsKindItems.size() > 0) {
            Long sn = goodsKindItems.get(goodsKindItems.size() - 1).sn;
            if (sn != null) {
                mainKindSnBaseline = sn;
            }
        }
        List<MainKind> mainKindList = new ArrayList<>();
        if (mainKindAdds.size() > 0) {
            // ArrayMap iterates in its own key order, not in the order the names appear in the
            // file, and that order decides which new kind gets which sn.
            for (Map.Entry<String, List<String>> entry : mainKindAdds.entrySet()) {
                String mainKindName = entry.getKey();
                List<String> subKindNames = entry.getValue();
                MainKind mainKind = new MainKind();
                mainKind.op_type = MainKind.OP_TYPE_ADD;
                mainKind.name = mainKindName;
                mainKind.sn = ++mainKindSnBaseline;
                mainKind.visible = 1;
                if (subKindNames != null && subKindNames.size() > 0) {
                    mainKind.sub_kind = new ArrayList<>();
                    // 二级分类序号重头开始
                    long subKindSnBaseline = 0L;
                    for (String subKindName : subKindNames) {
                        MainKind.SubKind subKind = new MainKind.SubKind();
                        subKind.op_type = MainKind.SubKind.OP_TYPE_ADD;
                        subKind.name = subKindName;
                        subKind.sn = ++subKindSnBaseline;
                        subKind.visible = 1;
                        mainKind.sub_kind.add(subKind);
                    }
                }
                mainKindList.add(mainKind);
            }
        }
        // For existing main kinds, new sub kinds continue after the sn of the last current sub
        // kind, in the order sortSubKinds set; if that sn is 4, two new sub kinds get 5 and 6. The
        // entry is an update that carries the main kind's mid and only the added sub kinds.
        if (subKindAdds.size() > 0) {
            for (Map.Entry<MchKindItem, List<String>> entry : subKindAdds.entrySet()) {
                MchKindItem mainKindItem = entry.getKey();
                List<String> subKindNames = entry.getValue();
                List<MchKindItem.MchSubKindItem> subKindItems = mainKindItem.sub_kind;
                long subKindSnBaseline = 0L;
                if (subKindItems != null && subKindItems.size() > 0) {
                    Long sn = subKindItems.get(subKindItems.size() - 1).sn;
                    if (sn != null) {
                        subKindSnBaseline = sn;
                    }
                }
                MainKind mainKind = new MainKind();
                mainKind.op_type = MainKind.OP_TYPE_UPDATE;
                mainKind.mid = mainKindItem.mid;
                if (subKindNames != null && subKindNames.size() > 0) {
                    mainKind.sub_kind = new ArrayList<>();
                    for (String subKindName : subKindNames) {
                        MainKind.SubKind subKind = new MainKind.SubKind();
                        subKind.op_type = MainKind.SubKind.OP_TYPE_ADD;
                        subKind.name = subKindName;
                        subKind.sn = ++subKindSnBaseline;
                        subKind.visible = 1;
                        mainKind.sub_kind.add(subKind);
                    }
                }
                mainKindList.add(mainKind);
            }
        }
        // When nothing is missing, main_kind is an empty list, which importGoods checks before
        // calling the API.
        MchCreateParam param = new MchCreateParam();
        param.main_kind = mainKindList;
        return param;
    }

    /**
     * 为新增商品生成参数
     *
     * @param activityBrief     模式信息
     * @param subShopInfo       子店信息
     * @param newImportedGoods  新导入的商品列表
     * @param oldGoodsInAdField 已存在的商品列表
     * @return 按批次拆分的商品参数
     */
    public static List<MchCreateParam> buildCreateParams(final ActivityBrief activityBrief, final SubShopInfo subShopInfo, final List<ImportGoodsItem> newImportedGoods, final List<GoodsItem> oldGoodsInAdField) throws IllegalException {
        List<MchCreateParam> param = new ArrayList<>();

        List<GoodsItem> newCreatedCount = GoodsListHelper.toGoodsItems(activityBrief, subShopInfo, newImportedGoods, oldGoodsInAdField);
        long newCount = newCreatedCount.stream().filter(it -> it.op_type == GoodsItem.OP_TYPE_ADD).count();
        long oldCount = oldGoodsInAdField.size();
        long generalGoodaCountLimit = ConsumptionKeyBuilder.getGeneralGoodsCountLimit(activityBrief.getAid());
        if (newCount + oldCount > generalGoodaCountLimit) {
            throw new IllegalException(String.format(Locale.CHINA, "创建新商品失败，当前商品已数量大于%d个", generalGoodaCountLimit));
        }
        for (int batch = 0; batch < newCreatedCount.size(); batch += BATCH_SIZE) {
            // Each batch is a subList view of the converted list, so the batches share its
            // elements; 450 goods give the slices 0-200, 200-400 and 400-450.
            List<GoodsItem> goodsItemBatch = newCreatedCount.subList(batch, Math.min(batch + BATCH_SIZE, newCreatedCount.size()));
            MchCreateParam ngp = new MchCreateParam();
            ngp.mch_goods = goodsItemBatch;
            param.add(ngp);
        }
        return param;
    }

    /**
     * 导入商品：解析表格，补建缺失的分类，再分批提交商品，结果为新增商品的数量
     */
    public static Single<Integer> importGoods(ActivityBrief activityBrief, SubShopInfo test, Flowable<List<Map<Integer, Object>>> data) {

        // mchId comes from the passed sub shop info and is used for every query and request below.
        final String aid = activityBrief.getAid();
        Long mchId = test.mch_id;
        // Kind query with sorted sub kinds. It is subscribed twice below: once to find missing
        // categories, and once to bind mids after they may have been created.
        Flowable<List<MchKindItem>> goodsMchKind =
                DaoHelper.getInstance()
                        .loadKindItems(mchId, MchKindItem.KindType.Default.getValue(), true)
                        .map(GoodsListHelper::sortSubKinds);

        // 商品
        Flowable<List<GoodsItem>> fileGoodsFlo =
                SyncHelper.queryGoodsByAdMode(aid, mchId, GoodsItem.AdModeType.GeneralGoods.getValue());

        // Counts goods sent with the add op. It is filled while the batches are built and read
        // after all batches were sent, giving the Single's value.
        final AtomicInteger counter = new AtomicInteger(0);

        // Parsing starts only when the consumption sync emits. Each emitted data list is parsed
        // with parseGoodsItems, so a format or limit error ends the stream with IllegalException.
        return SyncHelper.syncPidConsumptionFlow(aid, mchId, 6, null)
                .flatMap(arg -> data.map(dataLines -> GoodsListHelper.parseGoodsItems(activityBrief, dataLines)))
                .flatMap(importItems -> Flowable
                        .just(importItems)
                        .zipWith(goodsMchKind, GoodsListHelper::buildKindParam)
                        .flatMap(mchCreateParam -> {
                            // The shop is updated only when categories are missing, with retries
                            // set by RetryWhenHandler(2), the response checked by
                            // handlePlatformCodeIgnoreData, and syncMchData run afterwards; in
                            // both branches the parsed items pass on unchanged.
                            List<MainKind> mainKinds = mchCreateParam.main_kind;
                            if (mainKinds != null && mainKinds.size() > 0) {
                                return IApi
                                        .getPlatformService()
                                        .cMchUpdate(IApi.getSharedToken(), mchId, mchCreateParam)
                                        .retryWhen(new RetryWhenHandler(2))
                                        .compose(ApiCompose.handlePlatformCodeIgnoreData())
                                        .flatMap(updateResp -> {
                                            return SyncHelper.syncMchData(aid, mchId);
                                        })
                                        .map(synced -> importItems);
                            } else {
                                return Flowable.just(importItems);
                            }
                        })
                )
                .zipWith(goodsMchKind, GoodsListHelper::bindKindIds)
                .zipWith(fileGoodsFlo, (importItems, fileGoods) -> {
                    // Bound items are paired with the existing general goods, so names decide add
                    // or update, and the count limit and batching of buildCreateParams apply.
                    return GoodsListHelper.buildCreateParams(activityBrief, test, importItems, fileGoods);
                })
                .map(createParams -> {
                    // 统计新增商品数量
                    for (MchCreateParam createParam : createParams) {
                        // Adds are counted here, before any batch is sent; the count becomes the
                        // result only if every later request succeeds.
                        for (GoodsItem goodsItem : createParam.mch_goods) {
                            if (goodsItem.op_type.intValue() == GoodsItem.OP_TYPE_ADD) {
                                counter.incrementAndGet();
                            }
                        }
                    }
                    // Logs the number of batches.
                    Logger.log(LOG_TAG, "model=" + createParams.size());
                    // The batches are then emitted one at a time, and concatMap sends them
                    // strictly in order, each request waiting for the previous one, with the same
                    // retry and response check as the category update.
                    return createParams;
                })
                .flatMap(Flowable::fromIterable)
                .concatMap(mchCreateParam -> IApi
                        .getPlatformService()
                        .cMchUpdate(IApi.getSharedToken(), mchId, mchCreateParam)
                        .retryWhen(new RetryWhenHandler(2))
                        .compose(ApiCompose.handlePlatformCodeIgnoreData()))
                .compose(ApiCompose.rxIoSchedulerHelper())
                .toList()
                .map(maxRow -> counter.get());
    }

    /**
     * 判断表格中是否有单元格匹配商品列表标题
     */
    public static boolean containsTitleMatch(List<Map<Integer, Object>> dataLines) {
        // Returns true as soon as any string cell in any non-empty row fully matches
        // HeaderPattern.productListTitle. Non-string cells are ignored, and an empty list gives
        // false.
        int row = 0;
        for (row = 0; row < dataLines.size(); row++) {
            Map<Integer, Object> line = dataLines.get(row);
            if (line.isEmpty()) continue;
            // Cells are read by key 0 to size-1, like in the other parsers here.
            for (int col = 0; col < line.size(); col++) {
                Object value = line.get(col);
                if (value instanceof String) {
                    String title = (String) value;
                    if (!TextUtils.isEmpty(title) && title.matches(HeaderPattern.productListTitle.getPattern())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
