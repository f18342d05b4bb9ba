/*
 * An Android screen that places a C2C trade against the order held in publicOrderId. On init it
 * requests the order detail, which sets the title, applies the blocked state and records isBuy.
 * When the order's side is "buy" it also fetches the user's available balance and whether a trade
 * password is needed. Confirming in the view disables the button, sends the order and logs an
 * event. The response re-enables the button and then either opens the order detail screen or maps
 * the error code to a toast or a prompt dialog. The shared dialog field holds the current prompt,
 * and onDestroy dismisses it before calling SubHelper.unsubscribe.
 */
package com.caltezo.otc.c2c.trade.publish

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.config.getConfigValue
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.components.track.onEvent
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.keyguard.SecurityScreen
import com.caltezo.core.ktx.KtxIntentUtils
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.dialog.OKexDialog
import com.caltezo.core.widget.dialog.common.CommonDialog
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.customer.account.AddBankCardActivity
import com.caltezo.otc.c2c.bean.C2CPlaceOrderReq
import com.caltezo.otc.c2c.bean.C2CPlaceOrderResp
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.ui.trade.placeorder.view.C2CPlaceOrderView
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import pub.devrel.easypermissions.EasyPermissions

/**
 * 下单页面
 */
class C2CPlaceOrderActivity : BaseActivity(), SecurityScreen {

    /**
     * Resolved with findViewById on every access rather than cached, so it only works once the
     * content view has been set.
     */
    private val appBarView: AppBarView
        get() = findViewById(R.id.otc_app_bar)
    private val placeOrderView: C2CPlaceOrderView
        get() = findViewById(R.id.c2c_trade_place_order)

    /**
     * Used by the detail request, the place-order request and the tracking event, so it must hold
     * the target order before init runs; while it is left at 0, that 0 is what gets sent.
     */
    @JvmField
    var publicOrderId: Long = 0L
    /**
     * Stays null until the detail loads with side "buy" or "sell". It is true when the user buys,
     * which happens when the order's side is "sell". While it is null, both tracking events are
     * skipped.
     */
    private var isBuy:Boolean? = null
    /**
     * Holds the prompt from the show* methods; each of them dismisses the previous one before
     * replacing it, so only one such prompt is open at a time.
     */
    private var dialog: OKexDialog? = null
    /**
     * Only forwarded to the order detail route after a successful order; nothing here fills it
     * from the loaded order detail.
     */
    @JvmField
    var quoteCurrency = ""
    /**
     * Sent with the order request and reported in tracking, where an empty value is reported as
     * "normal".
     */
    @JvmField
    var orderFrom = ""

    override val contentView: Int = R.layout.c2c_fragment_trade_place_order

    override fun init() {
        // Starts the asynchronous detail request; the title, balance and password requirement
        // arrive later through its callback.
        loadOrderDetail()

        placeOrderView.setCallBack { amount, price, tradePwd ->
            placeOrderView.confirmEnable(false)
            sendTradeOrder(amount, price, tradePwd)
            // Logged when confirm is tapped, before the result is known, so it counts attempts
            // rather than successful orders.
            isBuy?.let {
                onEvent("fiat_place_order", mapOf("side" to if(it) "buy" else "sell" ,
                        "from" to if (this.orderFrom == "")"normal" else this.orderFrom))
            }
        }
    }

    /**
     * 查询是否需要交易密码
     */
    fun loadNeedTradePwd() {
        // Only ever switches the password field on: a false result, a null response or an
        // exception leaves the view as it was.
        RequestManager.createService(ApiService::class.java)
                .loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this@C2CPlaceOrderActivity) {
                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {
                        resp?.let {
                            if (it.data) {
                                placeOrderView.setNeedTradePwd(true)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        // Returns true, whereas the other requests in this class return false from
                        // onException.
                        return true
                    }
                })
    }

    /**
     * 发起下单请求
     * @param amount 交易数量
     * @param tradePwd 交易密码
     */
    private fun sendTradeOrder(amount: Double, price: Double, tradePwd: String) {
        // The request carries publicOrderId, amount, the trade password and orderFrom; the price
        // given to this method is not part of it.
        RequestManager.createService(C2CApiService::class.java)
                .sendTradingOrder(C2CPlaceOrderReq(publicOrderId, amount, tradePwd, this.orderFrom))
                .subscribe(object : BaseHttpCallback<BaseResp<C2CPlaceOrderResp>>(this@C2CPlaceOrderActivity) {
                    override fun onResponse(resp: BaseResp<C2CPlaceOrderResp>?): Boolean {
                        // Re-enabled before the code is examined, so every outcome leaves the
                        // confirm button usable.
                        placeOrderView.confirmEnable(true)
                        resp?.let {
                            // Each error code picks a remedy. For example, 13053 opens the
                            // transfer prompt with the server message, and 130401 opens the KYC
                            // prompt.
                            when (it.code) {
                                0 -> {
                                    // The new order's id comes from the response data as a string,
                                    // and status "new" is passed along. finish() then removes this
                                    // screen so that going back does not land on a used form.
                                    ORouter.create(this@C2CPlaceOrderActivity)
                                        .put("orderStatus", "new")
                                        .put("orderId", it.data.publicOrderId.toString())
                                        .put("quoteCurrency", quoteCurrency)
                                        .nav("otc_c2c_order_detail")
                                    finish()
                                }
                                13000, 13053 -> {
                                    showTransfer(it.msg)
                                }
                                13030 -> {
                                    showBindBankCard(it.msg)
                                }
                                13039, 13040,
                                13041, 13093,
                                130401 -> {
                                    showKycVerify(it.msg)
                                }
                                13068 -> {
                                    showBindPhone(it.msg)
                                }
                                14030 -> {
                                    // Code 14030 shows a toast only when the
                                    // KEY_SUPPORT_DYNAMIC_EXCHANGE config is false, which is also
                                    // its default when absent; otherwise nothing is shown.
                                    if (!getConfigValue("KEY_SUPPORT_DYNAMIC_EXCHANGE", false)) {
                                        toast(it.msg)
                                    }
                                }
                                14031 -> {
                                    showToBlockVerifyDialog()
                                }
                                else -> {
                                    toast(it.msg)
                                    // The toast is still shown with an empty message, and the
                                    // event records the code so that codes without text can be
                                    // traced.
                                    if (it.msg.isNullOrEmpty()) {
                                        onEvent("fiat_place_order_no_msg", mapOf("code" to it.code.toString()))
                                    }
                                }
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        placeOrderView.confirmEnable(true)
                        // Returns false, unlike onResponse, which returns true.
                        return false
                    }
                })
    }

    /**
     * Every show* prompt follows the same pattern: dismiss the current prompt, then show a confirm
     * dialog with a cancel button that has no listener and an action button. The action button
     * dismisses the prompt and opens the screen that resolves the error.
     */
    fun showKycVerify(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(this@C2CPlaceOrderActivity)
                .showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                        getString(R.string.please_complete_kyc), View.OnClickListener { view ->
                    dialog?.dismiss()
                    ORouter.create(this@C2CPlaceOrderActivity).nav("kyc")
                })
    }

    fun showTransfer(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(this@C2CPlaceOrderActivity)
                .showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                        getString(R.string.otc_transfer), View.OnClickListener {
                    dialog?.dismiss()
                    // The transfer screen receives asset_transfer_type 4 through the router.
                    ORouter.create(this@C2CPlaceOrderActivity)
                            .put("asset_transfer_type", 4)
                            .nav("assets_transfer")
                })
    }

    fun showBindBankCard(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(this@C2CPlaceOrderActivity)
                .showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                        getString(R.string.otc_bind), View.OnClickListener {
                    dialog?.dismiss()
                    KtxIntentUtils.startActivity(this@C2CPlaceOrderActivity, AddBankCardActivity::class.java)
                })
    }

    fun showBindPhone(msg: String) {
        dialog?.dismiss()
        dialog = OKexDialog(this@C2CPlaceOrderActivity)
                .showConfirmDialog(getString(R.string.otc_alert), msg, getString(R.string.cancel), null,
                        getString(R.string.otc_bind), View.OnClickListener {
                    dialog?.dismiss()
                    ORouter.create(this@C2CPlaceOrderActivity).nav("security")
                })
    }

    /**
     * 加载订单详情
     */
    private fun loadOrderDetail() {
        RequestManager.createService(C2CApiService::class.java)
                .loadTradeOrderDetail(publicOrderId)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CTradeOrderDetail>>(this@C2CPlaceOrderActivity) {
                    override fun onResponse(resp: BaseResp<C2CTradeOrderDetail>?): Boolean {
                        resp?.let {
                            when (it.code) {
                                0 -> {
                                    // Any of the three black states marks the order as blocked;
                                    // any other value, including an unknown one, counts as not
                                    // blocked.
                                    val isBlack = when (it.data.blackState) {
                                        "BLACKED", "BLACK_EACH_OTHER", "BLACK_OTHER" -> true
                                        else -> false
                                    }
                                    //拉黑
                                    if (isBlack) {
                                        // The blocked dialog can only close through a button that
                                        // also finishes the activity, yet the view below is still
                                        // populated with isBlack set.
                                        showFinishDialog(resp.msg)
                                    }
                                    //下单页面布局展示
                                    placeOrderView.setOrderDetailData(it.data, isBlack)

                                    // The side describes the order's owner, so the user trades the
                                    // opposite way. For example, side "buy" with baseCurrency
                                    // "usdt" gives the sell title followed by "USDT" and sets
                                    // isBuy to false. Only this case loads the balance and the
                                    // trade password check.
                                    when (it.data.side) {
                                        "buy" -> {
                                            appBarView.setTitle(getString(R.string.c2c_trade_sell) + it.data.baseCurrency.toUpperCase())
                                            loadAvailableNum(it.data.baseCurrency)
                                            loadNeedTradePwd()
                                            isBuy = false
                                        }
                                        "sell" -> {
                                            appBarView.setTitle(getString(R.string.c2c_trade_buy) + it.data.baseCurrency.toUpperCase())
                                            isBuy = true
                                        }
                                    }
                                    // An unrecognised side leaves isBuy null, so no view event is
                                    // sent.
                                    isBuy?.let {
                                        onEvent("fiat_place_order_view",
                                        mapOf("side" to if(it) "buy" else "sell",
                                                "order_id" to publicOrderId.toString(),
                                                "currencypair" to "${resp.data.baseCurrency}_${resp.data.quoteCurrency}",
                                                "from" to if (this@C2CPlaceOrderActivity.orderFrom == "")"normal" else this@C2CPlaceOrderActivity.orderFrom))
                                    }
                                }
                                // Code 5000 and every other failure code are handled the same way,
                                // by toasting the server message.
                                5000 -> {
                                    toast(it.msg)
                                }
                                else -> {
                                    toast(it.msg)
                                }
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Shown through a local CommonDialog rather than the dialog field, so onDestroy and the show*
     * methods do not dismiss it.
     */
    private fun showToBlockVerifyDialog() {
        val dialogView = this@C2CPlaceOrderActivity.layoutInflater.inflate(R.layout.dialog_to_block_kyc_verify, null)
        val commonDialog = CommonDialog.CommonDialogBuilder(this@C2CPlaceOrderActivity).setView(dialogView).setCancelable(true).show()

        val closeImage = dialogView.findViewById<ImageView>(R.id.iv_close)
        closeImage.setOnClickListener { commonDialog.dismiss() }

        val okBt = dialogView.findViewById<Button>(R.id.btn_ok)
        okBt.setOnClickListener {
            // The video verification route opens only when all four permissions are granted.
            // Otherwise they are requested with request code 12345 and the dialog stays open, so
            // OK has to be tapped again after granting.
            if (EasyPermissions.hasPermissions(this@C2CPlaceOrderActivity,
                            *arrayOf(RECORD_AUDIO, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))) {
                ORouter.create(this@C2CPlaceOrderActivity)
                        .put("route_kyc_video_key",
                                "route_kyc_video/btv")
                        .nav("route_kyc_video")
                commonDialog.dismiss()
            } else {
                EasyPermissions.requestPermissions(this@C2CPlaceOrderActivity, getString(R.string.kyc_no_permission_des),
                        12345, *arrayOf(RECORD_AUDIO, CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    /**
     * 查询该币资产可用余额
     */
    private fun loadAvailableNum(symbol: String) {
        val accountManager = AccountManager.getInstance()

        // When no user is logged in, no balance request is made and the view keeps its default
        // available amount.
        if (accountManager.isLoggedIn()) {
            RequestManager.createService(C2CApiService::class.java)
                    .queryUserBalance(symbol)
                    .subscribe(object : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this@C2CPlaceOrderActivity) {
                        override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
                            resp?.let {
                                // Only code 0 updates the view; any other code and any exception
                                // are ignored without a message.
                                when (it.code) {
                                    0 -> {
                                        placeOrderView.setAvailableNum(it.data.available, symbol)
                                    }
                                }
                            }
                            return true
                        }

                        override fun onException(e: Throwable): Boolean {
                            return false
                        }
                    })
        }
    }

    override fun onDestroy() {
        // A failure while dismissing is caught and printed so that SubHelper.unsubscribe and
        // super.onDestroy still run.
        try{
            dialog?.dismiss()
        }catch (e:Exception){
            e.printStackTrace()
        }
        SubHelper.unsubscribe(this)
        super.onDestroy()
    }

    private fun showFinishDialog(msg: String) {
        // The message comes from the detail response whose blackState marked the order as blocked.
        val dialogView = layoutInflater.inflate(R.layout.dialog_msg_confirm, null)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = msg
        val okBt = dialogView.findViewById<Button>(R.id.btn_ok)
        // This local dialog shadows the field of the same name, so it is never dismissed by
        // onDestroy or replaced by the show* methods.
        val dialog = CommonDialog.CommonDialogBuilder(this)
                .setCancelable(false)
                .setView(dialogView)
                .build()
        okBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                finish()
            }
        })
        // Together with setCancelable(false) and the key listener below, this leaves the OK button
        // as the only way out, and that button always finishes the activity.
        dialog.setCanceledOnTouchOutside(false)
        // swallow the back key so the dialog can only be left through the button
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
        dialog.show()
    }

    companion object {

    }
}
