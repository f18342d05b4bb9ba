/*
 * Shows one result screen for two flows: a KYC verification result and a big-trading verification
 * result. Each static start method saves the caller's callback in a companion field and packs its
 * values into an "args" bundle. A "flag" string in that bundle names the flow. init reads the flag
 * and builds the matching OkexKycResultFragment, then hands it the stored callback. When the
 * activity is recreated, a fragment already restored under the same tag is reused and given the
 * callback again, so no second copy is added.
 */
package com.caltezo.kyc.business.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R

class OkexKycResultActivity : BaseActivity() {

    companion object {

        /**
         * Shared by every instance, and each start call overwrites it, so only the latest caller's
         * callback is delivered.
         */
        private var callBack: OkexKycResultContract.ResultClickCallBack? = null

        fun startKycResult(activity: Activity, level: Int, isFace: Boolean, status: Int, des1: String, des2: String, callBack: OkexKycResultContract.ResultClickCallBack) {
            val intent = Intent(activity, OkexKycResultActivity::class.java)
            val args = Bundle()
            Companion.callBack = callBack
            // init picks its branch from this value; it must match the strings there.
            args.putString("flag", "kyc")
            args.putInt("level", level)
            args.putBoolean("isFace", isFace)
            args.putInt("status", status)
            args.putString("des1", des1)
            args.putString("des2", des2)
            intent.putExtra("args", args)
            activity.startActivity(intent)
        }

        fun startBigTradingVerifyResult(activity: Activity, status: Int, rejectReason: String, callBack: OkexKycResultContract.ResultClickCallBack) {
            val intent = Intent(activity, OkexKycResultActivity::class.java)
            val args = Bundle()
            Companion.callBack = callBack
            args.putString("flag", "big_trading_verify")
            args.putInt("status", status)
            args.putString("rejectReason", rejectReason)
            intent.putExtra("args", args)
            activity.startActivity(intent)
        }
    }


    private val contentLayoutId = R.layout.activity_okexkyc_result

    override val contentView: Int get() {
        return contentLayoutId
    }

    override fun init() {
        with(intent.getBundleExtra("args")) {
            // If the flag matches neither string, no fragment is added and the container stays
            // empty.
            when (getString("flag")) {
                "kyc" -> {
                    val level = getInt("level")
                    val isFace = getBoolean("isFace")
                    val status = getInt("status")
                    val des1 = getString("des1")
                    val des2 = getString("des2")
                    showKycResult(level, isFace, status, des1, des2)
                }
                "big_trading_verify" -> {
                    val status = getInt("status")
                    val rejectReason = getString("rejectReason")
                    showBigTradingVerifyResult(status, rejectReason)
                }
            }
        }
    }


    /**
     * Finds the fragment by the same simple-name tag used when adding it. A restored fragment is a
     * new object without the callback, so the field is set again here. Returning true tells the
     * caller not to add a duplicate.
     */
    private fun reuseRestoredFragment(): Boolean {
        val restored = fragmentManager.findFragmentByTag(OkexKycResultFragment::class.java.simpleName) as? OkexKycResultFragment
                ?: return false
        restored.callBack = callBack
        return true
    }

    private fun showKycResult(level: Int, isFace: Boolean, status: Int, des1: String, des2: String) {
        if (reuseRestoredFragment()) return
        val fragment = OkexKycResultFragment.newKycInstance(level, isFace, status, des1, des2)
        fragment.callBack = callBack
        // Uses commitAllowingStateLoss, so the commit does not throw if the activity state has
        // already been saved.
        fragmentManager.beginTransaction().add(R.id.okexkyc_result_container, fragment, OkexKycResultFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }


    private fun showBigTradingVerifyResult(status: Int, rejectReason: String) {
        if (reuseRestoredFragment()) return
        val fragment = OkexKycResultFragment.newBigTradingVerifyInstance(status, rejectReason)
        fragment.callBack = callBack
        fragmentManager.beginTransaction().add(R.id.okexkyc_result_container, fragment, OkexKycResultFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }

    /**
     * Drops the static reference so the caller's callback is not held after this screen is
     * finished.
     */
    override fun onDestroy() {
        // Only cleared when finishing; on a recreation the new instance still needs the callback
        // for the restored fragment.
        if (isFinishing) callBack = null
        super.onDestroy()
    }
}
