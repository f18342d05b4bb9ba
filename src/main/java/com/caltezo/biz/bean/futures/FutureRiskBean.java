package com.caltezo.biz.bean.futures;

/**
 * A weekly risk reserve record, shown by the risk fund list adapter.
 */
public class FutureRiskBean {
}
