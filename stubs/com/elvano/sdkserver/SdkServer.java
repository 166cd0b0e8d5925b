/*
 * Stand-in for the SDK server, a sign-in and billing service that is not rebuilt: a small
 * com.sun.net.httpserver server on a loopback port, reached through the elvano.http.host setting.
 * It answers the order id and client verify paths with JSON made from the request, a notify with
 * a plain success and the token path with a random token.
 */
package com.elvano.sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private final HttpServer mServer;

    private SdkServer(HttpServer server) {
        mServer = server;
    }

    /** Starts on a free loopback port and points elvano.http.host at it. */
    public static SdkServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", SdkServer::answer);
        server.start();
        System.setProperty("elvano.http.host", "127.0.0.1:" + server.getAddress().getPort());
        return new SdkServer(server);
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("status", 1);
        reply.put("msg", "success");
        if (path.endsWith("/Api/GetOrderId")) {
            reply.put("order_id", params.get("tid") + "_" + params.get("uid") + "_" + Long.toHexString(System.nanoTime()));
        } else if (path.endsWith("/Api/ClientVerify")) {
            reply.put("data", "game=" + params.get("game") + "&version=" + params.get("version"));
        } else if (path.endsWith("/Api/Other")) {
            reply.put("token", UUID.randomUUID().toString());
        } else if (!path.contains("/Api/Notify/")) {
            reply.put("status", -1);
            reply.put("msg", "unknown path " + path);
        }
        byte[] bytes = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
