/*
 * Parses a two-pair JSON array with fastjson into OtcCoinList and checks how each pair's
 * orderTotalRange text becomes buy and sell ranges. A well-formed interval gives its bounds and
 * whether each end is open or closed, and text holding no interval gives null.
 */
package com.caltezo.otc.common.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The C2C pair list (/v3/c2c/currencyPairs) as fastjson parses it, and the per-order total limits
 * that publishing an ad reads from each pair's interval text.
 */
class CurrencyPairsReplyTest {

    /**
     * The usdt pair leaves out scales and symbol, and pairs an empty buy text with a bare number
     * for sell; the second test gets no range from either.
     */
    private val reply = """[
        {"baseCurrency":"btc","quoteCurrency":"cny","quoteSymbol":"¥","baseScale":4,"quoteScale":2,
         "orderTotalRange":{"buy":"(202.4122849720E-6, 999.9998000000]","sell":"[100, 50000)"}},
        {"baseCurrency":"usdt","quoteCurrency":"cny","orderTotalRange":{"buy":"","sell":"100"}}
    ]"""

    @Test
    fun pairLimitsComeFromTheIntervalText() {
        val pairs = JSON.parseObject(reply, object : TypeReference<OtcCoinList>() {})
        assertEquals(2, pairs.size)
        val btc = pairs[0]
        assertEquals("cny", btc.quoteCurrency)
        assertEquals(4, btc.baseScale)

        val buy = btc.orderTotalRange.getBuyDoubleRange()!!
        // The E-6 lower bound parses to the same double under a zero delta; "(" gives an open left
        // end and "]" a closed right one.
        assertEquals(202.4122849720E-6, buy.min, 0.0)
        assertEquals(999.9998, buy.max, 0.0)
        assertFalse(buy.isLeftClose)
        assertTrue(buy.isRightClose)

        val sell = btc.orderTotalRange.getSellDoubleRange()!!
        assertEquals(100.0, sell.min, 0.0)
        assertEquals(50000.0, sell.max, 0.0)
        assertTrue(sell.isLeftClose)
        assertFalse(sell.isRightClose)
    }

    @Test
    fun textWithoutAnIntervalGivesNoLimit() {
        val usdt = JSON.parseObject(reply, object : TypeReference<OtcCoinList>() {})[1]
        assertNull(usdt.orderTotalRange.getBuyDoubleRange())
        assertNull(usdt.orderTotalRange.getSellDoubleRange())
    }
}
