/*
 * Drives the mining pool screen through Robolectric against the server rule, logged in, and checks
 * what each page shows. The helpers walk the view tree: texts gathers what visible text views
 * read, find returns the first shown text view with an exact text, and tap climbs to the nearest
 * clickable view. openPool builds the activity and waits for its contact text, so every test
 * starts on a loaded dashboard. Each test then clicks, advances the clock with runFor or runUntil,
 * and asserts on the texts.
 */
package com.caltezo.okpool.ui

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.caltezo.okex.StandInServer
import com.caltezo.okex.logIn
import com.caltezo.okex.runFor
import com.caltezo.okex.runUntil
import com.caltezo.okpool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The mining pool's jobs, from its launcher entry, against the stand-in's pool (demo@example.com mines as "demominer"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class PoolJobsTest {

    /**
     * JUnit reads rules from public members, so the annotation targets the Kotlin getter; a new
     * rule is made for each test.
     */
    @get:Rule
    val standIn = StandInServer()

    /**
     * Depth-first, in child order; a view that is not VISIBLE drops its whole subtree, so one
     * hidden parent hides all its children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // EditText and Button are TextViews too, so their text is taken here and their children
        // are never walked.
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.find(text: String): View? = when {
        // isShown also checks every ancestor, unlike the visibility test in texts.
        this is TextView && this.text.toString() == text && isShown -> this
        // A ViewGroup is never returned itself, only a TextView inside it.
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    /** Taps a view as a finger would: the first clickable view from it up. */
    private fun View.tap() {
        var view: View = this
        // If nothing up to the decor view is clickable, the decor view's parent is not a View and
        // the cast throws.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
    }

    private fun openPool(): OkPoolActivity {
        val pool = Robolectric.buildActivity(OkPoolActivity::class.java).setup().get()
        // The contact text shows only once the dashboard has loaded.
        runUntil(5_000) { pool.window.decorView.find(pool.getString(R.string.pool_contact)) != null }
        return pool
    }

    @Test
    fun dashboardShowsIncomeCoinsHashrateAndAddresses() {
        logIn()
        val pool = openPool()
        val shown = texts(pool.window.decorView)
        // The screen's texts are the failure message; a match would be, for example, "12.34 USDT".
        assertTrue(shown.toString(), pool.findViewById<TextView>(R.id.tv_income_last).text.matches(Regex("\\d+\\.\\d\\d USDT")))
        // The BTC figure needs exactly eight decimals after "0.".
        assertTrue(shown.toString(), pool.findViewById<TextView>(R.id.tv_income_btc).text.matches(Regex("≈ 0\\.\\d{8} BTC")))
        assertTrue(shown.toString(), shown.containsAll(listOf("BTC", "LTC", "SHA256", "2 groups", "Scrypt", "1 groups",
                "SHA256: stratum+tcp://btc.pool.example.com:3333")))
    }

    @Test
    fun aliasIsSetOnlyWithFourCharactersOrMore() {
        logIn("miner@example.com")
        val pool = openPool()
        pool.window.decorView.find(pool.getString(R.string.pool_create_alias))!!.tap()
        runFor(300)
        val dialog = ShadowDialog.getLatestDialog()
        val tips = dialog.findViewById<TextView>(R.id.tv_dialog_alias_tips)
        // Four characters with the spaces, two without, and the error still shows, so the spaces
        // do not count.
        dialog.findViewById<EditText>(R.id.et_dialog_alias).setText(" ab ")
        dialog.findViewById<View>(R.id.tv_dialog_alias_confirm).performClick()
        runFor(300)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(pool.getString(R.string.setting_pool_alias_error), tips.text.toString())

        dialog.findViewById<EditText>(R.id.et_dialog_alias).setText("farm_01")
        runFor(1_100)
        dialog.findViewById<View>(R.id.tv_dialog_alias_confirm).performClick()
        runUntil(5_000) { !dialog.isShowing }
        // The alias is shown inside the pool's no-data text, formatted with it.
        runUntil(3_000) { pool.window.decorView.find(pool.getString(R.string.pool_alias_no_data, "farm_01")) != null }
        assertFalse(dialog.isShowing)
        assertTrue(texts(pool.window.decorView).contains(pool.getString(R.string.pool_alias_no_data, "farm_01")))
    }

    @Test
    fun minersOfAGroupAllValidAndInvalid() {
        logIn()
        val pool = openPool()
        pool.findViewById<View>(R.id.action_miner).performClick()
        // Waits for the row and the tab counts together: All(3) is Valid(2) plus Invalid(1).
        runUntil(3_000) { pool.window.decorView.find("rig01") != null && texts(pool.window.decorView).containsAll(listOf("demominer", "SHA256", "Default", "All(3)", "Valid(2)", "Invalid(1)")) }
        assertTrue(texts(pool.window.decorView).containsAll(listOf("demominer", "SHA256", "Default", "All(3)", "Valid(2)", "Invalid(1)")))
        // The row's texts in layout order, so index 1 is the text after the miner's name.
        val hashrates = pool.window.decorView.find("rig01")!!.let { texts(it.parent as View) }
        assertTrue(hashrates.toString(), hashrates[1].matches(Regex("\\d+\\.\\d\\d TH/s")))

        // Item 2 is the third tab, Invalid(1).
        pool.findViewById<ViewPager>(R.id.vp_miner).currentItem = 2
        runFor(1_000)
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
        val invalid = pool.fragmentManager.findFragmentByTag("minerFragment").childFragmentManager
                .findFragmentByTag("android:switcher:${R.id.vp_miner}:2").view!!
        runUntil(3_000) { invalid.find("rig03") != null }
        assertEquals(listOf("rig03"), texts(invalid).filter { it.startsWith("rig") })
    }

    @Test
    fun choosingAGroupShowsItsMiners() {
        logIn()
        val pool = openPool()
        pool.findViewById<View>(R.id.action_miner).performClick()
        runUntil(3_000) { pool.window.decorView.find("All(3)") != null }
        pool.findViewById<View>(R.id.tv_miner_group).performClick()
        runFor(500)
        // Picks the group by its row in the latest dialog; tap climbs to that clickable row.
        ShadowDialog.getLatestDialog().window!!.decorView.find("Garage")!!.tap()
        runUntil(3_000) { pool.window.decorView.find("s9-a") != null }
        assertEquals("Garage", pool.findViewById<TextView>(R.id.tv_miner_group).text.toString())
        assertTrue(texts(pool.window.decorView).containsAll(listOf("All(1)", "Valid(1)", "Invalid(0)", "s9-a")))
    }

    @Test
    fun incomeIsFilteredByCoin() {
        logIn()
        val pool = openPool()
        pool.findViewById<View>(R.id.action_income).performClick()
        // findViewById returns null until the income list's rows exist.
        runUntil(3_000) { pool.findViewById<TextView>(R.id.tv_record_amount) != null }
        // Re-read on each call; a match looks like "0.00123456 BTC".
        val amounts = { texts(pool.window.decorView).filter { it.matches(Regex("\\d+\\.\\d{8} [A-Z]+")) } }
        assertTrue(amounts().toString(), amounts().any { it.endsWith(" BTC") } && amounts().any { it.endsWith(" LTC") })

        pool.findViewById<View>(R.id.iv_income_filter).performClick()
        runFor(1_000)
        val filter = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        filter.find("LTC")!!.tap()
        filter.findViewById<View>(R.id.tv_filter_finish).performClick()
        // Waits for the BTC amounts to go; isNotEmpty below keeps an empty list from passing
        // all().
        runUntil(3_000) { amounts().none { it.endsWith(" BTC") } }
        assertTrue(amounts().toString(), amounts().isNotEmpty() && amounts().all { it.endsWith(" LTC") })
    }
}
