/*
 * Represents a run of PDF glyphs with its text, a bounding box computed on request and a font size
 * value. computeBounds fills the nullable min and max coordinates from the glyphs, and the *Value
 * getters read unset ones as 0. isSimilarTo relies on these getters, so bounds must be computed
 * before comparing. TextLine extends this class and reuses its clone and bounds logic.
 */
package com.evvilio.zennedor.common.file.grid;

import app.util.MathUtils;
import com.tom_roush.pdfbox.text.TextPosition;

import java.util.Comparator;
import java.util.List;

public class TextBlock implements Cloneable {
    public String text;
    /**
     * splitWords hands sub-list views of this list to its word lines, and clone shares the list
     * with the copy.
     */
    public List<TextPosition> chars;

    public Float minX;
    public Float maxX;

    public Float minY;
    public Float maxY;

    public float fontSize;
    public int roundedFontSize;

    public TextBlock() {

    }

    /**
     * Sorts blocks left to right by the x of their first glyph; a block with no glyphs sorts as x
     * 0.
     */
    public static class FirstCharComparator implements Comparator<TextBlock> {
        @Override
        public int compare(TextBlock t1, TextBlock t2) {
            float t1x1 = t1.getFirstCharX();
            float t1x2 = t2.getFirstCharX();
            if (t1x1 > t1x2) {
                return  1;
            } else if (t1x1 < t1x2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public TextBlock(String text, List<TextPosition> chars) {
        this.text = text;
        this.chars = chars;
    }

    /**
     * For x, uses each glyph's x and its x plus width, ignoring values that are not positive. For
     * y, uses each glyph's y as a maximum candidate and its y minus height as a minimum candidate.
     * Existing bounds are only widened, never reset. Example: glyphs at x 10 and 16, each 5 wide,
     * give minX 10 and maxX 21.
     */
    public void computeBounds() {
        if (this.chars != null) {
            for (int x = 0; x < this.chars.size(); x++) {
                TextPosition ch = this.chars.get(x);

                float tmpMinX = ch.getX();
                if (tmpMinX > 0) {
                    if (this.minX == null || this.minX > tmpMinX) {
                        this.minX = tmpMinX;
                    }
                }

                float tmpMaxX = MathUtils.addFloats(ch.getX(), ch.getWidth());
                if (tmpMaxX > 0) {
                    if (this.maxX == null || this.maxX < tmpMaxX) {
                        this.maxX = tmpMaxX;
                    }
                }

                float tmpMaxY = ch.getY();
                if (this.maxY == null || this.getMaxYValue() < tmpMaxY) {
                    this.maxY = tmpMaxY;
                }

                float tmpMinY = MathUtils.subtractFloats(tmpMaxY, ch.getHeight());
                if (this.minY == null || this.getMinYValue() > tmpMinY) {
                    this.minY = tmpMinY;
                }
            }
        }
    }

    /**
     * Stores the first glyph's y coordinate and its rounded whole value. A null or empty glyph
     * list leaves both fields unchanged.
     */
    public void computeFontSize() {
        if (this.chars != null && this.chars.size() > 0) {
            this.fontSize = this.chars.get(0).getY();
            this.roundedFontSize = (int)MathUtils.roundHalfUp(this.fontSize, 0);
        }
    }

    public int getRoundedFontSize() {
        return this.roundedFontSize;
    }

    public Float getMaxY() {
        return maxY;
    }

    public Float getMaxYValue() {
        return this.maxY == null ? 0 : this.maxY;
    }

    /**
     * Gives the right edge of the last glyph (x plus width), or 0 when there are no glyphs.
     */
    public float getLastCharSize() {
        float xx = 0;
        if (this.chars != null && this.chars.size() != 0) {
            TextPosition ch = this.chars.get(this.chars.size() - 1);
            xx = MathUtils.addFloats(ch.getX(), ch.getWidth());
        }
        return xx;
    }

    public Float getMinX() {
        return this.minX;
    }

    public Float getMinXValue() {
        return this.minX == null ? 0 : this.minX;
    }

    public Float getMaxX() {
        return this.maxX;
    }

    public Float getMaxXValue() {
        return this.maxX == null ? 0 : this.maxX;
    }

    public float getFirstCharX() {
        float xx = 0;
        if (this.chars != null && this.chars.size() != 0) {
            TextPosition ch = this.chars.get(0);
            xx = ch.getX();
        }
        return xx;
    }

    public Float getMinY() {
        return minY;
    }

    public Float getMinYValue() {
        return this.minY == null ? 0 : this.minY;
    }

    /**
     * Object.clone makes a shallow copy of the runtime class, so a TextLine clones as a TextLine
     * and the copy shares chars and parts. The catch cannot trigger because the class implements
     * Cloneable.
     */
    @Override
    public TextBlock clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
        return (TextBlock) obj;
    }

    /**
     * Whether the horizontal range of the given block starts within the range of
     * whichever of the two blocks lies further left.
     *
     * @param tb
     * @return
     */
    public boolean isSimilarTo(TextBlock tb) {
        boolean result = false;
        float left1, right1;
        float left2, right2;
        float aa, bb;

        left1 = this.getMinXValue();
        right1 = this.getMaxXValue();

        aa = right1 - left1;

        left2 = tb.getMinXValue();
        right2 = tb.getMaxXValue();

        bb = right2 - left2;

        if (left1 <= left2) {
            if (Math.abs(left2 - left1) < aa) {
                result = true;
            }
        } else {
            if (Math.abs(left2 - left1) < bb) {
                result = true;
            }
        }
        return result;
    }
}
