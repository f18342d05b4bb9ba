/*
 * Shows the action buttons for a frozen order. The choice depends on whether the current user is
 * the buyer and whether payment proof files exist. Most taps are forwarded to the optional
 * Callback. The phone-contact buttons instead open a contact dialog themselves. Call show with the
 * order data so listeners get attached; the trade-password flag can be changed afterwards with
 * setIsNeedTradeNeed.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.c2c.ui.order.contact.OtcContactOthersFragment
import com.caltezo.rxutils.RxClickUtils

class C2COrderDetailFrozenOperateView : FrameLayout {
    private val ll_buy_uploaded: LinearLayout by bindView(R.id.ll_buy_uploaded)
    private val tv_view: TextView by bindView(R.id.tv_view)
    private val tv_confirm: TextView by bindView(R.id.tv_confirm)
    private val tv_view_proof: TextView by bindView(R.id.tv_view_proof)
    private val tv_tel_contact: TextView by bindView(R.id.tv_tel_contact)
    private val tv_cancel: TextView by bindView(R.id.tv_cancel)
    private val tv_upload: TextView by bindView(R.id.tv_upload)

    private val tv_upload_chat_online: TextView by bindView(R.id.tv_upload_chat_online)
    private val tv_upload_tel_contact: TextView by bindView(R.id.tv_upload_tel_contact)
    private val ll_upload: LinearLayout by bindView(R.id.ll_upload)
    private val tv_chat_online: TextView by bindView(R.id.tv_chat_online)
    private val ll_not_buy_upload: LinearLayout by bindView(R.id.ll_not_buy_upload)

    /**
     * Every listener calls through this reference with a safe call, so taps made while it is null
     * are ignored.
     */
    var callback: Callback? = null
    private var isPaymentReceived = false


    /**
     * 是否需要交易密码
     */
    private var isNeedTradePwd = true

    /**
     * Inflates the layout into this frame. With only this one-argument constructor, the view is
     * built in code rather than from XML attributes.
     */
    constructor(context: Context?) : super(context) {
        View.inflate(getContext(), R.layout.view_otc_order_detail_frozen_operate, this)
    }


    /**
     * The click lambdas read isNeedTradePwd when tapped, not when attached. A later
     * setIsNeedTradeNeed call therefore changes what onPaymentConfirmed receives.
     */
    fun show(data: C2COrderDetail, needTradePwd: Boolean) {
        isNeedTradePwd = needTradePwd
        val isBuy = C2COrderUtil.isBuy(data)
        // True when no payment proof has been uploaded yet.
        val empty = data.paymentProofFileUrls.isEmpty()
        tv_upload_chat_online.setOnClickListener {
            callback?.chatOnline()
        }

        // Both the upload area and the default area have their own chat and phone buttons, so each
        // pair gets the same wiring.
        configTelContact(data, tv_upload_tel_contact)

        tv_chat_online.setOnClickListener {
            callback?.chatOnline()
        }
        configTelContact(data, tv_tel_contact)
        // There are four cases. A buyer without proof sees cancel and upload. A buyer with proof
        // sees the uploaded panel with a view button. A seller without proof sees confirm only. A
        // seller with proof sees confirm and view proof.
        if (isBuy) {
            if (empty) {
                tv_cancel.visibility = View.VISIBLE
                tv_upload.visibility = View.VISIBLE
                RxClickUtils.onDebouncedClick(tv_cancel, View.OnClickListener {
                    callback?.onCancel()
                })
                RxClickUtils.onDebouncedClick(tv_upload, View.OnClickListener {
                    callback?.onProofUpload()
                })
            } else {
                ll_buy_uploaded.visibility = View.VISIBLE
                ll_upload.visibility = View.VISIBLE
                // Hides the default buyer block so it does not show alongside the uploaded panel.
                ll_not_buy_upload.visibility = View.GONE

                RxClickUtils.onDebouncedClick(tv_view, View.OnClickListener {
                    callback?.onProofView()
                })
            }
            isPaymentReceived = false
        } else {
            if (empty) {
                tv_confirm.visibility = View.VISIBLE
                // Sets a solid color drawable and the confirm label only in the
                // seller-without-proof case.
                tv_confirm.background = resources.getDrawable(R.color.primary_blue_color)
                tv_confirm.text = context.getString(R.string.otc_order_confirm)
                isPaymentReceived = true
                RxClickUtils.onDebouncedClick(tv_confirm, View.OnClickListener {
                    callback?.onPaymentConfirmed(isNeedTradePwd)
                })
            } else {
                tv_confirm.visibility = View.VISIBLE
                tv_view_proof.visibility = View.VISIBLE

                isPaymentReceived = true
                RxClickUtils.onDebouncedClick(tv_confirm, View.OnClickListener {
                    callback?.onPaymentConfirmed(isNeedTradePwd)
                })

                RxClickUtils.onDebouncedClick(tv_view_proof, View.OnClickListener {
                    callback?.onProofView()
                })
            }
        }
    }

    /**
     * Updates the flag that the confirm listeners pass to onPaymentConfirmed.
     */
    fun setIsNeedTradeNeed(isNeed: Boolean) {
        isNeedTradePwd = isNeed
    }


    /**
     * Shows the given view only when showContractInfo is true. Its tap opens the contact dialog
     * for this order's publicOrderId.
     */
    private fun configTelContact(data: C2COrderDetail, view: View) {
        val showContractInfo = data.orderDetailUserVo.showContractInfo
        if (showContractInfo) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
        //联系他人
        view.setOnClickListener {

            val fragment = OtcContactOthersFragment.newInstance(data.publicOrderId.toString())
            // The cast throws ClassCastException unless the view's context is a FragmentActivity.
            // The dialog is shown with the platform fragmentManager and tagged with its class
            // name.
            fragment.show((context as FragmentActivity).fragmentManager, fragment.javaClass.name)

        }
    }


    /**
     * Receives the user actions chosen in show; onPaymentConfirmed also gets the current
     * trade-password flag.
     */
    interface Callback {
        fun chatOnline()

        /**
         * 上传支付凭证
         */
        fun onProofUpload()

        /**
         * 查看支付凭证
         */
        fun onProofView()

        /**
         * 确认付款或释放币
         */
        fun onPaymentConfirmed(needTradePwd: Boolean)

        /**
         * 取消订单
         */
        fun onCancel()
    }
}
