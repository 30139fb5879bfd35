// Stands in for the event log's collector: an HTTP server on loopback that keeps the records
// posted to it and answers success (or, told to refuse, 503 and keeps nothing).
package com.cocos.analytics.collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Collector {

    public final List<JSONObject> records = new CopyOnWriteArrayList<>();
    public volatile boolean refuse;

    private final HttpServer mServer;

    // Listens at the host, port and path of the url.
    public Collector(String url) throws IOException {
        URL address = new URL(url);
        mServer = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        mServer.createContext(address.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = 503;
            if (!refuse) {
                try {
                    JSONArray posted = new JSONArray(body);
                    for (int i = 0; i < posted.length(); i++) {
                        records.add(posted.getJSONObject(i));
                    }
                    code = 200;
                } catch (JSONException e) {
                    code = 400;
                }
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }
}
