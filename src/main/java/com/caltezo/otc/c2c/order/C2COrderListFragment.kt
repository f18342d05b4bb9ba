/*
 * Shows the orders of one status, read from the fragment arguments, and lets a C2COrderPresenter
 * of the same status load them. The presenter reports back only through setRefreshing and
 * showOrders. Both the adapter and the presenter are lateinit and created in initView, so
 * onVisible and onInvisible must not run before it. Visibility drives the presenter: attachView
 * when the page is shown, and release plus the adapter's onInvisible when it is hidden.
 */
package com.caltezo.otc.c2c.order

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.ui.order.C2COrderContract
import com.caltezo.otc.c2c.ui.order.C2COrderPresenter

/**
 * One page of "my orders": the orders of one state, pulled down to reload and scrolled to the end
 * for the next page. While shown, open orders are reloaded by the presenter and count down.
 */
class C2COrderListFragment : LazyFragment(), C2COrderContract.View {

    companion object {
        private const val ORDER_STATUS = "order_status"

        fun newInstance(orderStatus: String) = C2COrderListFragment().apply {
            arguments = Bundle().apply { putString(ORDER_STATUS, orderStatus) }
        }
    }

    override val layoutId = R.layout.fg_c2c_order_list

    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)
    private val rvOrder: RecyclerView by bindView(R.id.rv_order)
    private val tvEmpty: TextView by bindView(R.id.tv_empty)

    private lateinit var mAdapter: C2COrderAdapter
    private lateinit var mPresenter: C2COrderContract.Presenter

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Without an argument the page falls back to "new", the status of open orders.
        val orderStatus = arguments.getString(ORDER_STATUS, "new")
        mAdapter = C2COrderAdapter(orderStatus)
        mPresenter = C2COrderPresenter(orderStatus)
        mPresenter.init(this)
        rvOrder.layoutManager = LinearLayoutManager(activity)
        rvOrder.adapter = mAdapter
        rvOrder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A next page is requested only when scrolling has stopped, the list cannot scroll
                // further down and it already holds items, so an empty list never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && mAdapter.itemCount > 0) {
                    mPresenter.nextPage()
                }
            }
        })
        // Pull to refresh restarts the load from page 1 instead of asking for the next page.
        refreshLayout.setOnRefreshListener { mPresenter.loadOrders(1) }
    }

    override fun onVisible() {
        mPresenter.attachView()
    }

    override fun onInvisible() {
        mPresenter.release()
        mAdapter.onInvisible()
    }

    override fun setRefreshing(refreshing: Boolean) {
        refreshLayout.isRefreshing = refreshing
    }

    override fun showOrders(orders: ArrayList<C2COrder>, append: Boolean) {
        mAdapter.updateDataSet(orders, append, rvOrder)
        // The empty label follows the adapter's count after the update, so appending an empty page
        // to a filled list keeps the list shown.
        tvEmpty.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }
}
