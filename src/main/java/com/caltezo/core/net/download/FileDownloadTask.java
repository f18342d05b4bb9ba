/*
 * Fetches one URL asynchronously on RequestManager's OkHttp client and streams the body into the
 * file at path, hashing the bytes with MD5 as they are written. start() only enqueues the call.
 * Results reach the IOkHttpCallback on an OkHttp background thread, not the main thread:
 * onProgress after each chunk, then onError or onSuccess.
 */
package com.caltezo.core.net.download;

import android.content.Context;
import android.text.TextUtils;

import com.caltezo.requests.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on the shared HTTP client and checks the file's MD5 (when one is
 * given) before reporting success.
 */
public class FileDownloadTask {

    /**
     * ERROR_NETWORK covers every failure except a checksum mismatch: no answer, a non-success
     * status, a missing body, or a read, write or digest error. ERROR_MD5 is only for a mismatch.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_MD5 = 2;

    private final String url;
    private final String path;
    private final String md5;
    private final IOkHttpCallback callback;

    public FileDownloadTask(Context context, String url, String path, String md5, IOkHttpCallback callback) {
        this.url = url;
        this.path = path;
        this.md5 = md5;
        this.callback = callback;
    }

    public void start() {
        RequestManager.okHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(ERROR_NETWORK, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // This reports the status, e.g. "HTTP 404", before any file is created.
                    if (!response.isSuccessful() || body == null) {
                        callback.onError(ERROR_NETWORK, "HTTP " + response.code());
                        return;
                    }
                    File file = new File(path);
                    File parent = file.getParentFile();
                    // getParentFile is null for a path with no directory part, and then no
                    // directory is created.
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    // contentLength is -1 when the server sends no length, so onProgress then gets
                    // total -1.
                    long total = body.contentLength();
                    long progress = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            digest.update(buffer, 0, count);
                            progress += count;
                            callback.onProgress(progress, total);
                        }
                    }
                    // The 16 digest bytes, read as an unsigned BigInteger, print as 32 hex digits.
                    // %032x keeps leading zeros, so a digest starting 0x0a gives "0a…" rather than
                    // "a…".
                    String actual = String.format("%032x", new BigInteger(1, digest.digest()));
                    // A null or empty expected MD5 skips the check, and the comparison ignores
                    // case. On a mismatch the written file is deleted, so no wrong file stays at
                    // path.
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(actual)) {
                        file.delete();
                        callback.onError(ERROR_MD5, "MD5 " + actual + " is not " + md5);
                        return;
                    }
                    callback.onSuccess(path);
                } catch (IOException | NoSuchAlgorithmException e) {
                    callback.onError(ERROR_NETWORK, String.valueOf(e));
                }
            }
        });
    }
}
