package com.caltezo.okex.ui.mine.asset.recharge.history

import com.caltezo.core.ktx.toast

/**
 * type 0 reads the deposit history, 1 the withdrawal history.
 */
class RechargeHistoryPresenter(private val type: Int) : RechargeHistoryContract.Presenter {

    private var mView: RechargeHistoryContract.View? = null
    private val mModel: RechargeHistoryContract.Model = RechargeHistoryModel()

    override fun attach(view: RechargeHistoryContract.View) {
        mView = view
    }

    override fun loadData() {
        mModel.loadData(type, { resp ->
            mView?.updateView(resp.list ?: emptyList())
            mView?.refreshCompleted()
        }, { _, msg ->
            toast(msg)
            mView?.refreshCompleted()
        })
    }

    /** The list is read again each time the page comes back, as orders change state meanwhile. */
    override fun onStart() {
        loadData()
    }

    /** A request still running when the page leaves is dropped. */
    override fun onStop() {
        mModel.release()
    }

    override fun onDestroy() {
        mModel.release()
        mView = null
    }
}
