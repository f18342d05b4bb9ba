/*
 * Builds a full-width dialog that lists four withdrawal prerequisites: identity verification,
 * email, second confirmation and asset password. Each row shows a status, an icon and an action
 * that routes to a setup screen and then dismisses the dialog. initView reads each condition's
 * code and status from dataConditions into four flags, builds one WithdrawStatusViewModel per row
 * and wires the row buttons. It then marks finished rows active, disables their buttons, and hands
 * the models to the binding in a fixed order. dataConditions has to be assigned before initView
 * runs for any row to be filled.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.databinding.ObservableArrayList
import android.os.Bundle
import android.view.View
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.util.LanguageUtil
import com.caltezo.okex.R
import com.caltezo.okex.config.AppConfig2
import com.caltezo.okex.databinding.WithdrawListBinding
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawStatusViewModel
import com.caltezo.orouter.ORouter

class PromptDialog : BaseWithDrawDialog() {
    // Condition codes matched against the entries of dataConditions
    companion object Constants {
        private var kycCode = 4070
        private var smsGoogleCode = 4008
        private var emailCode = 4007
        private var assetCode = 4046
    }

    override fun isFullWidth(): Boolean {
        return true
    }

    /**
     * When this is null, initView still binds the layout but builds no rows and wires no clicks.
     */
    var dataConditions: AssetBean.WithdrawConResp? = null

    /**
     * Each flag becomes true when its condition's status is nonzero. A code missing from the
     * conditions leaves its flag false, so that row shows as not done. If a code appears twice,
     * the last entry wins.
     */
    private var kyc = false
    private var smsGoogle = false
    private var email = false
    private var asset = false

    /**
     * This is set only from the email condition entry. It picks the email row label and whether
     * the account email is passed along when routing.
     */
    var bindEmail = false
        private set
    private var binding: WithdrawListBinding? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Binds the first child of container. If container is null or has no children, binding
        // stays null and every binding call below is skipped, while flags and models are still
        // computed.
        binding=container?.getChildAt(0)?.let { DataBindingUtil.bind<WithdrawListBinding>(it) }

        dataConditions?.let { data ->
            for (single in data.conditions) {
                // Codes other than the four constants are ignored.
                when (single.code) {
                    kycCode -> {
                        kyc = single.status != 0
                    }
                    emailCode -> {
                        email = single.status != 0
                        bindEmail = single.isBindEmail
                    }
                    smsGoogleCode -> {
                        smsGoogle = single.status != 0
                    }
                    assetCode -> {
                        asset = single.status != 0
                    }
                }
            }

            val kycStatus = WithdrawStatusViewModel(activity.resources)
            kycStatus.label = this.resources.getString(R.string.kyc_confirm)

            val emailStatus = WithdrawStatusViewModel(activity.resources)
            if (bindEmail) {
                emailStatus.label = this.resources.getString(R.string.active_email)
            } else {
                emailStatus.label = this.resources.getString(R.string.bind_email)
            }

            val smsGoogleStatus = WithdrawStatusViewModel(activity.resources)
            smsGoogleStatus.label = this.resources.getString(R.string.second_confirm)

            val assetStatus = WithdrawStatusViewModel(activity.resources)
            assetStatus.label = this.resources.getString(R.string.asset_pwd_set)

            // Clicks are wired for every row before the status checks below. Finished rows end up
            // disabled, and unfinished ones keep a working action.
            binding?.itemOne?.actionView?.setOnClickListener {
                ORouter.create(activity).nav("kyc")
                dialog.dismiss()
            }

            binding?.itemTwo?.actionView?.setOnClickListener {
                // When bindEmail is true, the current account's email goes along under "email".
                // Otherwise the same route opens with no extra.
                if (bindEmail) {
                    ORouter.create(activity)
                            .put("email", AccountManager.getInstance().currentAccount.email)
                            .nav("security_bind_email")
                } else {
                    ORouter.create(activity)
                            .nav("security_bind_email")
                }
                dialog.dismiss()

            }
            binding?.itemThree?.actionView?.setOnClickListener {
                // Type 3 is sent only when the feature flag is off and the language code is not
                // "zh_cn". For example, with the flag off and "zh_cn", type 5 is sent.
                if (!(AppConfig2.instance.isFeatureEnabled || LanguageUtil.getCurrentLanguageCode("en_us") == "zh_cn")) {
                    ORouter.create(activity).put("type", 3).nav("security_container")
                } else {
                    ORouter.create(activity).put("type", 5).nav("security_container")
                }
                dialog.dismiss()

            }

            binding?.itemFour?.actionView?.setOnClickListener {
                ORouter.create(activity).put("type", 7).nav("security_container")
                dialog.dismiss()

            }

            // A finished row is activated against its row root and its button is disabled. An
            // unfinished row gets "not done" texts and keeps its button.
            if (kyc) {
                kycStatus.message = this.resources.getString(R.string.verified)
                kycStatus.description = this.resources.getString(R.string.verified)
                kycStatus.setActive(true, binding?.itemOne?.root)
                binding?.itemOne?.actionView?.isEnabled = false
            } else {
                kycStatus.message = this.resources.getString(R.string.unverified)
                kycStatus.description = this.resources.getString(R.string.verify)
            }
            if (email) {
                emailStatus.message = this.resources.getString(R.string.completed)
                emailStatus.description = this.resources.getString(R.string.enabled)
                emailStatus.setActive(true, binding?.itemTwo?.root)
                binding?.itemTwo?.actionView?.isEnabled = false
            } else {
                emailStatus.message = this.resources.getString(R.string.disabled)
                emailStatus.description = this.resources.getString(R.string.setup)
            }
            if (smsGoogle) {
                smsGoogleStatus.message = this.resources.getString(R.string.completed)
                smsGoogleStatus.description = this.resources.getString(R.string.enabled)
                smsGoogleStatus.setActive(true, binding?.itemThree?.root)
                binding?.itemThree?.actionView?.isEnabled = false
            } else {
                smsGoogleStatus.message = this.resources.getString(R.string.disabled)
                smsGoogleStatus.description = this.resources.getString(R.string.setup)
            }
            // The asset row is the only one whose unfinished state can still disable its button.
            // With asset false and smsGoogle false, itemFour's action stays disabled.
            if (asset) {
                assetStatus.message = this.resources.getString(R.string.completed)
                assetStatus.description = this.resources.getString(R.string.enabled)
                assetStatus.setActive(true, binding?.itemFour?.root)
                binding?.itemFour?.actionView?.isEnabled = false
            } else {
                assetStatus.message = this.resources.getString(R.string.disabled)
                assetStatus.description = this.resources.getString(R.string.setup)
                // the asset password action is only available once second confirmation is set
                binding?.itemFour?.actionView?.isEnabled = smsGoogle
            }

            kycStatus.icon = this.resources.getDrawable(R.drawable.prompt_drawable_1)
            emailStatus.icon = this.resources.getDrawable(R.drawable.prompt_drawable_2)
            smsGoogleStatus.icon = this.resources.getDrawable(R.drawable.prompt_drawable_3)
            assetStatus.icon = this.resources.getDrawable(R.drawable.prompt_drawable_4)
            // Only the asset row gets a statusCode; the other three models keep whatever the
            // constructor sets.
            assetStatus.statusCode = 8

            // A fresh list replaces any earlier one, holding kyc, email, second confirmation and
            // asset in that order.
            binding?.items = ObservableArrayList<WithdrawStatusViewModel>()
            binding?.items?.addAll(listOf(kycStatus, emailStatus, smsGoogleStatus, assetStatus))
        }
    }

    /**
     * This is the layout whose container's first child initView binds as WithdrawListBinding.
     */
    override val mLayoutId: Int get() {
        return R.layout.dialog_content
    }
}
