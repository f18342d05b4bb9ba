package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.Market.Instrument;

/**
 * What the market pages ask for beyond the quotes of Market: the depth merge steps ("gears") of a
 * spot pair, which the chart's depth table and the spot order book group their levels by; a coin
 * index's ticker, description and components (the coin's pairs, valued in dollars), which the
 * index chart shows; and the price alerts each owner (login, else device) sets on spot pairs and
 * futures contracts.
 */
final class Quotes {

    private final ExchangeServer exchange;
    /** Price alerts by owner and kind (spot or futures), each by the market_from it is set on. */
    private final Map<String, Map<String, JSONObject>> alerts = new ConcurrentHashMap<>();

    Quotes(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    /** Keeps the alerts of the request (a switched-off one is dropped); a lower price above the upper one is refused. */
    private Object setAlerts(ExchangeServer.Call call, String kind) throws ApiError {
        JSONArray given = call.params.getJSONArray("alerts");
        if (given == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing parameter: alerts");
        }
        for (Object item : given) {
            JSONObject alert = (JSONObject) item;
            double high = alert.getDoubleValue("hight");
            double low = alert.getDoubleValue("low");
            if (alert.getString("market_from") == null || high < 0 || low < 0 || high > 0 && low >= high) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "An alert needs its market and a lower price below the upper one");
            }
        }
        String owner = call.text("loginName", call.text("device_token", "")) + " " + kind;
        Map<String, JSONObject> mine = alerts.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
        for (Object item : given) {
            JSONObject alert = (JSONObject) item;
            if (alert.getBooleanValue("effect")) {
                mine.put(alert.getString("market_from"), alert);
            } else {
                mine.remove(alert.getString("market_from"));
            }
        }
        return new JSONObject();
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("POST", "/v2/spot/alert/setting-price", call -> setAlerts(call, "spot"));
        e.on("POST", "/v2/futures/market/setPriceAlert", call -> setAlerts(call, "futures"));
        // The pair's price step and the two tenfold ones, as its product lists them.
        e.on("GET", "/v2/spot/merge/coin-deep-level-data", call -> {
            Instrument pair = e.market.pair(call.need("symbol"));
            JSONObject gears = new JSONObject(true);
            gears.put("symbol", pair.key);
            gears.put("mergeTypes", e.market.spotProduct(pair, 0).getString("mergeTypes"));
            return gears;
        });
        e.on("GET", "/v2/market/index/ticker", call -> e.market.indexTicker(e.market.index(call.need("symbol"))));
        e.on("GET", "/v2/market/OK/index/info", call -> {
            Instrument index = e.market.index(call.need("symbol"));
            String name = index.base.title() + "/USD";
            JSONObject info = new JSONObject(true);
            info.put("indexIntroduction", "The " + name + " index follows the dollar price of "
                    + index.base.seed.getString("name") + " on this exchange.");
            info.put("calculateRule", "The " + name + " index is the mean of the dollar values of the last prices of the "
                    + index.base.title() + " pairs, taken every second.");
            info.put("calculateRuleUrl", "");
            info.put("ettIntroduction", "");
            info.put("ettIntroductionUrl", "");
            return info;
        });
        e.on("GET", "/v2/market/index/getTickets", call -> {
            Instrument index = e.market.index(call.need("symbol"));
            JSONArray components = new JSONArray();
            for (Instrument pair : e.market.pairs) {
                if (pair.base == index.base) {
                    JSONObject component = new JSONObject(true);
                    component.put("name", pair.base.title() + "/" + pair.quote.title());
                    component.put("last", Market.round(pair.last() * pair.quote.usd, index.digit));
                    components.add(component);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("futureIndex", Market.round(index.last(), index.digit));
            answer.put("tickerArray", components);
            return answer;
        });
    }
}
