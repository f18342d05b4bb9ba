/*
 * Puts this string on the system clipboard as unlabeled plain text, then shows a short toast with
 * the copy-success string.
 */
package com.caltezo.okpool.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.caltezo.okpool.R

/**
 * 复制到剪切板
 */
fun String.copy(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null label is passed, so only the text itself is stored.
    val clip = ClipData.newPlainText(null, this)
    clipboard.primaryClip = clip
    Toast.makeText(context, context.getText(R.string.copy_success), Toast.LENGTH_SHORT).show()
}
