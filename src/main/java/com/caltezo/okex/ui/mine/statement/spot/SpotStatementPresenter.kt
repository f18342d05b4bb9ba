/*
 * Reads the spot and margin bills, and the lists behind their filters, through a
 * SpotStatementModel that it owns, and passes the results to the attached view. Every answer goes
 * through the nullable mView, so answers that arrive after detachView are dropped. The filter
 * lists reach the view only on success. A failed bill page shows the server message, if there is
 * one, and ends the view's refresh. A first-page request is kept as a lambda so that
 * loadLeverageSymbols can send it again, and any later page clears it.
 */
package com.caltezo.okex.ui.mine.statement.spot

import com.caltezo.biz.bean.GetBillListBean
import com.caltezo.biz.bean.spot.MarginBillsReq
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.ktx.toast

/**
 * The presenter of the spot and margin bills: it reads the filters' lists and the bill pages
 * through the model and hands them to the page.
 */
class SpotStatementPresenter : SpotStatementContract.Presenter {

    companion object {
        /** The bill-type lists of the two accounts, by product. */
        private const val PRODUCT_SPOT = "spot"
        private const val PRODUCT_MARGIN = "margin"
    }

    private var mView: SpotStatementContract.View? = null
    /**
     * Created with the presenter; both stop and detachView release it.
     */
    private val mModel: SpotStatementContract.Model = SpotStatementModel()

    /** The last first-page request, read again once both filter lists are in. */
    private var lastFirstPage: (() -> Unit)? = null

    override fun attachView(view: SpotStatementContract.View) {
        mView = view
    }

    override fun stop() {
        // The view stays attached here, unlike in detachView.
        mModel.release()
    }

    override fun detachView() {
        mModel.release()
        // Nulled after the release, so any answer delivered later finds no view.
        mView = null
    }

    override fun loadCoins() {
        mModel.getSpotCoins { resp ->
            if (resp.isSucceedAndDataValid()) {
                // A failed or invalid answer reaches neither the view nor a toast.
                mView?.setSpotCoins(resp.data)
            }
        }
    }

    override fun loadSpotSymbols() {
        // A null pair list still reaches the view, as an empty list.
        CoinPairManager.loadMarginGroupAndCoinPair { group, pairs ->
            mView?.setLeverageCoins(group, pairs ?: ArrayList())
        }
    }

    override fun loadLeverageSymbols() {
        // Sends the kept first-page request again, whether it was a spot or a margin one; it does
        // nothing when the last request was page 2 or later.
        lastFirstPage?.invoke()
    }

    override fun loadSpotBillType() {
        mModel.getSpotBillType(PRODUCT_SPOT) { resp ->
            if (resp.isSucceedAndDataValid()) {
                mView?.setSpotBillType(resp.data)
            }
        }
    }

    override fun loadLeverageBillType() {
        mModel.getLeverageBillType(PRODUCT_MARGIN) { resp ->
            if (resp.isSucceedAndDataValid()) {
                mView?.setLeverageBillType(resp.data)
            }
        }
    }

    override fun loadSpotBills(currencyId: Int, type: Int, page: Int, isHistory: Boolean) {
        // For example, loadSpotBills(-1, 0, 1, false) keeps a lambda that repeats exactly that
        // call, and the next call with page 2 clears it.
        lastFirstPage = if (page == 1) { { loadSpotBills(currencyId, type, page, isHistory) } } else null
        val req = GetBillListBean.BillListReq()
        req.currencyId = currencyId
        req.type = type
        req.page = page
        req.isHistory = isHistory
        mModel.loadSpotData(req, { resp ->
            if (resp != null && resp.code == 0) {
                // A success without a bill list still counts as a page, delivered empty.
                mView?.setSpotData(resp.data?.billList ?: ArrayList())
            } else {
                resp?.msg?.let { toast(it) }
                mView?.recycleCompleted()
            }
        }, {
            mView?.recycleCompleted()
        })
    }

    override fun loadLeverageBills(productId: Int, type: Int, page: Int, isHistory: Boolean) {
        lastFirstPage = if (page == 1) { { loadLeverageBills(productId, type, page, isHistory) } } else null
        val req = MarginBillsReq()
        // The margin request carries the pair id in its currencyId field.
        req.currencyId = productId
        req.type = type
        req.page = page
        req.isHistory = isHistory
        mModel.loadLeverageData(req, { resp ->
            if (resp != null && resp.code == 0 && resp.data != null) {
                mView?.setLeverageData(resp.data)
            } else {
                resp?.msg?.let { toast(it) }
                mView?.recycleCompleted()
            }
        }, {
            mView?.recycleCompleted()
        })
    }
}
