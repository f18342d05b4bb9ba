package com.caltezo.kyc.business.level1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.caltezo.core.widget.dialog.LoadingDialog
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.business.country.KycChoiceCountryActivity
import com.caltezo.rxutils.SubHelper

/**
 * A level 1 form. A form needs a country: when none is on record the country picker opens first,
 * and a country picked is handed to onCountrychoiced.
 */
abstract class OkexKycLevel1BaseFragment : Fragment() {

    companion object {
        private const val REQUEST_CODE_COUNTRY = 100
    }

    private var loadingDialog: LoadingDialog? = null

    /** The country the form starts with, null when the user has none on record. */
    abstract fun initCountry(): CountryBean?

    abstract fun onCountrychoiced(country: CountryBean)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null && initCountry() == null) {
            nextStep()
        }
    }

    fun showCountryChoice() {
        KycChoiceCountryActivity.startForResult(this, REQUEST_CODE_COUNTRY)
    }

    /**
     * The step that comes before the names and the number: choosing the country.
     */
    fun nextStep() {
        showCountryChoice()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK) {
            val country = data?.getSerializableExtra("key_result") as? CountryBean
            if (country != null) {
                onCountrychoiced(country)
            }
        }
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog()
        }
        loadingDialog?.showLoading(activity)
    }

    fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    override fun onDestroy() {
        loadingDialog?.releaseLoading()
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
