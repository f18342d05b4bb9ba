/*
 * Builds an IdCardHoldBody from kycId, countryId and the single hand-held ImageInfo and posts it
 * with submitOkexKycLevel2HandIdCard. The loading dialog is shown before the request and dismissed
 * on every answer. Code 0 calls the view's onSubmitSuccess. Any other answer, or a failure, shows
 * the server or exception message, or err_kyc when there is none. The callback is built with this
 * presenter, the same object release passes to SubHelper.unsubscribe. Once detachView or release
 * has cleared mView, every view call is skipped.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.IdCardHoldBody
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Sends the photo of the user holding the ID card, for the level 2 record the ID card step
 * opened.
 */
class OkexKycLevel2HoldPresenter : OkexKycLevel2HoldContract.Presenter {

    private var mView: OkexKycLevel2HoldContract.View? = null

    override fun init(baseView: OkexKycLevel2HoldContract.View) {
        mView = baseView
    }

    override fun attachView() {
    }

    override fun submitHoldIdCard(kycId: Long, countryId: String, holdImageInfo: ImageInfo) {
        val body = IdCardHoldBody()
        body.kycId = kycId
        body.countryId = countryId
        body.images.add(holdImageInfo)
        mView?.showLoading()
        RequestManager.createService(KycApiService::class.java)
                .submitOkexKycLevel2HandIdCard(body)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        mView?.dismissLoading()
                        if (resp != null && resp.code == 0) {
                            mView?.onSubmitSuccess()
                        } else {
                            // A null response or a non-zero code shows the server's message when
                            // there is one, and err_kyc otherwise.
                            resp?.msg?.let { toast(it) } ?: toastResource(R.string.err_kyc)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        mView?.dismissLoading()
                        // Network or parse failures show the exception message, or err_kyc when it
                        // has none.
                        e?.message?.let { toast(it) } ?: toastResource(R.string.err_kyc)
                        return false
                    }
                })
    }

    override fun detachView() {
        mView = null
    }

    override fun release() {
        SubHelper.unsubscribe(this)
        mView = null
    }
}
