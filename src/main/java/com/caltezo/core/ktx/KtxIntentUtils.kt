/*
 * Starts an activity from any context. Each key-value pair goes into the intent through the
 * putExtra overload that matches the value's runtime type. The reified Context extension supplies
 * the activity class for the caller.
 */
package com.caltezo.core.ktx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object KtxIntentUtils {

    /** Starts the activity with these extras (strings, numbers, booleans, bundles, parcelables, serializables). */
    @JvmStatic
    fun startActivity(context: Context?, activity: Class<out Activity>, params: Array<out Pair<String, Any?>> = emptyArray()) {
        // A null context starts nothing.
        context ?: return
        val intent = Intent(context, activity)
        // A context that is not an activity, such as the application, can only start an activity
        // in a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        for ((key, value) in params) {
            // The checks run in order, so a Bundle takes its own overload before the Parcelable
            // case. A value of any other type throws before the activity is started.
            when (value) {
                // A null value is still stored, as a null Serializable, so the key is present with
                // no value.
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("extra $key of type ${value.javaClass.name}")
            }
        }
        context.startActivity(intent)
    }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        KtxIntentUtils.startActivity(this, T::class.java, params)
