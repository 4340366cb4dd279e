/*
 * Carries one public String field, key, with no behavior.
 */
package com.evvilio.network.param;

public class OrdersearchMchParam {

    public String key;
}
