package com.caltezo.biz.bean.spot;

/**
 * Opens margin trading for the user (status 1).
 */
public class OpenMarginReq {
    public int status = 1;
}
