package com.evvilio.network.param;

import java.io.Serializable;

/**
 * One coupon of a lucky draw being set up: its name, how many, and its picture.
 */
public class SetCouponItem implements Serializable {
    private String couponName;
    private String couponNumber;
    private String couponPic;

    public String getCouponName() {
        return couponName;
    }

    public String getCouponNumber() {
        return couponNumber;
    }

    public String getCouponPic() {
        return couponPic;
    }
}
