/*
 * Pairs a name with a billing modification time string; the no-argument constructor leaves both
 * null.
 */
package com.evvilio.network.response.data;

public class BillingTitle {
    public String name;
    public String billingModifyTime;

    public BillingTitle() {
    }

    public BillingTitle(String name, String billingModifyTime) {
        this.name = name;
        this.billingModifyTime = billingModifyTime;
    }
}
