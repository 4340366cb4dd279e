/*
 * Checks the capital-numeral currency text and the decimal rounding, truncation, scaled division
 * and round-up helpers of MathUtils.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class MathUtilsTest {

    @Test
    public void amountsInCapitalsFollowReceiptRules() {
        assertEquals("壹万零伍圆整", MathUtils.toChineseCurrency(new BigDecimal("10005")));
        assertEquals("壹圆伍角", MathUtils.toChineseCurrency(new BigDecimal("1.50")));
        assertEquals("壹圆零伍分", MathUtils.toChineseCurrency(new BigDecimal("1.05")));
        assertEquals("伍分", MathUtils.toChineseCurrency(new BigDecimal("0.05")));
        assertEquals("", MathUtils.toChineseCurrency(new BigDecimal("100000000")));
    }

    @Test
    public void roundingWorksOnTheWrittenDecimal() {
        // The double nearest 2.675 lies just below it, so 2.68 shows the rounding works from the
        // decimal digits; truncation cuts -1.239 toward zero, to -1.23.
        assertEquals(2.68, MathUtils.roundHalfUp(2.675, 2), 0);
        assertEquals(-1.23, MathUtils.truncate(-1.239, 2), 0);
        assertEquals(0.3333, MathUtils.divideScaled(1, 3, 4), 0);
        assertEquals(30, MathUtils.roundUpToTen(23));
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroIsRefused() {
        MathUtils.divide2(1, 0);
    }
}
