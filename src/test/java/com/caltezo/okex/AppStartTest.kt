package com.caltezo.okex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okex.ui.MainActivity
import com.caltezo.okex.ui.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start job: the launcher opens the welcome screen, which goes on to the main screen with its
 * tabs, against the local stand-in for the exchange's servers. `AppStart` runs this class as the
 * README's start command; then it also prints the main screen's texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun launcherOpensTheMainScreenWithItsTabs() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        runFor(500)
        // The first launch asks which permissions to grant; the person taps the button.
        welcome.fragmentManager.findFragmentByTag("WelcomeActivity")!!.view!!
                .findViewById<View>(R.id.permission_bt).performClick()
        runFor(2500)
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        runFor(3000)
        // One page per bottom tab, and a tap on each tab opens its page.
        val pages = main.vp_main.adapter!!
        val menu = main.btmNavi.menu
        assertTrue(menu.size() >= 4)
        assertEquals(menu.size(), pages.count)
        for (i in menu.size() - 1 downTo 0) {
            main.btmNavi.selectedItemId = menu.getItem(i).itemId
            runFor(300)
            assertEquals(i, main.vp_main.currentItem)
        }
        runFor(1500)
        if (System.getProperty("app.start") != null) show(main)
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("Main screen texts:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
