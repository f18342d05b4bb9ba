/*
 * Singleton action usable as a () -> Unit; its invoke does nothing.
 */
package com.caltezo.okex.ui.mine.login

internal object ComputeFeeAction : () -> Unit {
    override fun invoke() {
    }

}
