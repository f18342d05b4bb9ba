package com.caltezo.kyc.business.level2.other.credentials

import com.caltezo.rxutils.SubHelper

/**
 * The passport page keeps its picture itself and hands it to the level 2 presenter; this one only
 * holds the page while it is shown.
 */
class OkexKycLevel2CredentialsPresenter : OkexKycLevel2CredentialsContract.Presenter {

    override var mView: OkexKycLevel2CredentialsContract.View2? = null

    override fun init(baseView: OkexKycLevel2CredentialsContract.View2) {
        mView = baseView
    }

    override fun attachView() {
    }

    override fun detachView() {
        mView = null
    }

    override fun release() {
        SubHelper.unsubscribe(this)
        mView = null
    }
}
