/*
 * Backs the C2C buy/sell order list with up to one summary row at the top and one row per order
 * after it. Whether the summary row shows, how many rows there are and which order each row binds
 * all follow from NontradeableData.amount, through getItemViewType, getItemCount and
 * getRealCommonPosition. For each order row, CommonHolder checks once per bind whether the
 * logged-in user meets the order's requirements. That one result sets the text colours, the VIP
 * and payment icons and what a tap does: it either passes the order to the callback or runs
 * toastLimit. toastLimit either calls a KYC, phone or bank callback or shows a toast listing the
 * unmet limits.
 */
package com.caltezo.otc.c2c.trade

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.percentText
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toastLong
import com.caltezo.core.ktx.toastLongResource
import com.caltezo.otc.user.OtcUserManager
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.binding.TradeItemBinding
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CCoinsManager
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.ui.trade.buysell.C2CBuySellFragment
import com.caltezo.otc.c2c.ui.trade.view.C2CTradeFilterManager
import com.caltezo.rxutils.RxBus

import java.math.RoundingMode
import java.util.ArrayList

/**
 * type picks the buy or sell wording and whether a bound bank card is required. datas and
 * nontradeableData are read on every layout pass, so a caller that changes them must notify the
 * adapter itself. Eligibility is read from OtcUserManager when a row binds, not from the userInfo
 * passed in here.
 */
@Suppress("NAME_SHADOWING")
class C2CTradeBuySellAdapter(val context: Context, val type: Int, var kycLevel: Int, var veriface: Boolean,
        var userInfo: UserVo, val datas: ArrayList<C2CTradeOrderDetail> = ArrayList(), val nontradeableData: NontradeableData = NontradeableData(),
        val nontradeableCallback: () -> Unit, val callback: (C2CTradeOrderDetail) -> Unit, val kyc3Callback: (Int) -> Unit,
        val bindPhoneCallback: () -> Unit, val bindBankCallback: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val COMMON_ITEM = 0
        const val NONTRADEABLE_ITEM = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For an order row the adapter position is mapped to a datas index, because the summary
        // row, when shown, takes position 0.
        when (holder) {
            is CommonHolder -> holder.bind(context, datas[getRealCommonPosition(position)], callback, kyc3Callback, bindPhoneCallback, bindBankCallback)
            is NontradeableHolder -> holder.bind(context, nontradeableData, nontradeableCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than NONTRADEABLE_ITEM falls back to an order row.
        return when (viewType) {
          NONTRADEABLE_ITEM -> {
                // The summary row is built with data binding, while order rows use a plain
                // inflated view with looked-up children.
                val binding = DataBindingUtil.inflate<TradeItemBinding>(LayoutInflater.from(context),
                        R.layout.item_c2c_buy_sell_nontradeable, parent, false)
                NontradeableHolder(binding,type)
            }
            else -> {
                val view: View = LayoutInflater.from(context).inflate(R.layout.item_c2c_buy_sell_final, parent, false)
                CommonHolder(view ,type)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The summary row can only be at position 0, and only while it has a positive amount.
        return if (nontradeableData.isAvaiable() && position == 0) {
            NONTRADEABLE_ITEM
        } else {
            COMMON_ITEM
        }
    }

    override fun getItemCount(): Int {
        // Example: amount 3 with 5 orders gives 1 + 5 = 6 rows; amount 0 gives just the 5 order
        // rows.
        return if (nontradeableData.isAvaiable()) {
            nontradeableData.size + datas.size
        } else {
            datas.size
        }
    }

    //获得匹配在当前列表中真实的数据索引
    fun getRealCommonPosition(position: Int): Int {
        // Example: with the summary row shown, position 3 becomes datas index 2. Without it,
        // positions map one to one. A summary position comes back unchanged and is never used to
        // index datas.
        var realPosition = position
        when (this.getItemViewType(realPosition)) {
            NONTRADEABLE_ITEM -> {
            }
            else -> {
                if (this.nontradeableData.isAvaiable()) {
                    realPosition -= this.nontradeableData.size
                }
            }
        }

        return realPosition
    }

    /**
     * Holds the summary row's price and count. One instance is shared with the adapter, so
     * changing amount turns the row on or off.
     */
    class NontradeableData {
        var bottomPrice: Double = 0.0
        var amount: Int = 0
        /**
         * Number of list rows the summary takes when shown; positions of later rows are shifted by
         * this.
         */
        val size: Int = 1;

        fun isAvaiable(): Boolean {
            // A zero or negative amount hides the row whatever bottomPrice holds.
            return amount > 0
        }

        fun clear() {
            // Resets both values, so the row hides on the next refresh.
            bottomPrice = 0.0
            amount = 0
        }
    }

    class NontradeableHolder(val binding: TradeItemBinding, val type: Int) : RecyclerView.ViewHolder(binding.root) {

        fun bind(context: Context, data: NontradeableData, callback: () -> Unit) {
            // The price is rounded half-up to the scale of the default digital currency, not of
            // any single order.
            val priceScale = C2CConfig.getPriceScale(C2CConfig.getDefaultDigital())
            binding.setName(formatDecimal(data.bottomPrice, priceScale, RoundingMode.HALF_UP))
            binding.setQuantity(data.amount)
            // Buy lists title the price as a bottom price and sell lists as a highest price, both
            // in the upper-cased default legal currency. Any other type leaves the price title
            // unset.
            when (type) {
                C2CBuySellFragment.TYPE_BUY -> binding.setPrice(context.getString(R.string.c2c_trade_bottom_price_title, C2CConfig.getDefaultLegal().toUpperCase()))
                C2CBuySellFragment.TYPE_SELL -> binding.setPrice(context.getString(R.string.c2c_trade_highest_price_title, C2CConfig.getDefaultLegal().toUpperCase()))
            }
            // The whole summary row only fires the no-argument callback. executePendingBindings
            // applies the values at once rather than on the next frame.
            binding.setClickListener(View.OnClickListener { callback() })
            binding.executePendingBindings()
        }
    }

    class CommonHolder(val itemview: View, val type: Int) : RecyclerView.ViewHolder(itemview) {

        /**
         * Child views are looked up once per holder and reused on every bind; each one is
         * null-safe in case the layout lacks it.
         */
        var tvBillNum: TextView? = itemview.find(R.id.tv_bill_num)
        var tvPercent: TextView? = itemview.find(R.id.tv_percent)
        var tvPriceTitle: TextView? = itemview.find(R.id.tv_price_title)
        var tvNum: TextView? = itemview.find(R.id.tv_num)
        var tvPrice: TextView? = itemview.find(R.id.tv_price)
        var tvLimit: TextView? = itemview.find(R.id.tv_limit)
        var tvMyselfOrder: TextView? = itemview.find(R.id.tv_myself_order)
        var tvName: TextView? = itemview.find(R.id.tv_name)
        var tvLimitTitle: TextView? = itemview.find(R.id.tv_limit_title)
        var tvNumTitle: TextView? = itemview.find(R.id.tv_num_title)
        var llPayment: LinearLayout? = itemview.findViewById<LinearLayout>(R.id.ll_payment)
        var tvToTrade: TextView? = itemview.find(R.id.tv_to_trade)

        @SuppressLint("SetTextI18n")
        fun bind(context: Context, detail: C2CTradeOrderDetail, callback: (C2CTradeOrderDetail) -> Unit,
                kyc3Callback: (Int) -> Unit, bindPhoneCallback: () -> Unit, bindBankCallback: () -> Unit) {
            // Marks the user's own orders; own orders also fail the eligibility check below.
            tvMyselfOrder?.visibility = if (detail.mine) View.VISIBLE else View.GONE
            // Computed once per bind, so the click handler and the row colours agree. A change in
            // the user's state only shows after the row is bound again.
            val canPlace = checkCanPlaceOrder(detail,type)
            itemview.setOnClickListener(View.OnClickListener {
                if (canPlace) {
                    callback(detail)
                } else {
                    toastLimit(detail, kyc3Callback, bindPhoneCallback, bindBankCallback,type)

                }
            })
            val priceScale = C2CConfig.getPriceScale(detail.baseCurrency)
            C2CConfig.getDigitalScale(detail.baseCurrency)
            // Limits are shown with no decimals, followed by the upper-cased quote currency.
            tvLimit?.text = context.getString(R.string.c2c_home_order_limit, formatDecimal(detail.quoteMinAmountPerOrder, 0), formatDecimal(detail.quoteMaxAmountPerOrder, 0), detail.quoteCurrency.toUpperCase())
            // Stays "0" when the creator has neither completed nor cancelled orders, which avoids
            // dividing by zero.
            var completionRate = "0"
            try {
                if (detail.creator.cancelledOrderQuantity != 0 
                        || detail.creator.completedOrderQuantity != 0) {
                    // Completed share of finished orders, rounded to a whole percent: 45 completed
                    // and 5 cancelled give 45 / 50 × 100 = "90".
                    completionRate = formatDecimal((toSafeDouble(detail.creator.completedOrderQuantity) /
                            (detail.creator.cancelledOrderQuantity + detail.creator.completedOrderQuantity)) * 100, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
            tvBillNum?.text = context.getString(R.string.c2c_home_order_completed, detail.creator.completedOrderQuantity)
            tvPercent?.text = context.getString(R.string.c2c_home_order_completed_rate, completionRate)
            // Available amount uses the digital scale of the order's base currency.
            tvNum?.text = context.getString(R.string.c2c_home_order_num, formatDecimal(detail.availableAmount, C2CConfig.getDigitalScale(detail.baseCurrency)), detail.baseCurrency.toUpperCase())
            tvPrice?.text = formatDecimal(detail.price, priceScale, RoundingMode.HALF_UP)
            // An unknown quote currency gives an empty symbol, so the price shows without a
            // prefix.
            val quoteSymbol = C2CCoinsManager.queryDigitalPremium(detail.quoteCurrency)?.quoteSymbol ?: ""
            tvPrice?.text = context.getString(R.string.c2c_home_order_price, quoteSymbol, formatDecimal(detail.price, priceScale, RoundingMode.HALF_UP))
            tvName?.text = detail.creator.nickName
            // Opens the creator's merchant page.
            tvName?.setOnClickListener {
                ORouter.create(context).put("public_merchant_id", detail.publicMerchantId).nav("c2c_merchant_page")
            }
            // Icons follow the same eligibility result as the text, so a blocked row is gray all
            // over.
            setVip(detail, canPlace)
            setPayment(detail, context, canPlace)
            // Placeable rows get distinct colours per field plus a buy or sell call to action.
            // Blocked rows use one gray for every field and an "unable to trade" label.
            if (canPlace) {
                val txtInfoColor = ContextCompat.getColor(context, R.color.title_color)
                val txtSubInfoColor = ContextCompat.getColor(context, R.color.choice_color)
                val txtOtherColor1 = ContextCompat.getColor(context, R.color.subtitle_color)
                val txtOtherColor2 = ContextCompat.getColor(context, R.color.primary_blue_color)
                tvName?.setTextColor(txtInfoColor)
                tvPrice?.setTextColor(txtOtherColor2)
                tvNum?.setTextColor(txtOtherColor1)
                tvPriceTitle?.setTextColor(txtSubInfoColor)
                tvNumTitle?.setTextColor(txtSubInfoColor)
                tvLimit?.setTextColor(txtOtherColor1)
                tvLimitTitle?.setTextColor(txtSubInfoColor)
                tvBillNum?.setTextColor(txtOtherColor1)
                tvPercent?.setTextColor(txtOtherColor1)
                tvToTrade?.setTextColor(txtSubInfoColor)
                tvToTrade?.text = context.getString(
                        if (type == C2CBuySellFragment.TYPE_BUY) R.string.c2c_home_order_to_buy else R.string.c2c_home_order_to_sell)
            } else {
                val txtColor = ContextCompat.getColor(context, R.color.choice_color)

                tvName?.setTextColor(txtColor)
                tvPrice?.setTextColor(txtColor)
                tvNum?.setTextColor(txtColor)
                tvPriceTitle?.setTextColor(txtColor)
                tvNumTitle?.setTextColor(txtColor)
                tvLimit?.setTextColor(txtColor)
                tvLimitTitle?.setTextColor(txtColor)
                tvBillNum?.setTextColor(txtColor)
                tvPercent?.setTextColor(txtColor)
                tvToTrade?.setTextColor(txtColor)
                tvToTrade?.text = context.getString(R.string.c2c_home_order_unable_trade)
            }
        }

        /**
         * Runs only when the row is blocked. The first four checks follow the order of
         * checkCanPlaceOrder and each ends in a single action. Only the remaining limits are
         * gathered and shown together.
         */
        private fun toastLimit(detail: C2CTradeOrderDetail,
                kyc3Callback: (Int) -> Unit, bindPhoneCallback: () -> Unit, bindBankCallback: () -> Unit,type: Int) {
            val userInfo = OtcUserManager.getUserVo()
            val limitList = ArrayList<String>()
            // Tapping your own order posts a bus event to switch to the order view, as well as
            // showing a toast.
            if (detail.mine) {
                RxBus.post("event_c2c_change_to_order")
                toastLongResource(R.string.own_order)
            } else if (userInfo.kycLevel < detail.minKycLevel) {
                kyc3Callback(detail.minKycLevel)
            } else if (!userInfo.boundPhoneNumber) {
                bindPhoneCallback()
            } else if (type == C2CBuySellFragment.TYPE_SELL && !userInfo.boundBankCard) {
                bindBankCallback()
            } else {
                // A max of 0 means no upper bound. Example: min 10, max 0 and a user with 5
                // completed orders is blocked. With min 10 and max 50, a user with 60 is blocked
                // too.
                if (detail.maxCompletedOrderQuantity == 0) {
                    if (userInfo.completedOrderQuantity < detail.minCompletedOrderQuantity) {
                        limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_complete_num_left,
                                detail.minCompletedOrderQuantity.toString()))
                    }
                } else if (userInfo.completedOrderQuantity < detail.minCompletedOrderQuantity
                        || userInfo.completedOrderQuantity > detail.maxCompletedOrderQuantity) {
                    limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_complete_num_double,
                            detail.minCompletedOrderQuantity.toString(), detail.maxCompletedOrderQuantity.toString()))
                }

                if (OtcUserManager.getCompletionRate() < detail.minCompletionRate) {
                    limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_complete_rate, 
                            percentText(detail.minCompletionRate)))
                }
                // Orders for "certified" users exclude everyone else, and orders for "common"
                // users exclude certified ones. Any other userType sets no rule here.
                if (detail.userType == "certified" && !isCertifiedUser(userInfo.type)) {
                    limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_is_certified))
                }
                if (detail.userType == "common" && isCertifiedUser(userInfo.type)) {
                    limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_is_not_certified))
                }
                // A max creation date of 0 means no limit; otherwise only accounts created on or
                // before it may trade.
                if (detail.maxUserCreatedDate != 0L && userInfo.createdDate > detail.maxUserCreatedDate) {
                    limitList.add(AppContextHolder.getContext().getString(R.string.c2c_order_limit_create_time, formatDate(detail.maxUserCreatedDate, "yyyy-MM-dd")))
                }
                // Each reason is followed by ", ", and the closing text and toast come only after
                // the last one. Two reasons give "title r1, r2, closing". If no reason was
                // collected, no toast is shown.
                val message = StringBuffer(AppContextHolder.getContext().getString(R.string.c2c_order_limit_title))
                limitList.forEachIndexed({ index, reason  ->
                    message.append(reason).append(", ")
                    if (index == limitList.size - 1) {
                        message.append(AppContextHolder.getContext().getString(R.string.select_another_order))
                        toastLong(message.toString())
                    }
                })
            }

        }

        fun isCertifiedUser(type: String): Boolean {
            // "diamond" counts as certified for both the certified-only and the common-only rules.
            return type == "certified" || type == "diamond"
        }

        //为true,正常，为false 置灰
        private fun checkCanPlaceOrder(detail: C2CTradeOrderDetail,type: Int): Boolean {
            // A user who is not logged in is treated as eligible, so the row stays normal and a
            // tap goes straight to the callback.
            val manager = AccountManager.getInstance()
            if (manager.isLoggedIn) {
                val userInfo = OtcUserManager.getUserVo()
                // Checked in the same order as toastLimit: own order, KYC level, phone, bank card
                // on sell, then completed-order range, completion rate, user type and account age.
                // Any failure returns false at once.
                if (detail.mine) {
                    return false
                } else if (userInfo.kycLevel < detail.minKycLevel) {
                    return false
                } else if (!userInfo.boundPhoneNumber) {
                    return false
                } else if (type == C2CBuySellFragment.TYPE_SELL && !userInfo.boundBankCard) {
                    return false
                } else if (detail.maxCompletedOrderQuantity == 0) {
                    if (userInfo.completedOrderQuantity < detail.minCompletedOrderQuantity) {
                        return false
                    }
                } else if (userInfo.completedOrderQuantity < detail.minCompletedOrderQuantity
                        || userInfo.completedOrderQuantity > detail.maxCompletedOrderQuantity) {
                    return false
                }

                if (OtcUserManager.getCompletionRate() < detail.minCompletionRate) {
                    return false
                }
                if (detail.userType == "certified" && !isCertifiedUser(userInfo.type)) {
                    return false
                }
                if (detail.userType == "common" && isCertifiedUser(userInfo.type)) {
                    return false
                }
                if (detail.maxUserCreatedDate != 0L && userInfo.createdDate > detail.maxUserCreatedDate) {

                    return false
                }
            }
            return true
        }

        //设置VIP图标，不可交易时置灰
        private fun setVip(detail: C2CTradeOrderDetail, canPlace: Boolean) {
            // Only "certified" and "diamond" creators get a badge. Clearing the drawable for
            // everyone else stops a recycled row from keeping an earlier badge.
            when (detail.creator.type) {
                "certified" -> tvName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (canPlace) R.drawable.icon_vip else R.drawable.icon_vip_gray, 0)
                "diamond" -> tvName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (canPlace) R.drawable.icon_vvip else R.drawable.icon_vvip_gray, 0)
                else -> tvName?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        //设置支付方式图标，不可正常交易时着色置灰
        private fun setPayment(detail: C2CTradeOrderDetail, context: Context, canPlace: Boolean) {
            // Rows are recycled, so icons from the previous bind are removed before new ones are
            // added.
            llPayment?.removeAllViews()
            val colorStateList = ColorStateList.valueOf(context.resources.getColor(R.color.c2c_disable_payment_icon))
            var num = 0
            detail.paymentMethods.forEach {
                num++
                var iconImage = ImageView(context)
                // Icons are 16dp square, and every entry after the first gets a 4dp left margin.
                var iconParam = LinearLayout.LayoutParams(dp2px(16f, context), dp2px(16f, context))
                if (num > 1) {
                    iconParam.setMargins(dp2px(4f, context), 0, 0, 0)
                }
                iconImage.layoutParams = iconParam
                // Methods are upper-cased before matching PaymentType values; an unmatched method
                // adds no icon.
                when (it.toUpperCase()) {
                    C2CTradeFilterManager.PaymentType.BANK.value -> {
                        iconImage.setImageResource(R.drawable.icon_bank)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.ALIPAY.value -> {
                        iconImage.setImageResource(R.drawable.icon_alipayblue)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.WXPAY.value -> {
                        iconImage.setImageResource(R.drawable.c2c_icon_wechat)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.WEST_UNION.value -> {
                        iconImage.setImageResource(R.drawable.icon_xilian)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.SWIFT.value -> {
                        iconImage.setImageResource(R.drawable.icon_swift)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.PAY_PAL.value -> {
                        iconImage.setImageResource(R.drawable.icon_paypal)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.PAY_NOW.value -> {
                        iconImage.setImageResource(R.drawable.icon_paytm)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.PAYTM.value -> {
                        iconImage.setImageResource(R.drawable.icon_paynow)
                        llPayment?.addView(iconImage)
                    }
                    C2CTradeFilterManager.PaymentType.QIWI.value -> {
                        iconImage.setImageResource(R.drawable.icon_qiwi)
                        llPayment?.addView(iconImage)
                    }
                }
                // Blocked rows tint each icon with the disabled payment colour.
                if (!canPlace) {
                    iconImage.imageTintList = colorStateList
                }
            }
        }
    }
}
