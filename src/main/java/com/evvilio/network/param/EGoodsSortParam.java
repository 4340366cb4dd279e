/*
 * Collects sorted-list items and signs the request. calCid builds an id from a user id with a
 * fixed type prefix, and calcTimeAndSign stamps t and auth. aid must be set before signing because
 * it is part of the signed input.
 */
package com.evvilio.network.param;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.model.ContinuousInterface;
import com.evvilio.network.ApiConstants;

import app.util.IdUtils;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class EGoodsSortParam {
    public String aid;
    public String cid;
    public String auth;
    public Long t;
    @SerializedName("sorted_list")
    public List<DGoodsSortParam.DGoodsSortItemParam> sortedList;

    /**
     * Works only if sortedList is non-null; the list-taking constructor stores whatever list it is
     * given.
     */
    public void add(DGoodsSortParam.DGoodsSortItemParam item) {
        sortedList.add(item);
    }
    public EGoodsSortParam() {
        sortedList = new ArrayList<DGoodsSortParam.DGoodsSortItemParam>();
    }
    public EGoodsSortParam(List<DGoodsSortParam.DGoodsSortItemParam> sortedList) {
        this.sortedList = sortedList;
    }
    public String calCid(String uid) {
        return IdUtils.generatePrefixedId(ContinuousInterface.InterfaceType.ESortedUpdate.getTypeAlpha(), uid);
    }
    /**
     * t is in whole seconds. auth is the first 10 characters of the MD5 of aid, the context key
     * and t joined as text, so a null aid is hashed as the text null.
     */
    public void calcTimeAndSign(Context context) {
        this.t = System.currentTimeMillis()/1000;
        this.auth = MathUtils.md5(aid+ ApiConstants.getCreateOrderAuth(context)+t).substring(0, 10);
    }
}
