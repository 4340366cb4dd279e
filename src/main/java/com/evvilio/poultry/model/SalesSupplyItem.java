/*
 * Collects the SalesSupplyData entries recorded against one GoodsItem, along with optional card
 * goods. Entries are added singly or in bulk to a list created on first use, located by sortKey,
 * and copied by clone into a fresh list that shares the same entry objects. Each SalesSupplyData
 * carries weight, counts, a unit label, an amount and a date key for that goods. An entry can
 * travel through a Parcel, be copied shallowly, be stored in the database as one JSON string
 * through its converter, and be ordered by sortKey with SupplyDataKeyComparator.
 */
package com.evvilio.poultry.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.util.JsonUtil;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SalesSupplyItem implements Cloneable {
    public CardGoods cardGoods;

    public GoodsItem goods;

    /**
     * Stays null until the first addData or addAllData call. clear empties the list without
     * nulling it, so callers of getDataList must handle null.
     */
    private List<SalesSupplyData> dataList;

    public SalesSupplyItem(GoodsItem goods) {
        this.goods = goods;
    }

    public void addData(SalesSupplyData _data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(_data);
    }

    /**
     * Creates the list even when the argument is null, so afterwards getDataList is non-null even
     * though isEmpty may still be true.
     */
    public void addAllData(List<SalesSupplyData> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    /**
     * SalesSupplyData does not override equals, so only the very same instance is removed.
     * indexOfData, by contrast, matches by sortKey.
     */
    public void removeData(SalesSupplyData _data) {
        if (dataList != null) {
            dataList.remove(_data);
        }
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * Matches by sortKey rather than identity, so a cloned entry is found at the index of its
     * source. Returns -1 when the list is null or nothing matches. A null argument throws a
     * NullPointerException once the list has elements.
     */
    public int indexOfData(SalesSupplyData data) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); ++i) {
                if (dataList.get(i).sortKey == data.sortKey) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public SalesSupplyItem clone() {
        SalesSupplyItem clone;
        try {
            clone = (SalesSupplyItem) super.clone();
            clone.dataList = new ArrayList<>();
            if (dataList != null) {
                clone.dataList.addAll(dataList);
            }
        } catch (CloneNotSupportedException e) {
            // 不可能发生
            throw new AssertionError();
        }
        return clone;
    }

    /**
     * The constructor does not check goods, so a null goods makes this throw.
     */
    public String getGoodsName() {
        return goods.getName();
    }

    public List<SalesSupplyData> getDataList() {
        return dataList;
    }

    public boolean isEmpty() {
        return dataList == null || dataList.size() == 0;
    }

    public static class SalesSupplyData implements Parcelable, Cloneable {
        public GoodsItem goods;

        public Integer bundleCount;
        public Integer weight;
        public Integer zhiCount;
        public Integer jianCount;
        public String unitLabel;
        public String remark;
        public boolean checked;
        public long sortKey;

        public String extra;
        public String note;
        public int position;
        public Integer pieces;
        public int amount;
        public String dateKey;
        public Long timeStamp;
        public Integer mid;

        /**
         * Reads fields in exactly the order writeToParcel writes them. Each nullable number is
         * preceded by a byte that is 0 for null. Reordering either side alone shifts every later
         * read.
         */
        protected SalesSupplyData(Parcel in) {
            goods = in.readParcelable(GoodsItem.class.getClassLoader());
            if (in.readByte() == 0) {
                bundleCount = null;
            } else {
                bundleCount = in.readInt();
            }
            if (in.readByte() == 0) {
                weight = null;
            } else {
                weight = in.readInt();
            }
            if (in.readByte() == 0) {
                zhiCount = null;
            } else {
                zhiCount = in.readInt();
            }
            if (in.readByte() == 0) {
                jianCount = null;
            } else {
                jianCount = in.readInt();
            }
            unitLabel = in.readString();
            remark = in.readString();
            checked = in.readByte() != 0;
            sortKey = in.readLong();
            extra = in.readString();
            note = in.readString();
            position = in.readInt();
            if (in.readByte() == 0) {
                pieces = null;
            } else {
                pieces = in.readInt();
            }
            amount = in.readInt();
            dateKey = in.readString();
            if (in.readByte() == 0) {
                timeStamp = null;
            } else {
                timeStamp = in.readLong();
            }
        }

        public static final Creator<SalesSupplyData> CREATOR = new Creator<SalesSupplyData>() {
            @Override
            public SalesSupplyData createFromParcel(Parcel in) {
                return new SalesSupplyData(in);
            }

            @Override
            public SalesSupplyData[] newArray(int size) {
                return new SalesSupplyData[size];
            }
        };

        public SalesSupplyData() {

        }

        /**
         * Picks the unit label by preferring a non-empty quotationUnit stored for this dateKey and
         * the goods' mid. Otherwise it asks UnitUtils.resolvePrintUnit, using the config and the
         * goods' own unit. Weight, the counts and remark stay null, and amount stays 0, for the
         * caller to fill.
         */
        public static SalesSupplyData create(ActivityBrief config, String dateKey, Long timeStamp, GoodsItem goods) {
            SalesSupplyData supplyData = new SalesSupplyData();

            PidAndGidSomeThing somethingZennedor = DaoHelper.getInstance().findPidAndGidSomeThing(dateKey, goods.getMid());
            String quotationUnit = null;
            if (somethingZennedor != null && !TextUtils.isEmpty(somethingZennedor.quotationUnit)) {
                quotationUnit = somethingZennedor.quotationUnit;
            }
            if (TextUtils.isEmpty(quotationUnit)) {
                quotationUnit = UnitUtils.resolvePrintUnit(config, dateKey, goods.getUnit());
            }

            supplyData.goods = goods;
            supplyData.mid = goods.getMid();
            supplyData.unitLabel = quotationUnit;
            supplyData.dateKey = dateKey;
            supplyData.timeStamp = timeStamp;
            return supplyData;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public String describe() {
            String formatA;
            // Joins the present parts with "/": weight with its unit label, then zhiCount, then
            // jianCount, then the amount. Example: with weight and zhiCount null and jianCount 3,
            // the result is "3" plus the JIAN text, then "/", then the formatted amount and "元".
            List<String> info = new ArrayList<>();
            if (weight != null) {
                info.add(OrderDisplayHelper.formatGoodsNumber(getUnitLabel(), (long) weight.intValue()) + getUnitLabel());
            }
            // zhiCount is shown only for goods where isEntireZhi is true, and only when the unit
            // label is not itself the ZHI text. This keeps a weight already given in ZHI from
            // being repeated.
            if (goods.isEntireZhi() && !GoodsItem.WeightUnit.ZHI.getValue().equals(getUnitLabel()) && zhiCount != null) {
                info.add(zhiCount + GoodsItem.WeightUnit.ZHI.getValue());
            }
            if (jianCount != null) {
                info.add(jianCount + GoodsItem.WeightUnit.JIAN.getValue());
            }
            // The amount is always appended, even when it is 0, so the result is never empty.
            // goods must be non-null for the check above.
            formatA = NumberFormatUtils.formatPercent(amount);
            info.add(formatA + "元");
            return TextUtils.join("/", info);
        }

        public String getGoodsName() {
            return goods.getName();
        }

        public String getRemark() {
            return remark;
        }

        public Integer getWeight() {
            return weight;
        }

        /**
         * This and the other OrZero readers return 0 in place of a missing value, so callers can
         * sum without null checks.
         */
        public Integer getWeightOrZero() {
            return weight == null ? Integer.valueOf(0) : weight;
        }

        public String getDateKey() {
            return dateKey;
        }

        public Integer getPiecesOrZero() {
            return jianCount == null ? Integer.valueOf(0) : jianCount;
        }

        public int getPosition() {
            return position;
        }

        public String getUnitLabel() {
            return unitLabel;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getAmount() {
            return amount;
        }

        public Integer getZhiCount() {
            return zhiCount;
        }

        public Integer getZhiCountOrZero() {
            return zhiCount == null ? Integer.valueOf(0) : zhiCount;
        }


        public boolean hasWeight() {
            return weight != null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(goods, flags);
            if (bundleCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(bundleCount);
            }
            if (weight == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(weight);
            }
            if (zhiCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(zhiCount);
            }
            if (jianCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(jianCount);
            }
            dest.writeString(unitLabel);
            dest.writeString(remark);
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeLong(sortKey);
            dest.writeString(extra);
            dest.writeString(note);
            dest.writeInt(position);
            if (pieces == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(pieces);
            }
            dest.writeInt(amount);
            dest.writeString(dateKey);
            if (timeStamp == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(timeStamp);
            }
        }

        @Override
        public SalesSupplyData clone() {
            SalesSupplyData clone;
            try {
                clone = (SalesSupplyData) super.clone();
            } catch (CloneNotSupportedException e) {
                // 不可能发生
                throw new AssertionError();
            }
            return clone;
        }

        /**
         * Lets greenDAO store a whole list of entries as one JSON string column and rebuild the
         * list when reading it back.
         */
        public static class SupplyDataListConverter implements PropertyConverter<List<SalesSupplyData>, String> {
            @Override
            public List<SalesSupplyData> convertToEntityProperty(String databaseValue) {
                // The TypeToken keeps the element type through erasure, so the JSON is parsed into
                // SalesSupplyData objects rather than generic maps.
                Type listType = new TypeToken<ArrayList<SalesSupplyData>>() {
                }.getType();
                return (List<SalesSupplyData>) JsonUtil.parseJStr2Object(listType, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<SalesSupplyData> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    public static class SupplyDataKeyComparator implements Comparator<SalesSupplyData> {
        @Override
        public int compare(SalesSupplyData g1, SalesSupplyData g2) {
            if (g1.sortKey > g2.sortKey) {
                return 1;
            }
            if (g1.sortKey < g2.sortKey) {
                return -1;
            }
            return 0;
        }
    }
}
