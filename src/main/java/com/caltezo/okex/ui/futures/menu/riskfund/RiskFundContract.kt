package com.caltezo.okex.ui.futures.menu.riskfund

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException

/**
 * The risk fund of a futures coin: its balance over time (the line) and its weekly records (the
 * list, paged), besides the liquidation orders not yet and already taken over.
 */
interface RiskFundContract {

    interface View : BaseView {
        /** Loads the data of the current coin again; changeSymbol when another coin was picked. */
        fun refreshView(changeSymbol: Boolean = false)

        fun onAttach()

        fun onRelease()

        fun futureRiskFundDataCallBack(resp: BaseResp<FutureRiskPreparationBean>)

        fun futureRiskFundDataFailedCallBack(ex: HttpException)

        fun topLineDataCallback(resp: BaseResp<FutureRiskPreparationLineBean>)

        fun topLineDataFailedCallBack(ex: HttpException)

        fun haveNotCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun haveNotFailedCallback(ex: HttpException)

        fun yetCallback(resp: BaseResp<SwapLiquidationResponse>, page: Int)

        fun yetFailedCallback(ex: HttpException)
    }

    interface Presenter : BasePresenter<View>
}
