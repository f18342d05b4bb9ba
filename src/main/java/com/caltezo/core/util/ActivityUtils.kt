package com.caltezo.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri

object ActivityUtils {

    /** The activity behind a context (a view's context may wrap it), or null. */
    @JvmStatic
    fun getActivity(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    /** Opens the uri in the app that handles it (a browser for a web page); false if there is none. */
    @JvmStatic
    fun openUri(context: Context, uri: Uri): Boolean = try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    /** Gives the activity the app's status bar: dark icons on the light theme, light ones at night. */
    @JvmStatic
    fun setup(activity: Activity) {
        StatusBarUtil.setStatusBarDarkMode(activity, !getNightModeIsOpen())
    }
}
