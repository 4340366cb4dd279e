/*
 * Static helpers for comparing glyph coordinates and joining glyph text.
 */
package com.evvilio.zennedor.common.file.grid;

import com.tom_roush.pdfbox.text.TextPosition;
import app.util.MathUtils;

import java.util.List;

/**
 * PDF文档相关的工具类
 */
public class TextLayoutUtils {

    public static boolean areAligned(float a, float b) {
        // The absolute difference is rounded half up to a whole number, so values 1.4 apart count
        // as aligned and values 1.5 apart do not.
        return MathUtils.roundHalfUp(Math.abs(MathUtils.subtractFloats(a, b)), 0) <= 1.0D;
    }

    public static boolean isBefore(float a, float b, float offset) {
        // True when a lies less than half of offset past b.
        return MathUtils.subtractFloats(a, b) < MathUtils.divide2(offset, 2.0D);
    }

    public static String joinText(List<TextPosition> elements) {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string.
        if (elements != null) {
            for(TextPosition glyph : elements) {
                sb.append(glyph.getUnicode());
            }
        }
        return sb.toString();
    }
}
