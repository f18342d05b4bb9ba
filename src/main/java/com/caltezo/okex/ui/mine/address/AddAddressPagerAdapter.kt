/*
 * Shows two pages of address-entry fragments and gives each page's fragment a Bundle built from
 * the constructor values. The page count and the titles both come from datas. That list stays
 * empty, so the pager shows no pages, until updateData fills it with two resource strings and
 * notifies the adapter. Later calls to updateData do nothing.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Fragment
import android.app.FragmentManager
import android.os.Bundle
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.core.base.FragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp

class AddAddressPagerAdapter(
    fm: FragmentManager?,
    private val mId: Int,
    private val symbol: String,
    private val coinName: String,
    private val targetResp: AssetBean.WithdrawTargetResp?,
    private val subCurrencyId: Int
) : FragmentPagerAdapter(fm) {

    /**
     * Holds the page titles. Its size is also the page count, so it must be filled before any page
     * appears.
     */
    private val datas: MutableList<String> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                val f = AddAddressFragment()
                val bundle = Bundle()
                bundle.putInt("id", mId)
                bundle.putString("symbol", symbol)
                bundle.putString("coinName", coinName)
                bundle.putInt("subCurrencyId", subCurrencyId)
                // Only page 0 gets subCurrencyId, and the bundle for page 1 leaves it out. A null
                // targetResp is stored under "data" as null.
                bundle.putParcelable("data", targetResp)
                f.arguments = bundle
                return f
            }
            1 -> {
                val f = AddInnerAddressFragment()
                val bundle = Bundle()
                bundle.putInt("id", mId)
                bundle.putString("symbol", symbol)
                bundle.putString("coinName", coinName)
                bundle.putParcelable("data", targetResp)
                f.arguments = bundle
                return f
            }
        }
        // Any position other than 0 or 1 gets a plain Fragment with no arguments.
        return Fragment()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Indexes datas directly, so position must be below datas.size.
        return datas[position]
    }

    override fun getCount(): Int {
        return datas.size
    }

    fun updateData() {
        // This guard stops the titles from being added a second time, so repeated calls keep the
        // count at 2.
        if (datas.size > 0) {
            return
        }
        datas.addAll(listOf(
            OKexApp.getApplication().resources.getString(R.string.withdraw_add_left),
            OKexApp.getApplication().resources.getString(R.string.withdraw_add_right)
        ))
        // Tells the pager to read getCount again after it grows from 0 to 2.
        notifyDataSetChanged()
    }

}
