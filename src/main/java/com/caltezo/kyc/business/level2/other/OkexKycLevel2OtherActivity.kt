/*
 * Runs the level-2 identity steps for residents outside mainland China. start hands nationality
 * and the two JSON bodies to the screen as extras. init builds the presenter and loads those
 * extras into it before super.init, and the pager then reads nationality and document type back
 * from the presenter. Success broadcasts an update and closes the screen, and destroy releases the
 * presenter.
 */
package com.caltezo.kyc.business.level2.other

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import com.caltezo.components.track.onEvent
import com.caltezo.kyc.R
import com.caltezo.kyc.base.KycSubLevelBaseActivity
import com.caltezo.kyc.business.country.CountryCodes
import com.caltezo.rxutils.RxBus

/**
 *
 * @description: 二级非中国大陆居民流程
 */
class OkexKycLevel2OtherActivity : KycSubLevelBaseActivity(), OkexKycLevel2OtherContract.View {

    var mPresenter: OkexKycLevel2OtherContract.Presenter? = null
        private set

    companion object {
        fun start(activity: Activity,
                  nationalityId: String,
                  level1BodyJson: String,
                  level2BodyJson:String?) {
            val intent = Intent(activity, OkexKycLevel2OtherActivity::class.java)
            intent.putExtra("nationalityId", nationalityId)
            intent.putExtra("level1Body", level1BodyJson)
            intent.putExtra("level2Body", level2BodyJson)
            activity.startActivity(intent)
        }
    }

    override fun init() {
        mPresenter = OkexKycLevel2OtherPresenter()
        mPresenter?.init(this)
        mPresenter?.loadExistingData(intent.getStringExtra("nationalityId"),
                intent.getStringExtra("level1Body"),
                intent.getStringExtra("level2Body"))
        super.init()
        onEvent("kyc2_view")
    }

    override fun providerProcessArray(): Array<String> {
        val stringArray = resources.getStringArray(R.array.kyc_level2_substep_title)
        val nationalityId = intent.getStringExtra("nationalityId")
        // Full-process countries see every step title; the others see only the first and third.
        // For example, titles [A, B, C] become [A, C]. The array needs at least three entries.
        return if (nationalityId in CountryCodes.getFullProcessCountryIds()) stringArray else arrayOf(stringArray[0], stringArray[2])
    }

    override fun providerVPAdapter(): PagerAdapter {
        // The !! throws if init has not yet created the presenter, and a missing document type
        // falls back to 0.
        return OkexKycLevel2OtherVPAdapter(mPresenter?.getNationalityId()!!,
                mPresenter?.getIdDocumentType()
                        ?: 0, supportFragmentManager)
    }

    override fun onSubmitSuccess() {
        // Posts the update event so listeners can reload KYC info before this screen closes.
        RxBus.post("event_update_kycinfo")
        finish()
    }

    /**
     * A submit still under way when the presenter lets go shows no loading any more.
     */
    override fun onDetach() {
        dismissLoading()
    }

    override fun onDestroy() {
        // The presenter is released and dropped before the base teardown.
        mPresenter?.release()
        mPresenter = null
        super.onDestroy()
    }
}
