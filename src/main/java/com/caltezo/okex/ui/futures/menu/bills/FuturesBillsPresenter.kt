/*
 * Connects the bills view to FuturesBillsModel: load calls go from the presenter to the model, and
 * the model's Callback results go back to the view. init must run first, because it stores the
 * view and builds the model. Until then, every load and release call does nothing, since each goes
 * through a null-safe call.
 */
package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.AllFutureSymbolBean
import com.caltezo.biz.bean.FutureBillListBean
import com.caltezo.biz.bean.FutureBillTypeBean
import com.caltezo.biz.bean.GetBillTypeBean

class FuturesBillsPresenter : FuturesBillsContract.Presenter {

    private var mFuturesBillsView: FuturesBillsContract.View? = null
    private var mFuturesBillsModel: FuturesBillsContract.Model? = null

    override fun init(baseView: FuturesBillsContract.View) {
        mFuturesBillsView = baseView
        mFuturesBillsModel = FuturesBillsModel(mCallback)
    }

    /**
     * Each method forwards to the view when one is set. onBillsDataSuccess answers false when
     * there is no view.
     */
    private var mCallback = object : FuturesBillsModel.Callback {
        override fun onAllTypeSuccess(allTypeData: ArrayList<GetBillTypeBean.DataBean>) {
            mFuturesBillsView?.showAllTypeData(allTypeData)
        }

        override fun showLoading() {
            mFuturesBillsView?.showLoading()
        }

        override fun releaseLoading() {
            mFuturesBillsView?.releaseLoading()
        }

        override fun dismissLoading() {
           mFuturesBillsView?.dismissLoading()
        }


        override fun onBillsDataSuccess(isLoadMore: Boolean, billsData: ArrayList<FutureBillListBean.FutureBillItem>?): Boolean {
           return mFuturesBillsView?.showBillsData(isLoadMore,billsData) ?: false
        }

        override fun onCoinDataSuccess(isShowDropDown: Boolean, coinData: ArrayList<AllFutureSymbolBean>?) {
            mFuturesBillsView?.showCoinsData(isShowDropDown,coinData)
        }

        override fun onTypeDataSuccess(isShowDropDown: Boolean, typeData: ArrayList<FutureBillTypeBean.TypeGroupBean>?) {
            mFuturesBillsView?.showTypeData(isShowDropDown,typeData)
        }

        // In the model, only loadBillsData calls onFailed, so this always maps to the bills-load
        // failure on the view.
        override fun onFailed() {
            mFuturesBillsView?.onLoadBillsDataFailed()
        }

    }

    override fun attachView() {
    }

    /**
     * Stops the model's subscriptions but keeps the view reference, so later load calls still
     * reach the same view.
     */
    override fun detachView() {
        mFuturesBillsModel?.release()
    }

    override fun loadBillsData(requestParam: FutureBillListBean.Req, isLoadMore: Boolean) {
        mFuturesBillsModel?.loadBillsData(requestParam,isLoadMore)
    }

    override fun loadCoinData(isShowDropDown: Boolean) {
        mFuturesBillsModel?.loadCoinData(isShowDropDown)
    }

    override fun loadTypeData(isShowDropDown: Boolean) {
        mFuturesBillsModel?.loadTypeData(isShowDropDown)
    }

    override fun loadAllType() {
        mFuturesBillsModel?.loadAllType()
    }

    override fun release() {
        mFuturesBillsModel?.release()
    }


}
