/*
 * Runs the home tab's requests. Callback requests share call, which subscribes with an
 * HttpCallback owned by this model, so reset can end all of them at once. getTotalAsset instead
 * returns a Flowable for the caller to subscribe to. A failed request goes to the caller's onError
 * and an error code to onApiError.
 */
package com.caltezo.okex.ui.home

import com.caltezo.biz.bean.HomeCommonResp
import com.caltezo.biz.bean.MainActivityBean
import com.caltezo.biz.bean.PigBean
import com.caltezo.biz.bean.TotalAssetReq
import com.caltezo.biz.bean.TotalAssetResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The home tab's requests. An answer with an error code goes to onApiError (code and message);
 * the assets request shows the loading indicator while it runs.
 */
class HomeModel(private val onApiError: (Int, String?) -> Unit,
                private val loadingCallback: LoadingCallback) : HomeContract.Model {

    /**
     * A getter, so each access asks RequestManager for the service again.
     */
    private val service: ApiService
        get() = RequestManager.createService(ApiService::class.java)

    private fun <T> call(request: Flowable<BaseResp<T>>, onSuccess: (T) -> Unit, onError: () -> Unit) {
        // The callback is created with this model as its owner, the same object that reset passes
        // to SubHelper.unsubscribe.
        request.subscribe(object : HttpCallback<BaseResp<T>>(this@HomeModel) {
            override fun onResponse(resp: BaseResp<T>): Boolean {
                if (resp.isSucceedAndDataValid) {
                    onSuccess(resp.data)
                } else if (!resp.isSucceed) {
                    onApiError(resp.code, resp.msg)
                }
                return true
            }

            override fun onFail(e: HttpException): Boolean {
                onError()
                return true
            }
        })
    }

    override fun getMainActivity(onSuccess: (MainActivityBean) -> Unit, onError: () -> Unit) =
            call(service.getMainActivity(), onSuccess, onError)

    override fun getHomeCommon(onSuccess: (HomeCommonResp) -> Unit, onError: () -> Unit) =
            call(service.requestHomeCommon(), onSuccess, onError)

    override fun getPigBean(onSuccess: (PigBean) -> Unit, onError: () -> Unit) =
            call(service.requestHomePig(), onSuccess, onError)

    /**
     * Each answer is paired with its request so that a caller merging several targets can tell
     * them apart. The loading indicator is shown on subscribe and dismissed by doFinally, on
     * completion, error or cancel alike, once per subscription.
     */
    override fun getTotalAsset(req: TotalAssetReq): Flowable<Pair<TotalAssetReq, BaseResp<TotalAssetResp>>> =
            service.requestTotalAsset(req)
                    .map { Pair(req, it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loadingCallback.showLoading() }
                    .doFinally { loadingCallback.dismissLoading() }

    /**
     * Ends every request subscribed under this model, including those started by call.
     */
    override fun reset() {
        SubHelper.unsubscribe(this)
    }
}
