/*
 * Contract for types that expose a name string and an integer id.
 */
package com.caltezo.biz.bean

interface ITypeList {
    val typeName: String
    val typeId: Int
}
