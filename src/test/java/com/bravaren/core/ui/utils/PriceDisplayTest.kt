/*
 * Checks amountRounded for an AUD currency whose prefix A and symbol $ join as A$.
 */
package com.bravaren.core.ui.utils

import com.bravaren.core.domain.model.Currency
import org.junit.Assert.assertEquals
import org.junit.Test

class PriceDisplayTest {

    private val aud = Currency(code = "AUD", prefix = "A", symbol = "$", formattingLocal = "en-AU")

    @Test
    fun roundsToWholeUnitsHalfUpWithCurrencyPrefixAndGrouping() {
        // 1191.5 rounds up to 1192 and 1191.49 down to 1191, grouped the en-AU way.
        assertEquals("A$1,192", 1191.5.amountRounded(aud))
        assertEquals("A$1,191", 1191.49.amountRounded(aud))
    }

    @Test
    fun compactKeepsSymbolAndMagnitudeSuffix() {
        // The compact form drops the prefix: 152,400 reads 152.4K and 1,250,000 reads 1.25M.
        assertEquals("$152.4K", 152_400.0.amountRounded(aud, compact = true))
        assertEquals("$1.25M", 1_250_000.0.amountRounded(aud, compact = true))
    }
}
