/*
 * Pairs a view and presenter for submitting a hand-held ID photo: the presenter takes an existing
 * kycId, country and image, and the view only hears success.
 */
package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.ImageInfo

/**
 * @file: OkexKycLevel2HoldContract.kt
 * @description: mvp接口，定义如何通信
 */
interface OkexKycLevel2HoldContract {

    interface View : BaseView {
        fun onSubmitSuccess() //提交资料成功
    }

    interface Presenter : BasePresenter<View> {
    fun submitHoldIdCard(kycId: Long, countryId: String, holdImageInfo: ImageInfo)

    }
    
}
