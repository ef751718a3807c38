/*
 * Holds one donation and the SQL that stores it. Column names and options build
 * DONATION_CREATE_TABLE for a new table, plus seven ALTER TABLE statements that each add one
 * column to an existing table. Instances come from a no-argument constructor with defaults, from a
 * WebDonation or from a JSON object, and updateParams refreshes an existing instance from a
 * WebDonation. The WebDonation and JSON paths share their rules: an empty pressure becomes null,
 * type is always set to 0, and a visible number above 0 becomes true.
 */
package com.teldatra.apps.krwiodawcy.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Donation {
	public static final String DONATION_TABLE_NAME = "donation";
	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String KEY_DONATION_DATE = "donationDate";
	private static final String KEY_DONATION_DATE_OPTIONS = "REAL NOT NULL";
	public static final String KEY_HEMOGLOBIN = "hemoglobin";
	private static final String KEY_HEMOGLOBIN_OPTIONS = "REAL NULL";
	public static final String KEY_PRESSURE = "pressure";
	private static final String KEY_PRESSURE_OPTIONS = "TEXT NULL";
	public static final String KEY_QUANTITY = "quantity";
	private static final String KEY_QUANTITY_OPTIONS = "REAL NOT NULL";
	public static final String KEY_TYPE = "type";
	private static final String KEY_TYPE_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_DONATION_TYPE = "donationType";
	private static final String KEY_DONATION_TYPE_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_WEIGHT = "weight";
	private static final String KEY_WEIGHT_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_PLACE = "place";
	private static final String KEY_PLACE_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_COMMENT = "comment";
	private static final String KEY_COMMENT_OPTIONS = "TEXT NULL";
	public static final String KEY_DISQUALIFICATION_TYPE = "disqualificationType";
	private static final String KEY_DISQUALIFICATION_TYPE_OPTIONS = "INTEGER NULL";
	public static final String KEY_CREATION_DATE = "creationDate";
	private static final String KEY_CREATION_DATE_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_MODIFICATION_DATE = "modificationDate";
	private static final String KEY_MODIFICATION_DATE_OPTIONS = "REAL NOT NULL DEFAULT 0";
	public static final String KEY_VISIBLE = "visible";
	private static final String KEY_VISIBLE_OPTIONS = "INTEGER NOT NULL DEFAULT 1";
	/**
	 * This statement already holds every column the ALTER statements add, so a table made with it
	 * must not also get those statements; SQLite rejects adding a column name that already exists.
	 */
	public static final String DONATION_CREATE_TABLE = "CREATE TABLE " + DONATION_TABLE_NAME + " ( " + KEY_ID + " " + KEY_ID_OPTIONS + ", " + KEY_DONATION_DATE + " " + KEY_DONATION_DATE_OPTIONS + ", " + KEY_HEMOGLOBIN + " " + KEY_HEMOGLOBIN_OPTIONS + ", " + KEY_PRESSURE + " " + KEY_PRESSURE_OPTIONS + ", " + KEY_QUANTITY + " " + KEY_QUANTITY_OPTIONS + ", " + KEY_TYPE + " " + KEY_TYPE_OPTIONS + ", " + KEY_DONATION_TYPE + " " + KEY_DONATION_TYPE_OPTIONS + ", " + KEY_WEIGHT + " " + KEY_WEIGHT_OPTIONS + ", " + KEY_PLACE + " " + KEY_PLACE_OPTIONS + ", " + KEY_COMMENT + " " + KEY_COMMENT_OPTIONS + ", " + KEY_DISQUALIFICATION_TYPE + " " + KEY_DISQUALIFICATION_TYPE_OPTIONS + ", " + KEY_CREATION_DATE + " " + KEY_CREATION_DATE_OPTIONS + ", " + KEY_MODIFICATION_DATE + " " + KEY_MODIFICATION_DATE_OPTIONS + ", " + KEY_VISIBLE + " " + KEY_VISIBLE_OPTIONS + ");";
	/**
	 * Each ALTER reuses the option string from the CREATE statement, so upgraded and new tables
	 * end with matching columns. The NOT NULL columns carry DEFAULT values because SQLite will not
	 * add a NOT NULL column without a non-null default, and rows already present receive that
	 * default, e.g. weight 0 or visible 1.
	 */
	public static final String DONATION_ALTER_TABLE = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_WEIGHT + " " + KEY_WEIGHT_OPTIONS;
	public static final String DONATION_ALTER_TABLE_2 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_PLACE + " " + KEY_PLACE_OPTIONS;
	public static final String DONATION_ALTER_TABLE_3 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_COMMENT + " " + KEY_COMMENT_OPTIONS;
	public static final String DONATION_ALTER_TABLE_4 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_DISQUALIFICATION_TYPE + " " + KEY_DISQUALIFICATION_TYPE_OPTIONS;
	public static final String DONATION_ALTER_TABLE_5 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_CREATION_DATE + " " + KEY_CREATION_DATE_OPTIONS;
	public static final String DONATION_ALTER_TABLE_6 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_MODIFICATION_DATE + " " + KEY_MODIFICATION_DATE_OPTIONS;
	public static final String DONATION_ALTER_TABLE_7 = "ALTER TABLE " + DONATION_TABLE_NAME + " ADD COLUMN " + KEY_VISIBLE + " " + KEY_VISIBLE_OPTIONS;
	private long id;
	private long donationDate;
	private double hemoglobin;
	private String pressure;
	private double quantity;
	private int type;
	private double weight;
	private int donationType;
	private long place;
	private String comment;
	private long creationDate;
	private long modificationDate;
	private boolean visible;
	private int disqualificationType;

	/**
	 * Defaults: id is -1 before a stored id is set, comment is empty but pressure is null, and
	 * visible is true, which matches the column default of 1.
	 */
	public Donation() {
		this.id = -1;
		this.donationDate = 0L;
		this.hemoglobin = 0.0;
		this.pressure = null;
		this.quantity = 0.0;
		this.type = 0;
		this.weight = 0.0;
		this.donationType = 0;
		this.place = 0;
		this.comment = "";
		this.creationDate = 0;
		this.modificationDate = 0;
		setDisqualificationType(0);
		this.visible = true;
	}

	/**
	 * Copies a WebDonation field by field and takes its app id as this id. A null or empty
	 * pressure becomes null while "120/80" is kept. visible is true only for a value above 0, so 0
	 * or -1 give false. type is not copied but set to 0.
	 */
	public Donation(WebDonation webD) {
		this.id = webD.getAppId();
		this.donationDate = webD.getDonationDate();
		this.hemoglobin = webD.getHemoglobin();
		this.pressure = ((webD.getPressure() == null) || (webD.getPressure().length() <= 0) ? null : webD.getPressure());
		this.quantity = webD.getQuantity();
		this.type = 0;
		this.weight = webD.getWeight();
		this.donationType = webD.getDonationType();
		this.place = webD.getPlace();
		this.comment = webD.getComment();
		this.creationDate = webD.getCreationDate();
		this.modificationDate = webD.getModificationDate();
		setDisqualificationType(webD.getDisqualificationType());
		this.visible = (webD.isVisible() > 0);
	}

	/**
	 * Reads the record from JSON using the same rules as the WebDonation constructor. Every key
	 * listed must be present and convertible, or org.json throws JSONException and no Donation is
	 * built. The id, place and disqualification values are read as int.
	 */
	public Donation(JSONObject donationJson) throws JSONException {
		this.id = donationJson.getInt("appId");
		this.donationDate = donationJson.getLong("donationDate");
		this.hemoglobin = donationJson.getDouble("hemoglobin");
		this.pressure = ((donationJson.getString("pressure") == null) || (donationJson.getString("pressure").length() <= 0) ? null : donationJson.getString("pressure"));
		this.quantity = donationJson.getDouble("quantity");
		this.type = 0;
		this.weight = donationJson.getDouble("weight");
		this.donationType = donationJson.getInt("donationType");
		this.place = donationJson.getInt("place");
		this.comment = donationJson.getString("comment");
		this.creationDate = donationJson.getLong("creationDate");
		this.modificationDate = donationJson.getLong("modificationDate");
		this.disqualificationType = donationJson.getInt("disqualificationType");
		this.visible = (donationJson.getInt("visible") > 0);
	}

	/**
	 * Repeats the WebDonation constructor's mapping on an existing object and overwrites every
	 * field, id included, so the two mappings must change together.
	 */
	public void updateParams(WebDonation webD) {
		this.id = webD.getAppId();
		this.donationDate = webD.getDonationDate();
		this.hemoglobin = webD.getHemoglobin();
		this.pressure = ((webD.getPressure() == null) || (webD.getPressure().length() <= 0) ? null : webD.getPressure());
		this.quantity = webD.getQuantity();
		this.type = 0;
		this.weight = webD.getWeight();
		this.donationType = webD.getDonationType();
		this.place = webD.getPlace();
		this.comment = webD.getComment();
		this.creationDate = webD.getCreationDate();
		this.modificationDate = webD.getModificationDate();
		setDisqualificationType(webD.getDisqualificationType());
		this.visible = (webD.isVisible() > 0);
	}

	public int getDonationType() {
		return donationType;
	}

	public void setDonationType(int donationType) {
		this.donationType = donationType;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDonationDate() {
		return this.donationDate;
	}

	public void setDonationDate(long donationDate) {
		this.donationDate = donationDate;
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

	public double getQuantity() {
		return this.quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * Every constructor and updateParams set type to 0, so only setType gives it another value.
	 */
	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getDisqualificationType() {
		return this.disqualificationType;
	}

	public void setDisqualificationType(int disqualificationType) {
		this.disqualificationType = disqualificationType;
	}

	/**
	 * Rows that were present when the ALTER added creationDate hold the default 0;
	 * modificationDate works the same way.
	 */
	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(long modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * Stored in the INTEGER visible column; the constructors turn any number above 0 into true.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
