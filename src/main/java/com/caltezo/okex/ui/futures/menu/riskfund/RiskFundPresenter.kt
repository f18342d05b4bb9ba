/*
 * Turns risk-fund load requests into RiskFundModel calls and routes each result to a success or
 * failure callback on the view. init must run before attachView or any load call.
 */
package com.caltezo.okex.ui.futures.menu.riskfund

import com.caltezo.biz.bean.futures.FutureRiskPreparationResParamBean

class RiskFundPresenter : RiskFundContract.Presenter {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: RiskFundContract.View
    /**
     * Built on first use, so a presenter that never loads or releases never creates a model.
     */
    private val mModel: RiskFundModel by lazy { RiskFundModel() }

    override fun attachView() {
        mView.onAttach()
    }

    override fun detachView() {
    }

    override fun release() {
        mModel.release()
        mView.onRelease()
    }


    fun loadRiskFundData(symbol: String, currentPage: Int) {
        val req = FutureRiskPreparationResParamBean()
        req.currentPage = currentPage
        req.symbol = symbol
        // The bound references capture the view held at call time.
        mModel.loadRiskFundData(req, mView::futureRiskFundDataCallBack, mView::futureRiskFundDataFailedCallBack)
    }

    fun loadHaveNotData(page: Int, contract: String) {
        mModel.loadHaveNotData(page, contract, mView::haveNotCallback, mView::haveNotFailedCallback)
    }

    fun loadYetData(page: Int, contract: String) {
        mModel.loadYetData(page, contract, mView::yetCallback, mView::yetFailedCallback)
    }


    fun loadTopLineData(symbol: String) {
        mModel.loadTopLineData(symbol, mView::topLineDataCallback, mView::topLineDataFailedCallBack)
    }

    override fun init(baseView: RiskFundContract.View) {
        this.mView = baseView
    }


}
