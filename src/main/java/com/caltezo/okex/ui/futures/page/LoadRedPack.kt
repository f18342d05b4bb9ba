/*
 * Sets the red-pack icon's visibility from openRed1 in OperationActivityManager's response. Inside
 * the coin-loader callback for the selected tab, it shows the icon only when the current symbol or
 * contract id is listed, then calls refreshRedPack.
 */
package com.caltezo.okex.ui.futures.page

import android.view.View
import com.caltezo.biz.bean.OpenRed1
import com.caltezo.biz.common.OperationActivityManager
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.okex.swap.manager.SwapCoinsManager

suspend fun FuturesPageFragment.loadRedPack() {
    val openRed1: OpenRed1? = OperationActivityManager.getResp().openRed1
    // A null openRed1 or status 0 leaves the icon as it was and skips refreshRedPack.
    if (openRed1 == null || openRed1.status == 0) return
    // Tabs other than 0 and 1 fall through and change nothing.
    when {
        (tabType.selectedTabPosition == 0) -> FuturesCoinsManager.loadFuturesCoins {
            redPackIcon.visibility =
                if (openRed1.futures?.firstOrNull { it.symbol == FuturesContractHelper.getInstance().currentSymbol } != null) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            refreshRedPack()
        }
        tabType.selectedTabPosition == 1 -> SwapCoinsManager.loadFuturesCoins {
            redPackIcon.visibility =
                if (openRed1.perpetuals?.firstOrNull { it.contract == SwapContractHelper.getInstance().currentContractId } != null) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            refreshRedPack()
        }
    }

}
