/*
 * Four interval units and the Calendar field constant that matches each.
 */
package com.teldatra.apps.krwiodawcy.entities;

import java.util.Calendar;

public enum ENextDonation {
	DAY, WEEK, MONTH, YEAR;

	/**
	 * Input that matches nothing, including null, falls through to Calendar.YEAR.
	 */
	public static int getCalendarValueByEnum(ENextDonation nextDonation) {
		return nextDonation == DAY ? Calendar.DAY_OF_MONTH : nextDonation == WEEK ? Calendar.WEEK_OF_YEAR : nextDonation == MONTH ? Calendar.MONTH : Calendar.YEAR;
	}
}
