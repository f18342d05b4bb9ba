package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import exchangeserver.ExchangeServer.ApiError;

/**
 * What the shell's screens ask for beyond the start-up (AppStart): each user's favourites (the
 * search star, the Markets Favorites tab, the chart's star).
 */
final class Home {

    /** The favourite lists of getFavoriteResp by product type: 0 spot, 1 futures, 2 swap. */
    private static final String[] FAVORITE_LISTS = {"spot", "future", "swap"};

    private final ExchangeServer exchange;
    /** Each user's favourites by user id: {top: [{id, type}], spot: [product id], future: ["btc_usd-1"], swap: [...]}. */
    private final Map<Long, JSONObject> favorites = new ConcurrentHashMap<>();

    Home(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    private JSONObject favoritesOf(Accounts.User user) {
        return favorites.computeIfAbsent(user.id, id -> {
            JSONObject lists = new JSONObject(true);
            lists.put("top", new JSONArray());
            for (String name : FAVORITE_LISTS) {
                lists.put(name, new JSONArray());
            }
            return lists;
        });
    }

    private static int productType(ExchangeServer.Call call) throws ApiError {
        long type = call.number("type", -1);
        if (type < 0 || type >= FAVORITE_LISTS.length) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such product type: " + type);
        }
        return (int) type;
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v2/spot/new-collect/products", call -> {
            JSONObject lists = favoritesOf(call.user());
            synchronized (lists) {
                return JSONObject.parseObject(lists.toJSONString());
            }
        });
        e.on("POST", "/v2/spot/new-collect/edit", call -> {
            JSONObject lists = favoritesOf(call.user());
            int type = productType(call);
            boolean collect = call.number("collect", 0) == 1;
            JSONArray edited = new JSONArray();
            synchronized (lists) {
                JSONArray list = lists.getJSONArray(FAVORITE_LISTS[type]);
                for (String id : call.need("productIds").split(",")) {
                    list.remove(id);
                    if (collect) {
                        list.add(id);
                    } else {
                        lists.getJSONArray("top").removeIf(top -> id.equals(((JSONObject) top).getString("id"))
                                && ((JSONObject) top).getIntValue("type") == type);
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("productId", id);
                    item.put("type", type);
                    item.put("collect", collect ? 1 : 0);
                    edited.add(item);
                }
            }
            return edited;
        });
    }
}
