package com.caltezo.biz.bean

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp

/**
 * A pinned favourite, resolved from its TopData: type 0 is a spot pair (spot), 1 a futures
 * contract (future), 2 a swap contract (wrapped in future, resolved into swap on demand).
 */
class FavoriteTop {
    var type: Int = 0
    var spot: CoinPairsBean.CoinPairsItem? = null
    var future: Contract? = null
    var swap: SwapFuturesCoinListResp.SwapContractItem? = null
}
