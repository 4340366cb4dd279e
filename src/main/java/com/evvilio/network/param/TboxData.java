/*
 * Holds a list of crate options, an integer mid and an order id, and moves that record three ways.
 * Gson's streaming JsonWriter and JsonReader carry it to and from JSON. Android Parcels carry it
 * between components. The id field and the getters and setters let TboxDataDao store it in the
 * TBOX_DATA table. The JSON methods cover only tbox_return_list, mid and order_id, so id travels
 * only through the Parcel and the database, and the list methods wrap the single-object read and
 * write in a JSON array.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.CrateOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TboxData implements Parcelable {

    /**
     * Row key for the database; it stays null until the DAO inserts the row and writes the new row
     * id back through setId.
     */
    private Long id;

    @SerializedName("tbox_return_list")
    public List<CrateOption> tboxReturnList;
    public Integer mid;

    @SerializedName("order_id")
    public String orderId;

    public TboxData() {
    }

    public static void write(JsonWriter writer, TboxData value) throws IOException {
        writer.beginObject();
        // With nulls not serialized, a null mid or orderId drops both its name and its value from
        // the output; the setting stays on the writer after this method returns.
        writer.setSerializeNulls(false);
        // The list is guarded separately so CrateOption.write is never handed null; a null list
        // simply leaves the key out.
        if (null != value.tboxReturnList) {
            writer.name("tbox_return_list");
            CrateOption.write(writer,value.tboxReturnList);
        }
        writer.name("mid").value(value.mid);
        writer.name("order_id").value(value.orderId);
        writer.endObject();
    }

    public static TboxData read(JsonReader reader) throws IOException {
        TboxData pojo = new TboxData();
        reader.beginObject();
        while (reader.hasNext()) {
            // Unknown keys are skipped, so extra fields in the input do not break parsing; a JSON
            // null for mid or order_id makes nextInt or nextString throw.
            switch (reader.nextName()) {
                case "tbox_return_list":
                    pojo.tboxReturnList = CrateOption.readArray(reader);
                    break;
                case "mid":
                    pojo.mid = reader.nextInt();
                    break;
                case "order_id":
                    pojo.orderId = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return pojo;
    }

    public static void write(JsonWriter writer, List<TboxData> values) throws IOException {
        writer.beginArray();
        for (TboxData value : values) {
            write(writer, value);
        }
        writer.endArray();
    }

    public static List<TboxData> readArray(JsonReader reader) throws IOException {
        List<TboxData> values = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            values.add(read(reader));
        }
        reader.endArray();
        return values;
    }

    public TboxData(Long id, List<CrateOption> tboxReturnList, Integer mid,
                    String orderId) {
        this.id = id;
        this.tboxReturnList = tboxReturnList;
        this.mid = mid;
        this.orderId = orderId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable boxed number is preceded by a flag byte, 0 for null and 1 for present,
        // because Parcel has no null form for primitives. The Parcel constructor reads the fields
        // in exactly this order, so both must change together.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeTypedList(this.tboxReturnList);
        if (this.mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mid);
        }
        dest.writeString(this.orderId);
    }

    protected TboxData(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        // Mirrors writeTypedList in writeToParcel and depends on CrateOption.CREATOR to rebuild
        // each element.
        this.tboxReturnList = in.createTypedArrayList(CrateOption.CREATOR);
        if (in.readByte() == 0) {
            this.mid = null;
        } else {
            this.mid = in.readInt();
        }
        this.orderId = in.readString();
    }

    public static final Creator<TboxData> CREATOR = new Creator<TboxData>() {
        @Override
        public TboxData createFromParcel(Parcel source) {
            return new TboxData(source);
        }

        @Override
        public TboxData[] newArray(int size) {
            return new TboxData[size];
        }
    };

    public Integer getMid() {
        return this.mid;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<CrateOption> getTboxReturnList() {
        return this.tboxReturnList;
    }

    public void setTboxReturnList(List<CrateOption> tboxReturnList) {
        this.tboxReturnList = tboxReturnList;
    }
}
