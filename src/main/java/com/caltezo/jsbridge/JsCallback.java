package com.caltezo.jsbridge;

/** Answers a web page: calls the page's function of this name with the data. */
public interface JsCallback {
    void callback(String funcName, String data);
}
