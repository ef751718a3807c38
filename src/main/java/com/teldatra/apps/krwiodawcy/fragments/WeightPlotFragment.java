/*
 * Draws a line chart of the donor's weight recorded at donations, using the GraphView library.
 * onCreateView takes the toolbar from the host activity, titles it and hides its spinner, then
 * loads only donations that carry a weight. With two or more points it builds the series, labels
 * the x axis with the first and last dates, and fixes the y axis to the data range plus a margin.
 * Otherwise it shows the empty-result layout instead of the graph.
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
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.util.Collections;
import java.util.List;

public class WeightPlotFragment extends Fragment {
	private Toolbar tb;
	/**
	 * Running extremes of the plotted weights. They are reset at the first point of each build and
	 * later widened by half a unit for the axis bounds.
	 */
	private double maxValue;
	private double minValue;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tb = (Toolbar) getActivity().findViewById(R.id.toolbar);
		setHasOptionsMenu(true);
		tb.setTitle(getString(R.string.weightChart));
		MyApp.setVisibilityGoneForSpinner(tb);

		List<Donation> donationList = MyApp.getDbAdapter().getAllDonations(EDonationListEnum.ONLY_WEIGHT);
		View rootView = inflater.inflate(R.layout.weight_plot_fragment, container, false);

		LinearLayout noResultTV = (LinearLayout) rootView.findViewById(R.id.noResultTV);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.graph);

		// The graph is visible by default; the else branch below swaps this when there is too
		// little data.
		noResultTV.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);

		// A single point cannot form a line, so one or zero weights fall through to the no-result
		// view.
		if (donationList.size() > 1) {
			GraphView.GraphViewData[] dataListTmp = new GraphView.GraphViewData[donationList.size()];
			String[] horizontalLabels = new String[2];
			Integer[] verticalLabels = new Integer[donationList.size()];
			int i = 0;
			int j = 0;

			// Reverses the order returned by the database adapter before plotting, so the first
			// and last items become the two ends of the x axis.
			Collections.reverse(donationList);
			for (Donation donation : donationList) {
				if (i == 0) {
					minValue = donation.getWeight();
					maxValue = donation.getWeight();
				}
				else {
					minValue = donation.getWeight() < minValue ? donation.getWeight() : minValue;
					maxValue = donation.getWeight() > maxValue ? donation.getWeight() : maxValue;
				}
				dataListTmp[i] = new GraphView.GraphViewData(donation.getDonationDate(), donation.getWeight());
				// With at least two items, index 0 and the last index differ, so exactly two
				// labels are written and j ends at 2, filling horizontalLabels.
				if (i == 0 || i == (donationList.size() - 1)) {
					horizontalLabels[j] = MyApp.formatLongDateToString(donation.getDonationDate(), false);
					j++;
				}
				verticalLabels[i] = (int) donation.getWeight();
				i++;
			}
			GraphViewSeries.GraphViewSeriesStyle seriesStyle1 = new GraphViewSeries.GraphViewSeriesStyle(Color.BLUE, 3);

			GraphViewSeries weightSeries = new GraphViewSeries("Poziom", seriesStyle1, dataListTmp);
			GraphView graphView = new LineGraphView(getActivity().getApplicationContext(), "");

			GraphViewStyle style = new GraphViewStyle();
			style.setVerticalLabelsColor(Color.BLACK);
			style.setHorizontalLabelsColor(Color.BLACK);
			style.setVerticalLabelsWidth(60);
			style.setTextSize(15);
			style.setNumVerticalLabels(7);
			style.setNumHorizontalLabels(2);
			style.setGridColor(Color.GRAY);
			graphView.setManualYAxis(true);
			// Pads the axis so extreme points are not drawn on its edges; for weights 70, 72.4 and
			// 71 the bounds become 72.9 and 69.5.
			maxValue += 0.5;
			minValue -= 0.5;
			graphView.setManualYAxisBounds(maxValue, minValue);
			graphView.setHorizontalLabels(horizontalLabels);
			graphView.setGraphViewStyle(style);
			graphView.addSeries(weightSeries);
			graphView.setBackgroundColor(Color.TRANSPARENT);

			layout.addView(graphView);
		}
		else {
			noResultTV.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}
		return rootView;
	}
}
