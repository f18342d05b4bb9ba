/*
 * Writes each ticker's zero-based position into it and caches the response, emitting Unit
 * downstream.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.util.ExchangeRates
import io.reactivex.functions.Function

/*
 * 职责：为TickerBean的Resp分配index值
 */
object IndexPositionAssignerC : Function<TickerBean.Resp, Unit> {

    override fun apply(resp: TickerBean.Resp) {
        assignIndexes(resp)

    }

    private fun assignIndexes(resp: TickerBean.Resp) {
        resp.forEachIndexed { index, dataBean -> dataBean.index_postion = index }
        // Runs after numbering, so cacheTickers receives tickers whose positions are already set.
        ExchangeRates.cacheTickers(resp)
    }
}
