package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import exchangeserver.ExchangeServer.ApiError;

/**
 * The markets: every coin's dollar price moves by a random walk each second and keeps its minute
 * candles for two days and hour candles for half a year before that. Spot pairs, delivery futures,
 * perpetual swaps and indexes are views of those prices (a pair is base over quote, a contract the
 * coin's index times its basis or premium), so their tickers, depth, deals and K-lines are
 * computed from the same state.
 */
final class Market {

    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    static final long WEEK = 7 * DAY;
    private static final int KEEP_MINUTES = 2 * 24 * 60;
    private static final int KEEP_HOURS = 180 * 24;
    private static final int MAX_CANDLES = 1000;
    private static final int KEEP_TRADES = 200;
    /** Contract types 1 to 4 and their period names (the seed lists no monthly contracts). */
    static final String[] PERIODS = {"", "this_week", "next_week", "month", "quarter"};

    private final ExchangeServer exchange;
    private final Random random;
    final Map<String, Coin> coins = new LinkedHashMap<>();
    final List<Instrument> pairs = new ArrayList<>();
    final List<Instrument> futures = new ArrayList<>();
    final List<Instrument> swaps = new ArrayList<>();
    final List<Instrument> indexes = new ArrayList<>();
    private long tradeSeq;

    Market(ExchangeServer exchange) {
        this.exchange = exchange;
        this.random = exchange.random;
        JSONObject seed = exchange.seed;
        long now = System.currentTimeMillis();
        for (Object item : seed.getJSONArray("coins")) {
            Coin coin = new Coin((JSONObject) item, now);
            coins.put(coin.symbol, coin);
        }
        for (Coin coin : coins.values()) {
            if (coin.sigma > 0) {
                indexes.add(new Instrument("index", coin.symbol + "_usd", coin, null, 1, coin.seed, coin.id));
            }
        }
        for (Object item : seed.getJSONArray("spot")) {
            JSONObject s = (JSONObject) item;
            pairs.add(new Instrument("spot", s.getString("base") + "_" + s.getString("quote"),
                    coins.get(s.getString("base")), coins.get(s.getString("quote")), 1, s, pairs.size() + 1));
        }
        JSONObject basis = seed.getJSONObject("futuresBasis");
        for (Object item : seed.getJSONArray("futures")) {
            JSONObject f = (JSONObject) item;
            Coin coin = coins.get(f.getString("coin"));
            for (int type = 1; type < PERIODS.length; type++) {
                if (!basis.containsKey(PERIODS[type])) {
                    continue;
                }
                // The id is the delivery date and the coin (2024062800001), the product id the
                // instrument's name (BTC-USD-240628).
                long delivery = delivery(type, now);
                Instrument contract = new Instrument("futures", coin.symbol + "_usd:" + PERIODS[type], coin, null,
                        1 + basis.getDoubleValue(PERIODS[type]), f, Long.parseLong(utcDate("yyyyMMdd", delivery)) * 100000 + coin.id);
                contract.type = type;
                contract.delivery = delivery;
                contract.contract = coin.title() + "-USD-" + utcDate("yyMMdd", delivery);
                futures.add(contract);
            }
        }
        for (Object item : seed.getJSONArray("swaps")) {
            JSONObject s = (JSONObject) item;
            Coin coin = coins.get(s.getString("coin"));
            Instrument swap = new Instrument("swap", coin.symbol.toUpperCase(Locale.US) + "-USD-SWAP", coin, null,
                    1 + s.getDoubleValue("premium"), s, 100 + coin.id);
            swap.contract = swap.key;
            swaps.add(swap);
        }
        for (int i = 30; i > 0; i--) {
            for (Instrument instrument : all()) {
                instrument.trade(now - i * 2000L);
            }
        }
    }

    List<Instrument> all() {
        List<Instrument> all = new ArrayList<>(pairs);
        all.addAll(futures);
        all.addAll(swaps);
        return all;
    }

    /** One second on: every coin moves, every market trades. */
    synchronized void step(long now) {
        for (Coin coin : coins.values()) {
            coin.move(now);
        }
        for (Instrument instrument : all()) {
            instrument.trade(now);
        }
    }

    /** Next Friday 08:00 UTC (type 1), the one after (2), or the quarter's last Friday after them (4). */
    static long delivery(int type, long now) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, (Calendar.FRIDAY - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        c.add(Calendar.DAY_OF_MONTH, 7 * (Math.min(type, 2) - 1));
        if (type == 4) {
            do {
                c.add(Calendar.DAY_OF_MONTH, 7);
            } while (c.get(Calendar.MONTH) % 3 != 2
                    || c.get(Calendar.DAY_OF_MONTH) + 7 <= c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return c.getTimeInMillis();
    }

    // region lookups

    /** The coin of "btc", "btc_usd", "BTC-USD-SWAP" or a futures symbol "f_usd_btc". */
    static String coinOf(String name) {
        String[] parts = name.toLowerCase(Locale.US).split("[_\\-/]");
        return parts.length == 3 && parts[0].equals("f") ? parts[2] : parts[0];
    }

    /** The symbol of a coin's delivery futures, as the futures pages read it ("f_usd_btc"). */
    static String futuresSymbol(Coin coin) {
        return "f_usd_" + coin.symbol;
    }

    static String utcDate(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    synchronized Instrument pair(String symbol) throws ApiError {
        String key = symbol == null ? "" : symbol.toLowerCase(Locale.US).replace('-', '_').replace('/', '_');
        for (Instrument pair : pairs) {
            if (pair.key.equals(key)) {
                return pair;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such pair: " + symbol);
    }

    /** A delivery contract by coin ("btc", "f_usd_btc") and period ("quarter") or type ("4"). */
    synchronized Instrument future(String symbol, String period) throws ApiError {
        for (Instrument contract : futures) {
            if (symbol != null && contract.base.symbol.equals(coinOf(symbol))
                    && (PERIODS[contract.type].equalsIgnoreCase(period) || String.valueOf(contract.type).equals(period))) {
                return contract;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such contract: " + symbol + " " + period);
    }

    synchronized Instrument futureByProduct(String productId) throws ApiError {
        for (Instrument contract : futures) {
            if (String.valueOf(contract.id).equals(productId) || contract.contract.equalsIgnoreCase(productId)) {
                return contract;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such contract: " + productId);
    }

    synchronized Instrument swap(String contract) throws ApiError {
        for (Instrument swap : swaps) {
            if (swap.key.equalsIgnoreCase(contract) || String.valueOf(swap.id).equals(contract)) {
                return swap;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such swap: " + contract);
    }

    synchronized Instrument index(String symbol) throws ApiError {
        for (Instrument index : indexes) {
            if (symbol != null && index.base.symbol.equals(coinOf(symbol))) {
                return index;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such index: " + symbol);
    }

    /** The fiat currency of this id or code, with its rate to the dollar. */
    JSONObject fiat(String idOrCode) {
        for (Object item : exchange.seed.getJSONArray("fiat")) {
            JSONObject fiat = (JSONObject) item;
            if (fiat.getString("currencyId").equals(idOrCode) || fiat.getString("currency").equalsIgnoreCase(idOrCode)) {
                return fiat;
            }
        }
        return null;
    }

    double usdCnyRate() {
        JSONObject cny = fiat("CNY");
        return cny == null ? 1 : cny.getDoubleValue("usdRate");
    }

    /** The dollar price of a coin (a coin this market doesn't list is worth nothing). */
    synchronized double usd(String coin) {
        Coin known = coins.get(coin.toLowerCase(Locale.US));
        return known == null ? 0 : known.usd;
    }

    // endregion

    // region candles

    /** Minutes of "5min", "1hour", "1day", "1week", or seconds ("60", "3600"). */
    static long period(String text) throws ApiError {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.US);
        try {
            if (t.matches("\\d+")) {
                return Math.max(60, Long.parseLong(t)) * 1000L;
            }
            String[] units = {"min", "hour", "day", "week"};
            long[] lengths = {MINUTE, HOUR, DAY, WEEK};
            for (int i = 0; i < units.length; i++) {
                if (t.endsWith(units[i])) {
                    return Math.max(1, Long.parseLong(t.substring(0, t.length() - units[i].length()))) * lengths[i];
                }
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown K-line period: " + text);
    }

    private static long bucket(long time, long period) {
        return period % WEEK == 0 ? Math.floorDiv(time - 4 * DAY, period) * period + 4 * DAY : Math.floorDiv(time, period) * period;
    }

    /** Candles [time, open, high, low, close, volume] from the given time on, the last MAX_CANDLES. */
    synchronized List<double[]> candles(Instrument instrument, long period, long since) {
        List<double[]> base = instrument.base.series(period);
        List<double[]> quote = instrument.quote == null ? null : instrument.quote.series(period);
        LinkedHashMap<Long, double[]> out = new LinkedHashMap<>();
        for (int i = 0; i < base.size(); i++) {
            double[] b = base.get(i);
            double[] q = quote == null ? new double[]{b[0], 1, 1, 1, 1, 0} : quote.get(i);
            double f = instrument.factor;
            double open = b[1] / q[1] * f;
            double close = b[4] / q[4] * f;
            double high = Math.max(Math.max(open, close), b[2] / q[3] * f);
            double low = Math.min(Math.min(open, close), b[3] / q[2] * f);
            long time = bucket((long) b[0], period);
            double[] candle = out.get(time);
            if (candle == null) {
                out.put(time, new double[]{time, open, high, low, close, b[5] * instrument.volume});
            } else {
                candle[2] = Math.max(candle[2], high);
                candle[3] = Math.min(candle[3], low);
                candle[4] = close;
                candle[5] += b[5] * instrument.volume;
            }
        }
        List<double[]> list = new ArrayList<>();
        for (double[] candle : out.values()) {
            if (candle[0] >= since) {
                list.add(candle);
            }
        }
        return list.subList(Math.max(0, list.size() - MAX_CANDLES), list.size());
    }

    /** Open, high, low and volume of the last 24 hours. */
    private double[] day(Instrument instrument) {
        List<double[]> minutes = candles(instrument, MINUTE, System.currentTimeMillis() - DAY);
        double[] day = {minutes.get(0)[1], 0, Double.MAX_VALUE, 0};
        for (double[] m : minutes) {
            day[1] = Math.max(day[1], m[2]);
            day[2] = Math.min(day[2], m[3]);
            day[3] += m[5];
        }
        return day;
    }

    /** Candles as the app's K-line lists read them: numbers, the time in milliseconds. */
    JSONArray klineRows(Instrument instrument, long period, long since) {
        JSONArray rows = new JSONArray();
        for (double[] c : candles(instrument, period, since)) {
            JSONArray row = new JSONArray();
            row.add((long) c[0]);
            for (int i = 1; i < 5; i++) {
                row.add(round(c[i], instrument.digit));
            }
            row.add(round(c[5], instrument.sizeDigit));
            rows.add(row);
        }
        return rows;
    }

    /** A swap candle as text: time, open, high, low, close, volume in contracts, volume in coin. */
    JSONArray swapCandle(Instrument swap, double[] c) {
        JSONArray row = new JSONArray();
        row.add(String.valueOf((long) c[0]));
        for (int i = 1; i < 5; i++) {
            row.add(fmt(c[i], swap.digit));
        }
        row.add(fmt(c[5], 0));
        row.add(fmt(c[5] * swap.unitAmount / c[4], 4));
        return row;
    }

    // endregion

    // region answers

    static double round(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    static String fmt(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    static String percent(double ratio) {
        return String.format(Locale.US, "%+.2f%%", ratio * 100);
    }

    static String iso(long time) {
        return utcDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", time);
    }

    synchronized JSONObject spotTicker(Instrument pair) {
        double[] day = day(pair);
        double last = pair.last();
        JSONObject t = new JSONObject(true);
        t.put("symbol", pair.key);
        t.put("productId", String.valueOf(pair.id));
        t.put("name", pair.base.title() + "/" + pair.quote.title());
        t.put("moneyType", pair.quote.symbol);
        t.put("last", fmt(last, pair.digit));
        t.put("nativeLast", fmt(last * pair.quote.usd, 2));
        t.put("change", fmt(last - day[0], pair.digit));
        t.put("changePercentage", percent(last / day[0] - 1));
        t.put("dayHigh", fmt(day[1], pair.digit));
        t.put("dayLow", fmt(day[2], pair.digit));
        t.put("volume", fmt(day[3], pair.sizeDigit));
        t.put("marketFrom", pair.id); // each pair its own, as the price alerts key them
        return t;
    }

    synchronized JSONObject futuresTicker(Instrument contract) {
        double[] day = day(contract);
        double[][][] book = book(contract, 1);
        JSONObject t = new JSONObject(true);
        t.put("contractId", contract.id);
        t.put("symbol", futuresSymbol(contract.base));
        t.put("contractType", contract.type);
        t.put("last", round(contract.last(), contract.digit));
        t.put("buy", book[1][0][0]);
        t.put("sell", book[0][0][0]);
        t.put("high", round(day[1], contract.digit));
        t.put("low", round(day[2], contract.digit));
        t.put("changePercent", round((contract.last() / day[0] - 1) * 100, 2)); // in percent, as the ticker bean shows
        t.put("volume", round(day[3], 0));
        t.put("coinVolume", round(day[3] * contract.unitAmount / contract.last(), 4));
        t.put("holdAmount", round(day[3] * 0.4, 0));
        t.put("unitAmount", contract.unitAmount);
        t.put("markPrice", round(markPrice(contract), contract.digit));
        t.put("usdCnyRate", usdCnyRate());
        t.put("status", 1);
        return t;
    }

    synchronized JSONObject indexTicker(Instrument index) {
        double[] day = day(index);
        JSONObject t = new JSONObject(true);
        t.put("last", round(index.last(), index.digit));
        t.put("open", round(day[0], index.digit));
        t.put("high", round(day[1], index.digit));
        t.put("low", round(day[2], index.digit));
        t.put("changePercent", round((index.last() / day[0] - 1) * 100, 2));
        t.put("usdCnyRate", usdCnyRate());
        return t;
    }

    synchronized JSONObject swapTicker(Instrument swap) {
        double[] day = day(swap);
        double last = swap.last();
        JSONObject t = new JSONObject(true);
        t.put("contractId", swap.id);
        t.put("contract", swap.key);
        t.put("coinName", swap.base.title());
        t.put("close", round(last, swap.digit));
        t.put("open", round(day[0], swap.digit));
        t.put("high", round(day[1], swap.digit));
        t.put("low", round(day[2], swap.digit));
        t.put("changePercent", round(last / day[0] - 1, 4));
        t.put("volume", round(day[3], 0));
        t.put("coinVolume", round(day[3] * swap.unitAmount / last, 4));
        t.put("holdAmount", (long) (day[3] * 0.4));
        t.put("unitAmount", swap.unitAmount);
        t.put("highLimit", round(last * 1.05, swap.digit));
        t.put("lowLimit", round(last * 0.95, swap.digit));
        t.put("usdCnyRate", usdCnyRate());
        return t;
    }

    double markPrice(Instrument contract) {
        return contract.base.usd * (1 + (contract.factor - 1) / 2);
    }

    /**
     * The order book around the last price: asks and bids of [price, size], one tick step apart
     * at least; each level's size depends on the level and the five seconds it is asked in.
     */
    synchronized double[][][] book(Instrument instrument, int levels) {
        double tick = Math.pow(10, -instrument.digit);
        double last = instrument.last();
        double step = Math.max(tick, Math.round(last * 0.0002 / tick) * tick);
        double ask = Math.ceil((last + step / 2) / tick) * tick;
        double bid = Math.floor((last - step / 2) / tick) * tick;
        long window = System.currentTimeMillis() / 5000;
        double[][][] book = new double[2][levels][];
        for (int i = 0; i < levels; i++) {
            book[0][i] = level(instrument, ask + i * step, window);
            book[1][i] = level(instrument, Math.max(tick, bid - i * step), window);
        }
        return book;
    }

    private double[] level(Instrument instrument, double price, long window) {
        double tick = Math.pow(10, -instrument.digit);
        Random level = new Random(Objects.hash(instrument.key, Math.round(price / tick), window));
        double size = instrument.volume / 3000 * (0.1 + 1.5 * level.nextDouble());
        return new double[]{round(price, instrument.digit), Math.max(round(size, instrument.sizeDigit), Math.pow(10, -instrument.sizeDigit))};
    }

    /** Spot depth as the app reads it: {init, asks: [{price, totalSize}], bids}. */
    JSONObject spotDepth(Instrument pair, int levels) {
        double[][][] book = book(pair, levels);
        JSONObject depth = new JSONObject(true);
        depth.put("init", true);
        String[] sides = {"asks", "bids"};
        for (int s = 0; s < 2; s++) {
            JSONArray rows = new JSONArray();
            for (double[] level : book[s]) {
                JSONObject row = new JSONObject(true);
                row.put("price", fmt(level[0], pair.digit));
                row.put("totalSize", fmt(level[1], pair.sizeDigit));
                rows.add(row);
            }
            depth.put(sides[s], rows);
        }
        return depth;
    }

    /** Contract depth: {init, contract, asks: [[price, size, "0", orders]] from the highest down, bids, time}. */
    JSONObject contractDepth(Instrument contract, int levels) {
        double[][][] book = book(contract, levels);
        JSONObject depth = new JSONObject(true);
        depth.put("init", true);
        depth.put("contract", contract.contract);
        String[] sides = {"asks", "bids"};
        for (int s = 0; s < 2; s++) {
            JSONArray rows = new JSONArray();
            for (double[] level : book[s]) {
                JSONArray row = new JSONArray();
                row.add(fmt(level[0], contract.digit));
                row.add(fmt(level[1], 0));
                row.add("0");
                row.add(String.valueOf(1 + (long) level[1] % 7));
                rows.add(s == 0 ? 0 : rows.size(), row);
            }
            depth.put(sides[s], rows);
        }
        depth.put("time", iso(System.currentTimeMillis()));
        return depth;
    }

    /** Deals after the given sequence number, newest first, in the form of the instrument's kind. */
    synchronized JSONArray deals(Instrument instrument, long afterSeq, int max) {
        JSONArray deals = new JSONArray();
        List<double[]> trades = new ArrayList<>(instrument.trades);
        Collections.reverse(trades);
        for (double[] trade : trades) {
            if (trade[4] <= afterSeq || deals.size() >= max) {
                break;
            }
            JSONObject deal = new JSONObject(true);
            if ("swap".equals(instrument.kind)) {
                deal.put("contract", instrument.key);
                deal.put("size", fmt(trade[2], 0));
                deal.put("price", fmt(trade[1], instrument.digit));
                deal.put("side", trade[3] == 1 ? "buy" : "sell");
                deal.put("timestamp", iso((long) trade[0]));
            } else {
                deal.put("amount", fmt(trade[2], instrument.sizeDigit));
                deal.put("price", fmt(trade[1], instrument.digit));
                deal.put("createdDate", (long) trade[0]);
                deal.put("futures".equals(instrument.kind) ? "type" : "side", (int) trade[3]);
            }
            deals.add(deal);
        }
        return deals;
    }

    synchronized long lastTradeSeq(Instrument instrument) {
        return instrument.trades.isEmpty() ? 0 : (long) instrument.trades.getLast()[4];
    }

    synchronized JSONObject spotProduct(Instrument pair, int sort) {
        JSONObject p = new JSONObject(true);
        double tick = Math.pow(10, -pair.digit);
        p.put("symbol", pair.key);
        p.put("productId", pair.id);
        p.put("marketTitle", pair.quote.title());
        p.put("marketFrom", pair.id);
        p.put("baseCurrency", pair.base.id);
        p.put("quoteCurrency", pair.quote.id);
        p.put("groupId", pair.quote.id);
        p.put("quotePrecision", pair.digit);
        p.put("maxPriceDigit", pair.digit);
        p.put("maxSizeDigit", pair.sizeDigit);
        p.put("minTradeSize", pair.seed.getDoubleValue("minSize"));
        p.put("mergeTypes", fmt(tick, pair.digit) + "," + fmt(tick * 10, pair.digit) + "," + fmt(tick * 100, pair.digit));
        p.put("isMarginOpen", pair.seed.getBooleanValue("marginOpen"));
        p.put("maxMarginLeverage", pair.seed.getIntValue("maxLeverage"));
        p.put("online", 1);
        p.put("listDisplay", 0);
        p.put("sort", sort);
        p.put("collect", 0);
        p.put("ticker", spotTicker(pair));
        return p;
    }

    /** Tickers sorted by a field ("-volume" is by volume, largest first; "change" by the change). */
    synchronized JSONArray spotTickers(List<Instrument> from, String sort, int number) {
        List<JSONObject> tickers = new ArrayList<>();
        for (Instrument pair : from) {
            tickers.add(spotTicker(pair));
        }
        if (sort != null && !sort.isEmpty()) {
            String field = sort.replace("-", "").replace("+", "");
            String key = field.startsWith("change") ? "changePercentage" : field;
            Comparator<JSONObject> order = Comparator.comparingDouble(t -> value(t.getString(key)));
            tickers.sort(sort.startsWith("-") || field.startsWith("change") ? order.reversed() : order);
        }
        return new JSONArray(new ArrayList<Object>(tickers.subList(0, Math.min(tickers.size(), Math.max(0, number)))));
    }

    private static double value(String text) {
        try {
            return Double.parseDouble(text.replace("%", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A coin's contracts; unit is the user's amount unit (1 contracts, 0 coin). */
    synchronized JSONObject futuresCoin(String coinSymbol, JSONObject fiat, int unit) {
        JSONObject item = new JSONObject(true);
        JSONArray contracts = new JSONArray();
        Instrument first = null;
        for (Instrument f : futures) {
            if (!f.base.symbol.equals(coinSymbol)) {
                continue;
            }
            first = first == null ? f : first;
            JSONObject c = new JSONObject(true);
            c.put("id", f.id);
            c.put("productId", f.contract);
            c.put("symbol", futuresSymbol(f.base));
            c.put("type", f.type);
            c.put("coinName", f.base.title());
            c.put("klineType", 0);
            contracts.add(c);
        }
        double tick = Math.pow(10, -first.digit);
        item.put("symbol", futuresSymbol(first.base));
        item.put("symbolDesc", first.base.title());
        item.put("symbolMark", first.seed.getString("mark"));
        item.put("contractSymbol", unit);
        item.put("contracts", contracts);
        item.put("unitAmount", first.unitAmount);
        item.put("minTradeSize", 1);
        item.put("maxSizeDigit", first.seed.getIntValue("coinDigit"));
        item.put("maxPriceDigit", first.digit);
        item.put("dealAllMaxAmount", 10000);
        item.put("iceSingleAvgMinAmount", 1);
        item.put("iceSingleAvgMaxAmount", 1000);
        item.put("contractDepthLevel", new String[]{fmt(tick, first.digit), fmt(tick * 10, first.digit), fmt(tick * 100, first.digit)});
        item.put("nativeRate", fiat.getDoubleValue("usdRate"));
        item.put("nativeCurrency", fiat.getString("currency"));
        item.put("nativeCurrencyMark", fiat.getString("symbol"));
        item.put("quote", "usd");
        return item;
    }

    synchronized JSONObject swapContracts() {
        JSONArray contracts = new JSONArray();
        JSONArray swapCoins = new JSONArray();
        JSONArray currencies = new JSONArray();
        for (Instrument swap : swaps) {
            JSONObject c = new JSONObject(true);
            c.put("id", swap.id);
            c.put("contract", swap.key);
            c.put("contractCoinId", swap.base.id);
            c.put("coinId", swap.base.id);
            c.put("sizePrecision", swap.seed.getIntValue("sizePrecision"));
            c.put("unitAmount", swap.unitAmount);
            c.put("maxLeverRate", swap.seed.getIntValue("maxLeverage"));
            c.put("indexName", swap.base.title() + "-USD");
            contracts.add(c);
            JSONObject coin = new JSONObject(true);
            coin.put("id", swap.base.id);
            coin.put("symbol", swap.base.symbol);
            coin.put("sign", swap.base.title());
            swapCoins.add(coin);
            double tick = Math.pow(10, -swap.digit);
            for (Object item : exchange.seed.getJSONArray("fiat")) {
                JSONObject fiat = (JSONObject) item;
                JSONObject currency = new JSONObject(true);
                currency.put("coinId", swap.base.id);
                currency.put("currencyId", fiat.getIntValue("currencyId"));
                currency.put("priceDigit", swap.digit);
                currency.put("depthLevel", new String[]{fmt(tick, swap.digit), fmt(tick * 10, swap.digit), fmt(tick * 100, swap.digit)});
                currencies.add(currency);
            }
        }
        JSONObject all = new JSONObject(true);
        all.put("contracts", contracts);
        all.put("coins", swapCoins);
        all.put("coinCurrencyList", currencies);
        return all;
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v2/spot/markets/products", call -> {
            JSONArray products = new JSONArray();
            for (Instrument pair : pairs) {
                products.add(spotProduct(pair, products.size()));
            }
            return products;
        });
        ExchangeServer.Handler quoteGroups = call -> {
            JSONArray groups = new JSONArray();
            List<String> quotes = new ArrayList<>();
            for (Instrument pair : pairs) {
                if (!quotes.contains(pair.quote.symbol)) {
                    quotes.add(pair.quote.symbol);
                    JSONObject group = new JSONObject(true);
                    group.put("id", pair.quote.id);
                    group.put("groupId", pair.quote.id);
                    group.put("groupName", pair.quote.title());
                    group.put("title", pair.quote.title());
                    group.put("symbol", pair.quote.symbol);
                    groups.add(group);
                }
            }
            return groups;
        };
        e.on("GET", "/v2/spot/markets/group", quoteGroups);
        e.on("GET", "/v2/spot/markets/contract-quote", quoteGroups);
        e.on("GET", "/v2/market/tickers/currencies", call -> {
            JSONArray groups = new JSONArray();
            for (Instrument index : indexes) {
                JSONObject group = new JSONObject(true);
                group.put("id", index.base.id);
                group.put("title", index.base.title());
                group.put("symbol", index.base.symbol);
                groups.add(group);
            }
            return groups;
        });
        e.on("GET", "/v2/market/tickers", call -> {
            String coin = call.need("symbol");
            JSONObject fiat = fiat(call.text("nativeCurrency", "usd"));
            double rate = fiat == null ? 1 : fiat.getDoubleValue("usdRate");
            JSONObject byCoin = new JSONObject(true);
            for (Coin c : coins.values()) {
                if (!String.valueOf(c.id).equals(coin) && !c.symbol.equalsIgnoreCase(coin)) {
                    continue;
                }
                JSONArray tickers = new JSONArray();
                for (Instrument pair : pairs) {
                    if (pair.base == c) {
                        JSONObject ticker = spotTicker(pair);
                        ticker.put("nativeLast", fmt(pair.last() * pair.quote.usd * rate, 2));
                        tickers.add(ticker);
                    }
                }
                byCoin.put(c.title(), tickers);
            }
            return byCoin;
        });
        e.on("GET", "/v2/spot/markets/currencies", call -> {
            JSONArray list = new JSONArray();
            for (Coin coin : coins.values()) {
                JSONObject c = new JSONObject(true);
                c.put("id", coin.id);
                c.put("symbol", coin.title());
                c.put("title", coin.title());
                c.put("fullName", coin.seed.getString("name"));
                c.put("sign", coin.title());
                c.put("online", 1);
                int hot = 0;
                for (Instrument pair : pairs) {
                    hot |= pair.base == coin ? pair.seed.getIntValue("hot") : 0;
                }
                c.put("isHot", hot);
                list.add(c);
            }
            return list;
        });
        e.on("GET", "/v2/spot/markets/currency/describe", call -> {
            Coin coin = coins.get(call.need("currency").toLowerCase(Locale.US));
            if (coin == null) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency: " + call.text("currency"));
            }
            JSONObject desc = new JSONObject(true);
            desc.put("fullName", coin.seed.getString("name"));
            desc.put("description", coin.seed.getString("description"));
            desc.put("website", coin.seed.getString("website"));
            return desc;
        });
        e.on("GET", "/v2/spot/markets/tickers", call -> {
            String symbol = call.text("symbol");
            List<Instrument> from = symbol == null ? pairs : Collections.singletonList(pair(symbol));
            return spotTickers(from, call.text("sort"), (int) call.number("number", pairs.size()));
        });
        e.on("GET", "/v2/spot/markets/index-tickers", call -> {
            List<Instrument> newest = new ArrayList<>(pairs);
            Collections.reverse(newest);
            return spotTickers(newest, call.text("sort"), (int) call.number("number", 10));
        });
        e.on("GET", "/v2/spot/coin/config/recommended", call -> {
            List<Instrument> recommended = new ArrayList<>();
            for (Instrument pair : pairs) {
                if (pair.seed.getBooleanValue("recommended")) {
                    recommended.add(pair);
                }
            }
            return spotTickers(recommended, null, recommended.size());
        });
        e.on("GET", "/v2/spot/markets/kline", call ->
                klineRows(pair(call.need("symbol")), period(call.need("type")), call.number("since", 0)));
        e.on("GET", "/v2/spot/markets/deals", call -> deals(pair(call.need("symbol")), 0, 60));
        e.on("GET", "/v2/spot/markets/deep-deal", call -> spotDepth(pair(call.need("symbol")), 20));

        // The fund indexes (baskets of coins), which the app tells from a coin's index by their being
        // listed here; the seed's indexes are each a coin's, so none is.
        e.on("GET", "/v2/market/OK/index/list", call -> new JSONArray());
        e.on("GET", "/v2/market/index/tickerAll", call -> {
            JSONArray list = new JSONArray();
            for (Instrument index : indexes) {
                JSONObject ticker = indexTicker(index);
                JSONObject i = new JSONObject(true);
                i.put("symbol", index.key);
                i.put("coinName", index.base.title());
                i.put("last", fmt(ticker.getDoubleValue("last"), index.digit));
                i.put("changePercentage", percent(ticker.getDoubleValue("changePercent") / 100));
                list.add(i);
            }
            return list;
        });
        e.on("GET", "/v2/market/index/kLine", call ->
                klineRows(index(call.need("symbol")), period(call.need("type")), call.number("since", 0)));

        e.on("POST", "/v2/futures/market/futuresCoin", call -> {
            JSONObject fiat = fiat(call.text("nativeCurrency", "usd"));
            int unit = exchange.futures.unit(call);
            JSONArray list = new JSONArray();
            List<String> done = new ArrayList<>();
            for (Instrument f : futures) {
                if (!done.contains(f.base.symbol)) {
                    done.add(f.base.symbol);
                    list.add(futuresCoin(f.base.symbol, fiat == null ? fiat("USD") : fiat, unit));
                }
            }
            return list;
        });
        e.on("POST", "/v2/futures/market/tickers", call -> {
            String symbol = call.text("symbol", "f_all");
            String period = call.text("contractType", "");
            JSONArray list = new JSONArray();
            for (Instrument f : futures) {
                if (("f_all".equals(symbol) || coinOf(symbol).equals(f.base.symbol))
                        && (period.isEmpty() || PERIODS[f.type].equals(period))) {
                    list.add(futuresTicker(f));
                }
            }
            return list;
        });
        e.on("GET", "/v2/futures/ticker/all", call -> {
            JSONArray list = new JSONArray();
            for (Instrument index : indexes) {
                JSONObject value = new JSONObject(true);
                for (Instrument f : futures) {
                    if (f.base == index.base) {
                        value.put(PERIODS[f.type], futuresTicker(f));
                    }
                }
                if (value.isEmpty()) {
                    continue;
                }
                value.put("index", indexTicker(index));
                JSONObject quote = new JSONObject(true);
                quote.put("name", index.base.title());
                quote.put("value", value);
                list.add(quote);
            }
            return list;
        });
        e.on("GET", "/v2/futures/market/klineData", call -> klineRows(future(call.need("symbol"), call.need("contractType")),
                period(call.need("type")), call.number("since", 0)));

        e.on("GET", "/v2/perpetual/app/public/contracts", call -> swapContracts());
        e.on("GET", "/v2/perpetual/app/public/contracts/tickers", call -> {
            JSONArray list = new JSONArray();
            for (Instrument swap : swaps) {
                list.add(swapTicker(swap));
            }
            return list;
        });
        e.on("GET", "/v2/perpetual/app/public/contracts/{contract}/depth", call ->
                contractDepth(swap(call.need("contract")), (int) Math.min(200, call.number("size", 20))));
        e.on("GET", "/v2/perpetual/app/public/contracts/{contract}/lastDeal", call ->
                deals(swap(call.need("contract")), 0, 60));
        e.on("GET", "/v2/perpetual/app/public/contracts/kline", call -> {
            Instrument swap = swap(call.need("contract"));
            long period = period(call.need("granularity"));
            List<double[]> candles = candles(swap, period, 0);
            JSONArray rows = new JSONArray();
            for (double[] c : candles.subList(Math.max(0, candles.size() - (int) call.number("size", MAX_CANDLES)), candles.size())) {
                rows.add(swapCandle(swap, c));
            }
            return rows;
        });
    }

    /** A coin's dollar price and its candle history. */
    final class Coin {
        final JSONObject seed;
        final String symbol;
        final int id;
        final int digit;
        /** The standard deviation of the log price over a minute. */
        final double sigma;
        double usd;
        /** [time, open, high, low, close, activity]: a day's activity sums to about 1. */
        final ArrayList<double[]> minutes = new ArrayList<>();
        final ArrayList<double[]> hours = new ArrayList<>();

        Coin(JSONObject seed, long now) {
            this.seed = seed;
            symbol = seed.getString("symbol");
            id = seed.getIntValue("id");
            digit = seed.getIntValue("digit");
            sigma = seed.getDoubleValue("volatility") / Math.sqrt(24 * 60);
            usd = seed.getDoubleValue("usd");
            double price = usd;
            long minute = now / MINUTE * MINUTE;
            for (int i = 0; i < KEEP_MINUTES; i++) {
                double[] candle = backwards(minute - i * MINUTE, price, sigma, 1.0 / (24 * 60));
                minutes.add(candle);
                price = candle[1];
            }
            Collections.reverse(minutes);
            long hour = (long) minutes.get(0)[0] / HOUR * HOUR;
            for (int i = 1; i <= KEEP_HOURS; i++) {
                double[] candle = backwards(hour - i * HOUR, price, sigma * Math.sqrt(60), 1.0 / 24);
                hours.add(candle);
                price = candle[1];
            }
            Collections.reverse(hours);
        }

        String title() {
            return symbol.toUpperCase(Locale.US);
        }

        /** A candle that closes at the price, its open a random step before. */
        private double[] backwards(long time, double close, double sigma, double activity) {
            double open = close * Math.exp(-sigma * random.nextGaussian());
            double high = Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * sigma / 2);
            double low = Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * sigma / 2);
            return new double[]{time, open, high, low, close, activity * (0.5 + random.nextDouble())};
        }

        void move(long now) {
            usd *= Math.exp(sigma / Math.sqrt(60) * random.nextGaussian());
            double activity = (0.5 + random.nextDouble()) / (24 * 60 * 60);
            long minute = now / MINUTE * MINUTE;
            double[] last = minutes.get(minutes.size() - 1);
            if (last[0] < minute) {
                minutes.add(new double[]{minute, last[4], Math.max(last[4], usd), Math.min(last[4], usd), usd, activity});
            } else {
                last[2] = Math.max(last[2], usd);
                last[3] = Math.min(last[3], usd);
                last[4] = usd;
                last[5] += activity;
            }
            while (minutes.size() > KEEP_MINUTES + 60) {
                long hour = (long) minutes.get(0)[0] / HOUR * HOUR;
                List<double[]> done = new ArrayList<>();
                while (minutes.get(0)[0] < hour + HOUR) {
                    done.add(minutes.remove(0));
                }
                hours.add(merge(hour, done));
                hours.remove(0);
            }
        }

        /** Hour candles, then the minute candles of the last two days (merged when period is an hour or more). */
        List<double[]> series(long period) {
            if (period < HOUR) {
                return minutes;
            }
            List<double[]> series = new ArrayList<>(hours);
            List<double[]> hour = new ArrayList<>();
            for (double[] m : minutes) {
                if (!hour.isEmpty() && (long) m[0] / HOUR != (long) hour.get(0)[0] / HOUR) {
                    series.add(merge((long) hour.get(0)[0] / HOUR * HOUR, hour));
                    hour.clear();
                }
                hour.add(m);
            }
            series.add(merge((long) hour.get(0)[0] / HOUR * HOUR, hour));
            return series;
        }

        private double[] merge(long time, List<double[]> candles) {
            double[] merged = {time, candles.get(0)[1], 0, Double.MAX_VALUE, candles.get(candles.size() - 1)[4], 0};
            for (double[] c : candles) {
                merged[2] = Math.max(merged[2], c[2]);
                merged[3] = Math.min(merged[3], c[3]);
                merged[5] += c[5];
            }
            return merged;
        }
    }

    /** A market: a spot pair, a delivery contract, a perpetual swap or an index. */
    final class Instrument {
        final String kind;
        final String key;
        final Coin base;
        final Coin quote;
        final double factor;
        final JSONObject seed;
        final long id;
        final int digit;
        final int sizeDigit;
        /** A day's volume: in the base coin for spot pairs, in contracts for futures and swaps. */
        final double volume;
        final double unitAmount;
        /** [time, price, size, side (1 buy, 2 sell), sequence number] */
        final ArrayDeque<double[]> trades = new ArrayDeque<>();
        int type;
        long delivery;
        String contract;

        Instrument(String kind, String key, Coin base, Coin quote, double factor, JSONObject seed, long id) {
            this.kind = kind;
            this.key = key;
            this.base = base;
            this.quote = quote;
            this.factor = factor;
            this.seed = seed;
            this.id = id;
            this.digit = seed.containsKey("priceDigit") ? seed.getIntValue("priceDigit") : seed.getIntValue("digit");
            this.sizeDigit = seed.getIntValue("sizeDigit");
            this.volume = seed.getDoubleValue("volume");
            this.unitAmount = seed.getDoubleValue("unitAmount");
        }

        double last() {
            return base.usd / (quote == null ? 1 : quote.usd) * factor;
        }

        /** Up to two deals a second near the last price; buyers pay a little above it. */
        void trade(long time) {
            for (int n = random.nextInt(3); n > 0; n--) {
                int side = random.nextBoolean() ? 1 : 2;
                double price = last() * (1 + (side == 1 ? 1 : -1) * random.nextDouble() * 0.0002);
                double size = Math.max(round(volume / (24 * 60 * 60) * (0.1 + 2 * random.nextDouble()), sizeDigit), Math.pow(10, -sizeDigit));
                trades.addLast(new double[]{time, round(price, digit), size, side, ++tradeSeq});
                if (trades.size() > KEEP_TRADES) {
                    trades.removeFirst();
                }
            }
        }
    }
}
