// Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: a local client that
// keeps conversations in memory and delivers sent messages to them; it reaches no chat server.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
