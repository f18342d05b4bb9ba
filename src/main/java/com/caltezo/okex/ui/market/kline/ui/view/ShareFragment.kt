/*
 * Shows a full-screen dialog that previews an image file and offers a row of share targets: chat
 * apps, saving to the gallery and copying a link. newInstance packs the path, message and callback
 * flag into arguments, and onCreateView reads them. onViewCreated then parses message into bean,
 * fills the shared params and builds the row. onResume decodes and scales the image into the
 * preview. Each item's click handler reads params, bean or bitmap and dismisses the dialog, and
 * onDismiss reports to the static callBack and closes a ShareActivity host.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.sharesdk.framework.Platform

import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.jakewharton.rxbinding2.view.RxView
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.util.KlineAnimations
import com.caltezo.okex.ui.market.kline.util.ShareH5Bean
import com.caltezo.sharesdk.util.AppInstallUtil
import com.caltezo.sharesdk.config.ShareConfig
import com.tencent.bugly.crashreport.CrashReport

import unnamed.sharePlatform

import java.io.File
import java.util.concurrent.TimeUnit

class ShareFragment : BaseDialogFragment() {
    val cancelTv by bindView<TextView>(R.id.share_cancel)
    val imgPhoto by bindView<LargeImageView>(R.id.share_photo)
    val ly by bindView<LinearLayout>(R.id.share_platform)
    val clipLy by bindView<LinearLayout>(R.id.share_clip_ly)
    val shareLy by bindView<LinearLayout>(R.id.share_ly)
    val scrollView by bindView<DragScrollView>(R.id.share_scrollview)
    private var bitmap: Bitmap? = null
    /**
     * When true, onDismiss invokes the companion callBack with code 0 on every dismissal,
     * including cancel.
     */
    var isCallBack = false
    companion object {
        /**
         * The bundle keys must match those read in onCreateView, because that is the only place
         * arguments are unpacked.
         */
        fun newInstance(path: String, message: String,isCallback:Boolean): ShareFragment {
            var fragment = ShareFragment()
            var bundle = Bundle()
            bundle.putString("path", path)
            bundle.putString("message", message)
            bundle.putBoolean("isCallBack", isCallback)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Lives in the companion, so one value is shared by all instances, and whichever fragment
         * dismisses with isCallBack set invokes the last one assigned.
         */
        var callBack: Callback? = null
    }


    private var path: String = ""
    var message: String = ""
    var bean: ShareH5Bean? = null
    var isShowing = true

    /**
     * Filled once in onViewCreated by share() and then passed unchanged to every platform click
     * handler.
     */
    val params = Platform.ShareParams()
    @SuppressLint("ResourceType")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the window content is added, which is why it happens
        // here ahead of inflation. The padding runnable is posted so it measures the decor view's
        // screen position after layout.
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window.decorView.post(StatusBarPaddingRunnable(window))
        val attr = window.attributes
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attr
        window.setWindowAnimations(android.R.style.Animation_Toast) // 添加动画
        // Read here so that path and message are set before onViewCreated parses message.
        arguments?.let {
            path = it.getString("path")
            message = it.getString("message")
            isCallBack = it.getBoolean("isCallBack")
        }


        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        //参数
        if (message.isNotEmpty()) {
            try {
                // If parsing throws, bean stays null, the bean?.run block below is skipped, and
                // the list stays empty, so no share items are shown.
                bean = JSON.parseObject(message, ShareH5Bean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            bean = ShareH5Bean()
        }
        var list = ArrayList<String>()
        bean?.run {
            // An empty imageUrl shares the local file at path as an image. Otherwise shareType 2
            // selects image and any other value selects webpage.
            if (imageUrl.isEmpty()) {
                share(params, bean!!, Platform.SHARE_IMAGE)
            } else {
                val type = if (bean!!.shareType == 2) Platform.SHARE_IMAGE else Platform.SHARE_WEBPAGE
                share(params, bean!!, type)
            }
            // The order of this list sets the left-to-right order of the items.
            if (bean!!.isC2C) {
                list.addAll(listOf("wechat", "wechat_room", "link", "save", "weibo", "telegram"))
            } else {
                list.addAll(listOf("wechat", "wechat_room", "weibo", "save", "link", "telegram"))
            }
            val isInstalledWeChat = AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")
            val isInstalledWeibo = AppInstallUtil.isAppInstalled(activity, "com.sina.weibo")
            val isInstalledTelegram = AppInstallUtil.isAppInstalled(activity, "org.telegram.messenger")
            val isClip = bean!!.isClip
            // Both WeChat entries stay only when the ShareConfig flag is on and the app is
            // installed.
            if (ShareConfig.wechat && isInstalledWeChat) {
                //显示微信和群
            } else {
                //隐藏
                list.remove("wechat")
                list.remove("wechat_room")
            }
            if (ShareConfig.sinaWeibo && isInstalledWeibo) {
                //显示
            } else {
                //隐藏
                list.remove("weibo")
            }
            // Telegram is removed whatever its install state, so no telegram item is added to the
            // row.
            list.remove("telegram")
            // The copy-link entry stays only when bean.isClip is true.
            if (!isClip) {
                list.remove("link")
            }
        }
        var space: Int = 0
        var displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        var width = displayMetrics.widthPixels
        var size = list.size
        // Each item is 48dp wide. With width 1080 and 48dp = 144px, five or more items give (1080
        // - 648) / 9 = 48px. Three items give (1080 - 432) / 6 = 108px.
        if (size >= 5) {
            space = (width - 4.5 * dp2px(48f, activity)).div(9).toInt()
        } else {
            space = (width - size * dp2px(48f, activity)).div(2 * size).toInt()
        }
        // The row is cleared first so that rebuilding it never leaves duplicate items.
        shareLy.removeAllViews()
        list.forEach {
            var item = ShareItemView(activity)
            shareLy.addView(item)
            item.setMargin(space)
            item.setType(it)
            bindShareItem(it, item)
        }
        cancelTv.setOnClickListener {
            dismissSelf()
        }

    }

    override fun onResume() {
        super.onResume()
        // The entrance animation is set again on every resume.
        ly.animation = KlineAnimations.createAnimation()
        // Runs after onViewCreated has set bean. It repeats on each resume, but the file is
        // decoded only while bitmap is null.
        initBitmap(path)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only drops the reference when the bitmap has already been recycled. A live bitmap is
        // left as it is.
        bitmap?.apply {
            if (isRecycled) {
                bitmap = null
            }

        }

    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (isCallBack) callBack?.invoke(Arguments.createMap().apply {
            putInt("code", 0)
            putString("message", "success")
        })
        // Pops the back stack only while the fragment is still attached.
        if (isAdded) fragmentManager.popBackStack()
        // When the host is a ShareActivity, it is finished with no exit transition.
        if (activity is ShareActivity) {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }


    private fun dismissSelf() {
        dismiss()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initBitmap(path: String) {
        val dm = resources.displayMetrics//获取屏幕宽度
        // Integer division runs first, so a 1080px-wide screen gives 1080 / 10 * 8 = 864.
        val imageWidth = (dm.widthPixels / 10 * 8).toFloat() //图片显示宽度
        var height = 0f
        // decodeFile returns null for a file it cannot decode, in which case height stays 0.
        if (bitmap == null) bitmap = BitmapFactory.decodeFile(path)
        bitmap?.run {
            // A bitmap taller than the screen gets 80% of its own height: 2400 on a 1920 screen
            // gives 1920. Otherwise the height keeps the aspect ratio at imageWidth: 720x1280 at
            // 864 wide gives 1536.
            height = if (bitmap!!.height > dm.heightPixels) {
                (bitmap!!.height / 10 * 8).toFloat()
            } else {
                imageWidth / bitmap!!.width * bitmap!!.height//根据图片宽度、屏幕宽度计算出来最终高度
            }

        }
        bean?.let {
            // When isShowing is true, the scaled preview is shown. When it is false, the scroll
            // view becomes draggable and any touch on it dismisses the dialog.
            if (it.isShowing) { //是否显示该页面
                try {
                    imgPhoto.setInputStream(ImageUtil.toInputStream(ImageUtil.scaleBitmap(bitmap, imageWidth, height)))
                } catch (e: OutOfMemoryError) {
                    CrashReport.postCatchedException(e)
                    e.printStackTrace()
                }

            } else {
                scrollView.isDraggable = true
                scrollView.setOnTouchListener { v, event ->
                    dismissSelf()
                    true
                }
            }
        }
    }

    /**
     * An image share uses the local path with an empty title and text. A webpage share copies
     * body, title, imageUrl and linkUrl from bean. Any other type leaves params untouched.
     */
    private fun share(params: Platform.ShareParams, bean: ShareH5Bean, type: Int) = when (type) {
        Platform.SHARE_IMAGE -> {
            params.shareType = (Platform.SHARE_IMAGE)
            params.text = ("")
            params.title = ("")
            params.imagePath = (path)
        }
        Platform.SHARE_WEBPAGE -> {
            params.shareType = (Platform.SHARE_WEBPAGE)
            params.text = (bean.body)
            params.title = (bean.title)
            params.imageUrl = (bean.imageUrl)
            params.url = (bean.linkUrl)
        }
        else -> {
        }
    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    private fun bindShareItem(type: String, item: ShareItemView) = when (type) {
        "telegram" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                bean?.apply {
                    if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "telegram"))
                    if (AppInstallUtil.isAppInstalled(activity, "org.telegram.messenger")) {
                        sharePlatform(activity.applicationContext, "Telegram", params)
                        dismissSelf()
                    } else {
                        Toast.makeText(activity, R.string.chart_share_telegram, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        "wechat" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                bean?.apply {
                    if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "wechat"))
                    if (AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                        sharePlatform(activity.applicationContext, "Wechat", params)
                        dismissSelf()
                    } else {
                        Toast.makeText(activity, R.string.chart_share_wechat, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        "wechat_room" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                bean?.apply {
                    // The analytics label "moment" and the platform name WechatMoments differ from
                    // the item key wechat_room.
                    if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "moment"))
                    if (AppInstallUtil.isAppInstalled(activity, "com.tencent.mm")) {
                        sharePlatform(activity.applicationContext, "WechatMoments", params)
                        dismissSelf()
                    } else {
                        Toast.makeText(activity, R.string.chart_share_wechat, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        "weibo" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                bean?.apply {
                    if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "sina"))
                    if (AppInstallUtil.isAppInstalled(activity, "com.sina.weibo")) {
                        sharePlatform(activity.applicationContext, "SinaWeibo", params)
                        dismissSelf()
                    } else {
                        Toast.makeText(activity, R.string.chart_share_sina, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        "save" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                try {
                    // The in-memory bitmap is inserted into the gallery, the returned URI is
                    // resolved to a file path, and a media scan is broadcast for that file. Any
                    // exception is reported and shows a failure toast, and the finally block
                    // dismisses the dialog in both cases.
                    val mediaPath = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "", null)
                    val path = ImageUtils.getRealPathFromURI(activity, Uri.parse(mediaPath))
                    val file = File(path)
                    val uri = Uri.fromFile(file)
                    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                    Toast.makeText(activity, R.string.chart_save_success, Toast.LENGTH_SHORT).show()
                    bean?.apply {
                        if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "save_img"))
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                    Toast.makeText(activity, R.string.chart_save_failed, Toast.LENGTH_SHORT).show()
                } finally {
                    dismissSelf()
                }
            }
        }
        "link" -> {
            RxView.clicks(item).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                bean?.apply {
                    if (shareFrom.isNotEmpty()) onEvent("share", mapOf("share_from" to bean!!.shareFrom, "share_type" to "copy_link"))
                    // The share row is swapped for the clip layout, the cancel label becomes
                    // close, and bean.body is copied to the clipboard. The dialog then dismisses
                    // itself after 3000 ms through a Handler on the current thread's looper.
                    shareLy.visibility = View.GONE
                    clipLy.visibility = View.VISIBLE
                    cancelTv.setText(R.string.chart_close)
                    val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clip.primaryClip = ClipData.newPlainText("app.clip", body)
                    Handler().postDelayed({
                        dismissSelf()
                    }, 3000)
                }
            }
        }
        else -> {

        }}
}
