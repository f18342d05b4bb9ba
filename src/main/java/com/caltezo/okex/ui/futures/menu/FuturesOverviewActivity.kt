/*
 * Shows a futures overview screen with open interest, 24-hour volume and last price for the
 * this-week, next-week and quarter contracts, plus totals, for the symbol currently selected in
 * FuturesContractHelper. loadData sends one overview request, and it runs on every onStart and on
 * every pull-to-refresh. Both callback paths end the refresh indicator first; a successful
 * response is then formatted into the bound TextViews. How holding and volume are shown depends on
 * the contract unit type setting, and how prices are shown depends on the current currency id,
 * which may multiply prices by the stored USD/CNY rate.
 */
package com.caltezo.okex.ui.futures.menu

import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureOverviewRequest.FutureOverviewReq
import com.caltezo.biz.bean.futures.FutureOverviewRequest.FutureOverviewRes
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.pullrefresh.OPullRefreshScroll
import com.caltezo.okex.R
import com.caltezo.requests.RequestManager
import com.caltezo.core.ktx.limitFmtNoZero

class FuturesOverviewActivity : BaseActivity() {
  /**
   * Each view is resolved lazily through bindView by its id in the layout given by contentView, so
   * the views can only be read after that layout is set.
   */
  val mScroll: OPullRefreshScroll by bindView(R.id.scrollview)
  val mHoldingTotal: TextView by bindView(R.id.holding_total)
  val mVolumeTotal: TextView by bindView(R.id.volume_total)
  val mLastThisWeek: TextView by bindView(R.id.last_this_week)
  val mHoldingThisWeek: TextView by bindView(R.id.holding_this_week)
  val mVolumeThisWeek: TextView by bindView(R.id.volume_this_week)
  val mLastNextWeek: TextView by bindView(R.id.last_next_week)
  val mHoldingNextWeek: TextView by bindView(R.id.holding_next_week)
  val mVolumeNextWeek: TextView by bindView(R.id.volume_next_week)
  val mLastQuarter: TextView by bindView(R.id.last_quarter)
  val mHoldingQuarter: TextView by bindView(R.id.holding_quarter)
  val mVolumeQuarter: TextView by bindView(R.id.volume_quarter)

  override val contentView = R.layout.activity_futures_overview
  override fun init() {
    // A pull gesture reruns the same loadData as onStart; the spinner stops in onFail or
    // onResponse, whichever arrives.
    mScroll.setOnRefreshListener { this.loadData() }
  }

  override fun onStart() {
    super.onStart()
    // The data is fetched on every start, so returning to this screen shows fresh figures without
    // the user pulling to refresh.
    loadData()
  }

  private fun loadData() {
    val req = FutureOverviewReq()
    // The symbol is read when the request is built; the response handler reads currentSymbol again
    // for the display label.
    req.symbol = FuturesContractHelper.getInstance().currentSymbol
    RequestManager.createService(ApiService::class.java).getFutureOverview(req).subscribe(object:
        HttpCallback<BaseResp<FutureOverviewRes>>(this) {
      // The refresh indicator must be finished here as well, or a failed request would leave the
      // pull-to-refresh spinner running.
      override fun onFail(ex: HttpException): Boolean {
        mScroll.finishRefresh()
        return false
      }

      override fun onResponse(response: BaseResp<FutureOverviewRes>): Boolean {
        mScroll.finishRefresh()
        val res = response.data
        // Only code 0 with non-null data reaches the formatting path and returns false; any other
        // code, or null data, skips all view updates and returns true.
        if (response.code == 0 && res != null) {
          // volumnFormat takes a number, its bit amount and the symbol, in that order;
          // singleFormat takes the symbol or currency mark first and then one number.
          val volumnFormat = getString(R.string.futures_overview_format_volumn)
          val singleFormat = getString(R.string.futures_overview_format_volumn_simple)
          val symbolName = FuturesContractHelper.getInstance().getSymbolDisplay(FuturesContractHelper.getInstance().currentSymbol)
          val all = res.all
          val thisWeek = res.this_week
          val nextWeek = res.next_week
          val quarter = res.quarter

          // The eight two-value strings are built before the unit type is checked, but they are
          // only displayed in the non-zero unit type branch below.
          val sbHolding = String.format(volumnFormat, DecimalFormats.formatPlainNumber(thisWeek.hold),
              DecimalFormats.formatPlainNumber(thisWeek.holdAmountBit), symbolName)

          val sbVol = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(thisWeek.amount24h),
              DecimalFormats.formatPlainNumber(thisWeek.amount24hbit),
              symbolName)

          val sbHoldNextWeek = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(nextWeek.hold),
              DecimalFormats.formatPlainNumber(nextWeek.holdAmountBit),
              symbolName)
          val sbVolNextWeek = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(nextWeek.amount24h),
              DecimalFormats.formatPlainNumber(nextWeek.amount24hbit),
              symbolName)

          val sbHoldQuarter = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(quarter.hold),
              DecimalFormats.formatPlainNumber(quarter.holdAmountBit),
              symbolName)
          val sbVolQuarter = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(quarter.amount24h),
              DecimalFormats.formatPlainNumber(quarter.amount24hbit),
              symbolName)

          val sbHoldTotal = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(all.hold),
              DecimalFormats.formatPlainNumber(all.holdAmountBit),
              symbolName)
          val sbVolTotal = String.format(volumnFormat,
              DecimalFormats.formatPlainNumber(all.amount24h),
              DecimalFormats.formatPlainNumber(all.amount24hbit),
              symbolName)

          // With unit type 0, each cell shows only the bit-amount field (holdAmountBit or
          // amount24hbit) next to the symbol name, and the hold and amount24h fields are not
          // shown.
          if (FuturesSettings.getContractUnitType(this@FuturesOverviewActivity) == 0) {

            mHoldingTotal.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(all.holdAmountBit))
            mVolumeTotal.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(all.amount24hbit))

            mHoldingThisWeek.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(thisWeek.holdAmountBit))
            mVolumeThisWeek.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(thisWeek.amount24hbit))

            mHoldingNextWeek.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(nextWeek.holdAmountBit))
            mVolumeNextWeek.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(nextWeek.amount24hbit))

            mHoldingQuarter.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(quarter.holdAmountBit))
            mVolumeQuarter.text = String.format(singleFormat, symbolName, DecimalFormats.formatPlainNumber(quarter.amount24hbit))
          } else {
            // keep only the part before the approximate value
            mHoldingTotal.text = sbHoldTotal.substring(0, sbHoldTotal.indexOf("≈"))
            // Cutting at indexOf("≈") requires that every translation of the volume format
            // resource still contains that exact character; without it indexOf gives -1 and
            // substring cannot take a negative end.
            mVolumeTotal.text = sbVolTotal.substring(0, sbVolTotal.indexOf("≈"))

            mHoldingThisWeek.text = sbHolding.substring(0, sbHolding.indexOf("≈"))
            mVolumeThisWeek.text = sbVol.substring(0, sbVol.indexOf("≈"))

            mHoldingNextWeek.text = sbHoldNextWeek.substring(0, sbHoldNextWeek.indexOf("≈"))
            mVolumeNextWeek.text = sbVolNextWeek.substring(0, sbVolNextWeek.indexOf("≈"))

            mHoldingQuarter.text = sbHoldQuarter.substring(0, sbHoldQuarter.indexOf("≈"))
            mVolumeQuarter.text = sbVolQuarter.substring(0, sbVolQuarter.indexOf("≈"))

          }


          // With currency id 0, prices are shown unconverted and trimmed to maxPriceDigit decimals
          // by limitFmtNoZero.
          if (FuturesSettings.getCurrentCurrencyId() == 0) {
            mLastThisWeek.text = String.format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                limitFmtNoZero(FuturesContractHelper.getInstance().maxPriceDigit, thisWeek.price))
            mLastNextWeek.text = String.format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                limitFmtNoZero(FuturesContractHelper.getInstance().maxPriceDigit, nextWeek.price))
            mLastQuarter.text = String.format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                limitFmtNoZero(FuturesContractHelper.getInstance().maxPriceDigit, quarter.price))
          } else {
            // For any other currency id, each price is multiplied by this rate before formatting,
            // so a price of 100 with a rate of 7 shows as 700 under the same digit limit. The mark
            // is still nativeCurrencyMark.
            var rate = ExchangeRateStore.getUsdCnyRate()
            mLastThisWeek.text = String
                .format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                    limitFmtNoZero(
                        FuturesContractHelper.getInstance().maxPriceDigit, thisWeek.price * rate))
            mLastNextWeek.text = String
                .format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                    limitFmtNoZero(
                        FuturesContractHelper.getInstance().maxPriceDigit, nextWeek.price * rate))
            mLastQuarter.text = String
                .format(singleFormat, FuturesContractHelper.getInstance().nativeCurrencyMark,
                    limitFmtNoZero(
                        FuturesContractHelper.getInstance().maxPriceDigit, rate * quarter.price))

          }

          // False is returned after the views are filled; the meaning of this flag is left to
          // HttpCallback.
          return false
        }
        return true
      }
    })
  }
}
