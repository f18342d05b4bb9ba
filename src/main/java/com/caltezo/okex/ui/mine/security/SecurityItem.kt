package com.caltezo.okex.ui.mine.security

/**
 * A row of the security lists, found again by its [type].
 */
open class SecurityItem(val type: SecurityType, val title: String)
