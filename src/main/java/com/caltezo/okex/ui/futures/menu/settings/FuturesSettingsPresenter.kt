/*
 * Connects a settings view to a FuturesSettingsModel. init stores the view and builds the model
 * with a callback that forwards errors, user info, ticker responses and completion to the view's
 * matching show or dismiss method. The load and save methods pass straight through to the model.
 * Until init has run, the model is null, so every call on it does nothing.
 */
package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.futures.config.FuturesContractHelper

class FuturesSettingsPresenter : FuturesSettingsContract.Presenter {

    private var view: FuturesSettingsContract.View? = null
    private var model: FuturesSettingsContract.Model? = null

    /**
     * init must come before any load or save call, because those reach the model only through a
     * null-safe call.
     */
    override fun init(baseView: FuturesSettingsContract.View) {
        view = baseView
        model = FuturesSettingsModel(object : FuturesSettingsModel.FuturesSettingsModelCallback {

            override fun onError() {
                view?.showError()
            }

            override fun onUserInfo(res: FutureUserInfoRequest.FutureUserInfoRes?) {
                view?.showUserInfo(res)
            }

            override fun onTickerResp(resp: FutureTickerBean.FutureTickerResp?) {
                view?.showTicker(resp)
            }

            override fun onComplete() {
                // Whatever the model reports, completion only hides the loading indicator and
                // shows no data.
                view?.dismissLoading()
            }
        })
    }

    override fun attachView() {
    }

    /**
     * detachView does the same work as release but leaves the view reference set.
     */
    override fun detachView() {
        model?.release()
    }

    override fun release() {
        model?.release()
    }

    override fun loadFutureUserSettings() {
        // The user-settings load has no parameter; the symbol is read from the contract helper
        // when the call is made.
        model?.loadFutureUserSettings(FuturesContractHelper.getInstance().currentSymbol)
    }

    override fun loadAmountTips(req: FutureTickerBean.FutureTickerReq) {
        model?.loadAmountTips(req)
    }

    override fun saveAutoMarginSetting(isSelected : Boolean){
        model?.saveAutoMarginSetting(isSelected)
    }
}
