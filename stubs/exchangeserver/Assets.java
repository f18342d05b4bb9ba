package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;
import exchangeserver.Market.Coin;
import exchangeserver.Market.Instrument;

/**
 * The exchange's asset services: which coins each of the user's accounts (wallet, spot, margin,
 * futures, swap, C2C, piggy bank) takes and holds, with their value; transfers of the shared
 * balances between those accounts, refusing more than an account holds; the piggy bank's
 * settings, interest and daily auto-transfer; crypto deposits to a fixed address per user, coin
 * and network (with a tag where the network needs one); withdrawals with the address book, the
 * codes printed on the console, limits and fees, a review time during which they may be cancelled,
 * and delivery to a deposit address or account of this exchange; bank cards and fiat deposit and
 * withdrawal orders through the seed's channels; the wallet's and the piggy bank's bills from the
 * users' ledgers. A withdrawal asks for the fund password the account area keeps.
 */
final class Assets {

    /** The bill kinds of the wallet and the piggy bank; a transfer is recorded as TRANSFER_IN/OUT in every account it touches. */
    static final int DEPOSIT = 1;
    static final int WITHDRAW = 2;
    static final int WITHDRAW_FEE = 3;
    static final int WITHDRAW_BACK = 4;
    static final int TRANSFER_IN = 11;
    static final int TRANSFER_OUT = 12;
    static final int INTEREST = 21;
    /** An amount larger than the account holds. */
    static final int SHORT = 1010;
    /** A step the user has still to take (its conditions come along), a wrong SMS and a wrong e-mail code. */
    static final int NOT_READY = 4071;
    static final int WRONG_SMS = 4015;
    static final int WRONG_EMAIL = 4081;
    /** The conditions of a withdrawal: a bound e-mail address, a second factor (phone or authenticator). */
    private static final int EMAIL_BOUND = 4007;
    private static final int SECOND_FACTOR = 4008;
    /** Withdrawal statuses: waiting (it may be cancelled), sent, cancelled. */
    private static final int WAITING = 0;
    private static final int SENT = 2;
    private static final int CANCELLED = 4;

    private final ExchangeServer exchange;
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<Long, Book> books = new HashMap<>();
    /** The deposit addresses handed out (with their tag), and whose they are: the book and the coin. */
    private final Map<String, Object[]> depositAddresses = new HashMap<>();

    /** One user's asset state: address book, withdrawals, deposits, bank cards, fiat orders, piggy-bank setting and the codes sent. */
    private static final class Book {
        final Accounts.User user;
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> withdrawals = new ArrayList<>();
        final List<JSONObject> deposits = new ArrayList<>();
        final List<JSONObject> cards = new ArrayList<>();
        final List<JSONObject> fiatDeposits = new ArrayList<>();
        final List<JSONObject> fiatWithdrawals = new ArrayList<>();
        int autoTransfer;
        /** When interest and the auto-transfer last ran (they run once a day). */
        long settled = System.currentTimeMillis();
        /** The codes sent for a withdrawal ("sms1", "email1") or an address ("sms0", "email0"), with when. */
        final Map<String, Object[]> codes = new HashMap<>();

        Book(Accounts.User user) {
            this.user = user;
        }
    }

    /** The seed's deposits are made at the start, each to the deposit address of its user. */
    Assets(ExchangeServer exchange) {
        this.exchange = exchange;
        for (Object item : seed().getJSONArray("deposits")) {
            JSONObject d = (JSONObject) item;
            Book book = book(exchange.accounts.find(d.getString("email"), null));
            Coin coin = exchange.market.coins.get(d.getString("coin"));
            JSONObject network = networks(coin).getJSONObject(0);
            deposit(book, coin, network, d.getBigDecimal("amount"), address(book, coin, network));
        }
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

    /** The account of a transfer's side: the margin account ("5") is the one of the pair the transfer names. */
    private String account(Call call, String target) throws ApiError {
        if (!"5".equals(target)) {
            return target;
        }
        for (Instrument pair : exchange.market.pairs) {
            if (pair.id == call.number("productId", 0) && pair.seed.getBooleanValue("marginOpen")) {
                return Spot.marginTarget(pair);
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No margin pair: " + call.text("productId"));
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
        String source = account(call, from);
        String destination = account(call, to);
        synchronized (user) {
            BigDecimal held = user.balance(source, coin.symbol);
            if (amount.compareTo(held) > 0) {
                throw new ApiError(SHORT, "Not enough " + coin.title() + ": at most " + held.stripTrailingZeros().toPlainString() + " can move");
            }
            user.add(source, coin.symbol, amount.negate(), TRANSFER_OUT);
            user.add(destination, coin.symbol, amount, TRANSFER_IN);
        }
        return null;
    }

    // region book

    /** The user's book, brought up to now. */
    private synchronized Book book(Accounts.User user) {
        Book book = books.computeIfAbsent(user.id, id -> new Book(user));
        settle();
        return book;
    }

    /**
     * Brings every book up to now: withdrawals past their review are sent (to a deposit address
     * of this exchange they arrive at once), and once a day the piggy bank pays its interest and
     * takes in the wallet's idle coins when the user asked for it.
     */
    private void settle() {
        long now = System.currentTimeMillis();
        double rate = exchange.seed.getJSONObject("piggyBank").getDoubleValue("annualRate");
        for (Book book : books.values()) {
            for (JSONObject w : book.withdrawals) {
                if (w.getIntValue("status") == WAITING && w.getLongValue("due") <= now) {
                    w.put("status", SENT);
                    w.put("statusStr", "Sent");
                    w.put("txid", sha256(w.getString("id") + w.getString("address")));
                    Object[] to = depositAddresses.get(w.getString("address") + ":" + w.getString("tag"));
                    if (to != null) {
                        Coin coin = (Coin) to[1];
                        BigDecimal amount = w.getBigDecimal("amount").subtract(w.getBigDecimal("fee"));
                        for (Object network : networks(coin)) {
                            if (((JSONObject) network).getString("name").equals(w.getString("network"))) {
                                deposit((Book) to[0], coin, (JSONObject) network, amount, new String[]{w.getString("address"), w.getString("tag")});
                            }
                        }
                    }
                }
            }
            settleFiat(book);
            long days = (now - book.settled) / Market.DAY;
            if (days > 0) {
                book.settled += days * Market.DAY;
                for (Coin coin : coins("8")) {
                    BigDecimal interest = book.user.balance("8", coin.symbol)
                            .multiply(BigDecimal.valueOf(rate * days / 365)).setScale(8, RoundingMode.DOWN);
                    if (interest.signum() > 0) {
                        book.user.add("8", coin.symbol, interest, INTEREST);
                    }
                    BigDecimal idle = book.user.balance("6", coin.symbol);
                    if (book.autoTransfer == 1 && idle.signum() > 0) {
                        book.user.add("6", coin.symbol, idle.negate(), TRANSFER_OUT);
                        book.user.add("8", coin.symbol, idle, TRANSFER_IN);
                    }
                }
            }
        }
    }

    private static String sha256(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray networks(Coin coin) {
        return seed().getJSONObject("networks").getJSONArray(coin.symbol);
    }

    /** A network (chain) of the coin by its sub-currency id, the first one when none is given. */
    private JSONObject network(Coin coin, String subCurrencyId) throws ApiError {
        JSONArray networks = networks(coin);
        int index = subCurrencyId == null || subCurrencyId.isEmpty() || subCurrencyId.equals(String.valueOf(Integer.MIN_VALUE))
                ? 0 : Integer.parseInt(subCurrencyId) - 1;
        if (index < 0 || index >= networks.size()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, coin.title() + " has no network " + subCurrencyId);
        }
        return networks.getJSONObject(index);
    }

    /** The networks to pick from, for a coin on more than one. */
    private JSONArray subCurrencies(Coin coin) {
        JSONArray networks = networks(coin);
        JSONArray subs = new JSONArray();
        for (int i = 0; networks.size() > 1 && i < networks.size(); i++) {
            JSONObject sub = new JSONObject(true);
            sub.put("desc", networks.getJSONObject(i).getString("name"));
            sub.put("subCurrency", networks.getJSONObject(i).getString("name"));
            sub.put("subCurrencyId", i + 1);
            subs.add(sub);
        }
        return subs;
    }

    /** The user's deposit address (and tag) of a coin on a network, the same every time. */
    private String[] address(Book book, Coin coin, JSONObject network) {
        String prefix = network.getString("prefix");
        String address = prefix + sha256(book.user.id + ":" + coin.symbol + ":" + network.getString("name"))
                .substring(0, network.getIntValue("length") - prefix.length());
        String tag = network.getBooleanValue("tag") ? String.valueOf(100000 + book.user.id) : null;
        depositAddresses.put(address + ":" + tag, new Object[]{book, coin});
        return new String[]{address, tag};
    }

    private void deposit(Book book, Coin coin, JSONObject network, BigDecimal amount, String[] address) {
        JSONObject d = new JSONObject(true);
        d.put("currencyId", coin.id);
        d.put("currency", coin.title());
        d.put("subCurrency", networks(coin).size() > 1 ? network.getString("name") : "");
        d.put("amount", amount.stripTrailingZeros().toPlainString());
        d.put("address", address[1] == null ? address[0] : address[0] + ":" + address[1]);
        d.put("status", "Credited");
        d.put("lastUpdate", System.currentTimeMillis());
        book.deposits.add(0, d);
        book.user.add("6", coin.symbol, amount, DEPOSIT);
    }

    /** What waits in the user's withdrawals of a coin (it left the wallet balance and shows as held). */
    private static BigDecimal held(Book book, Coin coin) {
        BigDecimal held = BigDecimal.ZERO;
        for (JSONObject w : book.withdrawals) {
            if (w.getIntValue("currencyId") == coin.id && w.getIntValue("status") == WAITING) {
                held = held.add(w.getBigDecimal("amount"));
            }
        }
        return held;
    }

    // endregion

    // region balances

    /**
     * The coins of one account: margin by pair, the C2C and OTC accounts as a list, the others
     * (wallet, spot, futures, swap, piggy bank) under "balance", valued in valuationUnit.
     */
    private synchronized Object balances(Call call) throws ApiError {
        Book book = book(call.user());
        Accounts.User user = book.user;
        String target = call.need("transferFrom");
        double unitUsd = exchange.market.usd(call.text("valuationUnit", "btc"));
        if ("5".equals(target)) {
            JSONArray pairs = new JSONArray();
            for (Instrument pair : exchange.market.pairs) {
                if (!pair.seed.getBooleanValue("marginOpen")) {
                    continue;
                }
                // Each margin-open pair keeps its own coins.
                String account = Spot.marginTarget(pair);
                JSONArray list = new JSONArray();
                for (Coin coin : new Coin[]{pair.base, pair.quote}) {
                    BigDecimal available = user.balance(account, coin.symbol);
                    JSONObject b = new JSONObject(true);
                    b.put("currencySymbol", coin.title());
                    b.put("available", available.toPlainString());
                    b.put("hold", "0");
                    b.put("borrow", "0");
                    b.put("valuation", Market.fmt(available.doubleValue() * coin.usd / unitUsd, 8));
                    list.add(b);
                }
                JSONObject p = new JSONObject(true);
                p.put("productId", pair.id);
                p.put("productSymbol", pair.key);
                p.put("balanceList", list);
                pairs.add(p);
            }
            return pairs;
        }
        JSONArray items = new JSONArray();
        for (Coin coin : coins(target)) {
            BigDecimal balance = user.balance(target, coin.symbol);
            BigDecimal hold = "6".equals(target) ? held(book, coin) : BigDecimal.ZERO;
            JSONObject item = currency(coin);
            item.put("symbol", coin.title());
            item.put("balance", balance.toPlainString());
            item.put("hold", hold.toPlainString());
            item.put("withdrawBalance", balance.toPlainString());
            item.put("valuation", Market.round(balance.add(hold).doubleValue() * coin.usd / unitUsd, 8));
            item.put("online", true);
            item.put("isOnline", true);
            item.put("legalCurrency", false);
            item.put("canRecharge", "6".equals(target));
            item.put("canWithdraw", "6".equals(target));
            item.put("canWithdrawAddress", "6".equals(target));
            item.put("canWithdrawAccount", "6".equals(target));
            item.put("canTransfer", true);
            if ("8".equals(target)) {
                BigDecimal day = BigDecimal.ZERO;
                BigDecimal total = BigDecimal.ZERO;
                synchronized (user) {
                    for (Accounts.Move move : user.ledger) {
                        if (move.kind == INTEREST && "8".equals(move.target) && move.coin.equals(coin.symbol)) {
                            total = total.add(move.amount);
                            day = move.time > System.currentTimeMillis() - Market.DAY ? day.add(move.amount) : day;
                        }
                    }
                }
                item.put("benefit", day);
                item.put("totalBenefit", total);
                item.put("ratio", exchange.seed.getJSONObject("piggyBank").getDoubleValue("annualRate"));
            }
            items.add(item);
        }
        if ("2".equals(target) || "4".equals(target)) {
            return items;
        }
        JSONObject resp = new JSONObject(true);
        resp.put("balance", items);
        return resp;
    }

    /**
     * The wallet's coins, the hot ones as favourites: a list, or grouped by initial with the
     * favourites ("*") first, where they are marked (their copy under the initial is not).
     */
    private Object walletCurrencies(boolean grouped) {
        JSONArray list = new JSONArray();
        TreeMap<String, JSONArray> byInitial = new TreeMap<>();
        for (Coin coin : coins("6")) {
            boolean hot = false;
            for (Instrument pair : exchange.market.pairs) {
                hot |= pair.base == coin && pair.seed.getIntValue("hot") == 1;
            }
            JSONObject c = currency(coin);
            c.put("legalCurrency", false);
            c.put("withDrawalStarus", 2);
            c.put("isFavorite", hot);
            list.add(c);
            if (hot) {
                byInitial.computeIfAbsent("*", k -> new JSONArray()).add(c);
                c = c.clone();
                c.put("isFavorite", false);
            }
            byInitial.computeIfAbsent(coin.title().substring(0, 1), k -> new JSONArray()).add(c);
        }
        if (!grouped) {
            return list;
        }
        JSONObject resp = new JSONObject(true);
        resp.put("titles", new ArrayList<>(byInitial.keySet()));
        resp.put("currencies", byInitial);
        return resp;
    }

    // endregion

    // region deposit and withdrawal

    /** The steps a withdrawal needs first: an e-mail address and a second factor (phone or authenticator). */
    private static void checkReady(Accounts.User user) throws ApiError {
        JSONArray conditions = new JSONArray();
        boolean ready = true;
        for (int code : new int[]{EMAIL_BOUND, SECOND_FACTOR}) {
            boolean met = code == EMAIL_BOUND ? user.email != null : user.phone != null || user.googleSecret != null;
            JSONObject c = new JSONObject(true);
            c.put("code", code);
            c.put("isBindEmail", user.email != null);
            c.put("status", met ? 1 : 0);
            conditions.add(c);
            ready &= met;
        }
        if (!ready) {
            JSONObject data = new JSONObject(true);
            data.put("conditions", conditions);
            data.put("isPhoneRegister", user.phone != null);
            throw new ApiError(NOT_READY, "Bind an e-mail address and a phone or an authenticator before withdrawing", data);
        }
    }

    /** Sends a withdrawal (1) or address (0) code by SMS or e-mail, printed on the console. */
    private synchronized Object sendCode(Call call, boolean sms) throws ApiError {
        Book book = book(call.user());
        String to = sms ? (book.user.phone == null ? null : "+" + book.user.areaCode + " " + book.user.phone) : book.user.email;
        if (to == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, sms ? "No phone is bound to this account" : "No e-mail address is bound to this account");
        }
        String key = (sms ? "sms" : "email") + call.number("isWithdrawal", 0);
        String code = String.format(Locale.US, "%06d", exchange.random.nextInt(1_000_000));
        book.codes.put(key, new Object[]{code, System.currentTimeMillis()});
        System.out.println("[exchange-server] " + (sms ? (call.number("isVoice", 0) == 1 ? "Voice call" : "SMS") : "E-mail") + " to " + to
                + ": your code is " + code + " (" + (key.endsWith("1") ? "withdrawal" : "withdrawal address") + ")");
        return null;
    }

    /**
     * The codes of a withdrawal (1) or a new address (0): the authenticator's or the SMS code; a
     * withdrawal, and an address to be trusted (authFlag 1), also the fund password and the
     * e-mail code.
     */
    private static void checkCodes(Book book, Call call, int withdrawal) throws ApiError {
        if (withdrawal == 1 || call.number("authFlag", 0) == 1) {
            Accounts.checkFundPassword(book.user, call.text("tradePwd", ""));
            checkCode(book, "email" + withdrawal, call.text("emailCode"), WRONG_EMAIL);
        }
        checkSecondFactor(book, call.text("totpCode", ""), call.text("phoneCode"), withdrawal);
    }

    /** The authenticator's code, or the SMS code of a withdrawal (1) or an address (0) for an account without one. */
    private static void checkSecondFactor(Book book, String totpCode, String smsCode, int withdrawal) throws ApiError {
        if (book.user.googleSecret != null) {
            long step = System.currentTimeMillis() / 30_000;
            if (!totpCode.equals(Accounts.totp(book.user.googleSecret, step)) && !totpCode.equals(Accounts.totp(book.user.googleSecret, step - 1))) {
                throw new ApiError(Accounts.WRONG_CODE, "The authenticator code is wrong");
            }
        } else {
            checkCode(book, "sms" + withdrawal, smsCode, WRONG_SMS);
        }
    }

    private static void checkCode(Book book, String key, String given, int wrong) throws ApiError {
        Object[] sent = book.codes.get(key);
        if (sent == null || !sent[0].equals(given) || System.currentTimeMillis() - (long) sent[1] > 10 * Market.MINUTE) {
            throw new ApiError(wrong, "The " + (key.startsWith("sms") ? "SMS" : "e-mail") + " code is wrong or has expired");
        }
        book.codes.remove(key);
    }

    /** The account an inner withdrawal goes to: a user of this exchange by e-mail or phone, not the sender. */
    private Accounts.User receiver(Book book, String name) throws ApiError {
        Accounts.User to = exchange.accounts.find(name, null);
        if (to == null) {
            throw new ApiError(Accounts.NO_ACCOUNT, "No account of this exchange has this name: " + name);
        }
        if (to == book.user) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "This is your own account");
        }
        return to;
    }

    /** An on-chain address must fit the network; one of the user's own deposit addresses is refused. */
    private void checkAddress(Book book, Coin coin, JSONObject network, String address) throws ApiError {
        if (address == null || !address.matches(network.getString("pattern"))) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not a " + coin.title() + " address on " + network.getString("name") + ": " + address);
        }
        Object[] owner = depositAddresses.get(address + ":" + (network.getBooleanValue("tag") ? String.valueOf(100000 + book.user.id) : null));
        if (owner != null && owner[0] == book) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "This is your own deposit address");
        }
    }

    private JSONObject withdrawTargets(Book book, Coin coin, boolean ignoreAddress) {
        JSONArray targets = new JSONArray();
        if (!ignoreAddress) {
            JSONObject onChain = new JSONObject(true);
            onChain.put("name", coin.title() + " address");
            onChain.put("targetType", -1);
            onChain.put("needTag", networks(coin).getJSONObject(0).getBooleanValue("tag"));
            targets.add(onChain);
        }
        targets.addAll(seed().getJSONArray("innerTargets"));
        JSONObject resp = verification(book.user);
        resp.put("withdrawTarget", targets);
        return resp;
    }

    /**
     * How the user confirms: msgType 2 the authenticator, 3 SMS. As at the login, the stand-in
     * prints the authenticator's code of the moment.
     */
    private static JSONObject verification(Accounts.User user) {
        if (user.googleSecret != null) {
            System.out.println("[exchange-server] authenticator code of " + user.email + " now: "
                    + Accounts.totp(user.googleSecret, System.currentTimeMillis() / 30_000));
        }
        JSONObject v = new JSONObject(true);
        v.put("googleVerification", user.googleSecret != null);
        v.put("phoneVerification", user.phone != null);
        v.put("msgType", user.googleSecret != null ? 2 : 3);
        return v;
    }

    /** Today's withdrawals (sent or waiting), in BTC. */
    private double withdrawnToday(Book book) {
        long day = System.currentTimeMillis() / Market.DAY * Market.DAY;
        double btc = 0;
        for (JSONObject w : book.withdrawals) {
            if (w.getIntValue("status") != CANCELLED && w.getLongValue("createDate") >= day) {
                btc += w.getDoubleValue("amount") * exchange.market.usd(w.getString("coin")) / exchange.market.usd("btc");
            }
        }
        return btc;
    }

    /** The balance, limits and fees of a withdrawal of a coin, on chain (isAddress) or to an account of this exchange. */
    private synchronized Object withdrawInfo(Call call) throws ApiError {
        Book book = book(call.user());
        Coin coin = coin(call.need("currencyId"));
        JSONObject network = network(coin, call.text("subCurrencyId"));
        boolean onChain = "true".equals(call.text("isAddress")) || call.number("targetType", -1) == -1;
        JSONArray fee = network.getJSONArray("fee");
        double daily = seed().getDoubleValue("dailyWithdrawBtc");
        double used = withdrawnToday(book);
        double btcPrice = exchange.market.usd("btc") / coin.usd;
        JSONObject info = verification(book.user);
        info.put("balance", book.user.balance("6", coin.symbol).toPlainString());
        info.put("dailyTotal", Market.fmt(daily, 8));
        info.put("dailyUsed", Market.fmt(used, 8));
        info.put("dailyFree", Market.fmt(Math.max(0, daily - used), 8));
        info.put("dailyMax", Market.fmt(Math.max(0, daily - used) * btcPrice, 8));
        info.put("singleMin", network.getString("min"));
        info.put("singleMax", Market.fmt(daily * btcPrice, 8));
        info.put("feeMin", onChain ? fee.getString(0) : "0");
        info.put("feeMax", onChain ? fee.getString(1) : "0");
        info.put("feeDefault", onChain ? fee.getString(0) : "0");
        info.put("canWithdrawAddress", true);
        info.put("canWithdrawAccount", true);
        info.put("confirmNum", network.getIntValue("confirm"));
        info.put("needTag", onChain && network.getBooleanValue("tag"));
        info.put("subCurrencies", subCurrencies(coin));
        for (JSONObject w : book.withdrawals) {
            if (w.getIntValue("currencyId") == coin.id && w.containsKey("addressId")) {
                for (JSONObject a : book.addresses) {
                    if (a.getLongValue("id") == w.getLongValue("addressId")) {
                        info.put("lastAddress", a);
                    }
                }
                break;
            }
        }
        return info;
    }

    private synchronized Object addAddress(Call call) throws ApiError {
        Book book = book(call.user());
        Coin coin = coin(call.need("currencyId"));
        int targetType = (int) call.number("targetType", -1);
        String address = call.need("address");
        if (targetType == -1) {
            checkAddress(book, coin, network(coin, call.text("subCurrencyId")), address);
        } else {
            receiver(book, address);
        }
        for (JSONObject a : book.addresses) {
            if (a.getIntValue("currencyId") == coin.id && a.getString("address").equalsIgnoreCase(address)) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "The address book has this address already");
            }
        }
        checkCodes(book, call, 0);
        JSONObject a = new JSONObject(true);
        a.put("id", ids.incrementAndGet());
        a.put("address", address);
        a.put("title", call.text("title", ""));
        a.put("status", 1);
        a.put("targetType", targetType);
        a.put("targetTypeStr", targetType == -1 ? coin.title() + " address" : "Account");
        a.put("canWithdraw", true);
        a.put("currencyId", coin.id);
        a.put("trusted", call.number("authFlag", 0) == 1);
        book.addresses.add(a);
        return null;
    }

    /**
     * A withdrawal: its amount (the network fee included) leaves the wallet at once; on chain it
     * waits for review (and may be cancelled meanwhile), to an account of this exchange it arrives
     * at once.
     */
    private synchronized Object withdraw(Call call) throws ApiError {
        Book book = book(call.user());
        Accounts.User user = book.user;
        checkReady(user);
        Coin coin = coin(call.need("currencyId"));
        JSONObject network = network(coin, call.text("subCurrencyId"));
        boolean onChain = call.number("targetType", -1) == -1;
        String address = call.need("address");
        String tag = onChain && network.getBooleanValue("tag") ? call.need("tag") : null;
        Accounts.User to = onChain ? null : receiver(book, address);
        if (onChain) {
            checkAddress(book, coin, network, address);
        }
        BigDecimal amount;
        BigDecimal fee;
        try {
            amount = new BigDecimal(call.need("amount"));
            fee = onChain ? new BigDecimal(call.text("fee", "0")) : BigDecimal.ZERO;
        } catch (NumberFormatException e) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not an amount: " + call.text("amount") + " (fee " + call.text("fee") + ")");
        }
        JSONArray fees = network.getJSONArray("fee");
        if (amount.compareTo(network.getBigDecimal("min")) < 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "At least " + network.getString("min") + " " + coin.title() + " per withdrawal");
        }
        if (onChain && (fee.compareTo(fees.getBigDecimal(0)) < 0 || fee.compareTo(fees.getBigDecimal(1)) > 0)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The fee is " + fees.getString(0) + " to " + fees.getString(1) + " " + coin.title());
        }
        if (withdrawnToday(book) + amount.doubleValue() * coin.usd / exchange.market.usd("btc") > seed().getDoubleValue("dailyWithdrawBtc")) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "This is more than today's withdrawal limit of " + seed().getString("dailyWithdrawBtc") + " BTC");
        }
        if (amount.compareTo(user.balance("6", coin.symbol)) > 0) {
            throw new ApiError(SHORT, "Not enough " + coin.title() + " in the wallet");
        }
        boolean trusted = false;
        for (JSONObject a : book.addresses) {
            trusted |= a.getLongValue("id") == call.number("addressId", 0) && a.getBooleanValue("trusted");
        }
        if (!trusted || call.number("authFlag", 0) != 1) {
            checkCodes(book, call, 1);
        }
        long now = System.currentTimeMillis();
        JSONObject w = new JSONObject(true);
        w.put("id", ids.incrementAndGet());
        w.put("createDate", now);
        w.put("amount", amount.toPlainString());
        w.put("fee", fee.toPlainString());
        w.put("currencyId", coin.id);
        w.put("currency", coin.title());
        w.put("coin", coin.symbol);
        w.put("subCurrencyId", networks(coin).size() > 1 ? call.text("subCurrencyId") : null);
        w.put("subCurrency", networks(coin).size() > 1 ? network.getString("name") : "");
        w.put("network", network.getString("name"));
        w.put("status", WAITING);
        w.put("statusStr", "Waiting");
        w.put("address", address);
        w.put("tag", tag);
        w.put("targetType", onChain ? -1 : call.number("targetType", 1));
        w.put("targetTypeStr", onChain ? network.getString("name") : "Account");
        w.put("due", now + seed().getLongValue("withdrawReviewSeconds") * 1000);
        if (call.number("addressId", 0) != 0) {
            w.put("addressId", call.number("addressId", 0));
        }
        user.add("6", coin.symbol, amount.subtract(fee).negate(), WITHDRAW);
        if (fee.signum() > 0) {
            user.add("6", coin.symbol, fee.negate(), WITHDRAW_FEE);
        }
        book.withdrawals.add(0, w);
        if (to != null) {
            w.put("status", SENT);
            w.put("statusStr", "Sent");
            deposit(book(to), coin, network, amount, new String[]{user.email != null ? user.email : user.phone, null});
        }
        JSONObject res = new JSONObject(true);
        res.put("id", w.getLongValue("id"));
        return res;
    }

    private synchronized Object cancelWithdrawal(Call call) throws ApiError {
        Book book = book(call.user());
        long id = call.number("orderId", 0);
        for (JSONObject w : book.withdrawals) {
            if (w.getLongValue("id") == id) {
                if (w.getIntValue("status") != WAITING) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "This withdrawal is " + w.getString("statusStr").toLowerCase(Locale.US) + " and can't be cancelled");
                }
                w.put("status", CANCELLED);
                w.put("statusStr", "Cancelled");
                book.user.add("6", w.getString("coin"), w.getBigDecimal("amount"), WITHDRAW_BACK);
                return null;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such withdrawal: " + id);
    }

    /** The records of one coin (or of all, for an id of 0 or below), newest first, as a page. */
    private static JSONObject history(List<JSONObject> records, long currencyId, String listName) {
        JSONArray list = new JSONArray();
        for (JSONObject r : records) {
            if (currencyId <= 0 || r.getLongValue("currencyId") == currencyId) {
                list.add(r);
            }
        }
        JSONObject page = new JSONObject(true);
        page.put("total", list.size());
        page.put("currentPage", 1);
        page.put("pageLength", list.size());
        page.put(listName, list);
        return page;
    }

    // endregion

    // region bank cards and fiat

    private static final String[] CARD_FIELDS = {"userName", "userCountry", "userAddress", "cardNumber", "cardName", "country",
            "address", "swiftCode", "abaCode", "ibanCode", "proxySwiftCode", "proxyCountry", "proxyAbaCode", "proxyIbanCode",
            "proxyName", "proxyAddress"};

    /** The kinds of bank account a card may be (SWIFT, US ABA, IBAN), as the seed's fiat channels list them. */
    private JSONArray cardTypes() {
        JSONArray types = new JSONArray();
        for (Object item : seed().getJSONArray("fiatChannels")) {
            JSONObject channel = (JSONObject) item;
            JSONObject type = new JSONObject(true);
            type.put("typeId", channel.getIntValue("type"));
            type.put("typeName", channel.getString("cardType"));
            types.add(type);
        }
        return types;
    }

    /** A card from the request: the account number and holder always, the code of its kind (SWIFT, ABA or IBAN). */
    private JSONObject card(Call call, JSONObject card) throws ApiError {
        int type = (int) call.number("accountType", 0);
        JSONObject kind = null;
        for (Object t : cardTypes()) {
            kind = ((JSONObject) t).getIntValue("typeId") == type ? (JSONObject) t : kind;
        }
        if (kind == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "No such kind of bank account: " + type);
        }
        String code = type == 1 ? "swiftCode" : type == 2 ? "abaCode" : "ibanCode";
        for (String field : new String[]{"userName", "cardName", "cardNumber", code}) {
            call.need(field);
        }
        if (!call.text("cardNumber").equals(call.text("confirmCardNumber", call.text("cardNumber")))) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The account numbers differ");
        }
        for (String field : CARD_FIELDS) {
            card.put(field, call.text(field, ""));
        }
        card.put("accountType", type);
        card.put("accountTypeStr", kind.getString("typeName"));
        return card;
    }

    private JSONObject findCard(Book book, long id) throws ApiError {
        for (JSONObject card : book.cards) {
            if (card.getLongValue("id") == id) {
                return card;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such bank card: " + id);
    }

    private JSONObject fiatChannel(long channelId) throws ApiError {
        for (Object item : seed().getJSONArray("fiatChannels")) {
            if (((JSONObject) item).getLongValue("channelId") == channelId) {
                return (JSONObject) item;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such channel: " + channelId);
    }

    /** The channels of one kind of bank account (all for 0), deposit or withdrawal shaped, with the user's cards. */
    private JSONObject fiatChannels(Book book, long accountType, boolean withdraw) {
        JSONArray channels = new JSONArray();
        for (Object item : seed().getJSONArray("fiatChannels")) {
            JSONObject c = (JSONObject) item;
            if (accountType != 0 && c.getLongValue("type") != accountType) {
                continue;
            }
            JSONObject fiat = exchange.market.fiat(c.getString("currencyId"));
            JSONObject channel = new JSONObject(true);
            channel.put("channelId", c.getIntValue("channelId"));
            channel.put("currencyId", c.getIntValue("currencyId"));
            channel.put("type", c.getIntValue("type"));
            channel.put("typeName", c.getString("channelName"));
            channel.put("channelName", c.getString("channelName"));
            channel.put("channelUnit", fiat.getString("currency"));
            channel.put("precision", fiat.getIntValue("precision"));
            if (withdraw) {
                channel.put("maxWithdrawBalance", book.user.balance("6", fiat.getString("currency")).toPlainString());
                channel.put("channelSingleWithdrawMin", c.getString("min"));
                channel.put("channelSingleWithdrawMax", c.getString("max"));
                channel.put("channelDailyTotal", c.getString("daily"));
                channel.put("withdrawFeeProportion", c.getString("feeProportion"));
                channel.put("withdrawFixedFee", c.getString("fixedFee"));
                channel.put("channelWithdrawFixedFee", c.getString("wireFee"));
                channel.put("withdrawRemark", "The amount leaves your wallet when you confirm.");
                channel.put("channelWithdrawRemark", c.getString("channelName") + ": " + c.getString("remark"));
            } else {
                channel.put("receiveBankCardInfo", seed().getJSONObject("fiatBank"));
                channel.put("depositRemark", "Transfer from a bank account in your own name.");
                channel.put("channelDepositRemark", c.getString("channelName") + ": " + c.getString("remark"));
            }
            channels.add(channel);
        }
        JSONObject resp = verification(book.user);
        resp.put("channelList", channels);
        resp.put("bankCardInfoList", book.cards);
        JSONArray currencies = new JSONArray();
        for (Object item : seed().getJSONArray("fiatChannels")) {
            JSONObject fiat = exchange.market.fiat(((JSONObject) item).getString("currencyId"));
            JSONObject legal = new JSONObject(true);
            legal.put("id", fiat.getIntValue("currencyId"));
            legal.put("currency", fiat.getString("currency"));
            if (!currencies.contains(legal)) {
                currencies.add(legal);
            }
        }
        resp.put("allowDepositCurrency", currencies);
        return resp;
    }

    /** The platform's fee (a proportion plus a fixed part) and the wire fee of an amount through a channel. */
    private static BigDecimal[] fiatFees(JSONObject channel, BigDecimal amount) {
        BigDecimal fee = amount.multiply(channel.getBigDecimal("feeProportion")).add(channel.getBigDecimal("fixedFee")).setScale(2, RoundingMode.UP);
        return new BigDecimal[]{fee, channel.getBigDecimal("wireFee")};
    }

    /**
     * A fiat deposit order: it waits for the user's bank transfer, with the order's reference;
     * the stand-in's bank sees it arrive once the review time has passed, and the amount is
     * credited in the wallet.
     */
    private synchronized Object fiatDeposit(Call call) throws ApiError {
        Book book = book(call.user());
        JSONObject channel = fiatChannel(call.number("channelId", 0));
        JSONObject card = findCard(book, call.number("bankCardId", 0));
        BigDecimal amount = new BigDecimal(call.need("amount"));
        if (amount.compareTo(channel.getBigDecimal("min")) < 0 || amount.compareTo(channel.getBigDecimal("max")) > 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "A deposit through " + channel.getString("channelName") + " is "
                    + channel.getString("min") + " to " + channel.getString("max"));
        }
        JSONObject order = fiatOrder(channel, amount, BigDecimal.ZERO, BigDecimal.ZERO, "Waiting for your transfer");
        order.put("transferReference", "DEP" + order.getString("id"));
        order.put("bankCardInfo", card);
        order.put("receiveBankCardInfo", seed().getJSONObject("fiatBank"));
        book.fiatDeposits.add(0, order);
        return null;
    }

    /** A fiat withdrawal to one of the user's cards: the amount leaves the wallet at once, and is sent after the review time unless cancelled. */
    private synchronized Object fiatWithdraw(Call call) throws ApiError {
        Book book = book(call.user());
        JSONObject channel = fiatChannel(call.number("channelId", 0));
        JSONObject card = findCard(book, call.number("bankCardId", 0));
        String unit = exchange.market.fiat(channel.getString("currencyId")).getString("currency");
        BigDecimal amount = new BigDecimal(call.need("amount"));
        if (amount.compareTo(channel.getBigDecimal("min")) < 0 || amount.compareTo(channel.getBigDecimal("max")) > 0) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "A withdrawal through " + channel.getString("channelName") + " is "
                    + channel.getString("min") + " to " + channel.getString("max"));
        }
        if (amount.compareTo(book.user.balance("6", unit)) > 0) {
            throw new ApiError(SHORT, "Not enough " + unit + " in the wallet");
        }
        Accounts.checkFundPassword(book.user, call.text("tradePassword", ""));
        checkSecondFactor(book, call.text("googleCode", ""), call.text("smsCode"), 1);
        BigDecimal[] fees = fiatFees(channel, amount);
        JSONObject order = fiatOrder(channel, amount, fees[0], fees[1], "Waiting");
        order.put("bankCardInfo", card);
        book.user.add("6", unit, amount.negate(), WITHDRAW);
        book.fiatWithdrawals.add(0, order);
        return null;
    }

    private JSONObject fiatOrder(JSONObject channel, BigDecimal amount, BigDecimal fee, BigDecimal wireFee, String status) {
        JSONObject fiat = exchange.market.fiat(channel.getString("currencyId"));
        amount = amount.setScale(fiat.getIntValue("precision"), RoundingMode.HALF_UP);
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(ids.incrementAndGet()));
        order.put("status", WAITING);
        order.put("statusStr", status);
        order.put("typeStr", channel.getString("channelName"));
        order.put("amount", amount.toPlainString());
        order.put("currencyUnit", fiat.getString("currency"));
        order.put("createdDate", System.currentTimeMillis());
        order.put("fee", fee.add(wireFee).toPlainString());
        order.put("okFee", fee.toPlainString());
        order.put("telegramFee", wireFee.toPlainString());
        order.put("channelFee", wireFee.toPlainString());
        order.put("realAmount", amount.subtract(fee).subtract(wireFee).toPlainString());
        order.put("due", System.currentTimeMillis() + seed().getLongValue("withdrawReviewSeconds") * 1000);
        return order;
    }

    /** Fiat orders past their review time: deposits arrive in the wallet, withdrawals are sent. */
    private void settleFiat(Book book) {
        for (List<JSONObject> orders : Arrays.asList(book.fiatDeposits, book.fiatWithdrawals)) {
            for (JSONObject order : orders) {
                if (order.getIntValue("status") == WAITING && order.getLongValue("due") <= System.currentTimeMillis()) {
                    order.put("status", 1);
                    order.put("statusStr", orders == book.fiatDeposits ? "Credited" : "Sent");
                    if (orders == book.fiatDeposits) {
                        book.user.add("6", order.getString("currencyUnit"), order.getBigDecimal("amount"), DEPOSIT);
                    }
                }
            }
        }
    }

    private static JSONObject fiatHistory(List<JSONObject> orders, Call call) throws ApiError {
        long page = Math.max(1, call.number("currentPage", 1));
        long size = Math.max(1, call.number("pageLength", 10));
        JSONObject resp = new JSONObject(true);
        resp.put("total", orders.size());
        resp.put("currentPage", page);
        resp.put("pageLength", size);
        resp.put("list", new JSONArray(new ArrayList<>(orders.subList((int) Math.min(orders.size(), (page - 1) * size),
                (int) Math.min(orders.size(), page * size)))));
        return resp;
    }

    private static JSONObject fiatOrder(List<JSONObject> orders, String id) throws ApiError {
        for (JSONObject order : orders) {
            if (order.getString("id").equals(id)) {
                return order;
            }
        }
        throw new ApiError(ExchangeServer.BAD_PARAM, "No such order: " + id);
    }

    // endregion

    // region bills

    /** The wallet's (6) or the piggy bank's (8) bill kinds and their names. */
    private static Map<Integer, String> billTypes(String target) {
        Map<Integer, String> types = new LinkedHashMap<>();
        if ("6".equals(target)) {
            types.put(DEPOSIT, "Deposit");
            types.put(WITHDRAW, "Withdrawal");
            types.put(WITHDRAW_FEE, "Withdrawal fee");
            types.put(WITHDRAW_BACK, "Withdrawal cancelled");
        }
        types.put(TRANSFER_IN, "Transfer in");
        types.put(TRANSFER_OUT, "Transfer out");
        if ("8".equals(target)) {
            types.put(INTEREST, "Interest");
        }
        return types;
    }

    /** One page of the bills of an account from the ledger, newest first, of a coin (-1 all) and kind (0 all). */
    private Object bills(Call call, String target) throws ApiError {
        Accounts.User user = call.user();
        long currencyId = call.number("currencyId", -1);
        long type = call.number("type", 0);
        long page = Math.max(1, call.number("pageIndex", 1));
        long size = Math.max(1, call.number("pageSize", 20));
        Map<Integer, String> types = billTypes(target);
        JSONArray list = new JSONArray();
        synchronized (user) {
            for (int i = user.ledger.size() - 1; i >= 0; i--) {
                Accounts.Move move = user.ledger.get(i);
                Coin coin = exchange.market.coins.get(move.coin);
                if (!move.target.equals(target) || coin == null || currencyId > 0 && coin.id != currencyId || type != 0 && move.kind != type) {
                    continue;
                }
                JSONObject bill = new JSONObject(true);
                bill.put("createTime", move.time);
                bill.put("currencyId", coin.id);
                bill.put("size", move.amount.stripTrailingZeros().toPlainString());
                bill.put("afterBalance", move.balance.stripTrailingZeros().toPlainString());
                bill.put("fee", "0");
                bill.put("typeName", types.getOrDefault(move.kind, "Other"));
                list.add(bill);
            }
        }
        JSONObject resp = new JSONObject(true);
        resp.put("billList", new JSONArray(list.subList((int) Math.min(list.size(), (page - 1) * size), (int) Math.min(list.size(), page * size))));
        return resp;
    }

    private static JSONArray billTypeList(String target) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> type : billTypes(target).entrySet()) {
            JSONObject t = new JSONObject(true);
            t.put("code", type.getKey());
            t.put("desc", type.getValue());
            list.add(t);
        }
        return list;
    }

    // endregion

    /** The user's deposit address of a coin on a network, with its tag where the network needs one. */
    private synchronized Object depositAddress(Call call) throws ApiError {
        Book book = book(call.user());
        Coin coin = coin(call.need("currencyId"));
        JSONObject network = network(coin, call.text("subCurrencyId"));
        String[] address = address(book, coin, network);
        JSONObject info = new JSONObject(true);
        info.put("alert", "Send only " + coin.title() + " on " + network.getString("name") + " to this address"
                + (address[1] == null ? "." : ", with its tag."));
        info.put("tips", "A deposit arrives after " + network.getIntValue("confirm") + " network confirmations.");
        JSONObject resp = new JSONObject(true);
        resp.put("address", address[0]);
        resp.put("tag", address[1]);
        resp.put("needTag", address[1] != null);
        resp.put("confirmNum", network.getIntValue("confirm"));
        resp.put("minDeposit", network.getString("min"));
        resp.put("info", info);
        resp.put("subCurrencies", subCurrencies(coin));
        return resp;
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
                max.put("max", user.balance(account(call, from), coin.symbol).max(BigDecimal.ZERO));
            } catch (ApiError none) {
                // The page asks before it knows its coin: nothing of an unknown coin can move.
                max.put("max", 0);
            }
            return max;
        });
        e.on("POST", "/v2/asset/accounts/transfer", this::transfer);
        e.on("GET", "/v2/asset/accounts/user-currency-balance", this::balances);
        e.on("GET", "/v2/asset/accounts/currencies", call -> {
            call.user();
            return walletCurrencies(false);
        });
        e.on("GET", "/v2/asset/accounts/group-currencies", call -> {
            call.user();
            return walletCurrencies(true);
        });
        e.on("GET", "/v2/asset/financial/user-configs", call -> {
            Book book = book(call.user());
            JSONObject config = new JSONObject(true);
            config.put("open", seed().getBooleanValue("piggyBankOpen") ? 1 : 0);
            config.put("autoTransfer", book.autoTransfer);
            return config;
        });
        e.on("POST", "/v2/asset/financial/open-auto-transfer", call -> {
            Book book = book(call.user());
            long on = call.number("isAutoTransfer", -1);
            if (on < 0 || on > 2) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "isAutoTransfer is 1 (on) or 0 or 2 (off)");
            }
            book.autoTransfer = on == 1 ? 1 : 0;
            return null;
        });
        e.on("GET", "/v2/asset/financial/currency", call -> {
            call.user();
            JSONArray list = new JSONArray();
            for (Coin coin : coins("8")) {
                list.add(currency(coin));
            }
            return list;
        });
        e.on("GET", "/v2/asset/withdraw/user-check", call -> {
            Accounts.User user = call.user();
            checkReady(user);
            return verification(user);
        });
        e.on("GET", "/v2/asset/deposit", this::depositAddress);
        e.on("GET", "/v2/asset/deposit/list", call -> {
            Book book = book(call.user());
            synchronized (this) {
                return history(book.deposits, call.number("currencyId", 0), "rechargeHistory");
            }
        });
        e.on("GET", "/v2/asset/withdraw", this::withdrawInfo);
        e.on("GET", "/v2/asset/withdraw/target", call ->
                withdrawTargets(book(call.user()), coin(call.need("currencyId")), "true".equals(call.text("ignoreAddress"))));
        e.on("GET", "/v2/asset/withdraw/address", call -> {
            Book book = book(call.user());
            long currencyId = coin(call.need("currencyId")).id;
            synchronized (this) {
                JSONObject resp = verification(book.user);
                JSONArray list = new JSONArray();
                for (JSONObject a : book.addresses) {
                    if (a.getLongValue("currencyId") == currencyId) {
                        list.add(a);
                    }
                }
                resp.put("total", String.valueOf(list.size()));
                resp.put("addressList", list);
                return resp;
            }
        });
        e.on("POST", "/v2/asset/withdraw/address", this::addAddress);
        e.on("GET", "/v2/asset/withdraw/sendMsg", call -> sendCode(call, true));
        e.on("GET", "/v2/asset/withdraw/sendEmailCode", call -> sendCode(call, false));
        e.on("POST", "/v2/asset/withdraw/submit", this::withdraw);
        e.on("GET", "/v2/asset/withdraw/list", call -> {
            Book book = book(call.user());
            synchronized (this) {
                return history(book.withdrawals, call.number("currencyId", 0), "withdrawHistory");
            }
        });
        e.on("POST", "/v2/asset/withdraw/cancel", this::cancelWithdrawal);
        e.on("GET", "/v2/asset/cash/bank-card/type", call -> {
            call.user();
            return cardTypes();
        });
        e.on("GET", "/v2/asset/cash/bank-card/add", call -> {
            Accounts.User user = call.user();
            JSONObject holder = new JSONObject(true);
            holder.put("userName", user.email != null ? user.email : user.phone);
            JSONObject info = new JSONObject(true);
            info.put("userInfo", holder);
            return info;
        });
        e.on("POST", "/v2/asset/cash/bank-card/add", call -> {
            Book book = book(call.user());
            JSONObject card = card(call, new JSONObject(true));
            synchronized (this) {
                card.put("id", ids.incrementAndGet());
                book.cards.add(card);
            }
            return null;
        });
        e.on("POST", "/v2/asset/cash/bank-card/update", call -> {
            Book book = book(call.user());
            synchronized (this) {
                card(call, findCard(book, call.number("bankCardId", 0)));
            }
            return null;
        });
        e.on("POST", "/v2/asset/cash/bank-card/del", call -> {
            Book book = book(call.user());
            synchronized (this) {
                book.cards.remove(findCard(book, call.number("bankCardId", 0)));
            }
            return null;
        });
        e.on("GET", "/v2/asset/cash/bank-card/list", call -> book(call.user()).cards);
        e.on("GET", "/v2/asset/cash/bank-card/{id}", call -> findCard(book(call.user()), call.number("id", 0)));
        e.on("GET", "/v2/asset/cash/deposit/channel", call -> fiatChannels(book(call.user()), call.number("accountType", 0), false));
        e.on("GET", "/v2/asset/cash/deposit/channel-recommend/limit/{currencyId}", call -> {
            call.user();
            BigDecimal min = null;
            BigDecimal max = null;
            for (Object item : seed().getJSONArray("fiatChannels")) {
                JSONObject c = (JSONObject) item;
                if (c.getString("currencyId").equals(call.text("currencyId"))) {
                    min = min == null ? c.getBigDecimal("min") : min.min(c.getBigDecimal("min"));
                    max = max == null ? c.getBigDecimal("max") : max.max(c.getBigDecimal("max"));
                }
            }
            if (min == null) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No deposits are taken in currency " + call.text("currencyId"));
            }
            JSONObject limit = new JSONObject(true);
            limit.put("minAmount", min.toPlainString());
            limit.put("maxAmount", max.toPlainString());
            return limit;
        });
        e.on("POST", "/v2/asset/cash/deposit", this::fiatDeposit);
        e.on("GET", "/v2/asset/cash/withdraw/channel", call -> fiatChannels(book(call.user()), call.number("accountType", 0), true));
        e.on("GET", "/v2/asset/cash/fee", call -> {
            Book book = book(call.user());
            JSONObject card = findCard(book, call.number("bankCardId", 0));
            for (Object item : seed().getJSONArray("fiatChannels")) {
                if (((JSONObject) item).getIntValue("type") == card.getIntValue("accountType")) {
                    BigDecimal[] fees = fiatFees((JSONObject) item, new BigDecimal(call.need("amount")));
                    JSONObject fee = new JSONObject(true);
                    fee.put("fee", fees[0]);
                    fee.put("telegramFee", fees[1]);
                    return fee;
                }
            }
            throw new ApiError(ExchangeServer.BAD_PARAM, "No channel pays out to this card");
        });
        e.on("POST", "/v2/asset/cash/withdraw", this::fiatWithdraw);
        e.on("GET", "/v2/asset/cash/deposit/history", call -> fiatHistory(book(call.user()).fiatDeposits, call));
        e.on("GET", "/v2/asset/cash/withdraw/history", call -> fiatHistory(book(call.user()).fiatWithdrawals, call));
        e.on("GET", "/v2/asset/cash/deposit/history/{id}", call -> fiatOrder(book(call.user()).fiatDeposits, call.need("id")));
        e.on("GET", "/v2/asset/cash/withdraw/history/{id}", call -> fiatOrder(book(call.user()).fiatWithdrawals, call.need("id")));
        e.on("POST", "/v2/asset/cash/withdraw/cancel", call -> {
            Book book = book(call.user());
            synchronized (this) {
                JSONObject order = fiatOrder(book.fiatWithdrawals, call.need("withdrawOrderId"));
                if (order.getIntValue("status") != WAITING) {
                    throw new ApiError(ExchangeServer.BAD_PARAM, "This withdrawal is " + order.getString("statusStr").toLowerCase(Locale.US) + " and can't be cancelled");
                }
                order.put("status", CANCELLED);
                order.put("statusStr", "Cancelled");
                book.user.add("6", order.getString("currencyUnit"), order.getBigDecimal("amount"), WITHDRAW_BACK);
            }
            return null;
        });
        e.on("GET", "/v2/asset/accounts/bill-types", call -> billTypeList("6"));
        e.on("GET", "/v2/asset/accounts/bills", call -> bills(call, "6"));
        e.on("GET", "/v2/asset/financial/bill-types", call -> billTypeList("8"));
        e.on("GET", "/v2/asset/financial/bills", call -> bills(call, "8"));
    }
}
