package com.caltezo.core.net.common;

import android.text.TextUtils;

/**
 * The login token that requests carry while a login is set up: saved for a login name once the
 * server gave it, removed at logout, released when the login screen closes (the account's own
 * token is used then).
 */
public final class LoginTokenStore {

    private static String loginName;
    private static String token;

    private LoginTokenStore() {
    }

    public static synchronized void saveToken(String name, String loginToken) {
        loginName = name;
        token = loginToken;
    }

    /** Forgets the token if it is the one of this login name. */
    public static synchronized void removeToken(String name) {
        if (TextUtils.equals(name, loginName)) {
            release();
        }
    }

    public static synchronized void release() {
        loginName = null;
        token = null;
    }

    /** The token held, or the default when none is. */
    public static synchronized String getToken(String defaultValue) {
        return TextUtils.isEmpty(token) ? defaultValue : token;
    }
}
