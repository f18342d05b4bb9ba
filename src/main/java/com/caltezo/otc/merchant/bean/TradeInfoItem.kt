/*
 * Holds a title string and content that may carry styled text.
 */
package com.caltezo.otc.merchant.bean

class TradeInfoItem(val title: String, val content: CharSequence)
