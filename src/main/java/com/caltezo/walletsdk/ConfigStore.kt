/*
 * Holds the wallet settings in one process-wide object, each with a plain setter and getter.
 * Setters do no checks, so the last value set wins and every caller reads the same one.
 * WalletSdkProvider.init fills product from the host package name.
 */
package com.caltezo.walletsdk

/**
 * The settings handed to the wallet's JS side.
 */
object ConfigStore {
    /**
     * Every string setting stays null until its setter runs, and passing null clears it again.
     */
    private var currency: String? = null
    private var language: String? = null
    private var token: String? = null
    private var deviceId: String? = null
    private var pushDev: String? = null
    private var domain: String? = null
    /**
     * Unlike the others, this flag is never null: getDev reports false until setDev is called.
     */
    private var dev = false
    private var product: String? = null

    fun setCurrency(value: String?) {
        currency = value
    }

    fun getCurrency(): String? = currency

    fun setLanguage(value: String?) {
        language = value
    }

    fun getLanguage(): String? = language

    fun setToken(value: String?) {
        token = value
    }

    fun getToken(): String? = token

    fun setDeviceId(value: String?) {
        deviceId = value
    }

    fun getDeviceId(): String? = deviceId

    fun setPushDev(value: String?) {
        pushDev = value
    }

    fun getPushDev(): String? = pushDev

    fun setDomain(value: String?) {
        domain = value
    }

    fun getDomain(): String? = domain

    fun setDev(value: Boolean) {
        dev = value
    }

    fun getDev(): Boolean = dev

    fun setProduct(value: String?) {
        product = value
    }

    fun getProduct(): String? = product
}
