/*
 * A bound mutable property reference to IMNotifyManager.mContext. It reports the field's name,
 * owning class and JVM getter signature, and reads or writes the field on the bound receiver.
 */
package com.caltezo.otc.chat.manager

import android.content.Context
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class IMNotifyManagerContextReference(receiver: IMNotifyManager) : MutablePropertyReference0(receiver) {

    override val name: String get() {
        return "mContext"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(IMNotifyManager::class.java)
    }

    override fun getSignature(): String {
        return "getMContext()Landroid/content/Context;"
    }

    override fun get(): Any? {
        return (boundReceiver as IMNotifyManager).mContext
    }

    /**
     * The value is cast to a non-null Context, so null or any other type throws instead of being
     * stored.
     */
    override fun set(value: Any?) {
        (boundReceiver as IMNotifyManager).mContext = value as Context
    }

}
