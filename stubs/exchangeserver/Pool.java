package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;

/**
 * The mining pool behind the app's OKPoolApiService: each user's aliases (pool sub-accounts), the
 * algorithms they mine, groups of miners under each algorithm, and the income the pool pays out per
 * day. A miner's hashrate moves minute by minute around its rate (seed.json's "pool"), or is nothing
 * once it went offline; the curves sample it by the hour (24 hours) or by the day (30 days), and each
 * day that ended since an alias was made pays every algorithm's day average at the algorithm's coin
 * rate, as a block reward and a share of the fees. A new alias has no miners yet.
 */
final class Pool {

    /** A miner stops counting as valid once its last share is older than this. */
    private static final long VALID_SHARE = 10 * Market.MINUTE;

    private final ExchangeServer exchange;
    private final JSONObject seed;
    private final Map<Integer, JSONObject> algorithms = new LinkedHashMap<>();
    /** The aliases of each user, the seeded ones made at the user's first pool request. */
    private final Map<Accounts.User, List<Alias>> aliases = new HashMap<>();
    private long nextSubPuid = 7001;

    Pool(ExchangeServer exchange) {
        this.exchange = exchange;
        seed = exchange.seed.getJSONObject("pool");
        for (Object item : seed.getJSONArray("algorithms")) {
            JSONObject algorithm = (JSONObject) item;
            algorithms.put(algorithm.getIntValue("type"), algorithm);
        }
    }

    private static final class Alias {
        String subPuid;
        String name;
        long created;
        /** Groups of miners by algorithm type, then by group name. */
        final Map<Integer, Map<String, List<Worker>>> groups = new LinkedHashMap<>();
    }

    private static final class Worker {
        final String name;
        final double rate;
        final long seed;
        /** When it went offline, or 0 while it mines. */
        final long offlineSince;

        Worker(String name, double rate, long seed, long offlineSince) {
            this.name = name;
            this.rate = rate;
            this.seed = seed;
            this.offlineSince = offlineSince;
        }

        /** Its hashrate at a time: the rate, moved by a few percent each minute; nothing while offline. */
        double hashrate(long time, long since) {
            if (time < since || (offlineSince > 0 && time >= offlineSince)) {
                return 0;
            }
            // Hashrate is generated here rather than measured: each worker and minute seed their
            // own Random, so a given worker and minute always give the same Gaussian draw of a few
            // percent around the worker's rate. A real mining pool instead derives hashrate from
            // the shares its miners actually submit.
            Random noise = new Random(seed * 1_000_003L + time / Market.MINUTE);
            return Math.max(0, rate * (1 + 0.04 * noise.nextGaussian()));
        }

        long lastShare(long now) {
            return offlineSince > 0 ? offlineSince : now - now % (15 * 1000L);
        }
    }

    // region state

    private synchronized List<Alias> aliases(Accounts.User user) {
        List<Alias> own = aliases.get(user);
        if (own == null) {
            own = new ArrayList<>();
            aliases.put(user, own);
            long now = System.currentTimeMillis();
            for (Object item : seed.getJSONArray("aliases")) {
                JSONObject a = (JSONObject) item;
                if (a.getString("email").equalsIgnoreCase(user.email)) {
                    own.add(seeded(a, now));
                }
            }
        }
        return own;
    }

    private Alias seeded(JSONObject a, long now) {
        Alias alias = newAlias(a.getString("name"), now - (long) (a.getDoubleValue("days") * Market.DAY));
        for (Object g : a.getJSONArray("groups")) {
            JSONObject group = (JSONObject) g;
            List<Worker> workers = new ArrayList<>();
            for (Object w : group.getJSONArray("workers")) {
                JSONObject worker = (JSONObject) w;
                double offlineHours = worker.getDoubleValue("offlineHours");
                workers.add(new Worker(worker.getString("name"), worker.getDoubleValue("rate"), exchange.random.nextLong(),
                        offlineHours > 0 ? now - (long) (offlineHours * Market.HOUR) : 0));
            }
            alias.groups.computeIfAbsent(group.getIntValue("algorithm"), k -> new LinkedHashMap<>())
                    .put(group.getString("name"), workers);
        }
        return alias;
    }

    private Alias newAlias(String name, long created) {
        Alias alias = new Alias();
        alias.subPuid = String.valueOf(nextSubPuid++);
        alias.name = name;
        alias.created = created;
        return alias;
    }

    /** The alias a request names (its subPuid), or the user's first when it names none. */
    private synchronized Alias alias(Call call) throws ApiError {
        List<Alias> own = aliases(call.user());
        String subPuid = call.text("subPuid");
        for (Alias alias : own) {
            if (subPuid == null || subPuid.isEmpty() || alias.subPuid.equals(subPuid)) {
                return alias;
            }
        }
        if (subPuid == null || subPuid.isEmpty()) {
            return null;
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such alias: " + subPuid);
    }

    private static List<Worker> group(Alias alias, Call call) throws ApiError {
        Map<String, List<Worker>> groups = alias == null ? null : alias.groups.get((int) call.number("algorithmType", 0));
        List<Worker> workers = groups == null ? null : groups.get(call.text("groupName"));
        if (workers == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such group: " + call.text("groupName"));
        }
        return workers;
    }

    private static double hashrate(List<Worker> workers, long time, long since) {
        double sum = 0;
        for (Worker worker : workers) {
            sum += worker.hashrate(time, since);
        }
        return sum;
    }

    /** The payouts of every day that ended since the alias was made, newest first. */
    private List<JSONObject> payouts(Alias alias, long now) {
        List<JSONObject> rows = new ArrayList<>();
        long firstDay = alias.created - alias.created % Market.DAY + Market.DAY;
        for (long day = now - now % Market.DAY - Market.DAY; day >= firstDay; day -= Market.DAY) {
            for (Map.Entry<Integer, Map<String, List<Worker>>> entry : alias.groups.entrySet()) {
                JSONObject algorithm = algorithms.get(entry.getKey());
                double sum = 0;
                for (int hour = 0; hour < 24; hour++) {
                    for (List<Worker> workers : entry.getValue().values()) {
                        sum += hashrate(workers, day + hour * Market.HOUR, alias.created);
                    }
                }
                double reward = sum / 24 * algorithm.getDoubleValue("coinPerUnitDay");
                double fees = reward * seed.getDoubleValue("feeShare");
                rows.add(payout(1, reward, algorithm, day + Market.DAY));
                rows.add(payout(2, fees, algorithm, day + Market.DAY));
            }
        }
        return rows;
    }

    private JSONObject payout(int profitType, double amount, JSONObject algorithm, long time) {
        JSONObject row = new JSONObject(true);
        row.put("profitName", profitName(profitType));
        row.put("profitType", profitType);
        row.put("coinName", algorithm.getString("coin"));
        row.put("amount", Market.fmt(amount, 8));
        row.put("time", time);
        row.put("algorithmType", algorithm.getIntValue("type"));
        return row;
    }

    private String profitName(int profitType) {
        for (Object item : seed.getJSONArray("profitTypes")) {
            JSONObject type = (JSONObject) item;
            if (type.getIntValue("profitType") == profitType) {
                return type.getString("profitName");
            }
        }
        return null;
    }

    private int coinType(String coin) {
        for (Object item : exchange.seed.getJSONArray("coins")) {
            JSONObject c = (JSONObject) item;
            if (c.getString("symbol").equals(coin)) {
                return c.getIntValue("id");
            }
        }
        return 0;
    }

    // endregion

    // region answers

    private JSONObject aliasData(Alias alias) {
        JSONObject data = new JSONObject(true);
        data.put("subPuid", alias.subPuid);
        data.put("pname", alias.name);
        data.put("userAlgorithmData", algorithmList(alias));
        return data;
    }

    /** The alias's algorithms, each with its groups of miners. */
    private JSONArray algorithmList(Alias alias) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Map<String, List<Worker>>> entry : alias.groups.entrySet()) {
            JSONObject algorithm = new JSONObject(true);
            algorithm.put("algorithmName", algorithms.get(entry.getKey()).getString("name"));
            algorithm.put("algorithmType", entry.getKey());
            JSONArray groups = new JSONArray();
            for (String name : entry.getValue().keySet()) {
                JSONObject group = new JSONObject(true);
                group.put("groupName", name);
                groups.add(group);
            }
            algorithm.put("userGroupData", groups);
            list.add(algorithm);
        }
        return list;
    }

    private synchronized JSONObject homeData(Alias alias) {
        long now = System.currentTimeMillis();
        JSONObject home = new JSONObject(true);
        JSONObject info = new JSONObject(true);
        JSONArray addresses = new JSONArray();
        for (JSONObject algorithm : algorithms.values()) {
            addresses.add(algorithm.getString("name") + ": " + algorithm.getString("address"));
        }
        info.put("addresses", addresses);
        info.put("email", seed.getString("email"));
        info.put("qq", seed.getString("qq"));
        info.put("wechat", seed.getString("wechat"));
        home.put("poolInfo", info);
        if (alias == null) {
            home.put("aliasData", null);
            return home;
        }
        Market market = exchange.market;
        List<JSONObject> payouts = payouts(alias, now);
        double last = 0;
        double sum = 0;
        Map<String, Double> coins = new LinkedHashMap<>();
        for (JSONObject payout : payouts) {
            String coin = payout.getString("coinName");
            double value = payout.getDoubleValue("amount") * market.usd(coin);
            sum += value;
            if (payout.getLongValue("time") == payouts.get(0).getLongValue("time")) {
                last += value;
            }
            coins.merge(coin, payout.getDoubleValue("amount"), Double::sum);
        }
        JSONObject brief = new JSONObject(true);
        brief.put("lastProfit", payouts.isEmpty() ? null : Market.fmt(last, 2) + " USDT");
        brief.put("sumProfit", payouts.isEmpty() ? null : Market.fmt(sum, 2) + " USDT");
        brief.put("sumProfitBTC", payouts.isEmpty() ? null : Market.fmt(sum / market.usd("btc"), 8));
        home.put("briefProfitData", brief);
        home.put("aliasData", aliasData(alias));
        home.put("algorithmData", algorithmList(alias));
        JSONArray profitData = new JSONArray();
        for (Map.Entry<String, Double> coin : coins.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("profitName", coin.getKey().toUpperCase(Locale.US));
            row.put("coinName", coin.getKey());
            row.put("amount", Market.fmt(coin.getValue(), 8));
            profitData.add(row);
        }
        home.put("profitData", profitData);
        return home;
    }

    private synchronized Object addAlias(Call call) throws ApiError {
        List<Alias> own = aliases(call.user());
        String name = call.text("alias", "");
        if (name.length() < 4 || name.length() > 20 || !name.matches("[A-Za-z0-9_]+")) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "An alias has 4 to 20 letters, digits or underscores");
        }
        for (List<Alias> list : aliases.values()) {
            for (Alias alias : list) {
                if (alias.name.equalsIgnoreCase(name)) {
                    throw new ApiError(Accounts.TAKEN, "This alias is taken");
                }
            }
        }
        for (Object item : seed.getJSONArray("aliases")) {
            if (((JSONObject) item).getString("name").equalsIgnoreCase(name)) {
                throw new ApiError(Accounts.TAKEN, "This alias is taken");
            }
        }
        Alias alias = newAlias(name, System.currentTimeMillis());
        own.add(alias);
        return homeData(alias);
    }

    private synchronized Object workers(Call call) throws ApiError {
        Alias alias = alias(call);
        List<Worker> workers = group(alias, call);
        long now = System.currentTimeMillis();
        int status = (int) call.number("status", 0);
        long size = call.number("size", 0);
        JSONObject resp = new JSONObject(true);
        JSONArray rows = new JSONArray();
        int valid = 0;
        for (Worker worker : workers) {
            boolean isValid = now - worker.lastShare(now) <= VALID_SHARE;
            valid += isValid ? 1 : 0;
            if ((status == 1 && !isValid) || (status == 2 && isValid) || rows.size() >= size) {
                continue;
            }
            JSONObject algorithm = algorithms.get((int) call.number("algorithmType", 0));
            JSONObject row = new JSONObject(true);
            row.put("workerName", worker.name);
            row.put("hashrate", Market.fmt(worker.hashrate(now, alias.created), 2) + " " + algorithm.getString("unit"));
            row.put("lastShareTime", worker.lastShare(now));
            row.put("valid", isValid);
            rows.add(row);
        }
        resp.put("totalCount", workers.size());
        resp.put("validCount", valid);
        resp.put("invalidCount", workers.size() - valid);
        resp.put("workers", rows);
        return resp;
    }

    /** The group's hashrate by the hour over 24 hours (status 1), or by the day over 30 days (status 2). */
    private synchronized Object curve(Call call) throws ApiError {
        Alias alias = alias(call);
        List<Worker> workers = group(alias, call);
        long now = System.currentTimeMillis();
        boolean days = call.number("status", 1) == 2;
        JSONArray times = new JSONArray();
        JSONArray values = new JSONArray();
        long step = days ? Market.DAY : Market.HOUR;
        long end = now - now % step;
        for (long time = end - (days ? 29 : 23) * step; time <= end; time += step) {
            double value = 0;
            for (int hour = 0; hour < (days ? 24 : 1); hour++) {
                value += hashrate(workers, time + hour * Market.HOUR, alias.created);
            }
            times.add(time);
            values.add(Market.round(value / (days ? 24 : 1), 2));
        }
        JSONObject resp = new JSONObject(true);
        resp.put("time", times);
        resp.put("value", values);
        resp.put("unit", algorithms.get((int) call.number("algorithmType", 0)).getString("unit"));
        return resp;
    }

    private JSONObject condition() {
        JSONObject condition = new JSONObject(true);
        JSONArray algorithmData = new JSONArray();
        JSONArray coinData = new JSONArray();
        for (JSONObject algorithm : algorithms.values()) {
            JSONObject a = new JSONObject(true);
            a.put("algorithmName", algorithm.getString("name"));
            a.put("algorithmType", algorithm.getIntValue("type"));
            algorithmData.add(a);
            JSONObject coin = new JSONObject(true);
            coin.put("coinName", algorithm.getString("coin").toUpperCase(Locale.US));
            coin.put("coinType", coinType(algorithm.getString("coin")));
            coinData.add(coin);
        }
        condition.put("algorithmData", algorithmData);
        condition.put("profitData", seed.getJSONArray("profitTypes"));
        condition.put("coinData", coinData);
        return condition;
    }

    /** The income rows of the alias that fit every filter given (an empty filter takes all). */
    private synchronized Object profit(Call call) throws ApiError {
        Alias alias = alias(call);
        JSONArray rows = new JSONArray();
        if (alias != null) {
            for (JSONObject row : payouts(alias, System.currentTimeMillis())) {
                if (fits(call, "algorithmTypes", row.getIntValue("algorithmType"))
                        && fits(call, "profitTypes", row.getIntValue("profitType"))
                        && fits(call, "coinTypes", coinType(row.getString("coinName")))) {
                    rows.add(row);
                }
            }
        }
        JSONObject profit = new JSONObject(true);
        profit.put("profits", rows);
        return profit;
    }

    private static boolean fits(Call call, String filter, int type) {
        JSONArray chosen = call.params.getJSONArray(filter);
        return chosen == null || chosen.isEmpty() || chosen.contains(type);
    }

    private synchronized Object usersList(Call call) throws ApiError {
        List<Alias> own = aliases(call.user());
        JSONObject list = new JSONObject(true);
        list.put("defaultAliasData", own.isEmpty() ? null : aliasData(own.get(0)));
        list.put("myAliasCount", own.size());
        list.put("relatedAliasCount", 0);
        return list;
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("POST", "/v3/okpool/app/getUsersListData", this::usersList);
        e.on("POST", "/v3/okpool/app/getHomeData", call -> homeData(alias(call)));
        e.on("POST", "/v3/okpool/app/addUserAlias", this::addAlias);
        e.on("POST", "/v3/okpool/app/getGroupWorkers", this::workers);
        e.on("POST", "/v3/okpool/app/getLineDataByGroup", this::curve);
        e.on("GET", "/v3/okpool/app/getProfitCondition", call -> {
            call.user();
            return condition();
        });
        e.on("POST", "/v3/okpool/app/getProfit", this::profit);
    }
}
