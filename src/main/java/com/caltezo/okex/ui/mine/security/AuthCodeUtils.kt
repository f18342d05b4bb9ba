/*
 * Turns a verification type code into Android visibility flags for the email, Google and SMS
 * inputs. A caller passes the same code to all three functions to set each field's visibility.
 */
package com.caltezo.okex.ui.mine.security

import android.view.View

/**
 * Type codes: 0 Google, 1 SMS, 2 email, 3 Google+SMS, 4 Google+email, 5 email+SMS, 6 all three;
 * other codes hide everything.
 */
object AuthCodeUtils {

    /**
     * For example, code 4 gives VISIBLE here and in checkIsShowGoogle, but GONE in checkIsShowSms.
     */
    fun checkIsShowEmail(type: Int): Int {
        when (type) {
            2,
            4,
            5,
            6 -> return View.VISIBLE
            else
            -> return View.GONE
        }
    }

    fun checkIsShowGoogle(type: Int): Int {
        when (type) {
            0,
            3,
            4,
            6 ->  return View.VISIBLE
            else
            -> return View.GONE
        }
    }

    fun checkIsShowSms(type: Int): Int {
        when (type) {
            1,
            3,
            5,
            6 ->return View.VISIBLE
            else
            -> return View.GONE
        }
    }
}
