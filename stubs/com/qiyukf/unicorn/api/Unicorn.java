// Stand-in for the QiYu (Unicorn) customer-service SDK, which no registry serves. It is a service
// this app only opens; without it there is no service screen to open.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFUserInfo userInfo;

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    /** Returns false: the service screen is not available here. */
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
