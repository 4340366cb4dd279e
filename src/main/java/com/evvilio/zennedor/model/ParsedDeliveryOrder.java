/*
 * Models a delivery order after parsing: order-level fields plus lists of parsed delivery lines
 * and candidate goods matches. ParsedDeliveryItem holds both the raw text of a line and its
 * standardised values; it can rebuild a summary of the raw text and check whether the line is
 * complete enough for delivery or quotation use. ParsedGoodsItem links a GoodsItem to the delivery
 * line it belongs to. It exposes name, unit and selection state through widget item interfaces,
 * and can be ranked by similarityRatio. Both item types cross component boundaries as Parcelables,
 * so each one's write and read methods must keep the same field order. ReplaceGoodsItem pairs an
 * existing goods item with a new name.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.GridItemType;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;

import app.util.StringUtils;
import app.base.widget.item.NameTextItem;
import app.base.widget.item.TempItem;
import app.base.widget.item.SelectableItem;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 解析出的送货单
 */
public class ParsedDeliveryOrder implements Cloneable {
    public ConsumptionDetail cardInfo;
    public String orderNo;
    public String orderNote;
    public DataSources dataSources; // 数据源
    public Long deliveryDate; // 送货日
    public Long orderDate;
    public String departments;
    public List<ParsedDeliveryItem> deliveryItemList;
    public List<ParsedGoodsItem> goodsItemList;
    public boolean alreadyEntered; // 是否已录入
    public int startPosition; // 开始位置
    public int endPosition; // 结束位置

    /**
     * 克隆送货单
     */
    @Override
    public ParsedDeliveryOrder clone() {
        // The copy is shallow, as Object.clone is: cardInfo, dataSources and both lists are the
        // same objects in the copy and the original. Editing an item in one order therefore
        // changes the other; only reassigning a field keeps them apart.
        ParsedDeliveryOrder order;
        try {
            order = (ParsedDeliveryOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone cannot throw here, and this branch
            // only satisfies the checked exception.
            throw new AssertionError(); // can't happen
        }
        return order;
    }

    /**
     * 解析出的商品项
     */
    public static class ParsedGoodsItem implements Parcelable, NameTextItem, TempItem, SelectableItem {
        public GoodsItem goodsItem;
        public ParsedDeliveryItem parsedSortItem;
        public String originInfo; // 原文
        public int hit;
        public int matchType;
        public int similarityRatio;
        public int serialnumber;
        public boolean selected; // 是否处于被选状态
        public boolean temp;

        /**
         * A no-argument instance has a null goodsItem, so getName, getUnit and getNameText throw
         * until goodsItem is assigned.
         */
        public ParsedGoodsItem() {
        }

        public ParsedGoodsItem(ParsedDeliveryItem parsedSortItem) {
            this.parsedSortItem = parsedSortItem;
        }

        public ParsedGoodsItem(GoodsItem goodsItem, ParsedDeliveryItem parsedSortItem) {
            this.goodsItem = goodsItem;
            this.parsedSortItem = parsedSortItem;
        }

        public String getName() {
            return goodsItem.getName();
        }

        /**
         * When the unit is null or empty, only the name is shown. For example, name "Apple" with
         * unit "kg" gives "Apple[kg]", while an empty unit gives "Apple".
         */
        public String getNameAndUnit() {
            return getName() + (TextUtils.isEmpty(getUnit()) ? "" : "[" + getUnit() + "]");
        }

        public String getUnit() {
            return goodsItem.getUnit();
        }

        /**
         * Widgets that list NameTextItem entries show the name with its unit, not the bare name.
         */
        @Override
        public String getNameText() {
            return getNameAndUnit();
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public boolean isTemp() {
            return temp;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void setTemp(boolean temp) {
            this.temp = temp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The fields are written in the exact order the Parcel constructor reads them back;
         * adding, removing or reordering one on only one side shifts every later read. Booleans go
         * out as a single byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable also records the class name, which the reader resolves through the
            // class loader passed to readParcelable.
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeParcelable(this.parsedSortItem, flags);
            dest.writeString(this.originInfo);
            dest.writeInt(this.hit);
            dest.writeInt(this.matchType);
            dest.writeInt(this.similarityRatio);
            dest.writeInt(this.serialnumber);
            dest.writeByte((byte) (this.selected ? 1 : 0));
            dest.writeByte((byte) (this.temp ? 1 : 0));
        }

        /**
         * Mirrors writeToParcel field by field. Any nonzero byte reads back as true for selected
         * and temp.
         */
        protected ParsedGoodsItem(Parcel in) {
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            this.parsedSortItem = in.readParcelable(ParsedDeliveryItem.class.getClassLoader());
            this.originInfo = in.readString();
            this.hit = in.readInt();
            this.matchType = in.readInt();
            this.similarityRatio = in.readInt();
            this.serialnumber = in.readInt();
            this.selected = in.readByte() != 0;
            this.temp = in.readByte() != 0;
        }

        public static final Creator<ParsedGoodsItem> CREATOR = new Creator<ParsedGoodsItem>() {
            @Override
            public ParsedGoodsItem createFromParcel(Parcel source) {
                return new ParsedGoodsItem(source);
            }

            @Override
            public ParsedGoodsItem[] newArray(int size) {
                return new ParsedGoodsItem[size];
            }
        };

        /**
         * Sorts in descending order of similarityRatio, so the best match comes first. For
         * example, ratios 80 and 60 compare as -1, which places 80 ahead. Equal ratios return 0,
         * so a stable sort keeps their existing order.
         */
        public static class SimilarityRatioComparator implements Comparator<ParsedGoodsItem> {
            @Override
            public int compare(ParsedGoodsItem o1, ParsedGoodsItem o2) {
                if (o1.similarityRatio > o2.similarityRatio) {
                    return -1;
                } else if (o1.similarityRatio < o2.similarityRatio) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * 解析出的送货项
     */
    public static class ParsedDeliveryItem implements Parcelable {
        // 原文信息
        public String no;
        /**
         * The fields from here to department hold the line's raw text, kept as strings, while the
         * fields from originalGoodsName down are standardised values.
         */
        public String hsCode;
        public String goodsName;
        public String packSize;
        public String originalQuantity;
        public String originalUnit;
        public String originalUnitPrice; //单价，元
        public String originalAfterTaxPrice; // 含税单价，元
        public String note;
        public String location;
        public String department;
        // 标准化信息
        public String originalGoodsName;
        /**
         * Null means no quantity was read. isDeliveryConditionOk treats null the same as zero.
         */
        public Double quantity; // 数量
        public String unit; // 单位
        public Double unitPrice; // 单价，元
        public Double afterTaxPrice; // 含税单价，元
        public Double taxRate; // 税率
        public String endUser;
        public Integer gid;
        public List<GridItemType> itemTypeList;
        public List<String> noteList; // 关联的备注列表
        public List<ParsedDeliveryItem> subList;
        public Double inputValue; // 录入值
        public String inputUnit; // 录入单位
        public boolean looseUnit; // 是否散称

        /**
         * This list is not written by writeToParcel, so it is always null in an item rebuilt from
         * a Parcel.
         */
        public List<Pair<String, String>> noUsePairList;

        /**
         * Collects the non-empty raw fields in a fixed order: number, code, original name, pack
         * size, quantity with unit, price per unit, note, location, department. It then passes
         * them to StringUtils.joinList with "; " as the separator. goodsName is never included;
         * originalGoodsName is. For example, no "1", originalGoodsName "Apple", originalQuantity
         * "5", originalUnit "kg" and originalUnitPrice "3" give the parts "1", "Apple", "5kg" and
         * "3元/kg".
         */
        public String getDeliveryOriginInfo() {
            List<String> strings = new ArrayList<>();
            if (!TextUtils.isEmpty(no))
                strings.add(no);
            if (!TextUtils.isEmpty(hsCode))
                strings.add(hsCode);
            if (!TextUtils.isEmpty(originalGoodsName))
                strings.add(originalGoodsName);
            if (!TextUtils.isEmpty(packSize)) {
                strings.add(packSize);
            }
            // Quantity is added only when both its text and its unit are present, so "5" with no
            // unit is dropped entirely.
            if (!TextUtils.isEmpty(originalQuantity) && !TextUtils.isEmpty(originalUnit)) {
                strings.add(originalQuantity + originalUnit);
            }
            if (!TextUtils.isEmpty(originalUnitPrice)) {
                strings.add(originalUnitPrice + "元/" + originalUnit);
            }
            if (!TextUtils.isEmpty(note))
                strings.add(note);
            if (!TextUtils.isEmpty(location)) {
                strings.add(location);
            }
            if (!TextUtils.isEmpty(department)) {
                strings.add(department);
            }
            return StringUtils.joinList(strings, "; ");
        }

        /**
         * Uses a shorter set of parts than getDeliveryOriginInfo, and in this set the price comes
         * before pack size. Quantity, note, location and department are left out.
         */
        public String getQuotationOriginInfo() {
            List<String> strings = new ArrayList<>();
            if (!TextUtils.isEmpty(no))
                strings.add(no);
            if (!TextUtils.isEmpty(hsCode))
                strings.add(hsCode);
            if (!TextUtils.isEmpty(originalGoodsName))
                strings.add(originalGoodsName);
            if (!TextUtils.isEmpty(originalUnitPrice)) {
                strings.add(originalUnitPrice + "元/" + originalUnit);
            }
            if (!TextUtils.isEmpty(packSize)) {
                strings.add(packSize);
            }
            return StringUtils.joinList(strings, "; ");
        }

        /**
         * Returns false both for a null list and for an empty one.
         */
        public boolean hasSubList() {
            return this.subList != null && this.subList.size() > 0;
        }

        public Double getInputValue() {
            return inputValue;
        }

        public void setInputValue(Double inputValue) {
            this.inputValue = inputValue;
        }

        public String getInputUnit() {
            return inputUnit;
        }

        public void setInputUnit(String inputUnit) {
            this.inputUnit = inputUnit;
        }

        /**
         * Creates the list on first call, so callers of this getter never see null. Reading the
         * field directly can still give null, for example after unparcelling a null list.
         */
        public List<GridItemType> getItemTypeList() {
            if (itemTypeList == null) {
                itemTypeList = new ArrayList<>();
            }
            return itemTypeList;
        }

        /**
         * 检查送货条件
         */
        public boolean isDeliveryConditionOk() {
            // A line passes only with a non-empty goodsName and unit, plus either a positive
            // quantity or a non-empty note. For example, quantity 0 with note "gift" passes, while
            // a null quantity with no note fails. Writing !(quantity > 0) also rejects NaN, since
            // NaN > 0 is false.
            if (TextUtils.isEmpty(goodsName)
                    || TextUtils.isEmpty(unit)
                    || ((quantity == null || !(quantity > 0)) // 数量为0或非有效数字
                    && TextUtils.isEmpty(note))) { // 没有有效的备注信息
                return false;
            }
            return true;
        }

        /**
         * 检查报价条件
         */
        public boolean isQuotationConditionOk() {
            // Quotation lines need only goodsName and unit; quantity and note are not checked.
            if (TextUtils.isEmpty(goodsName)
                    || TextUtils.isEmpty(unit)) {
                return false;
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor exactly. Every nullable number is
            // written as a flag byte, 0 for null or 1 followed by the value, so that null survives
            // the round trip.
            dest.writeString(this.no);
            dest.writeString(this.hsCode);
            dest.writeString(this.goodsName);
            dest.writeString(this.originalGoodsName);
            if (this.quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.quantity);
            }
            dest.writeString(this.originalQuantity);
            dest.writeString(this.unit);
            dest.writeString(this.originalUnit);
            if (this.unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.unitPrice);
            }
            if (this.afterTaxPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.afterTaxPrice);
            }
            if (this.taxRate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.taxRate);
            }
            dest.writeString(this.originalUnitPrice);
            dest.writeString(this.originalAfterTaxPrice);
            dest.writeString(this.note);
            dest.writeString(this.endUser);
            dest.writeString(this.packSize);
            dest.writeString(this.location);
            dest.writeString(this.department);
            if (this.gid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.gid);
            }
            if (this.inputValue == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.inputValue);
            }
            dest.writeString(this.inputUnit);
            dest.writeByte((byte) (this.looseUnit ? 1 : 0));
            // A null list is written with a length of -1 and read back as null. subList items are
            // written through this same method, so nested lines are serialised recursively.
            dest.writeTypedList(this.itemTypeList);
            dest.writeStringList(this.noteList);
            dest.writeTypedList(this.subList);
        }

        public ParsedDeliveryItem() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them. A 0 flag byte restores null rather
         * than 0.
         */
        protected ParsedDeliveryItem(Parcel in) {
            this.no = in.readString();
            this.hsCode = in.readString();
            this.goodsName = in.readString();
            this.originalGoodsName = in.readString();
            if (in.readByte() == 0) {
                this.quantity = null;
            } else {
                this.quantity = in.readDouble();
            }
            this.originalQuantity = in.readString();
            this.unit = in.readString();
            this.originalUnit = in.readString();
            if (in.readByte() == 0) {
                this.unitPrice = null;
            } else {
                this.unitPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.afterTaxPrice = null;
            } else {
                this.afterTaxPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.taxRate = null;
            } else {
                this.taxRate = in.readDouble();
            }
            this.originalUnitPrice = in.readString();
            this.originalAfterTaxPrice = in.readString();
            this.note = in.readString();
            this.endUser = in.readString();
            this.packSize = in.readString();
            this.location = in.readString();
            this.department = in.readString();
            if (in.readByte() == 0) {
                this.gid = null;
            } else {
                this.gid = in.readInt();
            }
            if (in.readByte() == 0) {
                this.inputValue = null;
            } else {
                this.inputValue = in.readDouble();
            }
            this.inputUnit = in.readString();
            this.looseUnit = in.readByte() != 0;
            this.itemTypeList = in.createTypedArrayList(GridItemType.CREATOR);
            this.noteList = in.createStringArrayList();
            // Nested delivery lines are rebuilt through this class's own CREATOR, which mirrors
            // the recursion in writeToParcel.
            this.subList = in.createTypedArrayList(ParsedDeliveryItem.CREATOR);
        }

        public static final Creator<ParsedDeliveryItem> CREATOR = new Creator<ParsedDeliveryItem>() {
            @Override
            public ParsedDeliveryItem createFromParcel(Parcel source) {
                return new ParsedDeliveryItem(source);
            }

            @Override
            public ParsedDeliveryItem[] newArray(int size) {
                return new ParsedDeliveryItem[size];
            }
        };
    }

    public static class ReplaceGoodsItem {
        public ParsedGoodsItem oldOne;
        public String goodsName;
        public boolean isDirectCreateGoods;

        /**
         * This constructor leaves isDirectCreateGoods false.
         */
        public ReplaceGoodsItem(ParsedGoodsItem oldOne, String goodsName) {
            this.oldOne = oldOne;
            this.goodsName = goodsName;
        }

        public ReplaceGoodsItem(ParsedGoodsItem oldOne, String goodsName, boolean isDirectCreateGoods) {
            this.oldOne = oldOne;
            this.goodsName = goodsName;
            this.isDirectCreateGoods = isDirectCreateGoods;
        }
    }
}
