package com.caltezo.okex.wiget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * The picture of the captcha the server draws; the captcha dialog loads each new one into it.
 */
class CaptchaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageView(context, attrs)
