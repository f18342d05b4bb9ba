/*
 * Holds one page of settlements: pageInfo places the page, and fundSettle holds its rows and stays
 * null until set.
 */
package com.caltezo.biz.bean;

import java.util.ArrayList;

/**
 * One page of funding settlements of a swap contract; total counts all settlements.
 */
public class SwapFundingSettleResponse {
    private SwapPageInfo pageInfo;
    /**
     * An int covering all pages, so it reads 0 when unset and can exceed the size of fundSettle.
     */
    private int total;
    private ArrayList<SwapFundingSettleBean> fundSettle;

    public SwapPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SwapPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<SwapFundingSettleBean> getFundSettle() {
        return fundSettle;
    }

    public void setFundSettle(ArrayList<SwapFundingSettleBean> fundSettle) {
        this.fundSettle = fundSettle;
    }
}
