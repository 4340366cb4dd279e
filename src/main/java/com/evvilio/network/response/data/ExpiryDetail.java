/*
 * Per-user totals that Gson reads from snake_case keys such as prise_num, total_hit and
 * user_nickname; the getters and setters use shorter names.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;

public class ExpiryDetail {
    /**
     * A key missing from the response leaves the numeric fields at 0 and the string fields null,
     * since none of them has an initializer.
     */
    @SerializedName("prise_num")
    int priseNum;
    @SerializedName("total_hit")
    int totalHit;
    @SerializedName("total_num")
    int totalNum;
    /**
     * A float keeps about seven significant digits, so a total such as 123456.78 may not be stored
     * exactly.
     */
    @SerializedName("total_price")
    float totalPrice;
    @SerializedName("user_avatar")
    String avatar;
    @SerializedName("user_id")
    String id;
    @SerializedName("user_nickname")
    String nickName;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPriseNum() {
        return priseNum;
    }

    public int getTotalHit() {
        return totalHit;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPriseNum(int priseNum) {
        this.priseNum = priseNum;
    }

    public void setTotalHit(int totalHit) {
        this.totalHit = totalHit;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
