/*
 * Gson target for a response whose audit_detail key holds a list of entries, each pairing a
 * parameter name with its reject reason.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuditDetailData {
    @SerializedName("audit_detail")
    public List<AuditDetailItem> auditDetail;

    public static class AuditDetailItem {
        @SerializedName("param_name")
        public String paramName;
        @SerializedName("reject_reason")
        public String rejectReason;
    }
}
