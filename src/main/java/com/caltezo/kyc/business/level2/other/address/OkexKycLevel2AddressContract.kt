package com.caltezo.kyc.business.level2.other.address

import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.IntlKycLevel2Body

/**
 * The address page of level 2 outside mainland China. What the user enters is kept locally until
 * level 2 is accepted.
 */
interface OkexKycLevel2AddressContract {

    interface View : BaseView {
        fun showExistingData(currentCountry: CountryBean?, postCode: String, detailAddress: String, unitNo: String,
                             storeyNo: String, roadAddress: String, city: String, province: String, checked: Boolean)

        /** The presenter lets go of the page. */
        fun clearView()
    }

    interface Presenter : BasePresenter<View> {
        fun saveDataToCache(currentCountry: String, postCode: String, detailAddress: String, unitNo: String,
                            storeyNo: String, roadAddress: String, city: String, province: String, checked: Boolean)

        fun saveCheckStatus(checked: Boolean)

        /** Writes the kept input to the KYC preferences. */
        fun commitCacheData()

        /** Shows the address, the locally kept input taking precedence over the server's. */
        fun loadExistingData(form: IntlKycLevel2Body.IntlKycLevel2From)
    }
}
