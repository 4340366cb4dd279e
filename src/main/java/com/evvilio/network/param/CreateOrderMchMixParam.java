/*
 * Carries an order request that adds two optional float amounts and a list of stocked goods to the
 * fields inherited from CreateOrderMinusMchParam, and moves it through an Android Parcel.
 * writeToParcel writes the parent's fields first and then the new ones, and the Parcel constructor
 * reads them back in that same order, so both sides must change together.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateOrderMchMixParam extends CreateOrderMinusMchParam implements Cloneable, Parcelable {

	public CreateOrderMchMixParam() {
		super();
	}

	@SerializedName("pid_money")
	public Float pidMoney;

	@SerializedName("pid_reward")
	public Float pidReward;

	@SerializedName("goods_stocked")
	public List<GoodsAddMinusParam.MidNumParam> goodsStocked;

	/**
	 * Copies through super.clone(); the checked CloneNotSupportedException is rethrown as an
	 * unchecked error, so callers need no try block.
	 */
	@Override
	public CreateOrderMchMixParam clone() {
		try {
			return (CreateOrderMchMixParam) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new com.evvilio.network.api.InternalError(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeFloat cannot take a null Float, so a 0 or 1 marker byte goes first: pidMoney 2.5
		// writes 1 and then 2.5, while null writes only 0.
		if (pidMoney == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeFloat(this.pidMoney);
		}
		if (pidReward == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeFloat(this.pidReward);
		}
		dest.writeTypedList(this.goodsStocked);
	}

	protected CreateOrderMchMixParam(Parcel in) {
		super(in);
		// Reads the marker byte written by writeToParcel; 0 means no float follows and the field
		// stays null.
		if (in.readByte() == 0) {
			pidMoney = null;
		} else {
			pidMoney = in.readFloat();
		}
		if (in.readByte() == 0) {
			pidReward = null;
		} else {
			pidReward = in.readFloat();
		}
		// A list that writeTypedList wrote as null comes back null here, not as an empty list.
		this.goodsStocked = in.createTypedArrayList(GoodsAddMinusParam.MidNumParam.CREATOR);
	}

	public static final Creator<CreateOrderMchMixParam> CREATOR = new Creator<CreateOrderMchMixParam>() {
		@Override
		public CreateOrderMchMixParam createFromParcel(Parcel source) {
			return new CreateOrderMchMixParam(source);
		}

		@Override
		public CreateOrderMchMixParam[] newArray(int size) {
			return new CreateOrderMchMixParam[size];
		}
	};
}
