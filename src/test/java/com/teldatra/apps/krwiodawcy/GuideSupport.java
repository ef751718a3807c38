package com.teldatra.apps.krwiodawcy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.v3.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The guide screens' path: first start with downloads from the server stand-in, then the drawer. */
final class GuideSupport {
    private static final TimeZone ZONE = TimeZone.getDefault();

    private GuideSupport() {
    }

    /**
     * App and server stand-in read "now" in the default zone: picks a zone in which it is hour:00,
     * on a weekday if one is in reach. Returns the app's day (DAY_OF_WEEK - 1, 0 = Sunday).
     */
    static int clockAt(int hour) {
        long now = System.currentTimeMillis() / 60000;
        int offset = 0;
        int weekday = -1;
        for (long d = now / 1440 - 1; d <= now / 1440 + 1; d++) {
            long minutes = d * 1440 + hour * 60 - now;
            if (Math.abs(minutes) <= 17 * 60 && (weekday < 1 || weekday > 5)) {
                offset = (int) minutes;
                weekday = (int) ((d + 4) % 7);
            }
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return weekday;
    }

    static void restoreClock() {
        TimeZone.setDefault(ZONE);
    }

    /** GPS on or off; with a place given, that is the last known fix. */
    static void gps(boolean on, double... place) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        if (place.length == 2) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(place[0]);
            location.setLongitude(place[1]);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /** Fresh install, offline app chosen: StartUpActivity downloads the lists and opens HomeActivity. */
    static HomeActivity startAndOpenHome() {
        MyApp.getPrefs().edit().putBoolean("userChoose", true).putBoolean("onlineApp", false).commit();
        return (HomeActivity) TestSupport.follow(TestSupport.firstStart());
    }

    static void select(HomeActivity home, int position) {
        ((Spinner) home.findViewById(R.id.toolbarSpinner)).setSelection(position);
        TestSupport.settle(100);
    }

    static void menu(HomeActivity home, int id) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The text of the view in each row the adapter makes; null where that view is hidden. */
    static List<String> texts(ListView list, int viewId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list).findViewById(viewId);
            texts.add(view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null);
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the map stand-in of a details screen shows. */
    static String map(FragmentActivity activity) {
        return ((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.detailsMap).getView())
                .getText().toString();
    }
}
