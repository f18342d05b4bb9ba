package com.caltezo.core.util

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The amount field's watcher: it keeps the decimals and the range that the field allows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecimalWatcherTest {

    @Test
    fun aNumberIsTypedThroughValuesBelowTheMinimum() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        SpUtils.attachRangeWatcher(edit, 2, 10.0, 100.0, "100")
        edit.append("1")
        edit.append("5")
        assertEquals("15", edit.text.toString())
        // 9.5 can reach no more than 9.99: the last valid text comes back.
        edit.setText("9.5")
        assertEquals("15", edit.text.toString())
    }
}
