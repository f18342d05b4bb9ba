package com.caltezo.okex.ui.futures.menu.liquidation.v2

/**
 * Loads the liquidation records through LiquidationModel and hands the pages to the view.
 */
class LiquidationPresenter {

    private var mView: LiquidationContract.View? = null
    private val mModel: LiquidationContract.Model = LiquidationModel()

    fun attachView(view: LiquidationContract.View) {
        mView = view
    }

    /** The orders not yet filled. */
    fun loadOpenOrders(page: Int, contractId: Long) {
        mModel.loadHaveNotData(page, contractId, { resp, p -> mView?.haveNotCallback(resp, p) },
                { mView?.haveNotFailedCallback(it) })
    }

    /** The orders filled in the last seven days. */
    fun loadFilledOrders(page: Int, contractId: Long) {
        mModel.loadYetData(page, contractId, { resp, p -> mView?.yetCallback(resp, p) },
                { mView?.yetFailedCallback(it) })
    }

    fun release() {
        mModel.release()
        mView = null
    }
}
