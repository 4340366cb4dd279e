/*
 * BranchItem moves between three forms: JSON through the static write and read methods (the class
 * is annotated to use BranchItemTypeAdapter), Android Parcel through writeToParcel and the Parcel
 * constructor, and database rows through the all-fields constructor that BranchItemDao calls. The
 * local id takes part in Parcel and database only, because write never emits it and read never
 * sets it. Items read from JSON therefore always arrive with a null id until the DAO inserts them
 * and assigns the row id.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.BranchItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A branch (sub-client) of a client card: its own mid, name, phone and route note. Stored in
 * table BRANCH_ITEM, linked to its ConsumptionDetail by prizeId.
 */
@JsonAdapter(BranchItemTypeAdapter.class)
public class BranchItem implements Parcelable {
    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;

    /**
     * Local row key, filled by BranchItemDao after insert; it never appears in JSON.
     */
    private Long id;
    /**
     * Written to JSON as a number but read back through nextString, which accepts a number or a
     * quoted number. Both 12 and "12" become 12L, while non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    public Long mid;
    public String name;
    public String tel;
    public String note;
    public String sn;
    /**
     * write and read use the key "prize_id" literally. The database column is NOT NULL and the DAO
     * binds it without a null check, so it must be set before an insert.
     */
    @SerializedName("prize_id")
    public String prizeId;

    public BranchItem() {
    }

    /**
     * Argument order matches the column order that BranchItemDao.readEntity reads: id, mid, name,
     * tel, note, sn, prizeId.
     */
    public BranchItem(Long id, Long mid, String name, String tel, String note, String sn, String prizeId) {
        this.id = id;
        this.mid = mid;
        this.name = name;
        this.tel = tel;
        this.note = note;
        this.sn = sn;
        this.prizeId = prizeId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and any change to one must be
     * mirrored in the other. For each Long, a flag byte comes first: 0 means null with no value
     * following, otherwise a long follows. For example, id null and mid 7 are read as bytes 0, 1,
     * then long 7.
     */
    protected BranchItem(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
        name = in.readString();
        tel = in.readString();
        note = in.readString();
        sn = in.readString();
        prizeId = in.readString();
    }

    public static final Creator<BranchItem> CREATOR = new Creator<BranchItem>() {
        @Override
        public BranchItem createFromParcel(Parcel in) {
            return new BranchItem(in);
        }

        @Override
        public BranchItem[] newArray(int size) {
            return new BranchItem[size];
        }
    };

    /**
     * Writes one object without id, and null fields are dropped rather than written as null. For
     * example, mid 5 with only name "A" set gives {"mid":5,"name":"A"}. setSerializeNulls(false)
     * is a setting of the writer itself, so it stays in force for whatever the same writer writes
     * afterwards.
     */
    public static void write(JsonWriter writer, BranchItem value) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("mid").value(value.mid);
        writer.name("name").value(value.name);
        writer.name("tel").value(value.tel);
        writer.name("note").value(value.note);
        writer.name("sn").value(value.sn);
        writer.name("prize_id").value(value.prizeId);
        writer.endObject();
    }

    /**
     * Writes a JSON array with one object per item, and an empty list gives []. The list itself
     * must not be null, because the for-each loop would throw.
     */
    public static void write(JsonWriter writer, List<BranchItem> value) throws IOException {
        writer.beginArray();
        for (BranchItem item : value) {
            write(writer, item);
        }
        writer.endArray();
    }

    /**
     * Consumes a JSON null and returns null, so a null field reads as a missing value instead of
     * making nextString throw.
     */
    private static String nextString(JsonReader reader) throws IOException {
        if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextString();
    }

    /**
     * Fields whose keys are absent stay null, and unknown keys are skipped with skipValue so that
     * the reader stays positioned correctly. For example, {"mid":"12","name":"A","x":[1]} gives
     * mid 12, name "A" and every other field null, including id.
     */
    public static BranchItem read(JsonReader reader) throws IOException {
        BranchItem value = new BranchItem();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "mid": {
                    String mid = nextString(reader);
                    value.mid = mid == null ? null : Long.valueOf(mid);
                    break;
                }
                case "name":
                    value.name = nextString(reader);
                    break;
                case "tel":
                    value.tel = nextString(reader);
                    break;
                case "note":
                    value.note = nextString(reader);
                    break;
                case "sn":
                    value.sn = nextString(reader);
                    break;
                case "prize_id":
                    value.prizeId = nextString(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return value;
    }

    /**
     * Expects a JSON array at the reader's position, and each element goes through read. A
     * top-level JSON null is not accepted here, because beginArray throws on it.
     */
    public static List<BranchItem> readArray(JsonReader reader) throws IOException {
        List<BranchItem> value = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            value.add(read(reader));
        }
        reader.endArray();
        return value;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMid() {
        return this.mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSn() {
        return this.sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getPrizeId() {
        return this.prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    /**
     * Compares id as well, so an item freshly read from JSON (id null) does not equal the same
     * branch once it is stored with an id. instanceof also lets subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BranchItem)) return false;
        BranchItem that = (BranchItem) o;
        return Objects.equals(id, that.id) && Objects.equals(mid, that.mid)
                && Objects.equals(name, that.name) && Objects.equals(tel, that.tel)
                && Objects.equals(note, that.note) && Objects.equals(sn, that.sn)
                && Objects.equals(prizeId, that.prizeId);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal items hash alike.
        return Objects.hash(id, mid, name, tel, note, sn, prizeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and the 0/1 null flags must match the Parcel constructor exactly, or every later
     * field is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(note);
        dest.writeString(sn);
        dest.writeString(prizeId);
    }
}
