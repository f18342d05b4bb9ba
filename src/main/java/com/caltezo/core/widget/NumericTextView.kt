package com.caltezo.core.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * TextView for prices and amounts, in the numeric font.
 */
class NumericTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    init {
        typeface = createTypeface(FONT, context)
    }

    companion object {
        private const val FONT = "DIN-Regular.otf"
        private val cache = HashMap<String, Typeface>()

        /**
         * The font from the app's assets, loaded once; the default font when the asset is missing.
         */
        @JvmStatic
        fun createTypeface(fontName: String, context: Context): Typeface = synchronized(cache) {
            cache.getOrPut(fontName) {
                try {
                    Typeface.createFromAsset(context.assets, fontName)
                } catch (e: RuntimeException) {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
