/*
 * Request body for creating an account, with identity, credential, contact, permission, role, task
 * and employee_id fields. calcTimeAndSign should run after aid is set, because auth is derived
 * from aid.
 */
package com.evvilio.network.param;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.response.data.AccountItem;

import app.util.IdUtils;
import app.util.MathUtils;

import java.util.List;

public class AccountCreateParam {
    public String cid;
    public Long t;
    public String auth;
    public String aid;
    public String name;
    public String remark;
    public String username;
    public String password;
    public String mobile;
    public List<Integer> permission;
    public List<Integer> role;
    public List<AccountItem.Task> task;

    @SerializedName("employee_id")
    public String employeeId;

    public String calCid(String merchantId) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.DAccountCreate.getTypeAlpha(), merchantId);
    }

    /**
     * Both fields come from one seconds value, so they agree. For 12345678 ms, t is 12345, and
     * auth is the first ten characters of the md5 of aid, the value
     * ApiConstants.getCreateOrderAuth returns, and "12345".
     */
    public void calcTimeAndSign(Context context) {
        long seconds = System.currentTimeMillis() / 1000L;//秒时间戳
        this.t = seconds;
        this.auth = MathUtils.md5(aid + ApiConstants.getCreateOrderAuth(context) + seconds).substring(0, 10);
    }

}
