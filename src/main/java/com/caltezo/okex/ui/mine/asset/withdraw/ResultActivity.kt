/*
 * Shows the outcome screen after a withdrawal request, picking an icon, title text and button
 * action from `state`. `init` reads `state`, `currency`, `currencyName` and `title2`, so they must
 * be set before it runs. Three of the four states route to the withdrawal history with the
 * currency, and every state's button finishes this screen.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class ResultActivity : BaseActivity() {
    companion object {
        // 提币成功
        val STATE_WITHDRAW_SUCCESS = 0

        // 等待审核
        val STATE_WITHDRAW_WAIT = 1

        // 邮件验证
        val STATE_WITHDRAW_EMAIL = 2

        // 提币失败
        val STATE_WITHDRAW_FAIL = 3
    }

    //均为默认值，会被后续操作赋值
    @JvmField
    var state: Int = STATE_WITHDRAW_SUCCESS
    /**
     * Passed on under the key "currency" when the button opens the withdrawal history.
     */
    @JvmField
    var currency: Int = 0
    @JvmField
    var currencyName: String = ""
    /**
     * Shown as the second title only in the fail state; the success and email states hide that
     * view.
     */
    @JvmField
    var title2: String = ""

    /**
     * Each getter calls `findViewById` on every access instead of caching the view.
     */
    val v_app_bar: AppBarView get() = findViewById<AppBarView>(R.id.v_app_bar)
    val img_logo: ImageView get() = findViewById<ImageView>(R.id.img_logo)
    val tv_title1: TextView get() = findViewById<TextView>(R.id.tv_title1)
    val tv_title2: TextView get() = findViewById<TextView>(R.id.tv_title2)
    val btn_result: Button get() = findViewById<Button>(R.id.btn_result)

    override val contentView: Int
        get() = R.layout.activity_result_asset

    /**
     * Checks `state` against each constant in turn; a value outside 0–3 sets nothing, so the
     * layout's defaults stay and the button gets no click listener.
     */
    override fun init() {
        if (state == STATE_WITHDRAW_SUCCESS) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_success))
            tv_title1.text = getString(R.string.result_title1)
            tv_title2.visibility = View.GONE
            btn_result.text = getString(R.string.result_title2)
            btn_result.setOnClickListener {
                // Opens the "latest_withdrawal_history" route with the currency id and name, then
                // finishes so Back does not return to this result.
                ORouter.create(this@ResultActivity).put("currency",currency)
                    .put("currencyName",currencyName).nav("latest_withdrawal_history")
                finish()
            }
        } else if (state == STATE_WITHDRAW_WAIT) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_wait))
            // Unlike success, `tv_title2` is left visible here with whatever the layout gives it.
            tv_title1.text = getString(R.string.result_title3)
            btn_result.text = getString(R.string.result_title2)
            btn_result.setOnClickListener {
                ORouter.create(this@ResultActivity).put("currency",currency)
                    .put("currencyName",currencyName).nav("latest_withdrawal_history")
                finish()
            }
        } else if (state == STATE_WITHDRAW_EMAIL) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_email))
            tv_title1.text = getString(R.string.result_title5)
            tv_title2.visibility = View.GONE
            btn_result.text = getString(R.string.result_title6)
            // Email verification offers no history link; the button only closes the screen.
            btn_result.setOnClickListener {
                finish()
            }
        } else if (state == STATE_WITHDRAW_FAIL) {
            img_logo.setImageDrawable(resources.getDrawable(R.drawable.icon_withdraw_fail))
            tv_title1.text = getString(R.string.result_title7)
            tv_title2.text = title2
            btn_result.text = getString(R.string.result_title2)
            btn_result.setOnClickListener {
                ORouter.create(this@ResultActivity).put("currency",currency)
                    .put("currencyName",currencyName).nav("latest_withdrawal_history")
                finish()
            }
        }
    }
}
