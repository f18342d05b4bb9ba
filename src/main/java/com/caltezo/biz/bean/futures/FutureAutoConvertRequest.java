package com.caltezo.biz.bean.futures;

/**
 * Turns the automatic margin top-up of the futures account on or off
 * (FutureUserInfoRes.AUTO_CONVERT_YES / AUTO_CONVERT_NO).
 */
public class FutureAutoConvertRequest {

    public static class FutureAutoConvertReq {
        public int isAutoConvert;
    }
}
