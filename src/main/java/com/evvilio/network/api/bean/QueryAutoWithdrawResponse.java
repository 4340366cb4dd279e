/*
 * Maps an XML withdrawal-query reply onto optional string fields, turns the non-null ones into
 * labelled rows for display, and moves it between components as a Parcelable. The superclass holds
 * the shared return and result codes. toString includes those inherited codes, and parceling
 * writes the superclass state before this class's fields.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;
import com.evvilio.network.response.data.SimpleItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class QueryAutoWithdrawResponse extends BaseWepayResponse {
    //日期（yyyyMMdd 格式）
    @Element(name = "date", data = true, required = false)
    protected String date;

    //商户号
    @Element(name = "mch_id", data = true, required = false)
    private String mch_id;

    //小微商户号
    @Element(name = "sub_mch_id", data = true, required = false)
    private String sub_mch_id;

    //随机字符
    @Element(name = "nonce_str", data = true, required = false)
    private String nonce_str;

    //单据状态
    @Element(name = "withdraw_status", data = true, required = false)
    private String withdraw_status;

//            WITHDRAW_IN_PROCESSING
//            提现中
//            WITHDRAW_SUCCESS
//            提现完成
//            WITHDRAW_FAILED
//            提现异常
//            WITHDRAW_REFUND
//            提现退票

    //单据失败原因
    @Element(name = "fail_reason", data = true, required = false)
    private String fail_reason;

    //提现单单据ID
    @Element(name = "withdraw_id", data = true, required = false)
    private String withdraw_id;

    //金额（ 单位为分）
    @Element(name = "amount", data = true, required = false)
    private String amount;

    //单据创建时间
    @Element(name = "create_time", data = true, required = false)
    private String create_time;

    //单据成功时间
    @Element(name = "success_time", data = true, required = false)
    private String success_time;

    //单据退票时间
    @Element(name = "refund_time", data = true, required = false)
    private String refund_time;

    /**
     * Builds label/value rows in a fixed order from date to refund_time and skips only null
     * fields, so an empty string still produces a row; with only date and amount set, the result
     * is two rows, 日期 then 金额.
     */
    public ArrayList<SimpleItem> getSimpleItemList() {
        ArrayList<SimpleItem> itemList = new ArrayList<>();
        if (date != null) {
            itemList.add(new SimpleItem("日期", date));
        }
        if (mch_id != null) {
            itemList.add(new SimpleItem("商户号", mch_id));
        }
        if (sub_mch_id != null) {
            itemList.add(new SimpleItem("小微商户号", sub_mch_id));
        }
        if (nonce_str != null) {
            itemList.add(new SimpleItem("随机字符", nonce_str));
        }
        if (withdraw_status != null) {
            // The status is shown as its raw code, not translated into a label.
            itemList.add(new SimpleItem("单据状态", withdraw_status));
        }
        if (fail_reason != null) {
            itemList.add(new SimpleItem("单据失败原因", fail_reason));
        }
        if (withdraw_id != null) {
            itemList.add(new SimpleItem("提现单单据ID", withdraw_id));
        }
        if (amount != null) {
            // The amount is copied unformatted, so a value in fen such as "1500" is shown as 1500,
            // not as 15.00.
            itemList.add(new SimpleItem("金额", amount));
        }
        if (create_time != null) {
            itemList.add(new SimpleItem("单据创建时间", create_time));
        }
        if (success_time != null) {
            itemList.add(new SimpleItem("单据成功时间", success_time));
        }
        if (refund_time != null) {
            itemList.add(new SimpleItem("单据退票时间", refund_time));
        }
        return itemList;
    }

    @Override
    public String toString() {
        // Adds the five inherited response codes after this class's fields, so one line shows both
        // the business data and the call outcome.
        return "QueryAutoWithdrawResponse{" +
                "date='" + date + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", sub_mch_id='" + sub_mch_id + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", withdraw_status='" + withdraw_status + '\'' +
                ", fail_reason='" + fail_reason + '\'' +
                ", withdraw_id='" + withdraw_id + '\'' +
                ", amount='" + amount + '\'' +
                ", create_time='" + create_time + '\'' +
                ", success_time='" + success_time + '\'' +
                ", refund_time='" + refund_time + '\'' +
                ", returnCode='" + returnCode + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errCodeDes='" + errCodeDes + '\'' +
                '}';
    }

    /**
     * All fields stay null until the XML parser fills them.
     */
    public QueryAutoWithdrawResponse() {
        super();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are parceled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first; the Parcel constructor calls super(in) first so that it
        // consumes the same leading bytes.
        super.writeToParcel(dest, flags);
        // These eleven writes must keep the same order as the eleven reads in the Parcel
        // constructor.
        dest.writeString(this.date);
        dest.writeString(this.mch_id);
        dest.writeString(this.sub_mch_id);
        dest.writeString(this.nonce_str);
        dest.writeString(this.withdraw_status);
        dest.writeString(this.fail_reason);
        dest.writeString(this.withdraw_id);
        dest.writeString(this.amount);
        dest.writeString(this.create_time);
        dest.writeString(this.success_time);
        dest.writeString(this.refund_time);
    }

    protected QueryAutoWithdrawResponse(Parcel in) {
        // Reads the inherited fields before this class's own fields, mirroring writeToParcel.
        super(in);
        this.date = in.readString();
        this.mch_id = in.readString();
        this.sub_mch_id = in.readString();
        this.nonce_str = in.readString();
        this.withdraw_status = in.readString();
        this.fail_reason = in.readString();
        this.withdraw_id = in.readString();
        this.amount = in.readString();
        this.create_time = in.readString();
        this.success_time = in.readString();
        this.refund_time = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<QueryAutoWithdrawResponse> CREATOR = new Parcelable.Creator<QueryAutoWithdrawResponse>() {
        @Override
        public QueryAutoWithdrawResponse createFromParcel(Parcel source) {
            return new QueryAutoWithdrawResponse(source);
        }

        @Override
        public QueryAutoWithdrawResponse[] newArray(int size) {
            return new QueryAutoWithdrawResponse[size];
        }
    };
}
