/*
 * Eight blood groups, each with an id from 0 to 7 and a display name.
 */
package com.teldatra.apps.krwiodawcy.entities;

public enum EBloodType {
	A_RH_PLUS(0, "A Rh+"),
	A_RH_MINUS(1, "A Rh-"),
	B_RH_PLUS(2, "B Rh+"),
	B_RH_MINUS(3, "B Rh-"),
	AB_RH_PLUS(4, "AB Rh+"),
	AB_RH_MINUS(5, "AB Rh-"),
	ZERO_RH_PLUS(6, "0 Rh+"),
	ZERO_RH_MINUS(7, "0 Rh-"),;
	private final int id;
	private final String name;

	EBloodType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Scans values() in order for the matching id, so 3 gives "B Rh-". An id outside 0–7 throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static String getNameById(int id) {
		for (EBloodType bloodType : EBloodType.values()) {
			if (bloodType.getId() == id) {
				return bloodType.getName();
			}
		}
		throw new IllegalArgumentException("No EBloodType for value: " + id);
	}
}
