/*
 * Represents one row of a goods order table, storing column titles (nameLabel, pieceNumberLabel)
 * beside the values so that validateRequired can name a missing column. isBlank detects rows
 * without values, validateRequired checks name and piece count, and hasRequiredFields checks that
 * a set of label and text fields is filled. RowItem copies a row's goods values and splits a
 * multi-piece row into single-piece items, sharing the weight out unless entireZhi is set.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.text.TextUtils;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订货单表格行
 */
public class DeliveryRow implements Cloneable {

    /** 品种 */
    public String nameLabel;
    /** 品种 */
    public String name;

    /** 分品 */
    public String breed;

    /** 规格 */
    public String specification;

    /** 单位 */
    public String unit;

    /** 优先级 */
    public int priority;

    /** 批次 */
    public String batch;

    /** 重量 */
    public Double weight;

    /** 每箱只数 */
    public Integer zhiNumberPerBox;

    /** 只数 */
    public String pieceNumberLabel;
    /** 只数 */
    public Integer pieceNumber;

    /** 数量 */
    public int quantity;

    /** 箱数 */
    public int boxCount;

    /** 品相 */
    public String category;

    /** 产地 */
    public String origin;

    /** 等级 */
    public int level;

    /** 分组 */
    public int groupId;

    /** 标签 */
    public String tag;

    /** 订单备注 */
    public String note;

    /** 序号 */
    public int sequence;

    public int rowSpan;

    /** 行索引 */
    public int row;

    /** 校验信息 */
    public String validationError;

    /**
     * 解析后的水果对象
     */
    public static class RowItem implements Cloneable {

        /**
         * Only eight values are copied from the row. entireZhi starts false and goodsItem null, so
         * the caller must set them before calling splitIntoPieces, which branches on entireZhi.
         */
        public RowItem(DeliveryRow gridItem) {
            name = gridItem.name;
            specification = gridItem.specification;
            unit = gridItem.unit;
            weight = gridItem.weight;
            zhiNumberPerBox = gridItem.zhiNumberPerBox;
            pieceNumber = gridItem.pieceNumber;
            note = gridItem.note;
            row = gridItem.row;
        }

        public String name;

        public String specification;

        public String unit;

        public Double weight;

        public Integer zhiNumberPerBox;

        public Integer pieceNumber;

        public String note;

        public int row;

        public boolean entireZhi;

        public GoodsItem goodsItem;

        public String getName() {
            return name;
        }

        public String getSpecification() {
            return specification;
        }

        public boolean hasZhiNumberPerBox() {
            return null != zhiNumberPerBox;
        }

        /**
         * A weight counts only when a unit is also present; a weight with an empty unit returns
         * false.
         */
        public boolean hasWeight() {
            if (TextUtils.isEmpty(unit)) return false;
            return null != weight;
        }

        /**
         * A null or non-positive pieceNumber returns an empty list. Otherwise the result holds
         * pieceNumber shallow clones, each with pieceNumber 1, so every clone shares the same
         * goodsItem reference.
         */
        public List<RowItem> splitIntoPieces() {
            List<RowItem> list = new ArrayList<>();
            if (null != pieceNumber && pieceNumber > 0) {
                // With entireZhi set, each piece keeps the full original weight. For example,
                // pieceNumber 3 yields three items that all carry the same weight.
                if (entireZhi) {
                    for (int i = 0; i < pieceNumber; ++i) {
                        RowItem item = this.clone();
                        item.pieceNumber = 1;
                        list.add(item);
                    }
                } else {
                    // Otherwise the weight is divided once through MathUtils.divide2, and every
                    // piece receives that same quotient.
                    double width = MathUtils.divide2(weight, pieceNumber);
                    for (int i = 0; i < pieceNumber; ++i) {
                        RowItem item = this.clone();
                        item.pieceNumber = 1;
                        item.weight = width;
                        list.add(item);
                    }
                }
            }
            return list;
        }

        @Override
        public String toString() {
            return "RowItem{" +
                    "breed='" + name + '\'' +
                    ", specification='" + specification + '\'' +
                    ", unit='" + unit + '\'' +
                    ", weight=" + weight +
                    ", zhiNumberPerBox=" + zhiNumberPerBox +
                    ", pieceNumber=" + pieceNumber +
                    ", note='" + note + '\'' +
                    ", row=" + row +
                    ", goodsItem=" + goodsItem +
                    ", isEntireZhi=" + entireZhi +
                    '}';
        }

        @Override
        public RowItem clone() {
            try {
                return (RowItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }

    /**
     * 检验对象是否是空白记录
     */
    public boolean isBlank() {
        // Only name, specification, unit, weight, zhiNumberPerBox, pieceNumber and note are
        // checked. Labels and int fields such as quantity or priority do not stop a row from
        // counting as blank.
        List<Object> composites = new ArrayList<>();
        if (!TextUtils.isEmpty(name)) {
            composites.add(name);
        }
        if (!TextUtils.isEmpty(specification)) {
            composites.add(specification);
        }
        if (!TextUtils.isEmpty(unit)) {
            composites.add(unit);
        }
        if (weight != null) {
            composites.add(weight);
        }
        if (zhiNumberPerBox != null) {
            composites.add(zhiNumberPerBox);
        }
        if (pieceNumber != null) {
            composites.add(pieceNumber);
        }
        if (!TextUtils.isEmpty(note)) {
            composites.add(note);
        }
        return composites.isEmpty();
    }

    /**
     * 校验行对象的关键字段
     */
    public boolean validateRequired() {
        // name is checked before pieceNumber, and only the first failure is recorded. pieceNumber
        // 0 passes because only null is rejected.
        if (TextUtils.isEmpty(name)) {
            validationError = "缺少" + nameLabel;
            return false;
        }
        if (pieceNumber == null) {
            validationError = "缺少" + pieceNumberLabel;
            return false;
        }
        return true;
    }

    /**
     * 各标题字段是否都不为空
     */
    public boolean hasRequiredFields() {
        // Checks nameLabel and pieceNumberLabel together with the text fields breed, category,
        // batch and origin. Any one of them being empty returns false.
        if (TextUtils.isEmpty(nameLabel)) return false;
        if (TextUtils.isEmpty(breed)) return false;
        if (TextUtils.isEmpty(category)) return false;
        if (TextUtils.isEmpty(batch)) return false;
        if (TextUtils.isEmpty(origin)) return false;
        if (TextUtils.isEmpty(pieceNumberLabel)) return false;
        return true;
    }

    @Override
    public DeliveryRow clone() {
        try {
            // Object.clone copies the fields shallowly, so RowItem and other references are not
            // duplicated.
            return (DeliveryRow) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
