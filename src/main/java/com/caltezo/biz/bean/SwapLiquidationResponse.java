package com.caltezo.biz.bean;

import java.util.ArrayList;

/**
 * One page of liquidation orders of a swap contract, with the total loss (empty when there is
 * none).
 */
public class SwapLiquidationResponse {
    public String lossTotal = "";
    public ArrayList<SwapLiquidationBean> liquidations;
    public SwapPageInfo pageInfo;
}
