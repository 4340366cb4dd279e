/*
 * Login request body carrying username, password and aid fields.
 */
package com.evvilio.network.param;

public class AccountLoginParam {
    public String username;
    public String password;
    public String aid;
}
