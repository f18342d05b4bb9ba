package com.caltezo.core.widget.album

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment

/**
 * Picks a picture from the album: choicePicForResult opens the album, and the page hands its
 * activity result to onActivityResult, which decodes the picked picture for the callback.
 */
object AlbumHelper {

    private const val REQUEST_CODE = 0x0A1B
    private const val MAX_SIDE = 2048

    private var resolver: ContentResolver? = null

    private fun pickIntent() = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .setType("image/*")

    @JvmStatic
    fun choicePicForResult(activity: Activity) {
        resolver = activity.applicationContext.contentResolver
        activity.startActivityForResult(pickIntent(), REQUEST_CODE)
    }

    @JvmStatic
    fun choicePicForResult(fragment: Fragment) {
        resolver = fragment.requireContext().applicationContext.contentResolver
        fragment.startActivityForResult(pickIntent(), REQUEST_CODE)
    }

    /**
     * Calls back once for a picture picked and decoded; a cancelled pick, another request's result
     * or a picture that can't be read calls nothing.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: AlbumCallback) {
        val uri = data?.data
        val resolver = resolver
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || uri == null || resolver == null) {
            return
        }
        decode(resolver, uri)?.let { callback.onResult(uri, it) }
    }

    /**
     * Decodes the picture at uri, scaled down by powers of two until no side exceeds MAX_SIDE.
     */
    private fun decode(resolver: ContentResolver, uri: Uri): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: Exception) {
        null
    }
}
