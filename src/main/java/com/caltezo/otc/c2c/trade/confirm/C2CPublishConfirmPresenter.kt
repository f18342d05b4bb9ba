/*
 * Drives a C2CPublishConfirmContract.View through a C2CPublishConfirmModel. The call order is
 * attachView first, then start, then publishOrder when the user confirms, and finally onStop or
 * detachView to drop pending requests. Every callback goes through the nullable mView, so replies
 * that arrive after detachView are ignored.
 */
package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.components.track.onEvent
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq

/**
 * Publishes a confirmed ad of one side ("buy" or "sell"). The server's refusals that need a step of
 * the user (KYC, phone, transfer, bank card) open that step; any other outcome is the result.
 */
class C2CPublishConfirmPresenter(private val side: String) : C2CPublishConfirmContract.Presenter {

    companion object {
        /**
         * Server codes that map to a step the user must take first; any failing code not listed in
         * this block ends as a failed result.
         */
        private val KYC_CODES = setOf(13039, 13040, 13041, 13093, 130401)
        private val TRANSFER_CODES = setOf(13000, 13053)
        private const val BIND_PHONE_CODE = 13068
        private const val BIND_BANK_CARD_CODE = 13030
    }

    private var mView: C2CPublishConfirmContract.View? = null
    private val mModel: C2CPublishConfirmContract.Model = C2CPublishConfirmModel()

    override fun attachView(view: C2CPublishConfirmContract.View) {
        mView = view
    }

    override fun start() {
        mView?.showData()
        mModel.loadNeedTradePwd(object : C2CPublishConfirmModel.OnLoadJudgeTradePwdListener {
            override fun success(resp: BaseResp<Boolean>?) {
                // A missing answer, like a failed request, means no trade password field is shown.
                mView?.showTradePwd(resp?.data ?: false)
            }

            override fun onLoadDataError(throwable: Throwable?) {
                mView?.showTradePwd(false)
            }
        })
    }

    /**
     * Drops the model's requests and hides the loading but keeps the view attached, so a later
     * start can use it again.
     */
    override fun onStop() {
        mModel.release()
        mView?.dismissLoading()
    }

    override fun detachView() {
        mModel.release()
        mView = null
    }

    override fun publishOrder(req: C2CPublishOrderReq) {
        mView?.showLoading()
        mModel.placeOrder(req, { resp ->
            mView?.dismissLoading()
            val msg = resp.msg ?: ""
            // Success is checked before the step codes, and the tracking event with the ad's side
            // is sent only on success.
            when {
                resp.isSucceed() -> {
                    onEvent("fiat_create_trading_order", mapOf("side" to side))
                    mView?.showResult(true, msg)
                }
                resp.code in KYC_CODES -> mView?.showKycVerify(msg)
                resp.code in TRANSFER_CODES -> mView?.showTransfer(msg)
                resp.code == BIND_PHONE_CODE -> mView?.showBindPhone(msg)
                resp.code == BIND_BANK_CARD_CODE -> mView?.showBindBankCard(msg)
                else -> mView?.showResult(false, msg)
            }
        }, { mView?.dismissLoading() })
    }
}
