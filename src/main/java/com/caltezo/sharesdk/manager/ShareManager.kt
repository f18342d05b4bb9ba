package com.caltezo.sharesdk.manager

import android.content.Context
import cn.sharesdk.framework.Platform
import com.caltezo.sharesdk.config.ShareConfig
import com.caltezo.sharesdk.util.AppInstallUtil
import unnamed.sharePlatform

/**
 * Shares to the first offered target whose app is installed: WeChat, then Weibo, then Telegram.
 */
class ShareManager private constructor() {

    companion object {
        private val instance = ShareManager()

        @JvmStatic
        fun getInstance(): ShareManager = instance
    }

    /** Shares nothing when no offered target is installed. */
    fun share(context: Context, params: Platform.ShareParams) {
        val target = when {
            ShareConfig.wechat && AppInstallUtil.isAppInstalled(context, "com.tencent.mm") -> "Wechat"
            ShareConfig.sinaWeibo && AppInstallUtil.isAppInstalled(context, "com.sina.weibo") -> "SinaWeibo"
            ShareConfig.telegram && AppInstallUtil.isAppInstalled(context, "org.telegram.messenger") -> "Telegram"
            else -> return
        }
        sharePlatform(context, target, params)
    }
}
