package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import exchangeserver.Market.Instrument;

/**
 * What the market pages ask for beyond the quotes of Market: the depth merge steps ("gears") of a
 * spot pair, which the chart's depth table and the spot order book group their levels by; a coin
 * index's ticker, description and components (the coin's pairs, valued in dollars), which the
 * index chart shows.
 */
final class Quotes {

    private final ExchangeServer exchange;

    Quotes(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    void addRoutes() {
        ExchangeServer e = exchange;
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
