/*
 * Describes rows of the transportDiscount table. Column name constants and private option strings
 * are concatenated into CREATE_TABLE, and a bean with getters and setters holds one row. Every
 * non-key column is nullable TEXT, and every field defaults to null except id, which starts at -1.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class TransportDiscount
{
	public static final String TABLE_NAME = "transportDiscount";
	
	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	
	public static final String KEY_PLACE = "place";
	private static final String KEY_PLACE_OPTIONS = "TEXT NULL";
	
	public static final String KEY_DISCOUNT = "discount";
	private static final String KEY_DISCOUNT_OPTIONS = "TEXT NULL";
	
	public static final String KEY_DOCUMENT = "document";
	private static final String KEY_DOCUMENT_OPTIONS = "TEXT NULL";
	
	public static final String KEY_PERMISSIONS = "permissions";
	private static final String KEY_PERMISSIONS_OPTIONS = "TEXT NULL";
	
	public static final String KEY_SOURCE = "source";
	private static final String KEY_SOURCE_OPTIONS = "TEXT NULL";
	
	/**
	 * In this statement source comes before permissions, unlike the constant order. Because every
	 * non-key column is TEXT NULL, a row can be inserted with only its generated _id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
			KEY_ID + " " + KEY_ID_OPTIONS + ", " +
			KEY_PLACE + " " + KEY_PLACE_OPTIONS + ", " +
			KEY_DISCOUNT + " " + KEY_DISCOUNT_OPTIONS + ", " +
			KEY_DOCUMENT + " " + KEY_DOCUMENT_OPTIONS + ", " +
			KEY_SOURCE + " " + KEY_SOURCE_OPTIONS + ", " +
			KEY_PERMISSIONS + " " + KEY_PERMISSIONS_OPTIONS + 
			");";
	
	
	/**
	 * -1 cannot collide with an AUTOINCREMENT id, which SQLite starts at 1.
	 */
	private long id = -1;
	
	private String place = null;
	private String discount = null;
	/**
	 * The field and its accessors are plural, but the column constant KEY_DOCUMENT names the
	 * singular "document". Any code mapping between them must use the constant rather than the
	 * field name.
	 */
	private String documents = null;
	private String permissions = null;
	private String source = null;
	
	
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDocuments()
	{
		return documents;
	}
	public void setDocuments(String documents)
	{
		this.documents = documents;
	}
	public String getPermissions()
	{
		return permissions;
	}
	public void setPermissions(String permissions)
	{
		this.permissions = permissions;
	}
	public String getSource()
	{
		return source;
	}
	public void setSource(String source)
	{
		this.source = source;
	}
	
	
	
}
