/*
 * Callback that receives the KycInputView along with its edited text.
 */
package com.caltezo.kyc.common.databinding

import android.text.Editable
import com.caltezo.kyc.customView.KycInputView

interface AfterTextChanged {

    fun afterTextChanged(kycInputView: KycInputView, s: Editable?)

}
