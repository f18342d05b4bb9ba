package com.caltezo.kyc.business.home

import android.app.Activity

/**
 * What the KYC result page hands back to the KYC home: the buttons that go on to a level, back to
 * the face check, to manual review, or to the large-trading verification.
 */
interface OkexKycResultContract {

    interface ResultClickCallBack {
        fun startLevel1FromResultPage()

        fun startLevel2FromResultPage()

        fun startLevel3FromResultPage()

        /** Continues the level 2 face check; the activity is the page the button was on. */
        fun toFaceFromResultPage(activity: Activity)

        /** Applies for manual review of level 2 (the hand-held ID photo). */
        fun toManualFromResultPage(activity: Activity)

        fun startBigTradingVerifyFromResultPage(activity: Activity)
    }
}
