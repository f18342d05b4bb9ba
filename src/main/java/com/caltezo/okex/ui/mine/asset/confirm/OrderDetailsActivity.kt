/*
 * Shows the details of one deposit or withdrawal order and lets a pending withdrawal be cancelled.
 * The source field picks the kind: 1 for deposit and 3 for withdrawal. init creates an
 * OrderDetailsPresenter for that source, binds this activity to it, sets up the matching section
 * and requests the data for orderId. The contract callback showOrderDetail fills the shared rows,
 * the fee rows for that kind and the bank rows through fillBankInfo. The cancel button asks for
 * confirmation and starts cancelWithdrawOrder. The outcome comes back through setCancelEnabled and
 * onCancelSuccess.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.bean.OrderDetailBean
import com.caltezo.biz.bean.common.BankCardInfo
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.addS
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.asset.recharge.history.RechargeHistoryAdapter

/**
 * @describe 订单详情
 */
class OrderDetailsActivity : BaseActivity(), OrderDetailsContract.View {

    // 1: 充值, 3: 提现
    @JvmField
    var source = 0
    @JvmField
    var orderId = ""

    /**
     * Null until init runs; every use goes through ?. so calls are skipped while it is unset.
     */
    private var mPresenter : OrderDetailsContract.Presenter? = null

    override val contentView: Int = R.layout.activity_order_details

    private val appBarView: AppBarView by bindView(R.id.appBarView)
    private val odiOrderNumber: OrderDetailsItem by bindView(R.id.odiOrderNumber)
    private val odiOrderStatus: OrderDetailsItem by bindView(R.id.odiOrderStatus)
    private val odiOrderAmount: OrderDetailsItem by bindView(R.id.odiOrderAmount)
    private val odiOkCoinFee: OrderDetailsItem by bindView(R.id.odiOkCoinFee)
    private val odiChannelFee: OrderDetailsItem by bindView(R.id.odiChannelFee)
    private val odiNeedPay: OrderDetailsItem by bindView(R.id.odiNeedPay)
    private val odiBankCardAccount: OrderDetailsItem by bindView(R.id.odiBankCardAccount)
    private val odiTransferRemark: OrderDetailsItem by bindView(R.id.odiTransferRemark)
    private val odiRechargeType: OrderDetailsItem by bindView(R.id.odiRechargeType)
    private val odiWireTransferFee: OrderDetailsItem by bindView(R.id.odiWireTransferFee)
    private val odiActualTransfer: OrderDetailsItem by bindView(R.id.odiActualTransfer)
    private val odiWithDrawType: OrderDetailsItem by bindView(R.id.odiWithDrawType)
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
    /**
     * llRecharge and llWithDraw wrap the rows for each order kind, and initView shows exactly one
     * of them for source 1 or 3.
     */
    private val tvCancel: TextView by bindView(R.id.tvCancel)
    private val llRecharge: LinearLayout by bindView(R.id.llRecharge)
    private val llWithDraw: LinearLayout by bindView(R.id.llWithDraw)

    /**
     * The presenter is built with source, so source and orderId must be assigned before init runs.
     * initView comes before loadDetailData so the title and the recharge or withdraw section are
     * already set up when showOrderDetail fills them.
     */
    override fun init() {
        mPresenter = OrderDetailsPresenter(source)
        mPresenter?.init(this)
        initView()
        mPresenter?.loadDetailData(orderId)
        setListener()
    }

    private fun setListener() {
        // A new OKexDialog is built on each click and is dismissed by either button.
        tvCancel.setOnClickListener { _ ->
            val dialog = OKexDialog(this)
            // The title is passed as an empty string, so the dialog carries only the
            // confirm_cancel_withdraw message with the two buttons.
            dialog.showConfirmDialog("", getString(R.string.confirm_cancel_withdraw),
                    getString(R.string.cancel), View.OnClickListener { dialog.dismiss() },
                    getString(R.string.confirm), View.OnClickListener {
                // Only the request is started here. Enabling the button and closing the page are
                // left to setCancelEnabled and onCancelSuccess.
                mPresenter?.cancelWithdrawOrder()
                dialog.dismiss()
            }).setMessageColor(resources.getColor(R.color.title_color)).setMessageTextSize(17f)
        }
    }

    private fun initView() {
        when (source) {
            // The cancel button is hidden for deposits and never shown again, since showOrderDetail
            // touches it only for source 3.
            1 -> { //充值
                appBarView.setTitle(getString(R.string.recharge_order_detail))
                tvCancel.visibility = View.GONE
                llRecharge.visibility = View.VISIBLE
                llWithDraw.visibility = View.GONE
                odiBankName.setTopText(getString(R.string.intl_asset_bank_transfer_info))
            }
            // tvCancel keeps its layout visibility until showOrderDetail decides by status.
            3 -> { // 提现
                appBarView.setTitle(getString(R.string.withdraw_order_detail))
                llRecharge.visibility = View.GONE
                llWithDraw.visibility = View.VISIBLE
            }
        }
    }

    override fun showOrderDetail(data: OrderDetailBean?) {
        // A null result leaves whatever the rows already showed and returns early.
        if (data == null) return
        //公共部分显示
        odiOrderNumber.setValueText(data.id)
        odiOrderStatus.setValueText(data.statusStr)
        // Amounts are shown as value, a space and currencyUnit, so amount "100" with unit "USD"
        // appears as "100 USD".
        odiOrderAmount.setValueText(data.amount + " " + data.currencyUnit)
        odiBankCardAccount.setValueText(data.bankCardInfo?.cardNumber)
        odiTransferRemark.setValueText(data.transferReference)
        odiRechargeType.setValueText(data.typeStr)
        odiWireTransferFee.setValueText(data.telegramFee + " " + data.currencyUnit)
        odiActualTransfer.setValueText(data.realAmount + " " + data.currencyUnit)
        odiWithDrawType.setValueText(data.typeStr)
        // This runs after the plain status text is set, so the coloured status from
        // setStatusWithColor is the one that stays.
        setStatusWithColor(data)

        //不同部分显示
        when (source) {
            1 -> { //充值
                // For deposits, fee and channelFee fill the two fee rows. For withdrawals (source
                // 3), okFee and fee fill the same two rows.
                odiOkCoinFee.setValueText(data.fee + " " + data.currencyUnit)
                odiChannelFee.setValueText(data.channelFee + " " + data.currencyUnit)
                odiOrderAmount.setKeyText(getString(R.string.recharge_money))
                // Deposits show the receiving bank card, and withdrawals show the user's own
                // bankCardInfo.
                fillBankInfo(data.receiveBankCardInfo)
                when (data.status) {
                    0 -> {//待转账
                        // Status 0 shows the amount still to pay: amount combined with fee through
                        // addS, then with channelFee, plus the unit. Any other status shows
                        // realAmount under the actual-arrival label instead.
                        odiNeedPay.setValueText(addS(addS(data.amount, data.fee), data.channelFee) + " " + data.currencyUnit)
                        odiNeedPay.setKeyText(getString(R.string.intl_asset_recharge_need_pay))
                    }
                    else -> {
                        odiNeedPay.setValueText(data.realAmount + " " + data.currencyUnit)
                        odiNeedPay.setKeyText(getString(R.string.intl_asset_actual_arrival))
                    }
                }
            }
            3 -> {// 提现
                odiOkCoinFee.setValueText(data.okFee + " " + data.currencyUnit)
                odiChannelFee.setValueText(data.fee + " " + data.currencyUnit)
                odiOrderAmount.setKeyText(getString(R.string.intl_asset_withdraw_amount))
                fillBankInfo(data.bankCardInfo)
                when (data.status) {
                    // The cancel button is visible only while a withdrawal has status 0. Every
                    // other status hides it.
                    0 ->
                        tvCancel.visibility = View.VISIBLE
                    else ->
                        tvCancel.visibility = View.GONE
                }
            }

        }
    }

    private fun fillBankInfo(info: BankCardInfo?) {
        // odiBankName is the only row filled with the two-argument setValueText, passing false as
        // the second argument.
        odiBankName.setValueText(info?.cardName, false)
        odiBankAccount.setValueText(info?.cardNumber)
        odiMasterName.setValueText(info?.userName)
        odiSwiftCode.setValueText(info?.swiftCode)
        odiABA.setValueText(info?.abaCode)
        odiIBAN.setValueText(info?.ibanCode)
        odiMasterAddress.setValueText(info?.userAddress)
        odiMasterCountry.setValueText(info?.userCountry)
        odiBankAddress.setValueText(info?.address)
        odiBankCountry.setValueText(info?.country)

        odiProxyName.setValueText(info?.proxyName)
        odiProxyAddress.setValueText(info?.proxyAddress)
        odiProxySwiftCode.setValueText(info?.proxySwiftCode)
        odiProxyABA.setValueText(info?.proxyAbaCode)
        odiProxyCountry.setValueText(info?.proxyCountry)
        odiProxyIBAN.setValueText(info?.proxyIbanCode)

        //为了上面标记proxy
        info?.apply {
            // The proxy heading goes on the first non-empty code row, but only when proxySwiftCode
            // is non-null and empty. With ABA empty and IBAN set it lands on odiProxyIBAN. With
            // both empty it lands on odiProxyCountry. A null or non-empty proxySwiftCode adds no
            // heading here.
            if (proxySwiftCode?.isEmpty() == true) {
                if (proxyAbaCode.isEmpty()) {
                    if (proxyIbanCode.isEmpty()) {
                        odiProxyCountry.setTopText(getString(R.string.asset_bank_proxy))
                    } else {
                        odiProxyIBAN.setTopText(getString(R.string.asset_bank_proxy))
                    }
                } else {
                    odiProxyABA.setTopText(getString(R.string.asset_bank_proxy))
                }
            }
        }

        // With a null info, these four rows are set to null again through the one-argument
        // setValueText. For odiBankName this replaces the earlier call that passed false.
        info ?: let {
            odiProxyCountry.setValueText(null)
            odiProxyABA.setValueText(null)
            odiProxyIBAN.setValueText(null)
            odiBankName.setValueText(null)
        }
    }

    private fun setStatusWithColor(data: OrderDetailBean) {
        val color: Int = when (source) {
            // The colour resource comes from the history adapter's status helpers for the current
            // kind, and any other source falls back to subtitle_color.
            1 -> RechargeHistoryAdapter.getRechargeStatusColor(data.status)
            3 -> RechargeHistoryAdapter.getWithdrawStatusColor(data.status)
            else -> R.color.subtitle_color
        }
        // The resource id is resolved to a colour value here, and the status text is set again
        // together with it.
        odiOrderStatus.setValueText(data.statusStr, resources.getColor(color))
    }

    override fun setCancelEnabled(enable: Boolean) {
        // A contract callback that lets the presenter toggle the cancel button, for example while
        // a cancel request is running.
        tvCancel.isEnabled = enable
    }

    override fun onCancelSuccess() {
        // A successful cancel closes the page instead of refreshing the details.
        finish()
    }

}
