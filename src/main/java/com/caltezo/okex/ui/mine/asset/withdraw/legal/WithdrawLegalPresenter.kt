/*
 * Runs the legal-currency withdrawal screen by loading withdrawal channels and bank cards through
 * the model and pushing the results to the view. It also keeps the selected card, the selected
 * channel, the last fees and the last channel response. init must run first, because it sets the
 * view, creates the model and starts the first load; until then every model call is skipped.
 * Picking a different card reloads the channels for that card's account type. startConfirm fetches
 * the fees before it opens the confirmation page.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.WithdrawChannelBean
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.okex.R

class WithdrawLegalPresenter : WithdrawLegalContract.Presenter {
    private var view: WithdrawLegalContract.View? = null
    private var model: WithdrawLegalContract.Model? = null
    /**
     * fee and telegramFee hold whatever applyFee last stored, and both become 0.0 when no card is
     * selected or the amount is not positive.
     */
    private var fee = 0.0
    private var telegramFee = 0.0
    private var selectBank: BankCardInfo? = null
    private var currentChannelBean: WithdrawChannelBean? = null
    /**
     * Holds the last channel response; it stays null until the first load returns, and the
     * verification checks fall back to true while it is null.
     */
    private var inilResp: InilWithdrawLegalChannelResp? = null

    override fun getCurrentChannel(): WithdrawChannelBean? {
        return this.currentChannelBean
    }

    override fun setCurrentChannel(channelInfo: WithdrawChannelBean?) {
        this.currentChannelBean = channelInfo
    }

    override fun selectChannel() {
        inilResp?.channelList?.let { view?.showSelectChannelDialog(it) }
    }


    override fun init(baseView: WithdrawLegalContract.View) {
        this.view = baseView
        // The model reports its loading, finished and error states here, and each one is passed on
        // to the view.
        this.model = WithdrawLegalModel(object : LoadingCallback {
            override fun showLoading() {
                getMView()?.showLoading()
            }

            override fun dismissLoading() {
                getMView()?.dismissLoading()
            }

            override fun onLoadError() {
                getMView()?.showLoadFailed()
            }
        })
        // The first load sends an empty request, so it ignores any card already selected.
        loadBankList(true)
    }

    fun getMView(): WithdrawLegalContract.View? {
        return view
    }

    override fun attachView() {

    }

    override fun detachView() {

    }

    override fun loadBankList() {
        loadBankList(false)
    }

    private fun loadBankList(first: Boolean) {
        val req = IntlChannelReq()
        // Later loads that have a selected card ask for channels of that card's account type, with
        // channelId set to 0.
        if (!first && selectBank != null) {
            req.accountType = selectBank?.accountType
            req.channelId = 0
        }
        model?.loadWithdrawChannels(req) {
            inilResp = it.data
            // An empty channel list shows the empty page with the response message, or an empty
            // string, and stops here; a null list carries on to the normal page.
            inilResp?.channelList?.let { list ->
                if (list.isEmpty()) {
                    view?.showPageEmpty(inilResp?.msg ?: "")
                    return@loadWithdrawChannels
                }
            }
            view?.showPage()
            view?.setAuthCodeVisible(inilResp)
            val infoList = inilResp?.bankCardInfoList
            if (infoList != null && infoList.size > 0) {
                // The first card is shown only while no card has been selected.
                if (selectBank == null) {
                    view?.setSelectBankInfo(infoList[0])
                }
            } else {
                view?.showAddBankBtn()
            }

            // After every load that has channels, the view is reset to the first channel.
            inilResp?.channelList?.let { channelList ->
                if (channelList.size > 0) {
                    view?.setWithdrawChannelInfo(channelList[0])
                }
            }
        }
    }

    override fun legalWithdraw(
        amount: Double,
        phoneAuthCode: String,
        googleAuthCode: String,
        moneyPwd: String
    ) {
    }

    override fun computeFee(amount: Double, callback: () -> Unit) {
        // For example, an amount of 0 or no selected card gives fees of 0.0 and 0.0, and the
        // callback runs at once without any request.
        if (selectBank == null || amount <= 0) {
            applyFee(0.0, 0.0, callback)
            return
        }
        val req = WithdrawFeeReq()
        req.amount = amount.toString()
        req.bankCardId = selectBank?.id

        model?.computeFee(req) {
            // Without a channel response, the result is dropped and the callback never runs, so
            // startConfirm opens nothing.
            if (inilResp == null) {
                return@computeFee
            }
            applyFee(it.fee, it.telegramFee, callback)
        }

    }

    private fun applyFee(fee: Double, telegramFee: Double, callback: () -> Unit) {
        this.fee = fee
        this.telegramFee = telegramFee
        view?.showFee(fee, telegramFee)
        callback.invoke()
    }


    override fun isSmsVerify(): Boolean {
        // SMS is used only when phone verification is on and Google verification is off.
        return if (inilResp != null) (inilResp!!.phoneVerification!! && !inilResp!!.googleVerification!!) else true
    }

    override fun isGoogleVerify(): Boolean {
        return if (inilResp == null) true else inilResp!!.googleVerification!!
    }


    override fun sendAuthCode(codeType: Int) {
        // The send button stays disabled until the result comes back. On success it is re-enabled
        // through the callback handed to setSendCodeCallback; on an error code or a failed call it
        // is re-enabled and reset.
        view?.setPhoneAuthCodeEnable(false)
        // currency id 3 is used when no channel has been selected
        var currencyId = currentChannelBean?.currencyId
        if (currencyId == null) {
            currencyId = 3
        }
        model?.sendSecret(currencyId!!, codeType, {
            when (it.code) {
                0 -> {
                    toastResource(R.string.Register_send_message_success)
                    view?.setSendCodeCallback {
                        view?.setPhoneAuthCodeEnable(true)
                    }
                }
                else -> {
                    toast(it.msg)
                    view?.setPhoneAuthCodeEnable(true)
                    view?.setPhoneAuthCodeReset()
                }
            }
        }, {
            view?.setPhoneAuthCodeEnable(true)
            view?.setPhoneAuthCodeReset()
        })
    }

    override fun selectBank() {
        inilResp?.bankCardInfoList?.let {
            view?.showSelectBankDialog(it)
        }
    }

    override fun setCurrentBankCard(bankCardInfo: BankCardInfo) {
        // A different card is stored and triggers a reload of the channels. The first selection,
        // or the same card again, only shows the first loaded channel.
        if (selectBank != null && selectBank?.id != bankCardInfo.id) {
            this.selectBank = bankCardInfo
            loadBankList()
            return
        }
        this.selectBank = bankCardInfo
        val list = inilResp?.channelList
        if (list != null && list.size > 0) {
            view?.let {
                it.setWithdrawChannelInfo(list[0])
            }
        }
    }

    override fun getCurrentBankCard(): BankCardInfo? {
        return this.selectBank
    }

    override fun startConfirm(amount: Double) {
        // The wire fee of this amount is fetched first; the confirmation page gets it.
        computeFee(amount) {
            // telegramFee here is the value applyFee has just stored for this amount.
            view?.startConfirmPage(amount, telegramFee)
        }
    }

    override fun onResume() {
        attachView()
    }

    override fun onStop() {
        detachView()
    }

    override fun onDestroy() {
        // Only the model is released here; the view reference stays set.
        release()
    }

    override fun release() {
        model?.release()
    }
}
