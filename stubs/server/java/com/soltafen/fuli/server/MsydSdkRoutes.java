package com.soltafen.fuli.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talteno.msydsdk.util.RequestParams;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the msydsdk servers: the SDK's start page (an H5 page driving the androidjs bridge)
 * and the liveness upload /regist/aliveCheckCustodian. Answers are worked out from each request.
 */
public class MsydSdkRoutes {

    static final String[] IMAGE_KEYS = {"image_best", "image_env", "image_action1", "image_action2", "image_action3"};
    static final String[] REQUIRED = {"terminal", "timestamp", "version", "token", "delta", "productCode", "sign"};

    private static final ObjectMapper JSON = new ObjectMapper();

    public static void register(HttpServer server) {
        server.createContext("/h5/index.html", MsydSdkRoutes::startPage);
        server.createContext("/regist/aliveCheckCustodian", MsydSdkRoutes::aliveCheck);
    }

    /** The SDK's start page: shows the mac it was opened with and calls the native pages. */
    static void startPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean signed = !query.getOrDefault("mac", "").isEmpty() && !query.getOrDefault("sign", "").isEmpty();
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>借款</title></head><body>"
                + "<p id=\"who\">" + (signed ? "商户 " + escape(query.get("mac")) : "缺少 mac/sign") + "</p>"
                + "<button onclick=\"to('faceAliveCheck',{callback:'callbackFun_faceAliveCheck',appId:'shop',tradeType:'loan'})\">人脸识别</button>"
                + "<button onclick=\"to('getLatitudeAndLongitude',{callback:'show'})\">定位</button>"
                + "<button onclick=\"to('getContacts',{})\">联系人</button>"
                + "<button onclick=\"to('updateAllAddressBook',{callback:'show'})\">通讯录</button>"
                + "<button onclick=\"to('getBQSTokenKey',{callback:'show'})\">BQS</button>"
                + "<button onclick=\"to('pushBusinessResult',{code:'S00000',msg:'done'})\">完成</button>"
                + "<pre id=\"out\"></pre><script>"
                + "function to(p,o){androidjs.send(JSON.stringify({callMethod:'toAppPage',parameters:{pageName:p,pageParams:o}}));}"
                + "function show(r){document.getElementById('out').textContent=JSON.stringify(r);}"
                + "var callbackFun_faceAliveCheck=show,getRalNameAndTel=show;</script></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Liveness upload: every field and image present and the sign matching, else the error code. */
    static void aliveCheck(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Integer> files = new LinkedHashMap<>();
        parseMultipart(exchange, fields, files);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!fields.keySet().containsAll(Arrays.asList(REQUIRED)) || fields.get("token").isEmpty()
                || fields.get("delta").isEmpty() || !hasImages(files)) {
            answer.put("ec", "M00002");
        } else if (!fields.get("sign").equals(sign(fields))) {
            answer.put("ec", "M00004");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("delta", fields.get("delta"));
            data.put("images", files.size());
            answer.put("ec", "M00000");
            answer.put("em", "认证成功");
            answer.put("cd", data);
        }
        send(exchange, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(answer));
    }

    private static boolean hasImages(Map<String, Integer> files) {
        for (String key : IMAGE_KEYS) {
            if (files.getOrDefault(key, 0) == 0) {
                return false;
            }
        }
        return true;
    }

    /** The sign the SDK's own RequestParams gives for the other fields. */
    private static String sign(Map<String, String> fields) {
        List<BasicNameValuePair> params = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!"sign".equals(field.getKey())) {
                params.add(new BasicNameValuePair(field.getKey(), field.getValue()));
            }
        }
        List<BasicNameValuePair> signed = RequestParams.encryptParams(params);
        return signed.get(signed.size() - 1).getValue();
    }

    /** Text parts go to fields, the image parts to files (name to byte count). */
    private static void parseMultipart(HttpExchange exchange, Map<String, String> fields, Map<String, Integer> files) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find()) {
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (Arrays.asList(IMAGE_KEYS).contains(m.group(1))) {
                files.put(m.group(1), value.length());
            } else {
                fields.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
