package com.caltezo.okex.ui.swap.menu.liquidation.v2

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * Swap liquidation records of a contract, either the pending ones or those filled in the last
 * seven days, one page at a time.
 */
interface LiquidationContract {

    interface View {
        /**
         * Reloads page 1 for the contract and status chosen.
         */
        fun refreshView()

        fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun haveNotFailedCallback(ex: HttpException)

        fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun yetFailedCallback(ex: HttpException)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        /**
         * Pending liquidation orders.
         */
        fun loadHaveNotData(page: Int, contract: String)

        /**
         * Liquidation orders filled in the last seven days.
         */
        fun loadYetData(page: Int, contract: String)
    }

    interface Model : BaseModel {
        fun loadHaveNotData(page: Int, contract: String, callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit, failedCallback: (HttpException) -> Unit)

        fun loadYetData(page: Int, contract: String, callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit, failedCallback: (HttpException) -> Unit)
    }
}
