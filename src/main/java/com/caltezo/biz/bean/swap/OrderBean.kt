package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * One swap order, as the order list reply and the "order" push give it. SwapOrderManager turns it
 * into the order row the trade screen shows.
 */
@Keep
class OrderBean {
    var id: String? = null
    var contract: String? = null
    var coinName: String? = null
    /**
     * 下单类型 0:未确定 1:开多 2:开空 3:平空 4:平多
     */
    var orderType: Int = 0
    /**
     * 1 买入(开多/平空), 2 卖出(开空/平多)
     */
    var side: Int = 0
    /**
     * 0, 1 普通; 2 平仓; 3 强平; 4 系统
     */
    var systemType: Int = 0
    /**
     * 委托数量：合约张数
     */
    var amount: Double = 0.0
    /**
     * 成交数量：合约张数
     */
    var dealAmount: Double = 0.0
    /**
     * 合约面值 (USD)
     */
    var unitAmount: Double = 0.0
    var price: Double = 0.0
    var openMarginHold: Double = 0.0
    var createTime: String? = null
    /**
     * -1 失败, 0 未成交, 1 部分成交, 2 完全成交, 其它 已撤单
     */
    var status: Int = 0
}
