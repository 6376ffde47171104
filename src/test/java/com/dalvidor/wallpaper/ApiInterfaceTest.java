/*
 * Starts a local HTTP server on a free loopback port that records each request and answers every
 * one with the JSON {"status":"1"}. A Retrofit client built against that server calls two
 * ApiInterface methods in turn. After each call the test takes the recorded request from the queue
 * and checks the method, path, headers and body the interface sent. The server is created before
 * each test and stopped after it.
 */
package com.dalvidor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvidor.wallpaper.Rest.ApiInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Job 18: a Retrofit client made from Rest.ApiInterface sends the requests it declares. */
public class ApiInterfaceTest {

    HttpServer server;
    /**
     * Holds one record per request the server receives; add throws if the queue is full, and four
     * is more than the two requests this test sends.
     */
    final BlockingQueue<String[]> requests = new ArrayBlockingQueue<>(4);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the client later reads back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            // The record's order is fixed: method, path, key header, Authorization header, body.
            // The assertions read it by these indexes.
            requests.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("key"), exchange.getRequestHeaders().getFirst("Authorization"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            byte[] body = "{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the byte count of the encoded body, so the client reads the whole JSON
            // object.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void clientPostsDeclaredRequestsWithHeaders() throws Exception {
        ApiInterface api = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);

        Response<Object> all = api.getAll("wallpaper", "k1", "Bearer t1").execute();
        assertTrue(all.isSuccessful());
        // Gson turns a JSON object into a map when the declared type is Object, so the single pair
        // compares equal to a singleton map.
        assertEquals(Collections.singletonMap("status", "1"), all.body());
        // poll waits up to 5 seconds and returns null on timeout, so a request that never arrives
        // fails on the next line.
        String[] request = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("POST", request[0]);
        assertEquals("/App/api/", request[1]);
        assertEquals("k1", request[2]);
        assertEquals("Bearer t1", request[3]);
        // The body shows that getAll form-encodes its first argument under the name appname.
        assertEquals("appname=wallpaper", request[4]);

        // The second call only needs to succeed; its body is not checked, only the request it
        // produced.
        assertTrue(api.getAllSticker("k2", "Bearer t2").execute().isSuccessful());
        request = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("POST", request[0]);
        assertEquals("/FilterForTikTok/filterfortiktok_new.php", request[1]);
        assertEquals("k2", request[2]);
        assertEquals("Bearer t2", request[3]);
    }
}
