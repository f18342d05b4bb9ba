package com.caltezo.kyc.business.level2.cn

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.ImageInfo

/**
 * @file: OkexKycLevel2IdCardContract.kt
 * @description: mvp接口，定义如何通信
 */
interface OkexKycLevel2IdCardContract {

    /**
     * The kycId passed to onSubmitSuccess is nullable, so callers must check it before using it as
     * a Long.
     */
    interface View : BaseView {
        fun onSubmitSuccess(kycId: Long?) //提交资料成功
    }

    interface Presenter : BasePresenter<View> {

        /**
         * 提交身份证资料
         * @param countryId 国籍
         * @param frontImageInfo 身份证正面
         * @param backImageInfo 身份证反面
         */
        fun submitIdCardInfo(countryId: String, frontImageInfo: ImageInfo, backImageInfo: ImageInfo)
    }
}
