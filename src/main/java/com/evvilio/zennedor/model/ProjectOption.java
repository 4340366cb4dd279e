/*
 * Holds one option with a name, a price and a count, and moves it between three forms: Gson
 * streaming JSON through read, readArray and the two write methods, an Android Parcel through
 * writeToParcel and the Parcel constructor, and a single database string through the nested
 * greenDAO converter, which turns a whole list into JSON text and back. Every field is a boxed
 * type or a reference, so any of them can be null.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProjectOption implements Parcelable {

    public String name;
    public Double price;
    public Integer number;

    public ProjectOption() {
    }

    /**
     * Reads one JSON object. The reader must be positioned at the object's start. Keys other than
     * the three known ones are skipped, and a key that never appears leaves its field null.
     */
    public static ProjectOption read(JsonReader in) throws IOException {
        ProjectOption modelObj = new ProjectOption();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "name":
                    modelObj.name = in.nextString();
                    break;
                case "price":
                    modelObj.price = in.nextDouble();
                    break;
                case "number":
                    modelObj.number = in.nextInt();
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return modelObj;
    }

    /**
     * Expects the reader at an array start and returns an empty list for []. Each element goes
     * through read, so each one must be an object.
     */
    public static List<ProjectOption> readArray(JsonReader in) throws IOException {
        List<ProjectOption> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(read(in));
        }
        in.endArray();
        return list;
    }

    public static void write(JsonWriter writer, List<ProjectOption> list) throws IOException {
        writer.beginArray();
        for (ProjectOption tmp : list) {
            write(writer, tmp);
        }
        writer.endArray();
    }

    /**
     * Turning off null serialization before the names makes a null field drop its name as well, so
     * a null price writes no price key at all instead of "price":null. The setting stays on the
     * writer after this method returns.
     */
    public static void write(JsonWriter writer, ProjectOption modelObj) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("name").value(modelObj.name);
        writer.name("price").value(modelObj.price);
        writer.name("number").value(modelObj.number);
        writer.endObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, price, number must match the read order in the Parcel constructor.
        // writeValue adds a type tag, so a null Double or Integer comes back as null.
        dest.writeString(this.name);
        dest.writeValue(this.price);
        dest.writeValue(this.number);
    }

    protected ProjectOption(Parcel in) {
        this.name = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.number = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ProjectOption> CREATOR = new Creator<ProjectOption>() {
        @Override
        public ProjectOption createFromParcel(Parcel source) {
            return new ProjectOption(source);
        }

        @Override
        public ProjectOption[] newArray(int size) {
            return new ProjectOption[size];
        }
    };

    public static class ProjectOptionConverterL implements PropertyConverter<List<ProjectOption>, String> {
        @Override
        public List<ProjectOption> convertToEntityProperty(String databaseValue) {
            // The anonymous TypeToken subclass keeps ArrayList<ProjectOption> as a runtime Type,
            // which plain generics lose to erasure, so the parser is given the element type.
            return (List<ProjectOption>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<ProjectOption>>(){}.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<ProjectOption> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
