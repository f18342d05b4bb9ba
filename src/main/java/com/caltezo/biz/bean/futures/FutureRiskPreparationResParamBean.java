package com.caltezo.biz.bean.futures;

/**
 * One page of the weekly risk reserve records of a futures coin.
 */
public class FutureRiskPreparationResParamBean {
    public String symbol;
    public int currentPage;
}
