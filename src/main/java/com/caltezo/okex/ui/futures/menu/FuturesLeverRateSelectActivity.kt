/*
 * Lets the user pick a futures lever rate from a list passed in the launching Intent. handleIntent
 * stores the bond type, direction, current rate, candidate rates and a calculator flag. init then
 * builds one bean per candidate rate, marks the current one selected, and gives the list to the
 * adapter. A tap either returns the rate as an activity result or submits it through
 * FuturesTradeManager.
 */
package com.caltezo.okex.ui.futures.menu

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.biz.futures.manager.FuturesTradeManager
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.extension.ExceptionMessages

class FuturesLeverRateSelectActivity : BaseActivity() {

    companion object {}

    override val contentView = R.layout.activity_futures_lever_rate_select
    private var mBondType: String = ""
    private var mDirection: String = ""
    /**
     * Stays 0 when the extra is absent, so no row is marked selected unless the list itself
     * contains 0.
     */
    private var mSelectedLeverRate: Int = 0
    private var mLeverRates: ArrayList<Int>? = null
    private var isFromCalculator = false

    val mAdapter: FuturesLeverRateSelectAdapter by lazy {
        FuturesLeverRateSelectAdapter(this, { leverRate ->
            // The calculator only needs the chosen rate back; elsewhere the change is submitted
            if (isFromCalculator) {
                val intent = Intent()
                intent.putExtra("selected_lever_rate", leverRate)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                // Tapping the rate that is already selected closes the screen without a network
                // call.
                if (mSelectedLeverRate != leverRate) {
                    changeLeverRate(leverRate)
                } else {
                    finish()
                }
            }
        })
    }

    val mRecycler: MaoRecyclerView by bindView(R.id.recycler)

    override fun init() {
        mRecycler.layoutManager = LinearLayoutManager(this)
        mRecycler.adapter = mAdapter
        // A null list leaves the adapter empty, and init depends on handleIntent having filled
        // mLeverRates first. With rates [10, 20] and a current rate of 20, two beans are added and
        // only the second is selected.
        mLeverRates?.forEach {
            val bean = FuturesLeverRateSelectBean()
            bean.leverRate = it
            if (it == mSelectedLeverRate) {
                bean.isSelected = true
            }
            mDatas.add(bean)
        }
        mAdapter.data = mDatas
        mAdapter.notifyDataSetChanged()
    }

    override fun handleIntent(intent: Intent) {
        mBondType = intent.getStringExtra("bond_type") ?: ""
        mDirection = intent.getStringExtra("long_or_short") ?: ""
        mSelectedLeverRate = intent.getIntExtra("selected_lever_rate", 0)
        mLeverRates = intent.getIntegerArrayListExtra("lever_rate_list")
        isFromCalculator = intent.getBooleanExtra("is_from_calculator", false)
    }

    val mDatas: ArrayList<FuturesLeverRateSelectBean> = arrayListOf()

    private fun changeLeverRate(leverRate: Int) {
        // The outcome arrives through the listener. On either error path the screen stays open
        // with a toast, so the user can pick again.
        FuturesTradeManager.changeLeverRateNew("0", mBondType, mDirection, leverRate, object : FuturesTradeManager.OnChangeLeverListener {
            override fun onSuccess() {
                // The screen closes only after the server accepts the change.
                mSelectedLeverRate = leverRate
                finish()
            }

            override fun onCodeError(resp: BaseResp<Void>) {
                toast(resp.msg)
            }

            override fun onLoadDataError(e: Throwable?) {
                toast(ExceptionMessages.getExceptionMessage(e as HttpException))
            }
        })
    }
}
