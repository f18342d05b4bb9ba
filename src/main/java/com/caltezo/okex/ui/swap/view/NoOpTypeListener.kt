/*
 * Listener that does nothing, used as the default type listener.
 */
package com.caltezo.okex.ui.swap.view

internal object NoOpTypeListener : (Int) -> Unit {
    override fun invoke(type: Int) {

    }
}
