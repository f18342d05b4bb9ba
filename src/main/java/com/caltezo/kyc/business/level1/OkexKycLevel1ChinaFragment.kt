/*
 * Shows the China variant of the level-1 form. The arguments carry the nationality and level1Body,
 * a fragment-scoped view model is seeded with them and bound to the layout, and the fragment
 * reacts to the view model's integer results. A result of 1 advances with nextStep, 3 submits the
 * view model's request, and a country picked later rewrites both the shown country and the
 * request's countryId. A successful submit clears the KYC preferences file, broadcasts an update
 * event and finishes the host activity, while failures are shown as toasts.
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
import com.caltezo.kyc.binding.FragmentOkexKycLevel1ChinaBinding
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OkexKycLevel1ChinaFragment : OkexKycLevel1BaseFragment() {

    companion object {
        /**
         * Values go through a Bundle so they are restored with the fragment, and putSerializable
         * requires CountryBean to be Serializable.
         */
        fun newInstance(nationality: CountryBean?, level1Body: String?): OkexKycLevel1ChinaFragment {
            val fragment = OkexKycLevel1ChinaFragment()
            val args = Bundle()
            args.putSerializable("nationality", nationality)
            args.putString("level1Body", level1Body)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var dataBinding: FragmentOkexKycLevel1ChinaBinding

    override fun initCountry(): CountryBean? {
        // The safe cast yields null when the arguments or the entry are missing or of another
        // type.
        return arguments?.getSerializable("nationality") as? CountryBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model is scoped to this fragment, so the same instance comes back when the view
        // is rebuilt, and setData runs again each time with the arguments.
        val viewModel = ViewModelProviders.of(this).get(OkexKycLevel1ChinaViewModel::class.java)
        // arguments!! throws if the fragment was created without newInstance.
        viewModel.setData(arguments!!.getSerializable("nationality") as? CountryBean, arguments!!.getString("level1Body"))
        dataBinding = FragmentOkexKycLevel1ChinaBinding.inflate(inflater, container, false)
        dataBinding.viewModel = viewModel
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the fragment as owner, results stop arriving once it is destroyed.
        dataBinding.viewModel?.resultLiveData?.observe(this, Observer {
            when (it) {
                1 -> {
                    nextStep()
                }
                2 -> {
                }
                3 -> {
                    submit()
                }
            }
        })
    }

    private fun submit() {
        showLoading()
        val apiService = RequestManager.createService(KycApiService::class.java)
        // Sends whatever the view model's request holds at this moment, including a countryId set
        // by onCountrychoiced.
        apiService.submitOkexKycLevel1China(dataBinding.viewModel!!.request)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        dismissLoading()
                        // Only code 0 counts as success. For example, code 1 with a msg toasts
                        // that msg, and a null response or msg shows the generic error string.
                        if (resp?.code == 0) {
                            // The preferences file is cleared before the event is posted and the
                            // host activity finishes.
                            SPUtils.clear(KycCommonConfig.KycPrefs.getSpFileName())
                            RxBus.post("event_update_kycinfo")
                            activity?.finish()
                        } else {
                            resp?.msg?.let {
                                toast(it)
                            } ?: toastResource(R.string.err_kyc)
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        // Loading is dismissed on both paths, so a network failure does not leave
                        // the indicator up.
                        dismissLoading()
                        e?.message?.let {
                            toast(it)
                        } ?: toastResource(R.string.err_kyc)
                        return false
                    }
                })
    }

    override fun onCountrychoiced(country: CountryBean) {
        dataBinding.viewModel?.apply {
            // Both are set so the displayed country and the submitted id stay in step.
            countryField.set(country)
            request.countryId = country.id
        }
    }

    override fun onDestroy() {
        // Unsubscribes what SubHelper tracks for this fragment before the base teardown.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

}
