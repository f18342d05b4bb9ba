/*
 * Forwards NotesResp data to the callback only when the response is non-null with code 0. Failed
 * requests and other codes reach no callback, and both handlers return false.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.NotesResp

class LoadNotesCallback(private val model: C2CPublishOrderModel, val callback: (NotesResp) -> Unit, tag: Any?) : HttpCallback<BaseResp<NotesResp>>(tag) {

    override fun onFail(e: HttpException?): Boolean {
        return false
    }

    override fun onResponse(resp: BaseResp<NotesResp>?): Boolean {
        resp?.let {
            if (it.code == 0) {
                callback(resp.data)
            }
        }
        return false
    }
}
