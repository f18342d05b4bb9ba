/*
 * Stateless helpers that turn C2C order models into display text, colors and styled spans for
 * order cards, order detail screens and posted trade orders. Most of them read resources through
 * the shared OKCtx.get() context. Helpers that build spans take a Context for colors and
 * drawables. Buy or sell direction, from isBuy, drives colors and wording throughout. Status
 * helpers branch first on orderStatus and then on frozen, arbitrating, paymentStatus and
 * completeType. No state is kept between calls, so the methods can be called in any order.
 */
package com.caltezo.otc.c2c.ui.order

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.caltezo.core.appdelegate.OKCtx
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.ktx.DecimalFormatter
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.formatDate
import com.caltezo.im.bean.UserInfo
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.chat.bean.OKMessage

object C2COrderUtil {
    // ----------------------------------- 订单条目展示 -------------------------------------
    fun isBuy(order: C2COrderDetail) = order.side == "buy"

    /**
     * Only the exact lowercase "buy" counts as a buy, so any other side value, including "BUY" or
     * an empty string, is treated as a sell.
     */
    fun isBuy(order: C2COrder) = order.side == "buy"

    /**
     * The creator check rests only on platformInAmount being above zero, so a zero or negative
     * amount marks the order as not created by this user.
     */
    fun isCreator(order: C2COrderDetail) = BigSafeDecimal.toSafeDouble(order.platformInAmount) > 0

    fun isCreator(order: C2COrder) = BigSafeDecimal.toSafeDouble(order.platformInAmount) > 0

    /**
     * Any side other than "buy" gets the sell label.
     */
    fun getOrderDisplayType(order: C2COrder): String {
        return if (isBuy(order)) OKCtx.get().getString(R.string.c2c_buy) else OKCtx.get().getString(R.string.c2c_sell)
    }

    fun getOrderDisplayCurrency(context: Context, order: C2COrder): SpannableString {
        // Both codes are uppercased before the title is built, so "btc" and "usdt" give
        // "BTC/USDT".
        var quoteCurrency = order.quoteCurrency.toUpperCase()
        val baseCurrency = order.baseCurrency.toUpperCase()
        // The arguments go in quote-then-base order, but getCurrencyTitle puts the base first in
        // the text.
        return getCurrencyTitle(context, quoteCurrency, baseCurrency, order.side)
    }

    /**
     * Builds "BASE/QUOTE" and colors only the base code: green when side is "buy", red otherwise.
     * The slash and the quote keep the view's own color. For example, base "BTC", quote "USDT" and
     * side "sell" give "BTC/USDT" with characters 0 to 3 in red.
     */
    fun getCurrencyTitle(context: Context, quote: String, base: String, side: String): SpannableString {
        val currency = base + "/" + quote
        val fmtTitle = SpannableString(currency)
        val spanColor = if (side == "buy")
            context.resources.getColor(R.color.primary_green_color)
        else context.resources.getColor(R.color.primary_red_color)
        // The span ends at base.length, so the slash is never colored.
        fmtTitle.setSpan(ForegroundColorSpan(spanColor), 0, base.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return fmtTitle
    }

    /**
     * Uses formatDate with its default pattern, so the output format is whatever that extension
     * produces.
     */
    fun formatOrderDisplayDate(order: C2COrder) = order.createdDate.formatDate()

    // ----------------------------------- 订单列表条目 -------------------------------------
    fun formatOrderPriceAndAmount(order: C2COrder): CharSequence {
        // Plain two-line text with no spans: the price label, two spaces and the raw price, then a
        // newline, the volume label, two spaces and the base amount. The returned value is a
        // String.
        val fmtBuilder = StringBuilder()
                .append(OKCtx.get().getString(R.string.otc_order_price))
                .append("  ")
                .append(order.price).append("\n")
                .append(OKCtx.get().getString(R.string.otc_order_volume))
                .append("  ")
                .append(BigSafeDecimal(order.baseAmount.toString()).toPlainString())
        return fmtBuilder.toString()
    }

    /**
     * Builds "Total  <value>\nOrder ID  <id>" followed by a copy icon. Only the total value is
     * styled (medium typeface, larger size, title color). The icon is drawn over a placeholder
     * text.
     */
    fun formatTotalAndOrderId(context: Context, order: C2COrder): CharSequence {
        val infoBuilder = SpannableStringBuilder()

        // The symbol is simply prefixed to the formatted amount. For example, "$" and "12.5" give
        // "$12.5", which has 5 characters.
        val showTotal = order.quoteGraphicSymbol + DecimalFormatter.format(order.quoteAmount)
        infoBuilder.append(OKCtx.get().getString(R.string.otc_order_total))
                .append("  ")
        // The index is taken after the label and its two spaces, so the three spans below cover
        // only the value. For example, a 5-character label gives a start_index of 7, and the spans
        // run from 7 to 12 for "$12.5".
        val start_index = infoBuilder.length
        infoBuilder.append(showTotal).append("\n")
                .append(OKCtx.get().getString(R.string.otc_order_detail_id))
                .append("  ")
                .append(order.publicOrderId.toString())

        // 设置样式
        infoBuilder.setSpan(
            TypefaceSpan("sans-serif-medium"),
            start_index,
            start_index + showTotal.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The value is drawn at 1.167 times the surrounding text size.
        infoBuilder.setSpan(
            RelativeSizeSpan(1.167f),
            start_index,
            start_index + showTotal.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        infoBuilder.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.title_color)),
            start_index,
            start_index + showTotal.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The index is taken right after the order id, so the icon follows the id with no
        // separator.
        val imageIndex = infoBuilder.length
        val replaceStr = "[copy]"
        // The underlying text keeps the six characters "[copy]". The ImageSpan only draws the
        // drawable in their place.
        infoBuilder.append(replaceStr)
        val drawable = context.resources.getDrawable(R.drawable.icon_copy)
        // The bounds are set to a 16dp square in pixels because ImageSpan sizes itself from the
        // drawable's bounds.
        val size = dp2px(16f, OKCtx.get())
        drawable.setBounds(0, 0, size, size)
        val imageSpan = ImageSpan(drawable)
        infoBuilder.setSpan(
            imageSpan,
            imageIndex,
            imageIndex + replaceStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return infoBuilder
    }

    fun getUserAvatarName(info: UserInfo?): String {
        // Returns the first character of the real name, for example "L" for "Lee". Null info or an
        // empty real name gives "".
        return if (info == null) "" else if (info.realName.length > 0) info.realName.substring(0, 1) else ""
    }

    /**
     * The default is text_color, which also covers "cancelled" and any unknown status. For "new"
     * orders, frozen wins and shows orange. Otherwise a buyer shows orange while unpaid and blue
     * once paid, and a seller shows the reverse.
     */
    fun getOrderCardStatusColor(order: C2COrder): Int {
        var statusTxtColor = R.color.text_color
        when (order.orderStatus) {
            "completed" -> statusTxtColor = R.color.subtitle_color
            "new" -> statusTxtColor = if (order.frozen)
                R.color.orange_text_color
            else if (isBuy(order))
                if (order.paymentStatus == "unpaid")
                    R.color.orange_text_color
                else R.color.primary_blue_color
            else if (order.paymentStatus == "unpaid")
                R.color.primary_blue_color
            else R.color.orange_text_color
            "cancelled" -> statusTxtColor = R.color.text_color
        }

        return statusTxtColor
    }

    /**
     * For "new" orders, frozen overrides payment status. Every status other than "completed" and
     * "new", including "cancelled", is resolved by completeType, and an unknown completeType gives
     * "".
     */
    fun getOrderCardStatusContent(order: C2COrder): String {
        when (order.orderStatus) {
            "completed" -> return OKCtx.get().getString(R.string.otc_order_status_completed)
            "new" -> if (order.frozen) {
                return OKCtx.get().getString(R.string.otc_order_status_arguing)
            } else if (isBuy(order)) {
                return if (order.paymentStatus == "unpaid")
                    OKCtx.get().getString(R.string.otc_order_status_unpaid)
                else OKCtx.get().getString(R.string.otc_order_status_paid)
            } else {
                return if (order.paymentStatus == "unpaid")
                    OKCtx.get().getString(R.string.otc_order_top_status_partner_unpaid)
                else OKCtx.get().getString(R.string.otc_order_status_partner_paid)
            }
            else -> when (order.completeType) {
                "unPaidCancelByBuyer" ->
                    return OKCtx.get().getString(R.string.otc_order_status_buyer_canceled)
                "cancelBySystemTimeOut" ->
                    return OKCtx.get().getString(R.string.otc_order_status_auto_canceled)
                "cancelByCustomerService" ->
                    return OKCtx.get().getString(R.string.otc_order_status_service_canceled)
                else -> return ""
            }
        }
    }

    /**
     * Unlike getOrderCardStatusContent, only "cancelled" looks at completeType, and any unknown
     * status returns "". For frozen "new" orders, arbitrating is checked before the payment-proof
     * list.
     */
    fun getOrderCardStatusTitle(order: C2COrder): String {
        when (order.orderStatus) {
            "cancelled" -> {
                when (order.completeType) {
                    "unPaidCancelByBuyer" ->
                        return OKCtx.get().getString(R.string.otc_order_card_status_buyer_canceled)
                    "cancelBySystemTimeOut" ->
                        return OKCtx.get().getString(R.string.otc_order_card_status_timeout_canceled)
                    "cancelByCustomerService" ->
                        return OKCtx.get().getString(R.string.otc_order_card_status_service_canceled)
                    else -> return ""
                }
            }
            "completed" -> return OKCtx.get().getString(R.string.otc_order_card_status_completed)
            "new" -> {
                // Computed once because every "new" branch below splits on buyer versus seller.
                val isBuy = isBuy(order)
                if (order.frozen) {
                    return if (order.arbitrating) {
                        // 正在仲裁
                        if (isBuy)
                            OKCtx.get().getString(R.string.otc_order_card_status_buyer_arbitrating)
                        else OKCtx.get().getString(R.string.otc_order_card_status_seller_arbitrating)
                    } else {
                        // 未发起仲裁
                        if (order.paymentProofFileUrls.isNotEmpty()) {
                            // 已上传付款凭证
                            if (isBuy) OKCtx.get().getString(R.string.otc_order_card_status_buyer_proved)
                            else OKCtx.get().getString(R.string.otc_order_card_status_seller_proved)
                        } else {
                            // No payment proof has been uploaded, so the complaint wording is
                            // used.
                            if (isBuy) OKCtx.get().getString(R.string.otc_order_card_status_buyer_complain)
                            else OKCtx.get().getString(R.string.otc_order_card_status_seller_complain)
                        }
                    }
                } else if (isBuy) {
                    return if (order.paymentStatus == "unpaid")
                        OKCtx.get().getString(R.string.otc_order_card_status_buyer_unpaid)
                    else OKCtx.get().getString(R.string.otc_order_card_status_buyer_paid)
                } else {
                    return if (order.paymentStatus == "unpaid")
                        OKCtx.get().getString(R.string.otc_order_card_status_seller_unpaid)
                    else OKCtx.get().getString(R.string.otc_order_card_status_seller_paid)
                }
            }
            else -> return ""
        }
    }

    // ----------------------------------- 订单详情页 -------------------------------------
    fun getDisplayUserTitle(context: Context, userInfo: UserInfo, showType: Boolean): CharSequence {
        // Produces "realName(nickName)", leaving out the parentheses when there is no nickname.
        // With showType set, Diamond and Certified users also get a space and a baseline-aligned
        // badge. Other types add nothing.
        val title = SpannableStringBuilder(userInfo.realName)
        if (userInfo.nickName.isNotEmpty()) {
            title.append("(${userInfo.nickName})")
        }
        if (showType) {
            getUserTypeDrawable(context, userInfo.userType)?.let {
                title.append(" ")
                val size = dp2px(16f, OKCtx.get())
                it.setBounds(0, 0, size, size)
                val start = title.length
                // The enum name serves both as the placeholder text under the icon and as the
                // span's source string.
                title.append(userInfo.userType.name)
                title.setSpan(ImageSpan(it, userInfo.userType.name, ImageSpan.ALIGN_BASELINE), start, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        return title
    }

    /**
     * Conversation title: the real name at 18dp, the parenthesized nickname at 12dp, and two
     * trailing spaces when the user type has a badge. The AbsoluteSizeSpan argument true makes
     * these sizes dip units.
     */
    fun getConversationName(context: Context, userInfo: UserInfo): SpannableString {
        val realName = userInfo.realName
        val nickName = userInfo.nickName
        val subNickName = if (nickName.isNotEmpty()) "(" + nickName + ")" else ""
        val drawable = getUserTypeDrawable(context, userInfo.userType)

        // Two spaces are appended, but the image covers only the second, so the first acts as a
        // gap. For example, "Ann" plus "(a)" gives a length of 8, and the badge spans 7 to 8.
        val resultName = realName + subNickName + (if (drawable != null) "  " else "")
        val colorBuilder = SpannableString(resultName)
        colorBuilder.setSpan(
            AbsoluteSizeSpan(18, true),
            0,
            realName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // With an empty nickname, this span has zero length at realName.length.
        colorBuilder.setSpan(
            AbsoluteSizeSpan(12, true),
            realName.length,
            realName.length + subNickName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        drawable?.let {
            val size = dp2px(16f, OKCtx.get())
            it.setBounds(0, 0, size, size)
            colorBuilder.setSpan(
                ImageSpan(it, ImageSpan.ALIGN_BASELINE),
                realName.length + subNickName.length + 1,
                resultName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return colorBuilder
    }

    /**
     * Diamond maps to icon_vvip and Certified to icon_vip. Every other type returns null, which
     * makes callers skip the badge.
     */
    private fun getUserTypeDrawable(context: Context, type: UserInfo.Type) = when (type) {
        UserInfo.Type.Diamond -> context.resources.getDrawable(R.drawable.icon_vvip)
        UserInfo.Type.Certified -> context.resources.getDrawable(R.drawable.icon_vip)
        else -> null
    }

    /**
     * 获取接收到在线消息时，显示到通知栏的消息内容
     */
    fun getReceivedMessageNotificationContent(okMessage: OKMessage): String {
        // The final argument true lets the chat SDK create the conversation for this sender if
        // none exists, so the result is used without a null check.
        val conversation = EMClient.getInstance().chatManager().getConversation(
                okMessage.from,
                EMConversation.EMConversationType.Chat,
                true)
        val unreadMsgCount = conversation.unreadMsgCount
        // Counts are capped for display: 150 shows "99+", while 99 shows "99" and 0 shows "0".
        val count = if (unreadMsgCount > 99) "99+" else unreadMsgCount.toString()
        return OKCtx.get().resources.getString(R.string.otc_received_message_notification_content, count)
    }

    // ----------------------------------- C2C订单对象 -------------------------------------
    @JvmStatic
    fun isBuy(order: C2CTradeOrderDetail) = order.side == "buy"

    /**
     * Inserts the public id into the localized order-id format string.
     */
    @JvmStatic
    fun getTradeOrderId(order: C2CTradeOrderDetail) = OKCtx.get().resources.getString(R.string.c2c_trade_order_detail_id, order.publicId.toString())

    /**
     * A trade order counts as paused exactly when its hidden flag is set.
     */
    @JvmStatic
    fun isTradeOrderPause(order: C2CTradeOrderDetail) = order.hidden

    @JvmStatic
    fun getTradeOrderCurrencyPairs(context: Context, order: C2CTradeOrderDetail): SpannableString {
        // Builds the same "BASE/QUOTE" layout as getCurrencyTitle, but takes the direction from
        // isBuy and also colors the slash and the quote with title_color.
        val baseCurrency = order.baseCurrency.toUpperCase()
        val currency = "$baseCurrency/${order.quoteCurrency.toUpperCase()}"
        val originColorStr = SpannableString(currency)
        val spanColor = if (isBuy(order))
            context.resources.getColor(R.color.primary_green_color)
        else context.resources.getColor(R.color.primary_red_color)
        // The base code is green for buy and red otherwise. It covers characters 0 to
        // baseCurrency.length.
        originColorStr.setSpan(ForegroundColorSpan(spanColor), 0, baseCurrency.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // This span runs from the slash to the end, so the whole string carries an explicit color.
        originColorStr.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.title_color)), baseCurrency.length, originColorStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return originColorStr
    }

    /**
     * The price, total and limit titles insert the uppercased quote currency, while the amount
     * title uses the base currency.
     */
    @JvmStatic
    fun getTradeOrderPriceTitle(order: C2CTradeOrderDetail) =
            OKCtx.get().resources.getString(R.string.c2c_trade_order_detail_price, order.quoteCurrency.toUpperCase())

    @JvmStatic
    fun getTradeOrderAmountTitle(order: C2CTradeOrderDetail) =
            OKCtx.get().resources.getString(R.string.c2c_trade_order_detail_amount, order.baseCurrency.toUpperCase())

    @JvmStatic
    fun getTradeOrderMoneyTitle(order: C2CTradeOrderDetail) =
            OKCtx.get().resources.getString(R.string.c2c_trade_order_detail_total_money, order.quoteCurrency.toUpperCase())

    @JvmStatic
    fun getTradeOrderLimitTitle(order: C2CTradeOrderDetail) =
            OKCtx.get().resources.getString(R.string.c2c_trade_order_detail_single_limit, order.quoteCurrency.toUpperCase())

    @JvmStatic
    fun getTradeOrderLimitContent(order: C2CTradeOrderDetail): String {
        // Both limits are formatted at quoteScale and joined with a hyphen, for example
        // "100-5000".
        val minPrice = DecimalFormatter.format(order.quoteMinAmountPerOrder, order.quoteScale)
        val maxPrice = DecimalFormatter.format(order.quoteMaxAmountPerOrder, order.quoteScale)
        return "$minPrice-$maxPrice"
    }

    /**
     * "all" and any unrecognized type both show the "all" text.
     */
    @JvmStatic
    fun getTradeOrderOpponentIdentity(userType: String) = when (userType) {
        "certified" -> OKCtx.get().resources.getString(R.string.c2c_opponent_identity_certified)
        "common" -> OKCtx.get().resources.getString(R.string.c2c_opponent_identity_uncertified)
        "all" -> OKCtx.get().resources.getString(R.string.c2c_all)
        else -> OKCtx.get().resources.getString(R.string.c2c_all)
    }

    @JvmStatic
    fun getTradeOrderOpponentKYC(order: C2CTradeOrderDetail) = when (order.minKycLevel) {
        1 -> OKCtx.get().resources.getString(R.string.kyc_limit_1)
        2 -> OKCtx.get().resources.getString(R.string.kyc_limit_2)
        3 -> OKCtx.get().resources.getString(R.string.kyc_limit_3)
        else -> OKCtx.get().resources.getString(R.string.kyc_limit_1)
    }

    /**
     * A maxUserCreatedDate of 0 is treated as unset and replaced by today's date on each call.
     * Both cases are formatted as "yyyy-MM-dd".
     */
    @JvmStatic
    fun getTradeOrderOpponentRegistTime(order: C2CTradeOrderDetail) =
            OKCtx.get().resources.getString(R.string.c2c_publish_regist_time_hint,
                    if (order.maxUserCreatedDate != 0L)
                        order.maxUserCreatedDate.formatDate("yyyy-MM-dd")
                    else System.currentTimeMillis().formatDate("yyyy-MM-dd"))

    /**
     * The rate is a fraction scaled by 100, so 0.5 gives "50%".
     */
    @JvmStatic
    fun getTradeOrderOpponentCompletedRate(minCompletionRate: Double) =
            "${BigSafeDecimal.toSafeInt(100 * minCompletionRate)}%"

    @JvmStatic
    fun getTradeOrderOpponentCompletedOrders(order: C2CTradeOrderDetail): String {
        // Both bounds positive gives "min-max", for example "5-20". Only max positive gives "20",
        // only min positive gives "5", and neither gives "".
        return when {
            order.minCompletedOrderQuantity > 0 && order.maxCompletedOrderQuantity > 0 ->
                "${order.minCompletedOrderQuantity}-${order.maxCompletedOrderQuantity}"
            order.minCompletedOrderQuantity <= 0 && order.maxCompletedOrderQuantity > 0 ->
                "${order.maxCompletedOrderQuantity}"
            order.minCompletedOrderQuantity > 0 && order.maxCompletedOrderQuantity <= 0 ->
                "${order.minCompletedOrderQuantity}"
            else -> ""
        }
    }

    @JvmStatic
    fun getTradeOrderFmtPrice(order: C2CTradeOrderDetail) =
            DecimalFormatter.format(order.price, order.quotePriceScale)

    /**
     * The full size is available plus completed plus held, shown over the completed part. For
     * example, 5 + 3 + 2 with 3 completed gives "10/3", with both numbers at baseScale.
     */
    @JvmStatic
    fun getTradeOrderFmtAmount(order: C2CTradeOrderDetail) =
            "${DecimalFormatter.format(order.availableAmount + order.completedAmount + order.holdAmount, order.baseScale)}/${DecimalFormatter.format(order.completedAmount, order.baseScale)}"

    /**
     * The full size is multiplied by the price and formatted at quoteScale. For example, 10 at a
     * price of 6.5 gives 65.
     */
    @JvmStatic
    fun getTradeOrderTotalMoney(order: C2CTradeOrderDetail) = DecimalFormatter.format(
            (order.availableAmount + order.completedAmount + order.holdAmount) * order.price, order.quoteScale)
}
