package com.caltezo.core.net.download;

/** Progress and outcome of a download. */
public interface IOkHttpCallback {

    void onProgress(long progress, long total);

    void onError(int errorCode, String desc);

    /** The download is complete; the result is the file's path. */
    void onSuccess(String result);
}
