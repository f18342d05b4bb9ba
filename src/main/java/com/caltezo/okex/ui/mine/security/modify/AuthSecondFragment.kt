/*
 * Shows a security settings screen for either Google verification or SMS verification, chosen by
 * `type`, which must be set before `initView` runs. `initView` registers one binder for plain rows
 * and one for switch rows. `onStart` reloads user info on every start and rebuilds `items` from
 * the account's `authTrade`. Toggling a switch is a two-step server exchange: a "Go" request
 * returns which verification is required, `SecurityAuthDialog` collects the codes, and the confirm
 * call submits them. Only after that call succeeds is the local switch flipped and the shared
 * `authDialog` dismissed.
 */
package com.caltezo.okex.ui.mine.security.modify

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.bean.security.CodeVerifyResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.MultiTypeAdapterEx
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.okex.R
import com.caltezo.okex.databinding.SecurityItemViewBinding
import com.caltezo.okex.databinding.SecurityItemSwitchViewBinding
import com.caltezo.okex.ui.mine.security.SecurityItem
import com.caltezo.okex.ui.mine.security.SecuritySettingItem
import com.caltezo.okex.ui.mine.security.SecuritySettingSwitchItem
import com.caltezo.okex.ui.mine.security.SecurityType
import com.caltezo.okex.ui.mine.security.dialog.SecurityAuthDialog
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager

/**
 * Reset rows open the "security_container" route with a type argument; switch rows go through the
 * verification dialog before anything changes.
 */
class AuthSecondFragment : BaseFragment() {

    // 1 shows the Google verification settings, 2 the SMS settings
    @JvmField
    var type = 0

    /**
     * Holds the dialog most recently opened by `showAuthAlert`, so the success handlers in
     * `googleSwitch`/`phoneSwitch` and `onDestroy` can dismiss it.
     */
    var authDialog: SecurityAuthDialog? = null

    private val adapter = MultiTypeAdapterEx()
    /**
     * The same list instance is handed to the adapter in `loadSettings`, so in-place changes to
     * its items show up after `notifyDataSetChanged`.
     */
    private val items = arrayListOf<Any>()

    private val app_bar by bindView<AppBarView>(R.id.app_bar)
    private val rcv_view by bindView<RecyclerView>(R.id.rcv_view)
    override val layoutId: Int = R.layout.fg_auth_second

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Any value other than 1 or 2 leaves the title unset; `loadSettings` then adds no rows, so
        // the list stays empty.
        when (type) {
            1 -> app_bar.setTitle(getString(R.string.google_code))
            2 -> app_bar.setTitle(getString(R.string.sms_code))
        }

        // Binder for switch rows. A tap sends the negated current state, but `isChecked` itself is
        // changed only in `googleSwitch`/`phoneSwitch` after the server accepts.
        adapter.register(SecuritySettingSwitchItem::class.java, object : SimpleDataBindingItemBinder<SecuritySettingSwitchItem, SecurityItemSwitchViewBinding>(R.layout.security_item_switch_view, 92) {
            override fun bindItem(holder: BindingViewHolder<SecurityItemSwitchViewBinding>, item: SecuritySettingSwitchItem) {
                super.bindItem(holder, item)

                holder.itemView.find<UntouchableSwitchCompat>(R.id.status_switch).setOnClickListener {
                    handleSwitchClick(item.type, !item.isChecked)
                }
            }
        })

        adapter.register(SecuritySettingItem::class.java, object : SimpleDataBindingItemBinder<SecuritySettingItem, SecurityItemViewBinding>(R.layout.security_item_view, 91) {
            override fun bindItem(holder: BindingViewHolder<SecurityItemViewBinding>, item: SecuritySettingItem) {
                super.bindItem(holder, item)

                // A listener is attached only to rows marked clickable, so other rows ignore taps.
                if (item.isClickable) {
                    holder.itemView.setOnClickListener {
                        handleClick(item.type)
                    }
                }
            }
        })


        rcv_view.layoutManager = LinearLayoutManager(activity)
        val decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.divider_padding_start_16dp))
        rcv_view.addItemDecoration(decoration)
        rcv_view.adapter = adapter
    }

    /**
     * The "type" values 4 and 6 select which screen the container shows. Rows of any other type do
     * nothing.
     */
    private fun handleClick(itemType: SecurityType) {
        when (itemType) {
            SecurityType.GOOGLE_VERIFY_RESET -> ORouter.create(this.activity).put("type", 4).nav("security_container")
            SecurityType.BIND_PHONE_RESET -> ORouter.create(this.activity).put("type", 6).nav("security_container")
            else -> {}
        }
    }


    /**
     * Step one of the toggle. Asks the server which verification applies before the dialog opens,
     * and shows the server message instead if the code is not 0.
     */
    private fun handleSwitchClick(itemType: SecurityType, checked: Boolean) {
        when (itemType) {
            SecurityType.GOOGLE_VERIFY_SWITCH -> RequestManager.createService(ApiService::class.java).googleSwitchGo()
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                            when (resp?.code) {
                                0 -> {
                                    // The dialog reports email, SMS and Google codes. Only the
                                    // Google and SMS codes are forwarded, in the parameter order
                                    // `googleSwitch` expects.
                                    showAuthAlert(resp.data.behavior, resp.data.type) { emailCode, smsCode, googleCode -> googleSwitch(googleCode, smsCode) }
                                }
                                else -> resp?.msg?.let { toast(it) }
                            }
                            return true
                        }
                    })

            SecurityType.BIND_PHONE_SWITCH -> RequestManager.createService(ApiService::class.java).phoneSwitchGo()
                    .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<CodeVerifyResp>>(this) {
                        override fun onResponse(resp: BaseResp<CodeVerifyResp>?): Boolean {
                            when (resp?.code) {
                                0 -> {
                                    // Same as the Google branch, but it confirms through
                                    // `phoneSwitch`.
                                    showAuthAlert(resp.data.behavior, resp.data.type) { emailCode, smsCode, googleCode -> phoneSwitch(googleCode, smsCode) }
                                }
                                else -> resp?.msg?.let { toast(it) }
                            }
                            return true
                        }
                    })
            else -> {}
        }
    }

    /**
     * Step two for the phone switch. Submits the codes, and on code 0 updates the row and closes
     * the dialog. On any other code the dialog stays open and the message is toasted.
     */
    private fun phoneSwitch(googleCode: String, smsCode: String) {
        RequestManager.createService(ApiService::class.java).phoneSwitch(googleCode, smsCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@AuthSecondFragment) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        when (resp?.code) {
                            0 -> {
                                // The cast assumes `items` holds the BIND_PHONE_SWITCH row, which
                                // `loadSettings` adds only when `type` is 2.
                                val switchItem = findObj(SecurityType.BIND_PHONE_SWITCH) as SecuritySettingSwitchItem
                                // Flips the local state instead of re-reading it from the server;
                                // for example, an unchecked switch becomes checked after a
                                // successful enable.
                                switchItem.isChecked = !switchItem.isChecked
                                authDialog?.dismiss()
                                adapter.notifyDataSetChanged()
                            }
                            else -> resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    /**
     * Step two for the Google switch, mirroring `phoneSwitch`. The row it looks up exists only
     * when `type` is 1.
     */
    private fun googleSwitch(googleCode: String, smsCode: String) {
        RequestManager.createService(ApiService::class.java).googleSwitch(googleCode, smsCode)
                .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this@AuthSecondFragment) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        when (resp?.code) {
                            0 -> {
                                val switchItem = findObj(SecurityType.GOOGLE_VERIFY_SWITCH) as SecuritySettingSwitchItem
                                switchItem.isChecked = !switchItem.isChecked
                                authDialog?.dismiss()
                                adapter.notifyDataSetChanged()
                            }
                            else -> resp?.msg?.let { toast(it) }
                        }
                        return true
                    }
                })
    }

    /**
     * Linear search that returns the first `SecurityItem` whose type matches, or null if none
     * does.
     */
    private fun findObj(type: SecurityType): Any? {
        for (any in items) {
            if (any is SecurityItem && any.type == type) {
                return any
            }
        }
        return null
    }

    /**
     * Replaces the `authDialog` reference with a fresh dialog each time. `behavior` and `type`
     * come from the server's `CodeVerifyResp`, and `callBack` runs when the user confirms.
     */
    private fun showAuthAlert(behavior: Int, type: Int, callBack: ((emailCode: String, smsCode: String, googleCode: String) -> Unit)) {
        authDialog = SecurityAuthDialog(activity)
        authDialog?.setVerifyType(behavior, type)
        authDialog?.setOnConfirmListener(callBack)
        authDialog?.show()
    }

    /**
     * Reloading on every start means that returning from a reset screen shows fresh switch states.
     */
    override fun onStart() {
        super.onStart()

        loadSettings()
    }

    private fun loadSettings() {
        RequestManager.createService(ApiService::class.java).loadUserInfo()
            .subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<LoginResp.UserInfo>>(this@AuthSecondFragment) {
                override fun onResponse(resp: BaseResp<LoginResp.UserInfo>?): Boolean {
                    when (resp?.code) {
                        0 -> {
                            // The account is updated before the rows are built, because
                            // `isOpenGoogle`/`isOpenPhone` read `authTrade` from
                            // `AccountManager`'s current account.
                            AccountManager.getInstance().updateUserInfo(resp.data)
                            // Clearing first keeps repeated `onStart` calls from appending
                            // duplicate rows.
                            items.clear()


                            when (type) {
                                1 -> {
                                    items.add(SecuritySettingItem(SecurityType.GOOGLE_VERIFY_RESET, getString(R.string.google_verify), true, getString(R.string.reset)))
                                    items.add(SecuritySettingSwitchItem(SecurityType.GOOGLE_VERIFY_SWITCH, getString(R.string.open_google_verify), isOpenGoogle()))
                                }
                                2 -> {
                                    items.add(SecuritySettingItem(SecurityType.BIND_PHONE_RESET, getString(R.string.SetBindPhone), true, getString(R.string.reset)))
                                    items.add(SecuritySettingSwitchItem(SecurityType.BIND_PHONE_SWITCH, getString(R.string.open_phone_code), isOpenPhone()))
                                }
                            }

                            // Each branch adds two rows: a reset row and a switch row whose
                            // checked state comes from `authTrade`.
                            adapter.items = items
                            adapter.notifyDataSetChanged()
                        }
                        else -> resp?.msg?.let { toast(it) }
                    }
                    return true
                }
            })
    }

    // authTrade: 1 = Google verification, 2 = phone, 3 = both
    fun isOpenGoogle(): Boolean {
        // For example, `authTrade` 3 gives true here and in `isOpenPhone`, while 2 gives false
        // here and true there.
        return AccountManager.getInstance().getCurrentAccount().authTrade == 1 || AccountManager.getInstance().getCurrentAccount().authTrade == 3
    }

    fun isOpenPhone(): Boolean {
        return AccountManager.getInstance().getCurrentAccount().authTrade == 2 || AccountManager.getInstance().getCurrentAccount().authTrade == 3
    }

    override fun onDestroy() {
        // Dismissal is wrapped in a try because the dialog may be torn down along with the
        // activity. Any exception is only printed, so `super.onDestroy()` still runs.
        try {
            authDialog?.dismiss()
            authDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
