package com.caltezo.okpool.ui.income

import android.widget.PopupWindow
import io.reactivex.functions.Consumer

/**
 * Closes the filter popup, keeping the selection made so far for the next opening.
 */
class WindowDismissConsumer(private val window: PopupWindow) : Consumer<Any> {
    override fun accept(t: Any) {
        window.dismiss()
    }
}
