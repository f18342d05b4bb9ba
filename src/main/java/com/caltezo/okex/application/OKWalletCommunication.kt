/*
 * Implements the WalletSdk host interface and gives the wallet SDK the app's services: a loading
 * dialog, analytics forwarding, share navigation, push and device identifiers, futures currency
 * settings serialized to JSON, language and login token. showInitDialog must run before
 * dismissInitDialog, because only showInitDialog creates the dialog.
 */
package com.caltezo.okex.application

import android.app.Activity
import android.app.Application
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Callback
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.components.track.TrackManager
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import com.caltezo.okex.util.UmengPushHelper
import com.caltezo.orouter.ORouter
import com.caltezo.utils.DeviceUtils
import com.caltezo.walletsdk.communication.WalletSdk
import java.util.Locale

class OKWalletCommunication(
    private val application: Application
) : WalletSdk {

    override fun getDev() = false

    override fun getDomain() = ""

    /**
     * Each showInitDialog call replaces this with a new instance, so dismissInitDialog only closes
     * the most recent dialog.
     */
    lateinit var dialog : LoadingDialog

    override fun showInitDialog(activity: Activity) {
        dialog = LoadingDialog()
        val title = OKexApp.getApplication().resources.getString(R.string.wallet_title)
        dialog.showLoading(activity, null, false, false, title)
    }

    override fun dismissInitDialog() {
        dialog.dismissLoading()
    }

    override fun onEvent(name: String, params: HashMap<String, Any>) {
        // Values are converted with toString, so 3 becomes "3", and an empty map is sent as the
        // bare event name.
        val properties = params.mapValues { it.value.toString() }
        if (properties.isEmpty()) {
            TrackManager.onEvent(name)
        } else {
            TrackManager.onEvent(name, properties)
        }
    }

    override fun getPushDev(): String = UmengPushHelper.deviceToken

    override fun getDeviceId(): String = DeviceUtils.getDeviceId()

    override fun share(activity: Activity, data: String, callback: Callback?) {
        // A null callback leaves any earlier ShareFragment.callBack in place, because the static
        // field is only overwritten when a callback is given.
        if (callback != null) ShareFragment.callBack = callback
        ORouter.create(activity)
            .put("message", data)
            .put("isPopImage", true)
            .put("isCallback", true)
            .nav("share");
    }

    override fun getCurrency(): String = JSON.toJSONString(FuturesSettings.getCurrentBean())

    override fun getLanguage(): String {
        // 读取当前语言
        var lang = SPUtils.getString("sp_lang_setting", null, "lang_config")
        // Falls back to the device locale when the stored setting is missing or empty, so language
        // en and country US give "en-US".
        if (lang.isNullOrEmpty()) {
            lang = Locale.getDefault().language + "-" + Locale.getDefault().country
        }
        return lang
    }

    /**
     * Returns an empty string rather than null when the current account has no login token.
     */
    override fun getToken(): String = if (AccountManager.getInstance().getCurrentAccount().loginToken.isNullOrEmpty()) "" else AccountManager.getInstance().getCurrentAccount().loginToken
}
