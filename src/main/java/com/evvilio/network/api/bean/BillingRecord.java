/*
 * Holds a billing record: the client, its creation and modification times, its goods lines, the
 * checkout figures, edit and copy flags, and an optional snapshot of an existing order. Gson fills
 * three fields from snake_case JSON keys via @SerializedName. Every type here also passes between
 * Android components as a Parcel. Each writeToParcel and its matching Parcel constructor walk the
 * fields in one fixed order, and each nullable boxed number is preceded by a 0/1 presence byte.
 * The two comparators sort goods lines either by their main kind's sequence number and then count,
 * or by billingGoodsTime.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.network.param.CreateOrderMchBatParam;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.OrderStatusModifyParam;

import java.util.Comparator;
import java.util.List;

/**
 * Notes: 调账单记录数据结构<BR>
 */

public class BillingRecord implements Parcelable {

    /**
     * 调账单ID
     */
    public String id;

    /**
     * 客户名
     */
    public String clientName;
    public String pid;
    /**
     * 调账单创建时间
     */
    @SerializedName("billing_create_time")
    public long billingCreateTime;
    /**
     * 调账单修改时间
     */
    @SerializedName("billing_modify_time")
    public long billingModifyTime;

    /**
     * 调账单货品记录列表
     */
    @SerializedName("billing_bood_record")
    public List<BillingGoodRecord> billingGoodRecord;

    /**
     * 调账结算界面信息
     */
    public CheckoutPageInfo checkoutPageInfo;
    /**
     * 可修改客户
     */
    public boolean selectableClient;
    /**
     * 允许添加新货品
     */
    public boolean addableGoods;

    /**
     * 订单编辑模式
     */
    public boolean orderEditMode;
    /**
     * 订单复制模式
     */
    public boolean orderCopyMode;

    /**
     * 订单记录
     */
    public OrderRecordSimple orderRecordSimple;

    /**
     * Parcelled with writeParcelable, so it may be null and is restored with its own class loader.
     */
    public OrderStatusModifyParam modifyParam;
    /**
     * Boxed so that null can mean "not set"; writeToParcel keeps that null through a presence byte
     * written before each of these three values.
     */
    public Long deliveryTime;
    public Long billingTime;
    public Integer payType;
    public String note;

    /**
     * Flat copy of an order. It is built either from an OrderRecord or from a Parcel, and the
     * money items in the order's ItemSend list become separate numeric fields.
     */
    public static class OrderRecordSimple implements Parcelable{

        public String name;
        public String uid;
        public String pid;
        public String aid;
        public Long branchId;
        public String order_id;
        public String orderNo;
        public long finishTime;
        public String note1;
        public double price;
        public int orderType;
        public double offerValue;
        public int deposit;
        public int receivables;
        public int debt;
        public int tboxAmount;
        public int creditUsed;
        public Boolean sortedMode;
        public CustomerInfo customerInfo;
        public List<ItemNote> itemNote;
        public List<GoodsSort> sortedList;

        public OrderRecordSimple() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.uid);
            dest.writeString(this.pid);
            dest.writeString(this.aid);
            dest.writeString(this.order_id);
            dest.writeString(this.orderNo);
            dest.writeString(this.note1);
            // Presence byte: 0 means null, and 1 is followed by the long; the Parcel constructor
            // mirrors this, so a null branchId stays null.
            if (this.branchId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.branchId);
            }
            // From here the ints go out as debt, deposit, receivables, which is not their
            // declaration order; the Parcel constructor has to read them in exactly this sequence.
            dest.writeDouble(this.price);
            dest.writeInt(this.orderType);
            dest.writeInt(this.debt);
            dest.writeInt(this.deposit);
            dest.writeInt(this.receivables);
            dest.writeInt(this.tboxAmount);
            dest.writeInt(this.creditUsed);
            dest.writeLong(this.finishTime);
            dest.writeDouble(this.offerValue);
            // 0 表示 null，1 表示 true，2 表示 false
            dest.writeByte((byte) (this.sortedMode != null ? this.sortedMode ? 1 : 2 : 0));
            dest.writeParcelable(this.customerInfo, flags);
            // A null list is written as a -1 length and comes back null from createTypedArrayList,
            // not as an empty list.
            dest.writeTypedList(this.itemNote);
            dest.writeTypedList(this.sortedList);
        }

        /**
         * Copies the scalar fields, and takes the lists and customer info from OrderRecord's
         * getters as returned; price is not assigned here, so it stays 0.
         */
        public OrderRecordSimple(OrderRecord orderRecord) {
            this.name = orderRecord.name;
            this.uid = orderRecord.uid;
            this.pid = orderRecord.pid;
            this.aid = orderRecord.aid;
            this.note1 = orderRecord.note1;
            this.branchId = orderRecord.branchId;
            this.order_id = orderRecord.orderId;
            this.orderNo = orderRecord.orderNo;
            this.finishTime = orderRecord.finishTime;
            this.itemNote = orderRecord.getItemNote();
            this.orderType = orderRecord.orderType;
            this.customerInfo = orderRecord.getCustomerInfoX();
            this.sortedList = orderRecord.getSortedList();
            this.sortedMode = orderRecord.sortedMode;
            // Each ItemSend entry is matched by name to one field, and names that match none are
            // ignored. With duplicate names the last one wins, so {deposit, 500} then {deposit,
            // 700} leaves deposit at 700.
            if (null != orderRecord.getItemSend()) {
                for (ItemSend obj : orderRecord.getItemSend()) {
                    if (ItemSend.deposit.equals(obj.name)) {
                        this.deposit = obj.price;
                    } else if (ItemSend.receivables.equals(obj.name)) {
                        this.receivables = obj.price;
                    } else if (ItemSend.debt.equals(obj.name)) {
                        this.debt = obj.price;
                    } else if (ItemSend.tboxAmount.equals(obj.name)) {
                        this.tboxAmount = obj.price;
                    } else if (ItemSend.benefit.equals(obj.name)) {
                        // Only benefit is scaled: a price of 1250 gives offerValue 12.5, while the
                        // other items are copied as raw ints.
                        this.offerValue = obj.price / 100.0D;
                    } else if (ItemSend.creditUsed.equals(obj.name)) {
                        this.creditUsed = obj.price;
                    }
                }
            }
        }

        protected OrderRecordSimple(Parcel in) {
            this.name = in.readString();
            this.uid = in.readString();
            this.pid = in.readString();
            this.aid = in.readString();
            this.order_id = in.readString();
            this.orderNo = in.readString();
            this.note1 = in.readString();
            // Mirrors the presence byte written for branchId; reading the long without checking it
            // would shift every later field.
            if (in.readByte() == 0) {
                this.branchId = null;
            } else {
                this.branchId = in.readLong();
            }

            this.price = in.readDouble();
            this.orderType = in.readInt();
            this.debt = in.readInt();
            this.deposit = in.readInt();
            this.receivables = in.readInt();
            this.tboxAmount = in.readInt();
            this.creditUsed = in.readInt();
            this.finishTime = in.readLong();
            this.offerValue = in.readDouble();
            // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value gives
            // false.
            byte tmpSortedMode = in.readByte();
            this.sortedMode = tmpSortedMode == 0 ? null : (tmpSortedMode == 1 ? true : false);
            // customerInfo may come back null if it was written as null.
            this.customerInfo = (CustomerInfo) in.readParcelable(CustomerInfo.class.getClassLoader());
            this.itemNote = in.createTypedArrayList(ItemNote.CREATOR);
            this.sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
        }

        public static final Creator<OrderRecordSimple> CREATOR = new Creator<OrderRecordSimple>() {
            @Override
            public OrderRecordSimple createFromParcel(Parcel source) {
                return new OrderRecordSimple(source);
            }

            @Override
            public OrderRecordSimple[] newArray(int size) {
                return new OrderRecordSimple[size];
            }
        };
    }

    /**
     * 调账结算界面信息
     */
    public static class CheckoutPageInfo implements Parcelable {
        /**
         * 买家实付
         */
        @SerializedName("paid_money")
        public Double paidMoney;

        /**
         * 下单时买家应实付
         */
        @SerializedName("receivable_money")
        public Double receivableMoney;

        /**
         * 优惠金额
         */
        public double offerValue;
        /**
         * 混合少付订单参数
         */
        public CreateOrderMchMixParam createOrderMinusParam;

        // 混批单拍录单带入的参数
        public CreateOrderMchBatParam batParam;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags each Double with its type, so a null paidMoney or receivableMoney
            // round-trips as null; the primitive offerValue cannot be null.
            dest.writeValue(this.paidMoney);
            dest.writeValue(this.receivableMoney);
            dest.writeDouble(this.offerValue);
            dest.writeParcelable(this.createOrderMinusParam, flags);
            dest.writeParcelable(this.batParam, flags);
        }

        public CheckoutPageInfo() {
        }

        protected CheckoutPageInfo(Parcel in) {
            // Must read in the order writeToParcel wrote: the two tagged values, then the double,
            // then the two nested parcelables.
            this.paidMoney = (Double) in.readValue(Double.class.getClassLoader());
            this.receivableMoney = (Double) in.readValue(Double.class.getClassLoader());
            this.offerValue = in.readDouble();
            this.createOrderMinusParam = in.readParcelable(CreateOrderMchMixParam.class.getClassLoader());
            this.batParam = in.readParcelable(CreateOrderMchBatParam.class.getClassLoader());
        }

        public static final Creator<CheckoutPageInfo> CREATOR = new Creator<CheckoutPageInfo>() {
            @Override
            public CheckoutPageInfo createFromParcel(Parcel source) {
                return new CheckoutPageInfo(source);
            }

            @Override
            public CheckoutPageInfo[] newArray(int size) {
                return new CheckoutPageInfo[size];
            }
        };
    }

    /**
     * One goods line of the bill. The raw integer quantities have matching *Simple getters that
     * divide by 1000, and getPurchaseAmountComplex and getUnitComplex choose between the batch and
     * the plain amount according to batchPurchase.
     */
    public static class BillingGoodRecord implements Parcelable {

        /**
         * 货品名
         */
        public String goodsName;

        /**
         * 数量
         */
        public Integer count;

        /**
         * 单位
         */
        public String unit;

        /**
         * 货品批发数量
         */
        public Integer batchPurchaseAmount;

        /**
         * 货品批发数量单位
         */
        public String batchPurchaseAmountUnit;

        /***
         * 是否是混批商品
         */
        public boolean batchPurchase;

        /**
         * 规格
         */
        public String specification;
        /**
         * 货品的HS编码
         */
        public String hs_code;

        /**
         * 货品ID
         */
        public Integer gid;

        /**
         * 供应商名
         */
        public String supplierName;
        /**
         * 大类mid，可空
         */
        public Long mainKindMid;

        /**
         * 大类下次序号
         */
        public long subMtbp;

        /**
         * 调账单货品时间，用于排序
         */
        public long billingGoodsTime;

        /**
         * 商品进价
         */
        public Integer goodsInPrice;

        /**
         * 商品库存
         */
        public int goodsInStock;

        /**
         * 售价或取单价
         */
        public int normalPrice;

        /**
         * 折让后单价
         */
        public int priceAfterLoss;

        /**
         * 实购数量
         */
        public int purchaseAmount;

        public int getPurchaseAmount() {
            return purchaseAmount;
        }

        /**
         * Divides by 1000 in double arithmetic; for example purchaseAmount 2500 gives 2.5, and the
         * other *Simple getters scale the same way.
         */
        public double getPurchaseAmountSimple() {
            return ((double) purchaseAmount) / 1000;
        }

        /**
         * 实购总价
         */
        public long sumMoney;

        /**
         * 损耗重量
         */
        public int lossWeight;

        public int getLossWeight() {
            return lossWeight;
        }

        public double getLossWeightSimple() {
            return ((double) lossWeight) / 1000;
        }

        public Integer factor;

        /**
         * 毛利总额
         */
        public int grossProfit;

        public String offerPriceLevel;

        public Integer taxRate;
        public String note;

        public List<CrateOption> crateOptionList;
        public int measurementType;

        /**
         * 净重
         */
        public int netWeight;

        /**
         * When batchPurchase is true this unboxes batchPurchaseAmount, which must then be non-null
         * or a NullPointerException is thrown. For example, batchPurchase true with
         * batchPurchaseAmount 3000 returns 3000 whatever purchaseAmount holds.
         */
        public int getPurchaseAmountComplex() {
            return batchPurchase ? batchPurchaseAmount : purchaseAmount;
        }

        public double getPurchaseAmountComplexSimple() {
            return ((double) getPurchaseAmountComplex()) / 1000;
        }

        /**
         * Uses the same flag as getPurchaseAmountComplex, so the amount and unit shown together
         * always come from the same side.
         */
        public String getUnitComplex() {
            return batchPurchase ? batchPurchaseAmountUnit : unit;
        }

        public int getNetWeight() {
            return netWeight;
        }

        public double getNetWeightSimple() {
            return ((double) netWeight) / 1000;
        }

        /**
         * Unboxes batchPurchaseAmount, so calling this while it is null throws
         * NullPointerException.
         */
        public double getBatchPurchaseAmountSimple() {
            return ((double) batchPurchaseAmount) / 1000;
        }

        public Integer getBatchPurchaseAmount() {
            return batchPurchaseAmount;
        }

        /**
         * Sorts lines in ascending order of their main kind's sn, taken from the MchKindItem list
         * given to the constructor; when the sn values tie, it sorts by count in ascending order.
         */
        public static class GoodsKindComparator implements Comparator<BillingGoodRecord> {
            ArrayMap<Long, Long> kindSnMap = new ArrayMap<Long, Long>();

            public GoodsKindComparator(List<MchKindItem> list) {
                // A null list leaves the map empty, so every line gets sn 0 and count alone
                // decides the order.
                if (list != null) {
                    for (MchKindItem obj : list) {
                        // If a mid appears more than once, the sn of the last item with that mid
                        // is kept.
                        kindSnMap.put(obj.mid, obj.sn);
                    }
                }
            }

            private long getSn(BillingGoodRecord obj) {
                // A mainKindMid with no entry in the map yields 0, which places such lines before
                // any kind whose sn is positive.
                Long sn = kindSnMap.get(obj.mainKindMid);
                if (sn == null) {
                    return 0;
                }
                return sn;
            }

            @Override
            public int compare(BillingGoodRecord lhs, BillingGoodRecord rhs) {
                long lSn = getSn(lhs);
                long rSn = getSn(rhs);
                if (lSn > rSn) {
                    return 1;
                } else if (lSn < rSn) {
                    return -1;
                } else {
                    // Unboxes count, so both records need a non-null count whenever their sn
                    // values tie. For example, sn 2 against 2 with counts 5 and 3 returns 1.
                    int lCount = lhs.count;
                    int rCount = rhs.count;
                    if (lCount > rCount) {
                        return 1;
                    } else if (lCount < rCount) {
                        return -1;
                    } else return 0;
                }
            }
        }

        /**
         * Sorts in ascending order of billingGoodsTime. It compares with < and > instead of
         * subtracting, so a large gap between the two times cannot overflow the int result.
         */
        public static class BillingGoodsTimeComparator implements Comparator<BillingGoodRecord> {
            @Override
            public int compare(BillingGoodRecord lhs, BillingGoodRecord rhs) {
                long l = lhs.billingGoodsTime;
                long r = rhs.billingGoodsTime;
                if (l > r) return 1;
                else if (l < r) return -1;
                else return 0;
            }
        }

        /**
         * Reads the fields in the order writeToParcel writes them, which differs from their
         * declaration order. Each nullable Integer or Long is preceded by a 0/1 presence byte.
         */
        protected BillingGoodRecord(Parcel in) {
            if (in.readByte() == 0) {
                this.batchPurchaseAmount = null;
            } else {
                this.batchPurchaseAmount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.factor = null;
            } else {
                this.factor = in.readInt();
            }

            this.purchaseAmount = in.readInt();
            if (in.readByte() == 0) {
                this.goodsInPrice = null;
            } else {
                this.goodsInPrice = in.readInt();
            }
            this.normalPrice = in.readInt();
            this.priceAfterLoss = in.readInt();
            this.grossProfit = in.readInt();
            this.netWeight = in.readInt();
            this.lossWeight = in.readInt();
            this.goodsInStock = in.readInt();
            this.sumMoney = in.readLong();
            this.offerPriceLevel = in.readString();
            if (in.readByte() == 0) {
                this.gid = null;
            } else {
                this.gid = in.readInt();
            }

            this.goodsName = in.readString();
            if (in.readByte() == 0) {
                this.taxRate = null;
            } else {
                this.taxRate = in.readInt();
            }
            this.hs_code = in.readString();

            this.specification = in.readString();
            this.supplierName = in.readString();
            this.unit = in.readString();
            if (in.readByte() == 0) {
                this.count = null;
            } else {
                this.count = in.readInt();
            }
            if (in.readByte() == 0) {
                this.mainKindMid = null;
            } else {
                this.mainKindMid = in.readLong();
            }
            this.batchPurchaseAmountUnit = in.readString();
            this.note = in.readString();
            this.billingGoodsTime = in.readLong();
            this.subMtbp = in.readLong();
            // A boolean was written as one byte, 1 or 0; any non-zero byte is read as true.
            this.batchPurchase = in.readByte() != 0;
            // A crate list written as null comes back null.
            this.crateOptionList = in.createTypedArrayList(CrateOption.CREATOR);
            // measurementType is the last value, so anything added to this class must be appended
            // here and at the end of writeToParcel together.
            this.measurementType = in.readInt();
        }

        public static final Creator<BillingGoodRecord> CREATOR = new Creator<BillingGoodRecord>() {
            @Override
            public BillingGoodRecord createFromParcel(Parcel in) {
                return new BillingGoodRecord(in);
            }

            @Override
            public BillingGoodRecord[] newArray(int size) {
                return new BillingGoodRecord[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any change to this sequence must be made in the Parcel constructor as well, or every
            // field after it is read from the wrong position.
            if (this.batchPurchaseAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.batchPurchaseAmount);
            }
            if (this.factor == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.factor);
            }
            dest.writeInt(this.purchaseAmount);
            if (this.goodsInPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.goodsInPrice);
            }
            dest.writeInt(this.normalPrice);
            dest.writeInt(this.priceAfterLoss);
            dest.writeInt(this.grossProfit);
            dest.writeInt(this.netWeight);
            dest.writeInt(this.lossWeight);
            dest.writeInt(this.goodsInStock);
            dest.writeLong(this.sumMoney);
            dest.writeString(this.offerPriceLevel);
            if (this.gid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.gid);
            }
            dest.writeString(this.goodsName);
            if (this.taxRate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.taxRate);
            }
            dest.writeString(this.hs_code);
            dest.writeString(this.specification);
            dest.writeString(this.supplierName);
            dest.writeString(this.unit);
            if (this.count == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.count);
            }
            if (this.mainKindMid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.mainKindMid);
            }
            dest.writeString(this.batchPurchaseAmountUnit);
            dest.writeString(this.note);
            dest.writeLong(this.billingGoodsTime);
            dest.writeLong(this.subMtbp);
            dest.writeByte((byte) (this.batchPurchase ? 1 : 0));
            dest.writeTypedList(this.crateOptionList);
            dest.writeInt(this.measurementType);
        }

        public BillingGoodRecord() {
        }
    }

    public BillingRecord() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * BillingOrderRecord appends its own fields after calling this method, so this method and the
     * Parcel constructor must consume exactly the same bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.clientName);
        dest.writeString(this.pid);
        dest.writeByte((byte) (this.selectableClient ? 1 : 0));
        dest.writeByte((byte) (this.addableGoods ? 1 : 0));
        dest.writeByte((byte) (this.orderEditMode ? 1 : 0));
        dest.writeByte((byte) (this.orderCopyMode ? 1 : 0));
        // writeParcelable records the class name and allows null; the constructor restores each
        // nested object with that class's own loader.
        dest.writeParcelable(this.orderRecordSimple, flags);
        dest.writeLong(this.billingCreateTime);
        dest.writeLong(this.billingModifyTime);
        // A null goods list is written as a -1 length and comes back null.
        dest.writeTypedList(billingGoodRecord);
        dest.writeParcelable(this.checkoutPageInfo, flags);
        dest.writeParcelable(this.modifyParam, flags);

        // Each of the three boxed values that follow gets a 0/1 presence byte, so null comes back
        // as null and not as 0.
        if (this.deliveryTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.deliveryTime);
        }
        if (this.billingTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.billingTime);
        }
        if (this.payType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.payType);
        }
        dest.writeString(this.note);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Subclasses call this first and
     * then read their own fields after it.
     */
    protected BillingRecord(Parcel in) {
        this.id = in.readString();
        this.clientName = in.readString();
        this.pid = in.readString();
        this.selectableClient = in.readByte() != 0;
        this.addableGoods = in.readByte() != 0;
        this.orderEditMode = in.readByte() != 0;
        this.orderCopyMode = in.readByte() != 0;
        this.orderRecordSimple = in.readParcelable(OrderRecordSimple.class.getClassLoader());
        this.billingCreateTime = in.readLong();
        this.billingModifyTime = in.readLong();
        this.billingGoodRecord = in.createTypedArrayList(BillingGoodRecord.CREATOR);
        this.checkoutPageInfo = in.readParcelable(CheckoutPageInfo.class.getClassLoader());
        this.modifyParam = in.readParcelable(OrderStatusModifyParam.class.getClassLoader());
        if (in.readByte() == 0) {
            this.deliveryTime = null;
        } else {
            this.deliveryTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.billingTime = null;
        } else {
            this.billingTime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.payType = null;
        } else {
            this.payType = in.readInt();
        }
        this.note = in.readString();
    }

    /**
     * Always builds a plain BillingRecord; BillingOrderRecord supplies its own CREATOR.
     */
    public static final Parcelable.Creator<BillingRecord> CREATOR = new Parcelable.Creator<BillingRecord>() {
        @Override
        public BillingRecord createFromParcel(Parcel source) {
            return new BillingRecord(source);
        }

        @Override
        public BillingRecord[] newArray(int size) {
            return new BillingRecord[size];
        }
    };
}
