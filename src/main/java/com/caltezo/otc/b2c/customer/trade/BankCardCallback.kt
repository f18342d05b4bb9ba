/*
 * Routes a bank-card response to one of two lambdas: success gets resp.data when code is 0;
 * otherwise failure runs and the server's msg is toasted.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.BankCardInfo

class BankCardCallback(val success: (resp: BankCardInfo) -> Unit,
                       val failure: () -> Unit) : (BaseResp<BankCardInfo>) -> Unit {
    override fun invoke(resp: BaseResp<BankCardInfo>) {
        when (resp.code) {
            0 -> success.invoke(resp.data)
            else -> {
                failure.invoke()
                toast(resp.msg)
            }
        }
    }
}
