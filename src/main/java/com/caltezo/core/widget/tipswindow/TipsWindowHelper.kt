/*
 * Creates and shows a tip in one call that closes on an outside touch, with the tip colours and a
 * 10 by 6 dp arrow. It keeps 12 dp to the screen edges and 4 dp to the anchor, pads the text 12 by
 * 8 dp, and uses no offset, 4 dp corners and full opacity.
 */
package com.caltezo.core.widget.tipswindow

import android.content.Context
import android.graphics.Rect
import android.view.View

/**
 * One-off tips in the standard look.
 */
object TipsWindowHelper {

    @JvmStatic
    fun show(context: Context, anchor: View, text: CharSequence,
             vertical: AnchorPopupWindow.VerticalPosition, horizontal: AnchorPopupWindow.HorizontalPosition): TipsWindow {
        val px = { dp: Int -> (dp * context.resources.displayMetrics.density).toInt() }
        val window = TipsWindow.create(context, anchor, text, vertical, true, 0, 0, 10, 6,
                Rect(px(12), px(4), px(12), px(4)), Rect(px(12), px(8), px(12), px(8)), intArrayOf(0, 0), horizontal)
        window.show(px(4), 1f)
        return window
    }
}
