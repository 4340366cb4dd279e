/*
 * Holds a long anchor value together with a flag saying whether it lies in a period.
 */
package com.evvilio.zennedor.model;

/**
 * 锚在时间区间
 *
 */
public class AnchorInPeriod {
    public long anchor; //锚
    public boolean inPeriod;

    public AnchorInPeriod(long anchor, boolean inPeriod) {
        this.anchor = anchor;
        this.inPeriod = inPeriod;
    }
}
