/*
 * Header view for a C2C trading screen: it shows the current digital/fiat pair, that pair's last
 * index price colored by the sign of its change, and a trade-type switcher. Tapping the pair opens
 * a full-width dropdown PopupWindow with two single-selection lists, one for fiat and one for the
 * coins of the chosen fiat. Picking a coin writes the pending fiat and coin to C2CConfig after a
 * 300 ms delay and slides the window out. The trade-type title opens a second popup built from
 * mTypeList, and a pick there is pushed to C2CTradeFilterManager. That manager's change callbacks
 * in turn decide whether the title is visible, and the view listens only between attach and
 * detach.
 */
package com.caltezo.otc.common.wiget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.util.ScreenUtils
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.anim.AnimatorHelper
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.multitype.selection.Selectable
import com.caltezo.multitype.selection.SelectableAdapter
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.ItemC2cCoinPairCoinSelectBinding
import com.caltezo.otc.binding.CurrencyPairItemBinding
import com.caltezo.otc.binding.ViewC2cCoinPairListBinding
import com.caltezo.otc.binding.ViewC2cCoinPairSelectBinding
import com.caltezo.otc.b2c.bean.NewIndexTickerResp
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.otc.common.bean.CurrencyPairVo
import com.caltezo.otc.common.bean.OtcCoin
import com.caltezo.rxutils.SubHelper
import io.reactivex.functions.Predicate
import me.drakeet.multitype.MultiTypeAdapter

class C2CCoinPairSelectView : FrameLayout, C2CTradeFilterManager.OnFilterChangeListener {
    /**
     * The filter arguments are ignored. The switcher is shown only when C2CConfig is loaded, the
     * legal currency is "cny" in any case, and the dynamic-exchange flag is off (it defaults to
     * false). In that case the first type entry is re-pointed to CERTIFIED or ALL from the
     * manager's current certification, so the normal-region entry follows the user's certification
     * state.
     */
    override fun onFilterChanged(tradableType: C2CTradeFilterManager.TradableType, paymentType: C2CTradeFilterManager.PaymentType, userType: C2CTradeFilterManager.UserType, amountLimit: Long) {
        if (C2CConfig.isLoaded() && C2CConfig.getLegalCurrency().equals("cny", ignoreCase = true) && !getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            mTypeList[0].type = if (C2CTradeFilterManager.getUserType().certified) C2CTradeFilterManager.UserType.CERTIFIED else C2CTradeFilterManager.UserType.ALL
            mBinding.tvTradeType.visibility = View.VISIBLE
        } else {
            mBinding.tvTradeType.visibility = View.GONE
        }
    }

    /**
     * Pending handler posts are removed first so a queued mSelectedRunnable cannot commit a
     * selection after detach. Both popups are dismissed directly, without the exit animation, and
     * dropped, and the filter listener added in onAttachedToWindow is removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeCallbacksAndMessages(null)
        SubHelper.unsubscribe(this)
        C2CTradeFilterManager.removeOnFilterChangeListener(this)
        mPopupWindow?.dismiss()
        mPopupWindow = null
        mTradeTypeClickListener.popup?.dismiss()
        mTradeTypeClickListener.popup = null
    }

    private lateinit var mBinding: ViewC2cCoinPairSelectBinding
    private lateinit var mWindowBinding: ViewC2cCoinPairListBinding
    /**
     * Holds the running enter animation; it is set back to null when that animation ends, so
     * runExitAnimator only cancels one that is still in progress.
     */
    private var mEnterAnimator: AnimatorSet? = null


    /**
     * The raw adapters own the item lists, while the Selectable wrappers track the single selected
     * row and are what the RecyclerViews receive. All four are assigned only in initWindowViews,
     * so they must not be touched before the list window has been opened once.
     */
    private lateinit var mFiatAdapter: MultiTypeAdapter
    private lateinit var   mCoinAdapter: MultiTypeAdapter
    private lateinit var   mSelectableFiatAdapter: SelectableAdapter<RecyclerView.ViewHolder>
    private lateinit var   mSelectableCoinAdapter: SelectableAdapter<RecyclerView.ViewHolder>
    
    /**
     * The current pair is read from C2CConfig each time the window opens; the selected pair holds
     * the pending choice inside the window until it is committed.
     */
    private lateinit var mCurrentFiatCurrency: CurrencyPairVo
    private lateinit var mCurrentDigitalCurrency: CurrencyPairVo
    private var mSelectedFiatCurrency: CurrencyPairVo? = null
    private var mSelectedDigitalCurrency: CurrencyPairVo? = null
    private var mCoin: OtcCoin? = null
    private var mPopupWindow: PopupWindow? = null
    private var currentTypeSelect: C2CTradeTypeSelectView.Data? = null
    /**
     * The number digits default to 2, and setOtcCoin overwrites them from the coin's scales.
     */
    private var mNumberDigit = 2
    private var mPriceDigit = 2
    /**
     * Prefix placed before the formatted index price in setOtcTicker.
     */
    private var graphSymbol = ""
    private var digitalSymbol = ""
    /**
     * Main-thread handler used to delay the selection commit; it is cleared on detach.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mTradeTypeClickListener = TradeTypeClickListener()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The binding is inflated straight into this FrameLayout. The trade-type title is taken from
     * the mTypeList entry whose type equals the manager's current user type; when no entry
     * matches, the layout's title stays and currentTypeSelect stays null.
     */
    fun init() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_c2c_coin_pair_select, this, true)
        mBinding.coinPairView.setOnClickListener { v ->
            showCoinPairSelectWindow()
        }

        // The loop does not break, so if several entries match, the last one wins.
        for (data in mTypeList) {
            //根据C2CTradeFilterManager里面当前的用户类型去初始化title
            if (C2CTradeFilterManager.getUserType() == data.type) {
                mBinding.tvTradeType.title.text = data.title
                currentTypeSelect = data
            }
        }
        mBinding.tvTradeType.setOnClickListener(mTradeTypeClickListener)
        // Starts the price at "--" until a ticker arrives.
        resetTicker()
        setListener()
        setShowingWindow(false)
    }

    /**
     * Paired with the removal in onDetachedFromWindow, so filter callbacks arrive only while the
     * view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        C2CTradeFilterManager.addOnFilterChangeListener(this)
    }

    fun setMenuClickListener(listener: OnClickListener) {
        mBinding.menu.setOnClickListener(listener)
    }

    private fun setListener() {}

    /**
     * Does nothing when no window is showing. Otherwise the exit animation plays first, and the
     * window is dismissed and forgotten only when that animation ends.
     */
    private fun hidePopupWindow() {
        if (mPopupWindow?.isShowing == true) {
            runExitAnimator(Runnable {
                mPopupWindow?.dismiss()
                mPopupWindow = null
            })
        }
    }

    /**
     * Marks the pair label as selected while the list window is open; the window's dismiss
     * listener clears it again.
     */
    private fun setShowingWindow(showing: Boolean) {
        mBinding.tvOtcSymbol.isSelected = showing
    }

    @SuppressLint("SetTextI18n")
    fun setOtcTicker(otcTicker: NewIndexTickerResp?) {
        val lastPriceNumericTextView = mBinding.tvLastPrice
        if (otcTicker != null) {
            if (otcTicker.changePercent > 0) {
                lastPriceNumericTextView.setTextColor(resources.getColor(R.color.primary_green_color))
                lastPriceNumericTextView.setClickable(true)
            } else if (otcTicker.changePercent < 0) {
                lastPriceNumericTextView.setTextColor(resources.getColor(R.color.primary_red_color))
                lastPriceNumericTextView.setClickable(true)
            } else {
                lastPriceNumericTextView.setTextColor(resources.getColor(R.color.title_color))
                lastPriceNumericTextView.setClickable(false)
            }
            try {
                lastPriceNumericTextView.setText(graphSymbol + DecimalFormatter.format(otcTicker.index, mPriceDigit))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            lastPriceNumericTextView.setText(resources.getString(R.string.number_unknown))
            lastPriceNumericTextView.setClickable(false)
        }
    }

    /**
     * Stored only; nothing in this view formats with it.
     */
    fun setNumberDigit(numberDigit: Int) {
        mNumberDigit = numberDigit
    }

    /**
     * Read by setOtcTicker at its next call; text already shown is not reformatted.
     */
    fun setPriceDigit(priceDigit: Int) {
        mPriceDigit = priceDigit
    }

    @SuppressLint("SetTextI18n")
    fun resetTicker() {
        mBinding.tvLastPrice?.text = "--"
    }

    @SuppressLint("SetTextI18n")
    fun setOtcCoin(coin: OtcCoin) {
        mCoin = coin
        if (mCoin?.digital != null && mCoin?.legal != null) {
            setNumberDigit(mCoin?.digital!!.baseScale)
            setPriceDigit(mCoin?.digital?.quotePriceScale ?: 2)
            graphSymbol = mCoin?.legal!!.quoteSymbol
            digitalSymbol = mCoin?.digital!!.baseCurrency.toLowerCase()
            mBinding.tvOtcSymbol.text = "${mCoin?.digital!!.baseCurrency.toUpperCase()}/${mCoin?.legal!!.quoteCurrency.toUpperCase()}"
        }

    }

    /**
     * Any open window is first dismissed with its animation, and then new content is built.
     * Nothing is shown when initWindowViews returns null because the config is not loaded. The
     * height fills the screen below this view's bottom edge: a screen 1920 px high with the view
     * ending at y 300 gives a 1620 px window dropped just under this view.
     */
    private fun showCoinPairSelectWindow() {
        hidePopupWindow()
        val windowView = initWindowViews()
        windowView?.let {
            val location = IntArray(2)
            this.getLocationInWindow(location) //获取在窗口内的坐标
            val bgHeight = location[1] + this.height
            val screenSize = ScreenUtils.getScreenSize(context)
            mPopupWindow = PopupWindow(windowView, screenSize.x, screenSize.y - bgHeight)
            mPopupWindow?.run {
                isFocusable = true
                isOutsideTouchable = true
                isTouchable = true
                // The platform window animation is turned off, because setupEnterAnimator and
                // runExitAnimator animate the content instead.
                animationStyle = 0
                // A background drawable is set so the outside-touchable window can be dismissed by
                // touches outside it.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                showAsDropDown(this@C2CCoinPairSelectView)
                setShowingWindow(true)
                setOnDismissListener {
                    setShowingWindow(false)
                }
            }
        }
    }

    /**
     * Returns null when C2CConfig is not loaded. Otherwise it resets the pending selections to the
     * configured pair and reinflates the whole list layout each time. The fiat list is a copy of
     * C2CCoinsManager.digitals, and the coin list holds the pairs for the current fiat's quote
     * currency. When that lookup is null or empty, the coin list falls back to just the current
     * coin. Both lists preselect the entry that matches the current pair; a missing match passes
     * -1 as the position.
     */
    private fun initWindowViews(): View? {
        if (!C2CConfig.isLoaded()) return null
        mCurrentFiatCurrency = C2CConfig.getOtcCoin().legal!!
        mCurrentDigitalCurrency = C2CConfig.getOtcCoin().digital!!
        mSelectedFiatCurrency = mCurrentFiatCurrency
        mSelectedDigitalCurrency = mCurrentDigitalCurrency

        //币 - 和当前的法币相应
        var currentDigitalList = C2CCoinsManager.getCoinPairListByLegalCurrency(mCurrentFiatCurrency.quoteCurrency)
        if (currentDigitalList == null || currentDigitalList.isEmpty()) {
            Log.e("C2C", "currentDigitalList:$currentDigitalList")
            currentDigitalList = mutableListOf(mCurrentDigitalCurrency)
        }

        mWindowBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_c2c_coin_pair_list, null, true)
        mFiatAdapter = MultiTypeAdapter(ArrayList(C2CCoinsManager.digitals))
        mCoinAdapter = MultiTypeAdapter(ArrayList(currentDigitalList))

        // Every row can be selected, and Single mode keeps at most one selected row per list.
        mSelectableFiatAdapter = object : SelectableAdapter<RecyclerView.ViewHolder>(mFiatAdapter, Selectable.Mode.Single) {
            override fun canSelect(position: Int): Boolean {
                return true
            }
        }

        mSelectableCoinAdapter = object : SelectableAdapter<RecyclerView.ViewHolder>(mCoinAdapter, Selectable.Mode.Single) {
            override fun canSelect(position: Int): Boolean {
                return true
            }
        }

        // Templates are registered before any binding, so the RecyclerViews can create rows once
        // the adapters are attached.
        mFiatAdapter.register(CurrencyPairVo::class.java, FiatItemTemplate())
        mCoinAdapter.register(CurrencyPairVo::class.java, CoinItemTemplate())

        val fiatPosition = findPositionInAdapter(mFiatAdapter, Predicate { it.quoteCurrency == mCurrentFiatCurrency.quoteCurrency })
        mSelectableFiatAdapter.setSelected(fiatPosition, true)

        val digitalPosition = findPositionInAdapter(mCoinAdapter, Predicate { it.baseCurrency == mCurrentDigitalCurrency.baseCurrency })
        mSelectableCoinAdapter.setSelected(digitalPosition, true)
        mWindowBinding.rvFiat.adapter = mSelectableFiatAdapter
        mWindowBinding.rvCoin.adapter = mSelectableCoinAdapter

        // Tapping the dimmed area outside the lists closes the window with the exit animation.
        mWindowBinding.viewMask.setOnClickListener(OnClickListener {
            hidePopupWindow()
        })

        // Scrolls so the preselected coin is visible once the list has been laid out.
        postScrollToSelectedPosition(mWindowBinding.rvCoin, digitalPosition)

        setupEnterAnimator()
        return mWindowBinding.root
    }


    /**
     * The work waits for pre-draw so layoutContent already has its measured height. The content
     * then slides down from minus that height to 0 while the root fades from 0 to 1, over 300 ms
     * with deceleration. A 600 px content block therefore starts at translationY -600.
     */
    private fun setupEnterAnimator() {
        ViewUtils.runOnPreDraw(mWindowBinding.root, Runnable {
            val startTransY = -BigSafeDecimal.toSafeFloat(mWindowBinding.layoutContent.height)
            val endTransY = 0.0f
            val animator1: ObjectAnimator = AnimatorHelper.translationY(mWindowBinding.layoutContent, 300, AnimatorHelper.DECELERATE, null, startTransY, endTransY)
            val startAlpha = 0.0f
            val endAlpha = 1.0f
            val animator2: ObjectAnimator = AnimatorHelper.alpha(mWindowBinding.layoutRoot, 300, AnimatorHelper.DECELERATE, null, startAlpha, endAlpha)
            mEnterAnimator = AnimatorHelper.playTogether(animator1, animator2)
            if (mEnterAnimator != null) {
                mEnterAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animation.removeListener(this)
                        mEnterAnimator = null
                    }
                })
            }
            mEnterAnimator?.start()
        })
        mWindowBinding.viewMask
    }

    /**
     * Any running enter animation is cancelled first. The exit then starts from the current
     * translation and alpha, so an interrupted entry reverses from where it stopped: at -200 with
     * a 600 px height it moves from -200 to -600 while fading to 0. The runnable runs in
     * onAnimationEnd, after the content is fully hidden.
     */
    private fun runExitAnimator(runnable: Runnable): Animator {

        if (mEnterAnimator?.isRunning == true) {
            mEnterAnimator?.cancel()
        }
        val windowHeight = BigSafeDecimal.toSafeFloat(mWindowBinding.layoutContent.height)
        val currTransY = mWindowBinding.layoutContent.translationY
        val endTransY = -windowHeight
        val animator1: ObjectAnimator = AnimatorHelper.translationY(mWindowBinding.layoutContent, 300, AnimatorHelper.ACCELERATE, null, currTransY, endTransY)
        val currAlpha = mWindowBinding.layoutRoot.alpha
        val endAlpha = 0.0f
        val animator2: ObjectAnimator = AnimatorHelper.alpha(mWindowBinding.layoutRoot, 300, AnimatorHelper.ACCELERATE, null, currAlpha, endAlpha)
        val animator = AnimatorHelper.playTogether(animator1, animator2)
        // 退出动画结束后执行收尾操作
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                runnable.run()
            }
        })
        animator.start()
        return animator
    }

    //法币
    private fun selectFiatCurrency(data: CurrencyPairVo, position: Int) {
        if(mSelectedFiatCurrency != data) {
            mSelectedFiatCurrency = data
            mSelectableFiatAdapter.setSelected(position, true)

            mCoinAdapter.setItems(ArrayList(C2CCoinsManager.getCoinPairListByLegalCurrency(data.quoteCurrency)))
            mCoinAdapter.notifyDataSetChanged()
            if ( mSelectedFiatCurrency  == mCurrentFiatCurrency) {
                val digitalPosition = findPositionInAdapter(mCoinAdapter, Predicate { it.baseCurrency == mCurrentDigitalCurrency.baseCurrency })
                if (digitalPosition >= 0) {
                    mSelectableCoinAdapter.setSelected(digitalPosition, true)
                    postScrollToSelectedPosition(mWindowBinding.rvCoin, digitalPosition)
                } else {
                    mSelectableCoinAdapter.clearSelections()
                }
            } else {
                mSelectableCoinAdapter.clearSelections()
            }
        }
    }

    /**
     * Waits for the next pre-draw of rv so the scroll happens after the new items have been laid
     * out.
     */
    private fun postScrollToSelectedPosition(rv: RecyclerView, position: Int) {
        ViewUtils.runOnPreDraw(rv, Runnable { mWindowBinding.rvCoin.scrollToPosition(position) })
    }

    //币
    private fun selectDigitalCurrency(data: CurrencyPairVo, position: Int) {

        mSelectedDigitalCurrency = data
        mSelectableCoinAdapter.setSelected(position, true)

        mHandler.postDelayed(mSelectedRunnable, 300)
    }

    /**
     * Linear scan over the adapter's items that skips anything that is not a CurrencyPairVo; it
     * returns the first index that passes the predicate, or -1.
     */
    private fun findPositionInAdapter(adapter: MultiTypeAdapter, predicate: Predicate<CurrencyPairVo>): Int {
        val itemCount = adapter.itemCount
        for (i in 0 until itemCount step 1) {
            val item = adapter.items[i]
            if (item is CurrencyPairVo && predicate.test(item)) {
                return i
            }
        }
        return -1
    }

    /**
     * The exit animation starts first, and then the pending fiat and coin are written to
     * C2CConfig. Null selections are skipped.
     */
    private val mSelectedRunnable = object : Runnable {
        override fun run() {
            mHandler.removeCallbacks(this)
            hidePopupWindow()
            mSelectedFiatCurrency?.also { it ->
                C2CConfig.selectFiat(it)
            }
            mSelectedDigitalCurrency?.also { it ->
                C2CConfig.selectDigital(it)
            }
        }
    }

    /**
     * The selected flag is set on the binding before the base bind runs. The click lambda reads
     * adapterPosition at click time, so it gets the row's current position even after the list
     * changes.
     */
    private inner class FiatItemTemplate : ItemViewBindingTemplate<CurrencyPairVo, CurrencyPairItemBinding>() {
        override fun getVariableId(): Int {
            return BR.item
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_c2c_coin_pair_fiat_select
        }

        override fun onBindViewHolder(holder: BindingViewHolder<CurrencyPairItemBinding>, item: CurrencyPairVo) {
            val binding = holder.viewDataBinding
            binding.setSelected(mSelectableFiatAdapter.isSelected(holder.adapterPosition))
            super.onBindViewHolder(holder, item)
            holder.itemView.setOnClickListener { v: View? -> selectFiatCurrency(item, holder.adapterPosition) }
        }
    }

    /**
     * The icon is tinted with the blue color when its row is selected and with the text color
     * otherwise. Both ColorStateLists are resolved once, when the template is created.
     */
    private inner class CoinItemTemplate : ItemViewBindingTemplate<CurrencyPairVo, ItemC2cCoinPairCoinSelectBinding>() {
        private val selectedColor: ColorStateList
        private val unSelectColor: ColorStateList

        init {
            selectedColor = ColorStateList.valueOf(context.resources.getColor(R.color.primary_blue_color))
            unSelectColor = ColorStateList.valueOf(context.resources.getColor(R.color.text_color))
        }

        override fun getVariableId(): Int {
            return BR.item
        }

        override fun getItemLayoutId(): Int {
            return R.layout.item_c2c_coin_pair_coin_select
        }

        override fun onBindViewHolder(holder: BindingViewHolder<ItemC2cCoinPairCoinSelectBinding>,
                              item: CurrencyPairVo) {
            val selected = mSelectableCoinAdapter.isSelected(holder.adapterPosition)
            holder.viewDataBinding.ivIcon.imageTintList = if (selected) selectedColor else unSelectColor
            holder.viewDataBinding.isSelected = selected
            super.onBindViewHolder(holder, item)
            holder.itemView.setOnClickListener { view: View? -> selectDigitalCurrency(item, holder.adapterPosition) }
        }
    }

    /**
     * Toggles the trade-type popup. The application context is kept for creating the popup content
     * and loading the arrow drawables.
     */
    private inner class TradeTypeClickListener : OnClickListener {
        val ctx: Context = context.applicationContext
        var popup: PopupWindow? = null

        override fun onClick(view: View) {
            if (isShowing(view)) {
                hidePopup(view)
            } else {
                showPopup(view)
            }
        }

        /**
         * Builds the list content from mTypeList and marks currentTypeSelect as selected. The
         * popup is as wide as the screen and five anchor heights tall, so a 48 px anchor gives 240
         * px. It drops below flTradeTypeWrapper, and the title shows an up arrow until any
         * dismissal restores the drop-down arrow.
         */
        private fun showPopup(anchor: View) {
            if (isShowing(anchor)) return
            val popUpWindow = PopUpWindow.createWindow(ctx)
            popUpWindow.run {
                setData(mTypeList)
                setCurrentSelected(currentTypeSelect!!)
                // Picking a type stores it, shows its title, filters the ad book by it and closes the popup.
                popUpWindow.itemSelectListener = {
                    currentTypeSelect = it
                    mBinding.tvTradeType.title.text = it.title
                    C2CTradeFilterManager.setUserType(it.type)
                    hidePopup(anchor)
                }
            }
            val point = ScreenUtils.getScreenSize(context)
            val contentHeight: Int = anchor.height * 5
            popup = PopupWindow(popUpWindow, point.x, contentHeight)
            popup!!.run {
                isOutsideTouchable = true
                showAsDropDown(mBinding.flTradeTypeWrapper, 0, 0)
                mBinding.tvTradeType.rightDrawable = ctx.getDrawable(R.mipmap.c2c_arrow_up)
                setOnDismissListener {
                    mBinding.tvTradeType.run { rightDrawable = ctx.getDrawable(R.mipmap.ic_drop_down) }
                }
            }
        }

        /**
         * Dismissing fires the dismiss listener set in showPopup, which restores the arrow; the
         * popup reference is then dropped so the next click builds a new one.
         */
        private fun hidePopup(anchor: View) {
            if (!isShowing(anchor)) return
            popup?.run {
                dismiss()
            }
            popup = null
        }

        /**
         * The anchor argument is not used; the result is false when no popup exists.
         */
        private fun isShowing(anchor: View): Boolean {
            popup?.let { return it.isShowing }
            return false
        }

    }

    /**
     * Built on first access, with the normal region first and the block-trade region second. The
     * first entry's type is taken from the certification state at that moment and is rewritten
     * later by onFilterChanged, which writes index 0, so the order of entries matters.
     */
    private val mTypeList: ArrayList<C2CTradeTypeSelectView.Data> by lazy {
        arrayListOf(
                C2CTradeTypeSelectView.Data(
                        context.getString(R.string.c2c_normal_trade_region),
                        context.getString(R.string.c2c_normal_trade_region_tip),
                        context.getString(R.string.c2c_normal_region),
                        if (C2CTradeFilterManager.getUserType().certified) C2CTradeFilterManager.UserType.CERTIFIED else C2CTradeFilterManager.UserType.ALL
                ),
                C2CTradeTypeSelectView.Data(
                        context.getString(R.string.c2c_block_trade_region),
                        context.getString(R.string.c2c_block_trade_region_tip),
                        context.getString(R.string.c2c_block_region),
                        C2CTradeFilterManager.UserType.BLOCK_TRADE
                )
        )
    }

}
