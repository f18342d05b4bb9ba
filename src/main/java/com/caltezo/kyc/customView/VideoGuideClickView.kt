/*
 * Inflates a fixed layout holding a title, scrollable content text and a button, filling them from
 * constructor arguments. It is built only in code, so the layout is set up once in init with no
 * XML attributes.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.kyc.R

/**
 * description：展示步骤信息的view
 */
internal class VideoGuideClickView(context: Context,
                                   private val titleString: String,
                                   private val contentString: String,
                                   private val btnString: String,
                                   private val onBtnClickListener: View.OnClickListener?
) : RelativeLayout(context) {

    init {
        initView(context, null)
    }

    private fun initView(context: Context, attr: AttributeSet?) {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below search them.
        View.inflate(context, R.layout.view_video_guide_click, this)
        val tvKycVideoGuideTitle = findViewById<TextView>(R.id.kyc_video_guide_title)
        val tvKycVideoGuideContent = findViewById<TextView>(R.id.kyc_video_guide_content)
        val tvKycVideoGuideBtn = findViewById<TextView>(R.id.kyc_video_guide_btn)
        tvKycVideoGuideBtn.text = btnString
        // A null listener clears any click handler, leaving the button without an action.
        tvKycVideoGuideBtn.setOnClickListener(onBtnClickListener)
        tvKycVideoGuideTitle.text = titleString
        tvKycVideoGuideContent.text = contentString
        // Lets long content scroll inside its TextView instead of being cut off.
        tvKycVideoGuideContent.movementMethod = ScrollingMovementMethod.getInstance()
    }
}
