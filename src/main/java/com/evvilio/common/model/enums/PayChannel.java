package com.evvilio.common.model.enums;

// 收款渠道: its value goes into the note of a payment entry.
public enum PayChannel {
    MANUAL("manual"),
    SCAN("scan");

    private final String value;

    PayChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
