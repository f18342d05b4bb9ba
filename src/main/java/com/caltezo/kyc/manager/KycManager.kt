package com.caltezo.kyc.manager

import android.content.Context
import com.caltezo.kyc.KycUtil
import com.caltezo.orouter.ORouter

/**
 * The KYC level a withdrawal needs: a user who has passed no level is sent to the identity
 * verification first.
 */
object KycManager {

    /** The lowest KYC level passed that lets a user withdraw. */
    private const val WITHDRAW_KYC_LEVEL = 1

    /**
     * Fetches the user's KYC level and hands it, with the context, to the callback.
     */
    fun checkKycLevel(callback: (Int, Context) -> Unit, context: Context) {
        KycUtil.getKycStatus { status ->
            callback(status.level, context)
        }
    }

    /**
     * Opens the withdrawal when the level is enough for it, else the identity verification.
     */
    fun startKyc(kycLevel: Int, context: Context) {
        if (kycLevel >= WITHDRAW_KYC_LEVEL) {
            ORouter.create(context).nav("withdrawal")
        } else {
            ORouter.create(context).nav("kyc")
        }
    }

    /**
     * Drops the level request still under way.
     */
    fun release() {
        KycUtil.release()
    }
}
