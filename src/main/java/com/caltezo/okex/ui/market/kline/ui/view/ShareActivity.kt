/*
 * Turns a share request into a ShareH5Bean and hands it, serialized as JSON, with an image to
 * showShareFragment. The public fields are read only inside init, so they must be set before init
 * runs. The message is either raw clip text or a JSON bean, and the activity's flags are stamped
 * onto the bean before it is serialized.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.fastjson.JSON
import com.caltezo.core.base.BaseActivity
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.util.ShareH5Bean
import com.caltezo.okex.ui.showShareFragment

class ShareActivity : BaseActivity() {

    @JvmField
    var bitmap: Bitmap? = null
    @JvmField
    var isCallBack: Boolean = false
    @JvmField
    var isClip: Boolean = false
    @JvmField
    var isC2C: Boolean = false
    @JvmField
    var shareFrom: String = ""
    @JvmField
    var trackParams: String = ""
    @JvmField
    var path: String = ""
    @JvmField
    var message: String = ""
    @JvmField
    var isShowing: Boolean = true

    var bean: ShareH5Bean? = null

    override fun init() {
        // In clip mode the message is plain text, not JSON, so it becomes the body of a fresh
        // bean.
        if (isClip) {
            bean = ShareH5Bean()
            bean!!.body = message
        } else {
            if (message.isNotEmpty()) {
                try {
                    bean = JSON.parseObject(message, ShareH5Bean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // An empty message yields a default bean instead of a parse attempt.
                bean = ShareH5Bean()
            }
        }

        // Nothing is shared when the message could not be parsed
        val bean = bean ?: return

        // These values overwrite any same-named fields parsed from the message.
        bean.apply {
            this.isShowing = this@ShareActivity.isShowing
            this.isClip = this@ShareActivity.isClip
            this.isC2C = this@ShareActivity.isC2C
            this.shareFrom = this@ShareActivity.shareFrom
            this.trackParams = this@ShareActivity.trackParams
        }

        // Without an in-memory bitmap, the image is decoded from the file at path.
        if (bitmap == null) {
            showShareFragment(this, BitmapFactory.decodeFile(path), JSON.toJSONString(bean), isCallBack)
        } else {
            showShareFragment(this, bitmap, JSON.toJSONString(bean), isCallBack)
        }
    }

    override val contentView: Int
        get() = R.layout.activity_share
}
