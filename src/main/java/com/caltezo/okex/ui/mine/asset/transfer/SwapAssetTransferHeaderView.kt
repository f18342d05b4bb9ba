package com.caltezo.okex.ui.mine.asset.transfer

import android.content.Context
import android.util.AttributeSet

/**
 * The from/to header of the perpetual swap transfer page: the same header as the other transfer
 * pages, reporting to the swap page's callback.
 */
class SwapAssetTransferHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AssetTransferHeaderView(context, attrs) {

    fun setCallback(transferType: Int, callback: Callback) {
        setup(transferType, object : AssetTransferHeaderView.Callback {
            override fun onTransferTypeRequested() = callback.onRefreshTarget()
            override fun onLeverageShown() = callback.onLeverageSelected()
            override fun onLeverageVisibleChanged(show: Boolean) = callback.onLeverageVisibilityChanged(show)
            override fun onBalanceRequested() = callback.onBalanceRefresh()
            override fun onTransferTypeChanged(transferType: Int) = callback.onTransferTypeChanged(transferType)
            override fun onTargetChanged() = callback.onTransferTargetChanged()
            override fun onSupportCurrencyRequested(from: Int, to: Int) = callback.onFromToSelected(from, to)
        })
    }

    /** A margin account takes part: its coins are picked by pair. */
    fun isLeverageSelected(): Boolean = mFrom == TYPE_MARGIN || mTo == TYPE_MARGIN

    interface Callback {
        fun onRefreshTarget()
        fun onFromToSelected(from: Int, to: Int)
        fun onTransferTargetChanged()
        fun onLeverageVisibilityChanged(visible: Boolean)
        fun onBalanceRefresh()
        fun onTransferTypeChanged(type: Int)
        fun onLeverageSelected()
    }
}
