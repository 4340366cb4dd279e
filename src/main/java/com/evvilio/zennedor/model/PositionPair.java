/*
 * Holds a start position and an end position; end stays null when only start is given.
 */
package com.evvilio.zennedor.model;

public class PositionPair {
    public Integer start;
    public Integer end;
    public PositionPair(int start) {
        this.start = start;
    }
    public PositionPair(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
