/*
 * Shows a list of peer-to-peer orders for one fixed order status and, for the "new" status, counts
 * down the remaining time of each unfrozen order. updateDataSet loads or appends orders, stamps
 * each one with the elapsed-realtime clock in loadedAt, and restarts a one-second main-thread
 * ticker. Binding works out a row's remaining seconds from that stamp and stores them in the tag
 * of tv_remain. The ticker then decrements the tag and text of attached rows only. The ViewHolder
 * decides which status, fee and countdown views show, and tapping a row opens the order detail
 * route.
 */
package com.caltezo.otc.c2c.order

import android.annotation.SuppressLint
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.toSafeBigDecimal
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcAppHolder
import com.caltezo.otc.b2c.customer.order.util.ExpiryFormatter
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.orouter.ORouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.IdentityHashMap
import java.util.concurrent.TimeUnit

/**
 * orderStatus is fixed for the adapter's life and chooses the status branch, the countdown and the
 * ticker for every row.
 */
class C2COrderAdapter(val orderStatus: String) : RecyclerView.Adapter<C2COrderAdapter.ViewHolder>() {
    private var dataSet: ArrayList<C2COrder> = arrayListOf()
    private var disposable: Disposable? = null
    /**
     * Keyed by object identity, so each loaded order instance keeps its own load time even if
     * another instance carries the same values. Bound rows use it to subtract the seconds already
     * spent since loading.
     */
    private val loadedAt = IdentityHashMap<C2COrder, Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_c2c_detail_order, parent, false))

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSet[position]
        val isBuy = C2COrderUtil.isBuy(item)
        holder.apply {
            with(itemView.context) {
                val buySellText = if (isBuy) getString(R.string.c2c_buy) else getString(R.string.c2c_sell)
                tv_type.text = C2COrderUtil.getCurrencyTitle(this, item.quoteCurrency.toUpperCase(), item.baseCurrency.toUpperCase(), item.side)
                tv_order_type.text = buySellText
                tv_order_type.setBackgroundResource(if (isBuy) R.drawable.bg_green_radius2 else R.drawable.bg_red_radius2)
                tv_date.text = item.createdDate.formatDate()
                tv_price.text = item.price
                tv_total.text = item.quoteAmount
                tv_price_symbol.text = item.quoteCurrency.toUpperCase()
                // Fee views are set before status views; both feed the shared bottom container,
                // whose visibility is recomputed from both flags.
                showVolumeViews(isBuy, item)
                // For a "new" unfrozen order this writes the full expiredAfterSeconds into
                // tv_remain; the block below then overwrites it with the time actually left.
                showStatusViews(orderStatus, isBuy, item)
                if (orderStatus == "new" && !item.frozen) {
                    // Whole seconds since the order was loaded, truncated; an order without a
                    // stamp counts as just loaded, giving 0.
                    val elapsed = ((SystemClock.elapsedRealtime() - (loadedAt[item] ?: SystemClock.elapsedRealtime())) / 1000).toInt()
                    // The floor is 0 for a positive expiry and the expiry itself for a negative
                    // one. Example: expiry 300 loaded 120 s ago gives 180; loaded 1000 s ago gives
                    // -700, raised to 0; expiry -5 after 10 s gives -15, raised to -5.
                    val remain = (item.expiredAfterSeconds - elapsed).coerceAtLeast(minOf(item.expiredAfterSeconds, 0))
                    tv_remain.text = getString(R.string.c2c_order_remain, ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(remain))
                    // The ticker reads this tag as an Int, so it must hold the latest seconds for
                    // the row.
                    tv_remain.tag = remain
                }

                itemView.setOnClickListener {
                    // Passes the order id as a string together with the adapter's status, so the
                    // detail screen gets the same status as the list.
                    ORouter.create(this)
                        .put("orderStatus", orderStatus)
                        .put("orderId", item.publicOrderId.toString())
                        .put("quoteCurrency", item.quoteCurrency)
                        .nav("otc_c2c_order_detail")
                }
            }
        }
    }


    /**
     * With append false the adapter keeps the passed list itself as dataSet, so later appends also
     * grow the caller's list, and every earlier load stamp is dropped.
     */
    fun updateDataSet(dataList: ArrayList<C2COrder>, append: Boolean, recyclerView: RecyclerView) {
        if (append) {
            dataSet.addAll(dataList)
        } else {
            dataSet = dataList
            loadedAt.clear()
        }
        val now = SystemClock.elapsedRealtime()
        // Only the newly passed orders get a stamp now; rows already in dataSet keep their earlier
        // stamps and go on counting from their own load time.
        dataList.forEach { loadedAt[it] = now }
        notifyDataSetChanged()
        // The previous ticker is disposed on every call, so at most one runs; a new one starts
        // only for the "new" status.
        disposable?.dispose()

        if (orderStatus == "new") {
            // A ticker is started only when dataSet holds at least one order that is not frozen.
            val hasWaiting = dataSet.any { !it.frozen }

            // The first tick comes one second after subscribing, then one each second on the main
            // thread, so the ticker can change views directly.
            if (hasWaiting) {
                // every second, count down the remaining time shown on the visible rows
                disposable =
                        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                            // Only attached child rows are ticked. A row scrolled back into view
                            // gets its seconds again from the item and its load time when it is rebound.
                            for (i in 0 until recyclerView.childCount) {
                                val view = recyclerView.getChildAt(i)
                                val holder = recyclerView.getChildViewHolder(view)
                                if (holder is ViewHolder) {
                                    with(holder.itemView.context) {
                                        val seconds = (holder.tv_remain.tag as Int).run {
                                            // Tags at or below zero, including -1 for frozen
                                            // orders, become 0 and the text is left as it was.
                                            if (this <= 0) return@run 0
                                            val curSeconds = this - 1
                                            holder.tv_remain.text = getString(R.string.c2c_order_remain, ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(curSeconds))
                                            return@run curSeconds
                                        }
                                        holder.tv_remain.tag = seconds
                                    }
                                }
                            }
                        }
            }
        }
    }

    /**
     * Only stops the ticker and does not restart it, so countdowns resume only after the next
     * updateDataSet call. Rebinding still recomputes time left from the load stamps.
     */
    fun onInvisible() {
        disposable?.dispose()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_type: TextView by bindView(R.id.tv_type)
        val tv_date: TextView by bindView(R.id.tv_date)
        val tv_status: TextView by bindView(R.id.tv_status)
        val tv_price: TextView by bindView(R.id.tv_price)
        val tv_volume: TextView by bindView(R.id.tv_volume)
        val tv_real_label: TextView by bindView(R.id.tv_real_label)
        val tv_real: TextView by bindView(R.id.tv_real)
        val tv_commission: TextView by bindView(R.id.tv_commission)
        val tv_total: TextView by bindView(R.id.tv_total)
        val tv_remain: TextView by bindView(R.id.tv_remain)
        val tv_order_type: TextView by bindView(R.id.tv_order_type)
        val tv_price_symbol: TextView by bindView(R.id.tv_legal)
        val cl_fee: ConstraintLayout by bindView(R.id.cl_fee)
        val ll_fee: LinearLayout by bindView(R.id.ll_fee)

        @SuppressLint("SetTextI18n")
        fun showVolumeViews(isBuy: Boolean, data: C2COrder) {
            val hasFee = C2COrderUtil.isCreator(data)
            tv_volume.text = data.baseAmount
            if (!hasFee) {
                setFeeVisible(false)
                return
            }
            tv_real_label.setText(if (isBuy) R.string.otc_order_real_in else R.string.otc_order_real_out)
            // Buying subtracts the platform amount and selling adds it: base 100 and platform 0.5
            // give 99.5 for a buy and 100.5 for a sell.
            val realCount =
                if (isBuy) data.baseAmount.toSafeBigDecimal().minus(data.platformInAmount.toSafeBigDecimal())
                else data.baseAmount.toSafeBigDecimal().plus(data.platformInAmount.toSafeBigDecimal())
            tv_real.text = realCount.toString()
            tv_commission.text = data.platformInAmount
            setFeeVisible(true)
        }

        /**
         * These flags let the fee and countdown views share cl_fee: the container shows while
         * either is visible and hides only when both are off.
         */
        var isShowFee: Boolean = false
        var isShowRemain: Boolean = false

        private fun setFeeVisible(visible: Boolean) {
            ll_fee.visibility = if (visible) View.VISIBLE else View.GONE
            isShowFee = visible
            setBottomVisible()
        }

        private fun setRemainVisible(visible: Boolean) {
            tv_remain.visibility = if (visible) View.VISIBLE else View.GONE
            isShowRemain = visible
            setBottomVisible()
        }

        private fun setBottomVisible() {
            cl_fee.visibility = if (isShowFee || isShowRemain) View.VISIBLE else View.GONE
        }

        fun showStatusViews(orderStatus: String, isBuy: Boolean, data: C2COrder) {
            // Resetting the countdown first matters because holders are reused. Each bind sets
            // both flags again, so no row keeps the fee or countdown state of an earlier order.
            setRemainVisible(false)
            when (orderStatus) {
                "new" -> {
                    tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.primary_orange_color))
                    // A frozen order shows the arguing status and leaves the countdown hidden. It
                    // stores -1 so the ticker clamps it to 0 without writing text.
                    if (data.frozen) {
                        tv_status.setText(R.string.otc_order_status_arguing)
                        tv_remain.tag = -1
                        return
                    }
                    setRemainVisible(true)
                    // The colour depends on side and payment: buyer unpaid and seller paid are
                    // orange, the other two are blue. Any paymentStatus other than "unpaid" is
                    // treated as paid.
                    if (isBuy) {
                        if (data.paymentStatus == "unpaid") {
                            tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.primary_orange_color))
                            tv_status.setText(R.string.otc_order_status_unpaid)
                        } else {
                            tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.primary_blue_color))
                            tv_status.setText(R.string.otc_order_status_paid)
                        }
                    } else {
                        if (data.paymentStatus == "unpaid") {
                            tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.primary_blue_color))
                            tv_status.setText(R.string.otc_order_top_status_partner_unpaid)
                        } else {
                            tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.primary_orange_color))
                            tv_status.setText(R.string.otc_order_status_partner_paid)
                        }
                    }
                    tv_remain.text = itemView.context.getString(R.string.c2c_order_remain, ExpiryFormatter.ExpiryFormatterHolder.formatSeconds(data.expiredAfterSeconds))
                    tv_remain.tag = data.expiredAfterSeconds
                }
                "completed" -> {
                    tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.subtitle_color))
                    tv_status.setText(R.string.otc_order_status_completed)
                }
                else -> {
                    // Any status other than "new" or "completed" lands here; completeType chooses
                    // the text, and an unknown type clears it.
                    tv_status.setTextColor(ContextCompat.getColor(OtcAppHolder.getAppContext(), R.color.text_color))
                    when (data.completeType) {
                        "cancelByCustomerService" ->
                            tv_status.setText(R.string.otc_order_status_service_canceled)
                        "unPaidCancelByBuyer" -> tv_status.setText(R.string.otc_order_status_buyer_canceled)
                        "cancelBySystemTimeOut" -> tv_status.setText(R.string.otc_order_status_auto_canceled)
                        else -> tv_status.text = ""
                    }

                }
            }
        }
    }
}
