/*
 * Holds one price table parsed from a data source: the row range it came from, the raw parsed rows
 * (ParsedPriceItem) and the goods matched to those rows (ParsedGoodsItem). ParsedPriceItem carries
 * a name, a unit and five optional prices, and isConditionOk decides whether a row is usable.
 * ParsedGoodsItem pairs a GoodsItem with its parsed row and adds match scoring plus selection and
 * temp flags for list widgets. Both nested types are Parcelable so they can be passed between
 * Android components, and Cloneable for shallow copies. SimilarityRatioComparator orders matched
 * goods from most to least similar.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.network.api.bean.GoodsItem;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.Comparator;
import java.util.List;

/**
 * <b>功能描述：价格维护-价格表</b>
 */
public class ParsedPriceMaintainTable {
    /**
     * 数据源
     */
    public DataSources dataSources;

    /**
     * 原始价格表开始位置
     */
    public int startPosition;
    /**
     * 原始价格表结束位置
     */
    public int endPosition;

    /**
     * 原始价格表
     */
    public List<ParsedPriceItem> itemList;

    /**
     * 解析后的商品数据
     */
    public List<ParsedGoodsItem> goodsItemList;

    /**
     * The name and unit getters read through goodsItem, so they need it to be non-null; the no-arg
     * constructor and the ParsedPriceItem-only constructor leave it null.
     */
    public static class ParsedGoodsItem implements TempItem, Cloneable, NameTextItem, Parcelable, SelectableItem {
        /**
         * 商品
         */
        public GoodsItem goodsItem;
        /**
         * 解析出来的对象
         */
        public ParsedPriceItem parsedItem;
        /**
         * 原始数据
         */
        public String originInfo;
        /**
         * 命中的个数
         */
        public int hit;
        /**
         * 匹配方式
         */
        public int matchType;
        /**
         * 相似率
         */
        public int similarityRatio;

        /**
         * 序列号
         */
        public int serialnumber;
        /**
         * 是否被选中
         */
        public boolean selected;
        /**
         * 是否临时添加
         */
        public boolean temp;

        public String getName() {
            // Throws NullPointerException when goodsItem is null, for example after constructing
            // with ParsedGoodsItem(ParsedPriceItem).
            return goodsItem.getName();
        }

        /** 品名[单位] */
        public String getNameAndUnit() {
            // Example: name "Apple" with unit "kg" gives "Apple[kg]"; a null or empty unit gives
            // just "Apple" with no brackets.
            return getName() + (!TextUtils.isEmpty(getUnit()) ? "[" + getUnit() + "]" : "");
        }

        /** 单位 */
        public String getUnit() {
            return goodsItem.getUnit();
        }

        @Override
        public String getNameText() {
            // This bracketed form is what NameTextItem consumers display.
            return getNameAndUnit();
        }

        /** 是否被选中 */
        @Override
        public boolean isSelected() {
            return selected;
        }

        /** 是否是临时创建的 */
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

        public ParsedGoodsItem() {
        }

        public ParsedGoodsItem(ParsedPriceItem parsedItem) {
            this.parsedItem = parsedItem;
        }

        public ParsedGoodsItem(GoodsItem goodsItem, ParsedPriceItem parsedItem) {
            this.goodsItem = goodsItem;
            this.parsedItem = parsedItem;
        }

        public static final Creator<ParsedGoodsItem> CREATOR = new Creator<ParsedGoodsItem>() {
            @Override
            public ParsedGoodsItem createFromParcel(Parcel in) {
                return new ParsedGoodsItem(in);
            }

            @Override
            public ParsedGoodsItem[] newArray(int size) {
                return new ParsedGoodsItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor exactly; a new
            // field has to be added at the same position in both or every later field is misread.
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeParcelable(this.parsedItem, flags);
            dest.writeString(this.originInfo);
            dest.writeInt(this.hit);
            dest.writeInt(this.matchType);
            dest.writeInt(this.similarityRatio);
            dest.writeInt(this.serialnumber);
            // Each boolean is stored as one byte, 1 for true and 0 for false, and read back as
            // true for any nonzero byte.
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.temp ? (byte) 1 : (byte) 0);
        }

        protected ParsedGoodsItem(Parcel in) {
            // The class loaders are needed so the nested parcelables can be instantiated; these
            // reads follow writeToParcel's order field for field.
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            this.parsedItem = in.readParcelable(ParsedPriceItem.class.getClassLoader());
            this.originInfo = in.readString();
            this.hit = in.readInt();
            this.matchType = in.readInt();
            this.similarityRatio = in.readInt();
            this.serialnumber = in.readInt();
            this.selected = in.readByte() != 0;
            this.temp = in.readByte() != 0;
        }

        @Override
        public ParsedGoodsItem clone() {
            try {
                // super.clone copies fields shallowly, so goodsItem and parsedItem are shared with
                // the original and changes made through either object show in both. The catch
                // cannot normally run because the class implements Cloneable; it rethrows as an
                // unchecked error so callers need no try block.
                return (ParsedGoodsItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Sorts by similarityRatio descending: ratios 80, 95, 60 come out as 95, 80, 60. Equal
         * ratios return 0, so a stable sort keeps their input order. Comparing instead of
         * subtracting means no int overflow can occur.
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
     * <b>功能描述：未解析的-商品信息</b>
     */
    public static class ParsedPriceItem implements Parcelable, Cloneable {
        /** 品名[规格] */
        public String goodsName;
        /** 单位 */
        public String unit;
        /** 进货单价 */
        public Double goodsInPrice;
        /** 适合客户销售价 */
        public Double fitCustomerSalesPrice;
        /** 普通客户销售价 */
        public Double ordinaryCustomerSalesPrice;
        /** 银牌客户销售价 */
        public Double silverCustomerSalesPrice;
        /** 金牌客户销售价 */
        public Double goldCustomerSalesPrice;

        public ParsedPriceItem() {
        }

        /**
         * Returns only goodsName; unit and prices take no part in this text.
         */
        public String getSortedOriginInfo() {
            return goodsName;
        }

        /** 解析出来的数据是否合法 */
        public boolean isConditionOk() {
            // A row is valid only when name and unit are both non-empty and at least one of the
            // five prices is present and above zero. Example: name and unit set with only a silver
            // price of 12.5 passes; the same row with every price null or 0 fails.
            boolean ok = !TextUtils.isEmpty(goodsName) && !TextUtils.isEmpty(unit);
            boolean priceOk = isGoodsInPriceOk() || isFitCustomerSalesPriceOk() || isOrdinaryCustomerSalesPriceOk() || isSilverCustomerSalesPriceOk() || isGoldCustomerSalesPriceOk();
            return ok && priceOk;
        }

        /**
         * Each price check treats null as no value and treats zero or a negative number as not
         * set.
         */
        public boolean isFitCustomerSalesPriceOk() {
            return fitCustomerSalesPrice != null && fitCustomerSalesPrice > 0;
        }

        public boolean isGoldCustomerSalesPriceOk() {
            return goldCustomerSalesPrice != null && goldCustomerSalesPrice > 0;
        }

        public boolean isGoodsInPriceOk() {
            return goodsInPrice != null && goodsInPrice > 0;
        }

        public boolean isOrdinaryCustomerSalesPriceOk() {
            return ordinaryCustomerSalesPrice != null && ordinaryCustomerSalesPrice > 0;
        }

        public boolean isSilverCustomerSalesPriceOk() {
            return silverCustomerSalesPrice != null && silverCustomerSalesPrice > 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsName);
            dest.writeString(this.unit);
            // Each nullable Double is written as a presence byte, 0 for null, or 1 followed by the
            // double, so null survives the round trip instead of failing on unboxing.
            if (this.goodsInPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.goodsInPrice);
            }
            if (this.fitCustomerSalesPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.fitCustomerSalesPrice);
            }
            if (this.ordinaryCustomerSalesPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.ordinaryCustomerSalesPrice);
            }
            if (this.silverCustomerSalesPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.silverCustomerSalesPrice);
            }
            if (this.goldCustomerSalesPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.goldCustomerSalesPrice);
            }
        }

        protected ParsedPriceItem(Parcel in) {
            this.goodsName = in.readString();
            this.unit = in.readString();
            // Mirrors the flag-then-value layout; the five prices must be read in the same order
            // they are written.
            if (in.readByte() == 0) {
                this.goodsInPrice = null;
            } else {
                this.goodsInPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.fitCustomerSalesPrice = null;
            } else {
                this.fitCustomerSalesPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.ordinaryCustomerSalesPrice = null;
            } else {
                this.ordinaryCustomerSalesPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.silverCustomerSalesPrice = null;
            } else {
                this.silverCustomerSalesPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.goldCustomerSalesPrice = null;
            } else {
                this.goldCustomerSalesPrice = in.readDouble();
            }
        }

        @Override
        public ParsedPriceItem clone() {
            try {
                // The copy is shallow, but every field is a String or Double, both immutable, so
                // reassigning a field on the clone leaves the original unchanged.
                return (ParsedPriceItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Android uses this CREATOR to rebuild instances and arrays when unparceling.
         */
        public static final Parcelable.Creator<ParsedPriceItem> CREATOR = new Parcelable.Creator<ParsedPriceItem>() {
            @Override
            public ParsedPriceItem createFromParcel(Parcel source) {
                return new ParsedPriceItem(source);
            }

            @Override
            public ParsedPriceItem[] newArray(int size) {
                return new ParsedPriceItem[size];
            }
        };
    }
}
