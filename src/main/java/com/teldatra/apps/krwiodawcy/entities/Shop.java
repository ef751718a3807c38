/*
 * Describes one row of the "shops" SQLite table. Each column has a public name constant and a
 * private SQL type/constraint string, and the pairs are joined into SHOPS_CREATE_TABLE. A plain
 * mutable bean holds one row's values through getters and setters. The defaults are id -1, type 1,
 * both flags false, both coordinates 0 and null strings.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class Shop
{
	public static final String SHOPS_TABLE_NAME = "shops";
	
	public static final String KEY_ID = "_id";
	/**
	 * The key is named _id, the column name Android cursor adapters look for. AUTOINCREMENT lets
	 * SQLite assign it on insert.
	 */
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	
	public static final String KEY_NAME = "name";
	private static final String KEY_NAME_OPTIONS = "TEXT NOT NULL";
	
	public static final String KEY_ADDRESS = "address";
	private static final String KEY_ADDRESS_OPTIONS = "TEXT NULL";
	
	public static final String KEY_DISCOUNT = "discount";
	private static final String KEY_DISCOUNT_OPTIONS = "TEXT NOT NULL";
	
	public static final String KEY_LINK = "link";
	private static final String KEY_LINK_OPTIONS = "TEXT NULL";
	
	public static final String KEY_LONGTITUDE = "longtitude";
	private static final String KEY_LONGTITUDE_OPTIONS = "REAL NULL";
	
	public static final String KEY_GOT_CORDINATES =	"gotCordinates";
	private static final String KEY_GOT_CORDINATES_OPTIONS = "INTEGER NOT NULL DEFAULT 0";
	
	public static final String KEY_GOT_ADDRESS = "gotAddress";
	private static final String KEY_GOT_ADDRESS_OPTIONS = "INTEGER NOT NULL DEFAULT 0";
	
	public static final String KEY_TYPE = "type";
	private static final String KEY_TYPE_OPTIONS = "INTEGER NOT NULL";
	
	public static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LATITUDE_OPTIONS = "REAL NULL";
	
	/**
	 * Each pair is joined as name, space, options, with a comma between pairs, e.g. "name TEXT NOT
	 * NULL, ". The column order here differs from the constant order: gotAddress comes before
	 * gotCordinates and latitude is last.
	 */
	public static final String SHOPS_CREATE_TABLE = "CREATE TABLE " +
			SHOPS_TABLE_NAME + " ( " +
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
	
	/**
	 * -1 cannot collide with an AUTOINCREMENT row id, because SQLite starts those at 1.
	 */
	private long id = -1;
	
	private String name = null;
	private String address = null;
	private String discount = null;
	private String link = null;
	/**
	 * A double cannot hold the column's NULL, so an unset coordinate reads as 0 here.
	 */
	private double longtitude = 0;
	private double latitude = 0;
	
	/**
	 * Both flags start false, matching the DEFAULT 0 on their INTEGER columns.
	 */
	private boolean	gotCordinates = false;
	private boolean gotAddress = false;
	
	/**
	 * The type column is NOT NULL with no SQL default, so every insert must write a value; this
	 * field starts it at 1.
	 */
	private int type = 1;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public String getLink()
	{
		return link;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public double getLongtitude()
	{
		return longtitude;
	}

	public void setLongtitude(double longtitude)
	{
		this.longtitude = longtitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public boolean isGotCordinates()
	{
		return gotCordinates;
	}

	public void setGotCordinates(boolean gotCordinates)
	{
		this.gotCordinates = gotCordinates;
	}

	public boolean isGotAddress()
	{
		return gotAddress;
	}

	public void setGotAddress(boolean gotAddress)
	{
		this.gotAddress = gotAddress;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	
}
