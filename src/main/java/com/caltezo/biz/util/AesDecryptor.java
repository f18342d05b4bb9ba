/*
 * Decrypts Base64 text with AES in CBC mode and PKCS7 padding through a lazily created singleton;
 * its constructor fills the static key and IV bytes that decrypt reads.
 */
package com.caltezo.biz.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//AES解密工具类
public class AesDecryptor {
    private static AesDecryptor instance = null;
    private final String key = "DECRYPT_KEY_HERE";
    private static byte[] keyBytes;
    private static byte[] ivBytes;

    public static AesDecryptor getInstance() {
        if (instance == null) {
            instance = new AesDecryptor();
        }
        return instance;
    }

    protected AesDecryptor() {
        try {
            // The key is the UTF-8 bytes of the string field; AES accepts only 16-, 24- or 32-byte
            // keys, so a key of any other length makes every decrypt fail.
            keyBytes = key.getBytes("UTF8");
            StringBuilder iv = new StringBuilder("");
            // Sixteen NUL characters give a 16-byte IV, the AES block size that CBC requires.
            for (int i = 0; i < 16; i++) {
                iv.append('\0');
            }
            ivBytes = iv.toString().getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String decrypt(String data) {
        String result = "";
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Any failure here, such as bad Base64, a wrong key or bad padding, is printed and the
            // empty string is returned instead of throwing.
            byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));

            result = new String(decrypted, "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
