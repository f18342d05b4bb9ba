package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.NewFuturesHoldingResp

/**
 * A position as the close dialogs (FuturesClosePositionDialog, CloseAllDialog) read it: its side
 * (1 long, 2 short) and the holding.
 */
interface PositionInfo {
    val side: Int
    val detail: NewFuturesHoldingResp.Holding?
}
