/*
 * Configures an AbstractLimitFragment page with a NewCurrencyReq built from "change" and 7.
 */
package com.caltezo.okex.ui.home.pricelimit

import com.caltezo.biz.bean.common.NewCurrencyReq

/**
 * Description :新24小时涨幅总榜
 */
class RisingList24HFragmentV2 : AbstractLimitFragment() {
    override val newCurrencyReq = NewCurrencyReq("change", 7)
}
