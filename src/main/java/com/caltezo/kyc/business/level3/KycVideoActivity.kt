package com.caltezo.kyc.business.level3

import android.app.Activity
import android.content.Intent
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.common.isDomesticUser

/**
 * The video verification (route "route_kyc_video"): the steps one after the other, then the
 * upload list. The extra "route_kyc_video_key" names the flow: "route_kyc_video/kyc" for KYC level
 * 3 (two steps for mainland China users, three for the others), "route_kyc_video/btv" for the
 * large-amount trading verification (two steps).
 */
class KycVideoActivity : BaseActivity() {

    object Navigator {
        fun start(nationalityId: String, activity: Activity) {
            val intent = Intent(activity, KycVideoActivity::class.java)
            intent.putExtra("route_kyc_video_key", "route_kyc_video/kyc")
            intent.putExtra("nationalityId", nationalityId)
            activity.startActivity(intent)
        }

        fun startForBigTrading(activity: Activity) {
            val intent = Intent(activity, KycVideoActivity::class.java)
            intent.putExtra("route_kyc_video_key", "route_kyc_video/btv")
            activity.startActivity(intent)
        }
    }

    override val contentView: Int = R.layout.activity_kyc_video

    private var fromType = "route_kyc_video/kyc"
    private var nationalityId = ""

    override fun init() {
        fromType = intent.getStringExtra("route_kyc_video_key") ?: fromType
        nationalityId = intent.getStringExtra("nationalityId") ?: ""
        if (fragmentManager.findFragmentById(R.id.kyc_video_container) == null) {
            showStep(1)
        }
    }

    private fun stepCount(): Int = when (fromType) {
        "route_kyc_video/btv" -> 2
        else -> if (isDomesticUser(nationalityId)) 2 else 3
    }

    private fun showStep(index: Int) {
        val fragment = if (fromType == "route_kyc_video/btv") {
            KycVideoUiTypeFragment.newBtvInstance(index)
        } else {
            KycVideoUiTypeFragment.newKycInstance(index, nationalityId)
        }
        fragmentManager.beginTransaction()
                .replace(R.id.kyc_video_container, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * Called by a step once its clip is recorded: the next step, or the upload list after the last.
     */
    fun nextStep(index: Int) {
        if (index < stepCount()) {
            showStep(index + 1)
        } else {
            KycVideoUploadActivity.start(this, fromType, nationalityId)
            finish()
        }
    }
}
