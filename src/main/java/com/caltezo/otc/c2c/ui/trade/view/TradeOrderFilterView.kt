/*
 * Shows the trade-order filter bar and keeps it in sync with the shared C2CTradeFilterManager
 * state. Taps on the certified-merchant button and the tradable label write new types into the
 * manager and report the choice through checkCallback. The manager then calls onFilterChanged,
 * which is debounced through mHandler so that updateFilterStatus redraws every control from the
 * manager's current state. Account login, change and logout events reset the tradable type.
 * Attaching the view registers the listener and the RxBus subscriptions, and detaching removes
 * them again.
 */
package com.caltezo.otc.c2c.ui.trade.view

import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsWindowHelper
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.TradableType.ALLOWED
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.UserType.ALL
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager.UserType.CERTIFIED
import com.caltezo.otc.binding.FilterBinding
import com.caltezo.rxutils.RxBus
import io.reactivex.disposables.Disposable

class TradeOrderFilterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), C2CTradeFilterManager.OnFilterChangeListener {

    companion object {
        const val TRADEABLE_TIP = "tradeable_tip"
    }

    private lateinit var mBinding: FilterBinding
    private var checkCallback: ((String) -> Unit)? = null //"2"勾选认证商家，"1"勾选可交易，"0"取消可交易
    private var mAccountDisposable: Disposable? = null
    private var mTipDisposable: Disposable? = null

    init {
        init()
    }

    /**
     * Click handlers ignore taps while this is false, and it is false only while
     * updateFilterStatus copies manager state into the views.
     */
    private var mAcceptClicks = true

    private fun init() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.c2c_trade_order_filter, this, true)
        mBinding.filterButton.setOnClickListener {
            if (mAcceptClicks) {
                // The new selection picks the type: selected maps to CERTIFIED and unselected to
                // ALL. The callback fires only on selecting, so deselecting reports nothing.
                mBinding.filterButton.isSelected = !mBinding.filterButton.isSelected
                C2CTradeFilterManager.setUserType(if (mBinding.filterButton.isSelected) CERTIFIED else ALL)

                if (mBinding.filterButton.isSelected) {
                    checkCallback?.invoke("2")
                }
            }

        }

        mBinding.tradableLabel.setOnClickListener {
            if (mAcceptClicks) {
                // A logged-out tap opens the login route and leaves the label's selection and the
                // tradable type unchanged.
                if (!AccountManager.getInstance().isLoggedIn) {
                    ORouter.create(context).nav("login")
                } else {
                    mBinding.tradableLabel.isSelected = !mBinding.tradableLabel.isSelected
                    C2CTradeFilterManager.setTradableType(if (mBinding.tradableLabel.isSelected) ALLOWED else C2CTradeFilterManager.TradableType.ALL)

                    if (mBinding.tradableLabel.isSelected) {
                        checkCallback?.invoke("1")
                    } else {
                        checkCallback?.invoke("0")
                    }
                }
            }

        }
        setDefaultState()

        // This subscription is made in init, so onAttachedToWindow subscribes again only when this
        // one is null or has been disposed.
        mAccountDisposable = RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout").subscribe { setDefaultState() }

        updateFilterStatus()
    }

    /**
     * Tradable filtering defaults to ALLOWED only for a logged-in account, because the label click
     * requires a login.
     */
    private fun setDefaultState() {
        if (AccountManager.getInstance().isLoggedIn) {
            C2CTradeFilterManager.setTradableType(ALLOWED)
        } else {
            C2CTradeFilterManager.setTradableType(C2CTradeFilterManager.TradableType.ALL)
        }
    }

    // 更新过滤标签
    private fun updateFilterStatus() {
        val userType = C2CTradeFilterManager.getUserType()
        mAcceptClicks = false

        mBinding.hintShown = userType.certified
        mBinding.filterButton.isSelected = mBinding.hintShown

        // Both controls are disabled whenever the manager's user type is BLOCK_TRADE.
        mBinding.setEnabled(userType != C2CTradeFilterManager.UserType.BLOCK_TRADE)

        mBinding.tradable = C2CTradeFilterManager.getTradableType() == C2CTradeFilterManager.TradableType.ALLOWED
        mBinding.tradableLabel.isSelected = mBinding.tradable
        mBinding.filtered = C2CTradeFilterManager.isFiltered()
        mBinding.filterText.isSelected = mBinding.filtered
        // Pending binding changes are applied immediately, before click handling resumes.
        mBinding.executePendingBindings()
        mAcceptClicks = true
    }

    /**
     * The filter text's own click is left to the caller. The text shows as selected whenever the
     * manager reports isFiltered.
     */
    fun setFilterOnClickListener(listener: OnClickListener) {
        mBinding.filterText.setOnClickListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        C2CTradeFilterManager.addOnFilterChangeListener(this)

        // The check is true both when the field is null and when it is disposed, which
        // onDetachedFromWindow leaves it as.
        if (mAccountDisposable?.isDisposed != false) {
            mAccountDisposable = RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout").subscribe { setDefaultState() }
        }

        // Earlier subscriptions are disposed first, so repeated attaches never stack tip handlers.
        mTipDisposable?.dispose()
        mTipDisposable = RxBus.observe("event_c2c_filter_tradeable_refresh").subscribe {
            ViewUtils.runOnPreDraw(mBinding.tradableLabel, Runnable {
                // Shown at most once, because the flag is stored as false after the first display.
                if (SPUtils.getBoolean(TRADEABLE_TIP, true)) {
                    TipsWindowHelper.show(context, mBinding.tradableLabel, context.getString(R.string.c2c_click_to_filtrate_tradeable_order), AnchorPopupWindow.VerticalPosition.BELOW, AnchorPopupWindow.HorizontalPosition.CENTER)
                    SPUtils.put(TRADEABLE_TIP, false)
                }
            })
        }
    }


    private val mHandler = Handler(Looper.getMainLooper())
    private val mUpdateRunnable = Runnable { updateFilterStatus() }

    override fun onFilterChanged(tradableType: C2CTradeFilterManager.TradableType, paymentType: C2CTradeFilterManager.PaymentType, userType: C2CTradeFilterManager.UserType, amountLimit: Long) {
        // Debounce: three changes 100 ms apart cause a single updateFilterStatus, run 300 ms after
        // the last change.
        mHandler.removeCallbacks(mUpdateRunnable)
        mHandler.postDelayed(mUpdateRunnable, 300)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Any pending debounced update is dropped, so the views are not redrawn after detach.
        mHandler.removeCallbacksAndMessages(null)
        C2CTradeFilterManager.removeOnFilterChangeListener(this)
        mTipDisposable?.dispose()
        mTipDisposable = null
        mAccountDisposable?.dispose()
    }

    /**
     * Replaces any earlier callback; only one is held at a time.
     */
    fun setCheckCallback(checkCallback: ((type: String) -> Unit)) {
        this.checkCallback = checkCallback

    }

    fun setFilterHint(visible: Boolean, text: String, price: String) {
        if (visible) {
            mBinding.hintText.text = text
            mBinding.hintLayout.visibility = View.VISIBLE
            mBinding.bestPriceText.text = price
        } else {
            // Hiding leaves the previous hint text and price in place, to be overwritten the next
            // time the hint is shown.
            mBinding.hintLayout.visibility = View.GONE
        }

    }

    fun hideFilterHint() {
        mBinding.hintLayout.visibility = View.GONE
    }
}
