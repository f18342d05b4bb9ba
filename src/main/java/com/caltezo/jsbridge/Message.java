package com.caltezo.jsbridge;

/**
 * A call from a web page to the app: the method to run with its data, and the names of the page's
 * functions that receive the success and the failure answer.
 */
public class Message {
    public String method;
    public String data;
    public String success;
    public String fail;
}
