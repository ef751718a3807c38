package com.teldatra.apps.krwiodawcy;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.teldatra.apps.krwiodawcy.v3.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import stubserver.DonorServer;

/** The server stand-in around each test, and the steps that the online tests share. */
public abstract class OnlineTestBase {

    protected DonorServer server;

    @Before
    public void startServer() {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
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

    /** A fresh install's first start: the lists are downloaded and a GCM id is kept. */
    static StartUpActivity firstStart() {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        TestSupport.waitFor(() -> MyApp.getDbAdapter().getAllDonationStations().size() == 4
                && MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, null) != null);
        return startUp;
    }

    /** Picks a drawer entry of Home and gives the fragment it shows. */
    static Fragment openFromDrawer(final HomeActivity home, int position, final Class<?> fragmentClass) {
        TestSupport.settle(100);
        ((ListView) home.findViewById(R.id.drawerMenu)).performItemClick(null, position, position);
        TestSupport.waitFor(() -> fragmentClass.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A list laid out, so that its rows exist as views. */
    static ListView laidOut(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }
}
