/*
 * Converts between pixel, dp and sp values with the given context's display metrics, passing each
 * float result through toSafeInt. px2sp divides by scaledDensity directly, while the other two
 * scale through TypedValue.applyDimension.
 */
package com.caltezo.core.ktx

import android.content.Context
import android.util.TypedValue

fun px2sp(pxValue: Float, context: Context): Int {
    val scaledDensity = context.resources.displayMetrics.scaledDensity
    return toSafeInt((pxValue / scaledDensity))
}

fun dp2px(dp: Float, context: Context): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    return toSafeInt(px)
}


fun sp2px(sp: Float, context: Context): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    return toSafeInt(px)
}
