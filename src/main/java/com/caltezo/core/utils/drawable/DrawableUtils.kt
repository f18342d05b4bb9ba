/*
 * Loads a drawable from the application context and tints a mutated copy; null when the resource
 * gives no drawable.
 */
package com.caltezo.core.utils.drawable

import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import com.caltezo.core.app.AppContextHolder

object DrawableUtils {

    /** The drawable, tinted with the colour (a copy: other users of the drawable keep theirs). */
    @JvmStatic
    fun getTintedDrawable(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable? {
        val context = AppContextHolder.getContext()
        val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
        // mutate keeps the tint off other loads of the same resource; wrap lets setTint work on
        // older platforms.
        val tinted = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(tinted, ContextCompat.getColor(context, colorRes))
        return tinted
    }
}
