package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.teldatra.apps.krwiodawcy.entities.DatabaseAdapter;
import com.teldatra.apps.krwiodawcy.entities.DonationStation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.robolectric.Robolectric;

import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import stubserver.DonorServer;

/**
 * Starts the server stand-in where the setting api.link points, and runs the main looper until the
 * app's background work (loopj calls, AsyncTasks) has answered. Plays Android's part in the steps
 * that many tests share: the first start, the activities the app starts, Home's drawer.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static DonorServer startServer() {
        int port = URI.create(System.getProperty("api.link")).getPort();
        return DonorServer.start("127.0.0.1", port, Paths.get("stubs/server/data"));
    }

    public static void waitFor(Callable<Boolean> condition) {
        if (!waitFor(condition, 20000)) {
            fail("timed out waiting for the app");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** Runs the main looper for a while, for work whose end shows no mark. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A fresh install's first start: StartUpActivity downloads the six lists from the server
     * stand-in and a GCM id is kept.
     */
    public static StartUpActivity firstStart() {
        return launchUntilDownloaded(() -> Robolectric.buildActivity(StartUpActivity.class).setup().get());
    }

    /**
     * Launches until the six lists have landed. loopj's parallel requests share one HttpContext, so
     * now and then one fails; the list is then missing, "gotData" stays false and the next launch
     * downloads again, as a user's would.
     */
    public static <T extends Activity> T launchUntilDownloaded(Supplier<T> launch) {
        T launched = launch.get();
        for (int again = 0; again < 2 && !waitFor(() -> MyApp.getPrefs().getBoolean("gotData", false), 5000); again++) {
            launched = launch.get();
        }
        DatabaseAdapter db = MyApp.getDbAdapter();
        waitFor(() -> db.getAllDonationStations().size() == 4 && db.getAllShops().size() == 4
                && db.getAllOthers().size() == 4 && db.getAllShelters().size() == 3
                && db.getAllOtherShelters().size() == 3 && db.getAllTransportDiscount().size() == 3
                && MyApp.getPrefs().getString(MyApp.PREFS_GCM_REGISTRATION_ID, null) != null
                && MyApp.getPrefs().getBoolean("gotData", false));
        return launched;
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity follow(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Builds and shows the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks Home's drawer entry at that position and waits for its fragment in the content frame.
     * Home's own first screen is waited for first: a click before it lands has its fragment swapped in twice.
     */
    public static <T extends Fragment> T openEntry(HomeActivity home, int position, Class<T> type) {
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        ((ListView) home.findViewById(R.id.drawerMenu)).performItemClick(null, position, position);
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** A donation station in the local database, as the settings offer it. */
    public static long station(String name, String address) {
        DonationStation station = new DonationStation();
        station.setName(name);
        station.setAddress(address);
        station.setRegion("mazowieckie");
        return MyApp.getDbAdapter().insertDonationStation(station);
    }
}
