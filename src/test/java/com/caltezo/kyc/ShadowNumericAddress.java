package com.caltezo.kyc;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tells an address literal from a host name as a device does: Robolectric resolves the name
 * ("localhost" counts as numeric there), which sends the object store's client down its
 * IP-address path without a Host header.
 */
@Implements(InetAddresses.class)
public class ShadowNumericAddress {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
