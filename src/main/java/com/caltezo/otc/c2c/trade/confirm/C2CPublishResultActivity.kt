/*
 * Shows the result of publishing an ad, read from the "isSuccess" and "msg" intent extras: an icon
 * and title for success or failure, the server message, and one button. On success the button
 * posts "event_c2c_publish_order_success" on RxBus before finishing, and the publish screen closes
 * itself on that event. On failure the button only finishes, which returns to the publish form.
 */
package com.caltezo.otc.c2c.trade.confirm

import android.view.View
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.otc.R
import com.caltezo.rxutils.RxBus

/**
 * The outcome of publishing an ad (route extras "isSuccess" and "msg"): published, with the way to
 * one's ads, or refused, with the way back to publish again.
 */
class C2CPublishResultActivity : BaseActivity() {

    @JvmField
    var isSuccess: Boolean = false

    @JvmField
    var msg: String = ""

    override val contentView = R.layout.activity_c2c_publish_result

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val tvResult: TextView by bindView(R.id.tv_result)
    private val tvContent: TextView by bindView(R.id.tv_content)
    private val tvResultConfirm: TextView by bindView(R.id.tv_result_confirm)

    override fun init() {
        // The field values serve as defaults, so a missing extra means failure with an empty
        // message.
        isSuccess = intent.getBooleanExtra("isSuccess", isSuccess)
        msg = intent.getStringExtra("msg") ?: msg
        vAppBar.setTitle(getString(R.string.c2c_publish_result))
        vAppBar.setBackListener(View.OnClickListener { finish() })
        tvResult.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (isSuccess) R.drawable.icon_correct else R.drawable.icon_error, 0, 0)
        tvResult.text = getString(if (isSuccess) R.string.c2c_publish_success else R.string.c2c_publish_failure)
        tvContent.text = msg
        tvResultConfirm.text = getString(if (isSuccess) R.string.watch_order else R.string.re_publish)
        tvResultConfirm.setOnClickListener {
            if (isSuccess) {
                // Only success posts the event. C2CPublishOrderActivity finishes when it receives
                // it, so after a failure the filled-in form stays for another try.
                RxBus.post("event_c2c_publish_order_success")
            }
            finish()
        }
    }
}
