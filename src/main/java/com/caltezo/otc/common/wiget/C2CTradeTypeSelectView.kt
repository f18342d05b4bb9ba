package com.caltezo.otc.common.wiget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager

/**
 * The trade-region selector of the fiat tab: the chosen region's title with an arrow after it
 * (down while closed, up while its pop-up shows).
 */
class C2CTradeTypeSelectView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A region: its title and tip as the pop-up lists it, the short title the selector shows, and
     * the user type the ad book is filtered by.
     */
    class Data(val title: String, val tip: String, val shortTitle: String, var type: C2CTradeFilterManager.UserType)

    val title: TextView = TextView(context)

    var rightDrawable: Drawable? = null
        set(value) {
            field = value
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, value, null)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
