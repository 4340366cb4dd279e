/*
 * Models the XML reply to a merchant application status query, which Simple XML fills from a root
 * element named xml, and gives a Chinese label for each state code. strict = false lets the parser
 * skip elements that have no matching field, and required = false leaves a field null when its
 * element is missing. The Parcel code writes the base class's data first and then the six strings,
 * and the Parcel constructor reads them back in that same order.
 */
package com.evvilio.network.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.BaseWepayResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "xml", strict = false)
public class MerchantApplyStateResponse extends BaseWepayResponse {
    public static String AUDITING = "AUDITING";
    public static String REJECTED = "REJECTED";
    public static String FROZEN = "FROZEN";
    public static String TO_BE_SIGNED = "TO_BE_SIGNED";
    public static String FINISH = "FINISH";

    /**
     * Maps a state code to its label by exact, case-sensitive match against the constants; null or
     * any other code gives an empty string, never null.
     */
    public static String getStateText(String state) {
        if (AUDITING.equals(state)) {
            return "审核中";
        } else if (REJECTED.equals(state)) {
            return "已驳回";
        } else if (FROZEN.equals(state)) {
            return "已冻结";
        } else if (TO_BE_SIGNED.equals(state)) {
            return "待签约";
        } else if (FINISH.equals(state)) {
            return "完成";
        } else
            return "";
    }

    /**
     * 申请签约单号
     */
    @Element(name = "applyment_id", required = false, data = true)
    protected String applymentId;
    /**
     * 申请状态
     * AUDITING- 审核中
     * REJECTED- 已驳回
     * FROZEN- 已冻结
     * TO_BE_SIGNED- 待签约
     * FINISH- 完成
     */
    @Element(name = "applyment_state", required = false, data = true)
    private String applymentState;
    /**
     * 申请状态描述
     */
    @Element(name = "applyment_state_desc", required = false, data = true)
    private String applymentStateDesc;
    /**
     * 特约商户号
     */
    @Element(name = "sub_mch_id", required = false, data = true)
    private String subMchId;
    /**
     * 签约链接
     */
    @Element(name = "sign_url", required = false, data = true)
    private String signUrl;
    /**
     * 审核详情
     */
    @Element(name = "audit_detail", required = false, data = true)
    private String auditDetail;

    /**
     * The fields are set by the XML parser through their annotations and only read here; data =
     * true marks each element's text as CDATA.
     */
    public String getApplymentId() {
        return applymentId;
    }

    public String getApplymentState() {
        return applymentState;
    }

    public String getApplymentStateDesc() {
        return applymentStateDesc;
    }

    public String getAuditDetail() {
        return auditDetail;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public String getSubMchId() {
        return subMchId;
    }

    @Override
    public String toString() {
        return "MerchantApplyStateResponse{" +
                "applymentId='" + applymentId + '\'' +
                ", applymentState='" + applymentState + '\'' +
                ", applymentStateDesc='" + applymentStateDesc + '\'' +
                ", subMchId='" + subMchId + '\'' +
                ", signUrl='" + signUrl + '\'' +
                ", auditDetail='" + auditDetail + '\'' +
                '}';
    }

    public MerchantApplyStateResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super.writeToParcel must run first because the constructor calls super(in) before reading
     * these strings; both sides have to consume the same bytes in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.applymentId);
        dest.writeString(this.applymentState);
        dest.writeString(this.applymentStateDesc);
        dest.writeString(this.subMchId);
        dest.writeString(this.signUrl);
        dest.writeString(this.auditDetail);
    }

    protected MerchantApplyStateResponse(Parcel in) {
        super(in);
        this.applymentId = in.readString();
        this.applymentState = in.readString();
        this.applymentStateDesc = in.readString();
        this.subMchId = in.readString();
        this.signUrl = in.readString();
        this.auditDetail = in.readString();
    }

    public static final Parcelable.Creator<MerchantApplyStateResponse> CREATOR = new Parcelable.Creator<MerchantApplyStateResponse>() {
        @Override
        public MerchantApplyStateResponse createFromParcel(Parcel source) {
            return new MerchantApplyStateResponse(source);
        }

        @Override
        public MerchantApplyStateResponse[] newArray(int size) {
            return new MerchantApplyStateResponse[size];
        }
    };
}
