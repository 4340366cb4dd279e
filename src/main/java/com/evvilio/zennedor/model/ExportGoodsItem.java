/*
 * Holds one row of a goods export, header or data, where each of fifteen columns has a value, a
 * header label and a column index. getMapItem builds a map from column index to cell using either
 * the labels or the values, depending on isTitle. It adds the weight-limit, per-piece, genuine and
 * category columns only when the given mode passes one of three ActivityBrief mode checks. clone
 * gives a shallow copy with the same column layout.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.ActivityBrief;

import java.util.Map;

public class ExportGoodsItem implements Cloneable {
    public String name;
    public String nameTitle;
    public int nameIndex;

    /**
     * Boxed, so a data row can carry null into the map for this column.
     */
    public Integer sn;
    public String snTitle;
    public int snIndex;

    public String code;
    public String codeTitle;
    public int codeIndex;

    public String mainKind;
    public String mainKindTitle;
    public int mainKindIndex;

    public String subKind;
    public String subKindTitle;
    public int subKindIndex;

    public String unit;
    public String unitTitle;
    public int unitIndex;

    public String specification;
    public String specificationTitle;
    public int specificationIndex;

    public String description;
    public String descriptionTitle;
    public int descriptionIndex;

    public String visible;
    public String visibleTitle;
    public int visibleIndex;
    public String alias;
    public String aliasTitle;
    public int aliasIndex;

    /**
     * These five columns are emitted only for the modes checked in getMapItem. Otherwise their
     * indexes and values are ignored.
     */
    public Integer weightUpperLimit;
    public String weightUpperLimitTitle;
    public int weightUpperLimitIndex;
    public Integer weightLowerLimit;
    public String weightLowerLimitTitle;
    public int weightLowerLimitIndex;
    public Integer zhiNumberPerPiece;
    public String zhiNumberPerPieceTitle;
    public int zhiNumberPerPieceIndex;
    public String genuine;
    public String genuineTitle;
    public int genuineIndex;
    public String category;
    public String categoryTitle;
    public int categoryIndex;

    public boolean isTitle;

    /**
     * Ten columns are always written. An index shared by two columns keeps only the later put, and
     * unset indexes default to 0 and collide. mode is passed straight to the ActivityBrief checks.
     */
    public Map<Integer, Object> getMapItem(Integer mode) {
        Map<Integer, Object> map = new ArrayMap<>();
        if (isTitle) {
            map.put(nameIndex, nameTitle);
            map.put(snIndex, snTitle);
            map.put(codeIndex, codeTitle);
            map.put(mainKindIndex, mainKindTitle);
            map.put(subKindIndex, subKindTitle);
            map.put(unitIndex, unitTitle);
            map.put(specificationIndex, specificationTitle);
            map.put(descriptionIndex, descriptionTitle);
            map.put(visibleIndex, visibleTitle);
            map.put(aliasIndex, aliasTitle);
            // Same mode test as the data branch below, so header and data rows built with the same
            // mode get the same set of columns.
            if(ActivityBrief.isPoultrySortMode(mode) || ActivityBrief.isStoreMode(mode) || ActivityBrief.isSupplyHkMode(mode)){
                map.put(weightUpperLimitIndex,weightUpperLimitTitle);
                map.put(weightLowerLimitIndex,weightLowerLimitTitle);
                map.put(zhiNumberPerPieceIndex,zhiNumberPerPieceTitle);
                map.put(genuineIndex,genuineTitle);
                map.put(categoryIndex,categoryTitle);
            }
        } else {
            map.put(nameIndex, name);
            map.put(snIndex, sn);
            map.put(codeIndex, code);
            map.put(mainKindIndex, mainKind);
            map.put(subKindIndex, subKind);
            map.put(unitIndex, unit);
            map.put(specificationIndex, specification);
            map.put(descriptionIndex, description);
            map.put(visibleIndex, visible);
            map.put(aliasIndex, alias);

            // The Integer limits and the per-piece count may be null and are stored as null.
            if(ActivityBrief.isPoultrySortMode(mode)||ActivityBrief.isStoreMode(mode)||ActivityBrief.isSupplyHkMode(mode)){
                map.put(weightUpperLimitIndex,weightUpperLimit);
                map.put(weightLowerLimitIndex,weightLowerLimit);
                map.put(zhiNumberPerPieceIndex,zhiNumberPerPiece);
                map.put(genuineIndex,genuine);
                map.put(categoryIndex,category);
            }
        }

        return map;
    }

    @Override
    public ExportGoodsItem clone() throws CloneNotSupportedException {
        return (ExportGoodsItem) super.clone();
    }

}
