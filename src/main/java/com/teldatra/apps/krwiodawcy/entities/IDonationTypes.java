/*
 * Integer codes for donation types, with default quantities, per-gender limits and multipliers for
 * each type.
 */
package com.teldatra.apps.krwiodawcy.entities;

public interface IDonationTypes {
	/**
	 * Codes 0 to 4 are the ones EDonationTypes.getDonationTypeByDonationTypeAndDouble maps to
	 * distinct kinds; DISQUALIFICATION (5) falls to BLOOD there.
	 */
	public final static int BLOOD = 0;
	public final static double BLOOD_DEFAULT_QUANTITY = 450.;
	public final static int BLOOD_MAX_QUANTITY_MALE = 6;
	public final static int BLOOD_MAX_QUANTITY_FEMALE = 4;

	public final static int PLASMA = 1;
	public final static double PLASMA_DEFAULT_QUANTITY = 650.;
	public final static int PLASMA_MAX_CAPACITY_MALE = 25000;
	public final static int PLASMA_MAX_CAPACITY_FEMALE = 15000;

	public final static int PLATELETS = 2;
	/**
	 * Some quantities are int and others double, so arithmetic on the int ones stays integer
	 * unless a double operand joins in, e.g. 250 / 100 is 2.
	 */
	public final static int PLATELETS_DEFAULT_QUANTITY = 250;
	public final static int PLATELETS_MAX_QUANTITY_FEMALE = 12;

	public final static int WHITE_BLOOD_CELLS = 3;
	public final static int WHITE_BLOOD_CELLS_DEFAULT_QUANTITY = 200;
	public final static int WHITE_BLOOD_CELLS_MAX_QUANTITY_MALE = 12;
	public final static int WHITE_BLOOD_CELLS_MAX_QUANTITY_FEMALE = 12;

	public final static int RED_BLOOD_CELLS = 4;
	public final static int RED_BLOOD_CELLS_DEFAULT_QUANTITY = 600;

	public final static double PLASMA_MULTIPLIER = 0.33;
	public final static double PLATELETS_MULTIPLIER = 2.;
	public final static double WHITE_BLOOD_CELLS_MULTIPLIER = 10.;
	public final static double RED_BLOOD_CELLS_MULTIPLIER = 1.33;

	public final static int DISQUALIFICATION = 5;
}
