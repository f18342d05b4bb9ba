/*
 * Shows a data-bound first-level identity form for an ID card or passport, and submits it. The
 * factory stores a nationality and a body string in the arguments, and onCreateView hands both to
 * a view model scoped to this fragment. onViewCreated then listens to that view model's integer
 * events to open the country picker, the certificate-type sheet or the submission. Picker choices
 * are written into the view model's body, which commit sends as it stands; a successful reply
 * clears a prefs file, posts an update event and closes the activity.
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
import com.caltezo.kyc.base.BottomListBean
import com.caltezo.kyc.base.KycBottomListBaseDFragment
import com.caltezo.kyc.bean.C_TYPE_ID_CARD
import com.caltezo.kyc.bean.C_TYPE_PASSPORT
import com.caltezo.kyc.bean.CountryBean
import com.caltezo.kyc.binding.OkexKycLevel1OwnIdCardBinding
import com.caltezo.kyc.common.KycCommonConfig
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OkexKycLevel1OwnIdCardFragment : OkexKycLevel1BaseFragment() {
    companion object {
        /**
         * Both values may be null, and the same two keys are read back by initCountry and
         * onCreateView.
         */
        fun newInstance(nationality: CountryBean?, level1Body: String?): OkexKycLevel1OwnIdCardFragment {
            val args = Bundle()
            args.putSerializable("nationality", nationality)
            args.putString("level1Body", level1Body)
            val fragment = OkexKycLevel1OwnIdCardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and used by every later callback, so none of them may run before the
     * view exists.
     */
    private lateinit var dataBinding: OkexKycLevel1OwnIdCardBinding

    override fun initCountry(): CountryBean? {
        // Yields null when there are no arguments or the stored value is not a CountryBean, rather
        // than throwing.
        return arguments?.getSerializable("nationality") as? CountryBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Throws if no arguments bundle was set, as newInstance does.
        val args = arguments!!
        // Scoped to this fragment, so the same view model survives configuration changes, though
        // setup still runs on every onCreateView.
        val viewModel = ViewModelProviders.of(this).get(OkexKycLevel1OwnIdCardViewModel::class.java)
        viewModel.setup(args.getSerializable("nationality") as? CountryBean, args.getString("level1Body"))
        dataBinding = OkexKycLevel1OwnIdCardBinding.inflate(inflater, container, false)
        dataBinding.viewModel = viewModel
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1: choose country, 2: choose certificate type, 4: commit
        dataBinding.viewModel?.event?.observe(this, Observer {
            when (it) {
                1 -> {
                    showCountryChoice()
                }
                2 -> {
                    showChoiceTypeDialog()
                }
                4 -> {
                    commit()
                }
            }
        })
    }

    private fun showChoiceTypeDialog() {
        val list = ArrayList<BottomListBean>(3)
        // type -1 marks the cancel entry
        when (dataBinding.viewModel?.country?.get()?.id) {
            null, "" -> return
            "RU" -> {
                list.add(BottomListBean(C_TYPE_PASSPORT, getString(R.string.kyc_passport_foreign)))
                list.add(BottomListBean(C_TYPE_ID_CARD, getString(R.string.kyc_passport_inland)))
                list.add(BottomListBean(-1, getString(R.string.kyc_cancel)))
            }
            else -> {
                list.add(BottomListBean(C_TYPE_PASSPORT, getString(R.string.kyc_passport)))
                list.add(BottomListBean(C_TYPE_ID_CARD, getString(R.string.kyc_national_id)))
                list.add(BottomListBean(-1, getString(R.string.kyc_cancel)))
            }
        }
        val fragment = KycBottomListBaseDFragment.newInstance()
        fragment.dataList = list
        fragment.onBottomListItemClickListener = (object : KycBottomListBaseDFragment.OnBottomListItemClickListener {
            override fun onBottomListItemClick(position: Int, bean: BottomListBean) {
                val form = dataBinding.viewModel?.body?.form
                // Writes only on a real change: tapping passport while the form already holds
                // C_TYPE_PASSPORT sets nothing, cancel (-1) never writes, and a null body or form
                // ignores the tap.
                if (form != null && bean.type != -1 && bean.type != form.certificateType) {
                    form.certificateType = bean.type
                }
            }
        })
        fragment.show(childFragmentManager)
    }

    private fun commit() {
        showLoading()
        // The !! throws if the binding holds no view model.
        RequestManager.createService(KycApiService::class.java)
                .submitOkexKycLevel1Intl(dataBinding.viewModel!!.body)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        dismissLoading()

                        // Only a non-null reply with code 0 counts as success. Anything else keeps
                        // the form open and shows the server message, or the generic error string
                        // when there is none.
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

                        // Both callbacks dismiss the loading shown at the start of commit before
                        // toasting.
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
        // Updates the displayed country and the body's countryId together, so the screen and the
        // submitted request agree.
        dataBinding.viewModel?.country?.set(country)
        dataBinding.viewModel?.body?.countryId = country.id
    }

    override fun onDestroy() {
        // Runs before the superclass teardown and passes this fragment, the same object given to
        // BaseHttpCallback in commit.
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }
}
