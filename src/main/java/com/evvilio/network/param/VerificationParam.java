/*
 * Four string fields, sign, mobile, time and rand, with no logic of their own.
 */
package com.evvilio.network.param;

/**
 * 验证码参数实体
 */

public class VerificationParam {
    public String sign;
    public String mobile;
    public String time;
    public String rand;
}
