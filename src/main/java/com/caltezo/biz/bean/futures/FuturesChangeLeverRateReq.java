package com.caltezo.biz.bean.futures;

/**
 * Sets the leverage of a contract. leverage is the number as text, model the account model,
 * marginMode "crossed" or "fixed", direction "long" or "short".
 */
public class FuturesChangeLeverRateReq {
    public String currency;
    public String instrumentId;
    public String direction;
    public String leverage;
    public String model;
    public String marginMode;
}
