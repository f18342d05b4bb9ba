/*
 * Standalone helpers: a nationality check that depends on the configured KYC area, a cache path
 * for a named video file, and existence, size and delete checks on files by path, each using a new
 * File.
 */
package com.caltezo.kyc.common

import android.os.Environment
import com.caltezo.core.app.AppContextHolder
import com.caltezo.kyc.config.KycConfig
import java.io.File

fun isDomesticUser(nationalityId: String): Boolean {

    return when (KycConfig.area()) {
        "okex_kyc" -> {
            nationalityId == "CN"
        }
        "intl_kyc" -> {
            false
        }
        "us_kyc" -> {
            false
        }
        else -> {
            false
        }
    }
}

/**
 * Falls back to the external storage root when the app's external cache dir is unavailable.
 */
fun getVideoCacheFilePath(fileName: String): String {
    var filePath = ""
    try {
        val cacheFile = AppContextHolder.getContext().externalCacheDir
        // The !! turns a missing external cache dir into an exception, so the catch branch
        // supplies the fallback path.
        filePath = cacheFile!!.absolutePath + "/" + fileName
    } catch (e: Exception) {
        filePath = Environment.getExternalStorageDirectory().absolutePath + "/" + fileName
    }
    return filePath
}

fun isFileExists(filaPath: String): Boolean {
    val file = File(filaPath)
    return file.exists()
}

fun getFileSizeM(filaPath: String): Float {
    val file = File(filaPath)
    // Bytes to megabytes, e.g. 3,145,728 bytes gives 3.0.
    return file.length() / 1024f / 1024f
}

fun removeFile(filePath: String) {
    val file = File(filePath)
    if (file.exists()) {
        file.delete()
    }
}
