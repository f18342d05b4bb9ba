package com.caltezo.debugbox.bean

/**
 * An entry of the debug list: its title and the screen it opens.
 */
class ActivityBean(private val title: String, private val classType: Class<*>) {
    fun getTitle(): String = title

    fun getClassType(): Class<*> = classType
}
