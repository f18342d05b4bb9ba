/*
 * Wraps cancelling one order as a no-argument function that, when invoked, asks the presenter's
 * model to cancel the order by its id under the current coin's symbol and reports the outcome
 * through the presenter's view.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.biz.bean.spot.order.OrderHistoryBean

class CancelOrderAction(val presenter: BuySellPresenter, val order: OrderHistoryBean.OrderItem) : () -> Unit {
    override fun invoke() {
        // With no current coin, nothing is sent and no message is shown.
        if (presenter.currentCoin() != null) {
            // the callback is the third argument; the last parameter keeps its default
            presenter.model().cancelOrder(presenter.currentCoin()!!.symbol, order.id.toString(), {
                when (it.code) {
                    // Code 0 shows the localized success text, and any other code shows the
                    // response's own msg.
                    0 -> {
                        presenter.view()?.showMessage(OKexApp.getApplication().resources.getString(R.string.cancel_order_success))
                    }
                    else -> presenter.view()?.showMessage(it.msg)
                }
            })
        }
    }
}
