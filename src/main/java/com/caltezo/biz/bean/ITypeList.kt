package com.caltezo.biz.bean

/**
 * Gives each selectable type entry a display name and a numeric id.
 */
interface ITypeList {
    fun getTypeName(): String
    fun getTypeId(): Int
}
