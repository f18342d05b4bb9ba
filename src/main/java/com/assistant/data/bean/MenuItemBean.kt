package com.assistant.data.bean

/**
 * A tab of the main screen's bottom menu: its item id, title and icon resources.
 */
data class MenuItemBean(val id: Int, val title: Int, val icon: Int)
