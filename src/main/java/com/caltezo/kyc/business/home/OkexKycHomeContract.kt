package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * The KYC home: the status rows of levels 1 to 3, the result pages, re-verification and the
 * large-trading verification entry.
 */
interface OkexKycHomeContract {

    interface View : BaseView {
        /** Set when the face check page was opened, so the status is reloaded on return. */
        var isStartedFace: Boolean
        val context: Context
        val activity: Activity

        fun setLevel1Status(@StringRes contentId: Int, @ColorInt color: Int, clickable: Boolean)
        fun setLevel1Text(content: String, @ColorInt color: Int, clickable: Boolean)
        fun setLevel2Status(@StringRes contentId: Int, @ColorInt color: Int, clickable: Boolean)
        fun setLevel3Status(@StringRes contentId: Int, @ColorInt color: Int, clickable: Boolean)

        /** Shows the progress of level 2 while the face check address loads. */
        fun setFaceVideoLoading(isShowProgress: Boolean)
        fun setFaceButtonEnabled(enabled: Boolean)
        fun showFaceVideoPage(url: String?)

        fun setReAuthViewStatus(reAuthStatus: Boolean, reAuthCount: Int)
        fun setBigTradingVerifyResult(isVisible: Boolean)

        fun showLevelPass(level: Int, countryId: String, tip1: String, tip2: String)
        fun showLevelFail(level: Int, countryId: String, tip1: String, tip2: String)
        fun showLevel2Fail(countryId: String, tip1: String, tip2: String)
        fun popResultFragment()

        fun releaseLoading()
        fun finishView()
    }

    interface Presenter : BasePresenter<View>, OkexKycResultContract.ResultClickCallBack {
        fun loadKycInfo(isShowLoading: Boolean)
        fun startLevel1(activity: Activity)
        fun startLevel2(activity: Activity)
        fun startLevel3(activity: Activity)

        /** Checks the large-trading verification status first, then opens what it calls for. */
        fun starBigTadingVerifyWithStatus(activity: Activity)

        /** Asks the server for a re-verification, then opens level 1. */
        fun setReAuthStatus()
    }
}
