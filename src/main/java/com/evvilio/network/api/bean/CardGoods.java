/*
 * Represents one goods entry and moves it between three forms: Gson streaming JSON, Android
 * Parcels and in-memory copies. The static read and readArray methods and the two write methods
 * use the same snake_case keys, and those keys match the @SerializedName names on the fields.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order.
 * GoodsKindComparator and CountComparator sort entries by looking up a GoodsItem through each
 * entry's pgid. WTimeField packs flags into a long bit set. The lazily created TransientUse holder
 * is left out of JSON, Parcels, equals and hashCode.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.api.typeadapter.CardGoodsTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Gson serializes this type through CardGoodsTypeAdapter instead of by field reflection, so a new
 * field must be added to read and write by hand (and to the Parcel code) before it is carried
 * anywhere.
 */
@JsonAdapter(CardGoodsTypeAdapter.class)
public class CardGoods implements Parcelable, Cloneable {

    /**
     * These are plain non-final statics, so they are not compile-time constants, cannot serve as
     * switch case labels, and can be reassigned at run time.
     */
    public static int OP_TYPE_ADD = 0x01;
    public static int OP_TYPE_UPDATE = 0x02;
    public static int OP_TYPE_DEL = 0x03;

    public CardGoods() {
    }

    /**
     * Sets all 22 data fields in the order given; transientUse stays null until setNameFirstLetter
     * is first called.
     */
    public CardGoods(Long mid, String name, Integer pgid, String sn, Double uprice, Double discount, String unit, Integer status, String note, String prizeId, Integer op_type, String introduce, String agentNo, Integer numTotal,String hsCode,String specification,Long actualNet,Long finishTime,Long pcsTotal,Long priceTbox,Long wTime,Long weightTbox) {
        this.mid = mid;
        this.name = name;
        this.pgid = pgid;
        this.sn = sn;
        this.uprice = uprice;
        this.discount = discount;
        this.unit = unit;
        this.status = status;
        this.note = note;
        this.prizeId = prizeId;
        this.op_type = op_type;
        this.introduce = introduce;
        this.agentNo = agentNo;
        this.numTotal = numTotal;
        this.hsCode = hsCode;
        this.specification = specification;
        this.actualNet = actualNet;
        this.finishTime = finishTime;
        this.pcsTotal = pcsTotal;
        this.priceTbox = priceTbox;
        this.wTime = wTime;
        this.weightTbox = weightTbox;

    }

    /**
     * Expects the reader to be positioned at the start of a JSON object and consumes the whole
     * object, endObject included. Each recognised key overwrites one field. A key missing from the
     * input leaves its field null. A repeated key keeps its last value.
     */
    public static CardGoods read(JsonReader in) throws IOException {
        // Wraps the same underlying stream, so values read through either reader advance one
        // shared position.
        LocalJsonReader jsonReader = new LocalJsonReader(in);
        CardGoods bean = new CardGoods();
        in.beginObject();
        while (in.hasNext()) {
            // Keys are matched exactly and are case-sensitive; "prize_id" is stored in prizeId,
            // not in a field named after the key.
            switch (in.nextName()) {
                case "mid":
                    bean.mid = in.nextLong();
                    break;
                case "name":
                    bean.name = in.nextString();
                    break;
                case "pgid":
                    bean.pgid = in.nextInt();
                    break;
                case "sn":
                    bean.sn = in.nextString();
                    break;
                case "uprice":
                    bean.uprice = in.nextDouble();
                    break;
                case "discount":
                    bean.discount = in.nextDouble();
                    break;
                case "unit":
                    bean.unit = in.nextString();
                    break;
                case "status":
                    bean.status = in.nextInt();
                    break;
                case "note":
                    bean.note = in.nextString();
                    break;
                case "prize_id":
                    bean.prizeId = in.nextString();
                    break;
                case "op_type":
                    bean.op_type = in.nextInt();
                    break;
                case "introduce":
                    // From this key onward the values are taken through the LocalJsonReader
                    // wrapper, not the raw JsonReader used for the keys above.
                    bean.introduce = jsonReader.nextString();
                    break;
                case "agent_no":
                    bean.agentNo = jsonReader.nextString();
                    break;
                case "num_total":
                    bean.numTotal = jsonReader.nextInt();
                    break;
                case "hs_code":
                    bean.hsCode = jsonReader.nextString();
                    break;
                case "specification":
                    bean.specification = jsonReader.nextString();
                    break;
                case "actual_net":
                    bean.actualNet = jsonReader.nextLong();
                    break;
                case "finish_time":
                    bean.finishTime = jsonReader.nextLong();
                    break;
                case "pcs_total":
                    bean.pcsTotal = jsonReader.nextLong();
                    break;
                case "price_tbox":
                    bean.priceTbox = jsonReader.nextLong();
                    break;
                case "w_time":
                    bean.wTime = jsonReader.nextLong();
                    break;
                case "weight_tbox":
                    bean.weightTbox = jsonReader.nextLong();
                    break;
                default:
                    // Any unknown key has its value skipped, nested objects and arrays included,
                    // so the loop stays aligned on the next name.
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
        return bean;
    }

    /**
     * Reads a JSON array of objects in document order by calling read for each element; an empty
     * array gives an empty list.
     */
    public static List<CardGoods> readArray(JsonReader in) throws IOException {
        List<CardGoods> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            list.add(read(in));
        }
        in.endArray();
        return list;
    }

    /**
     * Writes the fields in a fixed order under the same keys that read accepts, so the output of
     * write can be fed back through read.
     */
    public static void write(JsonWriter out, CardGoods bean) throws IOException {
        out.beginObject();
        // With null serialization off, each name whose value is null is dropped. An all-null bean
        // therefore produces {}. The setting stays on the writer after this method returns, so
        // anything written later through the same writer also omits nulls.
        out.setSerializeNulls(false);
        out.name("mid").value(bean.mid);
        out.name("name").value(bean.name);
        out.name("pgid").value(bean.pgid);
        out.name("sn").value(bean.sn);
        out.name("uprice").value(bean.uprice);
        out.name("discount").value(bean.discount);
        out.name("unit").value(bean.unit);
        out.name("status").value(bean.status);
        out.name("note").value(bean.note);
        out.name("prize_id").value(bean.prizeId);
        out.name("op_type").value(bean.op_type);
        out.name("introduce").value(bean.introduce);
        out.name("agent_no").value(bean.agentNo);
        out.name("num_total").value(bean.numTotal);
        out.name("hs_code").value(bean.hsCode);
        out.name("specification").value(bean.specification);
        out.name("actual_net").value(bean.actualNet);
        out.name("finish_time").value(bean.finishTime);
        out.name("pcs_total").value(bean.pcsTotal);
        out.name("price_tbox").value(bean.priceTbox);
        out.name("w_time").value(bean.wTime);
        out.name("weight_tbox").value(bean.weightTbox);


        out.endObject();
    }

    /**
     * Writes each element with the single-bean write, keeping list order; an empty list produces
     * [].
     */
    public static void write(JsonWriter out, List<CardGoods> list) throws IOException {
        out.beginArray();
        for (CardGoods bean : list) {
            write(out, bean);
        }
        out.endArray();
    }

    /**
     * 商品ID
     */
    public Long mid;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 商品详情id
     */
    public Integer pgid;
    /**
     * 商品编码
     */
    public String sn;
    /**
     * 福利单价
     */
    public Double uprice;
    /**
     * 折扣率
     */
    public Double discount;
    /**
     * 商品单位
     */
    public String unit;
    /**
     * 商品状态
     */
    public Integer status;

    /**
     * 备注
     */
    public String note;
    /**
     * Annotated for Gson, but the hand-written read and write use the same "prize_id" key
     * themselves.
     */
    @SerializedName("prize_id")
    public String prizeId;

    /**
     * No annotation is needed here because the JSON key "op_type" is identical to the field name.
     */
    public Integer op_type;

    /**
     * 商品描述信息
     */
    public String introduce;
    /**
     * 提货编号
     */
    @SerializedName("agent_no")
    public String agentNo;
    /**
     * 货号
     */
    @SerializedName("hs_code")
    public String hsCode;
    /**
     * 提货数量
     */
    @SerializedName("num_total")
    public Integer numTotal;
    @SerializedName("specification")
    public String specification;
    @SerializedName("actual_net")
    public Long actualNet;
    @SerializedName("finish_time")
    public Long finishTime;

    @SerializedName("pcs_total")
    public Long pcsTotal;

    @SerializedName("price_tbox")
    public Long priceTbox;

    @SerializedName("w_time")
    public Long wTime;

    @SerializedName("weight_tbox")
    public Long weightTbox;

    /**
     * 以下字段转型时忽略 手动set
     */

    public TransientUse transientUse;

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPgid(Integer pgid) {
        this.pgid = pgid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUprice(Double uprice) {
        this.uprice = uprice;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public void setOp_type(Integer op_type) {
        this.op_type = op_type;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public String getHsCode() {
        return hsCode;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setNumTotal(Integer numTotal){this.numTotal=numTotal;}

    public Integer getNumTotal(){return numTotal;}
    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }
    public Long getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public Integer getPgid() {
        return pgid;
    }

    public String getSn() {
        return sn;
    }

    public Double getUprice() {
        return uprice;
    }

    /**
     * Returns 0.0 instead of null when no unit price is set, so callers can do arithmetic without
     * a null check; a set price is returned unchanged.
     */
    public Double getUpriceX() {
        return uprice == null ? 0 : uprice;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public Integer getOp_type() {
        return op_type;
    }


    /**
     * Equality covers only the eleven fields from mid through op_type. Two entries that differ
     * only in introduce, agentNo, numTotal, hsCode, specification, the six Long fields or
     * transientUse compare equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof CardGoods)) {
            return false;
        }

        CardGoods goods = (CardGoods) o;
        // Each check treats two nulls as a match and a null against a non-null as a mismatch, and
        // returns at the first field that differs.
        if (mid != null ? !mid.equals(goods.mid) : goods.mid != null) {
            return false;
        }
        if (name != null ? !name.equals(goods.name) : goods.name != null) {
            return false;
        }
        if (pgid != null ? !pgid.equals(goods.pgid) : goods.pgid != null) {
            return false;
        }
        if (sn != null ? !sn.equals(goods.sn) : goods.sn != null) {
            return false;
        }
        if (uprice != null ? !uprice.equals(goods.uprice) : goods.uprice != null) {
            return false;
        }
        if (discount != null ? !discount.equals(goods.discount) : goods.discount != null) {
            return false;
        }
        if (unit != null ? !unit.equals(goods.unit) : goods.unit != null) {
            return false;
        }
        if (status != null ? !status.equals(goods.status) : goods.status != null) {
            return false;
        }
        if (note != null ? !note.equals(goods.note) : goods.note != null) {
            return false;
        }
        if (prizeId != null ? !prizeId.equals(goods.prizeId) : goods.prizeId != null) {
            return false;
        }

        // The last field decides the result directly, so reaching here means all ten earlier
        // fields matched.
        return op_type != null ? op_type.equals(goods.op_type) : goods.op_type == null;
    }

    /**
     * Hashes exactly the same eleven fields that equals compares, folding them with the usual
     * multiply-by-31 scheme and treating null as 0. This keeps equal objects on equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mid != null ? mid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (pgid != null ? pgid.hashCode() : 0);
        result = 31 * result + (sn != null ? sn.hashCode() : 0);
        result = 31 * result + (uprice != null ? uprice.hashCode() : 0);
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
        result = 31 * result + (op_type != null ? op_type.hashCode() : 0);
        return result;
    }

    /**
     * Creates the TransientUse holder on first use. The null check and the creation happen under a
     * lock on the TransientUse class, so two threads on the same entry cannot each create a
     * holder. The assignment of the value happens after the lock is released.
     */
    public void setNameFirstLetter(String nameFirstLetter) {
        synchronized (TransientUse.class) {
            if (transientUse == null) {
                transientUse = new TransientUse();
            }
        }
        transientUse.nameFirstLetter = nameFirstLetter;
    }

    /**
     * Returns null both when the holder was never created and when it holds a null letter; the two
     * cases cannot be told apart here.
     */
    public String getNameFirstLetter() {

        if (transientUse == null) {
            return null;
        }

        return transientUse.nameFirstLetter;
    }

    public Long getActualNet() {
        return actualNet;
    }

    public void setActualNet(Long actualNet) {
        this.actualNet = actualNet;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    public Long getPriceTbox() {
        return priceTbox;
    }

    public void setPriceTbox(Long priceTbox) {
        this.priceTbox = priceTbox;
    }

    public Long getWTime() {
        return wTime;
    }

    public void setWTime(Long wTime) {
        this.wTime = wTime;
    }

    public Long getPcsTotal() {
        return pcsTotal;
    }

    public void setPcsTotal(Long pcsTotal) {
        this.pcsTotal = pcsTotal;
    }

    public Long getWeightTbox() {
        return weightTbox;
    }

    public void setWeightTbox(Long weightTbox) {
        this.weightTbox = weightTbox;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except transientUse, which is therefore lost when an entry passes through
     * a Parcel. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each boxed number is preceded by a presence byte, 0 for null and 1 for a value, because
        // Parcel has no nullable long, int or double. For example, a null mid writes just the
        // single byte 0, and no long follows.
        if (mid == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(mid);
        }
        // Strings go straight to writeString, which stores null as a marker, so they need no
        // presence byte.
        parcel.writeString(name);
        if (pgid == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(pgid);
        }
        parcel.writeString(sn);
        if (uprice == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(uprice);
        }
        if (discount == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(discount);
        }
        parcel.writeString(unit);
        if (status == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(status);
        }
        parcel.writeString(note);
        parcel.writeString(prizeId);
        if (op_type == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(op_type);
        }
        parcel.writeString(introduce);
        parcel.writeString(agentNo);
        if (numTotal == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(numTotal);
        }
        parcel.writeString(hsCode);
        parcel.writeString(specification);
        if (actualNet == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(actualNet);
        }
        if (finishTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(finishTime);
        }
        if (pcsTotal == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(pcsTotal);
        }
        if (priceTbox == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(priceTbox);
        }
        if (wTime == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(wTime);
        }
        if (weightTbox == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(weightTbox);
        }
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Inserting, removing or reordering a
     * field on one side only shifts every later read and corrupts the values that follow. A
     * presence byte of 0 leaves the field null without consuming a value.
     */
    protected CardGoods(Parcel in) {
        if (in.readByte() == 0) {
            mid = null;
        } else {
            mid = in.readLong();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            pgid = null;
        } else {
            pgid = in.readInt();
        }
        sn = in.readString();
        if (in.readByte() == 0) {
            uprice = null;
        } else {
            uprice = in.readDouble();
        }
        if (in.readByte() == 0) {
            discount = null;
        } else {
            discount = in.readDouble();
        }
        unit = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        note = in.readString();
        prizeId = in.readString();
        if (in.readByte() == 0) {
            op_type = null;
        } else {
            op_type = in.readInt();
        }
        introduce = in.readString();
        agentNo = in.readString();
        if (in.readByte() == 0) {
            numTotal = null;
        } else {
            numTotal = in.readInt();
        }
        hsCode = in.readString();
        specification = in.readString();
        if (in.readByte() == 0) {
            actualNet = null;
        } else {
            actualNet = in.readLong();
        }
        if (in.readByte() == 0) {
            finishTime = null;
        } else {
            finishTime = in.readLong();
        }
        if (in.readByte() == 0) {
            pcsTotal = null;
        } else {
            pcsTotal = in.readLong();
        }
        if (in.readByte() == 0) {
            priceTbox = null;
        } else {
            priceTbox = in.readLong();
        }
        if (in.readByte() == 0) {
            wTime = null;
        } else {
            wTime = in.readLong();
        }
        if (in.readByte() == 0) {
            weightTbox = null;
        } else {
            weightTbox = in.readLong();
        }
    }


    /**
     * Used by Android to rebuild entries from a Parcel through the protected constructor. newArray
     * only allocates an array of nulls.
     */
    public static final Creator<CardGoods> CREATOR = new Creator<CardGoods>() {
        @Override
        public CardGoods createFromParcel(Parcel in) {
            return new CardGoods(in);
        }

        @Override
        public CardGoods[] newArray(int size) {
            return new CardGoods[size];
        }
    };

    /**
     * Object.clone makes a shallow copy, so the clone shares the same String and boxed values and
     * the same transientUse holder. Setting a first letter on one copy after the holder exists is
     * visible through the other. CloneNotSupportedException cannot occur because the class
     * implements Cloneable.
     */
    @Override
    public CardGoods clone() {
        try {
            return (CardGoods) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * Orders entries by the sn of their goods' main kind, then by the goods' count, both
     * ascending. Entries whose pgid matches no GoodsItem sort last.
     */
    public static class GoodsKindComparator implements Comparator<CardGoods> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        /**
         * Builds lookup tables once. Kinds are keyed by their mid and goods by their mid, and a
         * later item with a duplicate mid replaces the earlier one. A null list leaves its table
         * empty.
         */
        public GoodsKindComparator(List<MchKindItem> kind, List<GoodsItem> goodsItems) {
            if (kind != null) {
                for (MchKindItem item : kind) {
                    kindSnMap.put(item.mid, item.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem item : goodsItems) {
                    goodsMap.put(item.getMid(), item);
                }
            }
        }

        /**
         * Joins an entry to its goods item by matching the entry's pgid against GoodsItem.getMid.
         */
        private GoodsItem getGoodsItem(CardGoods goods) {
            return goodsMap.get(goods.getPgid());
        }

        /**
         * A main kind that is missing from the kind list gets sn 0, so such goods sort before
         * goods of any kind with a positive sn.
         */
        private long getSn(GoodsItem goodsItem) {
            Long snValue = kindSnMap.get(goodsItem.mainKindMid);
            if (snValue == null) {
                return 0;
            }
            return snValue;
        }

        @Override
        public int compare(CardGoods o1, CardGoods o2) {

            GoodsItem goods1 = getGoodsItem(o1);
            GoodsItem goods2 = getGoodsItem(o2);

            // Unmatched entries are treated as larger than matched ones, so an ascending sort
            // places them at the end; two unmatched entries tie.
            if (goods1 == null && goods2 == null) {
                return 0;
            }

            if (goods1 == null) {
                return 1;
            }

            if (goods2 == null) {
                return -1;
            }

            // Example: goods A with kind sn 2 and count 5, and goods B with kind sn 1 and count 9.
            // B sorts first because 1 < 2, and the counts are only compared when the two kind sns
            // are equal.
            long sn1 = getSn(goods1);
            long sn2 = getSn(goods2);

            if (sn1 > sn2) {
                return 1;
            }

            if (sn1 < sn2) {
                return -1;
            }

            //kind 相同
            if (goods1.count > goods2.count) {
                return 1;
            }

            if (goods1.count < goods2.count) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Same lookup and same placement of unmatched entries as GoodsKindComparator, but ordered by
     * count alone, ascending. Ties keep whatever order the sort algorithm gives equal elements.
     */
    public static class CountComparator implements Comparator<CardGoods> {

        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public CountComparator(List<GoodsItem> goodsItems) {
            if (goodsItems != null) {
                for (GoodsItem item : goodsItems) {
                    goodsMap.put(item.getMid(), item);
                }
            }
        }

        private GoodsItem getGoodsItem(CardGoods goods) {
            return goodsMap.get(goods.getPgid());
        }

        @Override
        public int compare(CardGoods o1, CardGoods o2) {

            GoodsItem goods1 = getGoodsItem(o1);
            GoodsItem goods2 = getGoodsItem(o2);

            if (goods1 == null && goods2 == null) {
                return 0;
            }

            if (goods1 == null) {
                return 1;
            }

            if (goods2 == null) {
                return -1;
            }

            if (goods1.count > goods2.count) {
                return 1;
            }

            if (goods1.count < goods2.count) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Each constant is one bit in a long bit set: IsGiveAway is bit 0x01 and IsStandardWeight is
     * bit 0x02. The static helpers build, test, set and clear these bits.
     */
    public enum WTimeField {

        IsGiveAway(0x01, "赠送"),
        IsStandardWeight(0x02, "标重"),

        ;

        private long value;


        private String describe;
        WTimeField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        /**
         * Returns every bit except this flag's bit. For IsStandardWeight (0x02) the mask is all
         * ones except bit 1, and ANDing with it clears only that bit.
         */
        public long getMask() {
            return ~value;
        }

        public long getValue() {
            return value;
        }

        /**
         * Matches the argument against a single flag value, so a combined value such as 3 (both
         * bits set) or 0 finds no constant and returns null.
         */
        public static String getDescribe(int status) {
            WTimeField[] statuses = values();
            WTimeField desStatus = null;
            for (WTimeField s : statuses) {
                if (s.value == status) {
                    desStatus = s;
                    break;
                }
            }
            if (desStatus != null) {
                return desStatus.getDescribe();
            }
            return null;
        }

        /**
         * Reverse lookup from a describe string to the flag value. A string that matches no
         * constant, null included, returns null.
         */
        public static Long getValue(String s) {
            WTimeField[] statuses = values();
            WTimeField desStatus = null;
            for (WTimeField status : statuses) {
                if (status.describe.equals(s)) {
                    desStatus = status;
                    break;
                }
            }
            if (desStatus != null) {
                return desStatus.getValue();
            }
            return null;
        }

        /**
         * Tests only the IsGiveAway bit, regardless of the other bits; a null value counts as not
         * set.
         */
        public static boolean isGiveAway(Long status) {
            if (status == null) return false;
            return (status & IsGiveAway.getValue()) != 0;
        }

        public static boolean isStandardWeight(Long status) {
            if (status == null) return false;
            return (status & IsStandardWeight.getValue()) != 0;
        }

        /**
         * ORs together the values of the flags passed. Passing no flags gives 0, and passing
         * IsGiveAway and IsStandardWeight gives 3.
         */
        public static long getData(WTimeField... statuses) {
            long data = 0;
            for (WTimeField status : statuses) {
                data |= status.getValue();
            }
            return data;
        }

        public static long getData(List<WTimeField> statuses) {
            long data = 0;
            for (WTimeField status : statuses) {
                data |= status.getValue();
            }
            return data;
        }

        /**
         * Because & binds tighter than |, each step is (data & mask) | value, which sets the
         * flag's bit and leaves the other bits as they were. Example: setData(1, IsStandardWeight)
         * gives (1 & ~2) | 2 = 3.
         */
        public static long setData(long data, WTimeField... statuses) {
            for (WTimeField status : statuses) {
                data = data & status.getMask() | status.getValue();
            }
            return data;
        }

        public static long setData(long data, List<WTimeField> statuses) {
            for (WTimeField status : statuses) {
                data = data & status.getMask() | status.getValue();
            }
            return data;
        }

        /**
         * Clears each listed flag's bit with its mask. Example: unSetData(3, [IsGiveAway]) gives 3
         * & ~1 = 2; clearing a bit that is already 0 changes nothing.
         */
        public static long unSetData(long data, List<WTimeField> statuses) {
            for (WTimeField status : statuses) {
                data = (data & status.getMask());
            }
            return data;
        }

    }

    /**
     * Holder for the per-entry first letter of the name. CardGoods reaches it only through
     * setNameFirstLetter and getNameFirstLetter and never writes it to JSON or to a Parcel.
     */
    public static class TransientUse implements Parcelable {

        public String nameFirstLetter;

        public TransientUse() {
        }

        public String getNameFirstLetter() {
            return nameFirstLetter;
        }

        public void setNameFirstLetter(String nameFirstLetter) {
            this.nameFirstLetter = nameFirstLetter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(nameFirstLetter);
        }

        protected TransientUse(Parcel in) {
            nameFirstLetter = in.readString();
        }


        public static final Creator<TransientUse> CREATOR = new Creator<TransientUse>() {
            @Override
            public TransientUse createFromParcel(Parcel in) {
                return new TransientUse(in);
            }

            @Override
            public TransientUse[] newArray(int size) {
                return new TransientUse[size];
            }
        };

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact runtime classes rather than using instanceof, so a subclass instance
            // never equals a plain TransientUse; two null letters compare equal.
            if (o == null || TransientUse.class != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            return Objects.equals(nameFirstLetter, that.nameFirstLetter);
        }

        @Override
        public int hashCode() {
            return nameFirstLetter != null ? nameFirstLetter.hashCode() : 0;
        }

    }

}
