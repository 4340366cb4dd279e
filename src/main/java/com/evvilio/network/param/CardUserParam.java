/*
 * Holds a card holder's profile as public fields for Gson serialization, with @SerializedName
 * giving the JSON key wherever the field name differs. Callers fill the fields directly or through
 * the constructors. equals and hashCode work over one shared field set, so two instances that are
 * equal also hash alike. The nested enums convert between stored codes and display labels for
 * account mode, card level, card status, warehouse kind and authorization status. Each lookup
 * returns null, rather than throwing, when nothing matches.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.InfoMch;
import com.evvilio.network.api.bean.Mapping;

import java.util.ArrayList;
import java.util.List;

public class CardUserParam {
    /**
     * Mode codes 0 to 5 equal the code of the CardMchMode constant with the same name. CardMchMode
     * continues to 12, so codes 6 and above have no constant here.
     */
    public static final int MCH_MODE_DEFAULT = 0;//默认
    public static final int MCH_MODE_CLIENT = 1;//客户
    public static final int MCH_MODE_SUPPLIER = 2;//供应商
    public static final int MCH_MODE_WAREHOUSE_MANAGEMENT = 3;//仓库管理模式
    public static final int MCH_MODE_DEPARTMENT_MANAGEMENT = 4;//部门
    public static final int MCH_MODE_PRODUCTION_KANBAN = 5;//生产看板

    public String username;
    public String mobile;
    public String note;
    public String birthday;
    public String card_level;
    public String remark;
    public String address1;
    public String address2;
    public String address3;
    public Integer card_status;
    public Double p_discount;
    public Double credit_ltd;
    public String p_endtime;
    public Double money;
    public String card_issuer;
    /**
     * 管理卡
     */
    @SerializedName("mch_sn")
    public String mchSn;
    /**
     * 管理卡名称
     */
    @SerializedName("mch_name")
    public String mchName;
    /**
     * 认证状态 locked锁定,unlock正常
     * CardUserParam.MchAuthStatus.unlock.getValue()
     */
    @SerializedName("mch_auth")
    public String mchAuth;
    @SerializedName("mch_id")
    public Long mchId;

    /**
     * infoMch, branch and goods are compared in equals with List.equals, which goes element by
     * element and depends on order, so the element types' own equals decides the outcome.
     */
    @SerializedName("info_mch")
    public List<InfoMch> infoMch;

    public Float reward;

    public Mapping mapping;

    /**
     * 管理卡-分支
     */
    public List<BranchItem> branch;

    /**
     * 管理卡-货品
     */
    public List<CardGoods> goods;

    /**
     * 账户模式
     */
    public Integer mch_mode;

    /**
     * 分支模式
     */
    @SerializedName("branch_mode")
    public Boolean branchMode;

    @SerializedName("payment_date")
    public ConsumptionDetail.PaymentDate paymentDate;

    /**
     * Leaves every field null; Gson can use a no-argument constructor like this one when it builds
     * instances.
     */
    public CardUserParam() {
    }

    /**
     * Sets only username and mobile. Every other field stays null, and a null field counts as
     * matching only another null in equals and adds 0 in hashCode.
     */
    public CardUserParam(String username, String mobile) {
        this.username = username;
        this.mobile = mobile;
    }

    public CardUserParam(String username, String mobile, String note, String birthday) {
        this.username = username;
        this.mobile = mobile;
        this.note = note;
        this.birthday = birthday;
    }

    /**
     * Each field is compared null-safely: two nulls match, and null against a non-null value does
     * not. address2 and address3 take part in neither this method nor hashCode, so objects that
     * differ only there are equal and hash alike. instanceof is used here, so a subclass instance
     * can equal a CardUserParam.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardUserParam)) return false;

        CardUserParam cardUserParam = (CardUserParam) o;

        if (username != null ? !username.equals(cardUserParam.username) : cardUserParam.username != null)
            return false;
        if (mobile != null ? !mobile.equals(cardUserParam.mobile) : cardUserParam.mobile != null)
            return false;
        if (note != null ? !note.equals(cardUserParam.note) : cardUserParam.note != null)
            return false;
        if (birthday != null ? !birthday.equals(cardUserParam.birthday) : cardUserParam.birthday != null)
            return false;
        // Double and Float fields use their boxed equals, which compares bit patterns, so 0.0 and
        // -0.0 differ while NaN equals NaN.
        if (p_discount != null ? !p_discount.equals(cardUserParam.p_discount) : cardUserParam.p_discount != null)
            return false;
        if (credit_ltd != null ? !credit_ltd.equals(cardUserParam.credit_ltd) : cardUserParam.credit_ltd != null)
            return false;
        if (money != null ? !money.equals(cardUserParam.money) : cardUserParam.money != null)
            return false;
        if (p_endtime != null ? !p_endtime.equals(cardUserParam.p_endtime) : cardUserParam.p_endtime != null)
            return false;
        if (card_level != null ? !card_level.equals(cardUserParam.card_level) : cardUserParam.card_level != null)
            return false;
        if (remark != null ? !remark.equals(cardUserParam.remark) : cardUserParam.remark != null)
            return false;
        if (address1 != null ? !address1.equals(cardUserParam.address1) : cardUserParam.address1 != null)
            return false;
        if (card_status != null ? !card_status.equals(cardUserParam.card_status) : cardUserParam.card_status != null)
            return false;
        if (card_issuer != null ? !card_issuer.equals(cardUserParam.card_issuer) : cardUserParam.card_issuer != null)
            return false;
        if (mchSn != null ? !mchSn.equals(cardUserParam.mchSn) : cardUserParam.mchSn != null)
            return false;
        if (mchName != null ? !mchName.equals(cardUserParam.mchName) : cardUserParam.mchName != null)
            return false;
        if (mchAuth != null ? !mchAuth.equals(cardUserParam.mchAuth) : cardUserParam.mchAuth != null)
            return false;
        if (mchId != null ? !mchId.equals(cardUserParam.mchId) : cardUserParam.mchId != null)
            return false;
        if (reward != null ? !reward.equals(cardUserParam.reward) : cardUserParam.reward != null)
            return false;
        if (mch_mode != null ? !mch_mode.equals(cardUserParam.mch_mode) : cardUserParam.mch_mode != null)
            return false;
        if (paymentDate != null ? !paymentDate.equals(cardUserParam.paymentDate) : cardUserParam.paymentDate != null)
            return false;
        if (infoMch != null ? !infoMch.equals(cardUserParam.infoMch) : cardUserParam.infoMch != null) {
            return false;
        }
        if (branch != null ? !branch.equals(cardUserParam.branch) : cardUserParam.branch != null) {
            return false;
        }
        if (goods != null ? !goods.equals(cardUserParam.goods) : cardUserParam.goods != null) {
            return false;
        }
        if (branchMode != null ? !branchMode.equals(cardUserParam.branchMode) : cardUserParam.branchMode != null) {
            return false;
        }
        // mapping is checked last and its result is returned directly; reaching this line means
        // every earlier field matched.
        return mapping != null ? mapping.equals(cardUserParam.mapping) : cardUserParam.mapping == null;
    }

    /**
     * Folds in each field's hash with a multiplier of 31, using 0 for null, in the same field
     * order as equals; int overflow wraps silently. With only username set to "a" (hash 97), 24
     * more fields follow, so the result is 97 times 31 to the 24th power, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        result = 31 * result + (p_discount != null ? p_discount.hashCode() : 0);
        result = 31 * result + (credit_ltd != null ? credit_ltd.hashCode() : 0);
        result = 31 * result + (money != null ? money.hashCode() : 0);
        result = 31 * result + (p_endtime != null ? p_endtime.hashCode() : 0);
        result = 31 * result + (card_level != null ? card_level.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (address1 != null ? address1.hashCode() : 0);
        result = 31 * result + (card_status != null ? card_status.hashCode() : 0);
        result = 31 * result + (card_issuer != null ? card_issuer.hashCode() : 0);
        result = 31 * result + (mchSn != null ? mchSn.hashCode() : 0);
        result = 31 * result + (mchName != null ? mchName.hashCode() : 0);
        result = 31 * result + (mchAuth != null ? mchAuth.hashCode() : 0);
        result = 31 * result + (mchId != null ? mchId.hashCode() : 0);
        result = 31 * result + (reward != null ? reward.hashCode() : 0);
        result = 31 * result + (mch_mode != null ? mch_mode.hashCode() : 0);
        result = 31 * result + (paymentDate != null ? paymentDate.hashCode() : 0);
        result = 31 * result + (infoMch != null ? infoMch.hashCode() : 0);
        result = 31 * result + (branch != null ? branch.hashCode() : 0);
        result = 31 * result + (goods != null ? goods.hashCode() : 0);
        result = 31 * result + (branchMode != null ? branchMode.hashCode() : 0);
        result = 31 * result + (mapping != null ? mapping.hashCode() : 0);
        return result;
    }

    /**
     * Pairs each account mode code with a display label. The codes run from 0 to 12 without gaps,
     * in declaration order.
     */
    public enum CardMchMode {
        DEFAULT(0, "默认"),
        CLIENT(1, "客户"),
        SUPPLIER(2, "供应商"),
        WAREHOUSE_MANAGEMENT(3, "仓库"),
        DEPARTMENT_MANAGEMENT(4, "部门"),
        PRODUCTION_KANBAN(5, "生产看板"),
        STALL(6, "档口"),
        SORTER(7, "分拣员"),
        CASHIER(8, "收款员"),
        FIXED_PARSE(9, "固定解析"),
        SAME_PRICE_CLIENT_GROUP(10, "同价格客户群"),
        CLIENT_QUOTATION_TABLE(11, "客户报价表"),
        IMAGE_PROMPT(12, "图片提示语");

        private Integer value;
        private String describe;

        CardMchMode(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Scans the constants for a label equal to describe and returns that constant's code, or
         * null when none matches. A null describe never matches, because the constant's label is
         * the receiver of equals. The labels are distinct, so the first match is the only one.
         */
        public static Integer getValue(String describe) {
            CardMchMode levels[] = values();
            CardMchMode level = null;
            for (int i = 0, length = levels.length; i < length; i++) {
                if (levels[i].describe.equals(describe)) {
                    level = levels[i];
                    break;
                }
            }
            if (level != null) {
                return level.getValue();
            }
            return null;
        }

        /**
         * Looks up the label for a code. The Integer field is unboxed for ==, so the test is
         * numeric: getDescribe(6) returns STALL's label and getDescribe(13) returns null.
         */
        public static String getDescribe(int value) {
            CardMchMode levels[] = values();
            CardMchMode level = null;
            for (int i = 0, length = levels.length; i < length; i++) {
                if (levels[i].value == value) {
                    level = levels[i];
                    break;
                }
            }
            if (level != null) {
                return level.getDescribe();
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Each level has three forms: a code string from "1" to "5", a display label, and a levelValue
     * made of "LEVEL" followed by the code. The lookups below convert between these forms.
     */
    public enum CardLevel {

        FIT("1", "散客", "LEVEL1"),
        NORMAL("2", "普通", "LEVEL2"),
        SILVER("3", "白银", "LEVEL3"),
        GOLD("4", "黄金", "LEVEL4"),
        InternalClient("5", "内部客户", "LEVEL5");

        private String value;
        private String describe;
        private String levelValue;

        CardLevel(String value, String describe, String levelValue) {
            this.value = value;
            this.describe = describe;
            this.levelValue = levelValue;
        }

        /**
         * Checks the constants in an order that differs from declaration order. The labels are
         * distinct, so the order does not change the result. Unknown or null input gives null.
         */
        public static String getValue(String describe) {
            if (NORMAL.describe.equals(describe)) {
                return NORMAL.value;
            } else if (SILVER.describe.equals(describe)) {
                return SILVER.value;
            } else if (GOLD.describe.equals(describe)) {
                return GOLD.value;
            } else if (FIT.describe.equals(describe)) {
                return FIT.value;
            } else if (InternalClient.describe.equals(describe)) {
                return InternalClient.value;
            }
            return null;
        }

        /**
         * Maps a code such as "3" to SILVER's label. A key like "LEVEL3" does not match here; that
         * form is handled by getLevelDescribe.
         */
        public static String getDescribe(String value) {
            if (NORMAL.value.equals(value)) {
                return NORMAL.describe;
            } else if (SILVER.value.equals(value)) {
                return SILVER.describe;
            } else if (GOLD.value.equals(value)) {
                return GOLD.describe;
            } else if (FIT.value.equals(value)) {
                return FIT.describe;
            } else if (InternalClient.value.equals(value)) {
                return InternalClient.describe;
            }
            return null;
        }


        /**
         * Same lookup keyed by levelValue, so "LEVEL3" gives SILVER's label and "3" gives null.
         */
        public static String getLevelDescribe(String levelValue) {
            if (NORMAL.levelValue.equals(levelValue)) {
                return NORMAL.describe;
            } else if (SILVER.levelValue.equals(levelValue)) {
                return SILVER.describe;
            } else if (GOLD.levelValue.equals(levelValue)) {
                return GOLD.describe;
            } else if (FIT.levelValue.equals(levelValue)) {
                return FIT.describe;
            } else if (InternalClient.levelValue.equals(levelValue)) {
                return InternalClient.describe;
            }
            return null;
        }

        /**
         * Builds a new array of codes in declaration order, with FIT first: "1", "2", "3", "4",
         * "5".
         */
        public static String[] getValueArray() {
            CardLevel levels[] = values();
            String arr[] = new String[levels.length];
            for (int i = 0; i < levels.length; i++) {
                arr[i] = levels[i].value;
            }
            return arr;
        }

        /**
         * Labels come out in declaration order, so index i here matches index i of getValueArray.
         */
        public static String[] getDescribeArray() {
            CardLevel levels[] = values();
            String arr[] = new String[levels.length];
            for (int i = 0; i < levels.length; i++) {
                arr[i] = levels[i].describe;
            }
            return arr;
        }

        /**
         * Converts labels to codes, keeping input order and duplicates and dropping any label
         * getValue does not know. For the labels of SILVER, an unknown string and FIT, the result
         * is "3", "1". A null list throws NullPointerException when the loop starts.
         */
        public static List<String> getValueList(List<String> list) {
            List<String> retList = new ArrayList<>();
            for (String describe : list) {
                String value = getValue(describe);
                if (value != null) {
                    retList.add(value);
                }
            }
            return retList;
        }

        public String getDescribe() {
            return describe;
        }

        public String getLevelValue() {
            return levelValue;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Status codes start at 1, so 0, negative codes or codes above 4 map to no status.
     */
    public enum CardStatus {
        EFFECTIVE(1, "正常"),
        INEFFECTIVE(2, "无效"),
        FROZEN(3, "冻结"),
        NOT_ACTIVE(4, "未激活");

        private Integer value;
        private String describe;

        CardStatus(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public static Integer getValue(String describe) {
            if (EFFECTIVE.describe.equals(describe)) {
                return EFFECTIVE.value;
            } else if (INEFFECTIVE.describe.equals(describe)) {
                return INEFFECTIVE.value;
            } else if (FROZEN.describe.equals(describe)) {
                return FROZEN.value;
            } else if (NOT_ACTIVE.describe.equals(describe)) {
                return NOT_ACTIVE.value;
            }
            return null;
        }

        /**
         * The argument is passed to equals rather than called on, so a null Integer returns null
         * instead of throwing.
         */
        public static String getDescribe(Integer value) {
            if (EFFECTIVE.value.equals(value)) {
                return EFFECTIVE.describe;
            } else if (INEFFECTIVE.value.equals(value)) {
                return INEFFECTIVE.describe;
            } else if (FROZEN.value.equals(value)) {
                return FROZEN.describe;
            } else if (NOT_ACTIVE.value.equals(value)) {
                return NOT_ACTIVE.describe;
            }
            return null;
        }

        /**
         * Labels come out in the order EFFECTIVE, INEFFECTIVE, FROZEN, NOT_ACTIVE, so index i
         * holds the label for code i + 1.
         */
        public static String[] getDescribeArray() {
            CardStatus levels[] = values();
            String arr[] = new String[levels.length];
            for (int i = 0; i < levels.length; i++) {
                arr[i] = levels[i].describe;
            }
            return arr;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }
    }

    /**
     * Each warehouse kind has a code string from "1" to "4", a full label and a shorter label.
     */
    public enum WarehouseCardLevel {
        FinishedProductWarehouse("1", "成品仓", "成品"),
        HairyBirdWarehouse("2", "毛禽仓", "毛禽"),
        WhiteStripsWarehouse("3", "白条仓", "白条"),
        PigWarehouse("4", "生猪仓", "生猪");

        private String value;
        private String describe;
        private String describeShort;

        /**
         * The two-argument form leaves describeShort null. Every constant declared here uses the
         * three-argument form, so getDescribeShort is non-null for each of them.
         */
        WarehouseCardLevel(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        WarehouseCardLevel(String value, String describe, String describeShort) {
            this.value = value;
            this.describe = describe;
            this.describeShort = describeShort;
        }

        public static String getValue(String describe) {
            WarehouseCardLevel levels[] = values();
            WarehouseCardLevel level = null;
            for (int i = 0, length = levels.length; i < length; i++) {
                if (levels[i].describe.equals(describe)) {
                    level = levels[i];
                    break;
                }
            }
            if (level != null) {
                return level.getValue();
            }
            return null;
        }

        /**
         * Returns the constant whose code equals value, or null for an unknown or null code.
         */
        public static WarehouseCardLevel getEnum(String value) {
            WarehouseCardLevel levels[] = values();
            WarehouseCardLevel level = null;
            for (int i = 0, length = levels.length; i < length; i++) {
                if (levels[i].value.equals(value)) {
                    level = levels[i];
                    break;
                }
            }
            return level;
        }

        public static String getDescribe(String value) {
            WarehouseCardLevel levels[] = values();
            WarehouseCardLevel level = null;
            for (int i = 0, length = levels.length; i < length; i++) {
                if (levels[i].value.equals(value)) {
                    level = levels[i];
                    break;
                }
            }
            if (level != null) {
                return level.getDescribe();
            }
            return null;
        }

        /**
         * The int argument is boxed to Integer for each equals call, so a match needs
         * MeasurementType.getValue() to return an Integer with the same value. Count and Weighing
         * both lead to FinishedProductWarehouse's code "1". Any other type gives null.
         */
        public static String getValueFromMeasurementType(int measurementType) {
            if (GoodsItem.MeasurementType.Count.getValue().equals(measurementType) ||
                    GoodsItem.MeasurementType.Weighing.getValue().equals(measurementType)) {
                return FinishedProductWarehouse.getValue();
            } else if (GoodsItem.MeasurementType.HairyBird.getValue().equals(measurementType)) {
                return HairyBirdWarehouse.getValue();
            } else if (GoodsItem.MeasurementType.WhiteStrips.getValue().equals(measurementType)) {
                return WhiteStripsWarehouse.getValue();
            } else if (GoodsItem.MeasurementType.Pig.getValue().equals(measurementType)) {
                return PigWarehouse.getValue();
            }
            return null;
        }

        /**
         * Full labels in declaration order; index i belongs to the constant with code i + 1.
         */
        public static String[] getDescribeArray() {
            WarehouseCardLevel levels[] = values();
            String arr[] = new String[levels.length];
            for (int i = 0; i < levels.length; i++) {
                arr[i] = levels[i].describe;
            }
            return arr;
        }

        public String getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDescribeShort() {
            return describeShort;
        }
    }

    /**
     * The label is held in value, the first constructor argument. describe is passed null for both
     * constants, so getDescribe returns null for each.
     */
    public enum MchAuthStatus {
        locked("锁定", null),
        unlock("正常", null);

        private String value;
        private String describe;

        MchAuthStatus(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
