/*
 * Holds the fields of one failed or slow HTTP call and turns them into a tracking event.
 * getEventName picks the name from the type, and getEventParams maps the five strings under fixed
 * keys. The type is the only field that can change after construction, through setType.
 */
package com.caltezo.core.net.http;

import java.util.HashMap;
import java.util.Map;

/** A failed or slow HTTP call as a tracking event. */
public class HttpErrorRecord {

    public static final int TYPE_ERROR = 1;
    public static final int TYPE_TIMEOUT = 2;

    private int type;
    private final String key;
    private final String code;
    private final String message;
    private final String duration;
    private final String detail;

    /**
     * Without a type, the record is an error event.
     */
    public HttpErrorRecord(String key, String code, String message, String duration, String detail) {
        this(TYPE_ERROR, key, code, message, duration, detail);
    }

    public HttpErrorRecord(int type, String key, String code, String message, String duration,
                           String detail) {
        this.type = type;
        this.key = key;
        this.code = code;
        this.message = message;
        this.duration = duration;
        this.detail = detail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEventName() {
        // Any type other than TYPE_TIMEOUT, unknown values included, is named http_error.
        return type == TYPE_TIMEOUT ? "http_timeout" : "http_error";
    }

    public Map<String, String> getEventParams() {
        // Each call builds a fresh map, so callers may change it. Null fields stay as null values,
        // which HashMap allows.
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("code", code);
        params.put("message", message);
        params.put("duration", duration);
        params.put("detail", detail);
        return params;
    }
}
