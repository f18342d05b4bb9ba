/*
 * File helpers. One computes a streaming digest of a file's bytes, returned raw or passed through
 * PBKDF2Util.INSTANCE.toHex. The other finds the root path of the first mounted storage volume and
 * joins it to a sub-path.
 */
package com.caltezo.core.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();


    //计算文件签名
    public static String getFileDigest(String path) {
        // Null whenever computeFileDigest failed, for example when the file cannot be opened.
        byte[] digest = getFileDigestBytes(path);
        if (digest != null) {
            return PBKDF2Util.INSTANCE.toHex(digest);
        }
        return null;
    }

    //计算文件签名
    public static byte[] getFileDigestBytes(String path) {
        File file = new File(path);
        return computeFileDigest(file);
    }

    /**
     * Reads the file in 1024-byte chunks, so a large file is never held in memory whole. Any
     * exception while getting the digester, opening or reading is printed and null is returned.
     * The finally block closes the stream on every path.
     */
    public static byte[] computeFileDigest(File file) {
        BufferedInputStream in = null;
        MessageDigest digester = null;
        byte[] digest = null;
        try {
            digester = MessageDigest.getInstance("");
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount);
            }
            in.close();
            digest = digester.digest();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return digest;
    }

    /**
     * Asks StorageManager by reflection for its volumes and picks the first one whose state is
     * mounted. If reflection fails, including when the volume list is empty, it falls back to the
     * external storage directory when that is mounted. With neither, storagePath stays null and
     * the result is the text "null" followed by subPath.
     */
    public static String getStoragePath(Context context, String subPath) {
        String storagePath = null;
        // 控制在4.0以上才可以
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Object storageManager = context.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
                Method getVolumeList = storageManager.getClass().getMethod("getVolumeList", (Class[]) null);
                Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
                Object[] returnedVolumes = (Object[]) getVolumeList.invoke(storageManager, (Object[]) null);
                Method getPath = returnedVolumes[0].getClass().getMethod("getPath", (Class[]) null);
                for (int i = 0; i < returnedVolumes.length; i++) {
                    String path = (String) getPath.invoke(returnedVolumes[i], (Object[]) null);
                    if (Environment.MEDIA_MOUNTED.equals(getVolumeState.invoke(storageManager, path))) {
                        storagePath = path;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (storagePath == null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return storagePath + subPath;
    }

}
