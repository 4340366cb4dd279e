/*
 * Holds two cached payment strings, ali_auth_key and mch_sub_mch_id, with no behavior.
 */
package com.evvilio.zennedor.model;

public class CachePayAccount {
    public String ali_auth_key;// ali支付方式下的支付方式auth
    public String mch_sub_mch_id;
}
