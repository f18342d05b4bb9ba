/*
 * Wraps one incoming socket message as a bus event holding the JSON objects it carried, or only an
 * error code when built from an int. Text starting with "[" is parsed as an array and every
 * element is kept. Any other text is parsed as one object, which is kept only when it has a
 * "table" key. Parse failures are printed and leave the set empty. Subscribers then call
 * getJsonObject with their subscription args to pick out the object whose table matches.
 */
package com.caltezo.core.net.ws.v3;

import android.text.TextUtils;

import com.caltezo.rxutils.RxBus;

import java.util.HashSet;
import java.util.Set;

public class WsSwapEvent implements RxBus.BusEvent {

    /**
     * A HashSet, so when several objects match one subscription, which one getJsonObject returns
     * does not follow array order.
     */
    private Set<com.alibaba.fastjson.JSONObject> jsonObjects = new HashSet<>();
    private int errorCode = 0;

    //用于发送错误事件
    public WsSwapEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    //用于发送接收socket的信号
    public WsSwapEvent(String string) {
        try {
            parse(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse(String eventStr) throws Exception {
        //按[ ] 去分析

        if (eventStr.startsWith("[")) {
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(eventStr);
            for (int i = 0; i < jsonArray.size(); i++) {
                jsonObjects.add(jsonArray.getJSONObject(i));
            }
        } else {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(eventStr);
            if (jsonObject.containsKey("table")) {
                jsonObjects.add(com.alibaba.fastjson.JSON.parseObject(eventStr));
            }
        }

    }


    /**
     * True only for events built from a nonzero error code; eventName is ignored, and message
     * events keep errorCode 0.
     */
    @Override
    public boolean check(String eventName) {
        return errorCode != 0;
    }

    /**
     * Matches on the text before the first colon of each arg: with args "orderBook:XBTUSD", or an
     * array containing it, the object whose table is "orderBook" is returned. Returns null when
     * args is null, of another type, or nothing matches.
     */
    public com.alibaba.fastjson.JSONObject getJsonObject(WsSwapArgs bean) {
        for (com.alibaba.fastjson.JSONObject jsonObject : jsonObjects) {
            if (bean.args != null) {
                String table = jsonObject.getString("table");
                if (bean.args instanceof String) {
                    String arg = (String) bean.args;
                    if (!TextUtils.isEmpty(arg)) {
                        String[] arr = arg.split(":");
                        if (arr.length > 0 && arr[0].equals(table)) {
                            return jsonObject;
                        }
                    }
                } else if (bean.args instanceof String[]) {
                    for (String arg : (String[]) bean.args) {
                        if (!TextUtils.isEmpty(arg)) {
                            String[] arr = arg.split(":");
                            if (arr.length > 0 && arr[0].equals(table)) {
                                return jsonObject;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
