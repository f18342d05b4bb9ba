package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Instrument;

/**
 * Stand-in for the exchange's delivery futures accounts (the v2 futures trade and query calls and
 * the v3 leverage, position and tier calls). Each user's futures account per coin lives in account
 * target "3" with its settings (amount unit, cross or fixed margin, liquidation model, leverage),
 * positions and orders. An order fills at its own price once the contract's moving price reaches
 * it (fill-or-kill and immediate-or-cancel at once or never, post-only never at once); trigger,
 * trail, iceberg and TWAP orders place their pieces as the price and the time go on. The margin
 * held for orders and positions is moved out of the coin's balance and kept here; fees and
 * realised profit move in and out of it and are the futures bills. A position whose margin no
 * longer covers the maintenance margin of its tier is liquidated at the mark price, what is left
 * going to the coin's risk fund. It also answers the liquidation list, the risk fund, the
 * overview, the calculator's fees, the tiers and the delivery history of the assets pages.
 */
final class Futures {

    /** A refused order or setting; the app shows the message. */
    static final int REFUSED = 20016;
    /** The price is beyond the price limit; the data's priceFlag is the price the order may have. */
    static final int PRICE_LIMIT = 20018;
    /** Bill kinds (the codes of the bill types) of the moves in account target "3". */
    static final int OPEN_LONG = 1;
    static final int OPEN_SHORT = 2;
    static final int CLOSE_LONG = 3;
    static final int CLOSE_SHORT = 4;
    static final int TRANSFER_IN = 5;
    static final int TRANSFER_OUT = 6;
    static final int LIQUIDATE_LONG = 13;
    static final int LIQUIDATE_SHORT = 14;
    /** Margin held for orders and positions and given back: moves the bills leave out. */
    static final int HELD = 21;
    static final int RELEASED = 22;
    private static final int[] BILL_TYPES = {OPEN_LONG, OPEN_SHORT, CLOSE_LONG, CLOSE_SHORT, LIQUIDATE_LONG, LIQUIDATE_SHORT, TRANSFER_IN, TRANSFER_OUT};
    private static final String[] BILL_NAMES = {"Open long", "Open short", "Close long", "Close short", "Liquidation long", "Liquidation short", "Transfer in", "Transfer out"};
    /** Order kinds: plain (limit), trigger, trail, iceberg and TWAP. */
    private static final int PLAIN = 0;
    private static final int PLAN = 1;
    private static final int TRACK = 2;
    private static final int ICE = 3;
    private static final int TWAP = 4;
    private static final long AGREE_STRATEGY = 0xb10000L;
    /** The setting bit of the amount unit: set for contracts, clear for coin. */
    private static final int UNIT_BIT = 19;

    private final ExchangeServer exchange;
    private final Market market;
    private final JSONObject seed;
    private final Map<Long, Account> accounts = new HashMap<>();
    /** The contract and the contracts of each bill, by the id of its move. */
    private final Map<Long, long[]> bills = new HashMap<>();
    private final List<Liquidation> liquidations = new ArrayList<>();
    /** Each coin's risk fund: [time, balance] after every change. */
    private final Map<String, List<double[]>> riskFunds = new HashMap<>();
    private long nextOrderId = 1000;
    private long versions;

    Futures(ExchangeServer exchange) {
        this.exchange = exchange;
        this.market = exchange.market;
        this.seed = exchange.seed.getJSONObject("futuresTrading");
        JSONObject funds = seed.getJSONObject("riskFund");
        for (String coin : funds.keySet()) {
            List<double[]> fund = new ArrayList<>();
            fund.add(new double[]{System.currentTimeMillis(), funds.getDoubleValue(coin)});
            riskFunds.put(coin, fund);
        }
    }

    private final class Account {
        final Accounts.User user;
        long settingflag = 1L << UNIT_BIT;
        int autoConvert;
        final Map<String, Settings> coins = new HashMap<>();
        final List<Order> orders = new ArrayList<>();
        final List<Position> positions = new ArrayList<>();
        /** Realised profit by contract id. */
        final Map<Long, Double> realised = new HashMap<>();
        long settled = System.currentTimeMillis();

        Account(Accounts.User user) {
            this.user = user;
        }

        Settings settings(String coin) {
            return coins.computeIfAbsent(coin, c -> new Settings(seed.getIntValue("leverage")));
        }
    }

    /** A coin's settings: 1 cross or 2 fixed margin, liquidation model "1" tiered or "0" at once, leverage. */
    private static final class Settings {
        int bondType = 1;
        String model = "1";
        int lever;
        /** Fixed-margin leverage by contract id and side ("id:1" long, "id:2" short). */
        final Map<String, Integer> fixed = new HashMap<>();

        Settings(int lever) {
            this.lever = lever;
        }
    }

    private final class Order {
        final long id = ++nextOrderId;
        final long created = System.currentTimeMillis();
        final int kind;
        final Instrument contract;
        /** 1 open long, 2 open short, 3 close long, 4 close short. */
        final int type;
        final int amount;
        final int lever;
        /** The price in USD: the limit, the activation price (trail) or the price limit (iceberg, TWAP). */
        final double price;
        int dealAmount;
        /** The sum of contracts / price of the fills: the average price is dealAmount / inverse. */
        double inverse;
        double fee;
        double held;
        double closeProfit;
        int status;
        int advanced;
        int systemType;
        long version;
        double trigger;
        double range;
        double extreme;
        boolean active;
        double rate;
        int single;
        int interval;
        long lastRun;

        Order(int kind, Instrument contract, int type, int amount, int lever, double price) {
            this.kind = kind;
            this.contract = contract;
            this.type = type;
            this.amount = amount;
            this.lever = lever;
            this.price = price;
        }

        boolean buys() {
            return type == 1 || type == 4;
        }

        double averagePrice() {
            return inverse == 0 ? 0 : Market.round(dealAmount / inverse, contract.digit);
        }

        boolean pending() {
            return kind == PLAIN ? status == 0 || status == 1 : kind == ICE || kind == TWAP ? status >= 0 && status != (kind == ICE ? 2 : 3) : status == 0;
        }
    }

    private static final class Position {
        final Instrument contract;
        /** 1 long, 2 short. */
        final int side;
        final boolean cross;
        int lever;
        int qty;
        /** Contracts that close orders wait to close. */
        int frozen;
        /** The sum of contracts / price of the opens: the average cost is qty / inverse. */
        double inverse;
        double margin;

        Position(Instrument contract, int side, boolean cross, int lever) {
            this.contract = contract;
            this.side = side;
            this.cross = cross;
            this.lever = lever;
        }

        double avg() {
            return inverse == 0 ? 0 : qty / inverse;
        }

        /** Unrealised profit in coin at a price. */
        double pnl(double price) {
            double value = contract.unitAmount * (inverse - qty / price);
            return side == 1 ? value : -value;
        }

        double notional(double price) {
            return qty * contract.unitAmount / price;
        }
    }

    private static final class Liquidation {
        final long time = System.currentTimeMillis();
        final Instrument contract;
        final int side;
        final int qty;
        final double price;
        final double loss;

        Liquidation(Instrument contract, int side, int qty, double price, double loss) {
            this.contract = contract;
            this.side = side;
            this.qty = qty;
            this.price = price;
            this.loss = loss;
        }
    }

    // region state

    private Account account(Call call) throws ApiError {
        Accounts.User user = call.user();
        Account account = accounts.computeIfAbsent(user.id, id -> new Account(user));
        // Orders fill, strategy orders place their pieces and positions are liquidated only here,
        // when the user's account is next read or settleAll runs, and not as the price moves. An
        // order-book exchange matches each order as trades happen.
        settle(account);
        return account;
    }

    /** The user's amount unit for the coin list: 1 contracts (also when logged out), 0 coin. */
    synchronized int unit(Call call) {
        try {
            return unit(account(call));
        } catch (ApiError e) {
            return 1;
        }
    }

    private static int unit(Account account) {
        return (int) (account.settingflag >> UNIT_BIT & 1);
    }

    private Instrument contract(Call call) throws ApiError {
        return market.futureByProduct(call.need("contractId"));
    }

    private String coin(Call call, String name) throws ApiError {
        String coin = Market.coinOf(call.need(name));
        for (Instrument contract : market.futures) {
            if (contract.base.symbol.equals(coin)) {
                return coin;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No futures of " + call.text(name));
    }

    private List<Instrument> contractsOf(String coin) {
        List<Instrument> list = new ArrayList<>();
        for (Instrument contract : market.futures) {
            if (contract.base.symbol.equals(coin)) {
                list.add(contract);
            }
        }
        return list;
    }

    private List<String> coins() {
        List<String> coins = new ArrayList<>();
        for (Instrument contract : market.futures) {
            if (!coins.contains(contract.base.symbol)) {
                coins.add(contract.base.symbol);
            }
        }
        return coins;
    }

    private List<Position> positions(Account account, String coin) {
        List<Position> list = new ArrayList<>();
        for (Position p : account.positions) {
            if (p.contract.base.symbol.equals(coin)) {
                list.add(p);
            }
        }
        return list;
    }

    private Position position(Account account, Instrument contract, int side) {
        for (Position p : account.positions) {
            if (p.contract == contract && p.side == side) {
                return p;
            }
        }
        return null;
    }

    private int lever(Account account, Instrument contract, int side) {
        Settings s = account.settings(contract.base.symbol);
        return s.bondType == 1 ? s.lever : s.fixed.getOrDefault(contract.id + ":" + side, s.lever);
    }

    /** The tier of a position of qty contracts (the last tier for more than all of them hold). */
    private JSONObject tier(int qty) {
        JSONArray ladders = seed.getJSONArray("ladders");
        for (int i = 0; i < ladders.size(); i++) {
            if (qty <= ladders.getJSONObject(i).getIntValue("maxSize")) {
                return ladders.getJSONObject(i);
            }
        }
        return ladders.getJSONObject(ladders.size() - 1);
    }

    private double free(Account account, String coin) {
        return account.user.balance("3", coin).doubleValue();
    }

    /** Moves an amount in or out of the coin's balance, with the contract and contracts of its bill. */
    private void move(Account account, Instrument contract, double amount, int kind, int qty) {
        if (Math.abs(amount) < 1e-12) {
            return;
        }
        Accounts.User user = account.user;
        synchronized (user) {
            user.add("3", contract.base.symbol, BigDecimal.valueOf(amount).setScale(12, RoundingMode.HALF_EVEN), kind);
            bills.put(user.ledger.get(user.ledger.size() - 1).id, new long[]{contract.id, qty});
        }
    }

    private void changed(Order order) {
        order.version = ++versions;
    }

    private double fee(Instrument contract, int qty, double price, boolean taker) {
        return qty * contract.unitAmount / price * contract.seed.getDoubleValue(taker ? "taker" : "maker");
    }

    /** The lowest and highest trade of the contract since a time, and its price now. */
    private double[] range(Instrument contract, long since) {
        double last = contract.last();
        double[] range = {last, last};
        synchronized (market) {
            for (double[] trade : contract.trades) {
                if (trade[0] >= since) {
                    range[0] = Math.min(range[0], trade[1]);
                    range[1] = Math.max(range[1], trade[1]);
                }
            }
        }
        return range;
    }

    // endregion

    // region orders

    /**
     * Places a plain order of type 1-4: checks the position or the balance, holds the margin of an
     * open, and fills it at once when the price has reached it (as a taker).
     */
    private Order place(Account account, Instrument contract, int type, int amount, double price, int advanced, int systemType) throws ApiError {
        if (type < 1 || type > 4) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not an order type: " + type);
        }
        if (amount <= 0 || price <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Enter a price and an amount");
        }
        int side = type == 1 || type == 3 ? 1 : 2;
        Settings settings = account.settings(contract.base.symbol);
        int lever = lever(account, contract, side);
        Order order = new Order(PLAIN, contract, type, amount, lever, price);
        order.advanced = advanced;
        order.systemType = systemType;
        if (type <= 2) {
            Position p = position(account, contract, side);
            int size = amount + (p == null ? 0 : p.qty);
            if (lever > tier(size).getIntValue("maxLeverage")) {
                throw new ApiError(REFUSED, "A position of " + size + " contracts takes at most "
                        + tier(size).getIntValue("maxLeverage") + "x leverage");
            }
            double hold = amount * contract.unitAmount / (price * lever) + fee(contract, amount, price, true);
            // a cross account's loss counts against it, its profit is not paid out before the close
            double usable = Math.min(free(account, contract.base.symbol), available(account, contract.base.symbol, settings.bondType == 1));
            if (hold > usable + 1e-12) {
                throw new ApiError(REFUSED, "Insufficient margin: " + Market.fmt(hold, 8) + " "
                        + contract.base.title() + " needed");
            }
            move(account, contract, -hold, HELD, 0);
            order.held = hold;
        } else {
            Position p = position(account, contract, side);
            if (p == null || p.qty - p.frozen < amount) {
                throw new ApiError(REFUSED, "Only " + (p == null ? 0 : p.qty - p.frozen) + " contracts can be closed");
            }
            p.frozen += amount;
        }
        account.orders.add(order);
        changed(order);
        boolean reached = order.buys() ? contract.last() <= price : contract.last() >= price;
        if (advanced == 8 && reached || (advanced == 6 || advanced == 7) && !reached) {
            cancel(account, order);
        } else if (reached) {
            // An order that can fill at once fills in full at its own limit price, as a taker. On
            // an order book, a marketable limit order fills against the resting orders at their
            // prices, which may be better, and may fill only in part.
            fill(account, order, amount, price, true);
        }
        return order;
    }

    /** Fills qty contracts of an order at a price: opens or closes the position, with the fee. */
    private void fill(Account account, Order order, int qty, double price, boolean taker) {
        Instrument contract = order.contract;
        int side = order.type == 1 || order.type == 3 ? 1 : 2;
        double fee = fee(contract, qty, price, taker);
        if (order.type <= 2) {
            Position p = position(account, contract, side);
            if (p == null) {
                p = new Position(contract, side, account.settings(contract.base.symbol).bondType == 1, order.lever);
                account.positions.add(p);
            }
            double margin = qty * contract.unitAmount / (price * order.lever);
            double fromHold = order.held * qty / (order.amount - order.dealAmount);
            order.held -= fromHold;
            move(account, contract, fromHold, RELEASED, 0);
            move(account, contract, -margin, HELD, 0);
            move(account, contract, -fee, side == 1 ? OPEN_LONG : OPEN_SHORT, qty);
            p.qty += qty;
            p.inverse += qty / price;
            p.margin += margin;
        } else {
            Position p = position(account, contract, side);
            double share = (double) qty / p.qty;
            double pnl = contract.unitAmount * (side == 1 ? p.inverse * share - qty / price : qty / price - p.inverse * share);
            double margin = p.margin * share;
            p.inverse -= p.inverse * share;
            p.margin -= margin;
            p.qty -= qty;
            p.frozen -= qty;
            move(account, contract, margin, RELEASED, 0);
            move(account, contract, pnl - fee, side == 1 ? CLOSE_LONG : CLOSE_SHORT, qty);
            account.realised.merge(contract.id, pnl, Double::sum);
            order.closeProfit += pnl;
            if (p.qty == 0) {
                account.positions.remove(p);
            }
        }
        order.dealAmount += qty;
        order.inverse += qty / price;
        order.fee += fee;
        order.status = order.dealAmount == order.amount ? 2 : 1;
        changed(order);
    }

    /** Cancels a pending order: its held margin goes back, its contracts to close are free again. */
    private void cancel(Account account, Order order) {
        if (order.kind == PLAIN) {
            move(account, order.contract, order.held, RELEASED, 0);
            order.held = 0;
            if (order.type > 2) {
                Position p = position(account, order.contract, order.type == 3 ? 1 : 2);
                if (p != null) {
                    p.frozen -= order.amount - order.dealAmount;
                }
            }
        }
        order.status = -1;
        changed(order);
    }

    /**
     * What a coin's account may use for new orders: its free balance, with the unrealised profit of
     * cross positions when the coin is in cross margin.
     */
    private double available(Account account, String coin, boolean cross) {
        double available = free(account, coin);
        if (cross) {
            for (Position p : positions(account, coin)) {
                available += p.cross ? p.pnl(market.markPrice(p.contract)) : 0;
            }
        }
        return Math.max(0, available);
    }

    /**
     * Brings the account up to now: pending orders fill where the price went since the last look,
     * strategy orders place their pieces, and positions beyond their margin are liquidated.
     */
    private void settle(Account account) {
        long now = System.currentTimeMillis();
        for (Order order : new ArrayList<>(account.orders)) {
            if (!order.pending()) {
                continue;
            }
            Instrument contract = order.contract;
            double[] range = range(contract, Math.max(account.settled, order.created));
            double last = contract.last();
            try {
                switch (order.kind) {
                    case PLAIN:
                        // A resting plain order fills in full at its own price, as a maker, once
                        // any trade since the last settle reached that price, with no counterpart
                        // order and no book depth. An order-book exchange fills it only against
                        // matching orders and may fill only part of it.
                        if (order.buys() ? range[0] <= order.price : range[1] >= order.price) {
                            fill(account, order, order.amount - order.dealAmount, order.price, false);
                        }
                        break;
                    case PLAN:
                        if (order.extreme <= order.trigger ? range[1] >= order.trigger : range[0] <= order.trigger) {
                            order.status = 1;
                            piece(account, order, order.amount, order.price);
                        }
                        break;
                    case TRACK:
                        if (!order.active && (order.buys() ? range[0] <= order.price : range[1] >= order.price)) {
                            order.active = true;
                            order.extreme = order.buys() ? range[0] : range[1];
                        }
                        if (order.active) {
                            order.extreme = order.buys() ? Math.min(order.extreme, range[0]) : Math.max(order.extreme, range[1]);
                            if (order.buys() ? last >= order.extreme * (1 + order.range) : last <= order.extreme * (1 - order.range)) {
                                order.status = 1;
                                piece(account, order, order.amount, last);
                            }
                        }
                        break;
                    default:
                        // iceberg: a piece a second; TWAP: a piece each interval, within the price limit
                        long every = order.kind == ICE ? 1000L : order.interval * 1000L;
                        if (now - order.lastRun < every) {
                            break;
                        }
                        order.lastRun = now;
                        if (order.buys() ? last <= order.price : last >= order.price) {
                            int qty = Math.min(order.single, order.amount - order.dealAmount);
                            piece(account, order, qty, last);
                            order.status = order.dealAmount >= order.amount ? (order.kind == ICE ? 2 : 3) : 1;
                        } else if (order.kind == TWAP) {
                            order.status = 2;
                        }
                        break;
                }
            } catch (ApiError e) {
                order.status = -2;
            }
        }
        liquidate(account);
        account.settled = now;
    }

    /** Every account up to now, for the lists of all users' liquidations. */
    private void settleAll() {
        for (Account account : accounts.values()) {
            settle(account);
        }
    }

    /** A strategy order places a plain order of its own: it counts the contracts that fill. */
    private void piece(Account account, Order strategy, int qty, double price) throws ApiError {
        Order order = place(account, strategy.contract, strategy.type, qty, price, 0, 0);
        strategy.dealAmount += order.dealAmount;
        strategy.inverse += order.inverse;
    }

    /** Liquidates the fixed positions, and the cross positions of a coin together, beyond their margin. */
    private void liquidate(Account account) {
        for (String coin : coins()) {
            List<Position> cross = new ArrayList<>();
            double equity = free(account, coin);
            double maintenance = 0;
            for (Position p : positions(account, coin)) {
                double mark = market.markPrice(p.contract);
                double keep = tier(p.qty).getDoubleValue("maintenanceRatio") * p.notional(mark);
                if (p.cross) {
                    cross.add(p);
                    equity += p.margin + p.pnl(mark);
                    maintenance += keep;
                } else if (p.margin + p.pnl(mark) <= keep) {
                    double left = p.margin + p.pnl(mark);
                    close(account, p, mark, -p.margin);
                    fund(coin, Math.max(0, left));
                }
            }
            if (!cross.isEmpty() && equity <= maintenance) {
                for (Position p : cross) {
                    double mark = market.markPrice(p.contract);
                    close(account, p, mark, p.pnl(mark));
                }
                double left = free(account, coin);
                Instrument first = cross.get(0).contract;
                move(account, first, -left, cross.get(0).side == 1 ? LIQUIDATE_LONG : LIQUIDATE_SHORT, 0);
                fund(coin, left);
            }
        }
    }

    /** Closes a whole position by liquidation at a price, its owner getting margin + result back. */
    private void close(Account account, Position p, double price, double result) {
        for (Order order : account.orders) {
            if (order.kind == PLAIN && order.pending() && order.contract == p.contract && order.type == p.side + 2) {
                cancel(account, order);
            }
        }
        Order order = new Order(PLAIN, p.contract, p.side + 2, p.qty, p.lever, price);
        order.dealAmount = p.qty;
        order.inverse = p.qty / price;
        order.closeProfit = p.pnl(price);
        order.status = 2;
        order.systemType = 2;
        account.orders.add(order);
        changed(order);
        move(account, p.contract, p.margin, RELEASED, 0);
        move(account, p.contract, result, p.side == 1 ? LIQUIDATE_LONG : LIQUIDATE_SHORT, p.qty);
        account.realised.merge(p.contract.id, result, Double::sum);
        liquidations.add(new Liquidation(p.contract, p.side, p.qty, price, -result));
        account.positions.remove(p);
    }

    private void fund(String coin, double amount) {
        List<double[]> fund = riskFunds.computeIfAbsent(coin, c -> new ArrayList<>());
        double balance = fund.isEmpty() ? 0 : fund.get(fund.size() - 1)[1];
        fund.add(new double[]{System.currentTimeMillis(), balance + amount});
    }

    // endregion

    // region answers

    private JSONObject orderResult(Order o) {
        JSONObject r = new JSONObject(true);
        Instrument c = o.contract;
        r.put("orderId", o.id);
        r.put("contractId", c.id);
        r.put("symbol", Market.futuresSymbol(c.base));
        r.put("type", o.type);
        r.put("price", o.price);
        r.put("amount", o.amount);
        r.put("dealAmount", o.dealAmount);
        r.put("priceAvg", o.averagePrice());
        r.put("status", o.status);
        r.put("createDate", o.created);
        r.put("unitAmount", c.unitAmount);
        r.put("leverRate", o.lever);
        r.put("fee", Market.round(o.fee, 8));
        r.put("bond", Market.round(o.held, 8));
        r.put("closeProfit", Market.round(o.closeProfit, 8));
        r.put("systemType", o.systemType);
        r.put("orderType", o.advanced);
        return r;
    }

    /** A strategy order as its list reads it (names of the kind's own bean). */
    private JSONObject strategyResult(Order o) {
        JSONObject r = new JSONObject(true);
        Instrument c = o.contract;
        r.put("id", o.id);
        r.put("symbol", Market.futuresSymbol(c.base));
        r.put("contractId", c.id);
        r.put("type", o.type);
        r.put("status", o.status);
        r.put("leverRate", o.lever);
        r.put("createdDate", o.created);
        if (o.kind == PLAN || o.kind == TRACK) {
            r.put("amount", o.amount);
            r.put("realAmount", o.dealAmount);
            r.put("realPrice", o.averagePrice());
            r.put("price", o.price);
            if (o.kind == PLAN) {
                r.put("triggerPrice", o.trigger);
            } else {
                r.put("range", o.range);
                r.put("protePrice", o.price);
                r.put("biggestPrice", o.active ? Market.round(o.extreme, c.digit) : 0);
            }
        } else {
            r.put("tradeValue", o.amount);
            r.put("dealValue", o.dealAmount);
            r.put("protePrice", o.price);
            r.put("singleAvg", o.single);
            r.put("singleMax", o.single);
            r.put("depthRange", o.rate);
            r.put("priceRange", o.rate);
            r.put("orderRatio", o.range);
            r.put("orderInterval", o.interval);
        }
        return r;
    }

    private JSONObject userInfo(Account account) {
        JSONObject info = new JSONObject(true);
        JSONArray balances = new JSONArray();
        for (String coin : coins()) {
            balances.add(balance(account, coin, balances.size()));
        }
        info.put("userFuturesBalance", balances);
        info.put("isAutoConvert", account.autoConvert);
        info.put("settingflag", account.settingflag);
        info.put("contractSymbol", unit(account));
        info.put("liquidationTips", "0");
        info.put("bondType", account.settings("btc").bondType);
        return info;
    }

    /** A coin's futures account, as the trade page, the settings and the assets pages read it. */
    private JSONObject balance(Account account, String coin, int index) {
        Settings s = account.settings(coin);
        double free = free(account, coin);
        double margin = 0;
        double unreal = 0;
        double crossUnreal = 0;
        int size = 0;
        Map<Long, double[]> byContract = new HashMap<>();
        for (Position p : positions(account, coin)) {
            double pnl = p.pnl(market.markPrice(p.contract));
            margin += p.margin;
            unreal += pnl;
            crossUnreal += p.cross ? pnl : 0;
            size += p.qty;
            double[] c = byContract.computeIfAbsent(p.contract.id, id -> new double[3]);
            c[0] += p.margin;
            c[1] += pnl;
        }
        double held = 0;
        for (Order o : account.orders) {
            if (o.held > 0 && o.contract.base.symbol.equals(coin)) {
                held += o.held;
                byContract.computeIfAbsent(o.contract.id, id -> new double[3])[2] += o.held;
            }
        }
        double realised = 0;
        for (Instrument contract : contractsOf(coin)) {
            realised += account.realised.getOrDefault(contract.id, 0.0);
        }
        double rights = free + margin + held + unreal;
        double available = Math.max(0, free + (s.bondType == 1 ? crossUnreal : 0));
        JSONObject b = new JSONObject(true);
        b.put("symbol", Market.futuresSymbol(market.coins.get(coin)));
        b.put("symbolDesc", coin.toUpperCase(Locale.US));
        b.put("symbolMark", coin.toUpperCase(Locale.US));
        b.put("symbolNum", index);
        b.put("leverRate", s.lever);
        b.put("availableOpen", Market.round(available, 8));
        b.put("accountRights", Market.round(rights, 8));
        b.put("keepDeposit", Market.round(margin, 8));
        b.put("profitReal", Market.round(realised, 8));
        b.put("profitUnreal", Market.round(unreal, 8));
        b.put("balance", Market.round(rights - realised - unreal, 8));
        b.put("available", Market.round(available, 8));
        b.put("canChangeModel", positions(account, coin).isEmpty() ? "1" : "0");
        b.put("liquidationModel", s.model);
        b.put("marginForUnfilled", Market.fmt(held, 8));
        b.put("maintainenceRatio", tier(size).getString("maintenanceRatio"));
        b.put("riskRate", margin + held > 0 ? Market.fmt(rights / (margin + held) * 100, 2) + "%" : "1000000%");
        b.put("bondType", s.bondType);
        JSONArray open = new JSONArray();
        JSONArray contracts = new JSONArray();
        for (Instrument contract : contractsOf(coin)) {
            JSONObject o = new JSONObject(true);
            o.put("contractId", contract.id);
            double last = contract.last();
            for (int side = 1; side <= 2; side++) {
                int lever = lever(account, contract, side);
                double one = contract.unitAmount / (last * lever) + fee(contract, 1, last, true);
                o.put(side == 1 ? "longAccountAvailableOpen" : "shortAccountAvailableOpen", String.valueOf((long) Math.floor(available / one)));
            }
            open.add(o);
            double[] c = byContract.getOrDefault(contract.id, new double[3]);
            JSONObject info = new JSONObject(true);
            info.put("contractId", contract.id);
            info.put("available", Market.round(available, 8));
            info.put("bond", Market.round(c[0], 8));
            info.put("profitUnreal", Market.round(c[1], 8));
            info.put("freeze", Market.round(c[2], 8));
            info.put("profitReal", Market.round(account.realised.getOrDefault(contract.id, 0.0), 8));
            info.put("balance", Market.round(available + c[0] + c[1], 8));
            contracts.add(info);
        }
        b.put("accountAvailableOpen", open);
        b.put("contracts", contracts);
        return b;
    }

    /** The positions of a coin, as one main account's holdings. */
    private JSONArray holdings(Account account, String coin) {
        JSONArray holding = new JSONArray();
        double free = free(account, coin);
        double crossEquity = free;
        for (Position p : positions(account, coin)) {
            crossEquity += p.cross ? p.margin + p.pnl(market.markPrice(p.contract)) : 0;
        }
        for (Position p : positions(account, coin)) {
            Instrument c = p.contract;
            double mark = market.markPrice(c);
            double pnl = p.pnl(mark);
            double mmr = tier(p.qty).getDoubleValue("maintenanceRatio");
            // the margin that backs the position: its own, or (cross) the account's equity but the other positions' results
            double backing = p.cross ? crossEquity - pnl : p.margin;
            int k = p.side == 1 ? 1 : -1;
            double liquidation = (1 + k * mmr) / (k * backing / (c.unitAmount * p.qty) + 1 / p.avg());
            JSONObject h = new JSONObject(true);
            h.put("instrumentId", c.contract);
            h.put("direction", p.side == 1 ? "long" : "short");
            h.put("marginMode", p.cross ? "crossed" : "fixed");
            h.put("leverage", String.valueOf(p.lever));
            h.put("qty", String.valueOf(p.qty));
            h.put("availQty", String.valueOf(p.qty - p.frozen));
            h.put("avgCost", Market.fmt(p.avg(), c.digit));
            h.put("margin", Market.fmt(p.margin, 8));
            h.put("unrealizedPnl", Market.fmt(pnl, 8));
            h.put("pnlRatio", Market.fmt(pnl / p.margin, 4));
            h.put("pnl", Market.fmt(pnl + account.realised.getOrDefault(c.id, 0.0), 8));
            h.put("last", Market.fmt(c.last(), c.digit));
            h.put("liquidationPrice", Market.fmt(Math.max(0, liquidation), c.digit));
            h.put("marginRatio", Market.fmt((p.cross ? crossEquity : p.margin + pnl) / p.notional(mark), 4));
            h.put("maintainenceRatio", String.valueOf(mmr));
            holding.add(h);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("accountName", "");
        resp.put("isMasterAccount", 1);
        resp.put("liquidationModel", account.settings(coin).model);
        resp.put("holding", holding);
        JSONArray list = new JSONArray();
        list.add(resp);
        return list;
    }

    /** The leverage of a contract per side, with the range the liquidation model and the tier allow. */
    private JSONObject leverage(Account account, Instrument contract) {
        Settings s = account.settings(contract.base.symbol);
        JSONArray old = seed.getJSONArray("oldLeverages");
        JSONObject resp = new JSONObject(true);
        resp.put("currencyMax", "0".equals(s.model) ? old.getString(old.size() - 1) : tier(0).getString("maxLeverage"));
        resp.put("marginMode", s.bondType == 1 ? "crossed" : "fixed");
        for (int side = 1; side <= 2; side++) {
            int size = 0;
            for (Position p : positions(account, contract.base.symbol)) {
                size += s.bondType == 1 || p.contract == contract && p.side == side ? p.qty : 0;
            }
            JSONObject l = new JSONObject(true);
            l.put("leverage", String.valueOf(lever(account, contract, side)));
            l.put("min", "0".equals(s.model) ? old.getString(0) : "1");
            l.put("max", "0".equals(s.model) ? old.getString(old.size() - 1) : tier(size).getString("maxLeverage"));
            resp.put(side == 1 ? "longLeverage" : "shortLeverage", l);
        }
        return resp;
    }

    private Object setLeverage(Account account, Call call) throws ApiError {
        Instrument contract = market.futureByProduct(call.need("instrumentId"));
        String coin = contract.base.symbol;
        Settings s = account.settings(coin);
        int side = "short".equals(call.text("direction")) ? 2 : 1;
        int lever = (int) call.number("leverage", 0);
        JSONObject range = leverage(account, contract).getJSONObject(side == 1 ? "longLeverage" : "shortLeverage");
        JSONArray old = seed.getJSONArray("oldLeverages");
        if ("0".equals(s.model) ? !old.contains(lever) : lever < 1 || lever > range.getIntValue("max")) {
            throw new ApiError(REFUSED, "The leverage can be " + ("0".equals(s.model) ? old : range.getString("min") + "-" + range.getString("max")) + "x");
        }
        refuseWithOrders(account, coin);
        List<Position> changing = new ArrayList<>();
        for (Position p : positions(account, coin)) {
            if (s.bondType == 1 || p.contract == contract && p.side == side) {
                changing.add(p);
            }
        }
        double need = 0;
        for (Position p : changing) {
            need += p.notional(p.avg()) / lever - p.margin;
        }
        if (need > free(account, coin)) {
            throw new ApiError(REFUSED, "Insufficient margin for " + lever + "x leverage");
        }
        for (Position p : changing) {
            double margin = p.notional(p.avg()) / lever;
            if (margin < p.margin && !p.cross && margin > p.margin + Math.min(0, p.pnl(market.markPrice(p.contract)))) {
                throw new ApiError(REFUSED, "The position's loss keeps its margin above " + lever + "x leverage");
            }
            move(account, p.contract, p.margin - margin, margin > p.margin ? HELD : RELEASED, 0);
            p.margin = margin;
            p.lever = lever;
        }
        if (s.bondType == 1) {
            s.lever = lever;
        } else {
            s.fixed.put(contract.id + ":" + side, lever);
        }
        return null;
    }

    private void refuseWithOrders(Account account, String coin) throws ApiError {
        for (Order o : account.orders) {
            if (o.pending() && o.contract.base.symbol.equals(coin)) {
                throw new ApiError(REFUSED, "Cancel the open orders of " + coin.toUpperCase(Locale.US) + " first");
            }
        }
    }

    private void refuseWithPositions(Account account, String coin) throws ApiError {
        refuseWithOrders(account, coin);
        if (!positions(account, coin).isEmpty()) {
            throw new ApiError(REFUSED, "Close the positions of " + coin.toUpperCase(Locale.US) + " first");
        }
    }

    /** Adds margin to a fixed position (manual 0) or takes what it holds above its initial margin back (1). */
    private Object coverBond(Account account, Call call) throws ApiError {
        Instrument contract = contract(call);
        Position p = position(account, contract, (int) call.number("type", 1));
        double amount = Double.parseDouble(call.need("bondCont"));
        if (p == null || p.cross) {
            throw new ApiError(REFUSED, "Only a fixed-margin position takes margin");
        }
        boolean add = call.number("manual", 0) == 0;
        double limit = add ? free(account, contract.base.symbol) : p.margin - p.notional(p.avg()) / p.lever;
        if (amount <= 0 || amount > limit + 1e-12) {
            throw new ApiError(REFUSED, "At most " + Market.fmt(Math.max(0, limit), 8) + " " + contract.base.title());
        }
        move(account, contract, add ? -amount : amount, add ? HELD : RELEASED, 0);
        p.margin += add ? amount : -amount;
        return null;
    }

    private Object trade(Account account, Call call) throws ApiError {
        Instrument contract = contract(call);
        int type = (int) call.number("type", 0);
        double rate = rate(call);
        double price = Double.parseDouble(call.text("price", "0")) / rate;
        // the limits hold for a minute: they are set from the price the minute opened at
        List<double[]> minutes = market.candles(contract, Market.MINUTE, System.currentTimeMillis() - Market.DAY);
        double open = minutes.get(minutes.size() - 1)[1];
        double limit = seed.getDoubleValue("priceLimit");
        boolean buys = type == 1 || type == 4;
        double bound = buys ? open * (1 + limit) : open * (1 - limit);
        if (price > 0 && (buys ? price > bound : price < bound)) {
            JSONObject flag = new JSONObject(true);
            flag.put("priceFlag", BigDecimal.valueOf(bound * rate).setScale(contract.digit, buys ? RoundingMode.FLOOR : RoundingMode.CEILING).doubleValue());
            throw new ApiError(PRICE_LIMIT, (buys ? "The highest buy price is " : "The lowest sell price is ")
                    + Market.fmt(bound * rate, contract.digit), flag);
        }
        Order order = place(account, contract, type, (int) call.number("amount", 0), price,
                (int) call.number("advancedOrderType", 0), 0);
        JSONObject resp = new JSONObject(true);
        resp.put("result", true);
        resp.put("orderId", order.id);
        return resp;
    }

    /** The rate of the order's valuation currency to the dollar (its prices are in that currency). */
    private double rate(Call call) {
        JSONObject fiat = market.fiat(call.text("nativeCurrency", "usd"));
        return fiat == null ? 1 : fiat.getDoubleValue("usdRate");
    }

    /** A trigger, trail, iceberg or TWAP order: kept here, it places its pieces as it goes. */
    private Object strategy(Account account, Call call, int kind) throws ApiError {
        Instrument contract = contract(call);
        int type = (int) call.number("type", 0);
        double rate = rate(call);
        int amount = (int) call.number(kind == TWAP ? "tradeValueIni" : "amount", 0);
        String priceName = kind == PLAN || kind == TRACK ? "price" : kind == ICE ? "continuousPrice" : "initiativePrice";
        double price = Double.parseDouble(call.text(priceName, "0")) / rate;
        if (type < 1 || type > 4 || amount <= 0 || price <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Enter the prices and the amount");
        }
        int side = type == 1 || type == 3 ? 1 : 2;
        Order order = new Order(kind, contract, type, amount, lever(account, contract, side), price);
        order.extreme = contract.last();
        switch (kind) {
            case PLAN:
                order.trigger = Double.parseDouble(call.need("triggerPrice")) / rate;
                break;
            case TRACK:
                order.range = Double.parseDouble(call.need("range"));
                if (order.range <= 0 || order.range > 0.05) {
                    throw new ApiError(REFUSED, "The callback rate is 0-5%");
                }
                break;
            case ICE:
                order.rate = Double.parseDouble(call.need("depthRate"));
                order.single = (int) call.number("singleAvg", 0);
                break;
            default:
                order.rate = Double.parseDouble(call.need("pricevarianceRadio"));
                order.range = Double.parseDouble(call.need("sweepratioRadio"));
                order.single = (int) call.number("singleMax", 0);
                order.interval = (int) call.number("initiativeTime", 0);
                if (order.interval < 5 || order.interval > 120) {
                    throw new ApiError(REFUSED, "The interval is 5-120 s");
                }
                break;
        }
        if ((kind == ICE || kind == TWAP) && (order.single <= 0 || order.single > amount)) {
            throw new ApiError(REFUSED, "A piece takes 1-" + amount + " contracts");
        }
        if (type > 2) {
            Position p = position(account, contract, side);
            if (p == null || p.qty - p.frozen < amount) {
                throw new ApiError(REFUSED, "Only " + (p == null ? 0 : p.qty - p.frozen) + " contracts can be closed");
            }
        }
        account.orders.add(order);
        changed(order);
        settle(account);
        JSONObject resp = new JSONObject(true);
        resp.put("result", true);
        resp.put("orderId", order.id);
        return resp;
    }

    private Object cancelOrder(Account account, Call call, int kind) throws ApiError {
        long id = call.number("orderId", 0);
        for (Order o : account.orders) {
            if (o.id == id && o.kind == kind) {
                if (!o.pending()) {
                    throw new ApiError(REFUSED, "The order is done already");
                }
                cancel(account, o);
                return null;
            }
        }
        throw new ApiError(REFUSED, "No such order: " + id);
    }

    /** Orders of a kind, of the symbol's coin (all without one) and the contract (-1 all), newest first, a page of them. */
    private JSONArray orders(Account account, Call call, int kind, boolean open, String pageSize) throws ApiError {
        String coin = call.text("symbol", "").isEmpty() ? null : coin(call, "symbol");
        long contractId = call.number("contractId", -1);
        List<Order> list = new ArrayList<>();
        for (Order o : account.orders) {
            if (o.kind == kind && (coin == null || o.contract.base.symbol.equals(coin)) && (contractId <= 0 || o.contract.id == contractId)
                    && o.pending() == open) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        int size = (int) Math.max(1, call.number(pageSize, 50));
        int page = (int) Math.max(1, call.number("currentPage", 1));
        JSONArray rows = new JSONArray();
        for (Order o : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
            rows.add(kind == PLAIN ? orderResult(o) : strategyResult(o));
        }
        return rows;
    }

    /**
     * The next change of the user's plain orders of a coin after version[0] (at first: from now on);
     * nothing before the socket logged in.
     */
    synchronized JSONObject orderChange(Accounts.User user, String symbol, long[] version) {
        if (user == null) {
            return null;
        }
        Account account = accounts.computeIfAbsent(user.id, id -> new Account(user));
        settle(account);
        if (version[0] < 0) {
            version[0] = versions;
            return null;
        }
        String coin = Market.coinOf(symbol);
        Order next = null;
        for (Order o : account.orders) {
            if (o.kind == PLAIN && o.version > version[0] && o.contract.base.symbol.equals(coin)
                    && (next == null || o.version < next.version)) {
                next = o;
            }
        }
        if (next == null) {
            return null;
        }
        version[0] = next.version;
        return orderResult(next);
    }

    /** The bills of a coin: the moves of its futures account but the margin held and given back. */
    private JSONObject futureBills(Account account, Call call) throws ApiError {
        String coin = coin(call, "symbol");
        int type = (int) call.number("type", -1);
        long endId = call.number("endId", 0);
        int length = (int) Math.max(1, call.number("pageLength", 20));
        boolean older = call.number("isMain", 0) == 1;
        long twoDays = System.currentTimeMillis() - 2 * Market.DAY;
        List<Accounts.Move> moves = new ArrayList<>();
        synchronized (account.user) {
            moves.addAll(account.user.ledger);
        }
        Collections.reverse(moves);
        JSONArray record = new JSONArray();
        for (Accounts.Move m : moves) {
            int kind = billType(m);
            if (record.size() >= length || !m.target.equals("3") || !m.coin.equals(coin) || kind == HELD || kind == RELEASED
                    || (endId > 0 && m.id >= endId) || (type != -1 && type != kind) || (m.time < twoDays) != older) {
                continue;
            }
            long[] bill = bills.getOrDefault(m.id, new long[2]);
            JSONObject item = new JSONObject(true);
            item.put("id", m.id);
            item.put("contractId", bill[0]);
            item.put("contractName", bill[0] == 0 ? "" : coin.toUpperCase(Locale.US) + Long.toString(bill[0]).substring(4, 8));
            item.put("type", kind);
            item.put("typeName", billName(kind));
            item.put("profit", m.amount.setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            item.put("createDate", m.time);
            item.put("contractAmount", bill[1]);
            item.put("symbol", market.coins.get(coin).id);
            item.put("userId", account.user.id);
            record.add(item);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("result", true);
        resp.put("record", record);
        return resp;
    }

    /** A move's bill type: its kind, or a transfer in or out for the moves of the other pages. */
    private static int billType(Accounts.Move move) {
        for (int type : BILL_TYPES) {
            if (type == move.kind) {
                return type;
            }
        }
        return move.kind == HELD || move.kind == RELEASED ? move.kind : move.amount.signum() >= 0 ? TRANSFER_IN : TRANSFER_OUT;
    }

    private static String billName(int type) {
        for (int i = 0; i < BILL_TYPES.length; i++) {
            if (BILL_TYPES[i] == type) {
                return BILL_NAMES[i];
            }
        }
        return "";
    }

    /** The bill types in groups: trades (the first four), liquidations and transfers (two each). */
    private JSONArray billTypeGroups() {
        String[] groups = {"Trades", "Liquidations", "Transfers"};
        int[] ends = {4, 6, 8};
        JSONArray list = new JSONArray();
        for (int g = 0; g < groups.length; g++) {
            JSONArray sub = new JSONArray();
            for (int i = g == 0 ? 0 : ends[g - 1]; i < ends[g]; i++) {
                JSONObject t = new JSONObject(true);
                t.put("name", BILL_NAMES[i]);
                t.put("code", BILL_TYPES[i]);
                sub.add(t);
            }
            JSONObject group = new JSONObject(true);
            group.put("name", groups[g]);
            group.put("subType", sub);
            list.add(group);
        }
        return list;
    }

    /** The contract's liquidations: executed ones (status 1); none waits (status 0), they run at once. */
    private JSONObject blastingOrders(Call call) throws ApiError {
        Instrument contract = contract(call);
        boolean done = call.number("status", 0) == 1;
        int page = (int) Math.max(1, call.number("currentPage", 1));
        List<Liquidation> list = new ArrayList<>();
        double total = 0;
        for (Liquidation l : liquidations) {
            if (done && l.contract == contract) {
                list.add(0, l);
                total += l.loss;
            }
        }
        int length = 20;
        JSONArray rows = new JSONArray();
        for (Liquidation l : list.subList(Math.min(list.size(), (page - 1) * length), Math.min(list.size(), page * length))) {
            JSONObject row = new JSONObject(true);
            row.put("createDate", l.time);
            row.put("contractId", contract.id);
            row.put("type", l.side);
            row.put("dealAmount", l.qty);
            row.put("amount", l.side == 1 ? -l.qty : l.qty);
            row.put("unitAmount", (int) contract.unitAmount);
            row.put("btcAmount", Market.round(l.qty * contract.unitAmount / l.price, 8));
            row.put("price", Market.round(l.price, contract.digit));
            row.put("loss", Market.fmt(l.loss, 8));
            rows.add(row);
        }
        JSONObject pageBean = new JSONObject(true);
        pageBean.put("currentPage", page);
        pageBean.put("pageLength", length);
        pageBean.put("totalResults", list.size());
        pageBean.put("totalPages", (list.size() + length - 1) / length);
        JSONObject resp = new JSONObject(true);
        resp.put("result", true);
        resp.put("status", done ? 1 : 0);
        resp.put("contractId", contract.id);
        resp.put("lossTotal", Market.fmt(total, 8));
        resp.put("FutureContractOrdersList", rows);
        resp.put("pageBean", pageBean);
        return resp;
    }

    /** The risk fund's balance over time, or its balance at the end of each week, newest first. */
    private Object riskFund(Call call, boolean weeks) throws ApiError {
        List<double[]> fund = riskFunds.getOrDefault(coin(call, "symbol"), new ArrayList<>());
        JSONArray data = new JSONArray();
        long lastWeek = Long.MIN_VALUE;
        for (int i = fund.size() - 1; i >= 0; i--) {
            long week = (long) fund.get(i)[0] / Market.WEEK;
            if (weeks && week == lastWeek) {
                continue;
            }
            lastWeek = week;
            JSONObject row = new JSONObject(true);
            row.put("amount", Market.round(fund.get(i)[1], 8));
            row.put("createDate", (long) fund.get(i)[0]);
            data.add(row);
        }
        JSONObject resp = new JSONObject(true);
        if (weeks) {
            int page = (int) Math.max(1, call.number("currentPage", 1));
            JSONObject pageBean = new JSONObject(true);
            pageBean.put("totalPages", (data.size() + 19) / 20);
            resp.put("pageBean", pageBean);
            resp.put("futureRiskWeek", new JSONArray(data.subList(Math.min(data.size(), (page - 1) * 20), Math.min(data.size(), page * 20))));
        } else {
            resp.put("allAmount", fund.isEmpty() ? 0 : Market.round(fund.get(fund.size() - 1)[1], 8));
            resp.put("allData", data);
        }
        return resp;
    }

    /** Open interest and a day's volume of each contract of a coin, and their sums. */
    private JSONObject overview(Call call) throws ApiError {
        String coin = coin(call, "symbol");
        JSONObject resp = new JSONObject(true);
        double[] all = new double[4];
        for (Instrument contract : contractsOf(coin)) {
            JSONObject ticker = market.futuresTicker(contract);
            double last = ticker.getDoubleValue("last");
            double[] v = {ticker.getDoubleValue("holdAmount"), ticker.getDoubleValue("holdAmount") * contract.unitAmount / last,
                    ticker.getDoubleValue("volume"), ticker.getDoubleValue("coinVolume")};
            resp.put(Market.PERIODS[contract.type], overviewRow(v, last, contract.digit));
            for (int i = 0; i < 4; i++) {
                all[i] += v[i];
            }
        }
        Instrument index = market.index(coin);
        resp.put("all", overviewRow(all, index.last(), index.digit));
        return resp;
    }

    private static JSONObject overviewRow(double[] v, double price, int digit) {
        JSONObject row = new JSONObject(true);
        row.put("hold", Market.round(v[0], 0));
        row.put("holdAmountBit", Market.round(v[1], 4));
        row.put("amount24h", Market.round(v[2], 0));
        row.put("amount24hbit", Market.round(v[3], 4));
        row.put("price", Market.round(price, digit));
        return row;
    }

    /** The fees of a coin's contracts and the leverages the calculator offers, 10x first. */
    private JSONObject calculatorInfo(Call call) throws ApiError {
        Instrument contract = contractsOf(coin(call, "symbol")).get(0);
        List<Integer> levers = new ArrayList<>();
        for (Object lever : seed.getJSONArray("oldLeverages")) {
            levers.add((Integer) lever);
        }
        for (Object ladder : seed.getJSONArray("ladders")) {
            int lever = ((JSONObject) ladder).getIntValue("maxLeverage");
            if (lever > levers.get(0) && !levers.contains(lever)) {
                levers.add(lever);
            }
        }
        Collections.sort(levers);
        JSONArray rates = new JSONArray();
        for (int lever : levers) {
            JSONObject rate = new JSONObject(true);
            rate.put("leverRate", lever);
            rates.add(rate);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("takerfees", contract.seed.getString("taker"));
        resp.put("makerfees", contract.seed.getString("maker"));
        resp.put("rateInfo", rates);
        return resp;
    }

    /**
     * The tiers of a coin; for the user, the tier of the coin's positions (cross) or of each contract
     * and side (fixed: type "1" this week, "2" next week, "4" quarter).
     */
    private JSONObject ladders(Account account, Call call) throws ApiError {
        String coin = coin(call, "currency");
        JSONObject resp = new JSONObject(true);
        JSONArray detail = new JSONArray();
        if (account == null) {
            JSONArray ladders = seed.getJSONArray("ladders");
            int min = 1;
            for (int i = 0; i < ladders.size(); i++) {
                detail.add(ladder(ladders.getJSONObject(i), i + 1, min, null, null));
                min = ladders.getJSONObject(i).getIntValue("maxSize") + 1;
            }
        } else if (account.settings(coin).bondType == 1) {
            int size = 0;
            for (Position p : positions(account, coin)) {
                size += p.qty;
            }
            detail.add(ladder(tier(size), 0, 0, null, null));
        } else {
            for (Instrument contract : contractsOf(coin)) {
                for (int side = 1; side <= 2; side++) {
                    Position p = position(account, contract, side);
                    detail.add(ladder(tier(p == null ? 0 : p.qty), 0, 0, String.valueOf(contract.type), side == 1 ? "long" : "short"));
                }
            }
        }
        resp.put("marginMode", account == null || account.settings(coin).bondType == 1 ? "crossed" : "fixed");
        resp.put("ladderDetail", detail);
        return resp;
    }

    private static JSONObject ladder(JSONObject tier, int number, int min, String type, String direction) {
        JSONObject l = new JSONObject(true);
        l.put("type", type);
        l.put("direction", direction);
        l.put("ladder", String.valueOf(number));
        l.put("minSize", String.valueOf(min));
        l.put("maxSize", tier.getString("maxSize"));
        l.put("maxLeverage", tier.getString("maxLeverage"));
        l.put("maintenanceRatio", tier.getString("maintenanceRatio"));
        return l;
    }

    /**
     * The deliveries of a coin's contracts: every Friday 08:00 UTC of the index history the weekly
     * contract was delivered (and at a quarter's end the quarterly one) at the index price of the
     * hour before, and the other contracts were settled at it; newest first.
     */
    private JSONObject deliveries(Call call) throws ApiError {
        String coin = coin(call, "symbol");
        Instrument index = market.index(coin);
        List<double[]> hours = market.candles(index, Market.HOUR, 0);
        Calendar friday = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        friday.setTimeInMillis(Market.delivery(1, System.currentTimeMillis()));
        JSONArray records = new JSONArray();
        while (true) {
            friday.add(Calendar.DAY_OF_MONTH, -7);
            long time = friday.getTimeInMillis();
            double[] hour = null;
            for (double[] h : hours) {
                hour = h[0] == time - Market.HOUR ? h : hour;
            }
            if (hour == null) {
                break;
            }
            // this week's contract is delivered, next week's and the quarter's (but at its end) settled
            long[] deliveredAt = {time, time + Market.WEEK, quarterEnd(time)};
            for (int i = 0; i < (deliveredAt[2] == time ? 2 : 3); i++) {
                long delivered = deliveredAt[i];
                JSONObject r = new JSONObject(true);
                r.put("symbol", Market.futuresSymbol(market.coins.get(coin)));
                r.put("contractId", Long.parseLong(Market.utcDate("yyyyMMdd", delivered)) * 100000 + index.base.id);
                r.put("type", delivered == time ? 1 : 2);
                r.put("deliveryDate", time);
                r.put("deliveryPrice", Market.round(hour[4], index.digit));
                r.put("deliveryLoss", 0.0);
                r.put("lossSharing", 0.0);
                r.put("riskSharing", 0.0);
                records.add(r);
            }
        }
        int page = (int) Math.max(1, call.number("currentPage", 1));
        int length = (int) Math.max(1, call.number("pageLength", 20));
        JSONObject resp = new JSONObject(true);
        resp.put("record", new JSONArray(records.subList(Math.min(records.size(), (page - 1) * length), Math.min(records.size(), page * length))));
        resp.put("currentPage", page);
        resp.put("pageLength", length);
        resp.put("total", records.size());
        return resp;
    }

    /** The last Friday of the quarter's last month, from a Friday on. */
    private static long quarterEnd(long friday) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(friday);
        while (c.get(Calendar.MONTH) % 3 != 2 || c.get(Calendar.DAY_OF_MONTH) + 7 <= c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        return c.getTimeInMillis();
    }

    // endregion

    interface AccountHandler {
        Object handle(Account account, Call call) throws ApiError;
    }

    /** A route of a logged-in user's futures account, answered under this object's lock. */
    private void on(String method, String path, AccountHandler handler) {
        exchange.on(method, path, call -> {
            synchronized (this) {
                return handler.handle(account(call), call);
            }
        });
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        on("POST", "/v2/futures/queryInfo/userInfo", (a, call) -> userInfo(a));
        on("GET", "/v3/futures/app/query/position/{currency}", (a, call) -> holdings(a, coin(call, "currency")));
        on("POST", "/v2/futures/queryInfo/listOrder", (a, call) -> {
            JSONObject resp = new JSONObject(true);
            resp.put("orders", orders(a, call, PLAIN, call.number("status", 1) == 1, "pageLength"));
            return resp;
        });
        String[][] lists = {{"listPlan", "planList"}, {"listTrack", "trackList"}, {"listIce", "iceList"}, {"listInitiative", "initiativeList"}};
        for (int i = 0; i < lists.length; i++) {
            int kind = i + 1;
            String name = lists[i][1];
            on("POST", "/v2/futures/strategy/" + lists[i][0], (a, call) -> {
                JSONObject resp = new JSONObject(true);
                resp.put(name, orders(a, call, kind, call.number("status", 0) == 0, "pageSize"));
                return resp;
            });
        }
        on("POST", "/v2/futures/trade/trade", this::trade);
        on("POST", "/v2/futures/strategy/tradePlan", (a, call) -> strategy(a, call, PLAN));
        on("POST", "/v2/futures/strategy/tradeTrack", (a, call) -> strategy(a, call, TRACK));
        on("POST", "/v2/futures/strategy/tradeIce", (a, call) -> strategy(a, call, ICE));
        on("POST", "/v2/futures/strategy/tradeInitiative", (a, call) -> strategy(a, call, TWAP));
        String[] cancels = {"trade/cancelOrder.do", "strategy/cancelPlan.do", "strategy/cancelTrack.do", "strategy/cancelIce.do", "strategy/cancelInitiative.do"};
        for (int i = 0; i < cancels.length; i++) {
            int kind = i;
            on("POST", "/v2/futures/" + cancels[i], (a, call) -> cancelOrder(a, call, kind));
        }
        on("POST", "/v2/futures/trade/cancelBatch", (a, call) -> {
            String coin = coin(call, "symbol");
            for (Order o : new ArrayList<>(a.orders)) {
                if (o.kind == PLAIN && o.pending() && o.contract.base.symbol.equals(coin)) {
                    cancel(a, o);
                }
            }
            return new JSONObject();
        });
        on("POST", "/v2/futures/trade/cancelOrderAll", (a, call) -> {
            Instrument contract = contract(call);
            long type = call.number("type", 0);
            for (Order o : new ArrayList<>(a.orders)) {
                if (o.kind == PLAIN && o.pending() && o.contract == contract && o.type == type) {
                    cancel(a, o);
                }
            }
            return new JSONObject();
        });
        on("POST", "/v2/futures/trade/futuresDealAll", (a, call) -> {
            Instrument contract = contract(call);
            int type = (int) call.number("type", 3);
            Position p = position(a, contract, type == 3 ? 1 : 2);
            int qty = p == null ? 0 : p.qty - p.frozen;
            if (qty <= 0) {
                throw new ApiError(REFUSED, "Nothing to close: cancel the position's close orders first");
            }
            place(a, contract, type, qty, contract.last(), 0, 4);
            JSONObject resp = new JSONObject(true);
            resp.put("timeWait", 0);
            return resp;
        });
        on("POST", "/v2/futures/trade/manualCoverCostBond", this::coverBond);
        on("POST", "/v2/futures/market/deliveryTimer", (a, call) -> {
            JSONObject resp = new JSONObject(true);
            resp.put("timer", Math.max(0, contract(call).delivery - System.currentTimeMillis()));
            return resp;
        });
        on("GET", "/v3/futures/app/query/leverage", (a, call) -> leverage(a, market.futureByProduct(call.need("instrumentId"))));
        on("POST", "/v3/futures/app/setting/leverage", this::setLeverage);
        on("POST", "/v3/futures/app/query/leverage/check", (a, call) -> {
            String coin = coin(call, "currency");
            refuseWithOrders(a, coin);
            JSONObject mark = new JSONObject(true);
            JSONObject last = new JSONObject(true);
            for (Instrument contract : contractsOf(coin)) {
                mark.put(contract.contract, Market.fmt(market.markPrice(contract), contract.digit));
                last.put(contract.contract, Market.fmt(contract.last(), contract.digit));
            }
            JSONObject resp = new JSONObject(true);
            resp.put("markPrice", mark);
            resp.put("last", last);
            return resp;
        });
        e.on("GET", "/v3/futures/app/query/ladders/{currency}", call -> ladders(null, call));
        on("GET", "/v3/futures/app/query/userLadder/{currency}", this::ladders);
        on("POST", "/v2/futures/trade/switchPosition", (a, call) -> {
            String coin = coin(call, "symbol");
            int bondType = (int) call.number("direction", 1);
            if (bondType != a.settings(coin).bondType) {
                refuseWithPositions(a, coin);
                a.settings(coin).bondType = bondType == 2 ? 2 : 1;
            }
            return null;
        });
        on("POST", "/v3/futures/app/setting/liquidationModel", (a, call) -> {
            String coin = coin(call, "currency");
            Settings s = a.settings(coin);
            String model = "0".equals(call.text("type")) ? "0" : "1";
            if (!model.equals(s.model)) {
                refuseWithPositions(a, coin);
                s.model = model;
                JSONArray old = seed.getJSONArray("oldLeverages");
                if ("0".equals(model) && !old.contains(s.lever)) {
                    s.lever = old.getIntValue(0);
                }
                s.fixed.clear();
            }
            return null;
        });
        on("POST", "/v2/futures/trade/currencyAndUnitSetting", (a, call) -> {
            long bit = 1L << call.number("bit", UNIT_BIT);
            a.settingflag = "1".equals(call.text("value")) ? a.settingflag | bit : a.settingflag & ~bit;
            return null;
        });
        on("POST", "/v2/futures/trade/autoConvert", (a, call) -> {
            a.autoConvert = (int) call.number("isAutoConvert", 0);
            return null;
        });
        on("POST", "/v2/futures/strategy/agreeStrategy", (a, call) -> {
            a.settingflag |= AGREE_STRATEGY;
            return null;
        });
        on("GET", "/v2/futures/queryInfo/futurebills", this::futureBills);
        e.on("GET", "/v2/futures/queryInfo/futurebillTypes", call -> {
            JSONArray types = new JSONArray();
            for (int i = 0; i < BILL_TYPES.length; i++) {
                JSONObject t = new JSONObject(true);
                t.put("type", BILL_TYPES[i]);
                t.put("desc", BILL_NAMES[i]);
                types.add(t);
            }
            return types;
        });
        e.on("GET", "/v2/support/home/bills/type/future", call -> billTypeGroups());
        e.on("POST", "/v2/futures/market/allSymbol", call -> {
            JSONArray list = new JSONArray();
            for (String coin : coins()) {
                JSONObject s = new JSONObject(true);
                s.put("symbol", Market.futuresSymbol(market.coins.get(coin)));
                s.put("symbolDesc", coin.toUpperCase(Locale.US));
                list.add(s);
            }
            return list;
        });
        e.on("POST", "/v2/futures/queryInfo/blastingOrders", call -> {
            synchronized (this) {
                settleAll();
                return blastingOrders(call);
            }
        });
        e.on("GET", "/v2/futures/queryInfo/futureRiskPreparation", call -> {
            synchronized (this) {
                settleAll();
                return riskFund(call, false);
            }
        });
        e.on("GET", "/v2/futures/queryInfo/futureRiskPreparationRecord", call -> {
            synchronized (this) {
                settleAll();
                return riskFund(call, true);
            }
        });
        e.on("POST", "/v2/futures/queryInfo/futuresOverview", this::overview);
        e.on("POST", "/v2/futures/market/calculatorInfo", this::calculatorInfo);
        e.on("POST", "/v2/futures/queryInfo/futuresDelivery", this::deliveries);
    }
}
