/*
 * Carries one line of a purchase form: a goods name, an ordered amount, a unit, several billing
 * counts and the GoodsSort entries behind it, and builds display strings from them. Every
 * getSubTotal overload ends in the three-argument form, which joins a formatted order-net part
 * with per-unit sums taken from the notes of entries that have no order net, using "+" between
 * parts. The per-client variants first filter sortList by each entry's note1, the same values that
 * getClientNameList collects. Parcel support copies every field except numberUnitMap.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;
import app.util.RegexUtils;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PurchaseFormItem implements Parcelable {
    public String goodsName;
    public String orderAmountText;
    public Integer orderAmount;
    public String unit;
    public int type;

    public int billingOrderNet;
    public int billingZhiNumber;
    public long billingPieceNumber;
    public long pickingOutZhiNumber;

    public int selectedItemCount;

    public ItemNote itemNote;

    public List<GoodsSort> sortList;
    public List<NumberUnitText> numberUnitList;

    /**
     * Not written to the Parcel, so it is null on any copy rebuilt from one.
     */
    public ArrayMap<String, List<NumberUnitText>> numberUnitMap;

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderAmountText() {
        return orderAmountText;
    }

    public Integer getOrderAmount() {
        return orderAmount;
    }

    public String getUnit() {
        return unit;
    }

    public int getType() {
        return type;
    }

    public int getBillingOrderNet() {
        return billingOrderNet;
    }

    public int getBillingZhiNumber() {
        return billingZhiNumber;
    }

    public int getSelectedItemCount() {
        return selectedItemCount;
    }

    public ItemNote getItemNote() {
        return itemNote;
    }

    public List<GoodsSort> getSortList() {
        return sortList;
    }

    /**
     * Returns the distinct note1 values in the order first seen, or an empty list when sortList is
     * null. A null note1 is kept once like any other value, since contains accepts null.
     */
    public List<String> getClientNameList() {
        List<String> clientNameList = new ArrayList<>();
        if (sortList != null) {
            for (GoodsSort goodsSort : sortList) {
                if (!clientNameList.contains(goodsSort.getNote1())) {
                    clientNameList.add(goodsSort.getNote1());
                }
            }
        }
        return clientNameList;
    }

    /**
     * clientName must be non-null because equals is called on it. bigUnit replaces this item's
     * unit only when the own unit passes GoodsItem.NumberUnit.isNumberUnit. Otherwise the own unit
     * is kept, and a null bigUnit always keeps it.
     */
    public List<NumberUnitText> getSubTotalNumberUnitList(String clientName, String bigUnit) {
        List<GoodsSort> subTotalSortList = new ArrayList<>();
        if (this.sortList != null) {
            for (GoodsSort goodsSort : this.sortList) {
                if (clientName.equals(goodsSort.getNote1())) {
                    subTotalSortList.add(goodsSort);
                }
            }
        }
        String unit = bigUnit != null && GoodsItem.NumberUnit.isNumberUnit(this.unit) ? bigUnit : this.unit;
        return NumberUnitText.getSubTotalNumberUnitList(unit, subTotalSortList);
    }

    public String getSubTotal(String unit) {
        return getSubTotal(billingOrderNet, unit, sortList);
    }

    /**
     * Sums getOrderNetX over the entries whose note1 equals clientName and passes that sum, with
     * only those entries, to the three-argument form. The order-net part therefore reflects this
     * client alone, not billingOrderNet. clientName must be non-null.
     */
    public String getSubTotal(String clientName, String unit) {
        int orderNet = 0;
        List<GoodsSort> sortList = new ArrayList<>();
        if (this.sortList != null) {
            for (GoodsSort goodsSort : this.sortList) {
                if (clientName.equals(goodsSort.getNote1())) {
                    sortList.add(goodsSort);
                    orderNet += goodsSort.getOrderNetX();
                }
            }
        }
        return getSubTotal(orderNet, unit, sortList);
    }

    /**
     * Returns the order-net part, present only when billingOrderNet is positive, followed by one
     * part per unit found in the notes, all joined with "+". Entries with a non-zero getOrderNetX
     * add nothing to the note parts.
     */
    public String getSubTotal(int billingOrderNet, String unit, List<GoodsSort> sortList) {
        List<String> unitNetList = new ArrayList<>();
        String tempUnit;
        if (billingOrderNet > 0) {
            // Uses the same unit choice as getSubTotalNumberUnitList: the passed unit applies only
            // when the own unit is a number unit, and the own unit applies otherwise.
            tempUnit = unit != null && GoodsItem.NumberUnit.isNumberUnit(this.unit) ? unit : this.unit;
            String orderNetSubtotalString = OrderDisplayHelper.formatGoodsNumber(tempUnit, billingOrderNet);
            unitNetList.add(orderNetSubtotalString + tempUnit);
        }

        // Example: with billingOrderNet 0 and two zero-net entries whose notes hold 2.5 and 1.25
        // of the same weight unit u, the result is "3.75u".
        if (sortList != null && sortList.size() > 0) {
            // group 1: number with unit, group 2: number, group 3: weight unit
            String validPattern = "(?:.*?)((\\d+(?:\\.\\d+)?)" + GoodsItem.WeightUnit.getAllRegularValueBrackets(false, false, false) + ")(?:.*?)";
            ArrayMap<String, List<NumberUnitText>> clientUnitNumberListMap = new ArrayMap<>();
            for (GoodsSort goodsSort : sortList) {
                if (goodsSort.getOrderNetX() == 0 && !TextUtils.isEmpty(goodsSort.getNote3())) {
                    // Only the first match in note3 is used, so a note that names two weights
                    // contributes just the first.
                    List<String> matchedList = RegexUtils.findAllGroups(goodsSort.getNote3(), validPattern, 1);
                    if (matchedList.size() > 0) {
                        // bracketsStr is exactly the group 1 text, so the whole pattern matches it
                        // from start to end. Each replaceFirst then leaves only the wanted group:
                        // the number text or the unit text.
                        String bracketsStr = matchedList.get(0);
                        String numberString = bracketsStr.replaceFirst(validPattern, "$2");
                        String digitsUnit = bracketsStr.replaceFirst(validPattern, "$3");
                        Double number = null;
                        // Text that fails to parse leaves number null, and the entry is skipped
                        // without any error.
                        try {
                            number = Double.parseDouble(numberString);
                        } catch (Exception e) {
                        }
                        if (number != null && digitsUnit != null) {
                            // Entries are grouped by unit text, so different units are summed
                            // separately and never mixed.
                            List<NumberUnitText> numberUnitList = clientUnitNumberListMap.get(digitsUnit);
                            if (numberUnitList == null) {
                                numberUnitList = new ArrayList<>();
                                clientUnitNumberListMap.put(digitsUnit, numberUnitList);
                            }
                            NumberUnitText numberUnit = new NumberUnitText(number, digitsUnit, bracketsStr);
                            numberUnitList.add(numberUnit);
                        }
                    }
                }
            }
            if (clientUnitNumberListMap.size() > 0) {
                // FLOOR rounding cuts the value after three decimals. Sums of 1.2345 and 0.5 give
                // 1.7345, which is shown as 1.734 followed by the unit. Trailing zeros are
                // dropped, so 3.5 shows as 3.5.
                DecimalFormat decimalFormat = new DecimalFormat("####.###");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                List<NumberUnitText> subTotalNumberUnitList = new ArrayList<>();
                for (Map.Entry<String, List<NumberUnitText>> entry : clientUnitNumberListMap.entrySet()) {

                    List<NumberUnitText> numberUnitList = entry.getValue();
                    NumberUnitText subTotal = new NumberUnitText();
                    subTotal.unit = entry.getKey();
                    for (NumberUnitText item : numberUnitList) {
                        subTotal.number += item.number;
                    }

                    // A unit whose sum is zero or less gets no part.
                    if (subTotal.number > 0) {
                        subTotal.numberUnit = decimalFormat.format(subTotal.number) + subTotal.unit;
                        subTotalNumberUnitList.add(subTotal);
                    }
                }
                // ArrayMap does not keep insertion order, so this sort sets the order of the unit
                // parts.
                Collections.sort(subTotalNumberUnitList, new NumberUnitText.NumberComparator());
                for (NumberUnitText item : subTotalNumberUnitList) {
                    unitNetList.add(item.numberUnit);
                }
            }
        }
        return StringUtils.joinList(unitNetList, "+");
    }

    public PurchaseFormItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsName);
        dest.writeString(this.orderAmountText);
        if (this.orderAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderAmount);
        }
        dest.writeString(this.unit);
        dest.writeInt(this.type);
        dest.writeInt(this.billingOrderNet);
        dest.writeInt(this.billingZhiNumber);
        dest.writeLong(this.billingPieceNumber);
        dest.writeLong(this.pickingOutZhiNumber);
        dest.writeInt(this.selectedItemCount);
        dest.writeParcelable(this.itemNote, flags);
        // writeTypedList records a null list as null, and createTypedArrayList then returns null,
        // so a null sortList or numberUnitList stays null after the round trip.
        dest.writeTypedList(this.sortList);
        dest.writeTypedList(this.numberUnitList);
    }

    protected PurchaseFormItem(Parcel in) {
        this.goodsName = in.readString();
        this.orderAmountText = in.readString();
        if (in.readByte() == 0) {
            this.orderAmount = null;
        } else {
            this.orderAmount = in.readInt();
        }
        this.unit = in.readString();
        this.type = in.readInt();
        this.billingOrderNet = in.readInt();
        this.billingZhiNumber = in.readInt();
        this.billingPieceNumber = in.readLong();
        this.pickingOutZhiNumber = in.readLong();
        this.selectedItemCount = in.readInt();
        this.itemNote = in.readParcelable(ItemNote.class.getClassLoader());
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.numberUnitList = in.createTypedArrayList(NumberUnitText.CREATOR);
    }

    public static final Parcelable.Creator<PurchaseFormItem> CREATOR = new Parcelable.Creator<PurchaseFormItem>() {
        @Override
        public PurchaseFormItem createFromParcel(Parcel source) {
            return new PurchaseFormItem(source);
        }

        @Override
        public PurchaseFormItem[] newArray(int size) {
            return new PurchaseFormItem[size];
        }
    };
}
