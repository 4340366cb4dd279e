/*
 * Holds the stock-entry state for one goods: a lazily created list of InputData rows, each
 * carrying the numbers entered in one of several input modes, plus Parcelable support so the item
 * can be passed between Android components. InputData picks a branch from the goods category
 * (isEntireZhi, isWeighingGoods, or neither) and its mode flags. That branch decides which fields
 * must be positive before an action is available and how quantities, amounts and display strings
 * are derived. StockActionChange turns a GoodsSort and an action type into net and amount deltas,
 * and GoodsStockSummary carries totals with a derived unit price. In both Parcelable types the
 * write order and the read order must stay in step.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.evvilio.common.model.enums.StockAction;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import app.util.MathUtils;
import app.util.OrderDisplayHelper;
import app.util.NumberFormatUtils;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoodsStockInputItem implements Parcelable {
    public GoodsItem goods;
    /**
     * Created lazily by addInputData, so it is null until the first add; getInputDataList and
     * isInputDataEmpty must allow for that.
     */
    private List<InputData> inputData;
    /**
     * Not written to the parcel, so it is null on an instance rebuilt from a Parcel.
     */
    public SpannableString displayText;
    public int stockCount;

    public int stockAmount;

    public GoodsStockInputItem(GoodsItem goods) {
        this.goods = goods;
    }

    public void addInputData(InputData inputData) {
        if (this.inputData == null) {
            this.inputData = new ArrayList<>();
        }
        this.inputData.add(inputData);
    }

    /**
     * Matches on itemKey rather than object identity, so a clone finds the position of its
     * original; returns -1 when the list is null or no key matches.
     */
    public int indexOfInputData(InputData inputData) {
        if (this.inputData != null) {
            for (int i = 0; i < this.inputData.size(); i++) {
                InputData data = this.inputData.get(i);
                if (data.itemKey == inputData.itemKey) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * List.remove uses equals, which InputData does not override, so only the very same instance
     * is removed; a row with a matching itemKey but a different instance stays, unlike the lookup
     * in indexOfInputData.
     */
    public void removeInputData(InputData inputData) {
        if (this.inputData != null) {
            this.inputData.remove(inputData);
        }
    }

    public void clearInputData() {
        if (this.inputData != null) {
            this.inputData.clear();
        }
    }

    /**
     * Returns the live list rather than a copy, or null before any add, so changes made through it
     * alter this item.
     */
    public List<InputData> getInputDataList() {
        return inputData;
    }

    public String getGoodsName(){
        return goods.getName();
    }

    public boolean isInputDataEmpty() {
        if (inputData==null){
            return true;
        }
        return inputData.size() == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.goods, flags);
        // writeTypedList and createTypedArrayList keep a null list as null, so the lazy-null state
        // survives parceling; these four writes must stay in the same order as the reads in the
        // Parcel constructor.
        dest.writeTypedList(this.inputData);
        dest.writeInt(this.stockCount);
        dest.writeInt(this.stockAmount);
    }

    protected GoodsStockInputItem(Parcel in) {
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.inputData = in.createTypedArrayList(InputData.CREATOR);
        this.stockCount = in.readInt();
        this.stockAmount = in.readInt();
    }

    public static final Parcelable.Creator<GoodsStockInputItem> CREATOR = new Parcelable.Creator<GoodsStockInputItem>() {
        @Override
        public GoodsStockInputItem createFromParcel(Parcel source) {
            return new GoodsStockInputItem(source);
        }

        @Override
        public GoodsStockInputItem[] newArray(int size) {
            return new GoodsStockInputItem[size];
        }
    };

    public enum ActionType{
        ChangeActualNet , ChangeStatusOutOfStock
    }

    /**
     * Pairs a GoodsSort with an action; the two-argument constructor leaves netChange and
     * amountChange at 0.
     */
    public static class StockActionChange {
        public GoodsSort sort;
        public ActionType actionType;
        public int netChange;
        public int amountChange;

        public StockActionChange(GoodsSort sort, ActionType actionType) {
            this.sort = sort;
            this.actionType = actionType;
        }

        public StockActionChange(GoodsSort sort,  ActionType actionType,int netChange, int amountChange) {
            this.sort = sort;
            this.actionType = actionType;
            this.netChange = netChange;
            this.amountChange = amountChange;
        }

        /**
         * For ChangeActualNet the delta is the sort's current actual net minus the new value, e.g.
         * actual net 10 and netChange 7 give 3; for ChangeStatusOutOfStock the whole current net
         * is the delta; a null action type gives 0.
         */
        public int getNetDelta() {
            if (actionType == ActionType.ChangeActualNet){
                return sort.getActualNetX() - netChange;
            }else if (actionType == ActionType.ChangeStatusOutOfStock){
                return sort.getActualNetX();
            }
            return 0;
        }

        /**
         * Mirrors getNetDelta on the amount: ChangeActualNet gives getAmountX() minus
         * amountChange, out of stock gives the full getAmountX(), anything else 0.
         */
        public int getAmountDelta() {
            if (actionType == ActionType.ChangeActualNet){
                return sort.getAmountX() - amountChange;
            }else if (actionType == ActionType.ChangeStatusOutOfStock){
                return sort.getAmountX();
            }
            return 0;
        }
    }
    public static class GoodsStockSummary {
        public int pendingAmount;
        public int pendingNet;
        public int actualNet;
        public int actualAmount;
        public GoodsItem goods;
        public List<GoodsSort> sorts;

        public int getActualAmount() {
            return actualAmount;
        }

        public int getActualNet() {
            return actualNet;
        }

        public GoodsItem getGoods() {
            return goods;
        }

        public List<GoodsSort> getSorts() {
            return sorts;
        }

        public int getPendingNet(){
            return pendingNet;
        }

        public int getPendingAmount() {
            return pendingAmount;
        }

        /**
         * Average amount per unit of actual net; 0 when there is no actual net.
         */
        public double getUnitPrice() {
            // E.g. actualAmount 1000 over actualNet 4 gives 250; the zero check keeps divide2 from
            // ever dividing by zero.
            return actualNet == 0 ? 0D : MathUtils.divide2((double) actualAmount, (double) actualNet);
        }

    }

    /**
     * One entered row. The goods category picks the branch in each method, and within it the mode
     * flags are tested in a fixed order, so when several flags are set the earlier-tested one
     * wins. Most numeric inputs are boxed and may be null; getUnitWeight, getJianPerZhi and
     * getInCount turn null into 0.
     */
    public static class InputData implements Parcelable, Cloneable {
        public GoodsItem goods;
        public String displayUnit;
        public Double quantityValue;
        public Integer zhiCount;
        public Integer jianPerZhi;
        public Double unitWeight;
        public Integer jianCount;
        public String extraText;
        public String label;
        /**
         * Identity key of the row, used by indexOfInputData and KeyComparator rather than by
         * equals.
         */
        public long itemKey;
        public Integer baseCount;
        public Integer outCount,inCount;
        public boolean zhiJianMode;
        public boolean weightMode;
        public boolean zhiMode;
        public boolean weighedMode;
        public boolean confirmed;
        /** Several pieces share one code (one stock key for the goods); set on piece input. */
        public boolean multiPieceOneCode;
        /** Piece count in hundredths, from out-stock number input. */
        public Integer pieceCount;

        public int positionA,positionB;

        /**
         * Only number-unit goods take the passed value as display unit, and only when it is
         * non-null; all other goods use their own unit and ignore value.
         */
        public InputData(GoodsItem goods,String value) {
            this.goods = goods;
            if (GoodsItem.NumberUnit.isNumberUnit(goods.getUnit()) && value != null) {
                this.displayUnit = value;
            } else {
                this.displayUnit = goods.getUnit();
            }
        }

        public String getGoodsName(){
            return goods.getName();
        }

        public double getUnitWeight() {
            return this.unitWeight == null ? 0D : this.unitWeight;
        }

        public int getAmountValue() {
            return OrderDisplayHelper.toUnitWeightInt(getDisplayUnit(), getUnitWeight());
        }

        /**
         * A null outCount reads as 0.
         */
        public Integer getBaseCount() {
            return outCount == null ? 0 : outCount;
        }

        public int getPositionA() {
            return positionA;
        }

        public int getPositionB() {
            return positionB;
        }

        /**
         * Converts a quantity to an int amount through OrderDisplayHelper.toUnitWeightInt with the
         * display unit. Modes that enter a weight directly (zhiMode or weighedMode, depending on
         * category) use quantityValue as it is. The other modes multiply the weight quantity by
         * the unit weight, e.g. 2.5 times 2.0 gives 5.0 before conversion. When no branch matches,
         * 0 is returned.
         */
        public int getCalculatedAmount() {
            String unit = getDisplayUnit();
            int amount = 0;

            if (goods.isEntireZhi()) {
                if (zhiMode || weighedMode) {
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, quantityValue.doubleValue());
                } else if (zhiJianMode) {
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, MathUtils.multiply2(getWeightQuantity(), getUnitWeight()));
                } else if (weightMode) {
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, MathUtils.multiply2(getWeightQuantity(), getUnitWeight()));
                }
            }else if (goods.isWeighingGoods()){
                if (zhiMode || weighedMode){
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, quantityValue.doubleValue());
                }else  {
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, MathUtils.multiply2(getWeightQuantity(), getUnitWeight()));
                }
            }else  {
                if (weighedMode){
                    amount = OrderDisplayHelper.toUnitWeightInt(unit, quantityValue.doubleValue());
                }else if (weightMode){
                    amount = OrderDisplayHelper.toUnitWeightInt(unit,MathUtils.multiply2(getWeightQuantity(), getUnitWeight()));
                }
            }


            return amount;
        }


        /**
         * Rounds the weight quantity up, so 2.5 becomes 3.
         */
        public int getJianCount() {
            return (int) Math.ceil(getWeightQuantity());
        }

        /**
         * Branches are tried in order: entire-zhi in zhiMode returns jianCount; entire-zhi in
         * zhiJianMode with positive zhiCount and jianPerZhi divides them, e.g. 10 over 4 gives
         * 2.5; a complete weigh-by-weight input divides quantityValue by unitWeight; anything else
         * falls back to jianCount, with null read as 0.
         */
        public double getWeightQuantity() {
            if (goods.isEntireZhi() && zhiMode) {
                return jianCount != null ? jianCount : 0D;
            } else if (goods.isEntireZhi() && zhiJianMode && ValueUtils.isPositiveInteger(zhiCount) && ValueUtils.isPositiveInteger(jianPerZhi)) {
                return MathUtils.divide2((double) zhiCount.intValue(), (double) jianPerZhi.intValue());
            } else if (isWeighedByWeight()) {
                return MathUtils.divide2(quantityValue.doubleValue(), unitWeight.doubleValue());
            } else {
                return jianCount != null ? jianCount : 0D;
            }
        }

        /**
         * Only entire-zhi goods have a zhi count. In weightMode it is derived as weight quantity
         * times jianPerZhi and truncated by the int cast, e.g. with only weightMode set, jianCount
         * 3 and jianPerZhi 4 give 12; other goods or modes give 0.
         */
        public int getZhiCount() {
            if (goods.isEntireZhi()){
                if (zhiMode){
                    return zhiCount;
                }else if (zhiJianMode){
                    return zhiCount;
                }else if (weightMode){
                    return (int)(getWeightQuantity() * getJianPerZhi());
                }
            }
            return 0;
        }

        public Integer getInCount() {
            return inCount == null ? 0 : inCount;
        }

        public String getDisplayUnit() {
            return displayUnit;
        }

        public int getJianPerZhi() {
            return jianPerZhi == null ? 0 : jianPerZhi;
        }

        /**
         * Only weightMode counts as pending; it needs positive jianCount and unitWeight, and
         * entire-zhi goods also need a positive jianPerZhi.
         */
        public boolean isPendingWeigh() {
            if (goods.isEntireZhi()) {
                if (weightMode) {
                    return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveInteger(jianPerZhi) && ValueUtils.isPositiveDouble(unitWeight);
                }
                return false;
            }else if (goods.isWeighingGoods()){
                if (weightMode) {
                    return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveDouble(unitWeight);
                }
                return false;
            }
            if (weightMode) {
                return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveDouble(unitWeight);
            }
            return false;
        }

        /**
         * Both values are checked positive here, so the branch of getWeightQuantity guarded by
         * this never divides by zero.
         */
        public boolean isWeighedByWeight() {
            return goods.isWeighingGoods() && zhiMode && ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveDouble(unitWeight);
        }

        public boolean isZhiWeighed() {
            return goods.isEntireZhi() && zhiMode && ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveInteger(zhiCount);
        }

        public boolean isZhiJianFilled() {
            return goods.isEntireZhi() && zhiJianMode && ValueUtils.isPositiveInteger(zhiCount) && ValueUtils.isPositiveInteger(jianPerZhi) && ValueUtils.isPositiveDouble(unitWeight);
        }

        public boolean hasQuantity(StockAction action) {
            if (action == StockAction.InStock) {
                return ValueUtils.isPositiveDouble(quantityValue);
            }
            return ValueUtils.isPositiveDouble(quantityValue);
        }

        /**
         * Only standard goods can be complete; weighedMode is tested before weightMode and needs a
         * weighed quantity plus a positive jianCount.
         */
        public boolean isStandardCompleted() {
            if (!goods.isStandard()) {
                return false;
            }
            if (weighedMode) {
                return ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveInteger(jianCount);
            } else if (weightMode) {
                return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveDouble(unitWeight);
            }
            return false;
        }


        /**
         * Delivery and aquatic-distribution modes need only what hasQuantity checks. Otherwise the
         * required positive fields follow the category and mode, e.g. entire-zhi in zhiJianMode
         * needs zhiCount, jianPerZhi and unitWeight. No matching mode gives false, and both text
         * builders then return null, so callers must handle null text.
         */
        public boolean isActionAvailable(int mode, StockAction action) {
            if (ActivityBrief.isDeliveryMode(mode) || ActivityBrief.isAquaticProductDistributionMode(mode)) {
                return hasQuantity(action);
            }
            if (goods.isEntireZhi()){
                if (zhiMode){
                    return ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveInteger(zhiCount);
                }else if (zhiJianMode){
                    return ValueUtils.isPositiveInteger(zhiCount) && ValueUtils.isPositiveInteger(jianPerZhi) && ValueUtils.isPositiveDouble(unitWeight);
                }else if (weightMode){
                    return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveInteger(jianPerZhi) && ValueUtils.isPositiveDouble(unitWeight);
                }
            }else if (goods.isWeighingGoods()){
                if (weightMode){
                    return ValueUtils.isPositiveInteger(jianCount) && ValueUtils.isPositiveDouble(unitWeight);
                } else if (zhiMode){
                    return ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveDouble(unitWeight);
                }
            }else {
                if (weighedMode){
                    return  ValueUtils.isPositiveDouble(quantityValue) && ValueUtils.isPositiveInteger(jianCount);
                }else if (weightMode){
                    return  ValueUtils.isPositiveInteger(jianCount)  && ValueUtils.isPositiveDouble(unitWeight);
                }
            }
            return false;
        }

        /**
         * Builds a weight part with the display unit, a zhi part for entire-zhi goods only, then a
         * jian part. Non-empty zhi and jian parts are joined after the weight with a slash; the
         * weight part is added even when it is empty.
         */
        public String buildDisplayText(int mode, StockAction action) {
            if (!isActionAvailable(mode, action)) {
                return null;
            }

            String unitText;
            String unit = getDisplayUnit();
            String zhiText = "";
            String jianText = "";

            if (goods.isEntireZhi()) {
                if (zhiMode){
                    unitText = NumberFormatUtils.formatThreeDecimals(quantityValue)+unit;
                }else if (zhiJianMode){
                    unitText = NumberFormatUtils.formatThreeDecimals(MathUtils.multiply2(getWeightQuantity(),getUnitWeight())) + unit;
                }else if (weightMode){
                    unitText = NumberFormatUtils.formatThreeDecimals(MathUtils.multiply2(getWeightQuantity(),getUnitWeight())) + unit;
                }else {
                    unitText = "";
                }
                // Concatenating a number always gives non-empty text, so for entire-zhi goods the
                // zhi part is always included, even when the count is 0.
                zhiText = getZhiCount()+GoodsItem.WeightUnit.ZHI.getValue();

                jianText = getJianCount()+GoodsItem.WeightUnit.JIAN.getValue();

            }else if (goods.isWeighingGoods()){
                if (zhiMode){
                    unitText = NumberFormatUtils.formatThreeDecimals(quantityValue.doubleValue()) + unit;
                }else {
                    unitText = NumberFormatUtils.formatThreeDecimals(MathUtils.multiply2(getWeightQuantity(),getUnitWeight())) + unit;
                }

                jianText = getJianCount()+GoodsItem.WeightUnit.JIAN.getValue();
            }else {
                if (weighedMode) {
                    unitText = NumberFormatUtils.formatThreeDecimals(quantityValue.doubleValue()) + unit;
                } else if (weightMode) {
                    unitText = NumberFormatUtils.formatThreeDecimals(MathUtils.multiply2(getWeightQuantity(), getUnitWeight())) + unit;
                } else {
                    unitText = "";
                }

                jianText = getJianCount()+GoodsItem.WeightUnit.JIAN.getValue();

            }

            List<String> value = new ArrayList<>();
            value.add(unitText);
            if (!TextUtils.isEmpty(zhiText)){
                value.add(zhiText);
            }
            if (!TextUtils.isEmpty(jianText)){
                value.add(jianText);
            }
            return TextUtils.join("/", value);
        }
        /**
         * Joins the formatted quantityValue with inCount or outCount, chosen by action and
         * formatted by formatPercent with the 元 suffix. The amount part always ends in that
         * suffix, so the isEmpty check never drops it.
         */
        public String buildAmountText(int mode,StockAction action){
            if (!isActionAvailable(mode, action)) {
                return null;
            }
            String unit = getDisplayUnit();
            String quantityValue = NumberFormatUtils.formatThreeDecimals(this.quantityValue) + unit;
            String amountValue = action == StockAction.InStock ?
                    NumberFormatUtils.formatPercent(inCount.intValue()) + "元" :
                    NumberFormatUtils.formatPercent(outCount.intValue()) + "元";

            List<String> amountList = new ArrayList<>();
            amountList.add(quantityValue);
            if (!TextUtils.isEmpty(amountValue)) {
                amountList.add(amountValue);
            }
            return TextUtils.join("/", amountList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each nullable boxed field is written as a presence byte, followed by the value only
            // when present. The Parcel constructor reads the same sequence, so a field added or
            // moved must change in both at the same position.
            dest.writeParcelable(this.goods, flags);
            dest.writeString(this.displayUnit);
            if (this.quantityValue == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.quantityValue);
            }
            if (this.zhiCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.zhiCount);
            }
            if (this.jianPerZhi == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.jianPerZhi);
            }
            if (this.unitWeight == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.unitWeight);
            }
            if (this.jianCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.jianCount);
            }
            dest.writeString(this.extraText);
            dest.writeString(this.label);
            dest.writeLong(this.itemKey);
            if (this.baseCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.baseCount);
            }
            if (this.outCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.outCount);
            }
            if (this.inCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.inCount);
            }
            dest.writeByte(this.zhiJianMode ? (byte) 1 : (byte) 0);
            dest.writeByte(this.weightMode ? (byte) 1 : (byte) 0);
            dest.writeByte(this.zhiMode ? (byte) 1 : (byte) 0);
            dest.writeByte(this.weighedMode ? (byte) 1 : (byte) 0);
            dest.writeByte(this.confirmed ? (byte) 1 : (byte) 0);
            dest.writeInt(this.positionA);
            dest.writeInt(this.positionB);
            dest.writeByte(this.multiPieceOneCode ? (byte) 1 : (byte) 0);
            // writeValue carries its own type tag and handles null, and readValue reads it back.
            dest.writeValue(this.pieceCount);
        }

        /**
         * Object.clone makes a shallow copy: the GoodsItem reference is shared, while boxed
         * numbers and strings are immutable, so setting a field on the copy leaves the original
         * unchanged. The class implements Cloneable, so super.clone does not throw here.
         */
        @Override
        public InputData clone() {
            try {
                return (InputData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        protected InputData(Parcel in) {
            this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
            this.displayUnit = in.readString();
            if (in.readByte() == 0) {
                this.quantityValue = null;
            } else {
                this.quantityValue = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.zhiCount = null;
            } else {
                this.zhiCount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.jianPerZhi = null;
            } else {
                this.jianPerZhi = in.readInt();
            }
            if (in.readByte() == 0) {
                this.unitWeight = null;
            } else {
                this.unitWeight = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.jianCount = null;
            } else {
                this.jianCount = in.readInt();
            }
            this.extraText = in.readString();
            this.label = in.readString();
            this.itemKey = in.readLong();
            if (in.readByte() == 0) {
                this.baseCount = null;
            } else {
                this.baseCount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.outCount = null;
            } else {
                this.outCount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.inCount = null;
            } else {
                this.inCount = in.readInt();
            }
            this.zhiJianMode = in.readByte() != 0;
            this.weightMode = in.readByte() != 0;
            this.zhiMode = in.readByte() != 0;
            this.weighedMode = in.readByte() != 0;
            this.confirmed = in.readByte() != 0;
            this.positionA = in.readInt();
            this.positionB = in.readInt();
            this.multiPieceOneCode = in.readByte() != 0;
            this.pieceCount = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<InputData> CREATOR = new Creator<InputData>() {
            @Override
            public InputData createFromParcel(Parcel source) {
                return new InputData(source);
            }

            @Override
            public InputData[] newArray(int size) {
                return new InputData[size];
            }
        };

        /**
         * Orders rows by ascending itemKey; comparing instead of subtracting avoids long overflow
         * and a lossy cast to int.
         */
        public static class KeyComparator implements Comparator<InputData> {
            @Override
            public int compare(InputData lhs, InputData rhs) {
                if (lhs.itemKey > rhs.itemKey)
                    return 1;
                else if (lhs.itemKey < rhs.itemKey)
                    return -1;
                else
                    return 0;
            }
        }
    }
}
