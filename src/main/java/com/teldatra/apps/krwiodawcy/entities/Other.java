/*
 * Describes the others SQLite table and carries one row in memory: a named entry with a discount
 * text, an optional address and link, optional coordinates and an integer type.
 * OTHERS_CREATE_TABLE joins each KEY_ name with its private _OPTIONS type and constraint clause.
 * The fields and their getters and setters mirror those columns without validation. The
 * no-argument constructor leaves every field at its declared default.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class Other {

    public final static String OTHERS_TABLE_NAME = "others";

    public static final String KEY_ID = "_id";
    private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String KEY_NAME = "name";
    private static final String KEY_NAME_OPTIONS = "TEXT NOT NULL";
    public static final String KEY_ADDRESS = "address";
    /**
     * Of the data columns, only address, link, longtitude and latitude may hold NULL; name,
     * discount and type are NOT NULL.
     */
    private static final String KEY_ADDRESS_OPTIONS = "TEXT NULL";
    public static final String KEY_DISCOUNT = "discount";
    private static final String KEY_DISCOUNT_OPTIONS = "TEXT NOT NULL";
    public static final String KEY_LINK = "link";
    private static final String KEY_LINK_OPTIONS = "TEXT NULL";
    public static final String KEY_LONGTITUDE = "longtitude";
    private static final String KEY_LONGTITUDE_OPTIONS = "REAL NULL";
    public static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LATITUDE_OPTIONS = "REAL NULL";
    public static final String KEY_GOT_CORDINATES = "gotCordinates";
    /**
     * Both flag columns default to 0, so an insert that leaves them out stores false; SQLite has
     * no boolean type, so the boolean fields must be written as 1 or 0.
     */
    private static final String KEY_GOT_CORDINATES_OPTIONS = "INTEGER NOT NULL DEFAULT 0";
    public static final String KEY_GOT_ADDRESS = "gotAddress";
    private static final String KEY_GOT_ADDRESS_OPTIONS = "INTEGER NOT NULL DEFAULT 0";
    public static final String KEY_TYPE = "type";
    private static final String KEY_TYPE_OPTIONS = "INTEGER NOT NULL";

    /**
     * Column order differs from the constants: gotAddress comes before gotCordinates and latitude
     * comes last, after type, which matters only to code that reads columns by position.
     */
    public static final String OTHERS_CREATE_TABLE = "CREATE TABLE " + OTHERS_TABLE_NAME + " ( " +
            KEY_ID + " " + KEY_ID_OPTIONS + ", " +
            KEY_NAME + " " + KEY_NAME_OPTIONS + ", " +
            KEY_ADDRESS + " " + KEY_ADDRESS_OPTIONS + ", " +
            KEY_DISCOUNT + " " + KEY_DISCOUNT_OPTIONS + ", " +
            KEY_LINK + " " + KEY_LINK_OPTIONS + ", " +
            KEY_LONGTITUDE + " " + KEY_LONGTITUDE_OPTIONS + ", " +
            KEY_GOT_ADDRESS + " " + KEY_GOT_ADDRESS_OPTIONS + ", " +
            KEY_GOT_CORDINATES + " " + KEY_GOT_CORDINATES_OPTIONS + ", " +
            KEY_TYPE + " " + KEY_TYPE_OPTIONS + ", " +
            KEY_LATITUDE + " " + KEY_LATITUDE_OPTIONS +
            ");";

    private long id = -1;
    /**
     * name and discount start as null, yet their columns are NOT NULL, so both must be set before
     * an insert or SQLite rejects the row with a constraint error.
     */
    private String name = null;
    private String address = null;
    private String discount = null;
    private String link = null;
    /**
     * Both coordinates start at 0.0, which is itself a valid point, so the defaults alone cannot
     * show whether coordinates were ever set.
     */
    private double longtitude = 0.0;
    private double latitude = 0.0;
    private boolean gotCordinates = false;
    private boolean gotAddress = false;
    /**
     * Starts at 1; type is a NOT NULL column, so this default gives an insert a value even if
     * setType is never called.
     */
    private int type = 1;

    public Other() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isGotCordinates() {
        return gotCordinates;
    }

    public void setGotCordinates(boolean gotCordinates) {
        this.gotCordinates = gotCordinates;
    }

    public boolean isGotAddress() {
        return gotAddress;
    }

    public void setGotAddress(boolean gotAddress) {
        this.gotAddress = gotAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
