/*
 * Holds a Gson-deserialized response made of a list of ConsumptionDetail records together with a
 * total money amount and a credit total, with getters, setters and a toString for logging.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.api.OriginPlatformResponse;

import java.util.List;

public class ConsumptionDetailResponse extends OriginPlatformResponse {

    /**
     * creditTotal and totalMoney are primitive doubles, so if a key is missing from the JSON the
     * field stays at 0.0 and does not become null.
     */
    @SerializedName("credit_total")
    private double creditTotal;

    /**
     * data is a reference type, so it stays null when the JSON has no data key.
     */
    private List<ConsumptionDetail> data;

    @SerializedName("total_money")
    private double totalMoney;

    public double getCreditTotal() {
        return creditTotal;
    }

    public List<ConsumptionDetail> getData() {
        return data;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setCreditTotal(double creditTotal) {
        this.creditTotal = creditTotal;
    }

    public void setData(List<ConsumptionDetail> data) {
        this.data = data;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    /**
     * Prints data first, then totalMoney and creditTotal. The list is shown through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ConsumptionDetailResponse{" +
                "data=" + data +
                ", totalMoney=" + totalMoney +
                ", creditTotal=" + creditTotal +
                '}';
    }
}
