/*
 * One shared instance whose init registers a connectivity receiver on the application context.
 * From then on, each change posts the event string on the RxBus. Calling init twice registers two
 * receivers, so each change is posted twice.
 */
package com.caltezo.core.net.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.caltezo.rxutils.RxBus;

/** Announces each change of the network connection on the RxBus as "ev_network_change". */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered at registration reports the current state rather
                // than a change, so it is skipped.
                if (!isInitialStickyBroadcast()) {
                    RxBus.post("ev_network_change");
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
