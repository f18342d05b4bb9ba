/*
 * Implements the two market-data calls with the same pattern as the KYC proxy. Each call builds a
 * fresh RequestFactory chain from the stored RequestConfig, sets a path and the method and body
 * type codes, and passes a fastjson TypeReference that describes the nested response type.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.common.TickerBean;
import com.caltezo.biz.bean.market.MarketBean;
import com.caltezo.biz.net.OKExApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

public class OKExApiServiceProxy implements OKExApiService {
	private final RequestConfig mConfig;

	public OKExApiServiceProxy(final RequestConfig config) {
		mConfig = config;
	}

	@Override
	public Flowable<BaseResp<ArrayList<MarketBean.MSymbol>>> loadQuotesInternationalSymbol() {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();

		return RequestFactory.create(mConfig)
				.path("/v2/market/tickers/currencies")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<ArrayList<MarketBean.MSymbol>>>() {
				}, pathParams, bodyParams);

	}

	@Override
	public Flowable<BaseResp<HashMap<String, TickerBean.Resp>>> loadIntnetTickers(final int symbol, final String nativeCurrency) {
		HashMap<String, Object> pathParams = new HashMap<>();
		HashMap<String, Object> bodyParams = new HashMap<>();
		// The path has no placeholders; symbol is boxed to Integer when stored, and both values
		// reach RequestFactory only through pathParams.
		pathParams.put("symbol", symbol);
		pathParams.put("nativeCurrency", nativeCurrency);

		// The reply is a map from string keys to TickerBean.Resp, so the TypeReference keeps both
		// generic arguments for fastjson.
		return RequestFactory.create(mConfig)
				.path("/v2/market/tickers")
				.method(2)
				.bodyType(1)
				.request(new TypeReference<BaseResp<HashMap<String, TickerBean.Resp>>>() {
				}, pathParams, bodyParams);

	}
}
