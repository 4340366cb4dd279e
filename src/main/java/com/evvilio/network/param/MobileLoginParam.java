/*
 * A plain holder of login request values, with no behaviour of its own.
 */
package com.evvilio.network.param;

public class MobileLoginParam {
    public int      type;
    public String   username;
    public String   old_username;
    public Long     t;
    public String   verification_code;
    public String   auth;
}
