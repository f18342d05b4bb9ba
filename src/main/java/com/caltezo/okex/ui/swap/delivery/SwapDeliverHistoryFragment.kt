/*
 * Shows a swap contract's funding-settlement history in a refreshable, paged list. newInstance
 * stores the contract under the "contract" argument key, and initView reads it back, hands it to
 * the presenter and wires the adapter together with the refresh and load-more views. Refresh and
 * load-more gestures are forwarded to the presenter. The view methods setDatas and addDatas then
 * replace or append rows, converting each response to the adapter's row type before redrawing. The
 * presenter is released in onDestroy.
 */
package com.caltezo.okex.ui.swap.delivery

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.biz.util.TimeParser
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.widget.recycler.HYQLoadMoreView
import com.caltezo.core.widget.recycler.HYQRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.base.BaseMvpFragment
import com.caltezo.okex.swap.manager.SwapCoinsManager

class SwapDeliverHistoryFragment : BaseMvpFragment<SwapDeliveryHistoryContact.View, SwapDeliverHistoryPresenter>(), SwapDeliveryHistoryContact.View {
    companion object {
        /**
         * Argument key shared by newInstance and initView; both must use the same key or the
         * contract is lost.
         */
        private var contractKey = "contract"
        fun getCONTRACT(): String {
            return contractKey
        }

        fun newInstance(contract: String): SwapDeliverHistoryFragment {
            val args = Bundle()
            args.putString(getCONTRACT(), contract)
            val fragment = SwapDeliverHistoryFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
    override val layoutId: Int = R.layout.fg_deliver_history
    override fun getPresenter(): SwapDeliverHistoryPresenter {
        return SwapDeliverHistoryPresenter()
    }

    private var mAdapter: SwapDeliverHistoryAdapter? = null
    private var mRefresh: HYQRefreshView? = null
    private var mLoadMore: HYQLoadMoreView? = null
    val mRecycler: MaoRecyclerView by bindView(R.id.mrv_deliver)

    private var mContract: String? = null
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Requires the arguments set by newInstance; the presenter needs the contract before any
        // refresh is requested.
        mContract = arguments.getString(contractKey)
        mPresenter?.contract = mContract
        mAdapter = SwapDeliverHistoryAdapter(this.activity)
        mRefresh = HYQRefreshView(this.activity)
        mLoadMore = HYQLoadMoreView(this.activity)
        mRecycler.setRefreshView(mRefresh)
        mRecycler.setLoadMoreView(mLoadMore)
        mRecycler.run {
            layoutManager = LinearLayoutManager(this@SwapDeliverHistoryFragment.activity)
            adapter = mAdapter
        }
    }


    override fun onDestroy() {
        mPresenter?.release()
        super.onDestroy()
    }

    override fun setListener() {
        // Forwards the recycler's refresh and load-more events to the presenter.
        mRecycler.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPresenter.refresh()
            }

            override fun onLoadMore() {
                mPresenter.loadMore()
            }
        })
    }

    /**
     * Appends a further page of converted records to the rows already shown.
     */
    override fun addDatas(resp: SwapFundingSettleResponse) {
        mAdapter?.addData(convertDatas(resp.getFundSettle()))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces all rows, so a refresh drops any earlier pages.
     */
    override fun setDatas(resp: SwapFundingSettleResponse) {
        mAdapter?.setData(convertDatas(resp.getFundSettle()))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Maps each settlement bean to a row, keeping the order. A null list gives an empty list, so
     * the adapter still receives a set or append with nothing in it. Count and numeric strings go
     * through toSafeInt or toSafeDouble, while the funding rates are copied as they are.
     */
    private fun convertDatas(list: ArrayList<SwapFundingSettleBean>?): ArrayList<DeliverHistoryBean.Record> {
        return if (list == null) {
            arrayListOf()
        } else {
            arrayListOf<DeliverHistoryBean.Record>().apply {
                for (i in 0 until list.size) {
                    add(DeliverHistoryBean.Record().apply {
                        deliveryCount = list[i].getCount().toSafeInt()
                        deliveryDate = TimeParser.parseMillis(list[i].getSettleTime())
                        deliveryLoss = list[i].getApportionRate().toSafeDouble()
                        deliveryPrice = list[i].getPrice().toSafeDouble()
                        lossSharing = list[i].getLossSharing().toSafeDouble()
                        riskSharing = list[i].getRiskSharing().toSafeDouble()
                        fundingRate = list[i].getFundingRate()
                        realFundingRate = list[i].getRealFundingRate()
                        // Every row gets the same symbol and contract from this fragment; a null
                        // contract becomes the empty string.
                        symbol = SwapCoinsManager.querySymbolDesc(mContract ?: "")
                        contract = mContract ?: ""
                    })
                }
            }
        }
    }

    override fun showRefreshCompleted() {
        mRecycler?.refreshComplete()
    }

    /**
     * isNoMore is passed to the recycler to mark whether further pages remain.
     */
    override fun showLoadMoreCompleted(isNoMore: Boolean) {
        mRecycler?.loadMoreComplete(isNoMore)
    }

    override fun showToast(message: String) {
        // Uses the application context, so the toast holds no reference to this fragment's
        // activity.
        Toast.makeText(OKexApp.getApplication(), message, Toast.LENGTH_SHORT).show()
    }
}
