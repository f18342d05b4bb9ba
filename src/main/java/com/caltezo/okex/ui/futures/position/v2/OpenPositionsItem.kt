package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.NewFuturesHoldingResp

/**
 * One row of the open-positions list: a holding with the account it belongs to.
 */
class OpenPositionsItem : PositionInfo {
    /** 1 long, 2 short */
    override var side: Int = 0
    /** 1 crossed margin, 2 fixed margin */
    var liquidationMode: Int = 0
    /** The liquidation model of the account; "0" has no margin ratio figures. */
    var marginRatioMode: String? = null
    var accountName: String = ""
    /** 1 for the main account */
    var accountType: Int = 0
    /** 1 when the row names its account (the account name is not empty), 0 otherwise */
    var accountMode: Int = 0
    var holding: NewFuturesHoldingResp.Holding? = null

    override val detail: NewFuturesHoldingResp.Holding?
        get() = holding
}
