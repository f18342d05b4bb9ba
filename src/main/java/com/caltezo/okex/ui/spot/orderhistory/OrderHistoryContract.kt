package com.caltezo.okex.ui.spot.orderhistory

import android.widget.TextView
import com.caltezo.biz.bean.common.CancelOrderBean
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.ErrorIgnorer

/**
 * 币币委托记录: the open orders and the order history of the spot and margin accounts, by pair
 * and by entrust type (common, plan, track, iceberg, TWAP).
 */
interface OrderHistoryContract {

    interface View : BaseView {
        fun showSystemTypeTitle(title: String)

        fun showSymbolTitle(title: String)

        fun showEntrustTitle(title: String)

        fun showLoginDialog()

        fun showFilter()

        /** A picker of [list] under [view]; the position picked goes to [callback]. */
        fun showSelectPopup(list: ArrayList<OrderHistoryComponentBean>, callback: (position: Int) -> Unit, view: TextView)

        /** The pair picker of [systemType], with [currentSymbol] marked. */
        fun showCoinPairs(coinPairs: ArrayList<CoinPairsBean.CoinPairsItem>, systemType: String, currentSymbol: String?)

        fun setCancelClickListener(listener: (position: Int) -> Unit)

        fun setOrderItemClickListener(listener: (position: Int) -> Unit)

        fun showConfirmDialog(message: String, confirm: () -> Unit)

        fun hideConfirmDialog()

        fun showOrderDetail(order: MergeOrder)

        fun hideOrderMenu()

        fun showToast(message: String?)

        fun hideRefresh()

        fun hideLoadMore()

        fun setNoMoreData(noMore: Boolean)

        /** The rows of [entrustType] ("common_entrust", "plan_entrust" ...). */
        fun showOrderList(list: ArrayList<MergeOrder>, entrustType: String)
    }

    interface Model : BaseModel {
        fun cancelOrder(symbol: String, orderId: String, success: (BaseResp<Long>) -> Unit, error: (t: Throwable?) -> Unit = ErrorIgnorer)

        fun cancelPlanOrder(symbol: String, id: Long, systemType: Byte, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit, error: (t: Throwable?) -> Unit = ErrorIgnorer)

        fun cancelTrackOrder(symbol: String, id: Long, systemType: Byte, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit, error: (t: Throwable?) -> Unit = ErrorIgnorer)

        fun cancelIcebergOrder(symbol: String, id: Long, systemType: Byte, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit, error: (t: Throwable?) -> Unit = ErrorIgnorer)

        fun cancelTwapOrder(symbol: String, id: Long, success: (resp: BaseResp<CancelOrderBean.Resp>?) -> Unit, error: (t: Throwable?) -> Unit = ErrorIgnorer)
    }

    interface Presenter : BasePresenter<View> {
        /** Account ("1" spot, "2" margin) and pair ("all" for every pair, null for the current one). */
        fun configDefaultSelect(systemType: String, currencySymbol: String?)

        fun setSelectedCoinIndex(symbol: String)

        fun setSelectedEntrustIndex(position: Int)

        /** The filter bar's views report their taps to the presenter. */
        fun configClick(view: android.view.View)

        fun refresh(startDateMillis: Long = 0, endDateMillis: Long = 0, hiddenCancel: Byte = 0, isFilter: Boolean = false)

        fun loadMore()
    }
}
