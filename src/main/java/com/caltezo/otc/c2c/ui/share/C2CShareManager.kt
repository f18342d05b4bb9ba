/*
 * Shares trade orders and merchant profiles as image cards, and opens share codes that users paste
 * into the clipboard. On the sending side, server data is inflated into a detached layout, laid
 * out at screen size and drawn to a bitmap; once storage permission is granted, the share code is
 * copied to the clipboard and the image goes to the share route. On the receiving side, init
 * registers a lifecycle listener, and while the app is in the foreground a one-second poller reads
 * the clipboard, looks up a recognised code and navigates to its target. The poller lives in the
 * single disposable field, and every request is subscribed with this object as owner, the same
 * object release() passes to SubHelper.
 */
package com.caltezo.otc.c2c.ui.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.caltezo.components.track.onEvent
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.widget.QRCodeView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.C2CBusinessShareBean
import com.caltezo.otc.b2c.bean.C2COrderShareBean
import com.caltezo.otc.b2c.bean.C2CShareCodeBean
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.c2c.ui.share.business.C2CBusinessShareView
import com.caltezo.otc.c2c.ui.share.order.C2COrderShareView
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper
import com.caltezo.utils.appmanager.AppLifecycleCallback
import com.caltezo.utils.appmanager.OAppManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object C2CShareManager {

    /**
     * Runs one check at once, because the poller starts only on the next foreground event.
     */
    fun init() {
        OAppManager.getInstance().addLifecycleCallback(listener)
        checkClipContent()
    }

    fun shareOrder(context: Context, publicId: String) {
        loadOrderShareData(context, publicId)
    }

    fun shareBusiness(context: Context) {
        loadBusinessShareData(context)
    }

    fun showShareDialog(activity: Activity, shareCode: String, from: String?) {
        loadShareDataWithCode(shareCode, from, shareCodeCallback(activity, shareCode))
    }

    /**
     * Calls the callback only when the code is 0 and data is non-null; otherwise it shows the
     * server message, and a network failure shows a generic toast.
     */
    private fun loadShareDataWithCode(shareCode: String, from: String?, callback: (C2CShareCodeBean.Resp) -> Unit) {
        val req = C2CShareCodeBean.Req()
        req.shareCode = shareCode
        req.from = from
        RequestManager.createService(C2CApiService::class.java)
                .loadShareDataWithCode(req)
                .subscribe(object : HttpCallback<BaseResp<C2CShareCodeBean.Resp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.request_fail)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<C2CShareCodeBean.Resp>): Boolean {
                        if (resp.code == 0 && resp.data != null) {
                            callback(resp.data!!)
                        } else {
                            toast(resp.msg)
                        }
                        return false
                    }
                })
    }

    /**
     * The response's password becomes the clipboard text, and "fiat_mpage" is reported as the
     * share source.
     */
    private fun loadBusinessShareData(context: Context) {
        RequestManager.createService(C2CApiService::class.java)
                .loadBusinessShareData()
                .subscribe(object : HttpCallback<BaseResp<C2CBusinessShareBean.Resp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.request_fail)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<C2CBusinessShareBean.Resp>): Boolean {
                        if (resp.code == 0 && resp.data != null) {
                            initBusinessShareView(context, resp.data!!) { view ->
                                shareView(context, view, resp.data!!.password, "fiat_mpage")
                            }
                        } else {
                            toast(resp.msg)
                        }
                        return false
                    }
                })
    }

    /**
     * Same flow as the merchant card, but for the order with the given publicId, reported as
     * "fiat_tradingorder".
     */
    private fun loadOrderShareData(context: Context, publicId: String) {
        RequestManager.createService(C2CApiService::class.java)
                .loadOrderShareData(publicId)
                .subscribe(object : HttpCallback<BaseResp<C2COrderShareBean.Resp>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.request_fail)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<C2COrderShareBean.Resp>): Boolean {
                        if (resp.code == 0 && resp.data != null) {
                            initOrderShareView(context, resp.data!!) { view ->
                                shareView(context, view, resp.data!!.password, "fiat_tradingorder")
                            }
                        } else {
                            toast(resp.msg)
                        }
                        return false
                    }
                })
    }

    /**
     * Measuring and the callback wait for loadHead's completion block, so the card is laid out and
     * drawn only after the avatar request ends.
     */
    private fun initBusinessShareView(context: Context, resp: C2CBusinessShareBean.Resp, callback: (View) -> Unit) {
        val view = View.inflate(context, R.layout.c2c_business_share_dialog, null)
        val shareView = view.find<C2CBusinessShareView>(R.id.share_view)
        shareView.setData(resp)
        view.find<TextView>(R.id.foot_title).text = context.getString(R.string.c2c_share_business_foot_title, resp.nickname)
        view.find<QRCodeView>(R.id.qr).setContent(resp.qrCode)
        view.find<TextView>(R.id.qr_foot).text = context.getString(R.string.c2c_share_business_qr_foot)
        shareView.loadHead(resp.avatarImage){
            measure(context, view)
            callback(view)
        }
    }

    private fun initOrderShareView(context: Context, resp: C2COrderShareBean.Resp, callback: (View) -> Unit) {
        val view = View.inflate(context, R.layout.c2c_order_share_dialog, null)
        view.find<C2COrderShareView>(R.id.share_view).bindData(resp)
        view.find<TextView>(R.id.foot_title).text = context.getString(R.string.c2c_share_foot_title, resp.nickName)
        view.find<QRCodeView>(R.id.qr).setContent(resp.qrCode)
        // The footer names the opposite side: side "buy" gets the sell string, and any other
        // value, null included, gets the buy string.
        view.find<TextView>(R.id.qr_foot).text = context.getString(R.string.c2c_share_qr_foot, if (resp.side == "buy") context.getString(R.string.c2c_trade_sell) else context.getString(R.string.c2c_trade_buy))
        measure(context, view)
        callback(view)
    }

    /**
     * A view inflated with no parent has no size, so it is laid out at the screen's full width and
     * height before it can be drawn. The context must be an Activity for the cast.
     */
    private fun measure(context: Context, view: View) {
        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        ImageUtil.layoutView(view, dm.widthPixels, dm.heightPixels)
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * A null bitmap or a non-Activity context ends the share silently. Any exception from drawing
     * or from the permission request is printed and dropped.
     */
    private fun shareView(context: Context, view: View, password: String, shareFrom: String) {
        try {
            val bitmap = ViewUtils.getViewBitmapWithBackground(view, true)
            if (bitmap != null) {
                if (context is Activity) {
                    PermissionRequester.getInstance().requestPermissions(context, 1, shareImageCallback(bitmap, context, password, shareFrom))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Holds the running poller. It is disposed before a new one starts, on background, and by
     * checkClipContent once a code is handled or the clipboard holds none.
     */
    private var disposable: Disposable? = null

    // 应用在前台时每秒检查一次剪贴板
    private val listener = object : AppLifecycleCallback {
        override fun onAppEnterForeground() {
            disposable?.dispose()
            // Waits 1 s and then ticks every second, on the main thread, because a check may open
            // a screen.
            disposable = Flowable.interval(1, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { checkClipContent() }
        }

        override fun onAppEnterBackground() {
            disposable?.dispose()
        }
    }

    /**
     * Requires text between two ￥ signs followed by the fixed suffix. A matching clip with this
     * app's own label is cleared. Otherwise the code is the text between the first two ￥ signs:
     * "a￥xy9￥…" splits into ["a","xy9",…], giving "xy9".
     */
    private fun checkClipContent() {
        val clipContent = getClipContent()
        val containTag = clipContent.contains("￥(\\w+?)￥后到O♂KE♀x".toRegex())
        val okexTag = getClipLabel() == "okex.clip"
        if (containTag) {
            if (okexTag) {
                //剪贴板内容是分享口令并且来自本应用，清除剪贴板
                clearClipContent()
                disposable?.dispose()
            } else {
                val splits = clipContent.split("￥")
                // A pattern match guarantees at least two ￥ signs, so the split has at least three
                // parts.
                if (2 <= splits.size) {
                    val code = splits[1]
                    // With no current activity this returns before disposing, so the poller tries
                    // again on the next tick.
                    OAppManager.getInstance().currentActivity ?: return
                    disposable?.dispose()
                    showShareDialog(OAppManager.getInstance().currentActivity!!, code, "")
                    // Clearing stops the same code from opening the screen again on the next
                    // foreground poll.
                    clearClipContent()
                }
            }
        } else {
            //剪贴板内容不是分享口令，取消
            disposable?.dispose()
        }
    }

    /**
     * Reads only the first item. Returns "" when there is no clip or reading throws; a null
     * primaryClip throws inside the try.
     */
    private fun getClipContent(): String {
        var content = ""
        try {
            val clipboard = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val item = clipboard.primaryClip!!.getItemAt(0)
            content = item.text.toString()
            if (content == null) content = ""
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

        }
        return content
    }

    /**
     * Returns "" when the clip has no description or no label.
     */
    private fun getClipLabel(): String {
        var content = ""
        try {
            val clipboard = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            content = clipboard.primaryClipDescription?.label?.toString() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

        }
        return content
    }

    /**
     * Once storage may be written, the card is saved and handed to the share screen, with the
     * share code copied so the receiver can paste it.
     */
    private fun shareImageCallback(bitmap: Bitmap, activity: Activity, password: String, shareFrom: String) =
            object : PermissionRequester.PermissionCallback {
                // Permission was not granted, so nothing is saved or copied; only a toast is
                // shown.
                override fun onRequested(list: List<String>) {
                    toastResource(R.string.c2c_share_need_storage)
                }

                override fun onGranted() {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // This label is the one checkClipContent compares against, so this app's own
                    // copied code is cleared instead of being opened.
                    clipboard.primaryClip = ClipData.newPlainText("okex.clip", password)
                    // The bitmap is written to a file, and its path is passed to the share route
                    // with isPopImage set.
                    ORouter.create(activity)
                            .put("path", ImageUtil.saveBitmap(bitmap))
                            .put("isPopImage", true)
                            .nav("share")
                    // share_from tells apart order shares and merchant shares.
                    onEvent("share_click", mapOf("share_from" to shareFrom))
                }
            }

    /**
     * Opens what a pasted share code points at: the shared ad to take it, or the shared merchant's
     * page.
     */
    private fun shareCodeCallback(activity: Activity, shareCode: String): (C2CShareCodeBean.Resp) -> Unit = { resp ->
        if (resp.type == "merchant") {
            ORouter.create(activity)
                    .put("public_merchant_id", resp.publicMerchantId)
                    .put("share_code", shareCode)
                    .nav("c2c_merchant_page")
        } else {
            ORouter.create(activity)
                    .put("order_id", resp.publicTradingOrderId)
                    .put("quote_currency", resp.quoteCurrency)
                    .nav("c2c_place_order_page")
        }
    }

    /**
     * Overwrites the clipboard with a single space, labelled with the old text, so later checks no
     * longer match. If there is no clip, the exception is printed and the clipboard is left as it
     * was.
     */
    private fun clearClipContent() {
        try {
            val clipboard = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val item = clipboard.primaryClip!!.getItemAt(0)
            clipboard.setPrimaryClip(ClipData.newPlainText(item.text.toString(), " "))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
