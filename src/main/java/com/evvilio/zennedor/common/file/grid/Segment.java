/*
 * Wraps a list of text lines, keeping the given list itself, plus a flag.
 */
package com.evvilio.zennedor.common.file.grid;

import java.util.List;

public class Segment {
    public List<TextLine> lines;
    public boolean flagged;

    public Segment(List<TextLine> lines) {
        this.lines = lines;
    }
}
