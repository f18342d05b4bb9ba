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
    private var fee = 0.0
    private var telegramFee = 0.0
    private var selectBank: BankCardInfo? = null
    private var currentChannelBean: WithdrawChannelBean? = null
    private var inilResp: InilWithdrawLegalChannelResp? = null

    override fun getSelectWithdrawChannelInfo(): WithdrawChannelBean? {
        return this.currentChannelBean
    }

    override fun setWithdrawChannelInfo(channelInfo: WithdrawChannelBean) {
        this.currentChannelBean = channelInfo
    }

    override fun showSelectChannelDialog() {
        inilResp?.channelList?.let { view?.showChannelList(it) }
    }


    override fun init(baseView: WithdrawLegalContract.View) {
        this.view = baseView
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
        loadBankList(true)
    }

    fun getMView(): WithdrawLegalContract.View? {
        return view
    }

    override fun attachView() {

    }

    override fun detachView() {

    }

    override fun reloadBankList(first: Boolean) {
        loadBankList(first)
    }

    private fun loadBankList(first: Boolean) {
        val req = IntlChannelReq()
        // Channel filters apply only on a reload with a card already chosen: the request then
        // carries that card's account type and channel id 0.
        if (!first && selectBank != null) {
            req.accountType = selectBank?.accountType
            req.channelId = 0
        }
        model?.loadWithdrawChannels(req) {
            inilResp = it.data
            // An empty channel list shows the server message and stops here; a null list is let
            // through.
            inilResp?.channelList?.let { list ->
                if (list.isEmpty()) {
                    view?.showError(inilResp?.msg ?: "")
                    return@loadWithdrawChannels
                }
            }
            view?.onChannelsLoaded()
            view?.showLegalChannelResp(inilResp)
            val infoList = inilResp?.bankCardInfoList
            if (infoList != null && infoList.size > 0) {
                // An existing selection is kept across reloads; only the first load picks the
                // first card.
                if (selectBank == null) {
                    view?.showBankInfo(infoList[0])
                }
            } else {
                view?.showEmptyBankList()
            }

            inilResp?.channelList?.let { channelList ->
                if (channelList.size > 0) {
                    view?.showChannelInfo(channelList[0])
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
        // With no card or a non-positive amount, fees are reset to zero without a request, and the
        // callback still runs.
        if (selectBank == null || amount <= 0) {
            applyFee(0.0, 0.0, callback)
            return
        }
        val req = WithdrawFeeReq()
        req.amount = amount.toString()
        req.bankCardId = selectBank?.id

        model?.computeFee(req) {
            // If channels never loaded, the fee reply is dropped and the callback is not run.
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


    override fun isShowSmsAuthCode(): Boolean {
        // Before channels load, the SMS field shows. After, it shows only when phone verification
        // is on and Google verification is off.
        return if (inilResp != null) (inilResp!!.phoneVerification!! && !inilResp!!.googleVerification!!) else true
    }

    override fun isShowGoogleAuthCode(): Boolean {
        return if (inilResp == null) true else inilResp!!.googleVerification!!
    }


    override fun sendSecret(codeType: Int) {
        // Sending stays disabled until a reply. A non-zero code or a failure enables it again;
        // success starts the countdown once the view confirms.
        view?.setSendEnabled(false)
        // currency id 3 is used when no channel has been selected
        var reqType = currentChannelBean?.currencyId
        if (reqType == null) {
            reqType = 3
        }
        model?.sendSecret(reqType!!, codeType, {
            when (it.code) {
                0 -> {
                    toastResource(R.string.Register_send_message_success)
                    view?.onSecretSent {
                        view?.setCountdownActive(true)
                    }
                }
                else -> {
                    toast(it.msg)
                    view?.setSendEnabled(true)
                    view?.stopLoading()
                }
            }
        }, {
            view?.setSendEnabled(true)
            view?.stopLoading()
        })
    }

    override fun showSelectBankDialog() {
        inilResp?.bankCardInfoList?.let {
            view?.showBankList(it)
        }
    }

    override fun setSelectBankInfo(bankCardInfo: BankCardInfo) {
        // Switching to a different card reloads channels for its account type. The first pick, or
        // the same card again, only shows the first channel again.
        if (selectBank != null && selectBank?.id != bankCardInfo.id) {
            this.selectBank = bankCardInfo
            reloadBankList()
            return
        }
        this.selectBank = bankCardInfo
        val list = inilResp?.channelList
        if (list != null && list.size > 0) {
            view?.let {
                it.showChannelInfo(list[0])
            }
        }
    }

    override fun getSelectBankInfo(): BankCardInfo? {
        return this.selectBank
    }

    override fun release() {
        model?.release()
    }
}
