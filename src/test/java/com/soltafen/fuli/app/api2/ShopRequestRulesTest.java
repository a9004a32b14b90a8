/*
 * Stands up a JDK HttpServer as the gateway on a free loopback port, points the store.server
 * property at it and records each request's raw query and headers. The first test checks one
 * signed GET end to end: parameter order, URL-encoding, the timestamp shifted by the cached
 * ServerDate offset, the signature and the fixed headers. The second points the client at a closed
 * port and checks that the failure is thrown when no handler is set and passed to a handler when
 * one is. tearDown stops the server and removes the property and cache entry so later tests do not
 * inherit them.
 */
package com.soltafen.fuli.app.api2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.soltafen.fuli.app.external.http.RestErrorLoggerImpl;
import com.soltafen.fuli.app.external.sign.SignUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.core.NestedRuntimeException;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What every gateway GET carries (signature, timestamp, headers) and where a refused call goes. */
@RunWith(RobolectricTestRunner.class)
public class ShopRequestRulesTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> queries = new ArrayList<>();
    final List<Headers> headers = new ArrayList<>();
    HttpServer gateway;

    @After
    public void tearDown() {
        // The server is null in the refused-connection test, which never starts one.
        if (gateway != null) gateway.stop(0);
        System.clearProperty("store.server");
        ObjectCache.getInstance().remove("ServerDate");
    }

    /**
     * The key is cut at the first '=' and the rest is URL-decoded as UTF-8, so
     * "productid=a%3Db%26c" yields productid mapped to a=b&c; a pair without '=' throws.
     */
    static Map<String, String> parse(String rawQuery) throws Exception {
        // Insertion order is kept so the test can assert the order in which the parameters were
        // sent.
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery.split("&")) {
            query.put(pair.split("=")[0], URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
        }
        return query;
    }

    @Test
    public void signedGetsCarryTimestampSignatureAndHeaders() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            headers.add(exchange.getRequestHeaders());
            // A minimal success body with code "0" satisfies both clients.
            byte[] body = "{\"code\":\"0\",\"msg\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
        System.setProperty("store.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        // A cached offset of 3,600,000 ms (one hour) should make the sent timestamp about one hour
        // behind the local clock.
        ObjectCache.getInstance().put("ServerDate", 3600000L);

        // The product id contains '=' and '&' to show that values are URL-encoded and not split
        // into extra parameters.
        new OpenApiClient(context).getProduct("a=b&c", "");
        new SysDateClient(context).getSysDate();

        Map<String, String> product = parse(queries.get(0));
        // The exact key order is checked, with sign last, after every parameter it covers.
        assertEquals(Arrays.asList("format", "appKey", "v", "timestamp", "method", "productid", "sign"), new ArrayList<>(product.keySet()));
        assertEquals("a=b&c", product.get("productid"));
        // Example: a local time of 12:00:00 with an offset of one hour gives a sent timestamp of
        // 11:00:00, so behind is 3,600,000; a 5 s margin absorbs the run time.
        long behind = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(product.get("timestamp")).getTime();
        assertTrue(String.valueOf(behind), Math.abs(behind - 3600000L) < 5000);
        String sign = product.remove("sign");
        // The signature is recomputed over the remaining parameters in their sent order and must
        // equal the one the client sent.
        assertEquals(SignUtils.sign(product, null, "YOUR_SIGN_SECRET"), sign);
        // The system-date request sends this fixed timestamp instead of one based on the clock or
        // the cached offset.
        assertEquals("2020-10-10 10:10:00", parse(queries.get(1)).get("timestamp"));

        // Only the first request's headers are checked.
        assertEquals("android", headers.get(0).getFirst("platform"));
        assertEquals("1", headers.get(0).getFirst("versionnum"));
        assertEquals("1.0.0", headers.get(0).getFirst("versioncode"));
        assertEquals("application/x-www-form-urlencoded;charset=utf-8", headers.get(0).getFirst("Content-Type"));
    }

    @Test
    public void refusedConnectionGoesToTheErrorHandler() throws Exception {
        // Binding and then closing a socket yields a local port with nothing listening, so
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("store.server", "http://127.0.0.1:" + closed.getLocalPort());

        OpenApiClient client = new OpenApiClient(context);
        try {
            client.getSearch();
            // Reached only if the call returns normally, meaning the refusal never reached the
            // caller.
            fail("no handler: the error reaches the caller");
        } catch (NestedRuntimeException expected) {
        }
        List<NestedRuntimeException> handled = new ArrayList<>();
        client.setRestErrorHandler(handled::add);
        // With a handler set, the failure goes to the handler once and the call returns null.
        assertNull(client.getSearch());
        assertEquals(1, handled.size());
        // The logging handler also swallows the failure, so the call again returns null.
        client.setRestErrorHandler(RestErrorLoggerImpl.create(context));
        assertNull(client.getSearch());
    }
}
