/*
 * Carries one crate line and moves it between four forms. These are the SORT_CRATE_OPTION table
 * through SortCrateOptionDao, the CrateOption type through getCrateOption and
 * getSortCrateOptionList, a JSON array through write and readArray, and an Android Parcel. add
 * merges another line's totals into this one, and clone makes a field-by-field copy. The JSON form
 * carries only name, specification, weight, price and num, so id and sortMid are lost in a
 * write/readArray round trip, while the Parcel form keeps all seven fields.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A crate (周转箱) of a sort line: name, specification, weight, price (also the piece count) and num; sortMid ties it to its GoodsSort.
 */
public class SortCrateOption implements Parcelable, Cloneable {
    public Long id;
    public String name;
    public String specification;
    public int weight;
    public int price;
    /**
     * Nullable; getNumX and add treat null as 0.
     */
    public Integer num;
    /**
     * SortCrateOptionDao._queryGoodsSort_TboxList selects crates by this value.
     */
    public Long sortMid;

    public Integer getNumX() {
        return num == null ? 0 : num;
    }

    public CrateOption getCrateOption() {
        return new CrateOption(this);
    }

    public static List<SortCrateOption> getSortCrateOptionList(List<CrateOption> options) {
        // A null list gives null, not an empty list. Each element is converted by its own
        // getSortCrateOption, so a null element throws.
        if (options == null) {
            return null;
        }
        List<SortCrateOption> result = new ArrayList<>();
        for (CrateOption option : options) {
            result.add(option.getSortCrateOption());
        }
        return result;
    }

    /** Adds the other box's weight, price and count to this one. */
    public void add(SortCrateOption other) {
        // Example: weights 500 and 300 give 800, prices 2 and 3 give 5, and a null num plus 4
        // gives 4 because getNumX reads null as 0. After add, num is never null.
        this.weight = this.weight + other.weight;
        this.price = this.price + other.price;
        this.num = this.getNumX() + other.getNumX();
    }

    @Override
    public SortCrateOption clone() {
        try {
            // Object.clone copies each field reference. The Long, String and Integer values are
            // immutable, so assigning fields on the clone leaves the original unchanged.
            return (SortCrateOption) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; the exception is
            // wrapped unchecked so callers of clone need no catch.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /**
     * options must not be null. A null num is written as a JSON null, which readArray then skips.
     */
    public static void write(JsonWriter writer, List<SortCrateOption> options) throws IOException {
        writer.beginArray();
        for (SortCrateOption option : options) {
            writer.beginObject();
            writer.name("name").value(option.name);
            writer.name("specification").value(option.specification);
            writer.name("weight").value(option.weight);
            writer.name("price").value(option.price);
            writer.name("num").value(option.num);
            writer.endObject();
        }
        writer.endArray();
    }

    public static List<SortCrateOption> readArray(JsonReader reader) throws IOException {
        List<SortCrateOption> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            SortCrateOption option = new SortCrateOption();
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // A null value is consumed and skipped, leaving the field at its default: null for
                // name, specification and num, and 0 for weight and price.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (key) {
                    case "name":
                        option.name = reader.nextString();
                        break;
                    case "specification":
                        option.specification = reader.nextString();
                        break;
                    case "weight":
                        option.weight = reader.nextInt();
                        break;
                    case "price":
                        option.price = reader.nextInt();
                        break;
                    case "num":
                        option.num = reader.nextInt();
                        break;
                    default:
                        // Unknown keys, including id and sortMid if present, are skipped so that
                        // parsing continues with the next key.
                        reader.skipValue();
                }
            }
            reader.endObject();
            list.add(option);
        }
        reader.endArray();
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. The boxed fields
        // use writeValue so that null survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.specification);
        dest.writeInt(this.weight);
        dest.writeInt(this.price);
        dest.writeValue(this.num);
        dest.writeValue(this.sortMid);
    }

    protected SortCrateOption(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.specification = in.readString();
        this.weight = in.readInt();
        this.price = in.readInt();
        this.num = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sortMid = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<SortCrateOption> CREATOR = new Creator<SortCrateOption>() {
        @Override
        public SortCrateOption createFromParcel(Parcel source) {
            return new SortCrateOption(source);
        }

        @Override
        public SortCrateOption[] newArray(int size) {
            return new SortCrateOption[size];
        }
    };
    public SortCrateOption() {
    }

    public SortCrateOption(Long id, String name, String specification, int weight, int price, Integer num, Long sortMid) {
        this.id = id;
        this.name = name;
        this.specification = specification;
        this.weight = weight;
        this.price = price;
        this.num = num;
        this.sortMid = sortMid;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecification() {
        return this.specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Integer getNum() {
        return this.num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getSortMid() {
        return this.sortMid;
    }

    public void setSortMid(Long sortMid) {
        this.sortMid = sortMid;
    }
}
