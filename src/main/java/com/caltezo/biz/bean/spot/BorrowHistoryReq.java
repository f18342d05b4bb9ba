package com.caltezo.biz.bean.spot;

/**
 * One page of the margin borrowing history; status 0 lists loans, 1 repayments.
 */
public class BorrowHistoryReq {
    public int productId;
    public int page;
    public int perPage;
    public int status;
}
