/*
 * Builds its own SwapLiquidationModel and forwards each load to it with two lambdas. These pass a
 * success to the view's page callback and a failure to the view's failure callback. Both lambdas
 * read mView when the result arrives, not when the request is made. So a result that comes after
 * detachView is dropped, and one that comes after a new attach goes to the new view.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

/**
 * Hands the pages the model loads to the attached view; nothing reaches a detached view.
 */
class SwapLiquidationPresenter : LiquidationContract.Presenter {

    /**
     * Null until attachView and again after detachView; every call on it goes through a safe call.
     */
    private var mView: LiquidationContract.View? = null
    private val mModel: LiquidationContract.Model = SwapLiquidationModel()

    override fun attachView(view: LiquidationContract.View) {
        mView = view
    }

    override fun detachView() {
        mView = null
        // The view is cleared before the model is released.
        mModel.release()
    }

    override fun loadHaveNotData(page: Int, contract: String) {
        mModel.loadHaveNotData(page, contract, { resp, loadedPage ->
            mView?.haveNotCallback(resp, loadedPage)
        }, { ex ->
            mView?.haveNotFailedCallback(ex)
        })
    }

    override fun loadYetData(page: Int, contract: String) {
        mModel.loadYetData(page, contract, { resp, loadedPage ->
            mView?.yetCallback(resp, loadedPage)
        }, { ex ->
            mView?.yetFailedCallback(ex)
        })
    }
}
