package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Instrument;

/**
 * Stand-in for the exchange's spot and margin trading: the balance of a coin in the spot account
 * (target "1") or the margin account (target "5"), each user's orders on both, the call-auction
 * state and the trade-password switch. An order holds what it may spend (moved out of the balance
 * and kept here, shown as "hold"); a market order fills at once at the last price, a limit order
 * at its own price at once when the market is already past it, else once the moving price reaches
 * it. Fills charge the pair's taker fee (at once) or maker fee (later) in the coin received and
 * move the balances, each move in the user's ledger under its bill kind.
 */
final class Spot {

    /** A refused order: too small, over the balance or not cancellable; the app shows the message. */
    static final int REFUSED = 30008;
    /** Bill kinds of the spot and margin ledger moves. */
    static final int BUY = 1;
    static final int SELL = 2;
    static final int FEE = 3;
    /** What an order holds and gives back: moves the bills leave out. */
    static final int HELD = 21;
    static final int RELEASED = 22;

    private final ExchangeServer exchange;
    private final Market market;
    private final Map<Long, List<Order>> orders = new HashMap<>();
    private long nextOrder = 1000;
    private long version;

    Spot(ExchangeServer exchange) {
        this.exchange = exchange;
        this.market = exchange.market;
    }

    /** One spot or margin order of a user. */
    private final class Order {
        final long id = ++nextOrder;
        final Accounts.User user;
        final Instrument pair;
        /** 1 buy, 2 sell. */
        final int side;
        /** 0 limit, 1 market. */
        final int orderType;
        /** 1 spot, 2 margin. */
        final int systemType;
        final BigDecimal price;
        final BigDecimal size;
        final BigDecimal quoteSize;
        final long created = System.currentTimeMillis();
        long modified = created;
        BigDecimal filled = BigDecimal.ZERO;
        BigDecimal executed = BigDecimal.ZERO;
        /** What the order still holds, in the coin it pays with. */
        BigDecimal held = BigDecimal.ZERO;
        /** 0 open, 1 partly filled, 2 filled, 4 cancelled. */
        int status;
        long changed;

        Order(Accounts.User user, Instrument pair, int side, int orderType, int systemType, BigDecimal price, BigDecimal size, BigDecimal quoteSize) {
            this.user = user;
            this.pair = pair;
            this.side = side;
            this.orderType = orderType;
            this.systemType = systemType;
            this.price = price;
            this.size = size;
            this.quoteSize = quoteSize;
        }

        String target() {
            return systemType == 2 ? "5" : "1";
        }

        String payCoin() {
            return side == 1 ? pair.quote.symbol : pair.base.symbol;
        }

        boolean open() {
            return status == 0 || status == 1;
        }

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("userId", user.id);
            o.put("symbol", pair.key);
            o.put("side", side);
            o.put("orderType", orderType);
            o.put("systemType", systemType);
            o.put("price", price == null ? "0" : price.toPlainString());
            o.put("size", size == null ? "0" : size.toPlainString());
            o.put("quoteSize", quoteSize == null ? "0" : quoteSize.toPlainString());
            o.put("filledSize", filled.toPlainString());
            o.put("executedValue", executed.doubleValue());
            o.put("averagePrice", filled.signum() == 0 ? 0 : executed.divide(filled, pair.digit, RoundingMode.HALF_UP).doubleValue());
            o.put("status", status);
            o.put("source", 0);
            o.put("createTime", created);
            o.put("modifyTime", modified);
            return o;
        }
    }

    private List<Order> orders(Accounts.User user) {
        return orders.computeIfAbsent(user.id, id -> new ArrayList<>());
    }

    private void changed(Order order) {
        order.modified = System.currentTimeMillis();
        order.changed = ++version;
    }

    /** What the user's open orders hold of a coin in one account target. */
    synchronized BigDecimal held(Accounts.User user, String target, String coin) {
        BigDecimal held = BigDecimal.ZERO;
        for (Order order : orders(user)) {
            if (order.open() && order.target().equals(target) && order.payCoin().equals(coin)) {
                held = held.add(order.held);
            }
        }
        return held;
    }

    private JSONObject balance(Accounts.User user, String target, String coin) {
        settle(user);
        JSONObject b = new JSONObject(true);
        b.put("currency", coin.toUpperCase());
        b.put("available", user.balance(target, coin).toPlainString());
        b.put("hold", held(user, target, coin).toPlainString());
        b.put("borrow", "0");
        b.put("interest", "0");
        return b;
    }

    // region orders

    private static BigDecimal decimal(Call call, String name) throws ApiError {
        String text = call.text(name);
        try {
            return text == null || text.isEmpty() || "null".equals(text) ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not a number: " + name + "=" + text);
        }
    }

    private synchronized Object place(Call call) throws ApiError {
        Accounts.User user = call.user();
        Instrument pair = market.pair(call.need("symbol"));
        int side = (int) call.number("side", 1);
        int orderType = (int) call.number("orderType", 0);
        int systemType = (int) call.number("systemType", 1);
        if (needsTradePassword(user)) {
            Accounts.checkFundPassword(user, call.text("tradePwd", ""));
        }
        BigDecimal price = orderType == 0 ? decimal(call, "price") : null;
        BigDecimal size = decimal(call, "size");
        BigDecimal quoteSize = orderType == 1 && side == 1 ? decimal(call, "quoteSize") : null;
        BigDecimal last = BigDecimal.valueOf(pair.last()).setScale(pair.digit, RoundingMode.HALF_UP);
        BigDecimal min = pair.seed.getBigDecimal("minSize");
        if (orderType == 0 && (price == null || price.signum() <= 0)) {
            throw new ApiError(REFUSED, "Enter a price");
        }
        if (quoteSize != null ? quoteSize.compareTo(min.multiply(last)) < 0 : size == null || size.compareTo(min) < 0) {
            throw new ApiError(REFUSED, "The minimum order amount is " + min.toPlainString() + " " + pair.base.title());
        }
        Order order = new Order(user, pair, side, orderType, systemType, price, size, quoteSize);
        BigDecimal hold = quoteSize != null ? quoteSize : side == 1 ? price.multiply(size) : size;
        if (hold.compareTo(user.balance(order.target(), order.payCoin())) > 0) {
            throw new ApiError(REFUSED, "Insufficient balance");
        }
        user.add(order.target(), order.payCoin(), hold.negate(), HELD);
        order.held = hold;
        orders(user).add(order);
        changed(order);
        if (orderType == 1) {
            BigDecimal amount = quoteSize != null ? quoteSize.divide(last, pair.sizeDigit + 4, RoundingMode.DOWN) : size;
            fill(order, amount, last, true);
        } else if (side == 1 ? price.compareTo(last) >= 0 : price.compareTo(last) <= 0) {
            fill(order, size, price, true);
        }
        return String.valueOf(order.id);
    }

    /** Fills the rest of an order: what it paid leaves the hold, what it got (less the fee) comes in. */
    private void fill(Order order, BigDecimal amount, BigDecimal price, boolean taker) {
        Accounts.User user = order.user;
        Instrument pair = order.pair;
        BigDecimal rate = pair.seed.getBigDecimal(taker ? "taker" : "maker");
        BigDecimal value = amount.multiply(price).setScale(8, RoundingMode.HALF_UP);
        BigDecimal paid = order.side == 1 ? value : amount;
        BigDecimal got = order.side == 1 ? amount : value;
        String gotCoin = order.side == 1 ? pair.base.symbol : pair.quote.symbol;
        BigDecimal fee = got.multiply(rate).setScale(8, RoundingMode.HALF_UP);
        order.held = order.held.subtract(paid);
        if (order.held.signum() > 0) {
            user.add(order.target(), order.payCoin(), order.held, RELEASED);
        }
        order.held = BigDecimal.ZERO;
        user.add(order.target(), gotCoin, got, order.side == 1 ? BUY : SELL);
        user.add(order.target(), gotCoin, fee.negate(), FEE);
        user.add(order.target(), order.payCoin(), BigDecimal.ZERO.subtract(paid), order.side == 1 ? BUY : SELL);
        user.add(order.target(), order.payCoin(), paid, RELEASED);
        order.filled = order.filled.add(amount);
        order.executed = order.executed.add(value);
        order.status = 2;
        changed(order);
    }

    /** Fills the user's limit orders whose price the market reached since they were placed. */
    private synchronized void settle(Accounts.User user) {
        for (Order order : new ArrayList<>(orders(user))) {
            if (!order.open() || order.orderType != 0) {
                continue;
            }
            double[] range = range(order.pair, order.created);
            if (order.side == 1 ? range[0] <= order.price.doubleValue() : range[1] >= order.price.doubleValue()) {
                fill(order, order.size.subtract(order.filled), order.price, false);
            }
        }
    }

    /** The lowest and highest price the pair traded at since a time, and its last price. */
    private double[] range(Instrument pair, long since) {
        synchronized (market) {
            double last = pair.last();
            double[] range = {last, last};
            for (double[] trade : pair.trades) {
                if (trade[0] >= since) {
                    range[0] = Math.min(range[0], trade[1]);
                    range[1] = Math.max(range[1], trade[1]);
                }
            }
            return range;
        }
    }

    private synchronized Object cancel(Call call) throws ApiError {
        Accounts.User user = call.user();
        settle(user);
        String id = call.need("orderId");
        for (Order order : orders(user)) {
            if (String.valueOf(order.id).equals(id)) {
                if (!order.open()) {
                    throw new ApiError(REFUSED, "The order is already " + (order.status == 2 ? "filled" : "cancelled"));
                }
                user.add(order.target(), order.payCoin(), order.held, RELEASED);
                order.held = BigDecimal.ZERO;
                order.status = 4;
                changed(order);
                return order.id;
            }
        }
        throw new ApiError(REFUSED, "No such order: " + id);
    }

    /** The user's orders of an account (and pair, when one is named), newest first. */
    private List<Order> list(Accounts.User user, Call call, boolean open) throws ApiError {
        settle(user);
        String symbol = call.text("symbol", "");
        Instrument pair = symbol.isEmpty() || "null".equals(symbol) || "all".equalsIgnoreCase(symbol) ? null : market.pair(symbol);
        long systemType = call.number("systemType", 1);
        List<Order> list = new ArrayList<>();
        List<Order> all = orders(user);
        for (int i = all.size() - 1; i >= 0; i--) {
            Order order = all.get(i);
            if (order.open() == open && order.systemType == systemType && (pair == null || order.pair == pair)) {
                list.add(order);
            }
        }
        return list;
    }

    private synchronized Object history(Call call) throws ApiError {
        Accounts.User user = call.user();
        long before = call.number("id", 0);
        long side = call.number("side", 0);
        boolean hideCancelled = call.number("hiddenCancel", 0) == 1;
        long from = call.number("startDateMillis", 0);
        long to = call.number("endDateMillis", 0);
        long perPage = call.number("perPage", 20);
        JSONArray rows = new JSONArray();
        for (Order order : list(user, call, false)) {
            if ((before <= 0 || order.id < before) && (side == 0 || order.side == side) && !(hideCancelled && order.status == 4)
                    && (from <= 0 || order.created >= from) && (to <= 0 || order.created < to) && rows.size() < perPage) {
                rows.add(order.json());
            }
        }
        return rows;
    }

    /**
     * The next change of the user's orders of a pair after version[0] (the spot order socket),
     * or null; version[0] moves on to it.
     */
    synchronized JSONObject orderChange(Accounts.User user, Instrument pair, long[] since) {
        if (user == null) {
            return null;
        }
        settle(user);
        Order next = null;
        for (Order order : orders(user)) {
            if (order.pair == pair && order.changed > since[0] && (next == null || order.changed < next.changed)) {
                next = order;
            }
        }
        if (since[0] < 0) {
            since[0] = version;
            return null;
        }
        if (next == null) {
            return null;
        }
        since[0] = next.changed;
        return next.json();
    }

    private static boolean needsTradePassword(Accounts.User user) {
        return user.tradeHash != null && user.tradeFrequency == 2;
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v2/spot/accounts/user-currency-asset", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                return balance(user, "1", Market.coinOf(call.need("symbol")));
            }
        });
        e.on("GET", "/v2/spot/config/is-need-trade-pwd", call -> needsTradePassword(call.user()));
        e.on("GET", "/v2/spot/markets/call-auction", call -> {
            long id = call.number("productId", 0);
            for (Instrument pair : market.pairs) {
                if (pair.id == id) {
                    // No pair of the stand-in holds a call auction: each trades continuously.
                    long now = System.currentTimeMillis();
                    JSONObject auction = new JSONObject(true);
                    auction.put("symbol", pair.key);
                    auction.put("matchPrice", Market.round(pair.last(), pair.digit));
                    auction.put("tradingMode", "3");
                    auction.put("startTime", now);
                    auction.put("nowDate", now);
                    auction.put("callNoCancelSwitchTime", now);
                    auction.put("continuousSwitchTime", now);
                    return auction;
                }
            }
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such product: " + id);
        });
        e.on("POST", "/v2/spot/order/add", this::place);
        e.on("DELETE", "/v2/spot/order/cancel", this::cancel);
        e.on("GET", "/v2/spot/order/unsettlement", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                JSONArray rows = new JSONArray();
                for (Order order : list(user, call, true)) {
                    rows.add(order.json());
                }
                JSONObject resp = new JSONObject(true);
                resp.put("orders", rows);
                return resp;
            }
        });
        e.on("GET", "/v2/spot/order/history/all", this::history);
    }
}
