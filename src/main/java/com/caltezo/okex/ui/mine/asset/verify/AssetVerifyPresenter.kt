/*
 * Decides from a fetched KYC status whether the view goes on to the wallet page or shows the
 * verification rows. init must run first, because it sets the view and model that the other calls
 * reach through safe calls.
 */
package com.caltezo.okex.ui.mine.asset.verify

class AssetVerifyPresenter(val needKycLevel: Int) : AssetVerifyContract.Presenter {

    var mView: AssetVerifyContract.View? = null
    var mModel: AssetVerifyContract.Model? = null

    override fun init(baseView: AssetVerifyContract.View) {
        this.mView = baseView
        this.mModel = AssetVerifyModel()
    }

    override fun attachView() {
        mModel?.getKycStatus({ kycStatus ->
            if (kycStatus.level >= needKycLevel) {
                mView?.showWalletPage()
            } else {
                // a review status of 1 means the KYC request is still under review
                mView?.showVerifyPage(kycStatus.reviewStatus != 1)
            }
        })
    }

    override fun detachView() {
        mModel?.release()
        mView?.onViewDetached()
    }

    override fun release() {
        mView?.onViewReleased()
    }
}
