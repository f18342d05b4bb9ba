package com.caltezo.kyc.business.level1

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.databinding.ObservableField
import com.alibaba.fastjson.JSON
import com.caltezo.kyc.DataBindingIds
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.OkexKycLevel1IntlBody
import com.caltezo.kyc.bean.OkexKycLevel1IntlBodyForm

/**
 * The level 1 form for a country whose own document is accepted: country, document type (passport
 * or national ID), names and document number. Its events: 1 choose the country, 2 choose the
 * document type, 4 submit.
 */
class OkexKycLevel1OwnIdCardViewModel : ViewModel() {

    val body = OkexKycLevel1IntlBody()
    val country = ObservableField<CountryBean>()
    private val mEvent = MutableLiveData<Int>()
    val event: LiveData<Int> = mEvent

    /**
     * Starts the form from the nationality on record and, when level 1 was filled before, from the
     * form sent then (document type included).
     */
    fun setup(nationality: CountryBean?, level1Body: String?) {
        if (!level1Body.isNullOrBlank()) {
            val form = JSON.parseObject(level1Body, OkexKycLevel1IntlBodyForm::class.java)
            body.form.firstName = form.firstName
            body.form.lastName = form.lastName
            body.form.passportNo = form.passportNo
            body.form.certificateType = form.certificateType
        }
        country.set(nationality)
        body.countryId = nationality?.id ?: ""
    }

    fun onCountryClick() {
        mEvent.value = 1
    }

    fun onCertificateTypeClick() {
        mEvent.value = 2
    }

    fun onSubmitClick() {
        mEvent.value = 4
    }

    /**
     * The last name is the last field the submit button waits for, so its state is worked out
     * again once the name changes.
     */
    fun onLastNameChanged() {
        body.form.notifyPropertyChanged(DataBindingIds.lastName)
    }
}
