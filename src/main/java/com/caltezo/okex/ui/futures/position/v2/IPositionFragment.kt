package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.widget.recycler.MaoRecyclerView
import java.text.NumberFormat

/**
 * What the position rows (PositionsAdapter, PositionsListShowLogicNewModel) need from the
 * positions page: its list, the price formats, and the reload and close-all actions.
 */
interface IPositionFragment {
    fun recyclerView(): MaoRecyclerView

    /** Reloads the positions. */
    fun loadHoldingCallback(): () -> Unit

    /** Closes a whole position at market. */
    fun closeAllCallback(): (FutureDealAllRequest.FutureDealAllReq) -> Unit

    /** The format of average costs. */
    fun costFormat(): NumberFormat

    /** The format of liquidation prices; the rows set its rounding. */
    fun liquidationFormat(): NumberFormat

    fun getDataSize(): IntRange

    /** The tickers of the symbol's contracts, by contract id. */
    fun getTickerMap(): HashMap<Long, FutureTickerBean.Ticker>
}
