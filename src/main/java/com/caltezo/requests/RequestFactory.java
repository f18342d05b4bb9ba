/*
 * Turns a path template and two parameter maps into a single OkHttp call on the shared client. The
 * call runs on the io scheduler, and its parsed result is delivered on the Android main thread.
 * Builder holds the path, method and body type. Each request overload wraps the config's matching
 * decoder in a Parser. execute runs the call and turns HTTP failures, parse errors and null
 * results into onError. build assembles the URL, headers and body, with flatten and toJSON shaping
 * the values. Every subscription builds and sends a fresh call.
 */
package com.caltezo.requests;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builds and runs one request of an API: {@code create(config).path(p).method(m).bodyType(b)
 * .request(type, pathParams, params)}.
 * <p>
 * The URL is the config's base URL plus the path; {@code {name}} placeholders are filled from the
 * first map, whose other entries go to the query string. The second map (with the config's extra
 * parameters) is the query of a GET, and the body of the other methods: JSON (body type 1) or form
 * fields (2). A bean under the key "" stands for all of its properties. The result is parsed by the
 * config and delivered on the main thread.
 */
public final class RequestFactory {

    /**
     * The switch in build sends any method value other than GET, PUT or DELETE as POST. body
     * treats any body type other than BODY_FORM as JSON.
     */
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;
    public static final int METHOD_PUT = 3;
    public static final int METHOD_DELETE = 4;

    public static final int BODY_JSON = 1;
    public static final int BODY_FORM = 2;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private RequestFactory() {
    }

    public static Builder create(RequestConfig config) {
        return new Builder(config);
    }

    public static final class Builder {
        private final RequestConfig config;
        private String path = "";
        private int method = METHOD_GET;
        private int bodyType = BODY_JSON;

        Builder(RequestConfig config) {
            this.config = config;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder bodyType(int bodyType) {
            this.bodyType = bodyType;
            return this;
        }

        /** Parses the response as the generic type (a BaseResp envelope, usually). */
        public <T> Flowable<T> request(final TypeReference<T> type, Map<String, Object> pathParams,
                                       Map<String, Object> params) {
            return execute(pathParams, params, new Parser<T>() {
                @Override
                public T parse(String body) throws Exception {
                    return config.request(type, body);
                }
            });
        }

        /** Parses the response as a plain object of the class. */
        public <T> Flowable<T> request(final Class<T> type, Map<String, Object> pathParams,
                                       Map<String, Object> params) {
            return execute(pathParams, params, new Parser<T>() {
                @Override
                public T parse(String body) throws Exception {
                    return config.request(type, body);
                }
            });
        }

        private <T> Flowable<T> execute(final Map<String, Object> pathParams,
                                        final Map<String, Object> params, final Parser<T> parser) {
            // Flowable.create runs this lambda once per subscription, on an io thread because of
            // subscribeOn. If build throws, for example on a bad URL, create passes the exception
            // to onError.
            return Flowable.<T>create(emitter -> {
                Request request = build(pathParams, params);
                Call call = RequestManager.okHttpClient().newCall(request);
                // Disposing the subscriber, for instance through SubHelper, cancels the in-flight
                // OkHttp call.
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    // Response headers reach the config before the status check, so error
                    // responses report theirs as well.
                    config.addHeaders(response.headers());
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    ResponseBody body = response.body();
                    T result = parser.parse(body == null ? "" : body.string());
                    // RxJava 2 rejects null in onNext, so a null parse result is reported as an
                    // IOException instead.
                    if (result == null) {
                        throw new IOException("Empty response from " + request.url().encodedPath());
                    }
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    // If the subscriber has already disposed, as after a cancel, tryOnError drops
                    // the error instead of passing it to RxJava's global error handler.
                    emitter.tryOnError(e);
                }
            }, BackpressureStrategy.LATEST)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        private Request build(Map<String, Object> pathParams, Map<String, Object> params) {
            String fullPath = path;
            Map<String, String> query = new LinkedHashMap<>();
            if (pathParams != null) {
                for (Map.Entry<String, Object> entry : pathParams.entrySet()) {
                    String placeholder = "{" + entry.getKey() + "}";
                    // Every occurrence of the placeholder is replaced. For example, path
                    // "/orders/{id}" with pathParams {id: "a b", page: 2} gives
                    // "/orders/a%20b?page=2".
                    if (fullPath.contains(placeholder)) {
                        fullPath = fullPath.replace(placeholder, encode(String.valueOf(entry.getValue())));
                    } else {
                        flatten(entry.getKey(), entry.getValue(), query);
                    }
                }
            }
            // The config's extra parameters go in first, so a request parameter with the same key
            // overrides them. LinkedHashMap keeps insertion order for both the query and the body.
            Map<String, Object> fields = new LinkedHashMap<>();
            Map<String, Object> extra = config.getExtraParams();
            if (extra != null) {
                fields.putAll(extra);
            }
            if (params != null) {
                fields.putAll(params);
            }

            HttpUrl base = HttpUrl.parse(config.getBaseUrl() + fullPath);
            if (base == null) {
                throw new IllegalArgumentException("Bad URL: " + config.getBaseUrl() + fullPath);
            }
            HttpUrl.Builder url = base.newBuilder();
            // Only GET moves the fields into the query, while leftover path parameters join the
            // query for every method. A field whose key matches an earlier query entry replaces
            // its value but keeps its position.
            if (method == METHOD_GET) {
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    flatten(entry.getKey(), entry.getValue(), query);
                }
            }
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }

            Request.Builder builder = new Request.Builder().url(url.build());
            // header replaces any earlier value, so a global header overrides a config header of
            // the same name.
            putHeaders(builder, config.getHeaders());
            RequestsConfig requestsConfig = RequestManager.getInstance().getRequestsConfig();
            if (requestsConfig != null) {
                putHeaders(builder, requestsConfig.getHeaders());
            }

            // DELETE also carries the fields as a body.
            switch (method) {
                case METHOD_GET:
                    builder.get();
                    break;
                case METHOD_PUT:
                    builder.put(body(fields));
                    break;
                case METHOD_DELETE:
                    builder.delete(body(fields));
                    break;
                default:
                    builder.post(body(fields));
                    break;
            }
            return builder.build();
        }

        private RequestBody body(Map<String, Object> fields) {
            // Form fields are flattened, so a bean becomes one field per non-null property, and
            // nested objects are sent as JSON text.
            if (bodyType == BODY_FORM) {
                Map<String, String> flat = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    flatten(entry.getKey(), entry.getValue(), flat);
                }
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : flat.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                return form.build();
            }
            // A lone "" entry whose JSON form is not an object becomes the entire body. For
            // example, {"": [1, 2]} sends [1,2].
            Object whole = fields.get("");
            if (fields.size() == 1 && whole != null && !(toJSON(whole) instanceof JSONObject)) {
                return RequestBody.create(JSON_TYPE, JSON.toJSONString(toJSON(whole)));
            }
            // An ordered JSONObject keeps the field order. A bean under "" merges its properties
            // at its own position, and later keys overwrite earlier ones. Null values are left
            // out, and a non-object "" value is dropped when other fields exist.
            JSONObject json = new JSONObject(true);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if (entry.getKey().isEmpty()) {
                    Object bean = toJSON(entry.getValue());
                    if (bean instanceof JSONObject) {
                        json.putAll((JSONObject) bean);
                    }
                } else if (entry.getValue() != null) {
                    json.put(entry.getKey(), toJSON(entry.getValue()));
                }
            }
            return RequestBody.create(JSON_TYPE, json.toJSONString());
        }
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static void putHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        // The map is locked while it is copied, so a writer holding the same lock cannot change it
        // during iteration. Empty values are skipped rather than clearing an earlier header.
        synchronized (headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /** A value percent-encoded for its place in the path (or in a query written into the path). */
    private static String encode(String value) {
        try {
            // URLEncoder writes a space as "+", which a path would read as a literal plus, so it
            // becomes %20. A real "+" has already been encoded as %2B.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value as fastjson writes it, through the value's own filter when it has one. */
    private static Object toJSON(Object value) {
        if (value instanceof JSONFilter) {
            // The value is written with its own filter and parsed back, so excluded properties
            // never reach the query, form or body.
            return JSON.parse(JSON.toJSONString(value, ((JSONFilter) value).filter()));
        }
        return JSON.toJSON(value);
    }

    /** A parameter as query or form fields: a bean (or a bean under "") gives one field each. */
    private static void flatten(String key, Object value, Map<String, String> out) {
        if (value == null) {
            return;
        }
        // Scalars become a single field through String.valueOf, and a null value adds nothing.
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            out.put(key, String.valueOf(value));
            return;
        }
        Object json = toJSON(value);
        // For a bean, its key is ignored and each non-null property becomes its own field, with
        // nested objects and arrays written as JSON text. For example, {amount: 5, tags: ["a"]}
        // gives amount=5 and tags=["a"]. A top-level array stays one field holding its JSON text.
        if (json instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
                if (entry.getValue() != null) {
                    out.put(entry.getKey(), entry.getValue() instanceof JSONObject
                            || entry.getValue() instanceof JSONArray
                            ? JSON.toJSONString(entry.getValue()) : String.valueOf(entry.getValue()));
                }
            }
        } else if (json instanceof JSONArray) {
            out.put(key, JSON.toJSONString(json));
        } else {
            out.put(key, String.valueOf(json));
        }
    }
}
