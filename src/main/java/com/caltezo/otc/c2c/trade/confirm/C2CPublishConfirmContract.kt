package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.core.base.BaseModel
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq

/**
 * Confirming an ad before it is published (as a screen or a bottom sheet): its summary, the trade
 * password when one is required, and the outcome, with the step the server asks for first (KYC,
 * a bound phone, funds transferred in, a bank card).
 */
interface C2CPublishConfirmContract {

    interface View : LoadingCallback {
        fun checkConfirmEnable()

        fun showData()

        fun showTradePwd(isShowTradePwd: Boolean)

        fun showKycVerify(msg: String)

        fun showBindPhone(msg: String)

        fun showTransfer(msg: String)

        fun showBindBankCard(msg: String)

        fun showResult(isSuccess: Boolean, msg: String)
    }

    interface Presenter {
        fun attachView(view: View)

        /** Shows the ad and asks whether a trade password is required. */
        fun start()

        fun onStop()

        fun detachView()

        fun publishOrder(req: C2CPublishOrderReq)
    }

    interface Model : BaseModel {
        fun loadNeedTradePwd(listener: C2CPublishConfirmModel.OnLoadJudgeTradePwdListener?)

        fun placeOrder(req: C2CPublishOrderReq, success: (BaseResp<Void?>) -> Unit, error: () -> Unit)
    }
}
