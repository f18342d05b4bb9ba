/*
 * Adapts a Kotlin lambda into an Android View.OnClickListener.
 */
package com.caltezo.okex.ui.futures.order

import android.view.View

internal class FunctionClickListener(private val action: (v: View) -> Unit) : View.OnClickListener{
    override fun onClick(v: View) {
        action(v)
    }
}
