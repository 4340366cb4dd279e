/*
 * Bundles the inputs prepared before a quotation screen opens: a pid, a flag for whether the pid
 * may change, an optional branch id, a goods map and a sorted list of goods sorts. It is
 * Parcelable, so writeToParcel and the parcel constructor must keep the same field order.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.List;

public class QuotationPreParam implements Parcelable {
	public String pid;
	public boolean pidChangable;
	public Long branchId;
	public ArrayMap<Integer, GoodsItem> goodsMap;
	public List<GoodsSort> sortedList;

	public QuotationPreParam() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.pid);
		dest.writeByte(this.pidChangable ? (byte) 1 : (byte) 0);
		// Flag byte 0 marks a null branchId; flag byte 1 marks a present one, followed by the
		// long.
		if (this.branchId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(this.branchId);
		}
		// goodsMap is not part of the parcel, so a copy rebuilt from a parcel has a null goodsMap.
		dest.writeTypedList(this.sortedList);
	}

	protected QuotationPreParam(Parcel in) {
		this.pid = in.readString();
		this.pidChangable = in.readByte() != 0;
		if (in.readByte() == 0) {
			this.branchId = null;
		} else {
			this.branchId = in.readLong();
		}
		this.sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
	}

	public static final Parcelable.Creator<QuotationPreParam> CREATOR = new Parcelable.Creator<QuotationPreParam>() {
		@Override
		public QuotationPreParam createFromParcel(Parcel source) {
			return new QuotationPreParam(source);
		}

		@Override
		public QuotationPreParam[] newArray(int size) {
			return new QuotationPreParam[size];
		}
	};
}
