package com.caltezo.biz.widget.tablayout

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * A text-only tab: its title, and no icons.
 */
class TabTitleEntity(private val title: String) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
