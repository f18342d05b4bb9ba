package com.caltezo.debugbox.util

import java.security.MessageDigest

object MD5Util {
    /**
     * The MD5 digest of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    fun md5StringFor(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it) }
}
