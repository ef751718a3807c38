/*
 * Three tiers of integer thresholds, each with a male value and a lower female value.
 */
package com.teldatra.apps.krwiodawcy.entities;

public interface IAward {
	public static final int I_MALE = 18000;
	public static final int I_FEMALE = 15000;

	public static final int II_MALE = 12000;
	public static final int II_FEMALE = 10000;

	public static final int III_MALE = 6000;
	public static final int III_FEMALE = 5000;
}
