package com.caltezo.okex.ui.mine.asset.verify

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.KycStatus

class AssetVerifyContract {

    /**
     * Each status result calls one of these: the wallet page when the level is high enough,
     * otherwise the check list.
     */
    interface View : BaseView {
        fun showWalletPage()                     //显示钱包页面

        fun showVerifyPage(isToKyc: Boolean)      //显示Kyc校验页面

        /** The presenter stopped listening: a loading indicator still shown goes away. */
        fun onViewDetached()

        /** The presenter is released with the page: the loading indicator is released too. */
        fun onViewReleased()
    }

    interface Model : BaseModel {
        fun getKycStatus(callback: (KycStatus) -> Unit)
    }

    interface Presenter : BasePresenter<AssetVerifyContract.View>
}
