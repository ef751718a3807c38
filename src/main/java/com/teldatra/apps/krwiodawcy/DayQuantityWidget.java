/*
 * Shows in a home-screen widget how many days remain until the next donation is allowed. On each
 * update it reads the last donation from the app's database adapter, checks whether that
 * donation's quantity exceeded the default for its type, and looks up the matching waiting period
 * with MyApp.getBreakMap. It adds that period to the donation date and writes the remaining day
 * count into the widget layout. It pushes that layout to every widget of this provider.
 */
package com.teldatra.apps.krwiodawcy;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.teldatra.apps.krwiodawcy.entities.Donation;
import com.teldatra.apps.krwiodawcy.entities.ENextDonation;
import com.teldatra.apps.krwiodawcy.entities.IDonationTypes;
import com.teldatra.apps.krwiodawcy.entities.NextDonation;
import com.teldatra.apps.krwiodawcy.v3.R;

import java.util.Calendar;

public class DayQuantityWidget extends AppWidgetProvider {
	
	/**
	 * Both fields are rebuilt at the start of each onUpdate, so nothing carries over between
	 * updates.
	 */
	private RemoteViews remoteViews;
	private ComponentName thisWidget;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);
		thisWidget = new ComponentName(context, DayQuantityWidget.class);

		Donation lastDonation = MyApp.getDbAdapter().getLastDonation();

		NextDonation nextDonationTime = getNextDonationTimes(lastDonation);

		Calendar nextDonation = Calendar.getInstance();
		nextDonation.setTimeInMillis(lastDonation.getDonationDate());
		// The break's unit is turned into a Calendar field by ENextDonation, so the wait length is
		// added in that unit to the stored donation time.
		nextDonation.add(ENextDonation.getCalendarValueByEnum(nextDonationTime.getNextBloodUnit()),
				nextDonationTime.getNextBlood());

		// The whole days from now to the date the wait allows, less one. For example, 10 days after
		// a donation with a wait of 8 weeks, a little under 46 days are left, and the widget shows 44.
		long days = (nextDonation.getTimeInMillis() - Calendar.getInstance()
				.getTimeInMillis()) / (24 * 60 * 60 * 1000);

		// Once the allowed date has passed the value goes to zero or below, because the division
		// truncates toward zero. For example, half a day past gives 0 days and the widget shows
		// -1.
		remoteViews.setTextViewText(R.id.widgetDayQuantity, "" + (days - 1));

		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}

	/**
	 * Sets multi to true only when the quantity is strictly above the default for the donation's
	 * type; a type not listed in the switch keeps multi false. The type and flag together pick the
	 * waiting period from MyApp.getBreakMap.
	 */
	private NextDonation getNextDonationTimes(Donation donation) {

		boolean multi = false;
		switch (donation.getDonationType()) {
		case IDonationTypes.BLOOD:
			if (donation.getQuantity() > IDonationTypes.BLOOD_DEFAULT_QUANTITY)
				multi = true;
			break;
		case IDonationTypes.PLASMA:
			if (donation.getQuantity() > IDonationTypes.PLASMA_DEFAULT_QUANTITY)
				multi = true;
			break;
		case IDonationTypes.PLATELETS:
			if (donation.getQuantity() > IDonationTypes.PLATELETS_DEFAULT_QUANTITY)
				multi = true;
			break;
		case IDonationTypes.WHITE_BLOOD_CELLS:
			if (donation.getQuantity() > IDonationTypes.WHITE_BLOOD_CELLS_DEFAULT_QUANTITY)
				multi = true;
			break;
		case IDonationTypes.RED_BLOOD_CELLS:
			if (donation.getQuantity() > IDonationTypes.RED_BLOOD_CELLS_DEFAULT_QUANTITY)
				multi = true;
			break;
		}

		return MyApp.getBreakMap(donation.getDonationType(), multi);
	}
}
