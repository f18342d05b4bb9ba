/*
 * Drives the KYC home screen. init fetches the user's KYC record and caches the country, the
 * view-mode flags and the per-level entries. It then renders the three level rows, an optional
 * result page, the re-auth state and, for one configured area, a big-trading check onto the view.
 * The startLevel* and *FromResultPage navigation methods read the fields that the last successful
 * loadKycInfo response wrote, so they act on that snapshot. Every network callback is built with
 * this presenter as its key. release unsubscribes that key and clears mView, after which the
 * mView?. calls do nothing. init must run first, because it stores the view and the two row
 * colours.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.app.AlertDialog
import android.support.v4.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.config.toFullAPIUrl
import com.caltezo.biz.config.toFullOpexAPIUrl
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.BigTradingVerifyBean
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean
import com.caltezo.kyc.bean.KycInfoListBean
import com.caltezo.kyc.bean.OkexKycLevel1ChinaBodyForm
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm
import com.caltezo.kyc.business.country.CountryManager
import com.caltezo.kyc.business.level1.OkexKycLevel1Activity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2HoldActivity
import com.caltezo.kyc.business.level2.cn.OkexKycLevel2IdCardActivity
import com.caltezo.kyc.business.level2.other.OkexKycLevel2OtherActivity
import com.caltezo.kyc.business.level3.KycVideoActivity
import com.caltezo.kyc.config.KycConfig
import com.caltezo.kyc.net.BigTradingVerifyApiService
import com.caltezo.kyc.net.KycApiService
import com.caltezo.orouter.ORouter
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import pub.devrel.easypermissions.EasyPermissions

/**
 *     desc   : okex的主页面的presenter
 */
class OkexKycHomePresenter : OkexKycHomeContract.Presenter {
    /**
     * Set in init and cleared in release. Callbacks that arrive after release see null, and their
     * safe calls become no-ops.
     */
    private var mView: OkexKycHomeContract.View? = null
    /**
     * Null until the first successful kycInfo response. startLevel2, startLevel3, handleResultPage
     * and toManualFromResultPage dereference it with !!, so they throw if they run before that.
     */
    private var countryId: String? = null
    /**
     * Set only when loadFaceUrl runs with isStartFace true, and cleared in both of its callbacks.
     * While it is true, startLevel2 ignores taps.
     */
    private var isLevel2Progress: Boolean = false
    /**
     * Copied from the response's personal section. In the new-view flow it forces the level-2 row
     * to "continue" and selects the level-2 fail page.
     */
    private var manualFlag: Boolean = false
    /**
     * Starts empty, so getLevelInfo returns null for every level until a response replaces the
     * list.
     */
    private var kycInfoList = listOf<KycInfoListBean.PersonalBean.KycInfoBean>() // 代表为空
    /**
     * Written only on a successful face-URL response and never cleared. Once it is set,
     * startFaceVideo reuses it for any kycId without refetching.
     */
    private var faceVideoUrl: String? = null // 人脸认证的url
    /**
     * Chooses between the face-verification flow and the ID-card/hold-photo flow for countryId
     * "CN". It also changes the rules for the level-2 row and the result page.
     */
    private var newView: Boolean = false // 是否需要使用新的认证页面
    /**
     * Both stay 0 until init resolves them. normalLevelColor marks rows the user can act on, and
     * currentLevelColor marks passed or locked rows.
     */
    private var normalLevelColor: Int = 0
    private var currentLevelColor: Int = 0

    /**
     * The first load shows the loading indicator. Later reloads, triggered by the
     * "event_update_kycinfo" bus event, run without it. The bus callback is constructed with this
     * presenter, the same key that release passes to SubHelper.unsubscribe.
     */
    override fun init(baseView: OkexKycHomeContract.View) {
        mView = baseView

        // 第一次加载
        loadKycInfo(true)

        // 监听kyc信息更新
        RxBus.observe("event_update_kycinfo").subscribe(object : RxBus.EventCallback<String>(this@OkexKycHomePresenter) {
            override fun onEvent(str: String?) {
                // Reloads without a spinner, so an update event refreshes the rows in the
                // background.
                loadKycInfo(false)
            }
        })

        normalLevelColor = ContextCompat.getColor(baseView.context, R.color.primary_blue_color)
        currentLevelColor = ContextCompat.getColor(baseView.context, R.color.subtitle_color)
    }

    override fun attachView() {

    }

    /**
     * Passes the cached countryId and level-1 info to the level-1 page. Either may be null if no
     * load has succeeded or no level-1 entry exists.
     */
    override fun startLevel1(activity: Activity) {
        val level1Bean = getLevelInfo(1, kycInfoList)
        OkexKycLevel1Activity.start(activity, countryId, level1Bean?.info)
    }

    override fun detachView() {

    }

    /**
     * Picks the level-2 page from the cached state. For countryId "CN" in the new view, the order
     * is: no level-2 entry or levelFlag 3 opens the web face page, manualFlag opens the level-2
     * result page, and anything else opens the face video. In the old view, a missing entry or a
     * non-zero levelFlag opens the ID-card page, and levelFlag 0 opens the hold page. Other
     * countries need a level-1 entry, because level1Info!! throws without one.
     */
    override fun startLevel2(activity: Activity) {
        // 人脸认证地址正在加载中
        if (isLevel2Progress) {
            // Drops repeated taps while a user-started face-URL request is pending, so a second
            // request or page is not opened.
            return
        }

        if (countryId == "CN") {
            val level2Bean = getLevelInfo(2, kycInfoList)
            if (newView) {
                if (level2Bean == null) {
                    // Uses toFullOpexAPIUrl when KEY_SUPPORT_DYNAMIC_EXCHANGE is true, otherwise
                    // toFullAPIUrl. The cast throws if KEY_KYC_FACE_URL is not a String.
                    val faceUrl = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) toFullOpexAPIUrl(getConfigValue("KEY_KYC_FACE_URL") as String)
                    else
                        toFullAPIUrl(getConfigValue("KEY_KYC_FACE_URL") as String)
                    // Routes to "web" with the URL and a title, then logs "kyc2_view". The
                    // levelFlag 3 branch below repeats this same step.
                    ORouter.create(activity).put("url", faceUrl).put("title", activity.getString(R.string.kyc_certification)).nav("web")
                    onEvent("kyc2_view")
                } else if (manualFlag) {
                    val failReason = level2Bean.failReason
                    val passTip2 = level2Bean.passTip2
                    // Opens the level-2 result page. A missing failReason or passTip2 becomes "",
                    // and this presenter is passed along to the page.
                    OkexKycResultActivity.startKycResult(activity, 2, true, 1, failReason
                            ?: "", passTip2 ?: "", this@OkexKycHomePresenter)
                } else if (level2Bean.levelFlag == 3) {
                    val faceUrl = if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) toFullOpexAPIUrl(getConfigValue("KEY_KYC_FACE_URL") as String)
                    else
                        toFullAPIUrl(getConfigValue("KEY_KYC_FACE_URL") as String)
                    ORouter.create(activity).put("url", faceUrl).put("title", activity.getString(R.string.kyc_certification)).nav("web")
                    onEvent("kyc2_view")
                } else {
                    // Reached for level-2 entries that are not manual and not levelFlag 3. A
                    // cached face URL opens at once; otherwise it is fetched with a spinner.
                    startFaceVideo(level2Bean.kycId)
                }
            } else if (level2Bean == null || level2Bean.levelFlag != 0) {
                // The ID-card page also receives any earlier level-2 info, so a rejected or
                // in-progress entry can be shown again.
                OkexKycLevel2IdCardActivity.start(activity, countryId!!, level2Bean?.info)
            } else {
                // levelFlag 0 means the ID-card step already produced a kycId, so the flow resumes
                // at the hold step with it.
                OkexKycLevel2HoldActivity.start(activity, level2Bean.kycId, countryId!!, level2Bean.info)
            }
        } else {
            val level1Info = getLevelInfo(1, kycInfoList)?.info
            val level2Info = getLevelInfo(2, kycInfoList)?.info
            // level2Info may be null here, but level1Info may not.
            OkexKycLevel2OtherActivity.start(activity, countryId!!, level1Info!!, level2Info)
        }
    }

    /**
     * All four permissions must already be granted to open the video page. Otherwise the
     * permissions are requested with the rationale string and request code 12345, and this call
     * returns without navigating.
     */
    override fun startLevel3(activity: Activity) {
        if (EasyPermissions.hasPermissions(activity, "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
            KycVideoActivity.Navigator.start(countryId!!, activity)
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.kyc_no_permission_des), 12345,
                    "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }

    /**
     * Shows loading and asks the server for the big-trading status. Status 0 or 4 starts the
     * verification flow and 1 toasts that verification is in progress. Status 2 opens the result
     * page with 0 and an empty reason, and 3 opens it with 1 and the reject reason. Any other
     * status only dismisses loading.
     */
    override fun starBigTadingVerifyWithStatus(activity: Activity) {
        mView?.showLoading()
        RequestManager.createService(BigTradingVerifyApiService::class.java)
            .bigTaradingVerifyCheck()
            .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyCheakBean>>(this@OkexKycHomePresenter) {
                override fun onResponse(resp: BaseResp<BigTradingVerifyCheakBean>?): Boolean {
                    mView?.dismissLoading()
                    // Any non-zero code or missing data falls to the error branch. That branch
                    // toasts the server message, or the generic KYC error if the message is blank.
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        when (resp.data.status) {
                            0, 4 -> startBigTradingVerify(activity)
                            1 -> toastResource(R.string.big_trading_verifying)
                            2 -> OkexKycResultActivity.startBigTradingVerifyResult(activity, 0, "", this@OkexKycHomePresenter)
                            3 -> OkexKycResultActivity.startBigTradingVerifyResult(activity, 1, resp.data.rejectReason
                                    ?: "", this@OkexKycHomePresenter)
                        }
                    } else {
                        if (resp?.msg.isNullOrBlank()) {
                            toastResource(R.string.err_kyc)
                        } else {
                            resp?.msg?.let { toast(it) }
                        }
                    }
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    mView?.dismissLoading()
                    // A blank or absent exception message falls back to the generic error string.
                    if (e?.message.isNullOrBlank()) {
                        toastResource(R.string.err_kyc)
                    } else {
                        e?.message?.let { toast(it) }
                    }
                    return false
                }
            })
    }

    /**
     * Uses the same four-permission gate and request code as startLevel3, but opens the
     * big-trading video mode, which needs no countryId.
     */
    private fun startBigTradingVerify(activity: Activity) {
        if (EasyPermissions.hasPermissions(activity, "android.permission.RECORD_AUDIO",
                        "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")) {
            KycVideoActivity.Navigator.startForBigTrading(activity)
        } else {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.kyc_no_permission_des), 12345,
                    "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }

    /**
     * With a cached URL, opens the face page and re-enables the face button right away. Otherwise
     * it fetches with isStartFace true, and the page opens only when that fetch succeeds.
     */
    private fun startFaceVideo(kycId: Long) {
        if (faceVideoUrl != null) {
            mView?.showFaceVideoPage(faceVideoUrl)
            mView?.setFaceButtonEnabled(true)
        } else {
            // 加载人脸认证的url
            loadFaceUrl(kycId, true)
        }
    }

    /**
     * isShowLoading makes both callbacks dismiss the spinner that this call showed. On success,
     * the response's fields are stored and then handed to the row, result-page, re-auth and
     * big-trading handlers in a fixed order.
     */
    override fun loadKycInfo(isShowLoading: Boolean) {
        if (isShowLoading) {
            mView?.showLoading()
        }
        RequestManager.createService(KycApiService::class.java).kycInfo
                .subscribe(object : BaseHttpCallback<BaseResp<KycInfoListBean>>(this@OkexKycHomePresenter) {
                    override fun onResponse(resp: BaseResp<KycInfoListBean>?): Boolean {
                        if (isShowLoading) {
                            mView?.dismissLoading()
                        }
                        // On a non-zero code or a missing personal section, the cached fields keep
                        // their previous values and only the error handling runs.
                        if (resp == null || resp.code != 0 || resp.data.personal == null) {
                            handleServerErr(resp?.msg)
                            return true
                        }
                        val personalBean = resp.data.personal
                        // countryId, newView and manualFlag must be stored before the handlers
                        // below run, because handleResultPage, the status handlers and startLevel2
                        // all read them.
                        countryId = personalBean.countryId
                        val reAuthFlag = personalBean.reAuthFlag // 复审认证状态
                        val reAuthTimes = personalBean.reAuthTimes // 复审认证次数

                        newView = personalBean.newView
                        manualFlag = personalBean.manualFlag

                        // A null kycInfo becomes an empty list. The handlers then see no levels:
                        // level 1 reads "to verify" and levels 2 and 3 are locked. The 3 is only
                        // an initial capacity.
                        if (personalBean.kycInfo != null) {
                            kycInfoList = personalBean.kycInfo
                        } else {
                            kycInfoList = ArrayList(3)
                        }
                        // The result page is chosen before the rows are drawn, and both read the
                        // same kycInfoList.
                        handleResultPage(kycInfoList)
                        // Only countryId "CN" uses handleOKexResult, which adds levelFlag 0 and
                        // the newView/manualFlag overrides for level 2. Every other country uses
                        // handleIntlResult.
                        if (countryId == "CN") {
                            handleOKexResult(kycInfoList)
                        } else {
                            handleIntlResult(kycInfoList)
                        }
                        handleReAuth(reAuthFlag, reAuthTimes)
                        // 如果是okex进行大额提币的逻辑判断
                        if (KycConfig.area() == "okex_kyc") {
                            // Runs only when KycConfig.area() equals the string checked here. In
                            // every other area the big-trading view state is left untouched.
                            handleBigTradingVerify(kycInfoList)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        if (isShowLoading) {
                            mView?.dismissLoading()
                        }
                        handleServerErr(e?.message)
                        return false
                    }
                })
    }

    /**
     * Does nothing once the view is released. A blank countryId (for example, no successful load
     * yet) only toasts the message, or the generic error. Otherwise a non-cancelable dialog offers
     * retry, which reloads with the spinner, or cancel, which finishes the activity.
     */
    private fun handleServerErr(errMsg: String?) {
        if (mView == null) {
            return
        }
        if (countryId.isNullOrBlank()) {
            if (errMsg.isNullOrBlank()) {
                toastResource(R.string.err_kyc)
            } else {
                errMsg?.let { toast(it) }
            }
        } else {
            // The dialog cannot be dismissed by back or an outside touch, so the user has to pick
            // retry or cancel.
            val builder = AlertDialog.Builder(mView?.activity)
            builder.setMessage(R.string.kyc_upload_fail)
            builder.setCancelable(false)
            builder.setPositiveButton(R.string.kyc_upload_retry) { dialog, _ ->
                dialog.cancel()
                loadKycInfo(true)
            }
            builder.setNegativeButton(R.string.kyc_cancel) { dialog, _ ->
                dialog.cancel()
                mView?.activity?.finish()
            }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

    }

    /**
     * 状态码:
     * 1 验证中
     * 2 通过
     * 3 未通过
     */
    private fun handleOKexResult(kycInfoList: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        // 已通过的认证级别
        // 当前状态,当前级别下是否显示文字,下一级别是否可操作
        var passedLevel = 0
        // Walks levels 1 to 3 in order, carrying passedLevel forward. Each level's result decides
        // whether the next row is actionable. The walk returns early when a missing entry fixes
        // all later rows. For example, level 1 with flag 2 and no level-2 entry makes level 2 "to
        // verify" and actionable, sets level 3 to "complete level 2", and stops.
        for (i in 1..3) {
            when (i) {
                1 -> {
                    val level1Bean = getLevelInfo(1, kycInfoList)
                    // With no level-1 entry, all three rows are set here, and the loop ends.
                    if (level1Bean == null) {
                        mView?.setLevel1Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                        mView?.setLevel2Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        return
                    }
                    // A levelFlag outside 1 to 3 sets no level-1 status and leaves passedLevel at
                    // 0.
                    when (level1Bean.levelFlag) {
                        1 -> mView?.setLevel1Status(R.string.kyc_status_verifying, normalLevelColor, false)
                        2 -> {
                            val form = JSON.parseObject(level1Bean.info, OkexKycLevel1ChinaBodyForm::class.java)
                            passedLevel = 1
                            // 证件号中间部分用X遮盖
                            val idCard = StringBuilder()
                            // Keeps indices 0 to 5 and the last four characters, and writes X in
                            // between. An 18-character number keeps 6 characters, masks 8 and
                            // keeps 4. A number of 10 characters or fewer is shown unmasked.
                            val length = form.idCard.length
                            var index = 0
                            for (c in form.idCard) {
                                if (index > 5 && index < length - 4) {
                                    idCard.append('X')
                                } else {
                                    idCard.append(c)
                                }
                                index++
                            }
                            mView?.setLevel1Text(form.fullName + "," + idCard, currentLevelColor, false)
                        }
                        3 -> mView?.setLevel1Status(R.string.kyc_status_reject, normalLevelColor, true)
                    }
                }
                2 -> {
                    val level2Bean = getLevelInfo(2, kycInfoList)
                    if (level2Bean == null) {
                        // passedLevel is 1 only when level 1 has flag 2.
                        if (passedLevel == 1) {
                            mView?.setLevel2Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                            mView?.setLevel3Status(R.string.kyc_status_complete_level2, currentLevelColor, false)
                            return
                        } else {
                            mView?.setLevel2Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                            mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                            return
                        }

                    } else {
                        when (level2Bean.levelFlag) {
                            // levelFlag 0 means level 2 is partly done, so the row offers
                            // "continue".
                            0 -> mView?.setLevel2Status(R.string.kyc_status_continue, normalLevelColor, true)
                            1 -> mView?.setLevel2Status(R.string.kyc_status_verifying, normalLevelColor, false)
                            2 -> {
                                mView?.setLevel2Status(R.string.kyc_status_verified, currentLevelColor, false)
                                passedLevel = 2
                            }
                            // A rejected level 2 is actionable only when level 1 passed.
                            3 -> if (passedLevel == 1) {
                                mView?.setLevel2Status(R.string.kyc_status_reject, normalLevelColor, true)
                            } else {
                                mView?.setLevel2Status(R.string.kyc_status_reject, currentLevelColor, false)
                            }
                        }
                    }

                    // 新认证流程下人脸认证未通过时预加载人脸认证的url
                    if (newView) {
                        // level2Bean is non-null here because the null branch returned. Until
                        // faceStatus is 2, the face URL is prefetched quietly and a verifying or
                        // passed row is turned back into "continue". passedLevel drops to 1, so a
                        // missing level 3 reads "complete level 2". For example, levelFlag 2 with
                        // faceStatus 0 gives a level-2 "continue" row and a locked level 3.
                        if (level2Bean.faceStatus != 2) {
                            loadFaceUrl(level2Bean.kycId, false)
                            if (level2Bean.levelFlag == 1 || level2Bean.levelFlag == 2) {
                                mView?.setLevel2Status(R.string.kyc_status_continue, normalLevelColor, true)
                            }
                            passedLevel = 1
                        }

                        // manualFlag overrides every other level-2 state with "continue" and locks
                        // level 3 the same way.
                        if (manualFlag) {
                            mView?.setLevel2Status(R.string.kyc_status_continue, normalLevelColor, true)
                            passedLevel = 1
                        }
                    }
                }
                3 -> {
                    val level3Bean = getLevelInfo(3, kycInfoList)
                    if (level3Bean == null) {
                        // With no level-3 entry, passedLevel alone chooses the row. Only 2 makes
                        // it actionable.
                        when (passedLevel) {
                            1 -> mView?.setLevel3Status(R.string.kyc_status_complete_level2, currentLevelColor, false)
                            2 -> mView?.setLevel3Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                            else -> mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        }
                    } else {
                        when (level3Bean.levelFlag) {
                            1 -> mView?.setLevel3Status(R.string.kyc_status_verifying, normalLevelColor, false)
                            2 -> mView?.setLevel3Status(R.string.kyc_status_verified, currentLevelColor, false)
                            // A rejected level 3 is actionable only when level 2 counted as
                            // passed.
                            3 -> if (passedLevel == 2) {
                                mView?.setLevel3Status(R.string.kyc_status_reject, normalLevelColor, true)
                            } else {
                                mView?.setLevel3Status(R.string.kyc_status_reject, currentLevelColor, false)
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 状态码:
     * 1 验证中
     * 2 通过
     * 3 未通过
     */
    private fun handleIntlResult(kycInfoList: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        // 已通过的认证级别
        // 当前状态,当前级别下是否显示文字,下一级别是否可操作
        var passedLevel = 0
        // Same walk as handleOKexResult, except that it has no levelFlag 0 case and no face or
        // manual overrides. The level-1 text shows firstName and a masked passport number.
        for (i in 1..3) {
            when (i) {
                1 -> {
                    val level1Bean = getLevelInfo(1, kycInfoList)
                    if (level1Bean == null) {
                        mView?.setLevel1Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                        mView?.setLevel2Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        return
                    }
                    when (level1Bean.levelFlag) {
                        1 -> mView?.setLevel1Status(R.string.kyc_status_verifying, normalLevelColor, false)
                        2 -> {
                            val form = JSON.parseObject(level1Bean.info, OkexKycLevel1IntlBodyForm::class.java)
                            passedLevel = 1
                            // 护照号中间部分用X遮盖
                            val maskedPassportNo = StringBuilder()
                            // Keeps indices 0 to 2 and the last two characters, and writes X in
                            // between. A 9-character passport masks indices 3 to 6, giving three
                            // characters, XXXX, and two characters. Lengths up to 5 are shown
                            // unmasked.
                            val length = form.passportNo.length
                            var index = 0
                            for (c in form.passportNo) {
                                if (index > 2 && index < length - 2) {
                                    maskedPassportNo.append('X')
                                } else {
                                    maskedPassportNo.append(c)
                                }
                                index++
                            }
                            mView?.setLevel1Text(form.firstName + "," + maskedPassportNo, currentLevelColor, false)
                        }
                        3 -> mView?.setLevel1Status(R.string.kyc_status_reject, normalLevelColor, true)
                    }
                }
                2 -> {
                    val level2Bean = getLevelInfo(2, kycInfoList)
                    if (level2Bean == null) {
                        if (passedLevel == 1) {
                            mView?.setLevel2Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                            mView?.setLevel3Status(R.string.kyc_status_complete_level2, currentLevelColor, false)
                            return
                        } else {
                            mView?.setLevel2Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                            mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                            return
                        }

                    } else {
                        // levelFlag 0 and unknown values leave the level-2 row unchanged and
                        // passedLevel at 1 or 0.
                        when (level2Bean.levelFlag) {
                            1 -> mView?.setLevel2Status(R.string.kyc_status_verifying, normalLevelColor, false)
                            2 -> {
                                mView?.setLevel2Status(R.string.kyc_status_verified, currentLevelColor, false)
                                passedLevel = 2
                            }
                            3 -> if (passedLevel == 1) {
                                mView?.setLevel2Status(R.string.kyc_status_reject, normalLevelColor, true)
                            } else {
                                mView?.setLevel2Status(R.string.kyc_status_reject, currentLevelColor, false)
                            }
                        }
                    }
                }
                3 -> {
                    val level3Bean = getLevelInfo(3, kycInfoList)
                    if (level3Bean == null) {
                        when (passedLevel) {
                            1 -> mView?.setLevel3Status(R.string.kyc_status_complete_level2, currentLevelColor, false)
                            2 -> mView?.setLevel3Status(R.string.kyc_status_to_verify, normalLevelColor, true)
                            else -> mView?.setLevel3Status(R.string.kyc_status_complete_level1, currentLevelColor, false)
                        }
                    } else {
                        when (level3Bean.levelFlag) {
                            1 -> mView?.setLevel3Status(R.string.kyc_status_verifying, normalLevelColor, false)
                            2 -> mView?.setLevel3Status(R.string.kyc_status_verified, currentLevelColor, false)
                            3 -> if (passedLevel == 2) {
                                mView?.setLevel3Status(R.string.kyc_status_reject, normalLevelColor, true)
                            } else {
                                mView?.setLevel3Status(R.string.kyc_status_reject, currentLevelColor, false)
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * 处理要显示结果页的情况
     */
    private fun handleResultPage(kycInfoList: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        // Collects one entry per level. A later duplicate overwrites an earlier one here, while
        // getLevelInfo returns the first match. At most one result page is shown, and the first
        // rule that matches returns.
        var level1: KycInfoListBean.PersonalBean.KycInfoBean? = null
        var level2: KycInfoListBean.PersonalBean.KycInfoBean? = null
        var level3: KycInfoListBean.PersonalBean.KycInfoBean? = null
        for (levelInfo in kycInfoList) {
            when (levelInfo.level) {
                1 -> level1 = levelInfo
                2 -> level2 = levelInfo
                3 -> level3 = levelInfo
            }
        }
        // A rejected or verifying level 1 shows no page and hides any result from later levels.
        if (level1 != null) {
            // 不处理拒绝和无结果的
            if (level1.levelFlag == 3) {
                return
            } else if (level1.levelFlag == 1) {
                return
            } else if (level1.levelFlag == 2 && level2 == null && level3 == null) {
                mView?.showLevelPass(level1.level, countryId!!, level1.passTip1 ?: "", level1.passTip2
                        ?: "")
                return
            }
        }
        if (level2 != null) {
            // In the new view, manualFlag shows the level-2 fail page whatever levelFlag is.
            if (newView && manualFlag) {
                mView?.showLevel2Fail(countryId!!, level2.failReason ?: "", level2.passTip2 ?: "")
                return
            } else if (newView && level2.levelFlag == 2 && level2.faceStatus == 2 && level3 == null) {
                mView?.showLevelPass(level2.level, countryId!!, level2.passTip1 ?: "", level2.passTip2
                        ?: "")
                return
            } else if (!newView && level2.levelFlag == 2 && level3 == null) {
                mView?.showLevelPass(level2.level, countryId!!, level2.passTip1 ?: "", level2.passTip2
                        ?: "")
                return
            } else if (level2.levelFlag == 3) {
                mView?.showLevelFail(level2.level, countryId!!, level2.failReason ?: "", level2.passTip2
                        ?: "")
                return
            } else if (level2.levelFlag == 0 || level2.levelFlag == 1) {
                return
            }
        }
        // Reached only when level 2 is absent, or passed with a level-3 entry. Only a rejected
        // level 3 produces a page.
        if (level3 != null) {
            if (level3.levelFlag == 3) {
                mView?.showLevelFail(level3.level, countryId!!, level3.failReason ?: "", level3.passTip2
                        ?: "")
                return
            }
        }
    }

    /**
     * 处理复审的情况
     */
    private fun handleReAuth(reAuthStatus: Boolean, reAuthCount: Int) {
        // Forwards the re-review flag and count from the response unchanged.
        mView?.setReAuthViewStatus(reAuthStatus, reAuthCount)
    }

    /**
     * 处理okex大额提币
     */
    private fun handleBigTradingVerify(list: List<KycInfoListBean.PersonalBean.KycInfoBean>) {
        // The server check runs only when level 3 has flag 2. Otherwise the result is false
        // immediately.
        val level3Bean = getLevelInfo(3, list)
        if (level3Bean != null && level3Bean.levelFlag == 2) {
            RequestManager.createService(BigTradingVerifyApiService::class.java)
                .loadBigTaradingVerify()
                .subscribe(object : BaseHttpCallback<BaseResp<BigTradingVerifyBean>>(this@OkexKycHomePresenter) {
                    override fun onResponse(resp: BaseResp<BigTradingVerifyBean>?): Boolean {
                        // pass must be exactly true. A null pass, an error code or missing data
                        // all count as false, as does an exception.
                        if (resp == null || resp.code != 0 || resp.data == null || resp.data.pass != true) {
                            mView?.setBigTradingVerifyResult(false)
                        } else {
                            mView?.setBigTradingVerifyResult(true)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        mView?.setBigTradingVerifyResult(false)
                        return false
                    }
                })
        } else {
            mView?.setBigTradingVerifyResult(false)
        }
    }

    /**
     * Linear scan that returns the first entry whose level matches, or null when the list is empty
     * or has no such level.
     */
    private fun getLevelInfo(level: Int, list: List<KycInfoListBean.PersonalBean.KycInfoBean>): KycInfoListBean.PersonalBean.KycInfoBean? {
        for (levelInfo in list) {
            if (levelInfo.level == level) {
                return levelInfo
            }
        }
        return null
    }

    /**
     * Has two modes. A quiet prefetch (isStartFace false) only caches the URL and suppresses
     * errors. A user start marks level 2 as in progress with a spinner, clears both on either
     * outcome, opens the page on success and toasts on failure. Success needs code 0 and non-empty
     * data.
     */
    private fun loadFaceUrl(kycId: Long, isStartFace: Boolean) {
        if (isStartFace) {
            isLevel2Progress = true
            mView?.setFaceVideoLoading(true)
        }
        RequestManager.createService(KycApiService::class.java)
                .loadFaceUrl(kycId)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this@OkexKycHomePresenter) {
                    override fun onException(e: Throwable?): Boolean {
                        // Skips the toasts once the view is released, or for a prefetch.
                        if (mView != null && isStartFace) {
                            isLevel2Progress = false
                            mView?.setFaceVideoLoading(false)
                            val message = e?.message
                            if (message != null) {
                                toast(message)
                            } else {
                                toastResource(R.string.err_kyc)
                            }
                        }
                        return false
                    }

                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        if (isStartFace) {
                            isLevel2Progress = false
                            mView?.setFaceVideoLoading(false)
                        }
                        if (resp != null && resp.code == 0 && !resp.data.isNullOrEmpty()) {
                            // Cached even for a prefetch, so a later startFaceVideo opens the page
                            // without another request.
                            faceVideoUrl = resp.data
                            if (isStartFace) {
                                mView?.showFaceVideoPage(faceVideoUrl)
                            }
                        } else {
                            if (mView != null && isStartFace) {
                                val msg = resp?.msg
                                if (msg != null) {
                                    toast(msg)
                                } else {
                                    toastResource(R.string.err_kyc)
                                }
                            }
                        }
                        return true
                    }
                })
    }

    /**
     * On success, opens level 1 with the currently cached list and countryId, then silently
     * reloads to refresh the rows. Because of that order, the level-1 page gets the data from
     * before the reset.
     */
    override fun setReAuthStatus() {
        mView?.showLoading()
        RequestManager.createService(KycApiService::class.java)
                .setReAuthStatus()
                .subscribe(object : BaseHttpCallback<BaseResp<*>>(this) {

                    override fun onResponse(resp: BaseResp<*>?): Boolean {
                        mView?.dismissLoading()
                        // A null message falls back to the generic error string, in this branch
                        // and in onException.
                        if (resp != null && resp.code == 0) {
                            if (mView != null) {
                                startLevel1(mView!!.activity)
                                loadKycInfo(false)
                            }
                        } else {
                            val msg = resp?.msg
                            if (msg != null) {
                                toast(msg)
                            } else {
                                toastResource(R.string.err_kyc)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        mView?.dismissLoading()
                        val message = e?.message
                        if (message != null) {
                            toast(message)
                        } else {
                            toastResource(R.string.err_kyc)
                        }
                        return false
                    }

                })
    }

    /**
     * Drops every callback registered under this presenter, including the bus listener, and
     * releases CountryManager. It then dismisses the loading view before mView is nulled.
     */
    override fun release() {
        SubHelper.unsubscribe(this@OkexKycHomePresenter)
        CountryManager.release()
        mView?.releaseLoading() // 把loading取消掉
        mView = null
    }

    /**
     * Needs the live view for its activity. The level page starts before the view finishes, so the
     * new page opens from a valid activity.
     */
    override fun startLevel1FromResultPage() {
        if (mView != null) {
            startLevel1(mView!!.activity)
            mView?.finishView()
        }
    }

    override fun startLevel2FromResultPage() {
        if (mView != null) {
            startLevel2(mView!!.activity)
            mView?.finishView()
        }
    }

    override fun startLevel3FromResultPage() {
        if (mView != null) {
            startLevel3(mView!!.activity)
            mView?.finishView()
        }
    }


    /**
     * With no level-2 entry, nothing happens. Otherwise the face flow starts, and the result
     * activity (if that is the caller) or the home view is finished.
     */
    override fun toFaceFromResultPage(activity: Activity) {
        val level2Bean = getLevelInfo(2, kycInfoList)
        if (level2Bean != null) {
            startFaceVideo(level2Bean.kycId)
            if (activity is OkexKycResultActivity) {
                activity.finish()
            } else {
                mView?.finishView()
            }
        }
    }

    override fun toManualFromResultPage(activity: Activity) {
        val level2Bean = getLevelInfo(2, kycInfoList)
        if (level2Bean != null) {
            if (mView != null) {
                // Opens the hold page with the cached kycId whatever levelFlag is, and uses the
                // home view's activity rather than the caller's.
                OkexKycLevel2HoldActivity.start(mView!!.activity, level2Bean.kycId, countryId!!, level2Bean.info)
                if (activity is OkexKycResultActivity) {
                    activity.finish()
                } else {
                    mView?.finishView()
                }
            }
        }
    }

    override fun startBigTradingVerifyFromResultPage(activity: Activity) {
        if (mView != null) {
            // The permission gate may only request permissions, but the caller or view is finished
            // either way.
            startBigTradingVerify(mView!!.activity)
            if (activity is OkexKycResultActivity) {
                activity.finish()
            } else {
                mView?.finishView()
            }
        }
    }
}
