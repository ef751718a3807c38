/*
 * Sixteen regions, each with an id from 1 to 16 and a display name, with lookups by id.
 * Declaration order is not id order, so ordinal() differs from getId(): POMORSKIE has ordinal 1
 * but id 11.
 */
package com.teldatra.apps.krwiodawcy.entities;

public enum ERegion {
	ZACHODNIO_POMORSKIE(16, "zachodnio-pomorskie"),
	POMORSKIE(11, "pomorskie"),
	WARMINSKO_MAZURSKIE(14, "warmińsko-mazurskie"),
	PODLASKIE(10, "podlaskie"),
	MAZOWIECKIE(7, "mazowieckie"),
	KUJAWSKO_POMORSKIE(2, "kujawsko-pomorskie"),
	WIELKOPOLSKIE(15, "wielkopolskie"),
	LUBUSKIE(4, "lubuskie"),
	DONOSLASKIE(1, "dolnośląskie"),
	LODZKIE(5, "łódzkie"),
	OPOLSKIE(8, "opolskie"),
	SLASKIE(12, "śląskie"),
	SWIETOKRZYSKIE(13, "świętokrzyskie"),
	LUBELSKIE(3, "lubelskie"),
	MALOPOSKIE(6, "małopolskie"),
	PODKARPACKIE(9, "podkarpackie");

	private final int id;
	private final String name;

	ERegion(int id, String name) {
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
	 * A linear scan of values(); an unknown id such as 0 or 17 throws IllegalArgumentException and
	 * never returns null.
	 */
	public static ERegion getERegionById(int id) throws IllegalArgumentException {
		for (ERegion region : ERegion.values()) {
			if (region.getId() == id) {
				return region;
			}
		}
		throw new IllegalArgumentException("No ERegion for value: " + id);
	}

	/**
	 * The same scan but returning only the name, so 7 gives "mazowieckie"; this equals
	 * getERegionById(id).getName().
	 */
	public static String getNameById(int id) throws IllegalArgumentException {
		for (ERegion region : ERegion.values()) {
			if (region.getId() == id) {
				return region.getName();
			}
		}
		throw new IllegalArgumentException("No ERegion for value: " + id);
	}
}
