package exchangeserver;

import com.alibaba.fastjson.JSONObject;

import exchangeserver.Market.Instrument;

/**
 * What the market pages ask for beyond the quotes of Market: the depth merge steps ("gears") of a
 * spot pair, which the chart's depth table and the spot order book group their levels by.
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
    }
}
