/*
 * Models one consumption record as a mutable bean, filled from JSON through Gson field names and
 * carried between Android components as a Parcelable. The type field is matched against the class
 * constants. A record can carry two nested lists, per-item notes and change records.
 * getNormalInstance and clone treat these lists differently: the first drops them and the second
 * shares them.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 每笔消费的流水
 */
public class PriceConsumeDetail implements Parcelable, Cloneable {
  /**
   * 商品入库记录的消费类型
   */
  public static final int GOODS_IN_TYPE = 17;
  /**
   * 修改订单价格记录的消费类型
   */
  public static final int MODIFY_ORDER_TYPE = 9;
  /**用来标识该条记录是「新增采购单记录」*/
  public static final int PURCHASE_BY_ORDER_ORDER_TYPE = 21;
  /**用来标识该条记录是「新增入库单记录」*/
  public static final int INVENTORY_ORDER_ORDER_TYPE = 22;
  /**
   * 组织id
   */
  private String aid;
  /**
   * 涉及金额()元
   */
  private float money;
  /**
   * 消费类型
   */
  private int   type;
  /**
   * 订单添加时间
   */
  private long  ts;
  /**
   * The JSON key cur_ts fills this float field, while ts is kept as a long.
   */
  @SerializedName("cur_ts")
  private float currentTime;
  /**
   * 商品id
   */
  private String pid;
  /**
   * 会员id
   */
  private String uid;
  /**
   * 消费记录id
   */
  private String pcid;
  /**
   * 备注
   */
  private String note;
  /**
   * 全局折扣(可无)
   */
  @SerializedName("p_discount")
  private Double discount;
  /**
   * 单品备注
   */
  @SerializedName("item_note")
  private List<ItemNoteDetail> itemNote;
  /**
   * 修改订单的记录
   */
  private List<OperateRecord> record;

  public String getAid() {
    return aid;
  }

  public float getCurrentTime() {
    return currentTime;
  }

  /**
   * Returns the stored discount only when it lies in (0, 1]. Null, zero, negative or above-one
   * values all read as 1.0, meaning no discount: 0.85 returns 0.85, while 1.2 or null returns 1.0.
   * The setter stores values unchecked, so the raw field can still hold out-of-range numbers.
   */
  public Double getDiscount() {
    return discount != null && discount > 0 && discount <= 1 ? discount : 1.0;
  }

  public List<ItemNoteDetail> getItemNote() {
    return itemNote;
  }

  public float getMoney() {
    return money;
  }

  /**
   * 返回不含单品备注和修改记录的副本
   */
  public PriceConsumeDetail getNormalInstance() {
    // Copies each scalar field one by one and leaves itemNote and record null. discount is copied
    // raw rather than through getDiscount, so a null discount stays null.
    PriceConsumeDetail detail = new PriceConsumeDetail();
    detail.aid = this.aid;
    detail.money = this.money;
    detail.type = this.type;
    detail.ts = this.ts;
    detail.currentTime = this.currentTime;
    detail.pid = this.pid;
    detail.uid = this.uid;
    detail.pcid = this.pcid;
    detail.note = this.note;
    detail.discount = this.discount;
    return detail;
  }

  public String getNote() {
    return note;
  }

  public String getPcid() {
    return pcid;
  }

  public String getPid() {
    return pid;
  }

  public List<OperateRecord> getRecord() {
    return record;
  }

  public long getTs() {
    return ts;
  }

  public int getType() {
    return type;
  }

  public String getUid() {
    return uid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public void setCurrentTime(float currentTime) {
    this.currentTime = currentTime;
  }

  public void setDiscount(Double discount) {
    this.discount = discount;
  }

  public void setItemNote(List<ItemNoteDetail> itemNote) {
    this.itemNote = itemNote;
  }

  public void setMoney(float money) {
    this.money = money;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setPcid(String pcid) {
    this.pcid = pcid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setRecord(List<OperateRecord> record) {
    this.record = record;
  }

  public void setTs(long ts) {
    this.ts = ts;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  @Override
  public String toString() {
    return "PriceConsumeDetail{" +
        "aid='" + aid + '\'' +
        ", money=" + money +
        ", type=" + type +
        ", ts=" + ts +
        ", currentTime=" + currentTime +
        ", pid='" + pid + '\'' +
        ", uid='" + uid + '\'' +
        ", pcid='" + pcid + '\'' +
        ", note='" + note + '\'' +
        ", discount=" + discount +
        ", itemNote=" + itemNote +
        ", record=" + record +
        '}';
  }

  public PriceConsumeDetail() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly, because a Parcel is read back by
    // position. A new field has to be added at the same position in both places.
    dest.writeString(this.aid);
    dest.writeFloat(this.money);
    dest.writeInt(this.type);
    dest.writeLong(this.ts);
    dest.writeFloat(this.currentTime);
    dest.writeString(this.pid);
    dest.writeString(this.uid);
    dest.writeString(this.pcid);
    dest.writeString(this.note);
    // writeValue tags the value with its type, which lets a null discount survive the round trip;
    // writeDouble could not carry null.
    dest.writeValue(this.discount);
    // writeTypedList records a null list as null, and createTypedArrayList reads it back as null,
    // so a missing list and an empty list stay distinct.
    dest.writeTypedList(this.itemNote);
    dest.writeTypedList(this.record);
  }

  protected PriceConsumeDetail(Parcel in) {
    this.aid = in.readString();
    this.money = in.readFloat();
    this.type = in.readInt();
    this.ts = in.readLong();
    this.currentTime = in.readFloat();
    this.pid = in.readString();
    this.uid = in.readString();
    this.pcid = in.readString();
    this.note = in.readString();
    this.discount = (Double) in.readValue(Double.class.getClassLoader());
    this.itemNote = in.createTypedArrayList(ItemNoteDetail.CREATOR);
    this.record = in.createTypedArrayList(OperateRecord.CREATOR);
  }

  @Override
  public PriceConsumeDetail clone() throws CloneNotSupportedException {
    // Object.clone makes a shallow copy: the clone shares the same itemNote and record list
    // instances, so changes to those lists through one object show in the other.
    return (PriceConsumeDetail) super.clone();
  }

  /**
   * Android uses this CREATOR to rebuild instances and arrays from a Parcel; it delegates to the
   * protected constructor.
   */
  public static final Creator<PriceConsumeDetail> CREATOR = new Creator<PriceConsumeDetail>() {
    @Override
    public PriceConsumeDetail createFromParcel(Parcel source) {
      return new PriceConsumeDetail(source);
    }

    @Override
    public PriceConsumeDetail[] newArray(int size) {
      return new PriceConsumeDetail[size];
    }
  };
}
