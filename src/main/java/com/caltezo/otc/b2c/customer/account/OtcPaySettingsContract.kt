package com.caltezo.otc.b2c.customer.account

import android.app.Activity
import com.caltezo.core.base.BaseView
import java.io.File

/**
 * The screens that add or show a receipt account (bank card, Alipay/WeChat, PayPal and the like,
 * Western Union/SWIFT): the SMS code that confirms it, saving it, and its QR code where it has one.
 */
interface OtcPaySettingsContract {

    interface View : BaseView {
        fun showQrCode(file: File?)

        fun showQrCode(path: String)

        fun getViewContext(): Activity

        /** The account was changed or removed: the screen closes. */
        fun reviseSuccess()

        fun resetSMSCode()

        fun setSMSDisable()

        fun onSendCodeSuccess()

        fun onSendCodeFailure() {
            resetSMSCode()
        }

        fun hideLoading() {
            dismissLoading()
        }

        /** The account was added: the screen closes. */
        fun onSaveSuccess() {
            getViewContext().finish()
        }
    }
}
