/*
 * Each property stores its value and calls notifyPropertyChanged with its DataBindingIds id only
 * when the value really changes, so bound views refresh once per edit. An id that differs from the
 * one the binding classes expect reaches no view.
 */
package com.caltezo.kyc.bean

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.support.annotation.Keep
import com.caltezo.kyc.DataBindingIds

/**
 * Level 1 outside China: names and the number of the document of certificateType (C_TYPE_*).
 * The level 1 forms edit it two-way.
 */
@Keep
class OkexKycLevel1IntlBodyForm : BaseObservable() {

    @get:Bindable
    var firstName: String = ""
        set(value) {
            // The equality check stops a two-way binding from echoing a set back into the view and
            // notifying again.
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.firstName)
            }
        }

    @get:Bindable
    var lastName: String = ""
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.lastName)
            }
        }

    @get:Bindable
    var passportNo: String = ""
        set(value) {
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.passportNo)
            }
        }

    @get:Bindable
    var certificateType: Int = 0
        set(value) {
            // Starts at 0 until a document type is set.
            if (field != value) {
                field = value
                notifyPropertyChanged(DataBindingIds.certificateType)
            }
        }
}
