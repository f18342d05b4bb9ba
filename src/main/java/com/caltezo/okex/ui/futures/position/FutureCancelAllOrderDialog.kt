/*
 * Shows a centered confirmation dialog before all futures orders are cancelled, filled from the
 * alert in a FutureDealAllRes. The constructor inflates the layout, fills the texts, shows the
 * window and wires the buttons, in that order. The nullable view fields are set during inflation
 * and read by the later steps. The close icon and cancel button only dismiss. The confirm button
 * dismisses and then runs the caller's cancelAll callback.
 */
package com.caltezo.okex.ui.futures.position

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.limitFmtUp
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.okex.R

/**
 * The dialog shows itself during construction, so the caller never calls show(); cancelAll runs
 * only from the confirm button, after dismissal.
 */
class FutureCancelAllOrderDialog(
        context: Context,
        private val resp: FutureDealAllRequest.FutureDealAllRes,
        val cancelAll: () -> Unit
) : AppCompatDialog(context) {
    private var cancelText: TextView? = null
    private var cancelAllText: TextView? = null
    private var closeIcon: ImageView? = null
    private var msgText: TextView? = null
    private var detailText: TextView? = null
    private var numText: TextView? = null
    private var typeText: TextView? = null

    /**
     * setData writes into the fields that inflate assigns, and those writes use safe calls, so
     * running it first would leave every text blank with no error.
     */
    init {
        val view = inflate(context)
        setData(context)
        initDialog(context, view)
        setListener()
    }

    private fun setListener() {
        closeIcon?.setOnClickListener {
            dismiss()
        }
        cancelText?.setOnClickListener {
            dismiss()
        }
        cancelAllText?.setOnClickListener {
            dismiss()
            cancelAll()
        }
    }

    private fun initDialog(context: Context, view: View) {
        setContentView(view)
        setCanceledOnTouchOutside(false)
        this.show()
        // Window styling runs after show(), which centres the dialog and clears the default
        // background.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
    }

    private fun setData(context: Context) {
        msgText?.text = resp.alert.title
        detailText?.text = resp.alert.detail
        // The quantity line appears only when some amount is frozen; a zero or negative amount
        // hides it.
        if (resp.alert.freezeAmount > 0) {
            //有冻结金额
            if (resp.alert.amountUnit == 0) {
                //合约张数
                numText?.text = Html.fromHtml(context.resources.getString(R.string.future_cancel_all_zhang, resp.alert.freezeAmount.toSafeInt()))
            } else {
                // Any non-zero amountUnit is treated as a coin amount: the symbol description plus
                // freezeAmount formatted by limitFmtUp with maxSizeDigit as the digit limit. Unit
                // 0 prints the amount as a whole number of contracts.
                numText?.text = Html.fromHtml(context.resources.getString(R.string.future_cancel_all_coin, FuturesContractHelper.getInstance().symbolDesc, limitFmtUp(FuturesContractHelper.getInstance().maxSizeDigit, resp.alert.freezeAmount)))
            }
            numText?.visibility = View.VISIBLE
        } else {
            numText?.visibility = View.GONE
        }
        // TextUtils.isEmpty treats null as empty, so the order type line is shown only for a
        // non-empty orderType.
        if (!TextUtils.isEmpty(resp.alert.orderType)) {
            //有订单信息
            typeText?.text = context.resources.getString(R.string.future_item_type, resp.alert.orderType)
            typeText?.visibility = View.VISIBLE
        } else {
            typeText?.visibility = View.GONE
        }
    }

    private fun inflate(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_future_cancel, null)
        closeIcon = view.find<ImageView>(R.id.iv_close)
        msgText = view.find<TextView>(R.id.tv_msg)
        detailText = view.find<TextView>(R.id.tv_detail)
        numText = view.find<TextView>(R.id.tv_num)
        typeText = view.find<TextView>(R.id.tv_type)
        cancelText = view.find<TextView>(R.id.tv_cancel)
        cancelAllText = view.find<TextView>(R.id.tv_cancel_all)
        return view
    }
}
