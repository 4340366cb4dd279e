/*
 * Describes a stored setting that, for one aid, mchId and kindMid, says whether automatic pricing
 * is on and lists markup rules per level. The rule list is persisted as one JSON string through
 * the nested converter, which AutoCalcPriceDao uses to write and read the PRICE_LIST column. Both
 * classes define value equality over all their fields. Comparing two price lists therefore depends
 * on the item equals method.
 */
package com.evvilio.zennedor.model;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 自动计算出报价单默认价格
 */
public class AutoCalcPrice {
    /**
     * Primary key of the row. The DAO copies the SQLite row id back in here after an insert, and a
     * null value means the entity has no key yet.
     */
    private Long id;
    public String aid;
    public Long mchId;
    public Long kindMid;
    /**
     * Stored as 1 or 0 in a NOT NULL column, so unlike the boxed fields it is never read back as
     * null.
     */
    public boolean autoCalcMode;
    /**
     * Saved as one JSON text column rather than a child table. A null list leaves the column NULL
     * and reads back as null.
     */
    public List<MarkUpPriceItem> priceList;

    /**
     * Full constructor the DAO calls when it builds an entity from a cursor row, with arguments in
     * column order.
     */
    public AutoCalcPrice(Long id, String aid, Long mchId, Long kindMid,
            boolean autoCalcMode, List<MarkUpPriceItem> priceList) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.kindMid = kindMid;
        this.autoCalcMode = autoCalcMode;
        this.priceList = priceList;
    }

    /**
     * Leaves every field at its default: null key and list, and autoCalcMode false.
     */
    public AutoCalcPrice() {
    }

    /**
     * One markup rule for a level: a proportion value and an amount value, each paired with its
     * own checked flag.
     */
    public static class MarkUpPriceItem {
        public String level;
        public boolean proportionChecked;
        public boolean amountChecked;
        public double proportionValue;
        public double amountValue;

        public MarkUpPriceItem(){}
        public MarkUpPriceItem(String level, boolean proportionChecked, boolean amountChecked, double proportionValue, double amountValue) {
            this.level = level;
            this.proportionChecked = proportionChecked;
            this.amountChecked = amountChecked;
            this.proportionValue = proportionValue;
            this.amountValue = amountValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses instanceof rather than getClass, so an instance of a subclass can compare equal
            // to a plain item.
            if (!(o instanceof MarkUpPriceItem)) return false;
            MarkUpPriceItem that = (MarkUpPriceItem) o;
            // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
            // consistent with the Objects.hash below.
            return proportionChecked == that.proportionChecked &&
                    amountChecked == that.amountChecked &&
                    Double.compare(proportionValue, that.proportionValue) == 0 &&
                    Double.compare(amountValue, that.amountValue) == 0 &&
                    Objects.equals(level, that.level);
        }

        @Override
        public int hashCode() {
            return Objects.hash(level, proportionChecked, amountChecked, proportionValue, amountValue);
        }
        public static class MarkUpPriceItemConverterL implements PropertyConverter<List<MarkUpPriceItem>, String> {
            @Override
            public List<MarkUpPriceItem> convertToEntityProperty(String databaseValue) {
                // The anonymous TypeToken subclass keeps the full ArrayList<MarkUpPriceItem> type.
                // Type erasure would otherwise lose the element type during parsing.
                Type type = new TypeToken<ArrayList<MarkUpPriceItem>>() {
                }.getType();
                return JsonUtil.parseJStr2Object(type, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<MarkUpPriceItem> entityProperty) {
                // Inverse of convertToEntityProperty. The DAO only calls it for a non-null list.
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AutoCalcPrice)) return false;
        AutoCalcPrice that = (AutoCalcPrice) o;
        // Compares every field including id. The same setting held in two rows with different ids
        // is therefore not equal.
        return autoCalcMode == that.autoCalcMode &&
                Objects.equals(id, that.id) &&
                Objects.equals(aid, that.aid) &&
                Objects.equals(mchId, that.mchId) &&
                Objects.equals(kindMid, that.kindMid) &&
                Objects.equals(priceList, that.priceList);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, using the usual 31 multiplier. For
        // example, with every object field null and autoCalcMode true, the steps give 0, 0, 0, 0,
        // then 1, then 31*1+0 = 31.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (kindMid != null ? kindMid.hashCode() : 0);
        result = 31 * result + (autoCalcMode ? 1 : 0);
        result = 31 * result + (priceList != null ? priceList.hashCode() : 0);
        return result;
    }

    /**
     * The DAO reads and writes entities through these accessors rather than through the public
     * fields.
     */
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getAid() {
        return this.aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public Long getMchId() {
        return this.mchId;
    }
    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }
    public Long getKindMid() {
        return this.kindMid;
    }
    public void setKindMid(Long kindMid) {
        this.kindMid = kindMid;
    }
    public boolean getAutoCalcMode() {
        return this.autoCalcMode;
    }
    public void setAutoCalcMode(boolean autoCalcMode) {
        this.autoCalcMode = autoCalcMode;
    }
    public List<MarkUpPriceItem> getPriceList() {
        return this.priceList;
    }
    public void setPriceList(List<MarkUpPriceItem> priceList) {
        this.priceList = priceList;
    }
}
