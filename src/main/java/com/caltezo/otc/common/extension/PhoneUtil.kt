/*
 * Opens the phone dialer with a number filled in. Nothing is called until the user confirms. It
 * returns false and shows a toast when no app can dial.
 */
package com.caltezo.otc.common.extension

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.caltezo.otc.R

/**
 * 拨打电话
 */
object PhoneUtil {
    fun dialPhone(context: Context, phoneNumber: String): Boolean {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${phoneNumber}")
        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no dialer.
        if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            Toast.makeText(context, R.string.no_phone_app, Toast.LENGTH_SHORT).show()
            return false
        }

        context.startActivity(intent)
        return true
    }

}
