/*
 * Lets an API be declared by overriding short hooks. Each final RequestConfig method forwards to
 * its counterpart: name, baseUrl, headers, defaultParam, onHeaders or decode. By default, a new
 * empty map is returned on each call for headers and parameters, response headers are ignored, and
 * bodies are decoded with fastjson. The final request overrides declare no checked exceptions, so
 * a decode override may throw only unchecked ones. The string passed as endPoint is the response
 * body handed over by RequestFactory's parser.
 */
package com.caltezo.requests;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * A {@link RequestConfig} written in the short form: name, base URL, headers, default parameters,
 * the response-header hook and the decoders.
 */
public abstract class BaseHttpConfig extends RequestConfig {

    public abstract String name();

    public abstract String baseUrl();

    public Map<String, String> headers() {
        return new HashMap<>();
    }

    public Map<String, Object> defaultParam() {
        return new HashMap<>();
    }

    public void onHeaders(Headers headers) {
    }

    public <T> T decode(Class<T> clazz, String resp) {
        return JSON.parseObject(resp, clazz);
    }

    public <T> T decode(TypeReference<T> typeReference, String resp) {
        return JSON.parseObject(resp, typeReference);
    }

    @Override
    public final String getApiName() {
        return name();
    }

    @Override
    public final String getBaseUrl() {
        return baseUrl();
    }

    @Override
    protected final Map<String, String> getHeaders() {
        return headers();
    }

    @Override
    public final Map<String, Object> getExtraParams() {
        return defaultParam();
    }

    @Override
    public final void addHeaders(Headers headers) {
        onHeaders(headers);
    }

    @Override
    public final <T> T request(Class<T> resultType, String endPoint) {
        return decode(resultType, endPoint);
    }

    @Override
    public final <T> T request(TypeReference<T> resultType, String endPoint) {
        return decode(resultType, endPoint);
    }
}
