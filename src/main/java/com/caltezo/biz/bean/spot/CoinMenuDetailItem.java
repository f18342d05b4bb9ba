package com.caltezo.biz.bean.spot;

import com.caltezo.biz.bean.common.CoinPairsBean;
import com.caltezo.biz.bean.common.TickerBean;

/**
 * A pair of the pair menu (right column) with its latest ticker, if one has arrived.
 */
public class CoinMenuDetailItem {
    public CoinPairsBean.CoinPairsItem coinPair;
    public TickerBean.Resp.DataBean ticker;
}
