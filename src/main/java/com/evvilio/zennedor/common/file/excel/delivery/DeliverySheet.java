/*
 * Describes a delivery sheet made of a header with four titled cells, a GridLayout of goods
 * columns, and the row groups that follow. isValid accepts the sheet only when all three parts
 * exist and at least one row group is present. ExcelCell chooses a title or text pattern from its
 * type, and HeaderGroup counts and tests which header cells have text.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

import android.text.TextUtils;

import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.zennedor.common.file.excel.GridCell;
import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.RowGroup;
import com.evvilio.network.api.InternalError;

import java.util.List;

/**
 * 发货单母单
 */
public class DeliverySheet {

    /** 发货单头部 */
    public HeaderGroup header;

    /** 货物条目栏目 */
    public GridLayout rowItems;

    /** 行数据集合 */
    public List<RowGroup> rows;

    /**
     * 母单是否有效
     */
    public boolean isValid() {
        if (null == header) return false;
        if (null == rowItems) return false;
        if (null == rows || rows.isEmpty()) return false;
        return true;
    }

    /**
     * 单元格
     */
    public static class ExcelCell implements Cloneable {

        public int columnIndex;

        public boolean title;

        public GridItemType type;

        public String text;

        public ExcelCell(boolean title, GridItemType type) {
            this.title = title;
            this.type = type;
        }

        public String getPattern() {
            // When title is true, the type's title pattern is used; otherwise its text pattern.
            // type must be non-null.
            return title ? type.getTitlePattern() : type.getTextPattern();
        }

        public boolean matchesType(GridItemType type) {
            // A match needs both the same enum constant and non-empty text, so a correctly typed
            // cell with no text returns false.
            return this.type == type && !TextUtils.isEmpty(text);
        }

        @Override
        public ExcelCell clone() {
            try {
                return (ExcelCell) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }

    /**
     * 发货单头部
     */
    public static class HeaderGroup implements Cloneable {

        /** 订单类型 */
        public GridCell deliveryOrderType;

        /** 订单编号 */
        public GridCell orderNo;

        /** 订单日期 */
        public GridCell orderDate;

        /** 发货日期 */
        public GridCell deliveryDate;

        public HeaderGroup() {
            // Each header cell is created with true as its first argument and its own
            // GridItemType, so each field exists before text is read.
            deliveryOrderType = new GridCell(true, GridItemType.DeliveryOrderType);
            orderNo = new GridCell(true, GridItemType.OrderNo);
            orderDate = new GridCell(true, GridItemType.OrderDate);
            deliveryDate = new GridCell(true, GridItemType.DeliveryDate);
        }

        /**
         * Returns 0 to 4, one for each header cell whose text is non-empty.
         */
        public int countFilled() {
            int count = 0;
            if (!TextUtils.isEmpty(deliveryOrderType.text)) count++;
            if (!TextUtils.isEmpty(orderNo.text)) count++;
            if (!TextUtils.isEmpty(orderDate.text)) count++;
            if (!TextUtils.isEmpty(deliveryDate.text)) count++;
            return count;
        }

        /**
         * Only order type or order number counts as an identifier. Header cells with only dates
         * filled return false.
         */
        public boolean hasOrderIdentifier() {
            if (!TextUtils.isEmpty(deliveryOrderType.text)) return true;
            if (!TextUtils.isEmpty(orderNo.text)) return true;
            return false;
        }

        @Override
        public HeaderGroup clone() {
            try {
                // The copy is shallow, so the cloned header shares the same GridCell objects, and
                // a text change through either copy is seen by both.
                return (HeaderGroup) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }
    }
}
