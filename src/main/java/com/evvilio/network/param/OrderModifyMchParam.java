/*
 * Carries the fields of an order-modify request between screens, the network layer and local
 * storage. Gson reads the field names and SerializedName keys, while writeToParcel and the Parcel
 * constructor write and read the same fields in one fixed order. Before the object is sent,
 * calcTimeAndSign stamps t and auth from uid, aid and order_id. calcSortedListNote4 labels each
 * entry of sortedList with its place among entries of the same gid. The nested ModifyItem has its
 * own JsonReader and JsonWriter code and a greenDAO converter, and the enums map numeric codes to
 * Chinese labels.
 */
package com.evvilio.network.param;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import app.util.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Most fields are boxed types so that "not set" (null) can be told apart from zero, both in JSON
 * and in the Parcel format.
 */
public class OrderModifyMchParam implements Parcelable {
    public String name;
    public String uid;
    public String pid;
    public String aid;
    public Double price;
    public String note;
    /**
     * Overwritten by calcTimeAndSign with a 10-character signature, so any value set earlier is
     * lost.
     */
    public String auth;
    /**
     * Unix time in seconds, not milliseconds, set by calcTimeAndSign and used as part of the
     * signed string.
     */
    public Long t;
    public String address;
    public String address2;
    public String order_id;
    public String note1;
    public String note2;
    public String content;
    public Integer tag;
    public Integer paytype;
    /**
     * Primitive, so it defaults to false and takes exactly one byte in the Parcel with no presence
     * flag.
     */
    @SerializedName("wx_profitsharing_tag")
    public boolean wxProfitsharingTag;
    @SerializedName("wx_coupon_use")
    public Boolean wxCouponUse;
    @SerializedName("finish_time")
    public Long finishTime;

    @SerializedName("item_note")
    public List<ItemNote> itemNote;
    @SerializedName("item_send")
    public List<ItemSend> itemSend;
    @SerializedName("tbox_data")
    public List<TboxData> tboxData;

    @SerializedName("customer_info")
    public CustomerInfo customerInfo;

    public Long mch_id;
    @SerializedName("trade_type")
    public Integer tradeType;

    @SerializedName("order_type")
    public Integer orderType;

    @SerializedName("order_status")
    public Integer orderStatus;

    //打印内容
    public List<PrinterContent> printer_content;

    public List<OrderRecordData> record_data;

    @SerializedName("delivery_time")
    public DeliveryTime deliveryTime;
    public Double reward;
    public Long print_signal;

    /**
     * Kept in the Parcel as three states in the same way as wxCouponUse, so null survives a round
     * trip.
     */
    public Boolean sortedMode;
    /**
     * Must be non-null before calcSortedListNote4 runs, because that method calls size() on it
     * with no check; its GoodsSort entries are changed in place.
     */
    @SerializedName("sorted_list")
    public List<GoodsSort> sortedList;

    public OrderModifyMchParam() {
    }

    /**
     * One goods line of a modification. Its JSON keys in read and write have to stay in step with
     * each other, and its Parcel order has to stay in step with the Parcel constructor.
     */
    public static class ModifyItem implements Parcelable {
        public String name;
        public Double m_discount;
        public Double p_discount;
        public Integer count;
        public Double price;
        public Integer net;
        public Integer wastage;
        public Integer tbox;
        @SerializedName("tbox_price")
        public Integer tboxPrice;
        @SerializedName("tbox_note")
        public String tboxNote;
        @SerializedName("tbox_weight")
        public Integer tboxWeight;
        public Integer price1;
        public String specification;
        @SerializedName("hs_code")
        public String hsCode;
        public Integer uprice;
        public String unit;
        public Integer gid;
        public String note;
        public String note1;
        public Integer type;

        /**
         * Local bookkeeping only: write and writeToParcel both leave it out. Gson also skips it
         * when set to honour Expose, so after JSON or a Parcel it comes back null.
         */
        @Expose(deserialize = false, serialize = false)
        public Long generateTime;

        /**
         * Orders items by generateTime from oldest to newest, for example with List.sort.
         */
        public static class ModifyItemComparator implements Comparator<ModifyItem> {
            @Override
            public int compare(ModifyItem o1, ModifyItem o2) {
                // A null time counts as 0, so items with no time sort before every item with a
                // positive time. For example, null against 5 returns -1.
                long l1 = o1.generateTime == null ? 0 : o1.generateTime;
                long l2 = o2.generateTime == null ? 0 : o2.generateTime;

                // Comparing the two values, instead of returning l1 - l2 cast to int, stops a
                // large gap between timestamps from overflowing into the wrong sign.
                if (l1 > l2) {
                    return 1;
                } else if (l1 < l2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * greenDAO property converter that stores a whole List of ModifyItem as one JSON string
         * column and turns it back into an ArrayList on load.
         */
        public static class ListModifyConverterL implements PropertyConverter<List<ModifyItem>, String> {
            @Override
            public List<ModifyItem> convertToEntityProperty(String databaseValue) {
                // The TypeToken gives JsonUtil the full generic ArrayList type, so the elements
                // come back as ModifyItem. The cast is unchecked and depends on that parse result.
                return (List<ModifyItem>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<ModifyItem>>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<ModifyItem> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

        /**
         * Copies only name, both discounts, count, price and type from the server message. Every
         * other field stays null, so write and writeToParcel mark or omit them as absent.
         */
        public ModifyItem(Server.LastModify modify) {
            this.name = modify.getName();
            // The explicit double casts widen the message's numeric values to double before they
            // are boxed into the Double fields.
            this.m_discount = (double) modify.getMDiscount();
            this.p_discount = (double) modify.getPDiscount();
            this.count = modify.getCount();
            this.price = (double) modify.getPrice();
            this.type = modify.getType();
        }

        public ModifyItem() {
        }

        public Integer getGid() {
            return gid;
        }

        public Integer getType() {
            return type;
        }

        /**
         * Reads one JSON object whose keys are the same ones write emits. Keys it does not know
         * are skipped, and keys that are missing leave their field null.
         */
        public static ModifyItem read(JsonReader reader) throws IOException {
            ModifyItem result = new ModifyItem();
            reader.beginObject();
            while (reader.hasNext()) {
                // Each known key expects a non-null value of its own type. A JSON null, or a
                // number with a fraction under an int key, makes the JsonReader throw instead of
                // leaving the field null.
                switch (reader.nextName()) {
                    case "name":
                        result.name = reader.nextString();
                        break;
                    case "m_discount":
                        result.m_discount = reader.nextDouble();
                        break;
                    case "p_discount":
                        result.p_discount = reader.nextDouble();
                        break;
                    case "count":
                        result.count = reader.nextInt();
                        break;
                    case "price":
                        result.price = reader.nextDouble();
                        break;
                    case "net":
                        result.net = reader.nextInt();
                        break;
                    case "wastage":
                        result.wastage = reader.nextInt();
                        break;
                    case "tbox":
                        result.tbox = reader.nextInt();
                        break;
                    case "tbox_price":
                        result.tboxPrice = reader.nextInt();
                        break;
                    case "tbox_note":
                        result.tboxNote = reader.nextString();
                        break;
                    case "tbox_weight":
                        result.tboxWeight = reader.nextInt();
                        break;
                    case "price1":
                        result.price1 = reader.nextInt();
                        break;
                    case "specification":
                        result.specification = reader.nextString();
                        break;
                    case "hs_code":
                        result.hsCode = reader.nextString();
                        break;
                    case "uprice":
                        result.uprice = reader.nextInt();
                        break;
                    case "unit":
                        result.unit = reader.nextString();
                        break;
                    case "gid":
                        result.gid = reader.nextInt();
                        break;
                    case "note":
                        result.note = reader.nextString();
                        break;
                    case "note1":
                        result.note1 = reader.nextString();
                        break;
                    case "type":
                        result.type = reader.nextInt();
                        break;
                    // Skipping keeps the reader in line with the stream, so newer server fields
                    // such as extra nested objects do not break parsing.
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return result;
        }

        /**
         * Expects the reader to be placed at a JSON array of objects. It returns an empty list for
         * [] and never returns null.
         */
        public static List<ModifyItem> readArray(JsonReader reader) throws IOException {
            List<ModifyItem> result = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                result.add(read(reader));
            }
            reader.endArray();
            return result;
        }

        /**
         * Both the list and its elements must be non-null, because the loop dereferences each one
         * with no check.
         */
        public static void write(JsonWriter writer, List<ModifyItem> data) throws IOException {
            writer.beginArray();
            for (ModifyItem modifyItem : data) {
                write(writer, modifyItem);
            }
            writer.endArray();
        }

        /**
         * Writes the same keys read accepts, so read(write(x)) restores every field except
         * generateTime.
         */
        public static void write(JsonWriter writer, ModifyItem data) throws IOException {
            writer.beginObject();
            // With nulls switched off, each null field is dropped with its key instead of being
            // written as "key": null. The setting stays on the caller's writer after this returns.
            writer.setSerializeNulls(false);
            // The Double and Integer fields pick the Number overload of value, which accepts null,
            // so the unset fields above are simply left out.
            writer.name("name").value(data.name);
            writer.name("m_discount").value(data.m_discount);
            writer.name("p_discount").value(data.p_discount);
            writer.name("count").value(data.count);
            writer.name("price").value(data.price);
            writer.name("net").value(data.net);
            writer.name("wastage").value(data.wastage);
            writer.name("tbox").value(data.tbox);
            writer.name("tbox_price").value(data.tboxPrice);
            writer.name("tbox_note").value(data.tboxNote);
            writer.name("tbox_weight").value(data.tboxWeight);
            writer.name("price1").value(data.price1);
            writer.name("specification").value(data.specification);
            writer.name("hs_code").value(data.hsCode);
            writer.name("uprice").value(data.uprice);
            writer.name("unit").value(data.unit);
            writer.name("gid").value(data.gid);
            writer.name("note").value(data.note);
            writer.name("note1").value(data.note1);
            writer.name("type").value(data.type);
            writer.endObject();
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Treats an unset price as 0, so callers can do arithmetic without null checks. The same
         * holds for uprice, net, wastage and tbox below.
         */
        public Double getPriceX() {
            return price == null ? 0 : price;
        }

        public Integer getuPrice() {
            return uprice == null ? 0 : uprice;
        }

        public Integer getNetX() {
            return net == null ? 0 : net;
        }

        public Integer getWastageX() {
            return wastage == null ? 0 : wastage;
        }

        public Integer getTbox() {
            return tbox == null ? 0 : tbox;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each boxed number is written as a presence byte (0 for null, 1 for set) followed by its
         * value only when set. Strings go through writeString, which handles null itself.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            if (this.m_discount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.m_discount);
            }
            if (this.p_discount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.p_discount);
            }
            if (this.count == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.count);
            }
            if (this.price == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.price);
            }
            if (this.net == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.net);
            }
            if (this.wastage == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.wastage);
            }
            if (this.tbox == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.tbox);
            }
            if (this.tboxPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.tboxPrice);
            }
            dest.writeString(this.tboxNote);
            if (this.tboxWeight == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.tboxWeight);
            }
            if (this.price1 == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.price1);
            }
            dest.writeString(this.specification);
            dest.writeString(this.hsCode);
            if (this.uprice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.uprice);
            }
            dest.writeString(this.unit);
            if (this.gid == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.gid);
            }
            dest.writeString(this.note);
            dest.writeString(this.note1);
            if (this.type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.type);
            }
        }

        /**
         * Must read in exactly the order writeToParcel writes: one field out of step shifts every
         * read after it. A 0 presence byte means no value follows.
         */
        protected ModifyItem(Parcel in) {
            this.name = in.readString();
            if (in.readByte() == 0) {
                this.m_discount = null;
            } else {
                this.m_discount = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.p_discount = null;
            } else {
                this.p_discount = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.count = null;
            } else {
                this.count = in.readInt();
            }
            if (in.readByte() == 0) {
                this.price = null;
            } else {
                this.price = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.net = null;
            } else {
                this.net = in.readInt();
            }
            if (in.readByte() == 0) {
                this.wastage = null;
            } else {
                this.wastage = in.readInt();
            }
            if (in.readByte() == 0) {
                this.tbox = null;
            } else {
                this.tbox = in.readInt();
            }
            if (in.readByte() == 0) {
                this.tboxPrice = null;
            } else {
                this.tboxPrice = in.readInt();
            }
            this.tboxNote = in.readString();
            if (in.readByte() == 0) {
                this.tboxWeight = null;
            } else {
                this.tboxWeight = in.readInt();
            }
            if (in.readByte() == 0) {
                this.price1 = null;
            } else {
                this.price1 = in.readInt();
            }
            this.specification = in.readString();
            this.hsCode = in.readString();
            if (in.readByte() == 0) {
                this.uprice = null;
            } else {
                this.uprice = in.readInt();
            }
            this.unit = in.readString();
            if (in.readByte() == 0) {
                this.gid = null;
            } else {
                this.gid = in.readInt();
            }
            this.note = in.readString();
            this.note1 = in.readString();
            if (in.readByte() == 0) {
                this.type = null;
            } else {
                this.type = in.readInt();
            }
        }

        /**
         * Rebuilds items from a Parcel through the protected constructor. newArray is needed for
         * typed arrays of this class.
         */
        public static final Creator<ModifyItem> CREATOR = new Creator<ModifyItem>() {
            @Override
            public ModifyItem createFromParcel(Parcel source) {
                return new ModifyItem(source);
            }

            @Override
            public ModifyItem[] newArray(int size) {
                return new ModifyItem[size];
            }
        };
    }

    //按gid统计序号，将“序号/总数”写入note4
    public void calcSortedListNote4() {
        // Maps each gid to how many entries with that gid have been seen so far; by the end of the
        // first pass, this is the total per gid.
        ArrayMap<Integer, Integer> gidMap = new ArrayMap<>();
        // Maps each list index to that entry's 1-based position among entries with the same gid.
        ArrayMap<Integer, Integer> countMap = new ArrayMap<>();
        // First pass: counts entries per gid and records each index's running position. For gids
        // [5, 7, 5], the result is gidMap {5=2, 7=1} and countMap {0=1, 1=1, 2=2}.
        for (int i = 0; i < sortedList.size(); i++) {
            GoodsSort item = sortedList.get(i);
            Integer c = gidMap.get(item.getGid());
            if (c == null) {
                c = 0;
                gidMap.put(item.getGid(), c);
            }
            gidMap.put(item.getGid(), c + 1);
            countMap.put(i, c + 1);
        }
        // The second pass is needed because an entry's total is only known once the whole list has
        // been counted.
        for (int i = 0; i < sortedList.size(); i++) {
            GoodsSort item = sortedList.get(i);
            Integer total = gidMap.get(item.getGid());
            Integer ordinal = countMap.get(i);
            if (ordinal == null || total == null) {
                continue;
            }
            // With gids [5, 7, 5], this writes "1/2", "1/1" and "2/2" in order. An empty list
            // changes nothing.
            item.note4 = ordinal + "/" + total;
        }
    }

    /**
     * Call it after uid, aid and order_id are set and right before sending, because the signature
     * covers those fields and the current time.
     */
    public void calcTimeAndSign(Context ctx) {
        // Whole seconds, with the milliseconds dropped by integer division.
        t = System.currentTimeMillis() / 1000;
        // The fields are joined with no separator, and any null field becomes the text "null"
        // through string concatenation.
        String temp = this.uid + ApiConstants.getOrderModifyAuth(ctx) + t + aid + order_id;
        // Keeps only the first ten characters of the hash as auth, so the string from
        // MathUtils.md5 must be at least that long.
        auth = MathUtils.md5(temp).substring(0, 10);
    }

    // 订单修改类型，1为报损，2为退货
    public enum ItemModifyType {
        /**
         * Codes 1 to 4, each with a long label (describe) and a short label (describes).
         */
        DamagedGoods(1, "报损商品", "报损"),
        ReturnGoods(2, "退货商品", "退货"),
        ModifyGoods(3, "修改商品", "修改"),
        AddGoods(4, "新增商品", "新增")
        ;

        private Integer value;
        private String describe;
        private String describes;

        ItemModifyType(Integer value, String describe, String describes) {
            this.value = value;
            this.describe = describe;
            this.describes = describes;
        }

        /**
         * Looks up the long label for a code by testing the constants in turn. It returns null for
         * an unknown code or for null.
         */
        public static String getDescribe(Integer typeValue) {
            if (DamagedGoods.value == typeValue) {
                return DamagedGoods.describe;
            } else if (ReturnGoods.value == typeValue) {
                return ReturnGoods.describe;
            } else if (ModifyGoods.value == typeValue) {
                return ModifyGoods.describe;
            } else if (AddGoods.value == typeValue) {
                return AddGoods.describe;
            }
            return null;
        }

        /**
         * Same lookup as getDescribe, but it returns the short label.
         */
        public static String getDescribes(Integer typeValue) {
            if (DamagedGoods.value == typeValue) {
                return DamagedGoods.describes;
            } else if (ReturnGoods.value == typeValue) {
                return ReturnGoods.describes;
            } else if (ModifyGoods.value == typeValue) {
                return ModifyGoods.describes;
            } else if (AddGoods.value == typeValue) {
                return AddGoods.describes;
            }
            return null;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Two states with codes 0 and 1. getValue gives the number the tradeType field carries.
     */
    public enum TradeType {
        CHANGEABLE(0, "可改变"),
        UNCHANGEABLE(1, "不可改变");

        private int value;
        private String describe;

        TradeType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Record categories. The codes are not continuous (1 to 6, then 11 and 12, then 21 and 22), so
     * look them up by value, not by ordinal.
     */
    public enum RecordModifyType {
        ModifyOrder(1, "修改订单"),
        ReceiptVerification(2, "收款核销"),
        CancelOrder(3, "取消订单"),
        DamagedAndReturn(4, "报损退货"),
        ModifyOrderInfo(5, "修改单据信息"),
        ModifyPreviousPeriodDebt(6, "修改上期末欠款"),

        CompareAddItem(11, "增加项"),
        CompareSubItem(12, "减少项"),

        SalesInfo(21, "销货信息"),
        GoodsInInfo(22, "进货信息");

        private int value;
        private String describe;

        RecordModifyType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public int getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }


        /**
         * Labels in declaration order, so index i lines up with values()[i], for example in a
         * picker.
         */
        public static String[] getDescribeArray() {
            RecordModifyType[] values = values();
            String[] result = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = values[i].getDescribe();
            }
            return result;
        }

        /**
         * Returns a new ArrayList, so callers may add or remove items without touching the enum's
         * data.
         */
        public static List<String> getTextList() {
            return new ArrayList<>(Arrays.asList(getDescribeArray()));
        }

        /**
         * Linear search by numeric code. It returns null when no constant has that code, for
         * example 7.
         */
        public static String getDescribe(int value) {
            RecordModifyType result = null;
            for (RecordModifyType type : RecordModifyType.values()) {
                if (type.getValue() == value) {
                    result = type;
                    break;
                }
            }
            if (result != null) {
                return result.getDescribe();
            }
            return null;
        }

        /**
         * Reverse lookup by exact label match; a null or unknown label gives null.
         */
        public static Integer getValue(String describe) {
            RecordModifyType result = null;
            for (RecordModifyType type : RecordModifyType.values()) {
                if (type.getDescribe().equals(describe)) {
                    result = type;
                    break;
                }
            }
            if (result != null) {
                return result.getValue();
            }
            return null;
        }

        /**
         * Turns labels into codes and drops the ones that don't match. A null list gives an empty
         * result, and ["收款核销", "x"] gives [2].
         */
        public static List<Integer> getValueList(List<String> describeList) {
            List<Integer> result = new ArrayList<>();
            if (describeList != null) {
                for (String s : describeList) {
                    Integer value = RecordModifyType.getValue(s);
                    if (value != null) {
                        result.add(value);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Print job data: the text to print plus printer fields. It is Parcelable so it can travel
     * inside printer_content.
     */
    public static class PrinterContent implements Parcelable {
        public String content;
        public String printer_fac;
        public String printer_sn;

        public PrinterContent() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // printer_sn is written before printer_fac; the Parcel constructor reads them in that
            // same order.
            dest.writeString(this.content);
            dest.writeString(this.printer_sn);
            dest.writeString(this.printer_fac);
        }


        protected PrinterContent(Parcel in) {
            this.content = in.readString();
            this.printer_sn = in.readString();
            this.printer_fac = in.readString();
        }


        public static final Creator<PrinterContent> CREATOR = new Creator<PrinterContent>() {
            @Override
            public PrinterContent createFromParcel(Parcel source) {
                return new PrinterContent(source);
            }

            @Override
            public PrinterContent[] newArray(int size) {
                return new PrinterContent[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the Parcel format. Any field added or moved must be changed in the same
     * place in the Parcel constructor, or every later value is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.uid);
        dest.writeString(this.pid);
        dest.writeString(this.aid);
        if (this.price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.price);
        }
        dest.writeString(this.note);
        dest.writeString(this.auth);
        if (this.t == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.t);
        }
        dest.writeString(this.address);
        dest.writeString(this.address2);
        dest.writeString(this.order_id);
        dest.writeString(this.note1);
        dest.writeString(this.note2);
        dest.writeString(this.content);
        if (this.tag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tag);
        }
        if (this.paytype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.paytype);
        }
        // One byte always: 1 for true, 0 for false.
        dest.writeByte(this.wxProfitsharingTag ? (byte) 1 : (byte) 0);
        // Three-state encoding: 0 for null, 1 for true, 2 for false. The constructor maps 0 back
        // to null and only 1 to true.
        dest.writeByte(this.wxCouponUse == null ? (byte) 0 : this.wxCouponUse ? (byte) 1 : (byte) 2);
        if (this.finishTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.finishTime);
        }
        // writeTypedList writes -1 for a null list, and createTypedArrayList turns that back into
        // null, so null and empty lists stay distinct.
        dest.writeTypedList(this.itemNote);
        dest.writeTypedList(this.itemSend);
        dest.writeTypedList(this.tboxData);
        // A null customerInfo is written as a null class name, and readParcelable returns null for
        // it.
        dest.writeParcelable(this.customerInfo, flags);
        if (this.mch_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mch_id);
        }
        if (this.tradeType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tradeType);
        }
        if (this.orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderType);
        }
        if (this.orderStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.orderStatus);
        }
        dest.writeTypedList(this.printer_content);
        dest.writeTypedList(this.record_data);
        dest.writeParcelable(this.deliveryTime, flags);
        if (this.reward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.reward);
        }
        if (this.print_signal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.print_signal);
        }
        // Same three-state encoding as wxCouponUse.
        dest.writeByte(this.sortedMode == null ? (byte) 0 : this.sortedMode ? (byte) 1 : (byte) 2);
        dest.writeTypedList(this.sortedList);
    }

    /**
     * Mirrors writeToParcel field by field; the presence bytes decide whether a value follows.
     */
    protected OrderModifyMchParam(Parcel in) {
        this.name = in.readString();
        this.uid = in.readString();
        this.pid = in.readString();
        this.aid = in.readString();
        if (in.readByte() == 0) {
            this.price = null;
        } else {
            this.price = in.readDouble();
        }
        this.note = in.readString();
        this.auth = in.readString();
        if (in.readByte() == 0) {
            this.t = null;
        } else {
            this.t = in.readLong();
        }
        this.address = in.readString();
        this.address2 = in.readString();
        this.order_id = in.readString();
        this.note1 = in.readString();
        this.note2 = in.readString();
        this.content = in.readString();
        if (in.readByte() == 0) {
            this.tag = null;
        } else {
            this.tag = in.readInt();
        }
        if (in.readByte() == 0) {
            this.paytype = null;
        } else {
            this.paytype = in.readInt();
        }
        this.wxProfitsharingTag = in.readByte() != 0;
        byte tmpWxCouponUse = in.readByte();
        // Byte 2 gives false and byte 1 gives true, which brings back the three states written by
        // writeToParcel.
        this.wxCouponUse = tmpWxCouponUse == 0 ? null : tmpWxCouponUse == 1;
        if (in.readByte() == 0) {
            this.finishTime = null;
        } else {
            this.finishTime = in.readLong();
        }
        // Each list is built with its element type's CREATOR, which must match the element type
        // written with writeTypedList.
        this.itemNote = in.createTypedArrayList(ItemNote.CREATOR);
        this.itemSend = in.createTypedArrayList(ItemSend.CREATOR);
        this.tboxData = in.createTypedArrayList(TboxData.CREATOR);
        // The nested class's own class loader lets readParcelable find CustomerInfo by name when
        // it rebuilds it.
        this.customerInfo = in.readParcelable(CustomerInfo.class.getClassLoader());
        if (in.readByte() == 0) {
            this.mch_id = null;
        } else {
            this.mch_id = in.readLong();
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
        if (in.readByte() == 0) {
            this.orderStatus = null;
        } else {
            this.orderStatus = in.readInt();
        }
        this.printer_content = in.createTypedArrayList(PrinterContent.CREATOR);
        this.record_data = in.createTypedArrayList(OrderRecordData.CREATOR);
        this.deliveryTime = in.readParcelable(DeliveryTime.class.getClassLoader());
        if (in.readByte() == 0) {
            this.reward = null;
        } else {
            this.reward = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.print_signal = null;
        } else {
            this.print_signal = in.readLong();
        }
        // The last field read, matching the last bytes written; sortedList follows as a typed
        // list.
        byte tmpSortedMode = in.readByte();
        this.sortedMode = tmpSortedMode == 0 ? null : tmpSortedMode == 1;
        this.sortedList = in.createTypedArrayList(GoodsSort.CREATOR);
    }

    /**
     * Entry point Android uses to rebuild the object from a Parcel, for example when it is passed
     * in an Intent or Bundle.
     */
    public static final Creator<OrderModifyMchParam> CREATOR = new Creator<OrderModifyMchParam>() {
        @Override
        public OrderModifyMchParam createFromParcel(Parcel source) {
            return new OrderModifyMchParam(source);
        }

        @Override
        public OrderModifyMchParam[] newArray(int size) {
            return new OrderModifyMchParam[size];
        }
    };
}
