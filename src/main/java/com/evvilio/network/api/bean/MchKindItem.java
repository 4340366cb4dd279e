/*
 * Models a category record and its nested sub-category records, and moves them between forms:
 * hand-streamed JSON through the static read and write methods, Android Parcels through the
 * CREATOR and writeToParcel pairs, and a database string column through the nested
 * PropertyConverter. Static factories build placeholder entries marked by a null mid and a fixed
 * name, and isAll and the isXxxItem checks later recognise them. Comparators order items by sn, or
 * by mtbp then sn, or order bare mid values by the sn each mid has in a given list. The JSON
 * methods never read or write the whiteItem and selected flags, while the MchKindItem parcel
 * format carries them.
 */
package com.evvilio.network.api.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.R;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.typeadapter.MchKindItemTypeAdapter;
import com.evvilio.network.api.typeadapter.MchSubKindItemTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Gson hands this type to MchKindItemTypeAdapter instead of reflecting over its fields.
 */
@JsonAdapter(MchKindItemTypeAdapter.class)
public class MchKindItem implements Parcelable, Cloneable {

    /**
     * Local key: it is parceled and compared in equals, but neither read nor write touches it, so
     * it does not survive a JSON round trip through those methods.
     */
    private Long id;
    public String name;
    public Long sn;
    @SerializedName("mch_id")
    public Long mchId;
    public List<MchSubKindItem> sub_kind;
    public List<PrinterItem> printer;
    public String remark;
    public String pics;
    public Integer mtbp; //商品分类类型
    public Integer visible;
    public Integer mode;  //分类显示模式
    public Integer vip_level;
    public Long mid;
    @Expose(serialize = false, deserialize = false)
    public boolean whiteItem;
    @Expose(serialize = false, deserialize = false)
    public boolean selected;

    public MchKindItem(String name) {
        this.name = name;
    }

    /**
     * Placeholder for an all-categories entry: mid stays null and the name is the literal that
     * isAll tests for, so the result satisfies isAll.
     */
    public static MchKindItem getEntireItem() {
        MchKindItem mchKindItem = new MchKindItem();
        mchKindItem.name = "全部";

        return mchKindItem;
    }
    /**
     * Unlike the other placeholders this sets mid to 0, so it fails every mid == null check below
     * and never counts as an all, common-used or recommended entry.
     */
    public static MchKindItem getTempItem() {
        MchKindItem mchKindItem = new MchKindItem();
        mchKindItem.name = "临时";
        mchKindItem.mid = 0L;

        return mchKindItem;
    }
    public static MchKindItem getCommonUsedItem() {
        MchKindItem mchKindItem = new MchKindItem();
        mchKindItem.name = "常用";

        return mchKindItem;
    }
    public static MchKindItem getOrderGoodsItem() {
        MchKindItem mchKindItem = new MchKindItem();
        mchKindItem.name = "下单商品";

        return mchKindItem;
    }

    public MchKindItem(Long mid, String name) {
        this.mid = mid;
        this.name = name;

    }

    /**
     * Matches only entries without a mid whose name equals the localized resource text; name must
     * be non-null because equals is called on it.
     */
    public boolean isCommonUsedItem(Context context) {
        return mid == null && name.equals(context.getString(R.string.kind_common_used_category));
    }

    /**
     * Recognises the getEntireItem placeholder by a null mid plus the literal name; a real
     * category with that name but a non-null mid does not match.
     */
    public boolean isAll() {
        return mid == null && getName().equals("全部");
    }


    public boolean isRecommendedItem(Context context) {
        return mid == null && name.equals(context.getString(R.string.recommendation));
    }

    public MchKindItem() {

    }

    /**
     * Sets every persisted field; whiteItem and selected stay false.
     */
    public MchKindItem(Long id, String name, Long sn, Long mchId, List<MchSubKindItem> sub_kind, List<PrinterItem> printer, String remark, String pics, Integer mtbp, Integer visible, Integer mode, Integer vip_level, Long mid) {
        this.id = id;
        this.name = name;
        this.sn = sn;
        this.mchId = mchId;
        this.sub_kind = sub_kind;
        this.printer = printer;
        this.remark = remark;
        this.pics = pics;
        this.mtbp = mtbp;
        this.visible = visible;
        this.mode = mode;
        this.vip_level = vip_level;
        this.mid = mid;
    }


    /**
     * Must read in exactly the order writeToParcel writes: the two flags first, then each nullable
     * number as a presence byte (0 means null) followed by its value, with strings and typed lists
     * in between.
     */
    protected MchKindItem(Parcel in) {
        whiteItem = in.readByte() != 0;
        selected = in.readByte() != 0;
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        sn = in.readByte() == 0 ? null : in.readLong();
        mchId = in.readByte() == 0 ? null : in.readLong();
        sub_kind = in.createTypedArrayList(MchSubKindItem.CREATOR);
        printer = in.createTypedArrayList(PrinterItem.CREATOR);
        remark = in.readString();
        pics = in.readString();
        mtbp = in.readByte() == 0 ? null : in.readInt();
        visible = in.readByte() == 0 ? null : in.readInt();
        mode = in.readByte() == 0 ? null : in.readInt();
        vip_level = in.readByte() == 0 ? null : in.readInt();
        mid = in.readByte() == 0 ? null : in.readLong();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getSn() {
        return sn;
    }

    public void setSn(Long sn) {
        this.sn = sn;
    }

    public Long getMchId() {
        return mchId;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public List<MchSubKindItem> getSub_kind() {
        return sub_kind;
    }

    public void setSub_kind(List<MchSubKindItem> sub_kind) {
        this.sub_kind = sub_kind;
    }

    public List<PrinterItem> getPrinter() {
        return printer;
    }

    public void setPrinter(List<PrinterItem> printer) {
        this.printer = printer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public Integer getMtbp() {
        return mtbp;
    }

    /**
     * Null-safe view of mtbp for sorting: null counts as 0, so an item with no mtbp sorts together
     * with items whose mtbp is 0.
     */
    public Integer getMtbpX() {
        return mtbp == null ? 0 : mtbp;
    }

    public void setMtbp(Integer mtbp) {
        this.mtbp = mtbp;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public Integer getVip_level() {
        return vip_level;
    }

    public void setVip_level(Integer vip_level) {
        this.vip_level = vip_level;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }


    public static final Creator<MchKindItem> CREATOR = new Creator<MchKindItem>() {
        @Override
        public MchKindItem createFromParcel(Parcel in) {
            return new MchKindItem(in);
        }

        @Override
        public MchKindItem[] newArray(int size) {
            return new MchKindItem[size];
        }
    };


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Orders by mtbp ascending with null treated as 0, then by sn ascending. Example: A(mtbp null,
     * sn 5) against B(mtbp 1, sn 2) compares 0 with 1, so A comes first despite its larger sn;
     * with equal mtbp, sn 2 sorts before sn 5.
     */
    public static class KindTypeSnComparator implements Comparator<MchKindItem> {

        @Override
        public int compare(MchKindItem mchKindItem, MchKindItem mchKindItem2) {
            long mtbp = mchKindItem.getMtbpX();
            long mtbp2 = mchKindItem2.getMtbpX();
            if (mtbp > mtbp2) {
                return 1;
            } else if (mtbp < mtbp2) {
                return -1;
            } else {
                // getSn returns a Long that is unboxed here, so every item that reaches this
                // tie-break needs a non-null sn.
                long sn = mchKindItem.getSn();
                long sn2 = mchKindItem2.getSn();
                if (sn > sn2) {
                    return 1;
                } else if (sn < sn2) {
                    return -1;
                }
                return 0;
            }
        }
    }

    /**
     * Sorts mid values, not items, by the sn that the item with that mid had in the list passed to
     * the constructor.
     */
    public static class KindMidComparator implements Comparator<Long> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();

        /**
         * A null list leaves the map empty, so every mid maps to 0 and all mids compare equal.
         * When two items share a mid, the later one's sn wins because put overwrites.
         */
        public KindMidComparator(List<MchKindItem> datas) {
            if (datas != null) {
                for (MchKindItem item: datas) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
        }

        /**
         * Unknown mids, and mids whose item had a null sn, count as sn 0 and sort before any
         * positive sn. Example: with items (mid 7, sn 3) and (mid 9, sn 1), compare(7, 9) gives 1,
         * and compare(7, 42) also gives 1 because 42 maps to 0.
         */
        private long getSn(Long mid) {
            Long sn = kindSnMap.get(mid);
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(Long mid, Long mid2) {

            long sn = getSn(mid);
            long sn2 = getSn(mid2);
            if (sn > sn2) {
                return 1;
            } else if (sn < sn2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Orders by sn alone, ascending; like the tie-break above it unboxes sn, so a null sn is not
     * allowed.
     */
    public static class MchKindComparator implements Comparator<MchKindItem> {

            @Override
            public int compare(MchKindItem mchGoodsItem, MchKindItem mchGoodsItem2) {
                long sn = mchGoodsItem.getSn();
                long sn2 = mchGoodsItem2.getSn();
                if (sn > sn2) {
                    return 1;
                } else if (sn < sn2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

    /**
     * Sub-category record with the same scalar fields as the parent but no id, mchId, sub_kind or
     * printer. Its parcel format differs from the parent's: writeValue and readValue encode null
     * themselves, and the two flags are not parceled, so an unparceled copy has both set to false.
     */
    @JsonAdapter(MchSubKindItemTypeAdapter.class)
    public static class MchSubKindItem implements Parcelable, Cloneable {
        public String name;
        public Long sn;
        public String remark;
        public String pics;
        public Integer mtbp; //商品分类类型
        public Integer visible;
        public Integer mode;  //分类显示模式
        public Integer vip_level;
        public Long mid;
        @Expose(serialize = false, deserialize = false)
        public boolean whiteItem;
        @Expose(serialize = false, deserialize = false)
        public boolean selected;

        public static MchSubKindItem getEntireItem() {
            MchSubKindItem mchSubKindItem = new MchSubKindItem();
            mchSubKindItem.name = "全部";

            return mchSubKindItem;
        }

        public MchSubKindItem() {
        }

        /**
         * Reads with readValue in the same order writeToParcel writes; reordering either side
         * would shift every later field.
         */
        protected MchSubKindItem(Parcel in) {
            name = in.readString();
            sn = (Long) in.readValue(Long.class.getClassLoader());
            remark = in.readString();
            pics = in.readString();
            mtbp = (Integer) in.readValue(Integer.class.getClassLoader());
            visible = (Integer) in.readValue(Integer.class.getClassLoader());
            mode = (Integer) in.readValue(Integer.class.getClassLoader());
            vip_level = (Integer) in.readValue(Integer.class.getClassLoader());
            mid = (Long) in.readValue(Long.class.getClassLoader());
        }

        public boolean isAll() {
            return mid == null && getName().equals("全部");
        }

        public Long getMid() {
            return mid;
        }

        public String getName() {
            return name;
        }

        public Long getSn() {
            return sn;
        }

        /**
         * Mixes selected in first, so toggling selection changes the hash; don't flip it while the
         * item sits in a hash-based set or map. whiteItem is left out.
         */
        @Override
        public int hashCode() {
            int result = (selected ? 1 : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (sn != null ? sn.hashCode() : 0);
            result = 31 * result + (remark != null ? remark.hashCode() : 0);
            result = 31 * result + (pics != null ? pics.hashCode() : 0);
            result = 31 * result + (mtbp != null ? mtbp.hashCode() : 0);
            result = 31 * result + (visible != null ? visible.hashCode() : 0);
            result = 31 * result + (mode != null ? mode.hashCode() : 0);
            result = 31 * result + (vip_level != null ? vip_level.hashCode() : 0);
            result = 31 * result + (mid != null ? mid.hashCode() : 0);
            return result;
        }

        /**
         * Compares the same fields hashCode uses. The exact-class check means a subclass instance
         * never equals a plain MchSubKindItem.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || MchSubKindItem.class != o.getClass()) return false;

            MchSubKindItem that = (MchSubKindItem) o;

            if (selected != that.selected) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (sn != null ? !sn.equals(that.sn) : that.sn != null) return false;
            if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
            if (pics != null ? !pics.equals(that.pics) : that.pics != null) return false;
            if (mtbp != null ? !mtbp.equals(that.mtbp) : that.mtbp != null) return false;
            if (visible != null ? !visible.equals(that.visible) : that.visible != null)
                return false;
            if (mode != null ? !mode.equals(that.mode) : that.mode != null) return false;
            if (vip_level != null ? !vip_level.equals(that.vip_level) : that.vip_level != null)
                return false;
            return mid != null ? mid.equals(that.mid) : that.mid == null;
        }

        public boolean isSelected() {
            return selected;
        }

        public static final Creator<MchSubKindItem> CREATOR = new Creator<MchSubKindItem>() {
            @Override
            public MchSubKindItem createFromParcel(Parcel in) {
                return new MchSubKindItem(in);
            }

            @Override
            public MchSubKindItem[] newArray(int size) {
                return new MchSubKindItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeValue(sn);
            dest.writeString(remark);
            dest.writeString(pics);
            dest.writeValue(mtbp);
            dest.writeValue(visible);
            dest.writeValue(mode);
            dest.writeValue(vip_level);
            dest.writeValue(mid);
        }

        /**
         * Shallow copy. The class implements Cloneable, so CloneNotSupportedException cannot occur
         * and is turned into an AssertionError.
         */
        @Override
        public MchSubKindItem clone() {
            try {
                return (MchSubKindItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }

        /**
         * Streams one JSON object into a fresh item. name and the numeric keys are read directly
         * from in, so each must hold a value of that type rather than JSON null; remark and pics
         * go through the LocalJsonReader wrapper instead. Keys not listed are skipped, so extra
         * server fields do not stop the parse.
         */
        public static MchSubKindItem read(JsonReader in) throws IOException {
            LocalJsonReader reader = new LocalJsonReader(in);
            MchSubKindItem item = new MchSubKindItem();
            in.beginObject();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "name":item.name = in.nextString();break;
                    case "sn":item.sn = in.nextLong();break;
                    case "remark":item.remark = reader.nextString();break;
                    case "pics":item.pics = reader.nextString();break;
                    case "mtbp":item.mtbp = in.nextInt();break;
                    case "visible":item.visible = in.nextInt();break;
                    case "mode":item.mode = in.nextInt();break;
                    case "vip_level":item.vip_level = in.nextInt();break;
                    case "mid":item.mid = in.nextLong();break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return item;
        }

        /**
         * Expects the reader to be positioned at a JSON array; an empty array yields an empty
         * list, not null.
         */
        public static List<MchSubKindItem> readArray(JsonReader in) throws IOException {
            List<MchSubKindItem> list = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                list.add(read(in));
            }
            in.endArray();
            return list;
        }

        /**
         * values must be non-null; an empty list writes [].
         */
        public static void write(JsonWriter out, List<MchSubKindItem> values) throws IOException {
            out.beginArray();
            for (MchSubKindItem value : values) {
                write(out, value);
            }
            out.endArray();
        }

        /**
         * Writes a flat object with no nested lists and never writes whiteItem or selected. The
         * writer keeps serializeNulls false after this returns, so the setting also applies to
         * whatever the caller writes next with it.
         */
        public static void write(JsonWriter out, MchSubKindItem value) throws IOException {
            out.beginObject();
            // fields whose value is null are left out
            out.setSerializeNulls(false);
            out.name("name").value(value.name);
            out.name("sn").value(value.sn);
            out.name("remark").value(value.remark);
            out.name("pics").value(value.pics);
            out.name("mtbp").value(value.mtbp);
            out.name("visible").value(value.visible);
            out.name("mode").value(value.mode);
            out.name("vip_level").value(value.vip_level);
            out.name("mid").value(value.mid);
            out.endObject();
        }

        /**
         * Lets greenDAO store a sub-category list in one string column as JSON and rebuild it on
         * load, both through JsonUtil. The TypeToken supplies the ArrayList<MchSubKindItem>
         * element type, which erasure would otherwise lose.
         */
        public static class MchSubKindItemConverterL implements PropertyConverter<List<MchSubKindItem>, String> {
            @Override
            public List<MchSubKindItem> convertToEntityProperty(String databaseValue) {
                List<MchSubKindItem> printerItems = (List<MchSubKindItem>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<MchSubKindItem>>() {}.getType(), databaseValue);
                return printerItems;
            }

            @Override
            public String convertToDatabaseValue(List<MchSubKindItem> topicUserInfo) {
                return JsonUtil.parseObject2Str(topicUserInfo);
            }
        }
    }

    /**
     * Orders sub-categories by sn ascending; sn is unboxed, so it must be non-null.
     */
    public static class MchSubKindComparator implements Comparator<MchSubKindItem> {

        @Override
        public int compare(MchSubKindItem mchKindItem, MchSubKindItem mchKindItem2) {
            long sn = mchKindItem.getSn();
            long sn2 = mchKindItem2.getSn();
            if (sn > sn2) {
                return 1;
            } else if (sn < sn2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Each nullable number is written as a marker byte, 0 for null or 1 followed by the value,
     * because writeLong and writeInt take primitives and would fail when unboxing null. The field
     * order here is the contract the Parcel constructor reads back, so a new field must go in at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (whiteItem ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        if (sn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(sn);
        }
        if (mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mchId);
        }
        // Each list element writes itself through its own writeToParcel, and the constructor
        // rebuilds the lists with the matching CREATOR.
        dest.writeTypedList(sub_kind);
        dest.writeTypedList(printer);
        dest.writeString(remark);
        dest.writeString(pics);
        if (mtbp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mtbp);
        }
        if (visible == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(visible);
        }
        if (mode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mode);
        }
        if (vip_level == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vip_level);
        }
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
    }

    /**
     * Pairs an int code with a display label; getDescribe(int) maps a raw code back to its label.
     */
    public enum KindType{
        Default(0, "商品分类"), Material(1, "原材料分类");
        private int value;

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        private String describe;

        KindType (int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Returns null for any code other than 0 or 1, so a caller that shows the label must
         * handle null; for example, getDescribe(2) returns null.
         */
        public static String getDescribe(int intValue) {
            if (Default.value == intValue) {
                return Default.describe;
            } else if (Material.value == intValue) {
                return Material.describe;
            }
            return null;
        }
    }

    /**
     * Display-mode codes start at 1, so 0 has no constant.
     */
    public enum KindDisplayMode {
        Common(1, "常规"), Custom(2, "自定义");
        private int value;
        private String describe;

        KindDisplayMode (int value, String describe) {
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
         * getDescribe(0), and any value other than 1 or 2, returns null.
         */
        public static String getDescribe(int intValue) {
            if (Common.value == intValue) {
                return Common.describe;
            } else if (Custom.value == intValue) {
                return Custom.describe;
            }
            return null;
        }
    }

    /**
     * Shallow copy through Object.clone: the clone shares the sub_kind and printer lists with its
     * source, so copy them before changing a clone's lists. The checked exception is rethrown
     * wrapped in the project's InternalError.
     */
    @Override

    public MchKindItem clone() {
        MchKindItem o = null;
        try {
            o = (MchKindItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }

        return o;
    }

    /**
     * Compares every persisted field, including id and both lists, but not whiteItem or selected.
     * instanceof lets a subclass instance equal a base instance with the same fields. The list
     * comparison uses MchSubKindItem.equals, which does include each sub-item's selected flag, so
     * parents whose sub-items differ only in selection compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MchKindItem)) return false;

        MchKindItem that = (MchKindItem) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (sn != null ? !sn.equals(that.sn) : that.sn != null) return false;
        if (mchId != null ? !mchId.equals(that.mchId) : that.mchId != null) return false;
        if (sub_kind != null ? !sub_kind.equals(that.sub_kind) : that.sub_kind != null)
            return false;
        if (printer != null ? !printer.equals(that.printer) : that.printer != null) return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        if (pics != null ? !pics.equals(that.pics) : that.pics != null) return false;
        if (mtbp != null ? !mtbp.equals(that.mtbp) : that.mtbp != null) return false;
        if (visible != null ? !visible.equals(that.visible) : that.visible != null) return false;
        if (mode != null ? !mode.equals(that.mode) : that.mode != null) return false;
        if (vip_level != null ? !vip_level.equals(that.vip_level) : that.vip_level != null)
            return false;
        return mid != null ? mid.equals(that.mid) : that.mid == null;
    }

    /**
     * Hashes the same fields equals compares, so equal items get equal hashes. The sub_kind hash
     * includes each sub-item's selected flag, so toggling a sub-item also changes this hash.
     */
    @Override
    public int hashCode() {
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (sn != null ? sn.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (sub_kind != null ? sub_kind.hashCode() : 0);
        result = 31 * result + (printer != null ? printer.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (pics != null ? pics.hashCode() : 0);
        result = 31 * result + (mtbp != null ? mtbp.hashCode() : 0);
        result = 31 * result + (visible != null ? visible.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (vip_level != null ? vip_level.hashCode() : 0);
        result = 31 * result + (mid != null ? mid.hashCode() : 0);
        return result;
    }

    /**
     * Builds one item from a JSON object. The merchant id is read from the key mchId, and sub_kind
     * and printer are parsed as nested arrays by their own readers. Scalar keys read directly from
     * in must carry non-null values, while remark and pics go through the LocalJsonReader wrapper.
     * id is never read, so it stays null.
     */
    public static MchKindItem read(JsonReader in) throws IOException {
        LocalJsonReader reader = new LocalJsonReader(in);
        MchKindItem item = new MchKindItem();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "name":item.name = in.nextString();break;
                case "sn":item.sn = in.nextLong();break;
                case "mchId":item.mchId = in.nextLong();break;
                case "sub_kind":item.sub_kind = MchSubKindItem.readArray(in);break;
                case "printer":item.printer = PrinterItem.readArray(in);break;
                case "remark":item.remark = reader.nextString();break;
                case "pics":item.pics = reader.nextString();break;
                case "mtbp":item.mtbp = in.nextInt();break;
                case "visible":item.visible = in.nextInt();break;
                case "mode":item.mode = in.nextInt();break;
                case "vip_level":item.vip_level = in.nextInt();break;
                case "mid":item.mid = in.nextLong();break;
                default:
                    in.skipValue();
                    break;
            }


        }
        in.endObject();
        return item;
    }

    /**
     * Reads a JSON array of category objects in order; an empty array gives an empty list.
     */
    public static List<MchKindItem> readArray(JsonReader in) throws IOException {
        List<MchKindItem> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(read(in));
        }
        in.endArray();
        return list;
    }

    /**
     * Writes each element through the single-item writer; values must be non-null.
     */
    public static void write(JsonWriter out, List<MchKindItem> values) throws IOException {
        out.beginArray();
        for (MchKindItem value : values) {
            write(out, value);
        }
        out.endArray();
    }

    /**
     * Writes the same key set that read parses and leaves out id, whiteItem and selected, so those
     * three do not survive a JSON round trip through these methods.
     */
    public static void write(JsonWriter out, MchKindItem value) throws IOException {
        out.beginObject();
        // fields whose value is null are left out
        out.setSerializeNulls(false);
        out.name("name").value(value.name);
        out.name("sn").value(value.sn);
        out.name("mchId").value(value.mchId);
        // The list writers iterate over their argument, so a null list is skipped entirely, key
        // included, instead of being passed on.
        if (value.sub_kind != null) {
            out.name("sub_kind");
            MchSubKindItem.write(out, value.sub_kind);
        }
        if (value.printer != null) {
            out.name("printer");
            PrinterItem.write(out, value.printer);
        }
        out.name("remark").value(value.remark);
        out.name("pics").value(value.pics);
        out.name("mtbp").value(value.mtbp);
        out.name("visible").value(value.visible);
        out.name("mode").value(value.mode);
        out.name("vip_level").value(value.vip_level);
        out.name("mid").value(value.mid);
        out.endObject();
    }
}
