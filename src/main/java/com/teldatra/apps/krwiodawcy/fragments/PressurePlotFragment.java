/*
 * Plots the blood pressure readings stored with donations as two line series on one graph, with a
 * legend at the bottom. Each reading is "a/b" text, and the two series hold its first and second
 * numbers. onCreateView fetches the pressure donations, reverses them and parses each reading
 * once, tracking the axis range and the two end date labels. It then pads the range and configures
 * a GraphView, which it adds to the graph container. Fewer than two readings show the no-result
 * panel instead, in a layout shared with the hemoglobin plot.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.MyApp;
import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.v3.R;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.util.Collections;
import java.util.List;

public class PressurePlotFragment extends Fragment {

    /**
     * Axis range built during the parse loop; it is seeded from the first reading on every call,
     * so no earlier view leaks into it.
     */
    private double maxValue, minValue;

    private Toolbar toolbar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        setHasOptionsMenu(true);
        toolbar.setTitle(getString(R.string.pressureChart));
        MyApp.setVisibilityGoneForSpinner(toolbar);

        List<Donation> donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ONLY_PRESSURE);

        View rootView = inflater.inflate(R.layout.hemoglobin_plot_fragment, container, false);

        LinearLayout noResultTV = (LinearLayout) rootView.findViewById(R.id.noResultTV);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.graph);

        noResultTV.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        // Two readings are the minimum for a line; otherwise the else branch shows the no-result
        // panel.
        if (donationList.size() > 1) {
            int i = 0, j = 0;

            GraphViewData[] pressureFirstValue = new GraphViewData[donationList.size()];
            GraphViewData[] pressureSecondValue = new GraphViewData[donationList.size()];
            String[] horizontalLabels = new String[2];
            Integer[] verticalLabels = new Integer[donationList.size()];

            Collections.reverse(donationList);

            for (Donation donation : donationList) {
                // Each reading is split at "/" and both parts are trimmed and parsed. Text without
                // a "/" makes index 1 throw, and a non-numeric part throws NumberFormatException;
                // either one ends onCreateView.
                String pressureValue[] = donation.getPressure().split("/");

                double firstValue = Double.parseDouble(pressureValue[0].trim());
                double secondValue = Double.parseDouble(pressureValue[1].trim());

                // The first reading seeds min and max from the smaller and larger of its two
                // numbers; after that, only the second number can lower the minimum and only the
                // first can raise the maximum.
                if (i == 0) {
                    minValue = (secondValue < firstValue) ? secondValue : firstValue;
                    maxValue = (firstValue > secondValue) ? firstValue : secondValue;
                } else {
                    minValue = (secondValue < minValue) ? secondValue : minValue;
                    maxValue = (firstValue > maxValue) ? firstValue : maxValue;
                }

                pressureFirstValue[i] = new GraphViewData(donation.getDonationDate(), firstValue);
                pressureSecondValue[i] = new GraphViewData(donation.getDonationDate(), secondValue);

                // As in the hemoglobin plot, only the first and last readings fill the two date
                // label slots, which the size check keeps distinct.
                if (i == 0 || i == donationList.size() - 1) {
                    horizontalLabels[j] = MyApp.formatLongDateToString(donation.getDonationDate(), false);
                    j++;
                }

                verticalLabels[i] = (int) donation.getHemoglobin();
                i++;
            }

            GraphViewSeriesStyle seriesStyle = new GraphViewSeriesStyle(Color.BLUE, 3);
            GraphViewSeries pressureFirstSeries = new GraphViewSeries("skurczowe", seriesStyle, pressureFirstValue);

            seriesStyle = new GraphViewSeriesStyle(Color.MAGENTA, 3);
            GraphViewSeries pressureSecondSeries = new GraphViewSeries("rozkurczowe", seriesStyle, pressureSecondValue);

            GraphView graphView = new LineGraphView(getActivity().getApplicationContext(), "");
            GraphViewStyle style = new GraphViewStyle();
            style.setVerticalLabelsColor(Color.BLACK);
            style.setHorizontalLabelsColor(Color.BLACK);
            style.setVerticalLabelsWidth(60);
            style.setTextSize(15.0f);
            style.setNumVerticalLabels(7);
            style.setNumHorizontalLabels(2);
            style.setGridColor(Color.GRAY);

            graphView.setHorizontalLabels(horizontalLabels);
            graphView.setGraphViewStyle(style);

            graphView.setManualYAxis(true);

            // Pads ten units each way; e.g. readings 120/80 then 135/85 leave min at 80 and max at
            // 135, so the axis runs from 70 to 145.
            maxValue += 10.0;
            minValue -= 10.0;

            graphView.setManualYAxisBounds(maxValue, minValue);

            // The legend names the two series by the titles given to them above, and sits below
            // the graph at a fixed width.
            graphView.setShowLegend(true);
            graphView.setLegendAlign(GraphView.LegendAlign.BOTTOM);
            graphView.setLegendWidth(100.0f);

            graphView.addSeries(pressureFirstSeries);
            graphView.addSeries(pressureSecondSeries);

            graphView.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(graphView);
        } else {
            noResultTV.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }

        return rootView;
    }
}
