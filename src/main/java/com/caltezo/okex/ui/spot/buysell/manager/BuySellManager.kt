package com.caltezo.okex.ui.spot.buysell.manager

import com.caltezo.biz.bean.spot.BalanceBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 币币余额管理类: keeps the spot balance of one currency for the trade page. The balance is
 * loaded when a currency is subscribed and again on every refresh (after an order is placed or
 * cancelled, when the socket reopens or the account changes).
 */
object BuySellManager {

    private var mCurrency = ""
    private var mBalance: BalanceBean.Resp? = null
    private var mCallback: ((BalanceBean.Resp) -> Unit)? = null

    fun subscribeBalance(currency: String, callback: (BalanceBean.Resp) -> Unit) {
        mCallback = callback
        if (mCurrency != currency || mBalance == null) {
            mCurrency = currency
            mBalance = null
            load()
        } else {
            callback(mBalance!!)
        }
    }

    fun refresh() {
        if (mCurrency.isNotEmpty()) {
            load()
        }
    }

    private fun load() {
        val currency = mCurrency
        SubHelper.unsubscribe(this)
        RequestManager.createService(SpotApiService::class.java).loadBalance(currency)
                .subscribe(object : BaseHttpCallback<BaseResp<BalanceBean.Resp>>(this) {
                    override fun onResponse(resp: BaseResp<BalanceBean.Resp>?): Boolean {
                        // A reply for a currency no longer subscribed is dropped.
                        if (resp?.code == 0 && resp.data != null && currency == mCurrency) {
                            mBalance = resp.data
                            mCallback?.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean {
                        return true
                    }
                })
    }

    /**
     * The page went out of sight: pending loads stop and no balance reaches it, the cache stays.
     */
    fun onDetachView() {
        SubHelper.unsubscribe(this)
        mCallback = null
    }

    fun onRelease() {
        onDetachView()
        mCurrency = ""
        mBalance = null
    }
}
