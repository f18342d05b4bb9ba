package com.caltezo.sharesdk.config

/**
 * Which share targets the app offers; the app sets them from its feature switches at start.
 */
object ShareConfig {
    var wechat = false
    var wechatMoments = false
    var qq = false
    var qzone = false
    var shortMessage = false
    var sinaWeibo = false
    var facebook = false
    var twitter = false
    var telegram = false
}
