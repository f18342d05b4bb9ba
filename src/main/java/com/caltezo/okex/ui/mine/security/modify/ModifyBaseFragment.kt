package com.caltezo.okex.ui.mine.security.modify

import android.text.Editable
import android.text.TextWatcher
import com.caltezo.biz.bean.security.AuthCode
import com.caltezo.core.base.BaseFragment
import com.caltezo.okex.databinding.LayoutSecurityVerifyBinding
import com.caltezo.okex.ui.mine.security.dialog.setupSendCode

/**
 * A security change page: its form, and the verification codes the server asks for (the type and
 * behavior of the page's "-go" request go into [verifyData]). Every input of the page reports to
 * the page itself (a TextWatcher), which enables its confirm button in afterTextChanged.
 */
abstract class ModifyBaseFragment : BaseFragment(), TextWatcher {

    /** The codes asked for and the ones typed. */
    val verifyData = AuthCode()

    /** The verification section of the page's layout. */
    var verifyBinding: LayoutSecurityVerifyBinding? = null

    private var preparedBinding: LayoutSecurityVerifyBinding? = null

    /** Takes [binding] as the page's verification section and prepares it. */
    fun initVerifyView(binding: LayoutSecurityVerifyBinding?) {
        verifyBinding = binding
        initVerifyView()
    }

    /**
     * Binds [verifyData] to the verification section, and (once per section) makes its inputs
     * report to the page and its send buttons send their codes.
     */
    fun initVerifyView() {
        val binding = verifyBinding ?: return
        binding.setVerifyData(verifyData)
        if (preparedBinding === binding) return
        preparedBinding = binding
        binding.etEmailCode.addTextChangedListener(this)
        binding.etSmsCode.addTextChangedListener(this)
        binding.etGoogleCode.addTextChangedListener(this)
        binding.setupSendCode(this, verifyData) { getPhone() }
    }

    /** The phone the SMS code goes to; empty for the account's own phone. */
    open fun getPhone(): String = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    abstract override fun afterTextChanged(s: Editable?)
}
