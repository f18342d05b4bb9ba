/*
 * Fetches spot market tickers over HTTP and keeps fetching them again on a timer through one
 * shared Handler. After each request's response or failure, the callback posts the same call again
 * after a delay. Every call begins with release(), which clears all pending posts and unsubscribes
 * this model. As a result, the two httpSpot methods share one polling loop, and starting either
 * one stops the other. loadRecommended is a one-off fetch that never touches the handler.
 */
package com.caltezo.okex.ui.market.quote

import android.os.Handler
import android.text.TextUtils
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.OKExApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.OnLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.util.ArrayList
import java.util.HashMap

class QuoteSpotModel : QuoteContract.SpotModel {


    /**
     * 轮询间隔
     */
    val POLLING_INTERVAL = 3000L

    /**
     * 轮询handler
     */
    val handler = Handler()


    /**
     * Delay in milliseconds between the end of one international ticker request and the next;
     * httpSpotQuotes uses the 3000 ms POLLING_INTERVAL instead.
     */
    val POLLING_NET_INTERVAL = 5000L

    /**
     * Calls callback only when data is non-null and code is 0; any other response ends without
     * calling it, and nothing is retried or polled.
     */
    override fun loadRecommended(callback: (dataList: ArrayList<TickerBean.Resp.DataBean>) -> Unit) {
        RequestManager.createService(ApiService::class.java).loadRecommended()
            .subscribe(object : HttpCallback<BaseResp<ArrayList<TickerBean.Resp.DataBean>>>(this) {

                override fun onResponse(resp: BaseResp<ArrayList<TickerBean.Resp.DataBean>>?) : Boolean{
                    return if (resp?.data != null && resp.code == 0) {
                        callback(resp.data)
                        true
                    } else {
                        true
                    }
                }

                override fun onFail(e: HttpException?) : Boolean{
                    return false
                }
            })
    }

    /**
     * Picks the service by the KEY_IS_OKCOIN_INTL config flag, which defaults to false:
     * OKExApiService via RequestManager when true, ApiService via ServiceFactory otherwise.
     * Because it reschedules itself with the same arguments, it polls until release() clears the
     * handler; for example, a reply at t ms queues the next request for t+5000.
     */
    override fun httpSpotIntnettQuotes(symbol: Int,nativeCurrency:String, listener: OnLoadQuotesIntnetListener?) {
        // 先释放
        release()

        (if (getConfigValue("KEY_IS_OKCOIN_INTL", false)) RequestManager.createService(OKExApiService::class.java).loadIntnetTickers(symbol,nativeCurrency) else ServiceFactory.createService(ApiService::class.java).loadIntnetTickers(symbol,nativeCurrency))
            .subscribe(object : HttpCallback<BaseResp<HashMap<String,TickerBean.Resp>>>(this, "http") {
                override fun onResponse(resp: BaseResp<HashMap<String,TickerBean.Resp>>): Boolean {
                    if (resp.code === 0) {
                        // A non-zero code skips the listener but still reschedules below.
                        listener?.onSuccess(resp.data)
                    }
                    // 开始轮询
                    handler.postDelayed({ httpSpotIntnettQuotes(symbol,nativeCurrency, listener) }, POLLING_NET_INTERVAL)
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {

                    listener?.onLoadDataError(e)
                    // 开始轮询
                    handler.postDelayed({ httpSpotIntnettQuotes(symbol,nativeCurrency, listener) }, POLLING_NET_INTERVAL)
                    return false
                }
            })

    }

    /**
     * base is not sent with the request; it only controls polling, and the value handle_over turns
     * this into a single fetch with no follow-up.
     */
    override fun httpSpotQuotes(base: String, listener: OnLoadQuotesListener?) {
        // 先释放
        release()

        ServiceFactory
            .createService(ApiService::class.java)
            .loadTickers(TickerBean.Req())
            .subscribe(object : HttpCallback<BaseResp<TickerBean.Resp>>(this, "http") {
                override fun onResponse(resp: BaseResp<TickerBean.Resp>): Boolean {
                    val wsService2 = ServiceFactory.createService(WsService2::class.java)
                    wsService2.isOpen()
                    if (resp.code === 0) {
                        // startSocket is always false on this path.
                        listener?.onSuccess(resp.data, false)

                    }

                    // 开始轮询
                    if (!TextUtils.equals("handle_over", base)) {
                        handler.postDelayed({ httpSpotQuotes(base, listener) }, POLLING_INTERVAL)
                    }
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    listener?.onLoadDataError(e)
                    // 开始轮询
                    if (!TextUtils.equals("handle_over", base)) {
                        handler.postDelayed({ httpSpotQuotes(base, listener) }, POLLING_INTERVAL)
                    }
                    return false
                }
            })
    }

    /**
     * Passing null removes every pending Runnable and message on the handler, which stops any
     * polling loop. Each fetch runs this first so that two loops never interleave.
     */
    override fun release() {
        handler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribe(this)
    }


    //region 回调
    interface OnLoadQuoteListener : OnLoadDataError {
        fun onSuccess(resp: TickerBean.Resp.DataBean)
    }

    interface OnLoadQuotesListener : OnLoadDataError {
        fun onSuccess(resp: TickerBean.Resp, startSocket: Boolean)
    }

    interface OnLoadQuotesIntnetListener : OnLoadDataError {
        fun onSuccess(resp: HashMap<String,TickerBean.Resp>)
    }
    //endregion

}
