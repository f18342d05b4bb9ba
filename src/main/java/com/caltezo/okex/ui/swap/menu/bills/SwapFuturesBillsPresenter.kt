/*
 * Connects a SwapFuturesBillsContract.View to a SwapFuturesBillsModel. Load calls go to the model,
 * and results and loading events come back through a single Callback that passes each one to the
 * view.
 */
package com.caltezo.okex.ui.swap.menu.bills

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.biz.bean.SwapBillTypeBean
import com.caltezo.biz.bean.SwapBillsRequest
import com.caltezo.biz.bean.SwapBillsResponse

class SwapFuturesBillsPresenter : SwapFuturesBillsContract.Presenter {

    /**
     * Both stay null until init, and until then every load call does nothing and returns Unit.
     */
    private var view: SwapFuturesBillsContract.View? = null
    private var model: SwapFuturesBillsContract.Model? = null


    /**
     * Each forward uses a safe call, so with no view the result is dropped and onBillsDataSuccess
     * returns false.
     */
    private val callback = object : SwapFuturesBillsModel.Callback {
        override fun onFailed() = view?.onLoadBillsDataFailed() ?: Unit

        override fun onAllTypeSuccess(allTypeData: ArrayList<GetBillTypeBean.DataBean>) {
            view?.showAllTypeData(allTypeData)
        }

        override fun onTypeDataSuccess(isShowDropDown: Boolean, typeData: ArrayList<SwapBillTypeBean>?) {
            view?.showTypeData(isShowDropDown, typeData)
        }

        override fun onBillsDataSuccess(isLoadMore: Boolean, billsData: SwapBillsResponse): Boolean =
                view?.showBillsData(isLoadMore, billsData) ?: false

        override fun dismissLoading() {
            view?.dismissLoading()
        }

        override fun releaseLoading() {
            view?.releaseLoading()
        }

        override fun showLoading() {
            view?.showLoading()
        }
    }

    override fun loadAllType() = model?.loadAllType() ?: Unit
    override fun loadBillsData(requestParam: SwapBillsRequest, isLoadMore: Boolean) = model?.loadBillsData(requestParam, isLoadMore) ?: Unit
    override fun loadTypeData(isShowDropDown: Boolean) = model?.loadTypeData(isShowDropDown) ?: Unit

    /**
     * Must run before any load; each call builds a new model and replaces any earlier one.
     */
    override fun init(baseView: SwapFuturesBillsContract.View) {
        view = baseView
        model = SwapFuturesBillsModel(callback)
    }

    override fun attachView() {}

    /**
     * Releases the model the same way release does, but keeps both references.
     */
    override fun detachView() {
        model?.release()
    }

    override fun release() {
        model?.release()
    }


}
