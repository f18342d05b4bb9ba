/*
 * Shows the coin-pair price reminders in a RecyclerView and passes the user's edits on to the
 * presenter. initView creates the adapter. setListener forwards upper-limit changes, lower-limit
 * changes and switch toggles to mPresenter, and shows price errors as toasts. setData swaps in a
 * new list through a diff, so initView must have run first.
 */
package com.caltezo.okex.ui.market.remind.coinpair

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

class CoinPairPriceRemindFragment : BaseMvpFragment<CoinPairPriceRemindContact.View, CoinPairPriceRemindPresenter>(),
  CoinPairPriceRemindContact.View {

  companion object {
    fun newInstance(): CoinPairPriceRemindFragment {
      return CoinPairPriceRemindFragment()
    }
  }

  override fun getPresenter() = CoinPairPriceRemindPresenter()

  var mAdapter: CoinPairPriceRemindAdapter? = null

  override val layoutId: Int
    get() = R.layout.fg_coinpair_price_remind

  val mRecycler by bindView<RecyclerView>(R.id.mrv_recycler)

  override fun initView(view: View, savedInstanceState: Bundle?) {
    mAdapter = CoinPairPriceRemindAdapter(activity)
    mRecycler.layoutManager = LinearLayoutManager(activity)
    mRecycler.adapter = mAdapter

  }

  override fun setListener() {
    // If mAdapter has not been created yet, this does nothing and no listener is attached.
    mAdapter?.setOnPriceRemindListener(object :
      CoinPairPriceRemindAdapter.OnPriceRemindListener {
      override fun onUpperPriceChanged(
        upperPriceLimit: String,
        data: PriceRemindBean.CoinPairItem
      ) {
        mPresenter?.onUpperPriceChanged(upperPriceLimit, data)
      }

      override fun onLowerPriceChanged(
        lowerPriceLimit: String,
        data: PriceRemindBean.CoinPairItem
      ) {
        mPresenter?.onLowerPriceChanged(lowerPriceLimit, data)
      }

      override fun onSwitchChanged(isChecked: Boolean, data: PriceRemindBean.CoinPairItem) {
        mPresenter?.onSwitchChanged(isChecked, data)
      }

      override fun onPriceError(content: String) {
        this@CoinPairPriceRemindFragment.showToast(content)
      }

    })
  }

  override fun setData(datas: ArrayList<PriceRemindBean.CoinPairItem>) {
    // The diff is computed from the adapter's current list, before it is replaced. A null mAdapter
    // or null mDatas throws here.
    val diffCallback = CoinPairPriceRemindDiffCallback(mAdapter?.mDatas!!, datas)
    val diffResult = DiffUtil.calculateDiff(diffCallback, true)
    // The list is swapped before dispatching, so the update notifications match the new data.
    mAdapter?.mDatas = datas
    diffResult.dispatchUpdatesTo(mAdapter)
  }

  override fun showToast(message: String?) {
    // A null message is ignored.
    message?.let { toast(it) }
  }

}
