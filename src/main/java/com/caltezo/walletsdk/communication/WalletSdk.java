package com.caltezo.walletsdk.communication;

import android.app.Activity;

import com.facebook.react.bridge.Callback;

import java.util.HashMap;

/**
 * What the wallet needs from the host app: its settings, loading dialog, event tracking and
 * sharing.
 */
public interface WalletSdk {
    boolean getDev();

    String getDomain();

    String getCurrency();

    String getLanguage();

    String getToken();

    String getDeviceId();

    String getPushDev();

    void showInitDialog(Activity activity);

    void dismissInitDialog();

    void onEvent(String name, HashMap<String, Object> params);

    void share(Activity activity, String data, Callback callback);
}
