/*
 * Sends the white-label home requests through TokenAwareHttpCallback, which checks each answer for
 * an expired token first. Such an answer goes to onTokenExpired and to neither of the caller's
 * callbacks. Other failures, whether of the request or an error code, reach onError as an
 * HttpException. release ends every request registered under this model.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.token.TokenAwareHttpCallback
import com.caltezo.biz.net.token.TokenExpiredProcessor
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The exchange home page's requests. An answer telling of an expired login token logs the account
 * out and runs onTokenExpired, so the page reloads as logged out.
 */
class OpenEXHomeModel(private val onTokenExpired: () -> Unit) : BaseModel {

    /**
     * A getter, so each access asks RequestManager for the service again.
     */
    private val service: ApiService
        get() = RequestManager.createService(ApiService::class.java)

    private fun <T> call(request: Flowable<BaseResp<T>>, onSuccess: (T) -> Unit, onError: (HttpException?) -> Unit) {
        // Each request builds its own TokenExpiredProcessor, with no context.
        request.subscribe(object : TokenAwareHttpCallback<BaseResp<T>>(this@OpenEXHomeModel, TokenExpiredProcessor(context = null)) {
            override fun onResponse(resp: BaseResp<T>): Boolean {
                // True from the base class means it found an expired token and handled it, so the
                // answer goes no further.
                if (super.onResponse(resp)) {
                    onTokenExpired()
                } else if (resp.isSucceedAndDataValid) {
                    onSuccess(resp.data)
                } else {
                    // Any other answer that is unsuccessful or has no valid data becomes an API
                    // exception carrying its message and code.
                    onError(HttpException.createApiException(resp.msg, resp.code))
                }
                return true
            }

            override fun onFail(e: HttpException?): Boolean {
                onError(e)
                return true
            }
        })
    }

    fun getHomeData(onSuccess: (HomeCommonResp) -> Unit, onError: (HttpException?) -> Unit) =
            call(service.requestHomeCommon(), onSuccess, onError)

    fun getMainActivity(onSuccess: (MainActivityBean) -> Unit, onError: () -> Unit) =
            call(service.getMainActivity(), onSuccess, { onError() })

    /** The asset valuation of one account target, paired with its request. */
    fun getTotalAsset(req: TotalAssetReq): Flowable<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>> =
            service.requestTotalAsset(req)
                    .map { Pair(req, it) }
                    .observeOn(AndroidSchedulers.mainThread())

    override fun release() {
        // Ends every request subscribed under this model.
        SubHelper.unsubscribe(this)
    }
}
