/*
 * Carries one member-card money change as a Parcelable, so it can be passed between Android
 * components and rebuilt field by field. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor when a parcel is read back. The
 * short ACCOUNT_TYPE constants and getPayTypeText turn a stored paytype code into a label. The
 * nested PayType enum keeps its own numbering, labels and abbreviations, and builds the payment
 * option lists shown on each page.
 */
package com.evvilio.network.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.common.model.enums.PageName;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.response.data.OperateRecord;

import java.util.ArrayList;
import java.util.List;

public class CardAddMinusParam implements Parcelable {

    /**
     * These are the codes stored in paytype; getPayTypeText only gives a label for 1 through 5.
     */
    public static final short ACCOUNT_TYPE_NONE = 0;
    public static final short ACCOUNT_TYPE_CARD = 1;
    public static final short ACCOUNT_TYPE_WEPAY = 2;
    public static final short ACCOUNT_TYPE_ALIPAY = 3;
    public static final short ACCOUNT_TYPE_CASH_AND_OTHER = 4;
    public static final short ACCOUNT_TYPE_NOT = 5;//未支付

    /**
     * This is a primitive, so it is always written and read as a plain double and is 0 when never
     * set, unlike the boxed gift and balance, which can stay null.
     */
    public double money;

    public String uid;
    public String pid;
    public String note;
    public String product_detail;//商品详情
    public String notifyNote;//通知用的备注
    public String msg_content;//本地消息用的初始通知语句

    /**
     * This is boxed, so a missing pay type travels through the parcel as null through writeValue
     * and readValue.
     */
    public Short paytype;
    public List<ItemNote> item_note;

    public String pcid;
    public Double gift;//赠送的金额
    public Double balance;//消费后的剩余金额
    public long t;
    public String merchantName;
    public String auth;// 授权码

    public List<AddProjectParam> data;//计次卡作用在当前项目的项目列表
    public List<CreateItemParam> data1;//计次卡赠送当前项目的项目列表
    //以下是库存变更
    public List<OperateRecord> record;

    public Integer activityMode;
    public Long mch_id;
    public String orderId;

    public List<GoodsItem> goodsList;

    public CardAddMinusParam() {

    }

    /**
     * The read order must match writeToParcel line for line. A Parcel stores no field names, so
     * swapping two reads, such as money and balance, would assign wrong values or misread
     * everything after them. Boxed fields use readValue so that a null written by writeValue comes
     * back as null.
     */
    protected CardAddMinusParam(Parcel in) {
        uid = in.readString();
        pid = in.readString();
        note = in.readString();
        product_detail = in.readString();
        notifyNote = in.readString();
        msg_content = in.readString();
        pcid = in.readString();
        mch_id = (Long) in.readValue(Long.class.getClassLoader());
        money = in.readDouble();
        balance = (Double) in.readValue(Double.class.getClassLoader());
        gift = (Double) in.readValue(Double.class.getClassLoader());
        paytype = (Short) in.readValue(Short.class.getClassLoader());
        auth = in.readString();
        orderId = in.readString();
        activityMode = (Integer) in.readValue(Integer.class.getClassLoader());
        merchantName = in.readString();
        t = in.readLong();
        // createTypedArrayList returns null when the writer passed a null list, so any of these
        // lists may be null after unparceling.
        item_note = in.createTypedArrayList(ItemNote.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        data = in.createTypedArrayList(AddProjectParam.CREATOR);
        data1 = in.createTypedArrayList(CreateItemParam.CREATOR);
        record = in.createTypedArrayList(OperateRecord.CREATOR);
    }

    /**
     * Writes in the same order the Parcel constructor reads, so a new field must go at the same
     * position in both methods. goodsList is written right after item_note rather than at its
     * declaration position, and this parcel order is the one that counts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(pid);
        dest.writeString(note);
        dest.writeString(product_detail);
        dest.writeString(notifyNote);
        dest.writeString(msg_content);
        dest.writeString(pcid);
        dest.writeValue(mch_id);
        dest.writeDouble(money);
        dest.writeValue(balance);
        dest.writeValue(gift);
        dest.writeValue(paytype);
        dest.writeString(auth);
        dest.writeString(orderId);
        dest.writeValue(activityMode);
        dest.writeString(merchantName);
        dest.writeLong(t);
        dest.writeTypedList(item_note);
        dest.writeTypedList(goodsList);
        dest.writeTypedList(data);
        dest.writeTypedList(data1);
        dest.writeTypedList(record);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field: Android looks it up by name to rebuild instances, and
     * newArray backs arrays of this type.
     */
    public static final Creator<CardAddMinusParam> CREATOR = new Creator<CardAddMinusParam>() {
        @Override
        public CardAddMinusParam createFromParcel(Parcel in) {
            return new CardAddMinusParam(in);
        }

        @Override
        public CardAddMinusParam[] newArray(int size) {
            return new CardAddMinusParam[size];
        }
    };


    //paytype: 1: 会员卡支付，2：微信支付，3:支付宝支付，4：现金及其它，5：未支付
    public static String getPayTypeText(int paytype) {
        // The int argument is compared against the widened short constants. ACCOUNT_TYPE_NONE (0)
        // and any code outside 1 to 5 fall through to an empty string, so callers get "" and never
        // null.
        if (paytype == CardAddMinusParam.ACCOUNT_TYPE_WEPAY)
            return "微信支付";
        if (paytype == CardAddMinusParam.ACCOUNT_TYPE_ALIPAY)
            return "支付宝支付";
        if (paytype == CardAddMinusParam.ACCOUNT_TYPE_CASH_AND_OTHER)
            return "现金及其它";
        if (paytype == CardAddMinusParam.ACCOUNT_TYPE_CARD)
            return "会员卡支付";
        if (paytype == CardAddMinusParam.ACCOUNT_TYPE_NOT)
            return "未支付";
        return "";
    }

    /**
     * These payment methods use their own numbering, separate from the ACCOUNT_TYPE codes. Value 5
     * here is SCAN_CODE, while getPayTypeText(5) gives the unpaid label. Each constant holds a
     * label (describe), a one-character abbreviation and a longer receipt-style label (describeX).
     * The abbreviation is null for DEBT_PENDING, PUBLIC_ACCOUNT and MANUAL_WRITE_OFF.
     */
    public enum PayType {
        DEBT_PENDING(0, "挂账", null, "挂账收款"),
        DEBT(1, "欠款", "欠", "欠款收款"),
        WEPAY(2, "微信", "微", "微信收款"),
        ALIPAY(3, "支付宝", "支", "支付宝收款"),
        CASH(4, "现金", "现", "现金收款"),
        SCAN_CODE(5, "扫码", "扫", "扫码收款"),
        TRANSFER(6, "转账", "转", "转账收款"),
        PUBLIC_ACCOUNT(7, "公户", null, "公户收款"),
        MANUAL_WRITE_OFF(8, "人工核销", null, "人工核销收款"),
        ADVANCE_RECEIVED_FROM_CUSTOMERS(9, "预收款", "预", "预收款收款"),
        HYBRID_PAYMENT(10, "混合支付", "混", "混合支付收款");

        private Integer value;
        private String describe;
        private String abbreviation;
        private String describeX;

        private PayType(Integer value, String digest) {
            this.value = value;
            this.describe = digest;
        }

        private PayType(Integer value, String digest, String abbreviation) {
            this.value = value;
            this.describe = digest;
            this.abbreviation = abbreviation;
        }

        private PayType(Integer value, String digest, String abbreviation, String describeX) {
            this.value = value;
            this.describe = digest;
            this.abbreviation = abbreviation;
            this.describeX = describeX;
        }

        /**
         * Returns every constant's label in declaration order, so index i matches
         * PayType.values()[i] and DEBT_PENDING comes first.
         */
        public static String[] getDescribeArray() {
            PayType[] values = PayType.values();
            String[] result = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = values[i].describe;
            }
            return result;
        }

        /**
         * Returns a fixed seven-label subset from DEBT to PUBLIC_ACCOUNT; getDescribeArraySimple1
         * below returns its first four.
         */
        public static String[] getDescribeArraySimple() {
            List<String> values = new ArrayList<>();
            values.add(DEBT.describe);
            values.add(WEPAY.describe);
            values.add(ALIPAY.describe);
            values.add(CASH.describe);
            values.add(SCAN_CODE.describe);
            values.add(TRANSFER.describe);
            values.add(PUBLIC_ACCOUNT.describe);
            return values.toArray(new String[values.size()]);
        }

        public static String[] getDescribeArraySimple1() {
            List<String> values = new ArrayList<>();
            values.add(DEBT.describe);
            values.add(WEPAY.describe);
            values.add(ALIPAY.describe);
            values.add(CASH.describe);
            return values.toArray(new String[values.size()]);
        }

        /**
         * Builds the option labels for one page. A page that is not listed, or null, falls through
         * every branch and gives an empty list. SalesOrderCheckout gets nine labels starting with
         * DEBT. ReceivePayment1, ReceivePayment1X and BatchReceivePayment get eight ending with
         * HYBRID_PAYMENT. Payment gets eight that start with DEBT and leave out HYBRID_PAYMENT.
         * The remaining listed pages get six, from WEPAY to PUBLIC_ACCOUNT.
         */
        public static List<String> getList(PageName pageName) {
            List<String> values = new ArrayList<>();
            if (pageName == PageName.AdvanceReceivedFromCustomers || pageName == PageName.PrepaidAccounts) {
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
            } else if (pageName == PageName.ReceivePayment) {//收款
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
            } else if (pageName == PageName.ReceivePayment1) {//收款
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
                values.add(ADVANCE_RECEIVED_FROM_CUSTOMERS.describe);
                values.add(HYBRID_PAYMENT.describe);
            } else if (pageName == PageName.ReceivePayment1X) {//收款
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
                values.add(ADVANCE_RECEIVED_FROM_CUSTOMERS.describe);
                values.add(HYBRID_PAYMENT.describe);
            } else if (pageName == PageName.BatchReceivePayment) {//收款
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
                values.add(ADVANCE_RECEIVED_FROM_CUSTOMERS.describe);
                values.add(HYBRID_PAYMENT.describe);
            } else if (pageName == PageName.SalesOrderCheckout) {//收款
                values.add(DEBT.describe);
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
                values.add(ADVANCE_RECEIVED_FROM_CUSTOMERS.describe);
                values.add(HYBRID_PAYMENT.describe);
            } else if (pageName == PageName.Payment) {//支出
                values.add(DEBT.describe);
                values.add(WEPAY.describe);
                values.add(ALIPAY.describe);
                values.add(CASH.describe);
                values.add(SCAN_CODE.describe);
                values.add(TRANSFER.describe);
                values.add(PUBLIC_ACCOUNT.describe);
                values.add(ADVANCE_RECEIVED_FROM_CUSTOMERS.describe);
            }
            // A new ArrayList is built on each call, so a caller may change it without affecting
            // later calls.
            return values;
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public String getDescribe() {
            return describe;
        }

        public String getDescribeX() {
            return describeX;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Searches values() for the first constant with this code. It returns null when nothing
         * matches, and also when the match has no abbreviation.
         */
        public static String getAbbreviation(Integer value) {
            PayType val = null;
            for (PayType pt : PayType.values()) {
                if (pt.value == value) {
                    val = pt;
                    break;
                }
            }
            if (val == null) {
                return null;
            } else {
                return val.getAbbreviation();
            }
        }

        /**
         * Uses the same search with a primitive int, so the comparison unboxes the constant's
         * value. For example, 2 gives the WEPAY label, and 11 or -1 gives null.
         */
        public static String getDescribe(int value) {
            PayType val = null;
            for (PayType pt : PayType.values()) {
                if (pt.value == value) {
                    val = pt;
                    break;
                }
            }
            if (val == null) {
                return null;
            } else {
                return val.getDescribe();
            }
        }

        /**
         * Works like getDescribe but returns the longer label; 4 gives CASH's describeX.
         */
        public static String getDescribeX(int value) {
            PayType val = null;
            for (PayType pt : PayType.values()) {
                if (pt.value == value) {
                    val = pt;
                    break;
                }
            }
            if (val == null) {
                return null;
            } else {
                return val.getDescribeX();
            }
        }

        /**
         * Looks a label back up to its code, for strings that came from getList or the describe
         * arrays. equals is called on the constant's own non-null label, so a null or unknown
         * label returns null instead of throwing.
         */
        public static Integer getValue(String digest) {
            PayType val = null;
            for (PayType pt : PayType.values()) {
                if (pt.describe.equals(digest)) {
                    val = pt;
                    break;
                }
            }
            if (val == null) {
                return null;
            } else {
                return val.getValue();
            }
        }

        /**
         * Only the Wepay and Alipay pay ways map to a code (2 and 3); any other way, or null,
         * returns null.
         */
        public static Integer getValue(PayWithAuthCodeParam.PayWay payWay) {
            if (payWay == PayWithAuthCodeParam.PayWay.Wepay) {
                return WEPAY.getValue();
            } else if (payWay == PayWithAuthCodeParam.PayWay.Alipay) {
                return ALIPAY.getValue();
            }
            return null;
        }
    }

}
