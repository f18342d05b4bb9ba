/*
 * Request configuration for spot_api that shares its base URL and Referer key with OkexApi and
 * adds devId for a non-empty device id. Token renewal runs after the superclass headers. request
 * is not overridden, so results come straight from the superclass without a ResponseChecker step.
 */
package com.caltezo.okex.api;

import android.text.TextUtils;

import com.caltezo.biz.config.ConfigExtensionsKt;
import com.caltezo.biz.net.token.TokenRenewHelper;
import com.caltezo.requests.RequestConfig;
import com.caltezo.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 现货
 */
public class SpotApi extends RequestConfig {
    
    @Override
    public String getApiName() {
        return "spot_api";
    }
    
    @Override
    public String getBaseUrl() {
        return ConfigExtensionsKt.getConfigValue("KEY_OKEX_API_URL").toString();
    }
    
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> data = new HashMap<>();
        data.put("Referer", (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_API_URL"));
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
    public Map<String, Object> getExtraParams() {
        return new HashMap<>();
    }
}
