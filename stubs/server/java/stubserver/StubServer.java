// Stands in for the app's backend: serves the app/* endpoints of shared/design/api.md over HTTP
// (JDK com.sun.net.httpserver + Gson), with state kept in memory and seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PHONE = Pattern.compile("[1][34578][0-9]{9}");
    private static final String[] STATUS = {"待支付", "待配送", "待取件", "已完成", "已取消"};
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, JsonObject> products = new HashMap<>(), buildings = new HashMap<>(),
            deliveryPoints = new HashMap<>(), customers = new HashMap<>(), notices = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>(), liveCodes = new HashMap<>();
    private final Random random = new Random();
    private Map<String, String> req;
    private int seq = 100;

    /** A business error: answered as HTTP 200 with success:false and this message. */
    private static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    public static StubServer start(String host, int port) {
        try {
            return new StubServer(host, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(String host, int port) throws IOException {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : db.getAsJsonArray("Products")) {
            JsonObject p = e.getAsJsonObject();
            for (String k : new String[]{"Specification", "UrlThumbnail", "UrlDetailPic", "GoodsDetail", "SpecificationUnit"})
                if (!p.has(k)) p.addProperty(k, "");
            if (!p.has("AmountMarket")) p.addProperty("AmountMarket", 0);
            if (!p.has("AllowBuyCount")) p.addProperty("AllowBuyCount", 0);
            products.put(str(p, "GoodsId"), p);
        }
        for (JsonElement e : db.getAsJsonArray("DeliveryPoints")) deliveryPoints.put(str(e.getAsJsonObject(), "DpId"), e.getAsJsonObject());
        for (JsonElement n : db.getAsJsonArray("Notices")) notices.put(str(n.getAsJsonObject(), "Id"), n.getAsJsonObject());
        for (JsonElement city : db.getAsJsonArray("Cities"))
            for (JsonElement area : city.getAsJsonObject().getAsJsonArray("Areas"))
                for (JsonElement b : area.getAsJsonObject().getAsJsonArray("Buildings")) {
                    JsonObject at = b.getAsJsonObject().deepCopy();
                    at.addProperty("Address", str(city.getAsJsonObject(), "CityName") + str(area.getAsJsonObject(), "AreaName") + str(at, "BuildingName"));
                    buildings.put(str(at, "BuildingId"), at);
                }
        for (JsonElement e : db.getAsJsonArray("Customers")) {
            JsonObject c = e.getAsJsonObject();
            customers.put(str(c, "UId"), c);
            for (JsonElement a : arr(c, "Addresses")) place(a.getAsJsonObject(), str(a.getAsJsonObject(), "BuildingId"));
            for (JsonElement o : arr(c, "Orders")) {
                JsonObject order = o.getAsJsonObject();
                order.add("Lines", lines(str(order, "Lines")));
                snap(order, arr(c, "Addresses").get(0).getAsJsonObject());
                JsonObject cp = order.has("CouponId") ? coupon(c, str(order, "CouponId")) : null;
                order.addProperty("PayAmount", money(dec(order, "OrderAmount").subtract(cp == null ? BigDecimal.ZERO : dec(cp, "Amount"))));
            }
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
    }

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("StubServer listening on " + server.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(ex.getRequestBody());
        JsonObject reply = new JsonObject();
        JsonElement data = null;
        synchronized (this) {
            req = form;
            try {
                data = path.startsWith("/app/") ? call(path.substring(5)) : null;
                reply.addProperty("success", true);
                reply.addProperty("message", "");
                reply.addProperty("status", 1);
            } catch (RuntimeException e) {
                data = new JsonPrimitive("");
                reply.addProperty("success", false);
                reply.addProperty("message", e instanceof Fail ? e.getMessage() : "请求参数错误：" + e);
                reply.addProperty("status", 0);
            }
        }
        reply.add("data", data);
        byte[] body = (data == null ? "Not Found" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", data == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(data == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    // ---- endpoints: each returns the "data" member, or null for an unknown endpoint ----

    private JsonElement call(String name) {
        JsonObject c = customer(), o;
        switch (name) {
            case "Customer-Reg": {
                String phone = f("Phone");
                need(PHONE.matcher(phone).matches(), "请输入正确的手机号码");
                JsonObject k = null;
                for (JsonObject each : customers.values()) if (phone.equals(str(each, "Phone"))) k = each;
                if (k == null) {
                    k = obj("UId", String.valueOf(10001 + customers.size()), "Phone", phone, "Balance", "0.00", "Score", 0, "Pending", true);
                    db.getAsJsonArray("Customers").add(k);
                    customers.put(str(k, "UId"), k);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                lastCodes.put(phone, code);
                liveCodes.put(str(k, "UId"), code);
                System.out.println("code for " + phone + ": " + code);
                return obj("UId", str(k, "UId"));
            }
            case "Customer-RegOk": {
                String code = liveCodes.get(f("UId"));
                need(code != null, "请先获取验证码");
                need(code.equals(f("VerificationCode")), "验证码错误");
                liveCodes.remove(f("UId"));
                customers.get(f("UId")).remove("Pending");
                return new JsonPrimitive("");
            }
            case "Get-ComBasic-Data":
                me(c);
                return db.get("Settings");
            case "Get-Home-Data": {
                JsonArray banners = new JsonArray();
                for (JsonElement url : db.getAsJsonArray("Banners")) banners.add(obj("BannerUrl", url.getAsString()));
                int unread = 0;
                for (String id : notices.keySet()) if (!read(c, id)) unread++;
                return obj("ListBanner", wrap(banners), "ListHotProduct", wrap(products(db.getAsJsonArray("Hot"))),
                        "ListRecommendProduct", wrap(products(db.getAsJsonArray("Recommend"))), "UnReadNoticeCount", unread);
            }
            case "List-Product": {
                JsonArray tops = new JsonArray();
                for (JsonElement t : db.getAsJsonArray("Categories")) {
                    JsonObject top = t.getAsJsonObject();
                    JsonArray subs = new JsonArray();
                    for (JsonElement s : top.getAsJsonArray("ListType"))
                        subs.add(obj("GoodsType", str(s.getAsJsonObject(), "GoodsType"), "GoodsTypeName", str(s.getAsJsonObject(), "GoodsTypeName"),
                                "ParentId", str(top, "GoodsType"), "ListProduct", wrap(products(s.getAsJsonObject().getAsJsonArray("Products")))));
                    tops.add(obj("GoodsType", str(top, "GoodsType"), "GoodsTypeName", str(top, "GoodsTypeName"), "ParentId", "0", "ListType", wrap(subs)));
                }
                return wrap(tops);
            }
            case "Product-Detail": {
                JsonObject p = product(f("GoodsId"));
                JsonElement inCart = c == null ? null : cart(c).get(f("GoodsId"));
                return prod(p, inCart == null ? 0 : inCart.getAsInt());
            }
            case "List-ShoppingCart":
                return cartModel(me(c));
            case "Edit-ShoppingCart": {
                me(c);
                JsonObject cart = new JsonObject();
                for (JsonElement e : JsonParser.parseString(f("ListProduct")).getAsJsonArray()) {
                    JsonObject p = product(str(e.getAsJsonObject(), "ProductId"));
                    int q = Integer.parseInt(str(e.getAsJsonObject(), "Quantity"));
                    check(p, q);
                    cart.addProperty(str(p, "GoodsId"), q);
                }
                c.add("Cart", cart);
                return cartModel(c);
            }
            case "Validate-DeliveryDate": {
                me(c);
                List<String> dates = dates();
                JsonArray days = new JsonArray();
                for (int day = 0; day < dates.size(); day++) {
                    JsonArray no = new JsonArray();
                    for (JsonElement e : JsonParser.parseString(f("ListProduct")).getAsJsonArray()) {
                        String id = str(e.getAsJsonObject(), "ProductId");
                        if (!deliverable(products.get(id), day)) no.add(obj("ProductId", id));
                    }
                    days.add(obj("UsableDate", dates.get(day), "ListUnUsablePId", wrap(no)));
                }
                return wrap(days);
            }
            case "Order-Create": {
                JsonObject a = address(me(c), f("CustomerAddressId"), "请选择收货地址");
                int day = dates().indexOf(f("DeliveryDate"));
                need(day >= 0, "请选择配送日期");
                need(!f("Data").isEmpty(), "没有可配送的商品");
                JsonArray lines = lines(f("Data"));
                for (JsonElement l : lines) {
                    JsonObject p = products.get(str(l.getAsJsonObject(), "GoodsId"));
                    check(p, l.getAsJsonObject().get("Quantity").getAsInt());
                    need(deliverable(p, day), str(p, "GoodsName") + "在" + f("DeliveryDate") + "不可配送");
                }
                o = obj("OrderId", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq),
                        "CreateTime", now(TIME), "DeliveryDate", f("DeliveryDate"), "Status", "0", "Lines", lines);
                snap(o, a);
                String least = str(db.getAsJsonObject("Settings"), "OrderLeastMoney");
                need(dec(o, "OrderAmount").compareTo(new BigDecimal(least)) > 0, "订单少于起订金额 ￥" + least);
                arr(c, "Orders").add(o);
                return obj("OrderId", str(o, "OrderId"), "TotalAmount", str(o, "OrderAmount"));
            }
            case "List-Order-Usable-Counpon": {
                o = order(me(c), f("OrderId"));
                JsonArray list = new JsonArray();
                for (JsonElement cp : arr(c, "Coupons"))
                    if (usable(cp.getAsJsonObject(), dec(o, "OrderAmount"))) list.add(couponJson(cp.getAsJsonObject()));
                return wrap(list);
            }
            case "Order-BeforePay": {
                o = payable(me(c), f("OrderId"));
                BigDecimal pay = dec(o, "OrderAmount");
                o.remove("CouponId");
                if (!f("CouponId").isEmpty()) {
                    JsonObject cp = coupon(c, f("CouponId"));
                    need(cp != null && usable(cp, pay), "该优惠券不可用");
                    pay = pay.subtract(dec(cp, "Amount")).max(BigDecimal.ZERO);
                    o.addProperty("CouponId", f("CouponId"));
                }
                o.addProperty("PayAmount", money(pay));
                return obj("TotalAmount", money(pay));
            }
            case "Balance-Pay": {
                o = payable(me(c), f("OrderId"));
                need(o.has("PayAmount"), "请先确认支付金额");
                JsonObject cp = o.has("CouponId") ? coupon(c, str(o, "CouponId")) : null;
                need(cp == null || usable(cp, dec(o, "OrderAmount")), "该优惠券不可用");
                BigDecimal pay = dec(o, "PayAmount"), balance = dec(c, "Balance").subtract(pay);
                need(balance.signum() >= 0, "余额不足，请先充值");
                for (JsonElement l : o.getAsJsonArray("Lines")) check(products.get(str(l.getAsJsonObject(), "GoodsId")), l.getAsJsonObject().get("Quantity").getAsInt());
                for (JsonElement l : o.getAsJsonArray("Lines")) {
                    JsonObject p = products.get(str(l.getAsJsonObject(), "GoodsId"));
                    p.addProperty("StockQuantity", String.valueOf(p.get("StockQuantity").getAsInt() - l.getAsJsonObject().get("Quantity").getAsInt()));
                    cart(c).remove(str(p, "GoodsId"));
                }
                if (cp != null) cp.addProperty("Status", 2);
                int score = pay.intValue();
                c.addProperty("Balance", money(balance));
                c.addProperty("Score", c.get("Score").getAsInt() + score);
                o.addProperty("Status", "1");
                arr(c, "History").add(obj("OperationType", 1, "OperationTypeName", "消费", "Balance", money(balance), "Score", "+" + score,
                        "OperationTime", now(TIME), "Amount", "-" + money(pay), "Title", "余额支付订单" + str(o, "OrderId"), "OrderId", str(o, "OrderId"), "TradeNo", ""));
                return new JsonPrimitive("");
            }
            case "List-Order": {
                JsonArray list = new JsonArray();
                for (JsonElement e : reversed(arr(me(c), "Orders"))) list.add(orderJson(c, e.getAsJsonObject(), "ListOrderGoods", "ListMachine", null));
                return page(list);
            }
            case "Order-Detail":
                return orderJson(me(c), order(c, f("OrderId")), "listGoods", "listMachine", "listCoupon");
            case "List-Coupon": {
                JsonArray list = new JsonArray();
                for (JsonElement cp : arr(me(c), "Coupons")) list.add(couponJson(cp.getAsJsonObject()));
                return wrap(list);
            }
            case "List-Address-DpFull": {
                me(c);
                JsonArray cities = new JsonArray();
                for (JsonElement city : db.getAsJsonArray("Cities")) {
                    JsonArray areas = new JsonArray();
                    for (JsonElement area : city.getAsJsonObject().getAsJsonArray("Areas")) {
                        JsonArray list = new JsonArray();
                        for (JsonElement b : area.getAsJsonObject().getAsJsonArray("Buildings"))
                            list.add(obj("BuildingId", str(b.getAsJsonObject(), "BuildingId"), "BuildingName", str(b.getAsJsonObject(), "BuildingName")));
                        areas.add(obj("AreaId", str(area.getAsJsonObject(), "AreaId"), "AreaName", str(area.getAsJsonObject(), "AreaName"), "ListBuilding", wrap(list)));
                    }
                    cities.add(obj("CityId", str(city.getAsJsonObject(), "CityId"), "CityName", str(city.getAsJsonObject(), "CityName"), "ListArea", wrap(areas)));
                }
                return wrap(cities);
            }
            case "List-Customer-Address":
                return wrap(arr(me(c), "Addresses"));
            case "Customer-Address-Add": {
                me(c);
                need(!f("name").isEmpty(), "请输入联系人姓名");
                need(PHONE.matcher(f("Phone")).matches(), "请输入正确的手机号码");
                boolean create = f("Id").isEmpty();
                need(!create || !f("BuildingId").isEmpty(), "请选择小区或大厦");
                JsonObject a = create ? obj("Id", String.valueOf(++seq)) : address(c, f("Id"), "地址不存在");
                if (!f("BuildingId").isEmpty()) place(a, f("BuildingId"));
                a.addProperty("Name", f("name"));
                a.addProperty("Phone", f("Phone"));
                if (create) arr(c, "Addresses").add(a);
                return new JsonPrimitive(str(a, "Id"));
            }
            case "Customer-Address-Delete":
                arr(me(c), "Addresses").remove(address(c, f("Id"), "地址不存在"));
                return new JsonPrimitive("");
            case "Recharge-Before": {
                me(c);
                need(f("OperationType").equals("1") || f("OperationType").equals("8"), "请选择支付方式");
                String id = "R" + now("yyyyMMddHHmmss") + (++seq);
                arr(c, "Recharges").add(obj("RechargeId", id, "OperationType", f("OperationType"), "Status", "0", "CreateTime", now(TIME)));
                return obj("RechargeId", id);
            }
            case "List-Balance-Detail": {
                String type = f("BalanceType").isEmpty() ? "0" : f("BalanceType");
                JsonArray rows = new JsonArray();
                for (JsonElement r : reversed(arr(me(c), "History")))
                    if (type.equals("0") || type.equals(str(r.getAsJsonObject(), "OperationType"))) rows.add(r);
                return obj("Balance", str(c, "Balance"), "Score", str(c, "Score"), "List", page(rows));
            }
            case "Create-FeedBack":
                me(c);
                need(!f("title").isEmpty(), "请输入标题");
                need(!f("Content").isEmpty(), "请输入内容");
                arr(db, "Feedback").add(obj("UId", str(c, "UId"), "title", f("title"), "Content", f("Content"), "Contact", f("Contact"), "CreateTime", now(TIME)));
                return new JsonPrimitive("");
            case "Invite-Friend":
                if (!me(c).has("InviteCode")) c.addProperty("InviteCode", Long.toString(1000000000L + random.nextInt(1000000000), 36).toUpperCase());
                return obj("InviteCode", str(c, "InviteCode"));
            case "List-Notice": {
                JsonArray list = new JsonArray();
                for (JsonElement n : reversed(db.getAsJsonArray("Notices"))) list.add(notice(c, n.getAsJsonObject()));
                return page(list);
            }
            case "Notice-Detail": {
                JsonObject n = notices.get(f("Id"));
                need(n != null, "公告不存在");
                if (c != null && !read(c, f("Id"))) arr(c, "ReadNotices").add(f("Id"));
                return notice(c, n);
            }
            default:
                return null;
        }
    }

    // ---- rules ----

    private JsonObject customer() {
        JsonObject c = customers.get(f("uid"));
        return c == null || c.has("Pending") ? null : c;
    }

    private static JsonObject me(JsonObject c) {
        need(c != null, "请先登录");
        return c;
    }

    private JsonObject product(String id) {
        need(products.containsKey(id), "商品不存在或已下架");
        return products.get(id);
    }

    private static void check(JsonObject p, int quantity) {
        String name = str(p, "GoodsName");
        int limit = p.get("AllowBuyCount").getAsInt();
        need(quantity >= 1, name + "的数量不正确");
        need(!str(p, "StockQuantity").equals("0"), name + "已售罄");
        need(quantity <= p.get("StockQuantity").getAsInt(), name + "数量已超出库存数量~");
        need(limit <= 0 || quantity <= limit, name + "限购" + limit + "份");
    }

    /** The three delivery dates offered from tomorrow on. */
    private static List<String> dates() {
        LocalDate d = LocalDate.now();
        return Arrays.asList(d.plusDays(1).toString(), d.plusDays(2).toString(), d.plusDays(3).toString());
    }

    /** Products with "Later": n need n days more before they can be delivered. */
    private static boolean deliverable(JsonObject p, int day) {
        return p != null && !str(p, "StockQuantity").equals("0") && day >= (p.has("Later") ? p.get("Later").getAsInt() : 0);
    }

    /** Parses "id,qty|id,qty" into order lines priced now. */
    private JsonArray lines(String data) {
        JsonArray lines = new JsonArray();
        for (String line : data.split("\\|")) {
            String[] parts = line.split(",");
            JsonObject p = product(parts[0].trim());
            lines.add(obj("GoodsId", str(p, "GoodsId"), "Quantity", Integer.parseInt(parts[1].trim()), "AmountReal", p.get("AmountReal")));
        }
        return lines;
    }

    /** Copies the delivery address onto the order and totals its lines. */
    private static void snap(JsonObject o, JsonObject a) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement l : o.getAsJsonArray("Lines"))
            total = total.add(dec(l.getAsJsonObject(), "AmountReal").multiply(new BigDecimal(l.getAsJsonObject().get("Quantity").getAsInt())));
        o.addProperty("OrderAmount", money(total));
        for (String[] k : new String[][]{{"CustomerName", "Name"}, {"CustomerPhone", "Phone"}, {"CustomerAddress", "Address"}, {"OrderAddress", "DpName"}, {"DpId", "DpId"}})
            o.addProperty(k[0], str(a, k[1]));
    }

    /** Sets the building of an address and the delivery point and text that follow from it. */
    private void place(JsonObject a, String buildingId) {
        JsonObject b = buildings.get(buildingId);
        need(b != null, "该小区或大厦暂不支持配送");
        a.addProperty("BuildingId", buildingId);
        a.addProperty("DpId", str(b, "DpId"));
        a.addProperty("DpName", str(deliveryPoints.get(str(b, "DpId")), "DpName"));
        a.addProperty("Address", str(b, "Address"));
    }

    private static JsonObject address(JsonObject c, String id, String message) {
        for (JsonElement a : arr(c, "Addresses")) if (id.equals(str(a.getAsJsonObject(), "Id"))) return a.getAsJsonObject();
        throw new Fail(message);
    }

    private static JsonObject order(JsonObject c, String id) {
        for (JsonElement o : arr(c, "Orders")) if (id.equals(str(o.getAsJsonObject(), "OrderId"))) return o.getAsJsonObject();
        throw new Fail("订单不存在");
    }

    private JsonObject payable(JsonObject c, String id) {
        JsonObject o = order(c, id);
        need(status(o) != 4, "支付超时，请重新下订单");
        need(status(o) == 0, "该订单已支付");
        return o;
    }

    /** Stored status, with unpaid orders older than OrderOverMinute shown as cancelled (4). */
    private int status(JsonObject o) {
        int minutes = Integer.parseInt(str(db.getAsJsonObject("Settings"), "OrderOverMinute"));
        boolean late = LocalDateTime.parse(str(o, "CreateTime"), DateTimeFormatter.ofPattern(TIME)).plusMinutes(minutes).isBefore(LocalDateTime.now());
        int status = Integer.parseInt(str(o, "Status"));
        return status == 0 && late ? 4 : status;
    }

    private static JsonObject coupon(JsonObject c, String id) {
        for (JsonElement cp : arr(c, "Coupons")) if (id.equals(str(cp.getAsJsonObject(), "Id"))) return cp.getAsJsonObject();
        return null;
    }

    /** 1 usable, 2 used, 3 expired (also when an unused coupon's end date has passed). */
    private static int couponStatus(JsonObject cp) {
        int status = cp.get("Status").getAsInt();
        return status == 1 && str(cp, "EffectiveDate").compareTo(LocalDate.now().toString()) < 0 ? 3 : status;
    }

    private static boolean usable(JsonObject cp, BigDecimal amount) {
        return couponStatus(cp) == 1 && str(cp, "EffectiveStartDate").compareTo(LocalDate.now().toString()) <= 0 && amount.compareTo(dec(cp, "MinAmount")) >= 0;
    }

    private static boolean read(JsonObject c, String noticeId) {
        return c == null || arr(c, "ReadNotices").contains(new JsonPrimitive(noticeId));
    }

    // ---- reply shapes ----

    private static JsonObject prod(JsonObject p, int quantity) {
        JsonObject copy = p.deepCopy();
        copy.remove("Later");
        copy.addProperty("Quantity", quantity);
        return copy;
    }

    private JsonArray products(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) list.add(prod(products.get(id.getAsString()), 0));
        return list;
    }

    private static JsonObject cart(JsonObject c) {
        if (!c.has("Cart")) c.add("Cart", new JsonObject());
        return c.getAsJsonObject("Cart");
    }

    private JsonObject cartModel(JsonObject c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> line : cart(c).entrySet()) list.add(prod(products.get(line.getKey()), line.getValue().getAsInt()));
        return wrap(list);
    }

    private static JsonObject couponJson(JsonObject cp) {
        JsonObject copy = cp.deepCopy();
        BigDecimal min = dec(cp, "MinAmount");
        copy.remove("MinAmount");
        copy.addProperty("Status", couponStatus(cp));
        copy.addProperty("StatusName", new String[]{"", "未使用", "已使用", "已过期"}[couponStatus(cp)]);
        JsonArray conditions = new JsonArray();
        conditions.add(obj("Condition", min.signum() > 0 ? "满" + min.stripTrailingZeros().toPlainString() + "元可用" : "无门槛使用"));
        copy.add("ListCondition", wrap(conditions));
        return copy;
    }

    private JsonObject orderJson(JsonObject c, JsonObject o, String goodsKey, String boxKey, String couponKey) {
        JsonArray goods = new JsonArray(), boxes = new JsonArray(), coupons = new JsonArray();
        for (JsonElement l : o.getAsJsonArray("Lines")) {
            JsonObject p = prod(products.get(str(l.getAsJsonObject(), "GoodsId")), l.getAsJsonObject().get("Quantity").getAsInt());
            p.add("AmountReal", l.getAsJsonObject().get("AmountReal"));
            goods.add(p);
        }
        if (o.has("BoxNo")) boxes.add(obj("MachineNo", str(deliveryPoints.get(str(o, "DpId")), "MachineNo"), "BoxNo", str(o, "BoxNo")));
        if (o.has("CouponId")) coupons.add(couponJson(coupon(c, str(o, "CouponId"))));
        String total = o.has("PayAmount") ? str(o, "PayAmount") : str(o, "OrderAmount");
        int status = status(o);
        JsonObject r = obj("OrderId", str(o, "OrderId"), "CreateTime", str(o, "CreateTime"), "DeliveryDate", str(o, "DeliveryDate"),
                "OpenBoxPwd", str(o, "OpenBoxPwd"), "TotalAmount", total, "OrderAmount", total, "Status", String.valueOf(status),
                "StatusName", STATUS[status], "OrderAddress", str(o, "OrderAddress"), "DoneTime", str(o, "DoneTime"),
                "CustomerName", str(o, "CustomerName"), "CustomerPhone", str(o, "CustomerPhone"), "CustomerAddress", str(o, "CustomerAddress"),
                goodsKey, wrap(goods), boxKey, wrap(boxes));
        if (couponKey != null) r.add(couponKey, wrap(coupons));
        return r;
    }

    private static JsonObject notice(JsonObject c, JsonObject n) {
        JsonObject copy = n.deepCopy();
        copy.addProperty("Status", read(c, str(n, "Id")) ? "1" : "0");
        return copy;
    }

    private static JsonObject wrap(JsonArray items) {
        return obj("rowcount", items.size(), "recordcount", items.size(), "items", items);
    }

    /** One 0-based page of PageIndex / PageSize; PageSize 0 (or none) answers every row. */
    private JsonObject page(JsonArray all) {
        int size = f("PageSize").isEmpty() ? 0 : Integer.parseInt(f("PageSize"));
        int from = size == 0 ? 0 : (f("PageIndex").isEmpty() ? 0 : Integer.parseInt(f("PageIndex"))) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < all.size() && (size == 0 || i < from + size); i++) items.add(all.get(i));
        return obj("rowcount", items.size(), "recordcount", all.size(), "items", items);
    }

    // ---- small helpers ----

    private String f(String key) {
        String value = req.get(key);
        return value == null ? "" : value.trim();
    }

    private static void need(boolean ok, String message) {
        if (!ok) throw new Fail(message);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
        return r;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static BigDecimal dec(JsonObject o, String key) {
        return o.get(key).getAsBigDecimal();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
