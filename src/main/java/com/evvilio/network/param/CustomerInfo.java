/*
 * Holds one customer's contact record as eighteen string fields and converts it between an Android
 * Parcel, streaming Gson JSON, a Server.CustomerInfo message, and plain getters and setters. The
 * Parcel pair and the JSON pair each use a fixed field list, and both lists must be kept in step
 * when a field is added. JSON keys match the field names except order_id, which maps to orderId.
 * readArray and the list form of write apply the single-object methods to each element of a JSON
 * array.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomerInfo implements Parcelable {

	public String uid;
	public String nickname;
	public String gzh_appid;
	public String gzh_openid;
	public String sub_appid;
	public String sub_openid;
	public String minipro_openid;
	public String wx_card_code;
	public String telephone1;
	public String telephone2;
	public String address1;
	public String address2;
	public String address3;
	public String address4;
	public String note1;
	public String note2;
	public String note3;

	@SerializedName("order_id")
	public String orderId;

	/**
	 * Leaves every field null; read starts from this and fills only the keys it finds.
	 */
	public CustomerInfo() {}

	/**
	 * Takes every field in declaration order; all arguments are positional strings, so swapping
	 * two of them at a call site compiles without warning.
	 */
	public CustomerInfo(String uid, String nickname, String gzh_appid, String gzh_openid, String sub_appid, String sub_openid, String minipro_openid, String wx_card_code, String telephone1, String telephone2, String address1, String address2, String address3, String address4, String note1, String note2, String note3, String orderId) {
		this.uid = uid;
		this.nickname = nickname;
		this.gzh_appid = gzh_appid;
		this.gzh_openid = gzh_openid;
		this.sub_appid = sub_appid;
		this.sub_openid = sub_openid;
		this.minipro_openid = minipro_openid;
		this.wx_card_code = wx_card_code;
		this.telephone1 = telephone1;
		this.telephone2 = telephone2;
		this.address1 = address1;
		this.address2 = address2;
		this.address3 = address3;
		this.address4 = address4;
		this.note1 = note1;
		this.note2 = note2;
		this.note3 = note3;
		this.orderId = orderId;
	}
	public String getUid() {return uid;}


	public String getNickname() {
		return nickname;
	}

	public String getGzh_appid() {
		return gzh_appid;
	}

	public String getGzh_openid() {
		return gzh_openid;
	}

	public String getSub_appid() {
		return sub_appid;
	}

	public String getSub_openid() {
		return sub_openid;
	}

	public String getMinipro_openid() {
		return minipro_openid;
	}

	public String getWx_card_code() {
		return wx_card_code;
	}

	public String getTelephone1() {
		return telephone1;
	}

	public String getTelephone2() {
		return telephone2;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAddress4() {
		return address4;
	}

	public String getNote1() {
		return note1;
	}

	public String getNote2() {
		return note2;
	}

	public String getNote3() {
		return note3;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setGzh_appid(String gzh_appid) {
		this.gzh_appid = gzh_appid;
	}

	public void setGzh_openid(String gzh_openid) {
		this.gzh_openid = gzh_openid;
	}

	public void setSub_appid(String sub_appid) {
		this.sub_appid = sub_appid;
	}

	public void setSub_openid(String sub_openid) {
		this.sub_openid = sub_openid;
	}

	public void setMinipro_openid(String minipro_openid) {
		this.minipro_openid = minipro_openid;
	}

	public void setWx_card_code(String wx_card_code) {
		this.wx_card_code = wx_card_code;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the eighteen fields in declaration order; writeString accepts null, and the matching
	 * readString returns null for it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.nickname);
		dest.writeString(this.gzh_appid);
		dest.writeString(this.gzh_openid);
		dest.writeString(this.sub_appid);
		dest.writeString(this.sub_openid);
		dest.writeString(this.minipro_openid);
		dest.writeString(this.wx_card_code);
		dest.writeString(this.telephone1);
		dest.writeString(this.telephone2);
		dest.writeString(this.address1);
		dest.writeString(this.address2);
		dest.writeString(this.address3);
		dest.writeString(this.address4);
		dest.writeString(this.note1);
		dest.writeString(this.note2);
		dest.writeString(this.note3);
		dest.writeString(this.orderId);
	}

	/**
	 * Must read in exactly the order that writeToParcel writes.
	 */
	protected CustomerInfo(Parcel in) {
		this.uid = in.readString();
		this.nickname = in.readString();
		this.gzh_appid = in.readString();
		this.gzh_openid = in.readString();
		this.sub_appid = in.readString();
		this.sub_openid = in.readString();
		this.minipro_openid = in.readString();
		this.wx_card_code = in.readString();
		this.telephone1 = in.readString();
		this.telephone2 = in.readString();
		this.address1 = in.readString();
		this.address2 = in.readString();
		this.address3 = in.readString();
		this.address4 = in.readString();
		this.note1 = in.readString();
		this.note2 = in.readString();
		this.note3 = in.readString();
		this.orderId = in.readString();
	}

	public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
		@Override
		public CustomerInfo createFromParcel(Parcel source) {
			return new CustomerInfo(source);
		}

		@Override
		public CustomerInfo[] newArray(int size) {
			return new CustomerInfo[size];
		}
	};

	/**
	 * Parses one JSON object from the reader's current position and leaves the reader just past
	 * its closing brace. Keys missing from the input leave their fields null, and a repeated key
	 * keeps its last value.
	 */
	public static CustomerInfo read(JsonReader in) throws IOException {
		CustomerInfo bean = new CustomerInfo();
		in.beginObject();
		while (in.hasNext()) {
			// nextString accepts a JSON string or number, so a numeric uid such as 42 becomes
			// "42"; a JSON null or a nested value under a known key makes it throw.
			switch (in.nextName()) {
				case "uid":
					bean.uid = in.nextString();
					break;
				case "nickname":
					bean.nickname = in.nextString();
					break;
				case "gzh_appid":
					bean.gzh_appid = in.nextString();
					break;
				case "gzh_openid":
					bean.gzh_openid = in.nextString();
					break;
				case "sub_appid":
					bean.sub_appid = in.nextString();
					break;
				case "sub_openid":
					bean.sub_openid = in.nextString();
					break;
				case "minipro_openid":
					bean.minipro_openid = in.nextString();
					break;
				case "wx_card_code":
					bean.wx_card_code = in.nextString();
					break;
				case "telephone1":
					bean.telephone1 = in.nextString();
					break;
				case "telephone2":
					bean.telephone2 = in.nextString();
					break;
				case "address1":
					bean.address1 = in.nextString();
					break;
				case "address2":
					bean.address2 = in.nextString();
					break;
				case "address3":
					bean.address3 = in.nextString();
					break;
				case "address4":
					bean.address4 = in.nextString();
					break;
				case "note1":
					bean.note1 = in.nextString();
					break;
				case "note2":
					bean.note2 = in.nextString();
					break;
				case "note3":
					bean.note3 = in.nextString();
					break;
				case "order_id":
					bean.orderId = in.nextString();
					break;
				// An unknown key is skipped whole, including any nested object or array, so extra
				// fields in the input do not break parsing.
				default:
					in.skipValue();
					break;
			}
		}
		in.endObject();
		return bean;
	}

	/**
	 * Copies seventeen fields from the message; orderId is not copied and stays null.
	 */
	public CustomerInfo(Server.CustomerInfo customerInfo) {
		// String.valueOf turns the message's uid into text, so a uid of 1001 becomes "1001".
		this.uid = String.valueOf(customerInfo.getUid());
		this.nickname = customerInfo.getNickname();
		this.gzh_appid = customerInfo.getGzhAppid();
		this.gzh_openid = customerInfo.getGzhOpenid();
		this.sub_appid = customerInfo.getSubAppid();
		this.sub_openid = customerInfo.getSubOpenid();
		this.minipro_openid = customerInfo.getMiniproOpenid();
		this.wx_card_code = customerInfo.getWxCardCode();
		this.telephone1 = customerInfo.getTelephone1();
		this.telephone2 = customerInfo.getTelephone2();
		this.address1 = customerInfo.getAddress1();
		this.address2 = customerInfo.getAddress2();
		this.address3 = customerInfo.getAddress3();
		this.address4 = customerInfo.getAddress4();
		this.note1 = customerInfo.getNote1();
		this.note2 = customerInfo.getNote2();
		this.note3 = customerInfo.getNote3();
	}

	/**
	 * Writes the list as a JSON array with one object per element in list order; an empty list
	 * yields [].
	 */
	public static void write(com.google.gson.stream.JsonWriter out, List<CustomerInfo> list) throws IOException {
		out.beginArray();
		for (CustomerInfo bean : list) {
			write(out, bean);
		}
		out.endArray();
	}

	/**
	 * Writes one object with all eighteen keys in declaration order.
	 */
	public static void write(com.google.gson.stream.JsonWriter out, CustomerInfo bean) throws IOException {
		out.beginObject();
		// With null serialization off, JsonWriter drops any name whose value is null, so a bean
		// with only uid set writes just the uid pair. The setting stays on the writer after this
		// method returns and also affects the caller's later writes.
		out.setSerializeNulls(false);
		out.name("uid").value(bean.uid);
		out.name("nickname").value(bean.nickname);
		out.name("gzh_appid").value(bean.gzh_appid);
		out.name("gzh_openid").value(bean.gzh_openid);
		out.name("sub_appid").value(bean.sub_appid);
		out.name("sub_openid").value(bean.sub_openid);
		out.name("minipro_openid").value(bean.minipro_openid);
		out.name("wx_card_code").value(bean.wx_card_code);
		out.name("telephone1").value(bean.telephone1);
		out.name("telephone2").value(bean.telephone2);
		out.name("address1").value(bean.address1);
		out.name("address2").value(bean.address2);
		out.name("address3").value(bean.address3);
		out.name("address4").value(bean.address4);
		out.name("note1").value(bean.note1);
		out.name("note2").value(bean.note2);
		out.name("note3").value(bean.note3);
		out.name("order_id").value(bean.orderId);
		out.endObject();
	}

	/**
	 * Reads a JSON array of customer objects into a new list in array order; an empty array gives
	 * an empty list.
	 */
	public static List<CustomerInfo> readArray(JsonReader in) throws IOException {
		List<CustomerInfo> list = new ArrayList<>();
		in.beginArray();
		while (in.hasNext()) {
			list.add(read(in));
		}
		in.endArray();
		return list;
	}
}
