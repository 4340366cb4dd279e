package com.evvilio.network;

import android.content.Context;

/**
 * Keys shared with the backend: the request-signing keys that the params hash into their auth
 * field, and the WeChat mini program's original id. Placeholders, like the WeChat app id.
 */
public class ApiConstants {
    private static final String CREATE_ORDER_AUTH = "YOUR_CREATE_ORDER_AUTH";
    private static final String ORDER_MODIFY_AUTH = "YOUR_ORDER_MODIFY_AUTH";
    private static final String STA_AUTH = "YOUR_STA_AUTH";
    private static final String MINIPRO_ORIGINAL_ID = "YOUR_MINIPRO_ORIGINAL_ID";

    public static String getCreateOrderAuth(Context context) {
        return CREATE_ORDER_AUTH;
    }

    public static String getOrderModifyAuth(Context context) {
        return ORDER_MODIFY_AUTH;
    }

    public static String getStaAuth(Context context) {
        return STA_AUTH;
    }

    public static String getMiniproOriginalId(Context context) {
        return MINIPRO_ORIGINAL_ID;
    }
}
