/*
 * Models one selectable option of a goods item and moves it between three forms: gson JSON through
 * the static read and write methods, a greenDAO text column through the nested converter, and
 * Android parcels. Every numeric field is boxed and may be null, and the X getters turn null into
 * zero. Equality and hashing use all five fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.GoodsOptionTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 商品菜品可选项
 */
@JsonAdapter(GoodsOptionTypeAdapter.class) // gson 使用给定的适配器类读写该类型
public class GoodsOption implements Parcelable {
    /**
     * 可选项的名称
     */
    public String    name;
    /**
     * 价格
     */
    public Double    price;
    /**
     * 份数
     */
    public Integer   count;
    /**
     * 备注
     */
    public String    note;
    /**
     * 可选项所对应的菜品码
     */
    public Integer   gid;

    public GoodsOption(){}

    public Integer getCount() {
        return count;
    }

    /**
     * Null-safe count: an option with no count reads as 0, so arithmetic on the result never
     * unboxes a null.
     */
    public Integer getCountX() {
        return count == null ? 0 : count;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    /**
     * Same null-to-zero rule as getCountX, giving 0.0 when no price was set.
     */
    public Double getPriceX() {
        return price == null ? 0.0 : price;
    }

    /**
     * Leaves count, note and gid null, so parcels mark them absent and JSON output omits them.
     */
    public GoodsOption(String name, Double price){
        this.name = name;
        this.price = price;
    }

    /**
     * 在数据库中该类型转化成String
     */
    public static class GoodsOptionConverterL implements PropertyConverter<List<GoodsOption>, String>{

        @Override
        public List<GoodsOption> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass carries the ArrayList<GoodsOption> element type to
            // the parser, which erasure would otherwise drop; the raw List cast only bridges to
            // the declared return type.
            return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<GoodsOption>>(){}.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<GoodsOption> entityProperty) {
            // Stores the whole list as one JSON string, the inverse of convertToEntityProperty.
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class rather than instanceof, so a subclass instance never equals a
        // GoodsOption and equals stays symmetric.
        if (o == null || GoodsOption.class != o.getClass()) return false;

        GoodsOption that = (GoodsOption) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // Double.equals compares bit patterns, so prices 0.0 and -0.0 differ while two NaN prices
        // are equal.
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (count != null ? !count.equals(that.count) : that.count != null) return false;
        if (note != null ? !note.equals(that.note) : that.note != null) return false;
        return gid != null ? gid.equals(that.gid) : that.gid == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal options share a hash; a null
        // field contributes 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (count != null ? count.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        return result;
    }


    // parcelable impl

    protected GoodsOption(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; each boxed number is
        // preceded by a byte that is 0 for null and 1 for a value, so reordering either side
        // misreads every later field.
        name = in.readString();
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        note = in.readString();
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        dest.writeString(note);
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
    }

    public static final Parcelable.Creator<GoodsOption> CREATOR = new Parcelable.Creator<GoodsOption>() {
        @Override
        public GoodsOption createFromParcel(Parcel in) {
            return new GoodsOption(in);
        }

        @Override
        public GoodsOption[] newArray(int size) {
            return new GoodsOption[size];
        }
    };

    public static void write(JsonWriter out, GoodsOption value) throws IOException {
        out.beginObject();
        // Null fields are left out of the object rather than written as JSON null; the flag is set
        // on the caller's writer, so it still applies after this method returns.
        out.setSerializeNulls(false);
        out.name("name").value(value.name);
        out.name("price").value(value.price);
        out.name("count").value(value.count);
        out.name("note").value(value.note);
        out.name("gid").value(value.gid);
        out.endObject();
    }
    public static GoodsOption read(JsonReader in) throws IOException {
        GoodsOption instance = new GoodsOption();
        in.beginObject();
        // Keys may arrive in any order; unknown keys are skipped and absent keys leave their
        // fields null, so an object holding only name yields an option with only name set.
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "name":
                    instance.name = in.nextString();
                    break;
                case "price":
                    instance.price = in.nextDouble();
                    break;
                case "count":
                    instance.count = in.nextInt();
                    break;
                case "note":
                    instance.note = in.nextString();
                    break;
                case "gid":
                    instance.gid = in.nextInt();
                    break;
                default:
                    in.skipValue();
            }
        }
        in.endObject();
        return instance;
    }

    /**
     * Expects a JSON array of option objects and returns them in array order; an empty array gives
     * an empty list.
     */
    public static List<GoodsOption> readArray(JsonReader in) throws IOException {
        List<GoodsOption> instances = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            instances.add(read(in));
        }
        in.endArray();
        return instances;
    }

    public static void write(JsonWriter out, List<GoodsOption> value) throws IOException {
        out.beginArray();
        for (GoodsOption instance : value) {
            write(out, instance);
        }
        out.endArray();
    }
}
