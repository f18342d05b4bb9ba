package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.Market.Instrument;
import okhttp3.mockwebserver.MockResponse;

/**
 * What the shell's screens ask for beyond the start-up (AppStart): each user's favourites (the
 * search star, the Markets Favorites tab, the chart's star), the flash news articles, the brokers
 * (exchanges) a dynamic-exchange build can switch between with their modules, and the news API the
 * info tabs read (its news feed and its market alerts, made from the markets' moves), which answers
 * in that API's own {code: 200, data} form.
 */
final class Home {

    /** The names of a broker's modules by type; 101 is C2C trading. */
    private static final Map<Integer, String> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put(1, "About us");
        MODULES.put(2, "Contact us");
        MODULES.put(3, "Register and download");
        MODULES.put(4, "Terms of service");
        MODULES.put(5, "Privacy policy");
        MODULES.put(101, "C2C trading");
    }

    /** The favourite lists of GetFavoriteResp by product type: 0 spot, 1 futures, 2 swap. */
    private static final String[] FAVORITE_LISTS = {"spot", "future", "swap"};

    private final ExchangeServer exchange;
    /**
     * Each user's favourites by user id: {top: [], spot: [product id], future: ["btc_usd-1"], swap:
     * ["BTC-USD-SWAP-100"]}; nothing pins a favourite (set-top has no caller), so top stays empty.
     */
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

    private JSONObject seed() {
        return exchange.seed.getJSONObject("shell");
    }

    /** The broker the app is switched to (the host of its domain, in the BrokerDomain header). */
    private JSONObject broker(ExchangeServer.Call call) throws ApiError {
        for (Object item : seed().getJSONArray("brokers")) {
            JSONObject broker = (JSONObject) item;
            if (broker.getString("domainUrl").endsWith("//" + call.brokerDomain)) {
                return broker;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No broker is chosen");
    }

    /** The time of a seed item, some minutes before now. */
    private static long minutesAgo(JSONObject item) {
        return System.currentTimeMillis() - item.getLongValue("minutesAgo") * Market.MINUTE;
    }

    /** An answer of the news API: {code: 200, msg, data}, at most limit items. */
    private static MockResponse newsApi(JSONArray items, ExchangeServer.Call call) throws ApiError {
        JSONObject body = new JSONObject(true);
        body.put("code", 200);
        body.put("msg", "");
        body.put("data", new JSONArray(items.subList(0, (int) Math.min(items.size(), call.number("limit", 20)))));
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toJSONString());
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v2/support/home/flashNews/detail", call -> {
            String id = call.need("newsId");
            for (Object item : seed().getJSONArray("flashNews")) {
                JSONObject news = (JSONObject) item;
                if (news.getString("id").equals(id)) {
                    JSONObject resp = new JSONObject(true);
                    resp.put("title", news.getString("title"));
                    resp.put("content", news.getString("content"));
                    resp.put("createdDate", minutesAgo(news));
                    return resp;
                }
            }
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such news: " + id);
        });
        e.on("GET", "/v1/essence_news", call -> {
            JSONArray news = new JSONArray();
            for (Object item : seed().getJSONArray("news")) {
                JSONObject article = (JSONObject) ((JSONObject) item).clone();
                article.put("_id", Integer.toHexString(article.getString("url").hashCode()));
                article.put("publish_time", minutesAgo(article) / 1000);
                article.remove("minutesAgo");
                news.add(article);
            }
            return newsApi(news, call);
        });
        e.on("GET", "/v1/message", call -> {
            JSONArray alerts = new JSONArray();
            long now = System.currentTimeMillis() / 1000;
            for (Instrument pair : e.market.pairs) {
                JSONObject ticker = e.market.spotTicker(pair);
                JSONObject alert = new JSONObject(true);
                alert.put("_id", pair.key + "-" + now);
                alert.put("created_at", now);
                alert.put("text", ticker.getString("name") + " trades at " + ticker.getString("last") + ", "
                        + ticker.getString("changePercentage") + " in 24 hours (high " + ticker.getString("dayHigh")
                        + ", low " + ticker.getString("dayLow") + ")");
                alert.put("site", "Market");
                alerts.add(alert);
            }
            return newsApi(alerts, call);
        });
        e.on("GET", "/v3/brokers/list", call -> {
            JSONArray brokers = new JSONArray();
            for (Object item : seed().getJSONArray("brokers")) {
                JSONObject broker = (JSONObject) ((JSONObject) item).clone();
                broker.remove("modules");
                brokers.add(broker);
            }
            return brokers;
        });
        e.on("GET", "/v3/brokers/detail", call -> {
            JSONObject broker = broker(call);
            JSONArray modules = new JSONArray();
            for (Object type : broker.getJSONArray("modules")) {
                JSONObject module = new JSONObject(true);
                module.put("moduleType", type);
                module.put("moduleDesc", MODULES.get(type));
                module.put("moduleTypeNo", broker.getString("brokerId") + "-" + type);
                modules.add(module);
            }
            JSONObject resp = new JSONObject(true);
            resp.put("brokerId", broker.getIntValue("brokerId"));
            resp.put("brokerInfoDTOList", modules);
            return resp;
        });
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
