/*
 * A single compile-time constant, TAG, is the object's only member.
 */
package com.caltezo.im.manager

object IMManager {
    const val TAG = "ImChat"
}
