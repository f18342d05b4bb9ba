/*
 * Uses a Robolectric activity whose granted permissions are set through its shadow. A callback
 * logs each onRequested and onGranted call to events. With write storage granted, request code 1
 * asks only for read storage. Once read storage is also granted, the same call goes straight to
 * onGranted.
 */
package com.caltezo.core.widget.dialog

import android.Manifest
import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Saving images and scanning codes ask only for the permissions still missing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequesterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = ArrayList<String>()
    private val callback = object : PermissionRequester.PermissionCallback {
        override fun onRequested(list: List<String>) {
            events.add("requested $list")
        }

        override fun onGranted() {
            events.add("granted")
        }
    }

    @Test
    fun grantedPermissionsGoStraightOnAndMissingOnesAreRequested() {
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Request code 1 covers the storage pair checked here, write and read external storage.
        PermissionRequester.getInstance().requestPermissions(activity, 1, callback)
        assertEquals(listOf("requested [${Manifest.permission.READ_EXTERNAL_STORAGE}]"), events)
        // The shadow records the system request, which must list only the missing permission.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionRequester.getInstance().requestPermissions(activity, 1, callback)
        // Only the last event is checked; the earlier "requested" entry stays in the list.
        assertEquals("granted", events.last())
    }
}
