// Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: a local client that
// keeps conversations in memory and delivers sent messages to them; it reaches no chat server.
package com.hyphenate.chat;

public class EMPushManager {
    private volatile boolean offlinePushEnabled = true;
    private volatile String hmsToken;

    public void enableOfflinePush() {
        offlinePushEnabled = true;
    }

    public void disableOfflinePush(int startHour, int endHour) {
        offlinePushEnabled = false;
    }

    void setHmsToken(String token) {
        hmsToken = token;
    }
}
