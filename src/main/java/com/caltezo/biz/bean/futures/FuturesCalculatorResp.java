package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * Fee rates and allowed leverages of a futures coin, for the calculator.
 */
public class FuturesCalculatorResp {
    public String takerfees;
    public String makerfees;
    public ArrayList<RateInfo> rateInfo = new ArrayList<>();

    public static class RateInfo {
        public int leverRate;
    }
}
