/*
 * Runs the fiat withdrawal form: the user picks a bank card and a withdrawal channel, types an
 * amount, a fund password and an SMS, voice or Google code, and then moves on to a confirmation
 * route. The form's values live in four lazily built WithdrawFormViewModel objects bound into the
 * layout. The chosen card and channel are held by the presenter and read back through
 * getCurrentBankCard and getCurrentChannel. Property-change callbacks on the view models clamp the
 * amount, recompute fees and re-evaluate the withdraw button through checkUpdateEnable. The
 * presenter pushes its results in through the WithdrawLegalContract.View overrides, and RxBus
 * subscriptions tagged with rxBusTag reload the bank list until onDestroy releases them.
 */
package com.caltezo.okex.ui.mine.login

import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.biz.bean.common.WithdrawChannelBean
import com.caltezo.core.base.BaseFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.limitDecimalLength
import com.caltezo.core.ktx.addS
import com.caltezo.core.ktx.divS
import com.caltezo.core.ktx.formatS
import com.caltezo.core.ktx.mulS
import com.caltezo.core.ktx.subS
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.util.DrawableUtil
import com.caltezo.core.widget.tipswindow.AnchorPopupWindow
import com.caltezo.core.widget.tipswindow.TipsWindow
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawBinding2
import com.caltezo.okex.ui.mine.asset.view.AssetItemView
import com.caltezo.okex.ui.mine.asset.view.AssetSelectPopWindow2
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawFormViewModel
import com.caltezo.okex.ui.mine.asset.withdraw.legal.WithdrawLegalContract
import com.caltezo.okex.ui.mine.asset.withdraw.legal.WithdrawLegalPresenter
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper
import java.math.RoundingMode
import java.util.ArrayList

/**
 * desc: 提现 - 法币
 */

class WithdrawLegalFragmentChange : BaseFragment(), WithdrawLegalContract.View {

    /**
     * newInstance takes no arguments, so a new fragment starts with no channel or card; both
     * arrive later through the presenter's callbacks.
     */
    companion object {
        fun newInstance() = WithdrawLegalFragmentChange()
    }

    /**
     * Created in initView. Until then every call through it is skipped by the safe calls, so all
     * channel getters fall back to their defaults ("", "0", 0, 18 or -1 depending on the call
     * site).
     */
    var mPresenter: WithdrawLegalContract.Presenter? = null
    /**
     * A plain identity object used as the tag of all three RxBus subscriptions, so onDestroy can
     * release them together with one SubHelper.unsubscribe call.
     */
    private val rxBusTag = Any() // RxBus Tag

    override val layoutId: Int = R.layout.fg_withdraw_legal_change

    /**
     * 数据绑定
     */
    var mBinding: WithdrawBinding2? = null

    /**
     * view
     */
    //    提现银行
    val mAiv_withdraw_bank by bindView<AssetItemView>(R.id.aiv_withdraw_bank)
    //    提现渠道
    val miv_withdraw_channel by bindView<AssetItemView>(R.id.aiv_withdraw_channel)
    //    添加银行卡
    val mLl_add_bank by bindView<LinearLayout>(R.id.ll_add_bank)
    //    选择银行卡
    val mLl_select_bank by bindView<LinearLayout>(R.id.ll_select_bank)
    //    银行卡信息
    val mTv_bank_address by bindView<TextView>(R.id.tv_bank_address)
    //    提现渠道点击
    val mLl_withdraw_channel by bindView<LinearLayout>(R.id.ll_withdraw_channel)
    //    提现渠道显示view
    val mTv_withdraw_channel by bindView<TextView>(R.id.tv_withdraw_channel)
    //    选择银行卡箭头
    val mImg_select_bank_card by bindView<ImageView>(R.id.img_select_bank_card)
    //    提现渠道箭头
    val mImg_withdraw_channel by bindView<ImageView>(R.id.img_withdraw_channel)

    /**
     * data
     */
//  提币数量
    val dataCashAmount by lazy {
        // Built on first access, which happens in initViewBinding, so resources and activity must
        // already be attached by then. The summary starts as a minimum of 0 with no unit and is
        // rewritten for each channel by setFeeHints.
        WithdrawFormViewModel(resources).apply {
            this.setTitle(resources.getString(R.string.intl_asset_withdraw_amount))
            this.setSummary(
                resources.getString(
                    R.string.intl_asset_withdraw_min, "0", ""
                )
            )
            // The drawable gets explicit bounds of a 16dp square, converted to pixels for the
            // current activity, before it is handed over as the prompt icon.
            val drawable = resources.getDrawable(R.drawable.asset_prompt)
            drawable.setBounds(
                0, 0, dp2px(16f, activity), dp2px(16f, activity)
            )
            this.setPromptIcon(drawable)
        }
    }

    //    资金密码
    val dataAssetPwd by lazy {
        // Has no prompt icon. Its subtitle holds the typed fund password, which checkUpdateEnable
        // only requires to be non-empty and which both confirm routes send as tradePassword.
        WithdrawFormViewModel(resources).apply {
            this.setPromptIcon(null)
            this.setTitle(resources.getString(R.string.asset_pwd))
            this.setSummary(resources.getString(R.string.asset_pwd_hint))
        }
    }

    //    GoogleVerify
    val dataGoogleVerify by lazy {
        // Its visibility decides which branch of checkUpdateEnable runs. In that branch its
        // subtitle must be at least 6 characters long.
        WithdrawFormViewModel(resources).apply {
            this.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.underline_padding_start_16dp_white_bg
                )
            )
            this.setPromptIcon(null)
            this.setTitle(resources.getString(R.string.withdraw_google_verify))
            this.setSummary(resources.getString(R.string.withdraw_google_verify_hint))
        }
    }

    //    短信验证码
    val dataMsgVerify: WithdrawFormViewModel by lazy {
        // Unlike the other models, its typed code is read from getHint, in checkUpdateEnable,
        // resetView and both confirm routes. switchMsgOrPhone rewrites its title and summary when
        // the mode changes between SMS and voice.
        WithdrawFormViewModel(resources).apply {
            this.setTitle(resources.getString(R.string.sms_verify))
            this.setSummary(resources.getString(R.string.sms_verify_hint))
            this.setBackgroundDrawable(
                resources.getDrawable(
                    R.drawable.underline_padding_start_16dp_white_bg
                )
            )
        }
    }

    //    手续费及提现数量
    private var okFee = "0"
    /**
     * okFee and channelFee hold the last fees, written either by computeFee as strings rounded up
     * to the channel precision or by showFee from the server's doubles. Whichever of the two ran
     * last is what the confirm routes send.
     */
    private var channelFee = "0"
    /**
     * Only computeFee refreshes this, so it follows the amount field through the amount callback.
     * Both confirm routes read it rather than the field itself; an empty field is stored as "0".
     */
    private var withdrawAmount = "0"
    /**
     * Starts true so the button can enable before setKycPassed is called. While false,
     * checkUpdateEnable disables the button whatever the form holds.
     */
    private var kycPassed = true

    /**
     * Labels are added in the same order as userChannelList, so the clicked position indexes
     * straight back into that list. The arrow turns down while the popup is open and back to the
     * right on dismiss.
     */
    override fun showSelectChannelDialog(userChannelList: ArrayList<WithdrawChannelBean>) {
        arrayListOf<String>().let { dataList ->
//          选择提现渠道
            val pop2 = AssetSelectPopWindow2(activity)
            userChannelList.forEach {
                dataList.add(it.getTypeName())
            }
            pop2.setData(dataList)
            pop2.setmOnItemClickListener(object : AssetSelectPopWindow2.OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    userChannelList.get(pos).let {
                        applyWithdrawChannel(it)
                    }
                }
            })
            pop2.setOnDismissListener(PopupWindow.OnDismissListener {
                mImg_withdraw_channel.setImageDrawable(resources.getDrawable(R.drawable.asset_arrow_right))
            })
            pop2.notifyDataSetChanged()
            pop2.showAsDropDown(miv_withdraw_channel)
            mImg_withdraw_channel.setImageDrawable(resources.getDrawable(R.drawable.asset_arrow_down))
        }
    }

    /**
     * The binding is made before the presenter is created and attached, because every view
     * callback here works through mBinding and does nothing while it is null.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initViewBinding()
        mPresenter = WithdrawLegalPresenter()
        mPresenter?.init(this)
        // All three events have the same effect, a reload of the bank list. Each subscription
        // carries rxBusTag, so it stays live until onDestroy.
        RxBus.observe("event_legal_withdraw_success").subscribe(object :
                RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(content: String?) {
//                刷新银行卡列表
                mPresenter?.loadBankList()
            }
        })
        RxBus.observe("event_legal_withdraw_cancel_success").subscribe(object :
                RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(content: String?) {
//                刷新银行卡列表
                mPresenter?.loadBankList()
            }

        })
        RxBus.observe("event_reload_bank_card_list").subscribe(object :
                RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(content: String?) {
                //                刷新银行卡列表
                mPresenter?.loadBankList()
            }

        })
    }

    private fun initViewBinding() {
        // Binds the fragment's already inflated root rather than inflating a new view, so view
        // must be set when this runs.
        mBinding = DataBindingUtil.bind(view)
        mBinding?.let {
            it.setFeeInfo(dataCashAmount)
            it.dataAssetPwd = dataAssetPwd
            it.dataGoogleVerify = dataGoogleVerify
            it.dataMsgVerify = dataMsgVerify
            it.clItem3TextView?.editText?.inputType = InputType.TYPE_CLASS_NUMBER
            it.clItem3TextView?.editText?.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            it.itemAmount?.editText?.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            it.clItem4EditText?.editText?.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            //按钮
            it.btnWithdraw?.isEnabled = true
            // Both fee labels start at 0 with no unit. setFeeHints adds the unit once a channel is
            // applied.
            it.tvOkFee.text = resources.getString(R.string.asset_okcoin_fee, "0", "")
            it.tvChannelFee.text = resources.getString(R.string.asset_channel_fee, "0", "")
        }
    }

    /**
     * 提现按钮是否可点击
     */
    private fun checkUpdateEnable() {
        // The branch depends on whether the Google field is visible. In Google mode its subtitle
        // needs at least 6 characters; otherwise the code held in dataMsgVerify's hint needs at
        // least 6. Both branches also need a bank line, a channel name, a positive amount and a
        // fund password, and kycPassed gates the whole result. Example: amount "0.5", code
        // "123456" and any password enable the button, while amount "0" or "abc" parses to 0 and
        // keeps it disabled.
        mBinding?.btnWithdraw?.let {
            it.isEnabled = kycPassed && if (dataGoogleVerify.getVisible()) {
                !mTv_bank_address.text.isNullOrEmpty()
                        && !mTv_withdraw_channel.text.isNullOrEmpty()
                        && !dataCashAmount.getSubtitle().isNullOrEmpty()
                        && (dataCashAmount.getSubtitle().toString().toDoubleOrNull() ?: 0.0) > 0
                        && !dataGoogleVerify.getSubtitle().isNullOrEmpty()
                        && dataGoogleVerify.getSubtitle().toString().length >= 6
                        && !dataAssetPwd.getSubtitle().isNullOrEmpty()
            } else {
                !mTv_bank_address.text.isNullOrEmpty()
                        && !mTv_withdraw_channel.text.isNullOrEmpty()
                        && !dataCashAmount.getSubtitle().isNullOrEmpty()
                        && (dataCashAmount.getSubtitle().toString().toDoubleOrNull() ?: 0.0) > 0
                        && !dataMsgVerify.getHint().isNullOrEmpty()
                        && dataMsgVerify.getHint().toString().length >= 6
                        && !dataAssetPwd.getSubtitle().isNullOrEmpty()
            }
        }
    }

    override fun setListener() {
//        添加银行卡
        mLl_add_bank.setOnClickListener {
            // Opens the bind-bank route. The card list here reloads whenever one of the RxBus
            // events subscribed in initView arrives.
            ORouter.create(activity)
                    .nav("fiat_asset_bind_bank")
        }
//        选择银行卡
        mLl_select_bank.setOnClickListener {
            mPresenter?.selectBank()
        }
//        选择提现渠道
        mLl_withdraw_channel.setOnClickListener {
            mPresenter?.selectChannel()
        }

        // The send-code view and the switch link are in the clItem5Verify2 include. Sending uses
        // whatever mCodeType holds at the moment of the click.
        mBinding?.clItem5Verify2?.secretCodeView?.setOnClickListener {
            onSecretCodeClick()
        }
        mBinding?.clItem5Verify2?.switchText?.setOnClickListener {
            switchMsgOrPhone()
        }

        // 88、68 为数据绑定生成的属性 id
        dataCashAmount.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 88) {
                    // The cap is the smaller of the balance and the single-withdrawal maximum, and
                    // each falls back to 0, so with no channel set any positive amount is clamped.
                    // Example: a balance of 500 and a maximum of 200 with 300 typed gives a cap of
                    // 200.0. That value is written back through limitDecimalLength with 18 digits,
                    // and a toast is shown.
                    val maxWithdrawBalance =
                        mPresenter?.getCurrentChannel()?.getMaxWithdrawBalance() ?: ""
                    val channelSingleWithdrawMax =
                        mPresenter?.getCurrentChannel()?.getChannelSingleWithdrawMax() ?: "0"
                    val text = dataCashAmount.getSubtitle()?.toString() ?: ""
                    val amount = if (text == "") "0" else text
                    val max = Math.min(
                        maxWithdrawBalance.toDoubleOrNull() ?: 0.0,
                        channelSingleWithdrawMax.toDoubleOrNull() ?: 0.0
                    )
                    // 超过可提现上限时回填上限值
                    if ((amount.toDoubleOrNull() ?: 0.0) > max) {
                        dataCashAmount.setSubtitle(limitDecimalLength(max.toString(), 18))
                        // executePendingBindings pushes the new subtitle into the EditText first.
                        // The length passed to setSelection then matches the text, so the cursor
                        // lands at its end.
                        mBinding?.executePendingBindings()
                        dataCashAmount.getSubtitle()?.length?.let { length ->
                            mBinding?.itemAmount?.editText?.setSelection(length)
                        }
                        toastResource(R.string.intl_asset_withdraw_limit)
                    }
                    // Fees and the button state are refreshed on every change, clamped or not.
                    // computeFee also stores the current amount in withdrawAmount for the confirm
                    // routes.
                    computeFee()
                    checkUpdateEnable()
                }
            }
        })
        // The fund password, SMS and Google models only re-run checkUpdateEnable; none of them
        // feed into the fees.
        mBinding?.dataAssetPwd?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 88) {
                    checkUpdateEnable()
                }
            }
        })
        mBinding?.dataMsgVerify?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 68) {
                    checkUpdateEnable()
                }
            }
        })
        mBinding?.dataGoogleVerify?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 88) {
                    checkUpdateEnable()
                }
            }
        })

        // The click never builds the request itself. startFirstConfirmPage decides between handing
        // off to the presenter and opening the confirm route directly.
        mBinding?.btnWithdraw?.setOnClickListener {
            startFirstConfirmPage()
        }

        mBinding?.itemAmount?.editText?.let {
            DrawableUtil(it, object : DrawableUtil.OnDrawableListener {
                override fun onLeft(v: View, left: Drawable?) {

                }

                // Tapping the right drawable of the amount field opens a tip with the channel's
                // maximum balance, daily total and unit. Each amount is formatted to the channel
                // precision, which is 18 when no channel is set. The tip is posted 50 ms later
                // rather than shown inside the drawable callback.
                override fun onRight(v: View, right: Drawable?) {
                    v.postDelayed({
                        val rawMaxWithdrawBalance =
                            mPresenter?.getCurrentChannel()?.getMaxWithdrawBalance() ?: ""
                        val balancePrecision = mPresenter?.getCurrentChannel()?.getPrecision() ?: 18
                        val maxWithdrawBalance = rawMaxWithdrawBalance.formatS(balancePrecision)
                        val dailyTotal =
                            mPresenter?.getCurrentChannel()?.getChannelDailyTotal() ?: ""
                        val dailyTotalPrecision = mPresenter?.getCurrentChannel()?.getPrecision() ?: 18
                        val channelDailyTotal = dailyTotal.formatS(dailyTotalPrecision)

                        val channelUnit =
                            mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""

                        // The margin, padding and offset values are resolved from dimension
                        // resources into pixels here, before TipsWindow receives them.
                        val popWindow = TipsWindow.create(activity, v,
                            resources.getString(
                                R.string.intl_asset_withdraw_max,
                                maxWithdrawBalance,
                                channelDailyTotal,
                                channelUnit
                            ), AnchorPopupWindow.VerticalPosition.BELOW,
                            false, 0, 0,
                            5, 5,
                            Rect(
                                0,
                                0,
                                v.resources.getDimensionPixelOffset(R.dimen.margin_20dp),
                                0
                            ),
                            Rect(
                                resources.getDimensionPixelOffset(R.dimen.padding_16dp),
                                resources.getDimensionPixelOffset(R.dimen.padding_12dp),
                                resources.getDimensionPixelOffset(R.dimen.padding_16dp),
                                resources.getDimensionPixelOffset(
                                    R.dimen.padding_12dp
                                )
                            ),
                            intArrayOf(
                                0,
                                -resources.getDimensionPixelOffset(R.dimen.padding_8dp)
                            )
                        )
                        popWindow.show(dp2px(6f, activity), 1f)
                    }, 50)
                }
            })
        }
    }

    /**
     * Read only when a code is sent, and flipped only by switchMsgOrPhone.
     */
    private var mCodeType = 0 // 0 短信验证码  1 语音

    /**
     * 点击获取验证码
     */
    private fun onSecretCodeClick() {
//      发送验证码
        mPresenter?.sendAuthCode(mCodeType)
    }

    /**
     * While this view is disabled, switchMsgOrPhone refuses to change mode, so SMS and voice can't
     * be swapped in that state.
     */
    override fun setPhoneAuthCodeEnable(isEnable: Boolean) {
        mBinding?.clItem5Verify2?.let {
            it.secretCodeView.isEnabled = isEnable
        }
    }

    /**
     * The presenter's callback is passed through unchanged and runs when the countdown's listener
     * fires.
     */
    override fun setSendCodeCallback(callback: () -> Unit) {
        mBinding?.clItem5Verify2?.let {
            it.secretCodeView.startCountdownWithListener { callback() }
        }
    }

    override fun setPhoneAuthCodeReset() {
        mBinding?.clItem5Verify2?.let {
            it.secretCodeView.reset()
        }
    }

    /**
     * Switching to voice sets mCodeType to 1, relabels the link to offer SMS and changes the send
     * text and field labels to voice. Switching back restores type 0, the SMS labels and the
     * send-code text. Nothing changes while the send-code view is disabled.
     */
    private fun switchMsgOrPhone() {

        mBinding?.clItem5Verify2?.let {
            if (!it.secretCodeView.isEnabled) return
            if (mCodeType == 0) {
                mCodeType = 1
                it.switchText.text = getString(
                    R.string.sms_switch_to_sms_verification
                )
                it.switchText?.text = getString(
                    R.string.sms_switch_to_sms_verification
                )
                it.secretCodeView?.text = getString(R.string.sms_voice_verification)
                mBinding?.dataMsgVerify?.setTitle(getText(R.string.sms_voice_verification))
                mBinding?.dataMsgVerify?.setSummary(getText(R.string.sms_voice_verification_code))
            } else {
                mCodeType = 0
                it.switchText?.text = getText(
                    R.string.sms_switch_to_voice_verification
                )
                it.secretCodeView?.text = getString(R.string.send_authcode)
                mBinding?.dataMsgVerify?.setTitle(getText(R.string.sms_verify))
                mBinding?.dataMsgVerify?.setSummary(getText(R.string.sms_verify_hint))
            }
        }

    }

    override fun setAscendlingLineVisible(isVisible: Boolean) {
        mBinding?.clItem5Verify2?.llSwitch?.visibility =
                if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * resp is not read; both flags come from the presenter, and with no presenter both fields are
     * shown. The SMS or voice switch row follows the SMS flag.
     */
    override fun setAuthCodeVisible(resp: InilWithdrawLegalChannelResp?) {
//      是否使用Google验证码
        dataGoogleVerify.setVisible((mPresenter?.isGoogleVerify() ?: true))
//      是否使用短信验证码
        dataMsgVerify.setVisible((mPresenter?.isSmsVerify() ?: true))
        setAscendlingLineVisible(mPresenter?.isSmsVerify() ?: true)
    }

    /**
     * Labels use the same user_bank_info format as applyBankCard, so the picked entry appears in
     * mTv_bank_address exactly as it was listed. Positions map straight back into userBankList.
     */
    override fun showSelectBankDialog(userBankList: ArrayList<BankCardInfo>) {
        arrayListOf<String>().let { dataList ->
//          选择银行卡
            val pop2 = AssetSelectPopWindow2(activity)
            userBankList.forEach {
                dataList.add(
                    activity.getString(
                        R.string.user_bank_info, it.cardName, it.cardNumber
                    )
                )
            }
            pop2.setData(dataList)
            pop2.setmOnItemClickListener(object : AssetSelectPopWindow2.OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    userBankList.get(pos).let {
                        applyBankCard(it)
                    }
                }
            })
            pop2.setOnDismissListener(PopupWindow.OnDismissListener {
                mImg_select_bank_card.setImageDrawable(
                    ContextCompat.getDrawable(activity, R.drawable.asset_arrow_right)
                )
            })
            pop2.showAsDropDown(mAiv_withdraw_bank)
            mImg_select_bank_card.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.asset_arrow_down))
        }
    }

    override fun setSwitchSmsPhoneVisable(visible: Boolean) {
    }

    /**
     * Resets both fee labels to 0 in the current channel's unit. It then writes the channel
     * minimum into the amount summary, rounded up to the channel precision (18 with no channel),
     * so the shown minimum is never below the real one. Example: 10.001 at precision 2 shows as
     * 10.01.
     */
    private fun setFeeHints() {
        mBinding?.tvOkFee?.text =
                resources.getString(
                    R.string.asset_okcoin_fee,
                    "0",
                    mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
                )
        mBinding?.tvChannelFee?.text =
                resources.getString(R.string.asset_channel_fee, "0", mPresenter?.getCurrentChannel()?.getChannelUnit() ?: "")

        dataCashAmount.setSummary(
            resources.getString(
                R.string.intl_asset_withdraw_min,
                (mPresenter?.getCurrentChannel()?.getChannelSingleWithdrawMin() ?: "").formatS(
                    mPresenter?.getCurrentChannel()?.getPrecision() ?: 18,
                    roundingMode = RoundingMode.UP
                ),
                mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
            )
        )

    }

    override fun setWithdrawChannelInfo(channelInfo: WithdrawChannelBean) {
        applyWithdrawChannel(channelInfo)
    }

    /**
     * A selected card hides the add-card row and shows the select row; showAddBankBtn reverses
     * this.
     */
    override fun setSelectBankInfo(bankCardInfo: BankCardInfo) {
//        选择银行卡
        mLl_add_bank.visibility = View.GONE
        mLl_select_bank.visibility = View.VISIBLE

        applyBankCard(bankCardInfo)
    }

    //    显示选择的银行卡信息
    private fun applyBankCard(bankCardInfo: BankCardInfo) {
        // Stored in the presenter so that both confirm routes can read it back through
        // getCurrentBankCard. The following checkUpdateEnable then sees a non-empty bank line.
        mPresenter?.setCurrentBankCard(bankCardInfo)
        mTv_bank_address.setText(
            activity.getString(
                R.string.user_bank_info,
                bankCardInfo.cardName,
                bankCardInfo.cardNumber
            )

        )
        checkUpdateEnable()
    }

    //    选择提币渠道
    private fun applyWithdrawChannel(withdrawChannelBean: WithdrawChannelBean?) {
        // The channel goes into the presenter first, because setFeeHints and every fee getter read
        // it back from there. resetView then clears all inputs, so checkUpdateEnable leaves the
        // button disabled until the form is filled in again.
        mPresenter?.setCurrentChannel(withdrawChannelBean)
        mTv_withdraw_channel.setText(withdrawChannelBean?.getTypeName())
        setFeeHints()
        resetView()
        checkUpdateEnable()
    }

    /**
     * Clears the password, both codes and the amount together. The SMS code is cleared through its
     * hint, where the rest of the class reads it.
     */
    private fun resetView() {
//    资金密码
        dataAssetPwd.setSubtitle("")
        dataMsgVerify.setHint("")
        dataGoogleVerify.setSubtitle("")
        dataCashAmount.setSubtitle("")
    }

    /**
     * 计算平台手续费与渠道手续费
     */
    private fun computeFee(callback: () -> Unit = {}) {
        // Missing channel values fall back to "0" or "". Empty strings count as 0 wherever they
        // are parsed with toBigDecimalOrNull.
        val withdrawFeeProportion = mPresenter?.getCurrentChannel()?.getWithdrawFeeProportion() ?: "0"
        val withdrawFee = mPresenter?.getCurrentChannel()?.getWithdrawFee() ?: ""
        val withdrawFixedFee = mPresenter?.getCurrentChannel()?.getWithdrawFixedFee() ?: ""
        val channelWithdrawFeeProportion =
            mPresenter?.getCurrentChannel()?.getChannelWithdrawFeeProportion() ?: "0"
        val channelWithdrawFee = mPresenter?.getCurrentChannel()?.getChannelWithdrawFee() ?: "0"
        val channelWithdrawFixedFee = mPresenter?.getCurrentChannel()?.getChannelWithdrawFixedFee() ?: ""
        withdrawAmount = dataCashAmount.getSubtitle()?.toString() ?: ""
        if (withdrawAmount == "") {
            withdrawAmount = "0"
        }
        val precision = mPresenter?.getCurrentChannel()?.getPrecision() ?: 0
        val channelSingleWithdrawMin = mPresenter?.getCurrentChannel()?.getChannelSingleWithdrawMin() ?: ""
        // Fees are computed only for a non-zero amount that is not below the single-withdrawal
        // minimum; otherwise both labels show 0. Example: with a minimum of 10, typing 5 shows
        // zero fees.
        if (!((withdrawAmount.toBigDecimalOrNull()?.toDouble() ?: 0.0)
                    < (channelSingleWithdrawMin.toBigDecimalOrNull()?.toDouble() ?: 0.0))
            && (withdrawAmount.toBigDecimalOrNull()?.toDouble() ?: 0.0) != 0.0
        ) {
            // 平台手续费：amount * rate / (1 - rate)，不低于最低手续费
            val rateFee = withdrawAmount.mulS(withdrawFeeProportion)
                    .divS("1".subS(withdrawFeeProportion))
            // The platform fee is the larger of the rate fee and the minimum fee, plus the fixed
            // fee, rounded up to the channel precision. Example: an amount of 100 at proportion
            // 0.01 gives a rate fee of about 1.0101; with a minimum of 2 the minimum is used, so
            // okFee is 2 plus the fixed part.
            if ((rateFee.toBigDecimalOrNull()?.toDouble() ?: 0.0)
                <= (withdrawFee.toBigDecimalOrNull()?.toDouble() ?: 0.0)
            ) {
                okFee = withdrawFee.addS(withdrawFixedFee, precision, roundingMode = RoundingMode.UP)
                // The channel fee is the larger of amount times the channel proportion and the
                // channel minimum, plus the channel fixed fee, and both branches compute it the
                // same way. Example: 100 at 0.005 is 0.5, which is below a minimum of 1, so the
                // fee is 1 plus the fixed part.
                channelFee = Math.max(
                    withdrawAmount.mulS(channelWithdrawFeeProportion).toBigDecimalOrNull()?.toDouble() ?: 0.0,
                    channelWithdrawFee.toBigDecimalOrNull()?.toDouble() ?: 0.0
                ).toString().addS(channelWithdrawFixedFee, precision, roundingMode = RoundingMode.UP)
            } else {
                okFee = rateFee.addS(withdrawFixedFee, precision, roundingMode = RoundingMode.UP)
                channelFee = Math.max(
                    withdrawAmount.mulS(channelWithdrawFeeProportion).toBigDecimalOrNull()?.toDouble() ?: 0.0,
                    channelWithdrawFee.toBigDecimalOrNull()?.toDouble() ?: 0.0
                ).toString().addS(channelWithdrawFixedFee, precision, roundingMode = RoundingMode.UP)
            }
            mBinding?.tvOkFee?.text = resources.getString(
                R.string.asset_okcoin_fee,
                okFee,
                mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
            )
            mBinding?.tvChannelFee?.text = resources.getString(
                R.string.asset_channel_fee,
                channelFee,
                mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
            )
        } else {
            mBinding?.tvOkFee?.text = resources.getString(
                R.string.asset_okcoin_fee,
                "0",
                mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
            )
            mBinding?.tvChannelFee?.text = resources.getString(
                R.string.asset_channel_fee,
                "0",
                mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
            )
        }
    }

    override fun showAddBankBtn() {
        mLl_add_bank.visibility = View.VISIBLE
        mLl_select_bank.visibility = View.GONE
    }

    /**
     * Repeats the non-zero and single-minimum guard before navigating. The real amount received is
     * the amount minus fee minus channelFee, rounded down to the precision. Example: 100 minus 2
     * minus 1.5 at precision 2 gives 96.50. telegramFee is fee rounded up to the precision, which
     * is 18 when no channel is set.
     */
    override fun startConfirmPage(
        totalAccount: Double,
        fee: Double
    ) {
        val singleMin = mPresenter?.getCurrentChannel()?.getChannelSingleWithdrawMin() ?: ""
        if (((withdrawAmount.toDoubleOrNull() ?: 0.0) != 0.0)
            && (withdrawAmount.toDoubleOrNull() ?: 0.0) >= (singleMin.toDoubleOrNull()
                ?: 0.0)
        ) {
            ORouter.create(activity)
                    .put("confirm_type", 1)
                    .put("confirm_param",
                        OrderConfirmParam().apply {
                            //                            发起提币
                            val precision = mPresenter?.getCurrentChannel()?.getPrecision() ?: 0
                            this.cashAmount = withdrawAmount
                            this.okFee = this@WithdrawLegalFragmentChange.okFee
                            this.channelFee = this@WithdrawLegalFragmentChange.channelFee
                            this.channelId = mPresenter?.getCurrentChannel()?.getChannelId() ?: (-1)
                            this.withdrawType = resources.getString(R.string.intl_asset_order_confirm_type)
                            this.withdrawRealRecieve = (
                                withdrawAmount.subS(fee)
                                        .subS(channelFee, precision, roundingMode = RoundingMode.DOWN)
                            )
                            this.telegramFee = (
                                fee.toString().formatS(
                                    mPresenter?.getCurrentChannel()?.getPrecision() ?: 18,
                                    roundingMode = RoundingMode.UP
                                )
                            )
                            this.bankCardInfo = mPresenter?.getCurrentBankCard()
                            this.channelUnit = mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
                            this.withdrawRemark = mPresenter?.getCurrentChannel()?.getWithdrawRemark() ?: ""
                            this.channelWithdrawRemark = mPresenter?.getCurrentChannel()?.getChannelWithdrawRemark() ?: ""
                            this.tradePassword =
                                    dataAssetPwd.getSubtitle()?.toString() ?: ""
                            this.type = mPresenter?.getCurrentChannel()?.getType() ?: -1
                            // Only one code is sent, chosen by the presenter's SMS flag. A missing
                            // Google code is sent as "0" on this route.
                            if (mPresenter?.isSmsVerify() == true) {
                                this.smsCode = (dataMsgVerify.getHint()?.toString() ?: "")
                            } else {
                                this.googleCode =
                                        (dataGoogleVerify.getSubtitle()?.toString() ?: "0")
                            }
                        })
                    .nav("order_first_confirm")
        } else {
            toastResource(R.string.withdraw_min_singleMin)
        }
    }

    private fun startFirstConfirmPage() {
        // Channel type 0, which is also the fallback when no channel is set, hands the stored
        // amount to the presenter's startConfirm. Any other type goes straight to
        // order_first_confirm using the fees from the last computeFee or showFee.
        if ((mPresenter?.getCurrentChannel()?.getType() ?: 0) == 0) {
//跳C2C
            mPresenter?.startConfirm(withdrawAmount.toDoubleOrNull() ?: 0.0)
        } else {
//           发起提币
            val singleMin = mPresenter?.getCurrentChannel()?.getChannelSingleWithdrawMin() ?: ""
            if (((withdrawAmount.toDoubleOrNull() ?: 0.0) != 0.0)
                && (withdrawAmount.toDoubleOrNull() ?: 0.0) >= (singleMin.toDoubleOrNull()
                    ?: 0.0)
            ) {
                ORouter.create(activity)
                        .put("confirm_type", 1)
                        .put("confirm_param",
                            OrderConfirmParam().apply {
                                //                          发起提币
                                val precision = mPresenter?.getCurrentChannel()?.getPrecision() ?: 0
                                this.cashAmount = withdrawAmount
                                this.okFee = this@WithdrawLegalFragmentChange.okFee
                                this.channelUnit = mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
                                this.channelFee = this@WithdrawLegalFragmentChange.channelFee
                                this.channelId = mPresenter?.getCurrentChannel()?.getChannelId() ?: (-1)
                                this.withdrawType = resources.getString(R.string.intl_asset_order_confirm_type)
                                // Only the channel fee is subtracted here, rounded down; okFee
                                // travels as its own field. Example: 100 with a channel fee of 1.5
                                // at precision 2 gives 98.50. A missing Google code is sent as ""
                                // on this route.
                                this.withdrawRealRecieve = (
                                    withdrawAmount.subS(
                                        channelFee,
                                        precision,
                                        roundingMode = RoundingMode.DOWN
                                    )
                                )
                                this.bankCardInfo = mPresenter?.getCurrentBankCard()
                                this.withdrawRemark = mPresenter?.getCurrentChannel()?.getWithdrawRemark() ?: ""
                                this.channelWithdrawRemark = mPresenter?.getCurrentChannel()?.getChannelWithdrawRemark() ?: ""
                                this.tradePassword =
                                        dataAssetPwd.getSubtitle()?.toString() ?: ""
                                this.type = mPresenter?.getCurrentChannel()?.getType() ?: -1
                                if (mPresenter?.isSmsVerify() == true) {
                                    this.smsCode = (dataMsgVerify.getHint()?.toString() ?: "")
                                } else {
                                    this.googleCode =
                                            (dataGoogleVerify.getSubtitle()?.toString() ?: "")
                                }
                            })
                        .nav("order_first_confirm")
            } else {
                toastResource(R.string.withdraw_min_singleMin)
            }
        }

    }

    /**
     * Hides the form, shows the empty area and puts the message into its tvInfo text view;
     * showPage reverses this.
     */
    override fun showPageEmpty(message: String) {
        mBinding?.areaChannel?.visibility = View.GONE
        mBinding?.areaChannelEmpty?.visibility = View.VISIBLE
        mBinding?.areaChannelEmpty?.findViewById<TextView>(R.id.tvInfo)?.text = message
    }

    /** Loading the channels failed: the page says so in place of the form. */
    override fun showLoadFailed() {
        showPageEmpty(getString(R.string.request_fail))
    }

    /** The platform fee and the wire fee the server computed for the typed amount. */
    override fun showFee(fee: Double, telegramFee: Double) {
        // These overwrite the values computed by computeFee, so the confirm routes send the
        // server's figures until the next amount change recomputes them. Double.toString can give
        // exponent form for very small values, such as 1.0E-4.
        okFee = fee.toString()
        channelFee = telegramFee.toString()
        val unit = mPresenter?.getCurrentChannel()?.getChannelUnit() ?: ""
        mBinding?.tvOkFee?.text = resources.getString(R.string.asset_okcoin_fee, okFee, unit)
        mBinding?.tvChannelFee?.text = resources.getString(R.string.asset_channel_fee, channelFee, unit)
    }

    /** Withdrawing needs a passed identity check: without one the form can't be sent. */
    override fun setKycPassed(isPassed: Boolean) {
        kycPassed = isPassed
        // Passing re-runs the full form check instead of enabling the button outright.
        if (isPassed) checkUpdateEnable() else mBinding?.btnWithdraw?.isEnabled = false
    }

    override fun showPage() {
        mBinding?.areaChannel?.visibility = View.VISIBLE
        mBinding?.areaChannelEmpty?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }

    /**
     * The presenter is torn down before the RxBus subscriptions are released, and super.onDestroy
     * runs last.
     */
    override fun onDestroy() {
        mPresenter?.onDestroy()
        SubHelper.unsubscribe(rxBusTag)
        super.onDestroy()
    }
}
