package com.caltezo.biz.bean.spot;

/**
 * Whether the user has opened margin trading: status 1 is open.
 */
public class OpenMarginResp {
    public int status;
}
