package com.caltezo.okex.ui.mine.security

/**
 * A security row that opens a page: its state text ([content], e.g. "modify" or "not open") and an
 * optional second line ([subContent], e.g. the bound email). Taps are ignored unless
 * [isClickable].
 */
class SecuritySettingItem(
    type: SecurityType,
    title: String,
    val isClickable: Boolean,
    var content: String = "",
    var subContent: String = ""
) : SecurityItem(type, title)
