/*
 * Opt-in screen contract; by default every resume requests verification.
 */
package com.caltezo.core.keyguard

interface SecurityScreen {
    fun shouldVerify(): Boolean = true

    fun onGestureAdd() {}

    fun onGestureSuccess() {}
}
