/*
 * Shows the buy or sell hint panel of an order detail screen as a list of styled lines. The init
 * block inflates the layout and builds both tip lists once, filling HTML string resources with
 * colour strings and the selected broker's name and parsing them into Spanned text. show picks a
 * list by order side and state, and initTip turns each Spanned into a TipItemView inside
 * tip_container.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.caltezo.biz.common.BrokersManager
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

/**
 * Desc: 订单详情的买卖提示区
 */
class C2COrderDetailTipView(context: Context) : FrameLayout(context) {
    var tip_container: LinearLayout? = null
    /**
     * Stays empty unless a broker with a non-empty securitiesName is selected; it then holds that
     * name plus the 、 separator, so "ABC" becomes "ABC、", which goes into the first tip of each
     * list.
     */
    var brokerName = kotlin.String()
    lateinit var buyTips: ArrayList<Spanned>
    lateinit var sellTips: ArrayList<Spanned>


    init {
        View.inflate(context, R.layout.c2c_order_detail_tip_view, this)
        tip_container = findViewById(R.id.tip_container)

        val selectedBrokerInfo = BrokersManager.getSelectedBrokerInfo()
        when {
            selectedBrokerInfo == null -> {
            }
            selectedBrokerInfo!!.securitiesName.isEmpty() -> {
            }
            else -> brokerName = BrokersManager.getSelectedBrokerInfo()!!.securitiesName + "、"
        }
        sellTips = arrayListOf(
                Html.fromHtml(context.getString(R.string.c2c_order_detail_sell_tip_1, context.getString(R.string.text_color), brokerName)),
                Html.fromHtml(context.getString(R.string.c2c_order_detail_sell_tip_2)),
                Html.fromHtml(context.getString(R.string.c2c_order_detail_sell_tip_3, context.getString(R.string.text_color), context.getString(R.string.text_color)))
        )
        buyTips = arrayListOf(
                Html.fromHtml(context.getString(R.string.c2c_order_detail_buy_tip_1, context.getString(R.string.primary_red_color), brokerName)),
                Html.fromHtml(context.getString(R.string.c2c_order_detail_buy_tip_2, context.getString(R.string.text_color), context.getString(R.string.text_color))),
                Html.fromHtml(context.getString(R.string.c2c_order_detail_buy_tip_3))
        )
    }


    fun show(data: C2COrderDetail, isBuy: Boolean) {
        // Buyer tips apply only to a new, unpaid order and seller tips to any new order; other
        // states hide the view.
        if (isBuy && data.orderStatus == "new" && data.paymentStatus == "unpaid") {
            initTip(isBuy)
        } else if (!isBuy && data.orderStatus == "new") {
            initTip(isBuy)
        } else {
            visibility = View.GONE
        }
        initTip(isBuy)
    }

    private fun initTip(isBuy: Boolean) {
        val tips = if (isBuy) buyTips else sellTips
        // Clearing first keeps repeated calls from stacking duplicate rows.
        tip_container?.removeAllViews()
        tips.forEach {
            val info = TipItemView(context)
            info.setValue(it)
            tip_container?.addView(info)
        }
    }


}
