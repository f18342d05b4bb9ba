/*
 * Runs the splash screen and moves to the "main" route once two flags hold. welcomeDone is set
 * after a 1500 ms delay, or at once after an activity result. configureDone is set when the
 * channel skips the version check or when checkVersion succeeds or fails. jumpToMain runs after
 * each flag change and navigates only when both are true, so the order in which the timer and the
 * request finish does not matter. On first launch of package com.caltezo.okex on API 23+, a
 * PermissionFragment is shown first and startApp waits for its callback.
 */
package com.caltezo.okex.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import com.caltezo.biz.bean.common.CheckVersionReq
import com.caltezo.biz.bean.common.CheckVersionResp
import com.caltezo.biz.common.AppVersionManager
import com.caltezo.biz.common.BrokersManager
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.setConfigValue
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.ViewFinder
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.net.config.OKExRequestsConfig
import com.caltezo.okex.ui.permission.PermissionFragment
import com.caltezo.okex.util.StrategyInfo
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.utils.AppChannel
import java.util.Locale

class WelcomeActivity : BaseActivity(), PermissionFragment.NoPermissionCallBack {

    private var welcomeDone = false
    private var configureDone = false

    private var dialog: AlertDialog? = null
    override val contentView: Int
        get() = R.layout.activity_welcome

    private val tvSlogan by ViewFinder.bindView<TextView>(this, R.id.tv_slogan)

    override fun init() {
        initLanguage()
        tvSlogan.setText(R.string.chart_okex_slogan)
        // first_launch defaults to true when unset.
        var isFirst = SPUtils.getBoolean("first_launch", true)
        if (isFirst && application.packageName == "com.caltezo.okex") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // commitAllowingStateLoss lets the fragment be added even after state was saved;
                // startApp then runs from permissionCallBack or onRequestPermissionsResult.
                fragmentManager.beginTransaction().add(PermissionFragment.newInstance(), "WelcomeActivity").commitAllowingStateLoss()
            } else {
                startApp()
            }
        } else {
            startApp()
        }
    }

    private fun initLanguage() {
        // The saved value has the form language-country: "en-US" gives Locale("en", "US") and
        // "en-" gives Locale("en"); an empty or missing value leaves the system locale untouched.
        val savelang = SPUtils.getString("sp_lang_setting", null, "lang_config")
        if (!TextUtils.isEmpty(savelang)) { //如果用户没有修改过语言，则不处理
            var locale = Locale.getDefault()
            if (!TextUtils.isEmpty(savelang.split("-")[0])) {
                locale = if (TextUtils.isEmpty(savelang.split("-")[1]))  //可能只有language，没有country
                    Locale(savelang.split("-")[0])
                else Locale(savelang.split("-")[0], savelang.split("-")[1])
            }
            //Activity the same as below.
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.locale = locale
            res.updateConfiguration(conf, dm)
            //Application
            val applicationContext = applicationContext
            val appRes = applicationContext.resources
            val appDm = appRes.displayMetrics
            val appConf = appRes.configuration
            appConf.locale = locale
            appRes.updateConfiguration(appConf, appDm)
        }
    }

    private fun startApp() {
        // For channels that skip the check, initConfig sets configureDone synchronously, but its
        // jumpToMain does nothing yet because welcomeDone is still false; the delayed task below
        // then completes navigation.
        initConfig()
        StrategyInfo.loadStrategy()
        Handler().postDelayed({
            welcomeDone = true
            jumpToMain()
        }, 1500)
        configBrokerInfo()
    }

    private fun configBrokerInfo() {
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            val info = BrokersManager.getSelectedBrokerInfo()
            if (info != null) {
                OKExRequestsConfig.configBroker(info)
            }
        }
    }

    private fun jumpToMain() {
        Log.i("okex1", "jumpToMain->welcomeDone:${welcomeDone}   configureDone:${configureDone}")
        // Only the second flag to arrive passes this check; finish removes the splash so Back does
        // not return to it.
        if (welcomeDone && configureDone) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
            ORouter.create(this).nav("main")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        initConfig()
        StrategyInfo.loadStrategy()
        // Here welcomeDone is set immediately instead of after the delay, so navigation waits only
        // on configureDone.
        welcomeDone = true
        jumpToMain()
        configBrokerInfo()
    }

    private fun initConfig() {
        // The "guanwang" and "Umeng" channels skip the version request and count as configured at
        // once.
        when (AppChannel.getCurrentChannel()) {
            "guanwang" -> {
                configureDone = true
                jumpToMain()
                return
            }
            "Umeng" -> {
                configureDone = true
                jumpToMain()
                return
            }
            else -> {
            }
        }
        val req = CheckVersionReq()
        req.channel = AppChannel.getCurrentChannel()
        RequestManager.createService(ApiService::class.java)!!
                .checkVersion(req)
                .subscribe(object : HttpCallback<BaseResp<CheckVersionResp>>(this) {
                    // A failed request still sets configureDone, so a network error does not hold
                    // the splash screen.
                    override fun onFail(ex: HttpException): Boolean {
                        configureDone = true
                        jumpToMain()
                        return true
                    }

                    override fun onResponse(resp: BaseResp<CheckVersionResp>): Boolean {
                        if (resp.isSucceedAndDataValid) {
                            // Without a valid response, appType keeps whatever value
                            // AppVersionManager already holds.
                            AppVersionManager.appType = resp.data.appType
                        }
                        // For appType 1 with a positive KEY_LOCKING_EXCHANGE (the default -1 does
                        // not qualify), the home module and dynamic exchange switching are turned
                        // off and the market and info modules on.
                        if (AppVersionManager.appType == 1 && getConfigValue("KEY_LOCKING_EXCHANGE", -1) > 0) {
                            setConfigValue("KEY_ENABLE_HOME_MODULE", false)
                            setConfigValue("KEY_ENABLE_MARKET_MODULE", true)
                            setConfigValue("KEY_ENABLE_INFO_MODULE", true)
                            setConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)
                        }
                        configureDone = true
                        jumpToMain()
                        return true
                    }
                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // The request code and grant results are not inspected; the app starts whatever was
        // granted.
        startApp()
    }

    companion object {}

    override fun permissionCallBack() {
        startApp()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed only while it is still showing.
        if (dialog != null  && dialog!!.isShowing) {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }
}
