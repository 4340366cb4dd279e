/*
 * Holds aid, username and a verification code for a request body; Gson writes verificationCode
 * under verification_code, and the other two fields under their own names.
 */
package com.evvilio.network.param;

import com.google.gson.annotations.SerializedName;

public class DoubleCheckLoginParam {
    public String aid;
    public String username;
    @SerializedName("verification_code")
    public String verificationCode;

    public DoubleCheckLoginParam(String aid, String username, String verificationCode) {
        this.aid = aid;
        this.username = username;
        this.verificationCode = verificationCode;
    }
}
