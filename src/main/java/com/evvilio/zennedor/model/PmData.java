/*
 * Holds the data one form needs and carries it between Android components as a Parcelable, tagged
 * with a DataPurpose of PRINT, EXCEL or IMAGE when the constructor takes one. PmData keeps the
 * shared header: order record, aid, activity mode, psfFree, mchId, uid, module type, notify type
 * and purpose. Each nested subclass adds the fields of one form and fills most of them in its
 * constructor from an ActivityBrief and the caller's arguments. Every subclass writeToParcel first
 * calls the base writeToParcel and then appends its own fields. Its Parcel constructor calls
 * super(in) before reading those fields back in the same order, so the base block always heads the
 * parcel. Some fields that constructors set are never written, so they come back null or zero
 * after a round trip.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.GoodsCategoryParam;
import com.evvilio.poultry.model.RouteSummaryStaItem;

import app.util.UnitUtils;

import java.util.List;

/**
 * Base of every form payload in this file. Subclass constructors never call a PmData constructor
 * explicitly, so the no-argument one runs first, and then they assign these public fields
 * directly. The fixed header block written by writeToParcel and read by the Parcel constructor is
 * the contract every subclass builds on, so changing it shifts the layout of all subclasses at
 * once.
 */
public class PmData implements Parcelable {
    /**
     * The order this form is about, or null. Constructors with no OrderRecord parameter leave it
     * null, and getOrderId then returns null. writeParcelable records null and readParcelable
     * returns null for it, so a missing record survives the round trip.
     */
    public OrderRecord orderRecord;
    /**
     * Every subclass constructor copies this from ActivityBrief.getAid(). It is parceled with
     * writeString, so a null aid also comes back null.
     */
    public String aid;

    /**
     * Every subclass constructor copies this from ActivityBrief.getActivityMode(). It is parceled
     * as a plain int right after aid.
     */
    public int activityMode;
    /**
     * Only five constructors copy this from ActivityBrief.getPsfFree(): the normal-list,
     * distribution, by-client, by-route and sales receipts. Every other form leaves the default 0,
     * and that 0 is still written to the parcel.
     */
    public long psfFree;
    /**
     * Boxed so it can be null. The parcel carries a presence byte before the value. For example,
     * 42L is written as byte 1 followed by long 42, and null is written as a single byte 0 with no
     * long after it.
     */
    public Long mchId;
    /**
     * Caller-supplied and passed through unchanged by every subclass constructor. It is parceled
     * as a string after mchId.
     */
    public String uid;

    /**
     * Caller-supplied int passed straight through each subclass constructor and parceled as a
     * plain int. Nothing in this class reads or interprets it.
     */
    public int moduleType;

    /**
     * Parceled by ordinal, so the declared order PRINT, EXCEL, IMAGE fixes the numbers 0, 1 and 2.
     * Inserting or reordering constants changes which constant a given int decodes to in the
     * Parcel constructor.
     */
    public enum DataPurpose {
        /**
         * Each constant passes its label as the first argument and null as the second. The
         * constructor stores them as value and describe, so getDescribe() returns null for all
         * three constants.
         */
        PRINT("打印", null),
        EXCEL("excel", null),
        IMAGE("图片", null);

        private String describe;
        private String value;
        /**
         * The parameter order is (value, describe), while the fields are declared describe first.
         * The first constant argument therefore lands in value, not describe.
         */
        DataPurpose(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Returns null for every constant, because each one passes null for describe.
         */
        public String getDescribe() {
            return describe;
        }
        /**
         * Returns the label passed as the first constructor argument of the constant.
         */
        public String getValue() {
            return value;
        }
    }



    /**
     * Null when the subclass constructor used takes no DataPurpose parameter. writeToParcel sends
     * its ordinal, or -1 when it is null.
     */
    public DataPurpose dataPurpose;

    /**
     * No constructor in this class assigns it, so it stays null unless set directly.
     * writeParcelable stores the enum's class name and then calls NotifyType.writeToParcel, so
     * null is written as a bare null marker.
     */
    public NotifyType notifyType;

    /**
     * A Parcelable enum. The parceled number is the ordinal, not getValue(). Reader and writer
     * must therefore agree on the constant order, while the value numbers play no part in
     * parceling.
     */
    public enum NotifyType implements Parcelable {
        /**
         * The value numbers start at 1 and the ordinals start at 0. LongIdList has getValue() 2
         * but is parceled as 1.
         */
        OrderId(1), LongIdList(2);
        private int value;
        public int getValue() {
            return value;
        }

        NotifyType(int value) {
            this.value = value;
        }

        public static final Creator<NotifyType> CREATOR = new Creator<NotifyType>() {
            @Override
            public NotifyType createFromParcel(Parcel in) {
                // Indexes values() by the stored ordinal. Any int outside 0..1 throws
                // ArrayIndexOutOfBoundsException. Example: 1 maps to values()[1], which is
                // LongIdList.
                return NotifyType.values()[in.readInt()];
            }

            @Override
            public NotifyType[] newArray(int size) {
                return new NotifyType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes ordinal(), matching createFromParcel. Example: OrderId writes 0 and reads
            // back as values()[0], which is OrderId.
            dest.writeInt(this.ordinal());
        }
    }

    /**
     * Kept in memory only. Neither writeToParcel nor the Parcel constructor touches it, so an
     * instance rebuilt from a parcel has it null. No constructor in this class sets it either.
     */
    public List<Long> longIdList;

    public List<Long> getLongIdList() {
        return longIdList;
    }

    public String getAid() {
        return aid;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public Long getMchId() {
        return mchId;
    }

    /**
     * Delegates to the order record and yields null when there is none, so callers need not
     * null-check orderRecord first.
     */
    public String getOrderId() {
        if (orderRecord != null)
            return orderRecord.getOrderId();
        return null;
    }

    public OrderRecord getOrderRecord() {
        return orderRecord;
    }

    /**
     * Runs implicitly at the start of every subclass constructor, which then fills the fields
     * itself. At this point mchId, notifyType, dataPurpose and the references are null, and
     * activityMode, psfFree and moduleType are 0.
     */
    public PmData() {
    }


    /**
     * Reads must follow exactly the order writeToParcel uses: order record, aid, activityMode,
     * psfFree, mchId flag and value, uid, moduleType, notifyType, dataPurpose. Adding, removing or
     * moving a field on only one side shifts every later read, including the fields subclasses
     * read after super(in).
     */
    protected PmData(Parcel in) {
        // Reads what writeParcelable wrote, a class name followed by the record's own data.
        // OrderRecord's class loader lets that name resolve, and a null marker yields null.
        orderRecord = in.readParcelable(OrderRecord.class.getClassLoader());
        aid = in.readString();
        activityMode = in.readInt();
        psfFree = in.readLong();
        // The presence byte decides whether a long follows. Reading a long when the byte is 0
        // would consume the first bytes of uid and misalign every later field.
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        uid = in.readString();
        moduleType = in.readInt();
        // Resolves the stored class name to NotifyType, then its CREATOR turns the ordinal back
        // into a constant. A null marker gives null.
        notifyType = in.readParcelable(NotifyType.class.getClassLoader());
        // The purpose comes as its ordinal, -1 when none was set.
        int tmpDataPurpose = in.readInt();
        // Example: EXCEL arrives as 1 and maps to values()[1], which is EXCEL. Any other negative
        // number, or a number past the last constant, throws ArrayIndexOutOfBoundsException.
        dataPurpose = tmpDataPurpose == -1 ? null : DataPurpose.values()[tmpDataPurpose];
    }


    /**
     * Returns 0 because nothing written here is a file descriptor. A few subclasses override this
     * and also return 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the shared header that every subclass writes first. The record and notifyType go as
     * class-tagged parcelables, mchId as a flag byte plus an optional long, and dataPurpose as an
     * ordinal int. longIdList is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(orderRecord, flags);
        dest.writeString(aid);
        dest.writeInt(activityMode);
        dest.writeLong(psfFree);
        // A nullable Long needs the flag byte because writeLong cannot express null. The Parcel
        // constructor branches on this same byte.
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeString(uid);
        dest.writeInt(moduleType);
        dest.writeParcelable(this.notifyType, flags);
        // Ordinal or -1. Example: IMAGE writes 2, and a null purpose writes -1. Both come back to
        // the same value in the Parcel constructor.
        dest.writeInt(this.dataPurpose == null ? -1 : this.dataPurpose.ordinal());
    }

    /**
     * Rebuilds a plain PmData. Each subclass declares its own CREATOR, which hides this one.
     * readParcelable looks up CREATOR on the class name it stored, so this is what lets each
     * subtype come back as itself.
     */
    public static final Creator<PmData> CREATOR = new Creator<PmData>() {
        @Override
        public PmData createFromParcel(Parcel in) {
            // Unmarshalling entry point; hands the parcel to the protected constructor, which
            // reads the header block.
            return new PmData(in);
        }

        @Override
        public PmData[] newArray(int size) {
            return new PmData[size];
        }
    };


    /**
     * Payment form: the base header plus merchant phone and address drawn from the brief. The
     * constructor sets no DataPurpose, so the parcel carries -1 and the purpose reads back null.
     */
    public static class PmPaymentData extends PmData implements Parcelable {
        /**
         * Taken from ActivityBrief.getActivityDescribe(), with null replaced by an empty string,
         * so it is never null after construction.
         */
        public String merchantPhone;
        /**
         * The first sort entry's sort_1, or an empty string. Sort entries after the first are
         * ignored.
         */
        public String merchantAddress;

        /**
         * activityBrief must be non-null. The first line dereferences it, so a null throws
         * NullPointerException before any field is set.
         */
        public PmPaymentData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            this.merchantPhone = phone;
            String address = "";
            // The address stays "" when getSort() is null or empty, or when its first entry has an
            // empty sort_1. Example: if the first entry's sort_1 is "Dock 3", the address becomes
            // "Dock 3".
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                // TextUtils.isEmpty is true for both null and "". Skipping the append on null
                // prevents string concatenation from turning the address into the text "null".
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.merchantAddress = address;
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
        }


        /**
         * Appends merchantPhone and then merchantAddress after the base block. The Parcel
         * constructor reads them at the same positions.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
        }

        /**
         * super(in) has to run first, because the header sits at the front of the parcel and the
         * two strings follow it.
         */
        protected PmPaymentData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
        }

        /**
         * Lets readParcelable and createTypedArrayList rebuild this exact subtype rather than a
         * plain PmData.
         */
        public static final Creator<PmPaymentData> CREATOR = new Creator<PmPaymentData>() {
            @Override
            public PmPaymentData createFromParcel(Parcel source) {
                return new PmPaymentData(source);
            }

            @Override
            public PmPaymentData[] newArray(int size) {
                return new PmPaymentData[size];
            }
        };
    }

    /**
     * Same fields, constructor logic and parcel layout as PmPaymentData. It is a distinct class,
     * so its own CREATOR rebuilds it as this type.
     */
    public static class PmReceivePaymentData extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;

        /**
         * The brief must be non-null. The phone falls back to "" and the address to "", exactly as
         * in the payment form.
         */
        public PmReceivePaymentData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            this.merchantPhone = phone;
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                // Only a non-empty sort_1 is appended, so the address is either "" or that single
                // value.
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.merchantAddress = address;
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
        }


        /**
         * The two merchant strings follow the base header, in the order the Parcel constructor
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
        }

        /**
         * Reads the header through super(in), then the phone and address strings.
         */
        protected PmReceivePaymentData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
        }

        public static final Creator<PmReceivePaymentData> CREATOR = new Creator<PmReceivePaymentData>() {
            @Override
            public PmReceivePaymentData createFromParcel(Parcel source) {
                return new PmReceivePaymentData(source);
            }

            @Override
            public PmReceivePaymentData[] newArray(int size) {
                return new PmReceivePaymentData[size];
            }
        };
    }


    /**
     * Poultry inventory form. The constructor keeps the rows and a purpose, but writeToParcel adds
     * nothing after the base block. Only the header, including dataPurpose, crosses a parcel, and
     * dataList comes back null.
     */
    public static class PmPoultryInventoryOrderData extends PmData implements Parcelable {
        /**
         * Rows held in memory only; not written to the parcel.
         */
        public List<PmPoultryInventoryOrder.DataBar> dataList;

        /**
         * Reads only aid and activity mode from the brief, with no phone or address, but still
         * dereferences it, so it must be non-null.
         */
        public PmPoultryInventoryOrderData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, List<PmPoultryInventoryOrder.DataBar> items, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
            this.dataList = items;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Writes only the base header. Adding dataList here would require a read at the same
         * position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        /**
         * Mirrors writeToParcel: reads the header only, so dataList stays null.
         */
        protected PmPoultryInventoryOrderData(Parcel in) {
            super(in);
        }

        public static final Creator<PmPoultryInventoryOrderData> CREATOR = new Creator<PmPoultryInventoryOrderData>() {
            @Override
            public PmPoultryInventoryOrderData createFromParcel(Parcel source) {
                return new PmPoultryInventoryOrderData(source);
            }

            @Override
            public PmPoultryInventoryOrderData[] newArray(int size) {
                return new PmPoultryInventoryOrderData[size];
            }
        };
    }




    /**
     * 库存表单
     */
    public static class PmStockQueryStaData extends PmData implements Parcelable {
        /**
         * Stock form. Neither warehouseName nor dataList is written by writeToParcel, so both are
         * null after a parcel round trip. Only the base header, with dataPurpose, survives.
         */
        public String warehouseName;
        /**
         * Rows held in memory only.
         */
        public List<PmStockQueryStaOrder.DataBar> dataList;

        /**
         * Takes no OrderRecord, so orderRecord stays null and getOrderId() returns null.
         */
        public PmStockQueryStaData(Long mchId, String uid, int moduleType, String warehouseName, List<PmStockQueryStaOrder.DataBar> items, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.warehouseName = warehouseName;
            this.dataList = items;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Writes only the base header; the warehouse name and rows are not parceled.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        /**
         * Reads the header only, matching writeToParcel.
         */
        protected PmStockQueryStaData(Parcel in) {
            super(in);
        }

        public static final Creator<PmStockQueryStaData> CREATOR = new Creator<PmStockQueryStaData>() {
            @Override
            public PmStockQueryStaData createFromParcel(Parcel source) {
                return new PmStockQueryStaData(source);
            }

            @Override
            public PmStockQueryStaData[] newArray(int size) {
                return new PmStockQueryStaData[size];
            }
        };
    }

    /**
     * 库存表单
     */
    public static class PmInventorySummaryStaOrderData extends PmData implements Parcelable {
        /**
         * Parceled right after the base header, ahead of inventoryStaDate.
         */
        public String warehouseName;

        /**
         * Stored as the string the caller passes. Nothing in this class parses or checks it.
         */
        public String inventoryStaDate;

        /**
         * Rows written with writeList, which tags each element with its type, and read back with
         * readArrayList.
         */
        public List<PmInventorySummaryStaOrder.DataBar> dataList;

        /**
         * Takes no OrderRecord, so orderRecord stays null. Both the warehouse name and the date
         * come from arguments.
         */
        public PmInventorySummaryStaOrderData(Long mchId, String uid, int moduleType, String warehouseName, String inventoryStaDate, List<PmInventorySummaryStaOrder.DataBar> items, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.warehouseName = warehouseName;
            this.inventoryStaDate = inventoryStaDate;
            this.dataList = items;
            this.dataPurpose = dataPurpose;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // warehouseName, inventoryStaDate and the rows follow the base block, and the Parcel
            // constructor reads them at the same positions. The rows go as serializable values.
            super.writeToParcel(dest, flags);
            dest.writeString(this.warehouseName);
            dest.writeString(this.inventoryStaDate);
            // writeList writes -1 for a null list, and readArrayList returns null for it, so a
            // null dataList round-trips as null.
            dest.writeList(this.dataList);
        }

        protected PmInventorySummaryStaOrderData(Parcel in) {
            super(in);
            this.warehouseName = in.readString();
            this.inventoryStaDate = in.readString();
            // DataBar's class loader lets the tagged elements be instantiated while the list is
            // read. It must stay the last read, to match writeToParcel.
            this.dataList = in.readArrayList(PmInventorySummaryStaOrder.DataBar.class.getClassLoader());
        }

        public static final Creator<PmInventorySummaryStaOrderData> CREATOR = new Creator<PmInventorySummaryStaOrderData>() {
            @Override
            public PmInventorySummaryStaOrderData createFromParcel(Parcel source) {
                return new PmInventorySummaryStaOrderData(source);
            }

            @Override
            public PmInventorySummaryStaOrderData[] newArray(int size) {
                return new PmInventorySummaryStaOrderData[size];
            }
        };
    }


    /**
     * 应收款对账
     */
    public static class PmReconciliationData extends PmData implements Parcelable {
        /**
         * Receivable-reconciliation form. merchantName is the brief's activity name, and the phone
         * and address follow the usual fallback to "".
         */
        public String merchantName;
        public String merchantPhone;
        public String merchantAddress;
        /**
         * The constructor leaves clientName, clientNumber, receivePaymentDate and orderList at
         * null, null, 0 and null. They are parceled whatever their value.
         */
        public String clientName;
        public String clientNumber;
        /**
         * A plain long written between clientNumber and orderList. It is 0 when never assigned.
         */
        public long receivePaymentDate;
        /**
         * Parceled with writeTypedList and read with OrderRecord.CREATOR. No class name is stored
         * per element, and a null list reads back null.
         */
        public List<OrderRecord> orderList;

        /**
         * Sets no OrderRecord, so orderRecord stays null. The brief must be non-null, because
         * every line reads from it.
         */
        public PmReconciliationData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantName = activityBrief.getActivityName();
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Layout after the header: the three merchant strings, clientName, clientNumber, the date
         * long, then the typed order list. Inserting a field changes the read position of
         * everything after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantName);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.clientName);
            dest.writeString(this.clientNumber);
            dest.writeLong(this.receivePaymentDate);
            // writeTypedList writes -1 for null, or the count followed by each element.
            // createTypedArrayList reads the same shape.
            dest.writeTypedList(this.orderList);
        }

        /**
         * Reads the header through super(in), then the fields in writeToParcel's order, ending
         * with the typed list.
         */
        protected PmReconciliationData(Parcel in) {
            super(in);
            this.merchantName = in.readString();
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.clientName = in.readString();
            this.clientNumber = in.readString();
            this.receivePaymentDate = in.readLong();
            this.orderList = in.createTypedArrayList(OrderRecord.CREATOR);
        }

        public static final Creator<PmReconciliationData> CREATOR = new Creator<PmReconciliationData>() {
            @Override
            public PmReconciliationData createFromParcel(Parcel source) {
                return new PmReconciliationData(source);
            }

            @Override
            public PmReconciliationData[] newArray(int size) {
                return new PmReconciliationData[size];
            }
        };
    }

    /**
     * Inventory order form. Its only extra field, targetUnit, is never parceled, so after a round
     * trip it is null while the header survives.
     */
    public static class PmInventoryOrderData extends PmData implements Parcelable {

        /**
         * Caller-supplied; held in memory only.
         */
        public String targetUnit;

        /**
         * Sets no DataPurpose, so the parcel carries -1 and the purpose reads back null.
         */
        public PmInventoryOrderData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, String targetUnit) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
            this.targetUnit = targetUnit;
        }

        /**
         * Writes only the base header; targetUnit is left out.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        protected PmInventoryOrderData(Parcel in) {
            super(in);
        }

        public static final Creator<PmInventoryOrderData> CREATOR = new Creator<PmInventoryOrderData>() {
            @Override
            public PmInventoryOrderData createFromParcel(Parcel source) {
                return new PmInventoryOrderData(source);
            }

            @Override
            public PmInventoryOrderData[] newArray(int size) {
                return new PmInventoryOrderData[size];
            }
        };
    }

    /**
     * Batch purchase form: merchant contact, a print unit, a summary flag and an optional sort
     * type.
     */
    public static class PmBatchPurchaseData extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        /**
         * The constructor sets this to true. It is parceled as one byte, 1 or 0, and read back as
         * byte != 0.
         */
        public boolean summary;
        /**
         * Nullable Integer that the constructor does not set, so it is null unless assigned. The
         * parcel carries a presence byte before the int.
         */
        public Integer sortType;
        /**
         * Caller-supplied int, parceled right after merchantAddress.
         */
        public int printUnit; //单位

        /**
         * The brief must be non-null. Phone and address use the same fallbacks as the other
         * merchant forms.
         */
        public PmBatchPurchaseData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            this.merchantPhone = phone;
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.merchantAddress = address;
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
            this.dataPurpose = dataPurpose;
            // Every instance built here starts with summary true; only a later assignment clears
            // it.
            this.summary = true;
        }

        /**
         * Order after the header: phone, address, printUnit, the summary byte, the sortType flag
         * and the optional int. Example: sortType 3 writes byte 1 then int 3, and null writes only
         * byte 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeInt(this.printUnit);
            dest.writeByte(this.summary ? (byte) 1 : (byte) 0);
            if (this.sortType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.sortType);
            }
        }

        /**
         * Reads in the same order as writeToParcel. The sortType flag byte must be read before
         * deciding whether an int follows.
         */
        protected PmBatchPurchaseData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.printUnit = in.readInt();
            this.summary = in.readByte() != 0;
            // A 0 flag means no int was written. Reading one anyway would run past the data
            // written for this object.
            if (in.readByte() == 0) {
                sortType = null;
            } else {
                this.sortType = in.readInt();
            }
        }

        public static final Creator<PmBatchPurchaseData> CREATOR = new Creator<PmBatchPurchaseData>() {
            @Override
            public PmBatchPurchaseData createFromParcel(Parcel source) {
                return new PmBatchPurchaseData(source);
            }

            @Override
            public PmBatchPurchaseData[] newArray(int size) {
                return new PmBatchPurchaseData[size];
            }
        };
    }


    /**
     * Receipt built around a title and a list of text lines, plus merchant name, phone, address
     * and the brief's psfFree.
     */
    public static class PmNormalListDataReceipt extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        public String title;
        /**
         * Parceled with writeStringList and rebuilt with createStringArrayList. A null list
         * round-trips as null.
         */
        public List<String> list;

        /**
         * Unlike most forms, this also copies psfFree from the brief. It takes no OrderRecord or
         * purpose, so those stay null.
         */
        public PmNormalListDataReceipt(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, String title, List<String> list) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.psfFree = activityBrief.getPsfFree();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.merchantName = activityBrief.getActivityName();
            this.title = title;
            this.list = list;
        }

        /**
         * Order after the header: phone, address, merchantName, title, then the string list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeString(this.title);
            dest.writeStringList(this.list);
        }

        /**
         * Reads the header, then the four strings and the list, in writeToParcel's order.
         */
        protected PmNormalListDataReceipt(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.title = in.readString();
            this.list = in.createStringArrayList();
        }

        /**
         * Same 0 as the base class; no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PmNormalListDataReceipt> CREATOR = new Creator<PmNormalListDataReceipt>() {
            @Override
            public PmNormalListDataReceipt createFromParcel(Parcel in) {
                return new PmNormalListDataReceipt(in);
            }

            @Override
            public PmNormalListDataReceipt[] newArray(int size) {
                return new PmNormalListDataReceipt[size];
            }
        };
    }

    /**
     * 商品出库单，配送单
     */
    public static class PmDistributionDataReceipt extends PmData implements Parcelable {
        /**
         * Outbound and distribution slip. Its parcel order differs from the field order:
         * isSupplyOrder, supplyOrderText, sortList, phone, address, merchantName, printUnit.
         */
        public String merchantPhone;
        public String merchantAddress;
        public int printUnit;
        public String merchantName;
        /**
         * GoodsSort rows, parceled as a typed list with GoodsSort.CREATOR. A null list reads back
         * null.
         */
        public List<GoodsSort> sortList;

        /**
         * The constructor does not set this, so it is false unless assigned. It is the first thing
         * parceled after the header, as a byte.
         */
        public boolean isSupplyOrder;
        /**
         * The constructor does not set this, so it is null unless assigned. It is parceled after
         * isSupplyOrder.
         */
        public String supplyOrderText;

        /**
         * Copies psfFree and the activity name from the brief, which must be non-null. The rows
         * and print unit come from arguments.
         */
        public PmDistributionDataReceipt(Long mchId, String uid, int moduleType, OrderRecord orderRecord, List<GoodsSort> sortList, ActivityBrief activityBrief, int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            this.merchantPhone = phone;
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.merchantAddress = address;
            this.aid = activityBrief.getAid();
            this.psfFree = activityBrief.getPsfFree();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
            this.activityMode = activityBrief.getActivityMode();
            this.sortList = sortList;
            this.printUnit = printUnit;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }

        /**
         * The supply flag and text go first, then the rows, then the merchant strings, with
         * printUnit last. The Parcel constructor must keep exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeByte(this.isSupplyOrder ? (byte) 1 : (byte) 0);
            dest.writeString(this.supplyOrderText);
            dest.writeTypedList(this.sortList);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeInt(this.printUnit);
        }

        /**
         * Mirrors writeToParcel: flag byte, text, typed rows, three strings, then the print unit.
         */
        protected PmDistributionDataReceipt(Parcel in) {
            super(in);
            this.isSupplyOrder = in.readByte() != 0;
            this.supplyOrderText = in.readString();
            this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.printUnit = in.readInt();
        }

        /**
         * Same 0 as the base class.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PmDistributionDataReceipt> CREATOR = new Creator<PmDistributionDataReceipt>() {
            @Override
            public PmDistributionDataReceipt createFromParcel(Parcel in) {
                return new PmDistributionDataReceipt(in);
            }

            @Override
            public PmDistributionDataReceipt[] newArray(int size) {
                return new PmDistributionDataReceipt[size];
            }
        };
    }


    /**
     * 商品质检单
     */
    public static class PmPrTestData extends PmData implements Parcelable {
        /**
         * Quality-test form. prCheckoutParam is set by the constructor but never parceled, so only
         * the header and list survive a round trip.
         */
        public PrTestReportCheckoutParam prCheckoutParam;
        /**
         * ItemNote rows, parceled as a typed list with ItemNote.CREATOR.
         */
        public List<ItemNote> list;

        /**
         * Sets no purpose and no order record. The brief supplies only aid and mode, but it must
         * be non-null.
         */
        public PmPrTestData(Long mchId, String uid, int moduleType, PrTestReportCheckoutParam prCheckoutParam, List<ItemNote> list, ActivityBrief activityBrief) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.prCheckoutParam = prCheckoutParam;
            this.list = list;
        }

        /**
         * Writes the header, then only the ItemNote list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(this.list);
        }

        protected PmPrTestData(Parcel in) {
            super(in);
            this.list = in.createTypedArrayList(ItemNote.CREATOR);
        }

        public static final Creator<PmPrTestData> CREATOR = new Creator<PmPrTestData>() {
            @Override
            public PmPrTestData createFromParcel(Parcel source) {
                return new PmPrTestData(source);
            }

            @Override
            public PmPrTestData[] newArray(int size) {
                return new PmPrTestData[size];
            }
        };
    }

    /**
     * 商品售出单
     */
    public static class PmSalesData extends PmData implements Parcelable {
        /**
         * Sales slip. Phone, address and merchant name come from the brief, together with a
         * derived system unit and the value of getBptmX().
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        /**
         * Computed once in the constructor by UnitUtils.getBriefUnit(activityBrief) and parceled
         * as a string, so a reader does not need the brief.
         */
        public String systemUnit;
        public int printUnit; //打印单位
        /**
         * Copied from ActivityBrief.getBptmX() and parceled last, after printUnit.
         */
        public int backHourNumber;

        /**
         * The brief must be non-null; every derived field reads from it.
         */
        public PmSalesData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
            this.merchantName = activityBrief.getActivityName();
            this.systemUnit = UnitUtils.getBriefUnit(activityBrief);
            this.dataPurpose = dataPurpose;
            this.backHourNumber = activityBrief.getBptmX();
        }

        /**
         * Layout after the header: phone, address, merchantName, systemUnit, printUnit, then
         * backHourNumber.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeString(this.systemUnit);
            dest.writeInt(this.printUnit);
            dest.writeInt(this.backHourNumber);
        }

        /**
         * Reads the six fields back in writeToParcel's order after the header.
         */
        protected PmSalesData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.systemUnit = in.readString();
            this.printUnit = in.readInt();
            this.backHourNumber = in.readInt();
        }

        public static final Creator<PmSalesData> CREATOR = new Creator<PmSalesData>() {
            @Override
            public PmSalesData createFromParcel(Parcel source) {
                return new PmSalesData(source);
            }

            @Override
            public PmSalesData[] newArray(int size) {
                return new PmSalesData[size];
            }
        };
    }


    /**
     * 简易售出单
     */
    public static class PmSalesSimpleData extends PmData implements Parcelable {
        /**
         * The only extra field. It is parceled as one int after the header. This form sets no
         * phone, address or purpose.
         */
        public int printUnit; //打印单位

        /**
         * The brief supplies only aid and mode but must be non-null.
         */
        public PmSalesSimpleData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
        }

        /**
         * Writes the header, then printUnit.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.printUnit);
        }

        protected PmSalesSimpleData(Parcel in) {
            super(in);
            this.printUnit = in.readInt();
        }

        public static final Creator<PmSalesSimpleData> CREATOR = new Creator<PmSalesSimpleData>() {
            @Override
            public PmSalesSimpleData createFromParcel(Parcel source) {
                return new PmSalesSimpleData(source);
            }

            @Override
            public PmSalesSimpleData[] newArray(int size) {
                return new PmSalesSimpleData[size];
            }
        };
    }

    /**
     * 商品出库单
     */
    public static class PmOutStockData extends PmData implements Parcelable {

        /**
         * Outbound form: merchant phone, address and name, plus a caller-chosen targetUnit. All
         * four are parceled as strings after the header, in that order.
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        /**
         * Caller-supplied string, parceled last.
         */
        public String targetUnit;

        /**
         * The brief must be non-null. The purpose and order record come from arguments.
         */
        public PmOutStockData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, String targetUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.merchantName = activityBrief.getActivityName();
            this.targetUnit = targetUnit;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Four strings after the header, read back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeString(this.targetUnit);
        }

        protected PmOutStockData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.targetUnit = in.readString();
        }

        public static final Creator<PmOutStockData> CREATOR = new Creator<PmOutStockData>() {
            @Override
            public PmOutStockData createFromParcel(Parcel source) {
                return new PmOutStockData(source);
            }

            @Override
            public PmOutStockData[] newArray(int size) {
                return new PmOutStockData[size];
            }
        };
    }

    /**
     * 商品入库单
     */
    public static class PmInStockData extends PmData implements Parcelable {

        /**
         * Same fields, constructor and parcel layout as PmOutStockData, in a distinct class so its
         * CREATOR rebuilds this type.
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        public String targetUnit;

        /**
         * Same derivation as the outbound form: "" fallbacks for phone and address, and the
         * activity name as merchantName.
         */
        public PmInStockData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, String targetUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.merchantName = activityBrief.getActivityName();
            this.targetUnit = targetUnit;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Writes four strings after the header; the Parcel constructor reads the same four.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeString(this.targetUnit);
        }

        protected PmInStockData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.targetUnit = in.readString();
        }

        public static final Creator<PmInStockData> CREATOR = new Creator<PmInStockData>() {
            @Override
            public PmInStockData createFromParcel(Parcel source) {
                return new PmInStockData(source);
            }

            @Override
            public PmInStockData[] newArray(int size) {
                return new PmInStockData[size];
            }
        };
    }

    /**
     * Sorting form: merchant contact, a print unit, and a summary flag that the constructor sets
     * to true.
     */
    public static class PmSortData extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        public int printUnit;
        /**
         * Starts true for every instance built by the constructor. It is parceled as a single
         * byte.
         */
        public boolean summary;


        /**
         * Takes no merchant name; only the phone and address are drawn from the brief.
         */
        public PmSortData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief,
                          int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
            this.dataPurpose = dataPurpose;
            this.summary = true;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // merchantPhone, merchantAddress, printUnit and summary follow the base block, read back
            // in the same order.
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeInt(this.printUnit);
            dest.writeByte(this.summary ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the header, then phone, address, printUnit and the summary byte, where any
         * non-zero value means true.
         */
        protected PmSortData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.printUnit = in.readInt();
            this.summary = in.readByte() != 0;
        }

        public static final Creator<PmSortData> CREATOR = new Creator<PmSortData>() {
            @Override
            public PmSortData createFromParcel(Parcel source) {
                return new PmSortData(source);
            }

            @Override
            public PmSortData[] newArray(int size) {
                return new PmSortData[size];
            }
        };
    }

    /**
     * 商品采购单
     */
    public static class PmPurchaseData extends PmData implements Parcelable {
        /**
         * Purchase form. buyer is the brief's activity name. The constructor does not set sortType
         * or goodsList.
         */
        public String merchantPhone;
        public String merchantAddress;
        /**
         * Filled from ActivityBrief.getActivityName().
         */
        public String buyer;
        public int printUnit; //打印单位
        /**
         * Nullable, parceled with a presence byte. Example: 2 becomes byte 1 then int 2, and null
         * becomes byte 0.
         */
        public Integer sortType;
        /**
         * GoodsItem rows, parceled last as a typed list. They are null unless assigned, and a null
         * list reads back null.
         */
        public List<GoodsItem> goodsList;

        public PmPurchaseData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief,
                              int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.buyer = activityBrief.getActivityName();
            this.printUnit = printUnit;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Order after the header: phone, address, buyer, printUnit, the optional sortType, then
         * the goods list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.buyer);
            dest.writeInt(this.printUnit);
            // The flag byte lets the reader tell a missing sortType from an int value.
            if (this.sortType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.sortType);
            }
            dest.writeTypedList(this.goodsList);
        }

        /**
         * Reads in writeToParcel's order. The goods list must stay the last read.
         */
        protected PmPurchaseData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.buyer = in.readString();
            this.printUnit = in.readInt();
            // A 0 flag means no int follows, so sortType is left null and the next read is the
            // goods list.
            if (in.readByte() == 0) {
                sortType = null;
            } else {
                this.sortType = in.readInt();
            }
            this.goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        }

        public static final Creator<PmPurchaseData> CREATOR = new Creator<PmPurchaseData>() {
            @Override
            public PmPurchaseData createFromParcel(Parcel source) {
                return new PmPurchaseData(source);
            }

            @Override
            public PmPurchaseData[] newArray(int size) {
                return new PmPurchaseData[size];
            }
        };
    }

    /**
     * 商品退货单
     */
    public static class PmGoodsReturnData extends PmData implements Parcelable {
        /**
         * Goods-return form: merchant phone and address from the brief, and a print unit.
         */
        public String merchantPhone;
        public String merchantAddress;
        /**
         * Caller-supplied; parceled after the two strings.
         */
        public int printUnit;

        /**
         * Sets no purpose, so it parcels as -1 and reads back null.
         */
        public PmGoodsReturnData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
        }

        /**
         * Writes phone, address and printUnit after the header.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeInt(this.printUnit);
        }

        protected PmGoodsReturnData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.printUnit = in.readInt();
        }

        public static final Creator<PmGoodsReturnData> CREATOR = new Creator<PmGoodsReturnData>() {
            @Override
            public PmGoodsReturnData createFromParcel(Parcel source) {
                return new PmGoodsReturnData(source);
            }

            @Override
            public PmGoodsReturnData[] newArray(int size) {
                return new PmGoodsReturnData[size];
            }
        };
    }


    /**
     * 商品入库表单
     */
    public static class PmGoodsInData extends PmData implements Parcelable {
        /**
         * Goods-in form: phone and address from the brief, and a print unit.
         */
        public String merchantPhone;
        public String merchantAddress;
        public int printUnit;

        /**
         * The brief must be non-null. The purpose is not set.
         */
        public PmGoodsInData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.printUnit = printUnit;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
        }

        /**
         * Writes the two strings, then printUnit.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeInt(this.printUnit);
        }

        protected PmGoodsInData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.printUnit = in.readInt();
        }

        public static final Creator<PmGoodsInData> CREATOR = new Creator<PmGoodsInData>() {
            @Override
            public PmGoodsInData createFromParcel(Parcel source) {
                return new PmGoodsInData(source);
            }

            @Override
            public PmGoodsInData[] newArray(int size) {
                return new PmGoodsInData[size];
            }
        };
    }

    /**
     * 商品退货入账单
     */
    public static class PmGoodsInReturnData extends PmData implements Parcelable {
        /**
         * Goods-return entry form with only the two merchant strings beyond the header.
         */
        public String merchantPhone;
        public String merchantAddress;

        /**
         * The brief must be non-null. The purpose is not set.
         */
        public PmGoodsInReturnData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
        }

        /**
         * Writes phone and address after the header.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
        }

        protected PmGoodsInReturnData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
        }

        public static final Creator<PmGoodsInReturnData> CREATOR = new Creator<PmGoodsInReturnData>() {
            @Override
            public PmGoodsInReturnData createFromParcel(Parcel source) {
                return new PmGoodsInReturnData(source);
            }

            @Override
            public PmGoodsInReturnData[] newArray(int size) {
                return new PmGoodsInReturnData[size];
            }
        };
    }

    /**
     * 付款单统计: payment orders of one supplier over a period. The constructor does not set
     * staDate, supplierName or the three amount strings. Layout after the base block: staDate,
     * supplierName, list, paymentAmount, writeOffAmount, notWriteOffAmount.
     */
    public static class PmPaymentStaData extends PmData implements Parcelable {
        public String staDate;
        public String supplierName;
        public List<OrderRecord> list;
        /**
         * The amounts are plain strings. Nothing in this class parses, checks or sums them; they
         * are copied into the parcel as they are.
         */
        public String paymentAmount;
        public String writeOffAmount;
        public String notWriteOffAmount;

        /**
         * Takes no OrderRecord or purpose, so both stay null. The brief must be non-null.
         */
        public PmPaymentStaData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, List<OrderRecord> list) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.staDate);
            dest.writeString(this.supplierName);
            dest.writeTypedList(this.list);
            dest.writeString(this.paymentAmount);
            dest.writeString(this.writeOffAmount);
            dest.writeString(this.notWriteOffAmount);
        }

        /**
         * The list is rebuilt with OrderRecord.CREATOR; the strings come back as written, nulls
         * included.
         */
        protected PmPaymentStaData(Parcel in) {
            super(in);
            this.staDate = in.readString();
            this.supplierName = in.readString();
            this.list = in.createTypedArrayList(OrderRecord.CREATOR);
            this.paymentAmount = in.readString();
            this.writeOffAmount = in.readString();
            this.notWriteOffAmount = in.readString();
        }

        public static final Creator<PmPaymentStaData> CREATOR = new Creator<PmPaymentStaData>() {
            @Override
            public PmPaymentStaData createFromParcel(Parcel source) {
                return new PmPaymentStaData(source);
            }

            @Override
            public PmPaymentStaData[] newArray(int size) {
                return new PmPaymentStaData[size];
            }
        };
    }

    /**
     * 收款单
     */
    public static class PmReceivePaymentStaData extends PmData implements Parcelable {
        /**
         * Receipt-statistics form. The constructor sets only the header and list. Layout after the
         * header: staDate, clientName, list, receivePaymentAmount, writeOffAmount,
         * notWriteOffAmount.
         */
        public String staDate;
        public String clientName;
        public List<OrderRecord> list;
        /**
         * Null unless assigned; stored and parceled as a string without parsing.
         */
        public String receivePaymentAmount;
        public String writeOffAmount;
        public String notWriteOffAmount;

        /**
         * Leaves staDate, clientName, the three amount strings, orderRecord and the purpose unset.
         */
        public PmReceivePaymentStaData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, List<OrderRecord> list) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
        }

        /**
         * The typed order list sits between clientName and the amounts, and the Parcel constructor
         * reads it at that position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.staDate);
            dest.writeString(this.clientName);
            dest.writeTypedList(this.list);
            dest.writeString(this.receivePaymentAmount);
            dest.writeString(this.writeOffAmount);
            dest.writeString(this.notWriteOffAmount);
        }

        /**
         * Reads the header, two strings, the typed list, then the three amounts.
         */
        protected PmReceivePaymentStaData(Parcel in) {
            super(in);
            this.staDate = in.readString();
            this.clientName = in.readString();
            this.list = in.createTypedArrayList(OrderRecord.CREATOR);
            this.receivePaymentAmount = in.readString();
            this.writeOffAmount = in.readString();
            this.notWriteOffAmount = in.readString();
        }

        public static final Creator<PmReceivePaymentStaData> CREATOR = new Creator<PmReceivePaymentStaData>() {
            @Override
            public PmReceivePaymentStaData createFromParcel(Parcel source) {
                return new PmReceivePaymentStaData(source);
            }

            @Override
            public PmReceivePaymentStaData[] newArray(int size) {
                return new PmReceivePaymentStaData[size];
            }
        };
    }

    /**
     * Form with merchant phone, address and name plus an order record and purpose. The three
     * strings are appended after the header.
     */
    public static class PmDebtForwardData extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;

        /**
         * The brief must be non-null. merchantName is its activity name.
         */
        public PmDebtForwardData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.orderRecord = orderRecord;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }

        /**
         * Writes phone, address and merchantName after the header.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
        }

        protected PmDebtForwardData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
        }

        public static final Creator<PmDebtForwardData> CREATOR = new Creator<PmDebtForwardData>() {
            @Override
            public PmDebtForwardData createFromParcel(Parcel source) {
                return new PmDebtForwardData(source);
            }

            @Override
            public PmDebtForwardData[] newArray(int size) {
                return new PmDebtForwardData[size];
            }
        };
    }


    /**
     * 商品入账统计
     */
    public static class PmGoodsInStaAllData extends PmData implements Parcelable {
        /**
         * Goods-in statistics. The constructor fills only the header and list. Layout after the
         * header: staDate, supplierName, list, salesAmount, paidAmount, debtAmount.
         */
        public String staDate;
        public String supplierName;
        /**
         * Rows parceled as a typed list with DataItem.CREATOR.
         */
        public List<DataItem> list;
        public String salesAmount;
        public String paidAmount;
        public String debtAmount;


        /**
         * orderRecord and the purpose stay null; staDate, supplierName and the amount strings stay
         * null too.
         */
        public PmGoodsInStaAllData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, List<DataItem> list) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
        }

        /**
         * One row of nine strings, parceled in declaration order. Getters exist for five of them;
         * the rest are read through the public fields.
         */
        public static class DataItem implements Parcelable {
            public String goodsName;
            public String numberUnit;
            public String number;
            public String zhiNumber;
            public String mortalityZhiNumber;
            public String freight;
            public String averagePrice;
            public String amount;
            public String note;

            public String getAmount() {
                return amount;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getNote() {
                return note;
            }

            public String getNumber() {
                return number;
            }

            public String getNumberUnit() {
                return numberUnit;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Each field is a string, so nulls pass through. The order must match the Parcel
             * constructor field by field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.goodsName);
                dest.writeString(this.numberUnit);
                dest.writeString(this.number);
                dest.writeString(this.zhiNumber);
                dest.writeString(this.mortalityZhiNumber);
                dest.writeString(this.freight);
                dest.writeString(this.averagePrice);
                dest.writeString(this.amount);
                dest.writeString(this.note);
            }

            /**
             * Lets rows be built field by field before they are passed to the outer constructor.
             */
            public DataItem() {
            }

            /**
             * Reads the nine strings in the same order writeToParcel wrote them.
             */
            protected DataItem(Parcel in) {
                this.goodsName = in.readString();
                this.numberUnit = in.readString();
                this.number = in.readString();
                this.zhiNumber = in.readString();
                this.mortalityZhiNumber = in.readString();
                this.freight = in.readString();
                this.averagePrice = in.readString();
                this.amount = in.readString();
                this.note = in.readString();
            }

            /**
             * createTypedArrayList in the outer class uses this to rebuild each row.
             */
            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel source) {
                    return new DataItem(source);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
        }


        /**
         * The list travels between supplierName and the amounts; the three amounts are written
         * last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.staDate);
            dest.writeString(this.supplierName);
            dest.writeTypedList(this.list);
            dest.writeString(this.salesAmount);
            dest.writeString(this.paidAmount);
            dest.writeString(this.debtAmount);
        }

        protected PmGoodsInStaAllData(Parcel in) {
            super(in);
            this.staDate = in.readString();
            this.supplierName = in.readString();
            // DataItem.CREATOR here refers to this class's own nested DataItem, not the same-named
            // rows of the other statistic forms.
            this.list = in.createTypedArrayList(DataItem.CREATOR);
            this.salesAmount = in.readString();
            this.paidAmount = in.readString();
            this.debtAmount = in.readString();
        }

        public static final Creator<PmGoodsInStaAllData> CREATOR = new Creator<PmGoodsInStaAllData>() {
            @Override
            public PmGoodsInStaAllData createFromParcel(Parcel source) {
                return new PmGoodsInStaAllData(source);
            }

            @Override
            public PmGoodsInStaAllData[] newArray(int size) {
                return new PmGoodsInStaAllData[size];
            }
        };
    }


    /**
     * 分拣统计
     */
    public static class PmSortStaAllData extends PmData implements Parcelable {
        /**
         * Sorting statistics. The constructor fills only the header and list. Layout after the
         * header: deliveryDate, clientName, list, orderTotalWeight, sortTotalWeight.
         */
        public String deliveryDate;
        public String clientName;
        /**
         * Rows parceled as a typed list with the nested DataItem.CREATOR.
         */
        public List<DataItem> list;
        public String orderTotalWeight;
        public String sortTotalWeight;

        /**
         * Leaves deliveryDate, clientName, both weights, the order record and the purpose unset.
         */
        public PmSortStaAllData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, List<DataItem> list) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
        }

        /**
         * Row of five strings with a getter for each, parceled in declaration order.
         */
        public static class DataItem implements Parcelable {
            public String goodsName;
            public String numberUnit;
            public String orderNumber;
            public String sortNumber;
            public String note;

            public String getGoodsName() {
                return goodsName;
            }

            public String getNote() {
                return note;
            }

            public String getNumberUnit() {
                return numberUnit;
            }

            public String getOrderNumber() {
                return orderNumber;
            }

            public String getSortNumber() {
                return sortNumber;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Order: goodsName, numberUnit, orderNumber, sortNumber, note. The Parcel constructor
             * reads the same sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.goodsName);
                dest.writeString(this.numberUnit);
                dest.writeString(this.orderNumber);
                dest.writeString(this.sortNumber);
                dest.writeString(this.note);
            }

            /**
             * Empty constructor for building rows field by field.
             */
            public DataItem() {
            }

            protected DataItem(Parcel in) {
                this.goodsName = in.readString();
                this.numberUnit = in.readString();
                this.orderNumber = in.readString();
                this.sortNumber = in.readString();
                this.note = in.readString();
            }

            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel source) {
                    return new DataItem(source);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
        }


        /**
         * The weight strings follow the list, as in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.deliveryDate);
            dest.writeString(this.clientName);
            dest.writeTypedList(this.list);
            dest.writeString(this.orderTotalWeight);
            dest.writeString(this.sortTotalWeight);
        }

        /**
         * Reads the header, two strings, the typed rows, then the two weights.
         */
        protected PmSortStaAllData(Parcel in) {
            super(in);
            this.deliveryDate = in.readString();
            this.clientName = in.readString();
            this.list = in.createTypedArrayList(DataItem.CREATOR);
            this.orderTotalWeight = in.readString();
            this.sortTotalWeight = in.readString();
        }

        public static final Creator<PmSortStaAllData> CREATOR = new Creator<PmSortStaAllData>() {
            @Override
            public PmSortStaAllData createFromParcel(Parcel source) {
                return new PmSortStaAllData(source);
            }

            @Override
            public PmSortStaAllData[] newArray(int size) {
                return new PmSortStaAllData[size];
            }
        };
    }


    /**
     * 商品销售统计
     */
    public static class PmSalesStaAllData extends PmData implements Parcelable {
        /**
         * Sales statistics. The constructor fills only the header and list. Layout after the
         * header: staDate, clientName, list, salesAmount, goodsInCost, salesGrossProfit,
         * grossProfitRate, paidAmount, debtAmount.
         */
        public String staDate;
        public String clientName;
        /**
         * Rows parceled as a typed list with this class's nested DataItem.CREATOR.
         */
        public List<DataItem> list;
        public String salesAmount;
        public String goodsInCost;
        public String salesGrossProfit;
        public String grossProfitRate;

        public String paidAmount;
        public String debtAmount;

        /**
         * Leaves the two header strings, the six summary strings, the order record and the purpose
         * unset.
         */
        public PmSalesStaAllData(Long mchId, String uid, int moduleType, ActivityBrief activityBrief, List<DataItem> list) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
        }

        /**
         * Row of eleven strings, each with a getter, parceled in declaration order. All numbers
         * are kept as strings, so nothing here computes or checks them.
         */
        public static class DataItem implements Parcelable {
            /**
             * 名称
             */
            public String goodsName;
            public String numberUnit;
            /**
             * 数量
             */
            public String number;
            /**
             * 入库平均价
             */
            public String goodsInAveragePrice;
            /**
             * 销售平均
             */
            public String salesAveragePrice;
            /**
             * 只数
             */
            public String zhiNumber;
            /**
             * 箱数
             */
            public String boxNumber;
            /**
             * 金额
             */
            public String amount;

            /**
             * 成本
             */
            public String cost;

            /**
             * 毛利
             */
            public String grossProfit;
            /**
             * 毛利率
             */
            public String grossProfitRate;

            public String getAmount() {
                return amount;
            }

            public String getBoxNumber() {
                return boxNumber;
            }

            public String getCost() {
                return cost;
            }

            public String getGoodsInAveragePrice() {
                return goodsInAveragePrice;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGrossProfit() {
                return grossProfit;
            }

            public String getGrossProfitRate() {
                return grossProfitRate;
            }

            public String getNumber() {
                return number;
            }

            public String getNumberUnit() {
                return numberUnit;
            }

            public String getSalesAveragePrice() {
                return salesAveragePrice;
            }

            public String getZhiNumber() {
                return zhiNumber;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order matches the field declarations and the Parcel constructor. Moving a line
             * on one side only would swap values between columns.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.goodsName);
                dest.writeString(this.numberUnit);
                dest.writeString(this.number);
                dest.writeString(this.goodsInAveragePrice);
                dest.writeString(this.salesAveragePrice);
                dest.writeString(this.zhiNumber);
                dest.writeString(this.boxNumber);
                dest.writeString(this.amount);
                dest.writeString(this.cost);
                dest.writeString(this.grossProfit);
                dest.writeString(this.grossProfitRate);
            }

            /**
             * Empty constructor for building rows field by field.
             */
            public DataItem() {
            }

            /**
             * Reads the eleven strings in writeToParcel's order.
             */
            protected DataItem(Parcel in) {
                this.goodsName = in.readString();
                this.numberUnit = in.readString();
                this.number = in.readString();
                this.goodsInAveragePrice = in.readString();
                this.salesAveragePrice = in.readString();
                this.zhiNumber = in.readString();
                this.boxNumber = in.readString();
                this.amount = in.readString();
                this.cost = in.readString();
                this.grossProfit = in.readString();
                this.grossProfitRate = in.readString();
            }

            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel source) {
                    return new DataItem(source);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
        }


        /**
         * Six summary strings follow the typed list, in the order the Parcel constructor reads
         * them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.staDate);
            dest.writeString(this.clientName);
            dest.writeTypedList(this.list);
            dest.writeString(this.salesAmount);
            dest.writeString(this.goodsInCost);
            dest.writeString(this.salesGrossProfit);
            dest.writeString(this.grossProfitRate);
            dest.writeString(this.paidAmount);
            dest.writeString(this.debtAmount);
        }

        /**
         * Reads the header, staDate, clientName, the rows, then the six summary strings.
         */
        protected PmSalesStaAllData(Parcel in) {
            super(in);
            this.staDate = in.readString();
            this.clientName = in.readString();
            this.list = in.createTypedArrayList(DataItem.CREATOR);
            this.salesAmount = in.readString();
            this.goodsInCost = in.readString();
            this.salesGrossProfit = in.readString();
            this.grossProfitRate = in.readString();
            this.paidAmount = in.readString();
            this.debtAmount = in.readString();
        }

        public static final Creator<PmSalesStaAllData> CREATOR = new Creator<PmSalesStaAllData>() {
            @Override
            public PmSalesStaAllData createFromParcel(Parcel source) {
                return new PmSalesStaAllData(source);
            }

            @Override
            public PmSalesStaAllData[] newArray(int size) {
                return new PmSalesStaAllData[size];
            }
        };
    }

    /**
     * 报价表
     */
    public static class PmQuotationData extends PmData implements Parcelable {
        /**
         * Quotation form. Phone and address come from the brief, quotationUnit is its activity
         * name, and the rows come from the caller.
         */
        public String merchantPhone;
        public String merchantAddress;
        /**
         * Filled from the brief's activity name, not from a caller argument.
         */
        public String quotationUnit; //报价单位
        /**
         * Parceled last as a typed list of the nested DataItem.
         */
        public List<DataItem> list;

        /**
         * The brief must be non-null. No purpose is set, so it parcels as -1.
         */
        public PmQuotationData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, List<DataItem> list) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.quotationUnit = activityBrief.getActivityName();
            this.orderRecord = orderRecord;
            this.list = list;
        }

        /**
         * Quotation row: four strings, two nullable Double prices each parceled behind a presence
         * byte, and a note written last.
         */
        public static class DataItem implements Parcelable {
            public String goodsKind;
            public String goodsName;
            public String goodsCode;
            public String unit;
            /**
             * May be null. Example: price 8.5 and uprice null are written as byte 1, double 8.5,
             * byte 0.
             */
            public Double price;
            /**
             * Nullable, with its own presence byte written after price's.
             */
            public Double uprice;
            public String note;

            public String getGoodsCode() {
                return goodsCode;
            }

            public String getGoodsKind() {
                return goodsKind;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getNote() {
                return note;
            }

            public Double getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public Double getUprice() {
                return uprice;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.goodsKind);
                dest.writeString(this.goodsName);
                dest.writeString(this.goodsCode);
                dest.writeString(this.unit);
                // A presence byte is needed because writeDouble cannot express null.
                if (this.price == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeDouble(this.price);
                }
                if (this.uprice == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeDouble(this.uprice);
                }
                dest.writeString(this.note);
            }

            /**
             * Empty constructor for building rows field by field.
             */
            public DataItem() {
            }

            /**
             * Reads the four strings, then each price's flag byte before deciding whether a double
             * follows, then the note.
             */
            protected DataItem(Parcel in) {
                this.goodsKind = in.readString();
                this.goodsName = in.readString();
                this.goodsCode = in.readString();
                this.unit = in.readString();
                // A 0 flag means no double was written, so price stays null and the next read is
                // uprice's flag.
                if (in.readByte() == 0) {
                    this.price = null;
                } else {
                    this.price = in.readDouble();
                }
                if (in.readByte() == 0) {
                    this.uprice = null;
                } else {
                    this.uprice = in.readDouble();
                }
                this.note = in.readString();
            }

            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel source) {
                    return new DataItem(source);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
        }

        /**
         * Writes phone, address and quotationUnit, then the row list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.quotationUnit);
            dest.writeTypedList(this.list);
        }

        /**
         * Reads the header, three strings, then the typed rows.
         */
        protected PmQuotationData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.quotationUnit = in.readString();
            this.list = in.createTypedArrayList(DataItem.CREATOR);
        }

        public static final Creator<PmQuotationData> CREATOR = new Creator<PmQuotationData>() {
            @Override
            public PmQuotationData createFromParcel(Parcel source) {
                return new PmQuotationData(source);
            }

            @Override
            public PmQuotationData[] newArray(int size) {
                return new PmQuotationData[size];
            }
        };
    }


    /**
     * 商品销售统计单
     */
    public static class PmSalesStaData extends PmData implements Parcelable {

        /**
         * Adds no fields, so the parcel is exactly the base header. No purpose is set, so it reads
         * back null.
         */
        public PmSalesStaData(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief) {
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.orderRecord = orderRecord;
        }

        /**
         * Only the base header is written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        protected PmSalesStaData(Parcel in) {
            super(in);
        }

        public static final Creator<PmSalesStaData> CREATOR = new Creator<PmSalesStaData>() {
            @Override
            public PmSalesStaData createFromParcel(Parcel source) {
                return new PmSalesStaData(source);
            }

            @Override
            public PmSalesStaData[] newArray(int size) {
                return new PmSalesStaData[size];
            }
        };
    }

    /**
     * 路线汇总统计
     */
    public static class RouteStaData extends PmData implements Parcelable {
        /**
         * Route summary statistics. After the base block come merchantPhone, merchantAddress,
         * merchantName, staItem, then deliveryTimeTag.
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        /**
         * Caller-supplied string, parceled last.
         */
        public String deliveryTimeTag;
        /**
         * Parceled with writeParcelable, which stores the class name, so a null item comes back
         * null. It is read with RouteSummaryStaItem's class loader.
         */
        public RouteSummaryStaItem staItem;

        /**
         * The brief must be non-null. Phone and address use the usual fallbacks.
         */
        public RouteStaData(Long mchId, String uid, int moduleType, RouteSummaryStaItem staItem, String deliveryTimeTag, ActivityBrief activityBrief,
                            DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.staItem = staItem;
            this.deliveryTimeTag = deliveryTimeTag;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }


        /**
         * The item goes between merchantName and deliveryTimeTag. The Parcel constructor must read
         * it at that position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeParcelable(this.staItem, flags);
            dest.writeString(this.deliveryTimeTag);
        }

        protected RouteStaData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            // The class loader lets the stored class name resolve to RouteSummaryStaItem.
            this.staItem = in.readParcelable(RouteSummaryStaItem.class.getClassLoader());
            this.deliveryTimeTag = in.readString();
        }

        public static final Creator<RouteStaData> CREATOR = new Creator<RouteStaData>() {
            @Override
            public RouteStaData createFromParcel(Parcel source) {
                return new RouteStaData(source);
            }

            @Override
            public RouteStaData[] newArray(int size) {
                return new RouteStaData[size];
            }
        };
    }

    /**
     * 按照客户配送的打印
     */
    public static class PmByClientDeliveryDataReceipt extends PmData implements Parcelable {
        /**
         * Delivery print grouped by client: one page object, merchant contact, a print unit and
         * the brief's psfFree. The page is parceled first after the header, ahead of the merchant
         * strings.
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        /**
         * Caller-supplied int, parceled last.
         */
        public int printUnit; //单位

        /**
         * Parceled with writeParcelable, so it may be null and is restored through
         * ByClientDeliveryPage.CREATOR.
         */
        public ByClientDeliveryPage byClientDeliveryPage;

        /**
         * One page: route, two date strings, a single grid item and the page's orders. Parceled as
         * route, deliveryDate, billingDate, gridItem with its class name, then the typed order
         * list.
         */
        public static class ByClientDeliveryPage implements Parcelable {
            public String route;
            public String deliveryDate;
            /**
             * Kept as a string, as passed in.
             */
            public String billingDate; // 开单日期
            /**
             * Class-tagged when parceled; null is allowed.
             */
            public ClientPrintStaItem gridItem;
            /**
             * Written as a typed list with OrderRecord.CREATOR; a null list reads back null.
             */
            public List<OrderRecord> orderList;

            /**
             * Empty constructor; the fields are assigned directly.
             */
            public ByClientDeliveryPage() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The three strings first, then the class-tagged grid item, then the typed orders.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.route);
                dest.writeString(this.deliveryDate);
                dest.writeString(this.billingDate);
                dest.writeParcelable(this.gridItem, flags);
                dest.writeTypedList(this.orderList);
            }

            /**
             * Reads in writeToParcel's order. ClientPrintStaItem's class loader resolves the grid
             * item's stored class name.
             */
            protected ByClientDeliveryPage(Parcel in) {
                this.route = in.readString();
                this.deliveryDate = in.readString();
                this.billingDate = in.readString();
                this.gridItem = in.readParcelable(ClientPrintStaItem.class.getClassLoader());
                this.orderList = in.createTypedArrayList(OrderRecord.CREATOR);
            }

            public static final Creator<ByClientDeliveryPage> CREATOR = new Creator<ByClientDeliveryPage>() {
                @Override
                public ByClientDeliveryPage createFromParcel(Parcel source) {
                    return new ByClientDeliveryPage(source);
                }

                @Override
                public ByClientDeliveryPage[] newArray(int size) {
                    return new ByClientDeliveryPage[size];
                }
            };
        }

        /**
         * The brief must be non-null. It supplies phone, address, merchantName and psfFree.
         */
        public PmByClientDeliveryDataReceipt(Long mchId, String uid, int moduleType, ByClientDeliveryPage byClientDeliveryPage, ActivityBrief activityBrief, int printUnit,
                                             DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.psfFree = activityBrief.getPsfFree();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.byClientDeliveryPage = byClientDeliveryPage;
            this.printUnit = printUnit;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }

        /**
         * The page comes first after the header, then phone, address, merchantName and printUnit.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeParcelable stores the page's class name so that readParcelable can find its
            // CREATOR. A null page round-trips as null.
            dest.writeParcelable(this.byClientDeliveryPage, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeInt(this.printUnit);
        }

        /**
         * Reads the page before the strings, matching writeToParcel.
         */
        protected PmByClientDeliveryDataReceipt(Parcel in) {
            super(in);
            this.byClientDeliveryPage = in.readParcelable(ByClientDeliveryPage.class.getClassLoader());
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.printUnit = in.readInt();
        }

        public static final Creator<PmByClientDeliveryDataReceipt> CREATOR = new Creator<PmByClientDeliveryDataReceipt>() {
            @Override
            public PmByClientDeliveryDataReceipt createFromParcel(Parcel source) {
                return new PmByClientDeliveryDataReceipt(source);
            }

            @Override
            public PmByClientDeliveryDataReceipt[] newArray(int size) {
                return new PmByClientDeliveryDataReceipt[size];
            }
        };
    }

    /**
     * 按照路线配送的打印
     */
    public static class PmByRouteDeliveryDataReceipt extends PmData implements Parcelable{
        /**
         * Delivery print grouped by route. It has the same merchant fields and psfFree copy as the
         * by-client form, but its page holds a list of grid items.
         */
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        public int printUnit; //单位

        /**
         * Parceled first after the header, class-tagged, and may be null.
         */
        public ByRouteDeliveryPage byRouteDeliveryPage;

        /**
         * One route page: route, two date strings and a list of grid items.
         */
        public static class ByRouteDeliveryPage implements Parcelable {
            public String route;
            public String deliveryDate;
            public String billingDate; // 开单日期
            /**
             * Written as a typed list without per-element class names and read with
             * ClientPrintStaItem.CREATOR.
             */
            public List<ClientPrintStaItem> gridList;

            public ByRouteDeliveryPage() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The three strings, then the grid list; the Parcel constructor reads them in that
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.route);
                dest.writeString(this.deliveryDate);
                dest.writeString(this.billingDate);
                dest.writeTypedList(this.gridList);
            }

            /**
             * Reads route, the two dates, then the typed grid list.
             */
            protected ByRouteDeliveryPage(Parcel in) {
                this.route = in.readString();
                this.deliveryDate = in.readString();
                this.billingDate = in.readString();
                this.gridList = in.createTypedArrayList(ClientPrintStaItem.CREATOR);
            }

            public static final Creator<ByRouteDeliveryPage> CREATOR = new Creator<ByRouteDeliveryPage>() {
                @Override
                public ByRouteDeliveryPage createFromParcel(Parcel source) {
                    return new ByRouteDeliveryPage(source);
                }

                @Override
                public ByRouteDeliveryPage[] newArray(int size) {
                    return new ByRouteDeliveryPage[size];
                }
            };
        }

        /**
         * The brief must be non-null. It supplies phone, address, merchantName and psfFree.
         */
        public PmByRouteDeliveryDataReceipt(Long mchId, String uid, int moduleType, ByRouteDeliveryPage byRouteDeliveryPage, ActivityBrief activityBrief, int printUnit,
                                            DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.psfFree = activityBrief.getPsfFree();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.byRouteDeliveryPage = byRouteDeliveryPage;
            this.printUnit = printUnit;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }

        /**
         * The page first, then phone, address, merchantName, and printUnit last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(this.byRouteDeliveryPage, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeInt(this.printUnit);
        }

        /**
         * Reads the class-tagged page, then the three strings and the print unit.
         */
        protected PmByRouteDeliveryDataReceipt(Parcel in) {
            super(in);
            this.byRouteDeliveryPage = in.readParcelable(ByRouteDeliveryPage.class.getClassLoader());
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.printUnit = in.readInt();
        }

        public static final Creator<PmByRouteDeliveryDataReceipt> CREATOR = new Creator<PmByRouteDeliveryDataReceipt>() {
            @Override
            public PmByRouteDeliveryDataReceipt createFromParcel(Parcel source) {
                return new PmByRouteDeliveryDataReceipt(source);
            }

            @Override
            public PmByRouteDeliveryDataReceipt[] newArray(int size) {
                return new PmByRouteDeliveryDataReceipt[size];
            }
        };
    }

    /**
     * Form with a list of vehicle rows and merchant phone, address and name from the brief. The
     * three strings and then the list follow the header.
     */
    public static class PmmFollowCarData extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        /**
         * Rows parceled as a typed list with this class's nested DataItem.CREATOR.
         */
        public List<DataItem> list;

        /**
         * The brief must be non-null. No order record is set.
         */
        public PmmFollowCarData(Long mchId, String uid, int moduleType, List<DataItem> list, ActivityBrief activityBrief, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.list = list;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.merchantName = activityBrief.getActivityName();
            this.dataPurpose = dataPurpose;
        }

        /**
         * Row of five strings and three ints, parceled in declaration order. Getters exist only
         * for the three ints.
         */
        public static class DataItem implements Parcelable {
            /**
             * 车牌号
             */
            public String carNumber;
            public String correspondenceUnit;
            /**
             * 客户单位名称
             */
            public String clientName;
            /**
             * 商品名称
             */
            public String goodsName;
            /**
             * 单位
             */
            public String unit;

            /**
             * A plain int, so 0 when never assigned. It is parceled after unit.
             */
            public int number;
            /**
             * 只数
             */
            public int zhiNumber;

            /**
             * Last int in the row's parcel layout.
             */
            public int pieceNumber;

            public int getNumber() {
                return number;
            }

            public int getPieceNumber() {
                return pieceNumber;
            }

            public int getZhiNumber() {
                return zhiNumber;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Five strings, then number, zhiNumber and pieceNumber. The Parcel constructor mirrors
             * this order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.carNumber);
                dest.writeString(this.correspondenceUnit);
                dest.writeString(this.clientName);
                dest.writeString(this.goodsName);
                dest.writeString(this.unit);
                dest.writeInt(this.number);
                dest.writeInt(this.zhiNumber);
                dest.writeInt(this.pieceNumber);
            }

            /**
             * Empty constructor for building rows field by field.
             */
            public DataItem() {
            }

            /**
             * Reads the five strings, then the three ints.
             */
            protected DataItem(Parcel in) {
                this.carNumber = in.readString();
                this.correspondenceUnit = in.readString();
                this.clientName = in.readString();
                this.goodsName = in.readString();
                this.unit = in.readString();
                this.number = in.readInt();
                this.zhiNumber = in.readInt();
                this.pieceNumber = in.readInt();
            }

            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel source) {
                    return new DataItem(source);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
        }


        /**
         * The three merchant strings, then the row list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeTypedList(this.list);
        }

        /**
         * Reads the header, three strings, then the typed rows.
         */
        protected PmmFollowCarData(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.list = in.createTypedArrayList(DataItem.CREATOR);
        }

        public static final Creator<PmmFollowCarData> CREATOR = new Creator<PmmFollowCarData>() {
            @Override
            public PmmFollowCarData createFromParcel(Parcel source) {
                return new PmmFollowCarData(source);
            }

            @Override
            public PmmFollowCarData[] newArray(int size) {
                return new PmmFollowCarData[size];
            }
        };
    }

    /**
     * 商品售出单（小票）: the receipt form of the sales slip. Layout after the base block:
     * merchantPhone, merchantAddress, merchantName, printUnit. psfFree is copied from the brief.
     */
    public static class PmSalesDataReceipt extends PmData implements Parcelable {
        public String merchantPhone;
        public String merchantAddress;
        public String merchantName;
        public int printUnit; //打印单位

        /**
         * The brief must be non-null; it supplies aid, psfFree, mode, phone, address and
         * merchantName.
         */
        public PmSalesDataReceipt(Long mchId, String uid, int moduleType, OrderRecord orderRecord, ActivityBrief activityBrief, int printUnit, DataPurpose dataPurpose) {
            String phone = activityBrief.getActivityDescribe() != null ? activityBrief.getActivityDescribe() : "";
            String address = "";
            if (activityBrief.getSort() != null && !activityBrief.getSort().isEmpty()) {
                GoodsCategoryParam sort = activityBrief.getSort().get(0);
                if (!TextUtils.isEmpty(sort.sort_1))
                    address += sort.sort_1;
            }
            this.aid = activityBrief.getAid();
            this.psfFree = activityBrief.getPsfFree();
            this.activityMode = activityBrief.getActivityMode();
            this.mchId = mchId;
            this.uid = uid;
            this.moduleType = moduleType;
            this.merchantPhone = phone;
            this.merchantAddress = address;
            this.merchantName = activityBrief.getActivityName();
            this.orderRecord = orderRecord;
            this.printUnit = printUnit;
            this.dataPurpose = dataPurpose;
        }

        /**
         * Four fields after the header, read back by the Parcel constructor in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.merchantPhone);
            dest.writeString(this.merchantAddress);
            dest.writeString(this.merchantName);
            dest.writeInt(this.printUnit);
        }

        /**
         * Reads the header through super(in), then the three strings and printUnit.
         */
        protected PmSalesDataReceipt(Parcel in) {
            super(in);
            this.merchantPhone = in.readString();
            this.merchantAddress = in.readString();
            this.merchantName = in.readString();
            this.printUnit = in.readInt();
        }

        /**
         * Same 0 as the base class.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PmSalesDataReceipt> CREATOR = new Creator<PmSalesDataReceipt>() {
            @Override
            public PmSalesDataReceipt createFromParcel(Parcel in) {
                return new PmSalesDataReceipt(in);
            }

            @Override
            public PmSalesDataReceipt[] newArray(int size) {
                return new PmSalesDataReceipt[size];
            }
        };
    }
}
