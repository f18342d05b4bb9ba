/*
 * Shows the signed-in user's C2C trade orders in a vertical list, with a switch that turns all of
 * them on or off together. The fragment builds and attaches its presenter in initView. It then
 * forwards switch clicks and the adapter's cancel and share callbacks to that presenter. The
 * presenter answers through the View methods, which refill the list, open sharing and set the
 * switch. Loading starts and stops as the fragment becomes visible or hidden.
 */
package com.caltezo.otc.c2c.ui.trade.order

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.trade.C2CTradeOrderAdapter
import com.caltezo.otc.c2c.ui.share.C2CShareManager
import com.caltezo.otc.c2c.ui.trade.C2CTradeOrderContract
import com.caltezo.otc.c2c.ui.trade.C2CTradeOrderPresenter
import com.caltezo.rxutils.RxBus
import java.util.concurrent.TimeUnit

class C2CTradeOrderFragment : LazyFragment(), C2CTradeOrderContract.View {
    /**
     * Stays null until initView runs, so every earlier presenter call through the safe call does
     * nothing.
     */
    private var presenter: C2CTradeOrderContract.Presenter? = null
    val mPresenter: C2CTradeOrderContract.Presenter?
        get() = presenter

    val rv_order: MaoRecyclerView by bindView(R.id.rv_order)

    val switchTitle: TextView by bindView(R.id.tv_switch_all_title)

    val switchTotal: UntouchableSwitchCompat by bindView(R.id.sc_switch_all)

    private var adapter: C2CTradeOrderAdapter? = null

    companion object {
        fun newInstance(): C2CTradeOrderFragment {
            return C2CTradeOrderFragment()
        }
    }

    override val layoutId: Int = R.layout.fg_c2c_trade_order

    override fun initView(view: View, savedInstanceState: Bundle?) {
        presenter = C2CTradeOrderPresenter()
        presenter?.attach(this)

        // throttleFirst passes the first click and drops any others in the next two seconds, so
        // rapid tapping sends one request.
        RxView.clicks(switchTotal)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                // Sends the checked state read at the moment of the click.
                mPresenter?.switchTotal(switchTotal.isChecked)
            }

        // The adapter starts with an empty list that showMyTradeOrder later fills in place.
        adapter = C2CTradeOrderAdapter(
            mContext = activity,
            data = ArrayList<C2CTradeOrderDetail>(),
            cancel = { order ->
                this@C2CTradeOrderFragment.cancel(order)
            },
            share = { order ->
                this@C2CTradeOrderFragment.share(order)
            })
        rv_order.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = this@C2CTradeOrderFragment.adapter
        }
    }

    private fun cancel(order: C2CTradeOrderDetail) {
        mPresenter?.cancelOrder(order)
    }

    private fun share(order: C2CTradeOrderDetail) {
        mPresenter?.shareOrder(order)
    }

    override fun shareOrder(data: C2CTradeOrderDetail) {
        C2CShareManager.shareOrder(activity, data.publicId.toString())
    }

    /**
     * The list is cleared even for a null or empty result, so an empty answer blanks the view.
     */
    override fun showMyTradeOrder(list: ArrayList<C2CTradeOrderDetail>?) {
        adapter?.data?.clear()
        if (list?.isNotEmpty() == true) {
            // orders in the current base currency come first
            val orders = list.filter {
                it.baseCurrency == C2CConfig.getDigitalCurrency()
            } as ArrayList<C2CTradeOrderDetail>
            orders.addAll(list.filter {
                it.baseCurrency != C2CConfig.getDigitalCurrency()
            })
            adapter?.data?.addAll(orders)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onVisible() {
        if (AccountManager.getInstance().isLoggedIn) {
            mPresenter?.loadOrders()
        } else {
            // A signed-out user loads nothing, and the fragment only posts this bus event.
            RxBus.post("event_c2c_change_to_buy")
        }
    }

    override fun onInvisible() {
        // Pairs with loadOrders in onVisible, so loading stops while the fragment is hidden.
        mPresenter?.stopLoading()
    }

    override fun setSwitchTotal(isOpen: Boolean) {
        // When the switch is on, the title offers to stop all; when it is off, it offers to start
        // all.
        switchTitle.text = if (isOpen) getString(R.string.c2c_order_stop_all) else getString(R.string.c2c_order_start_all)
        switchTotal.isChecked = isOpen
    }
}
