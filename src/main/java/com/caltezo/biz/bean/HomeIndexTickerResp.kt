/*
 * List of index tickers, adding nothing to what ArrayList provides.
 */
package com.caltezo.biz.bean

class HomeIndexTickerResp : ArrayList<IndexTicker>() {}
