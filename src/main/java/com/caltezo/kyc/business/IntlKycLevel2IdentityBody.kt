/*
 * Holds the identity step of the KYC level-2 form as a data-binding observable that is also sent
 * as a JSON request body. Each bound setter acts only when the value really changes, then notifies
 * the view through its DataBindingIds entry. The certificate fields also set isIdentityDataChange,
 * while the country fields do not. The serialize filter keeps local-only fields and -1 int
 * placeholders out of the body.
 */
package com.caltezo.kyc.business

import android.databinding.BaseObservable
import android.support.annotation.Keep
import com.alibaba.fastjson.serializer.PropertyFilter
import com.alibaba.fastjson.serializer.SerializeFilter
import com.caltezo.kyc.DataBindingIds
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.requests.JSONFilter

@Keep
class IntlKycLevel2IdentityBody : BaseObservable(), JSONFilter {

    // Skips local-only fields and unset (-1) int values when serializing
    override fun filter(): SerializeFilter = PropertyFilter { _, name, value ->
        when {
            name == "identityDataChange" -> false
            name == "countryId" -> false
            name == "currentCountry" -> false
            // An unset certificateType (-1) is therefore left out. step starts at 0, so it is sent
            // unless it is set to -1.
            value is Int && value == -1 -> false
            else -> true
        }
    }

    var countryId: String = ""
        get() = field
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.countryId)
            }
        }
    var currentCountry: String = ""
        get() = field
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.currentCountry)
            }
        }
    var certificateType: Int = -1
        get() = field
        set(value) {
            if (field != value) {
                field = value
                isIdentityDataChange = true
                notifyPropertyChanged(DataBindingIds.certificateType)
            }
        }
    var passportNo: String = ""
        get() = field
        set(value) {
            if (field != value) {
                field = value
                isIdentityDataChange = true
                notifyPropertyChanged(DataBindingIds.passportNo)
            }
        }
    var birthDay: String = ""
        get() = field
        set(value) {
            if (field != value) {
                field = value
                isIdentityDataChange = true
                notifyPropertyChanged(DataBindingIds.birthDay)
            }
        }
    var expireDate: String = ""
        get() = field
        set(value) {
            if (field != value) {
                field = value
                isIdentityDataChange = true
                notifyPropertyChanged(DataBindingIds.expireDate)
            }
        }

    var certificateImages: ArrayList<ImageInfo> = ArrayList(2)

    var step: Int = 0

    var isIdentityDataChange = false

    /**
     * Assignment goes through the setters, so any differing certificate field sets
     * isIdentityDataChange and fires notifications. The image list is assigned by reference, so
     * both objects share one list. step and isIdentityDataChange are not copied.
     */
    fun copy(newObj: IntlKycLevel2IdentityBody) {
        this.countryId = newObj.countryId
        this.currentCountry = newObj.currentCountry
        this.certificateType = newObj.certificateType
        this.passportNo = newObj.passportNo
        this.birthDay = newObj.birthDay
        this.expireDate = newObj.expireDate
        this.certificateImages = newObj.certificateImages
    }
}
