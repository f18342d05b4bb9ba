/*
 * Shared nullable side-badge backgrounds, applied by onBind to long and short positions.
 */
package com.caltezo.okex.ui.swap.position

import android.graphics.drawable.Drawable

var mRedBackground: Drawable? = null

var mGreenBackground: Drawable? = null
