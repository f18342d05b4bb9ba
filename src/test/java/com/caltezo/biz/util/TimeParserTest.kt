package com.caltezo.biz.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The swap API's times: ISO 8601 in UTC, with or without milliseconds, or epoch milliseconds. */
class TimeParserTest {

    @Test
    fun readsTheSwapApisTimes() {
        assertEquals(1552978800123L, TimeParser.parseMillis("2019-03-19T07:00:00.123Z"))
        assertEquals(1552978800000L, TimeParser.parseMillis("2019-03-19T07:00:00Z"))
        assertEquals(1552978800000L, TimeParser.parseMillis("1552978800000"))
        assertEquals(0L, TimeParser.parseMillis("soon"))
        assertEquals(0L, TimeParser.parseMillis(null))
    }
}
