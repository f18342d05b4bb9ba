/*
 * Shows a first confirmation screen for either a recharge or a withdraw order, then hands the same
 * order on to a second confirmation screen. init chooses the branch from confirmType and inflates
 * the matching detail layout into the stub. It then fills the title, three prompts and the detail
 * rows from confirmParam, and sets the confirm button to route onward. It also subscribes to two
 * success events that close the screen; onDestroy removes those subscriptions through the shared
 * rxBusTag. Both confirmType and confirmParam must be set before init runs.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import com.caltezo.biz.bean.common.OrderConfirmParam
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

class OrderFirstConfirmActivity : BaseActivity(), SecurityScreen {

    private val viewSubContent: ViewStub by bindView(R.id.view_sub_content)
    private val tvTop: TextView by bindView(R.id.tv_top)

    private val rechargeChannel: OrderDetailsItem by bindView(R.id.recharge_channel)
    private val rechargeAmount: OrderDetailsItem by bindView(R.id.recharge_amount)
    private val okFee: OrderDetailsItem by bindView(R.id.ok_fee)
    private val channelFee: OrderDetailsItem by bindView(R.id.channel_fee)
    private val needPay: OrderDetailsItem by bindView(R.id.need_pay)
    private val bankNumber: OrderDetailsItem by bindView(R.id.bank_number)
    private val transferMemo: OrderDetailsItem by bindView(R.id.transfer_memo)
    private val rechargeType: OrderDetailsItem by bindView(R.id.recharge_type)

    private val withdrawAmount: OrderDetailsItem by bindView(R.id.withdraw_amount)
    private val realReceive: OrderDetailsItem by bindView(R.id.real_receive)
    private val withdrawType: OrderDetailsItem by bindView(R.id.withdraw_type)
    private val telegramFee: OrderDetailsItem by bindView(R.id.telegram_fee)

    private val tvPrompt1: TextView by bindView(R.id.tv_prompt_1)
    private val tvPrompt2: TextView by bindView(R.id.tv_prompt_2)
    private val tvPrompt3: TextView by bindView(R.id.tv_prompt_3)
    private val btnConfirm: Button by bindView(R.id.btn_confirm)
    private val appBar: AppBarView by bindView(R.id.app_bar)
    /**
     * Identity token handed to every RxBus callback here, so that one SubHelper.unsubscribe call
     * in onDestroy can remove both subscriptions together.
     */
    val rxBusTag = Any()

    /**
     * Zero selects the recharge layout and texts, and any other value selects withdraw. It is read
     * in init and again each time the button is tapped.
     */
    @JvmField
    var confirmType = 0
    /**
     * Source of every displayed value. When it is null, amount rows show "0" plus the unit, and
     * text rows get null or empty text.
     */
    @JvmField
    var confirmParam: OrderConfirmParam? = null

    override val contentView: Int
        get() = R.layout.ac_order_first_confirm

    companion object {}

    override fun init() {
        when (confirmType) {
            0 -> {
                // layoutResource has to be set before inflate. A ViewStub can be inflated only
                // once, so this branch must run a single time per activity.
                viewSubContent.layoutResource = R.layout.item_order_first_confirm_rechage
                viewSubContent.inflate()
                appBar.setTitle(
                    resources.getString(R.string.intl_asset_recharge_order_title)
                )
                tvPrompt1.text = resources.getString(
                    R.string.intl_asset_recarge_confirm_first_tip1,
                    confirmParam?.depositRemark ?: ""
                )
                tvPrompt2.text = resources.getString(
                    R.string.intl_asset_recarge_confirm_first_tip2,
                    confirmParam?.channelDepositRemark ?: ""
                )
                // Html.fromHtml turns markup in the tip string into styled text. The orange_tip
                // string fills the tip's format argument.
                tvPrompt3.text = Html.fromHtml(
                    resources.getString(
                        R.string.intl_asset_recarge_confirm_first_tip3,
                        resources.getString(R.string.orange_tip)
                    )
                )
                // Unit appended after each amount, separated by one space. A null channelUnit
                // gives an empty unit, so the amount is followed by a bare trailing space.
                val legalPrice = confirmParam?.channelUnit ?: ""
                // A null or empty cashAmount shows as "0". For example, cashAmount "100" with
                // channelUnit "USD" shows "100 USD", and cashAmount "" shows "0 USD". Each fee and
                // total row below uses the same rule.
                rechargeAmount.setValueText("${(confirmParam?.cashAmount ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.cashAmount ?: "0"
                }} ${legalPrice}")
                // The channel counts as free when either fee is exactly the string "0". Values
                // such as "0.00" or an empty fee do not match, so they fall to the plain channel
                // name.
                if (confirmParam?.okFee == "0" || confirmParam?.channelFee == "0") {
                    val content = SpannableString(confirmParam?.channelName + getString(R.string.asset_channel_free))
                    // Only the appended free text is colored. With a 4-character channel name and
                    // a 6-character free text, the span runs from index 4 to index 10.
                    content.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF9E08")),
                        content.length - getString(R.string.asset_channel_free).length,
                        content.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    rechargeChannel.setValueText(content)
                } else {
                    rechargeChannel.setValueText(confirmParam?.channelName)
                }
                okFee.setValueText("${(confirmParam?.okFee ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.okFee ?: "0"
                }} ${legalPrice}")
                channelFee.setValueText("${(confirmParam?.channelFee ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.channelFee ?: "0"
                }} ${legalPrice}")
                needPay.setValueText("${(confirmParam?.rechargeNeedPay ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.rechargeNeedPay ?: "0"
                }} ${legalPrice}")
                bankNumber.setValueText(confirmParam?.cardNumber ?: "")
                // An empty memo shows a default text, and a non-empty memo is shown as is. A null
                // memo skips the let block and falls through the elvis operator to null.
                transferMemo.setValueText(confirmParam?.transferMemo?.let {
                    if (it.isEmpty()) getString(R.string.intl_asset_order_confirm_memo) else confirmParam?.transferMemo
                } ?: confirmParam?.transferMemo)
                // Follows the same empty, non-empty and null rule as the memo row above.
                rechargeType.setValueText(confirmParam?.rechargeType?.let {
                    if (it.isEmpty()) getString(R.string.intl_asset_order_confirm_type) else confirmParam?.rechargeType
                } ?: confirmParam?.rechargeType)
            }
            else -> {
                viewSubContent.layoutResource = R.layout.item_order_first_confirm_withdraw
                viewSubContent.inflate()
                appBar.setTitle(
                    resources.getString(R.string.intl_asset_withdraw_order_title)
                )
                tvPrompt1.text = resources.getString(
                    R.string.intl_asset_withdraw_confirm_first_tip1,
                    confirmParam?.withdrawRemark ?: ""
                )
                // This tip takes two format arguments, the channel withdraw remark and the orange
                // tip text, and the result is rendered as HTML.
                tvPrompt2.text = Html.fromHtml(
                    resources.getString(
                        R.string.intl_asset_withdraw_confirm_first_tip2,
                        confirmParam?.channelWithdrawRemark ?: "",
                        resources.getString(R.string.orange_tip)
                    )
                )
                tvPrompt3.text = resources.getString(
                    R.string.intl_asset_withdraw_confirm_first_tip3
                )

                val legalPrice = confirmParam?.channelUnit ?: ""
                // Uses the same null-or-empty to "0" rule, with the unit appended, as the recharge
                // amounts.
                withdrawAmount.setValueText("${(confirmParam?.cashAmount ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.cashAmount ?: "0"
                }} ${legalPrice}")
                okFee.setValueText("${(confirmParam?.okFee ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.okFee ?: "0"
                }} ${legalPrice}")
                channelFee.setValueText("${(confirmParam?.channelFee ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.channelFee ?: "0"
                }} ${legalPrice}")
                // The withdraw branch fills this extra fee row, which has no counterpart in the
                // recharge branch.
                telegramFee.setValueText("${(confirmParam?.telegramFee ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.telegramFee ?: "0"
                }} ${legalPrice}")
                realReceive.setValueText("${(confirmParam?.withdrawRealRecieve ?: "0").let {
                    if (it.isEmpty()) "0" else confirmParam?.withdrawRealRecieve ?: "0"
                }} ${legalPrice}")
                // A null withdrawType gives null, an empty one shows the default type text, and
                // any other value is shown unchanged.
                withdrawType.setValueText(confirmParam?.withdrawType?.let {
                    if (it.isEmpty()) getString(R.string.intl_asset_order_confirm_type) else confirmParam?.withdrawType
                } ?: confirmParam?.withdrawType)
            }
        }
        // The next screen gets its own type code: TYPE_RECHARGE for confirmType 0, TYPE_WITHDRAW
        // for any other confirmType. The same confirmParam is passed on unchanged.
        btnConfirm.setOnClickListener {
            // The route "route_asset_confirm_second" receives the order under the keys "type" and
            // "confirm_param".
            ORouter.create(this@OrderFirstConfirmActivity)
                .put("type", if (confirmType == 0) OrderSecondConfirmActivity.TYPE_RECHARGE else OrderSecondConfirmActivity.TYPE_WITHDRAW)
                .put("confirm_param", confirmParam)
                .nav("route_asset_confirm_second")
        }
        // Either success event closes this screen, and the event string itself is ignored. Both
        // subscriptions are made whatever the confirmType.
        RxBus.observe("event_legal_recharge_success").subscribe(object : RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(event: String) {
                finish()
            }
        })
        RxBus.observe("event_legal_withdraw_success").subscribe(object : RxBus.EventCallback<String>(rxBusTag) {
            override fun onEvent(event: String) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        // Removes both callbacks registered with rxBusTag. This runs before super.onDestroy
        // completes the base class teardown.
        SubHelper.unsubscribe(rxBusTag)
        super.onDestroy()
    }
}
