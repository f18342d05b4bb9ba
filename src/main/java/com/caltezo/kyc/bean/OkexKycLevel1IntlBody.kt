/*
 * Keeps the chosen country id as an observable property next to a plain form object that this
 * class does not observe itself.
 */
package com.caltezo.kyc.bean

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.support.annotation.Keep
import com.caltezo.kyc.DataBindingIds

@Keep
class OkexKycLevel1IntlBody : BaseObservable() {

    @get:Bindable
    var countryId: String = ""
        set(value) {
            // Equal values skip the notification, so a two-way binding writing back the same id
            // causes no extra refresh.
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.countryId)
            }
        }

    var form: OkexKycLevel1IntlBodyForm = OkexKycLevel1IntlBodyForm()
}
