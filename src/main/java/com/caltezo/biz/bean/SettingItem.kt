/*
 * Holds a setting's type and title, an entrance flag that defaults to true, and content that can
 * be changed.
 */
package com.caltezo.biz.bean

class SettingItem(
        val itemId: SettingType,
        val title: String,
        val isEntrance: Boolean = true,
        var content: String = ""
)
