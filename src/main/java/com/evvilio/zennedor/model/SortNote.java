/*
 * Carries a sort note between the SORT_NOTE table through SortNoteDao, a JSON object through write
 * and read using Gson's streaming reader and writer, and an Android Parcel. All seven fields
 * travel in every form, so a note written and read back in any of them keeps its id and mchId.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A note entered for one goods of one client while sorting; time in seconds.
 */
public class SortNote implements Parcelable {
    public Long id;
    public String aid;
    public Long mchId;
    public String clientName;
    public String goodsName;
    public String note;
    /**
     * A primitive, so a key that is missing or null in JSON leaves it at 0. The matching table
     * column is NOT NULL.
     */
    public long time;

    public static void write(JsonWriter writer, SortNote note) throws IOException {
        writer.beginObject();
        // A null id or mchId is written as a JSON null; read skips that null, so the field comes
        // back null.
        writer.name("id").value(note.id);
        writer.name("aid").value(note.aid);
        writer.name("mchId").value(note.mchId);
        writer.name("clientName").value(note.clientName);
        writer.name("goodsName").value(note.goodsName);
        writer.name("note").value(note.note);
        writer.name("time").value(note.time);
        writer.endObject();
    }

    public static SortNote read(JsonReader reader) throws IOException {
        SortNote note = new SortNote();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // A null value is consumed and skipped, so the field keeps its default: null for the
            // object fields and 0 for time.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                continue;
            }
            switch (key) {
                case "id":
                    // nextLong throws if the value cannot be read as a long, which ends the whole
                    // read.
                    note.id = reader.nextLong();
                    break;
                case "aid":
                    note.aid = reader.nextString();
                    break;
                case "mchId":
                    note.mchId = reader.nextLong();
                    break;
                case "clientName":
                    note.clientName = reader.nextString();
                    break;
                case "goodsName":
                    note.goodsName = reader.nextString();
                    break;
                case "note":
                    note.note = reader.nextString();
                    break;
                case "time":
                    note.time = reader.nextLong();
                    break;
                default:
                    // Unknown keys are skipped so that later keys are still parsed.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. id and mchId use writeValue so
        // that null survives, while time uses writeLong because it is a primitive.
        dest.writeValue(this.id);
        dest.writeString(this.aid);
        dest.writeValue(this.mchId);
        dest.writeString(this.clientName);
        dest.writeString(this.goodsName);
        dest.writeString(this.note);
        dest.writeLong(this.time);
    }

    protected SortNote(Parcel in) {
        // Reads back in the exact order writeToParcel wrote, casting the boxed values that
        // readValue returns.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.aid = in.readString();
        this.mchId = (Long) in.readValue(Long.class.getClassLoader());
        this.clientName = in.readString();
        this.goodsName = in.readString();
        this.note = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<SortNote> CREATOR = new Creator<SortNote>() {
        @Override
        public SortNote createFromParcel(Parcel source) {
            return new SortNote(source);
        }

        @Override
        public SortNote[] newArray(int size) {
            return new SortNote[size];
        }
    };
    public SortNote() {
    }

    public SortNote(Long id, String aid, Long mchId, String clientName, String goodsName, String note, long time) {
        this.id = id;
        this.aid = aid;
        this.mchId = mchId;
        this.clientName = clientName;
        this.goodsName = goodsName;
        this.note = note;
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
