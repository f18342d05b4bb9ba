/*
 * Hosts the registration screen: a ViewPager filled by InnerAdapter with TabLayout tabs, a close
 * button that finishes the activity and a link that starts LoginActivity. init wires these and
 * attaches a KeyboardChangeMonition to the root layout, which hides the title and prompt while the
 * keyboard shows. onDestroy releases it. When KEY_LOCKING_EXCHANGE holds a positive id, the prompt
 * stays hidden throughout.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.ContainerActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.KeyboardChangeMonition
import com.caltezo.okex.R

class RegisterActivity : ContainerActivity() {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every RegisterActivity instance.
         */
        var isShowNewAccountHelp = false
    }

    override val contentView: Int = R.layout.activity_register

    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val tvBackLogin: TextView by bindView(R.id.tv_back_login)
    private val tabLayout: TabLayout by bindView(R.id.tab_layout)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    private val tvTitle: TextView by bindView(R.id.tv_title_logo)
    private val tvPrompt: TextView by bindView(R.id.tv_prompt)
    private val rootLinear: LinearLayout by bindView(R.id.root_linear)

    private lateinit var monition: KeyboardChangeMonition

    /**
     * Read once per instance at construction; -1 is the default, and only values above zero count
     * as locked.
     */
    private var lockExchangeId: Int = getConfigValue("KEY_LOCKING_EXCHANGE", -1)

    override fun init() {
        ivClose.setOnClickListener {
            finish()
        }

        tvBackLogin.setOnClickListener {
            startActivity(Intent(this , LoginActivity::class.java))
        }


        viewPager.adapter = InnerAdapter(this , fragmentManager)
        tabLayout.setupWithViewPager(viewPager)

        // the prompt stays hidden while an exchange is locked
        if (lockExchangeId > 0){
            tvPrompt.visibility = View.GONE
        }

        // The callback resets visibility on each keyboard change, so the lock check is repeated
        // here; without it, closing the keyboard would show the prompt again.
        monition = KeyboardChangeMonition(rootLinear) { isShow, keyboardHeight ->
            val visibility = if (isShow) View.GONE else View.VISIBLE
            tvTitle.visibility = visibility

            if (lockExchangeId > 0){
                tvPrompt.visibility = View.GONE
            }else{
                tvPrompt.visibility = visibility
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // monition is lateinit and assigned in init, so init must have run before this point or
        // the access throws.
        monition.destroy()
    }

    override fun isBlackStatusBar(): Boolean = false
}
