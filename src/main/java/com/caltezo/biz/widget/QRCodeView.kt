/*
 * Keeps the text and redraws its QR bitmap whenever the text or the view's size changes. Before
 * layout, width and height are 0, so setContent only stores the text and onSizeChanged draws it
 * later.
 */
package com.caltezo.biz.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.caltezo.biz.util.QrCodeUtils

/**
 * Shows a text as a QR code, drawn at the view's size once it is laid out.
 */
class QRCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var content: String? = null

    fun setContent(content: String?) {
        this.content = content
        drawCode(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        drawCode(w, h)
    }

    private fun drawCode(w: Int, h: Int) {
        val text = content
        // Empty text clears the image at any size, even before layout.
        if (text.isNullOrEmpty()) {
            setImageDrawable(null)
        } else if (w > 0 && h > 0) {
            setImageBitmap(QrCodeUtils.createQrCodeSized(text, w, h))
        }
    }
}
