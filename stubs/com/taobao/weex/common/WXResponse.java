// Stand-in for com.taobao.weex.common.WXResponse (Weex SDK, which no registry serves): the answer
// to a WXRequest ("-1" as the status when no answer came).
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorMsg;
}
