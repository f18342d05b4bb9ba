/*
 * Shows a large guide image that can be zoomed and panned, with a confirm button that navigates to
 * the "main" route carrying the path "main/spot/leverage".
 */
package com.caltezo.okex.ui.spot.margin

import android.widget.TextView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * 杠杆引导页
 */
class MarginGuideActivity : BaseActivity() {
    override val contentView = R.layout.ac_margin_guide
    val mImageView by bindView<SubsamplingScaleImageView>(R.id.iv_big)

    override fun init() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            ORouter.create(this).put("path", "main/spot/leverage").nav("main")
        }
        // The drawable goes into a subsampling image view, which decodes large images in tiles so
        // they can be zoomed without loading the whole image at once.
        mImageView.setImage(ImageSource.resource(R.drawable.margin_guide))
    }

}
