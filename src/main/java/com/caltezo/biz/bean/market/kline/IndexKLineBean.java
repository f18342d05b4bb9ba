package com.caltezo.biz.bean.market.kline;

import com.caltezo.biz.bean.ws.WsBean;

/**
 * K-line of the index of a futures coin.
 */
public class IndexKLineBean {

    public static class Req {
        public String symbol;
        public String type;
        public Long since;
    }

    public static class Res extends WsBean.FuturesKLineResp {
    }
}
