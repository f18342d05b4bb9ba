package com.caltezo.biz.bean.market.kline;

import com.caltezo.biz.bean.ws.WsBean;

/**
 * K-line of a futures contract (symbol and contract period).
 */
public class FuturesKLineBean {

    public static class Req {
        public String symbol;
        public String contractType;
        public String type;
        public Long since;
    }

    public static class Res extends WsBean.FuturesKLineResp {
    }
}
