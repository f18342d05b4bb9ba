/*
 * Share-image helpers. showShareFragment requests permissions with request code 1 and, once
 * granted, saves a bitmap through ImageUtil and adds a ShareFragment tagged with the saved file
 * name. loadBitmapFromWebView renders a WebView's full scaled content, and spliceBitmap stacks
 * several bitmaps vertically into one.
 */
package com.caltezo.okex.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.core.util.ImageUtil
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.ui.market.kline.ui.view.ShareFragment
import com.caltezo.okex.ui.market.kline.util.ShareH5Bean

fun <T : BaseActivity> showShareFragment(activity: T, bitmap: Bitmap?, message: String = "", isCallBack: Boolean = false) {
    activity.permissionHelper.requestPermissions(activity, 1, object : PermissionRequester.PermissionCallback {
        @SuppressLint("ClickableViewAccessibility")
        override fun onGranted() {
            if (isCallBack) {
                try {
                    // In callback mode the bitmap argument is ignored: message must be JSON for
                    // ShareH5Bean whose imageUrl the content resolver can open, and any failure is
                    // only printed, so no fragment is added.
                    val shareBean = JSON.parseObject(message, ShareH5Bean::class.java)
                    val bitmap = BitmapFactory.decodeStream(activity.contentResolver.openInputStream(Uri.parse(shareBean.imageUrl)))
                    val fileName = ImageUtil.saveBitmap(bitmap)
                    // The saved file name serves as both the fragment tag and the back-stack entry
                    // name.
                    activity.fragmentManager.beginTransaction().add(ShareFragment.newInstance(fileName, message, isCallBack), fileName).addToBackStack(fileName).commit()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val fileName = ImageUtil.saveBitmap(bitmap)
                activity.fragmentManager.beginTransaction().add(ShareFragment.newInstance(fileName, message, isCallBack), fileName).addToBackStack(fileName).commit()
            }
        }

        override fun onRequested(noPermissions: List<String>) {
        }
    })
}

fun loadBitmapFromWebView(webView: WebView): Bitmap? {
    val scale = webView.scale//获取缩放比例
    val width = webView.width
    // Content height is in unscaled units, so it is multiplied by the zoom scale; e.g. scale 2.0
    // and contentHeight 1000 give a 2000-pixel-tall bitmap.
    val height = BigSafeDecimal.toSafeInt(scale * webView.contentHeight)
    var bitmap: Bitmap? = null
    // A zero width or height returns null instead of a bitmap.
    if (width > 0 && height > 0) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        webView.draw(canvas)
    }
    return bitmap
}

fun spliceBitmap(vararg bitmaps: Bitmap): Bitmap {
    //拿到最大的那张
    val widestBitmap = bitmaps.maxBy { it.width }!!
    //定义一个空的bitmap来装在拼接
    var totalHeight = 0
    // With no bitmaps, maxBy yields null and the !! above throws.
    for (part in bitmaps) {
        totalHeight += part.height
    }
    // The result is as wide as the widest input and as tall as all heights summed; narrower parts
    // sit at the left, e.g. 720x100 and 1080x200 give 1080x300.
    val tempBitmap = Bitmap.createBitmap(widestBitmap.width, totalHeight, Bitmap.Config.RGB_565)
    //  开始执行拼接
    val tempCanvas = Canvas(tempBitmap)
    var top = 0
    for (newBitmap in bitmaps) {
        tempCanvas.drawBitmap(newBitmap, 0f, BigSafeDecimal.toSafeFloat(top), null)
        top += newBitmap.height
    }
    return tempBitmap
}
