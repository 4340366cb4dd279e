/*
 * Describes a project item that can be sent as a request body and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor walk the twelve fields in
 * one fixed order, so the two must change together. The convenience constructor fills the core
 * fields and derives type from the options. NameAndType offers a value key for matching items by
 * name and type.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ProjectOption;

import java.util.List;
import java.util.Objects;

public class AddProjectParam implements Parcelable {

    public String name;
    public Double price;
    @SerializedName("package_fee")
    public Double packageFee;
    public Long count;
    public Integer status;
    public String note;//备注
    public String unit;
    public List<String> pics;//图片
    public Integer item_id;
    public Double m_discount;
    public Integer type;
    public List<ProjectOption> option;


    public AddProjectParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeValue keeps null for the boxed fields, and the reader casts readValue back to the
        // same boxed type.
        dest.writeValue(this.price);
        dest.writeValue(this.packageFee);
        dest.writeValue(this.count);
        dest.writeValue(this.status);
        dest.writeString(this.note);
        dest.writeString(this.unit);
        dest.writeStringList(this.pics);
        dest.writeValue(this.item_id);
        dest.writeValue(this.m_discount);
        dest.writeValue(this.type);
        // Options go out as a typed list and come back through ProjectOption.CREATOR.
        dest.writeTypedList(this.option);
    }

    /**
     * type is 1 when at least one option is given and 0 for a null or empty list, so two options
     * give 1. packageFee, status, note, unit, pics and item_id stay null here.
     */
    public AddProjectParam(String name, double price, long count, Double m_discount, List<ProjectOption> option) {
        this.name = name;
        this.price = price;
        this.count = count;
        this.m_discount = m_discount;
        this.option = option;
        if (option != null && option.size() > 0) {
            this.type = 1;
        } else {
            this.type = 0;
        }
    }

    protected AddProjectParam(Parcel in) {
        this.name = in.readString();
        this.price = (Double) in.readValue(Double.class.getClassLoader());
        this.packageFee = (Double) in.readValue(Double.class.getClassLoader());
        this.count = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.note = in.readString();
        this.unit = in.readString();
        this.pics = in.createStringArrayList();
        this.item_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.m_discount = (Double) in.readValue(Double.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.option = in.createTypedArrayList(ProjectOption.CREATOR);
    }

    public static final Creator<AddProjectParam> CREATOR = new Creator<AddProjectParam>() {
        @Override
        public AddProjectParam createFromParcel(Parcel source) {
            return new AddProjectParam(source);
        }

        @Override
        public AddProjectParam[] newArray(int size) {
            return new AddProjectParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Value key whose equality covers name and type together, so it can serve in hash sets and
     * maps.
     */
    public static class NameAndType {
        public String name;
        public Integer type; // 注意：这里使用 Integer 而不是 int，便于区分 null。

        public NameAndType(String name, Integer type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof NameAndType)) return false;
            // Objects.equals treats two nulls as equal, so ("a", null) matches ("a", null) but not
            // ("a", 0).
            NameAndType that = (NameAndType) o;
            // 关键比较：name 和 type 都相同，才认为是相同的项
            return Objects.equals(name, that.name) && Objects.equals(type, that.type);
        }

        @Override
        public int hashCode() {
            // Mixes the same two fields that equals compares, with null hashing to 0, so equal
            // keys always share a hash.
            return 31 * Objects.hashCode(name) + Objects.hashCode(type);
        }
    }
}
