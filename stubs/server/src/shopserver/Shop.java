// Replacement of the app's shop server: the in-memory state and rules behind the v1/ endpoints
// that the app's request classes call (users, SMS codes, addresses, catalogue, cart, collections,
// orders with pay and draw, vouchers, messages). ShopServer routes each request here.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Shop {
    static final String LETS = "Lets_Go", FULL = "Full_Payment", NOT_PAY = "NOT_PAY", PAY = "PAY";
    static final String NOT_BET = "NOT_BET", NOT_LOTTERY = "NOT_LOTTERY", WIN = "WIN", NOT_WIN = "NOT_WIN";
    private static final int FIRST_CODE = 10000001;
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private int nextId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<Integer, CartLine> cart = new LinkedHashMap<>();
    private final Map<Integer, Collected> collections = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Voucher> vouchers = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, JsonObject> devices = new HashMap<>();

    static final class User { String userId, userName, mobile; transient String password; transient long registerTime; }
    static final class SmsCode { String code; long expires; }
    static final class Address { int addressId; String userId, receiver, phoneNumber, location, detailAddress, defaultAddress; }
    static final class Category { String cid, name, imgLogo; transient String parentCid; }
    static final class Goods {
        String id, title, subtitle, content, cid, props, mainImg;
        ArrayList<String> subImgs = new ArrayList<>(), detImgs = new ArrayList<>();
        ArrayList<Object> categorySpecList = new ArrayList<>();
        double mainPrice, price, itemPrice, singlePrice;
        int mainCount, haveNumbers, totalNumbers, clickCount, bebetId;
        boolean itemBuy, letsBuy;
        long endTime, sysTime;
        transient List<Integer> freeCodes;
    }
    static final class CartLine { int detailId; String beBetsId, shopType; int goodsCount; double singlePrice; transient String userId, goodsId; }
    static final class Collected { int collectionId; String userId, goodsId; }
    static final class Brand { double amount; }
    static final class Voucher { String cid, status; long expireTime; Brand cardBrand = new Brand(); transient String userId; }
    static final class Message { String id, dateTime, text; transient int type; transient String userId; transient boolean read; }
    static final class Order {
        String orderId, tradeStatus = NOT_PAY, payType;
        double payment = -1, totalFee;
        transient String userId, buyType, winStatus = NOT_BET;
        transient Address address;
        transient List<Line> lines = new ArrayList<>();
    }
    static final class Line {
        String childId, orderId, goodsId, orderType, winStatus = NOT_BET;
        int goodsCount;
        double singlePrice;
        transient List<String> cIds = new ArrayList<>();
        transient List<Integer> codes = new ArrayList<>();
        transient int winningCode;
    }

    Shop(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            Category c = gson.fromJson(e, Category.class);
            c.parentCid = str(e.getAsJsonObject(), "parentCid");
            categories.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = gson.fromJson(o, Goods.class);
            g.endTime = now() + num(o, "endInHours", 0) * HOUR;
            goods.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "userId"), str(o, "mobile"), str(o, "password"));
            u.userName = str(o, "userName");
            for (JsonElement a : o.getAsJsonArray("addresses")) {
                Address address = gson.fromJson(a, Address.class);
                address.addressId = nextId++;
                address.userId = u.userId;
                addresses.put(address.addressId, address);
            }
        }
    }

    synchronized String smsCode(String mobile) {
        SmsCode c = smsCodes.get(mobile);
        return c == null ? null : c.code;
    }

    /** Answers one v1/ request: p holds the decoded path segments (p[0] = "v1"), b the body. */
    synchronized JsonElement handle(List<String> p, JsonObject b) {
        String a1 = arg(p, 3), a2 = arg(p, 4);
        switch (arg(p, 1) + "/" + arg(p, 2)) {
            case "user/login": return login(b);
            case "user/register": return register(b);
            case "user/validate": return validate("name".equals(a1) ? userByName(a2) : userByMobile(a2));
            case "user/update": return updateUser(b);
            case "user/updatePass": return updatePassword(b);
            case "user/get": return userInfo(a1);
            case "sms/sendVerifyCode": return sendSms(str(b, "toMobile"));
            case "sms/checkVerifyCode": return checkSms(str(b, "toMobile"), str(b, "verifyCode"));
            case "address/add": return saveAddress(b, false);
            case "address/update": return saveAddress(b, true);
            case "address/list": return gson.toJsonTree(addressesOf(a1));
            case "address/getDefault": return defaultAddressReply(a1);
            case "address/delete": return code(addresses.remove(num(a1)) != null ? 200 : 404);
            case "shopCart/add": return addToCart(b);
            case "shopCart/list": return cartList(a1, a2);
            case "shopCart/delete": return code(cart.remove(num(a1)) != null ? 200 : 404);
            case "collection/add": return addCollection(b);
            case "collection/exist": return collectionExists(b);
            case "collection/delete": return code(collections.remove(num(a1)) != null ? 200 : 404);
            case "collection/list": return collectionList(a1);
            case "item/getGoodsDetail": return goodsDetail(goods.get(a1));
            case "item/search": return search(a1);
            case "item/getGoodsInfo": return goodsList(str(b, "cid"), str(b, "orderType"));
            case "forest/getCategoryByParentCid": return gson.toJsonTree(childrenOf(a1));
            case "beBets/list": return openBets();
            case "order/add": return addOrder(b);
            case "order/update": return pay(b);
            case "order/getRandomNum": return randomNum(b);
            case "order/delete": return deleteOrder(b);
            case "order/list": return a1.isEmpty() ? orderList(b) : gson.toJsonTree(ordersOf(a1));
            case "order/get": return "orderCount".equals(a1) ? orderCount(a2) : orderDetail(orders.get(a1));
            case "card/list": return voucherList(str(b, "uid"), str(b, "status"));
            case "message/device": return registerDevice(b);
            case "message/messageType": return messageTypes(str(b, "receiverId"));
            case "message/list": return messageList(str(b, "receiverId"), num(b, "mesType", -1));
            case "message/update": return readMessage(b);
            case "message/countUnReadMessages": return reply("resultCode", 200, "count", unread(str(b, "receiverId"), -1));
            default: return null;
        }
    }

    // ---- users and SMS codes

    private User newUser(String userId, String mobile, String password) {
        User u = new User();
        while (userId == null || users.containsKey(userId)) {
            userId = String.valueOf(1_000_000_000_000_000_000L + (long) (random.nextDouble() * 8e18));
        }
        u.userId = userId;
        u.mobile = mobile;
        u.password = password;
        u.registerTime = now();
        users.put(userId, u);
        for (JsonElement e : seed.getAsJsonArray("starterVouchers")) {
            Voucher v = new Voucher();
            v.cid = String.valueOf(nextId++);
            v.userId = userId;
            v.status = "NORMAL";
            v.cardBrand.amount = dec(e.getAsJsonObject(), "amount", 1);
            v.expireTime = now() + num(e.getAsJsonObject(), "days", 30) * DAY;
            vouchers.put(v.cid, v);
        }
        for (JsonElement e : seed.getAsJsonArray("starterMessages")) {
            message(userId, num(e.getAsJsonObject(), "type", 1), str(e.getAsJsonObject(), "text"));
        }
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    private User userByName(String name) {
        for (User u : users.values()) if (u.userName != null && u.userName.equals(name)) return u;
        return null;
    }

    private JsonElement login(JsonObject b) {
        String mobile = str(b, "mobile"), password = str(b, "plainPassword");
        User u = mobile != null ? userByMobile(mobile) : userByName(str(b, "userName"));
        if (u == null || !u.password.equals(password)) return reply("code", 401, "message", "用户名或密码错误");
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "登录成功");
        return o;
    }

    private JsonElement register(JsonObject b) {
        String mobile = str(b, "mobile"), password = str(b, "plainPassword");
        if (!isMobile(mobile) || isBlank(password)) return reply("code", 400, "message", "手机号或密码格式错误");
        if (userByMobile(mobile) != null) return reply("code", 409, "message", "该手机号已注册");
        return reply("code", 200, "message", "注册成功", "userId", newUser(null, mobile, password).userId);
    }

    private JsonElement validate(User owner) {
        if (owner == null) return reply("code", 200, "successful", true, "message", "可以使用");
        return reply("code", 409, "successful", false, "message", "已被注册", "userId", owner.userId);
    }

    private JsonElement updateUser(JsonObject b) {
        User u = users.get(str(b, "userId"));
        String name = str(b, "userName"), password = str(b, "plainPassword");
        if (u == null) return reply("code", 404, "message", "用户不存在");
        if ((name != null && isBlank(name)) || (password != null && isBlank(password))) {
            return reply("code", 400, "message", "内容不能为空");
        }
        User owner = userByName(name);
        if (owner != null && owner != u) return reply("code", 409, "message", "用户名已存在");
        if (name != null) u.userName = name;
        if (password != null) u.password = password;
        return reply("code", 200, "message", "修改成功");
    }

    private JsonElement updatePassword(JsonObject b) {
        User u = users.get(str(b, "userId"));
        String newPassword = str(b, "newPassword");
        if (u == null) return reply("resultCode", 404, "error", "用户不存在");
        if (!u.password.equals(str(b, "oldPassword"))) return reply("resultCode", 400, "error", "原密码错误");
        if (isBlank(newPassword) || !newPassword.equals(str(b, "comPassword"))) {
            return reply("resultCode", 400, "error", "两次输入的新密码不一致");
        }
        u.password = newPassword;
        return reply("resultCode", 200);
    }

    private JsonElement userInfo(String userId) {
        User u = users.get(userId);
        if (u == null) return reply("code", 404, "message", "用户不存在");
        return reply("user", u, "address", defaultAddress(userId), "registerTime", format(u.registerTime));
    }

    private JsonElement sendSms(String mobile) {
        if (!isMobile(mobile)) return reply("code", 400, "message", "手机号格式错误");
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = now() + 10 * 60_000L;
        smsCodes.put(mobile, c);
        // The user's phone would get this text; here it goes to the console.
        System.out.println("[shop server] SMS to " + mobile + ": 您的验证码是 " + c.code + "，10分钟内有效");
        return reply("code", 200, "message", "验证码已发送");
    }

    private JsonElement checkSms(String mobile, String code) {
        SmsCode c = smsCodes.get(mobile);
        if (c == null || c.expires < now() || !c.code.equals(code)) return reply("code", 400, "message", "验证码错误或已过期");
        smsCodes.remove(mobile);
        return reply("code", 200, "message", "验证成功");
    }

    // ---- addresses

    private JsonElement saveAddress(JsonObject b, boolean update) {
        String userId = str(b, "userId");
        Address a = update ? addresses.get(num(b, "addressId", -1)) : null;
        if (!users.containsKey(userId) || (update && (a == null || !a.userId.equals(userId)))) return code(404);
        Address n = a != null ? a : new Address();
        String receiver = pick(b, "receiver", n.receiver), phone = pick(b, "phoneNumber", n.phoneNumber);
        String location = pick(b, "location", n.location), detail = pick(b, "detailAddress", n.detailAddress);
        if (isBlank(receiver) || isBlank(phone) || isBlank(location) || isBlank(detail)) return code(400);
        if (a == null) {
            n.addressId = nextId++;
            n.userId = userId;
            addresses.put(n.addressId, n);
        }
        n.receiver = receiver;
        n.phoneNumber = phone;
        n.location = location;
        n.detailAddress = detail;
        // A user's only address, the first they add, is their default.
        boolean first = addressesOf(userId).size() == 1;
        n.defaultAddress = first || "DEFAULT".equals(pick(b, "defaultAddress", n.defaultAddress)) ? "DEFAULT" : "NOT_DEFAULT";
        if ("DEFAULT".equals(n.defaultAddress)) {
            for (Address other : addressesOf(userId)) if (other != n) other.defaultAddress = "NOT_DEFAULT";
        }
        return code(200);
    }

    private List<Address> addressesOf(String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) if (a.userId.equals(userId)) list.add(a);
        return list;
    }

    private Address defaultAddress(String userId) {
        for (Address a : addressesOf(userId)) if ("DEFAULT".equals(a.defaultAddress)) return a;
        return null;
    }

    private JsonElement defaultAddressReply(String userId) {
        Address a = defaultAddress(userId);
        return a == null ? reply("resultCode", 404, "message", "没有默认地址") : reply("resultCode", 200, "address", a);
    }

    // ---- catalogue

    private JsonElement goodsJson(Goods g) {
        g.sysTime = now();
        return gson.toJsonTree(g);
    }

    private JsonElement betJson(Goods g) {
        return reply("id", g.bebetId, "goodsId", g.id, "singlePrice", g.singlePrice, "totalNumbers", g.totalNumbers,
                "haveNumbers", g.haveNumbers, "endTime", g.endTime);
    }

    private List<Category> childrenOf(String parentCid) {
        List<Category> list = new ArrayList<>();
        for (Category c : categories) if (c.parentCid.equals(parentCid)) list.add(c);
        return list;
    }

    private JsonElement goodsDetail(Goods g) {
        if (g == null) return reply("resultCode", 404, "message", "商品不存在");
        g.clickCount++;
        return goodsJson(g);
    }

    private JsonElement search(String keyword) {
        JsonArray list = new JsonArray();
        String k = keyword.trim().toLowerCase();
        for (Goods g : goods.values()) {
            if (k.isEmpty() || !(g.title + " " + g.subtitle).toLowerCase().contains(k)) continue;
            list.add(reply("goods", goodsJson(g), "beBet", g.bebetId > 0 ? betJson(g) : null, "buyCount", g.haveNumbers));
        }
        return list;
    }

    private JsonElement goodsList(String cid, String orderType) {
        Set<String> cids = new HashSet<>();
        cids.add(cid);
        for (Category c : childrenOf(cid)) cids.add(c.cid);
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods.values()) if (cids.contains(g.cid)) list.add(g);
        Comparator<Goods> order = null;
        if ("HOT".equals(orderType)) order = Comparator.comparingInt((Goods g) -> g.clickCount).reversed();
        if ("PROGRESS".equals(orderType)) order = Comparator.comparingDouble((Goods g) -> progress(g)).reversed();
        if ("PRICE_UP".equals(orderType)) order = Comparator.comparingDouble((Goods g) -> g.price);
        if ("PRICE_DOWN".equals(orderType)) order = Comparator.comparingDouble((Goods g) -> g.price).reversed();
        if (order != null) Collections.sort(list, order);
        JsonArray array = new JsonArray();
        for (Goods g : list) array.add(goodsJson(g));
        return array;
    }

    private static double progress(Goods g) {
        return g.totalNumbers > 0 ? (double) g.haveNumbers / g.totalNumbers : 0;
    }

    private JsonElement openBets() {
        JsonArray list = new JsonArray();
        for (Goods g : goods.values()) {
            if (!g.letsBuy || g.bebetId <= 0 || g.haveNumbers >= g.totalNumbers || g.endTime < now()) continue;
            list.add(reply("buyCount", g.haveNumbers, "goods", goodsJson(g), "beBets", betJson(g)));
        }
        return list;
    }

    /** Why count units of g can't be bought as type now, or null when they can. */
    private String buyProblem(Goods g, String type, int count) {
        if (g == null || count < 1) return "商品或数量有误";
        if (LETS.equals(type)) {
            if (!g.letsBuy || g.bebetId <= 0) return "该商品不支持LETS购";
            if (g.endTime < now()) return "该商品已截止";
            return count > g.totalNumbers - g.haveNumbers ? "剩余注数不足" : null;
        }
        if (FULL.equals(type)) return g.itemBuy ? null : "该商品不支持全款购买";
        return "购买类型有误";
    }

    private static double unitPrice(Goods g, String type) {
        return LETS.equals(type) ? g.singlePrice : g.itemPrice;
    }

    // ---- cart and collections

    private JsonElement addToCart(JsonObject b) {
        String userId = str(b, "userId"), type = str(b, "shopType");
        Goods g = goods.get(str(b, "goodsId"));
        if (!users.containsKey(userId)) return code(404);
        CartLine line = null;
        for (CartLine l : cart.values()) {
            if (l.userId.equals(userId) && g != null && l.goodsId.equals(g.id) && l.shopType.equals(type)) line = l;
        }
        int count = num(b, "goodsCount", 0);
        String problem = count < 1 ? "数量有误" : buyProblem(g, type, count + (line == null ? 0 : line.goodsCount));
        if (problem != null) return reply("resultCode", 409, "message", problem);
        if (line == null) {
            line = new CartLine();
            line.detailId = nextId++;
            line.userId = userId;
            line.goodsId = g.id;
            line.shopType = type;
            line.beBetsId = LETS.equals(type) ? String.valueOf(g.bebetId) : "0";
            line.singlePrice = unitPrice(g, type);
            cart.put(line.detailId, line);
        }
        line.goodsCount += count;
        return code(200);
    }

    private JsonElement cartList(String userId, String type) {
        JsonArray list = new JsonArray();
        for (CartLine l : cart.values()) {
            if (!l.userId.equals(userId) || ((LETS.equals(type) || FULL.equals(type)) && !l.shopType.equals(type))) continue;
            Goods g = goods.get(l.goodsId);
            int remainder = LETS.equals(l.shopType) ? g.totalNumbers - g.haveNumbers : g.mainCount;
            list.add(reply("cart", l, "goods", goodsJson(g), "endTime", g.endTime, "sysTime", now(), "remainder", remainder));
        }
        return list;
    }

    private Collected collection(String userId, String goodsId) {
        for (Collected c : collections.values()) if (c.userId.equals(userId) && c.goodsId.equals(goodsId)) return c;
        return null;
    }

    private JsonElement addCollection(JsonObject b) {
        String userId = str(b, "userId"), goodsId = str(b, "goodsId");
        if (!users.containsKey(userId) || !goods.containsKey(goodsId)) return code(404);
        Collected c = collection(userId, goodsId);
        if (c == null) {
            c = new Collected();
            c.collectionId = nextId++;
            c.userId = userId;
            c.goodsId = goodsId;
            collections.put(c.collectionId, c);
        }
        return reply("resultCode", 200, "collectionId", c.collectionId);
    }

    private JsonElement collectionExists(JsonObject b) {
        Collected c = collection(str(b, "userId"), str(b, "goodsId"));
        return c == null ? reply("resultCode", 404, "collectionId", 0) : reply("resultCode", 200, "collectionId", c.collectionId);
    }

    private JsonElement collectionList(String userId) {
        JsonArray list = new JsonArray();
        for (Collected c : collections.values()) {
            if (c.userId.equals(userId)) list.add(reply("collection", c, "goods", goodsJson(goods.get(c.goodsId))));
        }
        return list;
    }

    // ---- orders, codes and the draw

    private JsonElement addOrder(JsonObject b) {
        String userId = str(b, "userId");
        Address address = addresses.get(num(b, "addressId", -1));
        if (!users.containsKey(userId)) return reply("resultCode", 404, "message", "用户不存在");
        if (address == null || !address.userId.equals(userId)) return reply("resultCode", 400, "message", "收货地址有误");
        JsonElement items = b.get("orderChildDtoList");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return reply("resultCode", 400, "message", "订单没有商品");
        }
        Order o = new Order();
        o.orderId = "LG" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", random.nextInt(10000));
        o.userId = userId;
        o.address = gson.fromJson(gson.toJsonTree(address), Address.class);
        Set<String> taken = new HashSet<>();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            Line l = new Line();
            l.childId = o.orderId + "-" + (o.lines.size() + 1);
            l.orderId = o.orderId;
            l.goodsId = str(c, "goodsId");
            l.orderType = str(c, "orderType");
            l.goodsCount = num(c, "goodsCount", 0);
            Goods g = goods.get(l.goodsId);
            String problem = buyProblem(g, l.orderType, l.goodsCount);
            if (problem != null) return reply("resultCode", 409, "message", problem);
            l.singlePrice = unitPrice(g, l.orderType);
            String cIds = str(c, "cIds");
            for (String cid : isBlank(cIds) ? new String[0] : cIds.split(",")) {
                Voucher v = vouchers.get(cid.trim());
                if (!LETS.equals(l.orderType) || v == null || !v.userId.equals(userId) || !"NORMAL".equals(status(v))
                        || v.cardBrand.amount < l.singlePrice || !taken.add(v.cid)) {
                    return reply("resultCode", 400, "message", "LETS购券不可用: " + cid);
                }
                l.cIds.add(v.cid);
            }
            if (l.cIds.size() > l.goodsCount) return reply("resultCode", 400, "message", "LETS购券多于注数");
            o.lines.add(l);
            o.totalFee += (l.goodsCount - l.cIds.size()) * l.singlePrice;
        }
        for (String cid : taken) vouchers.get(cid).status = "USED";
        for (JsonElement e : items.getAsJsonArray()) {
            CartLine line = cart.get(num(str(e.getAsJsonObject(), "cartDetailId")));
            if (line != null && line.userId.equals(userId)) cart.remove(line.detailId);
        }
        o.totalFee = Math.round(o.totalFee * 100) / 100.0;
        o.buyType = o.lines.get(0).orderType;
        orders.put(o.orderId, o);
        return reply("resultCode", 200, "orderId", o.orderId, "billTotalFee", Math.round(o.totalFee * 100));
    }

    private Order userOrder(JsonObject b) {
        Order o = orders.get(str(b, "orderId"));
        return o != null && o.userId.equals(str(b, "userId")) ? o : null;
    }

    private JsonElement pay(JsonObject b) {
        Order o = userOrder(b);
        if (o == null) return reply("resultCode", 404, "message", "订单不存在");
        if (!NOT_PAY.equals(o.tradeStatus)) return reply("resultCode", 409, "message", "订单已支付");
        for (Line l : o.lines) {
            String problem = buyProblem(goods.get(l.goodsId), l.orderType, l.goodsCount);
            if (problem != null) return reply("resultCode", 409, "message", problem);
        }
        o.tradeStatus = PAY;
        o.payType = str(b, "payType");
        o.payment = o.totalFee;
        message(o.userId, 2, "订单" + o.orderId + "已支付，金额 ￥" + o.totalFee);
        Set<Goods> soldOut = new LinkedHashSet<>();
        for (Line l : o.lines) {
            if (!LETS.equals(l.orderType)) continue;
            Goods g = goods.get(l.goodsId);
            for (int i = 0; i < l.goodsCount; i++) l.codes.add(takeCode(g));
            g.haveNumbers += l.goodsCount;
            l.winStatus = NOT_LOTTERY;
            if (g.haveNumbers >= g.totalNumbers) soldOut.add(g);
        }
        updateWinStatus(o);
        for (Goods g : soldOut) draw(g);
        return code(200);
    }

    /** A random unissued code of g's bet; the seed's sold numbers went to buyers outside this server. */
    private int takeCode(Goods g) {
        if (g.freeCodes == null) {
            g.freeCodes = new ArrayList<>();
            for (int i = 0; i < g.totalNumbers; i++) g.freeCodes.add(FIRST_CODE + i);
            Collections.shuffle(g.freeCodes, random);
            g.freeCodes.subList(0, g.haveNumbers).clear();
        }
        return g.freeCodes.remove(g.freeCodes.size() - 1);
    }

    /** Draws g's sold-out bet: the line holding the winning code wins, every other line of it loses. */
    private void draw(Goods g) {
        int winning = FIRST_CODE + random.nextInt(g.totalNumbers);
        System.out.println("[shop server] draw of " + g.title + ": winning code " + winning);
        for (Order o : orders.values()) {
            for (Line l : o.lines) {
                if (!l.goodsId.equals(g.id) || !NOT_LOTTERY.equals(l.winStatus)) continue;
                l.winningCode = winning;
                l.winStatus = l.codes.contains(winning) ? WIN : NOT_WIN;
                message(o.userId, 2, WIN.equals(l.winStatus) ? "恭喜！您在《" + g.title + "》中奖，中奖码 " + winning
                        : "《" + g.title + "》已开奖，中奖码 " + winning + "，很遗憾您未中奖");
                updateWinStatus(o);
            }
        }
    }

    private void updateWinStatus(Order o) {
        if (!LETS.equals(o.buyType) || !PAY.equals(o.tradeStatus)) return;
        Set<String> states = new HashSet<>();
        for (Line l : o.lines) if (LETS.equals(l.orderType)) states.add(l.winStatus);
        o.winStatus = states.contains(WIN) ? WIN : states.contains(NOT_LOTTERY) ? NOT_LOTTERY : NOT_WIN;
    }

    private JsonElement randomNum(JsonObject b) {
        Order o = userOrder(b);
        if (o == null) return reply("resultCode", 404, "reason", "订单不存在");
        if (!PAY.equals(o.tradeStatus)) return reply("resultCode", 409, "reason", "订单未支付");
        JsonArray codes = new JsonArray();
        for (Line l : o.lines) for (int code : l.codes) codes.add(reply("childId", l.childId, "randomNum", String.valueOf(code)));
        if (codes.size() == 0) return reply("resultCode", 400, "reason", "全款订单没有LETS购码");
        return reply("resultCode", 200, "reason", "", "randomNumCodeList", codes);
    }

    private JsonElement deleteOrder(JsonObject b) {
        Order o = userOrder(b);
        if (o == null) return reply("resultCode", 404, "message", "订单不存在");
        if (!o.winStatus.equals(str(b, "orderType"))) return reply("resultCode", 409, "message", "该订单不能删除");
        orders.remove(o.orderId);
        return code(200);
    }

    private List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId.equals(userId)) list.add(0, o);
        return list;
    }

    private JsonElement orderList(JsonObject b) {
        String buyType = str(b, "buyType"), winType = str(b, "winType"), status = str(b, "status");
        JsonArray list = new JsonArray();
        for (Order o : ordersOf(str(b, "userId"))) {
            if ((buyType != null && !buyType.equals(o.buyType)) || (winType != null && !winType.equals(o.winStatus))
                    || (status != null && !status.equals(o.tradeStatus))) continue;
            JsonArray children = new JsonArray();
            for (Line l : o.lines) children.add(reply("goods", goodsJson(goods.get(l.goodsId)), "orderChild", l));
            list.add(reply("order", o, "orderChildList", children,
                    "orderType", o.buyType + "_" + o.tradeStatus + "_" + o.winStatus));
        }
        return list;
    }

    private JsonElement orderDetail(Order o) {
        if (o == null) return reply("resultCode", 404, "message", "订单不存在");
        JsonArray details = new JsonArray();
        for (Line l : o.lines) {
            String winCode = WIN.equals(l.winStatus) ? String.valueOf(l.winningCode) : join(l.codes);
            details.add(reply("goods", goodsJson(goods.get(l.goodsId)), "orderChild", l, "winCode", winCode,
                    "letsCardCount", l.cIds.size()));
        }
        return reply("order", o, "address", o.address, "orderDetail", details);
    }

    private JsonElement orderCount(String userId) {
        int buy = 0, notPay = 0, notWin = 0, toBe = 0, win = 0;
        for (Order o : ordersOf(userId)) {
            if (NOT_PAY.equals(o.tradeStatus)) notPay++;
            else if (FULL.equals(o.buyType)) buy++;
            else if (NOT_LOTTERY.equals(o.winStatus)) toBe++;
            else if (WIN.equals(o.winStatus)) win++;
            else if (NOT_WIN.equals(o.winStatus)) notWin++;
        }
        return reply("buyCount", buy, "notPayCount", notPay, "notWinCount", notWin, "toBeCount", toBe, "winCount", win);
    }

    // ---- vouchers, messages and devices

    private String status(Voucher v) {
        if ("NORMAL".equals(v.status) && v.expireTime < now()) v.status = "EXPIRED";
        return v.status;
    }

    private JsonElement voucherList(String userId, String status) {
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : vouchers.values()) {
            if (v.userId.equals(userId) && (status(v).equals(status) || isBlank(status))) list.add(v);
        }
        return gson.toJsonTree(list);
    }

    private void message(String userId, int type, String text) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.userId = userId;
        m.type = type;
        m.text = text;
        m.dateTime = format(now());
        messages.add(m);
    }

    private int unread(String userId, int type) {
        int n = 0;
        for (Message m : messages) if (m.userId.equals(userId) && !m.read && (type < 0 || m.type == type)) n++;
        return n;
    }

    private JsonElement messageTypes(String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("messageTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int type = num(t, "type", 0);
            List<Message> own = messagesOf(userId, type);
            t.addProperty("info", own.isEmpty() ? "暂无消息" : own.get(0).text);
            t.addProperty("unReadNum", unread(userId, type));
            list.add(t);
        }
        return list;
    }

    private List<Message> messagesOf(String userId, int type) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.userId.equals(userId) && m.type == type) list.add(0, m);
        return list;
    }

    private JsonElement messageList(String userId, int type) {
        return gson.toJsonTree(messagesOf(userId, type));
    }

    private JsonElement readMessage(JsonObject b) {
        for (Message m : messages) {
            if (m.id.equals(str(b, "id")) && m.userId.equals(str(b, "receiverId"))) {
                m.read = m.read || "READED".equals(str(b, "status"));
                return code(200);
            }
        }
        return code(404);
    }

    private JsonElement registerDevice(JsonObject b) {
        if (!users.containsKey(str(b, "ownerId")) || isBlank(str(b, "deviceCode"))) return code(400);
        devices.put(str(b, "deviceCode"), b);
        return code(200);
    }

    synchronized JsonObject device(String deviceCode) {
        return devices.get(deviceCode);
    }

    // ---- helpers

    private JsonObject reply(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private JsonObject code(int resultCode) {
        return reply("resultCode", resultCode);
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dec(JsonObject b, String key, double fallback) {
        try {
            return Double.parseDouble(str(b, key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int num(JsonObject b, String key, int fallback) {
        return (int) dec(b, key, fallback);
    }

    private static String pick(JsonObject b, String key, String old) {
        String v = str(b, key);
        return v != null ? v : old;
    }

    private static String arg(List<String> p, int i) {
        return i < p.size() ? p.get(i) : "";
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static String join(List<Integer> codes) {
        StringBuilder sb = new StringBuilder();
        for (int c : codes) sb.append(sb.length() > 0 ? "," : "").append(c);
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String format(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }
}
