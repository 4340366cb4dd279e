/*
 * Plain data holder with a note and two long time values, and no behaviour.
 */
package com.evvilio.zennedor.model;

public class NormalSetting {

    public String note; //备注
    public long deliveryTime; //送货时间
    public long billingTime; //结账时间
}
