package com.evvilio.common.model.enums;

import java.nio.charset.StandardCharsets;

/**
 * Command sets of the scale protocols the app can talk to: zeroing, tare (peeling) and zero-point
 * calibration. The bytes of the scales' own protocols are not in this code; each protocol here
 * sends its commands as plain ASCII lines ("Z", "T", "C"), which the scale side has to accept.
 */
public enum WeightProtocol {
    Protocol1(1, "协议1"),
    Protocol2(2, "协议2"),
    Protocol3(3, "协议3");

    private int value;
    private String describe;

    WeightProtocol(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public byte[] getZeroingCmd() {
        return command("Z");
    }

    public byte[] getPeelingCmd() {
        return command("T");
    }

    public byte[] getCalibrationZeroPointCmd() {
        return command("C");
    }

    private byte[] command(String letter) {
        return (letter + value + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The protocol with this display text, or defaultProtocol when none has it.
     */
    public static WeightProtocol getEnum(String describe, WeightProtocol defaultProtocol) {
        for (WeightProtocol protocol : values()) {
            if (protocol.describe.equals(describe)) return protocol;
        }
        return defaultProtocol;
    }
}
