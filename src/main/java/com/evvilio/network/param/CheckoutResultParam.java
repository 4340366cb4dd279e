/*
 * Carries what a checkout or payment result screen shows: a title, an optional status drawable,
 * coloured hint lines and a list of buttons. It moves this data between Android components as a
 * Parcelable. The get…ButtonList and get…HintList helpers each build a fresh list from string,
 * view id, colour and drawable resources, and they never read or write the object's fields, so a
 * caller must store the result in buttonList or hintList itself. writeToParcel and the Parcel
 * constructor write and read the same fields in the same order. Fields outside that sequence, such
 * as cls, the re-do and see-order classes, the re-do parameter map and completeAction, come back
 * at their defaults after a round trip.
 */
package com.evvilio.network.param;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.model.PmData;
import com.evvilio.zennedor.model.PrintLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckoutResultParam implements Parcelable {
	public boolean firstPrint;
	public String title;
	@DrawableRes
	public Integer statusId;
	public List<TextAndColorId> hintList;
	/**
	 * Holds a class name, filled either directly by the String constructor or through
	 * Class.getName in the Class constructor.
	 */
	public String cls;
	/**
	 * Like reDoParam and seeOrderCls, this is not written to the parcel, so a copy rebuilt through
	 * CREATOR has it null.
	 */
	public Class<?> reDoCls;
	public Map<String, Object> reDoParam;
	public Class<?> seeOrderCls;
	public List<ButtonText> buttonList;
	/**
	 * Also absent from the parcel; a rebuilt copy has this null.
	 */
	public CompleteAction completeAction;
	public String orderId;
	public String wxTransactionId;
	public List<PrintLabel> printLabelList;
	public PmData pmPrintData;
	public PmData pmImageData;
	
	public enum CompleteAction {
		GoBack(null),
		ToOrderActivity(null),
		MainActivityGoBack(null);
		private String describe;
		CompleteAction(String describe){
			this.describe = describe;
		}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them: flag byte, title, status
	 * presence byte with an optional int, the two PmData parcelables, the two id strings, then the
	 * three typed lists. Reordering either side shifts every later read onto the wrong bytes.
	 */
	protected CheckoutResultParam(Parcel in) {
		// Any nonzero byte counts as true, though writeToParcel only writes 0 or 1.
		firstPrint = in.readByte() != 0;
		title = in.readString();
		// A 0 byte means no status id was written, so no int follows; reading one anyway would
		// consume the first bytes of pmPrintData.
		if (in.readByte() == 0) {
			statusId = null;
		} else {
			statusId = in.readInt();
		}
		pmPrintData = in.readParcelable(PmData.class.getClassLoader());
		pmImageData = in.readParcelable(PmData.class.getClassLoader());
		orderId = in.readString();
		wxTransactionId = in.readString();
		// createTypedArrayList returns null for a list that was written as null, so these three
		// lists may be null after unparceling.
		printLabelList = in.createTypedArrayList(PrintLabel.CREATOR);
		hintList = in.createTypedArrayList(TextAndColorId.CREATOR);
		buttonList = in.createTypedArrayList(ButtonText.CREATOR);
	}

	/**
	 * Every builder in this class ends its list with this complete_button entry. All but the
	 * failed-payment list give it the button_text_0205 colour and button_text_00e9 drawable, while
	 * the other buttons use button_text_00ee or button_text_0073 with button_text_00f1.
	 */
	public List<ButtonText> getGoodsInButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/** 收款界面 */
	public List<ButtonText> getReceivePaymentButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	public List<ButtonText> getBillingButtonList(Context context) {
		// Delegates with showScanButton false, so the print-label button is left out.
		return getBillingButtonList(context,false);
	}

	/**
	 * Builds the billing buttons in display order. Example: with showScanButton false the list is
	 * print, see order, finish and complete (4 buttons); with true the print-label button is
	 * inserted right after print, giving 5.
	 */
	public List<ButtonText> getBillingButtonList(Context context, boolean showScanButton) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0cfb), R.id.print_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		if (showScanButton) {
			list.add(new ButtonText(context.getString(R.string.button_text_0cfa), R.id.print_label_button
					, R.color.button_text_00ee, R.drawable.button_text_00f1));
		}
		list.add(new ButtonText(context.getString(R.string.button_text_02a5), R.id.see_order_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_0ef5), R.id.finish_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/** 集中开票结果 */
	public List<ButtonText> getCentralizedBillingButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/**
	 * String.valueOf turns the count into text before it is formatted with Locale.CHINA, so an
	 * orderCount of 3 puts "3" in place of %s in a single hint line.
	 */
	public List<TextAndColorId> getCentralizedBillingHintList(int orderCount) {
		List<TextAndColorId> list = new ArrayList<>();
		list.add(new TextAndColorId(String.format(Locale.CHINA, "成功生成%s个订单",
				String.valueOf(orderCount)), R.color.button_text_0205));
		return list;
	}

	public List<ButtonText> getMultiBillingButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_02a5), R.id.see_order_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	public List<ButtonText> getSortButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0cfb), R.id.print_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_02a5), R.id.see_order_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/**
	 * With showBtn false only the complete button is returned; with true, print and share come
	 * before it, for 3 buttons.
	 */
	public List<ButtonText> getStoreBatchPurchaseButtonList(Context context, boolean showBtn) {
		List<ButtonText> list = new ArrayList<>();
		if(showBtn){
			list.add(new ButtonText(context.getString(R.string.button_text_0cfb), R.id.print_button
					, R.color.button_text_00ee, R.drawable.button_text_00f1));
			list.add(new ButtonText(context.getString(R.string.text_and_id_0707), R.id.share_button
					, R.color.button_text_00ee, R.drawable.button_text_00f1));
		}
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	public List<ButtonText> getScanCodeReceivePaymentSuccessButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/**
	 * Always returns two lines: the fixed payment-success line, then either an order-created line
	 * in the same colour or an order-failed line in set_text_color_0223.
	 */
	public List<TextAndColorId> getScanCodeReceivePaymentSuccessHintList(boolean isCreatOrder) {
		List<TextAndColorId> list = new ArrayList<>();
		list.add(new TextAndColorId("收款成功!",R.color.text_and_color_id_004c));
		if(isCreatOrder){
			list.add(new TextAndColorId("单据创建成功!",R.color.text_and_color_id_004c));
		}else{
			list.add(new TextAndColorId("单据创建失败!",R.color.set_text_color_0223));
		}
		return list;
	}

	/**
	 * Offers a re-do button and a complete button. Unlike the other builders, the complete entry
	 * here uses set_text_color_0223 with the button_text_00f1 drawable.
	 */
	public List<ButtonText> getScanCodeReceivePaymentFailedButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0e3b), R.id.re_do_button
				, R.color.button_text_0073, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_0d99), R.id.complete_button
				, R.color.set_text_color_0223, R.drawable.button_text_00f1));
		return list;
	}

	/**
	 * The cause line is added only when failedCause is neither null nor empty, so the list holds
	 * one or two entries.
	 */
	public List<TextAndColorId> getScanCodeReceivePaymentFailedHintList(String failedCause) {
		List<TextAndColorId> list = new ArrayList<>();
		list.add(new TextAndColorId("收款失败!",R.color.text_and_color_id_004c));
		if(!TextUtils.isEmpty(failedCause)){
			list.add(new TextAndColorId(failedCause,R.color.text_and_color_id_004c));
		}
		return list;
	}

	/**
	 * Three buttons: share, print with the button_text_0073 colour, then complete.
	 */
	public List<ButtonText> getSalesButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0b82), R.id.share_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_0d06), R.id.print_button
				, R.color.button_text_0073, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	public List<ButtonText> getQuotationButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0f67), R.id.share_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	public List<ButtonText> getReturnGoodsButtonList(Context context) {
		List<ButtonText> list = new ArrayList<>();
		list.add(new ButtonText(context.getString(R.string.button_text_0cfb), R.id.print_button
				, R.color.button_text_00ee, R.drawable.button_text_00f1));
		list.add(new ButtonText(context.getString(R.string.button_text_027e), R.id.complete_button
				, R.color.button_text_0205, R.drawable.button_text_00e9));
		return list;
	}

	/**
	 * Stores the given name unchanged; the Class overload fills the same field through getName.
	 */
	public CheckoutResultParam(String activityCls) {
		this.cls = activityCls;
	}

	/**
	 * A null class leaves cls null instead of throwing.
	 */
	public CheckoutResultParam(Class<?> clazz) {
		this.cls = clazz != null ? clazz.getName() : null;

	}


	public CheckoutResultParam() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The boolean goes out as one byte, 1 or 0, which the Parcel constructor turns back with a
		// nonzero test.
		dest.writeByte((byte) (firstPrint ? 1 : 0));
		dest.writeString(title);
		// Presence byte first: a null statusId writes only 0, while a set one writes 1 followed by
		// the int.
		if (statusId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(statusId);
		}
		// flags is passed on so the nested PmData writes see the same write flags.
		dest.writeParcelable(pmPrintData, flags);
		dest.writeParcelable(pmImageData, flags);
		dest.writeString(orderId);
		dest.writeString(wxTransactionId);
		// writeTypedList accepts null and records it as such, so the reading side gets null back
		// rather than an empty list.
		dest.writeTypedList(printLabelList);
		dest.writeTypedList(hintList);
		dest.writeTypedList(buttonList);
	}

	/**
	 * Android finds this static field by name to rebuild instances; createFromParcel hands the
	 * parcel to the protected constructor above.
	 */
	public static final Creator<CheckoutResultParam> CREATOR = new Creator<CheckoutResultParam>() {
		@Override
		public CheckoutResultParam createFromParcel(Parcel in) {
			return new CheckoutResultParam(in);
		}

		@Override
		public CheckoutResultParam[] newArray(int size) {
			return new CheckoutResultParam[size];
		}
	};

	/**
	 * One button: its label text plus its view id, colour and drawable resource ids, parceled as a
	 * string followed by three ints in field order.
	 */
	public static class ButtonText implements Parcelable {
		public String    text;
		@IdRes
		public int       id;
		@ColorRes
		public int       colorId;
		@DrawableRes
		public int       drawableId;

		public ButtonText(String text, int id, int colorId, int drawableId) {
			this.text = text;
			this.id = id;
			this.colorId = colorId;
			this.drawableId = drawableId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.text);
			dest.writeInt(this.id);
			dest.writeInt(this.colorId);
			dest.writeInt(this.drawableId);
		}

		/**
		 * Reads the string and then the three ints in the same order writeToParcel wrote them.
		 */
		protected ButtonText(Parcel in) {
			this.text = in.readString();
			this.id = in.readInt();
			this.colorId = in.readInt();
			this.drawableId = in.readInt();
		}

		public static final Parcelable.Creator<ButtonText> CREATOR = new Parcelable.Creator<ButtonText>() {
			@Override
			public ButtonText createFromParcel(Parcel source) {return new ButtonText(source);}

			@Override
			public ButtonText[] newArray(int size) {return new ButtonText[size];}
		};
	}
}
