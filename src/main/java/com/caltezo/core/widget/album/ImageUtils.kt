package com.caltezo.core.widget.album

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Saving pictures: compressed copies for upload, and pictures added to the photo album.
 */
class ImageUtils private constructor() {

    /**
     * Writes bitmap as a JPEG of at most MAX_COMPRESSED_BYTES to a temporary file and returns its
     * path: the quality is lowered first, then the size halved, until it fits.
     */
    fun saveBitmapWithCompression(bitmap: Bitmap): String {
        var image = bitmap
        var quality = 90
        val out = ByteArrayOutputStream()
        while (true) {
            out.reset()
            image.compress(Bitmap.CompressFormat.JPEG, quality, out)
            if (out.size() <= MAX_COMPRESSED_BYTES) {
                break
            }
            if (quality > MIN_QUALITY) {
                quality -= 10
            } else {
                image = Bitmap.createScaledBitmap(image, image.width / 2, image.height / 2, true)
            }
        }
        val file = File.createTempFile("compressed", ".jpg")
        file.writeBytes(out.toByteArray())
        return file.path
    }

    /**
     * Adds bitmap to the photo album and returns its uri there, or "" when it could not be saved.
     */
    fun saveBitmapToLocalPhotoAlbum(context: Context, bitmap: Bitmap): String = try {
        MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "${System.currentTimeMillis()}", null) ?: ""
    } catch (e: Exception) {
        ""
    }

    companion object {

        private const val MAX_COMPRESSED_BYTES = 2 * 1024 * 1024
        private const val MIN_QUALITY = 30

        @JvmStatic
        val instance = ImageUtils()

        /**
         * The file path of a media store uri, or "" when the store has none for it.
         */
        @JvmStatic
        fun getRealPathFromURI(context: Context, uri: Uri): String {
            val column = MediaStore.Images.Media.DATA
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(it.getColumnIndexOrThrow(column)) ?: ""
                }
            }
            return ""
        }

        /**
         * Downloads the picture at url on a background thread, adds it to the photo album and hands
         * its uri there to callback, on that thread; null when it failed.
         */
        @JvmStatic
        fun saveRemoteIamgeToLocalPhotoAlbum(context: Context, url: String, callback: (String?) -> Unit) {
            val appContext = context.applicationContext
            Thread {
                val uri = try {
                    val bitmap = Glide.with(appContext).load(url).asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                    MediaStore.Images.Media.insertImage(appContext.contentResolver, bitmap, "${System.currentTimeMillis()}", null)
                } catch (e: Exception) {
                    null
                }
                callback(uri)
            }.start()
        }
    }
}
