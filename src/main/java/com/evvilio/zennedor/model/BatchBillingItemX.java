/*
 * Groups a goods item, an optional card goods entry and an ordered list of billing entries, so
 * they can be passed between Android components as a Parcelable and copied with clone. Each
 * BillingDataX entry is created by one of its factory methods, which choose the quotation unit
 * from a stored per-pid record or from the goods unit. The caller then fills in the counts and
 * entry-mode flags. hasBillingData decides whether the fields needed by the active entry mode are
 * present, and both text builders call it first and return null when it fails. Each Parcel writer
 * and its Parcel constructor must keep the same field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.model.enums.PricingMethod;

import app.util.NumberFormatUtils;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The billing list starts null and is created lazily by either addBillingData overload. Code that
 * reads getBillingList must allow for null, while isBillingListEmpty, indexOf, clear and
 * removeBillingData already treat null as empty.
 */
public class BatchBillingItemX implements Parcelable, Cloneable {
    public GoodsItem goodsItem;
    /**
     * When set and its name is non-empty, this takes priority over goodsItem in getName; neither
     * constructor here sets it.
     */
    public CardGoods cardGoods;
    private List<BillingDataX> billingList;

    /**
     * Reads the three fields in the exact order writeToParcel writes them; a list written as null
     * comes back as null from createTypedArrayList.
     */
    protected BatchBillingItemX(Parcel in) {
        goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        cardGoods = in.readParcelable(CardGoods.class.getClassLoader());
        billingList = in.createTypedArrayList(BillingDataX.CREATOR);
    }

    /**
     * Leaves cardGoods and billingList null.
     */
    public BatchBillingItemX(GoodsItem goodsItem) {
        this.goodsItem = goodsItem;
    }

    /**
     * Appends without looking for an entry with the same time, so call indexOf first if entries
     * must stay unique by time.
     */
    public void addBillingData(BillingDataX billingDataX) {
        if (billingList == null) {
            billingList = new ArrayList<>();
        }
        billingList.add(billingDataX);
    }

    /**
     * Keeps the same list instance, so a list already handed out by getBillingList is emptied too;
     * a null list stays null.
     */
    public void clear() {
        if (billingList != null) {
            billingList.clear();
        }
    }

    /**
     * Returns the live list, not a copy, and returns null before the first add.
     */
    public List<BillingDataX> getBillingList() {
        return billingList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cardGoods and goodsItem may be null here; the order of these three writes must match the
        // Parcel constructor.
        dest.writeParcelable(goodsItem, flags);
        dest.writeParcelable(cardGoods, flags);
        dest.writeTypedList(billingList);
    }

    public static final Creator<BatchBillingItemX> CREATOR = new Creator<BatchBillingItemX>() {
        @Override
        public BatchBillingItemX createFromParcel(Parcel in) {
            return new BatchBillingItemX(in);
        }

        @Override
        public BatchBillingItemX[] newArray(int size) {
            return new BatchBillingItemX[size];
        }
    };

    /**
     * The clone gets its own ArrayList, so adding or removing entries on one object does not
     * change the other. Both still hold the same BillingDataX objects, goodsItem and cardGoods. A
     * null list on the original becomes an empty list on the clone.
     */
    @Override
    public BatchBillingItemX clone() {
        try {
            BatchBillingItemX cloned = (BatchBillingItemX) super.clone();
            cloned.billingList = new ArrayList<>();
            if (billingList != null) {
                cloned.billingList.addAll(billingList);
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            // should never happen.
            throw new AssertionError();
        }
    }

    public boolean isBillingListEmpty() {
        return billingList == null ? true : billingList.size() == 0;
    }

    /**
     * Creates the list even when billingDatas is null, so after this call getBillingList does not
     * return null.
     */
    public void addBillingData(List<BillingDataX> billingDatas) {
        if (billingList == null) {
            billingList = new ArrayList<>();
        }
        if (billingDatas != null) {
            billingList.addAll(billingDatas);
        }
    }

    /**
     * Matches on the time field alone, not on object identity, so a different object with an equal
     * time counts as found. Returns the first matching index, or -1 when the list is null or no
     * entry has that time; billingDataX must be non-null.
     */
    public int indexOf(BillingDataX billingDataX) {
        if (billingList == null) {
            return -1;
        }
        for (int i = 0; i < billingList.size(); i++) {
            if (billingList.get(i).time == billingDataX.time) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes by equals, which BillingDataX does not override, so only the same object instance is
     * removed, unlike indexOf, which matches on time.
     */
    public void removeBillingData(BillingDataX billingDataX) {
        if (billingList != null) {
            billingList.remove(billingDataX);
        }
    }

    /**
     * Falls back to the goodsItem name when cardGoods is null or its name is empty, so goodsItem
     * must be set for that path.
     */
    public String getName() {
        if (cardGoods != null && !TextUtils.isEmpty(cardGoods.getName())) {
            return cardGoods.getName();
        } else {
            return goodsItem.getName();
        }
    }

    /**
     * Holds one billing entry: counts, units, pricing and the flags that record how the quantity
     * was entered. The fields are public and are set directly by callers after a factory call.
     */
    public static class BillingDataX implements Parcelable, Cloneable {
        /**
         * 商品详情数据
         */
        public GoodsItem goodsItem;
        /**
         * 商品名称
         */
        public String goodsName;
        /**
         * 数量
         */
        public Double orderAmount;
        /**
         * 支数
         */
        public Integer zhiNumber;
        /**
         * 每件的支数
         */
        public Integer zhiNumberPerPiece;
        /**
         * 每件重量数量
         */
        public Double quantityPerPiece;
        /**
         * 件数
         */
        public Integer pieceNumber;
        /**
         * 报价
         */
        public Double quotation;
        public String numberUnitNote;
        public String hsCode;
        /**
         * 规格
         */
        public String specification;
        /**
         * 备注
         */
        public String note;
        /**
         * 时间戳
         */
        public long time;
        /**
         * 是否按支录入
         */
        public boolean enterByZhi;
        /**
         * 是否按件录入
         */
        public boolean enterByPiece;
        /**
         * 是否按重量录入
         */
        public boolean enterByWeight;
        /**
         * 是否按自定义单位录入
         */
        public boolean enterCustomUnit;
        /**
         * 是否客户退货
         */
        public Boolean clientReturn;
        /**
         * 是否是赠品
         */
        public boolean giveAway;
        /**
         * 是否标准重量模式
         */
        public boolean standardWeightMode;
        /**
         * 是否单件模式
         */
        public boolean singlePieceMode;
        /**
         * 报价单位
         */
        public String quotationUnit;
        /**
         * 数量单位
         */
        public String orderAmountUnit;
        /**
         * 自定义单位
         */
        public String customUnit;
        /**
         * 设置是否可见
         */
        public boolean settingVisible;
        /**
         * Set by both factories; getInstance also uses it to look up a stored quotation unit and
         * to resolve the print unit.
         */
        public String pid;

        /**
         * Nullable; it is parcelled with a presence byte before the value.
         */
        public Long branchId;
        public String uuid;

        /**
         * These five nullable flags are parcelled as one byte each (0 for null, 1 for true, 2 for
         * false), so null survives the round trip.
         */
        public Boolean initEnterByZhi;
        public Boolean initEnterByPiece;
        public Boolean initEnterByWeight;
        public Boolean initGiveAway;
        public Boolean initStandardWeightMode;

        public BillingDataX() {
        }


        /**
         * Delegates with a null branchId.
         */
        public static BillingDataX getInstance(ActivityBrief activityBrief, String pid, GoodsItem goodsItem) {
            return getInstance(activityBrief, pid, null, goodsItem);
        }

        /**
         * Chooses the quotation unit in this order. First comes a non-empty quotationUnit from the
         * record that DaoHelper finds by pid and the goods item's mid; the lookup only runs when
         * pid is non-null. Otherwise the unit comes from UnitUtils.resolvePrintUnit, and when
         * isEntireZhi is true it is also mapped through PricingMethod.getPricingUnit with the
         * goods status. Counts, flags and note keep their defaults for the caller to fill.
         */
        public static BillingDataX getInstance(ActivityBrief activityBrief, String pid, Long branchId, GoodsItem goodsItem) {
            String unit = null;
            PidAndGidSomeThing pidAndGidSomeThing = null;
            if (pid != null) {
                pidAndGidSomeThing = DaoHelper.getInstance().findPidAndGidSomeThing(pid, goodsItem.getMid());
            }
            if (pidAndGidSomeThing != null && !TextUtils.isEmpty(pidAndGidSomeThing.quotationUnit)) {
                unit = pidAndGidSomeThing.quotationUnit;
            }
            // Also reached when a stored record exists but its unit is empty.
            if (TextUtils.isEmpty(unit)) {
                String tempUnit = UnitUtils.resolvePrintUnit(activityBrief, pid, goodsItem.getUnit());

                if (goodsItem.isEntireZhi()) {
                    unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), tempUnit);
                } else {
                    unit = tempUnit;
                }
            }

            BillingDataX billingDataX = new BillingDataX();
            billingDataX.goodsItem = goodsItem;
            billingDataX.quotationUnit = unit;
            billingDataX.pid = pid;
            billingDataX.branchId = branchId;
            billingDataX.settingVisible = false;

            billingDataX.specification = goodsItem.getSpecification();
            billingDataX.hsCode = goodsItem.getHsCode();

            return billingDataX;

        }
        /**
         * Works like getInstance but skips the stored-unit lookup and the pricing-unit mapping, so
         * it always uses the resolved print unit directly.
         */
        public static BillingDataX getEasyInstance(ActivityBrief activityBrief, String pid, Long branchId, GoodsItem goodsItem) {
            String unit = UnitUtils.resolvePrintUnit(activityBrief, pid, goodsItem.getUnit());

            BillingDataX billingDataX = new BillingDataX();
            billingDataX.goodsItem = goodsItem;
            billingDataX.quotationUnit = unit;
            billingDataX.pid = pid;
            billingDataX.branchId = branchId;
            billingDataX.settingVisible = false;
            billingDataX.specification = goodsItem.getSpecification();
            billingDataX.hsCode = goodsItem.getHsCode();

            return billingDataX;

        }

        /**
         * Treats a missing clientReturn as false.
         */
        public boolean getClientReturnX(){
            if(clientReturn == null){
                return false;
            }
            return clientReturn;
        }

        public String getName() {
            return goodsItem.getName();
        }

        public String getNote() {
            return note;
        }

        public Double getOrderAmount() {
            return orderAmount;
        }

        public Double getQuotation() {
            return quotation;
        }

        public String getQuotationUnit() {
            return quotationUnit;
        }

        /**
         * Returns 0.0 instead of null so callers can do arithmetic without a null check;
         * getQuotation still returns the raw value.
         */
        public Double getQuotationX() {
            return quotation == null ? Double.valueOf(0.0) : quotation;
        }

        public boolean isGiveAway() {
            return giveAway;
        }

        /**
         * A decision table by goods kind and entry mode. When isEntireZhi is true, the first set
         * flag among enterByZhi, enterByPiece and enterByWeight wins, and with none set the result
         * is false. Example: enterByPiece without singlePieceMode needs pieceNumber and
         * zhiNumberPerPiece, and with singlePieceMode it also needs zhiNumber.
         */
        public boolean hasBillingData() {
            if (goodsItem.isEntireZhi()) {
                if (enterByZhi) {
                    if (singlePieceMode) {
                        return !(zhiNumber == null || pieceNumber == null);
                    } else {
                        return !(zhiNumber == null || zhiNumberPerPiece == null);
                    }
                } else if (enterByPiece) {
                    if (singlePieceMode) {
                        return !(zhiNumber == null || pieceNumber == null || zhiNumberPerPiece == null);
                    } else {
                        return !(pieceNumber == null || zhiNumberPerPiece == null);
                    }
                } else if (enterByWeight) {
                    return orderAmount != null;
                }
            } else {
                // Non-weighing goods need orderAmount, plus pieceNumber in single piece mode.
                // Weighing goods need orderAmount, and a non-empty customUnit when entered in a
                // custom unit. They give false when neither enterByWeight nor enterCustomUnit is
                // set.
                if (!goodsItem.isWeighingGoods()) {
                    if (singlePieceMode) {
                        return !(orderAmount == null || pieceNumber == null);
                    } else {
                        return orderAmount != null;
                    }
                } else {
                    if (enterByWeight) {
                        return orderAmount != null;
                    } else if (enterCustomUnit) {
                        return !(orderAmount == null || TextUtils.isEmpty(customUnit));
                    }
                }
            }
            return false;
        }

        /**
         * Returns null when hasBillingData fails, which lets the branches below unbox the fields
         * their mode needs. The quantity part is built per mode and joined with "/" to a piece
         * part. The piece part is added only when hasDot is true and the goods is not weighing
         * goods entered in a custom unit.
         */
        public String getQuantityAndPieceText(boolean hasDot) {
            if (!hasBillingData()) {
                return null;
            }

            String quantityText = "";

            if (goodsItem.isEntireZhi()) {
                if (enterByZhi) {
                    quantityText = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();

                } else if (enterByPiece) {
                    if (singlePieceMode) {
                        quantityText = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                    } else {
                        // Example: pieceNumber 3 and zhiNumberPerPiece 12 give 36 followed by the
                        // ZHI unit text. Both values are non-null here because hasBillingData
                        // checked them for this mode.
                        int totalZhi = getPieceNumber() * getZhiNumberPerPiece();
                        quantityText = totalZhi + GoodsItem.WeightUnit.ZHI.getValue();
                    }

                } else if (enterByWeight) {
                    // orderAmountUnit is appended as it is, and neither factory sets it.
                    quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;
                }
            } else {
                if (!goodsItem.isWeighingGoods()) {
                    quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;
                } else {
                    if (enterByWeight) {
                        quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;

                    } else if (enterCustomUnit) {
                        quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + customUnit;
                    }
                }
            }

            // Only weighing goods entered in a custom unit hide the piece count.
            boolean showPieceNUm = true;
            if (goodsItem.isWeighingGoods()) {
                if (enterCustomUnit) {
                    showPieceNUm = false;
                }
            }

            List<String> goodsText = new ArrayList<>();
            goodsText.add(quantityText);
            if (showPieceNUm && hasDot) {
                // Uses getRealPieceNumber, so single piece mode entered by piece shows 1 whatever
                // pieceNumber holds.
                goodsText.add(getRealPieceNumber() + "件");
            }
            return TextUtils.join("/", goodsText);
        }


        /**
         * Builds the same quantity text as getQuantityAndPieceText. It then adds the piece count
         * (left out only for custom-unit weighing goods), a non-empty note, and the price when
         * quotation is set, all joined with "/". Example: with a note and a quotation the result
         * has four segments; with neither, only the quantity and the piece count remain.
         */
        public String getQuantityAndPieceTextAndNoteAndPrice() {
            if (!hasBillingData()) {
                return null;
            }

            String quantityText = "";

            if (goodsItem.isEntireZhi()) {
                if (enterByZhi) {
                    quantityText = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();

                } else if (enterByPiece) {
                    if (singlePieceMode) {
                        quantityText = zhiNumber + GoodsItem.WeightUnit.ZHI.getValue();
                    } else {
                        int totalZhi = getPieceNumber() * getZhiNumberPerPiece();
                        quantityText = totalZhi + GoodsItem.WeightUnit.ZHI.getValue();
                    }

                } else if (enterByWeight) {
                    quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;
                }
            } else {
                if (!goodsItem.isWeighingGoods()) {
                    quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;
                } else {
                    if (enterByWeight) {
                        quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + orderAmountUnit;

                    } else if (enterCustomUnit) {
                        quantityText = NumberFormatUtils.formatThreeDecimals(orderAmount) + customUnit;
                    }
                }
            }

            boolean showPieceNUm = true;
            if (goodsItem.isWeighingGoods()) {
                if (enterCustomUnit) {
                    showPieceNUm = false;
                }
            }

            List<String> goodsText = new ArrayList<>();
            goodsText.add(quantityText);
            if (showPieceNUm) {
                goodsText.add(getRealPieceNumber() + "件");
            }
            if (!TextUtils.isEmpty(note)) {
                goodsText.add(note);
            }
            if (quotation != null) {
                // The price is formatted to two decimals and followed by the quotation unit in
                // parentheses; the factories set quotationUnit.
                String quoteText = NumberFormatUtils.formatTwoDecimals(quotation) + "元(/" + quotationUnit + ")";
                goodsText.add(quoteText);
            }

            return TextUtils.join("/", goodsText);
        }


        /**
         * A null count reads as 0.
         */
        public int getPieceNumber() {
            return pieceNumber == null ? 0 : pieceNumber;
        }

        /**
         * Entry by piece in single piece mode always counts as one piece; every other mode returns
         * the stored count, or 0 when it is null.
         */
        public int getRealPieceNumber() {
            if (goodsItem.isEntireZhi() && enterByPiece) {
                if (singlePieceMode) {
                    return 1;
                }
            }
            return getPieceNumber();
        }

        public int getZhiNumberPerPiece() {
            return zhiNumberPerPiece == null ? 0 : zhiNumberPerPiece;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Nullable Double, Integer and Long fields are written as a presence byte (0 for
            // absent, 1 for present), followed by the value only when it is present. The Parcel
            // constructor reads in this exact order, so adding or moving a field needs the same
            // change there.
            dest.writeParcelable(goodsItem, flags);
            dest.writeString(goodsName);
            if (orderAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(orderAmount);
            }
            if (zhiNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(zhiNumber);
            }
            if (zhiNumberPerPiece == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(zhiNumberPerPiece);
            }
            if (quantityPerPiece == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(quantityPerPiece);
            }
            if (pieceNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(pieceNumber);
            }
            if (quotation == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(quotation);
            }
            dest.writeString(numberUnitNote);
            dest.writeString(hsCode);
            dest.writeString(specification);
            dest.writeString(note);
            dest.writeLong(time);
            dest.writeByte((byte) (enterByZhi ? 1 : 0));
            dest.writeByte((byte) (enterByPiece ? 1 : 0));
            dest.writeByte((byte) (enterByWeight ? 1 : 0));
            dest.writeByte((byte) (enterCustomUnit ? 1 : 0));
            // A nullable Boolean is packed into one byte: 0 for null, 1 for true, 2 for false.
            dest.writeByte((byte) (clientReturn == null ? 0 : clientReturn ? 1 : 2));
            dest.writeByte((byte) (giveAway ? 1 : 0));
            dest.writeByte((byte) (standardWeightMode ? 1 : 0));
            dest.writeByte((byte) (singlePieceMode ? 1 : 0));
            dest.writeString(quotationUnit);
            dest.writeString(orderAmountUnit);
            dest.writeString(customUnit);
            dest.writeByte((byte) (settingVisible ? 1 : 0));
            dest.writeString(pid);
            if (branchId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(branchId);
            }
            dest.writeString(uuid);
            dest.writeByte((byte) (initEnterByZhi == null ? 0 : initEnterByZhi ? 1 : 2));
            dest.writeByte((byte) (initEnterByPiece == null ? 0 : initEnterByPiece ? 1 : 2));
            dest.writeByte((byte) (initEnterByWeight == null ? 0 : initEnterByWeight ? 1 : 2));
            dest.writeByte((byte) (initGiveAway == null ? 0 : initGiveAway ? 1 : 2));
            dest.writeByte((byte) (initStandardWeightMode == null ? 0 : initStandardWeightMode ? 1 : 2));
        }

        public static final Creator<BillingDataX> CREATOR = new Creator<BillingDataX>() {
            @Override
            public BillingDataX createFromParcel(Parcel in) {
                return new BillingDataX(in);
            }

            @Override
            public BillingDataX[] newArray(int size) {
                return new BillingDataX[size];
            }
        };

        /**
         * Makes a shallow copy: each field is copied by value, so goodsItem is shared with the
         * original. String and boxed values are immutable, so only changes made inside goodsItem
         * show through both objects.
         */
        @Override
        public BillingDataX clone() {
            try {
                return (BillingDataX) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        /**
         * Orders entries by ascending time. It compares explicitly instead of subtracting, because
         * the difference of two long timestamps can exceed what the int result can hold.
         */
        public static class TimeComparator implements Comparator<BillingDataX> {
            @Override
            public int compare(BillingDataX o1, BillingDataX o2) {
                if (o1.time > o2.time) {
                    return 1;
                } else if (o1.time < o2.time) {
                    return -1;
                }
                return 0;
            }
        }


        /**
         * Must mirror writeToParcel field by field. A presence byte of 0 restores null, and any
         * other value causes the value itself to be read.
         */
        protected BillingDataX(Parcel in) {
            goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            goodsName = in.readString();
            if (in.readByte() == 0) {
                orderAmount = null;
            } else {
                orderAmount = in.readDouble();
            }
            if (in.readByte() == 0) {
                zhiNumber = null;
            } else {
                zhiNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                zhiNumberPerPiece = null;
            } else {
                zhiNumberPerPiece = in.readInt();
            }
            if (in.readByte() == 0) {
                quantityPerPiece = null;
            } else {
                quantityPerPiece = in.readDouble();
            }
            if (in.readByte() == 0) {
                pieceNumber = null;
            } else {
                pieceNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                quotation = null;
            } else {
                quotation = in.readDouble();
            }
            numberUnitNote = in.readString();
            hsCode = in.readString();
            specification = in.readString();
            note = in.readString();
            time = in.readLong();
            enterByZhi = in.readByte() != 0;
            enterByPiece = in.readByte() != 0;
            enterByWeight = in.readByte() != 0;
            enterCustomUnit = in.readByte() != 0;
            byte tmpClientReturn = in.readByte();
            // Example: a stored 2 gives false, 1 gives true and 0 gives null.
            clientReturn = tmpClientReturn == 0 ? null : tmpClientReturn == 1;
            giveAway = in.readByte() != 0;
            standardWeightMode = in.readByte() != 0;
            singlePieceMode = in.readByte() != 0;
            quotationUnit = in.readString();
            orderAmountUnit = in.readString();
            customUnit = in.readString();
            settingVisible = in.readByte() != 0;
            pid = in.readString();
            if (in.readByte() == 0) {
                branchId = null;
            } else {
                branchId = in.readLong();
            }
            uuid = in.readString();
            byte tmpInitEnterByZhi = in.readByte();
            initEnterByZhi = tmpInitEnterByZhi == 0 ? null : tmpInitEnterByZhi == 1;
            byte tmpInitEnterByPiece = in.readByte();
            initEnterByPiece = tmpInitEnterByPiece == 0 ? null : tmpInitEnterByPiece == 1;
            byte tmpInitEnterByWeight = in.readByte();
            initEnterByWeight = tmpInitEnterByWeight == 0 ? null : tmpInitEnterByWeight == 1;
            byte tmpInitGiveAway = in.readByte();
            initGiveAway = tmpInitGiveAway == 0 ? null : tmpInitGiveAway == 1;
            byte tmpInitStandardWeightMode = in.readByte();
            initStandardWeightMode = tmpInitStandardWeightMode == 0 ? null : tmpInitStandardWeightMode == 1;
        }
    }
}
