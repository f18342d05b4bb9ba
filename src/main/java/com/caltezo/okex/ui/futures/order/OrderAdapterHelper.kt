/*
 * Binds one futures order into a recycled row of the order list and cancels orders on request.
 * Each public init method fills the generic one to five label and value slots for one kind of
 * order (iceberg, TWAP, trace, plan or common), shows or hides rows, sets the status text and
 * decides whether the cancel button is shown. Prices are multiplied by ExchangeRateStore's rate,
 * formatted with the fragment's price format and prefixed with the contract helper's native
 * currency mark. A cancel button carries its Order in its tag; the shared cancelListener reads the
 * tag and asks for confirmation, and cancelCommonOrder posts the cancel, then has the fragment
 * reload. Holders are reused, so any view a bind does not set keeps what an earlier bind left in
 * it.
 */
package com.caltezo.okex.ui.futures.order

import android.content.Context
import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.view.View
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest.Order
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.components.track.onEvent
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.dialog.BaseDialog
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.okex.R
import com.caltezo.okex.ui.futures.view.SelectArea
import com.caltezo.requests.RequestManager

/**
 * One instance serves the whole adapter. The context must be usable when this is constructed,
 * because the amount format and both colors are resolved once in the field initializers below.
 */
class OrderAdapterHelper(mContext: Context, mFragment: OnOrderFragment) {

    private val context: Context = mContext
    private val fragment: OnOrderFragment = mFragment

    /**
     * Used with String.format and a single argument, the amount already turned into plain text by
     * DecimalFormats.formatPlainNumber.
     */
    private val amountFormat: String = context.getString(R.string.futures_orders_format_amount)
    /**
     * Cached colors: green marks open-long and close-short rows, red marks open-short and
     * close-long rows in initCommonView.
     */
    private val green: Int = ContextCompat.getColor(context, R.color.primary_green_color)
    private val red: Int = ContextCompat.getColor(context, R.color.primary_red_color)

    /**
     * Returns the cached color, so other code colors rows with the same value this binder uses.
     */
    fun getGreen(): Int {
        return green
    }

    fun getRed(): Int {
        return red
    }

    /**
     * One listener shared by every cancel button. It depends on the button's tag holding the
     * Order, which each branch that attaches this listener sets on the same line group; a view
     * with any other tag makes the cast below throw ClassCastException.
     */
    private val cancelListener: ((View) -> Unit)? = { v ->
        run {
            onEvent("futures_none_cancel")
            val order = v.tag as Order
            val builder = BaseDialog(context)
            // Keeps the dialog most recently opened by a cancel click.
            alertDialog = builder
            builder.setMessage(R.string.order_cancel_dialog_msg)
            builder.setNegativeButtonText(R.string.cancel)
            builder.setPositiveButtonText(R.string.ok)
            builder.setButtonClickListener(object : BaseDialog.ButtonClickListener {
                override fun onNegativeClick(alert: BaseDialog): Boolean {
                    return false
                }

                // Only symbol, orderId and contractId leave the order. The endpoint is picked
                // inside cancelCommonOrder from the strategy type current at confirm time, not
                // from the order.
                override fun onPositiveClick(alert: BaseDialog): Boolean {
                    val symbol = order.symbol
                    cancelCommonOrder(symbol, order.orderId, order.contractId)
                    return false
                }
            })
            builder.show()
        }
    }

    /**
     * Written only inside cancelListener; being lateinit, reading it before the first cancel click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var alertDialog: BaseDialog

    /**
     * Row three appears only when the fragment's order type is 0, showing protePrice converted by
     * the rate as the price limit; for example, protePrice 100 at rate 6.5 formats 650. Any other
     * order type hides rows three to five, and rows one and two always show the iceberg fields.
     */
    fun initIcebergView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        val rate = ExchangeRateStore.getUsdCnyRate()
        val realPrice = order.protePrice * rate

        if (fragment.getOrderType() == 0) {
            holder.llThree.visibility = View.VISIBLE
            holder.llFour.visibility = View.GONE
            holder.llFive.visibility = View.GONE
            holder.threeLabel.setText(R.string.order_price_limit)
            holder.threeValue.setText(
                FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(realPrice)
            )
        } else {
            holder.llThree.visibility = View.GONE
            holder.llFour.visibility = View.GONE
            holder.llFive.visibility = View.GONE
        }
        holder.oneLabel.setText(R.string.order_ice_price_variance)
        holder.twoLabel.setText(R.string.order_avg_amount)
        // depthRange is shown exactly as it arrives, with no number formatting. singleAvg is made
        // plain text first and then placed into amountFormat.
        holder.oneValue.text = order.depthRange
        holder.twoValue.text = String.format(amountFormat, DecimalFormats.formatPlainNumber(order.singleAvg))

        // Statuses 0, 1 and 3 can still be cancelled and show the button; the rest hide it with
        // INVISIBLE, keeping its space so the row layout does not shift. Any other status leaves
        // the status text and the button's visibility as a previous bind left them.
        holder.button.setText(R.string.futures_cancel_order)
        when (order.status) {
            0 -> {
                holder.status.setText(R.string.pending)

                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            1 -> {
                holder.status.setText(R.string.order_ordered_part)

                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            -2 -> {
                holder.status.setText(R.string.order_failed)
                holder.button.visibility = View.INVISIBLE
            }
            -1 -> {
                holder.status.setText(R.string.order_canceled)
                holder.button.visibility = View.INVISIBLE
            }
            2 -> {
                holder.status.setText(R.string.ordered)
                holder.button.visibility = View.INVISIBLE
            }
            3 -> {
                holder.status.setText(R.string.order_pause)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
        }

    }

    /**
     * 处理创意订单 UI信息
     */
    fun initTWAPView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // Unlike the other strategy views, TWAP shows rows three to five whatever the fragment's
        // order type is.
        holder.llThree.visibility = View.VISIBLE
        holder.llFour.visibility = View.VISIBLE
        holder.llFive.visibility = View.VISIBLE

        holder.oneLabel.setText(R.string.order_price_variance)
        holder.twoLabel.setText(R.string.order_sweep_ratip)
        holder.threeLabel.setText(R.string.order_per_limit)
        holder.fourLabel.setText(R.string.order_price_limit)
        holder.fiveLabel.setText(R.string.order_time_Interval)

        // priceRange, orderRatio and orderInterval are shown as they arrive, with no formatting or
        // conversion.
        holder.oneValue.text = order.priceRange
        holder.twoValue.text = order.orderRatio
        holder.fiveValue.text = order.orderInterval

        val rate = ExchangeRateStore.getUsdCnyRate()
        val realPrice = order.protePrice * rate

        // singleMax is an amount, so it is not converted by the rate. Row four's protePrice is a
        // price and is converted.
        holder.threeValue.text = String.format(amountFormat, DecimalFormats.formatPlainNumber(order.singleMax))
        holder.fourValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(realPrice)

        holder.button.setText(R.string.futures_cancel_order)
        // TWAP status codes differ from the iceberg ones. Here 2 is waiting and still cancellable,
        // 3 is filled, and 4 is paused and cancellable. A status not listed leaves the status text
        // and button as a previous bind set them.
        when (order.status) {
            0 -> {
                holder.status.setText(R.string.pending)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            1 -> {
                holder.status.setText(R.string.order_ordered_part)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            2 -> {
                holder.status.setText(R.string.order_wait)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            3 -> {
                holder.status.setText(R.string.ordered)
                holder.button.visibility = View.INVISIBLE
            }
            4 -> {
                holder.status.setText(R.string.order_pause)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            -2 -> {
                holder.status.setText(R.string.order_failed)
                holder.button.visibility = View.INVISIBLE
            }
            -1 -> {
                holder.status.setText(R.string.order_canceled)
                holder.button.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 处理追踪订单 UI信息
     */
    fun initTraceView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // realPrice (the fill price) and activationPrice are both converted with the same rate.
        val rate = ExchangeRateStore.getUsdCnyRate()
        // These two values come from different fields: the fill price from realPrice and the
        // activation price from protePrice.
        val realPrice = order.realPrice * rate
        val activationPrice = order.protePrice * rate

        // The shared item is bound first, and rows one and two are filled after it. Row three,
        // when shown, takes the converted fill price passed in here.
        initPlanAndTraceItem(realPrice, holder, order)

        holder.oneLabel.setText(R.string.order_callback_rate)
        holder.twoLabel.setText(R.string.order_activate_price)
        holder.oneValue.text = order.range
        holder.twoValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(activationPrice)
    }

    /**
     * 处理计划订单and追踪订单 共用UI信息
     */
    private fun initPlanAndTraceItem(realPrice: Double, holder: OrderListAdapter.OrderListViewHolder, order: Order) {

        holder.button.setText(R.string.futures_cancel_order)
        // In plan and trace orders only status 0 gets a cancel button. Status 1 is filled and
        // hides it with INVISIBLE so the row keeps its width. Statuses not listed leave the status
        // text and button unchanged.
        when (order.status) {
            0 -> {
                holder.status.setText(R.string.pending)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = View.VISIBLE
            }
            1 -> {
                holder.status.setText(R.string.ordered)
                holder.button.visibility = View.INVISIBLE
            }
            -2 -> {
                holder.status.setText(R.string.order_failed)
                holder.button.visibility = View.INVISIBLE
            }
            -1 -> {
                holder.status.setText(R.string.order_canceled)
                holder.button.visibility = View.INVISIBLE
            }
        }

        // Order type 0 hides rows three to five. Any other type shows the fill price in row three
        // and the filled amount in row four, while row five stays hidden.
        if (fragment.getOrderType() == 0) {
            holder.llThree.visibility = View.GONE
            holder.llFour.visibility = View.GONE
            holder.llFive.visibility = View.GONE
        } else {
            holder.llThree.visibility = View.VISIBLE
            holder.llFour.visibility = View.VISIBLE
            holder.llFive.visibility = View.GONE
            holder.threeLabel.setText(R.string.order_real_price)
            holder.fourLabel.setText(R.string.order_real_amount)
            holder.threeValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(realPrice)
            holder.fourValue.text = String.format(amountFormat, DecimalFormats.formatPlainNumber(order.realAmount))
        }
    }

    /**
     * 处理计划订单 UI信息
     */
    fun initPlanView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // The limit price, the trigger price and the fill price passed to the shared item are each
        // multiplied by the same rate, read once here.
        val rate = ExchangeRateStore.getUsdCnyRate()
        val realPrice = order.price * rate
        val triggerPrice = order.triggerPrice * rate

        initPlanAndTraceItem(order.realPrice * rate, holder, order)

        holder.oneLabel.setText(R.string.order_trigger_price)
        holder.twoLabel.setText(R.string.order_price)
        // With a null currency mark, rows one and two keep whatever text an earlier bind left in
        // them; only their labels are updated.
        if (FuturesContractHelper.getInstance().nativeCurrencyMark != null) {
            holder.oneValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(triggerPrice)
            holder.twoValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(realPrice)
        }
    }

    /**
     * 处理普通订单 UI信息
     */
    fun initCommonView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // Unit type 1 shows amounts as contract counts. Otherwise each contract is converted to
        // coin as unitAmount / price; for example, unitAmount 100 at price 50000 gives 0.002 per
        // contract, so an amount of 10 shows 0.02. If the symbol has no coin item, labels and
        // values stay as they were.
        if (FuturesSettings.getContractUnitType(context) == 1) {
            holder.volume.text = DecimalFormats.formatPlainNumber(order.amount)
            holder.dealVolume.text = DecimalFormats.formatPlainNumber(order.dealAmount)
            holder.volumeLabel.setText(R.string.order_volume_cont)
            holder.dealVolumeLabel.setText(R.string.order_filled_cont)
        } else {
            val nativeCurrencyPerContract = order.unitAmount / order.price
            val coin = FuturesCoinsManager.queryFuturesCoinItem(order.symbol)
            coin?.let {
                holder.volumeLabel.text = context.getString(R.string.order_volume_all) + "(" + it.symbolMark + ")"
                holder.dealVolumeLabel.text = context.getString(R.string.order_filled_all) + "(" + it.symbolMark + ")"
                holder.volume.text = DecimalFormatter.format(FuturesContractHelper.getInstance().maxSizeDigit, order.amount * nativeCurrencyPerContract)
                holder.dealVolume.text = DecimalFormatter.format(FuturesContractHelper.getInstance().maxSizeDigit, order.dealAmount * nativeCurrencyPerContract)
            }
        }

        // Row one is the converted limit price and row two the converted average price. Row one's
        // value is later replaced by fixed text for systemType 4, or by the trigger price for
        // systemType 2 or 3.
        val rate = ExchangeRateStore.getUsdCnyRate()
        val realPrice = order.price * rate
        val avgPrice = order.priceAvg * rate
        holder.oneValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(realPrice)
        holder.twoValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(avgPrice)
        holder.twoLabel.setText(R.string.deal_average_price)

        // The first value labels the order's time-in-force; the second is the button visibility
        // used for pending, partial and canceling statuses. Types 6 and 7 give INVISIBLE, so even
        // a pending order of those types shows no cancel button. Unknown types fall back to the
        // type 0 label and VISIBLE.
        val res = when (order.orderType) {
            0 -> Pair(context.getString(R.string.futures_order_always), View.VISIBLE)
            6 -> Pair("FillOrKill", View.INVISIBLE)
            7 -> Pair("ImmediateOrCancel", View.INVISIBLE)
            8 -> Pair("POST ONLY", View.VISIBLE)
            else -> Pair(context.getString(R.string.futures_order_always), View.VISIBLE)
        }
        holder.tvEffectiveMechanism.text = res.first
        // The button text is reset on every bind because the canceling status replaces it with the
        // canceling text.
        holder.button.setText(R.string.futures_cancel_order)
        when (order.status) {
            Order.STATUS_CANCELLED -> {
                holder.status.setText(R.string.order_canceled)
                holder.button.visibility = View.INVISIBLE
            }
            Order.STATUS_PENDING -> {
                holder.status.setText(R.string.order_pending)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = res.second
            }
            Order.STATUS_PART -> {
                holder.status.setText(R.string.order_partially)
                holder.button.setOnClickListener(cancelListener)
                holder.button.tag = order
                holder.button.visibility = res.second
            }
            Order.STATUS_FILLED -> {
                holder.status.setText(R.string.order_complete)
                holder.button.visibility = View.INVISIBLE
            }
            // A canceling order keeps the button's space per res.second but makes it unclickable
            // and shows the canceling text in place of the cancel text.
            Order.STATUS_CANCELING -> {
                holder.status.text = context.getString(R.string.futures_orders_canceling)
                holder.button.isClickable = false
                holder.button.text = context.getString(R.string.futures_orders_canceling)
                holder.button.visibility = res.second
            }
        }
        // The trade direction picks the type text, the color of the type and leverage, and the row
        // filler: open orders get margin and fee through initOpenLineView, close orders get profit
        // and fee through initCloseLineView. systemType 1 to 5 picks a variant label. systemType 4
        // also replaces row one's price with fixed text. An unknown type clears the type text and
        // leaves rows three to five untouched.
        when (order.type) {
            Order.TYPE_OPEN_LONG -> {
                when (order.systemType) {
                    1 -> holder.type.setText(R.string.futures_orders_type_1_system_type_1)
                    2 -> holder.type.setText(R.string.futures_orders_type_1_system_type_2)
                    3 -> holder.type.setText(R.string.futures_orders_type_1_system_type_3)
                    4 -> {
                        holder.type.setText(R.string.futures_orders_type_1_system_type_4)
                        holder.oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                    }
                    5 -> holder.type.setText(R.string.futures_orders_type_1_system_type_5)
                    else -> holder.type.setText(R.string.futures_orders_trade_type_1)
                }
                holder.type.setTextColor(green)
                holder.leverage.setTextColor(green)
                initOpenLineView(holder, order)
            }
            Order.TYPE_OPEN_SHORT -> {
                when (order.systemType) {
                    1 -> holder.type.setText(R.string.futures_orders_type_2_system_type_1)
                    2 -> holder.type.setText(R.string.futures_orders_type_2_system_type_2)
                    3 -> holder.type.setText(R.string.futures_orders_type_2_system_type_3)
                    4 -> {
                        holder.type.setText(R.string.futures_orders_type_2_system_type_4)
                        holder.oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                    }
                    5 -> holder.type.setText(R.string.futures_orders_type_2_system_type_5)
                    else -> holder.type.setText(R.string.futures_orders_trade_type_2)
                }
                holder.type.setTextColor(red)
                holder.leverage.setTextColor(red)
                initOpenLineView(holder, order)
            }
            Order.TYPE_CLOSE_LONG -> {
                when (order.systemType) {
                    1 -> holder.type.setText(R.string.futures_orders_type_3_system_type_1)
                    2 -> holder.type.setText(R.string.futures_orders_type_3_system_type_2)
                    3 -> holder.type.setText(R.string.futures_orders_type_3_system_type_3)
                    4 -> {
                        holder.type.setText(R.string.futures_orders_type_3_system_type_4)
                        holder.oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                    }
                    5 -> holder.type.setText(R.string.futures_orders_type_3_system_type_5)
                    else -> holder.type.setText(R.string.futures_orders_trade_type_3)
                }
                holder.type.setTextColor(red)
                holder.leverage.setTextColor(red)
                initCloseLineView(holder, order)
            }
            Order.TYPE_CLOSE_SHORT -> {
                when (order.systemType) {
                    1 -> holder.type.setText(R.string.futures_orders_type_4_system_type_1)
                    2 -> holder.type.setText(R.string.futures_orders_type_4_system_type_2)
                    3 -> holder.type.setText(R.string.futures_orders_type_4_system_type_3)
                    4 -> {
                        holder.type.setText(R.string.futures_orders_type_4_system_type_4)
                        holder.oneValue.setText(R.string.futures_orders_system_type_4_order_price)
                    }
                    5 -> holder.type.setText(R.string.futures_orders_type_4_system_type_5)
                    else -> holder.type.setText(R.string.futures_orders_trade_type_4)
                }
                holder.type.setTextColor(green)
                holder.leverage.setTextColor(green)
                initCloseLineView(holder, order)
            }
            else -> holder.type.text = ""
        }
        // For systemType 2 or 3 a positive trigger price turns row one into a converted trigger
        // price with an info icon, and row two always becomes a link that opens the detail dialog.
        // Every other systemType restores the plain label, color and visibility, because a reused
        // holder may carry a previous forced-close row's state.
        when (order.systemType) {
            2, 3 -> {
                //爆仓、减仓
                if (order.triggerExplodePrice.toSafeDouble() > 0) {
                    holder.oneLabel.setText(R.string.order_trigger_price)
                    // Types 1 and 3 and the others alike format with DecimalFormatter.format,
                    // using the symbol's maximum price digits.
                    val priceDes = when (order.type) { //1.开多、 2.开空 3.平多、 4.平空
                        1, 3 -> DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(order.symbol), convertPrice(order.triggerExplodePrice.toSafeDouble()))
                        else -> DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(order.symbol), convertPrice(order.triggerExplodePrice.toSafeDouble()))
                    }
                    holder.oneValue.text = FuturesContractHelper.getInstance().nativeCurrencyMark + priceDes
                    holder.llOne.visibility = View.VISIBLE
                    holder.ivPrompt.visibility = View.VISIBLE
                    holder.ivPrompt.setOnClickListener {
                        // With a positive maintenanceRatio the prompt shows it as a percent with
                        // two digits; for example, 0.005 becomes 0.5 before formatting. systemType
                        // 2 uses the liquidation text and 3 the underweight text. Without a ratio
                        // the old text shows leverRate followed by "%".
                        val message = when {
                            order.maintenanceRatio.toSafeDouble() > 0 -> {
                                val percent = DecimalFormatter.format(2, order.maintenanceRatio.toSafeDouble() * 100) + "%"
                                if (order.systemType == 2) {
                                    context.getString(R.string.futures_liquidation_prompt, percent)
                                } else {
                                    context.getString(R.string.futures_underweight_prompt, percent)
                                }
                            }
                            else -> context.getString(R.string.futures_old_liquidation_prompt, DecimalFormats.formatPlainNumber(order.leverRate) + "%")
                        }
                        CommonDialog.CommonDialogBuilder(context)
                                .setMessage(message)
                                .setNegativeButton(R.string.confirm, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                .show()
                    }
                } else {
                    holder.llOne.visibility = View.GONE
                }
                // Row two's value is reused as a link, so its color and click handler are set here
                // and undone in the else branch below.
                holder.twoValue.setTextColor(context.resources.getColor(R.color.blue_text_color))
                holder.twoValue.setText(R.string.futures_his_detail)
                holder.twoValue.setOnClickListener {
                    // The average price string is built when the row is clicked. It is passed as
                    // the last argument of the detail text.
                    showAlert(order, FuturesContractHelper.getInstance().nativeCurrencyMark + fragment.getPriceFormat().format(avgPrice), context)
                }
            }
            else -> {
                holder.twoValue.setTextColor(context.resources.getColor(R.color.primary_text_color))
                holder.oneLabel.setText(R.string.order_price)
                holder.twoValue.isClickable = false
                holder.ivPrompt.visibility = View.GONE
                holder.llOne.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads the rate on each call, so two conversions can use different rates if the store changes
     * between them.
     */
    private fun convertPrice(value: Double): Double {
        val rate = ExchangeRateStore.getUsdCnyRate()
        return value * rate
    }

    /**
     * Builds the forced-close detail text for systemType 2 or 3 orders. When no trigger price is
     * set, the price part is an empty string.
     */
    private fun showAlert(order: Order, liquidationPrice: String, context: Context) {
        val contractName: String = FuturesContractHelper.getInstance().makeContractName(order.symbol, order.contractId)
        val priceDes = if (order.triggerExplodePrice.toSafeDouble() > 0) {
            val price = when (order.type) { //1.开多、 2.开空 3.平多、 4.平空
                1, 3 -> DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(order.symbol), convertPrice(order.triggerExplodePrice.toSafeDouble()))
                else -> DecimalFormatter.format(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(order.symbol), convertPrice(order.triggerExplodePrice.toSafeDouble()))
            }
            context.getString(R.string.futures_liquidation_mark, FuturesContractHelper.getInstance().nativeCurrencyMark + price)
        } else {
            ""
        }
        // Only type 4 counts as a short position with a rising trend; every other type, including
        // 3, gets long and falling.
        val direction = when (order.type) {
            4 -> context.getString(R.string.futures_short)
            else -> context.getString(R.string.futures_long)
        }
        val trend = when (order.type) {
            4 -> context.getString(R.string.futures_rise)
            else -> context.getString(R.string.futures_fall)
        }
        val leverRate = DecimalFormats.formatPlainNumber(order.leverRate)
        val rate = DecimalFormatter.format(2, order.maintenanceRatio.toSafeDouble() * 100)
        // For systemType 2 the maintenanceRatio decides the template: a positive ratio fills the
        // percent slot with ratio times 100, and otherwise the old template puts leverRate in both
        // the leverage and percent slots. Any other systemType uses the underweight template with
        // the ratio percent.
        val message = when {
            order.systemType == 2 -> {
                if (order.maintenanceRatio.toSafeDouble() > 0) {
                    context.getString(R.string.futures_liquidation_detail, contractName, trend, priceDes, contractName, direction, "${leverRate}X", "${rate}%", liquidationPrice)
                } else {
                    context.getString(R.string.futures_old_liquidation_detail, contractName, trend, priceDes, contractName, direction, "${leverRate}X", "${leverRate}%", liquidationPrice)
                }
            }
            else -> context.getString(R.string.futures_underweight_detail, contractName, trend, priceDes, contractName, direction, "${leverRate}X", "${rate}%", liquidationPrice)
        }

        // Not cancelable, so only the OK button closes this dialog.
        CommonDialog.CommonDialogBuilder(context)
                .setMessage(message)
                .setTitle(R.string.otc_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .show()
    }

    /**
     * ===========================根据委托类型，更新订单【开仓锁仓逻辑】===================================
     */
    private fun initOpenLineView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // Fragment order type 1 hides the margin row. Otherwise the bond is shown with the
        // symbol's display prefix and the maximum size digits.
        if (fragment.getOrderType() == 1) {
            holder.llThree.visibility = View.GONE
        } else {
            holder.llThree.visibility = View.VISIBLE
            holder.threeLabel.setText(R.string.futures_orders_security_deposit)
            holder.threeValue.text = FuturesContractHelper.getInstance().getSymbolDisplay(order.symbol) + DecimalFormatter.format(FuturesContractHelper.getInstance().maxSizeDigit, order.bond)
        }

        holder.llFour.visibility = View.VISIBLE
        holder.llFive.visibility = View.GONE

        // The fee always uses 8 decimal places, unlike the bond and profit, which use
        // maxSizeDigit.
        holder.fourLabel.setText(R.string.futures_orders_fee)
        holder.fourValue.text = FuturesContractHelper.getInstance().getSymbolDisplay(order.symbol) + DecimalFormatter.format(8, order.fee)
    }

    /**
     * ===========================根据委托类型，更新订单【ClosePosition】===================================
     */
    private fun initCloseLineView(holder: OrderListAdapter.OrderListViewHolder, order: Order) {
        // Close orders show realized profit in row three and the fee in row four, both prefixed
        // with the symbol display. Row five stays hidden.
        holder.llThree.visibility = View.VISIBLE
        holder.llFive.visibility = View.GONE

        holder.threeLabel.setText(R.string.order_pl)
        holder.threeValue.text = FuturesContractHelper.getInstance().getSymbolDisplay(order.symbol) + DecimalFormatter.format(FuturesContractHelper.getInstance().maxSizeDigit, order.closeProfit)

        holder.llFour.visibility = View.VISIBLE
        holder.fourLabel.setText(R.string.futures_orders_fee)
        holder.fourValue.text = FuturesContractHelper.getInstance().getSymbolDisplay(order.symbol) + DecimalFormatter.format(8, order.fee)
    }

    /**
     * The endpoint starts as the common-order path and is replaced when
     * FuturesOrdersFragment.mStrategyType names a strategy type. That field is read when the user
     * confirms, not when the row was bound. All five endpoints receive the same request body.
     */
    private fun cancelCommonOrder(symbol: String, orderId: Long, contractId: Long) {
        val type = FuturesOrdersFragment.mStrategyType
        var url = "trade/cancelOrder.do"  //普通委托
        val planUrl = "strategy/cancelPlan.do" // 计划委托
        val traceUrl = "strategy/cancelTrack.do" // 追踪委托
        val iceUrl = "strategy/cancelIce.do" // 冰山委托
        val twapUrl = "strategy/cancelInitiative.do" // 创意委托

        if (type == SelectArea.OrderType.TRIGGER) {
            url = planUrl
        } else if (type == SelectArea.OrderType.TRAIL) {
            url = traceUrl
        } else if (type == SelectArea.OrderType.BERG) {
            url = iceUrl
        } else if (type == SelectArea.OrderType.TWAP) {
            url = twapUrl
        }

        val req = FutureCancelOrderRequest.FutureCancelOrderReq()
        req.orderId = orderId
        req.symbol = symbol
        req.contractId = contractId

        // A response with code 0 reloads the list for the current strategy type. Any other code
        // toasts the server's message, a null response does nothing, and a failed request shows
        // the generic error toast.
        RequestManager.createService(ApiService::class.java)
                .cancelFutureOrder(url, req)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(context) {
                    override fun onResponse(resp: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>?): Boolean {
                        if (resp != null) {
                            if (resp.code == 0) {
                                fragment.initData(FuturesOrdersFragment.mStrategyType)
                            } else {
                                toast(resp.msg)
                            }
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }
}
