package com.caltezo.okex.ui.mine.login

import com.caltezo.core.widget.SecretCodeView

/**
 * Adapts a lambda to the contract by running action on every switchMsgOrPhone call.
 */
internal class SwitchMsgOrPhoneListener(private val action: () -> Unit) : SecretCodeView.C2CPublishOrderContract {


    override fun switchMsgOrPhone() {
        action()
    }

}
