/*
 * Models a payment record together with its per-channel payments and the orders it settles. It
 * converts the record between four forms: JSON through the hand-written read and write methods,
 * protobuf messages through the Server constructors, Android parcels, and greenDAO string columns
 * through the converter classes. PaymentRecord nests PaymentList and OrderList, and each level's
 * JSON, parcel and proto code hands its lists to the level below. Boxed fields carry a presence
 * byte in parcels and are left out of JSON when null, while primitive fields are always written.
 * The id field travels only through parcels, the full constructor and the accessors, never through
 * JSON.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.typeadapter.PaymentRecordAdapter;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Gson hands (de)serialization of this type to the named adapter class instead of reflecting over
 * its fields.
 */
@JsonAdapter(PaymentRecordAdapter.class)
public class PaymentRecord implements Parcelable, Cloneable {

    /**
     * Local key that is not part of the JSON form: read leaves it null and write drops it, while
     * the parcel form keeps it.
     */
    private Long id;

    @SerializedName(value = "payment_list")
    public List<PaymentList> paymentList;
    @SerializedName(value = "order_list")
    public List<OrderList> orderList;
    @SerializedName(value = "order_id")
    public String orderId;
    @SerializedName(value = "debt_total")
    public Integer debtTotal;

    public Integer amount1;
    public Integer unverified;
    /**
     * Primitive, unlike the boxed amounts around it, so it defaults to 0 and is written to JSON
     * and parcels without a null check.
     */
    public int amount;
    public Integer verified;
    public Long paytime;
    public Long paytype;
    public String payacccount;
    public String note;

    /**
     * Assigns every field, id included, straight from the arguments; the lists are stored by
     * reference, so the caller's lists stay shared with this record.
     */
    public PaymentRecord(Long id, List<PaymentList> paymentList,
                         List<OrderList> orderList, String orderId, Integer debtTotal,
                         Integer amount1, Integer unverified, int amount,
                         Integer verified, Long paytime, Long paytype, String payacccount,
                         String note) {
        this.id = id;
        this.paymentList = paymentList;
        this.orderList = orderList;
        this.orderId = orderId;
        this.debtTotal = debtTotal;
        this.amount1 = amount1;
        this.unverified = unverified;
        this.amount = amount;
        this.verified = verified;
        this.paytime = paytime;
        this.paytype = paytype;
        this.payacccount = payacccount;
        this.note = note;
    }

    /**
     * Leaves every field null except amount, which starts at 0; read fills an instance created
     * this way.
     */
    public PaymentRecord()
    {

    }

    /**
     * Copies a protobuf record field by field. Repeated proto fields come back as lists that are
     * empty when there are no entries, so paymentList and orderList end up as empty lists rather
     * than null. orderId and id are not set here and stay null.
     */
    public PaymentRecord(Server.PaymentRecord r)
    {
        if(r.getPaymentListList() != null)
        {
            this.paymentList = new ArrayList<>();
            for(Server.Payment p : r.getPaymentListList())
            {
                PaymentList pl = new PaymentList(p);
                this.paymentList.add(pl);
            }
        }
        if(r.getOrderListList() != null)
        {
            this.orderList = new ArrayList<>();
            for(Server.OrderData p : r.getOrderListList())
            {
                OrderList pl = new OrderList(p);
                this.orderList.add(pl);
            }
        }
        // Proto scalar getters return primitives, so these boxed fields are never null on this
        // path; an unset proto field arrives as 0.
        this.debtTotal = r.getDebtTotal();
        this.amount1 =  r.getAmount1();
        this.unverified = r.getUnverified();
        this.amount = r.getAmount();
        this.verified = r.getVerified();
        this.paytime = r.getPaytime();
        // The proto value is widened to long to fit the Long field, e.g. 3 becomes 3L.
        this.paytype = (long)r.getPaytype();
        this.payacccount = r.getPayaccount();
        this.note = r.getNote();
    }

    /**
     * Keys may arrive in any order, and unknown keys are skipped. nextInt/nextLong/nextString
     * throw on a JSON null, so every listed key must carry a real value.
     */
    public static PaymentRecord read(JsonReader reader) throws IOException {
        PaymentRecord instance = new PaymentRecord();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "payment_list":
                    // The value must be a JSON array, and PaymentList.read parses each of its
                    // elements.
                    instance.paymentList = PaymentList.readArray(reader);
                    break;
                case "order_list":
                    instance.orderList = OrderList.readArray(reader);
                    break;
                case "order_id":
                    // nextString also accepts a numeric token and returns its text, so an order_id
                    // sent as 42 is stored as "42".
                    instance.orderId = reader.nextString();
                    break;
                case "debt_total":
                    // nextInt also accepts a quoted whole number such as "12", but throws
                    // NumberFormatException on a fractional value like 1.5.
                    instance.debtTotal = reader.nextInt();
                    break;
                case "amount1":
                    instance.amount1 = reader.nextInt();
                    break;
                case "unverified":
                    instance.unverified = reader.nextInt();
                    break;
                case "amount":
                    instance.amount = reader.nextInt();
                    break;
                case "verified":
                    instance.verified = reader.nextInt();
                    break;
                case "paytime":
                    instance.paytime = reader.nextLong();
                    break;
                case "paytype":
                    instance.paytype = reader.nextLong();
                    break;
                case "payacccount":
                    instance.payacccount = reader.nextString();
                    break;
                case "note":
                    instance.note = reader.nextString();
                    break;
                default:
                    // Unknown keys are consumed whole, including any nested object or array, so
                    // the loop stays aligned on the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return instance;
    }

    /**
     * Expects the reader at the start of a JSON array whose elements are objects; an empty array
     * yields an empty list.
     */
    public static List<PaymentRecord> readArray(JsonReader reader) throws IOException {
        List<PaymentRecord> ret = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            ret.add(PaymentRecord.read(reader));
        }
        reader.endArray();
        return ret;
    }

    /**
     * Writes one record as a JSON object. Boxed fields that are null are left out because
     * serialize-nulls is switched off. The setting stays off on the writer after this call, so it
     * also applies to anything written later with the same writer.
     */
    public static void write(JsonWriter writer, PaymentRecord instance)
            throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);

        // The explicit null check is needed because the list writer iterates its argument and
        // would throw on null.
        if (instance.paymentList != null) {
            writer.name("payment_list");
            PaymentList.write(writer, instance.paymentList);
        }

        if (instance.orderList != null) {
            writer.name("order_list");
            OrderList.write(writer, instance.orderList);
        }
        // An Integer resolves to the Number overload, which drops the pending key when the value
        // is null; e.g. a null debtTotal produces no debt_total key.
        writer.name("debt_total")
                .value(instance.debtTotal);
        writer.name("amount1")
                .value(instance.amount1);
        writer.name("unverified")
                .value(instance.unverified);
        // The cast selects the primitive long overload, so amount is always emitted, as 0 when it
        // was never set.
        writer.name("amount")
                .value((long)instance.amount);
        writer.name("verified")
                .value(instance.verified);
        writer.name("paytime")
                .value(instance.paytime);
        writer.name("paytype")
                .value(instance.paytype);

        // orderId is written after the numeric fields; read accepts keys in any order, so this
        // placement does not matter when reading back.
        writer.name("order_id")
                .value(instance.orderId);

        writer.name("payacccount")
                .value(instance.payacccount);

        writer.name("note")
                .value(instance.note);

        writer.endObject();
    }

    /**
     * Wraps each record in a JSON array. Neither the list nor its elements may be null, because
     * write dereferences each one.
     */
    public static void write(JsonWriter writer, List<PaymentRecord> instance) throws IOException {
        writer.beginArray();
        for (PaymentRecord f : instance) {
            PaymentRecord.write(writer, f);
        }
        writer.endArray();
    }

    public int getAmount() {
        return this.amount;
    }

    public Integer getAmount1() {
        return this.amount1;
    }

    public Integer getDebtTotal() {
        return this.debtTotal;
    }

    /**
     * Lets greenDAO store a list of records as one JSON text column. The anonymous TypeToken
     * subclass keeps the generic element type that erasure would otherwise lose, so parsing knows
     * to build PaymentRecord elements.
     */
    public static class PaymentRecordConverterL implements PropertyConverter<List<PaymentRecord>, String> {
        @Override
        public List<PaymentRecord> convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PaymentRecord>>() {}.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<PaymentRecord> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    public Long getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public List<OrderList> getOrderList() {
        return this.orderList;
    }

    public String getPayacccount() {
        return this.payacccount;
    }

    public List<PaymentList> getPaymentList() {
        return this.paymentList;
    }

    public Long getPaytime() {
        return this.paytime;
    }

    public Long getPaytype() {
        return this.paytype;
    }

    public Integer getUnverified() {
        return this.unverified;
    }

    /**
     * Null-safe view of unverified: null becomes 0, and any other value is returned as is.
     */
    public Integer getUnverifiedX() {
        if(this.unverified == null)
            return 0;
        return this.unverified;
    }

    public Integer getVerified() {
        return this.verified;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmount1(Integer amount1) {
        this.amount1 = amount1;
    }

    public void setDebtTotal(Integer debtTotal) {
        this.debtTotal = debtTotal;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    public void setPayacccount(String payacccount) {
        this.payacccount = payacccount;
    }

    public void setPaymentList(List<PaymentList> paymentList) {
        this.paymentList = paymentList;
    }

    public void setPaytime(Long paytime) {
        this.paytime = paytime;
    }

    public void setPaytype(Long paytype) {
        this.paytype = paytype;
    }

    public void setUnverified(Integer unverified) {
        this.unverified = unverified;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }

    /**
     * Adds up amount over paymentList only, not the record's own amount fields. A null or empty
     * list gives 0; entries of 100 and 250 give 350.
     */
    public int sumAmountInPaymentList()
    {
        int sum = 0;
        if(this.paymentList != null)
        {
            for(PaymentList l : this.paymentList)
            {
                sum += l.amount;
            }
        }
        return sum;
    }

    /**
     * One payment within a record, with its amount, account, pay type and note; it converts from
     * proto, JSON and parcels.
     */
    public static class PaymentList implements Parcelable {
        public int amount;
        public String account;
        public Integer paytype;   //null = 0
        public String note;

        public PaymentList()
        {}

        /**
         * Sets only amount and pay type; account and note stay null, and a null payType is
         * accepted.
         */
        public PaymentList(int amt, Integer payType)
        {
            this.amount = amt;
            this.paytype = payType;
        }

        /**
         * Proto getters return primitives, so paytype is autoboxed and is never null on this path.
         */
        public PaymentList(Server.Payment p)
        {
            amount = p.getAmount();
            account = p.getAccount();
            paytype = p.getPaytype();
            note = p.getNote();
        }

        /**
         * Uses the same loop as PaymentRecord.read: keys come in any order, unknown keys are
         * skipped, and a JSON null on a listed key throws.
         */
        public static PaymentList read(JsonReader reader) throws IOException {
            PaymentList instance = new PaymentList();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "amount":
                        instance.amount = reader.nextInt();
                        break;
                    case "account":
                        instance.account = reader.nextString();
                        break;
                    case "paytype":
                        instance.paytype = reader.nextInt();
                        break;
                    case "note":
                        instance.note = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return instance;
        }

        public static List<PaymentList> readArray(JsonReader reader) throws IOException {
            List<PaymentList> ret = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                ret.add(PaymentList.read(reader));
            }
            reader.endArray();
            return ret;
        }

        /**
         * amount is always emitted, while account, paytype and note are dropped when null because
         * serialize-nulls is off; e.g. PaymentList(500, null) becomes {"amount":500}.
         */
        public static void write(JsonWriter writer, PaymentList instance)
                throws IOException {
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("amount")
                    .value((long) instance.amount);

            writer.name("account")
                    .value(instance.account);

            writer.name("paytype")
                    .value(instance.paytype);

            writer.name("note")
                    .value(instance.note);

            writer.endObject();
        }

        /**
         * The list must be non-null; PaymentRecord.write checks this before calling.
         */
        public static void write(JsonWriter writer, List<PaymentList> instance) throws IOException {
            writer.beginArray();
            for (PaymentList f : instance) {
                PaymentList.write(writer, f);
            }
            writer.endArray();
        }

        /**
         * Folds a missing pay type into 0, so a null type and an explicit 0 compare equal.
         */
        public Integer getPayTypeX() {
            if(paytype == null) {
                return 0;
            }
            return paytype;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the Parcel constructor exactly. The nullable paytype
         * gets a presence byte (0 for null, or 1 followed by the int) because writeInt cannot
         * carry null. The strings need no flag, since writeString handles null itself.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeString(this.account);
            if (this.paytype == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.paytype);
            }
            dest.writeString(this.note);
        }

        /**
         * Reads in the same order writeToParcel wrote. Adding or reordering a field on only one
         * side would shift every later read.
         */
        protected PaymentList(Parcel in) {
            this.amount = in.readInt();
            this.account = in.readString();
            if (in.readByte() == 0) {
                this.paytype = null;
            } else {
                this.paytype = in.readInt();
            }
            this.note = in.readString();
        }

        /**
         * Android uses this creator to rebuild entries from a parcel, and PaymentRecord's parcel
         * constructor passes it to createTypedArrayList.
         */
        public static final Creator<PaymentList> CREATOR = new Creator<PaymentList>() {
            @Override
            public PaymentList createFromParcel(Parcel source) {
                return new PaymentList(source);
            }

            @Override
            public PaymentList[] newArray(int size) {
                return new PaymentList[size];
            }
        };

        /**
         * Stores a list of entries as one JSON string column for greenDAO, following the same
         * pattern as PaymentRecordConverterL.
         */
        public static class PaymentListConverterL implements PropertyConverter<List<PaymentList>, String> {
            @Override
            public List<PaymentList> convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PaymentList>>() {}.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<PaymentList> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * One order settled by a record, with its id, number, verified and total amounts, time and
     * note.
     */
    public static class OrderList implements Parcelable {

        @SerializedName(value = "order_id")
        public String orderId;
        @SerializedName(value = "order_no")
        public String orderNo;
        public Integer verified;
        public Integer amount;
        /**
         * Primitive, so it is 0 when absent and always written to JSON and parcels.
         */
        public long time;
        public String note;

        public OrderList()
        {}

        /**
         * String.valueOf converts the proto order id to text to fit the String field.
         */
        public OrderList(Server.OrderData d)
        {
            this.orderId = String.valueOf(d.getOrderId());
            this.orderNo = d.getOrderNo();
            this.verified = d.getVerified();
            this.amount = d.getAmount();
            this.time = d.getTime();
            this.note = d.getNote();
        }

        public static OrderList read(JsonReader reader) throws IOException {
            OrderList instance = new OrderList();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "order_id":
                        // nextString also accepts a numeric order_id and keeps its text.
                        instance.orderId = reader.nextString();
                        break;
                    case "order_no":
                        instance.orderNo = reader.nextString();
                        break;
                    case "verified":
                        instance.verified = reader.nextInt();
                        break;
                    case "amount":
                        instance.amount = reader.nextInt();
                        break;
                    case "time":
                        // nextLong throws on a fractional or out-of-range value, so time must be a
                        // whole number.
                        instance.time = reader.nextLong();
                        break;
                    case "note":
                        instance.note = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return instance;
        }

        public static List<OrderList> readArray(JsonReader reader) throws IOException {
            List<OrderList> ret = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                ret.add(OrderList.read(reader));
            }
            reader.endArray();
            return ret;
        }

        /**
         * Writes up to six keys in a fixed order. orderId, orderNo, verified, amount and note are
         * left out when null, while time is always present.
         */
        public static void write(JsonWriter writer, OrderList instance)
                throws IOException {
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("order_id")
                    .value(instance.orderId);

            writer.name("order_no")
                    .value(instance.orderNo);

            writer.name("verified")
                    .value(instance.verified);

            writer.name("amount")
                    .value(instance.amount);

            writer.name("time")
                    .value((long) instance.time);

            writer.name("note")
                    .value(instance.note);

            writer.endObject();
        }

        public static void write(JsonWriter writer, List<OrderList> instance) throws IOException {
            writer.beginArray();
            for (OrderList f : instance) {
                OrderList.write(writer, f);
            }
            writer.endArray();
        }

        /**
         * Totals verified across the orders, treating null as 0. A null list gives 0; orders with
         * verified 30, null and 20 give 50.
         */
        public static int sumVerified(List<OrderList> list)
        {
            int sum = 0;
            if(list != null)
            {
                for(OrderList o : list)
                {
                    sum += o.getVerifiedX();
                }
            }

            return sum;
        }

        public Integer getVerifiedX() {
            if(verified == null)
            {
                return 0;
            }
            return verified;
        }

        /**
         * Null-safe amount: null becomes 0.
         */
        public Integer getAmountX() {
            if(amount == null) {
                return 0;
            }
            return amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each of the two nullable Integers gets its own presence byte, and the order of writes
         * must match the Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeString(this.orderNo);
            if (this.verified == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.verified);
            }
            if (this.amount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.amount);
            }
            dest.writeLong(this.time);
            dest.writeString(this.note);
        }

        protected OrderList(Parcel in) {
            this.orderId = in.readString();
            this.orderNo = in.readString();
            if (in.readByte() == 0) {
                this.verified = null;
            } else {
                this.verified = in.readInt();
            }
            if (in.readByte() == 0) {
                this.amount = null;
            } else {
                this.amount = in.readInt();
            }
            this.time = in.readLong();
            this.note = in.readString();
        }

        public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
            @Override
            public OrderList createFromParcel(Parcel source) {
                return new OrderList(source);
            }

            @Override
            public OrderList[] newArray(int size) {
                return new OrderList[size];
            }
        };

        public static class OrderListConverterL implements PropertyConverter<List<OrderList>, String> {
            @Override
            public List<OrderList> convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<OrderList>>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<OrderList> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares paymentList, orderList and their
     * entries with the original; a change through one is visible through the other. Object.clone
     * does not throw for a Cloneable class, so the catch block only satisfies the checked
     * exception.
     */
    @Override
    public PaymentRecord clone() {
        PaymentRecord r = null;
        try{
            r = (PaymentRecord)super.clone();
            return r;
        }catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them. Each nullable boxed
     * field is preceded by a presence byte. The two lists need none, because writeTypedList marks
     * a null list itself and createTypedArrayList then returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeTypedList(this.paymentList);
        dest.writeTypedList(this.orderList);
        dest.writeString(this.orderId);
        if (this.debtTotal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.debtTotal);
        }
        if (this.amount1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.amount1);
        }
        if (this.unverified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.unverified);
        }
        // amount is primitive, so it is written with no presence byte.
        dest.writeInt(this.amount);
        if (this.verified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.verified);
        }
        if (this.paytime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.paytime);
        }
        if (this.paytype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.paytype);
        }
        dest.writeString(this.payacccount);
        dest.writeString(this.note);
    }

    /**
     * Mirrors writeToParcel step by step; e.g. a null debtTotal is written as byte 0 and reads
     * back as null, while byte 1 followed by 250 reads back as 250.
     */
    protected PaymentRecord(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        // The element creators rebuild each PaymentList and OrderList, and their own presence
        // bytes preserve null paytype, verified and amount values.
        this.paymentList = in.createTypedArrayList(PaymentList.CREATOR);
        this.orderList = in.createTypedArrayList(OrderList.CREATOR);
        this.orderId = in.readString();
        if (in.readByte() == 0) {
            this.debtTotal = null;
        } else {
            this.debtTotal = in.readInt();
        }
        if (in.readByte() == 0) {
            this.amount1 = null;
        } else {
            this.amount1 = in.readInt();
        }
        if (in.readByte() == 0) {
            this.unverified = null;
        } else {
            this.unverified = in.readInt();
        }
        this.amount = in.readInt();
        if (in.readByte() == 0) {
            this.verified = null;
        } else {
            this.verified = in.readInt();
        }
        if (in.readByte() == 0) {
            this.paytime = null;
        } else {
            this.paytime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.paytype = null;
        } else {
            this.paytype = in.readLong();
        }
        this.payacccount = in.readString();
        this.note = in.readString();
    }

    /**
     * Android calls this to rebuild records from a parcel and to allocate typed arrays of the
     * requested size.
     */
    public static final Creator<PaymentRecord> CREATOR = new Creator<PaymentRecord>() {
        @Override
        public PaymentRecord createFromParcel(Parcel source) {
            return new PaymentRecord(source);
        }

        @Override
        public PaymentRecord[] newArray(int size) {
            return new PaymentRecord[size];
        }
    };
}
