/*
 * Five donation kinds, each in a plain and a double variant.
 */
package com.teldatra.apps.krwiodawcy.entities;

public enum EDonationTypes {
	BLOOD, BLOOD_DOUBLE, PLASMA, PLASMA_DOUBLE, PLATELETS, PLATELETS_DOUBLE, WHITE_BLOOD_CELLS, WHITE_BLOOD_CELLS_DOUBLE, RED_BLOOD_CELLS, RED_BLOOD_CELLS_DOUBLE;

	/**
	 * Codes 0 to 4 match the IDonationTypes constants, and the flag picks the double variant, so
	 * (1, true) gives PLASMA_DOUBLE. Any other code, 5 included, returns BLOOD whatever the flag.
	 */
	public static EDonationTypes getDonationTypeByDonationTypeAndDouble(int type, boolean doubleDonation) {
		if (type == 0) {
			return doubleDonation ? BLOOD_DOUBLE : BLOOD;
		}
		if (type == 1) {
			return doubleDonation ? PLASMA_DOUBLE : PLASMA;
		}
		if (type == 2) {
			return doubleDonation ? PLATELETS_DOUBLE : PLATELETS;
		}
		if (type == 3) {
			return doubleDonation ? WHITE_BLOOD_CELLS_DOUBLE : WHITE_BLOOD_CELLS;
		}
		if (type == 4) {
			return doubleDonation ? RED_BLOOD_CELLS_DOUBLE : RED_BLOOD_CELLS;
		}
		return BLOOD;
	}
}
