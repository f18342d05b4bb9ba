package com.caltezo.kyc.business.level1

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.databinding.ObservableField
import com.alibaba.fastjson.JSON
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm

/**
 * The level 1 passport form: country, names and passport number. Its events: 1 choose the
 * country, 3 submit.
 */
class OkexKycLevel1PassportViewModel : ViewModel() {

    val body = OkexKycLevel1IntlBody()
    val country = ObservableField<CountryBean>()
    private val mEvent = MutableLiveData<Int>()
    val event: LiveData<Int> = mEvent

    /**
     * Starts the form from the nationality on record and, when level 1 was filled before, from the
     * form sent then.
     */
    fun setup(nationality: CountryBean?, level1Body: String?) {
        if (!level1Body.isNullOrBlank()) {
            val form = JSON.parseObject(level1Body, OkexKycLevel1IntlBodyForm::class.java)
            body.form.firstName = form.firstName
            body.form.lastName = form.lastName
            body.form.passportNo = form.passportNo
        }
        body.form.certificateType = C_TYPE_PASSPORT
        country.set(nationality)
        body.countryId = nationality?.id ?: ""
    }

    fun selectCountry() {
        mEvent.value = 1
    }

    fun submit() {
        mEvent.value = 3
    }
}
