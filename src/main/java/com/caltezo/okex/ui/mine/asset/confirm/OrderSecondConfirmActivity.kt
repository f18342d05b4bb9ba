/*
 * Shows a read-only summary of a bank card and, on confirm, sends either a fiat recharge or a
 * withdrawal request. mType and confirmParam must be set before init runs, because init reads them
 * only once. init copies the card out of confirmParam, picks titles by type, fills each detail row
 * and wires the confirm button. The button calls recharge or withdraw. Each builds a request from
 * confirmParam and sends it through ApiService. On code 0 it posts an RxBus event, opens a result
 * page and finishes; otherwise it shows a toast.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import android.widget.TextView
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.biz.bean.common.RechargeRequest
import com.caltezo.biz.bean.common.WithDrawRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

class OrderSecondConfirmActivity : BaseActivity() {


    /**
     * Values for mType. Any other value, including the default 0, gets the withdraw title and bank
     * label in init, and the confirm button then does nothing.
     */
    companion object {
        const val TYPE_RECHARGE = 1
        const val TYPE_WITHDRAW = 2
    }


    @JvmField
    var mType = 0

    /**
     * Source of every value shown and sent. When it is null, both submit methods stop with an
     * error toast.
     */
    @JvmField
    var confirmParam: OrderConfirmParam? = null


    /**
     * Cached from confirmParam in init. withdraw reads its id, while recharge takes the card id
     * from confirmParam instead.
     */
    private var mBankCardInfo: BankCardInfo? = null


    override val contentView: Int = R.layout.activity_asset_confirm_second

    private val appBarView: AppBarView by bindView(R.id.appBarView)
    private val odiBankName: OrderDetailsItem by bindView(R.id.odiBankName)
    private val odiBankAccount: OrderDetailsItem by bindView(R.id.odiBankAccount)
    private val odiMasterName: OrderDetailsItem by bindView(R.id.odiMasterName)
    private val odiSwiftCode: OrderDetailsItem by bindView(R.id.odiSwiftCode)
    private val odiABA: OrderDetailsItem by bindView(R.id.odiABA)
    private val odiIBAN: OrderDetailsItem by bindView(R.id.odiIBAN)
    private val odiMasterAddress: OrderDetailsItem by bindView(R.id.odiMasterAddress)
    private val odiMasterCountry: OrderDetailsItem by bindView(R.id.odiMasterCountry)
    private val odiBankAddress: OrderDetailsItem by bindView(R.id.odiBankAddress)
    private val odiBankCountry: OrderDetailsItem by bindView(R.id.odiBankCountry)
    private val odiProxyName: OrderDetailsItem by bindView(R.id.odiProxyName)
    private val odiProxyAddress: OrderDetailsItem by bindView(R.id.odiProxyAddress)
    private val odiProxySwiftCode: OrderDetailsItem by bindView(R.id.odiProxySwiftCode)
    private val odiProxyABA: OrderDetailsItem by bindView(R.id.odiProxyABA)
    private val odiProxyCountry: OrderDetailsItem by bindView(R.id.odiProxyCountry)
    private val odiProxyIBAN: OrderDetailsItem by bindView(R.id.odiProxyIBAN)
    private val tvConfirm: TextView by bindView(R.id.tvConfirm)


    override fun init() {

        mBankCardInfo = confirmParam?.bankCardInfo

        // Only TYPE_RECHARGE selects the recharge texts; every other mType falls to the withdraw
        // texts.
        if (mType == TYPE_RECHARGE) {
            appBarView.setTitle(getString(R.string.recharge_order_confirm))
            odiBankName.setTopText(getString(R.string.asset_recharge_confirm_bank))
        } else {
            appBarView.setTitle(getString(R.string.withdraw_order_confirm))
            odiBankName.setTopText(getString(R.string.asset_withdraw_confirm_bank))
        }


        // When confirmParam or its card is null, each row is given null.
        odiBankName.setValueText(mBankCardInfo?.cardName)
        odiBankAccount.setValueText(mBankCardInfo?.cardNumber)
        odiMasterName.setValueText(mBankCardInfo?.userName)
        odiSwiftCode.setValueText(mBankCardInfo?.swiftCode)
        odiABA.setValueText(mBankCardInfo?.abaCode)
        odiIBAN.setValueText(mBankCardInfo?.ibanCode)
        odiMasterAddress.setValueText(mBankCardInfo?.userAddress)
        odiMasterCountry.setValueText(mBankCardInfo?.userCountry)
        odiBankAddress.setValueText(mBankCardInfo?.address)
        odiBankCountry.setValueText(mBankCardInfo?.country)
        odiProxyName.setValueText(mBankCardInfo?.proxyName)
        odiProxyAddress.setValueText(mBankCardInfo?.proxyAddress)
        odiProxySwiftCode.setValueText(mBankCardInfo?.proxySwiftCode)
        odiProxyABA.setValueText(mBankCardInfo?.proxyAbaCode)
        odiProxyCountry.setValueText(mBankCardInfo?.proxyCountry)
        odiProxyIBAN.setValueText(mBankCardInfo?.proxyIbanCode)

        // The proxy header goes on the first proxy row that follows the empty code rows
        if (mBankCardInfo?.proxySwiftCode?.isEmpty() == true
                && mBankCardInfo?.proxyAbaCode?.isEmpty() == true
                && mBankCardInfo?.proxyIbanCode?.isEmpty() == true)
            // For example, with all three proxy codes empty, the header lands on the country row.
            // A null code fails the == true check, so it counts as not empty. If proxySwiftCode is
            // non-empty, or null, none of the branches sets the header.
            odiProxyCountry.setTopText(getString(R.string.asset_bank_proxy))
        else if (mBankCardInfo?.proxySwiftCode?.isEmpty() == true
                && mBankCardInfo?.proxyAbaCode?.isEmpty() == true)
            odiProxyIBAN.setTopText(getString(R.string.asset_bank_proxy))
        else if (mBankCardInfo?.proxySwiftCode?.isEmpty() == true)
            odiProxyABA.setTopText(getString(R.string.asset_bank_proxy))



        // The when has no else branch, so a type that is neither constant makes the button a
        // no-op.
        tvConfirm.setOnClickListener {


            when (mType) {

                //法币充值
                TYPE_RECHARGE -> {

                    recharge()
                }

                //法币提现
                TYPE_WITHDRAW -> {

                    withdraw()
                }
            }
        }


    }


    /**
     * 提现
     */
    private fun withdraw() {
        // Checked before building the request, so no request is sent without parameters.
        if (confirmParam == null) {
            toastResource(R.string.okcoin_on_exception_20006)
            return
        }

        // Any missing field falls back to 0.0, -1 or an empty string rather than stopping, so the
        // request is always built once confirmParam exists.
        val request = WithDrawRequest().apply {

            amount = confirmParam?.cashAmount?.toDouble() ?: 0.0

            bankCardId = mBankCardInfo?.id ?: -1

            channelId = confirmParam?.channelId ?: -1

            type = confirmParam?.type ?: -1

            // Only the withdrawal carries the verification codes and trade password; the recharge
            // request has none of them.
            googleCode = confirmParam?.googleCode ?: ""

            smsCode = confirmParam?.smsCode ?: ""

            tradePassword = confirmParam?.tradePassword ?: ""
        }

        RequestManager.createService(ApiService::class.java).withdraw(request)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {

                        // A response code of 0 counts as success. The event is posted before
                        // navigating and closing this screen.
                        if (resp.code == 0) {
                            RxBus.post("event_legal_withdraw_success")

                            ORouter.create(this@OrderSecondConfirmActivity).nav("withdraw_result")

                            finish()
                        } else {
                            // A non-zero code shows the server's message and keeps this screen
                            // open, so the user can press confirm again.
                            toast(resp.msg)
                        }

                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {

                        // The toast appears only when the exception has a message.
                        ex.message?.let { toast(it) }

                        return false
                    }
                })

    }

    /**
     * 充值
     */
    private fun recharge() {
        if (confirmParam == null) {
            toastResource(R.string.okcoin_on_exception_20006)
            return
        }


        val request = RechargeRequest().apply {

            amount = confirmParam?.cashAmount?.toDouble() ?: 0.0

            // Unlike withdraw, this uses confirmParam's bankCardId, not the id of the displayed
            // card.
            bankCardId = confirmParam?.bankCardId ?: -1

            channelId = confirmParam?.channelId ?: -1

            type = confirmParam?.type ?: -1

            // The currency comes from legalTypeId; it is -1 when that is null.
            currencyId = confirmParam?.legalTypeId ?: -1
        }


        RequestManager.createService(ApiService::class.java).recharge(request)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, true) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {

                        if (resp.code == 0) {

                            // Same success path as withdraw, but with the recharge event name and
                            // the "recharge_result" route.
                            RxBus.post("event_legal_recharge_success")

                            ORouter.create(this@OrderSecondConfirmActivity).nav("recharge_result")

                            finish()
                        } else {
                            toast(resp.msg)
                        }

                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {

                        ex.message?.let { toast(it) }

                        return false
                    }
                })


    }


}
