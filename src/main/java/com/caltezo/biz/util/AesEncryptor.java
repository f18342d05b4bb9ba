package com.caltezo.biz.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text with AES in CBC mode and PKCS7 padding and returns it as Base64 without line
 * breaks.
 */
public class AesEncryptor {

    /**
     * Created and initialized on the first encrypt call and reused after that; the same UTF-8
     * bytes serve as both key and IV.
     */
    private static Cipher cipher;

    /**
     * 加密（硬编码key）
     *
     * @return 加密后的数据
     */
    public static String encrypt(String readData) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");//创建密码器
            byte[] raw = "ENCRYPT_KEY_HERE".getBytes(StandardCharsets.UTF_8);

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(raw));//初始化
        }

        byte[] encrypted = null;
        if (cipher != null) {
            // doFinal resets the cipher to its initialized state, so the next call can reuse it
            // with the same key and IV.
            encrypted = cipher.doFinal(readData.getBytes(StandardCharsets.UTF_8));//加密
        }

        // The plain input is returned if nothing was produced. With PKCS7 padding even an empty
        // input yields one 16-byte block, so the usual result is the Base64 text.
        return encrypted == null || encrypted.length == 0 ? readData : Base64.encodeToString
                (encrypted, Base64.NO_WRAP);//通过Base64转码返回
    }


}
