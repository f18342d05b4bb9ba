package com.caltezo.biz.bean.futures;

/**
 * Sets the liquidation mode of a futures coin (the liquidation mode screen's type and currency).
 */
public class LiquidationModeReq {
    public String currency;
    public String type;
}
