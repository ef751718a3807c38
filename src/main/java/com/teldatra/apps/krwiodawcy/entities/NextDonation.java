/*
 * Describes the nextDonations SQLite table and holds one of its rows in memory. The public KEY_
 * constants name the columns, the private _OPTIONS constants give each column's type and
 * constraint, and CREATE_TABLE joins them into the DDL statement. The fields mirror the columns
 * one to one, except the five ENextDonation fields, which have no column, so they are not carried
 * through a save and reload. Getters and setters only store and return values, with no checks.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class NextDonation {

	public static final String TABLE_NAME = "nextDonations";

	/**
	 * The key is named _id because Android's cursor adapters require a column of that name.
	 */
	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	public static final String KEY_DONATION_TYPE = "donationType";
	private static final String KEY_DONATION_TYPE_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_NEXT_BLOOD = "nextBlood";
	private static final String KEY_NEXT_BLOOD_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_NEXT_PLASMA = "nextPlasma";
	private static final String KEY_NEXT_PLASMA_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_NEXT_PLATELETS = "nextPlatelets";
	private static final String KEY_NEXT_PLATELETS_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_NEXT_WHITE_BLOOD_CELLS = "nextWhiteBloodCells";
	private static final String KEY_NEXT_WHITE_BLOOD_CELLS_OPTIONS = "INTEGER NOT NULL";
    public static final String KEY_NEXT_RED_BLOOD_CELLS = "nextRedBloodCells";
    private static final String KEY_NEXT_RED_BLOOD_CELLS_OPTIONS = "INTEGER NOT NULL";
    public static final String KEY_GENDER = "gender";
	private static final String KEY_GENDER_OPTIONS = "INTEGER NOT NULL";
	public static final String KEY_DOUBLE_DONATION = "doubleDonation";
	private static final String KEY_DOUBLE_DONATION_OPTIONS = "INTEGER NOT NULL";

	/**
	 * Starts at -1, a value SQLite AUTOINCREMENT never assigns since it numbers rows from 1, so it
	 * can mark an object that has no stored row yet.
	 */
	private long id = -1;
	private int donationType = 0;
	/**
	 * The int fields default to 0, so a fresh object already has a value for each INTEGER NOT NULL
	 * column without any setter being called.
	 */
	private int nextBlood = 0;
	private int nextPlasma = 0;
	private int nextPlatelets = 0;
	private int nextWhiteBloodCells = 0;
    private int nextRedBloodCells = 0;
	private int gender = 1;
	/**
	 * SQLite has no boolean type, so this flag goes into an INTEGER column and must be written as
	 * 1 or 0 and turned back into a boolean on read.
	 */
	private boolean doubleDonation = false;

    /**
     * None of these five fields appears in CREATE_TABLE; they live only in memory and stay null
     * until their setters are called.
     */
    private ENextDonation nextBloodUnit;
    private ENextDonation nextPlasmaUnit;
    private ENextDonation nextPlateletsUnit;
    private ENextDonation nextWhiteBloodCellsUnit;
    private ENextDonation nextRedBloodCellsUnit;

	/**
	 * Column order differs from field order, with doubleDonation before gender, so code that reads
	 * columns by position rather than by name must follow this list. Every column except _id is
	 * NOT NULL, so each insert must supply all values.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
			KEY_ID + " " + KEY_ID_OPTIONS + ", " +
			KEY_DONATION_TYPE + " " + KEY_DONATION_TYPE_OPTIONS + ", " + 
			KEY_NEXT_BLOOD + " " + KEY_NEXT_BLOOD_OPTIONS + ", " +
			KEY_NEXT_PLASMA + " " + KEY_NEXT_PLASMA_OPTIONS + ", " +
			KEY_NEXT_PLATELETS + " " + KEY_NEXT_PLATELETS_OPTIONS + ", " +
			KEY_NEXT_WHITE_BLOOD_CELLS + " " + KEY_NEXT_WHITE_BLOOD_CELLS_OPTIONS + ", " +
            KEY_NEXT_RED_BLOOD_CELLS + " " + KEY_NEXT_RED_BLOOD_CELLS_OPTIONS + ", " +
			KEY_DOUBLE_DONATION + " " + KEY_DOUBLE_DONATION_OPTIONS + ", " +
			KEY_GENDER + " " + KEY_GENDER_OPTIONS +
			" );";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDonationType() {
		return donationType;
	}

	public void setDonationType(int donationType) {
		this.donationType = donationType;
	}

	public int getNextBlood() {
		return nextBlood;
	}

	public void setNextBlood(int nextBlood) {
		this.nextBlood = nextBlood;
	}

	public int getNextPlasma() {
		return nextPlasma;
	}

	public void setNextPlasma(int nextPlasma) {
		this.nextPlasma = nextPlasma;
	}

	public int getNextPlatelets() {
		return nextPlatelets;
	}

	public void setNextPlatelets(int nextPlatelets) {
		this.nextPlatelets = nextPlatelets;
	}

	public int getNextWhiteBloodCells() {
		return nextWhiteBloodCells;
	}

	public void setNextWhiteBloodCells(int nextWhiteBloodCells) {
		this.nextWhiteBloodCells = nextWhiteBloodCells;
	}

    public int getNextRedBloodCells() {
        return nextRedBloodCells;
    }

    public void setNextRedBloodCells(int nextRedBloodCells) {
        this.nextRedBloodCells = nextRedBloodCells;
    }

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public boolean isDoubleDonation() {
		return doubleDonation;
	}

	public void setDoubleDonation(boolean doubleDonation) {
		this.doubleDonation = doubleDonation;
	}

    public ENextDonation getNextBloodUnit() {
        return nextBloodUnit;
    }

    public void setNextBloodUnit(ENextDonation nextBloodUnit) {
        this.nextBloodUnit = nextBloodUnit;
    }

    public ENextDonation getNextPlasmaUnit() {
        return nextPlasmaUnit;
    }

    public void setNextPlasmaUnit(ENextDonation nextPlasmaUnit) {
        this.nextPlasmaUnit = nextPlasmaUnit;
    }

    public ENextDonation getNextPlateletsUnit() {
        return nextPlateletsUnit;
    }

    public void setNextPlateletsUnit(ENextDonation nextPlateletsUnit) {
        this.nextPlateletsUnit = nextPlateletsUnit;
    }

    public ENextDonation getNextWhiteBloodCellsUnit() {
        return nextWhiteBloodCellsUnit;
    }

    public void setNextWhiteBloodCellsUnit(ENextDonation nextWhiteBloodCellsUnit) {
        this.nextWhiteBloodCellsUnit = nextWhiteBloodCellsUnit;
    }

    public ENextDonation getNextRedBloodCellsUnit() {
        return nextRedBloodCellsUnit;
    }

    public void setNextRedBloodCellsUnit(ENextDonation nextRedBloodCellsUnit) {
        this.nextRedBloodCellsUnit = nextRedBloodCellsUnit;
    }
}
