/*
 * Renders a spot order history list in a RecyclerView, one row per MergeOrder in mData, with a
 * layout and labels that depend on entrustType. onBindViewHolder finds the coin pair for the
 * order's symbol, passes both to ViewHolder.bindData, and connects the row's cancel and click taps
 * to the callbacks stored by setCancelOrderListener and setOrderListener. bindData splits the pair
 * symbol into base and quote codes, calls one show* method to choose which fields are visible,
 * then fills the texts for that entrust type. The strategy types (track, iceberg, plan, twap)
 * share bindCommonInfo for side, status, date and volume, while common orders fill those fields
 * inline.
 */
package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.divD
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.makeZero
import com.caltezo.core.ktx.toPlainNumber
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.okex.extension.getMaxPriceDigit
import com.caltezo.okex.extension.getMaxSizeDigit
import com.caltezo.okex.extension.getOrderStatusResId
import com.caltezo.okex.extension.getStrategyOrderStatusResId
import com.caltezo.okex.R

class OrderAdapter(context: Context) : OrderHistoryAdapter(context) {

    /**
     * Receives the adapter position of the row whose cancel text was tapped. It stays null until
     * setCancelOrderListener runs, and taps made before then do nothing.
     */
    private var cancelListener: ((position: Int) -> Unit)? = null
    /**
     * Receives the position of a tapped row, but onBindViewHolder calls it only while entrustType
     * is "common_entrust".
     */
    private var clickListener: ((position: Int) -> Unit)? = null

    override fun setCancelOrderListener(clickCancel: (Int) -> Unit) {
        cancelListener = clickCancel
    }

    override fun setOrderListener(click: (Int) -> Unit) {
        clickListener = click
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to its parent itself. With
     * true, inflate would attach the view at once and return the parent instead.
     */
    override fun getViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_order_new, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ViewHolder) {
            // The coin pair is looked up per row. It is null when the order has no symbol, and
            // then bindData hides the row's content.
            holder.bindData(mData[position], mData[position].symbol?.let { findCoinPair(it) })
            // Holders are recycled, so both click handlers are set again on every bind. Each
            // lambda captures the position passed to this bind and reports that index.
            holder.tvOrderCancel?.setOnClickListener {
                cancelListener?.invoke(position)
            }
            holder.itemView?.setOnClickListener {
                // Strategy rows (track, iceberg, plan, twap) ignore row taps; only common orders
                // forward them.
                if (entrustType == "common_entrust") {
                    clickListener?.invoke(position)
                }
            }
        } else if (holder is EmptyViewHolder) {
            holder.bind(context.getString(R.string.order_list_empty))
        }
    }

    /**
     * Looks up every child view once, when the holder is created. The nullable fields let each
     * later access skip views that this layout lacks.
     */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        private var tvOrderType = view?.find<TextView>(R.id.tv_order_type)
        /**
         * Left public because onBindViewHolder attaches the cancel handler to it.
         */
        var tvOrderCancel = view?.find<TextView>(R.id.tv_order_cancel)
        private var tvOrderVolume = view?.find<TextView>(R.id.tv_order_volume)
        private var tvOrderVolumeSymbol = view?.find<TextView>(R.id.tv_order_volume_symbol)
        private var tvOrderFilled = view?.find<TextView>(R.id.tv_order_filled)
        private var orderFilledLabel = view?.find<TextView>(R.id.order_filled)
        private var tvOrderFilledSymbol = view?.find<TextView>(R.id.tv_order_filled_symbol)
        private var orderTypesTitle = view?.find<TextView>(R.id.order_types_title)
        private var tvOrderTypes = view?.find<TextView>(R.id.tv_order_types)

        private var tvOrderPrice = view?.find<TextView>(R.id.tv_order_price)
        private var priceTitle = view?.find<TextView>(R.id.price_title)

        private var tvDealAveragePrice = view?.find<TextView>(R.id.tv_deal_average_price)
        private var averageTitle = view?.find<TextView>(R.id.average_title)

        private var tvOrderStatus = view?.find<TextView>(R.id.tv_order_status)
        private var tvOrderCreateDate = view?.find<TextView>(R.id.tv_order_create_date)
        private var tvOrderLeftSymbol = view?.find<TextView>(R.id.tv_order_left_symbol)
        private var tvOrderRightSymbol = view?.find<TextView>(R.id.tv_order_right_symbol)
        private var tvOrderMoney = view?.find<TextView>(R.id.tv_order_money)
        private var moneyTitle = view?.find<TextView>(R.id.money_title)

        private var tvOrderPriceLimit = view?.find<TextView>(R.id.tv_order_price_limit)
        private var priceLimitTitle = view?.find<TextView>(R.id.price_limit_title)
        private var tvEntrustInterval = view?.find<TextView>(R.id.tv_entrust_interval)
        private var entrustIntervalTitle = view?.find<TextView>(R.id.entrust_interval_title)

        private var lineVertical = view?.find<View>(R.id.line_vertical)

        /**
         * Every view is set only inside the symbol check. If the pair is unknown or its symbol has
         * no "_", the row is made invisible so no earlier row's data shows.
         */
        fun bindData(data: MergeOrder, item: CoinPairsBean.CoinPairsItem?) {
            // For example "btc_usdt" splits into ["btc", "usdt"], so the row shows "BTC", "/USDT"
            // and "(BTC)". A symbol without "_" gives a single part and takes the invisible
            // branch.
            val split = item?.symbol?.split("_")
            if(item != null && split != null && split.size>=2){
                itemView.visibility = View.VISIBLE
                val left = split[0].toUpperCase()
                val right = split[1].toUpperCase()
                tvOrderLeftSymbol?.text = left
                tvOrderRightSymbol?.text = "/$right"
                tvOrderFilledSymbol?.text = "($left)"
                // Any entrustType other than the four strategy names, "common_entrust" included,
                // takes the else branch.
                when (entrustType) {
                    "track_entrust" -> {
                        showTrack()
                        // The volume unit is the quote code when type is 1 (the buy case in
                        // bindCommonInfo) and the base code otherwise.
                        bindCommonInfo(data, item, if (data.type != null && data.type == 1) right else left)
                        orderTypesTitle?.visibility = View.GONE
                        tvOrderTypes?.visibility = View.GONE

                        priceTitle?.text = context.getString(R.string.spot_order_correction_back_range)
                        // The callback range is multiplied by 100 with calc and shown with a
                        // percent sign. The same scaling is used for the iceberg depth and the
                        // twap sweep values.
                        tvOrderPrice?.text = "${(calc(data.priceRange, "100", "*").toSafeDouble()).toPlainNumber()}%"
                        averageTitle?.text = context.getString(R.string.spot_order_activate_price)
                        tvDealAveragePrice?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(data.activatePrice)} $right"
                    }
                    "iceberg_entrust" -> {
                        showIceberg()
                        bindCommonInfo(data, item, left)
                        orderTypesTitle?.visibility = View.GONE
                        tvOrderTypes?.visibility = View.GONE

                        orderFilledLabel?.text = context.getString(R.string.spot_order_entrusted)
                        // In iceberg rows the filled field carries the entrusted label. It is
                        // formatted with the pair's size precision and written only when
                        // filledSize is non-null.
                        data.filledSize?.let { tvOrderFilled?.text = (getMaxSizeDigit(item)).formatRoundedPlain(it) }
                        priceTitle?.text = context.getString(R.string.spot_order_entrust_depth)
                        tvOrderPrice?.text = "${(calc(data.priceWrap, "100", "*").toSafeDouble()).toPlainNumber()}%"
                        averageTitle?.text = context.getString(R.string.spot_order_single_average)
                        // The single average is a size, so it uses the size precision and the base
                        // code rather than the price precision.
                        if (!data.singleAvg.isNullOrEmpty()) tvDealAveragePrice?.text = "${(getMaxSizeDigit(item)).formatRoundedPlain(data.singleAvg!!)} $left"
                        moneyTitle?.text = context.getString(R.string.spot_order_price_limit)
                        tvOrderMoney?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(data.continuousPrice)} $right"
                    }
                    "plan_entrust" -> {
                        showPlan()
                        bindCommonInfo(data, item, left)
                        orderTypesTitle?.visibility = View.GONE
                        tvOrderTypes?.visibility = View.GONE

                        priceTitle?.text = context.getString(R.string.order_price)
                        tvOrderPrice?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(data.tradeCnyPrice)} $right"
                        averageTitle?.text = context.getString(R.string.spot_order_trigger_price)
                        // direction "1" prefixes the trigger price with "≥"; any other value, null
                        // included, prefixes "≤".
                        tvDealAveragePrice?.text = (if (data.direction == "1") "≥" else "≤") + "${(getMaxPriceDigit(item)).formatRoundedPlain(data.triggerCnyPrice)} $right"
                    }
                    "twap_entrust" -> {
                        showTwap()
                        bindCommonInfo(data, item, left)
                        orderTypesTitle?.visibility = View.GONE
                        tvOrderTypes?.visibility = View.GONE

                        orderFilledLabel?.text = context.getString(R.string.order_filled)
                        data.filledSize?.let { tvOrderFilled?.text = (getMaxSizeDigit(item)).formatRoundedPlain(it) }
                        priceTitle?.text = context.getString(R.string.spot_order_sweep_range)
                        tvOrderPrice?.text = "${(calc(data.sweepRange, "100", "*").toSafeDouble()).toPlainNumber()}%"
                        averageTitle?.text = context.getString(R.string.spot_order_sweep_rate)
                        tvDealAveragePrice?.text = "${(calc(data.sweepProportion, "100", "*").toSafeDouble()).toPlainNumber()}%"
                        moneyTitle?.text = context.getString(R.string.spot_single_amount_limit)
                        // twap is the only type that shows the price limit and interval rows,
                        // which showTwap made visible.
                        if (!data.singleAmount.isNullOrEmpty()) tvOrderMoney?.text = "${(getMaxSizeDigit(item)).formatRoundedPlain(data.singleAmount)} $left"
                        priceLimitTitle?.text = context.getString(R.string.spot_order_price_limit)
                        tvOrderPriceLimit?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(data.continuousPrice)} $right"
                        // The interval is printed as stored, followed by " S".
                        tvEntrustInterval?.text = "${data.entrustInterval} S"
                    }
                    else -> {
                        showCommon()
                        orderTypesTitle?.visibility = View.VISIBLE
                        tvOrderTypes?.visibility = View.VISIBLE
                        // orderType 2, 3 and 4 pick their own labels. Null, 1 and any other value
                        // fall back to good-till-canceled.
                        tvOrderTypes?.text = context.getString(when (data.orderType) {
                            2 -> R.string.spot_advanced_limit_post_only_simple
                            3 -> R.string.spot_advanced_limit_fill_or_kill_simple
                            4 -> R.string.spot_advanced_limit_immediate_or_cancel_simple
                            else -> R.string.spot_advanced_limit_good_till_canceled
                        })

                        priceTitle?.text = context.getString(R.string.order_price)
                        averageTitle?.text = context.getString(R.string.deal_average_price)
                        moneyTitle?.text = context.getString(R.string.order_money)

                        // Buys (side 1) are coloured green and everything else red. The market-order
                        // branch below compares side to the byte 1 directly.
                        if (data.side?.toSafeInt() == 1) {
                            tvOrderType?.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color))
                        } else {
                            tvOrderType?.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color))
                        }
                        // Common orders map status with getOrderStatusResId, while strategy orders
                        // use getStrategyOrderStatusResId in bindCommonInfo.
                        if (data.status != null) tvOrderStatus?.setText(getOrderStatusResId(data.status!!))
                        // Common orders read createTime, whereas bindCommonInfo reads createdDate.
                        tvOrderCreateDate?.text = if (data.createTime != null) formatDate(data.createTime!!) else null
                        if (!data.size.isNullOrEmpty()) {
                            tvOrderVolume?.text = (getMaxSizeDigit(item)).formatRoundedPlain(data.size!!)
                        }
                        tvOrderVolumeSymbol?.text = "($left)"
                        orderFilledLabel?.text = context.getString(R.string.order_filled)
                        if (!data.filledSize.isNullOrEmpty()) {
                            tvOrderFilled?.text = (getMaxSizeDigit(item)).formatRoundedPlain(data.filledSize!!)
                        }
                        // orderType 1 is a market order. A market buy is sized in quote currency,
                        // so its volume shows "—.—" and the money comes from quoteSize. A market
                        // sell shows "—.—" for money instead.
                        if (data.orderType != null && data.orderType!!.toInt() == 1) {
                            if (data.side != null && data.side == 1.toByte()) {
                                tvOrderType?.setText(R.string.market_buy)
                                tvOrderVolume?.text = "—.—"
                                if (!data.quoteSize.isNullOrEmpty()) {
                                    tvOrderMoney?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(data.quoteSize!!)} $right"
                                }
                            } else {
                                tvOrderType?.setText(R.string.market_sell)
                                tvOrderMoney?.text = "—.—"
                            }

                            tvOrderPrice?.text = itemView.context.resources.getString(R.string.market_price)
                        } else {
                            if (data.side?.toSafeInt() == 1) {
                                tvOrderType?.setText(R.string.limit_buy)
                            } else {
                                tvOrderType?.setText(R.string.limit_sell)
                            }
                            // The limit price is shown as stored, without the pair's price
                            // precision.
                            tvOrderPrice?.text = "${data.price} $right"
                            if (!data.price.isNullOrEmpty() && !data.size.isNullOrEmpty()) {
                                // Money is price times size, rounded to the price precision. For
                                // example, price "2" and size "3" give 6, followed by the quote
                                // code.
                                tvOrderMoney?.text = "${(getMaxPriceDigit(item)).formatRoundedPlain(calc(data.price!!, data.size!!, "*"))} $right"
                            }
                        }
                        val filledSize = data.filledSize
                        // The average fill price is executedValue divided by filledSize: 300 over
                        // 2 gives 150. Buys are formatted with limitFmt and sells with
                        // DecimalFormatter.format. An empty or zero filledSize skips the division
                        // and shows a zero value at price precision.
                        if (!filledSize.isNullOrEmpty() && filledSize.toSafeDouble() > 0) {
                            val executedValue = data.executedValue
                            if (executedValue != null) {
                                if (data.side?.toSafeInt() == 1) {
                                    tvDealAveragePrice?.text = "${(getMaxPriceDigit(item)).limitFmt(divD(executedValue, filledSize.toSafeDouble()))} $right"
                                } else {
                                    tvDealAveragePrice?.text = "${DecimalFormatter.format(divD(executedValue, filledSize.toSafeDouble()), getMaxPriceDigit(item))} $right"
                                }
                            }
                        } else {
                            tvDealAveragePrice?.text = "${(getMaxPriceDigit(item)).makeZero()} $right"
                        }
                    }
                }
                // These checks run after every entrust type. Status 3 or -1 hides the cancel text.
                // So does orderType 3 or 4, the fill-or-kill and immediate-or-cancel labels above.
                // INVISIBLE keeps its space in the row.
                if (data.status == 3
                        || data.status == -1) {
                    tvOrderCancel?.visibility = View.INVISIBLE
                } else if (data.orderType == 3 || data.orderType == 4) {
                    tvOrderCancel?.visibility = View.INVISIBLE
                } else {
                    tvOrderCancel?.visibility = View.VISIBLE
                }
            } else {
                // INVISIBLE rather than GONE keeps the row's height, so the list does not collapse
                // around it.
                itemView.visibility = View.INVISIBLE
            }
        }

        /**
         * Common orders use the same field set as iceberg: filled and money shown, price limit and
         * interval hidden.
         */
        private fun showCommon() {
            showIceberg()
        }

        /**
         * Hides the divider and the filled, money, price limit and interval groups, leaving type,
         * status, date, volume, price and average. Each show* method sets every one of these
         * views, so a recycled row loses the layout of its previous type.
         */
        private fun showPlan() {
            lineVertical?.visibility = View.GONE
            tvOrderFilled?.visibility = View.GONE
            orderFilledLabel?.visibility = View.GONE
            tvOrderFilledSymbol?.visibility = View.GONE
            tvOrderMoney?.visibility = View.GONE
            moneyTitle?.visibility = View.GONE
            tvOrderPriceLimit?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            tvEntrustInterval?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * Track rows show exactly the fields that plan rows do.
         */
        private fun showTrack() {
            showPlan()
        }

        private fun showIceberg() {
            lineVertical?.visibility = View.VISIBLE
            tvOrderFilled?.visibility = View.VISIBLE
            orderFilledLabel?.visibility = View.VISIBLE
            tvOrderFilledSymbol?.visibility = View.VISIBLE
            tvOrderMoney?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            tvOrderPriceLimit?.visibility = View.GONE
            priceLimitTitle?.visibility = View.GONE
            tvEntrustInterval?.visibility = View.GONE
            entrustIntervalTitle?.visibility = View.GONE
        }

        /**
         * The only layout that shows the price limit and entrust interval rows.
         */
        private fun showTwap() {
            lineVertical?.visibility = View.VISIBLE
            tvOrderFilled?.visibility = View.VISIBLE
            orderFilledLabel?.visibility = View.VISIBLE
            tvOrderFilledSymbol?.visibility = View.VISIBLE
            tvOrderMoney?.visibility = View.VISIBLE
            moneyTitle?.visibility = View.VISIBLE
            tvOrderPriceLimit?.visibility = View.VISIBLE
            priceLimitTitle?.visibility = View.VISIBLE
            tvEntrustInterval?.visibility = View.VISIBLE
            entrustIntervalTitle?.visibility = View.VISIBLE
        }

        /**
         * type 1 means buy (green); any other value, null included, means sell (red). Status uses
         * the strategy mapping. Volume comes from tradeAmount with size precision and is labelled
         * with the symbol the caller passes.
         */
        private fun bindCommonInfo(data: MergeOrder, item: CoinPairsBean.CoinPairsItem, symbol: String) {
            if (data.type == null || data.type != 1) {
                tvOrderType?.setTextColor(itemView.context.resources.getColor(R.color.primary_red_color))
                tvOrderType?.text = context.getString(R.string.spot_order_sell)
            } else {
                tvOrderType?.setTextColor(itemView.context.resources.getColor(R.color.primary_green_color))
                tvOrderType?.text = context.getString(R.string.spot_order_buy)
            }
            if (data.status != null) tvOrderStatus?.setText(getStrategyOrderStatusResId(data.status!!))
            tvOrderCreateDate?.text = if (data.createdDate != null) formatDate(data.createdDate!!) else null
            if (!data.tradeAmount.isNullOrEmpty()) {
                tvOrderVolume?.text = (getMaxSizeDigit(item)).formatRoundedPlain(data.tradeAmount!!)
            }
            tvOrderVolumeSymbol?.text = "($symbol)"
        }
    }
}
