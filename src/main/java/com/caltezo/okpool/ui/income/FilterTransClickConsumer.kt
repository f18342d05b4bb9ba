package com.caltezo.okpool.ui.income

import android.widget.PopupWindow
import io.reactivex.functions.Consumer

/**
 * A tap on the dimmed area outside the filter panel closes the popup.
 */
class FilterTransClickConsumer(private val window: PopupWindow) : Consumer<Any> {
    override fun accept(t: Any) {
        if (window.isShowing) window.dismiss()
    }
}
