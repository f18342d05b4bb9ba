/*
 * Shows a ticker summary for the current swap contract: name, last price, holding and volume. Data
 * is requested on every onStart and on each pull-to-refresh, and both paths go through loadData.
 * loadData ends the refresh indicator whether the request succeeds or fails. The saved
 * SwapSettings amount type decides whether holding and volume appear in coin units or as USD
 * amounts. The last price is the close multiplied by the rate from UsdRateProvider.
 */
package com.caltezo.okex.ui.swap.menu.overview

import android.widget.TextView
import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.format
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.pullrefresh.OPullRefreshScroll
import com.caltezo.core.widget.pullrefresh.PullRefreshView
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.manager.getCoinByContract
import com.caltezo.requests.RequestManager

/**
 * @description　: 永续概况页面
 */
class SwapFuturesOverviewActivity : BaseActivity() {
    val mScroll: OPullRefreshScroll by ViewFinder.bindView(this, R.id.scrollview)
    val mTvName by ViewFinder.bindView<TextView>(this, R.id.tvName)
    val mTvLast by ViewFinder.bindView<TextView>(this, R.id.tvLast)
    val mTvHolding by ViewFinder.bindView<TextView>(this, R.id.tvHolding)
    val mTvVolume by ViewFinder.bindView<TextView>(this, R.id.tvVolume)

    override val contentView: Int
        get() = R.layout.swap_activity_overview

    override fun init() {

        mScroll.setOnRefreshListener(object : PullRefreshView.OnRefreshListener {

            override fun onRefresh() {
                loadData()
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Loading on every start refreshes the figures each time the user comes back to the page,
        // not only on first open.
        loadData()

    }

    private fun loadData() {
        RequestManager.createService(SwapApiService::class.java).getSwapTicker(SwapContractHelper.getInstance().currentContractId)
                .subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this) {
                    override fun onResponse(response: BaseResp<SwapTickerBean>): Boolean {
                        // Called before the code check, so the refresh indicator is cleared even
                        // when the response has an error code or no data.
                        mScroll.finishRefresh()
                        // Views are updated only for code 0 with data present. Otherwise the
                        // earlier text stays and true is returned instead of false.
                        if (response.code == 0 && response.data != null) {
                            val formatAmount = getString(R.string.futures_orders_format_amount)
                            val formatVolumn = getString(R.string.futures_overview_format_volumn_simple)
                            val name = response.data.coinName
                            mTvName.text = getString(R.string.swap_end, name)

                            // An amountType of 0 selects coin units. Any other value takes the USD
                            // branch.
                            val amountType = SwapSettings.getSwapAmount(this@SwapFuturesOverviewActivity)

                            // For coin units, holdAmount is run through getCoinByContract with
                            // unitAmount and close, while volume comes straight from coinVolume.
                            // Both are labelled with the coin name.
                            if (amountType == 0) {
                                //币本位
                                mTvHolding.text = String.format(formatVolumn, name,
                                        DecimalFormats.formatPlainNumber(getCoinByContract(response.data.unitAmount,
                                                response.data.holdAmount, response.data.close)))
                                mTvVolume.text = String.format(formatVolumn, name,
                                        DecimalFormats.formatPlainNumber(response.data.coinVolume))
                            } else {
                                //USD
                                mTvHolding.text = String.format(formatAmount, DecimalFormats.formatPlainNumber(response.data.holdAmount))
                                // The USD branch formats raw holdAmount and volume (not
                                // coinVolume) with the amount format string and does no
                                // conversion.
                                mTvVolume.text = String.format(formatAmount, DecimalFormats.formatPlainNumber(response.data.volume))
                            }

                            // Price is close times the USD rate, formatted with currentIndex and
                            // labelled with SwapContractHelper's coinCode rather than the ticker's
                            // coinName. For example, close 100 with rate 7 gives 700 before
                            // formatting.
                            mTvLast.text = String.format(formatVolumn, SwapContractHelper.getInstance().coinCode,
                                    SwapContractHelper.getInstance().currentIndex.format(response.data.close
                                            * UsdRateProvider.getUsdRate()))
                            return false
                        }
                        return true
                    }

                    // A failure only ends the refresh, and the values already on screen stay as
                    // they were.
                    override fun onFail(ex: HttpException): Boolean {
                        mScroll.finishRefresh()
                        return false
                    }
                })
    }
}
