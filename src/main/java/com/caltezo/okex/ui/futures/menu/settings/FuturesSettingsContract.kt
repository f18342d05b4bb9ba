package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The futures settings: the user's futures settings (automatic margin, amount unit, margin mode)
 * and the contract value tip of the amount unit.
 */
interface FuturesSettingsContract {

    interface View : BaseView {
        fun showUserInfo(res: FutureUserInfoRequest.FutureUserInfoRes?)

        /** The tickers the amount tip converts with. */
        fun showTicker(resp: FutureTickerBean.FutureTickerResp?)

        fun showError()
    }

    interface Presenter : BasePresenter<View> {
        fun loadFutureUserSettings()

        fun loadAmountTips(req: FutureTickerBean.FutureTickerReq)

        fun saveAutoMarginSetting(isSelected: Boolean)
    }

    interface Model : BaseModel {
        fun loadFutureUserSettings(symbol: String)

        fun loadAmountTips(req: FutureTickerBean.FutureTickerReq)

        fun saveAutoMarginSetting(isSelected: Boolean)
    }
}
