/*
 * Describes an additionalInfo table row. The column names and their SQL options are joined into
 * ADDITIONAL_INFO_CREATE_TABLE, and an instance carries one row's values through plain getters and
 * setters with no validation.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class AdditionalInfo {
	public static final String ADDITIONAL_INFO_TABLE_NAME = "additionalInfo";
	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String KEY_DONATION_ID = "donationId";
	private static final String KEY_DONATION_ID_OPTIONS = "REAL NOT NULL";
	public static final String KEY_HEMOGLOBIN = "hemoglobin";
	private static final String KEY_HEMOGLOBIN_OPTIONS = "REAL NULL";
	public static final String KEY_PRESSURE = "pressure";
	private static final String KEY_PRESSURE_OPTIONS = "TEXT NULL";
	public static final String KEY_WEIGHT = "weight";
	/**
	 * DEFAULT 0 lets an insert leave weight out and still meet NOT NULL.
	 */
	private static final String KEY_WEIGHT_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_PLACE = "place";
	private static final String KEY_PLACE_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_COMMENT = "comment";
	private static final String KEY_COMMENT_OPTIONS = "TEXT NULL";

	/**
	 * Columns appear in the order listed, e.g. "CREATE TABLE additionalInfo ( _id INTEGER PRIMARY
	 * KEY AUTOINCREMENT, donationId REAL NOT NULL, hemoglobin REAL NULL, ...);", and the public
	 * KEY_ names let queries refer to the same columns.
	 */
	public static final String ADDITIONAL_INFO_CREATE_TABLE = "CREATE TABLE " + ADDITIONAL_INFO_TABLE_NAME + " ( " + KEY_ID + " " + KEY_ID_OPTIONS + ", " + KEY_DONATION_ID + " " + KEY_DONATION_ID_OPTIONS + ", " + KEY_HEMOGLOBIN + " " + KEY_HEMOGLOBIN_OPTIONS + ", " + KEY_PRESSURE + " " + KEY_PRESSURE_OPTIONS + ", " + KEY_WEIGHT + " " + KEY_WEIGHT_OPTIONS + ", " + KEY_PLACE + " " + KEY_PLACE_OPTIONS + ", " + KEY_COMMENT + " " + KEY_COMMENT_OPTIONS + ");";
	/**
	 * There is no constructor, so a new object starts with 0 numbers and null strings; pressure
	 * and comment may stay null, as their NULL columns allow.
	 */
	private long id;
	private long donationId;
	private double hemoglobin;
	private String pressure;
	private double weight;
	private long place;
	private String comment;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDonationId() {
		return this.donationId;
	}

	public void setDonationId(long donationId) {
		this.donationId = donationId;
	}

	public double getHemoglobin() {
		return this.hemoglobin;
	}

	public void setHemoglobin(double hemoglobin) {
		this.hemoglobin = hemoglobin;
	}

	public String getPressure() {
		return this.pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public double getWeight() {
		return this.weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public long getPlace() {
		return this.place;
	}

	public void setPlace(long place) {
		this.place = place;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
