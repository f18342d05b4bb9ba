/*
 * Shows the user's perpetual-swap positions for one selected contract in a pull-to-refresh list,
 * and sends the list's actions through a presenter. initView creates the presenter, wires the
 * contract selector, builds the number formats and the list, then subscribes to an account-change
 * event that triggers a reload. Picking a contract or refreshing calls loadSwapPosition, and the
 * presenter answers through the View callbacks, which fill or clear the adapter. The margin and
 * close dialogs report back through the listener methods, which forward to the presenter. For
 * sharing, a layout is inflated off-screen, filled from one position, drawn onto a white bitmap
 * and passed to the share screen.
 */
package com.caltezo.okex.ui.swap.position

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapPositionBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.limitFmtFloor
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.widget.dialog.BaseDialog
import com.caltezo.core.widget.recycler.DefaultRefreshView
import com.caltezo.core.widget.recycler.MaoRecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.showShareFragment
import com.caltezo.okex.ui.swap.view.SelectContractArea
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Random

/**
 * 永续合约 持仓
 */
class SwapPositionFragment : LazyFragment(), SwapAdjustMarginDialog.MarginAdjustListener,
        SwapClosePositionDialog.OnLimitCloseListener,
        SwapPositionContract.View, SelectContractArea.OnContractSelectListener {

    /**
     * Created in initView and set to null in onDestroyView. Every use goes through ?., so a call
     * that arrives after teardown does nothing.
     */
    private var mPresenter: SwapPositionContract.Presenter? = null
    /**
     * The adapter holds this fragment only through a WeakReference. Its rows arrive through
     * setData, called from the View callbacks below.
     */
    private var mAdapter: SwapPositionListAdapter? = null
    override val layoutId: Int = R.layout.swap_i_tab_view_open_position
    // falls back to the contract currently selected in the view config
    private var currentContractName: String = SwapContractHelper.getInstance().findCurrentContract()?.contract ?: ""
        get() {
            // The initializer reads the globally selected contract once, at construction. This
            // check runs the same lookup again on each read.
            if (field == null) {
                field = SwapContractHelper.getInstance().findCurrentContract()?.contract ?: ""
            }
            // If the backing field is still null, the getter asks SwapCoinsManager for a forced
            // refresh and returns an empty string for this read.
            return field ?: run {
                SwapCoinsManager.forceRefresh()
                ""
            }
        }
        set(value) {
            field = value
            // Every assignment rebuilds both formats, because their digits depend on the contract.
            // initPriceFormat uses activity!!, so assigning before the fragment is attached
            // throws.
            initPriceFormat()
        }
    /**
     * Views are bound lazily by id, so they may only be touched once the layout from layoutId
     * exists, as in initView.
     */
    private val mRecyclerView: MaoRecyclerView by bindView(R.id.recycler_view_swap_position)
    private val mContractSelector: SelectContractArea by bindView(R.id.contract_selector_swap_positon)
    //格式化
    lateinit var mPriceFormat: NumberFormat
    /**
     * Built from the same settings call as mPriceFormat, but with HALF_UP rounding. It formats
     * both prices on the share card.
     */
    lateinit var mAvgFormat: NumberFormat

    /**
     * The presenter is created first so that selector and refresh callbacks find it. The formats
     * are built before the list so they exist when rows and the share card need them.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mPresenter = SwapPositionPresenter()
        mPresenter?.init(this)
        initContractSelector()
        initPriceFormat()
        initRecyclerView()

        // Each account-change event runs refreshView, which re-reads the selected contract and
        // reloads. The callback object is given this fragment.
        RxBus.observe("ev_futures_account_change")
                .subscribe(object : RxBus.EventCallback<String>(this@SwapPositionFragment) {
                    override fun onEvent(event: String) {
                        refreshView()
                    }
                })
    }

    private fun initContractSelector() {
        // Shows the stored contract and registers this fragment, so later selections arrive in
        // onContractSelect.
        mContractSelector.setSelectedContract(currentContractName)
        mContractSelector.setOnContractSelectListener(this@SwapPositionFragment)
    }

    private fun initPriceFormat() {
        // Both formats come from SwapSettings for the current contract. An attached activity is
        // required, because activity!! throws otherwise.
        mPriceFormat = SwapSettings.getPriceFormat(activity!!.applicationContext, currentContractName)
        mAvgFormat = SwapSettings.getPriceFormat(activity!!.applicationContext, currentContractName)
        // Only mAvgFormat's rounding is changed. With two fraction digits, HALF_UP turns 0.125
        // into 0.13, where half-even would give 0.12.
        mAvgFormat.roundingMode = RoundingMode.HALF_UP
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with null data and is filled later through setData.
        mAdapter = SwapPositionListAdapter(WeakReference(this@SwapPositionFragment), null)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView.addFooterView(View.inflate(activity, R.layout.view_list_footer, null)) //list底部的footer
        // Gives the list its pull-to-refresh header. The listener below reacts to that gesture.
        mRecyclerView.setRefreshView(DefaultRefreshView(activity))
        mRecyclerView.setRecyclerListener(object : MaoRecyclerView.OnRecyclerListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads the current contract with the value 2, the same value
                // refreshView passes. A manual selection passes 1.
                mPresenter?.loadSwapPosition(currentContractName, 2)
            }

            // There is no paging: load-more does nothing, so only a refresh or a contract change
            // reloads the list.
            override fun onLoadMore() {
//                Empty
            }
        })
    }

    override fun refreshView() {
        // Ignores the stored name and re-reads the globally selected contract. The setter then
        // rebuilds the formats, and the selector and list follow a change made elsewhere.
        val currentContract = SwapContractHelper.getInstance().findCurrentContract()
        currentContractName = currentContract?.contract ?: ""
        mContractSelector.setSelectedContract(currentContractName)
        mPresenter?.loadSwapPosition(currentContractName, 2)
    }

    /**********************************************************************************************/

    /****************************************COIN SELECT*******************************************/

    /**********************************************************************************************/
    override fun onContractSelect(contract: String) {
        currentContractName = contract
        mPresenter?.loadSwapPosition(currentContractName, 1)
    }


    /**********************************************************************************************/

    /*******************************************LAZY***********************************************/

    /**********************************************************************************************/
    override fun onVisible() {
        // Becoming visible attaches the presenter. Becoming invisible releases it together with
        // the selector, so data work follows visibility.
        mPresenter?.attachView()
    }

    override fun onInvisible() {
        mPresenter?.release()
        mContractSelector.release()
    }

    /**********************************************************************************************/

    /********************************************VIEW**********************************************/

    /**********************************************************************************************/

    override fun onLoadHoldingSuccess(positionList: List<SwapPositionBean>?) {
        // The refresh indicator is stopped before the data swap, on success and on failure alike.
        mRecyclerView.refreshComplete()
        mAdapter?.setData(positionList)
        // A null list and an empty list are treated the same: the adapter receives them as they
        // are and a "no open position" toast appears. Otherwise the list scrolls back to the top.
        if (positionList != null && positionList.isNotEmpty()) {
            mRecyclerView.scrollToPosition(0)
        } else {
            toastResource(R.string.futures_none_open_position)
        }
    }

    override fun onLoadHoldingFail() {
        mRecyclerView.refreshComplete()
        // A failed load empties the list, so rows from an earlier contract are not left on screen.
        mAdapter?.setData(null)
    }

    override fun clearData() {
        mAdapter?.setData(null)
    }

    /**********************************************************************************************/

    /************************************INTERACTION***********************************************/

    /**********************************************************************************************/
    override fun onAddMargin(margin: Double, contract: String, side: Int) {
//        调整保证金  追加保证金
        mPresenter?.adjustMargin(margin, contract, side, 1)
    }

    /**
     * Both margin callbacks forward the same arguments. Only the last value differs: 1 when adding
     * margin, 2 when reducing it.
     */
    override fun onReduceMargin(margin: Double, contract: String, side: Int) {
//        调整保证金  减少保证金
        mPresenter?.adjustMargin(margin, contract, side, 2)
    }

    override fun onLimitClose(swapPositionBean: SwapPositionBean, price: Double, amount: Int, conform: Int) {
        // conform is passed through unchanged. showConfirmPriceDialog calls this with 1 after the
        // user accepts.
        mPresenter?.limitClosePosition(swapPositionBean, price, amount, conform)
    }

    /**********************************************************************************************/

    /************************************NAV ROUTE*************************************************/

    /**********************************************************************************************/
    override fun showAdjustMarginDialog(swapPositionBean: SwapPositionBean) {
        val adjustMarginDialog = SwapAdjustMarginDialog()
        adjustMarginDialog.setPosition(swapPositionBean)
        // With this fragment as listener, the dialog's result comes back through onAddMargin or
        // onReduceMargin.
        adjustMarginDialog.setListener(this)
        adjustMarginDialog.show(fragmentManager, "SwapAdjustMarginDialog")
    }

    override fun toAdjustLevelRate(contract: String, marginMode: Int, leverRate: Int, side: Int) {
        // Opens the leverage screen by route name, passing margin mode, side and leverage as
        // extras.
        ORouter.create(activity).put("key_margin", marginMode)
                .put("key_direction", side)
                .put("key_leverage", leverRate)
                .nav("route_swap_leverage_setting")
    }

    override fun showCloseSwapPositionDialog(swapPositionBean: SwapPositionBean) {
        val closePositionDialog = SwapClosePositionDialog()
        closePositionDialog.setPosition(swapPositionBean)
        // The close dialog reports a limit close back through onLimitClose.
        closePositionDialog.setListener(this)
        closePositionDialog.show(fragmentManager, "SwapClosePositionDialog")
    }

    /**********************************************************************************************/

    /************************************PRICE CHECK***********************************************/

    /**********************************************************************************************/
    /**
     * 展示是否确认设置的平仓价格
     */
    override fun showConfirmPriceDialog(swapPositionBean: SwapPositionBean, price: Double, amount: Int) {
        val applicationContext = activity!!.applicationContext
        val unit = SwapSettings.getSettlementSymbol()
        val contract = swapPositionBean.contract
        // In any settlement mode other than 0, the shown price is price times the minimum trade
        // amount, floored to the contract's price digits. For example, price 200 and a minimum
        // amount of 0.01 give 2. In mode 0 the price itself is floored.
        val lastPriceFormat = if (SwapSettings.getSettlementMode() != 0) {
            unit + limitFmtFloor(SwapCoinsManager.queryMaxPriceDigitsWithContract(contract), SwapSettings.getMinTradeAmount() * price)
        } else {
            unit + limitFmtFloor(SwapCoinsManager.queryMaxPriceDigitsWithContract(contract), price)
        }

        val mBaseDialog = BaseDialog(activity)
        mBaseDialog.setTitle(R.string.app_name)

        // Side 1 takes the long-close texts and any other side takes the short-close texts. In
        // both cases a toast appears alongside the dialog.
        if (swapPositionBean.side == 1) {
            mBaseDialog.setMessage(getString(R.string.invalid_price_dialog_close_long, lastPriceFormat))
            toastResource(R.string.invalid_price_toast_close_long)
        } else {
            mBaseDialog.setMessage(getString(R.string.invalid_price_dialog_close_short, lastPriceFormat))
            toastResource(R.string.invalid_price_toast_close_short)
        }
        mBaseDialog.setPositiveButtonText(R.string.ok)
        mBaseDialog.setNegativeButtonText(R.string.cancel)
        mBaseDialog.setButtonClickListener(object : BaseDialog.ButtonClickListener {
            override fun onPositiveClick(alert: BaseDialog): Boolean {
                // Accepting re-submits the same close with the same price and amount, this time
                // with conform set to 1.
                onLimitClose(swapPositionBean, price, amount, 1)
                return false
            }

            override fun onNegativeClick(alert: BaseDialog): Boolean {
                return false
            }
        })
        mBaseDialog.show()
    }

    override fun initSwapPositionShareView(swapPositionBean: SwapPositionBean) {
        //1.拿到需要绘制的共享View
        val applicationContext = activity!!.applicationContext
        // The view is inflated without a parent and never attached to a window. layoutView sizes
        // it to the screen so that its measured size is set before drawing.
        val shareDialogView = View.inflate(applicationContext, R.layout.futures_share_dialog, null)
        //获取屏幕的宽度和高度
        val mDisplayMetrics = DisplayMetrics()
        (activity as MainActivity).windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        ImageUtil.layoutView(shareDialogView, mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels)

        val imgBgView = shareDialogView.findViewById<ImageView>(R.id.futures_share_img)
        val shareTitle = shareDialogView.findViewById<TextView>(R.id.futures_share_title)
        val imgTopView = shareDialogView.findViewById<TextView>(R.id.futures_share_income_img)
        val incomeView = shareDialogView.findViewById<TextView>(R.id.futures_share_income)
        val tvNameView = shareDialogView.findViewById<TextView>(R.id.futures_share_name)
        val tvIDView = shareDialogView.findViewById<TextView>(R.id.futures_share_id)
        val tv_average_priceView = shareDialogView.findViewById<TextView>(R.id.futures_share_average_price)
        val tv_new_priceView = shareDialogView.findViewById<TextView>(R.id.futures_share_new_price)

        val newPrice = swapPositionBean.lastPrice
        var drawable_up = ContextCompat.getDrawable(applicationContext, R.drawable.share_up)
        var drawable_down = ContextCompat.getDrawable(applicationContext, R.drawable.share_down)

        var income_up = ContextCompat.getDrawable(applicationContext, R.drawable.futures_share_income_up)
        var income_down = ContextCompat.getDrawable(applicationContext, R.drawable.futures_share_income_down)

        var cryingBg = ContextCompat.getDrawable(applicationContext, R.drawable.crying)
        var fightingBg = ContextCompat.getDrawable(applicationContext, R.drawable.fighting)
        var showOut = ContextCompat.getDrawable(applicationContext, R.drawable.show_out)

        var positionBg: Drawable? = null
        var incomeBg: Drawable? = null
        var shareBg: Drawable? = null
        var shareStr: String? = null
        var incomeTv: String? = null
        var avgPrice: Double
        var rankId: Int = 0
        // The long and short branches use the same thresholds for the background and the rank
        // table. They differ only in the label color, the income background, the arrow drawable
        // and the label text.
        if (swapPositionBean.side == 1) {//多单
            // Worked through: a rate of 20 picks showOut, 15 or -15 picks fightingBg, and -20
            // picks cryingBg. The bounds are strict, so exactly 15 stays on fighting.
            positionBg = if (swapPositionBean.getProfitRate(true) > 15) {
                showOut!!
            } else if (swapPositionBean.getProfitRate(true) < -15) {
                cryingBg!!
            } else {
                fightingBg!!
            }

            // Rank buckets: above 100 gives rank1, 20 gives rank2, 0 gives rank3, -50 gives rank4,
            // and -150 (below -100) gives rank5.
            rankId = if (swapPositionBean.getProfitRate(true) > 100) {
                R.array.futures_rank1
            } else if (swapPositionBean.getProfitRate(true) > 15 && swapPositionBean.getProfitRate(true) <= 100) {
                R.array.futures_rank2
            } else if (swapPositionBean.getProfitRate(true) >= -15 && swapPositionBean.getProfitRate(true) <= 15) {
                R.array.futures_rank3
            } else if (swapPositionBean.getProfitRate(true) >= -100 && swapPositionBean.getProfitRate(true) < -15) {
                R.array.futures_rank4
            } else {
                R.array.futures_rank5
            }
            imgTopView.setTextColor(ContextCompat.getColor(applicationContext, R.color.primary_green_color))
            incomeBg = income_up!!
            shareBg = drawable_up!!
            shareStr = DecimalFormats.formatFixedDigits(swapPositionBean.getProfitRate(true), 2) + "%"
            avgPrice = swapPositionBean.openPriceAvg
            incomeTv = getString(R.string.futures_income_long)
        } else {
            positionBg = if (swapPositionBean.getProfitRate(true) > 15) {
                showOut!!
            } else if (swapPositionBean.getProfitRate(true) < -15) {
                cryingBg!!
            } else {
                fightingBg!!
            }

            rankId = if (swapPositionBean.getProfitRate(true) > 100) {
                R.array.futures_rank1
            } else if (swapPositionBean.getProfitRate(true) > 15 && swapPositionBean.getProfitRate(true) <= 100) {
                R.array.futures_rank2
            } else if (swapPositionBean.getProfitRate(true) >= -15 && swapPositionBean.getProfitRate(true) <= 15) {
                R.array.futures_rank3
            } else if (swapPositionBean.getProfitRate(true) >= -100 && swapPositionBean.getProfitRate(true) < -15) {
                R.array.futures_rank4
            } else {
                R.array.futures_rank5
            }
            imgTopView.setTextColor(ContextCompat.getColor(applicationContext, R.color.primary_red_color))
            incomeBg = income_down!!
            shareBg = drawable_down!!
            shareStr = DecimalFormats.formatFixedDigits(swapPositionBean.getProfitRate(true), 2) + "%"
            avgPrice = swapPositionBean.openPriceAvg
            incomeTv = getString(R.string.futures_income_short)
        }
        imgBgView.background = positionBg
        // The title is a random entry from the chosen rank array, or null if that array cannot be
        // loaded.
        shareTitle.text = getRankTips(rankId)
        imgTopView.background = incomeBg
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the arrow
        // would have zero size and not show.
        shareBg.setBounds(0, 0, shareBg.minimumWidth, shareBg.minimumHeight)
        imgTopView.setCompoundDrawables(null, null, shareBg, null)
        imgTopView.text = incomeTv//做多 做空
        incomeView.text = shareStr
        tvNameView.text = SwapContractHelper.getInstance().currentSymbol
        // Strips the current symbol from the front of the contract name. If contractName is
        // shorter than currentSymbol, substring throws.
        val contractName = swapPositionBean.contractName.substring(SwapContractHelper.getInstance().currentSymbol.length)
        tvIDView.text = contractName
        // The income color depends only on the sign of the rate. Zero counts as a gain and shows
        // green.
        incomeView.setTextColor(ContextCompat.getColor(applicationContext, if (swapPositionBean.getProfitRate(true) >= 0) R.color.primary_green_color else R.color.primary_red_color))

        val unit = SwapSettings.getSettlementSymbol()
        // Uses the same settlement-mode scaling as the confirm dialog: both the last price and the
        // average price are multiplied by the minimum trade amount before formatting.
        if (SwapSettings.getSettlementMode() != 0) {
            val lastPriceFormat = SwapSettings.getMinTradeAmount() * newPrice
            avgPrice = SwapSettings.getMinTradeAmount() * avgPrice
            tv_new_priceView.text = unit + mAvgFormat.format(lastPriceFormat)
            tv_average_priceView.text = unit + mAvgFormat.format(avgPrice)
        } else {
            tv_average_priceView.text = unit + mAvgFormat.format(avgPrice)
            tv_new_priceView.text = unit + mAvgFormat.format(newPrice)
        }
        shareDialogView.requestLayout()
        shareDialogView.invalidate()
        // The width comes from the root's measured width, but the height comes only from its first
        // child, so the bitmap covers that child's height.
        val width = shareDialogView.measuredWidth
        val height = (shareDialogView as ViewGroup).getChildAt(0).measuredHeight
        // createBitmap throws if either size is zero, so the earlier layoutView measurement must
        // have produced a non-empty size.
        val shareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shareBitmap)
        // The canvas is filled white first, so transparent parts of the layout come out white in
        // the shared image.
        canvas.drawColor(Color.WHITE)
        shareDialogView.layout(0, 0, width, height)
        shareDialogView.draw(canvas)
        if (shareBitmap != null) {
            showShareFragment(activity as MainActivity, shareBitmap)
        }
    }

    /**
     * Returns one random string from the array resource, or null when the lookup throws. A found
     * array must be non-empty, because nextInt needs a positive bound.
     */
    private fun getRankTips(arrayId: Int): String? {
        var array: Array<String>? = null
        try {
            array = resources.getStringArray(arrayId)
        } catch (ex: Exception) {

        }
        if (array != null) {
            val random = Random()
            val nextInt = random.nextInt(array.size)
            return array[nextInt]
        }
        return null
    }

    override fun onDestroyView() {
        // The adapter is dropped before the superclass teardown. The presenter is detached and
        // cleared only afterwards.
        mAdapter = null
        super.onDestroyView()
        mPresenter?.detachView()
        mPresenter = null
    }
}
