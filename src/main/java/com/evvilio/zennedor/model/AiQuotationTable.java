/*
 * Holds one AI quotation-recognition record: the raw recognized text plus the goods lines parsed
 * from it, with nested types for a parsed line, for a match of a line against store goods, and for
 * the state of an edit form. greenDAO stores the record as a table row, and the goods list is
 * stored as one JSON text column through QuotationPGoodsItem.ConverterL. The nested item types
 * implement Parcelable, so each must read its fields back in exactly the order it writes them.
 * Comparators supply the orderings used for lists: newest first, by sn, by highest price, by store
 * code, by highest similarity and by count.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.JsonUtil;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import app.text.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Row entity for AiQuotationTableDao; it has no primary key, and the table's unique index on aid
 * plus mchId is the only identity rule.
 */
public class AiQuotationTable {

    public String aid;
    public Long mchId;
    /**
     * Nullable; TimeDescComparator treats a missing time as 0.
     */
    public Long time;
    public String uid;
    public String username;
    public String name;
    public String quotationTxt;//Ai识别返回的文本
    /**
     * Persisted as a single JSON string column, not as a child table.
     */
    public List<QuotationPGoodsItem> quotationList;//ai识别转换后的报价商品列表

    /**
     * Argument order matches the column order that AiQuotationTableDao.readEntity reads, so adding
     * a column means updating both.
     */
    public AiQuotationTable(String aid, Long mchId, Long time, String uid,
            String username, String name, String quotationTxt,
            List<QuotationPGoodsItem> quotationList) {
        this.aid = aid;
        this.mchId = mchId;
        this.time = time;
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.quotationTxt = quotationTxt;
        this.quotationList = quotationList;
    }

    public AiQuotationTable() {
    }

    public String getAid() {
        return aid;
    }

    public Long getMchId() {
        return mchId;
    }

    public String getName() {
        return name;
    }

    public List<QuotationPGoodsItem> getQuotationList() {
        return quotationList;
    }

    public String getQuotationTxt() {
        return quotationTxt;
    }

    public Long getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuotationList(List<QuotationPGoodsItem> quotationList) {
        this.quotationList = quotationList;
    }

    public void setQuotationTxt(String quotationTxt) {
        this.quotationTxt = quotationTxt;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sorts newest first; a null time counts as 0 and so sorts after any positive time, e.g. times
     * 5, null and 9 order as 9, 5, null.
     */
    public static class TimeDescComparator implements Comparator<AiQuotationTable> {

        @Override
        public int compare(AiQuotationTable o1, AiQuotationTable o2) {
            long t1 = o1.time != null ? o1.time : 0l;
            long t2 = o2.time != null ? o2.time : 0l;

            if (t1 > t2)
                return -1;

            if (t1 < t2)
                return 1;

            return 0;
        }
    }

    /**
     * Serializes a whole record to a JSON string and back through JsonUtil, for use where the
     * record is a single column value.
     */
    public static class Converter
            implements PropertyConverter<AiQuotationTable, String> {


        @Override
        public AiQuotationTable convertToEntityProperty(String databaseValue) {
            Type token = new TypeToken<AiQuotationTable>() {
            }.getType();

            AiQuotationTable object = JsonUtil.parseJStr2Object(AiQuotationTable.class,
                    databaseValue);

            return object;
        }

        @Override
        public String convertToDatabaseValue(AiQuotationTable entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    public static class QuotationPGoodsItem implements Parcelable,
            Cloneable {

        /**
         * 品名
         */
        public String name;
        /**
         * 库存品名
         */
        @SerializedName("goods_name")
        public String goodsName;

        /**
         * 单位(包含规格)
         */
        public String unit;
        /**
         * 单价
         */
        @SerializedName("uprice")
        public Double unitPrice;

        /**
         * 识别/收货中的排序
         */
        public Integer sn;

        public QuotationPGoodsItem() {
        }

        public QuotationPGoodsItem(String name, String goodsName, String unit,
                                   Double unitPrice) {
            this.name = name;
            this.goodsName = goodsName;
            this.unit = unit;
            this.unitPrice = unitPrice;
        }

        /**
         * Object.clone copies field by field, so String and boxed values are shared, which is
         * harmless because they are immutable, while the transient goodsItem reference is shared
         * with the copy; the catch cannot run because the class implements Cloneable.
         */
        @Override
        public QuotationPGoodsItem clone() {
            try {
                return (QuotationPGoodsItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }

        /**
         * Equality uses only name, goodsName and unit, so two lines that differ only in unitPrice
         * or sn are equal and collapse in a set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || QuotationPGoodsItem.class != o.getClass()) return false;
            QuotationPGoodsItem that = (QuotationPGoodsItem) o;
            return Objects.equals(name, that.name) &&
                    Objects.equals(goodsName, that.goodsName) &&
                    Objects.equals(unit, that.unit);
        }

        /**
         * Uses the same three fields as equals, combined with the usual multiplier 31; a null
         * field adds 0.
         */
        @Override
        public int hashCode() {

            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            return result;
        }

        public String getGoodsName() {
            return goodsName;
        }

        /**
         * mchSn is transient, so it is empty after JSON or parcel round-trips unless set again in
         * memory.
         */
        public String getMchSn() {
            return mchSn;
        }

        public String getName() {
            return name;
        }

        /**
         * 拼接成字符串
         */
        public String getOriginInfo(boolean aiLearning) {
            // Collects non-empty parts and joins them with "; ": goods name, then "price元/unit",
            // then a unit label when aiLearning is set; e.g. goodsName "Rice", unitPrice 3.5, unit
            // "kg", aiLearning false gives the parts "Rice" and "3.5元/kg".
            List<String> params = new ArrayList<String>();

            if (!TextUtils.isEmpty(goodsName)) {
                params.add(goodsName);
            }
            if (unitPrice != null) {
                // %s on a Double prints its toString form, so a price of 3 appears as "3.0".
                params.add(
                        String.format("%s元/%s", unitPrice, StringUtils.nullToEmpty(unit)));
            }

            if (aiLearning) {
                params.add("报价单位:元/" + unit);
            }

            return app.util.StringUtils.joinList(params, "; ");
        }

        public Integer getSn() {
            return sn;
        }

        public String getUnit() {
            return unit;
        }

        public Double getUnitPrice() {
            return unitPrice;
        }

        /**
         * Null-safe price, 0 when missing, used by UnitPriceComparator.
         */
        public Double getUnitPriceX() {
            return unitPrice != null ? unitPrice : 0;
        }


        /**
         * Ascending by sn, with a null sn counted as 0, so unnumbered lines sort with or before sn
         * 1.
         */
        public static class SnComparator implements Comparator<QuotationPGoodsItem> {

            @Override
            public int compare(QuotationPGoodsItem o1, QuotationPGoodsItem o2) {

                Integer v1 = o1.getSn() != null ? o1.getSn() : 0;
                Integer v2 = o2.getSn() != null ? o2.getSn() : 0;

                return v1.compareTo(v2);
            }
        }

        /**
         * Highest price first; missing prices count as 0 and fall behind any positive price, e.g.
         * 2.0, null, 5.5 order as 5.5, 2.0, null.
         */
        public static class UnitPriceComparator
                implements Comparator<QuotationPGoodsItem> {

            @Override
            public int compare(QuotationPGoodsItem o1, QuotationPGoodsItem o2) {
                double s1 = o1.getUnitPriceX();
                double s2 = o2.getUnitPriceX();

                if (s1 > s2)
                    return -1;

                if (s1 < s2)
                    return 1;

                return 0;
            }
        }

        /**
         * Null store codes become "" before delegating to ConsumptionDetail.compareByMchSn;
         * because mchSn is transient, it must be filled in memory before this sort means anything.
         */
        public static class MchSnComparator
                implements Comparator<QuotationPGoodsItem> {

            @Override
            public int compare(QuotationPGoodsItem o1, QuotationPGoodsItem o2) {

                String sn1 = o1.getMchSn() != null ? o1.getMchSn() : "";
                String sn2 = o2.getMchSn() != null ? o2.getMchSn() : "";

                return ConsumptionDetail.compareByMchSn(sn1, sn2);
            }
        }

        /**
         * Must mirror writeToParcel exactly: three strings, then a presence byte and a double for
         * unitPrice, then a presence byte and an int for sn; a 0 byte means the boxed field was
         * null.
         */
        protected QuotationPGoodsItem(Parcel in) {
            name = in.readString();
            goodsName = in.readString();
            unit = in.readString();
            if (in.readByte() == 0) {
                unitPrice = null;
            } else {
                unitPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                sn = null;
            } else {
                sn = in.readInt();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(goodsName);
            dest.writeString(unit);
            // Presence byte lets a null Double survive the parcel, which has no null form for
            // primitives.
            if (unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(unitPrice);
            }
            if (sn == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(sn);
            }
        }

        public static final Creator<QuotationPGoodsItem> CREATOR = new Creator<QuotationPGoodsItem>() {
            @Override
            public QuotationPGoodsItem createFromParcel(Parcel in) {
                return new QuotationPGoodsItem(in);
            }

            @Override
            public QuotationPGoodsItem[] newArray(int size) {
                return new QuotationPGoodsItem[size];
            }
        };

        /**
         * The TypeToken keeps the ArrayList element type, so the JSON array is rebuilt as
         * QuotationPGoodsItem objects rather than generic maps.
         */
        public static class ConverterL
                implements PropertyConverter<List<QuotationPGoodsItem>, String> {


            @Override
            public List<QuotationPGoodsItem> convertToEntityProperty(String databaseValue) {
                Type token = new TypeToken<ArrayList<QuotationPGoodsItem>>() {
                }.getType();

                return JsonUtil.parseJStr2Object(token, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<QuotationPGoodsItem> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

        /**
         * These transient fields are not written by writeToParcel, and Gson skips transient fields
         * by default, so they only live in memory.
         */
        transient
        public String goodsNameFirstLetter;
        transient
        /**
         * 门店商品编码
         */
        public String mchSn;

        transient
        public GoodsItem goodsItem;
    }

    /**
     * Pairs an existing match with the goods name that should replace it.
     */
    public static class ReplaceGoodsItem {

        public ParsedQuotGoodsItem oldOne;

        public String goodsName;

        public ReplaceGoodsItem(
                ParsedQuotGoodsItem oldOne, String newGoodsName) {
            this.oldOne = oldOne;
            this.goodsName = newGoodsName;
        }
    }

    /**
     * 成交报价识别商品对象
     */
    public static class ParsedQuotGoodsItem
            implements NameTextItem, Parcelable, SelectableItem, TempItem {

        /**
         * Matched store goods; getName and getUnit read from it, so it must be set before they are
         * called. parsedSortItem is the recognized line being matched.
         */
        public GoodsItem goodsItem;
        public QuotationPGoodsItem parsedSortItem;

        /**
         * 原始的商品名称
         */
        public String originInfo;
        /**
         * 命中条数{@link #parsedSortItem}
         */
        public int hit;

        /**
         * 匹配用的别名类型
         */
        public int matchType;

        /**
         * Ordered highest first by SimilarityRatioComparator.
         */
        public int similarityRatio;

        public int serialnumber;

        /**
         * 单据中选中的商品
         */
        public boolean selected;
        /**
         * 添加的临时商品
         */
        public boolean temp;
        /**
         * 是否是下单商品
         */
        public boolean isOrderGoods;

        /**
         * 是否是原报价商品
         */
        public boolean isOriginQuotationGoods;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is goodsItem, parsedSortItem, originInfo, four ints, then four booleans
         * as 0/1 bytes; the Parcel constructor reads in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(goodsItem, flags);
            dest.writeParcelable(parsedSortItem, flags);
            dest.writeString(originInfo);
            dest.writeInt(hit);
            dest.writeInt(matchType);
            dest.writeInt(similarityRatio);
            dest.writeInt(serialnumber);
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeByte((byte) (temp ? 1 : 0));
            dest.writeByte((byte) (isOrderGoods ? 1 : 0));
            dest.writeByte((byte) (isOriginQuotationGoods ? 1 : 0));
        }

        public ParsedQuotGoodsItem(GoodsItem goodsItem,
                                   QuotationPGoodsItem parsedSortItem) {
            this.goodsItem = goodsItem;
            this.parsedSortItem = parsedSortItem;
        }

        public ParsedQuotGoodsItem(QuotationPGoodsItem parsedSortItem) {
            this.parsedSortItem = parsedSortItem;
        }

        public ParsedQuotGoodsItem() {

        }

        public String getName() {
            return goodsItem.getName();
        }

        /**
         * Appends the unit in brackets only when it is non-empty, e.g. "Rice" and "bag" give
         * "Rice[bag]", while an empty unit gives "Rice".
         */
        public String getNameAndUnit() {
            return getName() + (TextUtils.isEmpty(getUnit()) ? ""
                    : ("[" + getUnit() + "]"));
        }

        /**
         * Adds a second line with the set flags in parentheses joined by ";", e.g. both flags give
         * "Rice[bag]\n(下单商品;原报价商品)"; with no flags it is just name and unit.
         */
        @Override
        public String getNameText() {
            List<String> labels = new ArrayList<>();

            if (isOrderGoods) {
                labels.add("下单商品");
            }

            if (isOriginQuotationGoods) {
                labels.add("原报价商品");
            }

            if (!labels.isEmpty()) {
                return getNameAndUnit() + "\n" + String.format("(%s)",
                        TextUtils.join(";", labels));
            }

            return getNameAndUnit();
        }

        public String getUnit() {
            return goodsItem.getUnit();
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

        /**
         * Each nested Parcelable is read with its own class loader so its CREATOR can be found.
         */
        protected ParsedQuotGoodsItem(Parcel in) {
            goodsItem = in
                    .readParcelable(GoodsItem.class.getClassLoader());
            parsedSortItem = in
                    .readParcelable(QuotationPGoodsItem.class.getClassLoader());
            originInfo = in.readString();
            hit = in.readInt();
            matchType = in.readInt();
            similarityRatio = in.readInt();
            serialnumber = in.readInt();
            selected = in.readByte() != 0;
            temp = in.readByte() != 0;
            isOrderGoods = in.readByte() != 0;
            isOriginQuotationGoods = in.readByte() != 0;
        }

        public static final Creator<ParsedQuotGoodsItem> CREATOR =
                new Creator<ParsedQuotGoodsItem>() {
                    @Override
                    public ParsedQuotGoodsItem createFromParcel(Parcel in) {
                        return new ParsedQuotGoodsItem(in);
                    }

                    @Override
                    public ParsedQuotGoodsItem[] newArray(int size) {
                        return new ParsedQuotGoodsItem[size];
                    }
                };

        /**
         * 反向排序
         */
        public static class SimilarityRatioComparator
                implements Comparator<ParsedQuotGoodsItem> {

            /**
             * Higher similarity first; e.g. 80 against 65 returns -1, so 80 comes first, and ties
             * keep their relative order in a stable sort.
             */
            @Override
            public int compare(ParsedQuotGoodsItem o1, ParsedQuotGoodsItem o2) {

                int v1 = o1.similarityRatio;

                int v2 = o2.similarityRatio;

                if (v1 > v2) {
                    return -1;
                }

                if (v1 < v2) {
                    return 1;
                }

                return 0;
            }
        }
    }

    /**
     * 编辑报价的商品
     */
    public static class EditQuotationGoodsInfo implements Parcelable {

        /**
         * The match this form edits, kept together with the form fields so it survives a parcel
         * round-trip.
         */
        public ParsedQuotGoodsItem parsedGoodsItem;

        // form中的配置
        public String kindTag;
        public boolean kindVisible;
        public String name;
        public String goodsUnit;
        public String quotationUnit;
        public String priceText;

        /**
         * Nullable; getQuotationPriceX returns 0 instead of null.
         */
        public Double quotationPrice;

        // 缓存报价价格转换的基础价
        public Integer basePrice;

        // 缓存报价价格转换的折扣率
        public Double discountRate;

        public String note;

        public GoodsItem goodsItem;

        /**
         * Not written to the parcel, so it is null after the object is recreated from one.
         */
        public SpannableString quotation;

        public EditQuotationGoodsInfo() {
        }

        public Double getQuotationPrice() {
            return quotationPrice;
        }

        public Double getQuotationPriceX() {
            if (quotationPrice == null)
                return 0d;

            return quotationPrice;
        }

        /**
         * Nullable boxed fields use a presence byte before their value; the order must match the
         * Parcel constructor field for field, ending with goodsItem then parsedGoodsItem.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(kindTag);
            dest.writeByte((byte) (kindVisible ? 1 : 0));
            dest.writeString(name);
            dest.writeString(goodsUnit);
            dest.writeString(quotationUnit);
            dest.writeString(priceText);
            if (quotationPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(quotationPrice);
            }
            if (basePrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(basePrice);
            }
            if (discountRate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(discountRate);
            }
            dest.writeString(note);
            dest.writeParcelable(goodsItem, flags);
            dest.writeParcelable(parsedGoodsItem, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected EditQuotationGoodsInfo(Parcel in) {
            kindTag = in.readString();
            kindVisible = in.readByte() != 0;
            name = in.readString();
            goodsUnit = in.readString();
            quotationUnit = in.readString();
            priceText = in.readString();
            if (in.readByte() == 0) {
                quotationPrice = null;
            } else {
                quotationPrice = in.readDouble();
            }
            if (in.readByte() == 0) {
                basePrice = null;
            } else {
                basePrice = in.readInt();
            }
            if (in.readByte() == 0) {
                discountRate = null;
            } else {
                discountRate = in.readDouble();
            }
            note = in.readString();
            goodsItem = in
                    .readParcelable(GoodsItem.class.getClassLoader());
            parsedGoodsItem =
                    in.readParcelable(ParsedQuotGoodsItem.class.getClassLoader());
        }

        public static final Creator<EditQuotationGoodsInfo> CREATOR =
                new Creator<EditQuotationGoodsInfo>() {
                    @Override
                    public EditQuotationGoodsInfo createFromParcel(Parcel in) {
                        return new EditQuotationGoodsInfo(in);
                    }

                    @Override
                    public EditQuotationGoodsInfo[] newArray(int size) {
                        return new EditQuotationGoodsInfo[size];
                    }
                };

        /**
         * 按订货数量排序实例
         */
        public static class CountComparator
                implements Comparator<EditQuotationGoodsInfo> {

            /**
             * Ascending by the integer part of each goodsItem count, so 2.7 and 2.2 both count as
             * 2 and compare equal; goodsItem must be non-null on both sides.
             */
            @Override
            public int compare(EditQuotationGoodsInfo o1, EditQuotationGoodsInfo o2) {
                // 数量正向排列
                return o1.goodsItem.getCountX().intValue()
                        - o2.goodsItem.getCountX().intValue();
            }
        }
    }
}
