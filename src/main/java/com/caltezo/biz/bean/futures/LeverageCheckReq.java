package com.caltezo.biz.bean.futures;

/**
 * Asks whether the leverage of a contract may be changed now.
 */
public class LeverageCheckReq {
    public String currency;
    public String instrumentId;
    public String model;
    public String direction;
}
