/*
 * Checks the amount helpers. Sums and products come out exact and without trailing zeros, division
 * truncates unless a rounding mode is given, and bad input falls back to zero. The format classes
 * run under a German default locale to show that they still print a dot.
 */
package com.caltezo.core.ktx

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.RoundingMode
import java.util.Locale

/** The amount arithmetic and formats that order totals, balances and prices are shown with. */
class AmountArithmeticTest {

    @Test
    fun arithmeticIsExactAndTrimmed() {
        assertEquals("0.3", addS("0.1", "0.2"))
        assertEquals("0.3", mulS(0.1, 3))
        assertEquals("-1.5", subS("1", "2.5"))
        // With a delta of 0.0 the result must be exactly 0.3, which plain double addition
        // (0.30000000000000004) does not give.
        assertEquals(0.3, addD("0.1", 0.2), 0.0)
    }

    @Test
    fun precisionRoundsDownByDefaultOrAsAsked() {
        // 1 / 3 at scale 4 is cut to 0.3333. Cut the same way, 2 / 3 would be 0.6666, so HALF_UP
        // is what gives 0.6667.
        assertEquals("0.3333", divS("1", "3", 4))
        assertEquals("0.6667", divS("2", "3", 4, roundingMode = RoundingMode.HALF_UP))
        assertEquals("1.20", formatS("1.209", 2, false))
    }

    @Test
    fun badInputGivesZeroInsteadOfFailing() {
        // Division by zero returns "0" instead of throwing.
        assertEquals("0", divS("5", "0"))
        assertEquals("0", addS(null, "1"))
        // An operand that does not parse counts as zero, so "abc" + 2 gives "2".
        assertEquals("2", addS("abc", "2"))
        assertEquals(0, toSafeInt("x"))
    }

    @Test
    fun formatsKeepTheDotInEveryLocaleAndRoundAsNamed() {
        val saved = Locale.getDefault()
        // Germany's decimal separator is a comma, so the dots expected below show that the formats
        // do not follow the default locale.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1.20", DownDecimalFormat(StringBuilder(), "0.00").format(1.209))
            // LimitUp rounds away from zero, so -1.231 becomes -1.24.
            assertEquals("-1.24", LimitUpDecimalFormat(StringBuilder(), "0.00").format(-1.231))
            assertEquals("0.13", HalfUpDecimalFormat(StringBuilder(), "0.00").format(0.125))
        } finally {
            // Restores the saved default so other tests keep the original locale.
            Locale.setDefault(saved)
        }
    }

    @Test
    fun undefinedNumbersShowAsDashes() {
        assertEquals("-.-", Double.NaN.toSafeString())
        assertEquals("1.5", 1.5.toSafeString())
    }
}
