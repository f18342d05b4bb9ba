/*
 * Passport variant of the same first-level form. It builds its own view model from the same two
 * arguments and submits its body to the same endpoint, with the same success and error handling.
 * Unlike the ID card screen it has no certificate-type sheet. It only opens the country picker on
 * event 1 and submits on event 3, while onCountrychoiced keeps the shown country and the body's
 * countryId together.
 */
package com.caltezo.kyc.business.level1

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.binding.FragmentKycLevel1PassportBinding
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OkexKycLevel1PassportFragment : OkexKycLevel1BaseFragment() {
    companion object {
        fun newInstance(nationality: CountryBean?, level1Body: String?): OkexKycLevel1PassportFragment {
            val args = Bundle()
            args.putString("level1Body", level1Body)
            args.putSerializable("nationality", nationality)
            val fragment = OkexKycLevel1PassportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView; the event observer and commit dereference it, so they must not run
     * before the view is created.
     */
    private lateinit var dataBinding: FragmentKycLevel1PassportBinding

    override fun initCountry(): CountryBean? {
        return arguments?.getSerializable("nationality") as? CountryBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val viewModel = ViewModelProviders.of(this).get(OkexKycLevel1PassportViewModel::class.java)
        // Throws if no arguments bundle was set, as newInstance does.
        val args = arguments!!
        viewModel.setup(args.getSerializable("nationality") as? CountryBean, args.getString("level1Body"))

        dataBinding = FragmentKycLevel1PassportBinding.inflate(inflater, container, false)
        dataBinding.viewModel = viewModel
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1: choose country, 2: ignored here, 3: commit
        dataBinding.viewModel?.event?.observe(this, Observer {
            when (it) {
                1 -> {
                    showCountryChoice()
                }
                2 -> {
                }
                3 -> {
                    commit()
                }
            }
        })
    }

    private fun commit() {
        showLoading()
        RequestManager.createService(KycApiService::class.java)
                .submitOkexKycLevel1Intl(dataBinding.viewModel!!.body)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        dismissLoading()

                        // Success needs a non-null reply with code 0. Then the prefs file is
                        // cleared, the update event is posted and the host activity finishes. Any
                        // other reply leaves the form open with the server message or the generic
                        // error.
                        if (resp != null && resp.code == 0) {
                            SPUtils.clear(KycCommonConfig.KycPrefs.getSpFileName())
                            RxBus.post("event_update_kycinfo")
                            activity?.finish()
                        } else {
                            if (resp?.msg != null) {
                                toast(resp.msg)
                            } else {
                                toastResource(R.string.err_kyc)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        dismissLoading()

                        // Falls back to the generic error string when the throwable or its message
                        // is null.
                        if (e?.message != null) {
                            toast(e.message!!)
                        } else {
                            toastResource(R.string.err_kyc)
                        }
                        return false
                    }
                })
    }

    override fun onCountrychoiced(country: CountryBean) {
        // Both the observable country and body.countryId must change together, or the screen would
        // show one country while commit submits another.
        dataBinding.viewModel?.country?.set(country)
        dataBinding.viewModel?.body?.countryId = country.id
    }

    override fun onDestroy() {
        // Unsubscribes against this fragment, the object passed to BaseHttpCallback in commit,
        // before calling super.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
