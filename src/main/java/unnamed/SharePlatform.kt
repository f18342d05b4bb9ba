/*
 * Sends share parameters to a ShareSDK platform chosen by name and reports the result on RxBus as
 * one of three fixed strings, so subscribers learn the outcome without holding the listener.
 */
package unnamed

import android.content.Context

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.telegram.Telegram
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.caltezo.rxutils.RxBus

import java.util.HashMap

fun sharePlatform(context: Context, platform: String, params: Platform.ShareParams) {
    // Matching is exact and case-sensitive, so any other name, such as "wechat", falls back to
    // Wechat.
    var targetPlatform: Platform = when (platform) {
        "Wechat" -> ShareSDK.getPlatform(Wechat.NAME)
        "Telegram" -> ShareSDK.getPlatform(Telegram.NAME)
        "WechatMoments" -> ShareSDK.getPlatform(WechatMoments.NAME)
        "SinaWeibo" -> ShareSDK.getPlatform(SinaWeibo.NAME)
        else -> ShareSDK.getPlatform(Wechat.NAME)
    }
    targetPlatform.setPlatformActionListener(object : PlatformActionListener {
        override fun onComplete(platform: Platform, i: Int, hashMap: HashMap<String, Any>) {
            RxBus.post("share_success")
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            RxBus.post("share_fail")
        }

        override fun onCancel(platform: Platform, i: Int) {
            RxBus.post("share_cancel")
        }
    })
    // The listener is attached first so that callbacks from this share reach RxBus.
    targetPlatform.share(params)
}
