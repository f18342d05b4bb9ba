/*
 * Sets up the whole process as a Tinker application-like object: it stores the Application,
 * installs MultiDex and Tinker, and registers module delegates in onBaseContextAttached, which
 * runs before onCreate. onCreate applies the saved language and returns early inside the
 * LeakCanary analyzer process. Otherwise it starts crash reporting and push, and only the main
 * process goes on to initialize theme, RxBus subscriptions, Weex, sharing, accounts, networking,
 * tracking and SDKs. Later lifecycle calls are forwarded to AppDelegateManager. A
 * foreground/background callback connects or disconnects the websocket, and the companion object
 * holds the Application and flags that other code reads.
 */
package com.caltezo.okex.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.StrictMode
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import com.geetest.deepknow.DPAPI
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.blockmonitor.BlockMonitor
import com.caltezo.components.track.TrackManager
import com.caltezo.components.track.onEvent
import com.caltezo.core.appdelegate.AppDelegateManager
import com.caltezo.core.keyguard.KeyguardMonitor
import com.caltezo.core.net.ws.WsEvent
import com.caltezo.core.util.NetworkUtils
import com.caltezo.core.util.PerformanceMeter
import com.caltezo.core.util.SPUtils
import com.caltezo.core.util.getNightModeIsOpen
import com.caltezo.core.widget.AppBarView
import com.caltezo.biz.config.AppConfig
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.config.isShowWechatShare
import com.caltezo.okex.config.isShowWechatMomentsShare
import com.caltezo.okex.config.isShowQQShare
import com.caltezo.okex.config.isShowQZoneShare
import com.caltezo.okex.config.isShowShortMessageShare
import com.caltezo.okex.config.isShowSinaWeiboShare
import com.caltezo.okex.config.isShowFacebookShare
import com.caltezo.okex.config.isShowTwitterShare
import com.caltezo.okex.config.isShowTelegramShare
import com.caltezo.okex.util.BuglyHelper
import com.caltezo.okex.util.DebugHelper
import com.caltezo.okex.util.UmengPushHelper
import com.caltezo.okex.weex.WeexConfigManager
import com.caltezo.okex.weex.http.WeexHttpAdapter
import com.caltezo.okex.weex.http.WeexImgLoaderAdapter
import com.caltezo.okex.weex.module.WeexEventModule
import com.caltezo.okex.weex.module.WeexNavigatorModule
import com.caltezo.okex.wiget.patternlockview.utils.GesturePasswordStore
import com.caltezo.okex.wiget.web.WebCacheManager
import com.caltezo.okex.wiget.web.weex.WeexJsBridgeModule
import com.caltezo.requests.RequestManager
import com.caltezo.requests.event.RequestEvent
import com.caltezo.rxutils.RxBus
import com.caltezo.sharesdk.config.ShareConfig
import com.caltezo.utils.ContextUtils
import com.caltezo.utils.UtilsInitializer
import com.caltezo.utils.appmanager.AppLifecycleCallback
import com.caltezo.utils.appmanager.OAppManager
import com.caltezo.utils.debug.RDebug
import com.caltezo.walletsdk.WalletSdkProvider
import com.orhanobut.logger.LogLevel
import com.orhanobut.logger.Logger
import com.squareup.leakcanary.LeakCanary
import com.taobao.weex.InitConfig
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.common.WXException
import com.tencent.bugly.beta.Beta
import com.tencent.tinker.entry.DefaultApplicationLike
import io.reactivex.plugins.RxJavaPlugins
import kotlin.properties.Delegates
import java.util.Locale
import org.json.JSONObject

/**
 * The constructor arguments are only passed on to DefaultApplicationLike; the real Application is
 * reached through the inherited application property.
 */
class OKexApp(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
                    applicationStartElapsedTime: Long, applicationStartMillisTime: Long,
                    tinkerResultIntent: Intent) : DefaultApplicationLike(
        application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
        applicationStartMillisTime, tinkerResultIntent) {

    companion object {
        val TAG: String = OKexApp::class.java.simpleName
        /**
         * Reading this before it is first assigned throws IllegalStateException;
         * onBaseContextAttached assigns it first, and onCreate assigns the same instance again.
         */
        var mApplication: Application by Delegates.notNull()    //全局上下文
        val mBizConfig = AppConfig
        var isExit = false       //全局退出标志

        fun getApplication(): Application = mApplication

        /** Whether the main screen has been created in this process. */
        var isMainActivityCreated = false
            /**
             * Outside the companion the flag can only change through setMainCreated.
             */
            private set

        fun setMainCreated(created: Boolean) {
            isMainActivityCreated = created
        }
    }

    /**
     * onCreate registers this lazily created instance and onTerminate unregisters it.
     */
    private val mActivityLifeCycleCallback: Application.ActivityLifecycleCallbacks by lazy { OKexActivityLifecycleCallbacks() }

    //是否是主进程
    private fun isMainProcess(application: Application): Boolean = TextUtils.equals(application.packageName, NetworkUtils.getProcessName(application))

    override fun onCreate() {
        super.onCreate()
        OKexApp.mApplication = application
        // Runs before the analyzer check, so every process gets the saved locale.
        initLanguage()
        /**
         * LeakCanary 分析进程中不做初始化
         */
        if (LeakCanary.isInAnalyzerProcess(application)) {
            // Everything below is skipped in the analyzer process, including crash reporting and
            // push.
            return
        }
        // These two run in every remaining process, not only the main one.
        BuglyHelper.init(application)
        UmengPushHelper.init(application)

        if (isMainProcess(application)) {

            // Picks the app-wide night mode from the saved setting before any activity is created,
            // and records a tracking event.
            if(getNightModeIsOpen()){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                onEvent ("night_mode",Pair("mode","1"))
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                onEvent ("night_mode",Pair("mode","1"))
            }
            /**
             * 初始化RxBus监控websocket数据
             */
            webSocketAnalyze()
            // The delegates registered in onBaseContextAttached receive create first, before the
            // rest of the setup here.
            AppDelegateManager.dispatchCreate()
            OKexApp.mApplication.registerActivityLifecycleCallbacks(mActivityLifeCycleCallback)
            // Errors RxJava cannot deliver to a subscriber go to RxErrorConsumer instead of the
            // thread's default handling.
            RxJavaPlugins.setErrorHandler(RxErrorConsumer)
            UtilsInitializer.init(OKexApp.mApplication)
            ContextUtils.init(application)
            WebCacheManager.init()
            initWeex(OKexApp.mApplication)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Installs a VM policy built with no detections or penalties, replacing the
                // previous one.
                val builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
            }
            /**
             * init shareSDK
             */
            configShareSDK()
            AccountManager.getInstance().reloadAccounts()
            ServiceFactory.init()

            // OAppManager is initialized before addAppLifecycleCallback, which registers a
            // callback with it.
            OAppManager.getInstance().init(OKexApp.mApplication)
            addAppLifecycleCallback()
            application.registerActivityLifecycleCallbacks(RDebug.getLifecycleCallbacks())
            RequestManager.getInstance().setListener(RequestListener)
            // This subscription is never disposed, so RequestEvent posts reach RxBusConsumer for
            // the life of the process.
            RxBus.observe(RequestEvent::class.java).subscribe(RxBusConsumer)

            KeyguardMonitor.start(application, OnVerifyCallbackImpl())

            TrackManager.init(application)
            // 初始化Logger工具
            Logger.init("okex")
                    .methodCount(10)
                    .logLevel(LogLevel.FULL)

            // The debug tools are set up only when AppConfig2 reports debug enabled.
            if (AppConfig2.isDebugEnabled()) {
                DebugHelper.init(OKexApp.mApplication)
            }
            //初始化sdk
            WalletSdkProvider.init(application, OKWalletCommunication(OKexApp.mApplication))

            //init geetest SDK
            DPAPI.getInstance(application, null)
        }
    }

    /**
     * 初始化 RxBus 中 websocket 事件的订阅
     */
    private fun webSocketAnalyze() {
        // All WsEvent objects posted on RxBus are handled by one subscriber built with the
        // Application.
        RxBus.observe(WsEvent::class.java).subscribe(WsEventSubscriber(OKexApp.getApplication()))
    }


    private fun initWeex(application: Application) {
        // Custom options are added before the engine is initialized below.
        WXEnvironment.addCustomOptions("externalUserAgent", WeexConfigManager.getWeexUserAgent())
        // Status bar height plus the theme, "dark" when night mode is on and "light" otherwise.
        val map = hashMapOf("statusBarHeight" to AppBarView.getStatusBarHeight(), "theme" to (if (getNightModeIsOpen()) "dark" else "light"))

        // Serialized as a JSON string, for example {"statusBarHeight":72,"theme":"dark"}; key
        // order follows the HashMap.
        WXEnvironment.addCustomOptions("okMeta",JSONObject(map as Map<Any, Any>).toString())

        WXSDKEngine.initialize(application, InitConfig.Builder()
                .setImgAdapter(WeexImgLoaderAdapter())
                .setHttpAdapter(WeexHttpAdapter())
                .build())

        // All three registrations share one try, so after a failure the remaining modules are not
        // registered and the error is only printed.
        try {
            WXSDKEngine.registerModule(WeexJsBridgeModule.MODULE_NAME, WeexJsBridgeModule::class.java)
            WXSDKEngine.registerModule("event", WeexEventModule::class.java)
            WXSDKEngine.registerModule("ok-navigator", WeexNavigatorModule::class.java)
        } catch (e: WXException) {
            e.printStackTrace()
        }
    }

    private fun initLanguage() {
        // Saved value such as "zh-CN"; when nothing is saved, the system locale is left untouched.
        val lang = SPUtils.getString("sp_lang_setting", null, "lang_config")
        if (!TextUtils.isEmpty(lang)) {
            var locale = Locale.getDefault()//系统语言
            // The value is split on "-": "zh-CN" gives Locale("zh", "CN") and "en-" gives
            // Locale("en"). If the part before the hyphen is empty, the system default is kept.
            if (!TextUtils.isEmpty(lang.split("-").get(0))) {
                locale = if (TextUtils.isEmpty(lang.split("-").get(1)))
                    Locale(lang.split("-").get(0))
                else
                    //系统语言跟国家
                    Locale(lang.split("-").get(0), lang.split("-").get(1))
            }
            // Updating the current activity's resources changes the visible screen without
            // recreating it.
            val activity = OAppManager.getInstance().currentActivity
            //设置当前正在显示的界面国际化
            if (activity != null) {
                val res = OAppManager.getInstance().currentActivity.resources
                val dm = res.displayMetrics
                val config = res.configuration
                config.locale = locale
                res.updateConfiguration(config, dm)
            }
            //设置将要显示的下一个界面国际化
            val appRes = mApplication.resources
            val dm = appRes.displayMetrics
            val config = appRes.configuration
            config.locale = locale
            appRes.updateConfiguration(config, dm)

        }
    }


    /**
     * 进行shareSDK初始化设置
     */
    private fun configShareSDK() {

        // Each share channel's visibility flag is copied from the matching config check.
        ShareConfig.wechat = isShowWechatShare()
        ShareConfig.wechatMoments = isShowWechatMomentsShare()
        ShareConfig.qq = isShowQQShare()
        ShareConfig.qzone = isShowQZoneShare()
        ShareConfig.shortMessage = isShowShortMessageShare()
        ShareConfig.sinaWeibo = isShowSinaWeiboShare()
        ShareConfig.facebook = isShowFacebookShare()
        ShareConfig.twitter = isShowTwitterShare()
        ShareConfig.telegram = isShowTelegramShare()

    }

    private fun initBlockCanary(context: Context) {
        // Installs a block monitor whose callback is built with the device's performance level,
        // then starts it.
        BlockMonitor.install(context, BlockCanaryCallback(PerformanceMeter.getLevel())).start()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Removes the activity callbacks registered in onCreate before the delegates are notified.
        OKexApp.mApplication.unregisterActivityLifecycleCallbacks(mActivityLifeCycleCallback)
        AppDelegateManager.dispatchTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change can bring back the system locale, so the saved language is
        // applied again before delegates see the new configuration.
        initLanguage()
        AppDelegateManager.dispatchConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Beta is uninitialized on low memory before the delegates are notified.
        Beta.unInit()
        AppDelegateManager.dispatchLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppDelegateManager.dispatchTrimMemory(level)
    }

    private fun addAppLifecycleCallback() {
        OAppManager.getInstance().addLifecycleCallback(object : AppLifecycleCallback {
            // The no-argument Handler binds to the Looper of the thread that builds this callback,
            // here the one running onCreate.
            val handler = Handler()
            override fun onAppEnterBackground() {
                if (AccountManager.getInstance().isLoggedIn()) {
                    GesturePasswordStore.onEnterBackground()
                }
                // Clears any reconnect still queued by onAppEnterForeground. Going to the
                // background within 10 s of returning therefore keeps the socket disconnected.
                handler.removeCallbacksAndMessages(null)
                ServiceFactory.disconnectWs()
            }

            override fun onAppEnterForeground() {
                // The gesture password store is told about background and foreground changes only
                // while an account is logged in.
                if (AccountManager.getInstance().isLoggedIn()) {
                    GesturePasswordStore.onEnterForeground()
                }
                // The websocket reconnects 10000 ms after the app returns to the foreground.
                handler.postDelayed({ ServiceFactory.connectWs() }, 10000)
            }
        })
    }

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        OKexApp.mApplication = application
        // MultiDex must be installed here, before classes from secondary dex files are loaded,
        // including the delegate classes below.
        MultiDex.install(base)
        Beta.installTinker(this)
        // Registration happens before any dispatch, so each delegate receives
        // base-context-attached here and every later lifecycle call.
        AppDelegateManager.register(
                com.caltezo.core.delegate.CoreAppDelegate(OKexApp.mApplication, mBizConfig),
                com.caltezo.biz.delegate.BizAppDelegate(OKexApp.mApplication, mBizConfig),
                com.caltezo.components.track.delegate.TrackAppDelegate(OKexApp.mApplication, mBizConfig),
                com.caltezo.im.delegate.ImAppDelegate(OKexApp.mApplication, mBizConfig),
                com.caltezo.otc.delegate.OtcAppHolder(OKexApp.mApplication, mBizConfig),
                com.caltezo.kyc.delegate.KycAppDelegate(OKexApp.mApplication, mBizConfig)
                )
        AppDelegateManager.dispatchBaseContextAttached(base)
    }
}
