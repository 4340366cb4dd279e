/*
 * Groups the add entries recorded for one goods item and carries them between Android components
 * as a Parcelable. Each AddData entry is built in one of two ways: from a supply item, which
 * merges remote card goods fields with the local goods, or from the local goods alone. isValid
 * then checks the entry and buildLabel renders it. Entries are matched and ordered by sequenceNo,
 * but removal goes by object reference. The outer list is created on the first add, so it can be
 * null until then.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.model.SupplyGoodsItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.PricingMethod;

import app.util.NumberFormatUtils;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AddGoodsItem implements Parcelable {
    public static final Parcelable.Creator<AddGoodsItem> CREATOR = new Parcelable.Creator<AddGoodsItem>() {
        @Override
        public AddGoodsItem createFromParcel(Parcel in) {
            return new AddGoodsItem(in);
        }

        @Override
        public AddGoodsItem[] newArray(int size) {
            return new AddGoodsItem[size];
        }
    };
    /**
     * The goods that every entry belongs to; getGoodsName dereferences it, so it must be non-null.
     */
    public GoodsItem goodsItem;
    /**
     * Created lazily by addData; it stays null until then, and after unparceling a list that was
     * written as null.
     */
    private List<AddData> addDataList;

    /**
     * One add entry for a goods item. It keeps its own goodsItem reference, a unit choice that the
     * factories set as at most one of three flags for entire-zhi goods, and nullable price,
     * quotation and flag values.
     */
    public static class AddData implements Parcelable, Cloneable {
        public static final Parcelable.Creator<AddData> CREATOR = new Parcelable.Creator<AddData>() {
            @Override
            public AddData createFromParcel(Parcel in) {
                return new AddData(in);
            }

            @Override
            public AddData[] newArray(int size) {
                return new AddData[size];
            }
        };
        public String agentNo;
        public Boolean giveAway;
        public String hsCode;
        /**
         * buildLabel prints this as the unit inside the price suffix; create fills it with the
         * pricing unit and fromSupplyItem with the remote introduce value.
         */
        public String introduce;
        public boolean isJianUnit;
        public boolean isNumberUnit;
        public boolean isOtherUnit;
        public boolean isZhiUnit;
        public GoodsItem goodsItem;
        public String name;
        public String prizeId;
        public Long quotationId;
        /**
         * Identity of the entry inside an AddGoodsItem: indexOfData matches on it and
         * AddDataComparator orders by it. Neither factory sets it, so it stays 0 until assigned.
         */
        public long sequenceNo;
        public String specification;
        public String unit;
        /**
         * Null means no price, and buildLabel then leaves out the price part.
         */
        public Double uprice;
        public String note;
        public String tagExtra;
        public String tag;
        public Boolean standardWeight;

        public AddData() {
        }

        @Override
        public AddData clone() {
            try {
                // Shallow copy from Object.clone: the copy shares goodsItem and keeps the same
                // sequenceNo, so indexOfData treats it as the original entry.
                return (AddData) super.clone();
            } catch (CloneNotSupportedException e) {
                // Not expected here because AddData implements Cloneable; it is wrapped unchecked
                // so clone needs no throws clause.
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Descriptive fields, price, note and the giveAway/standardWeight flags come from the
         * remote card goods. The goods reference, the unit fallback and the number-unit check come
         * from the local goods item, so both parts must be non-null.
         */
        public static AddData fromSupplyItem(SupplyGoodsItem supplyGoodsItem) {
            CardGoods remoteGoods = supplyGoodsItem.cardGoods;
            GoodsItem localGoods = supplyGoodsItem.goodsItem;
            String prizeId = remoteGoods.getPrizeId();
            AddData addData = new AddData();
            addData.goodsItem = localGoods;
            addData.prizeId = prizeId;
            addData.name = remoteGoods.getName();
            addData.agentNo = remoteGoods.getAgentNo();
            addData.hsCode = remoteGoods.getHsCode();
            addData.specification = remoteGoods.getSpecification();
            addData.introduce = remoteGoods.getIntroduce();
            // A null remote price stays null instead of becoming zero; otherwise the raw value is
            // passed with 100.0 to MathUtils.divide2.
            addData.uprice = remoteGoods.getUprice() != null ? Double.valueOf(MathUtils.divide2(remoteGoods.getUprice().doubleValue(), 100.0d)) : null;
            addData.unit = remoteGoods.getUnit();
            addData.note = remoteGoods.getNote();
            // Both nullable flags are derived from the same remote wTime value.
            addData.giveAway = CardGoods.WTimeField.isGiveAway(remoteGoods.getWTime());
            addData.standardWeight = CardGoods.WTimeField.isStandardWeight(remoteGoods.getWTime());
            // When a remote unit is present, entire-zhi goods get exactly one flag: ZHI, JIAN, or
            // other for any other value. Goods that are not entire-zhi get no flag.
            if (!TextUtils.isEmpty(addData.unit)) {
                if (localGoods.isEntireZhi()) {
                    if (GoodsItem.WeightUnit.ZHI.getValue().equals(addData.unit)) {
                        addData.isZhiUnit = true;
                    } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(addData.unit)) {
                        addData.isJianUnit = true;
                    } else {
                        addData.isOtherUnit = true;
                    }
                }
            } else {
                // Without a remote unit the local unit is used, and entire-zhi goods are then
                // marked with the other unit.
                addData.unit = localGoods.getUnit();
                if (localGoods.isEntireZhi()) {
                    addData.isOtherUnit = true;
                }
            }
            // Checked against the local unit even when the remote unit was kept.
            addData.isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(localGoods.getUnit());
            return addData;
        }

        /**
         * Same as create with a null quotationId.
         */
        public static AddData ofName(String prizeId, GoodsItem localGoods) {
            return create(prizeId, null, localGoods);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Builds an entry from the local goods alone. agentNo is the local count as text, or null
         * when there is no count, and a null agentNo makes isValid fail. No uprice is set, so
         * buildLabel omits the price part.
         */
        public static AddData create(String prizeId, Long quotationId, GoodsItem localGoods) {
            String uprice = null;
            if (TextUtils.isEmpty(uprice)) {
                // The pricing unit starts as the local unit. For entire-zhi goods, PricingMethod
                // maps it through the goods' statusX value, and the result ends up in introduce.
                String uprice2 = localGoods.unit;
                if (localGoods.isEntireZhi()) {
                    uprice2 = PricingMethod.getPricingUnit(localGoods.getStatusX(), uprice2);
                }
                uprice = uprice2;
            }
            AddData addData = new AddData();
            addData.goodsItem = localGoods;
            addData.name = localGoods.getName();
            addData.agentNo = localGoods.getCount() != null ? String.valueOf(localGoods.getCount()) : null;
            addData.hsCode = localGoods.getHsCode();
            addData.specification = localGoods.getSpecification();
            if (localGoods.isEntireZhi()) {
                if (GoodsItem.WeightUnit.ZHI.getValue().equals(addData.unit)) {
                    addData.isZhiUnit = true;
                } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(addData.unit)) {
                    addData.isJianUnit = true;
                } else {
                    addData.isOtherUnit = true;
                }
            }
            addData.unit = localGoods.getUnit();
            addData.introduce = uprice;
            addData.prizeId = prizeId;
            addData.quotationId = quotationId;
            addData.isNumberUnit = GoodsItem.NumberUnit.isNumberUnit(localGoods.getUnit());
            return addData;
        }

        /**
         * Returns null for an invalid entry. Otherwise it joins agentNo, unit, the note when not
         * empty and the price when set, using "/". For agentNo "2", unit "box", note "cold" and no
         * price, the label is "2/box/cold".
         */
        public String buildLabel() {
            if (!isValid()) {
                return null;
            }
            List<String> tagList = new ArrayList<>();
            tagList.add(this.agentNo);
            tagList.add(this.unit);
            if (!TextUtils.isEmpty(this.note)) {
                tagList.add(this.note);
            }
            Double d = this.uprice;
            if (d != null) {
                // The price part is the two-decimal price followed by 元/ and introduce in
                // parentheses; Locale.CHINA fixes the locale used by String.format.
                String priceStr = String.format(Locale.CHINA, "%s(元/%s)", NumberFormatUtils.formatTwoDecimals(d.doubleValue()), this.introduce);
                tagList.add(priceStr);
            }
            return TextUtils.join("/", tagList);
        }

        public String getHsCode() {
            return this.hsCode;
        }

        public String getAgentNo() {
            return this.agentNo;
        }

        public String getSpecification() {
            return this.specification;
        }

        public String getName() {
            return this.name;
        }

        public String getNote() {
            return this.note;
        }

        public Double getUprice() {
            return this.uprice;
        }

        public String getIntroduce() {
            return this.introduce;
        }

        public String getUnit() {
            return this.unit;
        }

        /**
         * Every branch needs a non-empty name, agentNo and unit, and entire-zhi goods must also
         * have one of the three unit flags set. For example, an entire-zhi entry with all three
         * flags false is invalid even when every text field is filled. goodsItem must be non-null.
         */
        public boolean isValid() {
            if (this.goodsItem.isEntireZhi()) {
                if (!this.isZhiUnit && !this.isJianUnit && !this.isOtherUnit) {
                    return false;
                }
                if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.agentNo) || TextUtils.isEmpty(this.unit)) {
                    return false;
                }
                return true;
            } else if (this.goodsItem.isWeighingGoods()) {
                if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.agentNo) || TextUtils.isEmpty(this.unit)) {
                    return false;
                }
                return true;
            } else if (TextUtils.isEmpty(this.name) || TextUtils.isEmpty(this.agentNo) || TextUtils.isEmpty(this.unit)) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes every field. The order must match the Parcel constructor exactly, because
            // values are read back by position, so a new field has to be added at the same place
            // in both.
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeString(this.name);
            dest.writeString(this.agentNo);
            dest.writeString(this.hsCode);
            dest.writeString(this.specification);
            dest.writeString(this.unit);
            // Nullable Double: a presence byte comes first, and the value follows only when that
            // byte is 1.
            if (this.uprice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.uprice.doubleValue());
            }
            dest.writeString(this.tagExtra);
            dest.writeString(this.tag);
            dest.writeString(this.note);
            dest.writeLong(this.sequenceNo);
            dest.writeByte(this.isZhiUnit ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isJianUnit ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isOtherUnit ? (byte) 1 : (byte) 0);
            // nullable Booleans: 0 = null, 1 = true, 2 = false
            Boolean giveAway = this.giveAway;
            dest.writeByte(giveAway == null ? (byte) 0 : giveAway.booleanValue() ? (byte) 1 : (byte) 2);
            Boolean standardWeight = this.standardWeight;
            dest.writeByte(standardWeight == null ? (byte) 0 : standardWeight.booleanValue() ? (byte) 1 : (byte) 2);
            dest.writeString(this.introduce);
            dest.writeByte(this.isNumberUnit ? (byte) 1 : (byte) 0);
            dest.writeString(this.prizeId);
            // The same presence-byte scheme is used for quotationId; the early return skips the
            // value when it is null.
            if (this.quotationId == null) {
                dest.writeByte((byte) 0);
                return;
            }
            dest.writeByte((byte) 1);
            dest.writeLong(this.quotationId.longValue());
        }

        /**
         * Reads the fields in the exact order writeToParcel wrote them; goodsItem is loaded with
         * GoodsItem's class loader.
         */
        protected AddData(Parcel in) {
            this.goodsItem = (GoodsItem) in.readParcelable(GoodsItem.class.getClassLoader());
            this.name = in.readString();
            this.agentNo = in.readString();
            this.hsCode = in.readString();
            this.specification = in.readString();
            this.unit = in.readString();
            if (in.readByte() == 0) {
                this.uprice = null;
            } else {
                this.uprice = Double.valueOf(in.readDouble());
            }
            this.tagExtra = in.readString();
            this.tag = in.readString();
            this.note = in.readString();
            this.sequenceNo = in.readLong();
            this.isZhiUnit = in.readByte() != 0;
            this.isJianUnit = in.readByte() != 0;
            this.isOtherUnit = in.readByte() != 0;
            byte tmpGiveAway = in.readByte();
            this.giveAway = tmpGiveAway == 0 ? null : Boolean.valueOf(tmpGiveAway == 1);
            byte tmpStandardWeight = in.readByte();
            this.standardWeight = tmpStandardWeight == 0 ? null : Boolean.valueOf(tmpStandardWeight == 1);
            this.introduce = in.readString();
            this.isNumberUnit = in.readByte() != 0;
            this.prizeId = in.readString();
            if (in.readByte() == 0) {
                this.quotationId = null;
            } else {
                this.quotationId = Long.valueOf(in.readLong());
            }
        }

        /**
         * Orders entries ascending by sequenceNo. It compares the longs directly instead of
         * subtracting, which avoids overflow and a lossy cast to int; for 3 against 7 it returns
         * -1.
         */
        public static class AddDataComparator implements Comparator<AddData> {
            @Override
            public int compare(AddData lhs, AddData rhs) {
                long l = lhs.sequenceNo;
                long r = rhs.sequenceNo;
                if (l > r) {
                    return 1;
                }
                if (l < r) {
                    return -1;
                }
                return 0;
            }
        }
    }

    public AddGoodsItem(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Creates the list on first use. Duplicates are not checked, so one sequenceNo can appear
     * twice, and indexOfData then returns the first match.
     */
    public void addData(AddData addData) {
        if (this.addDataList == null) {
            this.addDataList = new ArrayList<>();
        }
        this.addDataList.add(addData);
    }

    /**
     * Matches by sequenceNo rather than reference, so a clone of a stored entry is found; returns
     * -1 when the list is null or nothing matches.
     */
    public int indexOfData(AddData addData) {
        if (this.addDataList != null) {
            for (int i = 0; i < this.addDataList.size(); i++) {
                if (this.addDataList.get(i).sequenceNo == addData.sequenceNo) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * List.remove relies on equals, which AddData does not override, so only the exact stored
     * instance is removed and a clone with the same sequenceNo stays. Does nothing while the list
     * is null.
     */
    public void removeData(AddData addData) {
        List<AddData> list = this.addDataList;
        if (list != null) {
            list.remove(addData);
        }
    }

    /**
     * Empties the list but keeps it, so later adds reuse it and isEmpty turns true.
     */
    public void clear() {
        List<AddData> list = this.addDataList;
        if (list != null) {
            list.clear();
        }
    }

    /**
     * May return null before the first addData; the live list is returned, so a caller's changes
     * affect this item.
     */
    public List<AddData> getAddDataList() {
        return this.addDataList;
    }

    public String getGoodsName() {
        return this.goodsItem.getName();
    }

    /**
     * A list that was never created counts the same as an empty one.
     */
    public boolean isEmpty() {
        List<AddData> list = this.addDataList;
        return list == null || list.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes goodsItem and then the typed entry list, the order in which the Parcel
        // constructor reads them; a null list round-trips as null.
        dest.writeParcelable(this.goodsItem, flags);
        dest.writeTypedList(this.addDataList);
    }

    protected AddGoodsItem(Parcel in) {
        this.goodsItem = (GoodsItem) in.readParcelable(GoodsItem.class.getClassLoader());
        this.addDataList = in.createTypedArrayList(AddData.CREATOR);
    }
}
