/*
 * Holds one ticket record received from the server and carries it between Android components. Gson
 * fills the fields from JSON, using the @SerializedName key where one is given and the field name
 * otherwise, and the public no-argument constructor gives it an empty instance to fill. The object
 * then travels through a Parcel: writeToParcel writes the fields in a fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence, so
 * the two must always be edited together. A few getters derive or default their values, while
 * equals and hashCode work on the raw stored fields.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields with no access modifier are package-private, so code in this package can read and write
 * them directly as well as through the getters and setters.
 */
public class TicketDetail implements Parcelable {
    String                          activity_creator_avatar;
    String                          activity_creator_nickname;
    @SerializedName ("activity_creator_uid")
    String                    activityCreatorUid;
    /**
     * Timestamps and other optional numbers are boxed so that a missing JSON value stays null; in
     * the parcel each one is preceded by a presence byte.
     */
    Long                      activity_deadline;
    String                    activity_describe;
    String                    activity_name;
    Long                      activity_apply_deadline;
    String                    activity_sponsor;
    @SerializedName ("activity_mode")
    int                         activityMode;
    @SerializedName ("is_open")
    private int isOpen;
    @SerializedName ("credit_ltd")
    private double creditLtd;
    @SerializedName ("credit_used")
    private double creditUsed;
    @SerializedName ("wepay")
    private int    wepay;
    @SerializedName ("is_recharge_yh")
    private int isRechargeYh;
    @SerializedName ("p_discount")
    Double discount;
    @SerializedName ("prize_hit")
    int                         prizeHit;
    @SerializedName ("server_time")
    Long                      serverTime;
    String                    ticket_describe;
    String                    ticket_pic;
    @SerializedName ("ticket_time")
    Long                      ticketTime;
    @SerializedName ("ticket_type")
    int                         ticketType;
    @SerializedName ("activity_id")
    String                    activityId;
    @SerializedName ("authority_flag")
    int authorityFlag;
    @SerializedName ("prize_uid")
    String                    prizeUid;
    @SerializedName ("prize_username")
    String                    prizeUsername;
    @SerializedName ("story_id")
    String                    storyId;
    String                      uid;
    @SerializedName ("use_time")
    long                    useTime;
    String                      username;
    /**
     * Besides its setter, setBranchIdAndName also overwrites this field.
     */
    String mobile;
    @SerializedName ("prize_avatar")
    String                    avatar;
    /**
     * A primitive float, so an absent JSON value leaves it at 0.0f.
     */
    float money;
    String                      qrkey;
    @SerializedName ("qrkey_ts")
    Long                      qrkeyTs;
    /*card information*/
    String                    birthday;
    String                    note;
    /**
     * This field and the other public fields that follow have no getters or setters, so callers
     * access them directly.
     */
    public String             p_endtime;
    @SerializedName ("card_level")
    public String             cardLevel;
    public String             remark;
    public String             address1;
    @SerializedName ("card_status")
    public Integer            cardStatus;
    public String             card_issuer;
    /*mch information*/
    @SerializedName ("psf_free")
    private int psfFree;
    @SerializedName ("psf_must")
    private int psfMust;
    @SerializedName ("sub_mch_id")
    private String                           subMchId;
    private int    cwf;
    private int                              bptm;
    /**
     * The merchant fields here are public and have no accessors; their parcel order differs from
     * the private mch fields above them.
     */
    public String                            mch_sn;
    @SerializedName ("mch_name")
    public String                            mchName;
    public String                            mch_auth;
    public Long                              mch_id;
    public Double                            reward;
    public Integer                           mch_mode;
    @SerializedName ("payment_date")
    public ConsumptionDetail.PaymentDate     paymentDate;
    @SerializedName ("info_mch")
    public List<InfoMch>                     infoMch;
    public String address2;
    public String address3;

    /**
     * Turns a null branchMode, such as one Gson leaves when branch_mode is absent, into false, so
     * callers get a plain answer; the field itself keeps all three states.
     */
    public Boolean getBranchMode() {
        return this.branchMode == null ? false : this.branchMode;
    }

    /**
     * A primitive overload that boxes into the same field as setTicketTime(Long). A call with a
     * primitive long binds here, so only the Long overload can store null.
     */
    public void setTicketTime(long time) {
        this.ticketTime = time;
    }

    /**
     * Declared between methods; Gson reads it from branch_id, and setBranchIdAndName can replace
     * it.
     */
    @SerializedName ("branch_id")
    public Long                  branchId;

    /**
     * Replaces branchId and mobile but appends name to the existing username instead of replacing
     * it. For example, username "Shop" with name " East" becomes "Shop East"; under Java string
     * concatenation a null username becomes the text null followed by name.
     */
    public void setBranchIdAndName(Long branchId, String name, String phone) {
        this.branchId = branchId;
        this.username += name;
        this.mobile = phone;
    }

    /**
     * Rebuilt through BranchItem.CREATOR when read from a parcel.
     */
    public List<BranchItem>       branch;
    @SerializedName ("branch_mode")
    public Boolean                branchMode;
    /*prize*/
    float  award_discount;
    long   award_id;
    String award_name;
    int    award_remain_num;
    int    award_total_num;
    @SerializedName ("prize_already_used")
    int    prizeAlreadyUsed;
    @SerializedName ("prize_id")
    String prizeId;
    long   prize_ts;

    /**
     * Leaves every field at its Java default: null for references and boxed numbers, zero for
     * primitives.
     */
    public TicketDetail() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, which is not the declaration order; the
     * private mch primitives and the prize fields come straight after isRechargeYh. Adding,
     * removing or moving a field on one side without the same change on the other shifts every
     * later read onto the wrong bytes.
     */
    protected TicketDetail(Parcel in) {
        activity_creator_avatar = in.readString();
        activity_creator_nickname = in.readString();
        activityCreatorUid = in.readString();
        // A 0 byte means the box was null and no value follows; any other byte means a long
        // follows. Each boxed number below uses the same pattern.
        if (in.readByte() == 0) {
            activity_deadline = null;
        } else {
            activity_deadline = in.readLong();
        }
        activity_describe = in.readString();
        activity_name = in.readString();
        if (in.readByte() == 0) {
            activity_apply_deadline = null;
        } else {
            activity_apply_deadline = in.readLong();
        }
        activity_sponsor = in.readString();
        activityMode = in.readInt();
        isOpen = in.readInt();
        creditLtd = in.readDouble();
        creditUsed = in.readDouble();
        wepay = in.readInt();
        isRechargeYh = in.readInt();
        // The block from psfFree to prize_ts sits here, ahead of discount, to match the position
        // where writeToParcel emits it.
        psfFree = in.readInt();
        psfMust = in.readInt();
        subMchId = in.readString();
        cwf = in.readInt();
        bptm = in.readInt();
        award_discount = in.readFloat();
        award_id = in.readLong();
        award_name = in.readString();
        award_remain_num = in.readInt();
        award_total_num = in.readInt();
        prizeAlreadyUsed = in.readInt();
        prizeId = in.readString();
        prize_ts = in.readLong();
        if (in.readByte() == 0) {
            discount = null;
        } else {
            discount = in.readDouble();
        }
        prizeHit = in.readInt();
        if (in.readByte() == 0) {
            serverTime = null;
        } else {
            serverTime = in.readLong();
        }
        ticket_describe = in.readString();
        ticket_pic = in.readString();
        if (in.readByte() == 0) {
            ticketTime = null;
        } else {
            ticketTime = in.readLong();
        }
        ticketType = in.readInt();
        activityId = in.readString();
        authorityFlag = in.readInt();
        prizeUid = in.readString();
        prizeUsername = in.readString();
        storyId = in.readString();
        uid = in.readString();
        useTime = in.readLong();
        username = in.readString();
        mobile = in.readString();
        avatar = in.readString();
        money = in.readFloat();
        qrkey = in.readString();
        if (in.readByte() == 0) {
            qrkeyTs = null;
        } else {
            qrkeyTs = in.readLong();
        }
        birthday = in.readString();
        note = in.readString();
        p_endtime = in.readString();
        cardLevel = in.readString();
        remark = in.readString();
        address1 = in.readString();
        if (in.readByte() == 0) {
            cardStatus = null;
        } else {
            cardStatus = in.readInt();
        }
        card_issuer = in.readString();
        mch_sn = in.readString();
        mchName = in.readString();
        mch_auth = in.readString();
        if (in.readByte() == 0) {
            mch_id = null;
        } else {
            mch_id = in.readLong();
        }
        if (in.readByte() == 0) {
            reward = null;
        } else {
            reward = in.readDouble();
        }
        if (in.readByte() == 0) {
            mch_mode = null;
        } else {
            mch_mode = in.readInt();
        }
        // Passes the PaymentDate class loader so the nested type can be resolved; a null written
        // by writeParcelable reads back as null.
        paymentDate = in.readParcelable(ConsumptionDetail.PaymentDate.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip; otherwise it builds a fresh ArrayList through InfoMch.CREATOR.
        infoMch = in.createTypedArrayList(InfoMch.CREATOR);
        if (in.readByte() == 0) {
            branchId = null;
        } else {
            branchId = in.readLong();
        }
        branch = in.createTypedArrayList(BranchItem.CREATOR);
        // 0 = null, 1 = true, 2 = false
        byte tmpBranchMode = in.readByte();
        // Any byte other than 0 or 1 also gives false.
        branchMode = tmpBranchMode == 0 ? null : tmpBranchMode == 1;
        // These two strings come last on both sides of the parcel, after the branch data.
        address2 = in.readString();
        address3 = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<TicketDetail> CREATOR = new Creator<TicketDetail>() {
        @Override
        public TicketDetail createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes this object's bytes from the
            // current parcel position.
            return new TicketDetail(in);
        }

        @Override
        public TicketDetail[] newArray(int size) {
            // Returns an array of nulls of the requested length, for framework code that unparcels
            // arrays.
            return new TicketDetail[size];
        }
    };

    public String getActivityCreatorUid() {
        return activityCreatorUid;
    }

    public void setActivityCreatorUid(String activityCreatorUid) {
        this.activityCreatorUid = activityCreatorUid;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getActivityMode() {
        return activityMode;
    }

    public Long getActivity_apply_deadline() {
        return activity_apply_deadline;
    }

    public String getActivity_creator_avatar() {
        return activity_creator_avatar;
    }

    public String getActivity_creator_nickname() {
        return activity_creator_nickname;
    }

    public Long getActivity_deadline() {
        return activity_deadline;
    }

    public String getActivity_describe() {
        return activity_describe;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_sponsor() {
        return activity_sponsor;
    }

    public int getAuthorityFlag() {
        return authorityFlag;
    }


    public String getAvatar() {
        return avatar;
    }

    public float getAward_discount() {
        return award_discount;
    }

    public long getAward_id() {
        return award_id;
    }

    public String getAward_name() {
        return award_name;
    }

    public int getAward_remain_num() {
        return award_remain_num;
    }

    public int getAward_total_num() {
        return award_total_num;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBptm() {
        return bptm;
    }

    public double getCreditLtd() {
        return creditLtd;
    }

    public double getCreditUsed() {
        return creditUsed;
    }

    public int getCwf() {
        return cwf;
    }

    public Double getDiscount() {
        // Example: 0.85 is returned as is, while null, 0, -0.2 and 1.5 all give 1.0, so a price
        // multiplied by the result stays unchanged in those cases.
        if (discount != null && discount > 0 && discount <= 1) {
            return discount;
        }
        return 1d;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsRechargeYh() {
        return isRechargeYh;
    }

    public String getMobile() {
        return mobile;
    }

    public float getMoney() {
        return money;
    }

    public String getNote() {
        return note;
    }

    public int getPrizeAlreadyUsed() {
        return prizeAlreadyUsed;
    }

    public int getPrizeHit() {
        return prizeHit;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public String getPrizeUid() {
        return prizeUid;
    }

    public String getPrizeUsername() {
        return prizeUsername;
    }

    public long getPrize_ts() {
        return prize_ts;
    }

    public int getPsfFree() {
        return psfFree;
    }

    public int getPsfMust() {
        return psfMust;
    }

    public String getQrkey() {
        return qrkey;
    }

    public Long getQrkeyTs() {
        return qrkeyTs;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public String getStoryId() {
        return storyId;
    }

    public int getSubActivityMode() {
        // Uses Java's remainder, where the sign follows the dividend: 23 gives 3, 30 gives 0, and
        // -23 gives -3.
        return activityMode % 10;
    }

    public String getSubMchId() {
        return subMchId;
    }

    public long getTicketTime() {
        // Unboxes ticketTime, so this throws when the field is null, for instance after a parcel
        // carrying a 0 presence byte for it.
        return ticketTime;
    }

    public int getTicketType() {
        return ticketType;
    }

    public String getTicket_describe() {
        return ticket_describe;
    }

    public String getTicket_pic() {
        return ticket_pic;
    }

    public String getUid() {
        return uid;
    }

    public long getUseTime() {
        return useTime;
    }

    public String getUsername() {
        return username;
    }

    public int getWepay() {
        return wepay;
    }

    /*setters*/

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }

    public void setActivity_apply_deadline(Long activity_apply_deadline) {
        this.activity_apply_deadline = activity_apply_deadline;
    }

    public void setActivity_creator_avatar(String activity_creator_avatar) {
        this.activity_creator_avatar = activity_creator_avatar;
    }

    public void setActivity_creator_nickname(String activity_creator_nickname) {
        this.activity_creator_nickname = activity_creator_nickname;
    }

    public void setActivity_deadline(Long activity_deadline) {
        this.activity_deadline = activity_deadline;
    }

    public void setActivity_describe(String activity_describe) {
        this.activity_describe = activity_describe;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_sponsor(String activity_sponsor) {
        this.activity_sponsor = activity_sponsor;
    }

    public void setAuthorityFlag(int authorityFlag) {
        this.authorityFlag = authorityFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAward_discount(float award_discount) {
        this.award_discount = award_discount;
    }

    public void setAward_id(long award_id) {
        this.award_id = award_id;
    }

    public void setAward_name(String award_name) {
        this.award_name = award_name;
    }

    public void setAward_remain_num(int award_remain_num) {
        this.award_remain_num = award_remain_num;
    }

    public void setAward_total_num(int award_total_num) {
        this.award_total_num = award_total_num;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBptm(int bptm) {
        this.bptm = bptm;
    }

    public void setCreditLtd(double creditLtd) {
        this.creditLtd = creditLtd;
    }

    public void setCreditUsed(double creditUsed) {
        this.creditUsed = creditUsed;
    }

    public void setCwf(int cwf) {
        this.cwf = cwf;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsRechargeYh(int isRechargeYh) {
        this.isRechargeYh = isRechargeYh;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrizeAlreadyUsed(int prizeAlreadyUsed) {
        this.prizeAlreadyUsed = prizeAlreadyUsed;
    }

    public void setPrizeHit(int prizeHit) {
        this.prizeHit = prizeHit;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeUid(String prizeUid) {
        this.prizeUid = prizeUid;
    }

    public void setPrizeUsername(String prizeUsername) {
        this.prizeUsername = prizeUsername;
    }

    public void setPrize_ts(long prize_ts) {
        this.prize_ts = prize_ts;
    }

    public void setPsfFree(int psfFree) {
        this.psfFree = psfFree;
    }

    public void setPsfMust(int psfMust) {
        this.psfMust = psfMust;
    }

    public void setQrkey(String qrkey) {
        this.qrkey = qrkey;
    }

    public void setQrkeyTs(Long qrkeyTs) {
        this.qrkeyTs = qrkeyTs;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    /**
     * The overload that accepts null, which the parcel writer then records with a 0 presence byte.
     */
    public void setTicketTime(Long ticketTime) {
        this.ticketTime = ticketTime;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setTicket_describe(String ticket_describe) {
        this.ticket_describe = ticket_describe;
    }

    public void setTicket_pic(String ticket_pic) {
        this.ticket_pic = ticket_pic;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWepay(int wepay) {
        this.wepay = wepay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activity_creator_avatar);
        dest.writeString(activity_creator_nickname);
        dest.writeString(activityCreatorUid);
        // Writes 0 for a null box, or 1 followed by the value; the reader checks only for 0.
        if (activity_deadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(activity_deadline);
        }
        dest.writeString(activity_describe);
        dest.writeString(activity_name);
        if (activity_apply_deadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(activity_apply_deadline);
        }
        dest.writeString(activity_sponsor);
        dest.writeInt(activityMode);
        dest.writeInt(isOpen);
        dest.writeDouble(creditLtd);
        dest.writeDouble(creditUsed);
        dest.writeInt(wepay);
        dest.writeInt(isRechargeYh);
        // The private mch primitives and the prize fields are written here, out of declaration
        // order; the reader expects them at exactly this point.
        dest.writeInt(psfFree);
        dest.writeInt(psfMust);
        dest.writeString(subMchId);
        dest.writeInt(cwf);
        dest.writeInt(bptm);
        dest.writeFloat(award_discount);
        dest.writeLong(award_id);
        dest.writeString(award_name);
        dest.writeInt(award_remain_num);
        dest.writeInt(award_total_num);
        dest.writeInt(prizeAlreadyUsed);
        dest.writeString(prizeId);
        dest.writeLong(prize_ts);
        if (discount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(discount);
        }
        dest.writeInt(prizeHit);
        if (serverTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(serverTime);
        }
        dest.writeString(ticket_describe);
        dest.writeString(ticket_pic);
        if (ticketTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(ticketTime);
        }
        dest.writeInt(ticketType);
        dest.writeString(activityId);
        dest.writeInt(authorityFlag);
        dest.writeString(prizeUid);
        dest.writeString(prizeUsername);
        dest.writeString(storyId);
        dest.writeString(uid);
        dest.writeLong(useTime);
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(avatar);
        dest.writeFloat(money);
        dest.writeString(qrkey);
        if (qrkeyTs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(qrkeyTs);
        }
        dest.writeString(birthday);
        dest.writeString(note);
        dest.writeString(p_endtime);
        dest.writeString(cardLevel);
        dest.writeString(remark);
        dest.writeString(address1);
        if (cardStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cardStatus);
        }
        dest.writeString(card_issuer);
        dest.writeString(mch_sn);
        dest.writeString(mchName);
        dest.writeString(mch_auth);
        if (mch_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mch_id);
        }
        if (reward == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(reward);
        }
        if (mch_mode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mch_mode);
        }
        // Passes the caller's flags on to the nested Parcelable so it writes under the same
        // conditions.
        dest.writeParcelable(paymentDate, flags);
        // writeTypedList writes the size, or -1 for a null list, and then each element through its
        // own writeToParcel.
        dest.writeTypedList(infoMch);
        if (branchId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(branchId);
        }
        dest.writeTypedList(branch);
        // Packs the Boolean into a single byte: null gives 0, true gives 1, and false gives 2.
        dest.writeByte((byte) (branchMode == null ? 0 : branchMode ? 1 : 2));
        // The last two strings close the layout; any new field must be appended on both sides in
        // the same place.
        dest.writeString(address2);
        dest.writeString(address3);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TicketDetail))
            return false;

        TicketDetail that = (TicketDetail) o;

        // Compares the raw fields, so two objects whose discount differs only between null and 1.0
        // are unequal even though getDiscount returns the same value for both.
        if (activityMode != that.activityMode)
            return false;
        if (isOpen != that.isOpen)
            return false;
        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, which matches
        // the doubleToLongBits hashing below.
        if (Double.compare(that.creditLtd, creditLtd) != 0)
            return false;
        if (Double.compare(that.creditUsed, creditUsed) != 0)
            return false;
        if (wepay != that.wepay)
            return false;
        if (isRechargeYh != that.isRechargeYh)
            return false;
        if (psfFree != that.psfFree)
            return false;
        if (psfMust != that.psfMust)
            return false;
        if (cwf != that.cwf)
            return false;
        if (bptm != that.bptm)
            return false;
        // Float.compare has the same NaN and signed-zero behaviour for the float fields.
        if (Float.compare(that.award_discount, award_discount) != 0)
            return false;
        if (award_id != that.award_id)
            return false;
        if (award_remain_num != that.award_remain_num)
            return false;
        if (award_total_num != that.award_total_num)
            return false;
        if (prizeAlreadyUsed != that.prizeAlreadyUsed)
            return false;
        if (prize_ts != that.prize_ts)
            return false;
        if (prizeHit != that.prizeHit)
            return false;
        if (ticketType != that.ticketType)
            return false;
        if (authorityFlag != that.authorityFlag)
            return false;
        if (useTime != that.useTime)
            return false;
        if (Float.compare(that.money, money) != 0)
            return false;
        // Null-safe pattern used for every reference field below: equals when this side is
        // non-null, otherwise the other side must also be null.
        if (activity_creator_avatar != null ? !activity_creator_avatar.equals(that.activity_creator_avatar)
                : that.activity_creator_avatar != null)
            return false;
        if (activity_creator_nickname != null ? !activity_creator_nickname.equals(that.activity_creator_nickname)
                : that.activity_creator_nickname != null)
            return false;
        if (activityCreatorUid != null ? !activityCreatorUid.equals(that.activityCreatorUid)
                : that.activityCreatorUid != null)
            return false;
        if (activity_deadline != null ? !activity_deadline.equals(that.activity_deadline)
                : that.activity_deadline != null)
            return false;
        if (activity_describe != null ? !activity_describe.equals(that.activity_describe)
                : that.activity_describe != null)
            return false;
        if (activity_name != null ? !activity_name.equals(that.activity_name) : that.activity_name != null)
            return false;
        if (activity_apply_deadline != null ? !activity_apply_deadline.equals(that.activity_apply_deadline)
                : that.activity_apply_deadline != null)
            return false;
        if (activity_sponsor != null ? !activity_sponsor.equals(that.activity_sponsor)
                : that.activity_sponsor != null)
            return false;
        if (subMchId != null ? !subMchId.equals(that.subMchId) : that.subMchId != null)
            return false;
        if (award_name != null ? !award_name.equals(that.award_name) : that.award_name != null)
            return false;
        if (prizeId != null ? !prizeId.equals(that.prizeId) : that.prizeId != null)
            return false;
        if (discount != null ? !discount.equals(that.discount) : that.discount != null)
            return false;
        if (serverTime != null ? !serverTime.equals(that.serverTime) : that.serverTime != null)
            return false;
        if (ticket_describe != null ? !ticket_describe.equals(that.ticket_describe) : that.ticket_describe != null)
            return false;
        if (ticket_pic != null ? !ticket_pic.equals(that.ticket_pic) : that.ticket_pic != null)
            return false;
        if (ticketTime != null ? !ticketTime.equals(that.ticketTime) : that.ticketTime != null)
            return false;
        if (activityId != null ? !activityId.equals(that.activityId) : that.activityId != null)
            return false;
        if (prizeUid != null ? !prizeUid.equals(that.prizeUid) : that.prizeUid != null)
            return false;
        if (prizeUsername != null ? !prizeUsername.equals(that.prizeUsername) : that.prizeUsername != null)
            return false;
        if (storyId != null ? !storyId.equals(that.storyId) : that.storyId != null)
            return false;
        if (uid != null ? !uid.equals(that.uid) : that.uid != null)
            return false;
        if (username != null ? !username.equals(that.username) : that.username != null)
            return false;
        if (mobile != null ? !mobile.equals(that.mobile) : that.mobile != null)
            return false;
        if (avatar != null ? !avatar.equals(that.avatar) : that.avatar != null)
            return false;
        if (qrkey != null ? !qrkey.equals(that.qrkey) : that.qrkey != null)
            return false;
        if (qrkeyTs != null ? !qrkeyTs.equals(that.qrkeyTs) : that.qrkeyTs != null)
            return false;
        if (birthday != null ? !birthday.equals(that.birthday) : that.birthday != null)
            return false;
        if (note != null ? !note.equals(that.note) : that.note != null)
            return false;
        if (p_endtime != null ? !p_endtime.equals(that.p_endtime) : that.p_endtime != null)
            return false;
        if (cardLevel != null ? !cardLevel.equals(that.cardLevel) : that.cardLevel != null)
            return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null)
            return false;
        if (address1 != null ? !address1.equals(that.address1) : that.address1 != null)
            return false;
        if (cardStatus != null ? !cardStatus.equals(that.cardStatus) : that.cardStatus != null)
            return false;
        if (card_issuer != null ? !card_issuer.equals(that.card_issuer) : that.card_issuer != null)
            return false;
        if (mch_sn != null ? !mch_sn.equals(that.mch_sn) : that.mch_sn != null)
            return false;
        if (mchName != null ? !mchName.equals(that.mchName) : that.mchName != null)
            return false;
        if (mch_auth != null ? !mch_auth.equals(that.mch_auth) : that.mch_auth != null)
            return false;
        if (mch_id != null ? !mch_id.equals(that.mch_id) : that.mch_id != null)
            return false;
        if (reward != null ? !reward.equals(that.reward) : that.reward != null)
            return false;
        if (mch_mode != null ? !mch_mode.equals(that.mch_mode) : that.mch_mode != null)
            return false;
        if (paymentDate != null ? !paymentDate.equals(that.paymentDate) : that.paymentDate != null)
            return false;
        if (infoMch != null ? !infoMch.equals(that.infoMch) : that.infoMch != null)
            return false;
        if (branchId != null ? !branchId.equals(that.branchId) : that.branchId != null)
            return false;
        if (branch != null ? !branch.equals(that.branch) : that.branch != null)
            return false;
        // The last check returns its result directly instead of falling through to a true.
        return branchMode != null ? branchMode.equals(that.branchMode) : that.branchMode == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = activity_creator_avatar != null ? activity_creator_avatar.hashCode() : 0;
        result = 31 * result + (activity_creator_nickname != null ? activity_creator_nickname.hashCode() : 0);
        result = 31 * result + (activityCreatorUid != null ? activityCreatorUid.hashCode() : 0);
        result = 31 * result + (activity_deadline != null ? activity_deadline.hashCode() : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + (activity_name != null ? activity_name.hashCode() : 0);
        result = 31 * result + (activity_apply_deadline != null ? activity_apply_deadline.hashCode() : 0);
        result = 31 * result + (activity_sponsor != null ? activity_sponsor.hashCode() : 0);
        result = 31 * result + activityMode;
        result = 31 * result + isOpen;
        // Folds the 64 bits into an int by XOR-ing the high half into the low half before the
        // cast; for bits 0x0000000100000002 the result is 3.
        temp = Double.doubleToLongBits(creditLtd);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(creditUsed);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + wepay;
        result = 31 * result + isRechargeYh;
        result = 31 * result + psfFree;
        result = 31 * result + psfMust;
        result = 31 * result + (subMchId != null ? subMchId.hashCode() : 0);
        result = 31 * result + cwf;
        result = 31 * result + bptm;
        // -0.0f != +0.0f is false numerically, so both zeros hash to 0; every other value, NaN
        // included, uses floatToIntBits.
        result = 31 * result + (award_discount != +0.0f ? Float.floatToIntBits(award_discount) : 0);
        // The same high-into-low XOR fold is used for the primitive long fields.
        result = 31 * result + (int) (award_id ^ (award_id >>> 32));
        result = 31 * result + (award_name != null ? award_name.hashCode() : 0);
        result = 31 * result + award_remain_num;
        result = 31 * result + award_total_num;
        result = 31 * result + prizeAlreadyUsed;
        result = 31 * result + (prizeId != null ? prizeId.hashCode() : 0);
        result = 31 * result + (int) (prize_ts ^ (prize_ts >>> 32));
        result = 31 * result + (discount != null ? discount.hashCode() : 0);
        result = 31 * result + prizeHit;
        result = 31 * result + (serverTime != null ? serverTime.hashCode() : 0);
        result = 31 * result + (ticket_describe != null ? ticket_describe.hashCode() : 0);
        result = 31 * result + (ticket_pic != null ? ticket_pic.hashCode() : 0);
        result = 31 * result + (ticketTime != null ? ticketTime.hashCode() : 0);
        result = 31 * result + ticketType;
        result = 31 * result + (activityId != null ? activityId.hashCode() : 0);
        result = 31 * result + authorityFlag;
        result = 31 * result + (prizeUid != null ? prizeUid.hashCode() : 0);
        result = 31 * result + (prizeUsername != null ? prizeUsername.hashCode() : 0);
        result = 31 * result + (storyId != null ? storyId.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (int) (useTime ^ (useTime >>> 32));
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        // Uses the same zero handling as award_discount.
        result = 31 * result + (money != +0.0f ? Float.floatToIntBits(money) : 0);
        result = 31 * result + (qrkey != null ? qrkey.hashCode() : 0);
        result = 31 * result + (qrkeyTs != null ? qrkeyTs.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (p_endtime != null ? p_endtime.hashCode() : 0);
        result = 31 * result + (cardLevel != null ? cardLevel.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (address1 != null ? address1.hashCode() : 0);
        result = 31 * result + (cardStatus != null ? cardStatus.hashCode() : 0);
        result = 31 * result + (card_issuer != null ? card_issuer.hashCode() : 0);
        result = 31 * result + (mch_sn != null ? mch_sn.hashCode() : 0);
        result = 31 * result + (mchName != null ? mchName.hashCode() : 0);
        result = 31 * result + (mch_auth != null ? mch_auth.hashCode() : 0);
        result = 31 * result + (mch_id != null ? mch_id.hashCode() : 0);
        result = 31 * result + (reward != null ? reward.hashCode() : 0);
        result = 31 * result + (mch_mode != null ? mch_mode.hashCode() : 0);
        result = 31 * result + (paymentDate != null ? paymentDate.hashCode() : 0);
        result = 31 * result + (infoMch != null ? infoMch.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        result = 31 * result + (branch != null ? branch.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the three branchMode states
        // hash differently.
        result = 31 * result + (branchMode != null ? branchMode.hashCode() : 0);
        return result;
    }
}
