package com.caltezo.otc.c2c.ui.trade

import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The ad book for the page of this type (C2CBuySellFragment.TYPE_BUY or TYPE_SELL; the book holds
 * both sides and the page lists the one it takes): while the page is shown the book of the selected pair is loaded every 5 seconds, and at
 * once when the pair or a filter changes; the user's C2C account is loaded with it.
 */
class C2CBuySellPresenter(val type: Int) : C2CBuySellContract.Presenter, C2CTradeFilterManager.OnFilterChangeListener {

    private var mView: C2CBuySellContract.View? = null
    private val mModel: C2CBuySellContract.Model = C2CBuySellModel()
    private var mPolling: Disposable? = null

    override fun init(baseView: C2CBuySellContract.View) {
        mView = baseView
    }

    override fun attachView() {
        start()
    }

    override fun detachView() {
        stop()
    }

    override fun release() {
        stop()
        mView = null
    }

    fun start() {
        stop()
        C2CTradeFilterManager.addOnFilterChangeListener(this)
        RxBus.observe(C2CConfig.EVENT_COIN_CHANGE).subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String) {
                queryTradingOrder()
            }
        })
        mModel.loadUserInfo { mView?.setUserInfo(it) }
        mPolling = Flowable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { queryTradingOrder() }
    }

    fun stop() {
        mPolling?.dispose()
        mPolling = null
        C2CTradeFilterManager.removeOnFilterChangeListener(this)
        SubHelper.unsubscribe(this)
        mModel.release()
    }

    override fun onFilterChanged(tradableType: C2CTradeFilterManager.TradableType, paymentType: C2CTradeFilterManager.PaymentType,
                                 userType: C2CTradeFilterManager.UserType, amountLimit: Long) {
        queryTradingOrder()
    }

    private fun queryTradingOrder() {
        if (!C2CConfig.isLoaded()) {
            return
        }
        val req = C2CTradingOrderReq()
        req.baseCurrency = C2CConfig.getDigitalCurrency()
        req.quoteCurrency = C2CConfig.getLegalCurrency()
        req.paymentMethod = C2CTradeFilterManager.defaultPaymentType().value
        req.userType = C2CTradeFilterManager.getUserType().value
        req.amount = C2CTradeFilterManager.amountLimit()
        mModel.queryTradingOrder(req) { mView?.showTradingOrder(it) }
    }
}
