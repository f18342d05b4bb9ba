/*
 * Passes one load result, success or error, to every callback held in the map.
 */
package com.caltezo.okex.ui.home.base

import com.caltezo.core.common.OnNewLoadDataCallback
import com.caltezo.core.net.http.HttpException

/**
 * Home页Model
 */
abstract class HomeBaseModel<REQ, RESP> {
    /**
     * With no entries, both methods do nothing.
     */
    private val map: HashMap<String, OnNewLoadDataCallback<RESP>> = HashMap()

    fun onLoadDataSuccess(resp: RESP) {
        map.values.map { it.onLoadDataSuccess(resp) }
    }

    fun onLoadDataError(ex: HttpException?) {
        map.values.map { it.onLoadDataError(ex) }
    }
}
