/*
 * Hosts a two-page price-reminder screen, with a tab indicator above a pager whose pages come from
 * PriceRemindAdapter. init reads an optional ItemLocationBean from the launching intent and uses
 * its type to choose the tab and page shown first. It then makes tab taps move the pager. Every
 * time the screen pauses, PriceRemindDataHelper.uploadData is called, so the upload happens on
 * each pause and not only once at exit.
 */
package com.caltezo.okex.ui.market.remind

import android.support.design.widget.TabLayout
import com.caltezo.biz.bean.PriceRemindBean
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.util.ActivityUtils
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

class PriceRemindActivity : BaseActivity() {

    //----------------------- Override properties -----------------------
    override val contentView = R.layout.activity_market_remind


    //----------------------- Properties -----------------------
    val mIndicator: TabIndicatorView by ViewFinder.bindView(this, R.id.tiv_indicator)

    val mViewPager: NoScrollViewPager by ViewFinder.bindView(this, R.id.vp_pager)

    /**
     * These are the intent key and the type values that init compares with ItemLocationBean.type.
     * Any value other than 1 or 2 falls back to the indicator's default tab.
     */
    companion object {
        const val ITEM_LOCATION = "item_location"
        const val COINPAIR = 1
        const val FUTURE = 2
    }

    var mAdapter: PriceRemindAdapter? = null

    var mItemLocation: PriceRemindBean.ItemLocationBean? = null

    /**
     * Tab titles are in index order, and indices 0 and 1 are the positions that init passes to
     * setTabList and currentItem.
     */
    val mTabs by lazy { arrayListOf(getString(R.string.coin_pair_future), getString(R.string.future_future)) }


    //----------------------- Life -----------------------
    override fun init() {
        ActivityUtils.setup(this)
        // The extra is optional. When it is missing the result is null, and the default tab list
        // below is used.
        mItemLocation = intent.getSerializableExtra(ITEM_LOCATION) as PriceRemindBean.ItemLocationBean?
        mAdapter = PriceRemindAdapter(fragmentManager)
        // The adapter is assigned before currentItem is set below, so the index chosen there
        // refers to this adapter's pages.
        mViewPager.adapter = mAdapter
        if (mItemLocation != null) {
            // Example: type 2 (FUTURE) marks tab 0 and shows page 0, and type 1 (COINPAIR) marks
            // tab 1 and shows page 1. Indicator and pager get the same index so the highlighted
            // tab matches the visible page.
            when (mItemLocation?.type) {
                FUTURE -> {
                    mIndicator.setTabList(mTabs, 0)
                    mViewPager.currentItem = 0
                }
                COINPAIR -> {
                    mIndicator.setTabList(mTabs, 1)
                    mViewPager.currentItem = 1
                }
                else -> {
                    mIndicator.setTabList(mTabs)
                }
            }
        } else {
            mIndicator.setTabList(mTabs)
        }
        setListener()
    }

    //----------------------- Logic -----------------------
    private fun setListener() {
        mIndicator.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Moves the pager to the same index as the tab that was just selected.
                mViewPager.currentItem = p0?.position!!
            }
        })
    }


    //----------------------- Override -----------------------
    override fun onPause() {
        super.onPause()
        // Runs after super.onPause on every pause.
        PriceRemindDataHelper.uploadData()
    }

}
