/*
 * Forwards every banks response to the wrapped callback unchanged, including non-zero codes and
 * null data.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.BanksResp

class BanksCallback(private val callback: (BaseResp<BanksResp?>) -> Unit) : (BaseResp<BanksResp?>) -> Unit {
    override fun invoke(resp: BaseResp<BanksResp?>) {
        callback.invoke(resp)
    }
}
