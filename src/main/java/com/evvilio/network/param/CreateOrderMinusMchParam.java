/*
 * Holds the fields of an order-creation request, with Gson @SerializedName keys for the JSON form.
 * The class moves between Android components as a Parcelable, is signed by calcTimeAndSign, and is
 * copied into an OrderRecord once the server answers. Static helpers build a transaction id that
 * starts with a 14-character timestamp, and read that timestamp back. The nested PrinterContent
 * has its own hand-written JSON reading and writing and a greenDAO converter for database storage.
 * The many nested enums map integer codes to display descriptions, and their getDescribe(int)
 * returns null for codes they do not define. The Parcel constructor and writeToParcel must keep
 * exactly the same field order.
 */
package com.evvilio.network.param;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.util.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 创建订单
 */
public class CreateOrderMinusMchParam implements Parcelable {
    /**
     * 登录用户ID
     */
    public String uid;
    /**
     * 订单号
     */
    public String pid;
    /**
     * app id
     */
    public String aid;
    /**
     * 总价
     */
    public Double price;
    /**
     * 订单收款备注信息
     */
    public String note;
    /**
     * 验证
     */
    public String auth;
    /**
     * 时间戳 Second
     */
    public Long t;
    /**
     * 客户配送地址
     */
    public String address;
    /**
     * 客户配送地址
     */
    public String address2;
    /**
     * Free-text notes that are parceled by position. note1 and note2 are copied into OrderRecord
     * by getOrderRecord; note3 only travels through the Parcel.
     */
    public String note1;
    public String note2;
    public String note3;
    /**
     * 订单内容描述
     */
    public String content;
    /**
     * 支付方式
     */
    public Integer paytype;
    /**
     * 是否使用已领取的微信卡券
     */
    @SerializedName("wx_coupon_use")
    public Boolean wxCouponUse;
    /**
     * 完成时间
     */
    @SerializedName("finish_time")
    public Long finishTime;
    /**
     * Nested lists such as this one go into the Parcel with writeTypedList and come back out with
     * createTypedArrayList using each element type's CREATOR.
     */
    @SerializedName("item_note")
    public List<ItemNote> itemNote;
    @SerializedName("payment_record")
    public List<PaymentRecord> paymentRecord;
    @SerializedName("item_send")
    public List<ItemSend> itemSend;
    /**
     * 客户信息
     */
    @SerializedName("customer_info")
    public CustomerInfo customerInfo;
    /**
     * 预约配送时间信息
     */
    @SerializedName("delivery_time")
    public DeliveryTime deliveryTime;
    @SerializedName("tbox_data")
    public List<TboxData> tboxData;
    /**
     * 微信分账ID
     */
    @SerializedName("wx_profitsharing_id")
    public String wxProfitsharingId;
    /**
     * 微信支付订单号
     */
    @SerializedName("wx_transaction_id")
    public String wxTransactionId;
    /**
     * 微信分账数据
     */
    @SerializedName("wx_profitsharing_data")
    public List<ProfitsharingDataItem> wxProfitsharingData;
    /**
     * 商户id
     */
    @SerializedName("mch_id")
    public Long mchId;
    /**
     * Copied unchanged into OrderRecord.name; it has no JSON key override, so its JSON key is the
     * field name itself.
     */
    public String name;
    /**
     * 订单状态
     */
    @SerializedName("order_status")
    public Integer orderStatus;
    /**
     * 0：未对账 1：已对账
     */
    @SerializedName("trade_type")
    public Integer tradeType;
    /**
     * 订单类型 1.应收模式 2.应付模式 3.结转单 4.作废单
     */
    @SerializedName("order_type")
    public Integer orderType;
    /**
     * 打印内容和打印机sn号
     */
    @SerializedName("printer_content")
    public List<PrinterContent> printerContent;
    /**
     * 赏钱
     */
    public Double reward;
    /**
     * 打印信号
     */
    @SerializedName("printer_signal")
    public Integer printerSignal;
    /**
     * A null tag reads back as 0 through getTag() and is stored as 0 in OrderRecord.
     */
    public Integer tag;
    /**
     * A list of GoodsSort items whose note4 values are filled in by calcSortedListNote4.
     */
    @SerializedName("sorted_list")
    public List<GoodsSort> sortedList;
    /**
     * A tri-state Boolean. It is parceled as 0 for null, 1 for true and 2 for false, so null
     * survives the round trip.
     */
    @SerializedName("sorted_mode")
    public Boolean sortedMode;
    /**
     * 分店ID
     */
    @SerializedName("branch_id")
    public Long branchId;
    /**
     * 打印份数
     */
    @SerializedName("print_num")
    public Integer printNum;

    /**
     * A process-wide counter that starts at 0 on each launch. It is read and incremented only
     * inside the synchronized static calcWxTransactionId, so the class lock guards it, and ids
     * created in the same second still differ in their last three digits.
     */
    protected static long cycleNumber;

    /**
     * 生成微信订单的 transaction_id：时间戳(14位) + uid + 随机串 + 3位循环序号
     */
    public static synchronized String calcWxTransactionId(String uid) {
        // One random numeric character. It is placed between the uid and the counter to lower the
        // chance of collision between processes that share a uid and a second.
        String ran = MathUtils.randomNumericString(1);
        // The post-increment uses the current count and then advances it, and % 1000 keeps the
        // value inside three digits. For example, count 5 gives "005", count 1234 gives "234", and
        // the next call gives "235".
        String cycleNo = String.format(Locale.CHINA, "%03d", cycleNumber++ % 1000L);// 3
        // DateUtils.format receives epoch seconds, not milliseconds, along with a pattern that has
        // 14 character positions. That fixed width lets extractTimestampForWxTransactionId take
        // the timestamp back out by position.
        String timestamp = DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis() / 1000);// 14
        // The layout is timestamp, then uid, then the random character, then the 3-digit counter.
        // With a 6-character uid the id is 14 + 6 + 1 + 3 = 24 characters long. Only the leading
        // 14 characters are at a fixed position.
        String result = timestamp + uid + ran + cycleNo;
        return result;
    }

    /**
     * 从订单的 transaction_id 中提取时间戳
     *
     * @param wxTransactionId 参考 calcWxTransactionId 方法生成的数值
     */
    public static long extractTimestampForWxTransactionId(String wxTransactionId) {
        // The current time in seconds is handed to DateUtils.extractTimestampInSeconds together
        // with the parsed prefix.
        long nowSeconds = System.currentTimeMillis() / 1000;
        String timestamp = null;
        // Ids shorter than 14 characters, and null ids, skip the substring and pass a null
        // timestamp. This keeps substring from throwing StringIndexOutOfBoundsException.
        if (wxTransactionId != null && wxTransactionId.length() >= 14) {
            timestamp = wxTransactionId.substring(0, 14);
        }
        // The prefix (or null), the same 14-character pattern used to build the id, and nowSeconds
        // all go to DateUtils. The result is whatever that method returns for these inputs.
        return DateUtils.extractTimestampInSeconds(timestamp, "yyyyMMddHHmmss", nowSeconds);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later read and corrupts the object.
     */
    protected CreateOrderMinusMchParam(Parcel in) {
        uid = in.readString();
        pid = in.readString();
        aid = in.readString();
        // Each nullable number is preceded by a presence byte: 0 means null and nothing more to
        // read, 1 means the value follows. Reading the value without first checking this byte
        // would misalign the stream.
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        note = in.readString();
        auth = in.readString();
        if (in.readByte() == 0) {
            t = null;
        } else {
            t = in.readLong();
        }
        address = in.readString();
        address2 = in.readString();
        note1 = in.readString();
        note2 = in.readString();
        note3 = in.readString();
        content = in.readString();
        if (in.readByte() == 0) {
            paytype = null;
        } else {
            paytype = in.readInt();
        }
        // A Boolean needs three states. writeToParcel stores 0 for null, 1 for true and 2 for
        // false, so any nonzero byte other than 1 becomes false.
        byte tmpWxCouponUse = in.readByte();
        wxCouponUse = tmpWxCouponUse == 0 ? null : tmpWxCouponUse == 1;
        if (in.readByte() == 0) {
            finishTime = null;
        } else {
            finishTime = in.readLong();
        }
        // On Android, createTypedArrayList returns null when writeTypedList was given a null list,
        // so null lists stay null after the round trip.
        itemNote = in.createTypedArrayList(ItemNote.CREATOR);
        paymentRecord = in.createTypedArrayList(PaymentRecord.CREATOR);
        itemSend = in.createTypedArrayList(ItemSend.CREATOR);
        // readParcelable takes a class loader so it can find the concrete Parcelable class named
        // in the stream. A null object written by writeParcelable reads back as null.
        customerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
        deliveryTime = in.readParcelable(DeliveryTime.class.getClassLoader());
        tboxData = in.createTypedArrayList(TboxData.CREATOR);
        wxProfitsharingId = in.readString();
        wxTransactionId = in.readString();
        // The profit-sharing list and id travel through the Parcel even though getOrderRecord does
        // not copy them.
        wxProfitsharingData = in.createTypedArrayList(ProfitsharingDataItem.CREATOR);
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            orderStatus = null;
        } else {
            orderStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            tradeType = null;
        } else {
            tradeType = in.readInt();
        }
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        printerContent = in.createTypedArrayList(PrinterContent.CREATOR);
        if (in.readByte() == 0) {
            reward = null;
        } else {
            reward = in.readDouble();
        }
        if (in.readByte() == 0) {
            printerSignal = null;
        } else {
            printerSignal = in.readInt();
        }
        if (in.readByte() == 0) {
            tag = null;
        } else {
            tag = in.readInt();
        }
        // GoodsSort.CREATOR has to match the way GoodsSort writes itself, because the whole list
        // is read as typed entries.
        sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
        // The same 0/1/2 tri-state encoding as wxCouponUse.
        byte tmpSortedMode = in.readByte();
        sortedMode = tmpSortedMode == 0 ? null : tmpSortedMode == 1;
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
    }

    /**
     * Leaves every field null. Callers, or a JSON parser, fill in the fields, and calcTimeAndSign
     * then sets t and auth.
     */
    public CreateOrderMinusMchParam() {

    }

    public List<ItemNote> getItemNote() {
        return itemNote;
    }


    /**
     * Android finds this static field by reflection to rebuild instances from a Parcel. It must
     * stay public, static and final and keep the name CREATOR.
     */
    public static final Creator<CreateOrderMinusMchParam> CREATOR = new Creator<CreateOrderMinusMchParam>() {
        @Override
        public CreateOrderMinusMchParam createFromParcel(Parcel in) {
            return new CreateOrderMinusMchParam(in);
        }

        @Override
        public CreateOrderMinusMchParam[] newArray(int size) {
            return new CreateOrderMinusMchParam[size];
        }
    };


    /**
     * 为每个分拣项生成 "序号/同商品总数" 写入 note4
     */
    public void calcSortedListNote4() {
        // The raw-typed maps hold boxed values. gid2total maps each gid to the number of items
        // seen with that gid, and index2num maps a list position to that item's 1-based ordinal
        // within its gid. Both assume sortedList is not null.
        SimpleArrayMap gid2total = new ArrayMap<>();
        SimpleArrayMap index2num = new ArrayMap<>();
        // First pass: counts the items per gid in list order. After this loop gid2total holds the
        // final count for each gid.
        for (int i = 0; i < sortedList.size(); i++) {
            GoodsSort goodsSort = sortedList.get(i);
            Integer total = (Integer) gid2total.get(goodsSort.getGid());
            if (total == null) {
                total = 0;
                gid2total.put(goodsSort.getGid(), total);
            }
            total++;
            gid2total.put(goodsSort.getGid(), total);
            // The running count at the moment item i is seen is its ordinal among items with the
            // same gid. The key i is boxed to an Integer, and the second pass looks it up the same
            // way.
            index2num.put(i, total);
        }
        // Second pass: the totals are final only after the first pass, so the "ordinal/total" text
        // can be built only in a separate loop.
        for (int i = 0; i < sortedList.size(); i++) {
            GoodsSort goodsSort = sortedList.get(i);
            Integer total = (Integer) gid2total.get(goodsSort.getGid());
            Integer num = (Integer) index2num.get(i);
            if (num != null && total != null) {
                // Example: for gids A, B, A the first pass gives ordinals 1, 1, 2 and totals A=2,
                // B=1, so note4 becomes "1/2", "1/1" and "2/2". Each item's note4 is overwritten
                // in place.
                goodsSort.note4 = num + "/" + total;
            }
        }
    }

    /**
     * 计算生成时间戳和签名
     */
    public void calcTimeAndSign(Context context) {
        // Epoch seconds. It is stored in t because the server side needs the same value that went
        // into the signature.
        t = System.currentTimeMillis() / 1000;
        // The signed text is uid, then the create-order key from ApiConstants, then t, then pid. A
        // null or empty pid adds nothing. Call this after uid and pid are set: changing either one
        // afterwards leaves auth out of step with the fields.
        String signText = uid + ApiConstants.getCreateOrderAuth(context) + t + (TextUtils.isEmpty(pid) ? "" : pid);
        // Only the first 10 characters of the MD5 text are sent as auth.
        auth = MathUtils.md5(signText).substring(0, 10);
    }

    /**
     * Builds the record from the request fields and then adds the server-assigned order id, order
     * number and serial number taken from the response.
     */
    public OrderRecord getOrderRecord(CreateorderMinusResponse response) {
        OrderRecord orderRecord = getOrderRecord();
        orderRecord.orderId = response.oid;
        orderRecord.orderNo = response.orderNo;
        orderRecord.serial = response.serial;
        return orderRecord;
    }

    /**
     * Maps the request onto a new OrderRecord for local storage. Null boxed numbers become 0 or
     * 0.0 and a null wxCouponUse becomes false, so the record fields get a value even when the
     * request left them unset.
     */
    public OrderRecord getOrderRecord() {
        OrderRecord orderRecord = new OrderRecord();
        orderRecord.uid = this.uid;
        orderRecord.pid = this.pid;
        orderRecord.aid = this.aid;
        // For example, a null price is stored as 0.0 and a null t as 0. Either can therefore stand
        // for an unset value as well as a real zero.
        orderRecord.price = this.price == null ? 0.0 : this.price;
        orderRecord.note = this.note;
        orderRecord.auth = this.auth;
        orderRecord.t = this.t == null ? 0 : this.t;
        orderRecord.address = this.address;
        orderRecord.address2 = this.address2;
        orderRecord.note1 = this.note1;
        orderRecord.note2 = this.note2;
        orderRecord.content = this.content;
        orderRecord.paytype = this.paytype == null ? 0 : this.paytype;
        orderRecord.wxCouponUse = this.wxCouponUse == null ? false : this.wxCouponUse;
        orderRecord.finishTime = this.finishTime == null ? 0 : this.finishTime;
        // The lists and nested objects are assigned by reference, not copied. Changing them after
        // this call changes what the record holds as well.
        orderRecord.itemNote = this.itemNote;
        orderRecord.paymentRecord = this.paymentRecord;
        orderRecord.itemSend = this.itemSend;
        orderRecord.customerInfo = this.customerInfo;
        orderRecord.deliveryTime = this.deliveryTime;
        orderRecord.tboxData = this.tboxData;
        // Only fields that are assigned here reach the record. note3, wxProfitsharingId and
        // wxProfitsharingData are not carried over.
        orderRecord.wxTransactionId = this.wxTransactionId;
        // mchId, sortedMode, branchId and printNum are passed on as they are, with no default in
        // place of null.
        orderRecord.mchId = this.mchId;
        orderRecord.name = this.name;
        orderRecord.orderStatus = this.orderStatus == null ? 0 : this.orderStatus;
        orderRecord.tradeType = this.tradeType == null ? 0 : this.tradeType;
        orderRecord.orderType = this.orderType == null ? 0 : this.orderType;
        orderRecord.printerContent = this.printerContent;
        orderRecord.reward = this.reward == null ? 0.0 : this.reward;
        orderRecord.printerSignal = this.printerSignal == null ? 0 : this.printerSignal;
        orderRecord.tag = this.tag == null ? 0 : this.tag;
        orderRecord.sortedList = this.sortedList;
        orderRecord.sortedMode = this.sortedMode;
        orderRecord.branchId = this.branchId;
        orderRecord.printNum = this.printNum;
        return orderRecord;
    }

    /**
     * Returns 0 instead of null, so callers can unbox the result without a null check. The paytype
     * field itself stays null.
     */
    public Integer getPaytype() {
        return paytype == null ? 0 : paytype;
    }


    /**
     * Returns 0.0 instead of null when no reward is set.
     */
    public Double getReward() {
        return reward == null ? 0.0 : reward;
    }


    /**
     * Returns 0 instead of null when printerSignal is unset.
     */
    public Integer getPrinterSignal() {
        return printerSignal == null ? 0 : printerSignal;
    }


    /**
     * Returns 0 instead of null when tag is unset.
     */
    public Integer getTag() {
        return tag == null ? 0 : tag;
    }


    public List<GoodsSort> getSortedList() {
        return sortedList;
    }


    /**
     * 0 means no special contents, such as file descriptors, are in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. Any field added here
     * needs a read at the matching position there, and the same nullable-number and Boolean
     * encodings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(pid);
        dest.writeString(aid);
        // A presence byte 0 marks null and nothing else is written. A presence byte 1 is followed
        // by the value.
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        dest.writeString(note);
        dest.writeString(auth);
        if (t == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(t);
        }
        dest.writeString(address);
        dest.writeString(address2);
        dest.writeString(note1);
        dest.writeString(note2);
        dest.writeString(note3);
        dest.writeString(content);
        if (paytype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(paytype);
        }
        // A null Boolean is written as 0, true as 1 and false as 2, which the constructor decodes
        // back to null, true and false.
        dest.writeByte((byte) (wxCouponUse == null ? 0 : wxCouponUse ? 1 : 2));
        if (finishTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(finishTime);
        }
        // writeTypedList records the list length, or -1 for null, and then each element's own
        // writeToParcel output.
        dest.writeTypedList(itemNote);
        dest.writeTypedList(paymentRecord);
        dest.writeTypedList(itemSend);
        // writeParcelable also writes the class name, which readParcelable needs on the reading
        // side. The flags are passed through to the nested objects.
        dest.writeParcelable(customerInfo, flags);
        dest.writeParcelable(deliveryTime, flags);
        dest.writeTypedList(tboxData);
        dest.writeString(wxProfitsharingId);
        dest.writeString(wxTransactionId);
        dest.writeTypedList(wxProfitsharingData);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeString(name);
        if (orderStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderStatus);
        }
        if (tradeType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tradeType);
        }
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderType);
        }
        dest.writeTypedList(printerContent);
        if (reward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(reward);
        }
        if (printerSignal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(printerSignal);
        }
        if (tag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tag);
        }
        dest.writeTypedList(sortedList);
        // The same 0/1/2 tri-state encoding as wxCouponUse.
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
    }

    /**
     * 打印内容和打印机信息
     */
    public static class PrinterContent implements Parcelable {
        /**
         * The Parcelable factory used by createTypedArrayList when an order's printerContent list
         * is read back.
         */
        public static final Creator<PrinterContent> CREATOR = new Creator<PrinterContent>() {
            @Override
            public PrinterContent createFromParcel(Parcel in) {
                return new PrinterContent(in);
            }

            @Override
            public PrinterContent[] newArray(int size) {
                return new PrinterContent[size];
            }
        };

        /**
         * Text to print. The JSON key matches the field name.
         */
        public String content;
        /**
         * 打印机sn号
         */
        public String printer_sn;
        /**
         * Copied from the proto getter getPrinterFac and written under the JSON key printer_fac.
         */
        public String printer_fac;
        /**
         * 打印份数
         */
        public Integer copy_number;

        public PrinterContent() {

        }

        /**
         * Copies the fields from the protobuf Server.PrinterContent message into this Parcelable
         * form.
         */
        public PrinterContent(Server.PrinterContent printerContent) {
            this.content = printerContent.getContent();
            printer_sn = printerContent.getPrinterSn();
            printer_fac = printerContent.getPrinterFac();
            // The proto copy number is cast to int, so only the low 32 bits are kept if the getter
            // returns a wider type.
            copy_number = (int) printerContent.getCopyNumber();
        }

        /**
         * Reads in the same order writeToParcel writes. readValue returns null when writeValue was
         * given null, so copy_number can stay unset.
         */
        protected PrinterContent(Parcel in) {
            content = in.readString();
            printer_sn = in.readString();
            printer_fac = in.readString();
            copy_number = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        /**
         * Reads one JSON object field by field. Unknown keys are skipped, and missing keys leave
         * their fields null. Each known key must hold a value of its type: Gson's nextString and
         * nextInt throw on a JSON null.
         */
        public static PrinterContent read(JsonReader reader) throws IOException {
            PrinterContent printerContent = new PrinterContent();
            reader.beginObject();
            while (reader.hasNext()) {
                // Matches on the exact key strings that write() produces, so renaming a key on one
                // side breaks reading on the other.
                switch (reader.nextName()) {
                    case "content":
                        printerContent.content = reader.nextString();
                        break;
                    case "printer_sn":
                        printerContent.printer_sn = reader.nextString();
                        break;
                    case "printer_fac":
                        printerContent.printer_fac = reader.nextString();
                        break;
                    case "copy_number":
                        printerContent.copy_number = reader.nextInt();
                        break;
                    // skipValue drops the whole value, including nested arrays or objects. This
                    // keeps the reader in step for the next key.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return printerContent;
        }

        /**
         * Expects a JSON array of PrinterContent objects. An empty array gives an empty list, not
         * null.
         */
        public static List<PrinterContent> readArray(JsonReader reader) throws IOException {
            List<PrinterContent> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(read(reader));
            }
            reader.endArray();
            return list;
        }

        /**
         * Writes the list as a JSON array. The list must not be null, because the for-each loop
         * reads it directly.
         */
        public static void write(JsonWriter writer, List<PrinterContent> list) throws IOException {
            writer.beginArray();
            for (PrinterContent printerContent : list) {
                write(writer, printerContent);
            }
            writer.endArray();
        }

        /**
         * Writes one object with the same four keys that read() accepts.
         */
        public static void write(JsonWriter writer, PrinterContent printerContent) throws IOException {
            writer.beginObject();
            // With serializeNulls off, Gson's JsonWriter drops a name whose value is null, so
            // unset fields leave out their key entirely. The setting stays on the writer after
            // this method returns and affects later writes through it.
            writer.setSerializeNulls(false);
            writer.name("content").value(printerContent.content);
            writer.name("printer_sn").value(printerContent.printer_sn);
            writer.name("printer_fac").value(printerContent.printer_fac);
            writer.name("copy_number").value(printerContent.copy_number);
            writer.endObject();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(printer_sn);
            dest.writeString(printer_fac);
            // writeValue writes a type tag before the value, which lets a null Integer be stored
            // and restored as null.
            dest.writeValue(copy_number);
        }

        /**
         * 数据库中以 JSON 字符串保存打印内容列表
         */
        public static class PrinterContentConverterL implements PropertyConverter<List<PrinterContent>, String> {
            /**
             * greenDAO converter that stores the whole list in one String column as JSON, through
             * JsonUtil, and turns it back into a list on load.
             */
            @Override
            public String convertToDatabaseValue(List<PrinterContent> list) {
                return JsonUtil.parseObject2Str(list);
            }

            @Override
            public List<PrinterContent> convertToEntityProperty(String json) {
                // The anonymous TypeToken subclass keeps the generic type
                // ArrayList<PrinterContent>, so the parser builds PrinterContent elements. The
                // cast to List is unchecked.
                return (List<PrinterContent>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrinterContent>>() {
                }.getType(), json);
            }
        }
    }

    /**
     * Integer order-type codes with their display descriptions. Codes are not in numeric order,
     * and some are not used at all (13, 25, 27 and more). Descriptions are not unique either: for
     * example, 12 and 24 both describe as "采购单". A code can therefore be mapped to a description,
     * but a description cannot be mapped back to one code.
     */
    public enum OrderType {
        /**
         * 应收模式
         */
        ReceivableMode(1, "应收模式"),
        /**
         * 应付模式
         */
        PayableMode(2, "应付模式"),
        /**
         * 结转单
         */
        DebtForwardMode(3, "结转单"),
        /**
         * 作废单
         */
        InvalidMode(4, "作废单"),
        /**
         * 退货单
         */
        ReturnGoodsMode(5, "退货单"),

        /*
         * 磅码单
         */
        SortOrder(6, "磅码单"),
        /*
         * 小程序生成的订单
         */
        MiniproOrder(7, "小程序"),
        /*
         * 系统内部
         */
        InnerSystemOrder(8, "系统内部"),
        /*
         * 外包分拣
         */
        OutsourcingOrder(9, "外包分拣"),
        /*
         * 小程序含价格
         */
        MiniproPriceOrder(10, "小程序含价格"),
        /**
         * 进货单
         */
        GoodsInOrder(11, "进货单"),
        /**
         * 采购单
         */
        ProcurementOrder(12, "采购单"),


        /**
         * 进货单作废
         */
        GoodsInInvalidOrder(14, "进货单作废"),
        /**
         * 进货退货单
         */
        GoodsInReturnOrder(15, "进货退货单"),
        /**
         * 采购退货单作废
         */
        PurchaseGoodsReturnInvalidOrder(16, "采购退货单作废"),
        /**
         * 分拣外包
         */
        ProcurementOrderSortOutsourcing(17, "分拣外包"),
        /**
         * 分割加工单
         */
        SegmentationProcessing(18, "分割加工单"),
        /**
         * 进货称重单
         */
        GoodsInWeighing(19, "进货称重单"),
        /**
         * 分割线 1
         */
        DividingLine1(20, "分割线"),
        /**
         * 毛禽称重单
         */
        HairyBirdWeight(21, "毛禽称重单"),


        /*
         *收款单
         */
        ReceiptOrder(26, "收款单"),


        /*
         *付款单
         */
        PaymentOrder(22, "付款单"),

        /*
         *报价单
         */
        QuotationOrder(23, "报价单"),

        /*
         *采购单
         */
        PurchaseOrder(24, "采购单"),

        /**
         * 批量采购单
         */
        BatchPurchaseOrder(28, "批量采购单"),


        /*
         *农残检测报告
         */
        PrTestReportOrder(31, "农残检测报告"),

        /*
         *销货统计单
         */
        SalesStaOrder(32, "销货统计单"),


        /*
         *盘点单
         */
        InventoryOrder(41, "盘点单"),


        /*
         *出库单
         */
        OutStockOrder(43, "出库单"),


        /*
         *入库单
         */
        InStockOrder(44, "入库单"),


        /*
         *转序单
         */
        TransferSequenceOrder(45, "转序单"),


        /*
         *单只分级称重
         */
        SingleZhiTieredWeight(46, "单只分级称重"),


        /*
         *库存清点单
         */
        InventoryCountOrder(50, "库存清点单"),


        /* 分割单 */
        SegmentOrder(51, "分割单"),


        /*
         *价格同步单
         */
        PriceSyncOrder(71, "价格同步单"),


        /*
         * 毛禽入库单
         */
        HairyBirdInStockOrder(81, "入库单"),


        /*
         * 毛禽出库单
         */
        HairyBirdOutStockOrder(82, "出库单"),


        /*
         * 毛禽盘点单
         */
        HairyBirdInventoryOrder(83, "盘点单"),


        /*
         *日销售毛利报表
         */
        DailySalesGrossProfitReportOrder(91, "日销售毛利报表"),


        /**
         * 打印模板单
         */
        PrintModuleOrder(101, "打印模板单"),


        /**
         * 分拣标签打印模板
         */
        TableItem(103, "分拣标签打印模板"),


        /**
         * 称重补偿设置
         */
        WeightCompensationSettingOrder(104, "称重补偿设置"),


        /**
         * 线路设置
         */
        RouteIndexOrder(105, "线路设置"),


        /**
         * 订单打印次数
         */
        OrderPrintCountOrder(106, "订单打印次数"),


        /**
         * 单位换算设置
         */
        UnitConversionSettingOrder(107, "单位换算设置"),


        /*
         *AI报价表
         */
        AiQuotationTableOrder(108, "AI报价表"),

        /*
         *客户AI报价表
         */
        ClientAiQuotationTableOrder(109, "客户AI报价表"),


        /*
         *自定义agent设置
         */
        TextParseSettingOrder(110, "自定义agent设置");

        /**
         * The numeric code. getDescribe(int) compares against it.
         */
        private int value;


        /**
         * The text shown for the code.
         */
        private String describe;

        OrderType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // A linear scan over values() that stops at the first matching code. For example,
            // getDescribe(26) returns "收款单", while getDescribe(13) finds nothing and returns null.
            // The scan matches on value, so the declaration order does not affect the result.
            OrderType sort = null;
            for (OrderType a : OrderType.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * Printer availability as codes: 1 for unavailable, 2 for available.
     */
    public enum PrinterAvailable {
        /*
         *1: 不可用
         */
        UnAvailable(1),

        /*
         *2: 可用
         */
        Available(2);


        private int value;


        PrinterAvailable(int value) {
            this.value = value;

        }


        /**
         * The code for this constant, either 1 or 2.
         */
        public int getValue() {
            return value;
        }

        /**
         * 获取打印机是否可用
         */
        public static int getValue(boolean available) {
            // Turns a boolean into its code: true gives 2 and false gives 1. This static overload
            // sits next to the instance getValue().
            if (available) {
                return Available.value;
            } else {
                return UnAvailable.value;
            }
        }
    }

    /**
     * Completion codes 1, 2 and 4. Code 3 is not defined, so getDescribe(3) returns null.
     */
    public enum DoneStatus {
        /*
         *1: 未完成
         */
        Undone(1, "未完成"),

        /*
         *2: 已完成
         */
        Done(2, "已完成"),

        /*
         *4: 作废
         */
        Invalid(4, "作废");

        private int value;


        private String describe;

        DoneStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Same lookup as OrderType.getDescribe. A code outside 1, 2 and 4 returns null.
            DoneStatus sort = null;
            for (DoneStatus a : DoneStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * Codes 1, 6 and 8. Any other code gives null from getDescribe.
     */
    public enum CreditedTagStatus {
        /*
         *1: 待审核
         */
        ToBeChecked(1, "待审核"),
        /*
         *6: 待出库
         */
        ToBeOutStock(6, "待出库"),

        /**
         * Code 8, described as "待入账".
         */
        ToBeCredited(8, "待入账");

        private int value;


        private String describe;

        CreditedTagStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // A linear scan by value. For example, 6 gives "待出库".
            CreditedTagStatus sort = null;
            for (CreditedTagStatus a : CreditedTagStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Codes 1 and 8. Codes 2 through 7 are not defined.
     */
    public enum CheckTagStatus {
        /*
         *未审核
         */
        UnChecked(1, "未审核"),
        /*
         * 已审核
         */
        Checked(8, "已审核");


        private int value;


        private String describe;

        CheckTagStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // getDescribe(8) returns "已审核". Any other code except 1 returns null.
            CheckTagStatus sort = null;
            for (CheckTagStatus a : CheckTagStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Codes 1, 4 and 8, each with its own description.
     */
    public enum TagStatus {
        Pending(1, "待审核"),
        ToBeCredited(4, "已审核"),
        AlreadyOutStock(8, "已出库");

        private int value;
        private String describe;

        TagStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // A linear scan. For example, getDescribe(4) returns "已审核" and getDescribe(2) returns
            // null.
            TagStatus sort = null;
            for (TagStatus a : TagStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }


    /**
     * Send-state codes 1 and 2.
     */
    public enum SendTagStatus {
        /*
         *1: 未发送
         */
        NotSend(1, "未发送"),

        /*
         *已发送
         */
        Sent(2, "已发送");


        private int value;


        private String describe;

        SendTagStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 2 returns null.
            SendTagStatus sort = null;
            for (SendTagStatus a : SendTagStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * Codes 1, 2 and 4. Code 3 is not defined.
     */
    public enum SegmentOrderStatus {
        /*
         *1: 未入库
         */
        NotInStock(1, "未入库"),

        /*
         *已入库
         */
        InStock(2, "已入库"),

        Invalid(4, "作废");


        private int value;


        private String describe;

        SegmentOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // For example, getDescribe(4) returns "作废" and getDescribe(3) returns null.
            SegmentOrderStatus sort = null;
            for (SegmentOrderStatus a : SegmentOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * Codes 1 and 4 only.
     */
    public enum PurchaseOrderStatus {
        Valid(1, "有效"),
        Invalid(4, "已作废");

        private int value;


        private String describe;

        PurchaseOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 4 gives null.
            PurchaseOrderStatus purchaseOrderStatus = null;
            for (PurchaseOrderStatus a : PurchaseOrderStatus.values()) {
                if (a.value == value) {
                    purchaseOrderStatus = a;
                    break;
                }
            }
            if (purchaseOrderStatus != null) {
                return purchaseOrderStatus.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * The same codes and descriptions as PurchaseOrderStatus, kept as a separate type.
     */
    public enum NormalOrderStatus {
        Valid(1, "有效"),
        Invalid(4, "已作废");

        private int value;
        private String describe;

        NormalOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 4 gives null.
            NormalOrderStatus normalOrderStatus = null;
            for (NormalOrderStatus a : NormalOrderStatus.values()) {
                if (a.value == value) {
                    normalOrderStatus = a;
                    break;
                }
            }
            if (normalOrderStatus != null) {
                return normalOrderStatus.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Codes 1 and 6 for received and not received.
     */
    public enum OrderStatusNew {
        ReceivedPayment(1, "已收款"),
        UnReceivedPayment(6, "未收款");

        private int value;
        private String describe;

        OrderStatusNew(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 6 returns null.
            OrderStatusNew orderStatusNew = null;
            for (OrderStatusNew a : OrderStatusNew.values()) {
                if (a.value == value) {
                    orderStatusNew = a;
                    break;
                }
            }
            if (orderStatusNew != null) {
                return orderStatusNew.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Inventory tag codes 0 to 2. Unlike most enums here, this one starts at 0.
     */
    public enum InventoryTag {
        FinishedProductInventory(0, "成品仓盘点"),
        WhiteStripsInventory(1, "白条仓盘点"),
        HairyBirdInventory(2, "毛禽盘点");

        private int value;
        private String describe;

        InventoryTag(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Maps a warehouse card level string to an inventory tag code by comparing it with each
         * CardUserParam.WarehouseCardLevel value. It returns an Integer, so null can mean that no
         * level matched.
         */
        public static Integer getValueByCardLevel(String cardLevel) {
            // The checks run in a fixed order and the first match wins. The finished-product level
            // gives 0.
            if (CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue().equals(cardLevel)) {
                return FinishedProductInventory.value;
            }
            // The hairy-bird level gives 2, even though it is tested before the white-strips
            // level.
            if (CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue().equals(cardLevel)) {
                return HairyBirdInventory.value;
            }
            if (CardUserParam.WarehouseCardLevel.WhiteStripsWarehouse.getValue().equals(cardLevel)) {
                return WhiteStripsInventory.value;
            }
            // Any other card level string has no inventory tag.
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // A linear scan over codes 0 to 2. Any other code returns null.
            InventoryTag tag = null;
            for (InventoryTag a : InventoryTag.values()) {
                if (a.value == value) {
                    tag = a;
                    break;
                }
            }

            if (tag != null) {
                return tag.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Out-stock tag codes 0 to 2, which line up with InventoryTag's codes for the same warehouse.
     */
    public enum OutStockTag {
        FinishedProductOutStock(0, "成品仓出库"),
        WhiteStripsOutStock(1, "白条仓出库"),
        HairyBirdOutStock(2, "毛禽出库");

        private int value;
        private String describe;

        OutStockTag(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * The same level-to-code mapping as InventoryTag.getValueByCardLevel, returning the
         * out-stock codes.
         */
        public static Integer getValueByCardLevel(String cardLevel) {
            if (CardUserParam.WarehouseCardLevel.FinishedProductWarehouse.getValue().equals(cardLevel)) {
                return FinishedProductOutStock.value;
            }
            if (CardUserParam.WarehouseCardLevel.HairyBirdWarehouse.getValue().equals(cardLevel)) {
                return HairyBirdOutStock.value;
            }
            if (CardUserParam.WarehouseCardLevel.WhiteStripsWarehouse.getValue().equals(cardLevel)) {
                return WhiteStripsOutStock.value;
            }
            // No matching warehouse level gives null.
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 0 to 2 returns null.
            OutStockTag tag = null;
            for (OutStockTag a : OutStockTag.values()) {
                if (a.value == value) {
                    tag = a;
                    break;
                }
            }

            if (tag != null) {
                return tag.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * In-stock tag codes 0 to 2. This enum has no card-level lookup.
     */
    public enum InStockTag {
        FinishedProductInStock(0, "成品仓入库"),
        WhiteStripsInStock(1, "白条仓入库"),
        HairyBirdInStock(2, "毛禽入库");

        private int value;
        private String describe;

        InStockTag(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 0 to 2 returns null.
            InStockTag tag = null;
            for (InStockTag a : InStockTag.values()) {
                if (a.value == value) {
                    tag = a;
                    break;
                }
            }

            if (tag != null) {
                return tag.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * Order status codes 1, 2, 4, 5 and 6. Code 3 is not defined.
     */
    public enum OrderStatus {
        // [1-已结清 2-欠款 4-已取消 5-已退货 6-待入账]
        PaidOff(1, "已结清"),
        /**
         * Code 2, shown as "欠款".
         */
        Unpaid(2, "欠款"),
        Canceled(4, "已取消"),
        Returned(5, "已退货"),
        Sales(6, "待入账");

        private int value;
        private String describe;

        OrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述，已退货按已取消的描述返回
         */
        public static String getDescribe(int value) {
            // First finds the constant by a linear scan. The result can be null for an undefined
            // code such as 3.
            OrderStatus orderStatus = null;
            for (OrderStatus a : OrderStatus.values()) {
                if (a.value == value) {
                    orderStatus = a;
                    break;
                }
            }

            // Only the static lookup remaps: getDescribe(5) returns "已取消", but
            // Returned.getDescribe() still returns "已退货". Code that needs the returned text must
            // call the instance method.
            if (orderStatus == Returned) {
                return Canceled.getDescribe();
            } else if (orderStatus != null) {
                return orderStatus.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * trade_type对账
     */
    public enum TradeType {
        /**
         * 未对账
         */
        Unreconciled(0, "未对账"),
        /**
         * 已对账
         */
        Reconciled(1, "已对账");

        /**
         * 0 for unreconciled and 1 for reconciled, the same encoding as the order's tradeType
         * field.
         */
        private int value;
        private String describe;

        TradeType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 0 or 1 returns null.
            TradeType tradeType = null;
            for (TradeType a : TradeType.values()) {
                if (a.value == value) {
                    tradeType = a;
                    break;
                }
            }
            if (tradeType != null) {
                return tradeType.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * 客户付款类型 trade_type
     */
    public enum PaymentTradeType {
        /**
         * 0: 默认应收
         */
        DefaultReceivable(0, "应收款"),

        /**
         * 1: 应收
         */
        Receivable(1, "应收款"),

        /**
         * 2: 预收
         */
        PreReceived(2, "预收款"),

        /**
         * 3: 应付
         */
        Payable(3, "应付款"),

        /*
         *4: 预付
         */
        Prepaid(4, "预付款");


        /**
         * 状态值
         */
        private int value;
        /**
         * Codes 0 and 1 share the description "应收款", so the description alone does not tell which
         * code was stored.
         */
        private String describe;

        PaymentTradeType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * 获取描述内容
         */
        public String getDescribe() {
            return describe;
        }

        /**
         * 获取值
         */
        public int getValue() {
            return value;
        }

        /**
         * 根据value值, 获取状态的描述
         */
        public static String getDescribe(int value) {
            // The explicit checks give the same results as the loop lookups in the other enums.
            // For example, 2 gives "预收款" and 5 gives null.
            if (PaymentTradeType.DefaultReceivable.value == value) {
                return PaymentTradeType.DefaultReceivable.describe;
            }
            if (PaymentTradeType.Receivable.value == value) {
                return PaymentTradeType.Receivable.describe;
            }
            if (PaymentTradeType.PreReceived.value == value) {
                return PaymentTradeType.PreReceived.describe;
            }
            if (PaymentTradeType.Payable.value == value) {
                return PaymentTradeType.Payable.describe;
            }
            if (PaymentTradeType.Prepaid.value == value) {
                return PaymentTradeType.Prepaid.describe;
            }
            return null;
        }
    }

    /**
     * 核销状态
     */
    public enum WriteOffStatus {
        /*
         *已核销
         */
        WrittenOff(1, "已核销"),

        /*
         *未核销
         */
        NotWriteOff(2, "未核销"),

        /*
         *部分核销
         */
        PartialWriteOff(3, "部分核销");


        /**
         * Write-off codes 1 to 3.
         */
        private int value;


        private String describe;

        WriteOffStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 to 3 returns null.
            WriteOffStatus sort = null;
            for (WriteOffStatus a : WriteOffStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * 生效状态
     */
    public enum TakeEffectOrderStatus {
        /**
         * 未生效
         */
        NotTakeEffect(1, "未生效"),
        /**
         * 已生效
         */
        TakeEffect(2, "已生效"),
        /**
         * 已作废
         */
        Invalid(4, "已作废");

        /**
         * Codes 1, 2 and 4. Code 3 is not defined.
         */
        private int value;


        private String describe;

        TakeEffectOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        public String getDescribe() {
            return describe;
        }


        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // For example, getDescribe(2) returns "已生效" and getDescribe(3) returns null.
            TakeEffectOrderStatus sort = null;
            for (TakeEffectOrderStatus a : TakeEffectOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * 审核状态
     */
    public enum CheckOrderStatus {
        /**
         * 未审核
         */
        UnChecked(1, "未审核"),
        /**
         * 已审核
         */
        Checked(2, "已审核"),

        /**
         * 作废
         */
        Invalid(4, "作废");

        /**
         * Codes 1, 2 and 4. Code 3 is not defined.
         */
        private int value;

        private String describe;

        CheckOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // A linear scan. Any code other than 1, 2 or 4 returns null.
            CheckOrderStatus sort = null;
            for (CheckOrderStatus a : CheckOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * 处理状态
     */
    public enum ProcessedOrderStatus {
        /**
         * 未处理
         */
        Untreated(1, "未处理"),
        /**
         * 已处理
         */
        AlreadyProcessed(2, "已处理");

        /**
         * Codes 1 and 2.
         */
        private int value;

        private String describe;

        ProcessedOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 2 returns null.
            ProcessedOrderStatus sort = null;
            for (ProcessedOrderStatus a : ProcessedOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }


    /**
     * Payment codes 1 and 6, the same numbers OrderStatusNew uses with different descriptions.
     */
    public enum PaymentOrderStatus {
        /**
         * 已付款
         */
        Payment(1, "已付款"),
        /**
         * 未付款
         */
        UnPayment(6, "未付款");

        private int value;

        private String describe;

        PaymentOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // Any code other than 1 or 6 returns null.
            PaymentOrderStatus sort = null;
            for (PaymentOrderStatus a : PaymentOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }

    }

    /**
     * 磅码单状态
     */
    public enum SortOrderStatus {
        /**
         * 已生效
         */
        TakeEffect(1, "已生效"),

        /**
         * 已审核
         */
        Checked(2, "已审核"),
        /**
         * 标件
         */
        StandardPiece(3, "标件"),
        /**
         * 作废
         */
        Invalid(4, "已作废"),
        /**
         * 退货称重
         */
        ReturnGoodsWeight(5, "退货称重"),
        /**
         * 待审核
         */
        Pending(6, "待审核");

        /**
         * The six codes 1 to 6 all have descriptions, so getDescribe returns null only for codes
         * outside that range.
         */
        private int value;

        private String describe;

        SortOrderStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * 根据value值得到描述
         */
        public static String getDescribe(int value) {
            // For example, getDescribe(6) returns "待审核" and getDescribe(7) returns null.
            SortOrderStatus sort = null;
            for (SortOrderStatus a : SortOrderStatus.values()) {
                if (a.value == value) {
                    sort = a;
                    break;
                }
            }
            if (sort != null) {
                return sort.getDescribe();
            } else {
                return null;
            }
        }
    }

    /**
     * 0- 普通进货单 1- 毛禽进货单
     */
    public enum HairyBirdTradeType {
        /**
         * Codes 0 and 1 for normal and hairy-bird goods-in orders. This enum has no reverse
         * lookup, so callers read getValue or getDescribe from a constant.
         */
        NormalGoodsInOrder(0, "普通进货单"),
        HairyBirdGoodsInOrder(1, "毛禽进货单");

        private int value;
        private String describe;

        HairyBirdTradeType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }
}
