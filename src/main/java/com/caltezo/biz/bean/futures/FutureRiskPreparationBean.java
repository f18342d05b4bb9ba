/*
 * One page of weekly risk reserve records, with totalPages for paging through them.
 */
package com.caltezo.biz.bean.futures;

import java.util.ArrayList;

public class FutureRiskPreparationBean {
    public PageBean pageBean = new PageBean();
    public ArrayList<FutureRiskBean> futureRiskWeek = new ArrayList<>();

    public static class PageBean {
        public int totalPages;
    }
}
