package com.caltezo.okex.ui.mine.asset.account.wallet.piggyback

import android.content.Context
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.okex.ui.mine.asset.entry.AssetsItem

/**
 * The piggy bank (savings) account: whether it is open, its valuation, its coins with their
 * earnings, and the automatic transfer of idle funds into it.
 */
interface PiggyBankContract {

    interface View : BaseView {
        val context: Context?

        /** isAutoTransfer: 1 on, 0 off, null unknown. */
        fun setAutoTransfer(isAutoTransfer: Int?)

        /** The user has no piggy bank account. */
        fun showClosed()

        /** The account could not be read. */
        fun showEmpty()

        fun setTotalValuation(totalValuation: Double, legalTenderTotalValuation: Double)

        fun setDataList(dataList: ArrayList<AssetsItem>)

        /** The presenter let go of the view. */
        fun onRelease()
    }

    interface Presenter : BasePresenter<View> {
        /** Reads the account again when it is open and no read is running. */
        fun reloadData()

        fun loadPiggyBankData(showLoading: Boolean)

        /** Turns the automatic transfer on when it is off, and off otherwise. */
        fun setAutoTransfer()
    }
}
