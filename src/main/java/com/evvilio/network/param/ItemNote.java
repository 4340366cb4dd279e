/*
 * Holds one priced, counted line item as a mutable bean that moves between several forms: Gson
 * JSON through the annotated adapter and the streaming read and write methods at the end, Android
 * Parcel, a protobuf Server.ItemNote message through its own constructor, and greenDAO string
 * columns through the nested converters. Most numeric fields are boxed so that null can mean
 * absent, and the getters ending in X turn null into zero for callers that need a number.
 * Delivery-batch values live in a lazily created TransientUse object that the TO and T accessors
 * fill on first write and report as null or zero before that. PaymentList and OrderList repeat the
 * same JSON, Parcel and converter pattern for the nested lists, and the comparator classes order
 * ItemNote lists by goods data, sort key, mid, price or introduce count. The Parcel writer and the
 * Parcel constructor must keep exactly the same field order.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.evvilio.zennedor.model.CrateOption;
import com.evvilio.zennedor.model.typeadapter.ItemNoteTypeAdapter;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.gson.LocalJsonReader;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.proto.Server;

import app.util.NumberFormatUtils;
import app.util.MathUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

@JsonAdapter(ItemNoteTypeAdapter.class)
public class ItemNote implements Parcelable, Cloneable {

    /**
     * The only private field; it is carried through Parcel with a null flag and set by the full
     * constructor, but the streaming JSON read and write methods neither read nor write it.
     */
    private Long id;
    public String name;
    /**
     * Carried through Parcel, but the hand-written JSON write method never emits it and read has
     * no case for it, so it does not survive a JSON round trip.
     */
    @Expose(serialize = false, deserialize = false)
    public String nameFL;// 中文拼音首字母

    /**
     * Primitive, so it is never absent: a JSON object without a count key leaves it at 0.0, and
     * write always emits it.
     */
    public double count;
    public int type;

    /**
     * Null means no value was given; getNetX reports that as 0, while getNet returns the raw null.
     */
    public Integer net;
    public Integer wastage;

    public Integer tbox;
    /**
     * Source of the derived totals in getBoxNumberInteger and getZhiNumberInteger; a null list and
     * an empty list both make those totals null, and only a non-empty list gives a number.
     */
    @SerializedName("tbox_list")
    public List<CrateOption> tboxList;
    @SerializedName("tbox_price")
    public Integer tboxPrice;
    @SerializedName("tbox_weight")
    public Integer tboxWeight;
    @SerializedName("tbox_note")
    public String tboxNote;

    public String introduce;
    @SerializedName("introduce_num")
    public Integer introduceNum;

    public Integer factor;

    @SerializedName("sub_mtbp")
    public long subMtbp;// 营养餐到达的时间

    public String note;

    /**
     * Read through localJsonReader in read and written under the camel-case key deltaCount, unlike
     * the snake-case keys of most fields.
     */
    public Double deltaCount;

    /**
     * 用于客户补货结算金额
     */
    public Double settlementPrice;
    public Double price;
    public Double uprice;
    public String unit;

    public String hs_code;

    public String specification;

    public Double p_discount;
    public Double m_discount;

    public Integer gid;

    /**
     * Sort key for SortComparator, which treats null as 0 through getSortX, so items without a
     * sort value land with items whose sort is 0.
     */
    public Long sort;

    /**
     * Both lists are deep-copied by clone through their converters, so a clone can change its list
     * entries without touching the original's.
     */
    @SerializedName("payment_list")
    public List<PaymentList> paymentList;
    @SerializedName("order_list")
    public List<OrderList> orderList;

    @SerializedName("debt_total")
    public Integer debtTotal;
    public Integer amount1;
    public Integer unverified;
    /**
     * Plain int unlike the boxed fields around it, so it defaults to 0 and is always written to
     * JSON and Parcel without a null flag.
     */
    public int amount;
    public Integer verified;

    /**
     * Ordering key for MidComparator and MidDescComparator, where null counts as 0.
     */
    public Long mid;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("op_type")
    public Integer opType;

    public Long mchId;
    public Integer num;
    @SerializedName("car_no")
    public String carNo;
    /**
     * The JSON key is return, which is a reserved word in Java, so the field is named returned and
     * mapped by annotation and by the read and write switches.
     */
    @SerializedName("return")
    public Boolean returned;
    /**
     * The JSON key is package, another reserved word, hence the different field name.
     */
    @SerializedName("package")
    public String packageNo;
    @SerializedName("quote_unit")
    public String quoteUnit;//报价单位（米）
    @SerializedName("pid_name")
    public String pidName;//长，宽，长宽高名称

    @SerializedName("order_no")
    public String orderNo;

    @SerializedName("hk_net")
    public Long hkNet;
    @SerializedName("order_net")
    public Long orderNet;
    public String note1;
    public String note2;

    public Long status;
    @SerializedName("net_s")
    public Long netS;
    @SerializedName("price_s")
    public Long priceS;

    /**
     * Side object for delivery-batch data; ItemNote creates it on the first call to any of its
     * setters, stores it in greenDAO as one JSON string through Converter, and carries it through
     * Parcel with writeParcelable, but the streaming JSON write method does not emit it.
     */
    public static class TransientUse implements Parcelable {

        public String oPid;
        public String oName;
        public String oCorrespondenceUnitName;// 送货商家
        public Long oFinishTime;
        public int serialNumber;// 送货批次单流水号
        public String oOrderNo;// 送货批次单号
        public String oOperator;//操作人

        public List<Integer> composedNetList;// 组合堆型层数

        public TransientUse() {
        }

        /**
         * Requires the exact same class, so a subclass instance never equals a TransientUse;
         * serialNumber is compared first as a cheap int check, then the six object fields through
         * Objects.equals, where two nulls count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || TransientUse.class != o.getClass()) return false;
            TransientUse that = (TransientUse) o;
            if (serialNumber != that.serialNumber) return false;
            if (!Objects.equals(oPid, that.oPid)) return false;
            if (!Objects.equals(oName, that.oName)) return false;
            if (!Objects.equals(oCorrespondenceUnitName, that.oCorrespondenceUnitName))
                return false;
            if (!Objects.equals(oFinishTime, that.oFinishTime)) return false;
            if (!Objects.equals(oOrderNo, that.oOrderNo)) return false;
            return Objects.equals(oOperator, that.oOperator);
        }

        /**
         * Folds the same fields as equals with the usual multiply-by-31 step, null counting as 0,
         * so objects that equal each other hash alike; for example, with every string and
         * oFinishTime null and serialNumber 7, only the serialNumber step adds anything, giving 7
         * times 31 squared, which is 6727.
         */
        @Override
        public int hashCode() {
            int result = oPid != null ? oPid.hashCode() : 0;
            result = 31 * result + (oName != null ? oName.hashCode() : 0);
            result = 31 * result + (oCorrespondenceUnitName != null ? oCorrespondenceUnitName.hashCode() : 0);
            result = 31 * result + (oFinishTime != null ? oFinishTime.hashCode() : 0);
            result = 31 * result + serialNumber;
            result = 31 * result + (oOrderNo != null ? oOrderNo.hashCode() : 0);
            result = 31 * result + (oOperator != null ? oOperator.hashCode() : 0);
            return result;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.oPid);
            dest.writeString(this.oName);
            dest.writeString(this.oCorrespondenceUnitName);
            if (this.oFinishTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.oFinishTime);
            }
            dest.writeInt(this.serialNumber);
            dest.writeString(this.oOrderNo);
            dest.writeString(this.oOperator);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors writeToParcel step by step; reading a field out of order would shift every later
         * value onto the wrong field.
         */
        protected TransientUse(Parcel in) {
            this.oPid = in.readString();
            this.oName = in.readString();
            this.oCorrespondenceUnitName = in.readString();
            if (in.readByte() == 0) {
                this.oFinishTime = null;
            } else {
                this.oFinishTime = in.readLong();
            }
            this.serialNumber = in.readInt();
            this.oOrderNo = in.readString();
            this.oOperator = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR; readParcelable finds it by reflection when
         * ItemNote's Parcel constructor restores transientUse.
         */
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
         * Lets greenDAO store the whole TransientUse in one text column as JSON; clone also uses
         * it for a deep copy by converting to a string and back.
         */
        public static class Converter implements PropertyConverter<TransientUse, String> {
            @Override
            public String convertToDatabaseValue(TransientUse entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }

            @Override
            public TransientUse convertToEntityProperty(String databaseValue) {
                // The anonymous TypeToken subclass captures the full target type so JsonUtil knows
                // what to build from the stored string.
                return (TransientUse) JsonUtil.parseJStr2Object(new TypeToken<TransientUse>() {
                }.getType(), databaseValue);
            }
        }
    }

    /**
     * Stays null until a setter, the Parcel constructor or clone supplies it, and every getter
     * below checks for null before reaching into it.
     */
    public TransientUse transientUse;

    /**
     * Returns null both when transientUse is missing and when it exists but its list was never
     * set.
     */
    public List<Integer> getComposedNetList() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.composedNetList;
    }

    /**
     * The null check and creation run under a lock on TransientUse.class, which is one lock shared
     * by every ItemNote; the field assignment after the block runs outside that lock.
     */
    public void setComposedNetList(List<Integer> composedNetList) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.composedNetList = composedNetList;
    }

    /**
     * Null becomes 0 so callers can do arithmetic without unboxing a null; the other X getters
     * below follow the same rule for their own fields.
     */
    public Integer getNetX() {
        return net == null ? 0 : net;
    }

    /**
     * The int literal 0 and the Long field are promoted to long in the conditional, so a null
     * orderNet comes back as 0L.
     */
    public Long getOrderNetX() {
        return orderNet == null ? 0 : orderNet;
    }

    public String getTOPid() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oPid;
    }

    /**
     * Same lazy creation as setComposedNetList; the first call to any of these setters creates
     * transientUse, and later calls reuse it.
     */
    public void setTOPid(String oPid) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oPid = oPid;
    }

    public String getTOOrderNo() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oOrderNo;
    }

    public void setTOOrderNo(String oOrderNo) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oOrderNo = oOrderNo;
    }

    public String getTOOperator() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oOperator;
    }

    public void setTOOperator(String oOperator) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oOperator = oOperator;
    }

    public String getTOName() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oName;
    }

    public void setTOName(String oName) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oName = oName;
    }

    public String getTOCorrespondenceUnitName() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oCorrespondenceUnitName;
    }

    public void setTOCorrespondenceUnitName(String oCorrespondenceUnitName) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oCorrespondenceUnitName = oCorrespondenceUnitName;
    }

    public Long getTOFinishTime() {
        if (this.transientUse == null) {
            return null;
        }
        return this.transientUse.oFinishTime;
    }

    /**
     * Gives 0 in both empty cases, when transientUse was never created and when it exists with no
     * finish time, so callers cannot tell those two apart from the result.
     */
    public Long getTOFinishTimeX() {
        Long v = getTOFinishTime();
        return v == null ? 0 : v;
    }

    public void setTOFinishTime(Long oFinishTime) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.oFinishTime = oFinishTime;
    }

    /**
     * 0 means either no transientUse or a serial number never set, since the int field also
     * defaults to 0.
     */
    public int getTSerialNumber() {
        if (this.transientUse == null) {
            return 0;
        }
        return this.transientUse.serialNumber;
    }

    /**
     * Creating transientUse here leaves all its other fields null, so setting only the serial
     * number makes getTOName and the other getters still return null.
     */
    public void setTSerialNumber(int serialNumber) {
        synchronized (ItemNote.TransientUse.class) {
            if (this.transientUse == null) {
                this.transientUse = new TransientUse();
            }
        }
        this.transientUse.serialNumber = serialNumber;
    }

    public Integer getIntroduceNumX() {
        return this.introduceNum == null ? 0 : this.introduceNum;
    }

    public Long getSortX() {
        return sort == null ? 0 : sort;
    }

    public Integer getWastageX() {
        return this.wastage == null ? 0 : this.wastage;
    }

    public Integer getWastage() {
        return wastage;
    }

    public Integer getNumX() {
        return num == null ? 0 : num;
    }

    public Double getUpriceX() {
        return this.uprice == null ? 0 : this.uprice;
    }

    public Double getDeltaCountX() {
        return this.deltaCount == null ? 0 : this.deltaCount;
    }

    public Long getHkNet() {
        return hkNet;
    }

    public Long getOrderNet() {
        return orderNet;
    }

    public Long getNetS() {
        return netS;
    }

    public Long getPriceS() {
        return priceS;
    }

    public Integer getUnverifiedX() {
        return unverified == null ? 0 : unverified;
    }

    public Integer getTboxWeightX() {
        return tboxWeight == null ? 0 : tboxWeight;
    }

    public Double getPriceX() {
        return this.price == null ? 0 : this.price;
    }

    public Double getPDiscountX() {
        return this.p_discount == null ? 0 : this.p_discount;
    }

    public Long getStatus() {
        return status;
    }

    public Integer getTboxX() {
        return tbox == null ? 0 : tbox;
    }

    public double getCount() {
        return count;
    }

    public Double getDeltaCount() {
        return deltaCount;
    }

    public Long getMchId() {
        return mchId;
    }

    public Integer getNet() {
        return net;
    }

    public Integer getTbox() {
        return tbox;
    }

    public List<CrateOption> getTboxList() {
        return tboxList;
    }

    /**
     * Collapses the null from getBoxNumberInteger to 0, so an empty or missing crate list and a
     * list whose numbers add up to zero give the same result.
     */
    public int getBoxNumber() {
        Integer boxNumberInteger = getBoxNumberInteger();
        return boxNumberInteger == null ? 0 : boxNumberInteger;
    }

    /**
     * Sums getNumberX over every crate option, starting from 0 only once the list is known to be
     * non-empty; two options with numbers 3 and 4 give 7, while an empty list gives null rather
     * than 0.
     */
    public Integer getBoxNumberInteger() {
        Integer res = null;
        if (this.tboxList != null && this.tboxList.size() > 0) {
            res = 0;
            for (CrateOption p : this.tboxList) {
                res = res + p.getNumberX();
            }
        }
        return res;
    }

    /**
     * Zero when there is no crate list, otherwise the sum of the options' price values.
     */
    public int getZhiNumber() {
        Integer zhiNumberInteger = getZhiNumberInteger();
        return zhiNumberInteger == null ? 0 : zhiNumberInteger;
    }

    /**
     * Same shape as getBoxNumberInteger but adds each option's price field; a null or empty list
     * gives null.
     */
    public Integer getZhiNumberInteger() {
        Integer res = null;
        if (this.tboxList != null && this.tboxList.size() > 0) {
            res = 0;
            for (CrateOption p : this.tboxList) {
                res = res + p.price;
            }
        }
        return res;
    }

    /**
     * Puts the whole amount on the first option and zeroes the rest, so getZhiNumberInteger
     * afterwards returns exactly this value; with three options and 50, prices become 50, 0, 0 and
     * the sum is 50. A null or empty list is left alone, and the total then stays null.
     */
    public void setZhiNumber(int price) {
        if (this.tboxList != null && this.tboxList.size() > 0) {
            for (int i = 0; i < this.tboxList.size(); i++) {
                CrateOption p = this.tboxList.get(i);
                if (i == 0) {
                    p.price = price;
                } else {
                    p.price = 0;
                }
            }
        }
    }

    public Integer getTboxPrice() {
        return tboxPrice;
    }

    public Integer getTboxWeight() {
        return tboxWeight;
    }

    public String getTboxNote() {
        return tboxNote;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Integer getIntroduceNum() {
        return introduceNum;
    }

    public Integer getFactor() {
        return factor;
    }

    public long getSubMtbp() {
        return subMtbp;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    public Double getPrice() {
        return price;
    }

    public Double getUprice() {
        return uprice;
    }

    public Double getSettlementPrice() {
        return settlementPrice;
    }

    public String getUnit() {
        return unit;
    }

    public String getHs_code() {
        return hs_code;
    }

    public String getSpecification() {
        return specification;
    }

    public Double getP_discount() {
        return p_discount;
    }

    public Double getM_discount() {
        return m_discount;
    }

    public int getType() {
        return type;
    }

    public Integer getGid() {
        return gid;
    }

    public Long getId() {
        return id;
    }

    public Long getSort() {
        return sort;
    }

    public Integer getDebtTotal() {
        return debtTotal;
    }

    public Long getMid() {
        return mid;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCarNo() {
        return carNo;
    }

    public Boolean getReturned() {
        return returned;
    }

    public String getPackageNo() {
        return packageNo;
    }

    public List<PaymentList> getPaymentList() {
        return paymentList;
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public Integer getVerified() {
        return verified;
    }

    public String getQuoteUnit() {
        return quoteUnit;
    }

    public String getPidName() {
        return pidName;
    }

    public Integer getNum() {
        return num;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * No file descriptors are written, so 0 is the standard answer for this Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAmount1() {
        return amount1;
    }

    public int getAmount() {
        return amount;
    }

    public Integer getUnverified() {
        return unverified;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmount1(Integer amount1) {
        this.amount1 = amount1;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public void setDebtTotal(Integer debtTotal) {
        this.debtTotal = debtTotal;
    }

    public void setDeltaCount(Double deltaCount) {
        this.deltaCount = deltaCount;
    }

    public void setFactor(Integer factor) {
        this.factor = factor;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setHkNet(Long hkNet) {
        this.hkNet = hkNet;
    }

    public void setHs_code(String hs_code) {
        this.hs_code = hs_code;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduceNum(Integer introduceNum) {
        this.introduceNum = introduceNum;
    }

    public void setM_discount(Double m_discount) {
        this.m_discount = m_discount;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNet(Integer net) {
        this.net = net;
    }

    public void setNetS(Long netS) {
        this.netS = netS;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    public void setOrderNet(Long orderNet) {
        this.orderNet = orderNet;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setP_discount(Double p_discount) {
        this.p_discount = p_discount;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setPaymentList(List<PaymentList> paymentList) {
        this.paymentList = paymentList;
    }

    public void setPidName(String pidName) {
        this.pidName = pidName;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceS(Long priceS) {
        this.priceS = priceS;
    }

    public void setQuoteUnit(String quoteUnit) {
        this.quoteUnit = quoteUnit;
    }

    public void setReturned(Boolean returned) {
        this.returned = returned;
    }

    public void setSettlementPrice(Double settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setSubMtbp(long subMtbp) {
        this.subMtbp = subMtbp;
    }

    public void setTbox(Integer tbox) {
        this.tbox = tbox;
    }

    public void setTboxList(List<CrateOption> tboxList) {
        this.tboxList = tboxList;
    }

    public void setTboxNote(String tboxNote) {
        this.tboxNote = tboxNote;
    }

    public void setTboxPrice(Integer tboxPrice) {
        this.tboxPrice = tboxPrice;
    }

    public void setTboxWeight(Integer tboxWeight) {
        this.tboxWeight = tboxWeight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnverified(Integer unverified) {
        this.unverified = unverified;
    }

    public void setUprice(Double uprice) {
        this.uprice = uprice;
    }

    public void setVerified(Integer verified) {
        this.verified = verified;
    }

    public void setWastage(Integer wastage) {
        this.wastage = wastage;
    }

    /**
     * Sets every field it lists, one to one; nameFL, opType and transientUse are not parameters
     * and stay null after this constructor.
     */
    public ItemNote(Long id, String name, double count, int type, Integer net, Integer wastage, Integer tbox, Integer tboxPrice, Integer tboxWeight, String tboxNote, String introduce, Integer introduceNum, Integer factor, long subMtbp, String note, Double deltaCount, Double settlementPrice, Double price, Double uprice, String unit, String hs_code, String specification, Double p_discount, Double m_discount, Integer gid, Long sort, List<CrateOption> tboxList, List<PaymentList> paymentList, List<OrderList> orderList, Integer debtTotal, Integer amount1, Integer unverified, int amount, Integer verified, Long mid, String orderId, Long mchId, Integer num, String carNo, Boolean returned, String packageNo, String quoteUnit, String pidName, String orderNo, Long hkNet, Long orderNet, String note1, String note2, Long status, Long netS, Long priceS) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.type = type;
        this.net = net;
        this.wastage = wastage;
        this.tbox = tbox;
        this.tboxPrice = tboxPrice;
        this.tboxWeight = tboxWeight;
        this.tboxNote = tboxNote;
        this.introduce = introduce;
        this.introduceNum = introduceNum;
        this.factor = factor;
        this.subMtbp = subMtbp;
        this.note = note;
        this.deltaCount = deltaCount;
        this.settlementPrice = settlementPrice;
        this.price = price;
        this.uprice = uprice;
        this.unit = unit;
        this.hs_code = hs_code;
        this.specification = specification;
        this.p_discount = p_discount;
        this.m_discount = m_discount;
        this.gid = gid;
        this.sort = sort;
        this.tboxList = tboxList;
        this.paymentList = paymentList;
        this.orderList = orderList;
        this.debtTotal = debtTotal;
        this.amount1 = amount1;
        this.unverified = unverified;
        this.amount = amount;
        this.verified = verified;
        this.mid = mid;
        this.orderId = orderId;
        this.mchId = mchId;
        this.num = num;
        this.carNo = carNo;
        this.returned = returned;
        this.packageNo = packageNo;
        this.quoteUnit = quoteUnit;
        this.pidName = pidName;

        this.orderNo = orderNo;

        this.hkNet = hkNet;
        this.orderNet = orderNet;

        this.note1 = note1;
        this.note2 = note2;

        this.status = status;

        this.netS = netS;
        this.priceS = priceS;
    }

    /**
     * The byte written before each boxed field is a null flag: id null writes only a 0 byte, id 42
     * writes a 1 byte and then the long 42. The Parcel constructor consumes the same flags in the
     * same order, so fields may only be added or moved in both places at once.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.name);
        dest.writeString(this.nameFL);
        dest.writeDouble(this.count);
        dest.writeInt(this.type);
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
        if (this.tboxWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.tboxWeight);
        }
        dest.writeString(this.tboxNote);
        dest.writeString(this.introduce);
        if (this.introduceNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.introduceNum);
        }
        if (this.factor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.factor);
        }
        dest.writeLong(this.subMtbp);
        dest.writeString(this.note);
        if (this.deltaCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.deltaCount);
        }
        if (this.settlementPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.settlementPrice);
        }
        if (this.price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.price);
        }
        if (this.uprice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.uprice);
        }
        dest.writeString(this.unit);
        dest.writeString(this.hs_code);
        dest.writeString(this.specification);
        if (this.p_discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.p_discount);
        }
        if (this.m_discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.m_discount);
        }
        if (this.gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.gid);
        }
        if (this.sort == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.sort);
        }
        // The typed-list writes encode a null list so that createTypedArrayList on the reading
        // side can return null again, keeping the null-versus-empty difference that
        // getBoxNumberInteger depends on.
        dest.writeTypedList(this.tboxList);
        dest.writeTypedList(this.paymentList);
        dest.writeTypedList(this.orderList);
        if (this.debtTotal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.debtTotal);
        }
        if (this.amount1 == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.amount1);
        }
        if (this.unverified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.unverified);
        }
        dest.writeInt(this.amount);
        if (this.verified == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.verified);
        }
        if (this.mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mid);
        }
        dest.writeString(this.orderId);
        // opType sits between orderId and mchId in the stream even though the full constructor
        // never sets it; the Parcel constructor reads it back at the same point.
        if (this.opType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.opType);
        }
        if (this.mchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mchId);
        }
        if (this.num == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.num);
        }
        dest.writeString(this.carNo);
        // From here on the boxed fields use writeValue, which stores a type tag with the value and
        // so handles null without a separate flag byte; the reading side must use readValue and
        // cast.
        dest.writeValue(this.returned);
        dest.writeString(this.packageNo);
        dest.writeString(this.quoteUnit);
        dest.writeString(this.pidName);
        dest.writeString(this.orderNo);
        dest.writeValue(this.hkNet);
        dest.writeValue(this.orderNet);
        dest.writeString(this.note1);
        dest.writeString(this.note2);
        dest.writeValue(this.status);
        dest.writeValue(this.netS);
        dest.writeValue(this.priceS);
        // Writes the nested object with its class name, or a null marker when transientUse is
        // null, so the reader can rebuild or skip it.
        dest.writeParcelable(this.transientUse, flags);
    }

    /**
     * One counter shared by every ItemNote in the process, starting at 0 and only advanced by
     * calcOrderNo.
     */
    protected static long cycleNumber;

    /**
     * Builds a string from four parts in this order: a converted time-and-date stamp, the gid,
     * three random digits and a three-digit counter. A null gid is concatenated as the text null,
     * because Java string concatenation turns a null reference into that word.
     */
    public synchronized String calcOrderNo() {
        String t0 = MathUtils.randomNumericString(3);
        // 使用循环数，此循环数最大变化量为1000
        String t1 = String.format(Locale.CHINA, "%03d", cycleNumber++ % 1000);
        // The pattern puts hours, minutes and seconds before the two-digit year, month and day,
        // and the current time is passed in seconds rather than milliseconds.
        String dayAndTime = DateUtils.format(new SimpleDateFormat("HHmmssyyMMdd", Locale.CHINA), System.currentTimeMillis() / 1000);
        dayAndTime = NumberFormatUtils.toHexString(dayAndTime);
        // Nothing separates the parts, so their widths decide where one ends and the next begins;
        // the random and counter parts are always three digits each.
        return dayAndTime + getGid() + t0 + t1;
    }

    @Override
    public ItemNote clone() {
        try {
            // super.clone copies every field by reference; the steps below replace the mutable
            // nested objects so the clone does not share them with the original.
            ItemNote clone = (ItemNote) super.clone();
            if (this.tboxList != null) {
                CrateOption.CrateOptionConverterL converterL = new CrateOption.CrateOptionConverterL();
                // Deep copy by round trip: each list is turned into a JSON string with its
                // greenDAO converter and parsed back into new objects, and a null list stays null
                // because the branch is skipped.
                clone.tboxList = converterL.convertToEntityProperty(converterL.convertToDatabaseValue(this.tboxList));
            }
            if (this.paymentList != null) {
                PaymentList.PaymentListConverterL converterL = new PaymentList.PaymentListConverterL();
                clone.paymentList = converterL.convertToEntityProperty(converterL.convertToDatabaseValue(this.paymentList));
            }
            if (this.orderList != null) {
                OrderList.OrderListConverterL converterL = new OrderList.OrderListConverterL();
                clone.orderList = converterL.convertToEntityProperty(converterL.convertToDatabaseValue(this.orderList));
            }
            if (this.transientUse != null) {
                TransientUse.Converter converter = new TransientUse.Converter();
                // transientUse gets the same JSON round trip through TransientUse.Converter, so
                // the clone's delivery-batch values can change independently.
                clone.transientUse = converter.convertToEntityProperty(converter.convertToDatabaseValue(this.transientUse));
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot normally be reached, since ItemNote implements Cloneable, but the checked
            // exception has to be handled, so it is wrapped in an unchecked error.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a 0 flag byte restores null and
     * skips the value, a non-zero flag reads the value that follows.
     */
    protected ItemNote(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.name = in.readString();
        this.nameFL = in.readString();
        this.count = in.readDouble();
        this.type = in.readInt();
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
        if (in.readByte() == 0) {
            this.tboxWeight = null;
        } else {
            this.tboxWeight = in.readInt();
        }
        this.tboxNote = in.readString();
        this.introduce = in.readString();
        if (in.readByte() == 0) {
            this.introduceNum = null;
        } else {
            this.introduceNum = in.readInt();
        }
        if (in.readByte() == 0) {
            this.factor = null;
        } else {
            this.factor = in.readInt();
        }
        this.subMtbp = in.readLong();
        this.note = in.readString();
        if (in.readByte() == 0) {
            this.deltaCount = null;
        } else {
            this.deltaCount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.settlementPrice = null;
        } else {
            this.settlementPrice = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.price = null;
        } else {
            this.price = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.uprice = null;
        } else {
            this.uprice = in.readDouble();
        }
        this.unit = in.readString();
        this.hs_code = in.readString();
        this.specification = in.readString();
        if (in.readByte() == 0) {
            this.p_discount = null;
        } else {
            this.p_discount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.m_discount = null;
        } else {
            this.m_discount = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.gid = null;
        } else {
            this.gid = in.readInt();
        }
        if (in.readByte() == 0) {
            this.sort = null;
        } else {
            this.sort = in.readLong();
        }
        // Each list is rebuilt with its own element CREATOR, and a list written as null comes back
        // as null.
        this.tboxList = in.createTypedArrayList(CrateOption.CREATOR);
        this.paymentList = in.createTypedArrayList(PaymentList.CREATOR);
        this.orderList = in.createTypedArrayList(OrderList.CREATOR);
        if (in.readByte() == 0) {
            this.debtTotal = null;
        } else {
            this.debtTotal = in.readInt();
        }
        if (in.readByte() == 0) {
            this.amount1 = null;
        } else {
            this.amount1 = in.readInt();
        }
        if (in.readByte() == 0) {
            this.unverified = null;
        } else {
            this.unverified = in.readInt();
        }
        this.amount = in.readInt();
        if (in.readByte() == 0) {
            this.verified = null;
        } else {
            this.verified = in.readInt();
        }
        if (in.readByte() == 0) {
            this.mid = null;
        } else {
            this.mid = in.readLong();
        }
        this.orderId = in.readString();
        if (in.readByte() == 0) {
            this.opType = null;
        } else {
            this.opType = in.readInt();
        }
        if (in.readByte() == 0) {
            this.mchId = null;
        } else {
            this.mchId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.num = null;
        } else {
            this.num = in.readInt();
        }
        this.carNo = in.readString();
        // readValue returns the boxed value or null as written by writeValue; the class loader
        // lets it resolve the stored type.
        this.returned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.packageNo = in.readString();
        this.quoteUnit = in.readString();
        this.pidName = in.readString();
        this.orderNo = in.readString();
        this.hkNet = (Long) in.readValue(Long.class.getClassLoader());
        this.orderNet = (Long) in.readValue(Long.class.getClassLoader());
        this.note1 = in.readString();
        this.note2 = in.readString();
        this.status = (Long) in.readValue(Long.class.getClassLoader());
        this.netS = (Long) in.readValue(Long.class.getClassLoader());
        this.priceS = (Long) in.readValue(Long.class.getClassLoader());
        // Restores the nested TransientUse through its CREATOR, or null when none was written.
        this.transientUse = in.readParcelable(TransientUse.class.getClassLoader());
    }

    /**
     * Used by read and the JSON adapter path to start from all-null boxed fields, which the parsed
     * keys then fill in.
     */
    public ItemNote() {
    }

    public ItemNote(String name, double count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Copies a subset of the protobuf message; id, factor, deltaCount, settlementPrice, the three
     * lists, mid, orderId and transientUse among others stay null. Protobuf scalar getters return
     * a default instead of null, so fields copied here, such as net and wastage, come out non-null
     * even when the message left them unset.
     */
    public ItemNote(Server.ItemNote pb) {
        this.name = pb.getName();
        this.count = pb.getCount();
        this.type = pb.getType();
        this.net = pb.getNet();
        this.wastage = pb.getWastage();
        this.tbox = pb.getTbox();
        // The casts convert the message's numeric types to the widths these fields use; the same
        // pattern follows for price, sort and the discounts.
        this.tboxPrice = (int) pb.getTboxPrice();
        this.tboxWeight = (int) pb.getTboxWeight();
        this.tboxNote = pb.getTboxNote();
        this.introduce = pb.getIntroduce();
        this.introduceNum = pb.getIntroduceNum();
        this.subMtbp = pb.getSubMtbp();
        this.note = pb.getNote();
        this.price = (double) pb.getPrice();
        this.uprice = (double) pb.getUprice();
        this.unit = pb.getUnit();
        this.hs_code = pb.getHsCode();
        this.specification = pb.getSpecification();
        this.gid = pb.getGid();
        this.sort = (long) pb.getSort();
        this.amount = pb.getAmount();
        this.p_discount = (double) pb.getPDiscount();
        this.m_discount = (double) pb.getMDiscount();
    }

    /**
     * Like the two-argument constructor, but also sets the unit price; every other field stays at
     * its default.
     */
    public ItemNote(String name, double count, Double price) {
        this.name = name;
        this.count = count;
        this.price = price;
    }


    /**
     * Parcelable requires this static CREATOR; it is what createTypedArrayList or readParcelable
     * use to rebuild ItemNote objects.
     */
    public static final Creator<ItemNote> CREATOR = new Creator<ItemNote>() {
        @Override
        public ItemNote createFromParcel(Parcel in) {
            return new ItemNote(in);
        }

        @Override
        public ItemNote[] newArray(int size) {
            return new ItemNote[size];
        }
    };

    /**
     * Orders items by the count of their matching GoodsItem, smallest first, with items whose gid
     * has no GoodsItem placed last.
     */
    public static class GoodsCountComparator implements Comparator<ItemNote> {
        ArrayMap<Integer, GoodsItem> gidGoodsMap = new ArrayMap<>();

        /**
         * Indexes goods by their mid so each comparison is a map lookup by an item's gid; a null
         * goods list gives an empty map, so every item counts as unmatched, and when two goods
         * share a mid the later one wins.
         */
        public GoodsCountComparator(List<GoodsItem> goodsItems) {
            if (goodsItems != null) {
                for (GoodsItem mk : goodsItems) {
                    gidGoodsMap.put(mk.mid, mk);
                }
            }
        }

        private GoodsItem getGoodsItem(ItemNote itemNote) {
            return gidGoodsMap.get(itemNote.gid);
        }

        /**
         * Two unmatched items tie, an unmatched item sorts after a matched one, and matched items
         * compare by count; counts 3 and 8 give -1, so the item with 3 comes first.
         */
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            GoodsItem g1 = getGoodsItem(o1);
            GoodsItem g2 = getGoodsItem(o2);
            if (g1 == null && g2 == null) {
                return 0;
            } else if (g1 == null) {
                return 1;
            } else if (g2 == null) {
                return -1;
            }
            int c1 = g1.count;
            int c2 = g2.count;
            if (c1 > c2) {
                return 1;
            } else if (c1 < c2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders items first by the sn of their goods' main kind and then by goods count, both
     * ascending, with items that have no matching goods placed last.
     */
    public static class GoodsComparator implements Comparator<ItemNote> {
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> gidGoodsMap = new ArrayMap<>();

        /**
         * Builds two lookups: kind mid to sn from the kind list, and goods mid to GoodsItem from
         * the goods list; either list may be null and then leaves its map empty.
         */
        public GoodsComparator(List<MchKindItem> mchKindItemList, List<GoodsItem> goodsItems) {
            if (mchKindItemList != null) {
                for (MchKindItem mk : mchKindItemList) {
                    kindSnMap.put(mk.mid, mk.sn);
                }
            }
            if (goodsItems != null) {
                for (GoodsItem mk : goodsItems) {
                    gidGoodsMap.put(mk.mid, mk);
                }
            }
        }

        private GoodsItem getGoodsItem(ItemNote itemNote) {
            return gidGoodsMap.get(itemNote.gid);
        }

        /**
         * A main kind missing from the kind list gets sn 0, which places it ahead of every kind
         * with a positive sn.
         */
        private long getSn(GoodsItem goodsItem) {
            Long globalSn = kindSnMap.get(goodsItem.mainKindMid);
            return globalSn == null ? 0 : globalSn;
        }

        /**
         * Example: goods A in a kind with sn 2 and count 10, goods B in a kind with sn 2 and count
         * 4; the sns tie, so count decides and B sorts before A.
         */
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            GoodsItem g1 = getGoodsItem(o1);
            GoodsItem g2 = getGoodsItem(o2);
            if (g1 == null && g2 == null) {
                return 0;
            } else if (g1 == null) {
                return 1;
            } else if (g2 == null) {
                return -1;
            }

            long v1 = getSn(g1);
            long v2 = getSn(g2);
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            } else {
                int c1 = g1.count;
                int c2 = g2.count;
                if (c1 > c2) {
                    return 1;
                } else if (c1 < c2) {
                    return -1;
                }
            }
            return 0;
        }
    }

    /**
     * Ascending by sort, with null sort values treated as 0 through getSortX.
     */
    public static class SortComparator implements Comparator<ItemNote> {
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            long v1 = o1.getSortX();
            long v2 = o2.getSortX();
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by mid, with a null mid treated as 0, so items without a mid come before items
     * with positive mids.
     */
    public static class MidComparator implements Comparator<ItemNote> {
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            long v1 = o1.getMid() == null ? 0 : o1.getMid();
            long v2 = o2.getMid() == null ? 0 : o2.getMid();
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Same keys as MidComparator with the signs reversed, so larger mids come first and null mids,
     * read as 0, sort after positive ones.
     */
    public static class MidDescComparator implements Comparator<ItemNote> {
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            long v1 = o1.getMid() == null ? 0 : o1.getMid();
            long v2 = o2.getMid() == null ? 0 : o2.getMid();
            if (v1 > v2) {
                return -1;
            } else if (v1 < v2) {
                return 1;
            }
            return 0;
        }
    }

    // Orders by price, highest first
    public static class PriceComparator implements Comparator<ItemNote> {
        /**
         * Prices are cut to their int part before comparing, so 9.7 and 9.2 both become 9 and tie,
         * and a null price counts as 0 through getPriceX.
         */
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            long v1 = o1.getPriceX().intValue();
            long v2 = o2.getPriceX().intValue();
            if (v2 > v1) {
                return 1;
            } else if (v2 < v1) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by introduceNum, with a missing value read as 0 through getIntroduceNumX.
     */
    public static class IntroduceNumComparator implements Comparator<ItemNote> {
        @Override
        public int compare(ItemNote o1, ItemNote o2) {
            long v1 = o1.getIntroduceNumX() == null ? 0 : o1.getIntroduceNumX();
            long v2 = o2.getIntroduceNumX() == null ? 0 : o2.getIntroduceNumX();
            if (v1 > v2) {
                return 1;
            } else if (v1 < v2) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * One payment entry of an ItemNote's payment_list, with its own JSON, Parcel and greenDAO
     * conversion.
     */
    public static class PaymentList implements Parcelable {

        public int amount;
        public String account;
        public Integer paytype;

        /**
         * Reports a missing paytype as 0, while the field itself keeps null so write can leave the
         * key out.
         */
        public Integer getPaytype() {
            return paytype == null ? 0 : paytype;
        }

        public PaymentList() {
        }

        /**
         * Fills a fresh object from one JSON object; unknown keys are skipped, and keys that are
         * absent leave amount at 0 and the other two fields null.
         */
        public static PaymentList read(JsonReader reader) throws IOException {
            PaymentList mInstance = new PaymentList();
            reader.beginObject();
            while (reader.hasNext()) {
                String token = reader.nextName();
                switch (token) {
                    case "amount":
                        mInstance.amount = reader.nextInt();
                        break;
                    case "account":
                        mInstance.account = reader.nextString();
                        break;
                    case "paytype":
                        mInstance.paytype = reader.nextInt();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return mInstance;
        }

        /**
         * Reads a JSON array element by element through read; an empty array gives an empty list,
         * never null.
         */
        public static List<PaymentList> readArray(JsonReader reader) throws IOException {
            List<PaymentList> mInstanceList = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                mInstanceList.add(read(reader));
            }
            reader.endArray();
            return mInstanceList;
        }

        /**
         * Writes each entry through the single-object write below, wrapped in one JSON array.
         */
        public static void write(JsonWriter writer, List<PaymentList> list) throws IOException {
            writer.beginArray();
            for (PaymentList mInstance : list) {
                write(writer, mInstance);
            }
            writer.endArray();
        }

        /**
         * The paytype goes through writeValue so a null survives; the Parcel constructor reads the
         * three fields back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeString(this.account);
            dest.writeValue(this.paytype);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected PaymentList(Parcel in) {
            this.amount = in.readInt();
            this.account = in.readString();
            this.paytype = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<PaymentList> CREATOR = new Creator<PaymentList>() {
            @Override
            public PaymentList createFromParcel(Parcel source) {
                return new PaymentList(source);
            }

            @Override
            public PaymentList[] newArray(int size) {
                return new PaymentList[size];
            }
        };

        /**
         * With null serialization turned off, a null account or paytype drops its key instead of
         * writing null, while amount, being an int, is always written. The flag is a writer-wide
         * setting, so it stays in force for whatever the caller writes next.
         */
        public static void write(JsonWriter writer, PaymentList mInstance) throws IOException {
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("amount").value(mInstance.amount);
            writer.name("account").value(mInstance.account);
            writer.name("paytype").value(mInstance.paytype);
            writer.endObject();
        }

        /**
         * Stores a whole payment list in one text column as JSON and parses it back as an
         * ArrayList of PaymentList; clone uses the same pair for its deep copy.
         */
        public static class PaymentListConverterL implements PropertyConverter<List<PaymentList>, String> {
            @Override
            public String convertToDatabaseValue(List<PaymentList> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }

            @Override
            public List<PaymentList> convertToEntityProperty(String databaseValue) {
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<PaymentList>>() {
                }.getType(), databaseValue);
            }
        }
    }

    /**
     * One entry of an ItemNote's order_list, mapped under snake-case JSON keys for the id and
     * number and carried through Parcel and greenDAO like PaymentList.
     */
    public static class OrderList implements Parcelable {

        @SerializedName("order_id")
        public String orderId;
        @SerializedName("order_no")
        public String orderNo;
        public Integer verified;
        public Integer amount;
        /**
         * Primitive, so a missing time key leaves 0 and write always emits the time.
         */
        public long time;

        /**
         * Null becomes 0 here, and getVerifiedX below does the same for verified.
         */
        public Integer getAmountX() {
            return amount == null ? 0 : amount;
        }

        public Integer getVerifiedX() {
            return verified == null ? 0 : verified;
        }

        public OrderList() {
        }

        /**
         * Unknown keys are skipped; only the five known keys are read, each with the reader call
         * for its type.
         */
        public static OrderList read(JsonReader reader) throws IOException {
            OrderList mInstance = new OrderList();
            reader.beginObject();
            while (reader.hasNext()) {
                String token = reader.nextName();
                switch (token) {
                    case "order_id":
                        mInstance.orderId = reader.nextString();
                        break;
                    case "order_no":
                        mInstance.orderNo = reader.nextString();
                        break;
                    case "verified":
                        mInstance.verified = reader.nextInt();
                        break;
                    case "amount":
                        mInstance.amount = reader.nextInt();
                        break;
                    case "time":
                        mInstance.time = reader.nextLong();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return mInstance;
        }

        public static List<OrderList> readArray(JsonReader reader) throws IOException {
            List<OrderList> mInstanceList = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                mInstanceList.add(read(reader));
            }
            reader.endArray();
            return mInstanceList;
        }

        public static void write(JsonWriter writer, List<OrderList> list) throws IOException {
            writer.beginArray();
            for (OrderList mInstance : list) {
                write(writer, mInstance);
            }
            writer.endArray();
        }

        /**
         * verified and amount go through writeValue so null is kept; the order must match the
         * Parcel constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeString(this.orderNo);
            dest.writeValue(this.verified);
            dest.writeValue(this.amount);
            dest.writeLong(this.time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected OrderList(Parcel in) {
            this.orderId = in.readString();
            this.orderNo = in.readString();
            this.verified = (Integer) in.readValue(Integer.class.getClassLoader());
            this.amount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.time = in.readLong();
        }

        public static final Creator<OrderList> CREATOR = new Creator<OrderList>() {
            @Override
            public OrderList createFromParcel(Parcel source) {
                return new OrderList(source);
            }

            @Override
            public OrderList[] newArray(int size) {
                return new OrderList[size];
            }
        };

        /**
         * Null orderId, orderNo, verified or amount drop their keys because null serialization is
         * off, while time is always written.
         */
        public static void write(JsonWriter writer, OrderList mInstance) throws IOException {
            writer.beginObject();
            writer.setSerializeNulls(false);
            writer.name("order_id").value(mInstance.orderId);
            writer.name("order_no").value(mInstance.orderNo);
            writer.name("verified").value(mInstance.verified);
            writer.name("amount").value(mInstance.amount);
            writer.name("time").value(mInstance.time);
            writer.endObject();
        }

        /**
         * Converts a whole order list to and from one JSON string column, and clone uses it for a
         * deep copy.
         */
        public static class OrderListConverterL implements PropertyConverter<List<OrderList>, String> {
            @Override
            public String convertToDatabaseValue(List<OrderList> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }

            @Override
            public List<OrderList> convertToEntityProperty(String databaseValue) {
                return (List) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<OrderList>>() {
                }.getType(), databaseValue);
            }
        }
    }

    /**
     * Wraps each item's object in a single JSON array; the per-item work happens in the overload
     * below.
     */
    public static void write(JsonWriter writer, List<ItemNote> list) throws IOException {
        writer.beginArray();
        for (ItemNote mInstance : list) {
            write(writer, mInstance);
        }
        writer.endArray();
    }

    /**
     * Writes the keys that read understands, in a fixed order. Primitives such as count, type,
     * subMtbp and amount are always present, and boxed fields that are null are left out because
     * null serialization is switched off first.
     */
    public static void write(JsonWriter writer, ItemNote mInstance) throws IOException {
        writer.beginObject();
        writer.setSerializeNulls(false);
        writer.name("name").value(mInstance.name);
        writer.name("count").value(mInstance.count);
        writer.name("type").value(mInstance.type);
        writer.name("net").value(mInstance.net);
        writer.name("wastage").value(mInstance.wastage);
        writer.name("tbox").value(mInstance.tbox);
        writer.name("tbox_price").value(mInstance.tboxPrice);
        writer.name("tbox_weight").value(mInstance.tboxWeight);
        writer.name("tbox_note").value(mInstance.tboxNote);
        writer.name("introduce").value(mInstance.introduce);
        writer.name("introduce_num").value(mInstance.introduceNum);
        writer.name("factor").value(mInstance.factor);
        writer.name("sub_mtbp").value(mInstance.subMtbp);
        writer.name("note").value(mInstance.note);
        writer.name("deltaCount").value(mInstance.deltaCount);
        writer.name("settlementPrice").value(mInstance.settlementPrice);
        writer.name("price").value(mInstance.price);
        writer.name("uprice").value(mInstance.uprice);
        writer.name("unit").value(mInstance.unit);
        writer.name("hs_code").value(mInstance.hs_code);
        writer.name("specification").value(mInstance.specification);
        writer.name("p_discount").value(mInstance.p_discount);
        writer.name("m_discount").value(mInstance.m_discount);
        writer.name("gid").value(mInstance.gid);
        writer.name("sort").value(mInstance.sort);
        // The three nested lists are written only when non-null, so a null list produces no key
        // while an empty list produces an empty array; read then keeps that difference.
        if (mInstance.tboxList != null) {
            writer.name("tbox_list");
            CrateOption.write(writer, mInstance.tboxList);
        }
        if (mInstance.paymentList != null) {
            writer.name("payment_list");
            PaymentList.write(writer, mInstance.paymentList);
        }
        if (mInstance.orderList != null) {
            writer.name("order_list");
            OrderList.write(writer, mInstance.orderList);
        }
        writer.name("debt_total").value(mInstance.debtTotal);
        writer.name("amount1").value(mInstance.amount1);
        writer.name("unverified").value(mInstance.unverified);
        writer.name("amount").value(mInstance.amount);
        writer.name("verified").value(mInstance.verified);
        writer.name("mid").value(mInstance.mid);
        writer.name("order_id").value(mInstance.orderId);
        // opType is written here even though the full constructor never sets it, so its value
        // comes only from read, the Parcel constructor or direct assignment.
        writer.name("op_type").value(mInstance.opType);
        writer.name("mchId").value(mInstance.mchId);
        writer.name("num").value(mInstance.num);
        writer.name("car_no").value(mInstance.carNo);
        writer.name("return").value(mInstance.returned);
        writer.name("package").value(mInstance.packageNo);
        writer.name("quote_unit").value(mInstance.quoteUnit);
        writer.name("pid_name").value(mInstance.pidName);

        writer.name("order_no").value(mInstance.orderNo);

        writer.name("hk_net").value(mInstance.hkNet);
        writer.name("order_net").value(mInstance.orderNet);
        writer.name("note1").value(mInstance.note1);
        writer.name("note2").value(mInstance.note2);

        writer.name("status").value(mInstance.status);

        writer.name("net_s").value(mInstance.netS);
        writer.name("price_s").value(mInstance.priceS);
        writer.endObject();
    }

    /**
     * Reads a JSON array of item objects; an empty array yields an empty list.
     */
    public static List<ItemNote> readArray(JsonReader reader) throws IOException {
        List<ItemNote> mInstanceList = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            mInstanceList.add(read(reader));
        }
        reader.endArray();
        return mInstanceList;
    }

    /**
     * Builds a new ItemNote from one JSON object, one key at a time, leaving fields whose keys are
     * absent at their defaults.
     */
    public static ItemNote read(JsonReader reader) throws IOException {
        // The wrapper is built on the same reader, so values taken through either one consume the
        // same stream position; the cases below choose one or the other per key.
        LocalJsonReader localJsonReader = new LocalJsonReader(reader);
        ItemNote mInstance = new ItemNote();
        reader.beginObject();
        while (reader.hasNext()) {
            String token = reader.nextName();
            switch (token) {
                case "name":
                    mInstance.name = reader.nextString();
                    break;
                case "count":
                    mInstance.count = reader.nextDouble();
                    break;
                case "type":
                    mInstance.type = reader.nextInt();
                    break;
                case "net":
                    // The plain reader's nextInt throws when the value is JSON null or not a
                    // number, so keys read this way must carry a real number.
                    mInstance.net = reader.nextInt();
                    break;
                case "wastage":
                    mInstance.wastage = reader.nextInt();
                    break;
                case "tbox":
                    mInstance.tbox = reader.nextInt();
                    break;
                case "tbox_price":
                    mInstance.tboxPrice = reader.nextInt();
                    break;
                case "tbox_weight":
                    mInstance.tboxWeight = reader.nextInt();
                    break;
                case "tbox_note":
                    mInstance.tboxNote = reader.nextString();
                    break;
                case "introduce":
                    mInstance.introduce = reader.nextString();
                    break;
                case "introduce_num":
                    mInstance.introduceNum = reader.nextInt();
                    break;
                case "factor":
                    mInstance.factor = reader.nextInt();
                    break;
                case "sub_mtbp":
                    mInstance.subMtbp = reader.nextLong();
                    break;
                case "note":
                    mInstance.note = reader.nextString();
                    break;
                case "deltaCount":
                    // The double-valued prices and discounts, and every key from num onward, are
                    // read through localJsonReader instead of the plain reader.
                    mInstance.deltaCount = localJsonReader.nextDouble();
                    break;
                case "settlementPrice":
                    mInstance.settlementPrice = localJsonReader.nextDouble();
                    break;
                case "price":
                    mInstance.price = localJsonReader.nextDouble();
                    break;
                case "uprice":
                    mInstance.uprice = localJsonReader.nextDouble();
                    break;
                case "unit":
                    mInstance.unit = reader.nextString();
                    break;
                case "hs_code":
                    mInstance.hs_code = reader.nextString();
                    break;
                case "specification":
                    mInstance.specification = reader.nextString();
                    break;
                case "p_discount":
                    mInstance.p_discount = localJsonReader.nextDouble();
                    break;
                case "m_discount":
                    mInstance.m_discount = localJsonReader.nextDouble();
                    break;
                case "gid":
                    mInstance.gid = reader.nextInt();
                    break;
                case "sort":
                    mInstance.sort = reader.nextLong();
                    break;
                case "tbox_list":
                    // Nested arrays are handed to each element type's readArray, which consumes
                    // the whole array before the loop reads the next key.
                    mInstance.tboxList = CrateOption.readArray(reader);
                    break;
                case "payment_list":
                    mInstance.paymentList = PaymentList.readArray(reader);
                    break;
                case "order_list":
                    mInstance.orderList = OrderList.readArray(reader);
                    break;
                case "debt_total":
                    mInstance.debtTotal = reader.nextInt();
                    break;
                case "amount1":
                    mInstance.amount1 = reader.nextInt();
                    break;
                case "unverified":
                    mInstance.unverified = reader.nextInt();
                    break;
                case "amount":
                    mInstance.amount = reader.nextInt();
                    break;
                case "verified":
                    mInstance.verified = reader.nextInt();
                    break;
                case "mid":
                    mInstance.mid = reader.nextLong();
                    break;
                case "order_id":
                    mInstance.orderId = reader.nextString();
                    break;
                case "op_type":
                    mInstance.opType = reader.nextInt();
                    break;
                case "num":
                    mInstance.num = localJsonReader.nextInt();
                    break;
                case "car_no":
                    mInstance.carNo = localJsonReader.nextString();
                    break;
                case "return":
                    mInstance.returned = localJsonReader.nextBoolean();
                    break;
                case "package":
                    mInstance.packageNo = localJsonReader.nextString();
                    break;
                case "quote_unit":
                    mInstance.quoteUnit = localJsonReader.nextString();
                    break;
                case "pid_name":
                    mInstance.pidName = localJsonReader.nextString();
                    break;

                case "order_no":
                    mInstance.orderNo = localJsonReader.nextString();
                    break;

                case "hk_net":
                    mInstance.hkNet = localJsonReader.nextLong();
                    break;
                case "order_net":
                    mInstance.orderNet = localJsonReader.nextLong();
                    break;
                case "note1":
                    mInstance.note1 = localJsonReader.nextString();
                    break;
                case "note2":
                    mInstance.note2 = localJsonReader.nextString();
                    break;
                case "status":
                    mInstance.status = localJsonReader.nextLong();
                    break;
                case "net_s":
                    mInstance.netS = localJsonReader.nextLong();
                    break;
                case "price_s":
                    mInstance.priceS = localJsonReader.nextLong();
                    break;
                // Unknown keys are skipped whole, including nested objects or arrays, so keys
                // added on the JSON side do not break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Closing the object here leaves the reader just after it, so readArray can move on to the
        // next element.
        reader.endObject();
        return mInstance;
    }
}
