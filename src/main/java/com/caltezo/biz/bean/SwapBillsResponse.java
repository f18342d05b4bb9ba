package com.caltezo.biz.bean;

import java.util.ArrayList;

/**
 * One page of swap bills.
 */
public class SwapBillsResponse {
    public SwapPageInfo pageInfo;
    public ArrayList<SwapBillsBean> bills;
}
