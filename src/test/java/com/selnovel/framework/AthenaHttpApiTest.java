/*
 * Checks AthenaHttpApi, BCoreHttp and BCoreUrls against a com.sun HttpServer on a loopback port
 * chosen at setup. The server records each request as one line of method, URI, X-Game header and
 * body. It answers {"status":1,"msg":"ok"}, or an empty body on paths ending in /empty. The tests
 * compare the status codes the callbacks receive and the recorded request lines. The URL tests
 * rewrite ConfigHandler's config and drop BCoreUrls' cached set through reflection, so
 * getOrderIDUrls builds the URLs again.
 */
package com.selnovel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.TestSupport;
import com.elvano.bcore.base.BCoreHttp;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AthenaHttpApiTest {
    private HttpServer server;
    /**
     * One entry per request received, "METHOD URI X-Game body". A request without X-Game records
     * "null" in that place.
     */
    private final List<String> requests = new ArrayList<String>();
    private String base;
    /**
     * This loopback port 9 URL is expected to refuse connections. It fails before any request line
     * is recorded.
     */
    private static final String CLOSED = "http://127.0.0.1:9/Api/GetOrderId";

    @Before
    public void setUp() throws Exception {
        TestSupport.loadModules();
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Game") + " " + body);
            String reply = exchange.getRequestURI().getPath().endsWith("/empty") ? "" : "{\"status\":1,\"msg\":\"ok\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows. A length of 0 would mean a
            // chunked body.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject sendAndWait(AthenaHttpApi api, String[] urls, Map<String, String> params) throws Exception {
        // The one-element array lets the callback store the reply, and await polls until it has.
        final JSONObject[] result = new JSONObject[1];
        api.send(AthenaHttpApi.AthenaHttpMethod.POST, urls, params, json -> result[0] = json);
        TestSupport.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void sendSignsTheParametersAndRetriesTheNextUrl() throws Exception {
        // The insertion order is b, sign_key, a, so the sort seen in the sign comes from the
        // sender.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("b", "2");
        params.put("sign_key", "k");
        params.put("a", "1");
        JSONObject reply = sendAndWait(new AthenaHttpApi(), new String[] {CLOSED, base + "/Api/GetOrderId"}, params);
        assertEquals(1, reply.getInt("status"));
        // The pairs are sorted by key, sign_key is left out of them, and its value is appended:
        // "a=1&b=2" plus "k". Only one request is recorded, because CLOSED failed and the second
        // URL answered.
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.contains("sign=" + Md5.getMD5("a=1&b=2k")));
        assertFalse(request, request.contains("sign_key"));
        // the URL that answered is remembered for the notify URL
        assertEquals(base + "/Api/Notify/", BCoreUrls.getInstance().getNotifyUrl());
    }

    @Test
    public void failuresAndEmptyRepliesBecomeStatusCodes() throws Exception {
        // A failed connection gives status -2 through send and -3 through sendSync. An empty reply
        // gives -3 through both.
        assertEquals(-2, sendAndWait(new AthenaHttpApi(), new String[] {CLOSED}, null).getInt("status"));
        assertEquals(-3, sendAndWait(new AthenaHttpApi(), new String[] {base + "/empty"}, null).getInt("status"));

        AthenaHttpApi api = new AthenaHttpApi();
        assertEquals(1, api.sendSync(AthenaHttpApi.AthenaHttpMethod.GET, base + "/sync", null).getInt("status"));
        assertEquals(-3, api.sendSync(AthenaHttpApi.AthenaHttpMethod.POST, CLOSED, null).getInt("status"));
        assertEquals(-3, api.sendSync(AthenaHttpApi.AthenaHttpMethod.POST, base + "/empty", null).getInt("status"));
    }

    @Test
    public void getGoesOutAsGetAndHeadersAreSent() throws Exception {
        final JSONObject[] result = new JSONObject[1];
        new AthenaHttpApi().send(AthenaHttpApi.AthenaHttpMethod.GET, base + "/get", Collections.singletonMap("a", "1"), json -> result[0] = json);
        TestSupport.await(() -> result[0] != null);
        // GET parameters travel in the query string. The recorded line then shows the null header
        // and an empty body.
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /get?a=1 "));

        Map<String, String> headers = Collections.singletonMap("X-Game", "g1");
        final String[] async = new String[1];
        new BCoreHttp().send(BCoreHttp.BCoreHttpMethod.POST, base + "/async", headers, null, reply -> async[0] = reply);
        TestSupport.await(() -> async[0] != null);
        new BCoreHttp().sendSync(BCoreHttp.BCoreHttpMethod.POST, base + "/sync", headers, null);
        // The async reply is awaited before sendSync runs, so indexes 1 and 2 hold the two
        // BCoreHttp requests in that order, each with X-Game g1 and no body.
        assertEquals("[POST /async g1 , POST /sync g1 ]", requests.subList(1, 3).toString());
    }

    @Test
    public void cancelledRequestGivesNoResult() throws Exception {
        final JSONObject[] result = new JSONObject[1];
        AthenaHttpApi api = new AthenaHttpApi();
        api.send(AthenaHttpApi.AthenaHttpMethod.POST, base + "/cancel", null, json -> result[0] = json);
        // The cancel comes right after send. The request still reaches the server, as the await
        // shows.
        api.cancelHttp();
        TestSupport.await(() -> !requests.isEmpty());
        // The sleep gives the background thread time to post its callback, and idling the looper
        // runs it. The result must stay null.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(result[0]);
    }

    /** The order id URLs that BCoreUrls builds anew for the config values. */
    private static String[] urlsFor(String urlType, String gameType) throws Exception {
        // Reflection returns the map ConfigHandler holds, so the puts below change its live
        // config.
        Field baseInfo = ConfigHandler.class.getDeclaredField("mBaseInfo");
        baseInfo.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> config = (Map<String, String>) baseInfo.get(ConfigHandler.getInstance());
        config.put("sp_url_type", urlType);
        config.put("game_type", gameType);
        Field urls = BCoreUrls.class.getDeclaredField("mURLS");
        urls.setAccessible(true);
        // Dropping the cached URL set makes getOrderIDUrls build it again from the changed config.
        urls.set(BCoreUrls.getInstance(), null);
        String[] result = BCoreUrls.getInstance().getOrderIDUrls();
        for (String url : result) {
            assertTrue(url.startsWith("https://") && url.endsWith("/Api/GetOrderId"));
        }
        return result;
    }

    @Test
    public void urlSetsHaveTheServerPaths() throws Exception {
        // The default config gives two order id URLs, not foreign, and a 5000 ms timeout.
        String[] orderUrls = BCoreUrls.getInstance().getOrderIDUrls();
        assertEquals(2, orderUrls.length);
        for (String url : orderUrls) {
            assertTrue(url.startsWith("https://") && url.endsWith("/Api/GetOrderId"));
        }
        for (String url : BCoreUrls.getInstance().getLoginVerifyUrls()) {
            assertTrue(url.startsWith("https://") && url.endsWith("/Api/ClientVerify"));
        }
        assertFalse(BCoreUrls.getInstance().isForeign());
        assertEquals(5000, BCoreHttp.mTimeout);

        // the other sets, as sp_url_type and game_type pick them
        assertEquals(2, urlsFor("2", "1").length);
        // sp_url_type 2 with game_type 1 marks the set as foreign and raises BCoreHttp's timeout
        // to 10000 ms.
        assertTrue(BCoreUrls.getInstance().isForeign());
        assertEquals(10000, BCoreHttp.mTimeout);
        assertEquals(2, urlsFor("3", "1").length);
        // In these cases game_type 2 yields a single URL, and with sp_url_type 0 the set is no
        // longer foreign.
        assertEquals(1, urlsFor("0", "2").length);
        assertFalse(BCoreUrls.getInstance().isForeign());
        assertEquals(2, urlsFor("0", "1").length);
        assertEquals(1, urlsFor("1", "2").length);
        assertEquals(2, urlsFor("1", "1").length);

        BCoreUrls.getInstance().setLastUrl("https://server.test/Api/ClientVerify");
        BCoreUrls.getInstance().setLastUrl("https://server.test/Api/GetOrderId");
        assertEquals("https://server.test/Api/Notify/", BCoreUrls.getInstance().getNotifyUrl());
        assertEquals("https://server.test/Api/Order", BCoreUrls.getInstance().getOrderUrl());
        assertEquals("https://server.test/Api/Other", BCoreUrls.getInstance().getOtherUrl());
    }
}
