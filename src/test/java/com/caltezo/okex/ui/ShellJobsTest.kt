package com.caltezo.okex.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.okex.R
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okex.ui.search.SearchActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The shell's jobs, through the app's screens against the exchange stand-in. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    @get:Rule
    val standIn = StandInServer()

    /** The search rows shown for [words], once the results (with their stars) came in. */
    private fun search(words: String): Pair<SearchActivity, List<View>> {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.et_search_box.setText(words)
        val list = search.findViewById<RecyclerView>(R.id.mrv_search_result)
        runUntil(5000) { list.childCount > 0 }
        runFor(500)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return search to (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(rows: List<View>, title: String) = rows.first { it.findViewById<TextView>(R.id.tv_search_title).text == title }

    @Test
    fun searchStarKeepsTheFavouriteOnTheAccount() {
        logIn()
        val star = row(search("ltc").second, "LTC/USDT").findViewById<TextView>(R.id.tv_search_action)
        assertFalse(star.isSelected)
        star.performClick()
        runFor(1500)
        // A new search reads the favourites back from the account.
        assertTrue(row(search("ltc").second, "LTC/USDT").findViewById<View>(R.id.tv_search_action).isSelected)
        assertFalse(row(search("ltc").second, "LTC/BTC").findViewById<View>(R.id.tv_search_action).isSelected)
    }
}
