package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Coin;
import exchangeserver.Market.Instrument;

/**
 * The exchange's asset services: which coins each of the user's accounts (wallet, spot, margin,
 * futures, swap, C2C, piggy bank) takes.
 */
final class Assets {

    private final ExchangeServer exchange;

    Assets(ExchangeServer exchange) {
        this.exchange = exchange;
    }

    private JSONObject seed() {
        return exchange.seed.getJSONObject("assets");
    }

    /**
     * The coins an account target takes: the futures and swap accounts the coins of their
     * contracts, the accounts the seed lists their own coins, the others (and an unknown target)
     * every listed coin.
     */
    private List<Coin> coins(String target) {
        Market market = exchange.market;
        List<Coin> coins = new ArrayList<>();
        JSONArray listed = seed().getJSONObject("accountCoins").getJSONArray(target);
        for (Coin coin : market.coins.values()) {
            boolean takes;
            if ("3".equals(target) || "9".equals(target)) {
                takes = false;
                for (Instrument contract : "3".equals(target) ? market.futures : market.swaps) {
                    takes |= contract.base == coin;
                }
            } else {
                takes = listed == null || listed.contains(coin.symbol);
            }
            if (takes) {
                coins.add(coin);
            }
        }
        return coins;
    }

    private static JSONObject currency(Coin coin) {
        JSONObject c = new JSONObject(true);
        c.put("currencyId", coin.id);
        c.put("currency", coin.title());
        c.put("fullName", coin.seed.getString("name"));
        return c;
    }

    /** The coins both accounts take: a list, or grouped by initial (isGroup). */
    private Object supportCurrency(Call call) throws ApiError {
        call.user();
        List<Coin> both = coins(call.text("target", "0"));
        both.retainAll(coins(call.text("to", "0")));
        if (!"true".equals(call.text("isGroup"))) {
            JSONArray list = new JSONArray();
            for (Coin coin : both) {
                list.add(currency(coin));
            }
            return list;
        }
        // "*" comes first (the app shows it without a title): the hot coins, again under their initials.
        TreeMap<String, JSONArray> byInitial = new TreeMap<>();
        for (Coin coin : both) {
            for (Instrument pair : exchange.market.pairs) {
                if (pair.base == coin && pair.seed.getIntValue("hot") == 1) {
                    byInitial.computeIfAbsent("*", k -> new JSONArray()).add(currency(coin));
                    break;
                }
            }
            byInitial.computeIfAbsent(coin.title().substring(0, 1), k -> new JSONArray()).add(currency(coin));
        }
        JSONArray groups = new JSONArray();
        for (String initial : byInitial.keySet()) {
            JSONObject group = new JSONObject(true);
            group.put("title", initial);
            group.put("currencies", byInitial.get(initial));
            groups.add(group);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("titles", new ArrayList<>(byInitial.keySet()));
        resp.put("groups", groups);
        return resp;
    }

    void addRoutes() {
        exchange.on("GET", "/v2/asset/accounts/support-currency", this::supportCurrency);
    }
}
