package com.caltezo.biz.bean.futures;

/**
 * One page of the risk reserve records of a perpetual swap contract.
 */
public class SwapFutureRiskPreparationResParamBean {
    public String contract;
    public int current;
    public int size;
}
