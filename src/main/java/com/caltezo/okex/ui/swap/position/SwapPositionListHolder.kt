/*
 * Binds one swap position into a RecyclerView row and forwards the row's buttons to the owning
 * SwapPositionFragment. onBind stores the bean, fills every text view, and picks unit and rounding
 * rules from SwapSettings and SwapCoinsManager. onClick later reads the stored bean, so the
 * buttons act only after a bind. The fragment is reached through a weak reference on every use,
 * and its shared price format has its rounding mode changed on each bind.
 */
package com.caltezo.okex.ui.swap.position

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.limitFmtHalfUp
import com.caltezo.core.ktx.limitFmtUp
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

/**
 * Because the holder keeps only a weak reference, it never keeps the fragment alive; every call
 * through get() is skipped once the fragment has been collected.
 */
class SwapPositionListHolder(itemView: View, private val fragmentWeakRef: WeakReference<SwapPositionFragment>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

	private val mSideView by bindView<TextView>(R.id.side)

	private val mContractName by bindView<TextView>(R.id.contract_name)

	private val mShareImageView by bindView<ImageView>(R.id.share)

	private val mAvgView by bindView<TextView>(R.id.avg)

	private val mProfitRateView by bindView<TextView>(R.id.tvPLRatio)

	private val mProfitView by bindView<TextView>(R.id.tvPL)

	private val mProfitUnrelized by bindView<TextView>(R.id.tvPLUnrealized)

	private val mHoldingView by bindView<TextView>(R.id.holding)

	private val mAvailableView by bindView<TextView>(R.id.available)

	private val mMarginView by bindView<TextView>(R.id.margin)

	private val mMarginRatioView by bindView<TextView>(R.id.tvMarginRatio)

	private val mFlatPriceView by bindView<TextView>(R.id.tvLiquidationPrice)

	private var mAdjustLeverage: TextView = itemView.findViewById(R.id.adjust_leverage)

	private var mAdjustMargin: TextView = itemView.findViewById(R.id.adjust_margin)

	private var mAdjustMarginLayout: FrameLayout = itemView.findViewById(R.id.adjust_margin_layout)

	private var mAdjustMarginLine: View = itemView.findViewById(R.id.line_adjust_margin)

	private var mClosePosition: TextView = itemView.findViewById(R.id.close_position)

	/**
	 * This is null until the first onBind, so clicks before that do nothing.
	 */
	private var swapPositionBean: SwapPositionBean? = null

	/**
	 * The three action buttons share this holder as their listener; the share icon is wired
	 * separately in onBind.
	 */
	init {
		mAdjustLeverage.setOnClickListener(this)
		mAdjustMargin.setOnClickListener(this)
		mClosePosition.setOnClickListener(this)
	}

	fun onBind(bean: SwapPositionBean) {
		this.swapPositionBean = bean
		// Each bind subscribes a click stream on the share icon; throttleFirst keeps only the
		// first tap in any one-second window.
		this.swapPositionBean ?.let { positionBean ->
			RxView.clicks(mShareImageView).throttleFirst(1L, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
				fragmentWeakRef.get()?.initSwapPositionShareView(positionBean)
			}
		}
		fragmentWeakRef.get()?.let { fragment ->
			val context = fragment.activity.applicationContext
			// Side 1 is long with the green badge and side 2 is short with the red one; any other
			// value leaves the recycled view's previous text and background unchanged.
			when (bean.side) {
				1 -> {
					mSideView.text = "${fragment.getString(R.string.futures_open_position_side_long_2)} ${bean.leverRate}X"
					mSideView.background = mGreenBackground
				}
				2 -> {
					mSideView.text = "${fragment.getString(R.string.futures_open_position_side_short_2)} ${bean.leverRate}X"
					mSideView.background = mRedBackground
				}
			}
			mContractName.text = bean.contractName
			mProfitRateView.text = "${DecimalFormats.formatFixedDigits(bean.getProfitRate(true), 2)}%"
			val base = bean.coinName
			val amountUnit = SwapSettings.getSwapAmount(context)
			// Setting 1 shows raw contract counts; any other value converts contracts into coin
			// amounts.
			if (amountUnit == 1) {
				val cont = fragment.getString(R.string.futures_available_cont)
				// 持仓
				mHoldingView.text = "${bean.posQty} $cont"
				// 可平
				mAvailableView.text = "${bean.availableNum} $cont"
			} else {
				// With unitAmount 100 and lastPrice 50, one contract is 2 coins, so a posQty of 3
				// shows 6, rounded up to the contract's max size digits.
				val coinsPerContract = bean.unitAmount / bean.lastPrice
				val contract = bean.contract
				// 持仓
				val maxAmountDigit = SwapCoinsManager.queryMaxSizeDigitWithContract(contract)
				mHoldingView.text = "${limitFmtUp(maxAmountDigit, coinsPerContract * bean.posQty)} $base"
				// 可平
				mAvailableView.text = "${limitFmtUp(maxAmountDigit, coinsPerContract * bean.availableNum)} $base"
			}

			// 爆仓价格
			val estimateLiquidatePrice = bean.estimateLiquidatePrice
			val openPriceAvg = bean.openPriceAvg
			val settlementSymbol = SwapSettings.getSettlementSymbol()
			val flatPrice: String
			val mAvg: String
			// A nonzero settlement mode scales both prices by the minimum trade amount and rounds
			// half-up; mode 0 shows them unscaled and rounds up. Both branches set the rounding
			// mode because mPriceFormat is shared by every row.
			if (SwapSettings.getSettlementMode() != 0) {
				fragment.mPriceFormat.roundingMode = RoundingMode.HALF_UP
				flatPrice = "$settlementSymbol${fragment.mPriceFormat.format(estimateLiquidatePrice * SwapSettings.getMinTradeAmount())}"
				mAvg = settlementSymbol + fragment.mAvgFormat.format(openPriceAvg * SwapSettings.getMinTradeAmount())
			} else {
				fragment.mPriceFormat.roundingMode = RoundingMode.UP
				flatPrice = "$settlementSymbol${fragment.mPriceFormat.format(estimateLiquidatePrice)}"
				mAvg = settlementSymbol + fragment.mAvgFormat.format(openPriceAvg)
			}
			mFlatPriceView.text = flatPrice
			mAvgView.text = mAvg
			val contract = bean.contract
			// The same digit limit is used for all four amounts below; profit rounds half-up,
			// while the others round up.
			val maxAmountDigit = SwapCoinsManager.queryMaxSizeDigitWithContract(contract)
			// 盈亏
			mProfitView.text = "${limitFmtHalfUp(maxAmountDigit, bean.profit)} $base"
			// 保证金
			mMarginView.text = "${limitFmtUp(maxAmountDigit, bean.posMargin)} $base"
			// 保证金率
			mMarginRatioView.text = "${DecimalFormats.formatFixedDigits(bean.getMarginRate(true), 2)}%"
			// 未实现盈亏
			mProfitUnrelized.text = "${limitFmtUp(maxAmountDigit, bean.profitUnReal)} $base"

			// Margin mode 1 hides margin adjustment and mode 2 shows it; any other value keeps the
			// visibility left by an earlier bind.
			when(bean.marginMode) {
				1 -> {
					mAdjustMarginLayout.visibility = View.GONE
					mAdjustMarginLine.visibility = View.GONE
				}
				2 -> {
					mAdjustMarginLayout.visibility = View.VISIBLE
					mAdjustMarginLine.visibility = View.VISIBLE
				}
			}
		}
	}

	/**
	 * Each branch acts only when both the last bound bean and the fragment are still present.
	 */
	override fun onClick(v: View) {
		when(v.id) {
			// The leverage screen receives the position's contract, margin mode, current leverage
			// and side.
			R.id.adjust_leverage -> {
				swapPositionBean?.let { positionBean ->
					fragmentWeakRef.get()?.let { fragment ->
						fragment.toAdjustLevelRate(positionBean.contract, positionBean.marginMode, positionBean.leverRate, positionBean.side)
					}
				}
			}
			R.id.adjust_margin -> {
				swapPositionBean?.let { positionBean ->
					fragmentWeakRef.get()?.let { fragment ->
						fragment.showAdjustMarginDialog(positionBean)
					}
				}
			}
			R.id.close_position -> {
				swapPositionBean?.let { positionBean ->
					fragmentWeakRef.get()?.let { fragment ->
						fragment.showCloseSwapPositionDialog(positionBean)
					}
				}
			}
		}
	}
}
