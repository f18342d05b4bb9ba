package com.caltezo.core.widget.dialog

import android.app.Activity
import com.caltezo.core.R

/**
 * The permissions the main screen asks for when it starts: phone state and storage, only those not
 * granted yet (request code 4, whose results reach PermissionRequester through the activity).
 */
object PermissionHelper {

    const val REQUEST_CODE = 4

    interface Callback {
        /** Every permission asked for is granted. */
        fun onGranted() {}

        /** These permissions were asked for. */
        fun onRequested(permissions: List<String>) {}
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, callback: Callback) {
        PermissionRequester.getInstance().requestMissingPermissions(activity,
                PermissionRequester.phonePermissions + PermissionRequester.storagePermissions,
                activity.getString(R.string.permission_main_rationale),
                REQUEST_CODE,
                object : PermissionRequester.PermissionCallback {
                    override fun onRequested(list: List<String>) = callback.onRequested(list)

                    override fun onGranted() = callback.onGranted()
                })
    }
}
