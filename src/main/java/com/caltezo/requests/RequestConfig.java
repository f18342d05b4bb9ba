package com.caltezo.requests;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * One backend API: its name (what services are bound to), its base URL, the headers and parameters
 * each of its requests carries, and how its responses are read.
 */
public abstract class RequestConfig {

    public abstract String getApiName();

    /** Read for each request, so a changed setting takes effect at once. */
    public abstract String getBaseUrl();

    /** Headers of this API, sent with each of its requests (after the global ones are merged). */
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /** Parameters sent with each request of this API besides the request's own. */
    public Map<String, Object> getExtraParams() {
        return new HashMap<>();
    }

    /** Receives the headers of each response of this API. */
    public void addHeaders(Headers headers) {
    }

    /** Reads a response body as a plain object of the given class. */
    public <T> T request(Class<T> resultType, String endPoint) throws Exception {
        return JSON.parseObject(endPoint, resultType);
    }

    /** Reads a response body as the given generic type (usually BaseResp of something). */
    public <T> T request(TypeReference<T> resultType, String endPoint) throws Exception {
        return JSON.parseObject(endPoint, resultType);
    }
}
