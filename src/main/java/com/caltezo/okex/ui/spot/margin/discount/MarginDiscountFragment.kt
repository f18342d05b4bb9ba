/*
 * Shows the margin discount list in a recycler backed by a presenter that is built from the
 * fragment arguments type, currencyId and amount. Pull-to-refresh and load-more gestures call the
 * presenter, which pushes data back through showUserDiscountData and the completion callbacks.
 * Tapping an item returns its couponId to the host activity and closes it. The presenter's view is
 * attached only while the fragment is visible.
 */
package com.caltezo.okex.ui.spot.margin.discount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewStub
import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.recycler.DefaultLoadMoreView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R

class MarginDiscountFragment : LazyFragment(), MarginDiscountContract.View {

    companion object {
        /**
         * These argument keys must match the ones read back in initView.
         */
        fun newInstance(type: Int, currencyId: Int, amount: Double) = MarginDiscountFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putInt("currencyId", currencyId)
                putDouble("amount", amount)
            }
        }
    }

    var vs_no_discount: ViewStub? = null
    var type = 0
    var currencyId = 0
    var amount = 0.0

    var mPresenter: MarginDiscountContract.Presenter? = null
    var adapter: MarginDiscountAdapter? = null

    val recycler: MaoRecyclerView by bindView(R.id.recycler)

    override val layoutId: Int = R.layout.fg_margin_discount

    override fun initView(view: View, savedInstanceState: Bundle?) {
        type = arguments.getInt("type")
        currencyId = arguments.getInt("currencyId")
        amount = arguments.getDouble("amount")

        // The presenter is created and given this fragment as its view before the recycler
        // listeners that call it are registered.
        mPresenter = MarginDiscountPresenter(type, currencyId, amount).apply { init(this@MarginDiscountFragment) }

        initRecycler()
    }

    private fun initRecycler() {
        recycler.setRefreshView(DefaultRefreshView(activity))

        // Type 3 gets no load-more footer, so for it the list is only refreshed, never paged.
        if (type != 3) {
            recycler.setLoadMoreView(DefaultLoadMoreView(activity))
        }

        // The item callback hands the selection back as an OK result with couponId and finishes
        // the activity.
        adapter = MarginDiscountAdapter(activity, type) {
            activity.run {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("couponId", it.couponId)
                })
                finish()
            }
        }

        recycler.setLayoutManager(LinearLayoutManager(activity))
        recycler.setAdapter(adapter)
        recycler.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                mPresenter?.refresh()
            }

            override fun onLoadMore() {
                mPresenter?.loadMore()
            }
        })
    }

    override fun showUserDiscountData(data: ArrayList<MarginDiscountData>, isLoadMore: Boolean) {
        adapter?.setData(data, isLoadMore)
        // The size is read after setData, so appended pages count. The empty view appears only
        // when the adapter holds zero rows.
        val total = adapter?.getData()?.size ?: 0
        showNoData(total <= 0)
    }

    private fun showNoData(isShow: Boolean) {
        if (isShow) {
            // A ViewStub can be inflated only once, so the first call inflates it and keeps the
            // reference. Later calls only toggle its visibility.
            if (vs_no_discount == null) {
                vs_no_discount = view.find(R.id.vs_no_discount)
                vs_no_discount?.inflate()
            } else {
                vs_no_discount?.visibility = View.VISIBLE
            }
        } else {
            vs_no_discount?.visibility = View.GONE
        }
    }

    override fun refreshCompleted() = recycler.refreshComplete()

    override fun loadMoreCompleted(noMore: Boolean) = recycler.loadMoreComplete(noMore)

    /**
     * Attaching on visibility and detaching when hidden keeps presenter callbacks from reaching a
     * fragment that is off screen.
     */
    override fun onVisible() {
        mPresenter?.attachView()
    }

    override fun onInvisible() {
        mPresenter?.detachView()
    }

}
