package com.caltezo.okex.ui.spot.margin.discount

import com.caltezo.biz.bean.spot.MarginUserDiscountReq

/**
 * Coupons of one tab. Types 0, 1 and 2 page through the user's coupons of that status; type 3
 * lists the usable coupons for a loan of [amount] in [currencyId] first, then the others.
 */
class MarginDiscountPresenter(private val type: Int, private val currencyId: Int, private val amount: Double) : MarginDiscountContract.Presenter {

    private var mView: MarginDiscountContract.View? = null
    private val mModel: MarginDiscountContract.Model = MarginDiscountModel()
    private var page = 1
    private var loaded = false

    override fun init(baseView: MarginDiscountContract.View) {
        mView = baseView
    }

    /** The first time the page shows, its list is loaded. */
    override fun attachView() {
        if (!loaded) {
            loaded = true
            mView?.showLoading()
            refresh()
        }
    }

    override fun detachView() {
        mView?.dismissLoading()
    }

    override fun release() {
        mModel.release()
        mView = null
    }

    override fun refresh() {
        page = 1
        load(false)
    }

    override fun loadMore() {
        if (type != 3) {
            page++
            load(true)
        }
    }

    private fun load(isLoadMore: Boolean) {
        if (type == 3) {
            MarginDiscountManager.loadSelectDiscountData(currencyId, amount, { list ->
                mView?.dismissLoading()
                mView?.refreshCompleted()
                mView?.showUserDiscountData(list, false)
            }, {
                mView?.dismissLoading()
                mView?.refreshCompleted()
            })
            return
        }
        val req = MarginUserDiscountReq()
        req.status = type
        req.page = page
        req.perPage = PER_PAGE
        mModel.loadUserDiscountData(req, { resp ->
            mView?.dismissLoading()
            mView?.refreshCompleted()
            val list = resp.couponList ?: arrayListOf()
            mView?.showUserDiscountData(list, isLoadMore)
            mView?.loadMoreCompleted(list.size < PER_PAGE)
        }, {
            mView?.dismissLoading()
            mView?.refreshCompleted()
            // The failed page is asked for again on the next load.
            if (isLoadMore && page > 1) page--
            mView?.loadMoreCompleted(false)
        })
    }

    companion object {
        const val PER_PAGE = 20
    }
}
