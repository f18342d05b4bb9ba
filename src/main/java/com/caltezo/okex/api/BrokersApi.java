/*
 * Configures requests for one backend whose base URL and Referer header both come from the same
 * config key. getHeaders adds a devId header only when the device id is non-empty. addHeaders lets
 * the superclass add its headers first, then passes the same Headers to
 * TokenRenewHelper.renewTokenIfNeed. Both request overloads run the superclass request and pass
 * its result through ResponseChecker.check, so callers get whatever check returns or throws.
 */
package com.caltezo.okex.api;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.net.token.TokenRenewHelper;
import com.caltezo.core.net.common.ResponseChecker;
import com.caltezo.requests.RequestConfig;
import com.caltezo.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class BrokersApi extends RequestConfig {
    
    @Override
    public String getApiName() {
        return "brokers_api";
    }
    
    @Override
    public String getBaseUrl() {
        // The cast throws ClassCastException if the config value is not a String, and a missing
        // value is returned as null.
        return (String) ConfigExtensionsKt.getConfigValue("KEY_BROKER_API_URL");
    }
    
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> data = new HashMap<>();
        data.put("Referer", (String) ConfigExtensionsKt.getConfigValue("KEY_BROKER_API_URL"));
        if (!TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            data.put("devId", DeviceUtils.getDeviceId());
        }
        return data;
    }
    
    @Override
    public void addHeaders(Headers headers) {
        super.addHeaders(headers);
        TokenRenewHelper.INSTANCE.renewTokenIfNeed(headers);
    }
    
    @Override
    public <T> T request(Class<T> resultType, String endPoint) throws Exception {
        return ResponseChecker.INSTANCE.check(super.request(resultType, endPoint));
    }
    
    @Override
    public <T> T request(TypeReference<T> resultType, String endPoint) throws Exception {
        return ResponseChecker.INSTANCE.check(super.request(resultType, endPoint));
    }
}
