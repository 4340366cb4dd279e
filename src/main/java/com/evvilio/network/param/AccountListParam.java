/*
 * Request body holding only the aid, set by the constructor.
 */
package com.evvilio.network.param;

public class AccountListParam {

    public String aid;

    public AccountListParam(String aid) {
        this.aid = aid;
    }
}
