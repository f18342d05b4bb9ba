package com.caltezo.okex.ui.swap.menu.riskfund

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * The risk reserve of a swap contract: its balance over time, the weekly records, and the losses
 * of the liquidations it covered.
 */
interface SwapRiskFundContract {

    interface View : BaseView {
        /**
         * Clears what was shown for an earlier contract.
         */
        fun showEmptyView()

        fun SwapRiskFundDataCallBack(resp: BaseResp<FutureRiskPreparationBean>)

        fun SwapRiskFundDataFailedCallBack(ex: HttpException)

        fun swapToplineDataCallBack(resp: BaseResp<FutureRiskPreparationLineBean>)

        fun swapToplineDataFailedCallBack(ex: HttpException)

        fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun haveNotFailedCallback(ex: HttpException)

        fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun yetFailedCallback(ex: HttpException)
    }

    interface Presenter : BasePresenter<View> {
        fun loadRiskFundData(contract: String, currentPage: Int, size: Int)

        fun loadHaveNotData(page: Int, contract: String)

        fun loadYetData(page: Int, contract: String)

        fun loadTopLineData(contract: String)
    }
}
