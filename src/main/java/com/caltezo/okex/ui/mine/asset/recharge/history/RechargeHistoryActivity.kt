/*
 * Shows either recharge or withdrawal history in a list, chosen by the public type field. That
 * field must be set before init runs, because the presenter, the title and the lazily built
 * adapter all read it at that point. A refresh asks the presenter to load data. updateView
 * replaces the contents of the shared data list that the adapter renders, and refreshCompleted
 * stops the refresh indicator. Tapping a row opens the order confirmation route, passing a source
 * code derived from type and the row's id, and lifecycle callbacks are passed on to the presenter.
 */
package com.caltezo.okex.ui.mine.asset.recharge.history

import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class RechargeHistoryActivity : BaseActivity(), RechargeHistoryContract.View {

    companion object {
        const val RECHARGE_TYPE = 0
        const val WITHDRAWAL_TYPE = 1
    }

    private var refreshView: DefaultRefreshView? = null
    private var presenter: RechargeHistoryContract.Presenter? = null
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    internal val data = ArrayList<BaseLegalHistoryData>()
    @JvmField
    var type: Int = RECHARGE_TYPE//0：充值  1:提现
    private val layoutId: Int = R.layout.activity_recharge_history
    private val recyclerView: MaoRecyclerView by bindView(R.id.recharge_history_list)
    private val appBar: AppBarView by bindView(R.id.recharge_history_app_bar)
    /**
     * Built on first access in initRecycleView, so it captures type at that moment; the click
     * handler maps type to source as recharge 0→1, withdrawal 1→3 and any other value→0.
     */
    private val adapter: RechargeHistoryAdapter by lazy {
        RechargeHistoryAdapter(this, data, type, {
            data ->
            ORouter.create(this).put("source", when (type) {
                RECHARGE_TYPE -> 1
                WITHDRAWAL_TYPE -> 3
                else -> 0
            }).put("order_id", data.id).nav("recharge_withdrawal_orders_confirm")
        })
    }

    override val contentView: Int get() {
        return layoutId
    }

    override fun init() {
        // The presenter is created and attached before the list listener is set, so onRefresh
        // finds a non-null presenter.
        presenter = RechargeHistoryPresenter(type)
        presenter?.attach(this)
        initTitle()
        initRecycleView()
    }

    private fun initTitle() {
        when (type) {
            WITHDRAWAL_TYPE -> appBar.setTitle(getString(R.string.withdrawal_his))
            else -> appBar.setTitle(getString(R.string.recharge_his_title))
        }
    }

    private fun initRecycleView() {
        refreshView = DefaultRefreshView(this)
        recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recyclerView.setRefreshView(refreshView)
        recyclerView.setAdapter(adapter)
        recyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                presenter?.loadData()
            }

            override fun onLoadMore() {
            }

        })
    }

    //初始化数据
    override fun updateView(list: List<BaseLegalHistoryData>) {
        // Clearing and refilling the list, rather than assigning a new one, keeps the adapter's
        // reference valid before it is notified.
        data.clear()
        data.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun refreshCompleted() {
        recyclerView.refreshComplete()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()

    }
}
