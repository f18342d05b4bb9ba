/*
 * Hosts a paged list of delivery history records for one symbol, which comes from the fragment
 * arguments. initView builds the adapter and the recycler's refresh and load-more views, and
 * setListener forwards pull-to-refresh and load-more gestures to the presenter. The presenter
 * answers through the view methods: setDatas replaces the list, addDatas appends a page, and the
 * completion methods stop the recycler's indicators. newInstance builds the fragment with the
 * symbol argument in place.
 */
package com.caltezo.okex.ui.mine.delivery

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.HYQLoadMoreView
import com.caltezo.core.widget.recycler.HYQRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.base.BaseMvpFragment

class DeliverHistoryFragment : BaseMvpFragment<DeliveryHistoryContact.View, DeliverHistoryPresenter>(), DeliveryHistoryContact.View {

    private var mAdapter: DeliverHistoryAdapter? = null
    private var mRefresh: HYQRefreshView? = null
    private var mLoadMore: HYQLoadMoreView? = null
    private var mSymbol: String? = null

    override val layoutId = R.layout.fg_deliver_history

    val mRecycler: MaoRecyclerView by bindView(R.id.mrv_deliver)

    override fun getPresenter(): DeliverHistoryPresenter {
        return DeliverHistoryPresenter()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // arguments is dereferenced directly, so the fragment must be created through newInstance.
        // The symbol goes to both presenter and adapter, and the adapter gets an empty string when
        // it is missing.
        mSymbol = arguments.getString(SYMBOL)
        mPresenter.symbol = mSymbol
        mAdapter = DeliverHistoryAdapter(activity)
        mAdapter?.setSymbol(mSymbol ?: "")
        mRefresh = HYQRefreshView(activity)
        mLoadMore = HYQLoadMoreView(activity)
        mRecycler.setRefreshView(mRefresh)
        mRecycler.setLoadMoreView(mLoadMore)
        mRecycler.setLayoutManager(LinearLayoutManager(activity))
        mRecycler.adapter = mAdapter
    }

    override fun onDestroy() {
        mPresenter.release()
        super.onDestroy()
    }

    override fun setListener() {
        mRecycler.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPresenter.refresh()
            }

            override fun onLoadMore() {
                mPresenter.loadMore()
            }
        })

    }

    override
    /**
     * record must be non-null, as the !! throws otherwise; the whole adapter is redrawn after the
     * page is appended.
     */
    fun addDatas(resp: DeliverHistoryBean.DeliverHistoryResp) {
        mAdapter?.addData(resp.record!!)
        mAdapter?.notifyDataSetChanged()
    }

    override
    fun setDatas(resp: DeliverHistoryBean.DeliverHistoryResp) {
        mAdapter?.setData(resp.record!!)
        mAdapter?.notifyDataSetChanged()
    }

    override
    fun showRefreshCompleted() {
        mRecycler.refreshComplete()
    }

    override
    fun showLoadMoreCompleted(isNoMore: Boolean) {
        mRecycler.loadMoreComplete(isNoMore)
    }

    override
    fun showToast(message: String) {
        // Uses the application context, so showing the toast does not depend on an attached
        // activity.
        Toast.makeText(OKexApp.getApplication(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {

        val SYMBOL = "symbol"

        fun newInstance(symbol: String): DeliverHistoryFragment {
            val args = Bundle()
            args.putString(SYMBOL, symbol)
            val fragment = DeliverHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
