/*
 * Holds one lottery ticket record as public mutable fields: activity details, award counts, prize
 * state, ticket info and a server time. It can be compared, hashed and sent through an Android
 * Parcel. equals and hashCode both use all 22 fields, so equal objects get equal hashes.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order, and CREATOR uses
 * that constructor to rebuild copies.
 */
package com.evvilio.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryTicketInfo implements Parcelable {

    public String activity_creator_avatar;
    public String activity_creator_nickname;
    public String activity_deadline;//活动截至时间
    public String activity_describe;//活动描述
    public String activity_name;//活动名称
    public String activity_apply_deadline;//活动申请截至时间
    public String activity_sponsor;//活动赞助商
    public String award_discount;
    public String award_id;

    public String award_name;//奖券名称
    /**
     * The remaining and total counts are kept as strings, so they must be parsed before any
     * arithmetic or numeric comparison.
     */
    public String award_remain_num;
    public String award_total_num;
    public int prize_already_used;
    public String prize_id;//奖券id
    public String prize_uid;//用户uid
    public int prize_hit;
    public String prize_ts;
    public long server_time;//服务端时间
    public String ticket_describe;//门票描述
    public String ticket_pic;//图片地址
    public long ticket_time;
    public int ticket_type;//门票类型

    /**
     * Leaves every String field null and every numeric field zero; two such instances are equal
     * under equals and both hash to 0.
     */
    public LotteryTicketInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain instance, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        LotteryTicketInfo that = (LotteryTicketInfo) o;
        // The five primitive fields are checked first since they are cheap; any mismatch returns
        // false before the string comparisons.
        if (prize_already_used != that.prize_already_used) return false;
        if (prize_hit != that.prize_hit) return false;
        if (server_time != that.server_time) return false;
        if (ticket_time != that.ticket_time) return false;
        if (ticket_type != that.ticket_type) return false;
        // Each string check treats two nulls as equal and a null against a non-null as unequal,
        // without ever calling equals on null.
        if (activity_creator_avatar != null ? !activity_creator_avatar.equals(that.activity_creator_avatar) : that.activity_creator_avatar != null)
            return false;
        if (activity_creator_nickname != null ? !activity_creator_nickname.equals(that.activity_creator_nickname) : that.activity_creator_nickname != null)
            return false;
        if (activity_deadline != null ? !activity_deadline.equals(that.activity_deadline) : that.activity_deadline != null)
            return false;
        if (activity_describe != null ? !activity_describe.equals(that.activity_describe) : that.activity_describe != null)
            return false;
        if (activity_name != null ? !activity_name.equals(that.activity_name) : that.activity_name != null)
            return false;
        if (activity_apply_deadline != null ? !activity_apply_deadline.equals(that.activity_apply_deadline) : that.activity_apply_deadline != null)
            return false;
        if (activity_sponsor != null ? !activity_sponsor.equals(that.activity_sponsor) : that.activity_sponsor != null)
            return false;
        if (award_discount != null ? !award_discount.equals(that.award_discount) : that.award_discount != null)
            return false;
        if (award_id != null ? !award_id.equals(that.award_id) : that.award_id != null)
            return false;
        if (award_name != null ? !award_name.equals(that.award_name) : that.award_name != null)
            return false;
        if (award_remain_num != null ? !award_remain_num.equals(that.award_remain_num) : that.award_remain_num != null)
            return false;
        if (award_total_num != null ? !award_total_num.equals(that.award_total_num) : that.award_total_num != null)
            return false;
        if (prize_id != null ? !prize_id.equals(that.prize_id) : that.prize_id != null)
            return false;
        if (prize_uid != null ? !prize_uid.equals(that.prize_uid) : that.prize_uid != null)
            return false;
        if (prize_ts != null ? !prize_ts.equals(that.prize_ts) : that.prize_ts != null)
            return false;
        if (ticket_describe != null ? !ticket_describe.equals(that.ticket_describe) : that.ticket_describe != null)
            return false;
        // The last field's result is returned directly instead of through a further if and return
        // true.
        return ticket_pic != null ? ticket_pic.equals(that.ticket_pic) : that.ticket_pic == null;

    }

    @Override
    public int hashCode() {
        // Starts from the first string's hash, then for each further field multiplies by 31 and
        // adds that field's hash, with null strings adding 0; the fields are the same ones equals
        // uses, which keeps the equals/hashCode contract.
        int result = activity_creator_avatar != null ? activity_creator_avatar.hashCode() : 0;
        result = 31 * result + (activity_creator_nickname != null ? activity_creator_nickname.hashCode() : 0);
        result = 31 * result + (activity_deadline != null ? activity_deadline.hashCode() : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + (activity_name != null ? activity_name.hashCode() : 0);
        result = 31 * result + (activity_apply_deadline != null ? activity_apply_deadline.hashCode() : 0);
        result = 31 * result + (activity_sponsor != null ? activity_sponsor.hashCode() : 0);
        result = 31 * result + (award_discount != null ? award_discount.hashCode() : 0);
        result = 31 * result + (award_id != null ? award_id.hashCode() : 0);
        result = 31 * result + (award_name != null ? award_name.hashCode() : 0);
        result = 31 * result + (award_remain_num != null ? award_remain_num.hashCode() : 0);
        result = 31 * result + (award_total_num != null ? award_total_num.hashCode() : 0);
        result = 31 * result + prize_already_used;
        result = 31 * result + (prize_id != null ? prize_id.hashCode() : 0);
        result = 31 * result + (prize_uid != null ? prize_uid.hashCode() : 0);
        result = 31 * result + prize_hit;
        result = 31 * result + (prize_ts != null ? prize_ts.hashCode() : 0);
        // Folds the long into an int by XOR of its high and low halves: server_time = 4294967296
        // (1 << 32) gives 4294967296 ^ 1 = 4294967297, whose low 32 bits cast to int are 1.
        result = 31 * result + (int) (server_time ^ (server_time >>> 32));
        result = 31 * result + (ticket_describe != null ? ticket_describe.hashCode() : 0);
        result = 31 * result + (ticket_pic != null ? ticket_pic.hashCode() : 0);
        result = 31 * result + (int) (ticket_time ^ (ticket_time >>> 32));
        result = 31 * result + ticket_type;
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes no file descriptors into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so this write order must match the read order in the Parcel
        // constructor field by field; a field added to one but not the other shifts every later
        // value.
        dest.writeString(this.activity_creator_avatar);
        dest.writeString(this.activity_creator_nickname);
        dest.writeString(this.activity_deadline);
        dest.writeString(this.activity_describe);
        dest.writeString(this.activity_name);
        dest.writeString(this.activity_apply_deadline);
        dest.writeString(this.activity_sponsor);
        dest.writeString(this.award_discount);
        dest.writeString(this.award_id);
        dest.writeString(this.award_name);
        dest.writeString(this.award_remain_num);
        dest.writeString(this.award_total_num);
        // Ints and longs use writeInt and writeLong to match readInt and readLong; a wrong width
        // here would misalign all the fields that follow.
        dest.writeInt(this.prize_already_used);
        dest.writeString(this.prize_id);
        dest.writeString(this.prize_uid);
        dest.writeInt(this.prize_hit);
        dest.writeString(this.prize_ts);
        dest.writeLong(this.server_time);
        dest.writeString(this.ticket_describe);
        dest.writeString(this.ticket_pic);
        dest.writeLong(this.ticket_time);
        dest.writeInt(this.ticket_type);
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; it is protected, so code
     * outside the package and subclasses builds instances from a Parcel through CREATOR.
     */
    protected LotteryTicketInfo(Parcel in) {
        this.activity_creator_avatar = in.readString();
        this.activity_creator_nickname = in.readString();
        this.activity_deadline = in.readString();
        this.activity_describe = in.readString();
        this.activity_name = in.readString();
        this.activity_apply_deadline = in.readString();
        this.activity_sponsor = in.readString();
        this.award_discount = in.readString();
        this.award_id = in.readString();
        this.award_name = in.readString();
        this.award_remain_num = in.readString();
        this.award_total_num = in.readString();
        this.prize_already_used = in.readInt();
        this.prize_id = in.readString();
        this.prize_uid = in.readString();
        this.prize_hit = in.readInt();
        this.prize_ts = in.readString();
        this.server_time = in.readLong();
        this.ticket_describe = in.readString();
        this.ticket_pic = in.readString();
        this.ticket_time = in.readLong();
        this.ticket_type = in.readInt();
    }

    /**
     * Android finds this public static final field by the name CREATOR when unparcelling, so it
     * must keep that name.
     */
    public static final Creator<LotteryTicketInfo> CREATOR = new Creator<LotteryTicketInfo>() {
        @Override
        public LotteryTicketInfo createFromParcel(Parcel source) {
            return new LotteryTicketInfo(source);
        }

        @Override
        public LotteryTicketInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the Parcel to fill.
            return new LotteryTicketInfo[size];
        }
    };
}
