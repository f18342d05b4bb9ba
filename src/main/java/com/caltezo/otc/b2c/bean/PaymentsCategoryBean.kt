package com.caltezo.otc.b2c.bean

import android.support.annotation.DrawableRes

/**
 * A payment method the user can add: its label, icon and type code.
 */
class PaymentsCategoryBean(val title: String, @DrawableRes val icon: Int, val code: String)
