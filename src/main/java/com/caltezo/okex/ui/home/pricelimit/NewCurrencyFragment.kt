/*
 * Configures an AbstractLimitFragment page with a NewCurrencyReq built without arguments.
 */
package com.caltezo.okex.ui.home.pricelimit

import com.caltezo.biz.bean.common.NewCurrencyReq

/**
 * Description :新币发行
 */
class NewCurrencyFragment : AbstractLimitFragment() {
    override val newCurrencyReq = NewCurrencyReq()
}
