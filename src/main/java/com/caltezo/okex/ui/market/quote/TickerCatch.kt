/*
 * Keeps one shared TickerCatch, created on the first getInstance call, holding mutable spot and
 * futures ticker lists that any caller can read or replace.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean

/** 行情固定 */
class TickerCatch private constructor() {

  companion object {
    var obj: TickerCatch? = null
    fun getInstance(): TickerCatch {
      if (obj == null) {
        obj = TickerCatch()
      }
      return obj as TickerCatch
    }
  }


  var spotListCatch = ArrayList<TickerBean.Resp.DataBean>()
  var futureListCatch = QuoteFuturesModel.QuoteTickerList()
}
