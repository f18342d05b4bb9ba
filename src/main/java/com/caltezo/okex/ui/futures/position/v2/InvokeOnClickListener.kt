/*
 * Adapts a Kotlin lambda into a View.OnClickListener and passes the clicked view to it unchanged.
 */
package com.caltezo.okex.ui.futures.position.v2

import android.view.View

internal class InvokeOnClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.invoke(view)
    }
}
