/*
 * Turns broker-list, broker-detail, sub-account login and two market calls into RequestFactory
 * builds from the one config given at construction. Only subLogin carries data, its request bean
 * under "", and the other four send no parameters. The two /v2/market calls are the only ones here
 * with body type 2, and subLogin is the only one with method code 1.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.bean.BrokerInfo;
import com.caltezo.biz.bean.HomeIndexTickerResp;
import com.caltezo.biz.bean.common.BrokerDetailResp;
import com.caltezo.biz.bean.common.LoginBean;
import com.caltezo.biz.bean.common.SecurityBean;
import com.caltezo.biz.bean.common.SubLoginReq;
import com.caltezo.biz.net.BrokersApiService;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements BrokersApiService in the dialect of ApiServiceProxy: the first map fills {name}
 * placeholders of the path and sends the rest as query parameters; the second map is the query
 * (GET) or the JSON body (POST), a whole bean under the key "".
 */
public class BrokersApiServiceProxy implements BrokersApiService {
    /**
     * The only field, shared by all five calls and never replaced after the constructor.
     */
    private final RequestConfig mConfig;

    public BrokersApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    @Override
    public Flowable<BaseResp<ArrayList<BrokerInfo>>> brokerList() {
        String url = "/v3/brokers/list";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<ArrayList<BrokerInfo>>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<BrokerDetailResp>> brokerDetail() {
        String url = "/v3/brokers/detail";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BrokerDetailResp>>(){}, htmp, dtmp);
    }

    /**
     * The login reply is parsed into the nested LoginBean.LoginResp type. req goes whole as the
     * body under "", and a null req is stored as well, since HashMap takes null values.
     */
    @Override
    public Flowable<BaseResp<LoginBean.LoginResp>> subLogin(final SubLoginReq req) {
        String url = "/v3/users/mobile/login/login-sub";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", req);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<LoginBean.LoginResp>>(){}, htmp, dtmp);
    }

    /**
     * This call and getExRate are the only ones in this file with body type 2, so a change to how
     * RequestFactory treats body type 2 reaches just these two calls here.
     */
    @Override
    public Flowable<BaseResp<HomeIndexTickerResp>> requestHomeIndexTicker2() {
        String url = "/v2/market/index/tickerAllAndOK";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<HomeIndexTickerResp>>(){}, htmp, dtmp);
    }

    /**
     * The reply data is a list of the nested SecurityBean.RateBean type, and the anonymous
     * TypeReference keeps that element type for parsing.
     */
    @Override
    public Flowable<BaseResp<ArrayList<SecurityBean.RateBean>>> getExRate() {
        String url = "/v2/market/rate/multipleRecentRate";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(2)
                .request(new TypeReference<BaseResp<ArrayList<SecurityBean.RateBean>>>(){}, htmp, dtmp);
    }
}
