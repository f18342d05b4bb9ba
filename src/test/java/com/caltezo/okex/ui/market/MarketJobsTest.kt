package com.caltezo.okex.ui.market

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.home.pricelimit.startCoinPairKLine
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import com.caltezo.okex.ui.market.kline.ui.view.DepthItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The market jobs (quote lists, charts, depth, price alerts, share, pickers) against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class MarketJobsTest {

    @get:Rule
    val standIn = StandInServer()

    /** The chart a launcher of the app opens from a page. */
    private fun chart(launch: (Activity) -> Unit): ChartActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        runUntil(5000) { shadowOf(host).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(ChartActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun theSpotChartsDepthTableFillsOnceThePairsGearsCome() {
        val chart = chart { startCoinPairKLine(it, "btc_usdt") }
        val table = chart.findViewById<RecyclerView>(R.id.chart_depth)
        runUntil(8000) { table.childCount > 0 && table.getChildAt(0).findViewById<DepthItemView>(R.id.depthview).bidAmount > 0 }
        assertEquals(25, table.adapter!!.itemCount)
        assertTrue(table.getChildAt(0).findViewById<DepthItemView>(R.id.depthview).askAmount > 0)
    }
}
