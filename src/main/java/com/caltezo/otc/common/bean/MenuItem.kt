package com.caltezo.otc.common.bean

/**
 * A row of a pick list: its title and a secondary text.
 */
class MenuItem(val title: String, val subtitle: String)
