package com.caltezo.okex.ui.mine.asset.verify

import com.caltezo.kyc.KycStatus
import com.caltezo.kyc.KycUtil

/**
 * Reads the user's identity verification (KYC) status, always fresh from the server.
 */
class AssetVerifyModel : AssetVerifyContract.Model {

    override fun getKycStatus(callback: (KycStatus) -> Unit) {
        KycUtil.getKycStatus(callback)
    }

    /**
     * Drops the status request still running, so a late answer reaches no detached view.
     */
    override fun release() {
        KycUtil.release()
    }
}
