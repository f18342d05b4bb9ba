package com.caltezo.kyc.business.level3

import android.content.Context
import android.support.annotation.StringRes
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.KycVideoUploadUiBean

/**
 * The upload list of the recorded videos, for the level 3 KYC flow and for the large-trading
 * verification: each flow has its presenter, which builds its list and uploads the clips one by
 * one.
 */
interface KycVideoUploadContract {

    interface View : BaseView {
        /** Position of the clip being uploaded (the last one once all are done). */
        val uploadingIndex: Int

        fun setUploadList(list: ArrayList<KycVideoUploadUiBean>)
        fun notifyItemChanged(index: Int)
        fun notifyItemRangeChanged(startIndex: Int, count: Int)
        fun setSubmitEnabled(enabled: Boolean)
        fun showWrongHint(@StringRes hintRes: Int)
        fun setTotalDuration(duration: String)
    }

    interface Presenter : BasePresenter<View> {
        /** Builds the level 3 list: two clips for mainland China users, three for the others. */
        fun createKycListData(context: Context, nationalityId: String) {
            throw UnsupportedOperationException("only the level 3 presenter builds the KYC video list")
        }

        /** Builds the large-trading verification list: two clips. */
        fun createBtvListData(context: Context) {
            throw UnsupportedOperationException("only the large-trading presenter builds its video list")
        }

        /** Size of all clips in MB, two decimals. */
        fun getTotalFileSizeM(): String

        /** Uploads the next clip not uploaded yet, or submits once all are. */
        fun startUpload()
    }
}
