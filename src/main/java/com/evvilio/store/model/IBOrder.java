/*
 * Holds one order assembled from an AI-parsed order (OrderFromAiParse), together with a client
 * card, parsed goods lines, an optional order record and list state such as checked, sequence and
 * title. It and its two nested entry types, IBCardInfo for cards and IBGoodsItem for goods, travel
 * between Android components as Parcelables. Each of these types reads its parcel fields in
 * exactly the order its writeToParcel writes them. Copies come in two kinds: clone gives a shallow
 * copy that shares nested objects, while deepCopy round-trips the order through JsonUtil. The
 * nested types also carry selected and temp flags and a comparator that sorts in descending order.
 */
package com.evvilio.store.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.ParsedGoodsItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.response.data.OrderFromAiParse;
import com.evvilio.network.response.data.OrderFromWechatData;
import com.evvilio.network.util.JsonUtil;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IBOrder implements Parcelable, Cloneable {

	/**
	 * Parsed goods lines; hasCardAndGoods treats a null list and an empty list the same way.
	 */
	public List<ParsedGoodsItem> goodsItems;
	/**
	 * Optional position number; the parcel keeps null distinct from 0 by writing a presence byte
	 * first.
	 */
	public Integer sequence;
	public String title;
	/**
	 * Not written by writeToParcel, so an unparcelled order always has dataSources null.
	 */
	public DataSources dataSources;
	public OrderFromAiParse aiParse;
	public String orderId;
	public IBCardInfo cardInfo;
	public boolean checked;
	public long createTime;
	public OrderRecord orderRecord;

	/**
	 * Must read the same types in the same order as writeToParcel: orderId, cardInfo, goodsItems,
	 * aiParse, orderRecord, sequence, createTime, checked, title. Reordering either side shifts
	 * every later field.
	 */
	protected IBOrder(Parcel in) {
		this.orderId = in.readString();
		this.cardInfo = in.readParcelable(IBCardInfo.class.getClassLoader());
		this.goodsItems = in.createTypedArrayList(ParsedGoodsItem.CREATOR);
		this.aiParse = in.readParcelable(OrderFromAiParse.class.getClassLoader());
		this.orderRecord = in.readParcelable(OrderRecord.class.getClassLoader());
		// A 0 byte means sequence was null and no int follows; otherwise the int comes next, e.g.
		// sequence 7 was written as byte 1 followed by 7.
		if (in.readByte() == 0) {
			this.sequence = null;
		} else {
			this.sequence = in.readInt();
		}
		this.createTime = in.readLong();
		// Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
		this.checked = in.readByte() != 0;
		this.title = in.readString();
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * Builds a copy by turning this order into JsonUtil's string form and parsing that string back
	 * as a new IBOrder. Unlike clone, the copy therefore does not share goodsItems, cardInfo or
	 * aiParse with the original.
	 */
	public IBOrder deepCopy() {
		return JsonUtil.parseJStr2Object(IBOrder.class, JsonUtil.parseObject2Str(this));
	}

	/**
	 * Used by Parcel to rebuild orders; newArray only allocates the array and leaves every slot
	 * null.
	 */
	public static final Creator<IBOrder> CREATOR = new Creator<IBOrder>() {
		@Override
		public IBOrder createFromParcel(android.os.Parcel source) {
			return new IBOrder(source);
		}

		@Override
		public IBOrder[] newArray(int size) {
			return new IBOrder[size];
		}
	};

	public String getOrderId() {
		return this.orderId;
	}

	public String getRemark() {
		// Precondition: aiParse must be non-null, otherwise this throws NullPointerException. An
		// order unparcelled from one whose aiParse was null keeps it null.
		return this.aiParse.oidRemark;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		dest.writeString(this.orderId);
		dest.writeParcelable(this.cardInfo, flags);
		dest.writeTypedList(this.goodsItems);
		dest.writeParcelable(this.aiParse, flags);
		dest.writeParcelable(this.orderRecord, flags);
		// The presence byte lets a null Integer survive the round trip; calling writeInt on a null
		// sequence would throw on unboxing.
		if (this.sequence == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(this.sequence);
		}
		dest.writeLong(this.createTime);
		dest.writeByte((byte) (this.checked ? 1 : 0));
		dest.writeString(this.title);
	}

	/**
	 * True only when there is a card, it has a consumer and its status is exactly 100; any other
	 * status, higher or lower, gives false.
	 */
	public boolean hasActiveCard() {
		return cardInfo != null
				&& cardInfo.consumer != null
				&& cardInfo.status == 100;
	}

	public IBOrder(OrderFromAiParse aiParse) {
		this.aiParse = aiParse;
	}

	/**
	 * Checks presence only: a card with a consumer plus at least one goods line. Card status is
	 * not examined, so a card that fails hasActiveCard still passes here.
	 */
	public boolean hasCardAndGoods() {
		return this.cardInfo != null
				&& this.cardInfo.consumer != null
				&& (this.goodsItems != null && !this.goodsItems.isEmpty());
	}

	/**
	 * A selectable card entry. cardId holds the client name the AI gave. note, count and rank (how
	 * well the card matched that name, 1 best) are not parcelled, so after unparcelling they come
	 * back as null and 0.
	 */
	public static class IBCardInfo implements NameTextItem, Parcelable, SelectableItem, TempItem, Cloneable {

		public String note;
		public int count;
		public int rank;
		public ConsumptionDetail consumer;
		public String cardId;
		public String cardNo;
		public int balance;
		public int status;
		public boolean selected;
		public boolean temp;

		/**
		 * Reads consumer, cardId, cardNo, balance, status, selected and temp in exactly the order
		 * writeToParcel writes them.
		 */
		protected IBCardInfo(Parcel in) {
			this.consumer = in.readParcelable(ConsumptionDetail.class.getClassLoader());
			this.cardId = in.readString();
			this.cardNo = in.readString();
			this.balance = in.readInt();
			this.status = in.readInt();
			this.selected = in.readByte() != 0;
			this.temp = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(android.os.Parcel dest, int flags) {
			dest.writeParcelable(this.consumer, flags);
			dest.writeString(this.cardId);
			dest.writeString(this.cardNo);
			dest.writeInt(this.balance);
			dest.writeInt(this.status);
			dest.writeByte((byte) (this.selected ? 1 : 0));
			dest.writeByte((byte) (this.temp ? 1 : 0));
		}

		public String getCardId() {
			return this.cardId;
		}

		public static final Creator<IBCardInfo> CREATOR = new Creator<IBCardInfo>() {
			@Override
			public IBCardInfo createFromParcel(android.os.Parcel source) {
				return new IBCardInfo(source);
			}

			@Override
			public IBCardInfo[] newArray(int size) {
				return new IBCardInfo[size];
			}
		};

		@Override
		public String getNameText() {
			List<String> nameList = new ArrayList<>();
			if (consumer != null) {
				nameList.add(consumer.getUsername());
				if (!TextUtils.isEmpty(consumer.getMch_auth())) {
					nameList.add(String.format("(%s)", consumer.getMch_auth()));
				}
			}
			return TextUtils.join("\n", nameList);
		}

		public static class StatusDescComparator implements Comparator<IBCardInfo> {

			@Override
			public int compare(IBCardInfo o1, IBCardInfo o2) {
				// Higher status sorts first: statuses 100 and 50 give -1, which puts the 100 card
				// ahead. Plain comparisons avoid the overflow that subtracting two ints could
				// cause.
				return o1.status > o2.status ? -1 : (o1.status < o2.status ? 1 : 0);
			}
		}

		/**
		 * Leaves every field at its default; with consumer null, getNameText returns an empty
		 * string and getUsername returns null.
		 */
		public IBCardInfo() {

		}

		public IBCardInfo(ConsumptionDetail consumer, String cardId) {
			this.consumer = consumer;
			this.cardId = cardId;
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public boolean isTemp() {
			return temp;
		}

		@Override
		public void setTemp(boolean temp) {
			this.temp = temp;
		}

		public String getUsername() {
			return consumer != null ? consumer.getUsername() : null;
		}

		@Override
		public IBCardInfo clone() {
			IBCardInfo object = null;
			try {
				object = (IBCardInfo) super.clone();
			} catch (CloneNotSupportedException e) {
				// Cannot be reached while the class implements Cloneable; it is wrapped only
				// because Object.clone declares the checked exception.
				throw new com.evvilio.network.api.InternalError(e);
			}
			return object;
		}
	}

	public static class IBGoodsItem implements NameTextItem, Parcelable, SelectableItem, TempItem, Cloneable {

		public BatchBillingItemX.BillingDataX billingData;
		public OrderFromAiParse.AiPGoodsItem aiGoodsItem;
		public GoodsItem goodsItem;
		public String barcode;
		public int quantity;
		/**
		 * Ordering key for SortIndexDescComparator; larger values sort first.
		 */
		public int sortIndex;
		public int flag;
		public boolean selected;
		public boolean temp;
		/**
		 * Null means no price is set; the parcel keeps null apart from 0.0 by writing a presence
		 * byte first.
		 */
		public Double price;
		public String remark;

		/**
		 * Field order must match writeToParcel exactly, ending with the price presence byte, the
		 * optional double and then remark.
		 */
		protected IBGoodsItem(Parcel in) {
			this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
			this.aiGoodsItem = in.readParcelable(OrderFromWechatData.NlpGoodsItem.class.getClassLoader());
			this.billingData = in.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
			this.barcode = in.readString();
			this.quantity = in.readInt();
			this.sortIndex = in.readInt();
			this.flag = in.readInt();
			this.selected = in.readByte() != 0;
			this.temp = in.readByte() != 0;
			// Byte 0 means price was null and no double follows; e.g. a price of 12.5 arrives as
			// byte 1 followed by 12.5.
			if (in.readByte() == 0) {
				this.price = null;
			} else {
				this.price = in.readDouble();
			}
			this.remark = in.readString();
		}

		public static final Creator<IBGoodsItem> CREATOR = new Creator<IBGoodsItem>() {
			@Override
			public IBGoodsItem createFromParcel(android.os.Parcel source) {
				return new IBGoodsItem(source);
			}

			@Override
			public IBGoodsItem[] newArray(int size) {
				return new IBGoodsItem[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		public static class SortIndexDescComparator implements Comparator<IBGoodsItem> {

			@Override
			public int compare(IBGoodsItem o1, IBGoodsItem o2) {
				// Larger sortIndex sorts first: indexes 3 and 1 give -1, so 3 comes ahead; equal
				// indexes give 0.
				return o1.sortIndex > o2.sortIndex ? -1 : (o1.sortIndex < o2.sortIndex ? 1 : 0);
			}
		}

		/**
		 * Leaves goodsItem null, so getNameText, getGoodsName and getGoodsUnit throw
		 * NullPointerException until goodsItem is set.
		 */
		public IBGoodsItem() {
		}

		/**
		 * Also leaves goodsItem null; only the two-argument constructor sets it.
		 */
		public IBGoodsItem(OrderFromAiParse.AiPGoodsItem aiGoodsItem) {
			this.aiGoodsItem = aiGoodsItem;
		}

		public void setPrice(Double price) {
			this.price = price;
		}

		public IBGoodsItem(GoodsItem goodsItem, OrderFromAiParse.AiPGoodsItem aiGoodsItem) {
			this.goodsItem = goodsItem;
			this.aiGoodsItem = aiGoodsItem;
		}

		@Override
		public String getNameText() {
			return getDisplayName();
		}

		@Override
		public boolean isSelected() {
			return selected;
		}

		@Override
		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public boolean isTemp() {
			return temp;
		}

		@Override
		public void setTemp(boolean temp) {
			this.temp = temp;
		}

		public Double getPrice() {
			return price;
		}

		public String getGoodsName() {
			// Requires goodsItem to be non-null.
			return goodsItem.getName();
		}

		public String getDisplayName() {
			// Adds the unit in square brackets only when it is non-empty. Name Egg with unit box
			// gives Egg[box]; with an empty or null unit the result is just Egg.
			String spec = !TextUtils.isEmpty(getGoodsUnit()) ? ("[" + getGoodsUnit() + "]") : "";
			return String.format("%s%s", getGoodsName(), spec);
		}

		public String getGoodsUnit() {
			return goodsItem.getUnit();
		}

		@Override
		public void writeToParcel(android.os.Parcel dest, int flags) {
			dest.writeParcelable(this.goodsItem, flags);
			dest.writeParcelable(this.aiGoodsItem, flags);
			dest.writeParcelable(this.billingData, flags);
			dest.writeString(this.barcode);
			dest.writeInt(this.quantity);
			dest.writeInt(this.sortIndex);
			dest.writeInt(this.flag);
			dest.writeByte((byte) (this.selected ? 1 : 0));
			dest.writeByte((byte) (this.temp ? 1 : 0));
			// The presence byte lets a null price round-trip; calling writeDouble on a null Double
			// would throw on unboxing.
			if (this.price == null) {
				dest.writeByte((byte) 0);
			} else {
				dest.writeByte((byte) 1);
				dest.writeDouble(this.price);
			}
			dest.writeString(this.remark);
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getRemark() {
			return this.remark;
		}

		@Override
		public IBGoodsItem clone() {
			IBGoodsItem object = null;
			try {
				object = (IBGoodsItem) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new com.evvilio.network.api.InternalError(e);
			}
			return object;
		}
	}

	@Override
	public IBOrder clone() {
		IBOrder object = null;
		try {
			object = (IBOrder) super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable while IBOrder implements Cloneable.
			throw new AssertionError();
		}
		return object;
	}

}
