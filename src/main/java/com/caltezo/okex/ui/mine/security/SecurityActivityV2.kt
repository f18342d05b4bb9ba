/*
 * Shows the account security settings as a RecyclerView list that is rebuilt from the current
 * account each time the screen resumes, and sends taps on its rows to password checks,
 * verification dialogs, server calls or other screens. onResume loads user info, stores it in
 * AccountManager and calls updateUI, which refills securityItems with switch rows, plain rows, and
 * strings that render as spacers or section titles. Row clicks go through handleSwitchClick or
 * handleClick, which look up the row by SecurityType with findObj, and many actions first pass
 * checkLoginPass. Successful responses edit the matching row in place and call
 * notifyDataSetChanged, while changes made on other screens appear after the next resume. The
 * three dialog fields are kept so that later callbacks and onDestroy can dismiss them.
 */
package com.caltezo.okex.ui.mine.security

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.bean.security.TradePassFrequencyReq
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.dialog.TopDialog
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.templates.SimpleItemViewBindingTemplate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.MineItemStrBinding
import com.caltezo.okex.databinding.SecurityItemSwitchViewBinding
import com.caltezo.okex.databinding.SecurityItemViewBinding
import com.caltezo.okex.ui.mine.MineDecoration
import com.caltezo.okex.ui.mine.gesture.GesturePasswordDialog
import com.caltezo.okex.ui.mine.security.dialog.SecurityAuthDialog
import com.caltezo.okex.ui.mine.security.dialog.SecurityBottomDialog
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Linker

class SecurityActivityV2 : BaseActivity(), SecurityScreen {
    override val contentView: Int = R.layout.activity_security

    private val rcv_view: RecyclerView by bindView(R.id.rcv_view)

    private val adapter = MultiTypeAdapterEx()
    /**
     * Holds the rows in display order. updateUI clears and refills it, and gestureUI inserts at
     * index 1, so positions matter.
     */
    private val securityItems = arrayListOf<Any>()

    override fun init() {
        // the numeric arguments are the data binding variable ids
        adapter.register(String::class.java)
            .to(
                SpaceItemViewBinder(),
                MineItemStrBinder(R.layout.mine_item_str, 37)
            )
            .withLinker(EmptyTextMatcher)

        // Switch rows and plain rows are separate classes, each with its own layout, so the
        // adapter picks the binder from the item's class.
        adapter.register(
            SecuritySettingSwitchItem::class.java,
            object : SimpleItemViewBindingTemplate<SecuritySettingSwitchItem, SecurityItemSwitchViewBinding>(R.layout.security_item_switch_view, 92) {
                override fun onBindViewHolder(holder: BindingViewHolder<SecurityItemSwitchViewBinding>, item: SecuritySettingSwitchItem) {
                    super.onBindViewHolder(holder, item)
                    // The switch does not change item.isChecked itself. It passes the requested
                    // state, and handleSwitchClick decides whether and when to apply it.
                    holder.itemView.find<UntouchableSwitchCompat>(R.id.status_switch).setOnClickListener {
                        (handleSwitchClick(item.type, !item.isChecked))
                    }
                }
            })

        adapter.register(
            SecuritySettingItem::class.java,
            object : SimpleItemViewBindingTemplate<SecuritySettingItem, SecurityItemViewBinding>(R.layout.security_item_view, 91) {
                override fun onBindViewHolder(holder: BindingViewHolder<SecurityItemViewBinding>, item: SecuritySettingItem) {
                    super.onBindViewHolder(holder, item)
                    // Rows built with isClickable false ignore taps entirely. For example, the
                    // email row does so once the address is verified.
                    holder.itemView.setOnClickListener { if (item.isClickable) handleClick(item.type) }
                }
            })
        // The list is still empty here and only fills after the first successful user info load.
        adapter.items = securityItems

        val decoration = MineDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp))
        rcv_view.addItemDecoration(decoration)
        rcv_view.layoutManager = LinearLayoutManager(this)
        rcv_view.adapter = adapter
    }


    /**
     * Inflates item_space for empty strings. The bind step does nothing because the row is only a
     * gap.
     */
    private class SpaceItemViewBinder : ItemViewBinder<String, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
            return SpaceViewHolder(inflater.inflate(R.layout.item_space, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: String) {

        }
    }

    private class SpaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Passes the string to the mine_item_str layout through its binding variable.
     */
    private class MineItemStrBinder(
        layoutId: Int,
        variableId: Int
    ) : SimpleItemViewBindingTemplate<String, MineItemStrBinding>(layoutId, variableId)

    // empty strings are shown as spacers, other strings as section titles
    private object EmptyTextMatcher : Linker<String> {
        /**
         * The returned index selects a binder by its position in the registration in init: 0 is
         * SpaceItemViewBinder and 1 is MineItemStrBinder. So "" gives a gap, and the auth_prompt
         * text gives a titled row.
         */
        override fun index(position: Int, t: String): Int {
            return if (t.isEmpty()) 0 else 1
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume lets changes made on the routed screens, such as binding
        // Google or setting a gesture, show up when the user comes back.
        updateUserInfo()
    }

    /**
     * Held so sendTradePassFrequency can close the frequency picker after a successful change, and
     * so onDestroy can dismiss it.
     */
    private var dialog: SecurityBottomDialog? = null
    var phishingDialog: OKexDialog? = null
    /**
     * phishingDialog is closed by its request callback on success. authDialog is replaced on each
     * showAuthAlert call, so callbacks and onDestroy only dismiss the latest one.
     */
    var authDialog: SecurityAuthDialog? = null

    /**
     * Receives the state the user asked for. Only PLACE_ORDER_CONFIRM applies it directly; the
     * gesture and Google cases wait for a password check or server verification before changing
     * the row.
     */
    private fun handleSwitchClick(itemType: SecurityType, checked: Boolean) {
        // The cast throws when no row of this type is in the list, so it relies on updateUI having
        // added it.
        val data: SecuritySettingSwitchItem = findObj(itemType) as SecuritySettingSwitchItem
        when (itemType) {
            SecurityType.GESTURES_PASSWORD -> {
                if (checked) {
                    // Turning gestures on does not touch isChecked here. After the password check
                    // it opens gesture_set, and the switch shows the stored gesture on the next
                    // resume, when updateUI reads GesturePasswordStore again.
                    checkLoginPass(3, null)
                } else {
                    // Turning gestures off needs the login password. checkLoginPass with 0 clears
                    // the stored gesture before this callback runs, and gestureUI then drops the
                    // interval and modify rows if no gesture is stored.
                    checkLoginPass(0) {
                        data.isChecked = checked
                        gestureUI()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            SecurityType.LOGIN_GOOGLE_VERIFY -> {
                // This takes two steps. This call returns behavior and type, which configure the
                // codes the auth dialog asks for, and loginGoogleSwitch then sends those codes to
                // flip the setting.
                RequestManager.createService(ApiService::class.java).loginGoogleSwitchGo()
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                            when (resp?.code) {
                                0 -> {
                                    loginGoogleSwitch(resp.data.behavior, resp.data.type, data)
                                }
                                else -> {
                                    resp?.msg?.let { toast(it) }
                                }
                            }
                            return true
                        }
                    })
            }
            SecurityType.PLACE_ORDER_CONFIRM -> {
                // Stored locally only, as 1 for on and 0 for off. updateUI turns it back into a
                // checked state by comparing with 1.
                data.isChecked = checked
                FuturesSettings.setPlaceOrderConfirm(this, if (checked) 1 else 0)
            }
            else -> {

            }
        }
        // RecyclerView throws if the adapter is notified while it computes layout, so the refresh
        // is skipped then.
        if (!rcv_view.isComputingLayout) {
            adapter.notifyDataSetChanged()
        }
    }

    private fun loginGoogleSwitch(behavior: Int, type: Int, data: SecuritySettingSwitchItem) {
        // The email code passed to the callback is ignored. Only the Google and SMS codes go to
        // the server.
        showAuthAlert(behavior, type) { _, smsCode, googleCode ->
            RequestManager.createService(ApiService::class.java).loginGoogleSwitch(googleCode, smsCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        when (resp?.code) {
                            0 -> {
                                // Flipping works because the switch kept showing the old state
                                // until now. For example, a checked row becomes unchecked only
                                // after the server accepts the codes.
                                data.isChecked = !data.isChecked
                                authDialog?.dismiss()
                                adapter.notifyDataSetChanged()
                            }
                            else -> {
                                resp?.msg?.let { toast(it) }
                            }
                        }
                        return true

                    }
                })
        }
    }

    /**
     * These taps either open another screen, whose result shows on the next resume, or run a
     * password check whose callback edits the row.
     */
    private fun handleClick(itemType: SecurityType) {
        val data = findObj(itemType) as SecuritySettingItem
        when (itemType) {
            SecurityType.NEED_GESTURE -> {
                // Code 1 makes checkLoginPass open the gesture interval dialog. This callback runs
                // only when that dialog's OK button is pressed, and then the row text is read
                // again from GesturePasswordStore.
                checkLoginPass(1) {
                    data.content = getGestureTime()
                    adapter.notifyDataSetChanged()
                }
            }
            SecurityType.MODIFY_GESTURE -> {
                // Any code outside 0 to 3 takes checkLoginPass's default branch, which opens
                // gesture_set with gesture_type 1.
                checkLoginPass(-1)
            }
            SecurityType.LOGIN_PASSWORD -> {
                ORouter.create(this).put("type", 1).nav("security_container")
            }
            SecurityType.GOOGLE_VERIFY -> {
                // The container screen gets a different type value depending on whether Google is
                // already bound. The SMS row does the same with the phone binding.
                if (!AccountManager.getInstance().currentAccount.isBindGoogle) {
                    ORouter.create(this).put("type", 3).nav("security_container")
                } else {
                    ORouter.create(this).put("type", 8).nav("security_container")
                }
            }
            SecurityType.SMS_VERIFY -> {
                if (!AccountManager.getInstance().currentAccount.isBindPhone) {
                    ORouter.create(this).put("type", 5).nav("security_container")
                } else {
                    ORouter.create(this).put("type", 9).nav("security_container")
                }

            }
            SecurityType.EMAIL_VERIFY -> {
                // The email extra is added only when an address exists.
                if (AccountManager.getInstance().currentAccount.email.isEmpty()) {
                    ORouter.create(this).nav("security_bind_email")
                } else {
                    ORouter.create(this).put("email", AccountManager.getInstance().currentAccount.email).nav("security_bind_email")
                }
            }
            SecurityType.PHISHING_CODE -> {
                // After the password check, code 2 opens showPhishingCodeDialog.
                checkLoginPass(2, null)
            }
            SecurityType.ASSETS_PASSWORD -> {
                if (AccountManager.getInstance().currentAccount.isSetTradePwd) {
                    ORouter.create(this).put("type", 2).nav("security_container")
                } else {
                    ORouter.create(this).put("type", 7).nav("security_container")
                }
            }
            SecurityType.ASSETS_PASS_TIME -> {
                // Opens the bottom sheet of frequency choices. The selection is handled by the
                // listener set in showDialogType.
                showDialogType("assets_pass_type")
            }
            else -> {

            }
        }
    }


    /**
     * Builds the anti-phishing code input dialog. Confirming with an empty field sends nothing,
     * and a successful save writes the typed code into the PHISHING_CODE row without reloading
     * user info.
     */
    private fun showPhishingCodeDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_phishing_code, null)
        val et_code = view.findViewById<EditText>(R.id.et_code)
        phishingDialog = OKexDialog(this).showCustomView(getString(R.string.set_phishing_code), view,
            getString(R.string.cancel), null,
            getString(R.string.confirm),
            View.OnClickListener { _ ->
                if (et_code.text.toString().length > 0) {
                    RequestManager.createService(ApiService::class.java).modifyEmailVerify(et_code.text.toString())
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                            override fun onResponse(resp: BaseResp<Void>?): Boolean {
                                when (resp?.code) {
                                    0 -> {
                                        // The cast throws if the PHISHING_CODE row is missing, and
                                        // the catch keeps that from escaping the response
                                        // callback.
                                        try {
                                            phishingDialog?.dismiss()
                                            val data = findObj(SecurityType.PHISHING_CODE) as SecuritySettingItem
                                            data.subContent = et_code.text.toString()
                                            adapter.notifyDataSetChanged()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    else -> {
                                        resp?.msg?.let { toast(it) }
                                    }
                                }
                                return true
                            }
                        })
                }
            })
    }

    /**
     * Asks for the login password in a new dialog, verifies it with the server, and on success
     * runs the action chosen by type. 0 clears the stored gesture and then calls callBack, 1 opens
     * the gesture interval dialog, 2 opens the phishing code dialog, 3 opens gesture_set, and any
     * other value opens gesture_set with gesture_type 1. Only types 0 and 1 ever call callBack.
     */
    private fun checkLoginPass(type: Int, callBack: (() -> Unit)? = null) {
        val dialog = OKexDialog(this@SecurityActivityV2)
        val cancel = resources.getString(R.string.cancel)
        val confirm = resources.getString(R.string.confirm)
        val title = resources.getString(R.string.gesture_password_dialog_title)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_trade_password, null)
        val text = view.findViewById<View>(R.id.et_password) as EditText
        dialog.showCustomView(title, view, cancel, null,
            confirm,
            View.OnClickListener {
                // When the value returned by decrypt is empty, a toast is shown and the dialog
                // stays open. Otherwise both the raw text and its hash are sent.
                val passwordHash = AccountManager.getInstance().decrypt(text.text.toString())
                if (TextUtils.isEmpty(passwordHash)) {
                    toastResource(R.string.please_enter_valid_trade_password)
                } else {
                    ServiceFactory.createService(ApiService::class.java)
                        .checkLoginPass(text.text.toString(), passwordHash, 0).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@SecurityActivityV2) {
                            override fun onResponse(resp: BaseResp<Void>): Boolean {
                                // On a non-zero code only the server message is shown; the
                                // password dialog is dismissed only on success.
                                if (resp.code == 0) {
                                    dialog.dismiss()
                                    when (type) {
                                        0 -> {
                                            // The gesture is cleared only after the server accepts
                                            // the password, and before the caller's row update
                                            // runs.
                                            GesturePasswordStore.clearPassword()
                                            callBack?.invoke()
                                        }
                                        1 -> {
                                            val gestureDialog = GesturePasswordDialog(this@SecurityActivityV2)
                                            gestureDialog.setDialogListener(object : TopDialog.DialogListener {
                                                override fun onOKButtonClick(dialog: TopDialog) {
                                                    gestureDialog.dismissDialog()
                                                    callBack?.invoke()
                                                }

                                                override fun onCancelButtonClick(dialog: TopDialog) {
                                                    gestureDialog.dismissDialog()
                                                }
                                            })
                                            gestureDialog.showDialog()
                                        }
                                        2 -> {
                                            dialog.dismiss()
                                            showPhishingCodeDialog()
                                        }
                                        3 -> {
                                            ORouter.create(this@SecurityActivityV2).put("goto", 0).nav("gesture_set")
                                        }
                                        else -> {
                                            ORouter.create(this@SecurityActivityV2).put("goto", 0).put("gesture_type", 1).nav("gesture_set")
                                        }
                                    }
                                } else {
                                    toast(resp.msg)
                                }
                                return true
                            }
                        })
                }
            })
    }

    /**
     * Maps each choice in the picker to a newStatus. EACH_INPUT sends 2 and EVERY_TWO_INPUT sends
     * 1 straight away, while NO_INPUT first needs codes from the auth dialog and then sends 0.
     */
    private fun showDialogType(type: String) {
        dialog = SecurityBottomDialog.newInstance(type)
        dialog?.setListener {
            when (it) {
                SecurityType.NO_INPUT -> {//静默支付
                    // As with the Google login switch, the server is asked first which codes are
                    // needed, and the choice is sent with those codes on confirm.
                    RequestManager.createService(ApiService::class.java).tradeFrequencyGo()
                        .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                            override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                                when (resp?.code) {
                                    0 -> {
                                        showAuthAlert(resp.data.behavior, resp.data.type) { _, smsCode, googleCode ->
                                            sendTradePassFrequency(newStatus = 0, googleCode = googleCode, smsCode = smsCode)
                                            // The auth dialog closes as soon as the request is
                                            // sent, not when it succeeds.
                                            authDialog?.dismiss()
                                        }
                                    }
                                    else -> {
                                        resp?.msg?.let { toast(it) }
                                    }
                                }
                                return true
                            }
                        })
                }
                SecurityType.EACH_INPUT -> {//每次输入
                    sendTradePassFrequency(2)
                }
                SecurityType.EVERY_TWO_INPUT -> {//每两小时输入
                    sendTradePassFrequency(1)
                }
                else -> {

                }
            }
        }
        dialog?.show(fragmentManager, "assets_pass")
    }

    /**
     * Each call makes a new SecurityAuthDialog and stores it in authDialog, so a later dismiss of
     * authDialog closes the dialog shown last. behavior and type come from the server's
     * CodeVerifyResp.
     */
    private fun showAuthAlert(behavior: Int, type: Int, callBack: (emailCode: String, smsCode: String, googleCode: String) -> Unit) {
        authDialog = SecurityAuthDialog(this)
        authDialog?.setVerifyType(behavior, type)
        authDialog?.setOnConfirmListener(callBack)
        authDialog?.show()
    }

    /**
     * The two choices that need no codes use the defaults. On success the ASSETS_PASS_TIME row is
     * relabelled locally; for example, newStatus 2 gives the every-time string through
     * getAssetsPassTime. The picker then closes.
     */
    private fun sendTradePassFrequency(newStatus: Int, googleCode: String = "", smsCode: String = "") {
        RequestManager.createService(ApiService::class.java).tradePassFrequency(TradePassFrequencyReq(newStatus, smsCode, googleCode))
            .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this) {
                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                    when (resp?.code) {
                        0 -> {
                            toastResource(R.string.otc_modify_success)
                            try {
                                val data = findObj(SecurityType.ASSETS_PASS_TIME) as SecuritySettingItem
                                data.content = getAssetsPassTime(newStatus)
                                adapter.notifyDataSetChanged()
                                // dismissAllowingStateLoss avoids the exception that dismiss
                                // throws when the response arrives after the activity has saved
                                // its state.
                                dialog?.dismissAllowingStateLoss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else -> {
                            resp?.msg?.let { toast(it) }
                        }
                    }
                    return true
                }
            })
    }

    /**
     * Rebuilds every row from the current account and settings, in display order. Rows that depend
     * on a binding are added only when the account has it.
     */
    private fun updateUI() {
        securityItems.clear()
        val account = AccountManager.getInstance().currentAccount
        securityItems.add(SecuritySettingSwitchItem(SecurityType.GESTURES_PASSWORD, getString(R.string.gesture_password), GesturePasswordStore.isGestureSet()))
        // Called while the gesture switch is the only item, so the inserts at index 1 land
        // directly under that switch.
        gestureUI()
        securityItems.add("")
        securityItems.add(SecuritySettingItem(SecurityType.LOGIN_PASSWORD, getString(R.string.Account_pwd), true, getString(R.string.otc_bank_modify)))
        // The Google login switch exists only for accounts with Google bound.
        if (account.isBindGoogle) {
            securityItems.add(SecuritySettingSwitchItem(SecurityType.LOGIN_GOOGLE_VERIFY, getString(R.string.mine_login_google_verity), account.authLogin))
        }
        securityItems.add(getString(R.string.auth_prompt))
        val googleVerityContent = if (account.isBindGoogle) {
            // authTrade 1 or 3 marks the Google row open, and 2 or 3 marks the SMS row, so 3 shows
            // both. For example, authTrade 2 with Google and phone bound shows the Google row as
            // not opened and the SMS row with the phone number.
            if (account.authTrade == 1 || account.authTrade == 3) {
                getString(R.string.otc_bank_open)
            } else {
                getString(R.string.security_unopen)
            }
        } else {
            getString(R.string.SetBindPhone_no)
        }
        securityItems.add(SecuritySettingItem(SecurityType.GOOGLE_VERIFY, getString(R.string.google_verify), true, googleVerityContent))
        val phoneVerityContent = if (account.isBindPhone) {
            if (account.authTrade == 2 || account.authTrade == 3) {
                account.phone
            } else {
                getString(R.string.security_unopen)
            }
        } else {
            getString(R.string.SetBindPhone_no)
        }
        securityItems.add(SecuritySettingItem(SecurityType.SMS_VERIFY, getString(R.string.sms_code), true, phoneVerityContent))
        securityItems.add("")
        // This row takes taps only while the email is not verified.
        securityItems.add(SecuritySettingItem(SecurityType.EMAIL_VERIFY, getString(R.string.email_verity), !account.isVerifyEmail, "", account.email))
        // With no anti-phishing code, the row uses the chart_settings_param label. Otherwise it
        // uses the modify label and shows the current code.
        securityItems.add(
            SecuritySettingItem(
                SecurityType.PHISHING_CODE, getString(R.string.phishing_code), true,
                if (account.antiPhishingCode.isNullOrEmpty()) getString(R.string.chart_settings_param) else getString(R.string.otc_bank_modify),
                if (account.antiPhishingCode.isNullOrEmpty()) "" else account.antiPhishingCode
            )
        )
        securityItems.add("")
        val assetsContent = if ((!account.isBindPhone && !account.isBindGoogle)) {
            getString(R.string.security_assets_pass_unbind)
        } else {
            if (account.isSetTradePwd) {
                getString(R.string.otc_bank_modify)
            } else {
                getString(R.string.chart_settings_param)
            }
        }

        // The asset password row needs a bound phone or Google, and the frequency row also needs a
        // trade password.
        if (account.isBindPhone || account.isBindGoogle) {
            securityItems.add(SecuritySettingItem(SecurityType.ASSETS_PASSWORD, getString(R.string.Pwd_pwd), (account.isBindPhone || account.isBindGoogle), assetsContent))
            if (account.isSetTradePwd) {
                securityItems.add(SecuritySettingItem(SecurityType.ASSETS_PASS_TIME, getString(R.string.assets_pass_time), true, getAssetsPassTime(account.tradeFrequency)))
            }
        }
        securityItems.add(SecuritySettingSwitchItem(SecurityType.PLACE_ORDER_CONFIRM, getString(R.string.secondary_confirm), FuturesSettings.getPlaceOrderConfirm(this) == 1))
        adapter.notifyDataSetChanged()
    }

    /**
     * Maps the trade frequency to its label: 1 is every two hours, 2 is every time, and 0 or any
     * other value is no input. These match the newStatus values sent from showDialogType.
     */
    private fun getAssetsPassTime(tradeFrequency: Int): String {
        return when (tradeFrequency) {
            1 -> {
                getString(R.string.security_every_two_hours)
            }
            2 -> {
                getString(R.string.security_every_time)
            }
            else -> {
                getString(R.string.security_no_input)
            }
        }
    }


    private fun updateUserInfo() {
        // The account is updated before updateUI, which reads AccountManager's current account. On
        // failure only a toast is shown and the list keeps its old rows, which are none before the
        // first success.
        RequestManager.createService(ApiService::class.java)!!.loadUserInfo()
            .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this) {
                override fun onResponse(resp: BaseResp<LoginResp.UserInfo>): Boolean {
                    if (resp.code == 0) {
                        AccountManager.getInstance().updateUserInfo(resp.data)
                        updateUI()
                    } else {
                        toast(resp.msg)
                    }
                    return true
                }
            })
    }

    /**
     * Keeps the NEED_GESTURE and MODIFY_GESTURE rows in step with whether a gesture is stored.
     * Each is inserted at index 1 and only when absent, so a second call adds nothing. Adding
     * MODIFY first and then NEED gives the order: gesture switch, NEED_GESTURE, MODIFY_GESTURE.
     */
    private fun gestureUI() {
        if (GesturePasswordStore.isGestureSet()) {
            if (findObj(SecurityType.MODIFY_GESTURE) == null) {
                securityItems.add(1, SecuritySettingItem(SecurityType.MODIFY_GESTURE, getString(R.string.edit_gesture_password), true))
            }
            if (findObj(SecurityType.NEED_GESTURE) == null) {
                securityItems.add(1, SecuritySettingItem(SecurityType.NEED_GESTURE, getString(R.string.require_gesture_password), true, getGestureTime()))
            }
        } else {
            findObj(SecurityType.NEED_GESTURE)?.let { securityItems.remove(it) }
            findObj(SecurityType.MODIFY_GESTURE)?.let { securityItems.remove(it) }
        }
    }

    /**
     * Maps the stored interval to a label. 2, 5, 10 and 30 have their own strings, and any other
     * value falls back to the interval_0 string; for example, 15 shows the same text as 0.
     */
    private fun getGestureTime(): String = when (GesturePasswordStore.getRequiredInterval()) {
        2 -> {
            this.getString(R.string.gesture_password_required_interval_2)
        }
        5 -> {
            this.getString(R.string.gesture_password_required_interval_5)
        }
        10 -> {
            this.getString(R.string.gesture_password_required_interval_10)
        }
        30 -> {
            this.getString(R.string.gesture_password_required_interval_30)
        }
        else -> {
            this.getString(R.string.gesture_password_required_interval_0)
        }
    }

    /**
     * Scans the list and returns the first SecurityItem with the given type, skipping the plain
     * strings. Returns null when there is none, and callers that cast the result with as then
     * throw.
     */
    private fun findObj(type: SecurityType): Any? {
        for (data in securityItems) {
            if (data is SecurityItem && data.type == type) {
                return data
            }
        }
        return null
    }

    override fun onDestroy() {
        // Each dialog is dismissed and released before super.onDestroy. Any exception is caught,
        // so super.onDestroy still runs.
        try {
            authDialog?.dismiss()
            authDialog = null
            phishingDialog?.dismiss()
            phishingDialog = null

            dialog?.dismissAllowingStateLoss()
            dialog = null

        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

}
