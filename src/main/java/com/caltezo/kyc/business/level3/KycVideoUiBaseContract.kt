/*
 * Pairs a presenter that loads a disclaimer for a DifInfo with a view that shows possibly null
 * text.
 */
package com.caltezo.kyc.business.level3

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

interface KycVideoUiBaseContract {

    interface Presenter : BasePresenter<View> {
        fun loadDisclaimer(difInfo: DifInfo)
    }

    interface View : BaseView {
        fun setDisclaimerContent(content: String?)
    }
}
