/*
 * Plots the stored hemoglobin readings as a single line graph, or shows a no-result panel when
 * there are fewer than two readings. onCreateView fetches donations through the app's database
 * adapter and reverses them. It then scans them once to build the data points, the two end date
 * labels and the value range. Finally it pads that range and hands everything to a GraphView that
 * it adds to the graph container.
 */
package com.teldatra.apps.krwiodawcy.fragments;

import android.annotation.SuppressLint;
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

@SuppressLint("SetJavaScriptEnabled")
public class HemobloginPlotFragment extends Fragment {

    /**
     * Running extremes of the readings during the scan in onCreateView; both are reseeded from the
     * first reading on every call, so values from an earlier view never carry over.
     */
    private double maxValue, minValue;

    private Toolbar toolbar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar belongs to the host activity, so this fragment only retitles it and hides
        // the spinner that other screens show in it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.hemoglobinPlotTitle));
        MyApp.setVisibilityGoneForSpinner(toolbar);

        List<Donation> donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ONLY_HEMOGLOBIN);

        View rootView = inflater.inflate(R.layout.hemoglobin_plot_fragment, container, false);

        LinearLayout noResultTV = (LinearLayout) rootView.findViewById(R.id.noResultTV);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.graph);

        // Starts with the graph visible; the else branch below swaps the two panels when there is
        // too little data.
        noResultTV.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        int i = 0, j = 0;

        // A line needs at least two points, so zero or one reading falls through to the no-result
        // panel.
        if (donationList.size() > 1) {
            GraphViewData[] dataListTmp = new GraphViewData[donationList.size()];
            String[] horizontalLabels = new String[2];
            Integer[] verticalLabels = new Integer[donationList.size()];

            // Reverses the order the adapter returned, so the first point and the first date label
            // come from the last row of the query.
            Collections.reverse(donationList);

            for (Donation donation : donationList) {
                if (i == 0) {
                    minValue = donation.getHemoglobin();
                    maxValue = donation.getHemoglobin();
                } else {
                    minValue = (donation.getHemoglobin() < minValue) ? donation.getHemoglobin() : minValue;
                    maxValue = (donation.getHemoglobin() > maxValue) ? donation.getHemoglobin() : maxValue;
                }

                dataListTmp[i] = new GraphViewData(donation.getDonationDate(), donation.getHemoglobin());

                // Only the first and last readings get a date label, filling the two slots through
                // j; the size check above keeps these indices distinct, e.g. with 5 readings the
                // labels come from i = 0 and i = 4.
                if (i == 0 || i == donationList.size() - 1) {
                    horizontalLabels[j] = MyApp.formatLongDateToString(donation.getDonationDate(), false);
                    j++;
                }

                verticalLabels[i] = (int) donation.getHemoglobin();
                i++;
            }

            GraphViewSeriesStyle seriesStyle = new GraphViewSeriesStyle(Color.BLUE, 3);
            GraphViewSeries hemoglobinSeries = new GraphViewSeries("Poziom", seriesStyle, dataListTmp);

            GraphView graphView = new LineGraphView(getActivity().getApplicationContext(), "");
            GraphViewStyle style = new GraphViewStyle();
            style.setVerticalLabelsColor(Color.BLACK);
            style.setHorizontalLabelsColor(Color.BLACK);
            style.setVerticalLabelsWidth(60);
            style.setTextSize(15.0f);
            style.setNumVerticalLabels(7);
            style.setNumHorizontalLabels(2);
            style.setGridColor(Color.GRAY);

            graphView.setManualYAxis(true);

            // Pads the axis by half a unit each way so the extreme points are not drawn on its
            // edge, e.g. readings from 13.2 to 15.0 give an axis from 12.7 to 15.5.
            maxValue += 0.5;
            minValue -= 0.5;

            graphView.setManualYAxisBounds(maxValue, minValue);
            graphView.setHorizontalLabels(horizontalLabels);
            graphView.setGraphViewStyle(style);
            graphView.addSeries(hemoglobinSeries);
            graphView.setBackgroundColor(Color.TRANSPARENT);
            layout.addView(graphView);
        } else {
            noResultTV.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }

        return rootView;
    }
}
