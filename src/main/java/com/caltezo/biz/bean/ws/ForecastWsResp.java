package com.caltezo.biz.bean.ws;

/**
 * Push of the forecast delivery (settlement) price of a futures coin.
 */
public class ForecastWsResp {
    public String forecastPrice;
}
