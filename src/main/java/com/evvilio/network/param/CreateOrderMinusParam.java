/*
 * Holds the fields of an order request and flattens them into an Android Parcel and back.
 * writeToParcel and the Parcel constructor walk the twelve fields in the same fixed order, and
 * that order is the only record of which value is which, so adding or moving a field means editing
 * both methods.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CreateOrderMinusParam implements Parcelable {

	public CreateOrderMinusParam() {}

	public String uid;
	public String pid;
	public String aid;
	public Double price;
	public String note;
	public String auth;
	public Long t;
	public String address;
	public String note2;
	public String content;
	public Integer paytype;
	public List<ItemNote> item_note;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.pid);
		dest.writeString(this.aid);
		// writeValue tags the value with its type, so a null Double is written as a null marker
		// and reads back as null.
		dest.writeValue(this.price);
		dest.writeString(this.note);
		dest.writeString(this.auth);
		dest.writeValue(this.t);
		dest.writeString(this.address);
		dest.writeString(this.note2);
		dest.writeString(this.content);
		dest.writeValue(this.paytype);
		dest.writeTypedList(this.item_note);
	}

	protected CreateOrderMinusParam(Parcel in) {
		this.uid = in.readString();
		this.pid = in.readString();
		this.aid = in.readString();
		// readValue returns Object and reads the type tag that writeValue wrote, so the cast must
		// match the boxed type written for this field.
		this.price = (Double) in.readValue(Double.class.getClassLoader());
		this.note = in.readString();
		this.auth = in.readString();
		this.t = (Long) in.readValue(Long.class.getClassLoader());
		this.address = in.readString();
		this.note2 = in.readString();
		this.content = in.readString();
		this.paytype = (Integer) in.readValue(Integer.class.getClassLoader());
		// A list that writeTypedList wrote as null comes back null here, not as an empty list.
		this.item_note = in.createTypedArrayList(ItemNote.CREATOR);
	}

	public static final Parcelable.Creator<CreateOrderMinusParam> CREATOR = new Parcelable.Creator<CreateOrderMinusParam>() {
		@Override
		public CreateOrderMinusParam createFromParcel(Parcel source) {
			return new CreateOrderMinusParam(source);
		}

		@Override
		public CreateOrderMinusParam[] newArray(int size) {
			return new CreateOrderMinusParam[size];
		}
	};


}
