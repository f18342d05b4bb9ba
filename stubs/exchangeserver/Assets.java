package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Coin;
import exchangeserver.Market.Instrument;

/**
 * The exchange's asset services: which coins each of the user's accounts (wallet, spot, margin,
 * futures, swap, C2C, piggy bank) takes, and transfers of the shared balances between those
 * accounts, refusing more than an account holds.
 */
final class Assets {

    /** The bill kinds a transfer is recorded under, in every account it touches. */
    static final int TRANSFER_IN = 11;
    static final int TRANSFER_OUT = 12;
    /** An amount larger than the account holds. */
    static final int SHORT = 1010;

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

    private Coin coin(String currencyId) throws ApiError {
        for (Coin coin : exchange.market.coins.values()) {
            if (String.valueOf(coin.id).equals(currencyId) || coin.symbol.equalsIgnoreCase(currencyId)) {
                return coin;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency: " + currencyId);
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

    /**
     * The coin of a transfer between two different accounts that both take it; a margin account
     * takes the coins of its pair.
     */
    private Coin transferCoin(Call call, String from, String to) throws ApiError {
        Coin coin = coin(call.need("currencyId"));
        if (from.equals(to)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Pick two different accounts");
        }
        if (!coins(from).contains(coin) || !coins(to).contains(coin)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, coin.title() + " can't move between these accounts");
        }
        long productId = call.number("productId", 0);
        if (productId != 0 && ("5".equals(from) || "5".equals(to))) {
            for (Instrument pair : exchange.market.pairs) {
                if (pair.id == productId && pair.base != coin && pair.quote != coin) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, coin.title() + " is not a coin of " + pair.key);
                }
            }
        }
        return coin;
    }

    private Object transfer(Call call) throws ApiError {
        Accounts.User user = call.user();
        String from = call.need("transferFrom");
        String to = call.need("transferTo");
        Coin coin = transferCoin(call, from, to);
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.need("amount"));
        } catch (NumberFormatException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not an amount: " + call.text("amount"));
        }
        if (amount.signum() <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Type an amount above zero");
        }
        synchronized (user) {
            BigDecimal held = user.balance(from, coin.symbol);
            if (amount.compareTo(held) > 0) {
                throw new ApiError(SHORT, "Not enough " + coin.title() + ": at most " + held.stripTrailingZeros().toPlainString() + " can move");
            }
            user.add(from, coin.symbol, amount.negate(), TRANSFER_OUT);
            user.add(to, coin.symbol, amount, TRANSFER_IN);
        }
        return null;
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v2/asset/accounts/support-currency", this::supportCurrency);
        e.on("GET", "/v2/asset/accounts/transfer-target", call -> {
            call.user();
            JSONArray targets = new JSONArray();
            for (Object target : seed().getJSONArray("transferTargets")) {
                JSONObject t = new JSONObject(true);
                t.put("target", target.toString());
                targets.add(t);
            }
            return targets;
        });
        e.on("GET", "/v2/asset/accounts/transfer", call -> {
            Accounts.User user = call.user();
            String from = call.need("transferFrom");
            JSONObject max = new JSONObject(true);
            try {
                Coin coin = transferCoin(call, from, call.need("transferTo"));
                max.put("max", user.balance(from, coin.symbol).max(BigDecimal.ZERO));
            } catch (ApiError none) {
                // The page asks before it knows its coin: nothing of an unknown coin can move.
                max.put("max", 0);
            }
            return max;
        });
        e.on("POST", "/v2/asset/accounts/transfer", this::transfer);
    }
}
