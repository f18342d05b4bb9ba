/*
 * Fetches spot leverage rates and caches the last successful list, optionally refetching it at
 * thirty seconds past every hour. getLeverageRatesList serves callers from the cache or a fetch.
 * startIntegralPointServer arms the nested handler, whose messages call handleMessage to fetch,
 * hand the result to integralPointCallback and reschedule until stopIntegralPointServer. Both
 * paths share the rates cache. release clears the timer, the cache and the handler.
 */
package com.caltezo.okex.ui.mine.spot

import android.os.Handler
import android.os.Message
import com.caltezo.biz.bean.SpotLeverageRatesResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import java.lang.ref.WeakReference
import java.util.Calendar

class SpotLeverageRatesManager {

    /**
     * Set by stopIntegralPointServer so that a timer message already being handled schedules no
     * further one.
     */
    private var isStop: Boolean = false

    private var rates: List<SpotLeverageRatesResp.SpotLeverageRatesBean>? = null

    private var integralPointHandler: IntegralPointHandler? = IntegralPointHandler(WeakReference(this))
    var integralPointCallback: ((rates: List<SpotLeverageRatesResp.SpotLeverageRatesBean>?) -> Unit)? = null

    /**
     * Holds the manager weakly so that a pending delayed message does not keep it alive. Handler()
     * binds to the Looper of the thread that constructs it.
     */
    class IntegralPointHandler(private val outerClassWeakRef: WeakReference<SpotLeverageRatesManager>) : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            outerClassWeakRef.get()?.handleMessage()
        }
    }

    /**
     * The delay is recomputed from the clock on every tick, so a late message still lands on the
     * following hour mark.
     */
    private fun handleMessage() {
        loadRates(true, null)
        if (!isStop) {
            integralPointHandler?.sendEmptyMessageDelayed(0, getNextLoadDelayTimeMillis())
        }
    }

    /**
     * A non-null cache, even an empty list, is returned at once unless isForceUpdate is set.
     * Otherwise a fetch runs and the callback gets its result, or the old cache on failure.
     */
    fun getLeverageRatesList(isForceUpdate: Boolean, callback: (rates: List<SpotLeverageRatesResp.SpotLeverageRatesBean>?) -> Unit) {
        if (isForceUpdate) {
            loadRates(false, callback)
        } else {
            val temp = rates
            if (temp != null) {
                callback(temp)
            } else {
                loadRates(false, callback)
            }
        }
    }

    private fun loadRates(isIntegralPointRequest: Boolean, callback: ((rates: List<SpotLeverageRatesResp.SpotLeverageRatesBean>?) -> Unit)?) {
        RequestManager.createService(ApiService::class.java)
                .loadLeverageRates()
                .subscribe(object : HttpCallback<BaseResp<SpotLeverageRatesResp>>(this) {
                    // A failed timer fetch only toasts. A failed caller fetch passes back the
                    // previous cache, which may be null.
                    override fun onFail(error: HttpException?): Boolean {
                        toastResource(R.string.err_common)
                        if (!isIntegralPointRequest) {
                            callback?.invoke(rates)
                        }
                        return false
                    }

                    override fun onResponse(resp: BaseResp<SpotLeverageRatesResp>?): Boolean {
                        // A non-zero code keeps the previous cache and only shows the server
                        // message.
                        if (resp?.code == 0) {
                            rates = resp.data.rates
                        } else {
                            resp?.msg?.let {
                                toast(it)
                            }
                        }
                        if (isIntegralPointRequest) {
                            integralPointCallback?.invoke(rates)
                        } else {
                            callback?.invoke(rates)
                        }
                        return true
                    }
                })
    }

    // Delay until 30 seconds past the next full hour
    private fun getNextLoadDelayTimeMillis(): Long {
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        val nowMinute = calendar.get(Calendar.MINUTE)
        val nowSecond = calendar.get(Calendar.SECOND)

        // Example: at 14:20:10 the target becomes 15:00:30, a delay of 40m20s. At 14:00:10 it
        // stays in the hour, a delay of 20s. At exactly 14:00:30 the target is 15:00:30.
        if (nowMinute == 0 && nowSecond < 30) {
            calendar.set(Calendar.SECOND, 30)
        } else {
            calendar.add(Calendar.HOUR_OF_DAY, 1)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 30)
        }

        return calendar.timeInMillis - now
    }

    fun startIntegralPointServer() {
        isStop = false
        integralPointHandler?.sendEmptyMessageDelayed(0, getNextLoadDelayTimeMillis())
    }

    fun stopIntegralPointServer() {
        isStop = true
        integralPointHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Afterwards the handler is null, so start and stop only set isStop and schedule nothing.
     */
    fun release() {
        integralPointHandler?.removeCallbacksAndMessages(null)
        SubHelper.unsubscribe(this)
        integralPointHandler = null
        rates = null
    }
}
