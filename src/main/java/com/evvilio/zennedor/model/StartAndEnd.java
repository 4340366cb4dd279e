package com.evvilio.zennedor.model;

/**
 * A range of a text: start inclusive, end exclusive (as Matcher and setSpan use them).
 */
public class StartAndEnd {
    public int start;
    public int end;

    public StartAndEnd(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
