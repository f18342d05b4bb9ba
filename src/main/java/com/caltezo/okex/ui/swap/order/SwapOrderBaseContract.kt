package com.caltezo.okex.ui.swap.order

import com.caltezo.biz.bean.swap.SwapOrderListResp.SwapOrderBean
import com.caltezo.core.base.BaseView
import com.caltezo.okex.ui.swap.view.SelectSwapEntrustTypeArea

/**
 * A swap order list (open orders or order history) of a contract and one kind of order, page by
 * page, with cancelling and the explanation of liquidation orders.
 */
interface SwapOrderBaseContract {

    interface View : BaseView {
        /**
         * Reloads the list of the current contract from page 1.
         */
        fun refresh()

        /**
         * loadType 1 refreshes, 2 reloads after a filter change, 3 loads the next page.
         */
        fun loadOrderList(loadType: Int)

        fun clearData()

        fun onLoadCallBack(orders: List<SwapOrderBean>?, loadType: Int, isNoMore: Boolean?)

        fun showLiquidateReasionDialog(swapOrderBean: SwapOrderBean, positionMarginRate: Double, triggerPrice: String, avgPrice: String)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun onVisible()

        fun onInvisible()

        /**
         * orderStatus 50 lists the open orders, 51 the history.
         */
        fun loadOrders(contract: String, entrustType: SelectSwapEntrustTypeArea.EntrustType, history: Int, orderStatus: Int, loadType: Int)

        fun loadLiquidationInfo(swapOrderBean: SwapOrderBean, avgPrice: String)

        fun cancelOrder(orderId: String)
    }
}
