/*
 * Hashes a password with PBKDF2 using HMAC-SHA256 over 2000 iterations. The salt arrives as hex,
 * and the derived key is returned as lowercase hex.
 */
package com.caltezo.core.util

import de.rtner.security.auth.spi.PBKDF2Engine
import de.rtner.security.auth.spi.PBKDF2Parameters
import java.math.BigInteger

object PBKDF2Util {

    private val PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256"

    private val SALT_BYTE_SIZE =  16

    private val HASH_BIT_SIZE = 16

    private val PBKDF2_ITERATIONS = 2000

    fun getEncryptedPassword(password: String, salt: String): String {
        val parameters = PBKDF2Parameters("HmacSHA256", "UTF-8", fromHex(salt), PBKDF2_ITERATIONS)
        val hasher = PBKDF2Engine(parameters)
        // HASH_BIT_SIZE is passed as the derived-key length argument.
        val hashBytes = hasher.deriveKey(password, HASH_BIT_SIZE)
        return toHex(hashBytes)
    }


    /**
     * Hex strings of odd length drop their last character, and non-hex characters throw
     * NumberFormatException.
     */
    private fun fromHex(hex: String): ByteArray {
        val binary = ByteArray(hex.length / 2)
        for (i in binary.indices) {
            binary[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16).toByte()
        }
        return binary
    }

    fun toHex(array: ByteArray): String {
        val bi = BigInteger(1, array)
        val hex = bi.toString(16)
        // BigInteger drops leading zero bytes, so the bytes 00 0a print as a, and three zeros are
        // prepended to give 000a.
        val paddingLength = array.size * 2 - hex.length
        return if (paddingLength > 0)
            String.format("%0" + paddingLength + "d", 0) + hex
        else
            hex
    }

}
