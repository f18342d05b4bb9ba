/*
 * Supplies a zero-argument callback that does nothing when invoked.
 */
package com.caltezo.okex.ui.futures.trade

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
