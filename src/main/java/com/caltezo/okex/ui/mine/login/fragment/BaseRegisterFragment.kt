/*
 * Base for registration screens. It binds the account, code and password inputs, enables the
 * register and send-code buttons from what is typed, and builds a clickable agreements line. When
 * the subclass turns on exchange selection, the fragment listens to BrokersManager from initView
 * until onDestroy and shows the chosen broker in the exchange label and its agreement links.
 * Whenever the fragment becomes visible, and on each network-change event, it asks the server
 * whether registration is blocked for the current IP. After registration, doAfterRegister saves
 * the token, may switch broker, then loads user info before routing to gesture setup.
 */
package com.caltezo.okex.ui.mine.login.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.bean.common.IPCheckResp
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.common.LoginTokenStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.inputview.EyePassView
import com.caltezo.okex.R
import com.caltezo.okex.config.isShowNewAccountHelp
import com.caltezo.okex.ui.mine.login.RegisterActivity
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * 注册登录界面的一些通用功能
 */
abstract class BaseRegisterFragment : LazyFragment(), BrokersManager.OnBrokerChangeListener {

    protected val etUsername: EditText by bindView(R.id.et_username)
    protected val etSecret: EditText by bindView(R.id.et_secret)


    protected val vEyePass: EyePassView by bindView(R.id.v_eye_pass)
    protected val btnRegister: Button by bindView(R.id.btn_register)

    private val tvAgreement: TextView by bindView(R.id.tv_agreement)
    private val tvPrompt: TextView by bindView(R.id.tv_prompt)
    protected val tvSendSec: SecretCodeView by bindView(R.id.tv_send_sec)
    protected val tvExchange: TextView by bindView(R.id.tv_exchange)
    protected val dividerExchange: View by bindView(R.id.divider_exchange)


    /**
     * When above zero, the exchange row stays hidden and sending a code no longer needs a selected
     * broker.
     */
    private var mLockExchangeID: Int = getConfigValue("KEY_LOCKING_EXCHANGE", -1)   // 若有加锁交易所则 > 0, 否则 -1
    /**
     * Set to 1 when the latest successful checkIP reply says forbidden, and 0 otherwise. The
     * send-code watcher reads it so that typing cannot re-enable the button while blocked.
     */
    private var isIPForbidden: Int = 0
    /**
     * Kept so that a later check or onInvisible can close the forbidden notice.
     */
    private var dialog: OKexDialog? = null

    override val layoutId: Int = R.layout.fragment_base_reginster

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val useDynamicExchange = getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
        if (useDynamicExchange) {       // 动态交易所首先不显示 协议
            tvAgreement.visibility = View.GONE
            tvPrompt.visibility = View.GONE
        }
        // The toast case needs all three conditions: dynamic exchange is on, no locked exchange,
        // and isBrokerSelected is false. That last check is false only when exchange selection is
        // shown and no broker is chosen.
        tvSendSec.setOnClickListener {
            if (useDynamicExchange && mLockExchangeID <= 0 && !isBrokerSelected()) {
                toastResource(R.string.select_exchange_prompt)
            } else {
                sendSecrete()
            }
        }
        btnRegister.setOnClickListener {
            doRegister()
        }
        initAgreements()
        // The username drives both watchers. Code and password drive only the register check, so
        // send-code state depends on the username and the IP flag alone.
        etUsername.addTextChangedListener(mRegisterButtonWatcher)

        etUsername.addTextChangedListener(mSendCodeButtonWatcher)
        etSecret.addTextChangedListener(mRegisterButtonWatcher)
        vEyePass.edit.addTextChangedListener(mRegisterButtonWatcher)
        if (showExchangeSelect()) {
            // Applying the current broker at once fills the label and shows the agreements again,
            // even after dynamic mode hid them above.
            val selectedBroker = BrokersManager.getSelectedBrokerInfo()
            if (selectedBroker != null) {
                onBrokerChanged(selectedBroker)
            }
            if (mLockExchangeID > 0) {
                tvExchange.visibility = View.GONE
                dividerExchange.visibility = View.GONE
            } else {
                tvExchange.visibility = View.VISIBLE
                dividerExchange.visibility = View.VISIBLE
                tvExchange.setOnClickListener {
                    ORouter.create(activity).nav("brokers_select")
                }
            }
            // Registered only under the same showExchangeSelect condition that onDestroy uses to
            // remove it.
            BrokersManager.addOnBrokerChangeListener(this)
        }

    }

    /**
     * Rebuilds the links because in dynamic mode their URLs come from the selected broker. Showing
     * the views here means dynamic-mode agreements appear once a broker is known.
     */
    override fun onBrokerChanged(broker: BrokerInfo) {
        tvExchange.text = broker.securitiesName
        initAgreements()
        tvAgreement.visibility = View.VISIBLE
        tvPrompt.visibility = View.VISIBLE
    }

    override fun onVisible() {
        // The subscription gets this fragment as its owner, and onInvisible releases it through
        // SubHelper.unsubscribe(this). The explicit checkIP below runs once per visibility, on top
        // of any network events.
        RxBus.observe(*arrayOf("ev_network_change")).subscribe(object : RxBus.EventCallback<String>(this, 0) {
            override fun onEvent(event: String?) {
                checkIP()
            }
        })
        checkIP()
    }

    override fun onInvisible() {
        SubHelper.unsubscribe(this)
        dismissDialog()
    }

    private fun initAgreements() {
        val color = ContextCompat.getColor(activity, android.R.color.white)
        val strTerms = getString(R.string.terms_of_service)
        val strRisk = getString(R.string.disclaimer)
        val strPrivacy = getString(R.string.privacy_policy)
        // The three titles are joined with two spaces. Each span is placed at the first indexOf
        // match of its title, so a title that also appears inside an earlier one would be marked
        // at that earlier spot.
        val ss = SpannableString("$strTerms  $strRisk  $strPrivacy")
        // service terms
        val termsStart = ss.indexOf(strTerms)
        ss.setSpan(UnderlineSpan(), termsStart, termsStart + strTerms.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                showServiceTerms()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, termsStart, termsStart + strTerms.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Risk disclosure
        val riskStart = ss.indexOf(strRisk)
        ss.setSpan(UnderlineSpan(), riskStart, riskStart + strRisk.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                showDisclaimer()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, riskStart, riskStart + strRisk.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Privacy policy
        val privacyStart = ss.indexOf(strPrivacy)
        ss.setSpan(UnderlineSpan(), privacyStart, privacyStart + strPrivacy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                showPrivacyPolicy()
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = color
            }
        }, privacyStart, privacyStart + strPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the ClickableSpan onClick handlers would not receive taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = ss
    }


    private fun checkIP() {
        ServiceFactory.createService(ApiService::class.java).checkIP().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<IPCheckResp>>(this) {
            override fun onResponse(response: BaseResp<IPCheckResp>): Boolean {
                // A non-zero code only shows the message and leaves isIPForbidden and the button
                // unchanged.
                if (response.code != 0) {
                    toast(response.msg)
                } else {
                    isIPForbidden = if (response.data.forbidden) 1 else 0
                    if (response.data.forbidden) {
                        // A later allowed result only clears the flag. The button comes back on
                        // the next username edit, through the send-code watcher.
                        tvSendSec.isEnabled = false
                        // Any earlier dialog is closed before a new one is built, so repeated
                        // checks do not stack notices.
                        dismissDialog()
                        dialog = OKexDialog(activity)
                                .showConfirmDialog("", view!!.resources.getString(R.string.registe_not_avaliable_2, response.data.message), "", view!!.resources.getString(R.string.ok),
                                        View.OnClickListener { dismissDialog() })
                    }
                }
                return true
            }
        })
    }

    /**
     * Exceptions from dismiss are caught and printed, so closing a notice never crashes lifecycle
     * callbacks.
     */
    private fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 对输入的用户名做一些处理
     */
    protected abstract fun String.dealAccountNameOnSecret(): String

    protected abstract fun onSecretResponse(resultCode: Int, msg: String, accountName: String)

    /**
     * Decides whether the exchange row, the broker listener and the broker requirement for sending
     * a code apply.
     */
    protected abstract fun showExchangeSelect(): Boolean

    protected abstract fun doRegister()

    /**
     * Reached from the send-code button only after the broker guard in initView passes.
     */
    protected abstract fun sendSecrete()


    private val mRegisterButtonWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            refreshBtn()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    private fun refreshBtn() {
        // Example: username "a", code "123456" and password "abcdef" enable the button. A
        // five-character password, or a username of only spaces, disables it.
        btnRegister.isEnabled = !etUsername.text.isBlank() && etSecret.text.length >= 6 && vEyePass.text.length >= 6
    }

    private var mSendCodeButtonWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Needs a non-empty username. It stays off while the IP is forbidden, whatever is
            // typed.
            tvSendSec.isEnabled = !TextUtils.isEmpty(etUsername.text) && isIPForbidden != 1
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    protected fun showServiceTerms() {
        // In dynamic mode the URL comes from the selected broker, and is empty if none is chosen.
        // Otherwise it is the fixed config value. The two sibling methods below follow the same
        // rule.
        val url = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            BrokersManager.getSelectedBrokerInfo()?.serviceTermsUrl ?: ""
        } else {
            getConfigValue("KEY_SERVICE_TERMS_URL") as String
        }
        ORouter.create(activity).put("url", url).nav("web")
    }

    protected fun showDisclaimer() {
        val url = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            BrokersManager.getSelectedBrokerInfo()?.disclaimerUrl ?: ""
        } else {
            getConfigValue("KEY_RISK_DISCLOSURES_URL") as String
        }
        ORouter.create(activity).put("url", url).nav("web")
    }

    protected fun showPrivacyPolicy() {
        val url = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            BrokersManager.getSelectedBrokerInfo()?.privacyPolicyUrl ?: ""
        } else {
            getConfigValue("KEY_PRIVACY_POLICY_URL") as String
        }
        ORouter.create(activity).put("url", url).nav("web")
    }


    protected fun loadUserInfo(username: String, loginResp: LoginBean.LoginResp) {
        val service = RequestManager.createService(ApiService::class.java)
        service.loadUserInfo().subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
            override fun onResponse(response: BaseResp<LoginResp.UserInfo>?): Boolean {
                // Only a non-null reply with code 0 logs the account in and moves on. Any other
                // reply ends here with no message.
                if (response != null && response.code == 0) {
                    AccountManager.getInstance().login(username, loginResp, response.data)
                    RegisterActivity.isShowNewAccountHelp = isShowNewAccountHelp()
                    // goto is set to 1 before opening gesture setup.
                    ORouter.create(activity).put("goto", 1).nav("gesture_set")
                }
                return true
            }

        })
    }

    protected fun doAfterRegister(data: LoginBean.LoginResp) {
        // The trimmed username is the key for the saved token and the name passed to loadUserInfo.
        val accountName = etUsername.text.toString().trim()
        LoginTokenStore.saveToken(accountName, data.token)
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            // The broker switch runs before user info is requested.
            switchBrokerIfNeed(data.currentBid)
        }
        loadUserInfo(accountName, data)
    }

    // 重新设置 broker 如果合法并且有变化的话
    private fun switchBrokerIfNeed(loginBroker: String?): Boolean {
        // Example: currentBid "12" while broker 7 is selected returns the result of
        // setSelectedBroker(12). A null or non-numeric bid, no current selection, or the same id
        // returns false.
        val newBrokerId = loginBroker?.toIntOrNull()
        val selectedBrokerInfo = BrokersManager.getSelectedBrokerInfo()
        if (newBrokerId != null && selectedBrokerInfo != null && newBrokerId != selectedBrokerInfo.brokerId) {
            return BrokersManager.setSelectedBroker(newBrokerId)
        }
        return false
    }

    fun isBrokerSelected(): Boolean {
        // Always true when the subclass does not show exchange selection.
        return !showExchangeSelect() || (BrokersManager.getSelectedBrokerInfo() != null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal uses the same condition as registration in initView.
        if (showExchangeSelect()) {
            BrokersManager.removeOnBrokerChangeListener(this)
        }
    }

}
