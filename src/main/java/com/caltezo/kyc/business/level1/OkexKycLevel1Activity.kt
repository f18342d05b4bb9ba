/*
 * Hosts the level-1 identity step. On init it builds a presenter, binds itself as the view and
 * passes the nationalityId extra to loadExistingData. Its View callbacks swap one of three form
 * fragments (China, own ID card, passport) into a single container, and each gets the nationality
 * plus the raw level1Body extra. The presenter is asked to check the IP on every resume, and it is
 * released and nulled on destroy. A notice dialog can be shown and is closed again through this
 * activity's click listener.
 */
package com.caltezo.kyc.business.level1

import android.app.Activity
import android.content.Intent
import android.view.View
import com.caltezo.core.base.BaseActivity
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.level1.okex.OkexKycLevel1Contract
import com.caltezo.kyc.business.level1.okex.OkexKycLevel1Presenter
import com.caltezo.kyc.business.level3.KycVideoGuideFragment
import com.caltezo.kyc.customView.VideoGuideClickView

class OkexKycLevel1Activity : BaseActivity(), View.OnClickListener, OkexKycLevel1Contract.View {

    companion object {
        /**
         * Both values travel as String extras under the keys that init and the replace methods
         * read back, and a null is stored as-is.
         */
        fun start(activity: Activity, nationalityId: String?, level1Body: String?) {
            val intent = Intent(activity, OkexKycLevel1Activity::class.java)
            intent.putExtra("nationalityId", nationalityId)
            intent.putExtra("level1Body", level1Body)
            activity.startActivity(intent)
        }
    }

    /**
     * Holds foreground state for the contract: true between onResume and onPause.
     */
    override var isResume: Boolean = false
    private var mPresenter: OkexKycLevel1Contract.Presenter? = null
    private var guideDialog: KycVideoGuideFragment? = null

    override val contentView = R.layout.activity_okex_kyc_level1

    override fun init() {
        mPresenter = OkexKycLevel1Presenter()
        mPresenter?.init(this)
        // A missing extra reaches the presenter as null.
        mPresenter?.loadExistingData(intent.getStringExtra("nationalityId"))
    }

    override fun replaceChinaFragment(nationality: CountryBean?) {
        val fm = supportFragmentManager
        // replace drops whatever form fragment the container holds, so only one sits there at a
        // time. Committing now runs the change synchronously and does not throw after the state is
        // saved.
        fm.beginTransaction()
                .replace(R.id.okex_level1_fragment_container,
                        OkexKycLevel1ChinaFragment.newInstance(nationality, intent.getStringExtra("level1Body")))
                .commitNowAllowingStateLoss()
    }

    override fun replaceOwnIdCardFragment(nationality: CountryBean?) {
        val fm = supportFragmentManager
        fm.beginTransaction()
                .replace(R.id.okex_level1_fragment_container,
                        OkexKycLevel1OwnIdCardFragment.newInstance(nationality, intent.getStringExtra("level1Body")))
                .commitNowAllowingStateLoss()
    }

    override fun replacePassportFragment(nationality: CountryBean?) {
        val fm = supportFragmentManager
        fm.beginTransaction()
                .replace(R.id.okex_level1_fragment_container,
                        OkexKycLevel1PassportFragment.newInstance(nationality, intent.getStringExtra("level1Body")))
                .commitNowAllowingStateLoss()
    }

    /**
     * The notice view built in showNotes gets this activity as its listener, so its button click
     * lands here and closes the dialog.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.kyc_video_guide_btn) {
            guideDialog?.dismissAllowingStateLoss()
        }
    }

    override fun showNotes(message: String) {
        val viewList = ArrayList<View>(1)
        viewList.add(VideoGuideClickView(this,
                getString(R.string.kyc_notice),
                getString(R.string.kyc_notice_content),
                getString(R.string.kyc_video_got_desc),
                this))
        guideDialog = KycVideoGuideFragment.newInstance()
        guideDialog?.setViews(viewList)
        guideDialog?.show(fragmentManager, null)
    }

    override fun exit() {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Runs on every return to the foreground, not only the first start.
        mPresenter?.checkIp()
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onDestroy() {
        // The presenter is released before the base teardown, and nulling it turns any later safe
        // call into a no-op.
        mPresenter?.release()
        mPresenter = null
        super.onDestroy()
    }

}
