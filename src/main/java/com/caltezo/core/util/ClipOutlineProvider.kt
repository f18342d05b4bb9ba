/*
 * Gives a view a rounded-rectangle outline; a negative dp picks a radius from the view's size,
 * otherwise dp is passed through dp2px.
 */
package com.caltezo.core.util

import android.support.annotation.RequiresApi
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toSafeFloat

/**
 * 裁剪背景outline
 *
 */
@RequiresApi(21)
class ClipOutlineProvider( private val dp: Int = -1) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // A 200 by 100 view with the default radius gets min(200, 100) / 10 = 10.
        val dpSize = if (dp < 0) Math.min(view.width , view.height)/ 10 else dp2px(dp.toSafeFloat(), view.context)
        outline.setRoundRect(0, 0, view.width, view.height, dpSize.toSafeFloat())
    }
}
