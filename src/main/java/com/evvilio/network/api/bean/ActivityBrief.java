/*
 * Holds one activity's settings, decoded by Gson from @SerializedName keys and carried between
 * Android components as a Parcelable, together with the enums that interpret its coded fields.
 * psfFree and aidVisual are long bit sets. PsfFreeField and AidVisualField test single bits with
 * null-tolerant predicates, convert bit groups to and from ReserveDecimals, CarryType, PieceMode,
 * DeliveryTime and billing values, and build or clear bits with getData and unSetData.
 * PsfFreeField.getMask makes the options within one group exclusive. Mode predicates compare
 * activityMode with the int constants or with ActivityMode values. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, and ConverterL stores paired briefs as a
 * JSON string for greenDAO.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.model.LocalDecimalFormat;
import com.evvilio.common.model.enums.DefaultUnitPrice;
import com.evvilio.common.model.enums.DeliveryTime;
import com.evvilio.common.model.enums.GenerateOrderType;
import com.evvilio.common.model.enums.PieceMode;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.response.data.AppidItem;
import com.evvilio.network.response.data.GoodsCategoryParam;
import com.evvilio.network.response.data.RaffleTicket;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.model.CentralizedBilling;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Equality, hashing, parcelling and the Gson keys all depend on the fields below. Adding a field
 * means deciding whether it joins equals and hashCode, which must stay in step, and adding it at
 * the same position in both writeToParcel and the Parcel constructor.
 */
public class ActivityBrief implements Parcelable {

    /**
     * Raw activityMode codes. Only some of them also exist as ActivityMode constants; 1001, 1002,
     * 1004 and 1005 do not. Code that needs those four compares with these ints, as isAMode1004,
     * isAMode1005 and isTargetActivityMode do.
     */
    public static final int CONVENIENCE_STORE_MODE = 1001;//便利店
    public static final int WATER_DELIVERY_MODE = 1002;//送水
    public static final int FOOD_MODE = 1003;//餐饮
    public static final int BUSINESS_DISTRICT_MODE = 1004;//商贸分皮
    public static final int MAIN_BRANCH_SHOP_MODE = 1005;//总分店
    public static final int DELIVERY_MODE = 1008;//配送
    public static final int POULTRY_SORT_MODE = 1100;//三鸟
    public static final int SUPPLY_HK_MODE = 1101;//供港
    public static final int STORE_MODE = 1102;//门店
    public static final int PORK_WHOLESALE_DISTRIBUTION_MODE = 1105;//猪肉批发配送
    public static final int AQUATIC_PRODUCT_DISTRIBUTION_MODE = 1106;//水产批发配送
    public static final int LIVE_CHICKEN_MODE = 1107;//活禽批发配送
    public static final int GROUP_BUY_MODE = 1200;//团购模式
    public static final int SEGMENTATION_MODE = 2001;

    public static final int OPEN_FLAG = 1;
    public static final int CLOSE_FLAG = 0;

    /**
     * Two-state choice stored as an Integer code, 1 for CLOSE and 2 for OPEN, with a display
     * string for each. The static lookups translate in either direction and return null for
     * anything else.
     */
    public enum TurnoverBoxMode {

        CLOSE(1, "否"),
        OPEN(2, "是");

        private Integer value;
        private String describe;

        TurnoverBoxMode(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Uses Integer.equals on the stored code, so a null argument or any code other than 1 or 2
         * returns null rather than throwing. getDescribe(2) gives OPEN's text.
         */
        public static String getDescribe(Integer value) {
            if (OPEN.value.equals(value)) {
                return OPEN.describe;
            } else if (CLOSE.value.equals(value)) {
                return CLOSE.describe;
            }
            return null;
        }

        /**
         * Reverse lookup by exact display string. The constant's describe is the receiver of
         * equals, so a null argument simply returns null.
         */
        public static Integer getValue(String describe) {
            if (OPEN.describe.equals(describe)) {
                return OPEN.value;
            } else if (CLOSE.describe.equals(describe)) {
                return CLOSE.value;
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Builds a fresh array in declaration order, CLOSE first and then OPEN, so index i of the
         * result corresponds to values()[i].
         */
        public static String[] getDescribeArray() {
            TurnoverBoxMode[] ads = values();
            String[] des = new String[ads.length];
            for (int i = 0; i < ads.length; i++) {
                des[i] = ads[i].describe;
            }
            return des;
        }
    }

    /**
     * Each constant holds the same numeric code as the matching int constant on the outer class.
     * The instance predicates, such as isFoodMode, compare activityMode with these values.
     */
    public enum ActivityMode {

        FOOD_MODE(1003, "1003模式"),
        DELIVERY_MODE(1008, "1008模式(配送模式)"),
        POULTRY_SORT_MODE(1100, "1100模式(三鸟模式)"),
        SUPPLY_HK_MODE(1101, "1101模式(供港模式)"),
        STORE_MODE(1102, "1102模式(门店模式)"),
        PORK_WHOLESALE_DISTRIBUTION_MODE(1105, "1105模式(猪肉批发配送)"),
        AQUATIC_PRODUCT_DISTRIBUTION_MODE(1106, "1106模式(水产配送)"),
        LIVE_CHICKEN_MODE(1107, "1107模式(活禽模式)"),
        GROUP_BUY_MODE(1200, "1200模式"),
        SEGMENTATION_MODE(2001, "2001模式");

        private Integer value;
        private String describe;

        ActivityMode(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Linear scan over values() in which the first constant whose code equals the argument
         * wins. Codes absent from the enum, such as 1001 or 1005, and a null argument give null.
         */
        public static String getDescribe(Integer value) {
            for (ActivityMode ads : values()) {
                if (ads.value.equals(value)) {
                    return ads.getDescribe();
                }
            }
            return null;
        }

        /**
         * Matches the exact describe string, so the text of SEGMENTATION_MODE returns 2001.
         * Unknown or null text returns null.
         */
        public static Integer getValue(String describe) {
            for (ActivityMode ads : values()) {
                if (ads.describe.equals(describe)) {
                    return ads.getValue();
                }
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Same array-building approach as TurnoverBoxMode, in declaration order from FOOD_MODE to
         * SEGMENTATION_MODE, so position i lines up with values()[i].
         */
        public static String[] getDescribeArray() {
            ActivityMode[] ads = values();
            String[] des = new String[ads.length];
            for (int i = 0; i < ads.length; i++) {
                des[i] = ads[i].describe;
            }
            return des;
        }
    }

    /**
     * Reads the goods-number decimal setting from a psfFree bit set. It falls back to
     * ReserveDecimals.OneWei when none of the three goods-number bits (512, 1024, 2048) is set.
     * The bit priority comes from PsfFreeField.getGoodsNumberReserveDecimalsWei.
     */
    public static int getGoodsNumberReserveDecimalsWei(long psfFree) {
        return PsfFreeField.getGoodsNumberReserveDecimalsWei(psfFree, ReserveDecimals.OneWei.getValue());
    }

    /**
     * aid is copied from TicketDetail.getActivityId in the conversion constructor. It is the first
     * field combined in hashCode and the first string written to the parcel.
     */
    private String aid;
    private String group_id;
    private String pic;
    @SerializedName("activity_name")
    private String activityName;
    @SerializedName("activity_describe")
    private String activityDescribe;
    @SerializedName("activity_rule")
    private String activityRule;
    /**
     * Raw mode code from the activity_mode key. Every mode predicate, getBptmX and
     * getSubActivityMode read it, and ClassAModeComparator sorts on it first.
     */
    @SerializedName("activity_mode")
    private int activityMode;
    @SerializedName("total_like_num")
    private int totalLikeNum;
    @SerializedName("is_open")
    private int isOpen;
    @SerializedName("wepay")
    private int wepay;
    /**
     * Stays 0 when the key is absent. getIsRechargeYhX treats only exactly 0 as unset, so negative
     * values pass through unchanged.
     */
    @SerializedName("is_recharge_yh")
    private int isRechargeYh;
    /**
     * 商户可见性
     */
    @SerializedName("aid_visual")
    private long aidVisual;
    /**
     * 自由字段
     */
    @SerializedName("psf_free")
    private long psfFree;
    /**
     * 必填字段
     */
    @SerializedName("psf_must")
    private long psfMust;
    /**
     * 分账商户号
     */
    @SerializedName("sub_mch_id")
    private String subMchId;
    /**
     * Stored as a primitive int, so it is 0 rather than null when missing, even though getCwf and
     * getFormatCwf return it boxed as Integer.
     */
    private int cwf;
    /**
     * 转台模式
     */
    public int bptm;
    /**
     * 申请截止时间
     */
    private Long apply_deadline;
    /**
     * 投票开始时间
     */
    private Long vote_starttime;
    /**
     * 活动截止时间
     */
    @SerializedName("activity_deadline")
    private Long activityDeadline;
    /**
     * 投票截止时间
     */
    @SerializedName("vote_deadline")
    private Long voteDeadline;
    /**
     * 每天每人的投票数
     */
    private int vote_number;
    /**
     * 区分是谁发起的活动
     */
    @SerializedName("creator_avatar")
    private String creatorAvatar;

    @SerializedName("creator_uid")
    private String creatorUid;
    /**
     * 区分店铺名称 creator_nickname
     */
    @SerializedName("creator_nickname")
    private String creatorNickname;

    private String group_name;
    /**
     * 贡献
     */
    private int contribute;
    /**
     * 服务器当前时间
     */
    @SerializedName("server_time")
    private String serverTime;
    /**
     * 主办单位
     */
    private String sponsor;
    /**
     * 商家券
     */
    private List<RaffleTicket> tickets;
    /**
     * 小程序跳转
     */
    @SerializedName("we_appid")
    private List<AppidItem> weAppid;
    /**
     * 外填分类目录
     */
    @SerializedName("m_sort")
    private List<GoodsCategoryParam> sort;
    /**
     * 系统默认过期处理
     */
    @SerializedName("expired_mode")
    private int expiredMode;
    /**
     * 自定义的图集
     */
    @SerializedName("card_pics")
    private String cardPics;
    /**
     * 邀请分享的key
     */
    private String sharekey;

    /**
     * Nullable Boolean that stays null when the key is absent. isDoubleCheck reads null as false.
     */
    @SerializedName("double_check")
    private Boolean doubleCheck;

    @SerializedName("check_phone")
    private String checkPhone;

    public Long getActivityDeadline() {
        return activityDeadline;
    }

    public String getActivityDescribe() {
        return activityDescribe;
    }

    public int getActivityMode() {
        return activityMode;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityRule() {
        return activityRule;
    }

    public String getAid() {
        return aid;
    }

    /**
     * Raw flag bits. Test them with AidVisualField's static predicates; for example,
     * AidVisualField.isFrozen(getAidVisual()) checks the 256 bit.
     */
    public long getAidVisual() {
        return aidVisual;
    }

    public String getCheckPhone() {
        return checkPhone;
    }

    /**
     * 申请截止时间
     */
    public Long getApply_deadline() {
        return apply_deadline;
    }

    /**
     * bptm is a public field, so callers can change it without setBptm. getBptmX always reads
     * whatever value is current.
     */
    public int getBptm() {
        return bptm;
    }


    //bptm 未设置时按模式取默认值，负数按 0 处理
    public int getBptmX() {
        // Only an unset value of 0 is replaced: by 9 for modes 1003 and 1008, and by 6 for every
        // other mode. For example, bptm 0 with mode 1100 gives 6, bptm 0 with mode 1008 gives 9,
        // bptm -2 gives 0, and bptm 4 is returned as 4.
        if (bptm == 0 && !isFoodMode() && !isDeliveryMode()) {
            return 6;
        } else if (bptm == 0 && (isFoodMode() || isDeliveryMode())) {
            return 9;
        } else if (bptm < 0) {
            return 0;
        } else {
            return bptm;
        }
    }

    public String getCardPics() {
        return cardPics;
    }

    public int getContribute() {
        return contribute;
    }

    /**
     * 区分谁发起的活动
     */
    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    /**
     * 店铺的名称
     */
    public String getCreatorNickname() {
        return creatorNickname;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    /**
     * Boxes the primitive field, so the result is never null. getFormatCwf returns the same value.
     */
    public Integer getCwf() {
        return cwf;
    }

    public int getExpiredMode() {
        return expiredMode;
    }

    public Integer getFormatCwf() {
        return cwf;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getIsRechargeYh() {
        return isRechargeYh;
    }

    //未设置时默认为 43200
    public int getIsRechargeYhX() {
        return isRechargeYh == 0 ? 43200 : isRechargeYh;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Raw setting bits. Decode them with PsfFreeField's static helpers, for example
     * PsfFreeField.getCarryType(getPsfFree(), fallback).
     */
    public long getPsfFree() {
        return psfFree;
    }

    public long getPsfMust() {
        return psfMust;
    }

    public String getServerTime() {
        return serverTime;
    }


    public String getSharekey() {
        return sharekey;
    }


    public List<GoodsCategoryParam> getSort() {
        return sort;
    }

    public String getSponsor() {
        return sponsor;
    }

    //模式值的个位数
    public int getSubActivityMode() {
        // Java's remainder keeps the sign of the dividend. So 1107 gives 7, 2001 gives 1 and 1100
        // gives 0, while a negative code such as -1107 would give -7.
        return activityMode % 10;
    }

    public String getSubMchId() {
        return subMchId;
    }

    /**
     * 第一张商家券的 ID
     */
    public String getTicketId() {
        // A null or empty list returns null. Otherwise only the first ticket's tid is used and the
        // rest are ignored.
        if (tickets != null && tickets.size() > 0) {
            return tickets.get(0).tid;
        } else {
            return null;
        }
    }

    public List<RaffleTicket> getTickets() {
        return tickets;
    }

    public int getTotalLikeNum() {
        return totalLikeNum;
    }

    /**
     * Null maps to 0, so callers can compare deadlines with primitive arithmetic without unboxing
     * a null.
     */
    public Long getVoteDeadlineX() {
        if (voteDeadline == null) {
            return 0L;
        }
        return voteDeadline;
    }

    /**
     * 投票开始时间，为空时返回 0
     */
    public long getVoteStartTimeX() {
        // ClassAModeComparator relies on this zero. It places activities with no vote start before
        // those with a positive start within the same mode.
        if (vote_starttime == null) {
            return 0L;
        }
        return vote_starttime;
    }

    /*
    每天每人的投票数
     */
    public int getVote_number() {
        return vote_number;
    }

    public List<AppidItem> getWeAppid() {
        return weAppid;
    }

    public int getWepay() {
        return wepay;
    }


    /**
     * Compares by exact runtime class, so a subclass instance never equals an ActivityBrief.
     * Primitive fields are compared first, then each reference field with a null-safe equals.
     * hashCode covers exactly the same fields, so the two methods must be edited together.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (ActivityBrief.class != o.getClass()) {
            return false;
        }
        ActivityBrief brief = (ActivityBrief) o;
        if (this.activityMode != brief.activityMode) {
            return false;
        }
        if (this.totalLikeNum != brief.totalLikeNum) {
            return false;
        }
        if (this.isOpen != brief.isOpen) {
            return false;
        }
        if (this.wepay != brief.wepay) {
            return false;
        }
        if (this.isRechargeYh != brief.isRechargeYh) {
            return false;
        }
        if (this.aidVisual != brief.aidVisual) {
            return false;
        }
        if (this.psfFree != brief.psfFree) {
            return false;
        }
        if (this.psfMust != brief.psfMust) {
            return false;
        }
        if (this.cwf != brief.cwf) {
            return false;
        }
        if (this.bptm != brief.bptm) {
            return false;
        }
        if (this.vote_number != brief.vote_number) {
            return false;
        }
        if (this.contribute != brief.contribute) {
            return false;
        }
        if (this.expiredMode != brief.expiredMode) {
            return false;
        }
        // Null-safe pattern used for every reference field: two nulls count as equal and a single
        // null does not; otherwise the field's own equals decides. Equality of the lists depends
        // on their element types' equals.
        if (this.aid != null ? !this.aid.equals(brief.aid) : brief.aid != null) {
            return false;
        }
        if (this.group_id != null ? !this.group_id.equals(brief.group_id) : brief.group_id != null) {
            return false;
        }
        if (this.pic != null ? !this.pic.equals(brief.pic) : brief.pic != null) {
            return false;
        }
        if (this.activityName != null ? !this.activityName.equals(brief.activityName) : brief.activityName != null) {
            return false;
        }
        if (this.activityDescribe != null ? !this.activityDescribe.equals(brief.activityDescribe) : brief.activityDescribe != null) {
            return false;
        }
        if (this.activityRule != null ? !this.activityRule.equals(brief.activityRule) : brief.activityRule != null) {
            return false;
        }
        if (this.subMchId != null ? !this.subMchId.equals(brief.subMchId) : brief.subMchId != null) {
            return false;
        }
        if (this.apply_deadline != null ? !this.apply_deadline.equals(brief.apply_deadline) : brief.apply_deadline != null) {
            return false;
        }
        if (this.vote_starttime != null ? !this.vote_starttime.equals(brief.vote_starttime) : brief.vote_starttime != null) {
            return false;
        }
        if (this.activityDeadline != null ? !this.activityDeadline.equals(brief.activityDeadline) : brief.activityDeadline != null) {
            return false;
        }
        if (this.voteDeadline != null ? !this.voteDeadline.equals(brief.voteDeadline) : brief.voteDeadline != null) {
            return false;
        }
        if (this.creatorAvatar != null ? !this.creatorAvatar.equals(brief.creatorAvatar) : brief.creatorAvatar != null) {
            return false;
        }
        if (this.creatorUid != null ? !this.creatorUid.equals(brief.creatorUid) : brief.creatorUid != null) {
            return false;
        }
        if (this.creatorNickname != null ? !this.creatorNickname.equals(brief.creatorNickname) : brief.creatorNickname != null) {
            return false;
        }
        if (this.group_name != null ? !this.group_name.equals(brief.group_name) : brief.group_name != null) {
            return false;
        }
        if (this.serverTime != null ? !this.serverTime.equals(brief.serverTime) : brief.serverTime != null) {
            return false;
        }
        if (this.sponsor != null ? !this.sponsor.equals(brief.sponsor) : brief.sponsor != null) {
            return false;
        }
        if (this.tickets != null ? !this.tickets.equals(brief.tickets) : brief.tickets != null) {
            return false;
        }
        if (this.weAppid != null ? !this.weAppid.equals(brief.weAppid) : brief.weAppid != null) {
            return false;
        }
        if (this.sort != null ? !this.sort.equals(brief.sort) : brief.sort != null) {
            return false;
        }
        if (this.cardPics != null ? !this.cardPics.equals(brief.cardPics) : brief.cardPics != null) {
            return false;
        }
        return this.sharekey != null ? this.sharekey.equals(brief.sharekey) : brief.sharekey == null;
    }

    /**
     * Standard 31-multiplier combination over the same fields equals compares, so equal briefs
     * always hash alike. A null reference contributes 0.
     */
    @Override
    public int hashCode() {
        int result = aid != null ? aid.hashCode() : 0;
        result = 31 * result + (group_id != null ? group_id.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
        result = 31 * result + (activityDescribe != null ? activityDescribe.hashCode() : 0);
        result = 31 * result + (activityRule != null ? activityRule.hashCode() : 0);
        result = 31 * result + activityMode;
        result = 31 * result + totalLikeNum;
        result = 31 * result + isOpen;
        result = 31 * result + wepay;
        result = 31 * result + isRechargeYh;
        // Folds a long into an int by XOR-ing its high half onto its low half. For psfFree equal
        // to IsSiMaJin's bit 137438953472, the low 32 bits are 0 and the high half is 32, so this
        // term adds 32.
        result = 31 * result + (int) (aidVisual ^ (aidVisual >>> 32));
        result = 31 * result + (int) (psfFree ^ (psfFree >>> 32));
        result = 31 * result + (int) (psfMust ^ (psfMust >>> 32));
        result = 31 * result + (subMchId != null ? subMchId.hashCode() : 0);
        result = 31 * result + cwf;
        result = 31 * result + bptm;
        result = 31 * result + (apply_deadline != null ? apply_deadline.hashCode() : 0);
        result = 31 * result + (vote_starttime != null ? vote_starttime.hashCode() : 0);
        result = 31 * result + (activityDeadline != null ? activityDeadline.hashCode() : 0);
        result = 31 * result + (voteDeadline != null ? voteDeadline.hashCode() : 0);
        result = 31 * result + vote_number;
        result = 31 * result + (creatorAvatar != null ? creatorAvatar.hashCode() : 0);
        result = 31 * result + (creatorUid != null ? creatorUid.hashCode() : 0);
        result = 31 * result + (creatorNickname != null ? creatorNickname.hashCode() : 0);
        result = 31 * result + (group_name != null ? group_name.hashCode() : 0);
        result = 31 * result + contribute;
        result = 31 * result + (serverTime != null ? serverTime.hashCode() : 0);
        result = 31 * result + (sponsor != null ? sponsor.hashCode() : 0);
        result = 31 * result + (tickets != null ? tickets.hashCode() : 0);
        result = 31 * result + (weAppid != null ? weAppid.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + expiredMode;
        result = 31 * result + (cardPics != null ? cardPics.hashCode() : 0);
        result = 31 * result + (sharekey != null ? sharekey.hashCode() : 0);
        return result;
    }

    /**
     * Compares with the outer int constants because 1004 and 1005 have no ActivityMode constant.
     */
    public boolean isAMode1004() {
        return (getActivityMode() == BUSINESS_DISTRICT_MODE);
    }

    public boolean isAMode1005() {
        return (getActivityMode() == MAIN_BRANCH_SHOP_MODE);
    }

    /**
     * Each instance predicate unboxes ActivityMode's Integer code and compares it with
     * activityMode, so it is true for exactly one code.
     */
    public boolean isAquaticProductDistributionMode() {
        return getActivityMode() == ActivityMode.AQUATIC_PRODUCT_DISTRIBUTION_MODE.getValue();
    }

    public boolean isDeliveryMode() {
        return getActivityMode() == ActivityMode.DELIVERY_MODE.getValue();
    }

    /**
     * Null-safe unboxing: an absent double_check key gives false, never a NullPointerException.
     */
    public Boolean isDoubleCheck() {
        return null != doubleCheck && doubleCheck;
    }

    public boolean isFoodMode() {
        return (getActivityMode() == ActivityMode.FOOD_MODE.getValue());
    }

    public boolean isGroupBuyMode() {
        return (getActivityMode() == ActivityMode.GROUP_BUY_MODE.getValue());
    }

    public boolean isLiveChickenMode() {
        return getActivityMode() == ActivityMode.LIVE_CHICKEN_MODE.getValue();
    }

    public boolean isPorkWholesaleDistributionMode() {
        return getActivityMode() == ActivityMode.PORK_WHOLESALE_DISTRIBUTION_MODE.getValue();
    }

    public boolean isPoultrySortMode() {
        return getActivityMode() == ActivityMode.POULTRY_SORT_MODE.getValue();
    }

    public boolean isStoreMode() {
        return getActivityMode() == ActivityMode.STORE_MODE.getValue();
    }

    public boolean isSupplyHkMode() {
        return getActivityMode() == ActivityMode.SUPPLY_HK_MODE.getValue();
    }

    /**
     * True for the nine codes 1003, 1008, 1100, 1101, 1102, 1105, 1106, 1107 and 1200. The codes
     * 1001, 1002, 1004, 1005 and 2001 give false, so SEGMENTATION_MODE is in ActivityMode but not
     * in this set.
     */
    public boolean isTargetActivityMode() {
        return getActivityMode() == FOOD_MODE || getActivityMode() == POULTRY_SORT_MODE || getActivityMode() == GROUP_BUY_MODE
                || getActivityMode() == SUPPLY_HK_MODE || getActivityMode() == STORE_MODE
                || getActivityMode() == PORK_WHOLESALE_DISTRIBUTION_MODE
                || getActivityMode() == AQUATIC_PRODUCT_DISTRIBUTION_MODE
                || getActivityMode() == LIVE_CHICKEN_MODE
                || getActivityMode() == DELIVERY_MODE;
    }

    public void setActivityDeadline(Long activityDeadline) {
        this.activityDeadline = activityDeadline;
    }

    public void setActivityDescribe(String activityDescribe) {
        this.activityDescribe = activityDescribe;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Takes an int, which Java widens into the long field. All AidVisualField bits (1 to 256) fit,
     * and a negative argument sign-extends into the high 32 bits.
     */
    public void setAidVisual(int aidVisual) {
        this.aidVisual = aidVisual;
    }

    public void setApply_deadline(Long apply_deadline) {
        this.apply_deadline = apply_deadline;
    }

    /**
     * Writes the same public field that getBptm and getBptmX read. A value of 0 brings back the
     * mode-dependent default in getBptmX, and negative values read back as 0 there.
     */
    public void setBptm(int bptm) {
        this.bptm = bptm;
    }

    public void setCardPics(String cardPics) {
        this.cardPics = cardPics;
    }

    public void setCheckPhone(String checkPhone) {
        this.checkPhone = checkPhone;
    }

    public void setContribute(int contribute) {
        this.contribute = contribute;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public void setCreatorUid(String creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creatorAvatar = creator_avatar;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException. The int overload below
     * takes primitives without boxing.
     */
    public void setCwf(Integer cwf) {
        this.cwf = cwf;
    }

    public void setCwf(int cwf) {
        this.cwf = cwf;
    }

    public void setDoubleCheck(Boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public void setExpiredMode(int expiredMode) {
        this.expiredMode = expiredMode;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setIsRechargeYh(int isRechargeYh) {
        this.isRechargeYh = isRechargeYh;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPsfFree(long psfFree) {
        this.psfFree = psfFree;
    }

    public void setPsfMust(long psfMust) {
        this.psfMust = psfMust;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSharekey(String sharekey) {
        this.sharekey = sharekey;
    }

    public void setSort(List<GoodsCategoryParam> sort) {
        this.sort = sort;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public void setTickets(List<RaffleTicket> tickets) {
        this.tickets = tickets;
    }

    public void setVoteDeadline(Long voteDeadline) {
        this.voteDeadline = voteDeadline;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }

    public void setVote_starttime(Long vote_starttime) {
        this.vote_starttime = vote_starttime;
    }

    public void setWepay(int wepay) {
        this.wepay = wepay;
    }

    /**
     * Prints only some fields; activityRule, bptm, sort, weAppid, expiredMode, cardPics and
     * sharekey are among those left out. Two briefs with equal strings may therefore still differ
     * under equals.
     */
    @Override
    public String toString() {
        return "ActivityBrief{" +
                "aid='" + aid + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pic='" + pic + '\'' +
                ", activityName='" + activityName + '\'' +
                ", activityDescribe='" + activityDescribe + '\'' +
                ", activityMode=" + activityMode +
                ", totalLikeNum=" + totalLikeNum +
                ", isOpen=" + isOpen +
                ", wepay=" + wepay +
                ", isRechargeYh=" + isRechargeYh +
                ", aidVisual=" + aidVisual +
                ", psfFree=" + psfFree +
                ", psfMust=" + psfMust +
                ", subMchId='" + subMchId + '\'' +
                ", cwf=" + cwf +
                ", apply_deadline=" + apply_deadline +
                ", vote_starttime=" + vote_starttime +
                ", vote_deadline=" + activityDeadline +
                ", vote_number=" + vote_number +
                ", creatorAvatar='" + creatorAvatar + '\'' +
                ", creatorUid='" + creatorUid + '\'' +
                ", creatorNickname='" + creatorNickname + '\'' +
                ", group_name='" + group_name + '\'' +
                ", contribute=" + contribute +
                ", server_time='" + serverTime + '\'' +
                ", sponsor='" + sponsor + '\'' +
                ", tickets=" + tickets +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, five ints, three longs, a
     * string, two ints, four nullable longs, and so on. Moving, adding or removing a field on only
     * one side shifts every later read and corrupts the rebuilt object without any error.
     */
    protected ActivityBrief(Parcel in) {
        aid = in.readString();
        group_id = in.readString();
        pic = in.readString();
        activityName = in.readString();
        activityDescribe = in.readString();
        activityRule = in.readString();
        activityMode = in.readInt();
        totalLikeNum = in.readInt();
        isOpen = in.readInt();
        wepay = in.readInt();
        isRechargeYh = in.readInt();
        aidVisual = in.readLong();
        psfFree = in.readLong();
        psfMust = in.readLong();
        subMchId = in.readString();
        cwf = in.readInt();
        bptm = in.readInt();
        // Each nullable Long is preceded by a presence byte. A 0 means null and no long follows;
        // anything else means a long follows. For apply_deadline 5, the writer emits byte 1 and
        // then long 5.
        if (in.readByte() == 0) {
            apply_deadline = null;
        } else {
            apply_deadline = in.readLong();
        }
        if (in.readByte() == 0) {
            vote_starttime = null;
        } else {
            vote_starttime = in.readLong();
        }
        if (in.readByte() == 0) {
            activityDeadline = null;
        } else {
            activityDeadline = in.readLong();
        }
        if (in.readByte() == 0) {
            voteDeadline = null;
        } else {
            voteDeadline = in.readLong();
        }
        vote_number = in.readInt();
        creatorAvatar = in.readString();
        creatorUid = in.readString();
        creatorNickname = in.readString();
        group_name = in.readString();
        contribute = in.readInt();
        serverTime = in.readString();
        sponsor = in.readString();
        // Rebuilds the three lists with each element type's CREATOR, matching the writeTypedList
        // calls in writeToParcel.
        tickets = in.createTypedArrayList(RaffleTicket.CREATOR);
        weAppid = in.createTypedArrayList(AppidItem.CREATOR);
        sort = in.createTypedArrayList(GoodsCategoryParam.CREATOR);
        expiredMode = in.readInt();
        cardPics = in.readString();
        sharekey = in.readString();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields the Parcel constructor reads, in the same sequence. The flags argument is
     * not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aid);
        dest.writeString(group_id);
        dest.writeString(pic);
        dest.writeString(activityName);
        dest.writeString(activityDescribe);
        dest.writeString(activityRule);
        dest.writeInt(activityMode);
        dest.writeInt(totalLikeNum);
        dest.writeInt(isOpen);
        dest.writeInt(wepay);
        dest.writeInt(isRechargeYh);
        dest.writeLong(aidVisual);
        dest.writeLong(psfFree);
        dest.writeLong(psfMust);
        dest.writeString(subMchId);
        dest.writeInt(cwf);
        dest.writeInt(bptm);
        // The presence byte lets a null Long survive the round trip. Without it, the reader could
        // not tell null from a written value.
        if (apply_deadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(apply_deadline);
        }
        if (vote_starttime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(vote_starttime);
        }
        if (activityDeadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(activityDeadline);
        }
        if (voteDeadline == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(voteDeadline);
        }
        dest.writeInt(vote_number);
        dest.writeString(creatorAvatar);
        dest.writeString(creatorUid);
        dest.writeString(creatorNickname);
        dest.writeString(group_name);
        dest.writeInt(contribute);
        dest.writeString(serverTime);
        dest.writeString(sponsor);
        // The lists go through writeTypedList, which needs Parcelable elements whose CREATOR the
        // constructor passes to createTypedArrayList.
        dest.writeTypedList(tickets);
        dest.writeTypedList(weAppid);
        dest.writeTypedList(sort);
        dest.writeInt(expiredMode);
        dest.writeString(cardPics);
        dest.writeString(sharekey);
    }

    /**
     * Android calls createFromParcel to rebuild a brief from a Parcel and newArray to size arrays
     * of them. The first delegates to the protected constructor; the second allocates a plain
     * array.
     */
    public static final Creator<ActivityBrief> CREATOR = new Creator<ActivityBrief>() {
        @Override
        public ActivityBrief createFromParcel(Parcel in) {
            return new ActivityBrief(in);
        }

        @Override
        public ActivityBrief[] newArray(int size) {
            return new ActivityBrief[size];
        }
    };

    /**
     * Holder pairing a brief with a SubShopInfo. Both fields are public and mutable, and the
     * constructor sets them without checks.
     */
    public static class ActivityBriefAndSubShopInfo {
        public ActivityBrief memberCard;
        public SubShopInfo subShopInfo;
        public ActivityBriefAndSubShopInfo(ActivityBrief memberCard, SubShopInfo subShopInfo) {
            this.memberCard = memberCard;
            this.subShopInfo = subShopInfo;
        }

        /**
         * greenDAO converter that stores a whole List of pairs as one JSON string column and
         * parses it back. Both directions go through JsonUtil, so the stored format is whatever
         * that helper produces.
         */
        public static class ConverterL implements PropertyConverter<List<ActivityBriefAndSubShopInfo>, String> {

            @Override
            public List<ActivityBriefAndSubShopInfo> convertToEntityProperty(String databaseValue) {
                // The anonymous TypeToken subclass keeps the generic type
                // ArrayList<ActivityBriefAndSubShopInfo> available at runtime, which erasure would
                // otherwise lose. The parsed result is then cast unchecked to the list type.
                return (List<ActivityBriefAndSubShopInfo>) JsonUtil.parseJStr2Object(new TypeToken<ArrayList<ActivityBriefAndSubShopInfo>>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<ActivityBriefAndSubShopInfo> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * Builds a brief from a TicketDetail by copying only the fields assigned here. Everything
     * else, such as group_id, pic, tickets, aidVisual and the vote times, keeps its Java default
     * of null or 0. The argument must be non-null, since its getters are called directly.
     */
    public ActivityBrief(TicketDetail ticketDetail) {
        this.aid = ticketDetail.getActivityId();
        this.activityName = ticketDetail.getActivity_name();
        this.activityDescribe = ticketDetail.getActivity_describe();
        this.creatorAvatar = ticketDetail.getActivity_creator_avatar();
        this.creatorUid = ticketDetail.getActivityCreatorUid();
        this.creatorNickname = ticketDetail.getActivity_creator_nickname();
        this.sponsor = ticketDetail.getActivity_sponsor();
        this.activityMode = ticketDetail.getActivityMode();
        this.isOpen = ticketDetail.getIsOpen();
        this.wepay = ticketDetail.getWepay();
        this.isRechargeYh = ticketDetail.getIsRechargeYh();
        this.bptm = ticketDetail.getBptm();
        this.psfFree = ticketDetail.getPsfFree();
        this.psfMust = ticketDetail.getPsfMust();
        this.subMchId = ticketDetail.getSubMchId();
        this.cwf = ticketDetail.getCwf();
        this.apply_deadline = ticketDetail.getActivity_apply_deadline();
        this.serverTime = String.valueOf(ticketDetail.getServerTime());
    }

    /**
     * Leaves every field at its Java default; the setters fill it in afterwards.
     */
    public ActivityBrief() {
    }

    /**
     * Static variants for callers holding a nullable Integer. Null gives false; otherwise the
     * value is unboxed and compared with the int constant.
     */
    public static boolean isAquaticProductDistributionMode(Integer activityMode) {
        return null != activityMode && activityMode == AQUATIC_PRODUCT_DISTRIBUTION_MODE;
    }

    public static boolean isDeliveryMode(Integer activityMode) {
        return null != activityMode && activityMode == DELIVERY_MODE;
    }

    public static boolean isFoodMode(Integer activityMode) {
        return null != activityMode && activityMode == FOOD_MODE;
    }

    public static boolean isLiveChickenMode(Integer activityMode) {
        return null != activityMode && activityMode == LIVE_CHICKEN_MODE;
    }

    public static boolean isPorkWholesaleDistributionMode(Integer activityMode) {
        return null != activityMode && activityMode == PORK_WHOLESALE_DISTRIBUTION_MODE;
    }

    public static boolean isPoultrySortMode(Integer activityMode) {
        return null != activityMode && activityMode == POULTRY_SORT_MODE;
    }

    public static boolean isStoreMode(Integer activityMode) {
        return null != activityMode && activityMode == STORE_MODE;
    }

    public static boolean isSupplyHkMode(Integer activityMode) {
        return null != activityMode && activityMode == SUPPLY_HK_MODE;
    }

    /**
     * Primitive-int variants, so no null check is needed.
     */
    public static boolean isAMode1004(int mode) {
        return mode == BUSINESS_DISTRICT_MODE;
    }

    public static boolean isAMode1005(int mode) {
        return mode == MAIN_BRANCH_SHOP_MODE;
    }

    public static boolean isGroupBuyMode(int mode) {
        return mode == GROUP_BUY_MODE;
    }

    /**
     * Orders briefs by activityMode ascending, then by vote start time ascending, where a missing
     * start counts as 0.
     */
    public static class ClassAModeComparator implements Comparator<ActivityBrief> {

        @Override
        public int compare(ActivityBrief o1, ActivityBrief o2) {
            // A negative difference puts o1 first. For modes 1003 and 1100 the result is -97, so
            // the 1003 brief sorts earlier.
            int modeDiff = o1.getActivityMode() - o2.getActivityMode();
            if (modeDiff == 0) {
                // The long difference is reduced to -1, 0 or 1 rather than cast to int, because a
                // cast could lose the sign of a large gap. With starts 50 and null, the difference
                // is 50 and the result is 1.
                long timeDiff = o1.getVoteStartTimeX() - o2.getVoteStartTimeX();
                if (timeDiff == 0L) {
                    return 0;
                } else {
                    return timeDiff > 0L ? 1 : -1;
                }
            } else {
                return modeDiff;
            }
        }
    }

    /**
     * aid_visual 中的标志位处理
     */
    public enum AidVisualField {

        /**
         * Each constant is one distinct bit from 1 to 256 within aidVisual, and getMask clears
         * only its own bit. Any combination of these flags can therefore be set at once;
         * getData(IsCardCreated, IsFrozen) is 2 | 256 = 258.
         */
        IsOrderSyncCustomTime(1L, "订单同步自定义时间"),
        IsCardCreated(2L, "客户建卡"),
        IsSpeechRecognizeOpen(4L, "语音识别开通"),
        IsExcelRecognizeOpen(8L, "excel识别开通"),
        IsPdfRecognizeOpen(16L, "pdf识别开通"),
        IsHtmlRecognizeOpen(32L, "html识别开通"),
        IsBuyScale(64L, "购买秤"),
        IsStockManageOpen(128L, "库存管理开通"),
        IsFrozen(256L, "冻结");

        private long value;
        private String describe;

        AidVisualField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Matches only a single flag value. getDescribe(256) returns IsFrozen's text, but a
         * combined value such as 258 matches nothing and returns null.
         */
        public static String getDescribe(int value) {
            for (AidVisualField item : values()) {
                if (item.value == value) {
                    return item.getDescribe();
                }
            }
            return null;
        }

        /**
         * 获取buyScale实际值
         *
         * @param buyScale
         * @return
         */
        public static boolean isBuyScale(Long buyScale) {
            // Null-tolerant single-bit test. Every predicate below repeats this shape with its own
            // constant, and a null value reads as false.
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsBuyScale.getValue()) != 0;
        }

        public static boolean isCardCreated(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsCardCreated.getValue()) != 0;
        }

        public static boolean isExcelRecognizeOpen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsExcelRecognizeOpen.getValue()) != 0;
        }

        public static boolean isFrozen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsFrozen.getValue()) != 0;
        }

        public static boolean isHtmlRecognizeOpen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsHtmlRecognizeOpen.getValue()) != 0;
        }

        public static boolean isOrderSyncCustomTime(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsOrderSyncCustomTime.getValue()) != 0;
        }

        public static boolean isPdfRecognizeOpen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsPdfRecognizeOpen.getValue()) != 0;
        }

        public static boolean isSpeechRecognizeOpen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsSpeechRecognizeOpen.getValue()) != 0;
        }

        public static boolean isStockManageOpen(Long buyScale) {
            if (buyScale == null) {
                return false;
            }
            return (buyScale & IsStockManageOpen.getValue()) != 0;
        }

        /**
         * 设置value
         *
         * @param item
         * @return
         */
        public static long getData(AidVisualField... item) {
            // Starts from 0 and, for each flag, clears its bit with getMask and then sets it
            // again. Because & binds tighter than |, this equals (value & mask) | bit, as in the
            // list overloads. No arguments return 0, and duplicates change nothing.
            long value = 0;
            for (AidVisualField filed : item) {
                value = (value & filed.getMask() | filed.getValue());
            }
            return value;
        }

        /**
         * Like the varargs form, but keeps the bits already in value, so getData(2, [IsFrozen])
         * gives 258.
         */
        public static long getData(long value, List<AidVisualField> items) {
            for (AidVisualField item : items) {
                value = (value & item.getMask()) | item.getValue();
            }
            return value;
        }

        /**
         * List form starting from 0. An empty list returns 0, and a null list throws
         * NullPointerException in the for-each loop.
         */
        public static long getData(List<AidVisualField> items) {
            long value = 0;
            for (AidVisualField item : items) {
                value = (value & item.getMask()) | item.getValue();
            }
            return value;
        }

        /**
         * Varargs form that starts from an existing value, with the same result as the list
         * overload given the same items.
         */
        public static long getData(long value, AidVisualField... item) {
            for (AidVisualField filed : item) {
                value = (value & filed.getMask() | filed.getValue());
            }
            return value;
        }

        /**
         * 取消设置
         *
         * @param value
         * @param item
         * @return
         */
        public static long unSetData(long value, AidVisualField... item) {
            // Clears each given flag's bit and leaves the rest. unSetData(258, IsFrozen) gives 2,
            // and clearing a bit that is not set changes nothing.
            for (AidVisualField filed : item) {
                value = value & filed.getMask();
            }
            return value;
        }

        /**
         * List form of the same clearing loop. An empty list returns value unchanged.
         */
        public static long unSetData(long value, List<AidVisualField> items) {
            for (AidVisualField item : items) {
                value = value & item.getMask();
            }
            return value;
        }

        /**
         * Exact match on describe text; null or unknown text returns null. The describes in this
         * enum are all distinct, so the lookup is unambiguous.
         */
        public static Long getValue(String describe) {
            for (AidVisualField item : values()) {
                if (item.describe.equals(describe)) {
                    return item.getValue();
                }
            }
            return null;
        }


        public String getDescribe() {
            return describe;
        }

        /**
         * Complement of the flag's single bit, so AND-ing with it clears that bit alone.
         * IsFrozen's mask is ~256.
         */
        public long getMask() {
            return ~value;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * 单字段值定义处理，通过二进制实现
     */
    public enum PsfFreeField {

        /**
         * Each constant is a distinct single bit of psfFree. Constants in one group share a mask
         * in getMask, so setting one clears its siblings. The groups are decimal places, carry
         * type, piece mode, weight unit, goods-number decimals, price type, single-item decimals,
         * delivery time and default billing type; the rest are independent on/off flags.
         */
        IsReserveDecimalsZeroWei(1L, "0位"),
        IsReserveDecimalsOneWei(2L, "1位"),
        IsReserveDecimalsTwoWei(4L, "2位"),
        IsCarryTypeRoundHalfUp(8L, "四舍五入"),//取舍
        IsCarryTypeRoundDown(16L, "舍弃"),
        IsPieceModeSinglePieceMode(32L, "单件模式"),
        IsPieceModeMultiPieceMode(64L, "多件模式"),
        IsJin(128L, "斤"),
        /**
         * Belongs to the weight-unit group with IsJin (128) and IsGJ (256), even though its bit is
         * far higher. getMask groups by constant, not by bit position.
         */
        IsSiMaJin(137438953472L, "司马斤"),
        IsGJ(256L, "公斤"),
        IsGoodsNumberReserveDecimalsZeroWei(512L, "0位"),
        IsGoodsNumberReserveDecimalsOneWei(1024L, "1位"),
        IsGoodsNumberReserveDecimalsTwoWei(2048L, "2位"),
        IsCustomSyncTimeEnable(4096L, "允许自定义同步时间"),
        IsMiniProgramOrderClose(8192L, "小程序下单关闭"),
        NoNeedReview(16384L, "无需审核"),
        SalesOrderDisplay(32768L, "销货单显示"),
        SelfServicePayment(65536L, "自助付款"),
        IsMorningEveningShiftModeOpen(131072L, "早晚班模式开启"),
        IsFillNotesByDefaultClose(262144L, "默认填入备注"),
        CreditsEffective(524288L, "信用额度"),
        IsGenerateSalesOrder(1048576L, "销货单"),
        IsGenerateSortOrder(2097152L, "磅码单"),
        IsGoodsHistoryPriceType(4194304L, "商品历史单价"),
        IsCustomerHistoryPriceType(8388608L, "客户历史单价"),
        IsSystemAutoPriceType(16777216L, "系统自动"),
        IsNoPriceType(33554432L, "无"),
        IsAutoMatchGoods(67108864L, "自动匹配商品"),
        /**
         * The single-item amount group has four options, including Default, unlike the
         * three-option decimal groups above. Only this group's conversions map to and from
         * ReserveDecimals.Default.
         */
        IsSingleItemAmountReserveDecimalsDefault(134217728L, "默认"),
        IsSingleItemAmountReserveDecimalsZeroWei(268435456L, "0位"),
        IsSingleItemAmountReserveDecimalsOneWei(536870912L, "1位"),
        IsSingleItemAmountReserveDecimalsTwoWei(1073741824L, "2位"),
        IsDeliveryTimeTomorrow(2147483648L, "明天"),
        IsDeliveryTimeCurrentTime(4294967296L, "当前时间"),
        IsDeliveryTimeSettingBarHide(8589934592L, "发货时间设置栏隐藏"),
        IsBillingTypeSettingBarHide(17179869184L, "开票类型设置栏隐藏"),
        IsDefaultBillingTypeNewAdd(34359738368L, "默认开单类型新增"),
        IsDefaultBillingTypeAdditionalOrder(68719476736L, "默认开单类型补单");

        private long value;
        private String describe;

        PsfFreeField(long value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * The method shares its name with the constant. Java keeps field and method names apart,
         * so NoNeedReview.getValue() inside refers to the enum constant.
         */
        public static boolean NoNeedReview(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & NoNeedReview.getValue()) != 0;
        }

        public static boolean isSalesOrderDisplay(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & SalesOrderDisplay.getValue()) != 0;
        }

        public static boolean isSelfServicePaymentAllow(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & SelfServicePayment.getValue()) != 0;
        }

        public static boolean isMorningEveningShiftModeOpen(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsMorningEveningShiftModeOpen.getValue()) != 0;
        }

        public static boolean isFillNotesByDefaultClose(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsFillNotesByDefaultClose.getValue()) != 0;
        }

        public static boolean isCreditsEffective(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & CreditsEffective.getValue()) != 0;
        }

        public static boolean isGenerateSalesOrder(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGenerateSalesOrder.getValue()) != 0;
        }

        public static boolean isGenerateSortOrder(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGenerateSortOrder.getValue()) != 0;
        }

        /**
         * Checks the four price-type bits in a fixed priority: goods history, then customer
         * history, then system auto, then none. The price types share one mask, so getData leaves
         * at most one of them set. A raw value with several set picks the first in that order, and
         * null or none set falls back to GOODS_HISTORY_PRICE.
         */
        public static DefaultUnitPrice getDefaultUnitPrice(Long psfFree) {
            boolean isGoodsHistoryPriceType = isGoodsHistoryPriceType(psfFree);
            boolean isCustomerHistoryPriceType = isCustomerHistoryPriceType(psfFree);
            boolean isSystemAutoPriceType = isSystemAutoPriceType(psfFree);
            boolean isNoPriceType = isNoPriceType(psfFree);

            if (isGoodsHistoryPriceType) {
                return DefaultUnitPrice.GOODS_HISTORY_PRICE;
            } else if (isCustomerHistoryPriceType) {
                return DefaultUnitPrice.CUSTOMER_HISTORY_PRICE;
            } else if (isSystemAutoPriceType) {
                return DefaultUnitPrice.SYSTEM_AUTO;
            } else if (isNoPriceType) {
                return DefaultUnitPrice.NO;
            } else {
                /* 设置默认的单价 **/
                return DefaultUnitPrice.GOODS_HISTORY_PRICE;
            }
        }

        public static boolean isGoodsHistoryPriceType(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGoodsHistoryPriceType.getValue()) != 0;
        }

        public static boolean isCustomerHistoryPriceType(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsCustomerHistoryPriceType.getValue()) != 0;
        }

        public static boolean isSystemAutoPriceType(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSystemAutoPriceType.getValue()) != 0;
        }

        public static boolean isNoPriceType(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsNoPriceType.getValue()) != 0;
        }

        /**
         * IsAutoMatchGoods is an independent flag, because its mask in getMask covers only its own
         * bit.
         */
        public static boolean isAutoMatchGoods(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsAutoMatchGoods.getValue()) != 0;
        }

        /**
         * Compares each constant with an int, so constants above Integer.MAX_VALUE (IsSiMaJin, and
         * from IsDeliveryTimeTomorrow on) are never found. The first match in declaration order is
         * returned.
         */
        public static String getDescribe(int value) {
            for (PsfFreeField item : values()) {
                if (item.value == value) {
                    return item.getDescribe();
                }
            }
            return null;
        }

        /**
         * Describes are not unique: "0位", "1位" and "2位" each appear in three groups. This
         * first-match scan therefore returns the reserve-decimals constant (1, 2 or 4) for them,
         * never the goods-number or single-item one.
         */
        public static Long getValue(String describe) {
            for (PsfFreeField item : values()) {
                if (item.describe.equals(describe)) {
                    return item.getValue();
                }
            }
            return null;
        }

        /**
         * 设置value
         *
         * @param item
         * @return
         */
        public static long getData(PsfFreeField... item) {
            // For example, getData(IsReserveDecimalsOneWei, IsCarryTypeRoundDown) gives 2, then (2
            // & ~(8 | 16)) | 16 = 18. Passing IsJin and then IsGJ leaves only 256, because the
            // later member of a group wins.
            long value = 0;
            for (PsfFreeField filed : item) {
                value = (value & filed.getMask() | filed.getValue());
            }
            return value;
        }

        public static long getData(long value, List<PsfFreeField> items) {
            for (PsfFreeField item : items) {
                // Starts from an existing value, so bits outside the items' groups are kept.
                // Setting IsGJ on 128 (IsJin) gives (128 & ~(128 | 137438953472 | 256)) | 256 = 256.
                value = (value & item.getMask()) | item.getValue();
            }
            return value;
        }

        /**
         * Same loop as the overload above, but starting from 0. An empty list yields 0.
         */
        public static long getData(List<PsfFreeField> items) {
            long value = 0;
            for (PsfFreeField item : items) {
                value = (value & item.getMask()) | item.getValue();
            }
            return value;
        }

        /**
         * Varargs form of the overload that starts from value. getData(18,
         * IsReserveDecimalsTwoWei) replaces the 2 bit with 4, giving 20.
         */
        public static long getData(long value, PsfFreeField... item) {
            for (PsfFreeField filed : item) {
                value = (value & filed.getMask() | filed.getValue());
            }
            return value;
        }

        /**
         * 取消设置
         *
         * @param value
         * @param item
         * @return
         */
        public static long unSetData(long value, PsfFreeField... item) {
            // Clears the whole group of each argument, not just its own bit. unSetData(256, IsJin)
            // gives 256 & ~(128 | 137438953472 | 256) = 0, even though the IsJin bit was never
            // set.
            for (PsfFreeField filed : item) {
                value = value & filed.getMask();
            }
            return value;
        }

        /**
         * List form with the same group-wide clearing. An empty list returns value unchanged.
         */
        public static long unSetData(long value, List<PsfFreeField> items) {
            for (PsfFreeField item : items) {
                value = value & item.getMask();
            }
            return value;
        }

        /**
         * Decodes the reserve-decimals group. If a raw value sets several of its bits, the order
         * zero, one, two decides; when none is set, defaultVal is returned untouched. The long
         * argument is boxed to call the Long predicates.
         */
        public static int getReserveDecimalsWei(long psfFreeVal, int defaultVal) {
            if (IsReserveDecimalsZeroWei(psfFreeVal)) {
                return ReserveDecimals.ZeroWei.getValue();
            } else if (IsReserveDecimalsOneWei(psfFreeVal)) {
                return ReserveDecimals.OneWei.getValue();
            } else if (IsReserveDecimalsTwoWei(psfFreeVal)) {
                return ReserveDecimals.TwoWei.getValue();
            }
            return defaultVal;
        }

        /**
         * Round-half-up wins if both carry bits are set. With neither set, defaultVal comes back.
         */
        public static int getCarryType(long psfFreeVal, int defaultVal) {
            if (IsCarryTypeRoundHalfUp(psfFreeVal)) {
                return LocalDecimalFormat.CarryType.RoundHalfUp.getValue();
            } else if (IsCarryTypeRoundDown(psfFreeVal)) {
                return LocalDecimalFormat.CarryType.RoundDown.getValue();
            }
            return defaultVal;
        }

        /**
         * Inverse of getReserveDecimalsWei: maps a ReserveDecimals code to the group's constant.
         * Any other code returns the supplied fallback constant. Passing the result to getData
         * clears the group's other bits.
         */
        public static PsfFreeField reserveDecimalsWeiToPsfFreeField(long psfFreeVal, PsfFreeField psfFree) {
            if (ReserveDecimals.ZeroWei.getValue() == psfFreeVal) {
                return IsReserveDecimalsZeroWei;
            } else if (ReserveDecimals.OneWei.getValue() == psfFreeVal) {
                return IsReserveDecimalsOneWei;
            } else if (ReserveDecimals.TwoWei.getValue() == psfFreeVal) {
                return IsReserveDecimalsTwoWei;
            }
            return psfFree;
        }

        /**
         * Same inverse mapping for carry types. An unknown code returns the fallback constant,
         * which may be null.
         */
        public static PsfFreeField carryTypeToPsfFreeField(long carryTypeVal, PsfFreeField psfFree) {
            if (LocalDecimalFormat.CarryType.RoundHalfUp.getValue() == carryTypeVal) {
                return IsCarryTypeRoundHalfUp;
            } else if (LocalDecimalFormat.CarryType.RoundDown.getValue() == carryTypeVal) {
                return IsCarryTypeRoundDown;
            }
            return psfFree;
        }

        /**
         * From here on, the predicates are named exactly like their constants. Because Java keeps
         * method and field names apart, IsMiniProgramOrderClose.getValue() below means the
         * constant.
         */
        public static boolean IsMiniProgramOrderClose(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsMiniProgramOrderClose.getValue()) != 0;
        }

        public static boolean IsCustomSyncTimeEnable(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsCustomSyncTimeEnable.getValue()) != 0;
        }

        public static boolean IsReserveDecimalsZeroWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsReserveDecimalsZeroWei.getValue()) != 0;
        }

        public static boolean IsSingleItemAmountReserveDecimalsDefault(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSingleItemAmountReserveDecimalsDefault.getValue()) != 0;
        }

        public static boolean IsSingleItemAmountReserveDecimalsOneWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSingleItemAmountReserveDecimalsOneWei.getValue()) != 0;
        }

        public static boolean IsSingleItemAmountReserveDecimalsZeroWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSingleItemAmountReserveDecimalsZeroWei.getValue()) != 0;
        }

        public static boolean IsSingleItemAmountReserveDecimalsTwoWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSingleItemAmountReserveDecimalsTwoWei.getValue()) != 0;
        }

        public static boolean IsReserveDecimalsOneWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsReserveDecimalsOneWei.getValue()) != 0;
        }

        public static boolean IsReserveDecimalsTwoWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsReserveDecimalsTwoWei.getValue()) != 0;
        }

        public static boolean IsCarryTypeRoundHalfUp(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsCarryTypeRoundHalfUp.getValue()) != 0;
        }

        public static boolean IsCarryTypeRoundDown(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsCarryTypeRoundDown.getValue()) != 0;
        }

        public static boolean IsPieceModeSinglePieceMode(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsPieceModeSinglePieceMode.getValue()) != 0;
        }

        public static boolean IsPieceModeMultiPieceMode(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsPieceModeMultiPieceMode.getValue()) != 0;
        }

        public static boolean IsJin(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsJin.getValue()) != 0;
        }

        public static boolean IsSiMaJin(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsSiMaJin.getValue()) != 0;
        }

        public static boolean IsGJ(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGJ.getValue()) != 0;
        }

        public static boolean IsGoodsNumberReserveDecimalsZeroWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGoodsNumberReserveDecimalsZeroWei.getValue()) != 0;
        }

        public static boolean IsGoodsNumberReserveDecimalsOneWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGoodsNumberReserveDecimalsOneWei.getValue()) != 0;
        }

        public static boolean IsGoodsNumberReserveDecimalsTwoWei(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsGoodsNumberReserveDecimalsTwoWei.getValue()) != 0;
        }

        public static boolean IsDeliveryTimeTomorrow(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsDeliveryTimeTomorrow.getValue()) != 0;
        }

        public static boolean IsDeliveryTimeCurrentTime(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsDeliveryTimeCurrentTime.getValue()) != 0;
        }

        public static boolean IsDeliveryTimeSettingBarHide(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsDeliveryTimeSettingBarHide.getValue()) != 0;
        }

        public static boolean IsBillingTypeSettingBarHide(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsBillingTypeSettingBarHide.getValue()) != 0;
        }

        public static boolean IsDefaultBillingTypeNewAdd(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsDefaultBillingTypeNewAdd.getValue()) != 0;
        }

        public static boolean IsDefaultBillingTypeAdditionalOrder(Long psfFree) {
            if (psfFree == null) {
                return false;
            }
            return (psfFree & IsDefaultBillingTypeAdditionalOrder.getValue()) != 0;
        }

        /**
         * Single-piece wins when both piece bits are set. With neither set, defaultVal is
         * returned.
         */
        public static int getPieceMode(long psfFreeVal, int defaultVal) {

            if (IsPieceModeSinglePieceMode(psfFreeVal)) {
                return PieceMode.SinglePieceMode.getValue();
            } else if (IsPieceModeMultiPieceMode(psfFreeVal)) {
                return PieceMode.MultiPieceMode.getValue();
            }
            return defaultVal;
        }

        /**
         * The two order bits are independent flags, each masking only itself, so both can be set.
         * Both set gives SaleAndSortOrder and one set gives that type. Neither set, including a
         * null argument, falls back to SaleOrder.
         */
        public static GenerateOrderType getGenerateOrderType(Long psfFree) {
            boolean isGenerateSalesOrder = isGenerateSalesOrder(psfFree);
            boolean isGenerateSortOrder = isGenerateSortOrder(psfFree);
            if (isGenerateSalesOrder && isGenerateSortOrder) {
                return GenerateOrderType.SaleAndSortOrder;
            } else if (isGenerateSalesOrder) {
                return GenerateOrderType.SaleOrder;
            } else if (isGenerateSortOrder) {
                return GenerateOrderType.SortOrder;
            } else {
                return GenerateOrderType.SaleOrder;
            }
        }

        /**
         * New-add takes priority over additional-order. The pair shares a mask, so getData keeps
         * only one of them.
         */
        public static int getDefaultBillingType(long psfFreeVal, int defaultVal) {
            if (IsDefaultBillingTypeNewAdd(psfFreeVal)) {
                return CentralizedBilling.BillingType.AddNew.getValue();
            } else if (IsDefaultBillingTypeAdditionalOrder(psfFreeVal)) {
                return CentralizedBilling.BillingType.AdditionalOrder.getValue();
            }
            return defaultVal;
        }

        /**
         * Tomorrow wins over current time. This returns the enum's int code, while
         * getDeliveryTimeEnum below returns the enum itself with the same priority.
         */
        public static int getDeliveryTime(long psfFreeVal, int defaultVal) {
            if (IsDeliveryTimeTomorrow(psfFreeVal)) {
                return DeliveryTime.Tomorrow.getValue();
            } else if (IsDeliveryTimeCurrentTime(psfFreeVal)) {
                return DeliveryTime.CurrentTime.getValue();
            }
            return defaultVal;
        }

        public static DeliveryTime getDeliveryTimeEnum(long psfFreeVal, DeliveryTime defaultVal) {
            if (IsDeliveryTimeTomorrow(psfFreeVal)) {
                return DeliveryTime.Tomorrow;
            } else if (IsDeliveryTimeCurrentTime(psfFreeVal)) {
                return DeliveryTime.CurrentTime;
            }
            return defaultVal;
        }

        /**
         * Four-way mapping that includes ReserveDecimals.Default. Any other code returns the
         * fallback constant.
         */
        public static PsfFreeField singleItemAmountReserveDecimalsWeiToPsfFreeField(long psfFreeVal, PsfFreeField psfFree) {
            if (ReserveDecimals.Default.getValue() == psfFreeVal) {
                return IsSingleItemAmountReserveDecimalsDefault;
            } else if (ReserveDecimals.ZeroWei.getValue() == psfFreeVal) {
                return IsSingleItemAmountReserveDecimalsZeroWei;
            } else if (ReserveDecimals.OneWei.getValue() == psfFreeVal) {
                return IsSingleItemAmountReserveDecimalsOneWei;
            } else if (ReserveDecimals.TwoWei.getValue() == psfFreeVal) {
                return IsSingleItemAmountReserveDecimalsTwoWei;
            }
            return psfFree;
        }

        /**
         * Default is checked first, so a raw value with Default and another single-item bit both
         * set reads as Default.
         */
        public static int getSingleItemAmountReserveDecimalsWei(long psfFreeVal, int defaultVal) {
            if (IsSingleItemAmountReserveDecimalsDefault(psfFreeVal)) {
                return ReserveDecimals.Default.getValue();
            } else if (IsSingleItemAmountReserveDecimalsZeroWei(psfFreeVal)) {
                return ReserveDecimals.ZeroWei.getValue();
            } else if (IsSingleItemAmountReserveDecimalsOneWei(psfFreeVal)) {
                return ReserveDecimals.OneWei.getValue();
            } else if (IsSingleItemAmountReserveDecimalsTwoWei(psfFreeVal)) {
                return ReserveDecimals.TwoWei.getValue();
            }
            return defaultVal;
        }

        /**
         * Compares the text with each WeightUnit value, using the constant's value as the receiver
         * of equals. A null string therefore returns the fallback rather than throwing.
         */
        public static PsfFreeField unitOfMeasurementToPsfFreeField(String unitOfMeasurementVal, PsfFreeField psfFree) {
            if (GoodsItem.WeightUnit.JIN.getValue().equals(unitOfMeasurementVal)) {
                return PsfFreeField.IsJin;
            } else if (GoodsItem.WeightUnit.SIMAJIN.getValue().equals(unitOfMeasurementVal)) {
                return PsfFreeField.IsSiMaJin;
            } else if (GoodsItem.WeightUnit.GJ.getValue().equals(unitOfMeasurementVal)) {
                return PsfFreeField.IsGJ;
            }
            return psfFree;
        }

        /**
         * Maps a PieceMode code to its bit constant, or returns the fallback.
         */
        public static PsfFreeField pieceModeToPsfFreeField(long pieceModeVal, PsfFreeField psfFree) {
            if (PieceMode.SinglePieceMode.getValue() == pieceModeVal) {
                return PsfFreeField.IsPieceModeSinglePieceMode;
            } else if (PieceMode.MultiPieceMode.getValue() == pieceModeVal) {
                return PsfFreeField.IsPieceModeMultiPieceMode;
            }
            return psfFree;
        }

        /**
         * Maps a DeliveryTime code to its bit constant. Setting the result with getData clears the
         * other delivery-time bit.
         */
        public static PsfFreeField deliveryTimeToPsfFreeField(long deliveryTimeVal, PsfFreeField psfFree) {
            if (DeliveryTime.Tomorrow.getValue() == deliveryTimeVal) {
                return PsfFreeField.IsDeliveryTimeTomorrow;
            } else if (DeliveryTime.CurrentTime.getValue() == deliveryTimeVal) {
                return PsfFreeField.IsDeliveryTimeCurrentTime;
            }
            return psfFree;
        }

        public static PsfFreeField defaultBillingTypeToPsfFreeField(int defaultBillingTypeVal, PsfFreeField psfFree) {
            if (CentralizedBilling.BillingType.AddNew.getValue() == defaultBillingTypeVal) {
                return PsfFreeField.IsDefaultBillingTypeNewAdd;
            } else if (CentralizedBilling.BillingType.AdditionalOrder.getValue() == defaultBillingTypeVal) {
                return PsfFreeField.IsDefaultBillingTypeAdditionalOrder;
            }
            return psfFree;
        }

        /**
         * Checked in the order zero, one, two. The outer getGoodsNumberReserveDecimalsWei passes
         * ReserveDecimals.OneWei as the fallback.
         */
        public static int getGoodsNumberReserveDecimalsWei(long psfFreeVal, int defaultVal) {
            if (IsGoodsNumberReserveDecimalsZeroWei(psfFreeVal)) {
                return ReserveDecimals.ZeroWei.getValue();
            } else if (IsGoodsNumberReserveDecimalsOneWei(psfFreeVal)) {
                return ReserveDecimals.OneWei.getValue();
            } else if (IsGoodsNumberReserveDecimalsTwoWei(psfFreeVal)) {
                return ReserveDecimals.TwoWei.getValue();
            }
            return defaultVal;
        }

        public static PsfFreeField goodsNumberReserveDecimalsWeiToPsfFreeField(long psfFreeVal, PsfFreeField psfFree) {
            if (ReserveDecimals.ZeroWei.getValue() == psfFreeVal) {
                return IsGoodsNumberReserveDecimalsZeroWei;
            } else if (ReserveDecimals.OneWei.getValue() == psfFreeVal) {
                return IsGoodsNumberReserveDecimalsOneWei;
            } else if (ReserveDecimals.TwoWei.getValue() == psfFreeVal) {
                return IsGoodsNumberReserveDecimalsTwoWei;
            }
            return psfFree;
        }

        /**
         * Checks Jin first, then SiMaJin, then GJ. With none of 128, 137438953472 or 256 set,
         * defaultVal is returned, which may be null.
         */
        public static String getUnitOfMeasurement(long psfFreeVal, String defaultVal) {
            if (IsJin(psfFreeVal)) {
                return GoodsItem.WeightUnit.JIN.getValue();
            } else if (IsSiMaJin(psfFreeVal)) {
                return GoodsItem.WeightUnit.SIMAJIN.getValue();
            } else if (IsGJ(psfFreeVal)) {
                return GoodsItem.WeightUnit.GJ.getValue();
            }
            return defaultVal;
        }

        public String getDescribe() {
            return describe;
        }

        //同组互斥的选项共用一个掩码，设置其中一个时清除同组其它位
        public long getMask() {
            // Each branch returns a mask with zeros on exactly the bits of the constant's group.
            // For IsJin that is ~(128 | 137438953472 | 256), which clears all three unit bits.
            if (IsReserveDecimalsZeroWei == this ||
                    IsReserveDecimalsOneWei == this ||
                    IsReserveDecimalsTwoWei == this) {
                return ~(IsReserveDecimalsZeroWei.value | IsReserveDecimalsOneWei.value | IsReserveDecimalsTwoWei.value);
            } else if (IsCarryTypeRoundHalfUp == this ||
                    IsCarryTypeRoundDown == this) {
                return ~(IsCarryTypeRoundHalfUp.value | IsCarryTypeRoundDown.value);
            } else if (IsPieceModeSinglePieceMode == this ||
                    IsPieceModeMultiPieceMode == this) {
                return ~(IsPieceModeSinglePieceMode.value | IsPieceModeMultiPieceMode.value);
            } else if (IsJin == this ||
                    IsSiMaJin == this ||
                    IsGJ == this) {
                return ~(IsJin.value | IsSiMaJin.value | IsGJ.value);
            } else if (IsGoodsNumberReserveDecimalsZeroWei == this ||
                    IsGoodsNumberReserveDecimalsOneWei == this ||
                    IsGoodsNumberReserveDecimalsTwoWei == this) {
                return ~(IsGoodsNumberReserveDecimalsZeroWei.value | IsGoodsNumberReserveDecimalsOneWei.value | IsGoodsNumberReserveDecimalsTwoWei.value);
            } else if (IsCustomSyncTimeEnable == this
                    || IsMiniProgramOrderClose == this
                    || NoNeedReview == this
                    || SalesOrderDisplay == this
                    || SelfServicePayment == this
                    || IsMorningEveningShiftModeOpen == this
                    || IsFillNotesByDefaultClose == this
                    || CreditsEffective == this
                    || IsGenerateSalesOrder == this
                    || IsGenerateSortOrder == this
            ) {
                // These ten flags are independent, so each mask is the complement of its own bit.
                // Setting IsGenerateSalesOrder leaves IsGenerateSortOrder alone.
                return ~value;
            } else if (IsGoodsHistoryPriceType == this
                    || IsCustomerHistoryPriceType == this
                    || IsSystemAutoPriceType == this
                    || IsNoPriceType == this

            ) {
                // The four price-type bits form one group, which makes them mutually exclusive
                // when built with getData.
                return ~(IsGoodsHistoryPriceType.value
                        | IsCustomerHistoryPriceType.value
                        | IsSystemAutoPriceType.value
                        | IsNoPriceType.value);
            } else if (IsAutoMatchGoods == this) {
                return ~(value);
            } else if (IsSingleItemAmountReserveDecimalsDefault == this ||
                    IsSingleItemAmountReserveDecimalsZeroWei == this
                    || IsSingleItemAmountReserveDecimalsOneWei == this
                    || IsSingleItemAmountReserveDecimalsTwoWei == this
            ) {
                // Single-item decimals group of four bits, Default included.
                return ~(IsSingleItemAmountReserveDecimalsDefault.value
                        | IsSingleItemAmountReserveDecimalsZeroWei.value
                        | IsSingleItemAmountReserveDecimalsOneWei.value
                        | IsSingleItemAmountReserveDecimalsTwoWei.value);
            } else if (IsDeliveryTimeTomorrow == this
                    || IsDeliveryTimeCurrentTime == this
            ) {
                return ~(IsDeliveryTimeTomorrow.value
                        | IsDeliveryTimeCurrentTime.value
                );
            } else if (IsDeliveryTimeSettingBarHide == this) {
                // The two setting-bar flags each clear only their own bit. They are independent of
                // the delivery-time and billing-type choices next to them.
                return ~value;
            } else if (IsBillingTypeSettingBarHide == this) {
                return ~value;
            } else if (IsDefaultBillingTypeNewAdd == this
                    || IsDefaultBillingTypeAdditionalOrder == this
            ) {
                return ~(IsDefaultBillingTypeNewAdd.value
                        | IsDefaultBillingTypeAdditionalOrder.value
                );
            }
            // Keeps every bit. Every constant above matches an earlier branch, so this is reached
            // only by a constant added without a branch; getData would then OR its bit in without
            // clearing anything.
            return -1;
        }

        public long getValue() {
            return value;
        }
    }
}
