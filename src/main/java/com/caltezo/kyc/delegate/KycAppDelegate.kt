package com.caltezo.kyc.delegate

import android.app.Application
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig
import com.caltezo.kyc.KycUtil

/**
 * The KYC module's delegate: at start the cached KYC level begins to follow the account (it is
 * dropped on logout and on an account change).
 */
class KycAppDelegate(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onCreate() {
        KycUtil.init()
    }
}
