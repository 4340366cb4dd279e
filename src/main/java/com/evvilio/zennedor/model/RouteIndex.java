/*
 * Records a route position for an account id: a name, route text, a numeric index and an optional
 * index id. The same value moves through Android parcels and Java serialization. Through
 * ConverterL, a list of these is also stored in a greenDAO column as a JSON string. equals and
 * hashCode cover all five fields, so copies made by clone, parcel or JSON compare equal to their
 * source.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.evvilio.network.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

public class RouteIndex implements Parcelable, Serializable, Cloneable {

    /**
     * A fixed value keeps serialized instances readable as long as the class changes stay
     * compatible.
     */
    private static final long serialVersionUID = -5433197541071497533L;
    public String aid;
    public String name;
    public String route;
    public long index;
    public Long indexId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aid);
        dest.writeString(this.name);
        dest.writeString(this.route);
        dest.writeLong(this.index);
        // writeValue tags the type, so a null indexId is written and read back as null without a
        // separate flag byte.
        dest.writeValue(this.indexId);
    }

    public RouteIndex() {
    }

    public RouteIndex(String aid, String name, String route, long index, Long indexId) {
        this.aid = aid;
        this.name = name;
        this.route = route;
        this.index = index;
        this.indexId = indexId;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoute() {
        return this.route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public long getIndex() {
        return this.index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public Long getIndexId() {
        return this.indexId;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    /**
     * Copies field by field; every field is a string, a primitive or a Long, none of which can be
     * changed in place, so the copy behaves independently.
     */
    @Override
    public RouteIndex clone() {
        try {
            RouteIndex clone = (RouteIndex) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a RouteIndex.
        if (o == null || RouteIndex.class != o.getClass()) return false;
        RouteIndex that = (RouteIndex) o;
        if (index != that.index) return false;
        if (!Objects.equals(aid, that.aid)) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(route, that.route)) return false;
        return Objects.equals(indexId, that.indexId);
    }

    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (route != null ? route.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by xoring its high and low halves; for example,
        // index 1 gives 1.
        result = 31 * result + (int) (index ^ (index >>> 32));
        result = 31 * result + (indexId != null ? indexId.hashCode() : 0);
        return result;
    }

    protected RouteIndex(Parcel in) {
        this.aid = in.readString();
        this.name = in.readString();
        this.route = in.readString();
        this.index = in.readLong();
        // Reads must follow the same order as writeToParcel.
        this.indexId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<RouteIndex> CREATOR = new Parcelable.Creator<RouteIndex>() {
        @Override
        public RouteIndex createFromParcel(Parcel source) {
            return new RouteIndex(source);
        }

        @Override
        public RouteIndex[] newArray(int size) {
            return new RouteIndex[size];
        }
    };

    /**
     * Stores a list of route indexes in one database text column as JSON and parses it back into
     * an ArrayList on load.
     */
    public static class ConverterL implements PropertyConverter<List<RouteIndex>, String> {

        @Override
        public List<RouteIndex> convertToEntityProperty(String databaseValue) {
            return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<RouteIndex>>() {
            }.getType(), databaseValue);
        }

        @Override
        public String convertToDatabaseValue(List<RouteIndex> entityProperty) {
            return JsonUtil.parseObject2Str(entityProperty);
        }
    }
}
