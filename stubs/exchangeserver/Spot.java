package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Instrument;

/**
 * Stand-in for the exchange's spot and margin trading: the balance of a coin in the spot account
 * (target "1") or a pair's margin account (target "5:btc_usdt"), each user's orders on both, the
 * call-auction state and the trade-password switch. An order holds what it may spend (moved out of
 * the balance and kept here, shown as "hold"); a market order fills at once at the last price, a
 * limit order at its own price at once when the market is already past it, else once the moving
 * price reaches it. Fills charge the pair's taker fee (at once) or maker fee (later) in the coin
 * received and move the balances, each move in the user's ledger under its bill kind. Margin
 * trading, once a user opened it, lends the coins of a margin-open pair up to its leverage on the
 * account's equity, at the pair's daily rate by the started hour (less a coupon's discount); a
 * repayment pays the interest first, then the oldest loans.
 */
final class Spot {

    /** A refused order: too small, over the balance or not cancellable; the app shows the message. */
    static final int REFUSED = 30008;
    /** Bill kinds of the spot and margin ledger moves. */
    static final int BUY = 1;
    static final int SELL = 2;
    static final int FEE = 3;
    static final int BORROW = 4;
    static final int REPAY = 5;
    static final int LIQUIDATION = 6;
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
            return systemType == 2 ? marginTarget(pair) : "1";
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
        user.add(order.target(), order.payCoin(), order.held, RELEASED);
        order.held = BigDecimal.ZERO;
        user.add(order.target(), order.payCoin(), paid.negate(), order.side == 1 ? BUY : SELL);
        user.add(order.target(), gotCoin, got, order.side == 1 ? BUY : SELL);
        user.add(order.target(), gotCoin, fee.negate(), FEE);
        order.filled = order.filled.add(amount);
        order.executed = order.executed.add(value);
        order.status = 2;
        changed(order);
    }

    /** Fills the user's limit orders whose price the market reached since they were placed. */
    private synchronized void settle(Accounts.User user) {
        liquidate(user);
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

    // region margin

    /** A user's margin trading: opened or not, the loans and the interest coupons. */
    private static final class Margin {
        boolean open;
        final List<Loan> loans = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final List<JSONObject> liquidations = new ArrayList<>();
    }

    /** A loan of a coin to the margin account of a pair; its interest runs by the started hour. */
    private final class Loan {
        final long id = ++nextOrder;
        final Instrument pair;
        final Market.Coin coin;
        final BigDecimal rate;
        final double discount;
        final long created = System.currentTimeMillis();
        BigDecimal amount;
        BigDecimal paidInterest = BigDecimal.ZERO;

        Loan(Instrument pair, Market.Coin coin, BigDecimal amount, double discount) {
            this.pair = pair;
            this.coin = coin;
            this.amount = amount;
            this.rate = pair.seed.getJSONObject("loanRates").getBigDecimal(coin.symbol);
            this.discount = discount;
        }

        BigDecimal interest() {
            long hours = Math.max(1, (System.currentTimeMillis() - created + Market.HOUR - 1) / Market.HOUR);
            return amount.multiply(rate).multiply(BigDecimal.valueOf(hours * (1 - discount) / 24))
                    .setScale(8, RoundingMode.UP).subtract(paidInterest).max(BigDecimal.ZERO);
        }
    }

    private final Map<Long, Margin> margins = new HashMap<>();

    private Margin margin(Accounts.User user) {
        return margins.computeIfAbsent(user.id, id -> {
            Margin margin = new Margin();
            JSONArray coupons = exchange.seed.getJSONObject("margin").getJSONArray("coupons");
            for (int i = 0; i < coupons.size(); i++) {
                JSONObject coupon = (JSONObject) coupons.getJSONObject(i).clone();
                coupon.put("couponId", user.id * 100 + i + 1);
                coupon.put("status", 0);
                margin.coupons.add(coupon);
            }
            return margin;
        });
    }

    /** What is borrowed of a coin for a pair, and the interest owed on it. */
    private BigDecimal[] owed(Accounts.User user, Instrument pair, Market.Coin coin) {
        BigDecimal[] owed = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (Loan loan : margin(user).loans) {
            if (loan.pair == pair && loan.coin == coin) {
                owed[0] = owed[0].add(loan.amount);
                owed[1] = owed[1].add(loan.interest());
            }
        }
        return owed;
    }

    /** The most of a coin the pair's margin account may borrow: its equity times the leverage less one, less what it owes. */
    private BigDecimal maxLoan(Accounts.User user, Instrument pair, Market.Coin coin) {
        double equity = 0;
        for (Market.Coin c : new Market.Coin[]{pair.base, pair.quote}) {
            BigDecimal[] owed = owed(user, pair, c);
            equity += user.balance(marginTarget(pair), c.symbol).add(held(user, marginTarget(pair), c.symbol)).subtract(owed[0]).subtract(owed[1]).doubleValue() * c.usd;
        }
        double max = equity / coin.usd * (pair.seed.getIntValue("maxLeverage") - 1) - owed(user, pair, coin)[0].doubleValue() * pair.seed.getIntValue("maxLeverage");
        return BigDecimal.valueOf(Math.max(0, max)).setScale(8, RoundingMode.DOWN);
    }

    private Instrument marginPair(Call call, String name) throws ApiError {
        String value = call.text(name, call.text("req." + name, ""));
        for (Instrument pair : market.pairs) {
            if ((String.valueOf(pair.id).equals(value) || pair.key.equalsIgnoreCase(value.replace('-', '_'))) && pair.seed.getBooleanValue("marginOpen")) {
                return pair;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No margin pair: " + value);
    }

    /** The account target of a pair's margin account ("5:btc_usdt"): each margin-open pair keeps its own coins. */
    static String marginTarget(Instrument pair) {
        return "5:" + pair.key;
    }

    private static Market.Coin coin(Instrument pair, long currencyId) throws ApiError {
        if (pair.base.id == currencyId || pair.quote.id == currencyId) {
            return pair.base.id == currencyId ? pair.base : pair.quote;
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency of " + pair.key + ": " + currencyId);
    }

    /** The margin account of a pair in the fields its readers take (MarginBalanceResp, MarginAccountResp, LeverageResp). */
    private JSONObject marginAccount(Accounts.User user, Instrument pair) {
        settle(user);
        JSONArray list = new JSONArray();
        double assets = 0;
        double debts = 0;
        for (Market.Coin coin : new Market.Coin[]{pair.base, pair.quote}) {
            BigDecimal available = user.balance(marginTarget(pair), coin.symbol);
            BigDecimal hold = held(user, marginTarget(pair), coin.symbol);
            BigDecimal[] owed = owed(user, pair, coin);
            assets += available.add(hold).doubleValue() * coin.usd;
            debts += owed[0].add(owed[1]).doubleValue() * coin.usd;
            JSONObject b = new JSONObject(true);
            b.put("currency", coin.title());
            b.put("currencySymbol", coin.title());
            b.put("currencyId", coin.id);
            b.put("available", available.toPlainString());
            b.put("balance", available.add(hold).toPlainString());
            b.put("hold", hold.toPlainString());
            b.put("borrow", owed[0].toPlainString());
            b.put("borrowed", owed[0].toPlainString());
            b.put("interest", owed[1].toPlainString());
            b.put("lending_fee", owed[1].toPlainString());
            b.put("valuation", Market.fmt(available.add(hold).doubleValue() * coin.usd / market.usd("btc"), 8));
            list.add(b);
        }
        JSONObject a = new JSONObject(true);
        a.put("productId", pair.id);
        a.put("symbol", pair.key);
        a.put("productSymbol", pair.key);
        a.put("balanceList", list);
        a.put("marginInterestRate", pair.seed.getJSONObject("loanRates").getDoubleValue(pair.quote.symbol));
        a.put("riskRate", debts == 0 ? "" : Market.fmt(assets / debts, 4));
        a.put("marginRiskPreRatio", "1.3");
        a.put("marginRiskRatio", "1.1");
        a.put("block", false);
        return a;
    }

    /**
     * A margin account whose coins fell below 1.1 times what it owes is liquidated: its orders are
     * cancelled, its coins pay its loans and interest at the last price, what is left stays in the
     * quote coin, and the liquidation is recorded.
     */
    private void liquidate(Accounts.User user) {
        Margin margin = margins.get(user.id);
        for (Instrument pair : market.pairs) {
            if (margin == null || !pair.seed.getBooleanValue("marginOpen")) {
                continue;
            }
            double assets = 0;
            double principal = 0;
            double interest = 0;
            for (Market.Coin c : new Market.Coin[]{pair.base, pair.quote}) {
                BigDecimal[] owed = owed(user, pair, c);
                assets += user.balance(marginTarget(pair), c.symbol).add(held(user, marginTarget(pair), c.symbol)).doubleValue() * c.usd;
                principal += owed[0].doubleValue() * c.usd;
                interest += owed[1].doubleValue() * c.usd;
            }
            if (principal + interest == 0 || assets >= (principal + interest) * 1.1) {
                continue;
            }
            for (Order order : orders(user)) {
                if (order.open() && order.pair == pair && order.systemType == 2) {
                    user.add(marginTarget(pair), order.payCoin(), order.held, RELEASED);
                    order.held = BigDecimal.ZERO;
                    order.status = 4;
                    changed(order);
                }
            }
            for (Market.Coin c : new Market.Coin[]{pair.base, pair.quote}) {
                BigDecimal have = user.balance(marginTarget(pair), c.symbol);
                if (have.signum() > 0) {
                    user.add(marginTarget(pair), c.symbol, have.negate(), LIQUIDATION);
                }
            }
            for (Loan loan : margin.loans) {
                if (loan.pair == pair) {
                    loan.paidInterest = loan.paidInterest.add(loan.interest());
                    loan.amount = BigDecimal.ZERO;
                }
            }
            double left = assets - principal - interest;
            if (left > 0) {
                user.add(marginTarget(pair), pair.quote.symbol, BigDecimal.valueOf(left / pair.quote.usd).setScale(8, RoundingMode.DOWN), LIQUIDATION);
            }
            JSONObject record = new JSONObject(true);
            record.put("productId", pair.id);
            record.put("symbol", pair.key);
            record.put("timestamp", System.currentTimeMillis());
            record.put("borrowSize", Market.round(principal / pair.quote.usd, 8));
            record.put("totalInterest", Market.round(interest / pair.quote.usd, 8));
            record.put("assetLoss", Market.round(Math.max(0, -left) / pair.quote.usd, 8));
            margin.liquidations.add(0, record);
        }
    }

    private synchronized Object loan(Call call) throws ApiError {
        Accounts.User user = call.user();
        Margin margin = margin(user);
        Instrument pair = marginPair(call, "productId");
        Market.Coin coin = coin(pair, call.number("currencyId", 0));
        BigDecimal amount = decimal(call, "amount");
        if (!margin.open) {
            throw new ApiError(REFUSED, "Open margin trading first");
        }
        if (amount == null || amount.signum() <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Enter an amount");
        }
        if (amount.compareTo(maxLoan(user, pair, coin)) > 0) {
            throw new ApiError(1504, "The amount exceeds what you can borrow");
        }
        double discount = 0;
        long couponId = call.number("couponId", 0);
        for (JSONObject coupon : margin.coupons) {
            if (couponId != 0 && coupon.getLongValue("couponId") == couponId && coupon.getIntValue("status") == 0) {
                coupon.put("status", 1);
                discount = coupon.getDoubleValue("discount");
            }
        }
        margin.loans.add(new Loan(pair, coin, amount, discount));
        user.add(marginTarget(pair), coin.symbol, amount, BORROW);
        return null;
    }

    private synchronized Object repay(Call call) throws ApiError {
        Accounts.User user = call.user();
        Instrument pair = marginPair(call, "productId");
        Market.Coin coin = coin(pair, call.number("currencyId", 0));
        BigDecimal amount = decimal(call, "amount");
        BigDecimal[] owed = owed(user, pair, coin);
        if (amount == null || amount.signum() <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Enter an amount");
        }
        if (amount.compareTo(user.balance(marginTarget(pair), coin.symbol)) > 0 || amount.compareTo(owed[0].add(owed[1])) > 0) {
            throw new ApiError(REFUSED, "You can repay at most " + user.balance(marginTarget(pair), coin.symbol).min(owed[0].add(owed[1])).toPlainString() + " " + coin.title());
        }
        user.add(marginTarget(pair), coin.symbol, amount.negate(), REPAY);
        // Interest first, then the oldest loans.
        BigDecimal left = amount;
        for (Loan loan : margin(user).loans) {
            if (loan.pair == pair && loan.coin == coin) {
                BigDecimal interest = loan.interest().min(left);
                loan.paidInterest = loan.paidInterest.add(interest);
                left = left.subtract(interest);
            }
        }
        for (Loan loan : margin(user).loans) {
            if (loan.pair == pair && loan.coin == coin && left.signum() > 0) {
                BigDecimal principal = loan.amount.min(left);
                loan.amount = loan.amount.subtract(principal);
                left = left.subtract(principal);
            }
        }
        return null;
    }

    // endregion

    // region bills

    private static final int[] BILL_KINDS = {BUY, SELL, FEE, BORROW, REPAY, LIQUIDATION, Assets.TRANSFER_IN, Assets.TRANSFER_OUT};
    private static final String[] BILL_NAMES = {"Buy", "Sell", "Fee", "Borrow", "Repay", "Liquidation", "Transfer in", "Transfer out"};

    /** The bill types of the spot account (margin: with loans and repayments), as one group or as a plain list. */
    private static JSONArray billTypes(boolean margin, boolean grouped) {
        JSONArray types = new JSONArray();
        for (int i = 0; i < BILL_KINDS.length; i++) {
            if (margin || (BILL_KINDS[i] != BORROW && BILL_KINDS[i] != REPAY && BILL_KINDS[i] != LIQUIDATION)) {
                JSONObject t = new JSONObject(true);
                t.put(grouped ? "name" : "desc", BILL_NAMES[i]);
                t.put("code", BILL_KINDS[i]);
                types.add(t);
            }
        }
        if (!grouped) {
            return types;
        }
        JSONObject group = new JSONObject(true);
        group.put("name", "All");
        group.put("subType", types);
        JSONArray groups = new JSONArray();
        groups.add(group);
        return groups;
    }

    /** A page of the moves of the spot ("1") or margin ("5") account, newest first, of a currency and type (0: all). */
    private Object bills(Call call, String target) throws ApiError {
        Accounts.User user = call.user();
        // The margin bills name a pair by its product id in currencyId; -1 is every coin or pair.
        long currencyId = call.number("currencyId", -1);
        Instrument pair = "5".equals(target) && currencyId > 0 ? marginPair(call, "currencyId") : null;
        long type = call.number("type", 0);
        int perPage = (int) call.number("perPage", 20);
        int skip = (int) (Math.max(1, call.number("page", 1)) - 1) * perPage;
        JSONArray rows = new JSONArray();
        synchronized (user) {
            for (int i = user.ledger.size() - 1; i >= 0 && rows.size() < perPage; i--) {
                Accounts.Move move = user.ledger.get(i);
                Market.Coin coin = market.coins.get(move.coin);
                int index = 0;
                while (index < BILL_KINDS.length && BILL_KINDS[index] != move.kind) {
                    index++;
                }
                // A margin move is in the account of its pair.
                Instrument movePair = null;
                for (Instrument p : market.pairs) {
                    if (move.target.equals(marginTarget(p))) {
                        movePair = p;
                    }
                }
                if (!(movePair != null ? "5" : move.target).equals(target) || index == BILL_KINDS.length || coin == null
                        || (pair != null ? movePair != pair : currencyId > 0 && coin.id != currencyId)
                        || (type > 0 && move.kind != type) || skip-- > 0) {
                    continue;
                }
                JSONObject bill = new JSONObject(true);
                bill.put("createTime", move.time);
                bill.put("currencyId", coin.id);
                bill.put("productId", movePair == null ? 0 : movePair.id);
                bill.put("type", move.kind);
                bill.put("size", move.amount.toPlainString());
                bill.put("afterBalance", move.balance.toPlainString());
                bill.put("fee", "0");
                rows.add(bill);
            }
        }
        JSONObject resp = new JSONObject(true);
        resp.put("billList", rows);
        return resp;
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
        e.on("GET", "/v2/spot/margin/settings/status", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                JSONObject status = new JSONObject(true);
                status.put("status", margin(user).open ? 1 : 0);
                return status;
            }
        });
        e.on("POST", "/v2/spot/margin/settings/status", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                margin(user).open = call.number("status", 1) == 1;
                return margin(user).open ? 1 : 0;
            }
        });
        e.on("GET", "/v2/spot/margin/accounts/max-loan-limit", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                Instrument pair = marginPair(call, "productId");
                JSONObject max = new JSONObject(true);
                max.put("max", maxLoan(user, pair, coin(pair, call.number("currencyId", 0))).toPlainString());
                return max;
            }
        });
        e.on("GET", "/v2/spot/margin/accounts/{currency}", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                JSONArray accounts = new JSONArray();
                for (Instrument pair : market.pairs) {
                    if (pair.seed.getBooleanValue("marginOpen") && (pair.key.equalsIgnoreCase(call.text("currency").replace('-', '_'))
                            || "null".equals(call.text("currency")) || "all".equals(call.text("currency")))) {
                        accounts.add(marginAccount(user, pair));
                    }
                }
                return accounts;
            }
        });
        e.on("GET", "/v2/asset/outer/financial/rates", call -> {
            // The daily loan rate of each coin the margin-open pairs lend, by currency id (the first pair's).
            Map<Integer, JSONObject> rates = new LinkedHashMap<>();
            for (Instrument pair : market.pairs) {
                if (!pair.seed.getBooleanValue("marginOpen")) {
                    continue;
                }
                for (Market.Coin coin : new Market.Coin[]{pair.base, pair.quote}) {
                    JSONObject rate = new JSONObject(true);
                    rate.put("id", coin.id);
                    rate.put("rate", pair.seed.getJSONObject("loanRates").getBigDecimal(coin.symbol).toPlainString());
                    rates.putIfAbsent(coin.id, rate);
                }
            }
            JSONObject resp = new JSONObject(true);
            resp.put("rates", new ArrayList<>(rates.values()));
            return resp;
        });
        e.on("POST", "/v2/spot/margin/accounts/loan", this::loan);
        e.on("POST", "/v2/spot/margin/accounts/repayment", this::repay);
        e.on("GET", "/v2/spot/margin/borrow-order/borrows", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                long productId = call.number("productId", call.number("req.productId", 0));
                long status = call.number("status", call.number("req.status", 0));
                JSONArray rows = new JSONArray();
                List<Loan> loans = margin(user).loans;
                for (int i = loans.size() - 1; i >= 0; i--) {
                    Loan loan = loans.get(i);
                    if ((productId <= 0 || loan.pair.id == productId) && (loan.amount.signum() > 0 ? 0 : 1) == status) {
                        JSONObject row = new JSONObject(true);
                        row.put("productId", loan.pair.id);
                        row.put("symbol", loan.pair.key);
                        row.put("currency", loan.coin.title());
                        row.put("amount", loan.amount.toPlainString());
                        row.put("interest", loan.interest().add(loan.paidInterest).toPlainString());
                        row.put("rate", loan.rate.toPlainString());
                        row.put("createdDate", loan.created);
                        rows.add(row);
                    }
                }
                JSONObject resp = new JSONObject(true);
                resp.put("orderList", rows);
                return resp;
            }
        });
        e.on("GET", "/v2/spot/margin/discount-coupon/list", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                long status = call.number("status", 0);
                JSONObject resp = new JSONObject(true);
                JSONArray list = new JSONArray();
                for (JSONObject coupon : margin(user).coupons) {
                    if (coupon.getIntValue("status") == status) {
                        list.add(coupon);
                    }
                }
                resp.put("couponList", list);
                return resp;
            }
        });
        e.on("GET", "/v2/support/home/bills/type/spot", call -> billTypes(false, true));
        e.on("GET", "/v2/support/home/bills/type/margin", call -> billTypes(true, true));
        e.on("GET", "/v2/spot/bills/types", call -> billTypes(false, false));
        e.on("GET", "/v2/spot/margin/bills/types", call -> billTypes(true, false));
        e.on("POST", "/v2/spot/bills/bills", call -> bills(call, "1"));
        e.on("GET", "/v2/spot/margin/bills", call -> bills(call, "5"));
        e.on("GET", "/v2/spot/margin/borrow-order/force", call -> {
            Accounts.User user = call.user();
            synchronized (this) {
                settle(user);
                long productId = call.number("productId", 0);
                int page = (int) Math.max(1, call.number("page", 1));
                int perPage = (int) call.number("perPage", 20);
                List<JSONObject> all = new ArrayList<>();
                for (JSONObject record : margin(user).liquidations) {
                    if (productId == 0 || record.getLongValue("productId") == productId) {
                        all.add(record);
                    }
                }
                JSONObject pages = new JSONObject(true);
                pages.put("page", page);
                pages.put("perPage", perPage);
                pages.put("totalSize", all.size());
                JSONObject resp = new JSONObject(true);
                resp.put("page", pages);
                resp.put("forceOrders", all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage)));
                return resp;
            }
        });
        e.on("GET", "/v2/spot/margin/repay_candy/info", call -> {
            call.user();
            JSONObject candy = new JSONObject(true);
            candy.put("needRepay", false);
            return candy;
        });
    }
}
