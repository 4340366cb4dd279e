/*
 * Carries a batch of orders together with the uid, pid, aid, auth, t and mch_id values, and moves
 * it between components as a Parcelable; @SerializedName gives the JSON key names Gson uses for
 * the annotated fields. Each OrderBatItem writes every boxed number and Boolean behind a presence
 * byte so that null survives the trip. The outer writeToParcel hands the item list to
 * writeTypedList, which calls each item's own writeToParcel in turn. Readers at both levels must
 * take fields in exactly the written order.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateOrderMchBatParam implements Parcelable {
	public String uid;
	public String pid;
	public String aid;
	public String auth;
	/**
	 * Boxed so it can be null; writeValue and readValue keep both null and the Long type.
	 */
	public Long t;
	@SerializedName("mch_id")
	public Long mchId;
	public List<OrderBatItem> data;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.pid);
		dest.writeString(this.aid);
		dest.writeString(this.auth);
		// writeValue records a type tag with the value, so a null Long comes back as null from
		// readValue rather than 0.
		dest.writeValue(this.t);
		dest.writeValue(this.mchId);
		dest.writeTypedList(this.data);
	}

	public CreateOrderMchBatParam() {

	}

	protected CreateOrderMchBatParam(Parcel in) {
		this.uid = in.readString();
		this.pid = in.readString();
		this.aid = in.readString();
		this.auth = in.readString();
		// readValue returns Object; the cast holds because the writer stored either a Long or null
		// here.
		this.t = (Long)in.readValue(Long.class.getClassLoader());
		this.mchId = (Long)in.readValue(Long.class.getClassLoader());
		this.data = in.createTypedArrayList(OrderBatItem.CREATOR);
	}

	public static final Parcelable.Creator<CreateOrderMchBatParam> CREATOR = new Parcelable.Creator<CreateOrderMchBatParam>() {
		@Override
		public CreateOrderMchBatParam createFromParcel(Parcel source) {return new CreateOrderMchBatParam(source);}

		@Override
		public CreateOrderMchBatParam[] newArray(int size) {return new CreateOrderMchBatParam[size];}
	};

	/**
	 * One order in the batch; every boxed field may be null and is parceled behind its own
	 * presence byte.
	 */
	public static class OrderBatItem implements Parcelable{
		public Double                        price;
		public String                        note;
		public String                        address;
		public String                        address2;
		public String                        content;
		public Integer                       paytype;
		@SerializedName("wx_coupon_use")
		public Boolean                       wxCouponUse;
		@SerializedName("finish_time")
		public Long                          finishTime;
		@SerializedName("item_note")
		public List<ItemNote>                itemNote;
		@SerializedName("item_send")
		public List<ItemSend>                itemSend;
		@SerializedName("customer_info")
		public CustomerInfo                  customerInfo;
		@SerializedName("delivery_time")
		public DeliveryTime                  deliveryTime;
		@SerializedName("tbox_data")
		public List<TboxData>                tboxData;
		@SerializedName("wx_transaction_id")
		public String                        wxTransactionId;
		public String                        name;
		@SerializedName("order_status")
		public Integer                       orderStatus;
		@SerializedName("trade_type")
		public Integer                       tradeType;
		@SerializedName("order_type")
		public Integer                       orderType;
		/**
		 * Reuses the PrinterContent type from CreateOrderMinusMchParam, and its CREATOR on the
		 * reading side.
		 */
		public List<CreateOrderMinusMchParam.PrinterContent>        printer_content;
		public Double                        reward;
		public String note1;
		public String note2;

		public Integer print_signal   ;

		@SerializedName("pid_money")
		public Float pidMoney;
		@SerializedName("pid_reward")
		public Float pidReward;

		public Integer tag;


		@SerializedName("goods_stocked")
		public List<GoodsAddMinusParam.MidNumParam> goodsStocked;


		/**
		 * Write order differs from declaration order: note, address and address2 come first, then
		 * note1 and note2 before content. The Parcel constructor follows this written order, not
		 * the field list.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Presence-byte pattern: a price of 12.5 writes byte 1 and then the double 12.5, while
			// null writes byte 0 and nothing else, so the reader knows whether a double follows.
			if (this.price == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeDouble(this.price);
			}
			dest.writeString(this.note);
			dest.writeString(this.address);
			dest.writeString(this.address2);
			dest.writeString(this.note1);
			dest.writeString(this.note2);
			dest.writeString(this.content);
			if (this.paytype == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.paytype);
			}
			// A three-state Boolean packed into one byte: 0 for null, 1 for true, 2 for false.
			dest.writeByte((byte)(this.wxCouponUse == null ? 0 : this.wxCouponUse ? 1 : 2));
			if (this.finishTime == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeLong(this.finishTime);
			}
			dest.writeTypedList(this.itemNote);
			dest.writeTypedList(this.itemSend);
			// writeParcelable stores the class name first and handles null, so the reader needs a
			// class loader to resolve the concrete type.
			dest.writeParcelable(this.customerInfo, flags);
			dest.writeParcelable(this.deliveryTime, flags);
			dest.writeTypedList(this.tboxData);
			dest.writeString(this.wxTransactionId);
			dest.writeString(this.name);
			if (this.orderStatus == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.orderStatus);
			}
			if (this.tradeType == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.tradeType);
			}
			if (this.orderType == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.orderType);
			}
			dest.writeTypedList(this.printer_content);
			if (this.reward == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeDouble(this.reward);
			}


			// print_signal, tag, pidMoney and pidReward follow reward in this order, and the
			// reader must take them in the same order, reading the last two as floats.
			if (this.print_signal == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.print_signal);
			}
			if (this.tag == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeInt(this.tag);
			}
			if (this.pidMoney == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeFloat(this.pidMoney);
			}
			if (this.pidReward == null) {
				dest.writeByte((byte)0);
			} else {
				dest.writeByte((byte)1);
				dest.writeFloat(this.pidReward);
			}
			dest.writeTypedList(this.goodsStocked);
		}

		public OrderBatItem() {
		}

		/**
		 * Mirrors writeToParcel; each readByte here consumes the presence byte written just before
		 * the matching value.
		 */
		protected OrderBatItem(Parcel in) {
			if (in.readByte() == 0) {
				this.price = null;
			} else {
				this.price = in.readDouble();
			}
			this.note = in.readString();
			this.address = in.readString();
			this.address2 = in.readString();
			this.note1 = in.readString();
			this.note2 = in.readString();
			this.content = in.readString();
			if (in.readByte() == 0) {
				this.paytype = null;
			} else {
				this.paytype = in.readInt();
			}
			byte tmpWxCouponUse = in.readByte();
			// Maps 0 to null and any other byte to whether it equals 1, so a written 2 becomes
			// false.
			this.wxCouponUse = tmpWxCouponUse == 0 ? null : tmpWxCouponUse == 1;
			if (in.readByte() == 0) {
				this.finishTime = null;
			} else {
				this.finishTime = in.readLong();
			}
			this.itemNote = in.createTypedArrayList(ItemNote.CREATOR);
			this.itemSend = in.createTypedArrayList(ItemSend.CREATOR);
			this.customerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
			this.deliveryTime = in.readParcelable(DeliveryTime.class.getClassLoader());
			this.tboxData = in.createTypedArrayList(TboxData.CREATOR);
			this.wxTransactionId = in.readString();
			this.name = in.readString();
			if (in.readByte() == 0) {
				this.orderStatus = null;
			} else {
				this.orderStatus = in.readInt();
			}
			if (in.readByte() == 0) {
				this.tradeType = null;
			} else {
				this.tradeType = in.readInt();
			}
			if (in.readByte() == 0) {
				this.orderType = null;
			} else {
				this.orderType = in.readInt();
			}
			this.printer_content = in.createTypedArrayList(CreateOrderMinusMchParam.PrinterContent.CREATOR);
			if (in.readByte() == 0) {
				this.reward = null;
			} else {
				this.reward = in.readDouble();
			}

			if (in.readByte() == 0) {
				this.print_signal = null;
			} else {
				this.print_signal = in.readInt();
			}
			if (in.readByte() == 0) {
				this.tag = null;
			} else {
				this.tag = in.readInt();
			}
			if (in.readByte() == 0) {
				this.pidMoney = null;
			} else {
				this.pidMoney = in.readFloat();
			}
			if (in.readByte() == 0) {
				this.pidReward = null;
			} else {
				this.pidReward = in.readFloat();
			}
			// Last field on both sides, so a new field appended after it needs a matching write
			// after goodsStocked in writeToParcel.
			this.goodsStocked = in.createTypedArrayList(GoodsAddMinusParam.MidNumParam.CREATOR);
		}

		public static final Parcelable.Creator<OrderBatItem> CREATOR = new Parcelable.Creator<OrderBatItem>() {
			@Override
			public OrderBatItem createFromParcel(Parcel source) {return new OrderBatItem(source);}

			@Override
			public OrderBatItem[] newArray(int size) {return new OrderBatItem[size];}
		};

		/**
		 * No file descriptors are written, so no content flags are reported.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
	}
}
