package com.caltezo.kyc.business.level2.other.info

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.IntlKycLevel2Body

/**
 * The information page of level 2 outside mainland China: names, nationality, birthday and the
 * document number. What the user enters is kept locally until level 2 is accepted.
 */
interface OkexKycLevel2InfoContract {

    interface View : BaseView {
        fun showExistingView(nationality: CountryBean, firstName: String, lastName: String, fullName: String?,
                             passName: String?, birthDay: String?, idDocumentType: Int, passportNo: String?,
                             driverLisence: String?, checked: Boolean)

        fun exit()
    }

    interface Presenter : BasePresenter<View> {
        /** Shows the form, the locally kept input taking precedence over the server's. */
        fun initData(form: IntlKycLevel2Body.IntlKycLevel2From)

        fun saveData(checked: Boolean, birthDay: String, passportNo: String)
        fun saveCheckState(checked: Boolean)

        /** Writes the kept input to the KYC preferences. */
        fun saveCache()
    }
}
