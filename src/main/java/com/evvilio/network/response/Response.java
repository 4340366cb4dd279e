package com.evvilio.network.response;

/**
 * Envelope of the older platform replies: the server's code.
 */
public class Response {
    public String code;
}
