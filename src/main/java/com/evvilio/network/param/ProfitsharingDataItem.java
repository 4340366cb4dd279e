/*
 * Represents one profit-sharing entry that moves between several forms. It is built from a
 * Server.WxProfitsharingData message, streamed to and from JSON by hand with Gson's JsonReader and
 * JsonWriter, and stored as a list in one string column through the nested greenDAO converter. It
 * is also passed between Android components as a Parcelable. The hand-written JSON uses the keys
 * account, amount, description, mch_id, merchant_name, type, uid, mid and order_id and never
 * touches id. The Parcel form carries every field including id, writing a presence byte before
 * each boxed number.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProfitsharingDataItem implements Parcelable {
    /**
     * Only the Parcel form and the full constructor carry id; read and write skip it.
     */
    private Long id;

    public String account;

    public int amount;

    public String description;

    public Long mch_id;

    public String merchant_name;

    public String type;

    public Long uid;

    public Integer mid;

    /**
     * SerializedName makes reflective Gson use the key order_id, the same key the hand-written
     * read and write use.
     */
    @SerializedName("order_id")
    public String orderId;

    public ProfitsharingDataItem() {
    }

    /**
     * Copies the message fields, boxing mch_id and uid through Long.valueOf and taking mid from
     * getWid; id and orderId stay null.
     */
    public ProfitsharingDataItem(Server.WxProfitsharingData wxProfitsharingData) {
        this.account = wxProfitsharingData.getAccount();
        this.amount = wxProfitsharingData.getAmount();
        this.description = wxProfitsharingData.getDescription();
        this.mch_id = Long.valueOf(wxProfitsharingData.getMchId());
        this.merchant_name = wxProfitsharingData.getMerchantName();
        this.type = wxProfitsharingData.getType();
        this.uid = Long.valueOf(wxProfitsharingData.getUid());
        this.mid = wxProfitsharingData.getWid();
    }

    public ProfitsharingDataItem(Long id, String account, int amount, String description, Long mch_id, String merchant_name, String type, Long uid, Integer mid, String orderId) {
        this.id = id;
        this.account = account;
        this.amount = amount;
        this.description = description;
        this.mch_id = mch_id;
        this.merchant_name = merchant_name;
        this.type = type;
        this.uid = uid;
        this.mid = mid;
        this.orderId = orderId;
    }

    public String getAccount() {
        return this.account;
    }

    public int getAmount() {
        return this.amount;
    }

    public String getDescription() {
        return this.description;
    }

    public Long getId() {
        return this.id;
    }

    public Long getMch_id() {
        return this.mch_id;
    }

    public String getMerchant_name() {
        return this.merchant_name;
    }

    public Integer getMid() {
        return this.mid;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getType() {
        return this.type;
    }

    public Long getUid() {
        return this.uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMch_id(Long mch_id) {
        this.mch_id = mch_id;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public void setMid(Integer mid) {
        this.mid = mid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Stores a whole list as one string column through JsonUtil. The anonymous TypeToken subclass
     * keeps the element type ArrayList<ProfitsharingDataItem> at runtime, which a plain List.class
     * could not express because of erasure.
     */
    public static class ProfitsharingDataItemConverterL implements PropertyConverter<List<ProfitsharingDataItem>, String> {

        @Override
        public List<ProfitsharingDataItem> convertToEntityProperty(String profitsharingList) {
            Type beanType = new TypeToken<ArrayList<ProfitsharingDataItem>>() {
            }.getType();
            return JsonUtil.parseJStr2Object(beanType, profitsharingList);
        }

        @Override
        public String convertToDatabaseValue(List<ProfitsharingDataItem> profitsharingList) {
            return JsonUtil.parseObject2Str(profitsharingList);
        }
    }

    /**
     * Reads one JSON object key by key. Keys it does not know, including id, are skipped with
     * skipValue so extra fields do not break parsing. Keys absent from the input leave their
     * fields at the defaults: null, or 0 for amount.
     */
    public static ProfitsharingDataItem read(JsonReader jsonReader) throws IOException {
        ProfitsharingDataItem bean = new ProfitsharingDataItem();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // nextString, nextInt and nextLong do not accept a JSON null, so a listed key whose
            // value is null makes read throw instead of leaving the field null.
            switch (jsonReader.nextName()) {
                case "account":
                    bean.account = jsonReader.nextString();
                    break;
                case "amount":
                    bean.amount = jsonReader.nextInt();
                    break;
                case "description":
                    bean.description = jsonReader.nextString();
                    break;
                case "mch_id":
                    bean.mch_id = jsonReader.nextLong();
                    break;
                case "merchant_name":
                    bean.merchant_name = jsonReader.nextString();
                    break;
                case "type":
                    bean.type = jsonReader.nextString();
                    break;
                case "uid":
                    bean.uid = jsonReader.nextLong();
                    break;
                case "mid":
                    bean.mid = jsonReader.nextInt();
                    break;
                case "order_id":
                    bean.orderId = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return bean;
    }

    /**
     * Expects the reader at an array; each element goes through read, and an empty array yields an
     * empty list.
     */
    public static List<ProfitsharingDataItem> readArray(JsonReader jsonReader) throws IOException {
        List<ProfitsharingDataItem> list = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            list.add(read(jsonReader));
        }
        jsonReader.endArray();
        return list;
    }

    /**
     * Writes the list as a JSON array of objects in the same key layout that read expects;
     * dataList must be non-null since the loop iterates it directly.
     */
    public static void write(JsonWriter jsonWriter, List<ProfitsharingDataItem> dataList) throws IOException {
        jsonWriter.beginArray();
        for (ProfitsharingDataItem bean : dataList) {
            write(jsonWriter, bean);
        }
        jsonWriter.endArray();
    }

    public static void write(JsonWriter jsonWriter, ProfitsharingDataItem bean) throws IOException {
        jsonWriter.beginObject();
        // With null serialization off, value(null) drops the pending name as well, so null strings
        // and boxed numbers simply do not appear, while amount, an int, is always written. The
        // setting stays on the writer after this object.
        jsonWriter.setSerializeNulls(false);
        jsonWriter.name("account").value(bean.account);
        jsonWriter.name("amount").value(bean.amount);
        jsonWriter.name("description").value(bean.description);
        jsonWriter.name("mch_id").value(bean.mch_id);
        jsonWriter.name("merchant_name").value(bean.merchant_name);
        jsonWriter.name("type").value(bean.type);
        jsonWriter.name("uid").value(bean.uid);
        jsonWriter.name("mid").value(bean.mid);
        jsonWriter.name("order_id").value(bean.orderId);
        jsonWriter.endObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boxed number is preceded by a flag byte: 0 for null, or 1 followed by the value.
     * Strings need no flag because writeString handles null. The Parcel constructor must read
     * fields in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.account);
        dest.writeInt(this.amount);
        dest.writeString(this.description);
        if (this.mch_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mch_id);
        }
        dest.writeString(this.merchant_name);
        dest.writeString(this.type);
        if (this.uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.uid);
        }
        if (this.mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.mid);
        }
        dest.writeString(this.orderId);
    }

    /**
     * Mirrors writeToParcel step by step: a flag byte of 0 restores null, anything else reads the
     * value that follows, so any change to one side must be matched on the other.
     */
    protected ProfitsharingDataItem(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.account = in.readString();
        this.amount = in.readInt();
        this.description = in.readString();
        if (in.readByte() == 0) {
            this.mch_id = null;
        } else {
            this.mch_id = in.readLong();
        }
        this.merchant_name = in.readString();
        this.type = in.readString();
        if (in.readByte() == 0) {
            this.uid = null;
        } else {
            this.uid = in.readLong();
        }
        if (in.readByte() == 0) {
            this.mid = null;
        } else {
            this.mid = in.readInt();
        }
        this.orderId = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild items from a Parcel through the protected constructor
     * and to size typed arrays.
     */
    public static final Parcelable.Creator<ProfitsharingDataItem> CREATOR = new Parcelable.Creator<ProfitsharingDataItem>() {
        @Override
        public ProfitsharingDataItem createFromParcel(Parcel source) {
            return new ProfitsharingDataItem(source);
        }

        @Override
        public ProfitsharingDataItem[] newArray(int size) {
            return new ProfitsharingDataItem[size];
        }
    };
}
