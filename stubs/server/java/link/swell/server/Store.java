/*
 * Part of the backend stand-in (see BackendServer): everything the server holds, in memory. The made-up
 * catalogue (brands, products, SKUs with chip ids, owners) comes from catalogue.json beside it.
 */
package link.swell.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    /** An account; the profile fields carry the names of the app's UserInfo bean. */
    public static class User {
        public int id;
        public String userid;
        public String mobile;
        public String email;
        public String countryCode;
        /** Not part of UserInfo: transient fields stay out of the JSON. */
        public transient String password;
        public String authId;
        public int sex;
        public String icon;
        public String nick;
        public String realName;
        public String alipayAccount;
        public int userType;
        /** The SKCs this user collected (favourites), by skcId. */
        public final transient Set<Long> collectedSkcs = new HashSet<>();
    }

    /** The made-up catalogue as read from catalogue.json. */
    public final JsonObject catalogue;
    public final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** The last code sent to each mobile or e-mail address (keyed "purpose:address"); a test reads it here. */
    public final Map<String, String> pins = new HashMap<>();

    Store(JsonObject catalogue) {
        this.catalogue = catalogue;
        loadOwnership();
    }

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json", e);
        }
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Issues a new token for the user. */
    public synchronized String signIn(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public synchronized void signOut(User user) {
        tokens.values().removeIf(u -> u == user);
    }

    // ---- Accounts, messages, chips and their owners (AccountEndpoints, AuthEndpoints) ----

    /** A message to one user; the public fields carry the names of the app's MessageBean. */
    public static class Message {
        public long id;
        public String content;
        /** 0 while what it tells of is open (a claim to answer), 1 once handled. */
        public int status;
        /** 0 notice, 1 face-to-face claim, 3 proof claim, 6 draw result, 7 item (bizCode is the vid). */
        public int messageType;
        public long createTime;
        public String bizCode;
        public transient User user;
        public transient Claim claim;
        public transient boolean read;
    }

    /** A SKU of the catalogue with its colour (SKC), product (SPU) and brand, as read from catalogue.json. */
    public static class Item {
        public long skuId, skcId, spuId;
        public JsonObject sku, skc, spu, brand;
    }

    /** One chip (one physical item): its SKU, its owners oldest first and at most one open claim. */
    public static class Chip {
        public String vid;
        public Item item;
        /** How a claim is made when the claimant bought nothing: 0 with a proof of purchase, 1 face to face. */
        public int authType;
        /** The user with a purchase order for it, who may claim it directly (authType 2). */
        public User buyer;
        public JsonObject winningInfo;
        public final List<Possession> owners = new ArrayList<>();
        public Claim claim;

        public Possession current() {
            return owners.get(owners.size() - 1);
        }
    }

    /** One entry of a chip's owner history (an authenticSkuHistory). */
    public static class Possession {
        public long id;
        public Chip chip;
        public User user;
        public long time;
        public String picture;
        public String hash;
    }

    /** A claim of ownership: type 0 proof, 1 face to face, 2 direct; status 0 open, 1 agreed, 2 refused, 3 expired. */
    public static class Claim {
        public long id;
        public Chip chip;
        public User applicant;
        public int type;
        public int status;
        public long time;
        public Long expireTime;
        public String proofUrl;
        public String buyChannel;
        /** The message that asks the owner to answer. */
        public Message message;
    }

    /** A face-to-face claim lapses after a day unless the owner answers it. */
    public static final long FACE_CLAIM_MILLIS = 24 * 3600 * 1000L;

    public final Map<Long, Item> items = new HashMap<>();
    public final Map<String, Chip> chips = new HashMap<>();
    public final List<Claim> claims = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Uploaded files by name (served under /swell/files/). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Feedback sent through user/advice: the body as sent, plus userId when signed in. */
    public final List<JsonObject> feedback = new ArrayList<>();
    private final Random random = new Random();
    private long lastId = 1000;

    /** A new id for anything the server makes (users, messages, claims, owner entries, files). */
    public synchronized long nextId() {
        return ++lastId;
    }

    private void loadOwnership() {
        Map<Long, JsonObject> brands = new HashMap<>();
        for (JsonElement b : array("brands")) brands.put(b.getAsJsonObject().get("id").getAsLong(), b.getAsJsonObject());
        for (JsonElement p : array("products")) {
            JsonObject spu = p.getAsJsonObject();
            for (JsonElement c : spu.getAsJsonArray("skcs")) {
                for (JsonElement k : c.getAsJsonObject().getAsJsonArray("skus")) {
                    Item item = new Item();
                    item.spu = spu;
                    item.skc = c.getAsJsonObject();
                    item.sku = k.getAsJsonObject();
                    item.brand = brands.get(spu.get("brandId").getAsLong());
                    item.spuId = spu.get("spuId").getAsLong();
                    item.skcId = item.skc.get("skcId").getAsLong();
                    item.skuId = item.sku.get("skuId").getAsLong();
                    items.put(item.skuId, item);
                }
            }
        }
        for (JsonElement e : array("users")) {
            User u = BackendServer.GSON.fromJson(e, User.class);
            u.password = e.getAsJsonObject().get("password").getAsString();
            if (u.userid == null) u.userid = String.valueOf(u.id);
            users.add(u);
            lastId = Math.max(lastId, u.id);
        }
        for (JsonElement e : array("chips")) {
            JsonObject o = e.getAsJsonObject();
            Chip chip = new Chip();
            chip.vid = o.get("vid").getAsString();
            chip.item = items.get(o.get("skuId").getAsLong());
            chip.authType = o.get("authType").getAsInt();
            chip.buyer = o.has("buyer") ? userByMobile(o.get("buyer").getAsString()) : null;
            chip.winningInfo = o.has("winningInfo") ? o.getAsJsonObject("winningInfo") : null;
            for (JsonElement w : o.getAsJsonArray("owners")) {
                JsonObject owner = w.getAsJsonObject();
                Possession p = possess(chip, userByMobile(owner.get("owner").getAsString()), parseTime(owner.get("time").getAsString()));
                p.picture = owner.has("picture") ? owner.get("picture").getAsString() : null;
            }
            chips.put(chip.vid, chip);
        }
    }

    private JsonArray array(String key) {
        return catalogue.has(key) ? catalogue.getAsJsonArray(key) : new JsonArray();
    }

    public User newUser() {
        User u = new User();
        u.id = (int) nextId();
        u.userid = String.valueOf(u.id);
        users.add(u);
        return u;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    public User userByAuthId(String authId) {
        for (User u : users) if (authId != null && authId.equalsIgnoreCase(u.authId)) return u;
        return null;
    }

    /** Makes and keeps a new 6-digit code for a purpose and a mobile number or e-mail address. */
    public String sendPin(String purpose, String address) {
        String pin = String.format("%06d", random.nextInt(1000000));
        pins.put(purpose + ":" + address, pin);
        return pin;
    }

    /**
     * The last code sent and not yet used, as a test reads it. Purposes: "login" (pin/sendLoginMobilePin),
     * "register" (pin/sendRegisterMobilePin, pin/sendRegisterEmailPin), "forgotPwd" (pin/sendForgotPwd*),
     * "bind" (pin/sendMobilePin); the address is the mobile number without its country code, or the e-mail.
     */
    public String pin(String purpose, String address) {
        return pins.get(purpose + ":" + address);
    }

    /** Uses up the code if it is the one sent for this purpose and address. */
    public boolean usePin(String purpose, String address, String pin) {
        if (pin == null || !pin.equals(pins.get(purpose + ":" + address))) return false;
        pins.remove(purpose + ":" + address);
        return true;
    }

    public Message message(User to, int type, String bizCode, String content, Claim claim) {
        Message m = new Message();
        m.id = nextId();
        m.user = to;
        m.messageType = type;
        m.bizCode = bizCode;
        m.content = content;
        m.claim = claim;
        m.createTime = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** The user's messages, newest first. */
    public List<Message> messagesOf(User user) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.user == user) list.add(0, m);
        return list;
    }

    /** How many of the user's messages have not been listed yet (sysMsgTotal). */
    public int unreadCount(User user) {
        int n = 0;
        for (Message m : messages) if (m.user == user && !m.read) n++;
        return n;
    }

    /** Adds an owner to a chip's history, with a hash of the record. */
    public Possession possess(Chip chip, User user, long time) {
        Possession p = new Possession();
        p.id = nextId();
        p.chip = chip;
        p.user = user;
        p.time = time;
        p.hash = sha256(chip.vid + ":" + user.id + ":" + time);
        chip.owners.add(p);
        return p;
    }

    /** The chip's open claim, if any; a face-to-face claim past its time lapses here. */
    public Claim openClaim(Chip chip) {
        Claim c = chip.claim;
        if (c != null && c.expireTime != null && c.expireTime < System.currentTimeMillis()) close(c, 3);
        return chip.claim;
    }

    /** Ends a claim with a status; its message to the owner counts as handled. */
    public void close(Claim claim, int status) {
        claim.status = status;
        if (claim.message != null) claim.message.status = 1;
        if (claim.chip.claim == claim) claim.chip.claim = null;
    }

    /** The chips the user owns now, last acquired first. */
    public List<Possession> owned(User user) {
        List<Possession> list = new ArrayList<>();
        for (Chip c : chips.values()) if (c.current().user == user) list.add(c.current());
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /** The owner entries the user passed on to someone else (one per transfer), last transferred first. */
    public List<Possession> transferred(User user) {
        List<Possession> list = new ArrayList<>();
        for (Chip c : chips.values()) {
            for (int i = 0; i < c.owners.size() - 1; i++) if (c.owners.get(i).user == user) list.add(c.owners.get(i + 1));
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    /** A time as the app shows it, in China time (UTC+8), or in UTC. */
    public static String time(long millis, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone(utc ? "UTC" : "GMT+8"));
        return f.format(new Date(millis));
    }

    static long parseTime(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("catalogue.json time " + text, e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder("0x");
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Mall, cart, addresses, buy orders, sell calendar, draws, auctions (ShopEndpoints,
    // OrderEndpoints, AuctionEndpoints), from the catalogue sections shops, mallProducts, collections,
    // sellCalendar, draws, districts, auctions and warehouse. Money is kept in fen (cents). ----

    /** The currency symbol of every price. */
    public static final String CNY = "¥";
    /** How long a new order waits for its payment. */
    public static final long PAY_MILLIS = 30 * 60 * 1000L;
    /** How long a shipped order waits for the buyer to confirm receipt. */
    public static final long RECEIVE_MILLIS = 7 * 24 * 3600 * 1000L;

    /** A shipping address; the public fields carry the names of the app's Address bean. */
    public static class Address implements Cloneable {
        public Long id;
        public String address;
        public String mobile;
        public String consigneeName;
        public Long areaId;
        public String areaName;
        public Long cityId;
        public String cityName;
        public Long provinceId;
        public String provinceName;
        public String mobileCode;
        public Integer isDefault;
        public long countryId;
        public transient User user;
        public transient long time;

        public Address copy() {
            try {
                return (Address) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One cart line: a SKU of a shop and how many. */
    public static class CartLine {
        public long cartId;
        public User user;
        public Item item;
        public int num;
    }

    /** One product line of an order, priced when the order was made. */
    public static class OrderLine {
        public long id;
        public Item item;
        public int num;
        public long price;
    }

    /**
     * A buy order ("v2"), status as the order screens read it: 0 unpaid, 1 to ship, 2 to receive, 3 closed,
     * 4 refunded, 5 refunding, 6 to claim, 7 done. receiveType 0 express delivery, 1 pickup on site.
     */
    public static class Order {
        public long id;
        public String orderNo;
        public User user;
        public JsonObject shop;
        public int receiveType;
        public Address address;
        public String remark;
        public final List<OrderLine> lines = new ArrayList<>();
        public long delivery;
        public int status;
        public long createTime;
        public Long payExpiry, payTime, deliveryTime, receiveExpiry, receiveTime, closeTime, authenticTime;
        public String expressNo;
        /** The pay channel of the last pay request: 1 WeChat, 0 Alipay. */
        public int payType = 1;
        /** The draw this order was won in, if any. */
        public Join join;
        public final List<Map<String, Object>> payRecords = new ArrayList<>();
        public final List<Map<String, Object>> refundRecords = new ArrayList<>();

        public long goods() {
            long sum = 0;
            for (OrderLine l : lines) sum += l.price * l.num;
            return sum;
        }

        public int count() {
            int n = 0;
            for (OrderLine l : lines) n += l.num;
            return n;
        }
    }

    /** One entry of the sell calendar: a colour of a product released at a time. */
    public static class Release {
        public long id;
        public Item item;
        public long time;
        public long price;
    }

    /** A free draw of one colour: quota per SKU, joiners in order, drawn once its time has passed. */
    public static class Draw {
        public long id;
        public long skcId;
        public Item item;
        public long drawTime;
        public long endTime;
        public final Map<Long, Integer> quota = new LinkedHashMap<>();
        public final List<Join> joins = new ArrayList<>();
        public boolean drawn;

        public int quotaCount() {
            int n = 0;
            for (int q : quota.values()) n += q;
            return n;
        }
    }

    /** A user's entry in a draw, with the size chosen. */
    public static class Join {
        public long id;
        public Draw draw;
        public User user;
        public long skuId;
        public long time;
        public boolean winner;
        public Order order;
    }

    /** An auction of one colour, open between startTime and endTime; settled once after it ends. */
    public static class Auction {
        public long id;
        public JsonObject def;
        public Item item;
        public String businessNo;
        public long startTime, endTime;
        public long price, deposit;
        public String serviceCharge;
        public boolean settled;
    }

    /**
     * A bid (purchase) order of an auction, status as BuyerOrderStatusConsts: 0 down payment unpaid, 1 bidding,
     * 2 final payment due, 3 shipped, 4 withdrawn, 6 down payment overtime, 7 final payment overtime,
     * 8 not matched, 9 received (to claim).
     */
    public static class BidOrder {
        public long id;
        public String orderNo;
        public User user;
        public Auction auction;
        public Item item;
        public long price;
        public long downPaid;
        /** The down payment still to pay: all of it while unpaid, the rise after a raised bid. */
        public long downDue;
        public Address address;
        public int status;
        public long createTime;
        public Long countDown, dealTime, platformDeliveryTime, receiveTime, closeTime;
        public String expressNo;
        public int payType = 1;
        public final List<Map<String, Object>> payRecords = new ArrayList<>();
        public final List<Map<String, Object>> refundRecords = new ArrayList<>();
    }

    /**
     * A sell (ask) order of an auction, status as the sell order screens read it: 0 deposit unpaid, 1 selling,
     * 3 to ship, 4 shipped, 8 closed.
     */
    public static class SellOrder {
        public long id;
        public String orderNo;
        public User user;
        public Auction auction;
        public Item item;
        public long price;
        public int quantity;
        public int dealt;
        public Address address;
        public int status;
        public long createTime;
        public Long depositOverTime, deliveryOverTime, deliveryTime, dealTime, closeTime;
        public String expressNo;
        public int payType = 1;
    }

    /** A deposit a seller paid for an auction; settlementStatus 0 held, 1 returned. */
    public static class Deposit {
        public User user;
        public Auction auction;
        public long time;
        public int settlementStatus;
    }

    public final Map<Long, JsonObject> shops = new LinkedHashMap<>();
    /** The mallProducts entry of each SPU (its shop, texture, origin, status). */
    public final Map<Long, JsonObject> mall = new HashMap<>();
    /** The SKUs of each colour, in catalogue order. */
    public final Map<Long, List<Item>> skcItems = new LinkedHashMap<>();
    public final Map<Long, Integer> stock = new HashMap<>();
    public final List<CartLine> cart = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Release> releases = new ArrayList<>();
    /** The calendar entries each user asked to be reminded of. */
    public final Map<User, Set<Long>> reminders = new HashMap<>();
    /** When each user collected each colour ("userId:skcId"). */
    public final Map<String, Long> collectTimes = new HashMap<>();
    public final Map<Long, Draw> draws = new LinkedHashMap<>();
    /** The district tree: every node by id, and its parent. */
    public final Map<Long, JsonObject> districts = new LinkedHashMap<>();
    public final Map<Long, Long> districtParents = new HashMap<>();
    public final Map<Long, Auction> auctions = new LinkedHashMap<>();
    public final List<BidOrder> bidOrders = new ArrayList<>();
    public final List<SellOrder> sellOrders = new ArrayList<>();
    public final List<Deposit> deposits = new ArrayList<>();

    /** Reads the shop sections of the catalogue; times given in minutes or days count from now. */
    void loadShop() {
        long now = System.currentTimeMillis();
        for (Item item : items.values()) {
            skcItems.computeIfAbsent(item.skcId, k -> new ArrayList<>()).add(item);
        }
        for (List<Item> list : skcItems.values()) list.sort((a, b) -> Long.compare(a.skuId, b.skuId));
        for (JsonElement e : array("shops")) shops.put(e.getAsJsonObject().get("merchantId").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : array("mallProducts")) {
            JsonObject o = e.getAsJsonObject();
            mall.put(o.get("spuId").getAsLong(), o);
            for (Map.Entry<String, JsonElement> s : o.getAsJsonObject("stock").entrySet()) {
                stock.put(Long.parseLong(s.getKey()), s.getValue().getAsInt());
            }
        }
        for (JsonElement e : array("sellCalendar")) {
            JsonObject o = e.getAsJsonObject();
            Release r = new Release();
            r.id = o.get("id").getAsLong();
            r.item = skcItems.get(o.get("skcId").getAsLong()).get(0);
            String day = time(now + o.get("inDays").getAsLong() * 24 * 3600 * 1000L, false).substring(0, 10);
            r.time = parseTime(day + " " + o.get("time").getAsString() + ":00");
            r.price = cents(o.get("price").getAsDouble());
            releases.add(r);
        }
        releases.sort((a, b) -> Long.compare(a.time, b.time));
        for (JsonElement e : array("draws")) {
            JsonObject o = e.getAsJsonObject();
            Draw d = new Draw();
            d.id = o.get("sellLotteryId").getAsLong();
            d.skcId = o.get("skcId").getAsLong();
            d.item = skcItems.get(d.skcId).get(0);
            d.drawTime = now + o.get("drawInMinutes").getAsLong() * 60000L;
            d.endTime = d.drawTime + o.get("orderMinutes").getAsLong() * 60000L;
            for (Map.Entry<String, JsonElement> q : o.getAsJsonObject("quota").entrySet()) {
                d.quota.put(Long.parseLong(q.getKey()), q.getValue().getAsInt());
            }
            for (JsonElement j : o.getAsJsonArray("joins")) {
                String account = j.getAsJsonObject().get("user").getAsString();
                User u = account.contains("@") ? userByEmail(account) : userByMobile(account);
                join(d, u, j.getAsJsonObject().get("skuId").getAsLong(), d.drawTime - 3600000L + d.joins.size() * 60000L);
            }
            draws.put(d.id, d);
        }
        for (JsonElement e : array("districts")) district(e.getAsJsonObject(), null);
        for (JsonElement e : array("auctions")) {
            JsonObject o = e.getAsJsonObject();
            Auction a = new Auction();
            a.id = o.get("auctionProdId").getAsLong();
            a.def = o;
            a.item = skcItems.get(o.get("skcId").getAsLong()).get(0);
            a.businessNo = o.get("businessNo").getAsString();
            a.startTime = now + o.get("startInMinutes").getAsLong() * 60000L;
            a.endTime = now + o.get("endInMinutes").getAsLong() * 60000L;
            a.price = cents(o.get("offeringPrice").getAsDouble());
            a.deposit = cents(o.get("deposit").getAsDouble());
            a.serviceCharge = o.get("serviceCharge").getAsString();
            auctions.put(a.id, a);
        }
    }

    private void district(JsonObject node, Long parent) {
        long id = node.get("id").getAsLong();
        districts.put(id, node);
        if (parent != null) districtParents.put(id, parent);
        if (node.has("children")) for (JsonElement c : node.getAsJsonArray("children")) district(c.getAsJsonObject(), id);
    }

    /** Adds a user to a draw with the size chosen. */
    public Join join(Draw draw, User user, long skuId, long time) {
        Join j = new Join();
        j.id = nextId();
        j.draw = draw;
        j.user = user;
        j.skuId = skuId;
        j.time = time;
        draw.joins.add(j);
        return j;
    }

    /** The merchant selling a product (its mallProducts entry's shop). */
    public JsonObject shopOf(Item item) {
        JsonObject m = mall.get(item.spuId);
        return m == null ? null : shops.get(m.get("merchantId").getAsLong());
    }

    public int stockOf(long skuId) {
        Integer n = stock.get(skuId);
        return n == null ? 0 : n;
    }

    /** The user's addresses, the default first, then the newest first. */
    public List<Address> addressesOf(User user) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) if (a.user == user) list.add(a);
        list.sort((a, b) -> {
            int d = Integer.compare(b.isDefault == null ? 0 : b.isDefault, a.isDefault == null ? 0 : a.isDefault);
            return d != 0 ? d : Long.compare(b.time, a.time);
        });
        return list;
    }

    /** True for an address abroad (under the district 400000). */
    public boolean overseas(Address a) {
        if (a.countryId == 400000) return true;
        Long id = a.provinceId;
        while (id != null && districtParents.containsKey(id)) id = districtParents.get(id);
        return id != null && id == 400000;
    }

    /**
     * For tests, standing in for the merchant: ships a paid order (status 1 to 2) with an express number; a
     * pickup order is handed over at once and goes on to 6 (to claim).
     */
    public synchronized void ship(Order order, String expressNo) {
        long now = System.currentTimeMillis();
        order.deliveryTime = now;
        if (order.receiveType == 1) {
            order.receiveTime = now;
            order.status = 6;
        } else {
            order.expressNo = expressNo;
            order.receiveExpiry = now + RECEIVE_MILLIS;
            order.status = 2;
        }
    }

    /** A new order number: a letter for its kind and a number. */
    public String orderNo(String kind) {
        return kind + new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId();
    }

    public static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    /** An amount of fen as yuan with two decimals, e.g. 129900 as "1299.00". */
    public static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
