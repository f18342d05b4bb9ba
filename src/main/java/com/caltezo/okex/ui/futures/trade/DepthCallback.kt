/*
 * Passes each non-null depth snapshot to the presenter's view and drops null ones.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.spot.BuySellDepthBean

class DepthCallback(private val presenter: FuturesTradePresenter)
    : (BuySellDepthBean.Depth?) -> Unit {
    override fun invoke(depth: BuySellDepthBean.Depth?) {
        depth?.let {
            // The depth is not shown if the presenter has no view.
            presenter.view?.showDepth(it)
        }
    }

}
