package com.caltezo.biz.bean.spot;

/**
 * The margin account of one pair as the trade screen loads it over HTTP (the pushes come as
 * MarginBalance). No caller in the app reads its fields yet.
 */
public class MarginBalanceResp {
}
