/*
 * Robolectric tests of the donation list entry and the three chart entries, run with Polish
 * qualifiers so decimals print with a comma. The list test reads each row's visible text, deletes
 * and shares through the row popup, and checks the stored state and reminders after a deletion.
 * The chart helper reads GraphView's private fields by reflection to get the plotted y values of
 * each series, or returns null when the no-result text is shown instead of a graph.
 */
package com.teldatra.apps.krwiodawcy;

import static com.teldatra.apps.krwiodawcy.JournalTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.teldatra.apps.krwiodawcy.v3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** The donation list (DonationListFragment: rows, year headers, popup) and the three charts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl")
public class JournalListTest {

    @Before
    public void setUp() {
        offlineWithStations();
    }

    @Test
    public void listsNewestFirstByYearAndDeletesAndShares() {
        stored(0, date("2023-12-10"), 450, null, 0, 0, 1);
        stored(1, date("2024-02-01"), 650, null, 0, 0, 0);
        long newest = stored(0, date("2024-06-01"), 450, "120/80", 14.2, 72.5, 2);
        HomeActivity home = home(1);
        ListView list = home.findViewById(R.id.listView);

        // Rows are newest first. Only the first row of each year carries the year header, and a
        // row with place 0 shows no station.
        assertEquals(Arrays.asList(
                "2024 Krew pełna 2024-06-01 450 ml | 120/80 mmHg | 14,2 g/dl | 72,5 kg Oddział Terenowy Wola, ul. Jaworowa 7 Warszawa",
                "Osocze 2024-02-01 650 ml",
                "2023 Krew pełna 2023-12-10 450 ml Regionalne Centrum Krwiodawstwa, ul. Lipowa 12 Warszawa"), rows(list));

        popupOnFirstRow(list, "Usuń");
        // Deleting only hides the donation: it can still be fetched by id, but it is marked not
        // visible.
        assertFalse(MyApp.getDbAdapter().getDonation(newest).isVisible());
        assertEquals(2, list.getAdapter().getCount());
        // The hidden donation is left out of the whole-blood total, so only the 450 ml from 2023
        // counts.
        assertEquals(450.0, MyApp.getDbAdapter().getBloodDonationsQuantity(), 0);
        // The reminders now follow the plasma donation, the newest one left.
        assertEquals("2024-02-15", text(MyApp.getDbAdapter().getReminderDates().getNextBlood()));

        TestSupport.settle(100);
        // After the deletion the first row is the plasma donation, so the share carries its
        // values.
        popupOnFirstRow(list, "Udostępnij");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        int wq = shared.indexOf("&wq=");
        assertEquals("http://www.share-site.example/#/share?q=650.0&d=2024-02-01&t=1&g=M", shared.substring(0, wq));
        // The wq parameter is the whole-blood total plus plasma counted at 0.33: 450 + 650 × 0.33
        // = 664.5. It is compared as a double with a tolerance.
        assertEquals(450 + 650 * 0.33, Double.parseDouble(shared.substring(wq + 4)), 0.001);
    }

    /** The y values of each series the chart at that drawer entry (2, 3, 4) plots; null without a chart. */
    private static String plotted(int drawerPosition, boolean legend) {
        HomeActivity home = home(drawerPosition);
        ViewGroup graph = home.findViewById(R.id.graph);
        // When the graph is hidden, the no-result text must be showing instead.
        if (graph.getVisibility() != View.VISIBLE) {
            assertEquals(View.VISIBLE, home.findViewById(R.id.noResultTV).getVisibility());
            return null;
        }
        GraphView view = (GraphView) graph.getChildAt(0);
        // showLegend, series, description and values are private GraphView fields, read through
        // ReflectionHelpers.
        assertEquals(legend, ReflectionHelpers.getField(view, "showLegend"));
        StringBuilder plotted = new StringBuilder();
        for (Object series : (List<?>) ReflectionHelpers.getField(view, "series")) {
            plotted.append(ReflectionHelpers.<String>getField(series, "description")).append(":");
            for (GraphViewDataInterface point : ReflectionHelpers.<GraphViewDataInterface[]>getField(series, "values")) {
                plotted.append(" ").append(point.getY()); // x, the date, ascends (the series checks it)
            }
            plotted.append(";");
        }
        return plotted.toString();
    }

    @Test
    public void chartsPlotTheDonationsThatCarryTheirValuesOverTime() {
        stored(0, date("2024-01-10"), 450, "130/85", 14.1, 80, 0);
        stored(1, date("2024-02-10"), 650, null, 0, 0, 0);
        for (int position = 2; position <= 4; position++) {
            // One pressure reading, one hemoglobin reading and one weight reading are not enough
            // for a chart. The plasma donation carries no values at all.
            assertEquals(null, plotted(position, false));
        }

        stored(0, date("2024-03-20"), 450, "120/80", 13.5, 78.5, 0);
        stored(0, date("2024-06-01"), 450, "125/82", 0, 79, 0);
        // Only the pressure chart has a legend; it has two series, systolic and diastolic.
        assertEquals("skurczowe: 130.0 120.0 125.0;rozkurczowe: 85.0 80.0 82.0;", plotted(2, true));
        // The 2024-06-01 hemoglobin of 0 and the plasma donation are left out, so zero values are
        // not plotted.
        assertEquals("Poziom: 14.1 13.5;", plotted(3, false));
        assertEquals("Poziom: 80.0 78.5 79.0;", plotted(4, false));
    }
}
