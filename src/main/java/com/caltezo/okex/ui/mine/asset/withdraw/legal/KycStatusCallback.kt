/*
 * Reports the KYC outcome to the presenter's view, marking it passed only when reviewStatus equals
 * 2.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.kyc.KycStatus

class KycStatusCallback(private val presenter: WithdrawLegalPresenter) : (KycStatus) -> Unit {
    override fun invoke(status: KycStatus) {
        presenter.getMView()?.setKycPassed(status.reviewStatus == 2)
    }
}
