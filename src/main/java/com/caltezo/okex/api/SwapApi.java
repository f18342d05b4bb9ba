/*
 * Request configuration for swap_api. It uses the same base URL key as SpotApi, but its Referer
 * comes from a separate referer key. devId is sent only for a non-empty device id, and token
 * renewal follows the superclass headers. Results are not passed through ResponseChecker.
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
 * 永续合约
 */
public class SwapApi extends RequestConfig {
    
    @Override
    public String getApiName() {
        return "swap_api";
    }
    
    @Override
    public String getBaseUrl() {
        return ConfigExtensionsKt.getConfigValue("KEY_OKEX_API_URL").toString();
    }
    
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> data = new HashMap<>();
        // The Referer is read from a different key than getBaseUrl, so the two values can differ.
        data.put("Referer", (String) ConfigExtensionsKt.getConfigValue("KEY_OKEX_REFER_URL"));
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
