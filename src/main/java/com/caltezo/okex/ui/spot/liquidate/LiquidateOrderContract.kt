/*
 * Declares the view and the presenter for the liquidation records of the current margin pair. The
 * presenter loads the pairs and the liquidation orders. The view shows the chosen pair and the
 * list, and it is told whether the list should be extended and whether more pages remain.
 */
package com.caltezo.okex.ui.spot.liquidate

import com.caltezo.biz.bean.SpotLiquidateOrderResp.SpotLiquidateOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * 爆仓记录: the liquidations of one margin pair, a page at a time.
 */
interface LiquidateOrderContract {

    interface View : BaseView {
        fun showCurrentCoinPair(coinPairsItem: CoinPairsItem?)

        /**
         * Given a null list, the view receives no orders; isAdd and isNoMore pass on the paging
         * state of the load.
         */
        fun showLiquidateOrderList(forceOrders: List<SpotLiquidateOrderBean>?, isAdd: Boolean, isNoMore: Boolean)

        fun releaseLoading()
    }

    interface Presenter : BasePresenter<View> {
        fun getCoinPair(symbol: String): CoinPairsItem?

        fun getCurrentCoinPair(): CoinPairsItem?

        fun getCurrentSaveSymbol(): String

        fun loadCoinPair()

        /**
         * The identifiers are numeric, and isLoadMore separates a next-page load from a first
         * load.
         */
        fun loadLiquidateOrder(productId: Int, baseCurrency: Int, quoteCurrency: Int, isLoadMore: Boolean)
    }
}
