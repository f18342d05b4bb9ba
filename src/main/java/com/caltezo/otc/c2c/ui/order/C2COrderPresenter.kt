/*
 * Presenter that loads paged orders for one status, sends them to the view and posts an
 * OtcOrderCompleteEvent after each successful load. Call init first to set the view. attachView
 * then loads page 1 and, for status "new", starts polling. release stops the polling and the
 * model's requests.
 */
package com.caltezo.otc.c2c.ui.order

import com.caltezo.otc.b2c.bean.OtcOrderCompleteEvent
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.rxutils.RxBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 *  Describe：C2C的加载订单列表Presenter层的基类 Presenter层
 *
 */
class C2COrderPresenter(val orderStatus: String) : C2COrderContract.Presenter {

    private var view: C2COrderContract.View? = null
    private var disposable: Disposable? = null
    private val model = C2COrderModel()
    /**
     * This only advances on success. For example, if page 2 fails, it stays 1 and nextPage asks
     * for page 2 again.
     */
    private var currentPage = 1

    override fun init(baseView: C2COrderContract.View) {
        view = baseView
    }

    override fun attachView() {
        loadOrders(1)
        // "new" orders are polled every 5 seconds
        if (orderStatus == "new") {
            // Disposes any earlier timer so that repeated attachView calls do not stack timers.
            disposable?.dispose()
            // The first tick comes after 5 seconds. Each tick reloads page 1, which also resets
            // currentPage to 1.
            disposable = Observable.interval(5, TimeUnit.SECONDS)
                    .subscribe {
                        loadOrders(1)
                    }
        }
    }

    /**
     * Does nothing, so polling keeps running until release.
     */
    override fun detachView() {
    }

    override fun release() {
        disposable?.dispose()
        model.release()
    }

    override fun loadOrders(pageIndex: Int) {
        val req = C2COrdersReq()
        req.status = orderStatus
        req.pageIndex = pageIndex
        model.loadOrders(req,
                {
                    view?.dismissLoading()
                    view?.setRefreshing(false)
                    // The flag is false only for page 1.
                    view?.showOrders(it.data.items, pageIndex != 1)

                    //订单变化发出事件
                    val event =OtcOrderCompleteEvent()
                    // True only when the first page is empty. An empty page 3 gives false.
                    event.isZero=it.data.items.size==0&&pageIndex==1
                    RxBus.post(event)

                    currentPage = pageIndex
                },
                {
                    view?.dismissLoading()
                    view?.setRefreshing(false)
                })
    }

    override fun nextPage() {
        loadOrders(currentPage + 1)
    }

}
