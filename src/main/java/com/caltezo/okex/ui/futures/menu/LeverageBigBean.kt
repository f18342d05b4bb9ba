package com.caltezo.okex.ui.futures.menu

import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp

/**
 * Figures the delivery-futures leverage screen gathers from the account balance and the holdings
 * to work out how much margin a leverage change moves and how much can be opened.
 */
class LeverageBigBean {
    /** 账户余额 */
    var balance: Double = 0.0
    /** 当前币种的账户信息（各合约余额、保证金） */
    var userFutureBalance: FutureUserInfoRequest.UserFutureBalance? = null
    /** 当前账户的持仓 */
    var holdings: List<NewFuturesHoldingResp.Holding>? = null
    /** 合约面值 */
    var unitAmount: Double = 0.0
    /** 已实现盈亏 */
    var profitReal: Double = 0.0
    /** 未实现盈亏 */
    var profitUnreal: Double = 0.0
    /** 挂单冻结保证金 */
    var marginForUnfilled: Double = 0.0
    /** 逐仓: 当前方向持仓张数 */
    var qty: Double = 0.0
    /** 逐仓: 开仓均价 */
    var avgCost: Double = 0.0
    /** 逐仓: 当前方向的保证金 */
    var margin: Double = 0.0
}
