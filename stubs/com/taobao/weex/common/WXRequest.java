// Stand-in for com.taobao.weex.common.WXRequest (Weex SDK, which no registry serves): a request a
// page makes.
package com.taobao.weex.common;

import java.util.HashMap;
import java.util.Map;

public class WXRequest {
    public String url;
    public String method = "GET";
    public String body;
    public Map<String, String> paramMap = new HashMap<>();
}
