/*
 * Shows the detail screen of one peer-to-peer order and lets the user act on it. init attaches the
 * presenter and asks it to load the order. The presenter answers through showDetail, which sets
 * orderStatus and isNeedTradePwd and then adds section views to ll_container and action views to
 * fl_container. Buttons in those views call back into this activity, which opens confirm dialogs
 * and forwards the choice to the presenter with an analytics event. The shared fields dialog,
 * paySelectView and the operate views must be set before the callbacks that read them run.
 */
package com.caltezo.otc.c2c.order.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.utils.drawable.DrawableUtils
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.toast
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.order.proof.OtcOrderProofActivity
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2COrdersMergeData
import com.caltezo.otc.c2c.order.C2COrderProofUploadActivity
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.c2c.ui.order.detail.C2COrderDetailContract
import com.caltezo.otc.c2c.ui.order.detail.C2COrderDetailPresenter
import com.caltezo.otc.c2c.ui.order.detail.dialog.C2CPaymentPaidDialogContentView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailComplainView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailFrozenOperateView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailOperateView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailOrderInfoView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailPayInfoView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailPaySelectView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailStepView
import com.caltezo.otc.c2c.ui.order.detail.view.C2COrderDetailTipView
import com.caltezo.otc.merchant.manager.MerchantOrderUtil
import com.caltezo.otc.merchant.ui.view.SelectBlackReasonDialog

/**
 * Implements the presenter's View contract, so the presenter drives this screen by calling
 * showDetail, operateBlack, setNeedTradePwd, closeActivity and reopenActivity.
 */
class C2COrderDetailActivity : BaseActivity(), C2COrderDetailContract.View {

    /**
     * Created on first use, which is attachView in init, so the view is attached before
     * loadOrderDetail runs.
     */
    private val presenter by lazy { C2COrderDetailPresenter() }
    override val contentView = R.layout.activity_c2c_order_detail

    private val appbar by bindView<AppBarView>(R.id.appbar)
    private val iv_help by bindView<ImageView>(R.id.iv_help)
    private val iv_black by bindView<ImageView>(R.id.iv_black)
    private val iv_black_already by bindView<ImageView>(R.id.iv_black_already)
    private val ods_step by bindView<C2COrderDetailStepView>(R.id.ods_step)
    private val tv_cancel_order by bindView<TextView>(R.id.tv_cancel_order)
    private val ll_container by bindView<LinearLayout>(R.id.ll_container)
    private val fl_container by bindView<LinearLayout>(R.id.fl_container)
    private val v_info by bindView<C2COrderDetailOrderInfoView>(R.id.v_info)
    /**
     * These three fields are public and mutable so other code can set them before init.
     * reopenActivity passes them on under the same key names, and showDetail overwrites
     * orderStatus with the loaded status, falling back to "new".
     */
    @JvmField
    var orderStatus = "new"
    @JvmField
    var orderId = ""
    @JvmField
    var quoteCurrency = ""
    /**
     * Set only in showPayView, for an unfrozen, unpaid buy order with status "new". The
     * payment-paid flow reads receiptAccount from it, so that flow needs it to be non-null.
     */
    private var paySelectView: C2COrderDetailPaySelectView? = null
    private var orderDetailFrozenOperateView: C2COrderDetailFrozenOperateView? = null
    private var orderDetailOperateView: C2COrderDetailOperateView? = null
    /**
     * Holds the most recently opened OKexDialog so dismissDialog can close it; each new dialog
     * replaces the reference.
     */
    private var dialog: OKexDialog? = null
    /**
     * Starts as true and is updated by showDetail and setNeedTradePwd; the operate views get the
     * current value when they are created.
     */
    private var isNeedTradePwd: Boolean = true

    override fun init() {
        presenter.attachView(this)
        // With this flag on, the help and blacklist icons stay hidden, and operateBlack checks the
        // same flag so it never shows them again.
        if (getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            iv_help.visibility = View.GONE
            iv_black.visibility = View.GONE
            iv_black_already.visibility = View.GONE
        } else {
            iv_help.visibility = View.VISIBLE
            iv_help.setOnClickListener {
                ORouter.create(mActivity)
                        .put("url", getConfigValue<String>("KEY_OTC_CUSTOMER_HELP_URL"))
                        .nav("web")
            }
        }
        // Only this first load passes quoteCurrency; later reloads after a blacklist change pass
        // only orderId.
        presenter.loadOrderDetail(orderId, quoteCurrency)
    }

    override fun onResume() {
        super.onResume()
        // Asks the presenter to refresh each time the screen comes back to the foreground, for
        // example after returning from chat or the proof viewer.
        presenter.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the proof upload's request code is handled here. A RESULT_OK result restarts the
        // screen instead of updating it in place; any other result code is ignored.
        if (requestCode == C2COrderProofUploadActivity.REQ_UPLOAD) {
            if (resultCode == Activity.RESULT_OK) {
                reopenActivity()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Builds the whole screen from one merged response. Each section method decides on its own,
     * from the status, frozen flag and payment status, whether it adds a view.
     */
    override fun showDetail(data: C2COrdersMergeData) {
        val c2cOrder = data.c2cOrder
        // Stored before operateBlack runs, because operateBlack reads the field rather than the
        // order.
        orderStatus = c2cOrder?.orderStatus ?: "new"
        operateBlack(c2cOrder)
        // The counterparty id is read when the icon is clicked, and an empty string is used if it
        // is missing. On success the order is reloaded so the icons switch back.
        iv_black_already.setOnClickListener {
            val publicUserId = data.c2cOrder?.orderDetailUserVo?.publicUserId ?: ""
            MerchantOrderUtil.cancelBlack(publicUserId) {
                toast(getString(R.string.c2c_cancel_black_success))
                presenter.reloadOrderDetail(orderId)
            }
        }
        // Must be set before showOperateView and showFrozenOperateView, which hand it to the views
        // they create.
        isNeedTradePwd = data.isNeedTradePwd
        //买方向界面
        val isBuy = C2COrderUtil.isBuy(c2cOrder!!)
        val side = if (isBuy) getString(R.string.c2c_trade_buy) else getString(R.string.c2c_trade_sell)
        // The title is the localized side word followed by the upper-cased base currency. For
        // example, buy with "usdt" gives the buy string plus "USDT".
        appbar.setTitle(side + c2cOrder.baseCurrency.toUpperCase())
        //订单状况流程
        ods_step.show(c2cOrder, isBuy)
        v_info.show(orderStatus, c2cOrder)//顶部确认支付信息等
        //支付信息
        showPayView(orderStatus, c2cOrder, isBuy)
        //申诉信息
        showServiceView(orderStatus, c2cOrder)
        //订单操作交易提示信息
        showTradeTipView(orderStatus, c2cOrder, isBuy)
        //操作系列
        val manualCancelOrderWithinMinutes = data.config!!.manualCancelOrderWithinMinutes
        showOperateView(orderStatus, c2cOrder, manualCancelOrderWithinMinutes)
        showFrozenOperateView(orderStatus, c2cOrder)
    }

    /**
     * Picks which blacklist icon to show. Orders still in "new" show neither icon, a counterparty
     * that is already blacklisted shows iv_black_already, and every other order shows iv_black.
     */
    override fun operateBlack(detail: C2COrderDetail?) {
        if (!getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
            val isFollow = detail?.isFollow ?: false
            val blackState = detail?.blackState
            // Only these two states count as blacklisted; any other value, including null, leads
            // to the add-to-blacklist icon.
            val isOrderBlack = blackState == "BLACK_OTHER" || blackState == "BLACK_EACH_OTHER"
            //黑名单操作
            if (orderStatus == "new") {
                iv_black.visibility = View.GONE
                iv_black_already.visibility = View.GONE
            } else if (isOrderBlack) {
                iv_black.visibility = View.GONE
                iv_black_already.visibility = View.VISIBLE
            } else {
                iv_black_already.visibility = View.GONE
                iv_black.visibility = View.VISIBLE
            }
            iv_black.setOnClickListener {
                // If the user follows the counterparty, an unfollow dialog comes first and its
                // callback opens the reason dialog. Otherwise the reason dialog opens straight
                // away. Missing ids fall back to "" and 0L.
                if (isFollow) {
                    MerchantOrderUtil.showUnFollowDialog(this) {
                        val publicUserId = detail?.orderDetailUserVo?.publicUserId ?: ""
                        val publicOrderId = detail?.publicOrderId ?: 0L
                        showBlackBottomDialog(publicUserId, publicOrderId)
                    }
                } else {
                    val publicUserId = detail?.orderDetailUserVo?.publicUserId ?: ""
                    val publicOrderId = detail?.publicOrderId ?: 0L
                    showBlackBottomDialog(publicUserId, publicOrderId)
                }
            }
        }
    }

    /**
     * Opens the blacklist reason picker for this counterparty and order; on success it reloads the
     * order so the icons reflect the new state.
     */
    private fun showBlackBottomDialog(publicUserId: String, publicOrderId: Long) {
        val blackDialog = SelectBlackReasonDialog.newInstance(publicUserId, publicOrderId, "orderblack")
        blackDialog.setSuccessCallback {
            presenter.reloadOrderDetail(orderId)
        }
        blackDialog.show(fragmentManager, blackDialog.javaClass.name)
    }

    override fun closeActivity() {
        finish()
    }

    /**
     * Starts a new instance of this screen with the current status and ids, then finishes this
     * one, so the new screen runs init and loads fresh data.
     */
    override fun reopenActivity() {
        ORouter.create(this)
                .put("orderStatus", orderStatus)
                .put("orderId", orderId)
                .put("quoteCurrency", quoteCurrency)
                .nav("otc_c2c_order_detail")
        finish()
    }

    /**
     * Chooses the payment section by case. For "new" and "unpaid", an unfrozen buy order gets the
     * select view and any other order gets nothing. "new" with any other payment status, and
     * "completed", get the info view. Every other status gets no payment section.
     */
    private fun showPayView(orderStatus: String, detail: C2COrderDetail, isBuy: Boolean): Unit {
        var payInfo: C2COrderDetailPayInfoView? = null
        if (orderStatus == "new") {
            if (detail.paymentStatus == "unpaid") {
                // only an unfrozen buy order lets the user pick the payment account
                if (!detail.frozen && isBuy) {
                    paySelectView = C2COrderDetailPaySelectView(this)
                }
            } else {
                payInfo = C2COrderDetailPayInfoView(this)
            }
        } else if (orderStatus == "completed") {
            payInfo = C2COrderDetailPayInfoView(this)
        }
        // The select view is added before the info view, and in a single call only one of them is
        // created.
        if (paySelectView != null) {
            paySelectView!!.show(orderStatus, detail)
            ll_container.addView(paySelectView)
        }
        payInfo?.let { it.show(orderStatus, detail);ll_container.addView(it) }
    }

    /**
     * The complaint section is left out only when the order is new, unfrozen and unpaid. For
     * example, a new, unfrozen order that is already paid does show it.
     */
    private fun showServiceView(orderStatus: String, detail: C2COrderDetail) {
        if (orderStatus != "new" || detail.frozen || detail.paymentStatus != "unpaid") {
            val complainView = C2COrderDetailComplainView(this)
            complainView.show(orderStatus, detail)
            complainView.callback = (object : C2COrderDetailComplainView.Callback {
                override fun onComplain() {
                    val title = getString(R.string.otc_order_argue_dialog_title)
                    val msg = getString(R.string.otc_order_argue_dialog_msg)
                    val cancel = getString(R.string.otc_order_dialog_cancel)
                    val confirm = getString(R.string.otc_order_argue_dialog_ok)
                    // Each confirm first dismisses the dialog, then calls complainOrArbitrate with
                    // false for a complaint or true for arbitration, and logs type "0" or "1" to
                    // match.
                    dialog = OKexDialog(mActivity)
                            .showConfirmDialog(title, msg, cancel, confirm, object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dismissDialog()
                                    presenter.complainOrArbitrate(orderId, false)
                                    onEvent("fiat_complain", mapOf("type" to "0"))
                                }
                            })
                }

                override fun onArbitrate() {
                    val title = getString(R.string.otc_order_arbitration_dialog_title)
                    val msg = getString(R.string.otc_order_arbitration_dialog_msg)
                    val cancel = getString(R.string.otc_order_dialog_cancel)
                    val confirm = getString(R.string.otc_order_arbitration_dialog_ok)
                    dialog = OKexDialog(mActivity)
                            .showConfirmDialog(title, msg, cancel, confirm, object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    dismissDialog()
                                    presenter.complainOrArbitrate(orderId, true)
                                    onEvent("fiat_complain", mapOf("type" to "1"))
                                }
                            })
                }
            })
            ll_container.addView(complainView)
        }
    }

    private fun showTradeTipView(orderStatus: String, c2cOrder: C2COrderDetail, isBuy: Boolean) {
        // A tip view is added for every order, whatever its status.
        val tipView = C2COrderDetailTipView(this)
        tipView.show(c2cOrder, isBuy)
        ll_container.addView(tipView)
    }

    /**
     * Updates the field and any operate view that already exists; a view created later reads the
     * field instead.
     */
    override fun setNeedTradePwd(needTradePwd: Boolean) {
        isNeedTradePwd = needTradePwd
        orderDetailOperateView?.setIsNeedTradeNeed(needTradePwd)
        orderDetailFrozenOperateView?.setIsNeedTradeNeed(needTradePwd)
    }

    /**
     * Only unfrozen orders get these actions; frozen orders are handled by showFrozenOperateView.
     */
    private fun showOperateView(orderStatus: String, detail: C2COrderDetail, cancelTime: Int?) {
        if (!detail.frozen) {
            orderDetailOperateView = C2COrderDetailOperateView(this)
            orderDetailOperateView?.callback = (object : C2COrderDetailOperateView.Callback {
                override fun onPaymentPaid(needTradePwd: Boolean, countDown: Int) {
                    // The trade password is not used here. The call sends the selected receipt
                    // account id and an empty proof list, and presenter errors are routed back to
                    // the dialog through errorCallback. If paySelectView is null, nothing is sent.
                    showPaymentDialog(detail, needTradePwd, countDown, "payment_paid") { tradePwd, errorCallback ->
                        if (paySelectView != null) {
                            val uploadProof = mutableListOf<String>()
                            presenter.paymentPaid(orderId, paySelectView!!.receiptAccount.id, uploadProof) { errorCallback(it) }
                            onEvent("fiat_confirm_payment")
                        }
                    }
                }

                override fun onPaymentConfirmed(needTradePwd: Boolean, countDown: Int) {
                    // Confirming receipt passes the entered trade password to the presenter.
                    showPaymentDialog(detail, needTradePwd, countDown, "payment_confirm", { tradePwd, errorCallback ->
                        presenter.paymentConfirmed(orderId, tradePwd) { errorCallback(it) }
                        onEvent("fiat_confirm_receipt")
                    })
                }

                override fun onTimeout() {
                }

                override fun setCancel(expiredAfterSeconds: Int?) {
                    // The qualified this calls the activity's private setCancel; an unqualified
                    // call would call this callback method again.
                    this@C2COrderDetailActivity.setCancel(expiredAfterSeconds)
                }

                override fun setCancelVisible(visible: Boolean) {
                    tv_cancel_order.setVisibility(if (visible) View.VISIBLE else View.GONE)
                }

                override fun chatOnline() {
                    ORouter.create(this@C2COrderDetailActivity)
                            .put("im_user_id", detail.orderDetailUserVo.hxUserName)
                            .nav("otc_chat")
                    onEvent("fiat_im", mapOf("from" to "0"))
                }
            })
            orderDetailOperateView?.show(detail, isNeedTradePwd, cancelTime, orderStatus)
            fl_container.addView(orderDetailOperateView)
        }
    }

    /**
     * Opens the payment confirm dialog. For "payment_paid" it shows the account chosen in
     * paySelectView, and for any other type it shows the seller's receipt account. Confirm clears
     * the old error and runs the given action, whose error messages appear in the same dialog. The
     * dialog is not dismissed on confirm, so it stays open to show errors.
     */
    private fun showPaymentDialog(detail: C2COrderDetail, needTradePwd: Boolean, countDown: Int, type: String, confirm: (tradePwd: String, errorCallback: (errMsg: String) -> Unit) -> Unit) {
        val contentView = C2CPaymentPaidDialogContentView(mActivity)
        contentView.show(
                detail,
                if (type == "payment_paid") {
                    paySelectView!!.receiptAccount
                } else {
                    detail.orderDetailUserVo.sellerReceiptAccount
                }, needTradePwd, type, countDown)
        dialog = OKexDialog(mActivity)
        dialog?.setContentView(contentView)
        dialog?.show()
        // The callback is attached after show, so the buttons only work once this assignment has
        // run.
        contentView.onPaidDialogCallback = (object : C2CPaymentPaidDialogContentView.PaidDialogCallback {
            override fun onCancelClick() {
                dismissDialog()
            }

            override fun onConfirmClick(tradePwd: String) {
                contentView.hideErrMsg()
                confirm(tradePwd) { errMsg ->
                    contentView.showErrMsg(errMsg)
                }
            }
        })
    }

    private fun dismissDialog() {
        // Any exception thrown while dismissing is swallowed, so the calling handler still goes on
        // to its presenter call.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    /**
     * Only for new, frozen orders. The view appears unless the order is paid with no proof files,
     * so paid with an empty proof list shows nothing, while unpaid, or paid with proofs, shows it.
     */
    private fun showFrozenOperateView(orderStatus: String, detail: C2COrderDetail) {
        if (orderStatus == "new") {
            if (detail.frozen) {
                if (detail.paymentStatus != "paid" || detail.paymentProofFileUrls.isNotEmpty()) {
                    orderDetailFrozenOperateView = C2COrderDetailFrozenOperateView(this)
                    orderDetailFrozenOperateView?.show(detail, isNeedTradePwd)
                    orderDetailFrozenOperateView?.callback = (object : C2COrderDetailFrozenOperateView.Callback {
                        override fun onProofView() {
                            OtcOrderProofActivity.start(mActivity, detail.paymentProofFileUrls)
                        }

                        override fun onProofUpload() {
                            C2COrderProofUploadActivity.start(mActivity, orderId, detail.orderDetailUserVo.sellerReceiptAccount.id)
                        }

                        override fun onCancel() {
                            presenter.cancelOrder(orderId)
                            onEvent("fiat_cancel_order")
                        }

                        override fun onPaymentConfirmed(needTradePwd: Boolean) {
                            // Passes -1 as the countdown, since this path has no countdown value
                            // of its own.
                            showPaymentDialog(detail, needTradePwd, -1, "payment_confirm", { tradePwd, errorCallback ->
                                presenter.paymentConfirmed(orderId, tradePwd) { errorCallback(it) }
                                onEvent("fiat_confirm_receipt")
                            })
                        }

                        override fun chatOnline() {
                            ORouter.create(this@C2COrderDetailActivity)
                                    .put("im_user_id", detail.orderDetailUserVo.hxUserName)
                                    .nav("otc_chat")
                            onEvent("fiat_im", mapOf("from" to "0"))
                        }
                    })
                    fl_container.addView(orderDetailFrozenOperateView)
                }
            }
        }
    }

    /**
     * Builds the cancel hint as a description followed by a tappable cancel word.
     * expiredAfterSeconds must not be null. For example, a 20-character description and a
     * 4-character button text give a colored, clickable span over [20, 24).
     */
    private fun setCancel(expiredAfterSeconds: Int?) {
        val time = expiredAfterSeconds!!
        val des = getString(R.string.cancel_order_des, time)
        val cancel = getString(R.string.cancel_order_btn)
        val text = des + cancel
        val ss = SpannableString(text)

        val start = des.length
        val end = start + cancel.length
        ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.primary_blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View?) {
                CommonDialog.CommonDialogBuilder(this@C2COrderDetailActivity)
                        .setTitle(getString(R.string.c2c_dialog_cancel_order))
                        .setCloseIcon(DrawableUtils.getTintedDrawable(R.drawable.ic_close_black_24dp, R.color.text_color))
                        .setCancelable(true)
                        .setMessage(getString(R.string.c2c_dialog_cancel_order_content))
                        .setNegativeButton(getString(R.string.c2c_dialog_cancel_order_negative), null)
                        .setPositiveButton(getString(R.string.c2c_dialog_cancel_order), DialogInterface.OnClickListener { dialogInterface, i ->
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                presenter.cancelOrder(orderId)
                                onEvent("fiat_cancel_order")
                            }
                        })
                        .show()
            }

            // Draws the span in the link color with no underline, matching the blue foreground
            // span.
            override fun updateDrawState(ds: TextPaint?) {
                if (ds != null) {
                    ds.color = ds.linkColor
                }
                ds?.isUnderlineText = false
            }

        }
        ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan gets no taps, and the transparent highlight
        // stops the text from flashing when it is pressed.
        tv_cancel_order.movementMethod = LinkMovementMethod.getInstance()
        tv_cancel_order.highlightColor = Color.TRANSPARENT
        tv_cancel_order.text = ss
    }
}
