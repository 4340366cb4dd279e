/*
 * Models a merchant record and moves it between four representations: Android Parcels, JSON
 * streamed through Gson's JsonReader and JsonWriter, plain getters and setters, and sort order.
 * The Parcel constructor and writeToParcel must keep the same field order. The static read and
 * write methods handle single objects and arrays, and they cover every field except id and
 * transientUse. Two nested comparators sort merchants using ConsumptionDetail lists supplied at
 * construction. The first matches a detail by mchId, and the second by mchSn plus a per-route
 * count.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.InfoMchTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import androidx.collection.ArrayMap;

/**
 * 商户信息
 */
@JsonAdapter(InfoMchTypeAdapter.class)
public class InfoMch implements Parcelable {
    /**
     * Id is carried through the Parcel, equals and hashCode, but the JSON methods never read or
     * write it; the DAO uses it as the row key.
     */
    private Long id;
    public int level;
    public int status;
    @SerializedName("mch_id")
    public Long mchId;
    @SerializedName("mch_name")
    public String mchName;
    @SerializedName("mch_sn")
    public String mchSn;
    public String note;
    public Long mid;
    @SerializedName("prize_id")
    public String prizeId;
    /**
     * 路徑名字的首字母组合
     */
    public TransientUse transientUse;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field. Each nullable Long is preceded by a marker byte: 0 means null and
     * no long follows, anything else means a long follows. The transientUse holder is not restored
     * and stays null.
     */
    protected InfoMch(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        level = in.readInt();
        status = in.readInt();
        if (in.readByte() == 0) {
            mchId = null;
        } else {
            mchId = in.readLong();
        }
        mchName = in.readString();
        mchSn = in.readString();
        note = in.readString();
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
        prizeId = in.readString();
    }

    public static final Creator<InfoMch> CREATOR = new Creator<InfoMch>() {
        @Override
        public InfoMch createFromParcel(Parcel in) {
            return new InfoMch(in);
        }

        @Override
        public InfoMch[] newArray(int size) {
            return new InfoMch[size];
        }
    };

    /**
     * Wraps one string. Equality requires the exact same class and an equal string, and a null
     * string hashes to 0.
     */
    public static class TransientUse implements Parcelable {
        public String nameFirstLetter;

        protected TransientUse(Parcel in) {
            nameFirstLetter = in.readString();
        }

        public static final Creator<TransientUse> CREATOR = new Creator<TransientUse>() {
            @Override
            public TransientUse createFromParcel(Parcel in) {
                return new TransientUse(in);
            }

            @Override
            public TransientUse[] newArray(int size) {
                return new TransientUse[size];
            }
        };

        public String getNameFirstLetter() {
            return nameFirstLetter;
        }

        public void setNameFirstLetter(String nameFirstLetter) {
            this.nameFirstLetter = nameFirstLetter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || TransientUse.class != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            return Objects.equals(nameFirstLetter, that.nameFirstLetter);
        }

        @Override
        public int hashCode() {
            return nameFirstLetter != null ? nameFirstLetter.hashCode() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nameFirstLetter);
        }
        public TransientUse() {
        }
    }

    /**
     * Returns null both when no holder exists and when the holder's letter is null, so callers
     * cannot tell the two cases apart.
     */
    public String getNameFirstLetter() {
        if (transientUse == null) {
            return null;
        } else {
            return transientUse.nameFirstLetter;
        }
    }

    /**
     * The lock is on the class object, so creation of the holder is serialized across every
     * InfoMch instance. The assignment that follows runs after the lock is released.
     */
    public void setNameFirstLetter(String nameFirstLetter) {
        synchronized (InfoMch.TransientUse.class) {
            if (transientUse == null) {
                transientUse = new InfoMch.TransientUse();
            }
        }
        this.transientUse.nameFirstLetter = nameFirstLetter;
    }

    public InfoMch() {
    }

    public InfoMch(Long id, int level, int status,
                   Long mchId, String mchName, String mchSn, String note,
                   Long mid, String prizeId) {
        this.id = id;
        this.level = level;
        this.status = status;
        this.mchId = mchId;
        this.mchName = mchName;
        this.mchSn = mchSn;
        this.note = note;
        this.mid = mid;
        this.prizeId = prizeId;
    }

    /**
     * Level and status are always written. With serializeNulls turned off, a null Long or String
     * drops its key as well: a null mchName produces no "mch_name" entry at all. The setting stays
     * on the writer for anything written afterwards. Neither id nor transientUse is written.
     */
    public static void write(JsonWriter writer, InfoMch value) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("level").value(value.level);
        writer.name("status").value(value.status);
        writer.name("mch_id").value(value.mchId);
        writer.name("mch_name").value(value.mchName);
        writer.name("mch_sn").value(value.mchSn);
        writer.name("note").value(value.note);
        writer.name("mid").value(value.mid);
        writer.name("prize_id").value(value.prizeId);
        writer.endObject();
    }

    /**
     * Starts from the no-arg constructor, so absent keys leave level and status at 0 and the
     * object fields at null. Unknown keys are consumed with skipValue, which keeps the reader
     * aligned on the next name. A JSON null on any known key makes nextInt, nextLong or nextString
     * throw. nextString also accepts a number, so "prize_id": 7 gives "7".
     */
    public static InfoMch read(JsonReader reader) throws IOException {
        InfoMch value = new InfoMch();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "level":
                    value.level = reader.nextInt();
                    break;
                case "status":
                    value.status = reader.nextInt();
                    break;
                case "mch_id":
                    value.mchId = reader.nextLong();
                    break;
                case "mch_name":
                    value.mchName = reader.nextString();
                    break;
                case "mch_sn":
                    value.mchSn = reader.nextString();
                    break;
                case "note":
                    value.note = reader.nextString();
                    break;
                case "mid":
                    value.mid = reader.nextLong();
                    break;
                case "prize_id":
                    value.prizeId = reader.nextString();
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
     * An empty JSON array yields an empty list. Each element is parsed by read, so the same
     * defaults and skipping rules apply.
     */
    public static List<InfoMch> readArray(JsonReader reader) throws IOException {
        List<InfoMch> value = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            value.add(read(reader));
        }
        reader.endArray();
        return value;
    }

    /**
     * The list must be non-null. Each item goes through the single-object write, so null fields
     * are dropped per item.
     */
    public static void write(JsonWriter writer, List<InfoMch> value) throws IOException {
        writer.beginArray();
        for (InfoMch item : value) {
            write(writer, item);
        }
        writer.endArray();
    }

    /**
     * Only mchId and note are set; every other field keeps its default of 0 or null.
     */
    public InfoMch(Long mchId, String note) {
        this.mchId = mchId;
        this.note = note;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public String getMchName() {
        return this.mchName;
    }

    public void setMchName(String mchName) {
        this.mchName = mchName;
    }

    public String getMchSn() {
        return this.mchSn;
    }

    public void setMchSn(String mchSn) {
        this.mchSn = mchSn;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public String getPrizeId() {
        return this.prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    /**
     * Compares all nine parceled fields and ignores transientUse, which keeps it consistent with
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InfoMch)) return false;

        InfoMch infoMch = (InfoMch) o;

        if (level != infoMch.level) return false;
        if (status != infoMch.status) return false;
        if (id != null ? !id.equals(infoMch.id) : infoMch.id != null) return false;
        if (mchId != null ? !mchId.equals(infoMch.mchId) : infoMch.mchId != null) return false;
        if (mchName != null ? !mchName.equals(infoMch.mchName) : infoMch.mchName != null)
            return false;
        if (mchSn != null ? !mchSn.equals(infoMch.mchSn) : infoMch.mchSn != null) return false;
        if (note != null ? !note.equals(infoMch.note) : infoMch.note != null) return false;
        if (mid != null ? !mid.equals(infoMch.mid) : infoMch.mid != null) return false;
        return prizeId != null ? prizeId.equals(infoMch.prizeId) : infoMch.prizeId == null;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with the usual multiplier of 31, and treats a null field
        // as 0, so equal objects hash equally.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + level;
        result = 31 * result + status;
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (mchName != null ? mchName.hashCode() : 0);
        result = 31 * result + (mchSn != null ? mchSn.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back. Every nullable Long gets
     * a marker byte of 0 for null, or 1 followed by the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(level);
        dest.writeInt(status);
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        dest.writeString(mchName);
        dest.writeString(mchSn);
        dest.writeString(note);
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
        dest.writeString(prizeId);
    }

    /**
     * Orders merchants by the ConsumptionDetail matched to each one. Merchants with no match go
     * last.
     */
    public static class MchSnComparator implements Comparator<InfoMch> {
        ArrayMap<String, ConsumptionDetail> cardInfoMap = new ArrayMap<>();

        /**
         * Keys the map by each detail's prize id, and a later duplicate key replaces the earlier
         * entry. A null list leaves the map empty, so every comparison then returns 0.
         */
        public MchSnComparator(List<ConsumptionDetail> cardInfoList) {
            if (cardInfoList != null) {
                for (ConsumptionDetail cardInfo : cardInfoList) {
                    this.cardInfoMap.put(cardInfo.getPrizeId(), cardInfo);
                }
            }
        }

        private ConsumptionDetail getCardInfo(String mchSn) {
            return cardInfoMap.get(mchSn);
        }

        @Override
        public int compare(InfoMch o1, InfoMch o2) {
            // The lookup key is built from mchId through String.valueOf: mchId 42 becomes "42" and
            // a null mchId becomes "null". That string is matched against the prize-id keys.
            ConsumptionDetail o1CardInfo = getCardInfo(String.valueOf(o1.getMchId()));
            ConsumptionDetail o2CardInfo = getCardInfo(String.valueOf(o2.getMchId()));
            // When neither merchant has a detail they tie. A merchant without a detail sorts after
            // one with a detail, and two matched merchants defer to ConsumptionDetail.compare.
            if (o1CardInfo == null && o2CardInfo == null) {
                return 0;
            }
            if (o1CardInfo == null) {
                return 1;
            }
            if (o2CardInfo == null) {
                return -1;
            }
            return ConsumptionDetail.compare(o1CardInfo, o2CardInfo);
        }
    }

    public static class RouteAndMchSnComparator implements Comparator<InfoMch> {
        ArrayMap<String, ConsumptionDetail> cardInfoMap = new ArrayMap<>();
        ArrayMap<String, Integer> routeCountMap = new ArrayMap<>();

        /**
         * Builds two lookup tables. Details are keyed by prize id, and route counts are keyed by
         * ItemInfo name; in both, a later duplicate key overwrites the earlier one.
         */
        public RouteAndMchSnComparator(List<ConsumptionDetail> cardInfoList, List<ItemInfo> listItemName) {
            if (cardInfoList != null) {
                for (ConsumptionDetail cardInfo : cardInfoList) {
                    this.cardInfoMap.put(cardInfo.getPrizeId(), cardInfo);
                }
            }
            if (listItemName != null) {
                for (ItemInfo itemInfo : listItemName) {
                    this.routeCountMap.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        private ConsumptionDetail getCardInfo(String mchSn) {
            return cardInfoMap.get(mchSn);
        }

        /**
         * An unknown route gets Integer.MAX_VALUE, so it sorts after every route that has a count.
         */
        private int getRouteCount(String route) {
            Integer count = this.routeCountMap.get(route);
            if (count == null) {
                return Integer.MAX_VALUE;
            }
            return count;
        }

        @Override
        public int compare(InfoMch o1, InfoMch o2) {
            // Unlike MchSnComparator, this comparator looks details up by mchSn. The
            // unmatched-goes-last rules are the same.
            ConsumptionDetail o1CardInfo = getCardInfo(o1.getMchSn());
            ConsumptionDetail o2CardInfo = getCardInfo(o2.getMchSn());
            if (o1CardInfo == null && o2CardInfo == null) {
                return 0;
            }
            if (o1CardInfo == null) {
                return 1;
            }
            if (o2CardInfo == null) {
                return -1;
            }
            // The route name comes from the detail's getMch_auth, and the smaller count sorts
            // first: counts 3 and 5 give -1. The explicit greater-than and less-than tests avoid
            // the overflow that subtracting MAX_VALUE could cause. Equal counts fall back to
            // ConsumptionDetail.compare.
            int o1RouteCount = getRouteCount(o1CardInfo.getMch_auth());
            int o2RouteCount = getRouteCount(o2CardInfo.getMch_auth());
            if (o1RouteCount > o2RouteCount) {
                return 1;
            }
            if (o1RouteCount < o2RouteCount) {
                return -1;
            }
            return ConsumptionDetail.compare(o1CardInfo, o2CardInfo);
        }
    }
}
