/*
 * Models one item line of an order (name, count, integer price, note, mid and order id) and moves
 * it between four forms: the server message Server.ItemSend, an Android Parcel, a JSON object, and
 * a greenDAO row handled by ItemSendDao. The static read and write methods map fields to JSON keys
 * by hand, and the array variants apply them to lists. ItemSendConverterL instead turns a whole
 * list into one JSON string for a single column. SortComparator orders items by count, largest
 * first.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.typeadapter.ItemSendTypeAdapter;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

@JsonAdapter(ItemSendTypeAdapter.class)
public class ItemSend implements Parcelable {

    /**
     * These keys are public and non-final and shared by every caller; any code that reassigns one
     * changes the value that every later reader sees.
     */
    public static String paid = "paid"; // 已付金额
    public static String deposit = "deposit"; // 定金

    public static String tboxAmount = "tbox_amount"; // T盒数量
    public static String grossMargin = "gross_margin"; // 毛利
    public static String returnText = "return"; // 退货
    public static String payment = "payment"; // 付款
    public static String benefit = "benefit"; // 收益

    public static String creditUsed = "credit_used"; // 已用额度
    public static String received = "received"; // 已收
    public static String receivedNow = "received_now"; // 已收（本次）
    public static String receivables = "receivables"; // 应收
    public static String debt = "debt"; // 欠款
    public static String debtReturn = "debt_return"; // 退货欠款
    public static String debtTotal = "debt_total"; // 总欠款
    public static String debtFoward = "debt_foward"; // 原欠款
    public static String debtActual = "debt_actual"; // 实欠

    /**
     * The database key; it is not part of the JSON form, and the server-message and two-argument
     * constructors leave it null.
     */
    private Long id;
    public String name;
    public int count;
    public int price;
    public String note;
    public Long mid;
    @SerializedName("order_id")
    public String orderId;

    public ItemSend() {
    }

    public ItemSend(String name, int price) {
        this.name = name;
        this.price = price;
    }

    /**
     * Copies fields from the server message; the price is narrowed by a cast to int and getIid is
     * stored as mid, while id and orderId stay null.
     */
    public ItemSend(Server.ItemSend itemSend) {
        this.name = itemSend.getName();
        this.count = itemSend.getCount();
        this.price = (int) itemSend.getPrice();
        this.note = itemSend.getNote();
        this.mid = (long) itemSend.getIid();
    }

    /**
     * Full constructor that ItemSendDao uses to build an entity from a cursor row, with the
     * arguments in column order.
     */
    public ItemSend(Long id, String name, int count, int price, String note,
                    Long mid, String orderId) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.price = price;
        this.note = note;
        this.mid = mid;
        this.orderId = orderId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getMid() {
        return this.mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte of 0 or 1 comes before each nullable Long, because a Parcel has no null
        // long; the Parcel constructor reads the same marker to restore null.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.price);
        dest.writeString(this.note);
        if (this.mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mid);
        }
        dest.writeString(this.orderId);
    }

    protected ItemSend(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.name = in.readString();
        this.count = in.readInt();
        this.price = in.readInt();
        this.note = in.readString();
        if (in.readByte() == 0) {
            this.mid = null;
        } else {
            this.mid = in.readLong();
        }
        this.orderId = in.readString();
    }

    public static final Creator<ItemSend> CREATOR = new Creator<ItemSend>() {
        @Override
        public ItemSend createFromParcel(Parcel source) {
            return new ItemSend(source);
        }

        @Override
        public ItemSend[] newArray(int size) {
            return new ItemSend[size];
        }
    };

    /**
     * Sorts by count descending: for counts 3 and 5, compare returns 1, so the item with 5 comes
     * first, and equal counts keep their order under a stable sort.
     */
    public static class SortComparator implements Comparator<ItemSend> {

        @Override
        public int compare(ItemSend o1, ItemSend o2) {
            if (o2.count > o1.count) {
                return 1;
            } else if (o2.count < o1.count) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Lets greenDAO store a whole List<ItemSend> in one text column by turning it into a JSON
     * string through JsonUtil and back.
     */
    public static class ItemSendConverterL implements PropertyConverter<List<ItemSend>, String> {

        /**
         * 实体对象转换为数据库字段
         *
         * @param entityProperty entity中的对象
         * @return 数据库字段
         */
        @Override
        public String convertToDatabaseValue(List<ItemSend> entityProperty) {

            return JsonUtil.parseObject2Str(entityProperty);
        }

        /**
         * 数据库字段转为实体对象
         *
         * @param databaseValue 数据库字段
         * @return entity对象
         */
        @Override
        public List<ItemSend> convertToEntityProperty(String databaseValue) {

            // The TypeToken keeps the generic element type at runtime so the string is parsed as
            // ArrayList<ItemSend>; the result is then cast to a raw List.
            return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<ItemSend>>() {
            }.getType(), databaseValue);
        }
    }

    public static void write(JsonWriter out, ItemSend itemSend) throws IOException {
        out.beginObject();
        // With null serialization off, a null name, mid, orderId or note drops its key instead of
        // writing null; the setting stays on the writer for whatever is written after this object.
        out.setSerializeNulls(false);
        out.name("name").value(itemSend.name); // 商品名称
        out.name("count").value(itemSend.count); // 商品数量
        out.name("price").value(itemSend.price); // 商品金额
        out.name("mid").value(itemSend.mid);
        out.name("order_id").value(itemSend.orderId); // 订单号
        out.name("note").value(itemSend.note); // 备注
        out.endObject();
    }

    /**
     * Reads keys in any order, skips unknown ones, and leaves any missing field at its default, so
     * a count or price absent from the JSON comes back as 0.
     */
    public static ItemSend read(JsonReader reader) throws IOException {
        ItemSend i = new ItemSend();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "name":
                    i.name = reader.nextString();
                    break;
                case "count":
                    i.count = reader.nextInt();
                    break;
                case "price":
                    i.price = reader.nextInt();
                    break;
                case "mid":
                    i.mid = reader.nextLong();
                    break;
                case "order_id":
                    i.orderId = reader.nextString();
                    break;
                case "note":
                    i.note = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return i;
    }

    /**
     * Writes the list as a JSON array whose elements each take the form written by the single-item
     * write.
     */
    public static void write(JsonWriter out, List<ItemSend> array) throws IOException {
        out.beginArray();
        for (ItemSend item : array) {
            write(out, item);
        }
        out.endArray();
    }

    /**
     * Reads a JSON array by calling read for each element until the array ends; an empty array
     * gives an empty list.
     */
    public static List<ItemSend> readArray(JsonReader reader) throws IOException {
        List<ItemSend> items = new ArrayList<>();
        reader.beginArray();

        while (reader.hasNext()) {
            items.add(read(reader));
        }
        reader.endArray();
        return items;
    }

}
