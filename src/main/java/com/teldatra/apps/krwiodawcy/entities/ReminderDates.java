/*
 * Describes the reminderDates SQLite table and carries one row in memory: a donation type value
 * plus one value for each of five components, namely blood, plasma, platelets, white and red blood
 * cells. CREATE_TABLE concatenates each public KEY_ column name with its private _OPTIONS clause.
 * The getters and setters move long values in and out without checks.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class ReminderDates {

	public static final String TABLE_NAME = "reminderDates";

	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String KEY_DONATION_TYPE = "donationType";
	/**
	 * Every column here, including donationType, is declared REAL while the fields are long;
	 * SQLite returns the values as floating point, so readers must use getLong to get whole
	 * numbers back.
	 */
	private static final String KEY_DONATION_TYPE_OPTIONS = "REAL NOT NULL";
	public static final String KEY_NEXT_BLOOD = "nextBlood";
	private static final String KEY_NEXT_BLOOD_OPTIONS = "REAL NOT NULL";
	public static final String KEY_NEXT_PLASMA = "nextPlasma";
	private static final String KEY_NEXT_PLASMA_OPTIONS = "REAL NOT NULL";
	public static final String KEY_NEXT_PLATELETS = "nextPlatelets";
	private static final String KEY_NEXT_PLATELETS_OPTIONS = "REAL NOT NULL";
	public static final String KEY_NEXT_WHITE_BLOOD_CELLS = "nextWhiteBloodCells";
	private static final String KEY_NEXT_WHITE_BLOOD_CELLS_OPTIONS = "REAL NOT NULL";
    public static final String KEY_NEXT_RED_BLOOD_CELLS = "nextRedBloodCells";
    private static final String KEY_NEXT_RED_BLOOD_CELLS_OPTIONS = "REAL NOT NULL";

	/**
	 * id stays -1 until set, a value SQLite AUTOINCREMENT never assigns. The other fields default
	 * to 0, which satisfies every NOT NULL column when a fresh object is inserted.
	 */
	private long id = -1;
	/**
	 * This field is long here but int in NextDonation, whose column of the same name is INTEGER
	 * rather than REAL.
	 */
	private long donationType = 0;
	private long nextBlood = 0;
	private long nextPlasma = 0;
	private long nextPlatelets = 0;
	private long nextWhiteBloodCells = 0;
    private long nextRedBloodCells = 0;

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
			KEY_ID + " " + KEY_ID_OPTIONS + ", " +
			KEY_DONATION_TYPE + " " + KEY_DONATION_TYPE_OPTIONS + ", " + 
			KEY_NEXT_BLOOD + " " + KEY_NEXT_BLOOD_OPTIONS + ", " +
			KEY_NEXT_PLASMA + " " + KEY_NEXT_PLASMA_OPTIONS + ", " +
			KEY_NEXT_PLATELETS + " " + KEY_NEXT_PLATELETS_OPTIONS + ", " +
			KEY_NEXT_WHITE_BLOOD_CELLS + " " + KEY_NEXT_WHITE_BLOOD_CELLS_OPTIONS + ", " +
			KEY_NEXT_RED_BLOOD_CELLS + " " + KEY_NEXT_RED_BLOOD_CELLS_OPTIONS +
			" );";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDonationType() {
		return donationType;
	}

	public void setDonationType(long donationType) {
		this.donationType = donationType;
	}

	public long getNextBlood() {
		return nextBlood;
	}

	public void setNextBlood(long nextBlood) {
		this.nextBlood = nextBlood;
	}

	public long getNextPlasma() {
		return nextPlasma;
	}

	public void setNextPlasma(long nextPlasma) {
		this.nextPlasma = nextPlasma;
	}

	public long getNextPlatelets() {
		return nextPlatelets;
	}

	public void setNextPlatelets(long nextPlatelets) {
		this.nextPlatelets = nextPlatelets;
	}

	public long getNextWhiteBloodCells() {
		return nextWhiteBloodCells;
	}

	public void setNextWhiteBloodCells(long nextWhiteBloodCells) {
		this.nextWhiteBloodCells = nextWhiteBloodCells;
	}

    public long getNextRedBloodCells() {
        return nextRedBloodCells;
    }

    public void setNextRedBloodCells(long nextRedBloodCells) {
        this.nextRedBloodCells = nextRedBloodCells;
    }
}
