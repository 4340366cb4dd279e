/*
 * Models one sort operation record with nullable boxed fields and moves it between forms: JSON
 * through the hand-written read, readArray and write methods, and an Android Parcel through
 * writeToParcel and the Parcel constructor. The JSON path covers only the twenty persistent
 * fields, while the Parcel path also carries the lazily created TransientUse holder with display
 * names, an order number, two flags and a GoodsSort. Two comparators order records by operation
 * time, treating a missing time as 0. The Parcel writer and reader share a positional layout and
 * must be changed together.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.typeadapter.SortRecordListTypeAdapter;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Gson hands this type to SortRecordListTypeAdapter instead of its reflective adapter.
 */
@JsonAdapter(SortRecordListTypeAdapter.class)
public class SortRecordList implements Parcelable {

  /**
   * Keyed as "id" and "mid" in read and write; both stay null until set, and the Parcel layout
   * guards each with a presence byte.
   */
  private Long id;
  private Long mid;
  /**
   * These serialized names match the literal keys used by read and write.
   */
  @SerializedName("op_id") public String opId;
  @SerializedName("op_name") public String opName;
  @SerializedName("op_note") public String opNote;
  @SerializedName("op_model") public Integer opModel;
  @SerializedName("op_time") public Long opTime;
  @SerializedName("wh_no") public String whNo;
  @SerializedName("department_id") public String departmentId;
  @SerializedName("contact_unit") public String contactUnit;
  @SerializedName("data_from") public String dataFrom;
  @SerializedName("data_to") public String dataTo;
  @SerializedName("in_type") public Long inType;
  @SerializedName("out_type") public Long outType;
  @SerializedName("car_no") public String carNo;
  public String exp;
  public String note1;
  public String note2;
  @SerializedName("op_type") public Integer opType;
  public Long sortMid;
  /**
   * Holds values that are neither in the twenty-argument constructor nor in the JSON written by
   * write, so they survive a Parcel round trip but are lost through JSON; it stays null until one
   * of the name, order-number, flag or GoodsSort setters creates it.
   */
  public TransientUse transientUse;

  public SortRecordList() {

  }

  /**
   * Sets every persistent field; transientUse is left null.
   */
  public SortRecordList(Long id, Long mid, String opId, String opName, String opNote,
      Integer opModel, Long opTime, String whNo, String departmentId, String contactUnit,
      String dataFrom, String dataTo, Long inType, Long outType, String carNo, String exp,
      String note1, String note2, Integer opType, Long sortMid) {
    this.id = id;
    this.mid = mid;
    this.opId = opId;
    this.opName = opName;
    this.opNote = opNote;
    this.opModel = opModel;
    this.opTime = opTime;
    this.whNo = whNo;
    this.departmentId = departmentId;
    this.contactUnit = contactUnit;
    this.dataFrom = dataFrom;
    this.dataTo = dataTo;
    this.inType = inType;
    this.outType = outType;
    this.carNo = carNo;
    this.exp = exp;
    this.note1 = note1;
    this.note2 = note2;
    this.opType = opType;
    this.sortMid = sortMid;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getMid() {
    return this.mid;
  }

  public void setMid(Long mid) {
    this.mid = mid;
  }

  public String getOpId() {
    return this.opId;
  }

  public void setOpId(String opId) {
    this.opId = opId;
  }

  public String getOpName() {
    return this.opName;
  }

  public void setOpName(String opName) {
    this.opName = opName;
  }

  public String getOpNote() {
    return this.opNote;
  }

  public void setOpNote(String opNote) {
    this.opNote = opNote;
  }

  public Integer getOpModel() {
    return this.opModel;
  }

  public void setOpModel(Integer opModel) {
    this.opModel = opModel;
  }

  public Long getOpTime() {
    return this.opTime;
  }

  public void setOpTime(Long opTime) {
    this.opTime = opTime;
  }

  public String getWhNo() {
    return this.whNo;
  }

  public void setWhNo(String whNo) {
    this.whNo = whNo;
  }

  public String getDepartmentId() {
    return this.departmentId;
  }

  public void setDepartmentId(String departmentId) {
    this.departmentId = departmentId;
  }

  public String getContactUnit() {
    return this.contactUnit;
  }

  public void setContactUnit(String contactUnit) {
    this.contactUnit = contactUnit;
  }

  public String getDataFrom() {
    return this.dataFrom;
  }

  public void setDataFrom(String dataFrom) {
    this.dataFrom = dataFrom;
  }

  public String getDataTo() {
    return this.dataTo;
  }

  public void setDataTo(String dataTo) {
    this.dataTo = dataTo;
  }

  public Long getInType() {
    return this.inType;
  }

  public void setInType(Long inType) {
    this.inType = inType;
  }

  public Long getOutType() {
    return this.outType;
  }

  public void setOutType(Long outType) {
    this.outType = outType;
  }

  public String getCarNo() {
    return this.carNo;
  }

  public void setCarNo(String carNo) {
    this.carNo = carNo;
  }

  public String getExp() {
    return this.exp;
  }

  public void setExp(String exp) {
    this.exp = exp;
  }

  public String getNote1() {
    return this.note1;
  }

  public void setNote1(String note1) {
    this.note1 = note1;
  }

  public String getNote2() {
    return this.note2;
  }

  public void setNote2(String note2) {
    this.note2 = note2;
  }

  public Integer getOpType() {
    return this.opType;
  }

  public void setOpType(Integer opType) {
    this.opType = opType;
  }

  public Long getSortMid() {
    return this.sortMid;
  }

  /**
   * Returns null both when the holder was never created and when the name was never set.
   */
  public String getContactUnitName() {
    return transientUse == null ? null : transientUse.contactUnitName;
  }

  public void setContactUnitName(String contactUnitName) {
    // The class-wide lock only guards creating the holder, so setters on one record end up sharing
    // a single TransientUse; the value itself is assigned after the lock is released. Each holder
    // setter below follows this pattern.
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.contactUnitName = contactUnitName;
  }

  public String getDepartmentName() {
    return transientUse == null ? null : transientUse.departmentName;
  }

  public void setDepartmentName(String departmentName) {
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.departmentName = departmentName;
  }

  public void setSortMid(Long sortMid) {
    this.sortMid = sortMid;
  }

  public String getGoodsSortOrderNo() {
    return transientUse == null ? null : transientUse.goodsSortOrderNo;
  }

  public void setGoodsSortOrderNo(String goodsSortOrderNo) {
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.goodsSortOrderNo = goodsSortOrderNo;
  }

  /**
   * False when no holder exists, so a record counts as not from source code until
   * setIsFromSourceCode(true) is called.
   */
  public boolean isFromSourceCode() {
    return transientUse != null && transientUse.isFromSourceCode;
  }

  public void setIsFromSourceCode(boolean isFromSourceCode) {
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.isFromSourceCode = isFromSourceCode;
  }

  public GoodsSort getTGoodsSort() {
    return transientUse == null ? null : transientUse.goodsSort;
  }

  public void setTGoodsSort(GoodsSort goodsSort) {
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.goodsSort = goodsSort;
  }

  /**
   * False without a holder, like isFromSourceCode.
   */
  public boolean getTIsRead() {
    return transientUse != null && transientUse.isRead;
  }

  /**
   * Unboxes opTime with null mapped to 0, so the comparators never unbox a null.
   */
  public long getOpTimeX() {
    return opTime == null ? 0 : opTime;
  }

  public void setTIsRead(boolean isRead) {
    synchronized (TransientUse.class) {
      if (transientUse == null) {
        transientUse = new TransientUse();
      }
    }

    transientUse.isRead = isRead;
  }

  /**
   * Side data kept beside the persistent fields; its fields are public and are assigned directly
   * by the outer setters.
   */
  public static class TransientUse implements Parcelable {
    public String contactUnitName;
    public String departmentName;
    public String goodsSortOrderNo;
    public boolean isFromSourceCode;
    public GoodsSort goodsSort;
    public boolean isRead;

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Order is the three strings, then isFromSourceCode and isRead as one byte each (1 for true),
     * then goodsSort; the Parcel constructor reads in this same order, which differs from the
     * field declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.contactUnitName);
      dest.writeString(this.departmentName);
      dest.writeString(this.goodsSortOrderNo);
      dest.writeByte(this.isFromSourceCode ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
      dest.writeParcelable(this.goodsSort, flags);
    }

    public TransientUse() {
    }

    protected TransientUse(Parcel in) {
      this.contactUnitName = in.readString();
      this.departmentName = in.readString();
      this.goodsSortOrderNo = in.readString();
      this.isFromSourceCode = in.readByte() != 0;
      this.isRead = in.readByte() != 0;
      this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
    }

    public static final Creator<TransientUse> CREATOR = new Creator<TransientUse>() {
      @Override
      public TransientUse createFromParcel(Parcel source) {
        return new TransientUse(source);
      }

      @Override
      public TransientUse[] newArray(int size) {
        return new TransientUse[size];
      }
    };

    /**
     * Equality uses only contactUnitName and departmentName, so two holders that differ only in
     * order number, flags or GoodsSort compare equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || TransientUse.class != o.getClass()) {
        return false;
      }
      TransientUse that = (TransientUse) o;
      return Objects.equals(contactUnitName, that.contactUnitName) && Objects.equals(departmentName,
          that.departmentName);
    }

    @Override
    public int hashCode() {
      // Example: contactUnitName "a" (hash 97) and departmentName null give 31 * 97 + 0 = 3007;
      // both null give 0.
      int result = contactUnitName != null ? contactUnitName.hashCode() : 0;
      result = 31 * result + (departmentName != null ? departmentName.hashCode() : 0);
      return result;
    }

    /**
     * greenDAO converter between an ItemNote.TransientUse and a JSON string column, using JsonUtil
     * in both directions.
     */
    public static class Converter implements PropertyConverter<ItemNote.TransientUse, String> {
      @Override
      public ItemNote.TransientUse convertToEntityProperty(String databaseValue) {

        // The anonymous TypeToken subclass captures the full type so JsonUtil receives a
        // reflective Type rather than a raw class.
        TypeToken<ItemNote.TransientUse> tt =
            new TypeToken<ItemNote.TransientUse>() {
            };

        return (ItemNote.TransientUse) JsonUtil.parseJStr2Object(tt.getType(), databaseValue);
      }
      @Override
      public String convertToDatabaseValue(ItemNote.TransientUse entityProperty) {
        return JsonUtil.parseObject2Str(entityProperty);
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Each nullable boxed field is written as a presence byte, 0 for null or 1 followed by its
   * value, while strings go through writeString, which records null itself. Example: id null and
   * mid 5 write byte 0, byte 1, long 5. The Parcel constructor reads positionally, so an added,
   * removed or reordered field must change both methods.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    if (this.id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.id);
    }
    if (this.mid == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.mid);
    }
    dest.writeString(this.opId);
    dest.writeString(this.opName);
    dest.writeString(this.opNote);
    if (this.opModel == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.opModel);
    }
    if (this.opTime == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.opTime);
    }
    dest.writeString(this.whNo);
    dest.writeString(this.departmentId);
    dest.writeString(this.contactUnit);
    dest.writeString(this.dataFrom);
    dest.writeString(this.dataTo);
    if (this.inType == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.inType);
    }
    if (this.outType == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.outType);
    }
    dest.writeString(this.carNo);
    dest.writeString(this.exp);
    dest.writeString(this.note1);
    dest.writeString(this.note2);
    if (this.opType == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.opType);
    }
    if (this.sortMid == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(this.sortMid);
    }
    // The holder goes last and may be null; readParcelable then returns null.
    dest.writeParcelable(this.transientUse, flags);
  }

  /**
   * Mirrors writeToParcel step for step: a 0 byte yields null, otherwise the following int or long
   * is read.
   */
  protected SortRecordList(Parcel in) {
    if (in.readByte() == 0) {
      this.id = null;
    } else {
      this.id = in.readLong();
    }
    if (in.readByte() == 0) {
      this.mid = null;
    } else {
      this.mid = in.readLong();
    }
    this.opId = in.readString();
    this.opName = in.readString();
    this.opNote = in.readString();
    if (in.readByte() == 0) {
      this.opModel = null;
    } else {
      this.opModel = in.readInt();
    }
    if (in.readByte() == 0) {
      this.opTime = null;
    } else {
      this.opTime = in.readLong();
    }
    this.whNo = in.readString();
    this.departmentId = in.readString();
    this.contactUnit = in.readString();
    this.dataFrom = in.readString();
    this.dataTo = in.readString();
    if (in.readByte() == 0) {
      this.inType = null;
    } else {
      this.inType = in.readLong();
    }
    if (in.readByte() == 0) {
      this.outType = null;
    } else {
      this.outType = in.readLong();
    }
    this.carNo = in.readString();
    this.exp = in.readString();
    this.note1 = in.readString();
    this.note2 = in.readString();
    if (in.readByte() == 0) {
      this.opType = null;
    } else {
      this.opType = in.readInt();
    }
    if (in.readByte() == 0) {
      this.sortMid = null;
    } else {
      this.sortMid = in.readLong();
    }
    // Loaded with TransientUse's class loader so its CREATOR can be found.
    this.transientUse = in.readParcelable(TransientUse.class.getClassLoader());
  }

  public static final Creator<SortRecordList> CREATOR = new Creator<SortRecordList>() {
    @Override public SortRecordList createFromParcel(Parcel source) {
      return new SortRecordList(source);
    }

    @Override public SortRecordList[] newArray(int size) {
      return new SortRecordList[size];
    }
  };

  /**
   * Builds a record from one JSON object by switching on each key; unlisted keys are skipped, a
   * repeated key overwrites the earlier value, and transientUse is never filled. Gson's nextLong,
   * nextInt and nextString throw on a JSON null, so a null value under these keys aborts the read,
   * while nextLong also accepts a quoted number such as "12". Only car_no is read through the
   * LocalJsonReader wrapper.
   */
  public static SortRecordList read(JsonReader reader) throws IOException {
    final LocalJsonReader jr = new LocalJsonReader(reader);

    final SortRecordList record = new SortRecordList();
    reader.beginObject();

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "id":
          record.id = reader.nextLong();
          break;
        case "mid":
          record.mid = reader.nextLong();
          break;
        case "op_id":
          record.opId = reader.nextString();
          break;
        case "op_name":
          record.opName = reader.nextString();
          break;
        case "op_note":
          record.opNote = reader.nextString();
          break;
        case "op_model":
          record.opModel = reader.nextInt();
          break;
        case "op_time":
          record.opTime = reader.nextLong();
          break;
        case "wh_no":
          record.whNo = reader.nextString();
          break;
        case "department_id":
          record.departmentId = reader.nextString();
          break;
        case "contact_unit":
          record.contactUnit = reader.nextString();
          break;
        case "data_from":
          record.dataFrom = reader.nextString();
          break;
        case "data_to":
          record.dataTo = reader.nextString();
          break;
        case "in_type":
          record.inType = reader.nextLong();
          break;
        case "out_type":
          record.outType = reader.nextLong();
          break;
        case "car_no":
          record.carNo = jr.nextString();
          break;
        case "exp":
          record.exp = reader.nextString();
          break;
        case "note1":
          record.note1 = reader.nextString();
          break;
        case "note2":
          record.note2 = reader.nextString();
          break;
        case "op_type":
          record.opType = reader.nextInt();
          break;
        case "sortMid":
          record.sortMid = reader.nextLong();
          break;
        default:
          reader.skipValue(); //skip value
          break;
      }
    }

    reader.endObject();

    return record;
  }

  /**
   * Expects a JSON array of record objects; an empty array yields an empty list, not null.
   */
  public static List<SortRecordList> readArray(JsonReader reader)
      throws IOException {
    List<SortRecordList> array =
        new ArrayList<SortRecordList>();

    reader.beginArray();
    while (reader.hasNext()) {
      array.add(read(reader));
    }
    reader.endArray();

    return array;
  }

  /**
   * Writes the same keys read accepts, including the camel-case "sortMid". With
   * setSerializeNulls(false) a null field drops out together with its name, so a record with only
   * opId set writes just the op_id entry; the setting remains on the caller's writer after return,
   * and transientUse is not written.
   */
  public static void write(JsonWriter writer, SortRecordList record)
      throws IOException {
    writer.beginObject();

    writer.setSerializeNulls(false);

    writer.name("id").value(record.id);
    writer.name("mid").value(record.mid);
    writer.name("op_id").value(record.opId);
    writer.name("op_name").value(record.opName);
    writer.name("op_note").value(record.opNote);
    writer.name("op_model").value(record.opModel);
    writer.name("op_time").value(record.opTime);
    writer.name("wh_no").value(record.whNo);
    writer.name("department_id").value(record.departmentId);
    writer.name("contact_unit").value(record.contactUnit);
    writer.name("data_from").value(record.dataFrom);
    writer.name("data_to").value(record.dataTo);
    writer.name("in_type").value(record.inType);
    writer.name("out_type").value(record.outType);
    writer.name("car_no").value(record.carNo);
    writer.name("exp").value(record.exp);
    writer.name("note1").value(record.note1);
    writer.name("note2").value(record.note2);
    writer.name("op_type").value(record.opType);
    writer.name("sortMid").value(record.sortMid);

    writer.endObject();
  }

  /**
   * Writes the list as one JSON array through the single-record write; an empty list gives an
   * empty array.
   */
  public static void write(JsonWriter writer,
      List<SortRecordList> list) throws IOException {
    writer.beginArray();

    for (SortRecordList record : list) {
      write(writer, record);
    }

    writer.endArray();
  }

  /**
   * Ascending by getOpTimeX, comparing with > and < rather than subtracting, so very large or
   * negative times cannot overflow into the wrong sign. Example: times null, 5, 3 sort as null
   * (0), 3, 5.
   */
  public static class TimeAscComparator implements Comparator<SortRecordList> {
    @Override public int compare(SortRecordList o1, SortRecordList o2) {
      long t1 = o1.getOpTimeX();
      long t2 = o2.getOpTimeX();

      return t1 > t2 ? 1 : (t1 < t2 ? -1 : 0);
    }
  }

  /**
   * Reverse of the ascending order: the same times null, 5, 3 sort as 5, 3, then null (0) last.
   */
  public static class TimeDescComparator implements Comparator<SortRecordList> {
    @Override public int compare(SortRecordList o1, SortRecordList o2) {
      long t1 = o1.getOpTimeX();
      long t2 = o2.getOpTimeX();

      return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
    }
  }
}
