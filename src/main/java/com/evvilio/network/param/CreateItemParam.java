/*
 * Describes one item (name, price, count, note, picture list, type and options) and carries it
 * between components as a Parcelable.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.zennedor.model.ProjectOption;

import java.util.List;

public class CreateItemParam implements Parcelable {
    public String              name;
    public float               price;
    public int                 count;
    public String              note;
    public List<String>        pics;
    public int                 type;
    public List<ProjectOption> option;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract: the Parcel constructor reads name, price, count, note,
     * pics, type and option in this same sequence, so any new field must go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeFloat(this.price);
        dest.writeInt(this.count);
        dest.writeString(this.note);
        // A null list survives the round trip as null, because createStringArrayList and
        // createTypedArrayList return null for a list written as null.
        dest.writeStringList(this.pics);
        dest.writeInt(this.type);
        dest.writeTypedList(this.option);
    }

    public CreateItemParam() {

    }

    protected CreateItemParam(Parcel in) {
        this.name = in.readString();
        this.price = in.readFloat();
        this.count = in.readInt();
        this.note = in.readString();
        this.pics = in.createStringArrayList();
        this.type = in.readInt();
        this.option = in.createTypedArrayList(ProjectOption.CREATOR);
    }

    public static final Parcelable.Creator<CreateItemParam> CREATOR = new Parcelable.Creator<CreateItemParam>() {
        @Override
        public CreateItemParam createFromParcel(Parcel source) {return new CreateItemParam(source);}

        @Override
        public CreateItemParam[] newArray(int size) {return new CreateItemParam[size];}
    };
}
