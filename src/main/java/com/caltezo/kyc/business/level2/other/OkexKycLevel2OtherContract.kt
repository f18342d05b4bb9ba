package com.caltezo.kyc.business.level2.other

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * Level 2 outside mainland China: the pages share one presenter that holds the form and sends it.
 */
interface OkexKycLevel2OtherContract {

    interface View : BaseView {
        /** The form was accepted. */
        fun onSubmitSuccess()

        /** The presenter lets go of the screen. */
        fun onDetach()
    }

    interface Presenter : BasePresenter<View> {
        fun loadExistingData(nationalityId: String, level1BodyJson: String?, level2BodyJson: String?)
        fun getNationalityId(): String
        fun getIdDocumentType(): Int
    }
}
