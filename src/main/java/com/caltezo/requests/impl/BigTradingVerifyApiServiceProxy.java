/*
 * Turns the large-trade verification calls into RequestFactory builds from the one config given at
 * construction. Each method fixes a path, a method code and body type 1, then passes an empty path
 * map and a data map that is either empty or holds one request bean under "". The three read-style
 * calls (check, load, init) send no parameters, and the three with a body argument carry that bean
 * whole.
 */
package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBean;
import com.caltezo.kyc.bean.BigTradingVerifyAuthBody;
import com.caltezo.kyc.bean.BigTradingVerifyBean;
import com.caltezo.kyc.bean.BigTradingVerifyCheakBean;
import com.caltezo.kyc.bean.BigTradingVerifyUploadAllCallBackBody;
import com.caltezo.kyc.bean.BigTradingVerifyUploadCallBackBody;
import com.caltezo.kyc.net.BigTradingVerifyApiService;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 * Implements BigTradingVerifyApiService in the dialect of ApiServiceProxy: the first map fills
 * {name} placeholders of the path and sends the rest as query parameters; the second map is the
 * query (GET) or the JSON body (POST), a whole bean under the key "".
 */
public class BigTradingVerifyApiServiceProxy implements BigTradingVerifyApiService {
    /**
     * The proxy's only field, set once by the constructor and read by every call; nothing else is
     * kept between calls.
     */
    private final RequestConfig mConfig;

    public BigTradingVerifyApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    /**
     * The anonymous TypeReference subclass keeps the full BaseResp<BigTradingVerifyCheakBean> type
     * at run time despite erasure, so the reply can be parsed into that bean; every method below
     * repeats this with its own type.
     */
    @Override
    public Flowable<BaseResp<BigTradingVerifyCheakBean>> bigTaradingVerifyCheck() {
        String url = "/v3/users/mobile/kyc/big-trading/status";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BigTradingVerifyCheakBean>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyBean>> loadBigTaradingVerify() {
        String url = "/v3/users/mobile/kyc/big-trading/need";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BigTradingVerifyBean>>(){}, htmp, dtmp);
    }

    /**
     * The reply is typed BaseResp<Object>, so its data is left untyped; with method code 1 and
     * both maps empty, this call adds no parameters of its own.
     */
    @Override
    public Flowable<BaseResp<Object>> initBigTaradingVerify() {
        String url = "/v3/users/mobile/kyc/big-trading/init";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Object>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<BigTradingVerifyAuthBean>> loadBigTaradingVerifyAuth(final BigTradingVerifyAuthBody body) {
        String url = "/v3/users/mobile/kyc/big-trading/video-auth";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        // Under the key "" the bean goes whole as the body rather than as one named field; a null
        // body is still stored, since HashMap accepts null values.
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<BigTradingVerifyAuthBean>>(){}, htmp, dtmp);
    }

    /**
     * postUploadCallBack and postUploadAllCallBack have the same shape and the same
     * BaseResp<Integer> reply; only the path and the bean type tell them apart.
     */
    @Override
    public Flowable<BaseResp<Integer>> postUploadCallBack(final BigTradingVerifyUploadCallBackBody body) {
        String url = "/v3/users/mobile/kyc/big-trading/video-callback";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Integer>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<Integer>> postUploadAllCallBack(final BigTradingVerifyUploadAllCallBackBody body) {
        String url = "/v3/users/mobile/kyc/big-trading/submit";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        dtmp.put("", body);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(1)
                .bodyType(1)
                .request(new TypeReference<BaseResp<Integer>>(){}, htmp, dtmp);
    }
}
