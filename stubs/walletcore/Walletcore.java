// Stand-in for walletcore.Walletcore, the wallet core library (a native gomobile build that no
// registry serves). It answers the "get_time" route with the current time; every other route
// (key and mnemonic handling, signing) needs the real core and is refused.
package walletcore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class Walletcore {
    private Walletcore() {
    }

    public static String dispatch(String routerData) {
        JSONObject request = JSON.parseObject(routerData);
        JSONObject response = new JSONObject();
        String router = request == null ? null : request.getString("router");
        if ("get_time".equals(router)) {
            response.put("code", 0);
            response.put("data", String.valueOf(System.currentTimeMillis()));
        } else {
            response.put("code", -1);
            response.put("msg", "unsupported router: " + router);
        }
        return response.toJSONString();
    }
}
