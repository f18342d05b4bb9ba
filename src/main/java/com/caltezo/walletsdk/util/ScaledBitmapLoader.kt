package com.caltezo.walletsdk.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ScaledBitmapLoader {
    /**
     * Decodes the image file, halving its size until it fits within maxWidth x maxHeight; null
     * when the file is no image.
     */
    fun decodeScaled(path: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
