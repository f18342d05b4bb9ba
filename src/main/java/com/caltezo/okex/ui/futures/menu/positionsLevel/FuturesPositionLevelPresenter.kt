/*
 * Loads the data for the position-level screen by sending two requests for a symbol's base
 * currency: the contract ladder configuration and the user's own position-level info. Each
 * callback stores its data and a success flag, then calls handelResult, which counts completions
 * and acts only once both have arrived. On the second completion the view's loading state is
 * dismissed and it gets either both results or nulls plus a generic error toast. init must set the
 * view before loadData, and release clears the view so later callbacks do nothing.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.bean.futures.FuturesPositionLevelBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class FuturesPositionLevelPresenter : FuturesPositionLevelContract.Presenter {
    // view vars
    private var mView: FuturesPositionLevelContract.View? = null

    // number of finished requests
    private var count: Int = 0

    // data vars
    private var positionLevelConfigList: List<FuturesPositionLevel>? = null
    private var userPositionLevelBean: FuturesPositionLevelBean? = null

    // return success flag vars
    private var positionLevelSuccess: Boolean = false
    private var userPositionLevelSuccess: Boolean = false

    override fun init(baseView: FuturesPositionLevelContract.View) {
        mView = baseView
    }

    override fun loadData(symbol: String?) {
        if (symbol != null) {
            val currency: String = FuturesContractHelper.getInstance().getBaseCurrency(symbol)

            mView?.showLoading()
            // Resetting before each load lets handelResult see exactly 2 for this pair of
            // callbacks; without it, a second load would count 3 and 4 and never finish.
            count = 0

            // 合约杠杆配置接口
            loadPositionLevelConfin(currency)
            // 用户杠杆信息接口
            loadUserPositionLevelInfo(currency)
        } else {
            // Without a symbol no request is sent and the loading state is not shown, only the
            // generic error toast.
            showFailResultToast(null)
        }
    }

    /**
     * 合约杠杆配置接口
     */
    private fun loadPositionLevelConfin(currency: String) {
        RequestManager.createService(ApiService::class.java).getPositionLevelConfig(currency).subscribe(object : HttpCallback<BaseResp<FuturesPositionLevelBean>>(this) {
            override fun onResponse(resp: BaseResp<FuturesPositionLevelBean>?): Boolean {
                // success
                if (resp != null && resp.code == 0 && resp.data != null && resp.data.ladderDetail != null) {
                    positionLevelSuccess = true
                    positionLevelConfigList = resp.data.ladderDetail
                } else {
                    // fail
                    positionLevelSuccess = false
                    positionLevelConfigList = null
                }
                handelResult()
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                positionLevelSuccess = false
                positionLevelConfigList = null
                handelResult()
                return false
            }
        })
    }

    /**
     * 用户杠杆信息接口
     */
    private fun loadUserPositionLevelInfo(currency: String) {
        RequestManager.createService(ApiService::class.java).getUserPositionLevelInfo(currency).subscribe(object : HttpCallback<BaseResp<FuturesPositionLevelBean>>(this) {
            override fun onResponse(resp: BaseResp<FuturesPositionLevelBean>?): Boolean {
                if (resp != null && resp.code == 0 && resp.data != null) {
                    // success
                    userPositionLevelSuccess = true
                    userPositionLevelBean = resp.data
                } else {
                    // result invalid => success though
                    userPositionLevelSuccess = resp?.code == 20062 || resp?.code == 21027
                    userPositionLevelBean = null
                }
                handelResult()
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                userPositionLevelSuccess = false
                userPositionLevelBean = null
                handelResult()
                return false
            }
        })
    }

    // 请求完成检查
    private fun handelResult() {
        // The counter and the check are locked together so that two callbacks finishing close
        // together cannot both miss, or both act on, the count of 2.
        synchronized(this) {

            count++

            // 检查任务完成
            if (count == 2) {
                // data handle
                mView?.dismissLoading()
                // Both requests must succeed; if either fails, the view is given nulls, which
                // empties the list, and the error toast is shown.
                if (positionLevelSuccess && userPositionLevelSuccess) {
                    mView?.showData(positionLevelConfigList, userPositionLevelBean)
                } else {
                    mView?.showData(null, null)
                    showFailResultToast(null)
                }
            }
        }
    }

    /**
     * Every call in this class passes null, so the generic err_common string is always the message
     * shown.
     */
    private fun showFailResultToast(msg: String?) {
        if (msg.isNullOrBlank()) {
            toastResource(R.string.err_common)
        } else {
            toast(msg)
        }
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    override fun release() {
        // Unsubscribes the requests tied to this presenter, the same object handed to each
        // HttpCallback.
        SubHelper.unsubscribe(this)

        // data release
        positionLevelConfigList = null
        userPositionLevelBean = null

        mView?.onReleased()
        // Cleared last, after onReleased is sent, so any later callback's mView?. calls have no
        // effect.
        mView = null
    }
}
