package com.caltezo.okex.ui.mine.agreements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

/**
 * The prompt the main screen opens for a logged-in account that has not agreed to the updated
 * user agreement: the terms and the privacy policy open as web pages, and "Agree" records the
 * consent (AgreementManagerV2.agree) and closes the prompt.
 */
class AgreementsPromptFragment : BaseDialogFragment() {

    private val tvTerms: TextView by bindView(R.id.tv_agreements_terms)
    private val tvPrivacy: TextView by bindView(R.id.tv_agreements_privacy)
    private val tvAgree: TextView by bindView(R.id.tv_agreements_agree)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agreements_prompt, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTerms.setOnClickListener { openPage("KEY_SERVICE_TERMS_URL") }
        tvPrivacy.setOnClickListener { openPage("KEY_PRIVACY_POLICY_URL") }
        tvAgree.setOnClickListener {
            // A second tap while the request runs is ignored; a failure (shown as a toast) lets
            // the user try again.
            tvAgree.isEnabled = false
            AgreementManagerV2.agree { isSuccess ->
                tvAgree.isEnabled = true
                if (isSuccess && isAdded) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun openPage(urlKey: String) {
        ORouter.create(activity).put("url", getConfigValue<String>(urlKey)).nav("web")
    }
}
