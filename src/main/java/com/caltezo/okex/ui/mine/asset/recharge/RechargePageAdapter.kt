/*
 * Supplies the pages and tab titles for a recharge pager, choosing its layout from isInitLegal().
 * In legal mode there are three pages: legal recharge at index 0, crypto recharge at 1 and
 * internal transfer at 2. Otherwise there is a single crypto recharge page. Each crypto recharge
 * page carries the currency passed in and reports coin choices back through a listener that the
 * adapter holds.
 */
package com.caltezo.okex.ui.mine.asset.recharge

import android.app.FragmentManager
import android.os.Bundle
import com.caltezo.biz.bean.common.AssetVerifyData
import com.caltezo.biz.bean.common.SupportCurrency
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.config.isInitLegal
import com.caltezo.okex.ui.mine.asset.recharge.legal.RechargeLegalFragment
import com.caltezo.okex.ui.mine.login.RechargeFragment
import com.caltezo.okex.ui.mine.login.RechargeInterFragment

class RechargePageAdapter(fm: FragmentManager, var kycdata: AssetVerifyData, private var currencyBean: SupportCurrency) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): BaseFragment = getFragment(kycdata, position)

    override fun getCount(): Int = getFragmentListSize()

    /**
     * In legal mode, position 0 and any position other than 1 or 2 get the legal fragment. Outside
     * legal mode, every position builds a recharge fragment.
     */
    fun getFragment(kycdata: AssetVerifyData, position: Int): BaseFragment  =
            if (this.isInitLegal()) {
                when (position) {
                    1 -> getRechargeFragment()
                    2 -> RechargeInterFragment()
                    else -> RechargeLegalFragment()
                }
            } else {
                getRechargeFragment()
            }

    private fun getRechargeFragment(): RechargeFragment =
            RechargeFragment().apply {
                // The fragment's choice goes through onCoinSelectListener, which is read only when
                // the callback fires. A listener set after the page is built still receives it,
                // and with none set the choice is dropped.
                setOnCoinSelectListener { onCoinSelectListener?.coinSelect(it) }
                val bundle = Bundle().apply {
                    // The currency reaches the fragment through its arguments under this key.
                    putParcelable("key_currency_bean", currencyBean)
                }
                arguments = bundle
            }

    /**
     * The count must match the branches in getFragment, so 3 in legal mode lines up with positions
     * 0 to 2.
     */
    fun getFragmentListSize(): Int {
        return if (this.isInitLegal()) {
            3
        } else {
            1
        }
    }

    /**
     * Titles follow the same isInitLegal() split as the pages, and a position with no title
     * returns null.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (this.isInitLegal()) {
            return when (position) {
                0 -> {
                    OKexApp.getApplication().getString(R.string.intl_asset_legal_recharge)
                }
                1 -> {
                    OKexApp.getApplication().getString(R.string.intl_asset_cryptocurrency_recharge)
                }
                2 -> {
                    OKexApp.getApplication().getString(R.string.intl_asset_inter_transfer)
                }
                else -> {
                    null
                }
            }
        } else {
            return when (position) {
                0 -> {
                    OKexApp.getApplication().getString(R.string.recharge_addr)
                }
                1 -> {
                    OKexApp.getApplication().getString(R.string.recharge_inter)
                }
                else -> {
                    null
                }
            }
        }
    }

    private var onCoinSelectListener: OnCoinSectListener? = null

    /**
     * Wraps the lambda in the interface and replaces any listener set earlier.
     */
    fun setOnCoinSelectListener(listener: ((SupportCurrency) -> Unit)) {
        onCoinSelectListener = object : OnCoinSectListener {
            override fun coinSelect(coin: SupportCurrency) {
                listener(coin)
            }
        }
    }

    interface OnCoinSectListener {
        fun coinSelect(coin : SupportCurrency)
    }
}
