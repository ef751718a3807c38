package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URI;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.DonorServer;

/**
 * Starts the server stand-in where the setting api.link points, and runs the main looper until the
 * app's background work (loopj calls, AsyncTasks) has answered.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static DonorServer startServer() {
        int port = URI.create(System.getProperty("api.link")).getPort();
        return DonorServer.start("127.0.0.1", port, Paths.get("stubs/server/data"));
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for the app");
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
}
