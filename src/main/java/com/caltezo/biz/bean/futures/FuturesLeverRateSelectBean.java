package com.caltezo.biz.bean.futures;

/**
 * A row of the leverage picker.
 */
public class FuturesLeverRateSelectBean {
    public int leverRate;
    public boolean isSelected;
}
