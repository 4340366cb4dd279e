/*
 * Holds one named, selectable item with quantity, price, package fee, discount, pictures and
 * options, and converts it between JSON, Android parcels and list-widget interfaces, while
 * ItemInfoDao stores the same fields in SQLite. Gson is directed to ItemInfoTypeAdapter for this
 * class, and the static read and write methods form a streaming JSON pair over the same key names.
 * The JSON form carries every field except checked, while the parcel, the database row and equals
 * all include checked. Selection state lives only in checked, so isSelected/setSelected,
 * isChecked/setChecked and getChecked all read or change the same flag.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.ProjectOption;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.gson.LocalJsonWriter;
import com.evvilio.network.api.typeadapter.ItemInfoTypeAdapter;
import com.evvilio.network.response.data.AccountItem;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Gson uses ItemInfoTypeAdapter for this class in place of its default reflective handling.
 */
@JsonAdapter(ItemInfoTypeAdapter.class)
public class ItemInfo implements NameTextItem, Parcelable, SelectableItem, TempItem {

    /**
     * Each label kind pairs a fixed integer code, 0 through 7 in declaration order, with a display
     * description; nothing here maps a code back to its constant.
     */
    public enum LabelType {
        Customer(0, "客户标签"),
        Supplier(1, "供应商标签"),
        CLIENT_TYPE(2, "客户类型"),
        RouteManage(3, "线路管理"),
        AreaManage(4, "区域管理"),
        SellerManage(5, "销售员管理"),
        CarNumberManage(6, "车号管理"),
        ProcessingTechnology(7, "加工工艺")
        ;
        private int value;
        private String describe;

        LabelType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public int getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }
    }

    public int count;
    @SerializedName("item_id")
    public int itemId;
    public String aid;
    public double price;
    @SerializedName("package_fee")
    public double packageFee;
    public String name;
    public int status;
    public String note;
    public String unit;
    public List<String> pics;
    /**
     * Boxed so an absent discount stays null: JSON write drops it, the parcel marks it with a
     * presence byte, and getMDiscountX treats it as 1.0.
     */
    public Double m_discount;
    public int type;
    public List<ProjectOption> option;
    /**
     * Selection flag behind SelectableItem; neither read nor write touches it, so an item parsed
     * from JSON always starts unchecked.
     */
    public boolean checked;

    /**
     * Builds items from the tasks that carry a main kind id, using that id and the task's remark.
     */
    public static List<ItemInfo> getAreaList(List<AccountItem.Task> resultBeans) {
        List<ItemInfo> tempList = new ArrayList<>();
        // A null or empty input yields an empty list rather than null.
        if (resultBeans != null && resultBeans.size() > 0) {
            for (int i = 0; i< resultBeans.size(); i++) {
                AccountItem.Task bean = resultBeans.get(i);
                ItemInfo sItemInfo = new ItemInfo();
                // Tasks without a main kind id are skipped, so three tasks with one null id give a
                // two-item list.
                if(bean.mainKindMid != null) {
                    sItemInfo.itemId = bean.mainKindMid.intValue();
                    sItemInfo.name = bean.remark;
                    tempList.add(sItemInfo);
                }
            }
        }
        return tempList;
    }

    /**
     * Writes one object with the same keys read accepts; primitive fields are always written, so a
     * zero count still appears as "count":0.
     */
    public static void write(JsonWriter writer, ItemInfo value) throws IOException {
        LocalJsonWriter localWriter = new LocalJsonWriter(writer);
        writer.beginObject();
        // With null serialization off, a key whose value is null (name, aid, note, unit or
        // m_discount) is dropped together with that value instead of being written as null.
        writer.setSerializeNulls(false);
        writer.name("count").value(value.count);
        writer.name("item_id").value(value.itemId);
        writer.name("price").value(value.price);
        writer.name("package_fee").value(value.packageFee);
        writer.name("name").value(value.name);
        writer.name("aid").value(value.aid);
        writer.name("status").value(value.status);
        writer.name("note").value(value.note);
        writer.name("unit").value(value.unit);
        writer.name("m_discount").value(value.m_discount);
        writer.name("type").value(value.type);
        // Lists are emitted only when non-null, so a null list leaves out its key entirely.
        if(value.pics != null) {
            writer.name("pics");
            localWriter.writeStringsList(value.pics);
        }

        if(value.option != null) {
            writer.name("option");
            ProjectOption.write(writer, value.option);
        }

        writer.endObject();
    }
    /**
     * Builds a fresh item from one JSON object; keys missing from the input leave the defaults in
     * place, such as 0 for count and null for name.
     */
    public static ItemInfo read(JsonReader reader) throws IOException {
        LocalJsonReader localReader = new LocalJsonReader(reader);
        ItemInfo value = new ItemInfo();
        reader.beginObject();
        while (reader.hasNext()) {

            // Each case consumes exactly one value, which keeps the reader positioned on the next
            // key for hasNext and nextName.
            switch (reader.nextName()) {
                case "count" :
                    value.count = reader.nextInt();
                    break;
                case "item_id" :
                    value.itemId = reader.nextInt();
                    break;
                case "price" :
                    value.price = reader.nextDouble();
                    break;
                case "package_fee" :
                    value.packageFee = reader.nextDouble();
                    break;
                case "name" :
                    value.name = reader.nextString();
                    break;
                case "aid" :
                    value.aid = reader.nextString();
                    break;
                case "status" :
                    value.status = reader.nextInt();
                    break;
                case "note" :
                    value.note = reader.nextString();
                    break;
                case "unit" :
                    value.unit = reader.nextString();
                    break;
                case "m_discount" :
                    value.m_discount = reader.nextDouble();
                    break;
                case "type" :
                    value.type = reader.nextInt();
                    break;
                case "pics" :
                    value.pics = localReader.readStringList();
                    break;
                case "option" :
                    value.option = ProjectOption.readArray(reader);
                    break;

                // Unknown keys are consumed with skipValue, so extra fields, including nested
                // objects or arrays, do not stop parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        return value;

    }



    public ItemInfo() {
    }



    /**
     * Sets only id and name; every other field keeps its default, e.g. count 0 and m_discount
     * null.
     */
    public ItemInfo(String name, int id) {
        this.itemId = id;
        this.name = name;
    }

    /**
     * Full constructor that ItemInfoDao.readEntity calls positionally; the lists passed in are
     * stored as given.
     */
    public ItemInfo(int count, int itemId, double price, double packageFee, String name, String aid, int status,
            String note, String unit, List<String> pics, Double m_discount, int type, List<ProjectOption> option,
            boolean checked) {
        this.count = count;
        this.itemId = itemId;
        this.price = price;
        this.packageFee = packageFee;
        this.name = name;
        this.aid = aid;
        this.status = status;
        this.note = note;
        this.unit = unit;
        this.pics = pics;
        this.m_discount = m_discount;
        this.type = type;
        this.option = option;
        this.checked = checked;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    @Override
    public String getNameText() {
        return  name;
    }

    @Override
    public boolean isTemp() {
        return false;
    }

    @Override
    public void setTemp(boolean temp) {

    }

    @Override
    public boolean isSelected() {
        return checked;
    }

    @Override
    public void setSelected(boolean selected) {
        checked = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other makes every later read pick up the wrong bytes.
     */
    protected ItemInfo(Parcel in) {
        count = in.readInt();
        itemId = in.readInt();
        price = in.readDouble();
        packageFee = in.readDouble();
        name = in.readString();
        status = in.readInt();
        note = in.readString();
        unit = in.readString();
        pics = in.createStringArrayList();
        // A leading byte says whether a double follows: 0 restores null and reads nothing more,
        // any other value reads the next double as the discount.
        if (in.readByte() == 0) {
            m_discount = null;
        } else {
            m_discount = in.readDouble();
        }
        type = in.readInt();
        option = in.createTypedArrayList(ProjectOption.CREATOR);
        checked = in.readByte() != 0;
    }

    /**
     * Factory Android uses to rebuild single items and arrays from a parcel.
     */
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel in) {
            return new ItemInfo(in);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(itemId);
        dest.writeDouble(price);
        dest.writeDouble(packageFee);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(note);
        dest.writeString(unit);
        dest.writeStringList(pics);
        // Writes the presence byte first, e.g. a discount of 0.9 goes out as byte 1 then 0.9,
        // while null goes out as byte 0 alone.
        if (m_discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(m_discount);
        }
        dest.writeInt(type);
        dest.writeTypedList(option);
        // Stored as one byte, 1 or 0, matching the != 0 test when read back.
        dest.writeByte((byte)( checked ? 1 : 0));
    }

    @Override
    public String toString() {
        return "ItemInfo{" +
                "count=" + count +
                ", itemId=" + itemId +
                ", price=" + price +
                ", packageFee=" + packageFee +
                ", name='" + name + '\'' +
                ", status=" + status +
                ", note='" + note + '\'' +
                ", unit='" + unit + '\'' +
                ", pics=" + pics +
                ", m_discount=" + m_discount +
                ", type=" + type +
                ", option=" + option +
                ", checked=" + checked +
                '}';
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an ItemInfo; doubles go
     * through Double.compare, so NaN equals NaN while 0.0 and -0.0 differ; aid takes no part in
     * the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null || ItemInfo.class != obj.getClass()) return false;
        ItemInfo info = (ItemInfo) obj;
        if (count != info.count) return false;
        if (itemId != info.itemId) return false;
        if (Double.compare(info.price, price) != 0) return false;
        if(Double.compare(info.packageFee, packageFee) != 0) return false;
        if(status != info.status) return false;
        if(type != info.type) return false;
        if(checked != info.checked) return false;
        if(name != null ? !name.equals(info.name) : info.name != null) return false;
        if(note != null ? !note.equals(info.note) : info.note != null) return false;
        if(unit != null ? !unit.equals(info.unit) : info.unit != null) return false;
        if(pics != null ? !pics.equals(info.pics) : info.pics != null) return false;
        if(m_discount != null ? !m_discount.equals(info.m_discount) : info.m_discount != null) return false;
        return option != null ? option.equals(info.option) : info.option == null;
    }

    /**
     * Folds the fields with the usual multiply-by-31 scheme; each double is reduced to an int by
     * XORing the upper and lower 32 bits of its bit pattern.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = count;
        result = 31 * result + itemId;
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^(temp >>> 32));
        temp = Double.doubleToLongBits(packageFee);
        result = 31 * result + (int) (temp ^(temp >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + status;
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (pics != null ? pics.hashCode() : 0);
        result = 31 * result + (m_discount != null ? m_discount.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + (option != null ? option.hashCode() : 0);
        result = 31 * result + (int) (temp ^(temp >>> 32) );
        result = 31 * result + (checked ? 1 : 0) ;
        return result;
    }

    /**
     * Sorts by count ascending; equal counts compare as 0, so a stable sort keeps their input
     * order.
     */
    public static class CountComparator implements Comparator<ItemInfo> {

        @Override
        public int compare(ItemInfo o1, ItemInfo o2) {
            if (o1.count > o2.count) {
                return 1;
            } else if (o1.count < o2.count) {
                return -1;
            }
            return 0;
        }
    }


    public String getAid() {
        return aid;
    }

    public int getItemId() {
        return itemId;
    }

    public Double getM_discount() {
        return m_discount;
    }

    /**
     * Returns a usable multiplier: the stored discount only when it lies in (0, 1], otherwise 1.0;
     * for example 0.85 gives 0.85, while null, 0, -0.2 or 1.5 all give 1.0.
     */
    public Double getMDiscountX() {
        if(m_discount == null || m_discount <= 0 || m_discount > 1) {
            return 1.0;
        }
        return m_discount;
    }

    public List<ProjectOption> getOption() {
        return option;
    }

    public double getPackageFee() {
        return packageFee;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setM_discount(Double m_discount) {
        this.m_discount = m_discount;
    }

    public void setOption(List<ProjectOption> option) {
        this.option = option;
    }

    public void setPackageFee(double packageFee) {
        this.packageFee = packageFee;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    /**
     * A float argument is widened to double, so 0.1f is stored as the float's approximation, not
     * as the double 0.1.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Same value as isChecked; ItemInfoDao uses this variant when binding the CHECKED column.
     */
    public boolean getChecked() {
        return this.checked;
    }
}
