/*
 * Reads the mode, currency id and amount from the launching intent, picks the tab ids for the
 * pager, and passes them with the id and amount to MarginDiscountPageAdapter. Mode 1 shows one
 * page (tab id 3) and hides the indicator. Any other mode shows tabs 0, 1 and 2 linked to the
 * indicator.
 */
package com.caltezo.okex.ui.spot.margin.discount

import android.support.v4.view.ViewPager
import android.view.View
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R

class MarginDiscountActivity : BaseActivity() {
    override val contentView = R.layout.ac_margin_discount
    val appbar by bindView<AppBarView>(R.id.appbar)
    val indicator by bindView<TabIndicatorView>(R.id.margin_discount_tab_indicator)
    val viewpager by bindView<ViewPager>(R.id.viewpager)

    lateinit var tabList: ArrayList<Int> //选择折抵币种或指定借币的折抵币种
    var type = 0    //0 借币折抵币种    1 指定借币折抵币种
    var currencyId = 0//选择的抵押币种
    var amount = 0.0//选择的抵押数量

    override fun init() {
        // Missing extras default to 0, so an intent without "type" gets the three-tab layout.
        type = intent.getIntExtra("type", 0)
        currencyId = intent.getIntExtra("currencyId", 0)
        amount = intent.getDoubleExtra("amount", 0.0)
        when (type) {
            1 -> {
                appbar.setTitle(getString(R.string.margin_select_discount))
                indicator.visibility = View.GONE
                tabList = arrayListOf(3)
            }
            else -> {
                appbar.setTitle(getString(R.string.margin_discount))
                indicator.visibility = View.VISIBLE
                tabList = arrayListOf(0, 1, 2)
                indicator.setupWithViewPager(viewpager)
                // A limit equal to the tab count keeps every page alive, so switching tabs does
                // not rebuild any of them.
                viewpager.offscreenPageLimit = indicator.tabCount
            }
        }
        // Both branches assign the lateinit tabList, so it is always set here.
        viewpager.adapter = MarginDiscountPageAdapter(tabList, currencyId, amount, fragmentManager)
    }

    companion object {
    }

}
