/*
 * Builds an OkexKycLevel2Body with countryId and two images, front first and then back, and posts
 * it with submitOkexKycLevel2IdCard. The loading dialog covers the request. On code 0 the returned
 * kycId goes to the view's onSubmitSuccess, and the view passes it on to the hand-held photo step.
 * Other answers show the server's message or err_kyc. The callback is built with this presenter,
 * which release also passes to SubHelper.unsubscribe. After detachView or release the null mView
 * makes every view call a no-op.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.OkexKycLevel2Bean
import com.caltezo.kyc.bean.OkexKycLevel2Body
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Sends both sides of the ID card (level 2, mainland China); the server opens the level 2 record
 * and answers its kycId, for which the hand-held photo is sent next.
 */
class OkexKycLevel2IdCardPresenter : OkexKycLevel2IdCardContract.Presenter {

    private var mView: OkexKycLevel2IdCardContract.View? = null

    override fun init(baseView: OkexKycLevel2IdCardContract.View) {
        mView = baseView
    }

    override fun attachView() {
    }

    override fun submitIdCardInfo(countryId: String, frontImageInfo: ImageInfo, backImageInfo: ImageInfo) {
        val body = OkexKycLevel2Body()
        body.countryId = countryId
        // The images are added front first and back second, and the list keeps that order in the
        // request.
        body.images.add(frontImageInfo)
        body.images.add(backImageInfo)
        mView?.showLoading()
        RequestManager.createService(KycApiService::class.java)
                .submitOkexKycLevel2IdCard(body)
                .subscribe(object : BaseHttpCallback<BaseResp<OkexKycLevel2Bean>>(this) {
                    override fun onResponse(resp: BaseResp<OkexKycLevel2Bean>?): Boolean {
                        mView?.dismissLoading()
                        if (resp != null && resp.code == 0) {
                            // The kycId is null when the response has no data; it is handed on
                            // unchanged for the view to handle.
                            mView?.onSubmitSuccess(resp.data?.kycId)
                        } else {
                            // A null response or a non-zero code shows the server message, or
                            // err_kyc when there is none.
                            resp?.msg?.let { toast(it) } ?: toastResource(R.string.err_kyc)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        mView?.dismissLoading()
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
