/*
 * Holds activity and prize identifiers with branch, merchant and user ids, and converts them
 * between JSON, an Android Parcel and a database string. Gson is pointed at MappingTypeAdapter,
 * and the static write and read methods stream the same eight keys by hand. The Parcel path writes
 * fields in a fixed order that the Parcel constructor must read back in that same order.
 * MappingConverter turns the whole object into a single string column through JsonUtil. equals and
 * hashCode both cover all eight fields, so two instances compare equal only when every field
 * matches, nulls included.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.MappingTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Gson uses MappingTypeAdapter for this class instead of reflection; write and read below name the
 * key "prize_id" themselves, matching the SerializedName on prizeId.
 */
@JsonAdapter(MappingTypeAdapter.class)
public class Mapping implements Parcelable {
    public String aid;
    public String pid;
    public Long branch_id;
    public Long mch_id;            //商户ID
    public Boolean branch_mode;
    public String pid_name;
    public String uid;         //用户ID
    @SerializedName("prize_id")
    public String prizeId;

    public Mapping() {
    }

    /**
     * Because serializeNulls is switched off before any field is written, null fields are left out
     * entirely: a Mapping with only aid set writes {"aid":"..."}. The setting stays on the writer
     * after this method returns.
     */
    public static void write(JsonWriter writer, Mapping value) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("aid").value(value.aid);
        writer.name("pid").value(value.pid);

        writer.name("branch_id").value(value.branch_id);
        writer.name("mch_id").value(value.mch_id);

        writer.name("branch_mode").value(value.branch_mode);
        writer.name("pid_name").value(value.pid_name);
        writer.name("uid").value(value.uid);
        writer.name("prize_id").value(value.prizeId);
        writer.endObject();
    }

    /**
     * Keys that are missing leave their field null, and unknown keys are skipped. A JSON null
     * under a known key is not accepted, because nextString, nextLong and nextBoolean throw
     * IllegalStateException on a null token.
     */
    public static Mapping read(JsonReader reader) throws IOException {
        Mapping result = new Mapping();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "aid":
                    result.aid = reader.nextString();
                    break;
                case "pid":
                    result.pid = reader.nextString();
                    break;
                case "branch_id":
                    result.branch_id = reader.nextLong();
                    break;
                case "mch_id":
                    result.mch_id = reader.nextLong();
                    break;
                case "branch_mode":
                    result.branch_mode = reader.nextBoolean();
                    break;
                case "pid_name":
                    result.pid_name = reader.nextString();
                    break;
                case "uid":
                    result.uid = reader.nextString();
                    break;
                case "prize_id":
                    result.prizeId = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return result;
    }


    /**
     * Each field is compared null-safely, so null equals null but null never equals a value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mapping)) return false;

        Mapping mapping = (Mapping) o;

        if (aid != null ? !aid.equals(mapping.aid) : mapping.aid != null) return false;
        if (pid != null ? !pid.equals(mapping.pid) : mapping.pid != null) return false;
        if (branch_id != null ? !branch_id.equals(mapping.branch_id) : mapping.branch_id != null)
            return false;
        if (mch_id != null ? !mch_id.equals(mapping.mch_id) : mapping.mch_id != null) return false;
        if (branch_mode != null ? !branch_mode.equals(mapping.branch_mode) : mapping.branch_mode != null)
            return false;
        if (pid_name != null ? !pid_name.equals(mapping.pid_name) : mapping.pid_name != null)
            return false;
        if (uid != null ? !uid.equals(mapping.uid) : mapping.uid != null) return false;
        return prizeId != null ? prizeId.equals(mapping.prizeId) : mapping.prizeId == null;
    }

    public Mapping(String aid, String pid, Long branch_id, Long mch_id, Boolean branch_mode, String pid_name, String uid, String prizeId) {
        this.aid = aid;
        this.pid = pid;
        this.branch_id = branch_id;
        this.mch_id = mch_id;
        this.branch_mode = branch_mode;
        this.pid_name = pid_name;
        this.uid = uid;
        this.prizeId = prizeId;
    }

    /**
     * Combines the same eight fields that equals compares, in the same order, keeping equal
     * objects at equal hashes; an instance with every field null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (branch_id != null ? branch_id.hashCode() : 0);
        result = 31 * result + (mch_id != null ? mch_id.hashCode() : 0);
        result = 31 * result + (branch_mode != null ? branch_mode.hashCode() : 0);
        result = 31 * result + (pid_name != null ? pid_name.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
        return result;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Null-safe variant of getBranch_id: a missing branch id comes back as 0L instead of null, so
     * callers can unbox it without a check.
     */
    public Long getBranchIdX() {
        return this.branch_id == null ? 0 : this.branch_id;
    }

    public Long getBranch_id() {
        return this.branch_id;
    }

    public void setBranch_id(Long branch_id) {
        this.branch_id = branch_id;
    }

    public Boolean getBranch_mode() {
        return this.branch_mode;
    }

    public void setBranch_mode(Boolean branch_mode) {
        this.branch_mode = branch_mode;
    }

    public String getPid_name() {
        return this.pid_name;
    }

    public void setPid_name(String pid_name) {
        this.pid_name = pid_name;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getMch_id() {
        return this.mch_id;
    }

    public void setMch_id(Long mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrizeId() {
        return this.prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }


    /**
     * No file descriptors are written to the Parcel, so no flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nullable Long is preceded by a presence byte (0 = absent, 1 = present) and written only
     * when present. Mapping(Parcel) reads back in exactly this order, so adding a field means
     * changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.pid);
        if (this.branch_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.branch_id);
        }
        if (this.mch_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mch_id);
        }
        // 0 = null, 1 = true, 2 = false
        dest.writeByte(this.branch_mode == null ? 0 : this.branch_mode ? (byte) 1 : (byte) 2);
        dest.writeString(this.pid_name);
        dest.writeString(this.uid);
        dest.writeString(this.prizeId);
    }

    /**
     * Copies ticket fields across but never sets prizeId, so the result has no key for MappingDao
     * until setPrizeId is called.
     */
    public Mapping(TicketDetail ticketDetail) {
        aid = ticketDetail.getActivityId();
        pid = ticketDetail.getPrizeId();
        branch_id = ticketDetail.branchId;
        branch_mode = ticketDetail.branchMode;
        mch_id = ticketDetail.mch_id;
        pid_name = ticketDetail.getUsername();
        uid = ticketDetail.getUid();
    }

    /**
     * Reads in write order. branch_mode decodes 0 to null, 1 to true and any other byte, such as
     * the 2 written for false, to false.
     */
    protected Mapping(Parcel in) {
        this.aid = in.readString();
        this.pid = in.readString();
        if (in.readByte() == 0) {
            this.branch_id = null;
        } else {
            this.branch_id = in.readLong();
        }
        if (in.readByte() == 0) {
            this.mch_id = null;
        } else {
            this.mch_id = in.readLong();
        }
        byte tmpBranch_mode = in.readByte();
        this.branch_mode = tmpBranch_mode == 0 ? null : tmpBranch_mode == 1;
        this.pid_name = in.readString();
        this.uid = in.readString();
        this.prizeId = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild Mapping instances and arrays from a Parcel.
     */
    public static final Creator<Mapping> CREATOR = new Creator<Mapping>() {
        @Override
        public Mapping createFromParcel(Parcel source) {
            return new Mapping(source);
        }

        @Override
        public Mapping[] newArray(int size) {
            return new Mapping[size];
        }
    };


    /**
     * greenDAO converter that stores a whole Mapping as one string column in another entity,
     * delegating both directions to JsonUtil.
     */
    public static class MappingConverter implements PropertyConverter<Mapping, String> {

        @Override
        public Mapping convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(Mapping.class, databaseValue);
        }

        @Override
        public String convertToDatabaseValue(Mapping entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
