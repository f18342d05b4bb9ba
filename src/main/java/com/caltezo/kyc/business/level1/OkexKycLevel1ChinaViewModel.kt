package com.caltezo.kyc.business.level1

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.databinding.ObservableField
import com.alibaba.fastjson.JSON
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.bean.OkexKycLevel1ChinaBody
import com.caltezo.kyc.bean.OkexKycLevel1ChinaBodyForm

/**
 * The level 1 form of the mainland China flow: nationality, full name and ID card number. Its
 * results: 1 go on to choose the nationality, 3 submit the request.
 */
class OkexKycLevel1ChinaViewModel : ViewModel() {

    val request = OkexKycLevel1ChinaBody()
    val countryField = ObservableField<CountryBean>()
    val fullName = ObservableField<String>("")
    val idCard = ObservableField<String>("")
    private val mResultLiveData = MutableLiveData<Int>()
    val resultLiveData: LiveData<Int> = mResultLiveData

    /**
     * Starts the form from the nationality on record and, when level 1 was filled before, from the
     * form sent then.
     */
    fun setData(nationality: CountryBean?, level1Body: String?) {
        if (!level1Body.isNullOrBlank()) {
            val form = JSON.parseObject(level1Body, OkexKycLevel1ChinaBodyForm::class.java)
            fullName.set(form.fullName)
            idCard.set(form.idCard)
        }
        countryField.set(nationality)
        request.countryId = nationality?.id ?: ""
    }

    fun onCountryClick() {
        mResultLiveData.value = 1
    }

    fun onSubmitClick() {
        request.form.fullName = fullName.get()?.trim() ?: ""
        request.form.idCard = idCard.get()?.trim() ?: ""
        mResultLiveData.value = 3
    }
}
