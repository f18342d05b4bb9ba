/*
 * A shared error handler that discards every throwable, including null.
 */
package com.caltezo.okex.ui.spot.buysell

object ErrorIgnorer : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {}
}
