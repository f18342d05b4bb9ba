/*
 * Builds and submits a form that adds a withdrawal address for one currency. initView reads the
 * currency id, symbol, coin name, target list and preferred sub-currency from the fragment
 * arguments, fills three WithdrawFormViewModel rows through data binding, picks the target whose
 * targetType is -1, and attaches listeners. Every edit field, plus one property of the memo view
 * model, feeds refreshBtnOk, which enables the submit button only when each visible verification
 * row is filled. doAddAddress copies whatever is visible into a WithdrawAddressReq and sends it,
 * finishing the activity with RESULT_OK on code 0. QR scanner and chain picker results come back
 * through onActivityResult.
 */
package com.caltezo.okex.ui.mine.address

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.caltezo.biz.bean.common.AssetBean.SubCurrency
import com.caltezo.biz.bean.common.AssetBean.WithdrawAddressReq
import com.caltezo.biz.bean.common.AssetBean.WithdrawTarget
import com.caltezo.biz.bean.common.AssetBean.WithdrawTargetResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastLongResource
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.DrawableUtil
import com.caltezo.core.util.NetworkUtils
import com.caltezo.core.util.QRActivity
import com.caltezo.core.widget.SecretCodeView
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawFormBinding
import com.caltezo.okex.ui.mine.asset.CommonTextDialog
import com.caltezo.okex.ui.mine.asset.select.ChainSelectActivity
import com.caltezo.okex.ui.mine.asset.withdraw.TextDialog
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel

/**
 * The fragment is the click listener for the confirm toggle, the submit button and both send-code
 * views. The message/voice switch row uses its own lambda instead.
 */
class AddAddressFragment : LazyFragment(), View.OnClickListener {
    var mBinding: WithdrawFormBinding? = null
    /**
     * Taken from the "id" argument. It is sent as currencyId on submit and as the first argument
     * of both code-sending calls.
     */
    var mId: Int = 0
    /**
     * Read from the "data" argument. When it is null, no target is selected and initAuthTrade
     * leaves both verification rows as laid out.
     */
    var mTargetResp: WithdrawTargetResp? = null  // 能够提现的地址
    /**
     * Set in initView to the entry of withdrawTarget whose targetType is -1. If several match, the
     * last one wins because forEach keeps overwriting. doAddAddress dereferences it with !!, and
     * refreshBtnOk disables submit while it is null.
     */
    var mTarget: WithdrawTarget? = null
    /**
     * 0 selects the text-message labels and 1 the voice labels. switchMsgOrPhone flips the value,
     * and it is passed as the third argument of sendMsg4Withdraw.
     */
    var mCodeType: Int = 0
    var symbol: String = ""
    var coinName: String = ""
    /**
     * Starts out holding only the subCurrencyId from the arguments. initView replaces it with the
     * matching list entry, and a chain picker result can replace it again. Its subCurrencyId goes
     * into the request.
     */
    private var mSubCurrency = SubCurrency()

    val mLlSmsCode: LinearLayout? by bindView(R.id.ll_sms_code)
    val mEtAuthcode: EditText? by bindView(R.id.et_authcode)
    val mViewSendAuthcode: SecretCodeView? by bindView(R.id.view_send_authcode)
    val mLineEail: View? by bindView(R.id.line_email)
    val mLlGoogleCode: LinearLayout? by bindView(R.id.ll_google_code)
    val mGoogleCode: EditText? by bindView(R.id.withdrawal_google)
    val mTvConfirm: TextView? by bindView(R.id.tv_confirm)
    val mBtnConfirm: Button? by bindView(R.id.btn_confirm)
    val mTradePwd: EditText? by bindView(R.id.withdrawal_password)
    val mBtnOk: Button? by bindView(R.id.btn_commit)
    val mLlPwd: LinearLayout? by bindView(R.id.ll_pwd)
    val mLlMsgPhoneSwitch: LinearLayout? by bindView(R.id.ll_msg_phone_switch)
    val mTvMsgPhoneSwitch: TextView? by bindView(R.id.tv_msg_phone_switch)
    val mLineGoogle: View by bindView(R.id.line_google)
    val mTvAuthcode: TextView? by bindView(R.id.tv_auth_code)
    val mLlEmailCode: LinearLayout? by bindView(R.id.ll_email_code)
    val mEtEmail: EditText? by bindView(R.id.et_email)
    val mViewSendEmail: SecretCodeView? by bindView(R.id.view_send_email)

    /**
     * One watcher is shared by the address, input item, SMS code, email code, Google code and
     * password fields. Any keystroke in them re-runs refreshBtnOk; the other two callbacks do
     * nothing.
     */
    internal var mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            refreshBtnOk()
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    override fun onVisible() {

    }

    override fun onInvisible() {

    }

    /**
     * The ids come from the views registered with this listener in initView; any other id is
     * ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_confirm -> initPwdView()
            R.id.btn_commit -> doAddAddress()
            R.id.view_send_authcode ->
                sendSecretCode()
            R.id.view_send_email ->
                sendEmailCode()
        }

    }

    override val layoutId: Int
        get() = R.layout.fragment_add_address

    /**
     * Arguments must be read before the view models are built, because the subtitles and the
     * sub-currency choice depend on them.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

        mId = arguments.getInt("id")
        symbol = arguments.getString("symbol")
        coinName = arguments.getString("coinName")
        mTargetResp = arguments.getParcelable("data")
        mSubCurrency.subCurrencyId = arguments.getInt("subCurrencyId")

        mBinding = DataBindingUtil.bind(view)
        mBinding?.emailViewModel = WithdrawFormViewModel(resources)
        mBinding?.emailViewModel?.title = resources.getString(R.string.withdraw_coin_type)

        // The subtitle is the symbol, two spaces, then the coin name, with only the name tinted
        // hint_color. For "BTC" and "Bitcoin", st is 3 + 2 = 5, so the span covers index 5 to the
        // end.
        val builder = SpannableStringBuilder(symbol)
        builder.append("  ")
        val st = builder.length
        builder.append(coinName)
        val spanColor = resources.getColor(R.color.hint_color)
        builder.setSpan(ForegroundColorSpan(spanColor), st, builder.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // This row shows the chain name, and net_choice_hint serves as its error text. Its
        // subtitle is filled only once a sub-currency has been chosen.
        mBinding?.googleViewModel = WithdrawFormViewModel(resources)
        mBinding?.googleViewModel?.title = resources.getString(R.string.string_asset_chain_chainname)
        mBinding?.googleViewModel?.errorText = resources.getString(R.string.net_choice_hint)
        mBinding?.googleViewModel?.promptIcon = null

        // Bounds are set to the intrinsic size because setCompoundDrawables uses the drawable's
        // existing bounds; with empty bounds the prompt icon would not be drawn.
        var drawable = ContextCompat.getDrawable(activity, R.drawable.drawable_prompt)
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        mBinding?.emailItem?.titleView?.setCompoundDrawablePadding(dp2px(4f, activity))
        mBinding?.emailItem?.titleView?.setCompoundDrawables(null, null, drawable, null)
        // The coin row stays hidden unless the target response carries at least one sub-currency.
        mBinding?.emailItem?.container?.visibility = View.GONE
        mBinding?.emailViewModel?.subtitle = builder
        mBinding?.emailViewModel?.promptIcon = null

        mBinding?.smsViewModel = WithdrawFormViewModel(resources)
        mBinding?.smsViewModel?.title = resources.getString(R.string.memo_need)
        mBinding?.smsViewModel?.errorText = resources.getString(R.string.memo_need_hint)
        mBinding?.smsViewModel?.promptIcon = null


        // The argument's subCurrencyId is kept only if the list contains it; otherwise the first
        // entry is used. For example, id 7 against a list holding 3 and 5 selects the entry with
        // id 3.
        if (mTargetResp != null && mTargetResp!!.subCurrencies.isNotEmpty()) {
            mBinding?.emailItem?.container?.visibility = View.VISIBLE
            mBinding?.emailViewModel?.backgroundDrawable = ContextCompat.getDrawable(activity, R.drawable.underline_padding_start_16dp_white_bg)
            mSubCurrency = mTargetResp!!.subCurrencies.firstOrNull { it.subCurrencyId == mSubCurrency.subCurrencyId }
                    ?: mTargetResp!!.subCurrencies[0]
            mBinding?.googleViewModel?.subtitle = mSubCurrency.subCurrency
        }

        // The title's right-hand drawable is the prompt icon set above; its onRight callback opens
        // CommonTextDialog.
        mBinding?.emailItem?.titleView?.let { textView ->
            DrawableUtil(textView, object : DrawableUtil.OnDrawableListener {
                @Override
                override fun onRight(v: View, drawable: Drawable?) {
                    CommonTextDialog().show(fragmentManager, "")
                }

                @Override
                override fun onLeft(v: View, drawable: Drawable?) {

                }
            })
        }

        mBtnConfirm!!.setOnClickListener(this)
        mBtnOk!!.setOnClickListener(this)

        // Only targetType -1 is taken, so a response without such an entry leaves mTarget null and
        // submit disabled.
        if (null != mTargetResp)
            mTargetResp!!.withdrawTarget?.forEach {
                if (it.targetType == -1)
                    mTarget = it
            }

        // The tag row follows needTag. When no target was found, the row keeps its layout
        // visibility.
        if (mTarget != null) {
            if (mTarget!!.needTag) {
                mBinding?.addressItem?.llTag?.visibility = View.VISIBLE
            } else {
                mBinding?.addressItem?.llTag?.visibility = View.GONE
            }
        }


        mViewSendAuthcode!!.setOnClickListener(this)
        mViewSendEmail!!.setOnClickListener(this)
        mLlMsgPhoneSwitch!!.setOnClickListener { switchMsgOrPhone() }
        // Tapping the address field's right drawable asks the activity's permission helper
        // (request code 3) and opens QRActivity once permission is granted.
        mBinding?.addressItem?.etAddress?.let {
            DrawableUtil(it, object : DrawableUtil.OnDrawableListener {
                @Override
                override fun onRight(v: View, drawable: Drawable?) {
                    val permissionRequester = (activity as BaseActivity).permissionHelper
                    permissionRequester.requestPermissions(activity, 3, object : PermissionRequester.PermissionCallback {
                        override fun onRequested(permissions: MutableList<String>?) {

                        }

                        override fun onGranted() {
                            QRActivity.start(this@AddAddressFragment)
                        }

                    })

                }

                @Override
                override fun onLeft(v: View, drawable: Drawable?) {

                }
            })
        }

        mBinding?.addressItem?.tvTagTip?.setOnClickListener {}

        // The tag tip's right drawable opens a TextDialog whose title and subtitle are set on its
        // model before show.
        mBinding?.addressItem?.tvTagTip?.let {
            DrawableUtil(it, object : DrawableUtil.OnDrawableListener {
                @Override
                override fun onRight(v: View, drawable: Drawable?) {
                    val textDialog = TextDialog()
                    textDialog.model.title = resources.getString(R.string.coin_hint_title)
                    textDialog.model.subtitle = resources.getString(R.string.tip)
                    textDialog.show(fragmentManager, "")
                }

                @Override
                override fun onLeft(v: View, drawable: Drawable?) {

                }
            })
        }

        // Assigning this array replaces any filters the tag field already had. Returning "" drops
        // the inserted text and null keeps it as typed, per the InputFilter contract.
        mBinding?.addressItem?.etTag?.filters = arrayOf<InputFilter>(object : InputFilter {
            @Override
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                return filterInput(source, start, end, dest, dstart, dend)
            }

            private fun filterInput(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): String? {
                // Deletions pass an empty source, so they are always allowed. Any non-empty
                // insertion that NetworkUtils.isValid rejects shows note_error and is dropped.
                if (!NetworkUtils.isValid(source.toString()) && source != null && source.isNotEmpty()) {
                    toast(getString(R.string.note_error))
                    return ""
                } else {
                    return null
                }
            }

        })
        // The address is watched through both the input item's editText and etAddress, so either
        // binding path refreshes the button.
        mBinding?.addressItem?.inputItem?.editText?.addTextChangedListener(mTextWatcher)
        mBinding?.addressItem?.etAddress?.addTextChangedListener(mTextWatcher)
        mEtAuthcode!!.addTextChangedListener(mTextWatcher)
        mEtEmail!!.addTextChangedListener(mTextWatcher)
        mGoogleCode!!.addTextChangedListener(mTextWatcher)
        mTradePwd!!.addTextChangedListener(mTextWatcher)

        // The memo subtitle is not an EditText, so the watcher cannot see it. Instead, property id
        // 88 on the memo view model triggers the refresh; other properties are ignored.
        mBinding?.smsViewModel?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 88) {
                    refreshBtnOk()
                }
            }
        })
        // Runs last, after all listeners are attached, so the row visibility it sets is in place
        // before the user can type.
        initAuthTrade()
    }

    /**
     * A response with googleVerification shows the Google code row and hides the SMS row, and the
     * reverse otherwise. refreshBtnOk then requires only the row that is shown.
     */
    private fun initAuthTrade() {
        if (mTargetResp != null) {
            if (mTargetResp!!.googleVerification) { // 支持谷歌验证
                mLlGoogleCode?.visibility = View.VISIBLE
                mLlSmsCode?.visibility = View.GONE
            } else {
                mLlGoogleCode?.visibility = View.GONE
                mLlSmsCode?.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Taps are ignored while the send view is disabled, as set at the start of sendSecretCode.
     * This keeps the labels and mCodeType from changing during a pending send.
     */
    private fun switchMsgOrPhone() {
        if (mViewSendAuthcode!!.isEnabled) {
            if (mCodeType == 0) {
                mCodeType = 1
                mTvMsgPhoneSwitch!!.setText(R.string.sms_switch_to_sms_verification)
                mViewSendAuthcode!!.setText(R.string.sms_voice_verification)
                mTvAuthcode!!.setText(R.string.sms_voice_verification_code)
                mEtAuthcode!!.setHint(R.string.sms_please_enter_voice_verification_code)
            } else {
                mCodeType = 0
                mTvMsgPhoneSwitch!!.setText(R.string.sms_switch_to_voice_verification)
                mViewSendAuthcode!!.setText(R.string.send_authcode)
                mTvAuthcode!!.setText(R.string.Account_authcode)
                mEtAuthcode!!.setHint(R.string.msg_code_hint)
            }
        }
    }

    /**
     * Checks run in order, and the first one that fails disables submit and returns. Codes need at
     * least 6 characters, so a 5-digit code keeps the button off, while the password only needs to
     * be non-empty. Only rows that are VISIBLE are checked, so hidden rows never block.
     */
    internal fun refreshBtnOk() {

        if (mTarget == null) {
            mBtnOk!!.isEnabled = false
            return
        }

        if (mBinding != null) {
            // The memo subtitle is required whenever smsViewModel exists, and initView always
            // creates it.
            if (mBinding?.smsViewModel != null && mBinding?.smsViewModel?.subtitle.isNullOrEmpty()) {
                mBtnOk!!.isEnabled = false
                return
            }
            if (mBinding?.addressItem?.etAddress != null && mBinding?.addressItem?.etAddress?.text.isNullOrEmpty()) {
                mBtnOk!!.isEnabled = false
                return
            }
        }

        if (mLlSmsCode!!.visibility == View.VISIBLE) {
            if (mEtAuthcode!!.text.length < 6) {
                mBtnOk!!.isEnabled = false
                return
            }
        }
        if (mLlEmailCode!!.visibility == View.VISIBLE) {
            if (mEtEmail!!.text.length < 6) {
                mBtnOk!!.isEnabled = false
                return
            }
        }
        if (mLlGoogleCode!!.visibility == View.VISIBLE) {
            if (mGoogleCode!!.text.length < 6) {
                mBtnOk!!.isEnabled = false
                return
            }
        }
        if (mLlPwd!!.visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(mTradePwd!!.text)) {
                mBtnOk!!.isEnabled = false
                return
            }
        }

        mBtnOk!!.isEnabled = true


    }

    /**
     * The selected state drives authFlag and whether tradePwd is sent in doAddAddress. Selecting
     * shows the password and email code rows with their dividers, and the refresh then applies
     * their requirements; deselecting hides them and lifts those requirements.
     */
    private fun initPwdView() {
        mBtnConfirm!!.isSelected = !mBtnConfirm!!.isSelected
        if (mBtnConfirm!!.isSelected) {
            mLlPwd!!.visibility = View.VISIBLE
            mLineGoogle.visibility = View.VISIBLE
            mLlEmailCode!!.visibility = View.VISIBLE
            mLineEail!!.visibility = View.VISIBLE
        } else {
            mLlPwd!!.visibility = View.GONE
            mLineGoogle.visibility = View.GONE
            mLlEmailCode!!.visibility = View.GONE
            mLineEail!!.visibility = View.GONE
        }
        refreshBtnOk()
    }

    /**
     * 添加地址
     */
    protected fun doAddAddress() {
        // The request is filled from current UI state. Required fields are not checked again here
        // except the tag, so it relies on refreshBtnOk having gated the button.
        val req = WithdrawAddressReq()
        req.currencyId = mId
        req.targetType = mTarget!!.targetType
        req.subCurrencyId = mSubCurrency.subCurrencyId
        // The memo view model's subtitle becomes the address title.
        req.title = mBinding?.smsViewModel?.subtitle?.toString()
        req.authFlag = if (mBtnConfirm!!.isSelected) 1 else 0
        if (mBtnConfirm!!.isSelected) {
            req.tradePwd = mTradePwd!!.text.toString()
        }
        req.address = mBinding?.addressItem?.etAddress?.text?.toString()
        // When the target needs a tag, an empty tag shows a toast and stops before any request is
        // made.
        if (mTarget!!.needTag) {
            mBinding?.addressItem?.etTag?.let {
                if (it.text.toString().isEmpty()) {
                    toastResource(R.string.withdraw_address_add_tag_empty)
                    return
                }
            }
            req.tag = mBinding?.addressItem?.etTag?.text.toString()
        }
        // loginType is set only for targets other than -1: 1 if the address contains "@", else 0.
        // With the target initView picks (targetType -1), this step is skipped.
        if (mTarget!!.targetType != -1) {
            mBinding?.addressItem?.etAddress?.text?.let {
                if (it.toString().contains("@")) {
                    req.loginType = 1
                } else {
                    req.loginType = 0
                }
            }
        }
        // These checks test each EditText's own visibility, whereas refreshBtnOk tests the rows
        // that contain them.
        if (mEtAuthcode!!.visibility == View.VISIBLE) {
            req.phoneCode = mEtAuthcode!!.text.toString()
        }
        if (mGoogleCode!!.visibility == View.VISIBLE) {
            req.totpCode = mGoogleCode!!.text.toString()
        }

        if (mEtEmail!!.visibility == View.VISIBLE) {
            req.emailCode = mEtEmail!!.text.toString()
        }


        // A transport failure shows err_common. A non-zero code shows the server message, and code
        // 4015 resets the SMS send view while 4081 resets the email one, so the user can request a
        // new code. Code 0 shows the success toast, sets RESULT_OK and finishes the activity.
        ServiceFactory.createService(ApiService::class.java).addWithdrawAddress(req).subscribe(object : HttpCallback.SimpleHttpCallback<BaseResp<Void>>(this, true) {
            override fun onFail(e: HttpException?): Boolean {
                toastLongResource(R.string.err_common)
                return super.onFail(e)
            }

            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code != 0) {
                    toast(resp.msg)
                    if (resp.code == 4015) {
                        mViewSendAuthcode!!.reset()
                    }
                    if (resp.code == 4081) {
                        mViewSendEmail!!.reset()
                    }
                    return true
                }
                toastResource(R.string.otc_add_success)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
                return false
            }

        })
    }

    internal fun sendSecretCode() {
        // Disabled before the request so repeated taps do not send twice; transport failure
        // re-enables it, and a non-zero code resets it.
        mViewSendAuthcode!!.isEnabled = false

        // The second argument is passed as 0 and the third is the current text/voice choice. A
        // transport failure re-enables the view so the user can retry.
        ServiceFactory.createService(ApiService::class.java).sendMsg4Withdraw(mId, 0, mCodeType).subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onFail(ex: HttpException): Boolean {
                mViewSendAuthcode!!.isEnabled = true
                toastLongResource(R.string.err_common)
                return false
            }

            // Only code 0 reaches onMsgResp here; any other code shows the server message and
            // resets the send view.
            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    onMsgResp(resp.code, resp.msg)
                } else {
                    toast(resp.msg)
                    mViewSendAuthcode!!.reset()
                }
                return true
            }

        })
    }


    /**
     * On code 0 it toasts the send_to_tail text with the account's toastPhone and starts the
     * countdown. The countdown listener then shows the text/voice switch row. Any other code
     * resets the view and shows msg.
     */
    private fun onMsgResp(code: Int, msg: String) {
        if (code == 0) {
            val text = getString(R.string.send_to_tail)
            val account = AccountManager.getInstance().currentAccount
            toast(text + " " + account.toastPhone)
            mViewSendAuthcode!!.startCountdownWithListener {
                mLlMsgPhoneSwitch!!.visibility = View.VISIBLE
            }
        } else {
            mViewSendAuthcode!!.reset()
            toast(msg)
        }
    }

    /**
     * Mirrors sendSecretCode for the email code, but with no text/voice choice and with a plain
     * countdown that does not reveal the switch row.
     */
    private fun sendEmailCode() {
        mViewSendEmail!!.isEnabled = false

        ServiceFactory.createService(ApiService::class.java).sendEailCode4Withdraw(mId, 0).subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
            override fun onFail(ex: HttpException): Boolean {
                mViewSendEmail!!.isEnabled = true
                toastLongResource(R.string.err_common)
                return false
            }

            override fun onResponse(resp: BaseResp<Void>): Boolean {
                if (resp.code == 0) {
                    var text = getString(R.string.send_to)
                    val account = AccountManager.getInstance().currentAccount
                    toast(text + " " + account.toastEmail)
                    mViewSendEmail!!.startCountdown()
                } else {
                    toast(resp.msg)
                    mViewSendEmail!!.reset()
                }
                return true
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are used only with RESULT_OK and non-null data. Request 512 fills the address
        // field from the "result" extra, and CHAIN_SELECT_CODE replaces the selected sub-currency
        // with the chain returned by ChainSelectActivity.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                512 -> {
                    // A missing "result" extra leaves the address field unchanged. Setting the
                    // text fires the shared watcher, so the submit button state refreshes.
                    data.getStringExtra("result")?.let {
                        mBinding?.addressItem?.etAddress?.setText(it)
                    }

                }
                ChainSelectActivity.CHAIN_SELECT_CODE ->{
                    // A null parcel keeps the previous sub-currency. Otherwise both the request's
                    // subCurrencyId and the chain row subtitle follow the new choice.
                    val wrapper = data.getParcelableExtra<SubCurrency>(ChainSelectActivity.RESULT)
                    wrapper?.let {
                        mSubCurrency = it
                        mBinding?.googleViewModel?.subtitle = mSubCurrency.subCurrency
                    }
                }
            }
        }
    }
}
