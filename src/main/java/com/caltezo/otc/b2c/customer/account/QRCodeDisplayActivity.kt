/*
 * Shows a tapped QR code image full screen and animates it from the caller's ImageView as a shared
 * element. launch stores the drawable in a static field, and init reads it. The enter transition
 * waits until the image is about to be drawn for the first time. Tapping the image or pressing
 * back plays the transition in reverse.
 */
package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.app.ActivityOptionsCompat
import android.widget.ImageView

import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.ViewUtils
import com.caltezo.otc.R

class QRCodeDisplayActivity : BaseActivity() {

    companion object {
        private var sSharedImage: Drawable? = null
        fun launch(context: Activity, shareElementView: ImageView) {
            sSharedImage = shareElementView.drawable
            val intent = Intent(context, QRCodeDisplayActivity::class.java)
            // The "qrcode" name must match the transition name on iv_qrcode, or the shared element
            // will not animate.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, shareElementView, "qrcode")
            context.startActivity(intent, options.toBundle())
        }
    }

    override val contentView = R.layout.activity_qrcode_display

    private val mIvImage: ImageView by bindView(R.id.iv_qrcode)

    override fun init() {
        supportPostponeEnterTransition()
        mIvImage.setImageDrawable(sSharedImage)
        // Resume the shared element transition once the image is laid out
        ViewUtils.runOnPreDraw(mIvImage, Runnable {
            supportStartPostponedEnterTransition()
        })
        mIvImage.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        supportFinishAfterTransition()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The image is cleared only when finishing, so an instance recreated after a configuration
        // change still finds it.
        if (isFinishing) sSharedImage = null
    }
}
