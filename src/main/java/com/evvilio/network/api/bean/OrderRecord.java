/*
 * Models one order as a single object that moves through several forms. It is a greenDAO entity
 * whose child lists and two to-one parts are loaded lazily by orderId. It is also an Android
 * Parcel, Java-serializable, JSON through hand-written Gson streaming read and write, and
 * something built from a Server.Order message. The JSON, Parcel and Server.Order paths fill the
 * relation fields directly, and the lazy getters then return those values without touching the
 * database; a still-null field makes its getter query the attached DaoSession or the App's
 * session. orderId is the key every relation getter looks up by, and the two to-one setters
 * rewrite it.
 */
package com.evvilio.network.api.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.app.App;
import com.evvilio.zennedor.model.DaoSession;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.typeadapter.OrderRecordTypeAdapter;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.param.ItemNoteDao;
import com.evvilio.network.param.ItemSend;
import com.evvilio.network.param.ItemSendDao;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.OrderRecordDataDao;
import com.evvilio.network.param.PaymentRecord;
import com.evvilio.network.param.PaymentRecordDao;
import com.evvilio.network.param.ProfitsharingDataItem;
import com.evvilio.network.param.ProfitsharingDataItemDao;
import com.evvilio.network.param.TboxData;
import com.evvilio.network.param.TboxDataDao;
import com.evvilio.proto.Server;

import app.util.ParseUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * Gson uses OrderRecordTypeAdapter for this type in place of its reflective adapter.
 */
@JsonAdapter(value = OrderRecordTypeAdapter.class)
public class OrderRecord implements Parcelable, Serializable, Cloneable {

    /**
     * Only delegates to the Parcel constructor, so whatever writeToParcel emits must be read back
     * there field for field in the same order.
     */
    public static final Creator<OrderRecord> CREATOR = new Creator<OrderRecord>() {
        @Override
        public OrderRecord createFromParcel(Parcel in) {
            return new OrderRecord(in);
        }

        @Override
        public OrderRecord[] newArray(int size) {
            return new OrderRecord[size];
        }
    };

    /**
     * Four public string fields with no behaviour. They carry no SerializedName annotations, so
     * their JSON keys under Gson reflection are the field names as written.
     */
    public static class PartyAccountParam {
        public String gzh_openid;
        public String pid;
        public String wxcard_id;
        public String wxcard_code;
    }

    /**
     * Descending by deliveryTime.time2, so the latest delivery sorts first. A record whose
     * delivery time or time2 is missing is treated as 0.
     */
    public static class DeliveryTimeComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            long lts = 0; // 配送时间
            long rts = 0;

            // getDeliveryTimeX falls through to getDeliveryTime when the field is null. That means
            // sorting a list can hit the database, and it throws DaoException when no DaoSession
            // is reachable.
            if (lhs.getDeliveryTimeX() != null && lhs.getDeliveryTimeX().time2 != null) {
                lts = lhs.getDeliveryTimeX().time2;
            }

            if (rhs.getDeliveryTimeX() != null && rhs.getDeliveryTimeX().time2 != null) {
                rts = rhs.getDeliveryTimeX().time2;
            }

            // Example: lts = 200 and rts = 100 returns -1, so lhs is placed before rhs.
            if (lts > rts) {
                return -1;
            } else if (lts < rts) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Ascending counterpart of DeliveryTimeComparator with the same default of 0. A record with no
     * delivery time therefore comes before any record whose time2 is positive.
     */
    public static class DeliveryTimeAscComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            long lts = 0; // 配送时间
            long rts = 0;

            // Same lookup as the descending comparator, including a possible database load and
            // DaoException for a detached record.
            if (lhs.getDeliveryTimeX() != null && lhs.getDeliveryTimeX().time2 != null) {
                lts = lhs.getDeliveryTimeX().time2;
            }

            if (rhs.getDeliveryTimeX() != null && rhs.getDeliveryTimeX().time2 != null) {
                rts = rhs.getDeliveryTimeX().time2;
            }

            // Example: lts = 100 and rts = 200 returns -1, so the earlier delivery comes first.
            if (lts > rts) {
                return 1;
            } else if (lts < rts) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Descending by finishTime: rhs is tested against lhs, so the later finish comes first.
     * Example: lhs 5 and rhs 9 returns 1, which moves rhs ahead. The explicit three-way test
     * avoids subtracting longs, whose difference could overflow or be cut when narrowed to int.
     */
    public static class FinishTimeComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            if (rhs.finishTime > lhs.finishTime) {
                return 1;
            } else if (rhs.finishTime < lhs.finishTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Descending by orderTime with the same rhs-first test as FinishTimeComparator. Example: lhs 7
     * and rhs 3 returns -1, so lhs, the newer order, stays first.
     */
    public static class OrderTimeComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            if (rhs.orderTime > lhs.orderTime) {
                return 1;
            } else if (rhs.orderTime < lhs.orderTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Ascending by finishTime, the reverse of FinishTimeComparator. Example: lhs 5 and rhs 9
     * returns -1, so the earlier finish comes first.
     */
    public static class FinishTimeAscendingComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            if (lhs.finishTime > rhs.finishTime) {
                return 1;
            } else if (lhs.finishTime < rhs.finishTime) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Ascending by orderId after each id goes through ParseUtil.parseLong. Two records with the
     * same parsed value compare equal.
     */
    public static class OidAscComparator implements Comparator<OrderRecord> {
        @Override
        public int compare(OrderRecord lhs, OrderRecord rhs) {
            // Comparing the parsed longs, not the strings, orders the ids by their numeric values.
            // Parsed values 9 and 10 put 9 first, whereas String.compareTo would put "10" before
            // "9".
            long loid = ParseUtil.parseLong(lhs.orderId);
            long roid = ParseUtil.parseLong(rhs.orderId);

            if (loid > roid) {
                return 1;
            } else if (loid < roid) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Key passed to every lazy relation query below; a null orderId makes the to-many getters
     * return null without querying. setCustomerInfo and setDeliveryTime replace it with the id
     * held by the object they are given.
     */
    @SerializedName(value = "order_id")
    public String orderId;
    public String uid;
    public String aid;
    public String pid;
    public String note;
    public String note1;
    public String note2;
    public String address;
    public String address2;
    public String content;
    @SerializedName(value = "order_time")
    public long orderTime; // 订单生成时间
    public long t;
    @SerializedName(value = "finish_time")
    public long finishTime; // 订单完成时间
    public double price;
    public int paytype; // 付款方式

    /**
     * From here to tboxData, the list and object fields double as caches for the lazy getters.
     * Null means not loaded, so the getter queries; any non-null value, even an empty list, is
     * returned as it is.
     */
    @SerializedName(value = "item_note")
    public List<ItemNote> itemNote;

    @SerializedName(value = "payment_record")
    public List<PaymentRecord> paymentRecord;

    @SerializedName(value = "item_send")
    public List<ItemSend> itemSend;

    @SerializedName(value = "record_data")
    public List<OrderRecordData> recordData;

    @SerializedName(value = "wx_profitsharing_data")
    public List<ProfitsharingDataItem> wxProfitsharingData;

    @SerializedName(value = "customer_info")
    public CustomerInfo customerInfo;

    @SerializedName(value = "delivery_time")
    public DeliveryTime deliveryTime;

    @SerializedName(value = "tbox_data")
    public List<TboxData> tboxData;

    public String pcid;
    public int serial;

    @SerializedName(value = "order_no")
    public String orderNo; // 订单号
    /**
     * Boxed so that absent stays distinct from 0 through Parcel and JSON. getPrintNumX reads null
     * as 0.
     */
    @SerializedName(value = "print_num")
    public Integer printNum;
    public String name;
    @SerializedName(value = "order_status")
    public int orderStatus;
    @SerializedName(value = "order_type")
    public int orderType;
    public int type;

    public double reward;
    @SerializedName(value = "printer_signal")
    public int printerSignal;
    /**
     * Not a lazy relation: only plain assignment, Parcel, JSON and the Server.Order constructor
     * fill it.
     */
    @SerializedName(value = "printer_content")
    public List<CreateOrderMinusMchParam.PrinterContent> printerContent;

    public int tag;
    public String auth;
    @SerializedName(value = "trade_type")
    public int tradeType; // 交易订单类型
    @SerializedName(value = "wx_transaction_id")
    public String wxTransactionId;
    @SerializedName(value = "wx_profitsharing_id")
    public String wxProfitsharingId;
    // 分账标记
    @SerializedName(value = "wx_profitsharing_tag")
    public boolean wxProfitsharingTag;
    @SerializedName(value = "wx_coupon_use")
    public boolean wxCouponUse;
    /**
     * Boxed and nullable here. Parcel marks its presence with a byte, and JSON write omits the key
     * when it is null.
     */
    @SerializedName(value = "mch_id")
    public Long mchId;

    /**
     * Three-state. getLocalX reads null as false, and the Parcel form keeps null, true and false
     * apart.
     */
    public Boolean local; // 本地标记
    /**
     * Loaded lazily through GoodsSortDao by orderId, in the same way as the other to-many lists.
     */
    @SerializedName(value = "sorted_list")
    public List<GoodsSort> sortedList;
    /**
     * Nullable like local; getSortedModeX reads null as false.
     */
    @SerializedName(value = "sorted_mode")
    public Boolean sortedMode;
    /**
     * Nullable; getBranchIdX reads null as 0, while the Server.Order constructor always leaves a
     * value.
     */
    @SerializedName(value = "branch_id")
    public Long branchId;

    /**
     * Carried by Parcel and JSON. The Server.Order constructor and getCreateOrderMchMixParam do
     * not touch it.
     */
    public String note3;

    /**
     * Set by __setDaoSession. When it is null, the relation getters use the App session instead.
     */
    private transient DaoSession daoSession;

    /**
     * The orderId last used to load deliveryTime. getDeliveryTime reloads when this is null or is
     * not the very same String object as the current orderId.
     */
    private transient String deliveryTime__resolvedKey;

    /**
     * Same role as deliveryTime__resolvedKey, for customerInfo.
     */
    private transient String customerInfo__resolvedKey;


    /** Used for active entity operations. */
    private transient OrderRecordDao myDao;

    /**
     * Assigns the scalar and boxed fields plus printerContent. The to-many lists, customerInfo,
     * deliveryTime, tboxData and sortedList stay null, so each loads from the database on first
     * access through its getter.
     */
    public OrderRecord(double price, String note, String note1, String note2,
            String uid, String pid, String aid, String auth, long t,
            String address, String address2, long finishTime, String orderId,
            String orderNo, String content, int type, long orderTime,
            String pcid, String wxProfitsharingId, boolean wxProfitsharingTag,
            String wxTransactionId, int paytype, int tradeType, Long mchId,
            String name, int tag, int orderStatus, int orderType,
            List<CreateOrderMinusMchParam.PrinterContent> printerContent, int printerSignal, double reward,
            int serial, boolean wxCouponUse, Boolean local, Boolean sortedMode,
            Long branchId, Integer printNum, String note3) {
        this.price = price;
        this.note = note;
        this.note1 = note1;
        this.note2 = note2;
        this.uid = uid;
        this.pid = pid;
        this.aid = aid;
        this.auth = auth;
        this.t = t;
        this.address = address;
        this.address2 = address2;
        this.finishTime = finishTime;
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.content = content;
        this.type = type;
        this.orderTime = orderTime;
        this.pcid = pcid;
        this.wxProfitsharingId = wxProfitsharingId;
        this.wxProfitsharingTag = wxProfitsharingTag;
        this.wxTransactionId = wxTransactionId;
        this.paytype = paytype;
        this.tradeType = tradeType;
        this.mchId = mchId;
        this.name = name;
        this.tag = tag;
        this.orderStatus = orderStatus;
        this.orderType = orderType;
        this.printerContent = printerContent;
        this.printerSignal = printerSignal;
        this.reward = reward;
        this.serial = serial;
        this.wxCouponUse = wxCouponUse;
        this.local = local;
        this.sortedMode = sortedMode;
        this.branchId = branchId;
        this.printNum = printNum;
        this.note3 = note3;
    }

    /**
     * Every field keeps its default (0, false or null). read() starts from here and fills only the
     * keys present in the JSON.
     */
    public OrderRecord() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or moving a field on one
     * side without the other shifts every later read onto the wrong bytes.
     */
    protected OrderRecord(Parcel in) {
        price = in.readDouble();
        note = in.readString();
        note1 = in.readString();
        note2 = in.readString();
        uid = in.readString();
        pid = in.readString();
        aid = in.readString();
        auth = in.readString();
        t = in.readLong();
        address = in.readString();
        address2 = in.readString();
        finishTime = in.readLong();
        orderId = in.readString();
        orderNo = in.readString();
        content = in.readString();
        type = in.readInt();
        orderTime = in.readLong();
        pcid = in.readString();
        // createTypedArrayList gives back null for a list that was written as null, so an unloaded
        // relation stays unloaded after the trip.
        itemNote = in.createTypedArrayList(ItemNote.CREATOR);
        paymentRecord = in.createTypedArrayList(PaymentRecord.CREATOR);
        itemSend = in.createTypedArrayList(ItemSend.CREATOR);
        recordData = in.createTypedArrayList(OrderRecordData.CREATOR);
        wxProfitsharingData = in.createTypedArrayList(ProfitsharingDataItem.CREATOR);
        customerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
        deliveryTime = in.readParcelable(DeliveryTime.class.getClassLoader());
        tboxData = in.createTypedArrayList(TboxData.CREATOR);
        wxProfitsharingId = in.readString();
        wxProfitsharingTag = in.readByte() != 0;
        wxTransactionId = in.readString();
        paytype = in.readInt();
        tradeType = in.readInt();
        // Presence byte: 0 means mchId was null; any other value is followed by the long itself.
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        name = in.readString();
        tag = in.readInt();
        orderStatus = in.readInt();
        orderType = in.readInt();
        printerContent = in.createTypedArrayList(CreateOrderMinusMchParam.PrinterContent.CREATOR);
        printerSignal = in.readInt();
        reward = in.readDouble();
        serial = in.readInt();
        wxCouponUse = in.readByte() != 0;
        // Three-state byte: 0 is null, 1 is true and 2 is false. Example: local = false is written
        // as 2, and here 2 == 1 yields false.
        byte tmpLocal = in.readByte();
        local = tmpLocal == 0 ? null : tmpLocal == 1;
        sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
        byte tmpSortedMode = in.readByte();
        sortedMode = tmpSortedMode == 0 ? null : tmpSortedMode == 1;
        // Same presence-byte scheme as mchId, for branchId and then printNum.
        if (in.readByte() == 0) {
            branchId = null;
        } else {
            branchId = in.readLong();
        }
        if (in.readByte() == 0) {
            printNum = null;
        } else {
            printNum = in.readInt();
        }
        note3 = in.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. It reads the fields
     * directly, not through the lazy getters, so a relation not yet loaded is sent as null rather
     * than queried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(note);
        dest.writeString(note1);
        dest.writeString(note2);
        dest.writeString(uid);
        dest.writeString(pid);
        dest.writeString(aid);
        dest.writeString(auth);
        dest.writeLong(t);
        dest.writeString(address);
        dest.writeString(address2);
        dest.writeLong(finishTime);
        dest.writeString(orderId);
        dest.writeString(orderNo);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeLong(orderTime);
        dest.writeString(pcid);
        dest.writeTypedList(itemNote);
        dest.writeTypedList(paymentRecord);
        dest.writeTypedList(itemSend);
        dest.writeTypedList(recordData);
        dest.writeTypedList(wxProfitsharingData);
        dest.writeParcelable(customerInfo, flags);
        dest.writeParcelable(deliveryTime, flags);
        dest.writeTypedList(tboxData);
        dest.writeString(wxProfitsharingId);
        // Primitive booleans take one byte, 1 or 0. The constructor maps any non-zero byte back to
        // true.
        dest.writeByte((byte) (wxProfitsharingTag ? 1 : 0));
        dest.writeString(wxTransactionId);
        dest.writeInt(paytype);
        dest.writeInt(tradeType);
        // Boxed numbers get a leading byte of 0 for null or 1 for a value that follows, matching
        // the reads in the constructor.
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeString(name);
        dest.writeInt(tag);
        dest.writeInt(orderStatus);
        dest.writeInt(orderType);
        dest.writeTypedList(printerContent);
        dest.writeInt(printerSignal);
        dest.writeDouble(reward);
        dest.writeInt(serial);
        dest.writeByte((byte) (wxCouponUse ? 1 : 0));
        // Encodes null as 0, true as 1 and false as 2, so the reader can tell a missing flag from
        // false.
        dest.writeByte((byte) (local == null ? 0 : local ? 1 : 2));
        dest.writeTypedList(sortedList);
        dest.writeByte((byte) (sortedMode == null ? 0 : sortedMode ? 1 : 2));
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(branchId);
        }
        if (printNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(printNum);
        }
        dest.writeString(note3);
    }

    /**
     * Shallow copy through Object.clone: the lists, nested objects, daoSession and myDao are the
     * same references in both records, so a change to a shared list is visible through both.
     */
    @Override
    public OrderRecord clone() {
        try {
            return (OrderRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable. Wrapping it keeps clone free of a
            // checked throws clause, which Java requires here because the override declares none.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /**
     * Two string fields bound to the JSON keys sub_mch_id and transaction_id.
     */
    public static class FormatTransactionId {
        @SerializedName(value = "sub_mch_id")
        public String sub_mch_id; // 微信子商户号
        @SerializedName(value = "transaction_id")
        public String transaction_id; // 微信支付订单号
    }

    /**
     * Converts a Server.Order field by field. Nested lists become fresh ArrayLists of converted
     * elements, and nested objects are wrapped in their local types. t, auth, type, pcid,
     * tboxData, local and note3 are not read and keep their defaults.
     */
    public OrderRecord(Server.Order order) {
        this.price = order.getPrice();
        this.orderTime = order.getOrderTime();
        this.finishTime = order.getFinishTime();
        this.name = order.getName();
        this.address = order.getAddress();
        this.address2 = order.getAddress2();
        this.note = order.getNote();
        this.note1 = order.getNote1();
        this.note2 = order.getNote2();
        this.paytype = order.getPaytype();
        // A list is built only when the getter returns non-null. Otherwise the field stays null
        // and getItemNote would later query the database for it.
        if (order.getItemNoteList() != null) {
            this.itemNote = new ArrayList<>();
            for (Server.ItemNote _ItemNote : order.getItemNoteList()) {
                ItemNote ItemNote = new ItemNote(_ItemNote);
                this.itemNote.add(ItemNote);
            }
        }
        this.content = order.getContent();
        this.orderId = order.getOrderid();
        // aid, pid and uid come from the ids of nested messages as decimal strings. Each stays
        // null when its nested message is absent.
        if (order.getActivity() != null) {
            this.aid = String.valueOf(order.getActivity().getAid());
        }
        if (order.getPrize() != null) {
            this.pid = String.valueOf(order.getPrize().getPid());
        }
        if (order.getUser() != null) {
            this.uid = String.valueOf(order.getUser().getUid());
        }
        // The cast leaves mchId non-null here, so a record built this way carries a value even
        // when it is 0. A record read from JSON can instead lack the key and hold null.
        this.mchId = (long) order.getMchId();
        this.orderType = order.getOrderType();
        this.orderStatus = order.getOrderStatus();
        this.reward = order.getReward();
        this.printerSignal = order.getPrinterSignal();
        if (order.getPrinterContentList() != null) {
            this.printerContent = new ArrayList<>();
            for (Server.PrinterContent _PrinterContent : order.getPrinterContentList()) {
                // Each printer entry is converted one by one into a fresh list, the same scheme as
                // the other nested lists.
                CreateOrderMinusMchParam.PrinterContent PrinterContent = new CreateOrderMinusMchParam.PrinterContent(_PrinterContent);
                this.printerContent.add(PrinterContent);
            }
        }
        if (order.getRecordDataList() != null) {
            this.recordData = new ArrayList<>();
            for (Server.RecordData _RecordData : order.getRecordDataList()) {
                OrderRecordData RecordData = new OrderRecordData(_RecordData);
                this.recordData.add(RecordData);
            }
        }
        this.serial = order.getSerial();
        if (order.getItemSendList() != null) {
            this.itemSend = new ArrayList<>();
            for (Server.ItemSend _ItemSend : order.getItemSendList()) {
                ItemSend ItemSend = new ItemSend(_ItemSend);
                this.itemSend.add(ItemSend);
            }
        }
        this.tradeType = order.getTradeType();
        this.tag = order.getTag();
        // deliveryTime is set directly. A later getDeliveryTimeX therefore returns it without a
        // database load, while getDeliveryTime still reloads because its resolved key is null.
        if (order.getDeliveryTime() != null) {
            this.deliveryTime = new DeliveryTime(order.getDeliveryTime());
        }
        this.wxTransactionId = order.getWxTransactionId();
        this.wxProfitsharingId = order.getWxProfitsharingId();
        this.wxProfitsharingTag = order.getWxProfitsharingTag();
        if (order.getWxProfitsharingDataList() != null) {
            this.wxProfitsharingData = new ArrayList<>();
            for (Server.WxProfitsharingData _WxProfitsharingData : order.getWxProfitsharingDataList()) {
                ProfitsharingDataItem WxProfitsharingData = new ProfitsharingDataItem(_WxProfitsharingData);
                this.wxProfitsharingData.add(WxProfitsharingData);
            }
        }
        this.wxCouponUse = order.getWxCouponUse();
        // customerInfo follows the same rule as deliveryTime: getCustomerInfoX keeps this value,
        // and getCustomerInfo replaces it with a database load on first call.
        if (order.getCustomerInfo() != null) {
            this.customerInfo = new CustomerInfo(order.getCustomerInfo());
        }
        this.orderNo = order.getOrderNo();
        if (order.getSortedListList() != null) {
            this.sortedList = new ArrayList<>();
            for (Server.SortedList _SortedList : order.getSortedListList()) {
                GoodsSort SortedList = new GoodsSort(_SortedList);
                this.sortedList.add(SortedList);
            }
        }
        // Assigned through autoboxing, so sortedMode is non-null after this constructor.
        this.sortedMode = order.getSortedMode();
        // Cast like mchId, so branchId is non-null here and getBranchIdX never needs its 0
        // fallback for such records.
        this.branchId = (long) order.getBranchId();
        this.printNum = order.getPrintNum();
        if (order.getPaymentRecordList() != null) {
            this.paymentRecord = new ArrayList<>();
            for (Server.PaymentRecord _PaymentRecord : order.getPaymentRecordList()) {
                PaymentRecord PaymentRecord = new PaymentRecord(_PaymentRecord);
                this.paymentRecord.add(PaymentRecord);
            }
        }

    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote1() {
        return this.note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return this.note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAuth() {
        return this.auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public long getT() {
        return this.t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return this.address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getPcid() {
        return this.pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    /**
     * Builds the mixed create-order parameter from this record; the cid is calculated from the given key.
     */
    public DCreateOrderMchMixParam getCreateOrderMchMixParam(Context context, String key) {
        // Copies this record into a fresh request. Lists and nested objects are assigned by
        // reference, so the request and this record share them.
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();
        param.uid = this.uid;
        param.pid = this.pid;
        param.aid = this.aid;
        param.price = this.price;
        param.note = this.note;
        // calcTimeAndSign and calCid run at this point, after only uid, pid, aid, price and note
        // have been copied. Moving an assignment across these two calls changes what the param
        // holds when they run. calCid's result is stored as the cid.
        param.calcTimeAndSign(context);
        param.cid = param.calCid(key);
        param.address = this.address;
        param.address2 = this.address2;
        param.note1 = this.note1;
        param.note2 = this.note2;
        param.content = this.content;
        param.paytype = this.paytype;
        param.wxCouponUse = this.wxCouponUse;
        param.finishTime = this.finishTime;
        // Fields are read directly, not through the lazy getters, so a relation that was never
        // loaded reaches the request as null without a database query.
        param.itemNote = this.itemNote;
        param.paymentRecord = this.paymentRecord;
        param.itemSend = this.itemSend;
        param.customerInfo = this.customerInfo;
        param.deliveryTime = this.deliveryTime;
        param.tboxData = this.tboxData;
        param.wxProfitsharingId = this.wxProfitsharingId;
        param.wxTransactionId = this.wxTransactionId;
        param.mchId = this.mchId;
        param.name = this.name;
        param.orderStatus = this.orderStatus;
        param.tradeType = this.tradeType;
        param.orderType = this.orderType;
        param.printerContent = this.printerContent;
        param.reward = this.reward;
        param.printerSignal = this.printerSignal;
        param.tag = this.tag;
        return param;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ItemNote> getItemNote() {
        // Lazy load. A non-null field is returned at once. Otherwise the method picks a session,
        // queries by orderId and caches the result. A null orderId yields null, the field stays
        // null, and the next call goes through the session check again.
        if (itemNote == null) {
            // Prefers the session attached by __setDaoSession and falls back to the App-wide
            // session. DaoException is thrown only when both are null.
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemNoteDao targetDao = daoSession.getItemNoteDao();
            List<ItemNote> itemNoteNew = orderId != null ? targetDao._queryOrderRecord_ItemNote(orderId) : null;
            // The query runs outside the lock. The lock only guards the store, and the re-check
            // under it keeps a list that another thread stored first instead of overwriting it.
            synchronized (this) {
                if (itemNote == null) {
                    itemNote = itemNoteNew;
                }
            }
        }
        return itemNote;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetItemNote() {
        // Deletes nothing; it only drops the cached list so the next getItemNote queries again. A
        // list that came from JSON, Parcel or Server.Order is discarded just the same.
        itemNote = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<PaymentRecord> getPaymentRecord() {
        // Same lazy scheme as getItemNote, querying PaymentRecordDao by orderId.
        if (paymentRecord == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PaymentRecordDao targetDao = daoSession.getPaymentRecordDao();
            List<PaymentRecord> paymentRecordNew = orderId != null ? targetDao._queryOrderRecord_PaymentRecord(orderId) : null;
            synchronized (this) {
                if (paymentRecord == null) {
                    paymentRecord = paymentRecordNew;
                }
            }
        }
        return paymentRecord;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPaymentRecord() {
        // Drops only the cached list so the next getPaymentRecord queries again.
        paymentRecord = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ItemSend> getItemSend() {
        // Same lazy scheme as getItemNote, querying ItemSendDao by orderId.
        if (itemSend == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemSendDao targetDao = daoSession.getItemSendDao();
            List<ItemSend> itemSendNew = orderId != null ? targetDao._queryOrderRecord_ItemSend(orderId) : null;
            synchronized (this) {
                if (itemSend == null) {
                    itemSend = itemSendNew;
                }
            }
        }
        return itemSend;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetItemSend() {
        itemSend = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<OrderRecordData> getRecordData() {
        // Same lazy scheme as getItemNote, querying OrderRecordDataDao by orderId.
        if (recordData == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrderRecordDataDao targetDao = daoSession.getOrderRecordDataDao();
            List<OrderRecordData> recordDataNew = orderId != null ? targetDao._queryOrderRecord_RecordData(orderId) : null;
            synchronized (this) {
                if (recordData == null) {
                    recordData = recordDataNew;
                }
            }
        }
        return recordData;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRecordData() {
        recordData = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ProfitsharingDataItem> getWxProfitsharingData() {
        // Same lazy scheme as getItemNote, querying ProfitsharingDataItemDao by orderId.
        if (wxProfitsharingData == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProfitsharingDataItemDao targetDao = daoSession.getProfitsharingDataItemDao();
            List<ProfitsharingDataItem> wxProfitsharingDataNew = orderId != null? targetDao._queryOrderRecord_WxProfitsharingData(orderId):null;
            synchronized (this) {
                if(wxProfitsharingData == null) {
                    wxProfitsharingData = wxProfitsharingDataNew;
                }
            }
        }
        return wxProfitsharingData;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWxProfitsharingData() {
        wxProfitsharingData = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<TboxData> getTboxData() {
        // Same lazy scheme as getItemNote, querying TboxDataDao by orderId.
        if (tboxData == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TboxDataDao targetDao = daoSession.getTboxDataDao();
            List<TboxData> tboxDataNew = orderId != null? targetDao._queryOrderRecord_TboxData(orderId):null;
            synchronized (this) {
                if(tboxData == null) {
                    tboxData = tboxDataNew;
                }
            }
        }
        return tboxData;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTboxData() {
        tboxData = null;
    }

    /** To-one relationship, resolved on first access. */
    public CustomerInfo getCustomerInfo() {
        // Unlike the to-many getters, this method does not look at whether customerInfo is null;
        // it decides by the resolved key alone.
        String __key = this.orderId;
        // The key test uses != on String references. The first call on any record reloads because
        // the resolved key is null, and so does any later call after orderId was replaced by
        // another String object, even one with equal text.
        if (customerInfo__resolvedKey == null || customerInfo__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load result replaces the field unconditionally, null included. Example: a record
            // read from JSON with customer_info gets that value overwritten by the database row,
            // or by null, on its first getCustomerInfo call.
            CustomerInfo customerInfoNew = daoSession.getCustomerInfoDao().load(__key);
            synchronized (this) {
                customerInfo = customerInfoNew;
                customerInfo__resolvedKey = __key;
            }
        }
        return customerInfo;
    }

    /**
     * Setting the customer also changes this record's orderId to customerInfo.getOrderId(), or to
     * null for a null argument. That in turn redirects every lazy relation lookup.
     */
    public void setCustomerInfo(CustomerInfo customerInfo) {
        synchronized (this) {
            this.customerInfo = customerInfo;
            orderId = customerInfo == null ? null : customerInfo.getOrderId();
            // Recording the new orderId as resolved stops the next getCustomerInfo from reloading
            // as long as orderId is still this same String object.
            customerInfo__resolvedKey = orderId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DeliveryTime getDeliveryTime() {
        // Same key-driven reload as getCustomerInfo, loading from DeliveryTimeDao by orderId.
        String __key = this.orderId;
        if (deliveryTime__resolvedKey == null || deliveryTime__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DeliveryTime deliveryTimeNew = daoSession.getDeliveryTimeDao().load(__key);
            synchronized (this) {
                deliveryTime = deliveryTimeNew;
                deliveryTime__resolvedKey = __key;
            }
        }
        return deliveryTime;
    }

    public void setDeliveryTime(DeliveryTime deliveryTime) {
        synchronized (this) {
            this.deliveryTime = deliveryTime;
            // As with setCustomerInfo, orderId is rewritten from the given delivery time, or set
            // to null for a null argument.
            orderId = deliveryTime == null ? null : deliveryTime.getOrderId();
            deliveryTime__resolvedKey = orderId;
        }
    }

    public List<CreateOrderMinusMchParam.PrinterContent> getPrinterContent() {
        return printerContent;
    }

    public void setPrinterContent(List<CreateOrderMinusMchParam.PrinterContent> printerContent) {
        this.printerContent = printerContent;
    }

    public int getPrinterSignal() {
        return printerSignal;
    }

    public void setPrinterSignal(int printerSignal) {
        this.printerSignal = printerSignal;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getWxTransactionId() {
        return wxTransactionId;
    }

    public void setWxTransactionId(String wxTransactionId) {
        this.wxTransactionId = wxTransactionId;
    }

    public String getWxProfitsharingId() {
        return wxProfitsharingId;
    }

    public void setWxProfitsharingId(String wxProfitsharingId) {
        this.wxProfitsharingId = wxProfitsharingId;
    }

    public boolean getWxProfitsharingTag() {
        return wxProfitsharingTag;
    }

    public void setWxProfitsharingTag(boolean wxProfitsharingTag) {
        this.wxProfitsharingTag = wxProfitsharingTag;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public boolean getWxCouponUse() {
        return wxCouponUse;
    }

    public void setWxCouponUse(boolean wxCouponUse) {
        this.wxCouponUse = wxCouponUse;
    }

    public Long getBranchId() {
        return branchId;
    }

    /**
     * Maps null to 0 for callers that need a number.
     */
    public Long getBranchIdX() {
        return branchId==null?0:branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Integer getPrintNum() {
        return printNum;
    }

    /**
     * Maps null to 0 for callers that need a number.
     */
    public Integer getPrintNumX() {
        return printNum==null?0:printNum;
    }

    public void setPrintNum(Integer printNum) {
        this.printNum = printNum;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Goes to getCustomerInfo only when the field is null, so a value supplied by JSON, Parcel or
     * Server.Order is kept. A detached record with a null field throws DaoException.
     */
    public CustomerInfo getCustomerInfoX() {
        return customerInfo==null?getCustomerInfo():customerInfo;
    }

    /**
     * Same rule as getCustomerInfoX, for deliveryTime. The delivery-time comparators rely on it.
     */
    public DeliveryTime getDeliveryTimeX() {
        return deliveryTime==null?getDeliveryTime():deliveryTime;
    }

    /**
     * 返回订单的微信公众号appid, 如果订单无微信公众号, 直接返回订单号
     */
    public String getOrderNoX() {
        // Fetching through getCustomerInfoX can trigger a database load, and a DaoException on a
        // detached record whose customerInfo is null.
        CustomerInfo cinfo = getCustomerInfoX();
        // An empty gzh_appid counts as absent under TextUtils.isEmpty, so the order number is
        // returned instead.
        if (cinfo != null && !TextUtils.isEmpty(cinfo.gzh_appid)) {
            return cinfo.gzh_appid;
        } else {
            return getOrderNo();
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<GoodsSort> getSortedList() {
        // Same lazy scheme as getItemNote, querying GoodsSortDao by orderId.
        if (sortedList == null) {
            final DaoSession daoSession = this.daoSession != null ? this.daoSession : App.getInstance().getDaoSession();
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GoodsSortDao targetDao = daoSession.getGoodsSortDao();
            List<GoodsSort> sortedListNew = orderId != null ? targetDao._queryOrderRecord_SortedList(orderId) : null;
            synchronized (this) {
                if (sortedList == null) {
                    sortedList = sortedListNew;
                }
            }
        }
        return sortedList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSortedList() {
        sortedList = null;
    }

    public Boolean getLocal() {
        return local;
    }

    /**
     * Maps null to false.
     */
    public Boolean getLocalX() {
        return local==null?false:local;
    }

    public void setLocal(Boolean local) {
        this.local = local;
    }

    public Boolean getSortedMode() {
        return sortedMode;
    }

    /**
     * Maps null to false.
     */
    public Boolean getSortedModeX() {
        return sortedMode== null ? false:sortedMode;
    }

    public void setSortedMode(Boolean sortedMode) {
        this.sortedMode = sortedMode;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs a record attached through __setDaoSession; the App session fallback used by the
        // getters does not apply here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads this record's columns from the database through myDao and throws DaoException
        // when the record is detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes this record's current column values through myDao and throws DaoException when
        // the record is detached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Compares the stored fields directly and never calls the lazy getters, so it does no database
     * work. A record with an unloaded relation (null) differs from a record holding the loaded
     * list.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OrderRecord)) {
            return false;
        }

        OrderRecord other = (OrderRecord) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. That matches
        // the doubleToLongBits hashing of price and reward in hashCode.
        return Double.compare(price, other.price) == 0 && t == other.t && finishTime == other.finishTime &&
                type == other.type && orderTime == other.orderTime && wxProfitsharingTag == other.wxProfitsharingTag && paytype == other.paytype && tradeType == other.tradeType &&
                tag == other.tag && orderStatus == other.orderStatus && orderType == other.orderType && printerSignal == other.printerSignal &&
                Double.compare(reward, other.reward) == 0 && serial == other.serial && wxCouponUse == other.wxCouponUse && Objects.equals(note, other.note) && Objects.equals(note1, other.note1) &&
                Objects.equals(note2, other.note2) && Objects.equals(uid, other.uid) && Objects.equals(pid, other.pid) && Objects.equals(aid, other.aid) &&
                Objects.equals(auth, other.auth) && Objects.equals(address, other.address) && Objects.equals(address2, other.address2) && Objects.equals(orderId, other.orderId) &&
                Objects.equals(orderNo, other.orderNo) && Objects.equals(content, other.content) && Objects.equals(pcid, other.pcid) && Objects.equals(itemNote, other.itemNote) &&
                Objects.equals(paymentRecord, other.paymentRecord) && Objects.equals(itemSend, other.itemSend) && Objects.equals(recordData, other.recordData) &&
                Objects.equals(wxProfitsharingData, other.wxProfitsharingData) &&
                Objects.equals(customerInfo, other.customerInfo) && Objects.equals(deliveryTime, other.deliveryTime) && Objects.equals(tboxData, other.tboxData) &&
                Objects.equals(wxProfitsharingId, other.wxProfitsharingId) && Objects.equals(wxTransactionId, other.wxTransactionId) && Objects.equals(mchId, other.mchId) && Objects.equals(name, other.name) &&
                Objects.equals(printerContent, other.printerContent) && Objects.equals(local, other.local) && Objects.equals(sortedList, other.sortedList) && Objects.equals(sortedMode, other.sortedMode) &&
                Objects.equals(branchId, other.branchId) && Objects.equals(printNum, other.printNum);
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, using the multiplier 31, so equal records
        // hash alike. The fields are mutable, so a record's hash changes when they change;
        // changing a record while it sits in a hash-based set or map key loses it.
        int result;
        long temp;
        temp = Double.doubleToLongBits(price);
        // Long and double bits are folded to 32 bits by XOR of the high and low halves. Example: t
        // = 0x1_00000002 gives 0x1_00000002 ^ 0x1 = 0x1_00000003, which narrows to 3.
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (note1 != null ? note1.hashCode() : 0);
        result = 31 * result + (note2 != null ? note2.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        result = 31 * result + (auth != null ? auth.hashCode() : 0);
        result = 31 * result + (int) (t ^ (t >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (int) (finishTime ^ (finishTime >>> 32));
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (int) (orderTime ^ (orderTime >>> 32));
        result = 31 * result + (pcid != null ? pcid.hashCode() : 0);
        result = 31 * result + (itemNote != null ? itemNote.hashCode() : 0);
        result = 31 * result + (paymentRecord != null ? paymentRecord.hashCode() : 0);
        result = 31 * result + (itemSend != null ? itemSend.hashCode() : 0);
        result = 31 * result + (recordData != null ? recordData.hashCode() : 0);
        result = 31 * result + (wxProfitsharingData != null ? wxProfitsharingData.hashCode() : 0);
        result = 31 * result + (customerInfo != null ? customerInfo.hashCode() : 0);
        result = 31 * result + (deliveryTime != null ? deliveryTime.hashCode() : 0);
        result = 31 * result + (tboxData != null ? tboxData.hashCode() : 0);
        result = 31 * result + (wxProfitsharingId != null ? wxProfitsharingId.hashCode() : 0);
        result = 31 * result + (wxProfitsharingTag ? 1 : 0);
        result = 31 * result + (wxTransactionId != null ? wxTransactionId.hashCode() : 0);
        result = 31 * result + paytype;
        result = 31 * result + tradeType;
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + tag;
        result = 31 * result + orderStatus;
        result = 31 * result + orderType;
        result = 31 * result + (printerContent != null ? printerContent.hashCode() : 0);
        result = 31 * result + printerSignal;
        temp = Double.doubleToLongBits(reward);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + serial;
        result = 31 * result + (wxCouponUse ? 1 : 0);
        result = 31 * result + (local != null ? local.hashCode() : 0);
        result = 31 * result + (sortedList != null ? sortedList.hashCode() : 0);
        result = 31 * result + (sortedMode != null ? sortedMode.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        result = 31 * result + (printNum != null ? printNum.hashCode() : 0);
        return result;
    }

    /**
     * Attaches the record to a session, or detaches it when given null. Both daoSession and myDao
     * are set together, so the getters and delete, refresh and update agree.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getOrderRecordDao() : null;
    }

    /**
     * Writes a JSON array with one object per record, in list order.
     */
    public static void write(JsonWriter writer, List<OrderRecord> orderRecordList) throws IOException {
        writer.beginArray();
        for (OrderRecord rowsBean : orderRecordList) {
            OrderRecord.write(writer, rowsBean);
        }
        writer.endArray();
    }

    public static void write(JsonWriter writer, OrderRecord order) throws IOException {
        writer.beginObject();
        // This stays set on the writer after the method returns. With it off, Gson's JsonWriter
        // drops both name and value when a value is null, so null strings and boxed numbers and
        // booleans are left out of the object.
        writer.setSerializeNulls(false);

        // Primitive fields are written always, even when they hold 0 or false. Read restores them
        // the same way they were written.
        writer.name("price").value(order.price);
        writer.name("note").value(order.note);
        writer.name("note1").value(order.note1);
        writer.name("note2").value(order.note2);
        writer.name("note3").value(order.note3);
        writer.name("uid").value(order.uid);
        writer.name("pid").value(order.pid);
        writer.name("aid").value(order.aid);
        writer.name("auth").value(order.auth);
        writer.name("t").value(order.t);
        writer.name("address").value(order.address);
        writer.name("address2").value(order.address2);
        writer.name("finish_time").value(order.finishTime);
        writer.name("order_id").value(order.orderId);
        writer.name("order_no").value(order.orderNo);
        writer.name("content").value(order.content);
        writer.name("type").value(order.type);
        writer.name("order_time").value(order.orderTime);
        writer.name("pcid").value(order.pcid);
        // Nested lists and objects are written only when non-null and are read from the fields,
        // not the lazy getters, so a relation that was never loaded is simply absent from the
        // JSON.
        if(order.itemNote != null) {
            writer.name("item_note");
            ItemNote.write(writer, order.itemNote);
        }
        if(order.paymentRecord != null) {
            writer.name("payment_record");
            PaymentRecord.write(writer, order.paymentRecord);
        }
        if(order.itemSend != null) {
            writer.name("item_send");
            ItemSend.write(writer, order.itemSend);
        }
        if(order.recordData != null) {
            writer.name("record_data");
            OrderRecordData.write(writer, order.recordData);
        }
        if (order.wxProfitsharingData != null) {
            writer.name("wx_profitsharing_data");
            ProfitsharingDataItem.write(writer, order.wxProfitsharingData);
        }
        if(order.customerInfo != null) {
            writer.name("customer_info");
            CustomerInfo.write(writer, order.customerInfo);
        }
        if(order.deliveryTime != null) {
            writer.name("delivery_time");
            DeliveryTime.write(writer, order.deliveryTime);
        }
        if (order.tboxData != null) {
            writer.name("tbox_data");
            TboxData.write(writer, order.tboxData);
        }
        writer.name("wx_profitsharing_id").value(order.wxProfitsharingId);
        writer.name("wx_profitsharing_tag").value(order.wxProfitsharingTag);
        writer.name("wx_transaction_id").value(order.wxTransactionId);
        writer.name("paytype").value(order.paytype);
        writer.name("trade_type").value(order.tradeType);

        // A null mchId is omitted, per setSerializeNulls(false) above. The same holds for local,
        // sorted_mode, branch_id and print_num below.
        writer.name("mch_id").value(order.mchId);

        writer.name("name").value(order.name);
        writer.name("tag").value(order.tag);
        writer.name("order_status").value(order.orderStatus);
        writer.name("order_type").value(order.orderType);
        if (order.printerContent != null) {
            writer.name("printer_content");
            CreateOrderMinusMchParam.PrinterContent.write(writer, order.printerContent);
        }
        writer.name("printer_signal").value(order.printerSignal);
        writer.name("reward").value(order.reward);
        writer.name("serial").value(order.serial);

        writer.name("wx_coupon_use").value(order.wxCouponUse);
        writer.name("local").value(order.local);
        if(order.sortedList != null) {
            writer.name("sorted_list");
            GoodsSort.write(writer, order.sortedList);
        }
        writer.name("sorted_mode").value(order.sortedMode);
        writer.name("branch_id").value(order.branchId);
        writer.name("print_num").value(order.printNum);
        writer.endObject();
    }

    /**
     * An empty JSON array gives an empty list, not null.
     */
    public static List<OrderRecord> readArray(JsonReader reader) throws IOException {
        List<OrderRecord> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(OrderRecord.read(reader));
        }
        reader.endArray();
        return list;
    }

    public static OrderRecord read(JsonReader reader) throws IOException {
        // Some keys below go through this wrapper and others through the plain reader. Which one a
        // key uses decides how its value token is consumed, so keep each case on the reader it
        // uses when editing.
        LocalJsonReader jsonReader = new LocalJsonReader(reader);

        OrderRecord record = new OrderRecord();
        // Keys may come in any order. A key repeated in the input overwrites the earlier value,
        // and a key never seen leaves the field at its default from the no-argument constructor.
        reader.beginObject();
        while (reader.hasNext()) {
            switch(reader.nextName()) {
                case "price":
                    record.price = reader.nextDouble();
                    break;
                case "note":
                    record.note = jsonReader.nextString();
                    break;
                case "note1":
                    record.note1 = jsonReader.nextString();
                    break;
                case "note2":
                    record.note2 = jsonReader.nextString();
                    break;
                case "note3":
                    record.note3 = jsonReader.nextString();
                    break;
                case "uid":
                    record.uid = jsonReader.nextString();
                    break;
                case "pid":
                    record.pid = jsonReader.nextString();
                    break;
                case "aid":
                    record.aid = jsonReader.nextString();
                    break;
                case "auth":
                    record.auth = jsonReader.nextString();
                    break;
                case "t":
                    record.t = reader.nextLong();
                    break;
                case "address":
                    record.address = jsonReader.nextString();
                    break;
                case "address2":
                    record.address2 = jsonReader.nextString();
                    break;
                case "finish_time":
                    record.finishTime = reader.nextLong();
                    break;
                case "order_id":
                    record.orderId = jsonReader.nextString();
                    break;
                case "order_no":
                    record.orderNo = jsonReader.nextString();
                    break;
                case "content":
                    record.content = jsonReader.nextString();
                    break;
                case "type":
                    record.type = reader.nextInt();
                    break;
                case "order_time":
                    record.orderTime = reader.nextLong();
                    break;
                case "pcid":
                    record.pcid = jsonReader.nextString();
                    break;
                case "item_note":
                    // Nested readers get the plain reader and each consumes its own array or
                    // object.
                    record.itemNote = ItemNote.readArray(reader);
                    break;
                case "payment_record":
                    record.paymentRecord = PaymentRecord.readArray(reader);
                    break;
                case "item_send":
                    record.itemSend = ItemSend.readArray(reader);
                    break;
                case "record_data":
                    record.recordData = OrderRecordData.readArray(reader);
                    break;
                case "wx_profitsharing_data":
                    record.wxProfitsharingData = ProfitsharingDataItem.readArray(reader);
                    break;
                case "customer_info":
                    record.customerInfo = CustomerInfo.read(reader);
                    break;
                case "delivery_time":
                    record.deliveryTime = DeliveryTime.read(reader);
                    break;
                case "tbox_data":
                    record.tboxData = TboxData.readArray(reader);
                    break;
                case "wx_profitsharing_id":
                    record.wxProfitsharingId = reader.nextString();
                    break;
                case "wx_profitsharing_tag":
                    record.wxProfitsharingTag = reader.nextBoolean();
                    break;
                case "wx_transaction_id":
                    record.wxTransactionId = reader.nextString();
                    break;
                case "paytype":
                    record.paytype = reader.nextInt();
                    break;
                case "trade_type":
                    record.tradeType = reader.nextInt();
                    break;

                // Read as a primitive long and boxed into mchId, so a present key always yields a
                // non-null value.
                case "mch_id":
                    record.mchId = reader.nextLong();
                    break;

                case "name":
                    record.name = reader.nextString();
                    break;
                case "tag":
                    record.tag = reader.nextInt();
                    break;
                case "order_status":
                    record.orderStatus = reader.nextInt();
                    break;
                case "order_type":
                    record.orderType = reader.nextInt();
                    break;
                case "printer_content":
                    record.printerContent = CreateOrderMinusMchParam.PrinterContent.readArray(reader);
                    break;
                case "printer_signal":
                    record.printerSignal = reader.nextInt();
                    break;
                case "reward":
                    record.reward = reader.nextDouble();
                    break;
                case "serial":
                    record.serial = reader.nextInt();
                    break;

                case "wx_coupon_use":
                    record.wxCouponUse = jsonReader.nextBoolean();
                    break;

                case "local":
                    // Read with the plain reader, unlike sorted_mode below, which goes through the
                    // wrapper.
                    record.local = reader.nextBoolean();
                    break;

                case "sorted_list":
                    record.sortedList = GoodsSort.readArray(reader);
                    break;
                case "sorted_mode":
                    record.sortedMode = jsonReader.nextBoolean();
                    break;
                case "branch_id":
                    record.branchId = jsonReader.nextLong();
                    break;
                case "print_num":
                    record.printNum = jsonReader.nextInt();
                    break;
                // Unknown keys are skipped whole, nested content included, so extra fields in the
                // input do not break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Returns only after consuming the closing brace, leaving the reader positioned for the
        // next array element in readArray.
        reader.endObject();

        return record;
    }

}
