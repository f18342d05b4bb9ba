package com.caltezo.okex.ui.futures.menu.liquidation.v2

import com.caltezo.biz.bean.futures.BlastOrdersRequest.BlastOrderRes
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * The liquidation records of a futures contract: the orders not yet filled and those filled in the
 * last seven days, paged, with the total loss.
 */
interface LiquidationContract {

    interface View {
        /** Loads the first page for the chosen coin, period and status. */
        fun refreshView()

        fun haveNotCallback(resp: BaseResp<BlastOrderRes>, page: Int)

        fun haveNotFailedCallback(ex: HttpException)

        fun yetCallback(resp: BaseResp<BlastOrderRes>, page: Int)

        fun yetFailedCallback(ex: HttpException)
    }

    interface Model : BaseModel {
        fun loadHaveNotData(page: Int, contractId: Long,
                            callback: (BaseResp<BlastOrderRes>, page: Int) -> Unit,
                            failedCallback: (HttpException) -> Unit)

        fun loadYetData(page: Int, contractId: Long,
                        callback: (BaseResp<BlastOrderRes>, page: Int) -> Unit,
                        failedCallback: (HttpException) -> Unit)
    }
}
