/*
 * Keeps each user's swap account in memory and brings it up to date only when one of that user's
 * requests arrives. A resting order fills whole, at its own price, once a recorded trade or the
 * last price reaches it, and never fills in part. The other traders' liquidations are generated
 * from hourly candles whose range is wide enough, with a size drawn from a random source seeded by
 * the contract and the hour.
 */
package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import exchangeserver.Accounts.User;
import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Instrument;

/**
 * The perpetual swaps of the users (the public market data of the swaps is Market's): the swap
 * account (account target "9", by coin: each contract is margined in its own coin), each
 * contract's settings (margin mode, leverage, amount unit), limit orders (plain, post only,
 * fill-or-kill and immediate-or-cancel) that fill against the moving price, the positions with
 * their margin, profit and liquidation price, funding settled every eight hours, and the bills.
 * A user's orders, funding and liquidations are brought up to date whenever the user asks.
 * The public records come from the markets' history: funding settlements (the rate follows the
 * premium and the index's move), the liquidations of the market's other traders (hours whose
 * price range passes two and a half hourly deviations) with the users' own, the risk fund that
 * keeps what liquidations leave, and the risk tiers of each contract.
 */
final class Swap {

    static final String TARGET = "9";
    /** Answers the trade form tells apart: too much to open or close, a price past its limit or far from the market. */
    static final int CANNOT_OPEN = 40202;
    static final int CANNOT_CLOSE = 40203;
    static final int ABOVE_LIMIT = 40224;
    static final int BELOW_LIMIT = 40225;
    static final int BUY_FAR = 40227;
    static final int SELL_FAR = 40228;
    /** Bill types, the ledger kinds of target "9"; MARGIN is margin held or freed inside the account, no bill. */
    static final int MARGIN = 0;
    static final int OPEN_LONG = 1;
    static final int OPEN_SHORT = 2;
    static final int CLOSE_LONG = 3;
    static final int CLOSE_SHORT = 4;
    static final int TRANSFER_IN = 5;
    static final int TRANSFER_OUT = 6;
    static final int FUNDING = 7;
    static final int LIQUIDATION = 8;
    private static final String[] BILL_NAMES = {"", "Open long", "Open short", "Close long", "Close short",
            "Transfer in", "Transfer out", "Funding fee", "Liquidation"};
    /** Order types: 0 a plain limit order, 2 fill or kill, 3 post only, 4 immediate or cancel. */
    private static final int FILL_OR_KILL = 2;
    private static final int POST_ONLY = 3;
    private static final int IMMEDIATE_OR_CANCEL = 4;
    /** Order states of the order lists: open, filled, cancelled. */
    private static final int OPEN = 0;
    private static final int FILLED = 1;
    private static final int CANCELLED = 4;
    static final long FUNDING_PERIOD = 8 * Market.HOUR;
    private static final int TIERS = 5;
    private static final int DEFAULT_LEVERAGE = 10;
    /** How far from the last price an order may be priced, and from where it is asked to confirm. */
    private static final double PRICE_LIMIT = 0.05;
    private static final double PRICE_WARNING = 0.03;
    private static final long HISTORY = 180 * Market.DAY;
    private static final AtomicLong NEXT_ORDER = new AtomicLong(880000);

    private final ExchangeServer exchange;
    private final Market market;
    private final Map<Long, Book> books = new HashMap<>();
    /** The users' own liquidations: [time, side, price, contracts, coin lost, left to the fund], by contract. */
    private final Map<String, List<double[]>> userLiquidations = new HashMap<>();

    Swap(ExchangeServer exchange) {
        this.exchange = exchange;
        this.market = exchange.market;
        JSONObject balances = exchange.seed.getJSONObject("swap").getJSONObject("balances");
        for (String name : balances.keySet()) {
            JSONObject coins = balances.getJSONObject(name);
            for (String coin : coins.keySet()) {
                exchange.accounts.find(name, null).add(TARGET, coin, coins.getBigDecimal(coin), TRANSFER_IN);
            }
        }
    }

    /** A user's swaps: settings by contract, orders (newest first), positions, and what each bill moved. */
    private static final class Book {
        /** {margin mode (1 cross, 2 fixed), long leverage, short leverage} by contract. */
        final Map<String, int[]> settings = new HashMap<>();
        /** 1 amounts in contracts, 0 in coin (as the app starts). */
        int tradeUnit;
        final List<Order> orders = new ArrayList<>();
        final List<Position> positions = new ArrayList<>();
        /** {contract, contracts} of the ledger moves of trades, by move id. */
        final Map<Long, Object[]> bills = new HashMap<>();
    }

    private static final class Order {
        final long id = NEXT_ORDER.incrementAndGet();
        final long time = System.currentTimeMillis();
        String contract;
        /** 1 opens long, 2 opens short, 3 closes long, 4 closes short. */
        int direction;
        int type;
        double price;
        int amount;
        int lever;
        int dealAmount;
        double priceAvg;
        double fee;
        double profit;
        /** Margin and fee held while the order is open. */
        double hold;
        int status = OPEN;
        /** 0 placed by the user, 2 a liquidation. */
        int systemType;
        /** Prices are matched from here on. */
        long checked = time;

        boolean buys() {
            return direction == 1 || direction == 4;
        }

        boolean opens() {
            return direction <= 2;
        }

        /** The side of the position it opens or closes: 1 long, 2 short. */
        int side() {
            return direction == 1 || direction == 3 ? 1 : 2;
        }
    }

    private static final class Position {
        String contract;
        int side;
        int qty;
        double avg;
        double margin;
        int lever;
        int mode;
        double realized;
        long fundedAt;
    }

    // region state

    private Book book(User user) {
        synchronized (books) {
            return books.computeIfAbsent(user.id, id -> new Book());
        }
    }

    private int[] settings(Book book, Instrument swap) {
        int lever = Math.min(DEFAULT_LEVERAGE, swap.seed.getIntValue("maxLeverage"));
        return book.settings.computeIfAbsent(swap.key, c -> new int[]{1, lever, lever});
    }

    private static Position position(Book book, String contract, int side) {
        for (Position p : book.positions) {
            if (p.contract.equals(contract) && p.side == side) {
                return p;
            }
        }
        return null;
    }

    private static int pendingClose(Book book, String contract, int side) {
        int pending = 0;
        for (Order o : book.orders) {
            if (o.status == OPEN && !o.opens() && o.side() == side && o.contract.equals(contract)) {
                pending += o.amount;
            }
        }
        return pending;
    }

    private static double free(User user, Instrument swap) {
        return user.balance(TARGET, swap.base.symbol).doubleValue();
    }

    /** Moves coin inside the swap account; a bill remembers its contract and contracts. */
    private static void move(User user, Book book, Instrument swap, double amount, int kind, int contracts) {
        user.add(TARGET, swap.base.symbol, BigDecimal.valueOf(amount).setScale(8, RoundingMode.HALF_UP), kind);
        if (kind != MARGIN) {
            book.bills.put(user.ledger.get(user.ledger.size() - 1).id, new Object[]{swap.key, contracts});
        }
    }

    private double fee(Instrument swap, boolean maker) {
        return swap.seed.getDoubleValue(maker ? "maker" : "taker");
    }

    private static double profit(Position p, double unit, double price) {
        double diff = 1 / p.avg - 1 / price;
        return p.qty * unit * (p.side == 1 ? diff : -diff);
    }

    /** The user's swaps brought up to now: resting orders the price reached fill, funding is paid, positions past their liquidation price are liquidated. */
    private Book settle(User user) throws ApiError {
        Book book = book(user);
        long now = System.currentTimeMillis();
        for (Order o : new ArrayList<>(book.orders)) {
            if (o.status != OPEN) {
                continue;
            }
            Instrument swap = market.swap(o.contract);
            double[] range = priceRange(swap, o.checked);
            o.checked = now;
            if (o.buys() ? range[0] <= o.price : range[1] >= o.price) {
                fill(user, book, o, swap, o.price, true);
            }
        }
        for (Position p : new ArrayList<>(book.positions)) {
            Instrument swap = market.swap(p.contract);
            for (long t = nextFunding(p.fundedAt); t <= now; t += FUNDING_PERIOD) {
                double pay = p.qty * swap.unitAmount / indexAt(swap, t) * fundingRate(swap, t);
                move(user, book, swap, p.side == 1 ? -pay : pay, FUNDING, p.qty);
                p.fundedAt = t;
            }
            double mark = market.markPrice(swap);
            double liquidation = liquidationPrice(user, p, swap);
            if (liquidation > 0 && (p.side == 1 ? mark <= liquidation : mark >= liquidation)) {
                liquidate(user, book, p, swap, mark);
            }
        }
        return book;
    }

    /** The lowest and highest price dealt since a time, and the last one. */
    private double[] priceRange(Instrument swap, long since) {
        synchronized (market) {
            double last = swap.last();
            double[] range = {last, last};
            for (double[] trade : swap.trades) {
                if (trade[0] >= since) {
                    range[0] = Math.min(range[0], trade[1]);
                    range[1] = Math.max(range[1], trade[1]);
                }
            }
            return range;
        }
    }

    private void fill(User user, Book book, Order o, Instrument swap, double price, boolean maker) {
        double unit = swap.unitAmount;
        double fee = o.amount * unit / price * fee(swap, maker);
        int side = o.side();
        Position p = position(book, o.contract, side);
        if (o.opens()) {
            // What the hold lacks of the fee comes out of the margin.
            double margin = Math.min(o.amount * unit / price / o.lever, o.hold - fee);
            move(user, book, swap, o.hold - margin, MARGIN, 0);
            move(user, book, swap, -fee, side == 1 ? OPEN_LONG : OPEN_SHORT, o.amount);
            if (p == null) {
                p = new Position();
                p.contract = o.contract;
                p.side = side;
                p.avg = price;
                p.fundedAt = System.currentTimeMillis();
                p.mode = settings(book, swap)[0];
                book.positions.add(p);
            } else {
                p.avg = (p.qty + o.amount) / (p.qty / p.avg + o.amount / price);
            }
            p.qty += o.amount;
            p.margin += margin;
            p.lever = o.lever;
            o.hold = 0;
        } else if (p == null || p.qty < o.amount) {
            // The position went (liquidated) while the order waited.
            cancel(user, book, o, swap);
            return;
        } else {
            Position closed = new Position();
            closed.side = side;
            closed.qty = o.amount;
            closed.avg = p.avg;
            double profit = profit(closed, unit, price);
            double margin = p.margin * o.amount / p.qty;
            move(user, book, swap, margin, MARGIN, 0);
            move(user, book, swap, profit - fee, side == 1 ? CLOSE_LONG : CLOSE_SHORT, o.amount);
            p.qty -= o.amount;
            p.margin -= margin;
            p.realized += profit - fee;
            o.profit = profit;
            if (p.qty == 0) {
                book.positions.remove(p);
            }
        }
        o.dealAmount = o.amount;
        o.priceAvg = price;
        o.fee = fee;
        o.status = FILLED;
    }

    private void cancel(User user, Book book, Order o, Instrument swap) {
        move(user, book, swap, o.hold, MARGIN, 0);
        o.hold = 0;
        o.status = CANCELLED;
    }

    /** The price at which what the position holds comes down to its maintenance margin (a cross position draws on the free balance too); 0 when there is none. */
    private double liquidationPrice(User user, Position p, Instrument swap) {
        double value = p.qty * swap.unitAmount;
        double margin = p.margin + (p.mode == 1 ? Math.max(0, free(user, swap)) : 0);
        double mmr = tier(swap, p.qty)[3];
        if (p.side == 1) {
            return value * (1 + mmr) / (margin + value / p.avg);
        }
        double rest = value / p.avg - margin;
        return rest <= 0 ? 0 : value * (1 - mmr) / rest;
    }

    /** The system takes over the position at the mark price; the user loses its margin, the fund keeps what is left of it. */
    private void liquidate(User user, Book book, Position p, Instrument swap, double mark) {
        double profit = profit(p, swap.unitAmount, mark);
        double value = p.qty * swap.unitAmount / mark;
        double lost = p.mode == 2 ? p.margin
                : Math.min(p.margin + Math.max(0, free(user, swap)), -profit + value * tier(swap, p.qty)[3]);
        for (Order o : book.orders) {
            if (o.status == OPEN && !o.opens() && o.side() == p.side && o.contract.equals(p.contract)) {
                cancel(user, book, o, swap);
            }
        }
        move(user, book, swap, p.margin, MARGIN, 0);
        move(user, book, swap, -lost, LIQUIDATION, p.qty);
        Order o = new Order();
        o.contract = p.contract;
        o.direction = p.side == 1 ? 3 : 4;
        o.price = mark;
        o.amount = p.qty;
        o.dealAmount = p.qty;
        o.priceAvg = mark;
        o.lever = p.lever;
        o.profit = -lost;
        o.status = FILLED;
        o.systemType = 2;
        book.orders.add(0, o);
        book.positions.remove(p);
        synchronized (userLiquidations) {
            userLiquidations.computeIfAbsent(p.contract, c -> new ArrayList<>()).add(new double[]{
                    System.currentTimeMillis(), o.buys() ? 1 : 2, mark, p.qty, lost, Math.max(0, lost + profit)});
        }
    }

    // endregion

    // region public figures

    /** Tier k (1 to 5) of a contract: {k, smallest, largest position in contracts, maintenance margin rate, highest leverage}. */
    private static double[] tier(Instrument swap, int contracts) {
        double band = Math.max(100, Math.round(swap.volume / 80 / 100) * 100);
        int maxLeverage = swap.seed.getIntValue("maxLeverage");
        double[] tier = null;
        for (int k = 1; k <= TIERS; k++) {
            int leverage = Math.max(1, maxLeverage >> (k - 1));
            tier = new double[]{k, (k - 1) * band, k * band, Market.round(0.5 / leverage, 4), leverage};
            if (contracts <= k * band) {
                break;
            }
        }
        return tier;
    }

    private static long nextFunding(long time) {
        return (time / FUNDING_PERIOD + 1) * FUNDING_PERIOD;
    }

    /** The index's close of the hour that ends at a time (the index now for a time to come). */
    private double indexAt(Instrument swap, long time) throws ApiError {
        Instrument index = market.index(swap.base.symbol);
        List<double[]> hours = market.candles(index, Market.HOUR, time - 2 * Market.HOUR);
        for (double[] hour : hours) {
            if ((long) hour[0] + Market.HOUR == time) {
                return hour[4];
            }
        }
        return index.last();
    }

    /** The funding rate settled at a time: the premium plus a hundredth of the index's move over the period, within ±0.375%. */
    private double fundingRate(Instrument swap, long time) throws ApiError {
        long until = Math.min(time, System.currentTimeMillis() / Market.HOUR * Market.HOUR);
        double move = indexAt(swap, until) / indexAt(swap, until - FUNDING_PERIOD) - 1;
        double rate = swap.factor - 1 + move / 100;
        return Market.round(Math.max(-0.00375, Math.min(0.00375, rate)), 6);
    }

    /**
     * Liquidations since a time, oldest first: [time, side (1 buy, 2 sell), price, contracts,
     * contracts dealt, coin lost, coin left to the fund]. The market's come from the hours whose
     * range passes two and a half hourly deviations (the side the price moved against is taken
     * over at the hour's extreme; the current hour's is still being dealt); the users' are added.
     */
    private List<double[]> liquidations(Instrument swap, long since) {
        List<double[]> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        double deviation = swap.base.sigma * Math.sqrt(60);
        for (double[] c : market.candles(swap, Market.HOUR, since)) {
            if ((c[2] - c[3]) / c[1] < 2.5 * deviation) {
                continue;
            }
            Random random = new Random(Objects.hash(swap.key, (long) c[0]));
            boolean down = c[4] < c[1];
            double price = Market.round(down ? c[3] : c[2], swap.digit);
            int contracts = Math.max(1, (int) (swap.volume / 24 * (0.02 + 0.08 * random.nextDouble())));
            double time = c[0] + Market.HOUR * 0.5;
            int dealt = c[0] + Market.HOUR > now ? (int) (contracts * (now - c[0]) / Market.HOUR) : contracts;
            double coins = contracts * swap.unitAmount / price;
            list.add(new double[]{Math.min(time, now), down ? 2 : 1, price, contracts, dealt, coins / 20, coins * 0.003});
        }
        synchronized (userLiquidations) {
            for (double[] l : userLiquidations.getOrDefault(swap.key, new ArrayList<>())) {
                if (l[0] >= since) {
                    list.add(new double[]{l[0], l[1], l[2], l[3], l[3], l[4], l[5]});
                }
            }
        }
        list.sort((a, b) -> Double.compare(a[0], b[0]));
        return list;
    }

    /** The risk fund over time: what liquidations left to it, on a start of a hundredth of a day's volume. */
    private double riskFund(Instrument swap, List<double[]> liquidations, long until) {
        double fund = swap.volume * swap.unitAmount / swap.last() / 100;
        for (double[] l : liquidations) {
            if (l[0] <= until) {
                fund += l[6];
            }
        }
        return Market.round(fund, 8);
    }

    // endregion

    // region answers

    private JSONObject equity(User user, Book book, Instrument swap) {
        double free = free(user, swap);
        double hold = 0;
        double cross = 0;
        double fixed = 0;
        double unrealized = 0;
        double realized = 0;
        double value = 0;
        double maintenance = 0;
        double mark = market.markPrice(swap);
        for (Order o : book.orders) {
            if (o.status == OPEN && o.contract.equals(swap.key)) {
                hold += o.hold;
            }
        }
        for (Position p : book.positions) {
            if (p.contract.equals(swap.key)) {
                if (p.mode == 1) {
                    cross += p.margin;
                } else {
                    fixed += p.margin;
                }
                unrealized += profit(p, swap.unitAmount, mark);
                realized += p.realized;
                value += p.qty * swap.unitAmount / mark;
                maintenance = Math.max(maintenance, tier(swap, p.qty)[3]);
            }
        }
        JSONObject e = new JSONObject(true);
        e.put("contract", swap.key);
        e.put("coinName", swap.base.title());
        e.put("marginMode", settings(book, swap)[0]);
        e.put("accountRights", Market.fmt(free + hold + cross + fixed + unrealized, 8));
        e.put("availableMargin", Market.fmt(free, 8));
        e.put("openMarginHold", Market.fmt(hold, 8));
        e.put("posMargin", Market.fmt(cross + fixed, 8));
        e.put("marginRate", value == 0 ? "" : Market.fmt((free + hold + cross + fixed + unrealized) / value, 4));
        e.put("positionMarginRate", value == 0 ? "" : Market.fmt(maintenance, 4));
        e.put("bigBalance", Market.fmt(free + hold + cross - realized, 8));
        e.put("smallBalance", Market.fmt(fixed, 8));
        e.put("profitReal", Market.fmt(realized, 8));
        e.put("profitUnreal", Market.fmt(unrealized, 8));
        return e;
    }

    private JSONObject positionRow(User user, Position p, Instrument swap) {
        double mark = market.markPrice(swap);
        double unrealized = profit(p, swap.unitAmount, mark);
        double value = p.qty * swap.unitAmount / mark;
        double held = p.margin + (p.mode == 1 ? Math.max(0, free(user, swap)) : 0);
        JSONObject row = new JSONObject(true);
        row.put("contract", p.contract);
        row.put("coinName", swap.base.title());
        row.put("side", p.side);
        row.put("marginMode", p.mode);
        row.put("posQty", String.valueOf(p.qty));
        row.put("availableNum", String.valueOf(p.qty - pendingClose(book(user), p.contract, p.side)));
        row.put("leverRate", String.valueOf(p.lever));
        row.put("openPriceAvg", Market.fmt(p.avg, swap.digit));
        row.put("settlePrice", Market.fmt(p.avg, swap.digit));
        row.put("lastPrice", Market.fmt(swap.last(), swap.digit));
        row.put("estimateLiquidatePrice", Market.fmt(liquidationPrice(user, p, swap), swap.digit));
        row.put("posMargin", Market.fmt(p.margin, 8));
        row.put("marginRate", Market.fmt((held + unrealized) / value, 4));
        row.put("positionMarginRate", Market.fmt(tier(swap, p.qty)[3], 4));
        row.put("profitUnReal", Market.fmt(unrealized, 8));
        row.put("settleProfit", Market.fmt(p.realized, 8));
        row.put("profit", Market.fmt(unrealized + p.realized, 8));
        row.put("profitRate", Market.fmt(unrealized / p.margin, 4));
        row.put("unitAmount", Market.fmt(swap.unitAmount, 2));
        return row;
    }

    /** An order as the trade page's list reads it (orderType 1 opens long, 2 opens short, 3 closes short, 4 closes long). */
    private static JSONObject orderRow(Order o, Instrument swap) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(o.id));
        row.put("contract", o.contract);
        row.put("coinName", swap.base.title());
        row.put("orderType", o.opens() ? o.direction : 7 - o.direction);
        row.put("side", o.buys() ? 1 : 2);
        row.put("systemType", o.opens() ? 0 : o.systemType == 0 ? 2 : 3);
        row.put("amount", o.amount);
        row.put("dealAmount", o.dealAmount);
        row.put("unitAmount", swap.unitAmount);
        row.put("price", Market.round(o.price, swap.digit));
        row.put("openMarginHold", Market.round(o.hold, 8));
        row.put("createTime", String.valueOf(o.time));
        row.put("status", 0);
        return row;
    }

    /** An order as the paged order lists read it (systemType 2 a liquidation). */
    private JSONObject pagedOrderRow(Order o, Instrument swap) {
        JSONObject row = orderRow(o, swap);
        row.put("systemType", o.systemType);
        row.put("status", o.status);
        row.put("price", Market.fmt(o.price, swap.digit));
        row.put("amount", String.valueOf(o.amount));
        row.put("dealAmount", String.valueOf(o.dealAmount));
        row.put("priceAvg", Market.fmt(o.priceAvg, swap.digit));
        row.put("dealValue", Market.fmt(o.priceAvg == 0 ? 0 : o.dealAmount * swap.unitAmount / o.priceAvg, 8));
        row.put("closeProfit", Market.fmt(o.profit, 8));
        row.put("fee", Market.fmt(o.fee, 8));
        row.put("leverRate", String.valueOf(o.lever));
        row.put("openMarginHold", Market.fmt(o.hold, 8));
        row.put("positionMarginRate", Market.fmt(tier(swap, o.amount)[3], 4));
        row.put("unitAmount", Market.fmt(swap.unitAmount, 2));
        row.put("triggerPrice", o.systemType == 2 ? Market.fmt(o.price, swap.digit) : "");
        return row;
    }

    private static JSONObject page(int current, int size, int total) {
        JSONObject info = new JSONObject(true);
        info.put("current", current);
        info.put("size", size);
        info.put("pages", (total + size - 1) / size);
        return info;
    }

    private static <T> List<T> pageOf(List<T> all, int current, int size) {
        int from = Math.min(all.size(), (current - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static double decimal(Call call, String name) throws ApiError {
        try {
            return Double.parseDouble(call.need(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not a number: " + name + "=" + call.text(name));
        }
    }

    private static JSONObject with(String name, Object value) {
        JSONObject data = new JSONObject(true);
        data.put(name, value);
        return data;
    }

    // endregion

    // region jobs

    private Object place(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        int direction = (int) call.number("direction", 0);
        int amount = (int) call.number("amount", 0);
        double price = decimal(call, "price");
        int type = (int) call.number("type", 0);
        if (direction < 1 || direction > 4) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Unknown direction: " + direction);
        }
        if (amount < 1) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "An order needs at least one contract");
        }
        if (price <= 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "An order needs a price");
        }
        synchronized (user) {
            Book book = settle(user);
            Order o = new Order();
            o.contract = swap.key;
            o.direction = direction;
            o.type = type;
            o.price = Market.round(price, swap.digit);
            o.amount = amount;
            double last = swap.last();
            double highest = Market.round(last * (1 + PRICE_LIMIT), swap.digit);
            double lowest = Market.round(last * (1 - PRICE_LIMIT), swap.digit);
            if (o.buys() && o.price > highest) {
                throw new ApiError(ABOVE_LIMIT, "The price is above the highest allowed", with("priceLimit", highest));
            }
            if (!o.buys() && o.price < lowest) {
                throw new ApiError(BELOW_LIMIT, "The price is below the lowest allowed", with("priceLimit", lowest));
            }
            if (call.number("confirm", 0) != 1 && (o.buys() ? o.price > last * (1 + PRICE_WARNING) : o.price < last * (1 - PRICE_WARNING))) {
                throw new ApiError(o.buys() ? BUY_FAR : SELL_FAR, "The price is far from the market price",
                        with("priceLimit", o.buys() ? highest : lowest));
            }
            double[][][] depth = market.book(swap, 1);
            boolean crosses = o.buys() ? o.price >= depth[0][0][0] : o.price <= depth[1][0][0];
            if (type == POST_ONLY && crosses) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "A post-only order must not fill at once: the price reaches the other side of the book");
            }
            double fillPrice = crosses ? depth[o.buys() ? 0 : 1][0][0] : o.price;
            int[] settings = settings(book, swap);
            o.lever = settings[o.side()];
            if (o.opens()) {
                // The margin must be free; the fee is held too where the balance allows.
                double margin = swap.unitAmount / fillPrice / o.lever;
                double free = free(user, swap);
                if (amount * margin > free) {
                    int most = (int) Math.max(0, Math.floor(free / margin));
                    throw new ApiError(CANNOT_OPEN, "Not enough margin: at most " + most + " contracts can be opened",
                            with("availableOpen", String.valueOf(most)));
                }
                o.hold = Market.round(Math.min(free, amount * swap.unitAmount / fillPrice * (1.0 / o.lever + fee(swap, false))), 8);
                move(user, book, swap, -o.hold, MARGIN, 0);
            } else {
                Position p = position(book, swap.key, o.side());
                int closeable = p == null ? 0 : p.qty - pendingClose(book, swap.key, o.side());
                if (amount > closeable) {
                    throw new ApiError(CANNOT_CLOSE, "At most " + closeable + " contracts can be closed",
                            with("availableOpen", String.valueOf(closeable)));
                }
            }
            book.orders.add(0, o);
            if (crosses) {
                fill(user, book, o, swap, fillPrice, false);
            } else if (type == FILL_OR_KILL || type == IMMEDIATE_OR_CANCEL) {
                cancel(user, book, o, swap);
            }
            return with("orderId", String.valueOf(o.id));
        }
    }

    private Object cancelOrders(Call call, boolean all) throws ApiError {
        User user = call.user();
        String id = all ? null : call.need("orderId");
        String contract = all ? call.need("contract") : null;
        synchronized (user) {
            Book book = settle(user);
            int cancelled = 0;
            for (Order o : book.orders) {
                if (o.status == OPEN && (all ? o.contract.equalsIgnoreCase(contract) : String.valueOf(o.id).equals(id))) {
                    cancel(user, book, o, market.swap(o.contract));
                    cancelled++;
                }
            }
            if (!all && cancelled == 0) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "This order is not open any more");
            }
            return new JSONObject();
        }
    }

    private Object openOrders(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        synchronized (user) {
            JSONArray rows = new JSONArray();
            for (Order o : settle(user).orders) {
                if (o.status == OPEN && o.contract.equals(swap.key)) {
                    rows.add(orderRow(o, swap));
                }
            }
            return with("orders", rows);
        }
    }

    /** Status 50 lists the open orders, 51 the others (filled, cancelled, liquidations). */
    private Object orderPage(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        boolean open = call.number("status", 50) == 50;
        int current = (int) Math.max(1, call.number("current", 1));
        int size = (int) Math.max(1, call.number("size", 20));
        synchronized (user) {
            List<Order> listed = new ArrayList<>();
            for (Order o : settle(user).orders) {
                if ((o.status == OPEN) == open && o.contract.equals(swap.key)) {
                    listed.add(o);
                }
            }
            JSONArray rows = new JSONArray();
            for (Order o : pageOf(listed, current, size)) {
                rows.add(pagedOrderRow(o, swap));
            }
            JSONObject resp = new JSONObject(true);
            resp.put("pageInfo", page(current, size, listed.size()));
            resp.put("orders", rows);
            return resp;
        }
    }

    private Object positions(Call call, boolean holding) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        synchronized (user) {
            Book book = settle(user);
            JSONArray rows = new JSONArray();
            for (Position p : book.positions) {
                if (!p.contract.equals(swap.key)) {
                    continue;
                }
                if (holding) {
                    JSONObject row = new JSONObject(true);
                    row.put("contract", p.contract);
                    row.put("side", p.side);
                    row.put("posQty", p.qty);
                    row.put("availableNum", p.qty - pendingClose(book, p.contract, p.side));
                    row.put("leverRate", p.lever);
                    rows.add(row);
                } else {
                    rows.add(positionRow(user, p, swap));
                }
            }
            return rows;
        }
    }

    /** Leverage may change only while no order of the side (3 both) is open. */
    private Object pending(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        int side = (int) call.number("side", 3);
        synchronized (user) {
            for (Order o : settle(user).orders) {
                if (o.status == OPEN && o.contract.equals(swap.key) && (side == 3 || o.side() == side)) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "Orders of this contract are open");
                }
            }
            return null;
        }
    }

    private Object marginInfo(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        synchronized (user) {
            Position p = position(settle(user), swap.key, (int) call.number("side", 1));
            JSONObject info = new JSONObject(true);
            info.put("availableMargin", Market.round(free(user, swap), 8));
            info.put("transferableMargin", p == null ? 0 : Market.round(Math.max(0, p.margin - p.qty * swap.unitAmount / p.avg / p.lever), 8));
            return info;
        }
    }

    /** Type 1 adds margin to a fixed position, 2 takes back what its leverage does not need. */
    private Object adjustMargin(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        double amount = decimal(call, "amount");
        boolean add = call.number("type", 1) == 1;
        synchronized (user) {
            Book book = settle(user);
            Position p = position(book, swap.key, (int) call.number("side", 1));
            if (p == null || p.mode != 2) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Only a fixed-margin position takes margin");
            }
            double most = add ? free(user, swap) : p.margin - p.qty * swap.unitAmount / p.avg / p.lever;
            if (amount <= 0 || amount > most + 1e-9) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "The amount must be above 0 and at most " + Market.fmt(Math.max(0, most), 8));
            }
            p.margin += add ? amount : -amount;
            move(user, book, swap, add ? -amount : amount, MARGIN, 0);
            return null;
        }
    }

    private Object setLeverage(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        int leverage = (int) call.number("leverage", 0);
        int side = (int) call.number("side", 3);
        synchronized (user) {
            Book book = settle(user);
            int[] settings = settings(book, swap);
            if ((side == 3) != (settings[0] == 1)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, side == 3 ? "The contract is in fixed margin: set each side" : "The contract is in cross margin: set both sides");
            }
            double margin = 0;
            for (int s = 1; s <= 2; s++) {
                if (side != 3 && s != side) {
                    continue;
                }
                Position p = position(book, swap.key, s);
                int most = (int) tier(swap, p == null ? 0 : p.qty)[4];
                if (leverage < 1 || leverage > most) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "The leverage must be from 1 to " + most);
                }
                for (Order o : book.orders) {
                    if (o.status == OPEN && o.opens() && o.side() == s && o.contract.equals(swap.key)) {
                        throw new ApiError(ExchangeServer.BAD_PARAM, "Cancel the open orders of this contract first");
                    }
                }
                margin += p == null ? 0 : p.qty * swap.unitAmount / p.avg / leverage - p.margin;
            }
            if (margin > free(user, swap)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Not enough margin for this leverage");
            }
            for (int s = 1; s <= 2; s++) {
                Position p = position(book, swap.key, s);
                if (side == 3 || s == side) {
                    settings[s] = leverage;
                    if (p != null) {
                        p.lever = leverage;
                        p.margin = p.qty * swap.unitAmount / p.avg / leverage;
                    }
                }
            }
            move(user, book, swap, -margin, MARGIN, 0);
            return null;
        }
    }

    private Object setMarginMode(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        int mode = (int) call.number("marginMode", 0);
        if (mode != 1 && mode != 2) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The margin mode is 1 (cross) or 2 (fixed)");
        }
        synchronized (user) {
            Book book = settle(user);
            boolean busy = position(book, swap.key, 1) != null || position(book, swap.key, 2) != null;
            for (Order o : book.orders) {
                busy |= o.status == OPEN && o.contract.equals(swap.key);
            }
            if (busy) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "Close the positions and cancel the orders of this contract before switching its margin mode");
            }
            int[] settings = settings(book, swap);
            settings[0] = mode;
            if (mode == 1) {
                settings[2] = settings[1];
            }
            return null;
        }
    }

    private Object bills(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        int type = (int) call.number("type", -1);
        boolean older = call.number("timeType", 0) == 1;
        int current = (int) Math.max(1, call.number("current", 1));
        long twoDaysAgo = System.currentTimeMillis() - 2 * Market.DAY;
        synchronized (user) {
            Book book = settle(user);
            List<JSONObject> listed = new ArrayList<>();
            for (int i = user.ledger.size() - 1; i >= 0; i--) {
                Accounts.Move m = user.ledger.get(i);
                if (!TARGET.equals(m.target) || !m.coin.equals(swap.base.symbol) || m.kind == MARGIN || (m.time < twoDaysAgo) != older) {
                    continue;
                }
                Object[] trade = book.bills.get(m.id);
                int kind = trade == null ? (m.amount.signum() > 0 ? TRANSFER_IN : TRANSFER_OUT) : m.kind;
                if (type != -1 && type != kind) {
                    continue;
                }
                String amount = m.amount.stripTrailingZeros().toPlainString();
                JSONObject bill = new JSONObject(true);
                bill.put("contract", swap.key);
                bill.put("amount", trade == null ? "0" : String.valueOf(trade[1]));
                bill.put("createTime", String.valueOf(m.time));
                bill.put("type", kind);
                bill.put("fee", kind == OPEN_LONG || kind == OPEN_SHORT ? amount : "0");
                bill.put("size", amount);
                bill.put("name", BILL_NAMES[kind]);
                listed.add(bill);
            }
            JSONObject resp = new JSONObject(true);
            resp.put("pageInfo", page(current, 20, listed.size()));
            resp.put("bills", new JSONArray(new ArrayList<>(pageOf(listed, current, 20))));
            return resp;
        }
    }

    private Object fundingSettlements(Call call) throws ApiError {
        Instrument swap = market.swap(call.need("contract"));
        int current = (int) Math.max(1, call.number("currentPage", 1));
        int size = (int) Math.max(1, call.number("pageLength", 20));
        long now = System.currentTimeMillis();
        long first = nextFunding(now - HISTORY);
        int total = (int) ((now - first) / FUNDING_PERIOD) + 1;
        List<double[]> liquidations = liquidations(swap, now - HISTORY);
        JSONArray rows = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++) {
            long time = first + (total - 1 - i) * FUNDING_PERIOD;
            double rate = fundingRate(swap, time);
            JSONObject row = new JSONObject(true);
            row.put("count", String.valueOf(total - i));
            row.put("settleTime", String.valueOf(time));
            row.put("price", Market.fmt(indexAt(swap, time), swap.digit));
            row.put("fundingRate", Market.fmt(rate, 6));
            row.put("realFundingRate", Market.fmt(rate, 6));
            row.put("apportionRate", "0");
            row.put("lossSharing", "0");
            row.put("riskSharing", Market.fmt(riskFund(swap, liquidations, time) - riskFund(swap, liquidations, time - FUNDING_PERIOD), 8));
            rows.add(row);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("pageInfo", page(current, size, total));
        resp.put("total", total);
        resp.put("fundSettle", rows);
        return resp;
    }

    /** Status 1 lists the liquidation orders still being dealt, 2 the dealt ones, newest first, 20 a page. */
    private Object liquidationPage(Call call) throws ApiError {
        Instrument swap = market.swap(call.need("contract"));
        boolean dealing = call.number("status", 2) == 1;
        int current = (int) Math.max(1, call.number("page", 1));
        List<double[]> listed = new ArrayList<>();
        double lost = 0;
        for (double[] l : liquidations(swap, System.currentTimeMillis() - 7 * Market.DAY)) {
            if ((l[4] < l[3]) == dealing) {
                listed.add(0, l);
                lost += l[5];
            }
        }
        JSONArray rows = new JSONArray();
        for (double[] l : pageOf(listed, current, 20)) {
            JSONObject row = new JSONObject(true);
            row.put("contract", swap.key);
            row.put("side", (int) l[1]);
            row.put("systemType", 0);
            row.put("price", Market.fmt(l[2], swap.digit));
            row.put("amount", String.valueOf((int) l[3]));
            row.put("dealAmount", String.valueOf((int) l[4]));
            row.put("coinAmount", Market.fmt(l[3] * swap.unitAmount / l[2], 8));
            row.put("lose", Market.fmt(l[5], 8));
            row.put("createTime", (long) l[0]);
            rows.add(row);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("lossTotal", listed.isEmpty() ? "" : Market.fmt(lost, 8));
        resp.put("liquidations", rows);
        resp.put("pageInfo", page(current, 20, listed.size()));
        return resp;
    }

    /** The fund at the end of each week, newest first. */
    private Object riskFundWeeks(Call call) throws ApiError {
        Instrument swap = market.swap(call.need("contract"));
        int current = (int) Math.max(1, call.number("current", 1));
        int size = (int) Math.max(1, call.number("size", 10));
        long now = System.currentTimeMillis();
        List<double[]> liquidations = liquidations(swap, now - HISTORY);
        List<JSONObject> weeks = new ArrayList<>();
        for (long t = now; t > now - HISTORY; t -= Market.WEEK) {
            JSONObject week = new JSONObject(true);
            week.put("amount", riskFund(swap, liquidations, t));
            week.put("createDate", t);
            weeks.add(week);
        }
        JSONObject pageBean = new JSONObject(true);
        pageBean.put("totalPages", (weeks.size() + size - 1) / size);
        JSONObject resp = new JSONObject(true);
        resp.put("pageBean", pageBean);
        resp.put("futureRiskWeek", new JSONArray(new ArrayList<>(pageOf(weeks, current, size))));
        return resp;
    }

    /** The fund now and at the end of each of the last 30 days. */
    private Object riskFundLine(Call call) throws ApiError {
        Instrument swap = market.swap(call.need("contract"));
        long now = System.currentTimeMillis();
        List<double[]> liquidations = liquidations(swap, now - HISTORY);
        JSONArray days = new JSONArray();
        for (int d = 30; d >= 0; d--) {
            JSONObject day = new JSONObject(true);
            day.put("amount", riskFund(swap, liquidations, now - d * Market.DAY));
            day.put("createDate", now - d * Market.DAY);
            days.add(day);
        }
        JSONObject resp = new JSONObject(true);
        resp.put("allAmount", riskFund(swap, liquidations, now));
        resp.put("allData", days);
        return resp;
    }

    private Object riskLevels(Call call) throws ApiError {
        Instrument swap = market.swap(call.need("contract"));
        JSONArray tiers = new JSONArray();
        for (int k = 1; k <= TIERS; k++) {
            double[] tier = tier(swap, (int) tier(swap, 0)[2] * (k - 1) + 1);
            JSONObject row = new JSONObject(true);
            row.put("id", k);
            row.put("minAmount", tier[1]);
            row.put("maxAmount", tier[2]);
            row.put("maxLevelRate", String.valueOf((int) tier[4]));
            row.put("positionMarginRate", tier[3]);
            tiers.add(row);
        }
        return tiers;
    }

    private Object userRiskLevel(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        synchronized (user) {
            Book book = settle(user);
            JSONObject level = new JSONObject(true);
            String[] sides = {"long", "short"};
            for (int s = 1; s <= 2; s++) {
                Position p = position(book, swap.key, s);
                double[] tier = tier(swap, p == null ? 0 : p.qty);
                level.put(sides[s - 1] + "MaxLevelRate", (int) tier[4]);
                level.put(sides[s - 1] + "MarginRate", tier[3]);
            }
            return level;
        }
    }

    private Object userInfo(Call call) throws ApiError {
        User user = call.user();
        synchronized (user) {
            Book book = settle(user);
            JSONArray available = new JSONArray();
            for (Instrument swap : market.swaps) {
                JSONObject a = new JSONObject(true);
                a.put("contract", swap.key);
                a.put("availableMargin", Market.round(free(user, swap), 8));
                available.add(a);
            }
            JSONObject info = new JSONObject(true);
            info.put("tradeUnit", book.tradeUnit);
            info.put("opened", true);
            info.put("available", available);
            return info;
        }
    }

    private Object contractSettings(Call call) throws ApiError {
        User user = call.user();
        Instrument swap = market.swap(call.need("contract"));
        synchronized (user) {
            int[] settings = settings(settle(user), swap);
            JSONObject s = new JSONObject(true);
            s.put("marginMode", settings[0]);
            s.put("longLeverRate", settings[1]);
            s.put("shortLeverRate", settings[2]);
            return s;
        }
    }

    private JSONObject contractInfo(Instrument swap) throws ApiError {
        JSONObject info = new JSONObject(true);
        info.put("contract", swap.key);
        info.put("indexPrice", Market.round(market.index(swap.base.symbol).last(), swap.digit));
        info.put("nextFundingTime", String.valueOf(nextFunding(System.currentTimeMillis())));
        return info;
    }

    // endregion

    void addRoutes() {
        ExchangeServer e = exchange;
        String app = "/v2/perpetual/app";
        String pub = app + "/public/contracts";
        e.on("GET", pub + "/fundingRate", call -> {
            Instrument swap = market.swap(call.need("contract"));
            JSONObject fee = with("contract", swap.key);
            fee.put("fundingRate", Market.fmt(fundingRate(swap, nextFunding(System.currentTimeMillis())), 6));
            return fee;
        });
        e.on("GET", pub + "/{contract}", call -> contractInfo(market.swap(call.need("contract"))));
        e.on("GET", pub + "/{contract}/ticker", call -> market.swapTicker(market.swap(call.need("contract"))));
        e.on("GET", pub + "/{contract}/markPrice", call -> {
            Instrument swap = market.swap(call.need("contract"));
            return with("markPrice", Market.round(market.markPrice(swap), swap.digit));
        });
        e.on("GET", pub + "/{contract}/fundingSettle", this::fundingSettlements);
        e.on("GET", pub + "/{contract}/liquidation", this::liquidationPage);
        e.on("GET", pub + "/{contract}/riskLevels", this::riskLevels);
        e.on("GET", pub + "/{contract}/riskFundRecords", this::riskFundWeeks);
        e.on("GET", pub + "/{contract}/riskFund", this::riskFundLine);
        e.on("GET", app + "/users/riskLevel/{contract}", this::userRiskLevel);
        e.on("GET", app + "/accounts/userInfo", this::userInfo);
        e.on("GET", app + "/accounts", call -> {
            User user = call.user();
            synchronized (user) {
                Book book = settle(user);
                JSONArray list = new JSONArray();
                for (Instrument swap : market.swaps) {
                    list.add(equity(user, book, swap));
                }
                return list;
            }
        });
        e.on("GET", app + "/accounts/{contract}", call -> {
            User user = call.user();
            Instrument swap = market.swap(call.need("contract"));
            synchronized (user) {
                return equity(user, settle(user), swap);
            }
        });
        e.on("GET", app + "/positions/{contract}", call -> positions(call, false));
        e.on("GET", app + "/positions/{contract}/holding", call -> positions(call, true));
        e.on("GET", app + "/positions/{contract}/pending", this::pending);
        e.on("GET", app + "/positions/{contract}/margin", this::marginInfo);
        e.on("POST", app + "/positions/margin", this::adjustMargin);
        e.on("POST", app + "/orders", this::place);
        e.on("GET", app + "/orders", this::openOrders);
        e.on("GET", app + "/orders/page", this::orderPage);
        e.on("POST", app + "/orders/cancel", call -> cancelOrders(call, false));
        e.on("POST", app + "/orders/cancelAll", call -> cancelOrders(call, true));
        e.on("GET", app + "/settings/{contract}", this::contractSettings);
        e.on("POST", app + "/settings/leverage", this::setLeverage);
        e.on("POST", app + "/settings/posMode", this::setMarginMode);
        e.on("POST", app + "/settings/user", call -> {
            User user = call.user();
            if (call.number("type", 0) != 2 || !call.text("value", "").matches("[01]")) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "The amount unit (type 2) is 1 (contracts) or 0 (coin)");
            }
            synchronized (user) {
                book(user).tradeUnit = (int) call.number("value", 1);
            }
            return null;
        });
        e.on("POST", app + "/settings/agreeStrategy", call -> {
            call.user();
            return null;
        });
        e.on("GET", app + "/bills", this::bills);
        e.on("GET", app + "/bills/types", call -> {
            JSONArray types = new JSONArray();
            for (int kind = OPEN_LONG; kind < BILL_NAMES.length; kind++) {
                JSONObject type = with("id", kind);
                type.put("name", BILL_NAMES[kind]);
                types.add(type);
            }
            return types;
        });
        e.on("GET", "/v2/support/home/bills/type/perpetual", call -> {
            JSONArray groups = new JSONArray();
            String[] names = {"Trade", "Funding", "Liquidation", "Transfer"};
            int[][] kinds = {{OPEN_LONG, OPEN_SHORT, CLOSE_LONG, CLOSE_SHORT}, {FUNDING}, {LIQUIDATION}, {TRANSFER_IN, TRANSFER_OUT}};
            for (int g = 0; g < names.length; g++) {
                JSONArray subTypes = new JSONArray();
                for (int kind : kinds[g]) {
                    JSONObject sub = with("name", BILL_NAMES[kind]);
                    sub.put("code", kind);
                    subTypes.add(sub);
                }
                JSONObject group = with("name", names[g]);
                group.put("subType", subTypes);
                groups.add(group);
            }
            return groups;
        });
    }
}
