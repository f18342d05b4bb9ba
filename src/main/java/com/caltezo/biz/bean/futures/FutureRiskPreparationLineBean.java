package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

/**
 * The risk reserve of a futures coin: the total and its history for the chart.
 */
public class FutureRiskPreparationLineBean {
    public double allAmount;
    public ArrayList<Record> allData = new ArrayList<>();

    public static class Record {
        public double amount;
        public long createDate;
    }
}
