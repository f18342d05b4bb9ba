/*
 * Shows a bottom-sheet confirmation for a withdrawal request and submits it. newInstance packs the
 * request, the Google-verification flag, the coin name and the sub-currency into arguments.
 * onViewCreated reads them back, binds the layout and fills the summary rows. It then shows the
 * password and email-code fields plus either a Google-code field or an SMS/voice-code field. Text
 * changes on those fields call refreshButton to enable the withdraw button, and doWithDraw copies
 * the inputs into the shared request object, posts it, and on success hands it to the registered
 * subCallBack and dismisses.
 */
package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastLong
import com.caltezo.core.ktx.toastLongResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.okex.R
import com.caltezo.okex.databinding.DialogWithdrawConfirmBinding
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.SubHelper

class WithDrawConfirmDialog : OKBottomSheetDialogFragment() {
    /**
     * Stays null until onViewCreated binds the view, and that only happens when a request argument
     * is present; every other method reaches the views through it.
     */
    var mBinding: DialogWithdrawConfirmBinding? = null
    /**
     * The request being confirmed; doWithDraw writes the entered password and codes into this same
     * object before posting it, and the switchAuth listener rewrites its authFlag.
     */
    var mReq: AssetBean.WithdrawAddressSubmitReq? = null
    var mSubCurrency: AssetBean.SubCurrency? = null
    var mCoinName = ""
    var mGoogleVerification = false
    /**
     * Sent as the third argument of sendMsg4Withdraw; switchMsgOrPhone flips it between 0 (SMS
     * labels) and 1 (voice-verification labels).
     */
    var mCodeType = 0
    /**
     * Set through addSuccessCallBack; when it is null a successful withdrawal still dismisses the
     * dialog, but no result screen is opened and no callback runs.
     */
    var successCallback: subCallBack? = null

    companion object {
        /**
         * The sub-currency defaults to a freshly built SubCurrency when the caller has none;
         * whether its coin-type line shows depends on the subCurrencyId that object carries.
         */
        fun newInstance(req: AssetBean.WithdrawAddressSubmitReq, googleVerification: Boolean,
                        coinName: String, mSubCurrency: AssetBean.SubCurrency = AssetBean.SubCurrency()): WithDrawConfirmDialog {
            val dialog = WithDrawConfirmDialog()
            val bundle = Bundle()
            bundle.putParcelable("req", req)
            bundle.putBoolean("googleVerification", googleVerification)
            bundle.putString("coinName", coinName)
            bundle.putParcelable("data", mSubCurrency)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        setDraggable(false)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_withdraw_confirm, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever SubHelper holds for this fragment; the request callbacks below are
        // also built with this fragment as their first argument.
        SubHelper.unsubscribe(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read here, not in onCreate, and everything below runs inside mReq?.let, so
        // without a request nothing is bound and no listener is attached.
        mReq = arguments.getParcelable("req")
        mGoogleVerification = arguments.getBoolean("googleVerification")
        mCoinName = arguments.getString("coinName")
        mSubCurrency = arguments.getParcelable("data")
        mReq?.let {
            mBinding = DataBindingUtil.bind<DialogWithdrawConfirmBinding>(view)

            //子币种
            mBinding?.tvCoinType?.run {
                // The coin-type line starts hidden and is shown only when a sub-currency with an
                // id other than Int.MIN_VALUE was passed.
                visibility = View.GONE
            }
            mSubCurrency?.run {
                if (subCurrencyId != Int.MIN_VALUE) {
                    mBinding?.tvCoinType?.run {
                        visibility = View.VISIBLE
                    }
                    mBinding?.tvCoinType?.text = subCurrency
                }
            }

            // A non-empty tag is joined to the address with a colon; for example address abc and
            // tag 123 display as abc:123.
            if (!it.tag.isNullOrEmpty()) {
                mBinding?.tvAddress?.text = it.address + ":" + it.tag
            } else {
                mBinding?.tvAddress?.text = it.address
            }
            mBinding?.dataCoinType = WithdrawFormViewModel(resources)

            mBinding?.dataCoinType?.title = resources.getString(R.string.withdraw_coin_type)
            mBinding?.dataCoinType?.subtitle = mCoinName
            mBinding?.dataCoinType?.tabHeight = resources.getDimensionPixelOffset(R.dimen.pattern_lock_dot_selected_size)
            mBinding?.dataCoinType?.backgroundDrawable = null
            mBinding?.dataCoinType?.promptIcon = null

            mBinding?.dataCoinAmount = WithdrawFormViewModel(resources)
            mBinding?.dataCoinAmount?.title = resources.getString(R.string.coin_amount)
            // Amount and coin name are joined with no separator, so amount 1.5 and coin BTC
            // display as 1.5BTC.
            mBinding?.dataCoinAmount?.subtitle = mReq?.amount + mCoinName
            mBinding?.dataCoinAmount?.tabHeight = resources.getDimensionPixelOffset(R.dimen.pattern_lock_dot_selected_size)
            mBinding?.dataCoinAmount?.backgroundDrawable = null
            mBinding?.dataCoinAmount?.promptIcon = null

            mBinding?.dataNetFee = WithdrawFormViewModel(resources)
            mBinding?.dataNetFee?.title = resources.getString(R.string.coin_net_fee)
            mReq?.fee?.let {
                // A fee that converts to exactly 0.0 shows the free label; for example 0.000 reads
                // as free, while 0.001 reads as 0.001BTC.
                if (BigSafeDecimal.toSafeDouble(it) == 0.0) {
                    mBinding?.dataNetFee?.subtitle = resources.getString(R.string.net_fee_free)
                } else {
                    mBinding?.dataNetFee?.subtitle = mReq?.fee + mCoinName
                }
            }
            mReq?.let {
                mBinding?.btnConfirm?.text = it.title
            }
            mBinding?.dataNetFee?.backgroundDrawable = null
            mBinding?.dataNetFee?.promptIcon = null
            mBinding?.dataNetFee?.tabHeight = resources.getDimensionPixelOffset(R.dimen.pattern_lock_dot_selected_size)

            mBinding?.dataAssetPwd = WithdrawFormViewModel(resources)
            mBinding?.dataAssetPwd?.errorText = resources.getString(R.string.asset_pwd_hint)
            mBinding?.dataAssetPwd?.backgroundDrawable = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)
            mBinding?.dataAssetPwd?.title = resources.getString(R.string.asset_pwd)
            mBinding?.assetPwdItem?.editText?.setSingleLine(true)
            mBinding?.assetPwdItem?.editText?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            mBinding?.assetPwdItem?.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            mBinding?.dataAssetPwd?.promptIcon = null
            mBinding?.dataEmailVerify = WithdrawFormViewModel(resources)
            mBinding?.smsItem?.editText?.setInputType(InputType.TYPE_CLASS_NUMBER)
            mBinding?.dataEmailVerify?.title = resources.getString(R.string.email_verify)
            mBinding?.dataEmailVerify?.summary = resources.getString(R.string.email_verify_hint)
            mBinding?.emailItem?.editText?.setInputType(InputType.TYPE_CLASS_NUMBER)
            mBinding?.dataEmailVerify?.backgroundDrawable = resources.getDrawable(R.drawable.underline_padding_start_16dp_white_bg)

            //两种验证方式
            mBinding?.dataGoogleVerify = WithdrawFormViewModel(resources)
            mBinding?.dataSmsVerify = WithdrawFormViewModel(resources)

            // In Google mode only the Google row is shown, and the voice-switch and send-code
            // listeners on the SMS row are never attached.
            if (mGoogleVerification) {
                mBinding?.dataGoogleVerify?.promptIcon = null
                mBinding?.dataGoogleVerify?.visible = true
                mBinding?.dataSmsVerify?.visible = false
                mBinding?.dataGoogleVerify?.title = resources.getString(R.string.withdraw_google_verify)
                mBinding?.dataGoogleVerify?.errorText = resources.getString(R.string.withdraw_google_verify_hint)
                mBinding?.googleItem?.editText?.setInputType(InputType.TYPE_CLASS_PHONE)
            } else {
                mBinding?.dataGoogleVerify?.visible = false
                mBinding?.dataSmsVerify?.visible = true
                mBinding?.dataSmsVerify?.title = resources.getString(R.string.sms_verify)
                mBinding?.dataSmsVerify?.summary = resources.getString(R.string.sms_verify_hint)
                mBinding?.smsItem?.editText?.setInputType(InputType.TYPE_CLASS_NUMBER)

                //切换语音验证
                mBinding?.smsItem?.llSwitch?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        switchMsgOrPhone()
                    }
                })

                //发送信息验证码
                mBinding?.smsItem?.secretCodeView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        sendSecret()
                    }
                })
            }

            //不需要验证
            if (it.authFlag == 1) {
                mBinding?.dataSmsVerify?.visible = false
                mBinding?.dataGoogleVerify?.visible = false
                mBinding?.dataAssetPwd?.visible = false
                mBinding?.dataEmailVerify?.visible = false
                mBinding?.tvVerifyHint?.visibility = View.GONE
                mBinding?.llVerify?.visibility = View.GONE
                mBinding?.btnWithdraw?.isEnabled = true
                it.authFlag = 1
            } else {
                mBinding?.dataAssetPwd?.visible = true
                mBinding?.dataEmailVerify?.visible = true
                mBinding?.tvVerifyHint?.visibility = View.VISIBLE
                mBinding?.llVerify?.visibility = View.VISIBLE
                // This repeats the Google or SMS visibility chosen above, because that choice has
                // to hold again after the verification rows are switched back on.
                if (mGoogleVerification) {
                    mBinding?.dataGoogleVerify?.visible = true
                    mBinding?.dataSmsVerify?.visible = false
                } else {
                    mBinding?.dataGoogleVerify?.visible = false
                    mBinding?.dataSmsVerify?.visible = true
                }
                it.authFlag = 0
                mBinding?.btnWithdraw?.isEnabled = false
            }

            // Toggling the switch only rewrites authFlag on the request; it does not change which
            // rows are visible or whether the button is enabled.
            mBinding?.switchAuth?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                    mReq?.authFlag = if (isChecked) {
                        1
                    } else {
                        0
                    }
                }
            })

            mBinding?.emailItem?.secretCodeView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    sendEmailCode()
                }
            })
            mBinding?.btnWithdraw?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    doWithDraw()
                }
            })

            // 88 and 68 are the binding property ids of the entered text; re-check the button when it changes
            mBinding?.dataAssetPwd?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 88) {
                        refreshButton()
                    }
                }
            })
            mBinding?.dataEmailVerify?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 68) {
                        refreshButton()
                    }
                }
            })
            mBinding?.dataGoogleVerify?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 88) {
                        refreshButton()
                    }
                }
            })
            mBinding?.dataSmsVerify?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    if (propertyId == 68) {
                        refreshButton()
                    }
                }
            })
        }
    }

    /**
     * In Google mode the button needs a non-empty password subtitle, email hint and Google
     * subtitle. In SMS mode the SMS hint replaces the Google subtitle; for example, with password
     * and email filled but the SMS hint empty, the button stays disabled.
     */
    fun refreshButton() {
        mBinding?.let {
            if (mGoogleVerification) {
                it.btnWithdraw.isEnabled =
                        !it.dataAssetPwd?.subtitle.isNullOrEmpty() &&
                        !it.dataEmailVerify?.hint.isNullOrEmpty() &&
                        !it.dataGoogleVerify?.subtitle.isNullOrEmpty()
            } else {
                it.btnWithdraw.isEnabled =
                        !it.dataAssetPwd?.subtitle.isNullOrEmpty() &&
                        !it.dataEmailVerify?.hint.isNullOrEmpty() &&
                        !it.dataSmsVerify?.hint.isNullOrEmpty()
            }
        }
    }

    fun doWithDraw() {
        mReq?.let {
            // mBinding must already be bound here, since the double-bang throws otherwise. The
            // entered values are copied only when the password row is visible, so with authFlag 1
            // the request goes out without them.
            if (mBinding!!.dataAssetPwd!!.visible) {
                it.tradePwd = mBinding?.dataAssetPwd?.subtitle?.toString()
                it.emailCode = mBinding?.dataEmailVerify?.hint?.toString()
                if (mGoogleVerification) {
                    it.totpCode = mBinding?.dataGoogleVerify?.subtitle?.toString()
                } else {
                    it.phoneCode = mBinding?.dataSmsVerify?.hint?.toString()
                }
            }
        }
        // The button is disabled during the request and enabled again in both onResponse and
        // onFail, which blocks repeated submits while one is in flight.
        mBinding?.btnWithdraw?.isEnabled = false
        ServiceFactory.createService(ApiService::class.java).doSubmitWithDraw(mReq)
                .subscribe(object : HttpCallback<BaseResp<AssetBean.WithdrawAddressSubmitRes>>(this, true) {
                    override fun onResponse(t: BaseResp<AssetBean.WithdrawAddressSubmitRes>): Boolean {
                        // Success needs both a succeeded status and valid data; a response that
                        // succeeds without valid data only re-enables the button, with no toast
                        // and no dismiss.
                        if (t.isSucceed() && t.isDataValid()) {
                            mReq?.let {
                                successCallback?.run {
                                    // The result screen opens with the withdraw-success state, the
                                    // currency id and the coin name. This happens only inside
                                    // successCallback?.run, right before the callback receives the
                                    // submitted request.
                                    ORouter.create(activity)
                                            .put("state", ResultActivity.STATE_WITHDRAW_SUCCESS)
                                            .put("currency", it.currencyId)
                                            .put("currencyName", mCoinName)
                                            .nav("withdrawal_result")
                                    callBack(it)
                                }
                            }
                            dismiss()
                        } else if (!t.isSucceed()) {
                            // Code 4015 resets the SMS code view and code 4081 resets the email
                            // code view, so each can be used again; any failure then shows the
                            // server message.
                            if (t.code == 4015) {
                                mBinding?.smsItem?.secretCodeView?.reset()
                            }

                            if (t.code == 4081) {
                                mBinding?.emailItem?.secretCodeView?.reset()
                            }
                            toastLong(t.msg)
                        }
                        mBinding?.btnWithdraw?.isEnabled = true
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        toastLongResource(R.string.err_common)
                        mBinding?.btnWithdraw?.isEnabled = true
                        return false
                    }
                })
    }

    private fun sendEmailCode() {
        // The send-code view is disabled before the request, and a reply with code 0 starts its
        // countdown; any other reply or a failure resets it.
        mBinding?.emailItem?.secretCodeView?.isEnabled = false
        mReq?.let {
            // The second argument 1 is passed as is. The same fixed value goes to sendMsg4Withdraw
            // below.
            ServiceFactory.createService(ApiService::class.java).sendEailCode4Withdraw(it.currencyId, 1)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this, "3") {
                        override fun onResponse(t: BaseResp<Void>): Boolean {
                            if (t.code == 0) {
                                toast(getString(R.string.send_to) + " " +
                                        AccountManager.getInstance().currentAccount.toastEmail)
                                mBinding?.emailItem?.secretCodeView?.startCountdown()
                            } else {
                                toast(t.msg)
                                mBinding?.emailItem?.secretCodeView?.reset()
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            toastLongResource(R.string.err_common)
                            mBinding?.emailItem?.secretCodeView?.reset()
                            return false
                        }
                    })
        }
    }

    private fun sendSecret() {
        // The view is disabled while the request is pending and re-enabled only on an error reply
        // or a failure; on success it stays under the countdown.
        mBinding?.smsItem?.secretCodeView?.isEnabled = false
        mReq?.let {
            ServiceFactory.createService(ApiService::class.java).sendMsg4Withdraw(it.currencyId, 1, mCodeType)
                    .subscribe(object : HttpCallback<BaseResp<Void>>(this, "2") {
                        override fun onResponse(t: BaseResp<Void>): Boolean {
                            if (t.code == 0) {
                                toast(getString(R.string.send_to_tail) + " " +
                                        AccountManager.getInstance().currentAccount.toastPhone)
                                // When the countdown ends the voice/SMS switch row is shown, so
                                // the user can change channel before asking for a new code.
                                mBinding?.smsItem?.secretCodeView?.startCountdownWithListener(object : SecretCodeView.CountdownListener {
                                    override fun onCountdownFinish() {
                                        mBinding?.smsItem?.llSwitch?.visibility = View.VISIBLE
                                    }
                                })
                            } else {
                                toast(t.msg)
                                mBinding?.smsItem?.secretCodeView?.isEnabled = true
                                mBinding?.smsItem?.secretCodeView?.reset()
                            }
                            return true
                        }

                        override fun onFail(e: HttpException?): Boolean {
                            toastLongResource(R.string.err_common)
                            mBinding?.smsItem?.secretCodeView?.isEnabled = true
                            mBinding?.smsItem?.secretCodeView?.reset()
                            return false
                        }
                    })

        }
    }

    private fun switchMsgOrPhone() {
        // The channel is switched only while the send-code view is enabled, so it cannot change
        // while a send request is pending or a countdown holds the view disabled.
        if (mBinding?.smsItem?.secretCodeView?.isEnabled!!) {
            // Each call flips mCodeType between 0 and 1 and relabels the switch text, the send
            // button and the SMS row, so the next sendSecret call uses the matching type.
            if (mCodeType == 0) {
                mCodeType = 1
                mBinding?.smsItem?.switchText?.text = getString(R.string.sms_switch_to_sms_verification)
                mBinding?.smsItem?.secretCodeView?.text = getString(R.string.sms_voice_verification)
                mBinding?.dataSmsVerify?.title = getText(R.string.sms_voice_verification_code)
                mBinding?.dataSmsVerify?.summary = getText(R.string.sms_please_enter_voice_verification_code)
            } else {
                mCodeType = 0
                mBinding?.smsItem?.switchText?.text = getText(R.string.sms_switch_to_voice_verification)
                mBinding?.smsItem?.secretCodeView?.text = getString(R.string.send_authcode)
                mBinding?.dataSmsVerify?.title = getText(R.string.Account_authcode)
                mBinding?.dataSmsVerify?.summary = getText(R.string.msg_code_hint)
            }
        }
    }

    /**
     * Only one callback is kept; a second call replaces the first.
     */
    fun addSuccessCallBack(callback: subCallBack) {
        successCallback = callback
    }

    /**
     * Receives the same request object that was submitted, including the password and codes copied
     * in by doWithDraw.
     */
    interface subCallBack {
        fun callBack(res: AssetBean.WithdrawAddressSubmitReq)
    }
}
