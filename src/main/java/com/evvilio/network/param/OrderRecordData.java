/*
 * Holds one order record and converts it between three forms: a protobuf Server.RecordData copied
 * in by a constructor, a JSON object streamed by hand through Gson's JsonWriter and JsonReader,
 * and an Android Parcel. The Parcel writer and the Parcel constructor must read and write fields
 * in the same order, and each boxed number is preceded by a presence byte. The JSON methods use
 * the same snake_case keys as the @SerializedName annotations and skip the private id. Two
 * comparators sort records by their time text parsed as a long, and WriteOffStatus maps numeric
 * status codes to display text.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.proto.Server;

import app.util.ParseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrderRecordData implements Parcelable {
    /**
     * Private and carried through the Parcel, but write never emits it and read drops any "id" key
     * through its default branch, so it does not survive a JSON round trip.
     */
    private Long id;
    public Long operator;
    public Integer type;
    public List<OrderModifyMchParam.ModifyItem> list_modify;
    /**
     * Kept as text; both comparators parse it with ParseUtil.parseLong, and the protobuf
     * constructor fills it with String.valueOf of the record's numeric time.
     */
    public String time;               // 时间戳
    public String address;

    public Integer paytype;
    /**
     * Primitive, so it has no null state: the Parcel carries it without a presence byte, write
     * always emits it, and it stays 0.0 when JSON gives no usable value.
     */
    public double price;
    public Integer amount;
    public Integer amount1;
    public Integer deposit;
    public Long price1;
    /**
     * write and read use these same literal keys by hand, so renaming a key means changing the
     * annotation, the write call and the read case together.
     */
    @SerializedName("debt_return")
    public Integer debtReturn;
    @SerializedName("debet_actual")
    public Integer debetActual;
    @SerializedName("pre_debt")
    public Integer preDebt;
    @SerializedName("tbox_amount")
    public Integer tboxAmount;
    public String remark;
    public String note1;
    public String note2;
    public String note3;
    public Integer op_type;
    public Integer mid;
    @SerializedName("order_id")
    public String orderId;

    /**
     * Pairs each write-off state with the numeric code it is stored as and the text shown for it.
     */
    public enum WriteOffStatus {
        // 未核销
        NotWriteOff(0,"未核销"),
        // 已核销
        WrittenOff(1, "已核销");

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
         * Checks the code against each constant in turn; any code other than 0 or 1, such as 2,
         * gives null rather than a default text.
         */
        public static String getDescribe(int value){
            if(WrittenOff.getValue()==value){
                return WrittenOff.getDescribe();
            }else if(NotWriteOff.getValue()==value){
                return NotWriteOff.getDescribe();
            }else{
                return null;
            }
        }

    }

    /**
     * Sorts newest first: with times "200" and "100", time1 > time2 returns -1, so data1 comes
     * first. Branching on > and < keeps the sign right even for far-apart longs, where casting
     * their difference to int could wrap.
     */
    public static class TimeComparator implements Comparator<OrderRecordData> {
        @Override
        public int compare(OrderRecordData data1, OrderRecordData data2) {
            long time1 = ParseUtil.parseLong(data1.time);
            long time2 = ParseUtil.parseLong(data2.time);
            if (time1 > time2) {
                return -1;
            }else if (time1 < time2) {
                return 1;
            }
            return 0;
        }
    }
    /**
     * Mirror of TimeComparator, oldest first: "100" against "200" returns -1, so the earlier
     * record sorts first.
     */
    public static class TimeAscComparator implements Comparator<OrderRecordData> {
        @Override
        public int compare(OrderRecordData data1, OrderRecordData data2) {
            long time1 = ParseUtil.parseLong(data1.time);
            long time2 = ParseUtil.parseLong(data2.time);
            if (time1 > time2) {
                return 1;
            }else if (time1 < time2) {
                return -1;
            }
            return 0;
        }
    }
    /**
     * Codes for op_type: 1 add, 2 update, 3 delete.
     */
    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;

    public String getAddress() {
        return address;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getAmount1() {
        return amount1;
    }

    /**
     * Same as getAmount1 but turns a missing value into 0, so callers can do arithmetic without a
     * null check.
     */
    public Integer getAmount1X() {
        return amount1 == null ? 0 : amount1;
    }

    public Integer getDebetActual() {
        return debetActual;
    }

    public Integer getDebtReturn() {
        return debtReturn;
    }

    public Integer getDeposit() {
        return deposit;
    }

    public Long getId() {
        return id;
    }

    public List<OrderModifyMchParam.ModifyItem> getList_modify() {
        return list_modify;
    }

    public Integer getMid() {
        return mid;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public String getNote3() {
        return note3;
    }

    public Integer getOp_type() {
        return op_type;
    }

    public Long getOperator() {
        return operator;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getPaytype() {
        return paytype;
    }

    public Integer getPreDebt() {
        return preDebt;
    }

    public double getPrice() {
        return price;
    }

    public Long getPrice1() {
        return price1;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getTboxAmount() {
        return tboxAmount;
    }

    public String getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setAmount1(Integer amount1) {
        this.amount1 = amount1;
    }

    public void setDebetActual(Integer debetActual) {
        this.debetActual = debetActual;
    }

    public void setDebtReturn(Integer debtReturn) {
        this.debtReturn = debtReturn;
    }

    public void setDeposit(Integer deposit) {
        this.deposit = deposit;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setList_modify(List<OrderModifyMchParam.ModifyItem> list_modify) {
        this.list_modify = list_modify;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public void setOp_type(Integer op_type) {
        this.op_type = op_type;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaytype(Integer paytype) {
        this.paytype = paytype;
    }

    public void setPreDebt(Integer preDebt) {
        this.preDebt = preDebt;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrice1(Long price1) {
        this.price1 = price1;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTboxAmount(Integer tboxAmount) {
        this.tboxAmount = tboxAmount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Each boxed field is written as a flag byte, 0 for null, or 1 followed by the value; a null
     * id writes the single byte 0, and id 42 writes 1 then 42L. The Parcel constructor reads back
     * in this exact order, so any new field must sit at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (operator == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(operator);
        }
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        // writeTypedList also accepts a null list, and createTypedArrayList on the reading side
        // turns it back into null.
        dest.writeTypedList(list_modify);
        dest.writeString(time);
        dest.writeString(address);
        if (paytype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(paytype);
        }
        // No presence byte here because price is a primitive double and is always read back
        // directly.
        dest.writeDouble(price);
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amount);
        }
        if (amount1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amount1);
        }
        if (deposit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deposit);
        }
        if (price1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(price1);
        }
        if (debtReturn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(debtReturn);
        }
        if (debetActual == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(debetActual);
        }
        if (preDebt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(preDebt);
        }
        if (tboxAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tboxAmount);
        }
        dest.writeString(remark);
        dest.writeString(note1);
        dest.writeString(note2);
        dest.writeString(note3);
        if (op_type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(op_type);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mid);
        }
        dest.writeString(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies only part of the protobuf record: id, deposit, price1, debtReturn, debetActual,
     * preDebt, op_type, mid and orderId stay null.
     */
    public OrderRecordData(Server.RecordData recordData){
        // The cast makes the value a long so it can be boxed into the Long field.
        this.operator = (long) recordData.getOperator();
        this.type = recordData.getType();
        this.time = String.valueOf(recordData.getTime());
        this.address = recordData.getAddress();
        this.paytype = recordData.getPaytype();
        this.price = recordData.getPrice();
        this.note1 = recordData.getNote1();
        this.note2 = recordData.getNote2();
        this.note3 = recordData.getNote3();
        this.remark = recordData.getRemark();
        this.amount = recordData.getAmount();
        this.amount1 = recordData.getAmount1();
        this.tboxAmount = recordData.getTboxAmount();

        // Each LastModify becomes a ModifyItem in the same order; when the check fails list_modify
        // keeps its null default.
        if(recordData.getListModifyList()!=null) {
            this.list_modify = new ArrayList<>();
            for (Server.LastModify lastModify : recordData.getListModifyList()) {
                OrderModifyMchParam.ModifyItem modifyItem = new OrderModifyMchParam.ModifyItem(lastModify);
                this.list_modify.add(modifyItem);
            }
        }
    }

    /**
     * Sets serializeNulls to false after opening the object, so value(null) on a boxed field drops
     * both the key and the value. The setting stays on the writer after this returns, which also
     * affects anything written to it later. id is never written.
     */
    public static void write(JsonWriter out, OrderRecordData data) throws IOException {
        out.beginObject();
        out.setSerializeNulls(false);
        out.name("operator").value(data.operator);
        out.name("type").value(data.type);
        // Guarded because ModifyItem.write receives the list directly and the key must not be left
        // without a value.
        if (data.list_modify != null) {
            out.name("list_modify");
            OrderModifyMchParam.ModifyItem.write(out, data.list_modify);
        }
        out.name("time").value(data.time);
        out.name("address").value(data.address);
        out.name("paytype").value(data.paytype);
        // Always emitted, as 0.0 when never set, because the primitive cannot be null.
        out.name("price").value(data.price);
        out.name("amount").value(data.amount);
        out.name("amount1").value(data.amount1);
        out.name("deposit").value(data.deposit);
        out.name("price1").value(data.price1);
        out.name("debt_return").value(data.debtReturn);
        out.name("debet_actual").value(data.debetActual);
        out.name("pre_debt").value(data.preDebt);
        out.name("tbox_amount").value(data.tboxAmount);
        out.name("remark").value(data.remark);
        out.name("note1").value(data.note1);
        out.name("note2").value(data.note2);
        out.name("note3").value(data.note3);
        out.name("op_type").value(data.op_type);
        out.name("mid").value(data.mid);
        out.name("order_id").value(data.orderId);
        out.endObject();
    }

    /**
     * Expects a JSON array and reads each element as an object with read; an empty array gives an
     * empty list.
     */
    public static List<OrderRecordData> readArray(JsonReader in) throws IOException {
        List<OrderRecordData> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(read(in));
        }
        in.endArray();
        return list;
    }

    /**
     * Matches keys by literal name, so a key absent from the JSON leaves its field null, or 0.0
     * for price, and a repeated key keeps the later value.
     */
    public static OrderRecordData read(JsonReader in) throws IOException {
        OrderRecordData data = new OrderRecordData();
        // Wraps the same stream; only address, remark and price are read through it, while every
        // other field reads from in directly.
        LocalJsonReader reader = new LocalJsonReader(in);
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "operator":
                    data.operator = in.nextLong();
                    break;
                case "type":
                    data.type = in.nextInt();
                    break;
                case "list_modify":
                    data.list_modify = OrderModifyMchParam.ModifyItem.readArray(in);
                    break;
                case "time":
                    data.time = in.nextString();
                    break;
                case "address":
                    data.address = reader.nextString();
                    break;
                case "paytype":
                    data.paytype = in.nextInt();
                    break;
                case "price":
                    Double price = reader.nextDouble();
                    // Assigned only when the reader returns a value, so otherwise price keeps its
                    // default of 0.0.
                    if (price != null) {
                        data.price = price;
                    }
                    break;
                case "amount":
                    data.amount = in.nextInt();
                    break;
                case "amount1":
                    data.amount1 = in.nextInt();
                    break;
                case "deposit":
                    data.deposit = in.nextInt();
                    break;
                case "price1":
                    data.price1 = in.nextLong();
                    break;
                case  "debt_return":
                    data.debtReturn = in.nextInt();
                    break;
                case  "debet_actual":
                    data.debetActual = in.nextInt();
                    break;
                case  "pre_debt":
                    data.preDebt = in.nextInt();
                    break;
                case  "tbox_amount":
                    data.tboxAmount = in.nextInt();
                    break;
                case "remark":
                    data.remark = reader.nextString();
                    break;
                case "note1":
                    data.note1 = in.nextString();
                    break;
                case "note2":
                    data.note2 = in.nextString();
                    break;
                case "note3":
                    data.note3 = in.nextString();
                    break;
                case "op_type":
                    data.op_type = in.nextInt();
                    break;
                case "mid":
                    data.mid = in.nextInt();
                    break;
                case "order_id":
                    data.orderId = in.nextString();
                    break;
                // skipValue consumes the whole value, including nested arrays or objects, so the
                // next nextName call stays aligned with the stream.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return data;
    }

    /**
     * Writes a JSON array with one object per record through write; an empty list gives [].
     */
    public static void write(JsonWriter out, List<OrderRecordData> list) throws IOException {
        out.beginArray();
        for (OrderRecordData data : list)
            write(out, data);
        out.endArray();
    }

    /**
     * Android uses this to rebuild records from a Parcel; createFromParcel hands off to the
     * protected Parcel constructor, and newArray makes typed arrays for the framework.
     */
    public static final Creator<OrderRecordData> CREATOR = new Creator<OrderRecordData>() {
        @Override
        public OrderRecordData createFromParcel(Parcel source) {
            return new OrderRecordData(source);
        }

        @Override
        public OrderRecordData[] newArray(int size) {
            return new OrderRecordData[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them: a flag byte of 0 means null, any
     * other value means the value follows. Reading a field out of order would shift every later
     * read.
     */
    protected OrderRecordData(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            operator = null;
        } else {
            operator = in.readLong();
        }
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        // ModifyItem.CREATOR must match the writeTypedList call on the writing side, and a list
        // written as null comes back as null.
        list_modify = in.createTypedArrayList(OrderModifyMchParam.ModifyItem.CREATOR);
        time = in.readString();
        address = in.readString();
        if (in.readByte() == 0) {
            paytype = null;
        } else {
            paytype = in.readInt();
        }
        // Read without a flag byte, matching the bare writeDouble on the writing side.
        price = in.readDouble();
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readInt();
        }
        if (in.readByte() == 0) {
            amount1 = null;
        } else {
            amount1 = in.readInt();
        }
        if (in.readByte() == 0) {
            deposit = null;
        } else {
            deposit = in.readInt();
        }
        if (in.readByte() == 0) {
            price1 = null;
        } else {
            price1 = in.readLong();
        }
        if (in.readByte() == 0) {
            debtReturn = null;
        } else {
            debtReturn = in.readInt();
        }
        if (in.readByte() == 0) {
            debetActual = null;
        } else {
            debetActual = in.readInt();
        }
        if (in.readByte() == 0) {
            preDebt = null;
        } else {
            preDebt = in.readInt();
        }
        if (in.readByte() == 0) {
            tboxAmount = null;
        } else {
            tboxAmount = in.readInt();
        }
        remark = in.readString();
        note1 = in.readString();
        note2 = in.readString();
        note3 = in.readString();
        if (in.readByte() == 0) {
            op_type = null;
        } else {
            op_type = in.readInt();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readInt();
        }
        orderId = in.readString();
    }

    /**
     * Sets every field, including the private id; the list reference is kept as given, so later
     * changes to that list show through this record.
     */
    public OrderRecordData(Long id, Long operator, Integer type, List<OrderModifyMchParam.ModifyItem> list_modify, String time, String address, Integer paytype, double price, Integer amount, Integer amount1, Integer deposit, Long price1, Integer debtReturn, Integer debetActual, Integer preDebt, Integer tboxAmount, String remark, String note1, String note2, String note3, Integer op_type, Integer mid, String orderId) {
        this.id = id;
        this.operator = operator;
        this.type = type;
        this.list_modify = list_modify;
        this.time = time;
        this.address = address;
        this.paytype = paytype;
        this.price = price;
        this.amount = amount;
        this.amount1 = amount1;
        this.deposit = deposit;
        this.price1 = price1;
        this.debtReturn = debtReturn;
        this.debetActual = debetActual;
        this.preDebt = preDebt;
        this.tboxAmount = tboxAmount;
        this.remark = remark;
        this.note1 = note1;
        this.note2 = note2;
        this.note3 = note3;
        this.op_type = op_type;
        this.mid = mid;
        this.orderId = orderId;
    }

    /**
     * Used by read as the starting point: every boxed field is null and price is 0.0 until a
     * matching JSON key sets it.
     */
    public OrderRecordData() {
    }
}
