// Part of the stub server, a stand-in for the app's backend: accounts, tokens, codes, orders and the entity calls.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/** The business side. All state lives in memory; call, pay and isShareCode run under this object's lock. */
final class Api {
    static final int OK = 200;
    static final int BAD_INPUT = 400;
    static final int NOT_SIGNED_IN = 401; // also a wrong password or code
    static final int FORBIDDEN = 403; // bad sign, or not entitled
    static final int NOT_FOUND = 404; // no such account, line or product
    static final int TAKEN = 409; // username already registered
    static final int KICKED = 6666;

    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final long FREE_SECONDS = 3600; // free time given at signup
    static final long INVITE_SECONDS = 2 * 3600; // free time an inviter earns per friend
    static final long REWARD_SECONDS = 3600; // the daily reward
    static final long CODE_SECONDS = 600; // how long a sent code stays valid

    static final Set<String> CALLS = Set.of("login", "signup", "sendOtp", "sendEmailOtp", "verifyEmailOtp",
            "resetPwd", "changePwd", "deleteAccount", "systemConf", "dailyReward", "lineInfo", "memberInfo",
            "nodeInfo", "productInfo", "shareInfo");
    /** Calls made without a session: the token they carry is ignored. */
    private static final Set<String> NO_SESSION = Set.of("login", "signup", "sendOtp", "sendEmailOtp",
            "verifyEmailOtp", "resetPwd");

    private static final List<Line> LINES = List.of(
            new Line(1, 2, "Japan", "601", "Japan 1"),
            new Line(2, 2, "Japan", "601", "Japan 2"),
            new Line(3, 2, "Germany", "602", "Germany 1"),
            new Line(11, 3, "Canada", "603", "Canada 1"),
            new Line(12, 3, "Singapore", "604", "Singapore 1"));
    private static final List<Product> PRODUCTS = List.of(
            new Product(1, 2, "VIP 1 month", 30, 4.99, 6.99),
            new Product(2, 2, "VIP 1 year", 365, 39.99, 83.88),
            new Product(11, 3, "SVIP 1 month", 30, 8.99, 11.99),
            new Product(12, 3, "SVIP 1 year", 365, 79.99, 143.88));

    record Line(int id, int level, String country, String flag, String name) {
    }

    record Product(int id, int level, String name, int days, double price, double originalPrice) {
    }

    private record Code(String value, long expires) {
    }

    private record Order(int id, String username, int product, boolean paid) {
    }

    /** What the pay page shows. */
    record Page(int status, String title, String text) {
    }

    private static final class Account {
        String username, password, shareCode, token;
        String email = "", recommCode = "", lastReward = "";
        int level = 1, recommNum, score;
        long startTime, endTime, freeEnd, recommInterval;
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>(); // by key(username)
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> kicked = new HashMap<>(); // superseded token -> username
    private final Map<String, Code> codes = new HashMap<>(); // key(where it was sent) -> code
    private final Map<String, String> deviceRewards = new HashMap<>(); // device -> day of its last reward
    private final List<Order> orders = new ArrayList<>();

    Api(StubServer server) {
        this.server = server;
    }

    static Map<String, Object> reply(int code, String message, Object result) {
        return map("code", code, "message", message, "result", result);
    }

    static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                sb.append(entry.getValue());
            }
        }
        sb.append(SIGN_SECRET);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers one entity call; the params are the decrypted body. */
    synchronized Map<String, Object> call(String name, Map<String, String> p) {
        if (!sign(p).equals(p.get("sign"))) {
            return reply(FORBIDDEN, "Bad request signature", null);
        }
        long now = Instant.now().getEpochSecond();
        String token = p.getOrDefault("token", "");
        Account acc = null;
        if (!NO_SESSION.contains(name) && !token.isEmpty()) {
            if (kicked.containsKey(token)) {
                return reply(KICKED, "Your account has signed in on another device. Please sign in again.", null);
            }
            acc = byToken.get(token); // an unknown token counts as anonymous
        }
        if (acc == null && Set.of("changePwd", "deleteAccount", "memberInfo").contains(name)) {
            return reply(NOT_SIGNED_IN, "Please sign in first", null);
        }
        return switch (name) {
            case "login" -> login(p, now);
            case "signup" -> signup(p, now);
            case "sendOtp" -> sendOtp(p.getOrDefault("mobile", "").trim(), now);
            case "sendEmailOtp" -> sendEmailOtp(p.getOrDefault("username", "").trim(), now);
            case "verifyEmailOtp" -> checkCode(p.getOrDefault("username", ""), p.get("verifycode"), now)
                    ? reply(OK, "Code verified", null) : reply(NOT_SIGNED_IN, "Wrong or expired code", null);
            case "resetPwd" -> resetPwd(p, now);
            case "changePwd" -> changePwd(acc, p);
            case "deleteAccount" -> deleteAccount(acc, p, now);
            case "systemConf" -> reply(OK, "", systemConf(acc, now));
            case "dailyReward" -> dailyReward(acc, p);
            case "lineInfo" -> reply(OK, "", lineInfo(acc, now));
            case "memberInfo" -> reply(OK, "", memberInfo(acc, now));
            case "nodeInfo" -> nodeInfo(acc, p, now);
            case "productInfo" -> reply(OK, "", productInfo(acc == null ? "" : token));
            case "shareInfo" -> reply(OK, "", Map.of("share", share(acc)));
            default -> reply(NOT_FOUND, "Unknown call", null);
        };
    }

    private Map<String, Object> login(Map<String, String> p, long now) {
        String username = p.getOrDefault("username", "").trim();
        String otp = p.getOrDefault("otpcode", "").trim();
        if (username.isEmpty()) {
            return reply(BAD_INPUT, "Enter your username or mobile number", null);
        }
        Account acc = accounts.get(key(username));
        if (!otp.isEmpty()) {
            if (!takeCode(username, otp, now)) {
                return reply(NOT_SIGNED_IN, "Wrong or expired code", null);
            }
            if (acc == null) {
                acc = create(username, randomString(20, true), inviter(p.get("recomm_code")), now);
            }
        } else if (acc == null || !acc.password.equals(p.getOrDefault("password", ""))) {
            return reply(NOT_SIGNED_IN, "Wrong username or password", null);
        }
        return reply(OK, "Signed in", session(acc, now));
    }

    private Map<String, Object> signup(Map<String, String> p, long now) {
        String username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        String invite = p.getOrDefault("recomm_code", "").trim();
        if (username.contains("@") ? !isEmail(username) : username.length() < 4 || username.length() > 60
                || !username.matches("\\S+")) {
            return reply(BAD_INPUT, "Use an email address or a username of 4 to 60 characters", null);
        }
        String problem = passwordProblem(password, username);
        if (problem != null) {
            return reply(BAD_INPUT, problem, null);
        }
        if (accounts.containsKey(key(username))) {
            return reply(TAKEN, "This username is already registered", null);
        }
        Account inviter = inviter(invite);
        if (!invite.isEmpty() && inviter == null) {
            return reply(BAD_INPUT, "Unknown invite code", null);
        }
        return reply(OK, "Account created", session(create(username, password, inviter, now), now));
    }

    private Map<String, Object> sendOtp(String mobile, long now) {
        if (mobile.isEmpty() || mobile.length() > 100 || !mobile.matches("\\S+")) {
            return reply(BAD_INPUT, "Enter a valid mobile number", null);
        }
        sendCode(mobile, now);
        return reply(OK, "The code has been sent", null);
    }

    private Map<String, Object> sendEmailOtp(String email, long now) {
        if (!isEmail(email)) {
            return reply(BAD_INPUT, "Enter a valid email address", null);
        }
        Account acc = accounts.get(key(email));
        if (acc == null || acc.email.isEmpty()) {
            return reply(NOT_FOUND, "No account uses this email address", null);
        }
        sendCode(email, now);
        return reply(OK, "The code has been sent to your email", null);
    }

    private Map<String, Object> resetPwd(Map<String, String> p, long now) {
        String username = p.getOrDefault("username", "").trim();
        Account acc = accounts.get(key(username));
        if (acc == null) {
            return reply(NOT_FOUND, "No such account", null);
        }
        String password = p.getOrDefault("password", "");
        String problem = passwordProblem(password, acc.username);
        if (problem != null) {
            return reply(BAD_INPUT, problem, null);
        }
        if (!takeCode(username, p.get("verifycode"), now)) {
            return reply(NOT_SIGNED_IN, "Wrong or expired code", null);
        }
        return setPassword(acc, password, "Password reset");
    }

    private Map<String, Object> changePwd(Account acc, Map<String, String> p) {
        if (!acc.password.equals(p.getOrDefault("oldPassword", ""))) {
            return reply(NOT_SIGNED_IN, "The old password is wrong", null);
        }
        return setPassword(acc, p.getOrDefault("newPassword", ""), "Password changed");
    }

    private Map<String, Object> setPassword(Account acc, String password, String done) {
        String problem = passwordProblem(password, acc.username);
        if (problem != null) {
            return reply(BAD_INPUT, problem, null);
        }
        acc.password = password;
        server.log(done.toLowerCase(Locale.ROOT) + ": " + acc.username);
        return reply(OK, done, null);
    }

    /** Deletes the token's account. The password and code fields each accept either (the app may swap them). */
    private Map<String, Object> deleteAccount(Account acc, Map<String, String> p, long now) {
        String username = p.getOrDefault("username", "").trim();
        if (!username.isEmpty() && !key(username).equals(key(acc.username))) {
            return reply(FORBIDDEN, "You can only delete your own account", null);
        }
        String password = p.getOrDefault("password", "");
        boolean proven = (!password.isEmpty() && password.equals(acc.password))
                || takeCode(acc.username, p.getOrDefault("otpcode", ""), now);
        if (!proven) {
            return reply(NOT_SIGNED_IN, "Wrong password or code", null);
        }
        accounts.remove(key(acc.username));
        byToken.remove(acc.token);
        kicked.values().removeIf(acc.username::equals);
        server.log("account deleted: " + acc.username);
        return reply(OK, "Your account has been deleted", null);
    }

    private Map<String, Object> systemConf(Account acc, long now) {
        String base = server.baseUrl();
        return map("code_info", acc == null ? null : codeInfo(acc),
                "user_info", acc == null ? null : userInfo(acc, now),
                "online_domain", List.of(),
                "menu_list", List.of(
                        map("icon", "menu_home", "title", "Website", "type", "website", "url", base + "home",
                                "action", ""),
                        map("icon", "menu_help", "title", "Help", "type", "help", "url", base + "help", "action", "")),
                "notice", map("id", 1, "content", "This is a test server: accounts last until it stops.",
                        "action", ""),
                "ads", null,
                "share", share(acc),
                "message_center", List.of(),
                "upgrade", map("model", 0, "tips", "", "action", ""),
                "connect", map("enable", 1, "tips", "", "timestamp", now),
                "gift_time", 0,
                "gift_tips", "",
                "promotion", map("model", 0, "tips", "", "action", ""),
                "healthcheck_domain", List.of(map("domain", base.substring(0, base.length() - 1))));
    }

    private Map<String, Object> dailyReward(Account acc, Map<String, String> p) {
        String today = LocalDate.now().toString();
        long interval = 0;
        if (acc != null) {
            if (!today.equals(acc.lastReward)) {
                acc.lastReward = today;
                acc.freeEnd = Math.max(acc.freeEnd, Instant.now().getEpochSecond()) + REWARD_SECONDS;
                interval = REWARD_SECONDS;
            }
        } else {
            String uuid = p.getOrDefault("uuid", "");
            String device = uuid.isEmpty() ? p.get("install_time") + "|" + p.get("device_brand") : uuid;
            if (!today.equals(deviceRewards.put(device, today))) {
                interval = REWARD_SECONDS;
            }
        }
        return interval > 0
                ? reply(OK, "You got " + interval / 60 + " minutes of free time today.", map("interval", interval))
                : reply(OK, "Sorry, today's reward has already been claimed. Come back tomorrow.", map("interval", 0));
    }

    private Map<String, Object> lineInfo(Account acc, long now) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int level = 2; level <= 3; level++) {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Line line : LINES) {
                if (line.level() != level) {
                    continue;
                }
                Map<String, Object> group = groups.computeIfAbsent(line.country(), c -> map(
                        "country", map("name", c, "icon", line.flag()), "linelist", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> lines = (List<Object>) group.get("linelist");
                lines.add(map("id", line.id(), "name", line.name(), "tips", "",
                        "enable", entitled(acc, level, now) ? 1 : 0));
            }
            r.put(level == 2 ? "vip" : "svip", new ArrayList<>(groups.values()));
        }
        return r;
    }

    private Map<String, Object> memberInfo(Account acc, long now) {
        return map("user_info", userInfo(acc, now), "code_info", codeInfo(acc),
                "test_info", map("id", acc.username, "code", acc.shareCode, "gentime", acc.startTime));
    }

    private Map<String, Object> nodeInfo(Account acc, Map<String, String> p, long now) {
        int lineId;
        try {
            lineId = Integer.parseInt(p.getOrDefault("line_id", "").trim());
        } catch (NumberFormatException e) {
            return reply(BAD_INPUT, "Bad line id", null);
        }
        if (lineId == 0) {
            if (acc != null && acc.freeEnd <= now && !entitled(acc, 2, now)) {
                return reply(FORBIDDEN, "Your free time is used up. Claim the daily reward, invite friends "
                        + "or buy a plan.", null);
            }
        } else {
            Line line = LINES.stream().filter(l -> l.id() == lineId).findFirst().orElse(null);
            if (line == null) {
                return reply(NOT_FOUND, "No such line", null);
            }
            if (acc == null) {
                return reply(NOT_SIGNED_IN, "Please sign in first", null);
            }
            if (!entitled(acc, line.level(), now)) {
                return reply(FORBIDDEN, "This line needs " + (line.level() == 3 ? "SVIP" : "VIP"), null);
            }
        }
        String who = acc != null ? acc.username : p.getOrDefault("uuid", "");
        String userId = UUID.nameUUIDFromBytes((lineId + "|" + who).getBytes(StandardCharsets.UTF_8)).toString();
        // the local socks inbound is where the client's tun2socks sends the tunnel's traffic
        Map<String, Object> config = map("inbounds", List.of(map("tag", "socks", "protocol", "socks",
                "listen", "127.0.0.1", "port", 10808, "settings", map("udp", true))),
                "outbounds", List.of(map("protocol", "vmess", "tag", "proxy",
                "settings", map("vnext", List.of(map("address", "localhost", "port", server.port(),
                        "users", List.of(map("id", userId, "alterId", 0, "security", "auto"))))))));
        return reply(OK, "", map("nodeid", lineId, "nodedata", Json.write(config)));
    }

    private Map<String, Object> productInfo(String token) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int level = 2; level <= 3; level++) {
            List<Object> list = new ArrayList<>();
            for (Product product : PRODUCTS) {
                if (product.level() == level) {
                    list.add(map("tips", product.name(), "id", product.id(), "name", product.name(),
                            "product_desc", product.days() + " days of " + (level == 3 ? "SVIP" : "VIP") + " lines",
                            "currency", "USD", "price", product.price(), "original_price", product.originalPrice(),
                            "use_day", product.days(), "enable", 1, "promotion_title", "", "is_promotion", 0,
                            "promotion_use_day", 0,
                            "pay_url", server.baseUrl() + "pay?product=" + product.id() + "&token=" + token));
                }
            }
            r.put(level == 2 ? "vip" : "svip", list);
        }
        return r;
    }

    /** The billing stand-in: makes an order and pays it only when the server's billingPays is set. */
    synchronized Page pay(String productId, String token, boolean billingPays) {
        Product product = PRODUCTS.stream().filter(x -> String.valueOf(x.id()).equals(productId))
                .findFirst().orElse(null);
        if (product == null) {
            return new Page(404, "Unknown product", "There is no product " + productId + ".");
        }
        Account acc = token == null ? null : byToken.get(token);
        if (acc == null) {
            return new Page(401, "Not signed in", "Please sign in in the app before buying.");
        }
        int order = orders.size() + 1;
        orders.add(new Order(order, acc.username, product.id(), billingPays));
        server.log("order " + order + " created: " + acc.username + " buys " + product.name());
        if (!billingPays) {
            server.log("order " + order + " unpaid: payment not completed");
            return new Page(200, "Payment not completed",
                    "Order " + order + " (" + product.name() + ") is unpaid. Nothing was charged.");
        }
        long now = Instant.now().getEpochSecond();
        acc.level = product.level();
        acc.endTime = Math.max(acc.endTime, now) + product.days() * 86400L;
        server.log("order " + order + " paid: " + acc.username + " level " + acc.level + " until " + acc.endTime);
        return new Page(200, "Payment complete", "Order " + order + " (" + product.name() + ") is paid. "
                + "Member until " + Instant.ofEpochSecond(acc.endTime) + ".");
    }

    synchronized boolean isShareCode(String code) {
        return inviter(code) != null;
    }

    private Map<String, Object> share(Account acc) {
        String base = server.baseUrl();
        if (acc == null) {
            return map("url", base + "share", "content", "Sign up in the app and get free time.",
                    "rule", "Sign in to get your own invite link.");
        }
        return map("url", base + "share?code=" + acc.shareCode,
                "content", "Sign up with my invite code " + acc.shareCode + " and get free time.",
                "rule", "Each friend who signs up with your code gives you " + INVITE_SECONDS / 3600
                        + " hours of free time.");
    }

    private Account create(String username, String password, Account inviter, long now) {
        Account acc = new Account();
        acc.username = username;
        acc.email = isEmail(username) ? username : "";
        acc.password = password;
        acc.startTime = now;
        acc.freeEnd = now + FREE_SECONDS;
        do {
            acc.shareCode = randomString(8, false);
        } while (inviter(acc.shareCode) != null);
        accounts.put(key(username), acc);
        server.log("account created: " + username + " share code " + acc.shareCode);
        if (inviter != null) {
            acc.recommCode = inviter.shareCode;
            inviter.recommNum++;
            inviter.recommInterval += INVITE_SECONDS;
            inviter.freeEnd = Math.max(inviter.freeEnd, now) + INVITE_SECONDS;
            inviter.score++;
            server.log("invite: " + inviter.username + " invited " + username);
        }
        return acc;
    }

    /** Issues a new token; the account's previous token is kicked from now on. */
    private Map<String, Object> session(Account acc, long now) {
        if (acc.token != null) {
            byToken.remove(acc.token);
            kicked.put(acc.token, acc.username);
            server.log("session kicked: " + acc.username);
        }
        acc.token = randomString(32, true);
        byToken.put(acc.token, acc);
        return map("token", acc.token, "user_info", userInfo(acc, now), "code_info", codeInfo(acc));
    }

    private Map<String, Object> userInfo(Account acc, long now) {
        int level = entitled(acc, 2, now) ? acc.level : 1;
        return map("username", acc.username, "icon", "", "level", level, "code", acc.shareCode, "score", acc.score,
                "start_time", acc.startTime, "end_time", acc.endTime, "recomm_code", acc.recommCode, "type", level);
    }

    private Map<String, Object> codeInfo(Account acc) {
        return map("code", acc.shareCode, "recomm_code", acc.recommCode, "recomm_num", acc.recommNum,
                "recomm_interval", acc.recommInterval, "end_time", acc.freeEnd, "score", acc.score,
                "proxy_display", entitled(acc, 2, Instant.now().getEpochSecond()) ? 1 : 0);
    }

    private static boolean entitled(Account acc, int level, long now) {
        return acc != null && acc.level >= level && acc.endTime > now;
    }

    private Account inviter(String code) {
        if (code == null || code.isBlank()) {
            return null;
        }
        return accounts.values().stream().filter(a -> a.shareCode.equalsIgnoreCase(code.trim()))
                .findFirst().orElse(null);
    }

    private void sendCode(String to, long now) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key(to), new Code(code, now + CODE_SECONDS));
        server.log("code for " + to + ": " + code);
    }

    private boolean checkCode(String to, String code, long now) {
        Code sent = codes.get(key(to));
        return sent != null && code != null && sent.expires() > now && sent.value().equals(code.trim());
    }

    private boolean takeCode(String to, String code, long now) {
        boolean ok = checkCode(to, code, now);
        if (ok) {
            codes.remove(key(to));
        }
        return ok;
    }

    private static String passwordProblem(String password, String username) {
        if (password.length() < 6 || password.length() > 64) {
            return "The password must have 6 to 64 characters";
        }
        return password.equalsIgnoreCase(username) ? "The password must differ from the username" : null;
    }

    private static boolean isEmail(String s) {
        return s.length() <= 100 && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String key(String username) {
        return username.trim().toLowerCase(Locale.ROOT);
    }

    private String randomString(int length, boolean mixedCase) {
        String chars = mixedCase ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                : "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A modifiable map of key, value, key, value... in order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
