/*
 * Describes the openHours SQLite table and carries one row in memory: for one place identified by
 * donationPlaceId, a day value with an opening and a closing value. OPEN_HOUR_CREATE_TABLE builds
 * the DDL from the column-name and column-option constants, and the getters and setters pass
 * values through unchecked.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class OpenHour {

    public static final String OPEN_HOURS_TABLE_NAME = "openHours";

    public static final String KEY_ID = "_id";
    private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String KEY_DONATION_PLACE_ID = "donationPlaceId";
    private static final String KEY_DONATION_PLACE_ID_OPTIONS = "INTEGER NOT NULL";
    public static final String KEY_DAY = "day";
    private static final String KEY_DAY_OPTIONS = "INTEGER NOT NULL";
    public static final String KEY_OPEN_HOUR = "openHour";
    /**
     * These are REAL columns but the fields are long, so SQLite returns the stored values as
     * floating point and they must be read with getLong to come back as whole numbers.
     */
    private static final String KEY_OPEN_HOUR_OPTIONS = "REAL NOT NULL";
    public static final String KEY_CLOSE_HOUR = "closeHour";
    private static final String KEY_CLOSE_HOUR_OPTIONS = "REAL NOT NULL";

    public static final String OPEN_HOUR_CREATE_TABLE = "CREATE TABLE " + OPEN_HOURS_TABLE_NAME + " ( " +
            KEY_ID + " " + KEY_ID_OPTIONS + ", " +
            KEY_DONATION_PLACE_ID + " " + KEY_DONATION_PLACE_ID_OPTIONS + ", " +
            KEY_DAY + " " + KEY_DAY_OPTIONS + ", " +
            KEY_OPEN_HOUR + " " + KEY_OPEN_HOUR_OPTIONS + ", " +
            KEY_CLOSE_HOUR + " " + KEY_CLOSE_HOUR_OPTIONS +
            ");";


    /**
     * Stays -1 until a row id is assigned.
     */
    private long id = -1;
    /**
     * The schema has no FOREIGN KEY clause, so it does not check that this id names an existing
     * place.
     */
    private long donationPlaceId = 0;
    private int day = 0;
    private long openHour = 0;
    private long closeHour = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDonationPlaceId() {
        return donationPlaceId;
    }

    public void setDonationPlaceId(long donationPlaceId) {
        this.donationPlaceId = donationPlaceId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getOpenHour() {
        return openHour;
    }

    public void setOpenHour(long openHour) {
        this.openHour = openHour;
    }

    public long getCloseHour() {
        return closeHour;
    }

    public void setCloseHour(long closeHour) {
        this.closeHour = closeHour;
    }
}
