/*
 * Builds one page of the guide as a vertical layout. The inflated picture is resized to the given
 * dp width and height and given the drawable, and the text view below it gets the text.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.R

/**
 * A page of the video recording guide: a picture of the given size (in dp) over its text.
 */
class VideoGuidePicAndTextView(context: Context,
                               @DrawableRes picRes: Int,
                               text: String,
                               picWidthDp: Float,
                               picHeightDp: Float) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_video_guide_pic_text, this)
        val pic = findViewById<ImageView>(R.id.kyc_video_guide_pic)
        // The layout params from the inflated XML are changed and assigned back, which makes the
        // view apply the new size; width and height each pass through dp2px with this context.
        pic.layoutParams = pic.layoutParams.apply {
            width = dp2px(picWidthDp, context)
            height = dp2px(picHeightDp, context)
        }
        pic.setImageResource(picRes)
        findViewById<TextView>(R.id.kyc_video_guide_text).text = text
    }
}
