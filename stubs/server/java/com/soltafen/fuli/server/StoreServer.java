package com.soltafen.fuli.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.soltafen.fuli.app.external.crypto.CryptoUtils;
import com.soltafen.fuli.app.external.sign.SignUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop backend (stubs/server): the gateway router (/openAPI/router), the img host
 * (/page/json/...), the static host (update JSON and file), the upload address (/api/file), the
 * time host (any page's Date header) and the pictures the data names (/img/*.png).
 * It starts from stubs/server/data.json; users, captchas, SMS codes, logins, favorites and carts
 * change in memory. Requests are checked with the app's own SignUtils and CryptoUtils.
 */
public class StoreServer {
    static final String CRYPTO_KEY = "REPLACE_WITH_KEY";
    static final String APP_KEY = "YOUR_APP_KEY";
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final long MAX_CLOCK_SKEW_MS = 10 * 60 * 1000L;

    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode data;
    final Random random = new Random();
    final Map<String, ObjectNode> users = new ConcurrentHashMap<>();                // mobile → account
    final Map<String, String> sessions = new ConcurrentHashMap<>();                 // openId → mobile
    final Map<String, String> captchas = new ConcurrentHashMap<>();                 // check key → text
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();                 // phone → code
    final Set<String> favorites = ConcurrentHashMap.newKeySet();                    // mobile + productid
    final Map<String, Map<String, Integer>> carts = new ConcurrentHashMap<>();      // cart key → productid → quantity
    final Map<String, String> userCarts = new ConcurrentHashMap<>();                // mobile → cart key
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    StoreServer(JsonNode data) {
        this.data = data;
        for (JsonNode user : data.path("users")) {
            users.put(user.path("mobile").asText(), (ObjectNode) user.deepCopy());
        }
    }

    public static HttpServer start(int port) throws IOException {
        StoreServer store = new StoreServer(new ObjectMapper().readTree(new File("stubs/server/data.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", store::handle);
        MsydSdkRoutes.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8640);
        System.out.println("stubs/server listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/openAPI/router")) {
                sendJson(exchange, router(parseQuery(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders()), base);
            } else if (path.startsWith("/page/json/")) {
                JsonNode page = page(path.substring("/page/json/".length()).replaceAll("\\.json$", ""));
                if (page == null) send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                else sendJson(exchange, page, base);
            } else if (path.equals("/download/app/mobile/android.json")) {
                ObjectNode update = data.path("update").deepCopy();
                update.put("Link", "{base}/download/app/mobile/fuli-" + update.path("VersionCode").asText() + ".apk");
                sendJson(exchange, update, base);
            } else if (path.equals("/download/app/mobile/fuli-" + data.path("update").path("VersionCode").asText() + ".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("福利商城 " + data.path("update").path("VersionCode").asText()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/file") && exchange.getRequestMethod().equals("POST")) {
                sendJson(exchange, upload(exchange), base);
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                send(exchange, 200, "application/octet-stream", uploads.get(path.substring(8)));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", picture(path));
            } else if (path.equals("/")) {
                // The time host: the app reads only the Date header of this answer.
                send(exchange, 200, "text/plain", "福利商城".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- gateway router ----

    Object router(Map<String, String> q, Headers headers) throws IOException {
        String refused = refuse(q, headers);
        if ("soltafen.api.get.zenlenix.sdk.sign".equals(q.get("method"))) {
            return loanSign(q, refused);
        }
        if (refused != null) {
            return fail("40001", refused);
        }
        String mobile = q.get("openeid") == null ? null : sessions.get(q.get("openeid"));
        String method = q.get("method");
        switch (method) {
            case "soltafen.api.index.gettimestamp":
                return ok(mapper.createObjectNode().put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            case "soltafen.api.other.geturl":
                return ok(data.path("urls"));
            case "soltafen.api.other.getstartscreen":
                return ok(data.path("roll"));
            case "soltafen.api.index.getfloating":
                return ok(data.path("floating"));
            case "soltafen.api.version.validate":
                return ok(validate(q));
            case "soltafen.api.index.getcontent":
                return ok(data.path("home"));
            case "soltafen.api.index.getsearchurl":
                return ok(data.path("search"));
            case "soltafen.api.category.getcategorytree":
                return ok(data.path("categories"));
            case "soltafen.api.usercenter.getcontent": {
                ObjectNode content = data.path("usercenter").deepCopy();
                // A guest gets the menus without an account's name and coupons.
                if (mobile == null) return ok(content.put("couponamount", 0));
                return ok(content.put("username", mobile.substring(0, 3) + "****" + mobile.substring(7)));
            }
            case "soltafen.api.varcode.login": {
                if (q.get("openeid") == null) return fail("1000", "缺少验证码标识");
                String text = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
                captchas.put(q.get("openeid"), text);
                return ok(mapper.createObjectNode().put("varcode", CryptoUtils.encrypt(text, CRYPTO_KEY)));
            }
            case "soltafen.api.user.doLoginServiceOpenId": {
                String expected = q.get("capsecretkey") == null ? null : captchas.remove(q.get("capsecretkey"));
                if (expected == null || !expected.equalsIgnoreCase(q.get("capvarcode"))) return fail("1001", "验证码错误");
                ObjectNode user = users.get(String.valueOf(q.get("username")));
                if (user == null || !user.path("password").asText().equals(decrypt(q.get("password")))) {
                    return fail("1002", "手机号或密码错误");
                }
                return ok(login(user));
            }
            case "soltafen.api.user.islogin":
                return ok(mapper.createObjectNode().put("islogin", mobile != null ? 1 : 0));
            case "soltafen.api.user.loginout":
                return ok(q.get("openeid") != null && sessions.remove(q.get("openeid")) != null);
            case "soltafen.api.user.sendvarcode": {
                String phone = String.valueOf(q.get("phone"));
                if (!phone.matches("\\d{11}")) return fail("1003", "手机号格式不正确");
                String code = randomText("0123456789", 6);
                smsCodes.put(phone, code);
                System.out.println("[stubs/server] SMS code " + code + " sent to " + phone);
                return ok(true);
            }
            case "soltafen.api.user.doregister": {
                String phone = String.valueOf(q.get("phone"));
                if (users.containsKey(phone)) return fail("1004", "该手机号已注册");
                if (q.get("varcode") == null || !q.get("varcode").equals(smsCodes.get(phone))) return fail("1005", "短信验证码错误");
                if (q.get("invcode") != null && !hasMemberCode(q.get("invcode"))) return fail("1006", "邀请码无效");
                smsCodes.remove(phone);
                ObjectNode user = mapper.createObjectNode().put("mobile", phone).put("password", decrypt(q.get("password")))
                        .put("membercode", "FL" + (1000 + users.size())).put("membergroup", "1");
                users.put(phone, user);
                return ok(mapper.writeValueAsString(login(user)));
            }
            case "soltafen.api.user.resetpassword": {
                String phone = String.valueOf(q.get("phone"));
                if (!users.containsKey(phone)) return fail("1007", "该手机号未注册");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(decrypt(q.get("varcode")))) return fail("1005", "短信验证码错误");
                smsCodes.remove(phone);
                users.get(phone).put("password", decrypt(q.get("pwdnew")));
                return ok(true);
            }
            case "soltafen.api.prodcut.getproductdetail": {
                ObjectNode product = product(q.get("productid"), q.get("areaid"));
                return product == null ? fail("2001", "商品不存在") : ok(product);
            }
            case "soltafen.api.prodcut.getareabyparent": {
                ArrayNode list = mapper.createArrayNode();
                for (JsonNode area : data.path("areas")) {
                    if (area.path("parent").asText().equals(q.get("parentcode"))) list.add(area(area.path("id").asText()));
                }
                return ok(list);
            }
            case "soltafen.api.prodcut.getareabyid": {
                ObjectNode area = q.get("areacode") == null ? null : area(q.get("areacode"));
                return area == null ? fail("2002", "地区不存在") : ok(area);
            }
            case "soltafen.api.prodcut.addfavorite":
            case "soltafen.api.prodcut.removefavorite": {
                if (mobile == null) return fail("-2", "请先登录");
                if (product(q.get("productid"), null) == null) return fail("2001", "商品不存在");
                return ok(method.endsWith("addfavorite") ? favorites.add(mobile + " " + q.get("productid"))
                        : favorites.remove(mobile + " " + q.get("productid")));
            }
            case "soltafen.api.prodcut.isfavorite":
                return ok(mapper.createObjectNode().put("status", mobile != null && favorites.contains(mobile + " " + q.get("productid")) ? 1 : 0));
            case "soltafen.api.prodcut.addcart":
                return addToCart(q, mobile);
            case "soltafen.api.prodcut.addcartdir":
            case "soltafen.api.prodcut.addcartpresale":
                return buyNow(q, mobile, method.endsWith("presale"));
            case "soltafen.api.prodcut.getcartsum": {
                String key = q.get("cartkey") != null && carts.containsKey(q.get("cartkey")) ? q.get("cartkey")
                        : mobile == null ? null : userCarts.get(mobile);
                return ok(mapper.createObjectNode().put("count", key == null ? 0 : count(carts.get(key))));
            }
            default:
                return fail("40004", "未知接口 " + method);
        }
    }

    /** The gateway's own rules: client headers, app key, signature and a fresh timestamp. */
    String refuse(Map<String, String> q, Headers headers) {
        if (!"android".equals(headers.getFirst("platform")) || headers.getFirst("versionnum") == null) return "缺少客户端信息";
        Map<String, String> signed = new HashMap<>(q);
        signed.remove("sign");
        if (!APP_KEY.equals(q.get("appKey")) || q.get("method") == null
                || !SignUtils.sign(signed, null, SIGN_SECRET).equals(q.get("sign"))) return "签名无效";
        // The clock call itself is signed before the app knows the offset, so it is let through.
        if (!"soltafen.api.index.gettimestamp".equals(q.get("method"))) {
            try {
                long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.get("timestamp")).getTime();
                if (Math.abs(System.currentTimeMillis() - time) > MAX_CLOCK_SKEW_MS) return "时间戳已过期";
            } catch (Exception e) {
                return "时间戳无效";
            }
        }
        return null;
    }

    ObjectNode validate(Map<String, String> q) {
        int versionkey = q.get("versionkey") == null ? 0 : Integer.parseInt(q.get("versionkey"));
        ObjectNode result = mapper.createObjectNode();
        if (versionkey < 1 || versionkey > data.path("update").path("VersionNum").asInt()) {
            return result.put("isok", -3).put("msg", "未知版本");
        }
        return result.put("isok", 1).put("msg", "校验通过");
    }

    ObjectNode login(ObjectNode user) {
        String openId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(openId, user.path("mobile").asText());
        return mapper.createObjectNode().put("openId", openId)
                .put("membercode", user.path("membercode").asText()).put("membergroup", user.path("membergroup").asText());
    }

    boolean hasMemberCode(String code) {
        for (ObjectNode user : users.values()) {
            if (user.path("membercode").asText().equals(code)) return true;
        }
        return false;
    }

    Object addToCart(Map<String, String> q, String mobile) {
        ObjectNode product = product(q.get("productid"), q.get("areaid"));
        if (product == null) return fail("2001", "商品不存在");
        int quantity = q.get("quantity") == null ? 0 : Integer.parseInt(q.get("quantity"));
        if (quantity < 1) return fail("2003", "数量无效");
        String key = q.get("cartkey") != null && carts.containsKey(q.get("cartkey")) ? q.get("cartkey")
                : mobile != null && userCarts.containsKey(mobile) ? userCarts.get(mobile) : UUID.randomUUID().toString();
        if (mobile != null) userCarts.put(mobile, key);
        Map<String, Integer> cart = carts.computeIfAbsent(key, k -> new LinkedHashMap<>());
        ObjectNode result = mapper.createObjectNode().put("cartkey", key);
        int inCart = cart.getOrDefault(q.get("productid"), 0);
        if (product.path("isoutarea").asInt() == 0) {
            result.put("status", 2).put("errormessage", "该地区暂不配送");
        } else if (inCart + quantity > product.path("stock").asInt()) {
            result.put("status", 1).put("errormessage", "库存不足");
        } else {
            cart.put(q.get("productid"), inCart + quantity);
            result.put("status", 0).put("errormessage", "");
        }
        return ok(result.put("count", count(cart)));
    }

    Object buyNow(Map<String, String> q, String mobile, boolean presale) {
        if (mobile == null) return fail("-2", "请先登录");
        ObjectNode product = product(q.get("productid"), q.get("areaid"));
        if (product == null) return fail("2001", "商品不存在");
        int quantity = q.get("quantity") == null ? 0 : Integer.parseInt(q.get("quantity"));
        ObjectNode result = mapper.createObjectNode();
        if (presale && product.path("status").asInt() != 3) {
            return ok(result.put("status", 3).put("errormessage", product.path("status").asInt() == 2 ? "预售未开始" : "预售已结束"));
        }
        if (quantity < 1 || quantity > product.path("stock").asInt()) return ok(result.put("status", 1).put("errormessage", "库存不足"));
        if (product.path("isoutarea").asInt() == 0) return ok(result.put("status", 2).put("errormessage", "该地区暂不配送"));
        return ok(result.put("status", 0).put("errormessage", "").put("refurl", "{base}/mobilewechat/wechat/order/confirm.do?productid="
                + q.get("productid") + "&quantity=" + quantity + "&producttype=" + q.get("producttype") + "&areaid=" + q.get("areaid")));
    }

    static int count(Map<String, Integer> cart) {
        int count = 0;
        for (int quantity : cart.values()) count += quantity;
        return count;
    }

    /** A product as the app reads it: its family's fields, the variant's price and stock, current specs, delivery and presale state. */
    ObjectNode product(String productid, String areaid) {
        for (JsonNode family : data.path("products")) {
            JsonNode variants = family.path("variants");
            if (productid == null || !variants.has(productid)) continue;
            ObjectNode product = family.deepCopy();
            product.remove(Arrays.asList("variants", "areas", "presaleStartHours", "presaleEndHours"));
            product.setAll((ObjectNode) variants.get(productid).deepCopy());
            product.remove("rel");
            product.put("productid", productid);
            ObjectNode relation = product.putObject("specproductrelation");
            for (Iterator<Map.Entry<String, JsonNode>> it = variants.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> variant = it.next();
                relation.put(variant.getKey(), variant.getValue().path("rel").asText());
            }
            List<String> current = Arrays.asList(variants.get(productid).path("rel").asText().split("_"));
            for (JsonNode spec : product.path("specificatoins")) {
                for (JsonNode value : spec.path("specvaluelist")) {
                    ((ObjectNode) value).put("iscurrent", current.contains(value.path("valueid").asText()) ? 1 : 0);
                }
            }
            String area = areaid == null ? product.path("defaultareaid").asText() : areaid;
            product.put("isoutarea", delivers(family.path("areas"), area) ? 1 : 0);
            if (product.path("isPresaleProduct").asBoolean()) {
                long now = System.currentTimeMillis();
                long start = now + family.path("presaleStartHours").asLong() * 3600000L;
                long end = now + family.path("presaleEndHours").asLong() * 3600000L;
                product.put("startTime", start).put("endTime", end).put("status", now < start ? 2 : now < end ? 3 : 4);
            }
            return product;
        }
        return null;
    }

    /** No list means every area; otherwise the area or one of its parents must be listed. */
    boolean delivers(JsonNode areas, String areaid) {
        if (areas.isMissingNode()) return true;
        for (JsonNode area = areaNode(areaid); area != null; area = areaNode(area.path("parent").asText())) {
            for (JsonNode id : areas) {
                if (id.asText().equals(area.path("id").asText())) return true;
            }
        }
        return false;
    }

    JsonNode areaNode(String id) {
        for (JsonNode area : data.path("areas")) {
            if (area.path("id").asText().equals(id)) return area;
        }
        return null;
    }

    ObjectNode area(String id) {
        JsonNode area = areaNode(id);
        if (area == null) return null;
        String fullname = area.path("name").asText();
        for (JsonNode parent = areaNode(area.path("parent").asText()); parent != null; parent = areaNode(parent.path("parent").asText())) {
            fullname = parent.path("name").asText() + " " + fullname;
        }
        return mapper.createObjectNode().put("id", id).put("name", area.path("name").asText()).put("fullname", fullname);
    }

    /** The loan SDK sign: not wrapped; mac names the user, sign covers mac, operation and time. */
    Object loanSign(Map<String, String> q, String refused) {
        ObjectNode reply = mapper.createObjectNode();
        ObjectNode head = reply.putObject("head").put("timestamp", (int) (System.currentTimeMillis() / 1000));
        String mobile = q.get("openId") == null ? null : sessions.get(q.get("openId"));
        if (refused != null) {
            head.put("resp_code", "40001").put("message", refused);
        } else if (mobile == null) {
            head.put("resp_code", "1001").put("message", "请先登录");
        } else if (!"borrow_bill".equals(q.get("operType")) && !"bill_list".equals(q.get("operType"))) {
            head.put("resp_code", "1002").put("message", "未知业务类型");
        } else {
            Map<String, String> macSource = new HashMap<>();
            macSource.put("mobile", mobile);
            macSource.put("clientOs", String.valueOf(q.get("clientOs")));
            String mac = SignUtils.sign(macSource, null, SIGN_SECRET);
            Map<String, String> signSource = new HashMap<>();
            signSource.put("mac", mac);
            signSource.put("operType", q.get("operType"));
            signSource.put("timeStamp", String.valueOf(q.get("timeStamp")));
            reply.put("mac", mac).put("sign", SignUtils.sign(signSource, null, SIGN_SECRET));
            head.put("resp_code", "0000").put("message", "成功");
        }
        return reply;
    }

    // ---- img host, uploads ----

    JsonNode page(String name) {
        if (name.equals("fuli_app_framework")) {
            ObjectNode framework = data.path("framework").deepCopy();
            for (JsonNode item : framework.path("pages")) {
                ((ObjectNode) item).put("fullPath", "{base}/page/json/" + item.path("api").asText() + ".json");
            }
            return framework;
        }
        if (name.equals("fuli-app-home2_0")) {
            ObjectNode modules = mapper.createObjectNode().put("result", true);
            modules.set("data", data.path("modules"));
            return modules;
        }
        return data.path("pages").has(name) ? data.path("pages").get(name) : null;
    }

    /** multipart/form-data: each file part is kept and answered with the address it can be read back from. */
    ObjectNode upload(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        ObjectNode result = mapper.createObjectNode();
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"; filename=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) continue;
            String key = UUID.randomUUID().toString().substring(0, 8) + "/" + name.group(2);
            uploads.put(key, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            System.out.println("[stubs/server] upload " + name.group(2) + " kept at /upload/" + key);
            result.put(name.group(1), "{base}/upload/" + key);
        }
        return result;
    }

    /** A plain square whose colour follows the picture's name. */
    static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int color = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.95f);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    ObjectNode ok(Object result) {
        ObjectNode reply = mapper.createObjectNode().put("code", "0").put("msg", "成功");
        reply.set("result", mapper.valueToTree(result));
        return reply;
    }

    ObjectNode fail(String code, String msg) {
        return mapper.createObjectNode().put("code", code).put("msg", msg);
    }

    String decrypt(String value) {
        try {
            return CryptoUtils.decrypt(value, CRYPTO_KEY);
        } catch (Exception e) {
            return null;
        }
    }

    String randomText(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return text.toString();
    }

    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[1].isEmpty()) {
                query.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return query;
    }

    void sendJson(HttpExchange exchange, Object reply, String base) throws IOException {
        String text = mapper.writeValueAsString(reply).replace("{base}", base);
        send(exchange, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
