/*
 * OkHttp interceptor that logs each call's method, encoded path, status, duration and body size,
 * and reports problem calls as tracking events. A call that throws is reported as an error and the
 * exception is rethrown. A response is reported when it is unsuccessful or slower than the
 * threshold. Reporting failures are caught and printed so they never change the call's outcome.
 */
package com.caltezo.okex.net.config;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.caltezo.components.track.TrackExtensionsKt;
import com.caltezo.core.net.http.HttpErrorRecord;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpInterceptor implements Interceptor {

    /**
     * Slowness threshold in milliseconds. A call counts as slow only if it takes strictly longer,
     * so exactly 2000 ms is not reported.
     */
    private long timeoutMs = 2000;
    private final HttpLoggingInterceptor.Logger logger;

    public HttpInterceptor(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.log("--> " + request.method() + " " + request.url().encodedPath());

        // The timer starts before proceed, so the measured time covers everything further down the
        // chain.
        long t1 = System.nanoTime();
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            //埋点收录异常
            try {
                if (request != null && request.url() != null) {
                    long t2 = System.nanoTime();
                    String errorName = e.getClass().getSimpleName();
                    String errorMessage = String.valueOf(e.getMessage());
                    // Here the duration is in whole seconds, truncated: a failure after 2.9 s
                    // reports "1"? No: it reports "2".
                    HttpErrorRecord httpRequestErrorContent = new HttpErrorRecord(HttpErrorRecord.TYPE_ERROR, errorName + "|" + request.url().encodedPath(), errorName, errorMessage, String.valueOf(TimeUnit.NANOSECONDS.toSeconds(t2 - t1)), errorName + "|" + request.url().encodedPath() + "|" + TimeUnit.NANOSECONDS.toSeconds(t2 - t1) + "|" + errorMessage);
                    TrackExtensionsKt.onEvent(httpRequestErrorContent.getEventName(), httpRequestErrorContent.getEventParams());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Rethrows the original exception after tracking, so callers still see the failure.
            throw e;
        }
        long t2 = System.nanoTime();
        // -1 stands for an unknown length, either reported by the body or caused by a failed read.
        // In that case the log leaves the size out.
        long bodySize = -1;
        try {
            bodySize = response.body().contentLength();
        } catch (Exception e) {
        }

        logger.log("<-- " + response.code() + " " + response.request().url().encodedPath() + " (" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms, " + (bodySize != -1 ? bodySize + "-byte body" : "") + ")");

        try {
            // A 500 answered in 300 ms qualifies as unsuccessful. A 200 answered in 2500 ms
            // qualifies as slow. A 200 answered in 800 ms is skipped.
            if (response != null && ((!response.isSuccessful() || TimeUnit.NANOSECONDS.toMillis(t2 - t1) > timeoutMs) && response.request() != null && response.request().url() != null)) {
                // The duration here is rounded, unlike the truncation on the failure path. For
                // example, 2600 ms gives round(2.6) = "3".
                HttpErrorRecord httpRequestErrorContent = new HttpErrorRecord(
                        response.code() + "|" + response.request().url().encodedPath(),
                        String.valueOf(response.code()), response.message(), String.valueOf(Math.round(TimeUnit.NANOSECONDS.toMillis(t2 - t1) / 1000f)),
                        response.code() + "|" + response.request().url().encodedPath() + "|" + String.valueOf(Math.round(TimeUnit.NANOSECONDS.toMillis(t2 - t1) / 1000f)) + "|" + response.message());

                // An unsuccessful status wins over slowness. A slow 404 is typed as an error, not
                // a timeout.
                if (!response.isSuccessful()) {
                    httpRequestErrorContent.setType(HttpErrorRecord.TYPE_ERROR);
                } else if (TimeUnit.NANOSECONDS.toMillis(t2 - t1) > timeoutMs) {
                    httpRequestErrorContent.setType(HttpErrorRecord.TYPE_TIMEOUT);
                }
                TrackExtensionsKt.onEvent(httpRequestErrorContent.getEventName(), httpRequestErrorContent.getEventParams());
                Log.d("HttpInterceptor", "request timeout :request " + response.code() + " " + response.request().url().encodedPath() + " (" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms, " + (bodySize != -1 ? bodySize + "-byte body" : "") + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
