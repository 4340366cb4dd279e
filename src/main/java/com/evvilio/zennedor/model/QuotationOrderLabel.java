/*
 * Keeps the chosen quotation-order filter as its display text and parcels that single string. The
 * nested enum maps each filter between an int value and its Chinese description, and getDefault
 * picks the starting filter for a screen.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QuotationOrderLabel implements Parcelable {
	public String quotationOrder;

	public static enum QuotationOrder {
		All(0, "全部"),
		CurrentClient(1, "当前客户"),
		UniversalQuotation(2, "通用报价单"),
		;

		QuotationOrder(int value, String describe) {
			this.value = value;
			this.describe = describe;
		}

		private int value;
		private String describe;

		public String getDescribe() {
			return describe;
		}
		public int getValue() {
			return value;
		}

		/**
		 * Returns null for any value other than 0, 1 or 2.
		 */
		public static String getDescribe(int qot) {
			if (All.value == qot) return All.describe;
			if (CurrentClient.value == qot) return CurrentClient.describe;
			if (UniversalQuotation.value == qot) return UniversalQuotation.describe;
			return null;
		}

		/**
		 * Unlike the int lookup, unknown or null text falls back to All's value 0 instead of
		 * returning null.
		 */
		public static Integer getValue(String qot) {
			if (All.describe.equals(qot)) return All.value;
			if (CurrentClient.describe.equals(qot)) return CurrentClient.value;
			if (UniversalQuotation.describe.equals(qot)) return UniversalQuotation.value;
			return All.value;
		}
	}

	public static QuotationOrderLabel getDefault(boolean isCustomerDetail) {
		QuotationOrderLabel orderLabel = new QuotationOrderLabel();
		// A customer detail screen starts on the current-client filter; any other screen starts on
		// All.
		orderLabel.quotationOrder = isCustomerDetail ?
				QuotationOrder.CurrentClient.getDescribe() :
				QuotationOrder.All.getDescribe();
		return orderLabel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.quotationOrder);
	}

	public QuotationOrderLabel() {
	}

	protected QuotationOrderLabel(Parcel in) {
		this.quotationOrder = in.readString();
	}

	public static final Parcelable.Creator<QuotationOrderLabel> CREATOR = new Parcelable.Creator<QuotationOrderLabel>() {
		@Override
		public QuotationOrderLabel createFromParcel(Parcel source) {
			return new QuotationOrderLabel(source);
		}

		@Override
		public QuotationOrderLabel[] newArray(int size) {
			return new QuotationOrderLabel[size];
		}
	};
}
