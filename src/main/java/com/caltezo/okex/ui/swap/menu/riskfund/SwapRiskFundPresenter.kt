/*
 * Forwards the view's requests for swap risk fund data, both paged and trend data, to a lazily
 * created model, passing bound view methods as the success and failure callbacks. init must run
 * before any other method because they all use the view.
 */
package com.caltezo.okex.ui.swap.menu.riskfund

import com.caltezo.biz.bean.futures.SwapFutureRiskPreparationResParamBean

/**
 * Swap风险准备金页面Presenter
 */
class SwapRiskFundPresenter : SwapRiskFundContract.Presenter {

    private val mModel: SwapRiskFundModel by lazy { SwapRiskFundModel() }
    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: SwapRiskFundContract.View


    override fun loadRiskFundData(contract: String, currentPage: Int, size: Int) {
        val reqParam = SwapFutureRiskPreparationResParamBean()
        reqParam.contract = contract
        reqParam.current = currentPage
        reqParam.size = size

        // The references are bound to the view held at this call, so results go to that view.
        mModel.loadRiskFundData(
            reqParam,
            mView::SwapRiskFundDataCallBack,
            mView::SwapRiskFundDataFailedCallBack)

    }

    override fun init(baseView: SwapRiskFundContract.View) {
        mView = baseView
    }

    override fun detachView() {

    }

    override fun attachView() {
        mView.showEmptyView()
    }

    /**
     * Creates the model here if no load ran before.
     */
    override fun release() {
        mModel.release()
        mView.dismissLoading()
    }

    override fun loadHaveNotData(page: Int, contract: String) {
        mModel.loadHaveNotData(
            page,
            contract,
            mView::haveNotCallback,
            mView::haveNotFailedCallback)
    }

    override fun loadYetData(page: Int, contract: String) {
        mModel.loadYetData(
            page,
            contract,
            mView::yetCallback,
            mView::yetFailedCallback)
    }


    /**
     * 获取合约风险准备金趋势数据
     */
    override fun loadTopLineData(contract: String) {
        mModel.loadTopLineData(
            contract,
            mView::swapToplineDataCallBack,
            mView::swapToplineDataFailedCallBack)
    }

}
