package com.caltezo.biz.bean.spot;

import java.util.ArrayList;

/**
 * The margin account of one pair as the trade screen loads it over HTTP (the pushes come as
 * MarginBalance): the pair and one balance per currency of it, base first.
 */
public class MarginBalanceResp {
    public int productId;
    public String symbol;
    public ArrayList<MarginBalance> balanceList;
    /** Daily interest rate of a loan in this account. */
    public double marginInterestRate;
}
