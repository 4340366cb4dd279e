/*
 * Plain holder for a consumption amount, accumulated and redeemed scores and their query time
 * range, stamped with a version string.
 */
package com.evvilio.zennedor.model;

public class ScoreBusinessData {
    public static final String serialVersionUID = "2019091806";
    public String version = serialVersionUID;
    public double consumeAmount;
    public double accumulatedScore;
    public Long queryTime;
    public Long startTime;
    public Long endTime;
    public double redeemScore;
}
