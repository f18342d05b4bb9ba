/*
 * Stores one WalletSdk for later lookup. init must run before getSdk.
 */
package com.caltezo.walletsdk

import android.app.Application
import com.caltezo.walletsdk.communication.WalletSdk

/**
 * Holds the host app's WalletSdk for the wallet bridge.
 */
object WalletSdkProvider {
    private var sdk: WalletSdk? = null

    fun init(application: Application, walletSdk: WalletSdk) {
        sdk = walletSdk
        // The product setting becomes the application's package name and overwrites any value set
        // earlier.
        ConfigStore.setProduct(application.packageName)
    }

    /**
     * Throws IllegalStateException until init has run. A second init replaces the earlier sdk.
     */
    fun getSdk(): WalletSdk = sdk ?: throw IllegalStateException("WalletSdkProvider.init was not called")
}
