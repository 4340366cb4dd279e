/*
 * Checks that Chinese numeral words convert both ways and that Arabic digits are refused with
 * IllegalArgumentException.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseNumeralsTest {

    @Test
    public void spokenAmountsParseToNumbers() {
        assertEquals(350L, ChineseNumerals.parseChineseInteger("三百五十"));
        assertEquals(3.14, ChineseNumerals.parseChineseAmount("三点一四"), 1e-9);
        // The 零 marks the empty tens place of 105.
        assertEquals("一百零五", ChineseNumerals.toChineseWords(105));
    }

    @Test(expected = IllegalArgumentException.class)
    public void digitsInsteadOfWordsAreRefused() {
        ChineseNumerals.parseChineseInteger("35");
    }
}
