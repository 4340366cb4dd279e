/*
 * Holds one printer record and moves it between four forms. Gson is pointed at
 * PrinterItemTypeAdapter through @JsonAdapter, and the static read and write methods stream the
 * fields as JSON. writeToParcel and the Parcel constructor carry it across an Android Parcel, and
 * PrinterItemDao stores it as a table row through the eleven-argument constructor, getters and
 * setters. The nested converter stores a whole list as one JSON text column. Each form carries a
 * different subset of fields: op_type goes to JSON and the Parcel but has no column, and checked
 * survives only the Parcel, yet equals and hashCode compare both.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.typeadapter.PrinterItemTypeAdapter;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

@JsonAdapter(PrinterItemTypeAdapter.class)
public class PrinterItem implements Parcelable {
    /**
     * Codes for the add, update and delete operations that op_type can hold.
     */
    public static int OP_TYPE_ADD = 1;
    public static int OP_TYPE_UPDATE = 2;
    public static int OP_TYPE_DEL = 3;

    /**
     * Row form used by PrinterItemDao.readEntity; op_type stays null and checked stays false
     * because the table has no columns for them.
     */
    public PrinterItem(Integer mid, Integer gid, Long mchId, String printer_name, String printer_sn, String printer_fac,
			String printer_key, Integer copy_number, String printer_type, String printer_note, String printer_model) {
		super();
		this.mid = mid;
		this.gid = gid;
		this.mchId = mchId;
		this.printer_name = printer_name;
		this.printer_sn = printer_sn;
		this.printer_fac = printer_fac;
		this.printer_key = printer_key;
		this.copy_number = copy_number;
		this.printer_type = printer_type;
		this.printer_note = printer_note;
		this.printer_model = printer_model;
	}

	/**
	 * Carried in JSON and in the Parcel but never stored in the PRINTER_ITEM table, so an item
	 * read back from the database has it null.
	 */
	public Integer op_type;

	/**
	 * Primary key in PrinterItemDao (MID column); null here makes the DAO's hasKey report no key.
	 */
	public Integer mid;
	
	/**
	 * Stored in a NOT NULL column, so it must be set before the item is inserted or updated
	 * through PrinterItemDao; the DAO also lists items by this value.
	 */
	public Integer gid;

	public Long mchId;

    public String printer_name;
    
    public String printer_sn;
	
    public String printer_fac;
    
    public String printer_key;
	
	public Integer copy_number;
	
    public String printer_type; 
    
    public String printer_note;
	
    public String printer_model;
    
	@Expose(serialize = false, deserialize = false)
    public boolean checked;
    
    @Override
	public int describeContents() {
		return 0;
	}

	public Integer getCopy_number() {
		return copy_number;
	}

	public Integer getGid() {
		return gid;
	}

	public Long getMchId() {
		return mchId;
	}

	public Integer getMid() {
		return mid;
	}

	public String getPrinter_fac() {
		return printer_fac;
	}

	public String getPrinter_key() {
		return printer_key;
	}

	public String getPrinter_model() {
		return printer_model;
	}

	public String getPrinter_name() {
		return printer_name;
	}

	public String getPrinter_note() {
		return printer_note;
	}

	public String getPrinter_sn() {
		return printer_sn;
	}

	public String getPrinter_type() {
		return printer_type;
	}

	public void setCopy_number(Integer copy_number) {
		this.copy_number = copy_number;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public void setMchId(Long mchId) {
		this.mchId = mchId;
	}

	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public void setPrinter_fac(String printer_fac) {
		this.printer_fac = printer_fac;
	}

	public void setPrinter_key(String printer_key) {
		this.printer_key = printer_key;
	}

	public void setPrinter_model(String printer_model) {
		this.printer_model = printer_model;
	}

	public void setPrinter_name(String printer_name) {
		this.printer_name = printer_name;
	}

	public void setPrinter_note(String printer_note) {
		this.printer_note = printer_note;
	}

	public void setPrinter_sn(String printer_sn) {
		this.printer_sn = printer_sn;
	}

	public void setPrinter_type(String printer_type) {
		this.printer_type = printer_type;
	}
	public PrinterItem() {
    }

	/**
	 * Lets a greenDAO entity keep a List<PrinterItem> in one text column as a JSON array; the
	 * anonymous TypeToken subclass keeps the ArrayList<PrinterItem> element type that erasure
	 * would otherwise lose.
	 */
	public static class PrinterItemConverterL implements PropertyConverter<List<PrinterItem>, String>{

		@Override
		public List<PrinterItem> convertToEntityProperty(String databaseValue) {
			return (List<PrinterItem>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PrinterItem>>(){}.getType(), databaseValue);
		}

		@Override
		public String convertToDatabaseValue(List<PrinterItem> entityProperty) {
			return JsonUtil.parseObject2Str(entityProperty);
		}
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; each nullable number is
	 * preceded by a presence byte, 0 meaning null, so a reordered or skipped read shifts every
	 * later field.
	 */
	protected PrinterItem(Parcel in) {
		if (in.readByte() == 0) {
			op_type = null;
		} else {
			op_type = in.readInt();
		}
		if (in.readByte() == 0) {
			mid = null;
		} else {
			mid = in.readInt();
		}
		if (in.readByte() == 0) {
			gid = null;
		} else {
			gid = in.readInt();
		}
		if (in.readByte() == 0) {
			mchId = null;
		} else {
			mchId = in.readLong();
		}
		// Strings need no presence byte because writeString and readString carry null themselves.
		printer_name = in.readString();
		printer_sn = in.readString();
		printer_fac = in.readString();
		printer_key = in.readString();
		if (in.readByte() == 0) {
			copy_number = null;
		} else {
			copy_number = in.readInt();
		}
		printer_type = in.readString();
		printer_note = in.readString();
		printer_model = in.readString();
		// checked is the last byte, nonzero meaning true.
		checked = in.readByte() != 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PrinterItem)) {
			return false;
		}
		PrinterItem printerItem = (PrinterItem) obj;
		if (checked != printerItem.checked)
			return false;
		if (copy_number != null
				? !copy_number.equals(printerItem.copy_number)
				: printerItem.copy_number != null)
			return false;
		if (gid != null ? !gid.equals(printerItem.gid) : printerItem.gid != null)
			return false;
		if (mchId != null
				? !mchId.equals(printerItem.mchId)
				: printerItem.mchId != null)
			return false;
		if (mid != null ? !mid.equals(printerItem.mid) : printerItem.mid != null)
			return false;
		if (op_type != null
				? !op_type.equals(printerItem.op_type)
				: printerItem.op_type != null)
			return false;
		if (printer_fac != null
				? !printer_fac.equals(printerItem.printer_fac)
				: printerItem.printer_fac != null)
			return false;
		if (printer_key != null
				? !printer_key.equals(printerItem.printer_key)
				: printerItem.printer_key != null)
			return false;
		if (printer_model != null
				? !printer_model.equals(printerItem.printer_model)
				: printerItem.printer_model != null)
			return false;
		if (printer_name != null
				? !printer_name.equals(printerItem.printer_name)
				: printerItem.printer_name != null)
			return false;
		if (printer_note != null
				? !printer_note.equals(printerItem.printer_note)
				: printerItem.printer_note != null)
			return false;
		if (printer_sn != null
				? !printer_sn.equals(printerItem.printer_sn)
				: printerItem.printer_sn != null)
			return false;
		if (printer_type != null
				? !printer_type.equals(printerItem.printer_type)
				: printerItem.printer_type != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = op_type != null ? op_type.hashCode() : 0;
		result = 31 * result + (mid != null ? mid.hashCode() : 0);
		result = 31 * result + (gid != null ? gid.hashCode() : 0);
		result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
		result = 31 * result + (printer_name != null ? printer_name.hashCode() : 0);
		result = 31 * result + (printer_sn != null ? printer_sn.hashCode() : 0);
		result = 31 * result + (printer_fac != null ? printer_fac.hashCode() : 0);
		result = 31 * result + (printer_key != null ? printer_key.hashCode() : 0);
		result = 31 * result + (copy_number != null ? copy_number.hashCode() : 0);
		result = 31 * result + (printer_type != null ? printer_type.hashCode() : 0);
		result = 31 * result + (printer_note != null ? printer_note.hashCode() : 0);
		result = 31 * result + (printer_model != null ? printer_model.hashCode() : 0);
		result = 31 * result + (checked ? 1 : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (op_type == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(op_type);
		}
		if (mid == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(mid);
		}
		if (gid == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(gid);
		}
		if (mchId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeLong(mchId);
		}
		dest.writeString(printer_name);
		dest.writeString(printer_sn);
		dest.writeString(printer_fac);
		dest.writeString(printer_key);
		if (copy_number == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(copy_number);
		}
		dest.writeString(printer_type);
		dest.writeString(printer_note);
		dest.writeString(printer_model);
		dest.writeByte((byte) (checked ? 1 : 0));
	}

	/**
	 * Required by the Parcelable contract to rebuild items from a Parcel; newArray only allocates
	 * the array.
	 */
	public static final Creator<PrinterItem> CREATOR = new Creator<PrinterItem>() {
		@Override
		public PrinterItem createFromParcel(Parcel in) {
			return new PrinterItem(in);
		}

		@Override
		public PrinterItem[] newArray(int size) {
			return new PrinterItem[size];
		}
	};



	/**
	 * Emits one JSON object with twelve named fields; checked is never written.
	 */
	public static void write(JsonWriter out, PrinterItem printerItem) throws IOException{
		out.beginObject();
		// With null serialization off, each null field drops out together with its name, so an
		// item with only printer_name "A" set produces {"printer_name":"A"}; the setting belongs
		// to the writer, so it stays in force for whatever the caller writes afterward.
		out.setSerializeNulls(false);
		out.name("op_type").value(printerItem.op_type);
		out.name("mid").value(printerItem.mid);
		out.name("gid").value(printerItem.gid);
		out.name("mchId").value(printerItem.mchId);
		out.name("printer_name").value(printerItem.printer_name);
		out.name("printer_sn").value(printerItem.printer_sn);
		out.name("printer_fac").value(printerItem.printer_fac);
		out.name("printer_key").value(printerItem.printer_key);
		out.name("copy_number").value(printerItem.copy_number);
		out.name("printer_type").value(printerItem.printer_type);
		out.name("printer_note").value(printerItem.printer_note);
		out.name("printer_model").value(printerItem.printer_model);
		out.endObject();
	}

	/**
	 * Writes the list as a JSON array, one object per element through write; an empty list gives
	 * [] and a null list throws NullPointerException at the loop.
	 */
	public static void write(JsonWriter out, List<PrinterItem> printerItems) throws IOException{
		out.beginArray();
		for (PrinterItem printerItem : printerItems) {
			write(out, printerItem);
		}
		out.endArray();
	}

	/**
	 * Starts from the no-arg constructor, so any field absent from the object stays null and
	 * checked stays false; unknown names are passed over with skipValue. A field whose value is
	 * JSON null makes nextInt, nextLong or nextString throw IllegalStateException, since no null
	 * token is checked for.
	 */
	public static PrinterItem read(JsonReader reader) throws IOException{
		PrinterItem printerItem = new PrinterItem();
		reader.beginObject();
		while (reader.hasNext()) {
			switch (reader.nextName()) {
				case "op_type":
					printerItem.op_type = reader.nextInt();
					break;
				case "mid":
					printerItem.mid = reader.nextInt();
					break;
				case "gid":
					printerItem.gid = reader.nextInt();
					break;
				case "mchId":
					printerItem.mchId = reader.nextLong();
					break;
				case "printer_name":
					printerItem.printer_name = reader.nextString();
					break;
				case "printer_sn":
					printerItem.printer_sn = reader.nextString();
					break;
				case "printer_fac":
					printerItem.printer_fac = reader.nextString();
					break;
				case "printer_key":
					printerItem.printer_key = reader.nextString();
					break;
				case "copy_number":
					printerItem.copy_number = reader.nextInt();
					break;
				case "printer_type":
					printerItem.printer_type = reader.nextString();
					break;
				case "printer_note":
					printerItem.printer_note = reader.nextString();
					break;
				case "printer_model":
					printerItem.printer_model = reader.nextString();
					break;
				default:
					reader.skipValue();
			}
		}
		reader.endObject();
		return printerItem;
	}
	/**
	 * Reads a JSON array of objects through read, keeping array order; an empty array yields an
	 * empty list.
	 */
	public static List<PrinterItem> readArray(JsonReader reader) throws IOException {
		List<PrinterItem> printerItems = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
        	printerItems.add(read(reader));
        }
        reader.endArray();
        return printerItems;
	}

}
