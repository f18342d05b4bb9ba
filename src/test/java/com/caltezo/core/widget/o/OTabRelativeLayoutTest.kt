/*
 * Builds an OTabRelativeLayout with two OTabItem children, preselects the first and records the
 * indices its listener reports. The second tab is clicked twice and then the first. This checks
 * that selection moves from one tab to the other and that clicking the selected tab reports
 * nothing.
 */
package com.caltezo.core.widget.o

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The calculator's long/short and method tabs: a tap selects that tab alone and reports its index once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OTabRelativeLayoutTest {

    @Test
    fun tapSelectsOneTabAndReportsItsIndexOnce() {
        val context = RuntimeEnvironment.getApplication()
        val group = OTabRelativeLayout(context)
        val long = OTabItem(context)
        val short = OTabItem(context)
        group.addView(long)
        group.addView(short)
        // Selected directly, so the listener reports nothing for it.
        long.isSelected = true
        val reported = mutableListOf<Int>()
        group.setOnSelectedIndexChangedListener { reported.add(it) }

        short.performClick()
        // A second click on the tab already selected adds no index, so the list ends as [1, 0].
        short.performClick()
        assertTrue(short.isSelected)
        assertFalse(long.isSelected)
        long.performClick()
        assertEquals(listOf(1, 0), reported)
        assertFalse(short.isSelected)
    }
}
