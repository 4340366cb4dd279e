/*
 * Carries one message frame from a scale as its text payload and a timestamp, with constants for
 * an error marker and four single character codes.
 */
package com.evvilio.common.scale.model;

/**
 * 电子秤通信消息帧载体
 */
public class ScaleFrame {

    ////////////////////////////////////////////////////////////////////////
    // Scale Error
    ////////////////////////////////////////////////////////////////////////
    /** 错误标记 */
    public static final String ERROR_MARK = "ER";

    /** 字符 'O' */
    public static final byte FIRST_BYTE = 0x4F;

    /** 字符 'K' */
    public static final byte SECOND_BYTE = 0x4B;

    /** 字符 'E' */
    public static final byte THIRD_BYTE = 0x45;

    /** 字符 'R' */
    public static final byte FOURTH_BYTE = 0x52;

    /**
     * 消息帧内容
     */
    public String payload;
    /**
     * 消息接收时间
     */
    public long timestamp;

    /**
     * The timestamp is taken when this object is built, not from anything inside the payload.
     */
    public ScaleFrame(String payload) {
        this.payload = payload;
        this.timestamp = System.currentTimeMillis();
    }
}
