/*
 * Presenter for a legal-currency deposit screen that builds a loading callback forwarding to the
 * view, hands it to a RechargeLegalModel, and relays model results to the view. loadBankList
 * stores the response, picks a default bank card and channel, then re-binds the held channel to
 * the matching entry in the fresh list. Choosing a different card clears the channel, and
 * legalRecharge assembles an OrderConfirmParam from the card, channel and fees. init must run
 * first, because it creates the model; earlier calls do nothing.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.ChannelBean
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.IntlRechargeLegalCurrencyResp
import com.caltezo.biz.bean.common.LegalType
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.BigSafeDecimal

class RechargeLegalPresenter : RechargeLegalContract.Presenter {

    var mView: RechargeLegalContract.View? = null
    private var mModel: RechargeLegalContract.Model? = null

    private var mSelectBankInfo: BankCardInfo? = null
    private var mCurrentChannelBean: ChannelBean? = null

    private var mIntlLegalCurrencyResp: IntlRechargeLegalCurrencyResp? = null

    private var okCoinFee: String = ""
    private var channelFee: String = ""

    override fun init(baseView: RechargeLegalContract.View) {
        mView = baseView
        // Each callback goes through mView?, so loading events are dropped while no view is set.
        val callback = object : LoadingCallback {
            override fun showLoading() {
                mView?.showLoading()
            }

            override fun dismissLoading() {
                mView?.dismissLoading()
            }

            override fun onLoadError() {
                mView?.onLoadError()
            }
        }
        mModel = RechargeLegalModel(callback)
    }

    override fun attachView() {
    }

    override fun detachView() {
    }

    override fun loadLegalTypeInfo(currencyId: String) {
        mModel?.loadLegalTypeInfo(currencyId) {
            mView?.showLegalTypeInfo(it)
        }
    }

    override fun loadBankList(first: Boolean) {
        val intlChannelReq = IntlChannelReq()
        // On later loads the request carries channelId 0; on the first load the IntlChannelReq
        // default is kept.
        if (!first) {
            intlChannelReq.channelId = 0
        }
        mModel?.loadBankList(intlChannelReq) {
            mIntlLegalCurrencyResp = it.data
            //取不到渠道数据时直接在提示界面显示异常
            if ((mIntlLegalCurrencyResp?.channelList?.isEmpty() != null && mIntlLegalCurrencyResp?.channelList?.isEmpty()!!)) {
                mView?.showMessage(mIntlLegalCurrencyResp?.msg ?: "")
                return@loadBankList
            }
            mView?.onLoadSuccess()
            val bankList = mIntlLegalCurrencyResp?.bankCardInfoList
            // On the first load the default card always replaces the selection; on later loads it
            // does so only when no card is selected.
            if (first) {
                handleDefaultCase(bankList)
            } else {
                if (mSelectBankInfo == null) {
                    handleDefaultCase(bankList)
                }
            }
            // The channel is null after a card change, because setSelectBankInfo resets it, so the
            // first channel of the response is used.
            if (mCurrentChannelBean == null) {
                mCurrentChannelBean = mIntlLegalCurrencyResp?.channelList?.get(0)
            }
            // The held channel must be re-read from the new list so its remarks and unit reflect
            // the latest response.
            updateCurrentChannelBean()
        }
    }

    private fun handleDefaultCase(list: ArrayList<BankCardInfo>?) {
        if (list != null && list.size > 0) {
            setSelectBankInfo(list[0])
            mCurrentChannelBean = mIntlLegalCurrencyResp?.channelList?.get(0)
            mView?.showSelectedBankCard(mSelectBankInfo)
        } else {//银行卡列表为空
            mView?.showEmptyBankCard()
        }
    }

    override fun legalRecharge(amount: Double) {
        val orderConfirmParam = OrderConfirmParam()
        orderConfirmParam.cashAmount = amount.toString()
        // Fallbacks (0, "", -1) fill the order when no card or channel is selected.
        orderConfirmParam.channelId = mCurrentChannelBean?.channelId ?: 0
        orderConfirmParam.cardNumber = mSelectBankInfo?.cardNumber ?: ""
        orderConfirmParam.bankCardId = mSelectBankInfo?.id ?: -1
        orderConfirmParam.bankCardInfo = mCurrentChannelBean?.receiveBankCardInfo
        orderConfirmParam.type = mCurrentChannelBean?.type ?: -1
        orderConfirmParam.okFee = okCoinFee//OK币手续费
        orderConfirmParam.channelFee = channelFee//渠道手续费
        // The amount due is both fees plus the amount, summed with BigSafeDecimal.addS.
        orderConfirmParam.rechargeNeedPay = BigSafeDecimal.addS(BigSafeDecimal.addS(okCoinFee, channelFee), amount)
        orderConfirmParam.channelDepositRemark = mCurrentChannelBean?.channelDepositRemark ?: ""
        orderConfirmParam.depositRemark = mCurrentChannelBean?.depositRemark ?: ""
        orderConfirmParam.channelUnit = mCurrentChannelBean?.channelUnit ?: ""
        mView?.showConfirmOrder(orderConfirmParam)
    }

    override fun showSelectBankDialog() {
        // Passes the bank list from the last response, which is null before any load completes.
        mView?.showDialog(11, mIntlLegalCurrencyResp?.bankCardInfoList)
    }

    override fun showRechargeLegalTypeDialog() {
        mView?.showDialog(13, mIntlLegalCurrencyResp?.allowDepositCurrency)
    }

    private var legalType: LegalType? = null
    override fun setLegalTypeBean(bean: LegalType?) {
        this.legalType = bean
    }

    /**
     * 设置当前选中的银行
     */
    override fun setSelectBankInfo(bankCardInfo: BankCardInfo?) {
        // Reselecting a card with the same id keeps the current channel. Passing null while a card
        // is selected clears both the card and the channel.
        if (mSelectBankInfo?.id != bankCardInfo?.id) {
            mSelectBankInfo = bankCardInfo
            mCurrentChannelBean = null
        }
    }

    private fun updateCurrentChannelBean() {
        mIntlLegalCurrencyResp?.channelList?.forEach {
            // A channel matches only when both channelId and type are equal. If several match, the
            // last one wins; if none matches, the old object is kept.
            if (it.channelId == mCurrentChannelBean?.channelId) {
                if (it.type == mCurrentChannelBean?.type) {
                    mCurrentChannelBean = it
                }
            }
        }
    }

    /**
     * Returns the last stored response, or null until loadBankList's callback has run.
     */
    override fun getResponse(): IntlRechargeLegalCurrencyResp? {
        return mIntlLegalCurrencyResp
    }

    override fun release() {
        mModel?.release()
    }

}
