package com.caltezo.requests.impl;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.core.net.http.BaseResp;
import com.caltezo.im.bean.HuanXinUser;
import com.caltezo.im.bean.UserInfo;
import com.caltezo.im.net.IMApiService;
import com.caltezo.requests.RequestConfig;
import com.caltezo.requests.RequestFactory;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 * Implements IMApiService in the dialect of ApiServiceProxy: the first map fills {name}
 * placeholders of the path and sends the rest as query parameters; the second map is the query
 * (GET) or the JSON body (POST), a whole bean under the key "".
 */
public class IMApiServiceProxy implements IMApiService {
    private final RequestConfig mConfig;

    public IMApiServiceProxy(RequestConfig config) {
        mConfig = config;
    }

    @Override
    public Flowable<BaseResp<HuanXinUser>> getIMUserInfo() {
        String url = "/v3/c2c/im/user";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<HuanXinUser>>(){}, htmp, dtmp);
    }

    @Override
    public Flowable<BaseResp<UserInfo>> getUserInfoByIMId(final String imId) {
        String url = "/v3/c2c/im/users/{imId}";
        final HashMap<String, Object> htmp = new HashMap<>();
        final HashMap<String, Object> dtmp = new HashMap<>();
        htmp.put("imId", imId);
        return RequestFactory.create(mConfig)
                .path(url)
                .method(2)
                .bodyType(1)
                .request(new TypeReference<BaseResp<UserInfo>>(){}, htmp, dtmp);
    }
}
