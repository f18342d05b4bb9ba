/*
 * Defines what the spot and margin order page shows and what it may ask for. BuySellFragment
 * implements the View, and the Presenter does the work behind it.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem
import com.caltezo.okex.ui.spot.buysell.strategy.BaseStrategy

/**
 * 币币/杠杆下单页
 */
interface BuySellContract {

    interface View : BaseView {

        /** 服务端错误信息 */
        fun showError(msg: String?)

        /** 普通提示 */
        fun showMessage(msg: String?)

        /** 集合竞价撮合价与涨跌幅，progress 为 0..1 */
        fun showAuction(matchPrice: String, changeRate: String, progress: Double)

        /** 集合竞价阶段与说明，countdown 为距下一阶段的毫秒数 */
        fun showAuction(title: String, desc: String, countdown: Long)

        /**
         * In BuySellFragment, true also switches to the first order form, and false hides the bar
         * only when no countdown runs.
         */
        fun setAuctionVisible(visible: Boolean)

        /** 当前币对已切换并订阅完成 */
        fun onCoinChanged()

        fun showCoinPair(item: CoinPairsBean.CoinPairsItem)

        fun showBalance(balance: BalanceBean.Resp)

        fun showTicker(ticker: TickerBean.Resp.DataBean)

        fun showDepth(depth: BuySellDepthBean.Depth)

        /**
         * The gear marked isSelected is the one shown as the current gear.
         */
        fun showDepthGears(gears: ArrayList<DepthGearItem>)

        fun showSelectedGear(gear: DepthGearItem)

        /**
         * The user's open orders of the current pair.
         */
        fun showOrders(orders: ArrayList<OrderHistoryBean.OrderItem>)

        /** 需要借币时弹出自动借币确认 */
        fun showAutoLoan(borrow: String, mark: String, coinId: Int, interestRate: Double, callback: (coupon: MarginDiscountData?) -> Unit)

        /** 输入交易密码 */
        fun showTradePassword(callback: (pwd: String) -> Unit)

        /** 未完成身份认证 */
        fun showKycTip()

        /**
         * Asked for when a logged-out user tries something that needs an account.
         */
        fun showLogin()

        /** 下单完成 */
        fun onOrderPlaced()
    }

    /**
     * Declares nothing beyond BaseModel.
     */
    interface Model : BaseModel

    interface Presenter : BasePresenter<View> {

        /**
         * "1" is the spot account and "2" the margin account.
         */
        fun getSystemType(): String?

        /** 1 买入 2 卖出 */
        fun changeTradeType(type: Int)

        /**
         * BuySellFragment also calls this again with the same pair when an auction countdown runs
         * out, to read the next stage.
         */
        fun changeCoin(item: CoinPairsBean.CoinPairsItem)

        /**
         * The index is a position in the list given to showDepthGears.
         */
        fun selectGear(index: Int)

        /**
         * Called with the form whose confirm was accepted.
         */
        fun placeOrder(strategy: BaseStrategy)

        /**
         * Called only after the user confirms in a dialog.
         */
        fun cancelOrder(order: OrderHistoryBean.OrderItem)
    }
}
