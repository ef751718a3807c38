/*
 * Describes rows of the SYNC_ERRORS table, each pairing a donation id with an integer operation
 * code. CREATE_TABLE is built from the column name and option constants, and the object holds one
 * row through plain accessors.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class SyncErrors
{
	public static final String TABLE_NAME = "SYNC_ERRORS";
	
	public static final String KEY_ID = "_id";
	private static final String KEY_ID_OPTIONS = "INTEGER PRIMARY KEY AUTOINCREMENT";
	
	public static final String KEY_DONATION_ID = "donationId";
	private static final String KEY_DONATION_ID_OPTIONS =  "INTEGER NOT NULL";
	
	public static final String KEY_ERROR_OPERATION = "errorOperation";
	private static final String KEY_ERROR_OPERATION_OPTIONS =  "INTEGER NOT NULL";
	
	public static final String CREATE_TABLE = "CREATE TABLE " + 
			TABLE_NAME + " ( " + 
			KEY_ID + " " + KEY_ID_OPTIONS + ", " + 
			KEY_DONATION_ID + " " + KEY_DONATION_ID_OPTIONS + ", " + 
			KEY_ERROR_OPERATION + " " + KEY_ERROR_OPERATION_OPTIONS + 
			");"; 
	
	
	private long id;
	private long donationId;
	private int errorOperation;
	
	
	/**
	 * The no-argument form sets id and donationId to -1 and the operation code to 1, so an empty
	 * object refers to no donation row.
	 */
	public SyncErrors()
	{
		id = -1;
		donationId = -1;
		errorOperation = 1;
	}
	/**
	 * The id stays -1 here until setId stores the row id, because SQLite assigns it through the
	 * AUTOINCREMENT key.
	 */
	public SyncErrors(long donationId, int errorOperation)
	{
		this.id = -1;
		this.donationId = donationId;
		this.errorOperation = errorOperation;
	}
	
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public long getDonationId()
	{
		return donationId;
	}
	public void setDonationId(long donationId)
	{
		this.donationId = donationId;
	}
	public int getErrorOperation()
	{
		return errorOperation;
	}
	public void setErrorOperation(int errorOperation)
	{
		this.errorOperation = errorOperation;
	}
	
}
