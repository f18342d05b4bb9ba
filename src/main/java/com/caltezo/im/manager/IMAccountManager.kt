/*
 * Keeps the Hyphenate chat session (EMClient) in step with the app account. It listens on RxBus
 * for account login, change and logout events, logs out of IM, and for login or change logs back
 * in with credentials fetched from IMApiService. The login status is read fresh from EMClient on
 * each call, and listeners hear only when it differs from the last status reported. A failed
 * credential fetch or login is retried one second later on the main-thread Handler, up to three
 * times. After a login succeeds it loads groups and conversations and refreshes the user's own
 * profile, which is cached in SPUtils and cleared on logout.
 */
package com.caltezo.im.manager

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.fastjson.JSON
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.im.bean.HuanXinUser
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.net.IMApiService
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * As an object, its init block runs on first access, so the RxBus subscription only starts once
 * something touches this manager.
 */
object IMAccountManager {

    /**
     * Online needs EMClient both connected and logged in before; Logged means logged in before but
     * not connected; anything else is Logout.
     */
    enum class LoginStatus {
        Logout, Logged, Online
    }

    interface OnLoginStatusChangeListener {
        fun onStatusChanged(loginStatus: LoginStatus)
    }

    /**
     * An ArrayList does not check for duplicates, so a listener added twice is notified twice.
     */
    private val mListeners = ArrayList<OnLoginStatusChangeListener>()
    /**
     * Holds the last status sent to listeners. It starts from EMClient's status at init, so the
     * first notify only fires when that status has changed.
     */
    private var mCurrentLoginStatus: LoginStatus = LoginStatus.Logout
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by both retry paths and reset only in onSuccess. Counts 0, 1 and 2 pass the check, so
     * three retries are allowed; after that, later failures post no retry until some login
     * succeeds.
     */
    private val mRetryCount = AtomicInteger(0)//登录重试次数

    /**
     * Removing itself drops any second queued copy of this runnable, so two retries posted close
     * together end up as one login call.
     */
    private val mLoginRetryRunnable = object : Runnable {
        override fun run() {
            mHandler.removeCallbacks(this)
            login()
        }
    }

    private val mLoginCallback = object : EMCallBack {
        override fun onSuccess() {
            // Cancels a retry that may still be queued from an earlier failure, so it cannot start
            // a second login.
            mHandler.removeCallbacks(mLoginRetryRunnable)
            mRetryCount.set(0)
            Log.d("ImChat", "IM login success!!")
            loadAllMessages()
            // The result is only logged here; the method stores the profile itself.
            asyncloadSelfUserInfo {
                Log.d("ImChat", "asyncloadSelfUserInfo:$it")
            }
            // Status is read again rather than assumed Online, because the connection may not be
            // up yet.
            notifyLoginStatusChanged(getLoginStatus())
            Log.d("ImChat", "login success")
        }

        override fun onProgress(progress: Int, status: String?) {
            Log.d("ImChat", "IM login onProgress:$progress  $status")
        }

        override fun onError(code: Int, info: String?) {
            // Listeners are notified before any retry is scheduled.
            notifyLoginStatusChanged(getLoginStatus())
            Log.d("ImChat", "IM login error ： $code --$info")
            if (mRetryCount.get() < 3) {
                mRetryCount.incrementAndGet()
                mHandler.postDelayed(mLoginRetryRunnable, 1 * 1000)
            }
        }
    }

    private var mSelfUserInfo: UserInfo? = null
        private set

    init {
        mCurrentLoginStatus = getLoginStatus()
        mSelfUserInfo = loadCacheSelfUserInfo()

        RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout").subscribe(object : RxBus.EventCallback<String>(this) {
            override fun onEvent(event: String?) {
                Log.d("ImChat", "IMAccountManager listened event:$event")
                when (event) {
                    "ev_account_login", "ev_account_change" -> {
                        // Login and change both log out first and call login only in the logout
                        // callback, so the IM session of the previous account is ended before the
                        // new credentials are used.
                        Log.d("ImChat", "onEvent()->${event}" + " ->loginName--" + AccountManager.getInstance().currentAccount.loginName + " loginStatus:" + getLoginStatus())
                        logout {
                            login()
                        }
                    }
                    "ev_account_logout" -> {
                        Log.d("ImChat", "onEvent()->${event}" + " ->loginName--" + AccountManager.getInstance().currentAccount.loginName)
                        logout {
                        }
                    }
                }
            }
        })
        Log.d("ImChat", "init()-->mCurrentLoginStatus:" + mCurrentLoginStatus);
    }

    fun getSelfUserInfo(): UserInfo? = mSelfUserInfo

    /**
     * Computes the status fresh from EMClient on each call; mCurrentLoginStatus only records what
     * was last sent to listeners.
     */
    fun getLoginStatus(): LoginStatus {
        return if (EMClient.getInstance().isConnected && EMClient.getInstance().isLoggedInBefore) {
            LoginStatus.Online
        } else if (EMClient.getInstance().isLoggedInBefore) {
            LoginStatus.Logged
        } else {
            LoginStatus.Logout
        }
    }

    fun loadAllMessages() {
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations()
    }

    fun isLogin(): Boolean = getLoginStatus() != LoginStatus.Logout

    /**
     * Returns true only when an attempt starts, meaning the IM status is Logout and the app
     * account is logged in; the outcome arrives later through mLoginCallback. Returns false when
     * already Logged or Online, or when no app account is logged in.
     */
    fun login(): Boolean {
        var loginName = AccountManager.getInstance().currentAccount.loginName
        val loginImId = EMClient.getInstance().getCurrentUser()
        var sta = getLoginStatus().toString()

        Log.i("ImChat", "login:-->Status:" + sta + " isLogin:" + AccountManager.getInstance().isLoggedIn
                + " loginName:" + loginName + " loginImId:" + loginImId)
        if (getLoginStatus() == IMAccountManager.LoginStatus.Logout && AccountManager.getInstance().isLoggedIn()) {
            loadIMUserInfo {
                if (it != null) {
                    EMClient.getInstance().login(it!!.userName, it!!.passWord, mLoginCallback)
                    Log.e("ImChat", "login  username:" + it!!.userName)
                } else {
                    if (mRetryCount.get() < 3) {
                        mRetryCount.incrementAndGet()
                        mHandler.postDelayed(mLoginRetryRunnable, 1 * 1000)
                    }
                    Log.e("ImChat", "loadIMUserInfo failed")
                }
            }
            return true
        }
        return false
    }


    fun getLoginUser(): String = EMClient.getInstance().getCurrentUser();

    /**
     * Gives the callback null on a null response, a failed or invalid response, or an HTTP
     * failure.
     */
    private fun loadIMUserInfo(callback: (user: HuanXinUser?) -> Unit) {
            RequestManager.createService(IMApiService::class.java)
                    .getIMUserInfo()
                    .subscribe(object : HttpCallback<BaseResp<HuanXinUser>>(this) {
                        override fun onResponse(resp: BaseResp<HuanXinUser>?): Boolean {
                            if (null != resp && resp.isSucceedAndDataValid()) {
                                callback.invoke(resp.data)
                            } else {
                                callback.invoke(null)
                            }

                            return false
                        }

                        override fun onFail(exception: HttpException?): Boolean {
                            callback.invoke(null)
                            return false
                        }
                    })
    }


    /**
     * Always invokes the callback with the status read after the call; when already Logout it does
     * so at once, without calling EMClient.
     */
    fun logout(callback: (loginStatus: LoginStatus) -> Unit) {
        if (getLoginStatus() == LoginStatus.Logout) {
            Log.d("ImChat", "logout() already logout")
            callback.invoke(getLoginStatus())
            return
        }

        Log.i("ImChat", "perform logout()--->")
        asyncLogout {
            // The cached profile is cleared before listeners are notified, so a listener reading
            // getSelfUserInfo gets null.
            clearSelfUserInfo()
            notifyLoginStatusChanged(getLoginStatus())
            callback.invoke(getLoginStatus())
        }

    }

    fun addLoginStatusChangeListener(listener: OnLoginStatusChangeListener) {
        mListeners.add(listener)
    }

    fun removeLoginStatusChangeListener(listener: OnLoginStatusChangeListener) {
        mListeners.remove(listener)
    }

    /**
     * Fires only on a real change; for example, Logged followed by Logged calls no listener.
     */
    private fun notifyLoginStatusChanged(loginStatus: LoginStatus) {
        Log.d("IMCHAT", "notifyLoginStatusChanged:" + loginStatus)

        if (mCurrentLoginStatus == loginStatus) {
            return
        } else {
            mCurrentLoginStatus = loginStatus
        }

        for (listener in mListeners) {
            listener.onStatusChanged(loginStatus)
        }
    }

    /**
     * Only a non-null profile is saved to SPUtils and memory. A stream error gives the callback
     * null, and the cached profile is left unchanged.
     */
    fun asyncloadSelfUserInfo(callback: (userInfo: UserInfo?) -> Unit): Disposable {
        return RequestManager.createService(IMApiService::class.java)
                .getUserInfoByIMId(getLoginUser())
                .map { if (it.isSucceedAndDataValid) it.data else null }
                .subscribe(object : RxNext<UserInfo?>() {
                    override fun accept(userInfo: UserInfo?) {
                        if (userInfo != null) {
                            saveSelfUserInfo(userInfo)
                            mSelfUserInfo = userInfo
                        }
                        callback.invoke(userInfo)
                    }
                }, object : RxError() {
                    override fun accept(ste: Throwable?) {
                        callback.invoke(null)
                    }
                })
    }

    private fun saveSelfUserInfo(info: UserInfo?) {
        // Stored as a JSON string under the same key that loadCacheSelfUserInfo and
        // clearSelfUserInfo use.
        SPUtils.put("im_self_user_info", JSON.toJSONString(info))
    }

    private fun loadCacheSelfUserInfo(): UserInfo? = SPUtils.getObject("im_self_user_info", UserInfo::class.java)

    private fun clearSelfUserInfo() {
        mSelfUserInfo = null
        SPUtils.remove("im_self_user_info")
    }

    /**
     * Logout attempts left for asyncLogout, reset to 3 only when a logout succeeds.
     */
    private var times: Int = 3
    fun setTimes(value: Int) {
        times = value
    }

    fun getTimes(): Int {
        return times
    }

    /**
     * Starting from 3, each error lowers times: 3 becomes 2 (retry), 2 becomes 1 (retry), and 1
     * becomes 0, which triggers logout(false) and then the callback. After that fallback times
     * stays at 0, so the next logout error goes straight to the fallback.
     */
    private fun asyncLogout(callback: () -> Unit) {
        EMClient.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {

                // The callback runs before times is reset to 3.
                callback.invoke()
                setTimes(3)
                Log.d("ImChat", "asyncLogout onSuccess")
            }

            override fun onProgress(progress: Int, status: String?) = Unit

            override fun onError(code: Int, info: String) {
                Log.d("ImChat", "asyncLogout onError: code == $code  info == $info")
                setTimes(getTimes() - 1)
                if (getTimes() > 0) {
                    asyncLogout(callback)
                } else {
                    EMClient.getInstance().logout(false)
                    callback.invoke()
                }
            }
        })
    }
}
