package com.teldatra.apps.krwiodawcy;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import stubserver.DonorServer;

/** The server stand-in around each test, and the steps that the online tests share. */
public abstract class OnlineTestBase {

    protected DonorServer server;
    private HttpServer failingSync;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        if (failingSync != null) {
            failingSync.stop(0);
        } else {
            server.stop();
        }
    }

    /**
     * In place of the stand-in: a server that signs anyone in and answers the rest with
     * {"error":true}. It answers while no test thread holds this test's lock.
     */
    void failTheSync() throws IOException {
        server.stop();
        failingSync = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("api.link")).getPort()), 0);
        failingSync.createContext("/", exchange -> {
            synchronized (this) {
            }
            byte[] body = (exchange.getRequestURI().getPath().endsWith("/login") ? "{\"error\":false,\"response\":{\"apiKey\":\"klucz\"}}"
                    : "{\"error\":true,\"response\":\"Błąd serwera\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Connection", "close");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failingSync.start();
    }

    /** A form POST straight to the stand-in, as another install would send it. */
    static JSONObject post(String path, String apiKey, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty("api.link") + path))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
        if (apiKey != null) {
            request.header("Authorization", apiKey);
        }
        return new JSONObject(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    static String registerAccount(String username, String password) throws Exception {
        return post("/register", null, "username=" + username + "&password=" + password
                + "&bloodGroup=6&gender=K&donationStation=1").getJSONObject("response").getString("apiKey");
    }

    /** A list laid out, so that its rows exist as views. */
    static ListView laidOut(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }
}
