/*
 * Holds up to four nullable Long time values and an order id, and converts them between forms. The
 * forms are an Android Parcel, a streamed Gson JSON object keyed time1 to time4 and order_id, a
 * greenDAO String column through the nested converter, and a protobuf Server.DeliveryTime message.
 * The Parcel constructor and writeToParcel must use the same field order, with a presence byte
 * before each Long. read and write use the same five JSON names, and readArray and the list form
 * of write wrap them in arrays.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DeliveryTime implements Parcelable {
    /**
     * Leaves time2 to time4 and orderId null, so writeToParcel marks them absent and write omits
     * them.
     */
    public DeliveryTime(Long time1) {
        this.time1 = time1;
    }

    public DeliveryTime(Long time1, Long time2) {
        this.time1 = time1;
        this.time2 = time2;
    }
    /**
     * Used by read, which fills only the fields whose names appear in the JSON; absent keys stay
     * null.
     */
    public DeliveryTime(){}
    protected DeliveryTime(Parcel in) {
        // A flag byte comes before each Long: 0 restores null, anything else means a long follows.
        // This must mirror writeToParcel exactly, or every later field is read from the wrong
        // position.
        if (in.readByte() == 0) {
            time1 = null;
        } else {
            time1 = in.readLong();
        }
        if (in.readByte() == 0) {
            time2 = null;
        } else {
            time2 = in.readLong();
        }
        if (in.readByte() == 0) {
            time3 = null;
        } else {
            time3 = in.readLong();
        }
        if (in.readByte() == 0) {
            time4 = null;
        } else {
            time4 = in.readLong();
        }
        // orderId is read last because writeToParcel writes it last; it may come back null.
        orderId = in.readString();
    }

    public static final Creator<DeliveryTime> CREATOR = new Creator<DeliveryTime>() {
        @Override
        public DeliveryTime createFromParcel(Parcel in) {
            return new DeliveryTime(in);
        }

        @Override
        public DeliveryTime[] newArray(int size) {
            return new DeliveryTime[size];
        }
    };

    /**
     * Reads one JSON object member by member, and a key that is not present leaves its field null.
     * nextLong throws if a time value is JSON null or not numeric, so those values must be
     * numbers.
     */
    public static DeliveryTime read(JsonReader reader) throws IOException {
        DeliveryTime item = new DeliveryTime();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            int pin = -1;
            // The case labels are compared with the key's hash and then confirmed with equals. A
            // different key that shares a hash keeps pin at -1 and is skipped.
            switch (name.hashCode()) {
                case 110364420:
                    if (name.equals("time1")) {
                        pin = 0;
                    }
                    break;
                case 110364421:
                    if (name.equals("time2")) {
                        pin = 1;
                    }
                    break;
                case 110364422:
                    if (name.equals("time3")) {
                        pin = 2;
                    }
                    break;
                case 110364423:
                    if (name.equals("time4")) {
                        pin = 3;
                    }
                    break;
                case 1234304940:
                    if (name.equals("order_id")) {
                        pin = 4;
                    }
                    break;
            }
            // This switch does the actual read. For example, order_id gives pin 4 and consumes a
            // string, while an unknown key such as note gives -1 and skipValue drops its whole
            // value, even a nested object.
            switch (pin) {
                case 0:
                    item.time1 = reader.nextLong();
                    break;
                case 1:
                    item.time2 = reader.nextLong();
                    break;
                case 2:
                    item.time3 = reader.nextLong();
                    break;
                case 3:
                    item.time4 = reader.nextLong();
                    break;
                case 4:
                    item.orderId = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Runs only after the loop has consumed every member, so the reader ends up just past the
        // closing brace.
        reader.endObject();
        return item;
    }

    /**
     * Expects a JSON array of objects; an empty array gives an empty list, not null.
     */
    public static List<DeliveryTime> readArray(JsonReader reader) throws IOException {
        List<DeliveryTime> items = new ArrayList<DeliveryTime>();
        reader.beginArray();
        while (reader.hasNext()) {
            items.add(read(reader));
        }
        reader.endArray();
        return items;
    }

    /**
     * With serializeNulls off, JsonWriter drops a name whose value is null, so null fields are
     * left out of the object. The setting stays on the writer for anything written afterwards.
     * item must not be null.
     */
    public static void write(JsonWriter writer, DeliveryTime item) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("time1").value(item.time1);
        writer.name("time2").value(item.time2);
        writer.name("time3").value(item.time3);
        writer.name("time4").value(item.time4);
        writer.name("order_id").value(item.orderId);
        writer.endObject();
    }

    /**
     * Writes elements in list order, and each one goes through the single-item write above.
     */
    public static void write(JsonWriter writer, List<DeliveryTime> items) throws IOException {
        writer.beginArray();
        for (DeliveryTime item : items) {
            write(writer, item);
        }
        writer.endArray();
    }

    /**
     * Lets greenDAO store a whole DeliveryTime as one JSON text column. Both directions delegate
     * to JsonUtil.
     */
    public static class DeliveryTimeConverter implements PropertyConverter<com.evvilio.network.param.DeliveryTime, String> {

        @Override
        public com.evvilio.network.param.DeliveryTime convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(com.evvilio.network.param.DeliveryTime.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(com.evvilio.network.param.DeliveryTime entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    public DeliveryTime(Long time1, Long time2, Long time3, Long time4, String orderId) {
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.time4 = time4;
        this.orderId = orderId;
    }

    /**
     * Copies only the four time values from the protobuf message; orderId is not set and stays
     * null.
     */
    public DeliveryTime(Server.DeliveryTime item) {
        this.time1 = (long) item.getTime1();
        this.time2 = (long) item.getTime2();
        this.time3 = (long) item.getTime3();
        this.time4 = (long) item.getTime4();
    }

    /**
     * Gson maps this field to the key order_id, the same key the hand-written read and write use.
     */
    @SerializedName("order_id")
    public String orderId;
    public Long time1;
    public Long time2;
    public Long time3;
    public Long time4;

    public String getOrderId() {
        return orderId;
    }

    public Long getTime1() {
        return time1;
    }

    public Long getTime2() {
        return time2;
    }

    public Long getTime3() {
        return time3;
    }

    public Long getTime4() {
        return time4;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTime1(Long time1) {
        this.time1 = time1;
    }

    public void setTime2(Long time2) {
        this.time2 = time2;
    }

    public void setTime3(Long time3) {
        this.time3 = time3;
    }

    public void setTime4(Long time4) {
        this.time4 = time4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. For example, time1 = 5 and time2 = null
     * produce byte 1, long 5, then byte 0 and nothing more for time2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (time1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time1);
        }
        if (time2 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time2);
        }
        if (time3 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time3);
        }
        if (time4 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(time4);
        }
        dest.writeString(orderId);
    }
}
