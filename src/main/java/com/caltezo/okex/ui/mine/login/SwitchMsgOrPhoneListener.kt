package com.caltezo.okex.ui.mine.login

import com.caltezo.core.widget.SecretCodeView

/**
 * Adapts a lambda to SecretCodeView.OnSwitchMsgOrPhoneListener, which switches between a text
 * message and a voice call for the code: action runs on every switchMsgOrPhone call.
 */
internal class SwitchMsgOrPhoneListener(private val action: () -> Unit) : SecretCodeView.OnSwitchMsgOrPhoneListener {


    override fun switchMsgOrPhone() {
        action()
    }

}
