package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.WithdrawFeeReq
import com.caltezo.biz.bean.WithdrawFeeResp
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.InilWithdrawLegalChannelResp
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.WithdrawChannelBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import java.util.ArrayList

/**
 * The fiat withdrawal page: the user picks one of their bank cards and a withdrawal channel, types
 * the amount, fund password and second-factor code, and goes on to the confirmation pages.
 */
interface WithdrawLegalContract {

    interface View : BaseView {
        /** Loading the channels failed. */
        fun showLoadFailed()

        /** The channels came back: the page shows, or is replaced by the server's message. */
        fun showPage()

        fun showPageEmpty(message: String)

        /** Which second factor the channels ask for (Google code, SMS code). */
        fun setAuthCodeVisible(resp: InilWithdrawLegalChannelResp?)

        fun setAscendlingLineVisible(isVisible: Boolean)

        fun setSwitchSmsPhoneVisable(visible: Boolean)

        /** The user has no bank card yet: the page offers to add one. */
        fun showAddBankBtn()

        fun setSelectBankInfo(bankCardInfo: BankCardInfo)

        fun setWithdrawChannelInfo(channelInfo: WithdrawChannelBean)

        fun showSelectBankDialog(userBankList: ArrayList<BankCardInfo>)

        fun showSelectChannelDialog(userChannelList: ArrayList<WithdrawChannelBean>)

        /** The platform fee and the wire fee the server computed for the typed amount. */
        fun showFee(fee: Double, telegramFee: Double)

        /** Whether the user's identity check (KYC) has passed. */
        fun setKycPassed(isPassed: Boolean)

        /** The send-code button is enabled or disabled. */
        fun setPhoneAuthCodeEnable(isEnable: Boolean)

        /** The code was sent: the button counts down and runs callback when the countdown ends. */
        fun setSendCodeCallback(callback: () -> Unit)

        /** Sending the code failed: the button stops waiting. */
        fun setPhoneAuthCodeReset()

        /** The amount passed the checks: the first confirmation page opens. */
        fun startConfirmPage(totalAccount: Double, fee: Double)
    }

    interface Presenter : BasePresenter<View> {
        fun loadBankList()

        fun selectBank()

        fun selectChannel()

        fun getCurrentBankCard(): BankCardInfo?

        fun setCurrentBankCard(bankCardInfo: BankCardInfo)

        fun getCurrentChannel(): WithdrawChannelBean?

        fun setCurrentChannel(channelInfo: WithdrawChannelBean?)

        fun isSmsVerify(): Boolean

        fun isGoogleVerify(): Boolean

        /** codeType: 0 a text message, 1 a voice call. */
        fun sendAuthCode(codeType: Int)

        fun computeFee(amount: Double, callback: () -> Unit)

        /** Works out the fees of amount, then opens the confirmation page. */
        fun startConfirm(amount: Double)

        fun legalWithdraw(amount: Double, phoneAuthCode: String, googleAuthCode: String, moneyPwd: String)

        fun onResume()

        fun onStop()

        fun onDestroy()
    }

    interface Model : BaseModel {
        fun loadWithdrawChannels(req: IntlChannelReq, callback: ((BaseResp<InilWithdrawLegalChannelResp>) -> Unit))

        fun computeFee(req: WithdrawFeeReq, callback: (WithdrawFeeResp) -> Unit)

        /** Sends the withdrawal code of currencyId; codeType 0 a text message, 1 a voice call. */
        fun sendSecret(currencyId: Int, codeType: Int, success: (BaseResp<Void>) -> Unit, failure: () -> Unit)
    }
}
