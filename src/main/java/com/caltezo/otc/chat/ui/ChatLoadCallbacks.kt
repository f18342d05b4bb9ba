package com.caltezo.otc.chat.ui

import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.net.http.BaseResp
import com.caltezo.im.bean.UserInfo
import com.caltezo.otc.chat.bean.OKMessage
import io.reactivex.functions.Function

/**
 * The counterparty's profile out of the IM service's answer; an answer without one fails the
 * stream, so it reaches the error callback.
 */
object ResponseToUserInfo : Function<BaseResp<UserInfo>, UserInfo> {
    override fun apply(resp: BaseResp<UserInfo>): UserInfo {
        if (resp.isSucceedAndDataValid()) {
            return resp.data!!
        }
        throw IllegalStateException("no user info: ${resp.code} ${resp.msg}")
    }
}

/** Hands the loaded profile on, marked as fetched (true). */
class LoadUserInfoSuccess(private val callback: (Boolean, UserInfo?) -> Unit) : RxNext<UserInfo>() {
    override fun accept(t: UserInfo) {
        callback(true, t)
    }
}

/** A failed profile load reaches the callback as no profile. */
class LoadUserInfoError(private val callback: (Boolean, UserInfo?) -> Unit) : RxError() {
    override fun accept(throwable: Throwable) {
        callback(true, null)
    }
}

/** Older messages read from the local store. */
class LoadHistorySuccess(private val callback: (List<OKMessage>?) -> Unit) : RxNext<ArrayList<OKMessage>>() {
    override fun accept(t: ArrayList<OKMessage>) {
        callback(t)
    }
}

/** A failed read reaches the callback as no messages, so the refresh spinner stops. */
class LoadHistoryError(private val callback: (List<OKMessage>?) -> Unit) : RxError() {
    override fun accept(throwable: Throwable) {
        callback(null)
    }
}
