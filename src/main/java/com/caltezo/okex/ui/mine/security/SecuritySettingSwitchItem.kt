package com.caltezo.okex.ui.mine.security

/**
 * A security row with an on/off switch. [isChecked] changes only once the page has applied the new
 * state.
 */
class SecuritySettingSwitchItem(type: SecurityType, title: String, var isChecked: Boolean) : SecurityItem(type, title)
