package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * An entry of the home ranking lists (new listings, 24h gainers): a ticker row of a coin pair.
 */
@Keep
class NewCurrencyResp : TickerBean.Resp.DataBean()
