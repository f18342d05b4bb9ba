package exchangeserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.core.util.PBKDF2Util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import exchangeserver.ExchangeServer.ApiError;
import exchangeserver.ExchangeServer.Call;

/**
 * The accounts: registration with a code sent by SMS or e-mail (printed on the console), login
 * with the password (the app sends it with its PBKDF2 hash, and both must fit) and, when the
 * account has one, a second step (an SMS code, or the code of an authenticator app); after three
 * wrong passwords the next login needs the captcha's digits. Sub-accounts of a user log in by
 * their name. A forgotten password is reset with a code sent to the account. A login is a token
 * with a lifetime; in its second half a request gets a fresh token in x-ok-token. The register
 * pages' address check: the server is reached from this machine only, and the seed lists the
 * barred addresses.
 */
final class Accounts {

    static final int EXPIRED = 800;
    static final int NOT_LOGGED_IN = 4001;
    static final int CAPTCHA = 3116;
    static final int WRONG_CODE = 1002;
    static final int TAKEN = 1003;
    static final int WRONG_LOGIN = 1004;
    static final int NO_ACCOUNT = 1005;
    static final int TOO_SOON = 1006;
    /** The behaviors (actions) a code is sent for. */
    static final int REGISTER_EMAIL = 3011;
    static final int REGISTER_PHONE = 3012;
    static final int LOGIN = 3021;
    static final int RESET_PASSWORD = 3025;
    /** The one address the server (bound to the loopback) is called from. */
    private static final String CALLER = "127.0.0.1";
    /** The salt the app hashes passwords with. */
    private static final String SALT = "SALT_PLACEHOLDER";
    private static final long CODE_LIFE = 10 * Market.MINUTE;
    private static final AtomicLong NEXT_MOVE = new AtomicLong();

    private final ExchangeServer exchange;
    private final long tokenLife;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Codes sent, by behavior and the phone or e-mail they went to. */
    private final Map<String, Code> codes = new HashMap<>();
    /** The captcha shown to each device (its devId header). */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** The users whose forgotten password may be set now, by the token of the reset's first step. */
    private final Map<String, User> resets = new HashMap<>();

    Accounts(ExchangeServer exchange) {
        this.exchange = exchange;
        tokenLife = (long) (exchange.seed.getDoubleValue("tokenMinutes") * Market.MINUTE);
        for (Object item : exchange.seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) item;
            User user = newUser(u.getString("email"), u.getString("areaCode"), u.getString("phone"), hash(u.getString("password")));
            user.step2Type = u.getIntValue("step2Type");
            user.googleSecret = u.getString("googleSecret");
            user.valuationCurrencyId = u.getIntValue("valuationCurrencyId");
            user.tradeHash = u.containsKey("fundPassword") ? hash(u.getString("fundPassword")) : null;
            if (u.containsKey("balances")) {
                user.balances = u.getJSONObject("balances");
            }
        }
        // Sub-accounts come after the main accounts, whose ids stay as the seed lists them.
        JSONArray seeded = exchange.seed.getJSONArray("users");
        for (int i = 0; i < seeded.size(); i++) {
            JSONArray subs = seeded.getJSONObject(i).getJSONArray("subAccounts");
            for (int k = 0; subs != null && k < subs.size(); k++) {
                User sub = newUser(null, null, null, hash(subs.getJSONObject(k).getString("password")));
                sub.subName = subs.getJSONObject(k).getString("name");
                sub.parent = users.get(i);
                sub.brokerId = subs.getJSONObject(k).getIntValue("brokerId");
                if (subs.getJSONObject(k).containsKey("balances")) {
                    sub.balances = subs.getJSONObject(k).getJSONObject("balances");
                }
            }
        }
    }

    static final class User {
        long id;
        String email;
        String areaCode;
        String phone;
        String hash;
        /** 0: no second step; 1: authenticator code; 2: SMS code. */
        int step2Type;
        String googleSecret;
        /** The fiat amounts are shown in: 0 USD (the app's default), 1 CNY … as seed.json numbers them. */
        int valuationCurrencyId;
        int agreement;
        /** A sub-account's name and its main account (null for a main account). */
        String subName;
        User parent;
        /** The broker a sub-account belongs to (0: none). */
        int brokerId;
        /** The hash of the fund (trade) password, null while none is set. */
        String tradeHash;
        /** How often the fund password is asked: 0 never, 1 every two hours, 2 every time. */
        int tradeFrequency;
        /** The second factors trades and withdrawals ask for: 1 authenticator, 2 SMS, 3 both. */
        int authTrade;
        /** The anti-phishing code the exchange's e-mails carry. */
        String antiPhishingCode = "";
        /** Every move of a coin in the user's accounts, oldest first; read it holding the user's lock. */
        final List<Move> ledger = new ArrayList<>();
        /** Coin amounts by account target: "1" spot, "2" OTC, "3" futures, "4" C2C, "5:btc_usdt" a pair's margin, "6" wallet, "8" piggy bank, "9" swap. */
        JSONObject balances = new JSONObject();

        /** The amount of a coin in one account target, zero when it holds none. */
        synchronized BigDecimal balance(String target, String coin) {
            JSONObject coins = balances.getJSONObject(target);
            BigDecimal amount = coins == null ? null : coins.getBigDecimal(coin.toLowerCase(Locale.US));
            return amount == null ? BigDecimal.ZERO : amount;
        }

        /**
         * Adds an amount (a negative one takes it) to a coin of one account target, and records the
         * move in the ledger under its kind (the bill type its area lists it as).
         */
        synchronized void add(String target, String coin, BigDecimal amount, int kind) {
            JSONObject coins = balances.getJSONObject(target);
            if (coins == null) {
                coins = new JSONObject(true);
                balances.put(target, coins);
            }
            BigDecimal after = balance(target, coin).add(amount);
            coins.put(coin.toLowerCase(Locale.US), after);
            ledger.add(new Move(target, coin.toLowerCase(Locale.US), amount, after, kind));
        }
    }

    /** One move of a coin in one account of a user: what its bills list. */
    static final class Move {
        final long id = NEXT_MOVE.incrementAndGet();
        final long time = System.currentTimeMillis();
        final String target;
        final String coin;
        final BigDecimal amount;
        /** The coin's balance in that account after the move. */
        final BigDecimal balance;
        final int kind;

        Move(String target, String coin, BigDecimal amount, BigDecimal balance, int kind) {
            this.target = target;
            this.coin = coin;
            this.amount = amount;
            this.balance = balance;
            this.kind = kind;
        }
    }

    private static final class Session {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final User user;
        final long expires;
        /** Waiting for this second step (1 or 2), or 0 for a full login. */
        final int step2Type;
        /** The token that replaced this one in the second half of its life. */
        String successor;

        Session(User user, long expires, int step2Type) {
            this.user = user;
            this.expires = expires;
            this.step2Type = step2Type;
        }
    }

    private static final class Code {
        final String code;
        final long sent;

        Code(String code, long sent) {
            this.code = code;
            this.sent = sent;
        }
    }

    private User newUser(String email, String areaCode, String phone, String hash) {
        User user = new User();
        user.id = 10001 + users.size();
        user.email = email == null ? null : email.toLowerCase(Locale.US);
        user.areaCode = phone == null ? null : areaCode;
        user.phone = phone;
        user.hash = hash;
        users.add(user);
        return user;
    }

    static String hash(String password) {
        return PBKDF2Util.INSTANCE.getEncryptedPassword(password,
                PBKDF2Util.INSTANCE.toHex(SALT.getBytes(StandardCharsets.UTF_8)));
    }

    /** A sub-account by its name. */
    private User findSub(String name) {
        for (User user : users) {
            if (name.equalsIgnoreCase(user.subName)) {
                return user;
            }
        }
        return null;
    }

    /** An e-mail address, or a phone number (with its country code when one is given). */
    User find(String name, String areaCode) {
        for (User user : users) {
            if (name.equalsIgnoreCase(user.email) || (name.equals(user.phone)
                    && (areaCode == null || areaCode.isEmpty() || areaCode.equals(user.areaCode)))) {
                return user;
            }
        }
        return null;
    }

    // region tokens

    /** The full login of the request's token; a token in the second half of its life is renewed. */
    synchronized User user(Call call) throws ApiError {
        Session session = call.token == null ? null : sessions.get(call.token);
        if (session == null || session.step2Type != 0) {
            throw new ApiError(NOT_LOGGED_IN, "Please log in");
        }
        long now = System.currentTimeMillis();
        if (now > session.expires) {
            sessions.remove(session.token);
            throw new ApiError(EXPIRED, "Your login has expired, please log in again");
        }
        if (session.expires - now < tokenLife / 2) {
            if (session.successor == null) {
                session.successor = open(session.user, 0).token;
            }
            call.renewedToken = session.successor;
        }
        return session.user;
    }

    /** The account of a token sent on a socket's login, or null. */
    synchronized User socketLogin(String token) {
        Session session = sessions.get(token);
        return session == null || session.step2Type != 0 || session.expires < System.currentTimeMillis() ? null : session.user;
    }

    private Session open(User user, int step2Type) {
        Session session = new Session(user, System.currentTimeMillis() + tokenLife, step2Type);
        sessions.put(session.token, session);
        return session;
    }

    private static JSONObject loginResp(Session session) {
        User user = session.user;
        JSONObject resp = new JSONObject(true);
        resp.put("token", session.token);
        resp.put("pastDue", session.expires);
        resp.put("step2Type", session.step2Type);
        resp.put("behavior", LOGIN);
        resp.put("userId", user.id);
        resp.put("tk", user.parent == null ? "0" : "1");
        resp.put("currentBid", String.valueOf(user.brokerId));
        if (user.phone != null) {
            resp.put("areaCode", user.areaCode);
            resp.put("phone", user.phone.length() > 7 ? user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 4) : user.phone);
        }
        return resp;
    }

    // endregion

    // region codes

    private void send(int behavior, String target, String how, boolean limited) throws ApiError {
        long now = System.currentTimeMillis();
        Code last = codes.get(behavior + ":" + target);
        if (limited && last != null && now - last.sent < Market.MINUTE) {
            throw new ApiError(TOO_SOON, "A code was sent less than a minute ago");
        }
        String code = String.format(Locale.US, "%06d", exchange.random.nextInt(1_000_000));
        codes.put(behavior + ":" + target, new Code(code, now));
        System.out.println("[exchange-server] " + how + " to " + target + ": your code is " + code + " (action " + behavior + ")");
    }

    void check(int behavior, String target, String given) throws ApiError {
        Code code = codes.get(behavior + ":" + target);
        if (code == null || System.currentTimeMillis() - code.sent > CODE_LIFE || !code.code.equals(given)) {
            throw new ApiError(WRONG_CODE, "The verification code is wrong or has expired");
        }
        codes.remove(behavior + ":" + target);
    }

    static String phoneKey(String areaCode, String phone) {
        return "+" + areaCode + " " + phone;
    }

    /** The fund password a withdrawal or a trade is sent with (as typed), against the one the user set. */
    static void checkFundPassword(User user, String given) throws ApiError {
        if (given.isEmpty()) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Type the fund password");
        }
        if (user.tradeHash == null || !user.tradeHash.equals(hash(given))) {
            throw new ApiError(WRONG_LOGIN, user.tradeHash == null ? "Set a fund password first" : "Wrong fund password");
        }
    }

    /** The code of an authenticator app with this secret, now or 30 s ago. */
    static void checkGoogle(String secret, String given) throws ApiError {
        long step = System.currentTimeMillis() / 30_000;
        if (secret == null || given == null || !given.equals(totp(secret, step)) && !given.equals(totp(secret, step - 1))) {
            throw new ApiError(WRONG_CODE, "The authenticator code is wrong");
        }
    }

    private synchronized Object sendSms(Call call, User loggedIn) throws ApiError {
        int behavior = (int) call.number("behavior", 0);
        String phone = call.text("phone", loggedIn == null ? null : loggedIn.phone);
        String areaCode = call.text("areaCode", loggedIn == null ? null : loggedIn.areaCode);
        if (phone == null || areaCode == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing parameter: phone");
        }
        checkTarget(behavior, REGISTER_PHONE, find(phone, areaCode), loggedIn);
        send(behavior, phoneKey(areaCode, phone), call.number("msgType", 0) == 1 ? "Voice call" : "SMS", true);
        return null;
    }

    private synchronized Object sendEmail(Call call, User loggedIn) throws ApiError {
        int behavior = (int) call.number("behavior", 0);
        String email = call.text("email", loggedIn == null ? null : loggedIn.email);
        if (email == null) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Missing parameter: email");
        }
        checkTarget(behavior, REGISTER_EMAIL, find(email, null), loggedIn);
        send(behavior, email.toLowerCase(Locale.US), "E-mail", true);
        return null;
    }

    /** A registration code goes to a new address only; the other codes (before login) to a known one. */
    private static void checkTarget(int behavior, int register, User owner, User loggedIn) throws ApiError {
        if (behavior == register && owner != null) {
            throw new ApiError(TAKEN, "This account is registered already");
        }
        if (behavior != register && loggedIn == null && owner == null) {
            throw new ApiError(NO_ACCOUNT, "No account has this name");
        }
    }

    // endregion

    private synchronized Object register(Call call, boolean byPhone) throws ApiError {
        String name = call.need("loginName");
        String password = newPassword(call.need("password"), call.text("passwordConfirm", null), call.text("passwordHash"));
        String areaCode = byPhone ? call.need("areaCode") : null;
        if (find(name, areaCode) != null) {
            throw new ApiError(TAKEN, "This account is registered already");
        }
        if (!byPhone && !name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "Not an e-mail address: " + name);
        }
        check(byPhone ? REGISTER_PHONE : REGISTER_EMAIL, byPhone ? phoneKey(areaCode, name) : name.toLowerCase(Locale.US),
                call.need("validateCode"));
        User user = byPhone ? newUser(null, areaCode, name, hash(password)) : newUser(name, null, null, hash(password));
        return loginResp(open(user, 0));
    }

    /** A new password: 6 to 32 characters, its repeat and its hash (when they are sent) fitting it. */
    static String newPassword(String password, String repeat, String passwordHash) throws ApiError {
        if (password.length() < 6 || password.length() > 32 || repeat != null && !password.equals(repeat)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The password needs 6 to 32 characters, typed the same twice");
        }
        if (passwordHash != null && !hash(password).equals(passwordHash)) {
            throw new ApiError(ExchangeServer.BAD_PARAM, "The password hash does not fit the password");
        }
        return password;
    }

    /** First step of a forgotten password: the code sent to the account gives a token for the second. */
    private synchronized Object resetFirst(Call call) throws ApiError {
        String name = call.need("loginName");
        String areaCode = call.text("areaCode");
        User user = find(name, areaCode);
        if (user == null) {
            throw new ApiError(NO_ACCOUNT, "No account has this name");
        }
        check(RESET_PASSWORD, name.equalsIgnoreCase(user.email) ? user.email : phoneKey(user.areaCode, user.phone), call.need("validateCode"));
        String token = UUID.randomUUID().toString().replace("-", "");
        resets.put(token, user);
        JSONObject resp = new JSONObject(true);
        resp.put("token", token);
        return resp;
    }

    /** Second step: the new password, with the token of the first. */
    private synchronized Object resetSecond(Call call) throws ApiError {
        String password = newPassword(call.need("password"), call.text("passwordConfirm", null), call.text("passwordHash"));
        User user = resets.remove(call.need("token"));
        if (user == null) {
            throw new ApiError(WRONG_CODE, "This reset has expired, please start again");
        }
        user.hash = hash(password);
        failures.remove(call.need("loginName").toLowerCase(Locale.US));
        return null;
    }

    /** A login by e-mail or phone, or (sub) by a sub-account's name. */
    private synchronized Object login(Call call, boolean sub) throws ApiError {
        String name = call.need("loginName");
        String key = name.toLowerCase(Locale.US);
        String device = call.device == null ? "" : call.device;
        if (failures.getOrDefault(key, 0) >= 3) {
            String captcha = captchas.remove(device);
            if (captcha == null || !captcha.equals(call.text("challenge"))) {
                throw new ApiError(CAPTCHA, "Type the digits of the picture");
            }
        }
        String password = call.text("password", "");
        User user = sub ? findSub(name) : find(name, call.text("areaCode"));
        if (user == null || !user.hash.equals(hash(password)) || !user.hash.equals(call.text("passwordHash"))) {
            failures.merge(key, 1, Integer::sum);
            throw new ApiError(WRONG_LOGIN, "Wrong account or password");
        }
        failures.remove(key);
        Session session = open(user, user.step2Type);
        if (user.step2Type == 2) {
            send(LOGIN, phoneKey(user.areaCode, user.phone), "SMS", false);
        } else if (user.step2Type == 1) {
            System.out.println("[exchange-server] authenticator code of " + name + " now: "
                    + totp(user.googleSecret, System.currentTimeMillis() / 30_000));
        }
        return loginResp(session);
    }

    private synchronized Object loginStep2(Call call) throws ApiError {
        Session pending = call.token == null ? null : sessions.get(call.token);
        if (pending == null || pending.step2Type == 0) {
            throw new ApiError(NOT_LOGGED_IN, "No login waits for a second step");
        }
        if (System.currentTimeMillis() > pending.expires) {
            throw new ApiError(EXPIRED, "The login has expired, please log in again");
        }
        User user = pending.user;
        String given = call.need("stepCode");
        if (pending.step2Type == 2) {
            check(LOGIN, phoneKey(user.areaCode, user.phone), given);
        } else {
            checkGoogle(user.googleSecret, given);
        }
        sessions.remove(pending.token);
        return loginResp(open(user, 0));
    }

    /** The six-digit time-based code (RFC 6238, 30 s steps) of a Base32 secret. */
    static String totp(String secret, long step) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : secret.toUpperCase(Locale.US).replace("=", "").toCharArray()) {
            buffer = buffer << 5 | alphabet.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.write(buffer >> (bits - 8) & 0xff);
                bits -= 8;
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int value = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | h[o + 3] & 0xff;
            return String.format(Locale.US, "%06d", value % 1_000_000);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Four digits drawn as seven-segment figures on a PNG, in Base64. */
    private synchronized Object captcha(Call call) {
        StringBuilder digits = new StringBuilder();
        BufferedImage image = new BufferedImage(112, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 112, 44);
        int[] figures = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] segments = {{3, 0, 12, 3}, {15, 3, 3, 13}, {15, 18, 3, 13}, {3, 31, 12, 3}, {0, 18, 3, 13}, {0, 3, 3, 13}, {3, 15, 12, 3}};
        for (int i = 0; i < 4; i++) {
            int digit = exchange.random.nextInt(10);
            digits.append(digit);
            g.setColor(new Color(exchange.random.nextInt(120), exchange.random.nextInt(120), exchange.random.nextInt(120)));
            int x = 10 + i * 25;
            int y = 4 + exchange.random.nextInt(5);
            for (int s = 0; s < 7; s++) {
                if ((figures[digit] >> s & 1) == 1) {
                    g.fillRect(x + segments[s][0], y + segments[s][1], segments[s][2], segments[s][3]);
                }
            }
        }
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(exchange.random.nextInt(112), exchange.random.nextInt(44), exchange.random.nextInt(112), exchange.random.nextInt(44));
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        captchas.put(call.device == null ? "" : call.device, digits.toString());
        System.out.println("[exchange-server] captcha shown, its code is " + digits);
        JSONObject resp = new JSONObject(true);
        resp.put("base64Img", Base64.getEncoder().encodeToString(png.toByteArray()));
        return resp;
    }

    private static JSONObject userInfo(User user) {
        JSONObject info = new JSONObject(true);
        info.put("realName", "");
        info.put("authTrade", user.authTrade);
        info.put("isSubUser", user.parent != null);
        info.put("isBindPhone", user.phone != null);
        info.put("isVerifyEmail", user.email != null);
        info.put("isSetTradePwd", user.tradeHash != null);
        info.put("email", user.email == null ? "" : user.email);
        info.put("phone", user.phone == null ? "" : user.phone);
        info.put("isBindGoogle", user.googleSecret != null);
        info.put("authLogin", user.step2Type != 0);
        info.put("antiPhishingCode", user.antiPhishingCode);
        info.put("tradeFrequency", user.tradeFrequency);
        info.put("userLevel", 1);
        return info;
    }

    void addRoutes() {
        ExchangeServer e = exchange;
        e.on("GET", "/v3/users/mobile/support/countries", call -> e.seed.getJSONArray("countries"));
        e.on("GET", "/v3/users/mobile/code/get-captcha", this::captcha);
        e.on("GET", "/v3/users/mobile/code/send-msg", call -> sendSms(call, null));
        e.on("GET", "/v3/users/mobile/code/send-email", call -> sendEmail(call, null));
        e.on("GET", "/v3/users/mobile/code-auth/send-msg", call -> sendSms(call, call.user()));
        e.on("GET", "/v3/users/mobile/code-auth/send-email", call -> sendEmail(call, call.user()));
        e.on("POST", "/v3/users/mobile/register/phone", call -> register(call, true));
        e.on("POST", "/v3/users/mobile/register/email", call -> register(call, false));
        e.on("POST", "/v3/users/mobile/login", call -> login(call, false));
        e.on("POST", "/v3/users/mobile/login/login-sub", call -> login(call, true));
        e.on("POST", "/v3/users/mobile/login/reset-login-pwd-first", this::resetFirst);
        e.on("POST", "/v3/users/mobile/login/reset-login-pwd-second", this::resetSecond);
        e.on("GET", "/v2/support/compliance/ip-audit/forbidden", call -> {
            JSONObject audit = e.seed.getJSONObject("ipAudit");
            JSONObject resp = new JSONObject(true);
            resp.put("forbidden", audit.getJSONArray("forbiddenAddresses").contains(CALLER));
            resp.put("message", audit.getString("message"));
            return resp;
        });
        e.on("GET", "/v3/users/mobile/login/step2", this::loginStep2);
        e.on("POST", "/v3/users/mobile/login/logout", call -> {
            synchronized (this) {
                if (call.token != null) {
                    sessions.remove(call.token);
                }
            }
            return null;
        });
        e.on("GET", "/v3/users/mobile/security/user-info", call -> userInfo(call.user()));
        e.on("GET", "/v3/users/local-config/get-charge-unit", call -> {
            JSONObject unit = new JSONObject(true);
            unit.put("currencyId", call.user().valuationCurrencyId);
            return unit;
        });
        e.on("POST", "/v3/users/local-config/renewal-charge-unit", call -> {
            User user = call.user();
            JSONObject fiat = e.market.fiat(call.need("currencyId"));
            if (fiat == null) {
                throw new ApiError(ExchangeServer.BAD_PARAM, "No such currency: " + call.text("currencyId"));
            }
            user.valuationCurrencyId = fiat.getIntValue("currencyId");
            return null;
        });
        e.on("GET", "/v3/users/local-config/get-agreement", call -> call.user().agreement);
        e.on("POST", "/v3/users/local-config/update-agreement", call -> {
            User user = call.user();
            user.agreement = 1;
            JSONObject agreement = new JSONObject(true);
            agreement.put("status", user.agreement);
            return agreement;
        });
    }
}
