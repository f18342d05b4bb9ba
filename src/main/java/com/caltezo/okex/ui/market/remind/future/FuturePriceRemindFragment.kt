/*
 * Shows future price reminders in a RecyclerView and passes row edits (upper limit, lower limit,
 * on/off switch) to the presenter. The presenter sends updated lists back through notifyData,
 * which diffs them against the adapter's current list. setListener depends on initView having
 * created the adapter first.
 */
package com.caltezo.okex.ui.market.remind.future

import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.okex.R
import com.caltezo.okex.base.BaseMvpFragment

class FuturePriceRemindFragment : BaseMvpFragment<FuturePriceRemindContact.View, FuturePriceRemindPresenter>(), FuturePriceRemindContact.View {

    /**
     * A new presenter is built on every call to this method.
     */
    override fun getPresenter(): FuturePriceRemindPresenter = FuturePriceRemindPresenter()

    override val layoutId: Int
        get() = R.layout.fg_future_price_remind

    val mRecycler: RecyclerView by bindView(R.id.mrv_recycler)

    var mAdapter: FuturePriceRemindAdapter? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mAdapter = FuturePriceRemindAdapter(activity)
        mRecycler.layoutManager = LinearLayoutManager(activity)
        mRecycler.adapter = mAdapter
    }

    override fun setListener() {
        // Because of the safe call, no listener is registered if the adapter does not exist yet.
        mAdapter?.setOnPriceRemindListener(object : FuturePriceRemindAdapter.OnPriceRemindListener {
            override fun onPriceError(content: String) {
                // Price errors reported by a row go through the same toast path as presenter
                // messages.
                showTopSnackbar(content)
            }

            override fun onUpperPriceChanged(max: Int, upperPriceLimit: String, data: PriceRemindBean.FutureItem) {
                mPresenter.upperPriceChanged(max, upperPriceLimit, data)
            }

            override fun onLowerPriceChanged(max: Int, lowerPriceLimit: String, data: PriceRemindBean.FutureItem) {
                mPresenter.lowerPriceChanged(max, lowerPriceLimit, data)
            }

            override fun onSwitchChanged(checked: Boolean, data: PriceRemindBean.FutureItem) {
                mPresenter.switchChanged(checked, data)
            }
        })
    }

    override fun showTopSnackbar(content: String) {
        toast(content)
    }

    override fun notifyData(datas: ArrayList<PriceRemindBean.FutureItem>) {
        // The diff is taken against the old list before it is replaced, with move detection on;
        // the !! throws if the adapter is null.
        val diffResult = DiffUtil.calculateDiff(
                FuturePriceRemindDiffCallback(
                        mAdapter?.mDatas!!, datas), true)
        // The list is swapped before dispatching so rebound rows read the new data.
        mAdapter?.mDatas = datas
        diffResult.dispatchUpdatesTo(mAdapter)
    }

    companion object {
        fun newInstance(): FuturePriceRemindFragment {
            return FuturePriceRemindFragment()
        }
    }
}
