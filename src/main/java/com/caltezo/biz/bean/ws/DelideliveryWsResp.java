package com.caltezo.biz.bean.ws;

/**
 * Push sent when the contracts of a futures coin are delivered (settled).
 */
public class DelideliveryWsResp {
    public boolean delivery;
}
