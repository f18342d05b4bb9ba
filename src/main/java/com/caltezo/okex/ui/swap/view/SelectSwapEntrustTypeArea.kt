package com.caltezo.okex.ui.swap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import com.caltezo.okex.ui.swap.menu.liquidation.v2.ItemSelectPopup

/**
 * Header filter of the swap order lists showing the kind of order listed; a tap offers the kinds.
 * Ordinary orders are always offered; the system orders (forced reductions and liquidations) only
 * when tactics are shown. On the trading page the filter shows the kind without offering others.
 */
class SelectSwapEntrustTypeArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    /**
     * The kinds of swap orders, told apart by the system type of an order.
     */
    enum class EntrustType(val titleRes: Int) {
        COMMON(R.string.swap_entrust_common),
        SYSTEM(R.string.swap_entrust_system);

        /**
         * Whether an order of this system type belongs to this kind.
         */
        fun contains(systemType: Int): Boolean = if (this == COMMON) systemType == 0 else systemType != 0
    }

    interface OnSwapEntrustTypeSelectListener {
        fun onWaspEntrustTypeSelect(entrustType: EntrustType)
    }

    private val mSelectText: TextView
    private var mEntrustType = EntrustType.COMMON
    private var mIsTrading = false
    private var mShowTactics = false
    private var mListener: OnSwapEntrustTypeSelectListener? = null
    private var mPopup: ItemSelectPopup? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_swap_select_area, this, true)
        mSelectText = find(R.id.select_text)
        mSelectText.setText(mEntrustType.titleRes)
        setOnClickListener { showTypes() }
    }

    /**
     * On the trading page the kind is only shown, not chosen.
     */
    fun setTrading(isTrading: Boolean) {
        mIsTrading = isTrading
        mSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isTrading) 0 else R.drawable.ic_arrow_down, 0)
    }

    /**
     * Whether the system orders are offered besides the ordinary ones.
     */
    fun setShowTactics(showTactics: Boolean) {
        mShowTactics = showTactics
    }

    /**
     * Shows the kind as selected, without telling the listener.
     */
    fun setEntrustType(entrustType: EntrustType) {
        mEntrustType = entrustType
        mSelectText.setText(entrustType.titleRes)
    }

    fun setOnSwapEntrustTypeSelectListener(listener: OnSwapEntrustTypeSelectListener?) {
        mListener = listener
    }

    /**
     * The list is going away: an open choice list is closed.
     */
    fun release() {
        mPopup?.dismiss()
        mPopup = null
    }

    private fun showTypes() {
        if (mIsTrading) return
        val types = EntrustType.values().filter { mShowTactics || it == EntrustType.COMMON }
        val items = types.map { OrderHistoryComponentBean(context.getString(it.titleRes), it.name, it == mEntrustType) }
        release()
        mPopup = ItemSelectPopup(context).apply {
            show(this@SelectSwapEntrustTypeArea, ArrayList(items)) { index ->
                val type = types[index]
                if (type != mEntrustType) {
                    setEntrustType(type)
                    mListener?.onWaspEntrustTypeSelect(type)
                }
            }
        }
    }
}
