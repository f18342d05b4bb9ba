/*
 * Declares a view and presenter pair for position levels. loadData takes a symbol that may be
 * null, and the view receives a config list and the user's bean, either of which may be null.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface FuturesPositionLevelContract {
    interface View : BaseView {
        fun showData(positionLevelConfigList: List<FuturesPositionLevel>?, userPositionLevelBean: FuturesPositionLevelBean?)

        /** The presenter released its requests and data. */
        fun onReleased()
    }

    interface Presenter : BasePresenter<View> {
        fun loadData(symbol: String?)
    }
}
