/*
 * Starts PhoneInfoActivity after setting a user id in DebugConfig, taps the toolbar copy view and
 * reads the clipboard's first item. The copied text must hold the user id line, which ends in a
 * newline, and the package name line. Each label is followed by a colon and two spaces.
 */
package com.caltezo.debugbox

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.caltezo.debugbox.activity.PhoneInfoActivity
import com.caltezo.debugbox.config.DebugConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device information screen lists what the app handed over and copies it all at once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneInfoActivityTest {

    @Test
    fun copiesEveryLineToTheClipboard() {
        // Set before the activity is built so its lines include this id.
        DebugConfig.setUserId("user-42")
        val activity = Robolectric.buildActivity(PhoneInfoActivity::class.java).setup().get()

        activity.findViewById<TextView>(R.id.toolbar_copy).performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip!!.getItemAt(0).text.toString()
        // The message argument prints the whole copied text when a check fails.
        assertTrue(text, text.contains("用户ID:  user-42\n"))
        assertTrue(text, text.contains("APP包名:  " + activity.packageName))
    }
}
