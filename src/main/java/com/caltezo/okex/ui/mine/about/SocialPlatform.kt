package com.caltezo.okex.ui.mine.about

/**
 * One social platform row of the join-group page. [type] is the platform code that
 * [platformImage] and [platformName] map; [content] is the account text shown; [url] the page a
 * tap opens, empty when the row only copies its account; [isQrCode] marks the rows that show a QR
 * code instead.
 */
class SocialPlatform(val type: Int, val content: String, val url: String, val isQrCode: Boolean = false)
