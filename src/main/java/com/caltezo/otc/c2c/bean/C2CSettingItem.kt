package com.caltezo.otc.c2c.bean

/**
 * One row of the C2C settings drawer.
 */
class C2CSettingItem(val type: C2CSettingMenuType, val title: String)
