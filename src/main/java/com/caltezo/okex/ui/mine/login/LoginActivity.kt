/*
 * A login screen that hosts phone, email and sub-account login pages in a tabbed ViewPager and
 * prefills the page that matches an account name. init wires the register and close buttons, swaps
 * the prompt text per page when dynamic exchange support is on, and hides the title and prompt
 * while the soft keyboard is up. An "ev_account_login" bus event marks the login as succeeded. If
 * the screen is destroyed without that event while dynamic exchange support is on, the previously
 * selected broker is restored and its details are requested again. hideTabLayout and showTabLayout
 * toggle the tabs and swipe interception together.
 */
package com.caltezo.okex.ui.mine.login

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.common.BrokerDetailConfig
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.net.common.LoginTokenStore
import com.caltezo.core.widget.KeyboardChangeMonition
import com.caltezo.core.widget.NoScrollViewPager
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.login.fragment.isValidEmail
import com.caltezo.okex.ui.mine.login.fragment.isValidPhone
import com.caltezo.rxutils.RxBus

/**
 * <pre>
 *     desc   : 登录页
 * </pre>
 */
class LoginActivity : BaseActivity() {

    override val contentView: Int
        get() = R.layout.activity_login

    private val tvRegister by ViewFinder.bindView<TextView>(this, R.id.tv_register)
    private val ivClose by ViewFinder.bindView<ImageView>(this, R.id.iv_close)
    private val mTabLayout by ViewFinder.bindView<TabLayout>(this, R.id.tab_layout)
    private val mViewPager by ViewFinder.bindView<NoScrollViewPager>(this, R.id.view_pager)
    private val tvTitle by ViewFinder.bindView<TextView>(this, R.id.tv_title_logo)
    private val tvPrompt by ViewFinder.bindView<TextView>(this, R.id.tv_prompt)
    private val llRootLinear by ViewFinder.bindView<LinearLayout>(this, R.id.root_linear)

    /** 输入法键盘监听  */
    private lateinit var mMonition: KeyboardChangeMonition

    /** 登录是否成功 */
    private var mIsLoginSucceed: Boolean = false

    /**
     * Exposed to Java as a plain field. init and onNewIntent pass it to setName, which overwrites
     * it with each non-blank name it accepts.
     */
    @JvmField
    var name: String = ""

    // 记录唯一交易所id，若为有效id，则表明该指定id交易所正在锁定中
    private var mLockExchangeID = getConfigValue<Int>("KEY_LOCKING_EXCHANGE", -1)

    /**
     * Created on first use. setName reaches the page fragments through this adapter's properties.
     */
    private val mAdapter by lazy {
        LoginViewPagerAdapter(this@LoginActivity, fragmentManager)
    }

    override fun init() {
        // With dynamic exchange support the register link always shows; otherwise it is hidden for
        // a user who is already logged in.
        if (getConfigValue<Boolean>("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            tvRegister.visibility = View.VISIBLE
        } else {
            tvRegister.visibility = if (AccountManager.getInstance().isLoggedIn) View.GONE else View.VISIBLE
        }

        tvRegister.setOnClickListener {
            onEvent("user_signin")
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        ivClose.setOnClickListener {
            // Posts "close_web" so subscribers to that key can react before this screen finishes.
            RxBus.post("close_web")
            finish()
        }
        mViewPager.adapter = mAdapter
        mViewPager.offscreenPageLimit = 2
        mViewPager.setIntercept(true)
        //增加标题切换时监听，目前用于切换提示信息，只针对多交易所开放时有效
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (getConfigValue<Boolean>("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
                    // Page 2 is the sub-account page in setName's mapping, so it gets the
                    // sub-account prompt; pages 0 and 1 share the general prompt.
                    tvPrompt.text = getString(if (position == 2) R.string.login_prompt_sub else R.string.login_prompt)
                }
            }
        })
        mTabLayout.setupWithViewPager(mViewPager)

        // A lock id above 0 hides the prompt for good, and the keyboard callback below keeps it
        // hidden; the default of -1 lets it follow the keyboard.
        if (mLockExchangeID > 0) {
            tvPrompt.visibility = View.GONE
        }

        mMonition = KeyboardChangeMonition(llRootLinear, { isShow, _ ->
            tvTitle.visibility = if (isShow) View.GONE else View.VISIBLE
            if (mLockExchangeID > 0) {
                tvPrompt.visibility = View.GONE
            } else {
                tvPrompt.visibility = if (isShow) View.GONE else View.VISIBLE
            }
        })

        // With the default empty name this does nothing, because setName ignores blank names.
        setName(name)

        val disposable = RxBus.observe("ev_account_login")
                .subscribe {
                    // Read only in onDestroy, to decide whether the previous broker must be
                    // restored.
                    mIsLoginSucceed = true
                }
        addDisposable(disposable)

    }

    /**
     * 设置要显示的帐号用户名
     *
     * @param page 0：父帐号(手机号)；1：邮件；2：子帐号；3：验证输入的name
     */
    fun setName(name: String, page: Int = 3) {
        var newPage = page
        if (newPage > 2) newPage = getIndex(name)

        // A blank name leaves the stored name, the page fields and the current page unchanged.
        if (name.isNotBlank()) {
            this.name = name
            when (newPage) {
                0 -> mAdapter.mPhoneLoginFragment.updatePhoneNumber(name)
                1 -> mAdapter.mEmailLoginFragment.updateEmailAdress(name)
                2 -> mAdapter.mSubLoginFragment.updateSubAdress(name)
            }

            mViewPager.currentItem = newPage
        }
    }

    /**
     * 判断 [loginName]属于那一类
     */
    private fun getIndex(loginName: String): Int {
        return when {
            // Blank and phone-like names both map to page 0. The phone check runs first, so a name
            // that passes both checks counts as a phone.
            loginName.isBlank() -> 0
            loginName.isValidPhone() -> 0
            loginName.isValidEmail() -> 1
            else -> 2
        }
    }

    /** Brought back (one login screen at a time) by a route that may name the account: its params are bound anew. */
    override fun onNewIntent(intent: Intent) {
        // Set first so that getIntent returns the new intent from here on.
        setIntent(intent)
        super.onNewIntent(intent)
        setName(name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released each time the screen is destroyed, whether or not the login succeeded.
        LoginTokenStore.release()
        mMonition.destroy()
        // 动态切换交易所登陆，关闭登陆后，切换回切换前交易所数据
        if (!mIsLoginSucceed && getConfigValue<Boolean>("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            // A null previous broker leaves the current selection as it is.
            BrokersManager.getPreviousSelectedBroker()?.apply {
                BrokersManager.setSelectedBroker(this.brokerId)
                BrokerDetailConfig.requestBrokerDetail()
            }
        }
    }

    /**
     * 隐藏tab
     */
    fun hideTabLayout() {
        mTabLayout.visibility = View.GONE
        // Swipe interception goes off with the tabs; showTabLayout turns both back on, matching
        // the state set in init.
        mViewPager.setIntercept(false)
    }

    /**
     * 重置界面
     */
    fun showTabLayout() {
        mTabLayout.visibility = View.VISIBLE
        mViewPager.setIntercept(true)
    }

    override fun isBlackStatusBar(): Boolean {
        return false
    }
}
