package com.caltezo.okex.ui.home

import android.view.View

// Adapts a Kotlin function to View.OnClickListener.
class FunctionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    /**
     * Passes the clicked view, so one callback can serve several views.
     */
    override fun onClick(view: View) {
        callback(view)
    }
}
