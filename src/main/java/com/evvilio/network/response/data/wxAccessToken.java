/*
 * Carries a single public, mutable access_token string field and nothing else.
 */
package com.evvilio.network.response.data;

public class wxAccessToken {
    public String access_token;

}
