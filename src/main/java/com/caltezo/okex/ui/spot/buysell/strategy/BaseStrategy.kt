/*
 * Declares the contract for an order-entry strategy behind a spot buy/sell screen: callers supply
 * prices, trading-pair limits, balance and login state, then check canPlaceOrder and call
 * sendOrder with a password and optional coupon, receiving the server response through a callback.
 * Confirmation and balance-check dialogs are steered by mutable flags and callbacks, and
 * mode-change listeners register through addOnChangedListener. The interface imposes no call
 * order; each implementation decides it.
 */
package com.caltezo.okex.ui.spot.buysell.strategy

import android.view.View
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.ui.spot.buysell.BuySellFragment

interface BaseStrategy {

    /** 设置本位币or标的币 */
    fun setSystemType(systemType: String)

    /**
     * Returns a String, unlike getUseAvail's Double, so its format depends on the implementing
     * class.
     */
    fun getNeedBorrow() : String

    fun getUseAvail(): Double

    /** 设置买一/卖一价格 */
    fun setBuySellOnePrice(last: Double, isForce: Boolean)

    /** 设置当前选择的买卖模式 */
    fun configType(type: Int)

    /** 设置委托限制 */
    fun configLimit(item: CoinPairsBean.CoinPairsItem)

    /** 重置配置 [BuySellFragment.ResetConfig] */
    fun reset(resetConfig: BuySellFragment.ResetConfig = BuySellFragment.ResetConfig())

    /** 添加委托方式更改监听器 */
    fun addOnChangedListener(listener: OnStrategyStatusListener)

    /** 发送委托 **/
    fun sendOrder(pwd: String, coupon: MarginDiscountData?, callback: (resp: BaseResp<String>?) -> Unit)

    /** 设置最新成交价 */
    fun setLastPrice(last: String?, exchangeRate: Double?)

    /** 充值 */
    fun onRechargeClick(callback: () -> Unit)

    /** 确认委托前的拦截方法 */
    fun addConfirmClickListener(callback: (Boolean) -> Unit)

    /** 显示确认弹窗 */
    fun showDialog(callback: (confirm: Boolean) -> Unit)

    /** 是否设置了总是委托*/
    var isAlwaysShowConfirmDialog: Boolean

    /** 是否要弹出余额不足弹出框 */
    var isShowBalanceCheckDialog: Boolean

    /** 是否可以下单 */
    fun canPlaceOrder(): Boolean

    fun handle()

    fun release()

    /** 是否显示 **/
    var isShow: Boolean

    /** 设置余额 */
    fun setBalance(balance: BalanceBean.Resp)

    /** 设置未登录状态 */
    fun setUnLogin()

    fun setLogin()

    /**
     * Returns the View the host shows for this strategy.
     */
    fun getView(): View

    /** 设置委托价*/
    fun setSelectedPrice(price: Double)

    /** 设置委托量*/
    fun setSelectedVolume(volume: Double)

    /**
     * Overloaded to take either a string resource id or literal text.
     */
    fun showToast(contentResId: Int)

    fun showToast(content: String)
}
