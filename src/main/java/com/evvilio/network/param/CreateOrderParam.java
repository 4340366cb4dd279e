/*
 * Holds an order request with creator, product detail and notify fields and copies it across an
 * Android Parcel. The Parcel order differs from the declaration order (item_note follows
 * aidCreator, and note follows productDetail), and the constructor must read in exactly the write
 * order. @SerializedName gives Gson the JSON keys aid_creator, product_detail and notifyNote for
 * three of the fields.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateOrderParam implements Parcelable {

	public CreateOrderParam() {}

	public String uid;
	public String pid;
	public String aid;

	@SerializedName("aid_creator")
	public String aidCreator;

	public List<ItemNote> item_note;
	public Double price;
	public String note;
	public String auth;
	/**
	 * This field is primitive, so it is 0 rather than null when unset, and it is parcelled with
	 * writeLong instead of a tagged value.
	 */
	public long t;
	public String content;
	public Short paytype;

	@SerializedName("product_detail")
	public String productDetail;

	@SerializedName("notifyNote")
	public String sendMsgNote;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.pid);
		dest.writeString(this.aid);
		dest.writeString(this.aidCreator);
		dest.writeTypedList(this.item_note);
		dest.writeValue(this.price);
		dest.writeString(this.auth);
		dest.writeLong(this.t);
		dest.writeString(this.content);
		// writeValue tags the boxed Short, so a null paytype survives the round trip.
		dest.writeValue(this.paytype);
		dest.writeString(this.productDetail);
		dest.writeString(this.note);
		dest.writeString(this.sendMsgNote);
	}

	protected CreateOrderParam(Parcel in) {
		this.uid = in.readString();
		this.pid = in.readString();
		this.aid = in.readString();
		this.aidCreator = in.readString();
		this.item_note = in.createTypedArrayList(ItemNote.CREATOR);
		this.price = (Double) in.readValue(Double.class.getClassLoader());
		this.auth = in.readString();
		this.t = in.readLong();
		this.content = in.readString();
		// The reads mirror writeToParcel field for field; swapping two reads would put one
		// string's value into another without any error.
		this.paytype = (Short) in.readValue(Short.class.getClassLoader());
		this.productDetail = in.readString();
		this.note = in.readString();
		this.sendMsgNote = in.readString();
	}

	public static final Parcelable.Creator<CreateOrderParam> CREATOR = new Parcelable.Creator<CreateOrderParam>() {
		@Override
		public CreateOrderParam createFromParcel(Parcel source) {
			return new CreateOrderParam(source);
		}

		@Override
		public CreateOrderParam[] newArray(int size) {
			return new CreateOrderParam[size];
		}
	};

}
