/*
 * Checks the figure on the home-screen widget, which comes from the last stored donation: its
 * type, its quantity and the stored gender set the break, and the widget shows the whole days
 * left, less one. Each test writes donations straight to the database and then adds a widget,
 * whose update supplies the text that is read back.
 */
package com.teldatra.apps.krwiodawcy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DayQuantityWidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Adds a widget as the launcher does; Android calls onUpdate, whose RemoteViews are applied. */
    private String widgetFigure() {
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        int id = manager.createWidget(DayQuantityWidget.class, R.layout.widget_layout);
        // The shadow provider keeps the RemoteViews from onUpdate in a private field, read here by
        // reflection; applying them to a throwaway parent inflates a real view whose text can be
        // read.
        RemoteViews views = ReflectionHelpers.getField(manager.getAppWidgetProviderFor(id), "remoteViews");
        TextView figure = views.apply(context, new FrameLayout(context)).findViewById(R.id.widgetDayQuantity);
        return figure.getText().toString();
    }

    private void donate(int type, double quantity, int daysAgo) {
        Donation donation = new Donation();
        Calendar date = Calendar.getInstance();
        // The date counts back from this moment, so by the time the widget reads the clock the
        // break left is just under a whole number of days.
        date.add(Calendar.DATE, -daysAgo);
        donation.setDonationDate(date.getTimeInMillis());
        donation.setDonationType(type);
        donation.setQuantity(quantity);
        MyApp.getDbAdapter().insertDonation(donation);
    }

    @Test
    public void updateShowsTheBreakOfTheLastDonation() {
        donate(0, 450, 10);
        // A man's single blood donation: 8 weeks, a little under 46 days left.
        assertEquals("44", widgetFigure());
    }

    @Test
    public void figureFollowsTypeQuantityAndGender() {
        // Worked through: 14 days less the 10 already passed leaves just under 4, so 3 whole days,
        // less one, gives 2.
        donate(1, 600, 10);
        assertEquals("2", widgetFigure()); // plasma: 2 weeks
        MyApp.getPrefs().edit().putInt("gender", 2).commit();
        donate(4, 500, 5);
        assertEquals("77", widgetFigure()); // a woman's single red cells: 12 weeks
        donate(4, 700, 1);
        // Months differ in length, so the expected figure is rebuilt with Calendar from the date
        // the app reports as last, the donation of a day ago.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(MyApp.getDbAdapter().getLastDonation().getDonationDate());
        next.add(Calendar.MONTH, 6); // double red cells: 6 months
        long days = (next.getTimeInMillis() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000);
        assertEquals("" + (days - 1), widgetFigure());
    }
}
