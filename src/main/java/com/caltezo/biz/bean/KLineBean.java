package com.caltezo.biz.bean;

import com.caltezo.biz.bean.ws.WsBean;

/**
 * K-line of a spot pair. A reply is a list of candle rows, read like the futures ones.
 */
public class KLineBean {

    /**
     * since (milliseconds) asks only for candles from that time on; null asks for the latest.
     */
    public static class Req {
        public String symbol;
        public String type;
        public Long since;
    }

    public static class Resp extends WsBean.FuturesKLineResp {
    }
}
