/*
 * Hosts the futures calculator, a pager of three calculator pages tied to a strip of custom tab
 * views. init wires both directions: pager swipes drive tab selection through
 * TabLayoutOnPageChangeListener, and a tab selection moves the pager and restyles the tabs through
 * select. Tab text and underline views are kept in two lists indexed by tab position, which select
 * reads together with the last selected index. A hint or a gap view is shown depending on the
 * stored liquidation model, and CalculatorManager is released when the activity is destroyed.
 */
package com.caltezo.okex.ui.futures.menu.calculator

import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.caltezo.biz.futures.calculator.CalculatorManager
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.widget.TabIndicatorView
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore

class FuturesCalculatorActivity : ContainerActivity() {
    /**
     * Index of the tab currently styled as selected. It starts at 0 because init styles tab 0 as
     * selected.
     */
    private var mLastSelectPosition: Int = 0
    //计算器切换类型按钮  分为: 1. 收益率  2.平仓价  3.强平价
    private val mTabIndicatorView: TabIndicatorView by ViewFinder.bindView(this, R.id.tab_indicator)
    private val mVpCalculator: ViewPager by ViewFinder.bindView(this, R.id.vp_calculator)
    private val tvHint: TextView by ViewFinder.bindView(this, R.id.tvHint)
    private val viewGap: View by ViewFinder.bindView(this, R.id.viewGap)

    /**
     * The adapter is lazy, so mSymbol is read only when init assigns it to the pager. mSymbol must
     * be set before init for the pages to receive it.
     */
    private val adapter: CalculatorPageAdapter by lazy {
        CalculatorPageAdapter(fragmentManager, mSymbol)
    }

    /**
     * Titles follow the adapter's page order, so tab index and page index match.
     */
    private val mTabs: Array<String> by lazy {
        arrayOf(
                resources.getString(R.string.futures_calculator_rpl),
                resources.getString(R.string.futures_calculator_close_price),
                resources.getString(R.string.futures_calculator_liquidation_price))
    }
    @JvmField
    var mSymbol = "BTC"
    private val mTabTextViews = ArrayList<TextView>()
    private val mTabLineViews = ArrayList<View>()

    override val contentView: Int
        get() = R.layout.activity_futures_calculator


    override fun init() {
        // Model "1" shows the hint and hides the gap. Any other value does the reverse.
        tvHint.visibility = if (LiquidationModelStore.getModel() == "1") View.VISIBLE else View.GONE
        viewGap.visibility = if (LiquidationModelStore.getModel() == "1") View.GONE else View.VISIBLE
        mVpCalculator.adapter = adapter
        mVpCalculator.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabIndicatorView))
        mTabIndicatorView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // The page switch has no animation, so the pager lands directly on the chosen page,
            // and select then moves the highlight.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mVpCalculator.setCurrentItem(tab!!.position, false)
                select(tab.position)
            }
        })
        // With three pages, a limit of 3 keeps every calculator page alive while switching.
        mVpCalculator.offscreenPageLimit = 3
        val tabSize = mTabs.size
        for (i in 0 until tabSize) {
            val tab = mTabIndicatorView.newTab()
            val view = LayoutInflater.from(this).inflate(R.layout.tab_layout_calculator, mTabIndicatorView, false)
            tab.customView = view
            val tv_tab = view.findViewById<View>(R.id.tv_tab_calculator) as TextView
            // The underline width is the measured text width plus 10dp, or 80dp plus 10dp if
            // measuring throws. For example, if 10dp is 20px, text measuring 120px gives a 140px
            // line.
            var width: Float
            try {
                width = tv_tab.paint.measureText(mTabs[i])
            } catch (e: Exception) {
                width = toSafeFloat(dp2px(80f, this@FuturesCalculatorActivity))
            }

            tv_tab.text = mTabs[i]
            val line = view.findViewById<View>(R.id.line)
            val params = line.layoutParams
            params.width = toSafeInt(dp2px(10f, this) + width)
            line.layoutParams = params
            // Only the first tab starts highlighted, matching mLastSelectPosition = 0.
            if (i == 0) {
                tv_tab.setTextColor(ContextCompat.getColor(this@FuturesCalculatorActivity, R.color.primary_blue_color))
                line.visibility = View.VISIBLE
            } else {
                tv_tab.setTextColor(ContextCompat.getColor(this@FuturesCalculatorActivity, R.color.switch_color))
                line.visibility = View.GONE
            }

            // Views are appended in tab order, so each list index equals the tab position used by
            // select.
            mTabTextViews.add(tv_tab)
            mTabLineViews.add(line)
            mTabIndicatorView.addTab(tab)
        }
    }

    fun select(position: Int) {
        // Does nothing before any tabs exist or when the already highlighted tab is chosen again.
        // Otherwise the old tab is greyed out and the new one highlighted.
        if (mTabTextViews.size != 0 && mTabLineViews.size != 0 && position != mLastSelectPosition) {
            mTabTextViews[mLastSelectPosition].setTextColor(ContextCompat.getColor(this@FuturesCalculatorActivity, R.color.switch_color))
            mTabLineViews[mLastSelectPosition].visibility = View.GONE

            mTabTextViews[position].setTextColor(ContextCompat.getColor(this@FuturesCalculatorActivity, R.color.primary_blue_color))
            mTabLineViews[position].visibility = View.VISIBLE
            mLastSelectPosition = position
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        CalculatorManager.release()
    }
}
