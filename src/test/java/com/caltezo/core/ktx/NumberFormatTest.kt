/*
 * Checks the top-level number and symbol helpers. The price formats run under a German default
 * locale so that the expected dots show they ignore it. Each limitFmt variant rounds as its suffix
 * says: down with no suffix, then up, half up or floor.
 */
package com.caltezo.core.ktx

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.RoundingMode
import java.util.Locale

/** The formats that prices, amounts and symbols are shown in. */
class NumberFormatTest {

    @Test
    fun pricesKeepTheirDecimalsAndRoundAsNamed() {
        val saved = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("1.23", limitFmt(2, 1.239))
            assertEquals("1234.50", limitFmt(2, 1234.5))
            assertEquals("12", limitFmt(0, 12.9))
            assertEquals("1.24", limitFmtUp(2, 1.231))
            assertEquals("0.13", limitFmtHalfUp(2, 0.125))
            // Floor goes toward negative infinity, so -1.21 becomes -1.3, where rounding down
            // would give -1.2.
            assertEquals("-1.3", limitFmtFloor(1, -1.21))
            // Trailing zeros are dropped, so four places on 1.5 give 1.5, not 1.5000.
            assertEquals("1.5", limitFmtNoZero(4, 1.5))
            // Zero formats as an empty string, not 0.00. formatRoundedPlain does the same for "0"
            // below.
            assertEquals("", limitFmt(2, 0.0))
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun amountsFromTextAreCutToTheirScale() {
        assertEquals("1.23", formatRoundedPlain(2, "1.239"))
        assertEquals("", formatRoundedPlain(2, "0"))
        assertEquals("0.10000000", formatDecimal("0.1", 8))
        assertEquals("1.24", formatDecimal(1.239, 2, RoundingMode.HALF_UP))
        // Text that does not parse gives zero at the requested scale.
        assertEquals("0.00", formatDecimal("abc", 2))
    }

    @Test
    fun decimalsOverTheLimitAreCutAndThousandsShowAsK() {
        assertEquals("1.23", limitDecimalLength("1.2345", 2))
        assertEquals("1.5k", 1500.0.formatAdaptive())
    }

    @Test
    fun symbolsShowAsBaseOverQuote() {
        assertEquals("BTC/USDT", formatCoinSymbol("btc_usdt"))
        assertEquals("USDT", getSymbolType("btc_usdt"))
        // A slash works as a separator as well as an underscore.
        assertEquals("BTC", getSymbolUnit("btc/usdt"))
        // Without a separator there is no quote part, so the type is empty.
        assertEquals("", getSymbolType("btcusdt"))
    }
}
