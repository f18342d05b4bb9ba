package com.caltezo.biz.bean

/**
 * Figures the leverage screen gathers from the account equity, the positions and the mark price
 * to work out how much margin a leverage change moves.
 */
class SwapLeverageBigBean {
    /** 大账户余额 */
    var bigBalance: Double = 0.0
    /** 小账户余额 */
    var smallBalance: Double = 0.0
    /** 挂单冻结保证金 */
    var openMarginHold: Double = 0.0
    /** 已实现盈亏 */
    var profitReal: Double = 0.0
    /** 未实现盈亏 */
    var profitUnreal: Double = 0.0
    var markPrice: Double = 0.0
    /** 合约面值 */
    var unitAmount: Double = 0.0
    /** 全仓: 所有持仓张数 */
    var posQtyAll: Double = 0.0
    /** 逐仓: 当前方向持仓张数 */
    var posQty: Double = 0.0
    /** 开仓均价 */
    var openPriceAvg: Double = 0.0
    /** 当前方向使用的保证金 */
    var bond: Double = 0.0
    /** 两个方向使用的保证金 */
    var bondAll: Double = 0.0
}
