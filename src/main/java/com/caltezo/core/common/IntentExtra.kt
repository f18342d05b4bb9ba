package com.caltezo.core.common

import android.content.Intent

/**
 * The extras of a screen's intent as fields: a subclass declares a field per extra, named as the
 * extra's key, and initFromIntent fills those the intent carries.
 */
abstract class IntentExtra {

    fun initFromIntent(intent: Intent?) {
        val extras = intent?.extras ?: return
        for (field in javaClass.declaredFields) {
            val value = extras.get(field.name) ?: continue
            if (field.type.kotlin.javaObjectType.isInstance(value)) {
                field.isAccessible = true
                field.set(this, value)
            }
        }
    }
}
