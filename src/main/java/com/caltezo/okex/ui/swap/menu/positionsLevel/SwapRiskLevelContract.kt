/*
 * Pairs the view and presenter of the risk-level screen. The presenter loads data for a contract
 * id and pushes the tier list, the user's level and the contract settings to the view. It calls
 * onRelease to clear them.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.bean.SwapUserRiskLevelBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface SwapRiskLevelContract {
    /**
     * 分仓层级View
     */
    interface View : BaseView {
        /**
         * Any of the three may be null; the view passes them straight to its list.
         */
        fun showData(
            riskLevelConfigList: List<SwapRiskLevelBean>?,
            userRiskLevelBean: SwapUserRiskLevelBean?,
            swapSetting: SwapContractSettings?
        )

        /**
         * The presenter let go of its data; what it showed is cleared.
         */
        fun onRelease()
    }

    /**
     * 分仓层级Presenter
     */
    interface Presenter : BasePresenter<View> {
        fun loadData(currentContract: String?)
    }
}
