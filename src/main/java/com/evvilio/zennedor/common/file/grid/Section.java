/*
 * Holds a page region's top and bottom coordinates, its first and last glyphs, its text segments
 * and a DeliveryGrid; ByOrder sorts sections by ascending order value.
 */
package com.evvilio.zennedor.common.file.grid;

import com.tom_roush.pdfbox.text.TextPosition;

import java.util.Comparator;
import java.util.List;

public class Section {
    public float top;
    public float bottom;
    public int order;
    public TextPosition firstElement;
    public TextPosition lastElement;
    public List<Segment> segments;
    public DeliveryGrid grid;

    public static class ByOrder implements Comparator<Section> {
        @Override
        public int compare(Section a, Section b) {
            if (a.order > b.order) {
                return 1;
            }
            return a.order < b.order ? -1 : 0;
        }
    }
}
