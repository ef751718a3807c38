/*
 * Keeps one SQLite database of donation records and of reference tables: stations with their
 * opening hours, discount listings, actions, intervals between donations, reminder dates and sync
 * errors. Donation rows are hidden through a visible flag and their modification time is bumped,
 * so later reads can skip them and synchronization can find them. Reference tables are filled in
 * bulk by INSERT OR REPLACE inside a transaction, keyed by ids the caller supplies, and read back
 * by mapping each cursor row to an entity by column name. The nested helper creates or upgrades
 * the schema, and open() must run before any other call. Most single-record lookups return a blank
 * object when nothing matches, but reminder dates and sync errors come back as null.
 */
package com.teldatra.apps.krwiodawcy.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;

import com.teldatra.apps.krwiodawcy.EDonationListEnum;
import com.teldatra.apps.krwiodawcy.MyApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every method runs its SQL at once on the caller's thread through the one connection held in db,
 * and each closes its own cursor before it returns. No method keeps a cursor open across calls.
 */
public class DatabaseAdapter {

	/**
	 * Built in the constructor. The schema is only created or upgraded when open() first asks it
	 * for a writable database.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Stays null until open() is called. Every query, insert, update and delete in this class
	 * dereferences it, so any call before open() throws a NullPointerException.
	 */
	private SQLiteDatabase db;
	private Context context;

	// database properties
	public static final int DATABASE_VERSION = 25;
	/**
	 * File name passed to the helper together with DATABASE_VERSION. When the version stored in an
	 * existing file is lower than DATABASE_VERSION, SQLiteOpenHelper runs onUpgrade once on the
	 * next open. That drops and rebuilds most tables, so raising the number discards all reference
	 * data.
	 */
	public static final String DATABASE_NAME = "krwiodawcy";

	/**
	 * Only creates the helper and touches no file. Opening is left to open(), so building an
	 * adapter costs nothing until it is used.
	 */
	public DatabaseAdapter(Context ctx) {
		dbHelper = new DatabaseHelper(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = ctx;
	}

	/**
	 * getWritableDatabase creates the file and runs onCreate the first time, or onUpgrade after a
	 * version change. Later calls reuse the connection the helper has already opened. Returning
	 * this lets callers write new DatabaseAdapter(ctx).open() in one expression.
	 */
	public DatabaseAdapter open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Insert new donation information into database
	 * 
	 * @param newDonation
	 *            DTO object with all information about donation
	 */
	public long insertDonation(Donation newDonation) {
		// _id is left out, so SQLite gives the row the next autoincrement id. The visible flag is
		// stored as 1 or 0, the form every reader compares against.
		ContentValues initialValues = new ContentValues();
		initialValues.put("donationDate", newDonation.getDonationDate());
		initialValues.put("hemoglobin", newDonation.getHemoglobin());
		initialValues.put("pressure", newDonation.getPressure());
		initialValues.put("quantity", newDonation.getQuantity());
		initialValues.put("type", newDonation.getType());
		initialValues.put("donationType", newDonation.getDonationType());
		initialValues.put("weight", newDonation.getWeight());
		initialValues.put("place", newDonation.getPlace());
		initialValues.put("comment", newDonation.getComment());
		initialValues.put("disqualificationType", newDonation.getDisqualificationType());
		initialValues.put("creationDate", newDonation.getCreationDate());
		initialValues.put("modificationDate", newDonation.getModificationDate());
		initialValues.put("visible", newDonation.isVisible() ? 1 : 0);

		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. Callers need
		// that id to address the row later through updateDonation or deleteDonation.
		return db.insert("donation", null, initialValues);
	}

	/**
	 * Get summed quantity of visible blood donations
	 * 
	 * @return sum of donations
	 */
	public double getBloodDonationsQuantity() {
		// Stays 0 only if the query yields no row. An aggregate without GROUP BY always yields
		// exactly one row, so in practice the value read from the cursor replaces it.
		double sum = 0;

		// Asks SQLite for a single summed value instead of fetching every row and adding them up
		// in Java.
		String[] columns = new String[] { "SUM(quantity)" };
		// Type code 0 only. visible = 1 keeps out rows hidden by deleteDonation, so removed
		// donations stop counting.
		String where = "donationType = 0 AND visible = 1";

		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		// SUM without GROUP BY produces one row, so the loop body runs once. Reading column 0
		// takes the aggregate.
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get quantity of donated donations in a specified year count to float
	 * 
	 * @param requiredYear
	 *            year you want to get sum of donations
	 * @return sum of donations
	 */
	public double getDonationInYear(int requiredYear) {
		// Unlike the per-type sums, this adds every visible donation in the chosen year whose type
		// code is not 5.
		double sum = 0;

		String[] columns = new String[] { "SUM(quantity)" };
		// Pins the year, then sets each smaller field to its actual minimum, giving the first
		// millisecond of requiredYear in the device's default time zone.
		Calendar startDate = Calendar.getInstance();
		startDate.set(Calendar.YEAR, requiredYear);
		startDate.set(Calendar.MONTH, startDate.getActualMinimum(Calendar.MONTH));
		startDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMinimum(Calendar.DAY_OF_MONTH));
		startDate.set(Calendar.HOUR_OF_DAY, startDate.getActualMinimum(Calendar.HOUR_OF_DAY));
		startDate.set(Calendar.MINUTE, startDate.getActualMinimum(Calendar.MINUTE));
		startDate.set(Calendar.SECOND, startDate.getActualMinimum(Calendar.SECOND));
		startDate.set(Calendar.MILLISECOND, startDate.getActualMinimum(Calendar.MILLISECOND));

		// Each field goes to its actual maximum. The month is set to December before the day
		// maximum is read, so the day becomes 31 and the end is 23:59:59.999 on the year's last
		// day.
		Calendar endDate = Calendar.getInstance();
		endDate.set(Calendar.YEAR, requiredYear);
		endDate.set(Calendar.MONTH, endDate.getActualMaximum(Calendar.MONTH));
		endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		endDate.set(Calendar.HOUR_OF_DAY, endDate.getActualMaximum(Calendar.HOUR_OF_DAY));
		endDate.set(Calendar.MINUTE, endDate.getActualMaximum(Calendar.MINUTE));
		endDate.set(Calendar.SECOND, endDate.getActualMaximum(Calendar.SECOND));
		endDate.set(Calendar.MILLISECOND, endDate.getActualMaximum(Calendar.MILLISECOND));

		// where
		String where = "visible = 1 AND donationDate BETWEEN " + startDate.getTimeInMillis() + " AND " + endDate.getTimeInMillis() + 
				" AND donationType != 5";

		// BETWEEN includes both ends. A donation stamped exactly at the first or last millisecond
		// of the year is counted, and one a millisecond into the next year is not.
		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get summed quantity of visible platelets donations
	 * 
	 * @return sum of donations
	 */
	public double getPlateletsDonationsQuantity() {
		// Same pattern as the other per-type sums: one aggregate query whose single row replaces
		// the starting 0.
		double sum = 0;

		String[] columns = new String[] { "SUM(quantity)" };
		// Type code 2. Hidden rows are excluded.
		String where = "donationType = 2 AND visible = 1";

		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get summed quantity of visible white blood cells donations
	 * 
	 * @return sum of donations
	 */
	public double getWhiteBloodCellsDonationsQuantity() {
		// Same single-row SUM pattern as the sums above.
		double sum = 0;

		String[] columns = new String[] { "SUM(quantity)" };
		// Type code 3. Only visible rows count.
		String where = "donationType = 3 AND visible = 1";

		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get summed quantity of visible red blood cells donations
	 * 
	 * @return sum of donations
	 */
	public double getRedBloodCellsDonationsQuantity() {
		// Same single-row SUM pattern as the sums above.
		double sum = 0;

		String[] columns = new String[] { "SUM(quantity)" };
		// Type code 4. Only visible rows count.
		String where = "donationType = 4 AND visible = 1";

		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get summed quantity of visible plasma donations
	 * 
	 * @return sum of donations
	 */
	public double getPlasmaDonationsQuantity() {
		// Same single-row SUM pattern as the sums above.
		double sum = 0;

		String[] columns = new String[] { "SUM(quantity)" };
		// Type code 1. Only visible rows count.
		String where = "donationType = 1 AND visible = 1";

		Cursor cursor = db.query("donation", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			sum = cursor.getDouble(0);
		}

		cursor.close();
		return sum;
	}

	/**
	 * Get all donations
	 * 
	 * @return List<Donation>
	 */
	public List<Donation> getAllDonations(EDonationListEnum listType) {
		// Returns visible donations, newest first, optionally limited to rows that carry one
		// particular measurement. An empty list means nothing matched.
		List<Donation> donationList = new ArrayList<Donation>();
		// Every list type starts from the visibility filter, and the chosen filter is appended
		// with AND. For ONLY_PRESSURE the clause becomes visible = 1 AND pressure IS NOT NULL AND
		// pressure != '', so rows with a missing or empty pressure are both dropped. Any other
		// enum value keeps only the visibility filter.
		String where = "visible = 1";
		if (listType == EDonationListEnum.ONLY_HEMOGLOBIN) {
			where += " AND hemoglobin > 0 ";
		} else if (listType == EDonationListEnum.ONLY_PRESSURE) {
			where += " AND pressure IS NOT NULL AND pressure != ''";
		} else if (listType == EDonationListEnum.ONLY_WEIGHT) {
			where += " AND weight > 0 ";
		}

		// A null column list fetches every column. Ordering by donationDate DESC puts the most
		// recent donation first in the list.
		Cursor cursor = db.query("donation", null, where, null, null, null, "donationDate DESC");

		// Each row becomes a new Donation. Columns are looked up by name on every row, so the
		// mapping does not depend on column order in the table.
		while (cursor.moveToNext()) {
			Donation donation = new Donation();
			donation.setDonationDate(cursor.getLong(cursor.getColumnIndex("donationDate")));
			donation.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			donation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			donation.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			donation.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
			donation.setType(cursor.getInt(cursor.getColumnIndex("type")));
			donation.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			donation.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			donation.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			donation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			donation.setDisqualificationType(cursor.getInt(cursor.getColumnIndex("disqualificationType")));
			donation.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));
			donation.setModificationDate(cursor.getLong(cursor.getColumnIndex("modificationDate")));
			// visible is read as a number and compared with 1, so any stored value other than 1
			// maps to false.
			donation.setVisible(cursor.getLong(cursor.getColumnIndex("visible")) == 1);

			donationList.add(donation);
		}
		cursor.close();

		return donationList;
	}

	/**
	 * Get all donations
	 * 
	 * @return List<Donation>
	 */
	public List<Donation> getAllDonationsToBackup(EDonationListEnum listType) {
		// Same mapping as getAllDonations but without the visible filter, so hidden donations are
		// included. insertAllDonationsFromBackup writes their visible flag back as it was.
		List<Donation> donationList = new ArrayList<Donation>();
		// An empty selection adds no WHERE clause, so for list types without a filter the whole
		// donation table is read, hidden rows included.
		String where = "";
		if (listType == EDonationListEnum.ONLY_HEMOGLOBIN) {
			where = "hemoglobin > 0 ";
		} else if (listType == EDonationListEnum.ONLY_PRESSURE) {
			where = "pressure IS NOT NULL AND pressure != ''";
		} else if (listType == EDonationListEnum.ONLY_WEIGHT) {
			where = "weight > 0 ";
		}

		Cursor cursor = db.query("donation", null, where, null, null, null, "donationDate DESC");

		while (cursor.moveToNext()) {
			Donation donation = new Donation();
			donation.setDonationDate(cursor.getLong(cursor.getColumnIndex("donationDate")));
			donation.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			donation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			donation.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			donation.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
			donation.setType(cursor.getInt(cursor.getColumnIndex("type")));
			donation.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			donation.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			donation.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			donation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			donation.setDisqualificationType(cursor.getInt(cursor.getColumnIndex("disqualificationType")));
			donation.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));
			donation.setModificationDate(cursor.getLong(cursor.getColumnIndex("modificationDate")));
			donation.setVisible(cursor.getLong(cursor.getColumnIndex("visible")) == 1);

			donationList.add(donation);
		}
		cursor.close();

		return donationList;
	}

	/**
	 * Select information from table additionalInfo for a given donation id
	 * 
	 * @return AdditionalInfo
	 */
	public AdditionalInfo getAdditionalInfo(long infoId) {
		// Always returns a new object, even when no row matches. In that case its setters are
		// never called, so callers cannot tell a missing row from a row with default values.
		AdditionalInfo info = new AdditionalInfo();

		String where = "donationId = " + infoId;

		Cursor cursor = db.query("additionalInfo", null, where, null, null, null, null);
		// donationId is not unique in the queries here. If several rows match, the last row read
		// overwrites the earlier ones, and donationId is copied from the argument rather than read
		// from the row.
		while (cursor.moveToNext()) {
			info.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			info.setDonationId(infoId);
			info.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			info.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			info.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			info.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			info.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
		}
		cursor.close();

		return info;
	}

	/**
	 * Select all information from table donation with a given id
	 * 
	 * @return donation
	 */
	public Donation getDonation(long donationId) {
		// _id is the primary key, so at most one row matches. With no match the Donation comes
		// back with no setter called.
		Donation donation = new Donation();

		String where = "_id = " + donationId;

		Cursor cursor = db.query("donation", null, where, null, null, null, "donationDate DESC");
		while (cursor.moveToNext()) {
			donation.setDonationDate(cursor.getLong(cursor.getColumnIndex("donationDate")));
			donation.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			donation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			donation.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			donation.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
			donation.setType(cursor.getInt(cursor.getColumnIndex("type")));
			donation.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			donation.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			donation.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			donation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			donation.setDisqualificationType(cursor.getInt(cursor.getColumnIndex("disqualificationType")));
			donation.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));
			donation.setModificationDate(cursor.getLong(cursor.getColumnIndex("modificationDate")));
			donation.setVisible(cursor.getLong(cursor.getColumnIndex("visible")) == 1);
		}
		cursor.close();

		return donation;
	}

	/**
	 * Get last visible donation from database
	 * 
	 * @return last donation
	 */
	public Donation getLastDonation() {
		Donation donation = new Donation();

		// LIMIT 1 is placed inside the orderBy argument. The query builder appends it after ORDER
		// BY, producing ORDER BY donationDate DESC LIMIT 1, so only the newest visible donation is
		// read. An empty or fully hidden table yields a Donation with no setter called.
		Cursor cursor = db.query("donation", null, "visible = 1", null, null, null, "donationDate DESC LIMIT 1");
		while (cursor.moveToNext()) {
			donation.setDonationDate(cursor.getLong(cursor.getColumnIndex("donationDate")));
			donation.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			donation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			donation.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			donation.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
			donation.setType(cursor.getInt(cursor.getColumnIndex("type")));
			donation.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			donation.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			donation.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			donation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			donation.setDisqualificationType(cursor.getInt(cursor.getColumnIndex("disqualificationType")));
			donation.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));
			donation.setModificationDate(cursor.getLong(cursor.getColumnIndex("modificationDate")));
			donation.setVisible(cursor.getLong(cursor.getColumnIndex("visible")) == 1);
		}
		cursor.close();

		return donation;
	}

	/**
	 * Update given donation in database
	 * 
	 * @param donation
	 *            donation to update
	 */
	public void updateDonation(Donation donation) {
		// Every column is rewritten from the object, _id included with its own value. The caller
		// must pass a fully populated Donation, because a field left at its default replaces what
		// was stored.
		String where = "_id = " + donation.getId();

		ContentValues initialValues = new ContentValues();
		initialValues.put("donationDate", donation.getDonationDate());
		initialValues.put("hemoglobin", donation.getHemoglobin());
		initialValues.put("_id", donation.getId());
		initialValues.put("pressure", donation.getPressure());
		initialValues.put("quantity", donation.getQuantity());
		initialValues.put("type", donation.getType());
		initialValues.put("donationType", donation.getDonationType());
		initialValues.put("weight", donation.getWeight());
		initialValues.put("comment", donation.getComment());
		initialValues.put("place", donation.getPlace());
		initialValues.put("disqualificationType", donation.getDisqualificationType());
		initialValues.put("creationDate", donation.getCreationDate());
		initialValues.put("modificationDate", donation.getModificationDate());
		initialValues.put("visible", donation.isVisible() ? 1 : 0);

		// The count of changed rows is ignored. An id with no row updates nothing and reports
		// nothing.
		db.update("donation", initialValues, where, null);
	}

	/**
	 * Hide selected donation (soft delete) and mark it as modified
	 * 
	 * @param donationId
	 *            donation Identifier
	 */
	public void deleteDonation(long donationId) {
		// Soft delete: the row stays in the table with visible = 0 and a fresh modification time.
		Calendar now = Calendar.getInstance();
		// Read-modify-write. The whole row is loaded first so that updateDonation, which rewrites
		// every column, writes back the same values except visibility and modification time. The
		// bumped modificationDate makes getAllDonationsWhichAreNotSynced return the row, so the
		// deletion can travel with the next sync.
		Donation don = getDonation(donationId);
		don.setVisible(false);
		don.setModificationDate(now.getTimeInMillis());
		updateDonation(don);
	}

	/**
	 * Inserts donation station information into table
	 * 
	 * @param place
	 */
	public long insertDonationStation(DonationStation place) {
		// No _id is given, so SQLite assigns one, unlike insertAllDonationStations, which stores
		// the ids it is given. The returned row id is the key that insertOpenHours expects as
		// donationPlaceId.
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", place.getAddress());
		initialValues.put("email", place.getEmail());
		initialValues.put("latitude", place.getLatitude());
		initialValues.put("link", place.getLink());
		initialValues.put("longtitude", place.getLongtitude());
		initialValues.put("name", place.getName());
		initialValues.put("phone", place.getPhone());
		initialValues.put("region", place.getRegion());
		initialValues.put("regionId", place.getRegionId());

		return db.insert("donationPlace", null, initialValues);
	}

	/**
	 * Gets donation place from donationPlace table using its id
	 * 
	 * @param id
	 * @return donation station with its open hours
	 */
	public DonationStation getDonationStation(long id) {
		// Builds the station from two queries: its donationPlace row, then its opening hours. The
		// id is set from the argument and the hours are attached even when no station row matched,
		// so a missing id yields an object carrying that id and usually an empty hours list.
		DonationStation station = new DonationStation();

		String where = "_id = " + id;

		Cursor cursor = db.query("donationPlace", null, where, null, null, null, null);
		while (cursor.moveToNext()) {
			station.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			station.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			station.setId(id);
			station.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			station.setLink(cursor.getString(cursor.getColumnIndex("link")));
			station.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			station.setName(cursor.getString(cursor.getColumnIndex("name")));
			station.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			station.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			station.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
		}
		cursor.close();

		// Second query on openHours keyed by the same id, sorted by day.
		station.setOpenHours(getAllOpenHoursByDonationStation(id));

		return station;
	}

	/**
	 * Get all donation stations
	 * 
	 * @param onlyOpen
	 * @param myLocation
	 * 
	 * @return List<DonationStation>
	 */
	public List<DonationStation> getAllDonationStations(boolean onlyOpen, Location myLocation) {
		// myLocation must not be null, because distanceTo is called on it for every row. The
		// distance to each station is stored on the station before the optional open-now filter
		// runs.
		List<DonationStation> donationPlaceList = new ArrayList<DonationStation>();

		String[] columns = null;
		String selection = null;
		// Sorts by regionId first, then by name within a region. The list is not ordered by
		// distance even though distance is filled in.
		String orderBy = "regionId, name ASC";

		Cursor cursor = db.query("donationPlace", columns, selection, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			DonationStation place = new DonationStation();
			place.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			place.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			place.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			place.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			place.setLink(cursor.getString(cursor.getColumnIndex("link")));
			place.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			place.setName(cursor.getString(cursor.getColumnIndex("name")));
			place.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			place.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));

			// set distance
			Location statLocation = new Location("");
			// Location.distanceTo returns metres as a float between the caller's position and the
			// station's stored coordinates.
			statLocation.setLatitude(place.getLatitude());
			statLocation.setLongitude(place.getLongtitude());
			place.setDistanceTo(myLocation.distanceTo(statLocation));

			// With onlyOpen set, each station costs one more openHours query through
			// checkDonationStationIsOpen. Stations with no hours row for today are left out.
			if (onlyOpen) {
				if (checkDonationStationIsOpen(place.getId())) {
					donationPlaceList.add(place);
				}
			} else {
				donationPlaceList.add(place);
			}
		}
		cursor.close();

		return donationPlaceList;
	}

	/**
	 * Get names and addresses of all donation stations
	 * 
	 * @return List<String>
	 */
	public List<String> getAllDonationStations() {
		// Returns one string per station, its name, a comma and a space, then its address, in the
		// same region and name order as the list overload.
		List<String> donationPlaceList = new ArrayList<String>();

		String[] columns = null;
		String selection = null;
		String orderBy = "regionId, name ASC";

		Cursor cursor = db.query("donationPlace", columns, selection, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			donationPlaceList.add(cursor.getString(cursor.getColumnIndex("name")) + ", " + cursor.getString(cursor.getColumnIndex("address")));
		}
		cursor.close();

		return donationPlaceList;
	}
	
	/**
	 * Get donation station id by its name and address
	 * 
	 * @param name
	 * @param address
	 * 
	 * @return station id or 0 if not found
	 */
	public long getDonationStationIdByName(String name, String address) {
		// Stays 0 when nothing matches, which callers treat as not found. When several stations
		// share a name and address, the last one read wins.
		long donationStationId = 0;

		String selection = "name = ? AND address = ?";
		// Values are bound as arguments, so quotes in a name do not alter the statement.
		// String.valueOf turns a null argument into the text "null", which only matches a row
		// storing that exact text.
		String[] selectionArgs = { String.valueOf(name), String.valueOf(address) };

		Cursor cursor = db.query("donationPlace", null, selection, selectionArgs, null, null, null);

		while (cursor.moveToNext()) {
			 donationStationId = cursor.getLong(cursor.getColumnIndex("_id"));
		}
		cursor.close();

		return donationStationId;
	}

	/**
	 * Get all donation stations by required region id
	 * 
	 * @param regionId
	 * @param onlyOpen
	 * @param myLocation
	 * 
	 * @return List<DonationStation>
	 */
	public List<DonationStation> getAllDonationPlacesByRegionId(int regionId, boolean onlyOpen, Location myLocation) {
		// Same mapping, distance and open filter as getAllDonationStations, restricted to one
		// region.
		List<DonationStation> donationPlaceList = new ArrayList<DonationStation>();

		String[] columns = null;
		// regionId is an int, so it is written straight into the clause.
		String selection = "regionId = " + regionId;
		String orderBy = "regionId, name ASC";

		Cursor cursor = db.query("donationPlace", columns, selection, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			DonationStation place = new DonationStation();
			place.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			place.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			place.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			place.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			place.setLink(cursor.getString(cursor.getColumnIndex("link")));
			place.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			place.setName(cursor.getString(cursor.getColumnIndex("name")));
			place.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			place.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));

			// set distance
			Location statLocation = new Location("");
			statLocation.setLatitude(place.getLatitude());
			statLocation.setLongitude(place.getLongtitude());
			place.setDistanceTo(myLocation.distanceTo(statLocation));

			if (onlyOpen) {
				if (checkDonationStationIsOpen(place.getId())) {
					donationPlaceList.add(place);
				}
			} else {
				donationPlaceList.add(place);
			}
		}
		cursor.close();

		return donationPlaceList;
	}

	/**
	 * Decides whether a station is open at the current local time from its rows in openHours for
	 * today's weekday. A station with no row for today reports false.
	 */
	public boolean checkDonationStationIsOpen(long placeId) {
		boolean returnValue = false;
		// Current moment in the default time zone. Both the weekday and the time of day used below
		// come from it.
		Calendar actualCalendar = Calendar.getInstance();

		// Calendar.SUNDAY is 1, so subtracting 1 maps Sunday to 0, Monday to 1 and Saturday to 6.
		// The day column must use that numbering for a match.
		String where = "donationPlaceId = " + placeId + " AND day = " + (actualCalendar.get(Calendar.DAY_OF_WEEK) - 1);

		String[] columns = { "openHour", "closeHour" };

		Cursor cursor = db.query("openHours", columns, where, null, null, null, null);
		while (cursor.moveToNext()) {
			// openHour and closeHour are stored as epoch milliseconds, but checkAfter reads only
			// their hour of day and minute in the default time zone, so the stored date part does
			// not matter.
			Calendar openHour = Calendar.getInstance();
			openHour.setTimeInMillis(cursor.getLong(0));

			Calendar closeHour = Calendar.getInstance();
			closeHour.setTimeInMillis(cursor.getLong(1));

			// Open means now is at or after opening and closing is at or after now, at minute
			// precision with both ends included. For hours 07:30 to 15:00: 15:00 gives true, 15:01
			// false, 07:29 false.
			if (checkAfter(openHour, actualCalendar)) {
				if (checkAfter(actualCalendar, closeHour)) {
					returnValue = true;
				} else {
					returnValue = false;
				}
			} else {
				returnValue = false;
			}
		}
		cursor.close();

		return returnValue;
	}

	/**
	 * Returns true when comparedHourCal's hour and minute are equal to or later than
	 * baseHourCal's. Seconds and milliseconds are ignored, so 09:45:59 against a base of 09:45
	 * counts as equal.
	 */
	private boolean checkAfter(Calendar baseHourCal, Calendar comparedHourCal) {
		boolean success;
		// A later hour decides the result without looking at minutes: base 09:50, compared 10:05
		// gives true.
		if (comparedHourCal.get(Calendar.HOUR_OF_DAY) > baseHourCal.get(Calendar.HOUR_OF_DAY)) {
			success = true;
		} else if (comparedHourCal.get(Calendar.HOUR_OF_DAY) == baseHourCal.get(Calendar.HOUR_OF_DAY)) {
			if (comparedHourCal.get(Calendar.MINUTE) >= baseHourCal.get(Calendar.MINUTE)) {
				success = true;
			} else {
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Get all donation stations by query string
	 * 
	 * @param query
	 * @param onlyOpen
	 * @param myLocation
	 * 
	 * @return List<DonationStation>
	 */
	public List<DonationStation> getAllDonationPlaceByQueryString(String query, boolean onlyOpen, Location myLocation) {
		// Finds stations whose name or address contains the query, then applies the same distance
		// and open-now handling as the other station lists. myLocation must not be null.
		List<DonationStation> donationPlaceList = new ArrayList<DonationStation>();

		String[] columns = null;
		String selection = "name LIKE ? OR address LIKE ?";
		// The query is wrapped in % on both sides and bound as an argument. SQLite's LIKE ignores
		// case for ASCII letters, and any % or _ typed by the user acts as a wildcard rather than
		// a literal character.
		String[] selectionArgs = { "%" + query + "%", "%" + query + "%" };
		String orderBy = "regionId, name ASC";

		Cursor cursor = db.query("donationPlace", columns, selection, selectionArgs, null, null, orderBy);

		while (cursor.moveToNext()) {
			DonationStation place = new DonationStation();
			place.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			place.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			place.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			place.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			place.setLink(cursor.getString(cursor.getColumnIndex("link")));
			place.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			place.setName(cursor.getString(cursor.getColumnIndex("name")));
			place.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			place.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));

			// set distance
			Location statLocation = new Location("");
			statLocation.setLatitude(place.getLatitude());
			statLocation.setLongitude(place.getLongtitude());
			place.setDistanceTo(myLocation.distanceTo(statLocation));

			if (onlyOpen) {
				if (checkDonationStationIsOpen(place.getId())) {
					donationPlaceList.add(place);
				}
			} else {
				donationPlaceList.add(place);
			}
		}
		cursor.close();

		return donationPlaceList;
	}

	/**
	 * Insert open hours information into database
	 * 
	 * @param openHoursList
	 * @param donationPlaceId
	 */
	public void insertOpenHours(List<OpenHour> openHoursList, long donationPlaceId) {
		// Inserts one row per entry with no transaction. donationPlaceId comes from the parameter,
		// overriding whatever the OpenHour holds, and any id on the OpenHour is ignored because
		// _id is not written. An empty list inserts nothing.
		ContentValues initialValues;
		for (OpenHour openHour : openHoursList) {
			initialValues = new ContentValues();
			initialValues.put("closeHour", openHour.getCloseHour());
			initialValues.put("day", openHour.getDay());
			initialValues.put("donationPlaceId", donationPlaceId);
			initialValues.put("openHour", openHour.getOpenHour());
			db.insert("openHours", null, initialValues);
		}
	}

	/**
	 * get all open hours donationPlaceId
	 * 
	 * @param donationPlaceId
	 */
	public List<OpenHour> getAllOpenHoursByDonationStation(long donationPlaceId) {
		// Sorted by day ascending, so under the numbering used by checkDonationStationIsOpen,
		// Sunday comes first. Each OpenHour gets donationPlaceId from the argument rather than
		// from the row.
		List<OpenHour> openHours = new ArrayList<OpenHour>();

		String where = "donationPlaceId = " + donationPlaceId;
		String orderBy = "day ASC";

		Cursor cursor = db.query("openHours", null, where, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			OpenHour openHour = new OpenHour();
			openHour.setCloseHour(cursor.getLong(cursor.getColumnIndex("closeHour")));
			openHour.setDay(cursor.getInt(cursor.getColumnIndex("day")));
			openHour.setDonationPlaceId(donationPlaceId);
			openHour.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			openHour.setOpenHour(cursor.getLong(cursor.getColumnIndex("openHour")));
			openHours.add(openHour);
		}
		cursor.close();

		return openHours;
	}

	/**
	 * Insert others information into database
	 * 
	 * @param others
	 */
	public void insertOthers(Other others) {
		// Inserts one row into others with an autoincrement _id. The two boolean flags become 1 or
		// 0, the form the readers compare against.
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", others.getAddress());
		initialValues.put("discount", others.getDiscount());
		if (others.isGotAddress()) {
			initialValues.put("gotAddress", 1);
		} else {
			initialValues.put("gotAddress", 0);
		}
		if (others.isGotCordinates()) {
			initialValues.put("gotCordinates", 1);
		} else {
			initialValues.put("gotCordinates", 0);
		}
		initialValues.put("latitude", others.getLatitude());
		initialValues.put("link", others.getLink());
		initialValues.put("longtitude", others.getLongtitude());
		initialValues.put("name", others.getName());
		initialValues.put("type", others.getType());
		db.insert("others", null, initialValues);
	}

	/**
	 * Get list of all Others
	 */
	public List<Other> getAllOthers() {
		// Reads every row, sorted by name. A flag column counts as true only when it holds exactly
		// 1.
		List<Other> otherList = new ArrayList<Other>();

		String orderBy = "name ASC";

		Cursor cursor = db.query("others", null, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Other other = new Other();
			other.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			other.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				other.setGotAddress(true);
			} else {
				other.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				other.setGotCordinates(true);
			} else {
				other.setGotCordinates(false);
			}
			other.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			other.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			other.setLink(cursor.getString(cursor.getColumnIndex("link")));
			other.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			other.setName(cursor.getString(cursor.getColumnIndex("name")));
			other.setType(cursor.getInt(cursor.getColumnIndex("type")));
			otherList.add(other);
		}
		cursor.close();

		return otherList;
	}

	/**
	 * Get all Others by type
	 * 
	 * @param otherType
	 */
	public List<Other> getAllOthersByType(int otherType) {
		// type is an int written straight into the clause. Results are sorted by name.
		List<Other> otherList = new ArrayList<Other>();

		String where = "type = " + otherType;
		String orderBy = "name ASC";

		Cursor cursor = db.query("others", null, where, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Other other = new Other();
			other.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			other.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				other.setGotAddress(true);
			} else {
				other.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				other.setGotCordinates(true);
			} else {
				other.setGotCordinates(false);
			}
			other.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			other.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			other.setLink(cursor.getString(cursor.getColumnIndex("link")));
			other.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			other.setName(cursor.getString(cursor.getColumnIndex("name")));
			other.setType(cursor.getInt(cursor.getColumnIndex("type")));
			otherList.add(other);
		}
		cursor.close();

		return otherList;
	}

	/**
	 * Get all Others by query string
	 * 
	 * @param query
	 *            String
	 */
	public List<Other> getAllOthersByQueryString(String query) {
		// Case-insensitive ASCII substring match on name or address. Results are grouped by type,
		// then sorted by name.
		List<Other> otherList = new ArrayList<Other>();

		String where = "name LIKE ? OR address LIKE ?";
		String[] whereArgs = { "%" + query + "%", "%" + query + "%" };
		String orderBy = "type, name ASC";

		Cursor cursor = db.query("others", null, where, whereArgs, null, null, orderBy);

		while (cursor.moveToNext()) {
			Other other = new Other();
			other.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			other.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				other.setGotAddress(true);
			} else {
				other.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				other.setGotCordinates(true);
			} else {
				other.setGotCordinates(false);
			}
			other.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			other.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			other.setLink(cursor.getString(cursor.getColumnIndex("link")));
			other.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			other.setName(cursor.getString(cursor.getColumnIndex("name")));
			other.setType(cursor.getInt(cursor.getColumnIndex("type")));
			otherList.add(other);
		}
		cursor.close();

		return otherList;
	}

	/**
	 * Get Other by id
	 * 
	 * @param otherId
	 */
	public Other getOtherById(long otherId) {
		// Returns an Other whose setters were never called when no row has that id.
		Other other = new Other();

		String where = "_id = " + otherId;

		Cursor cursor = db.query("others", null, where, null, null, null, null);

		while (cursor.moveToNext()) {
			other.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			other.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				other.setGotAddress(true);
			} else {
				other.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				other.setGotCordinates(true);
			} else {
				other.setGotCordinates(false);
			}
			other.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			other.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			other.setLink(cursor.getString(cursor.getColumnIndex("link")));
			other.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			other.setName(cursor.getString(cursor.getColumnIndex("name")));
			other.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		cursor.close();

		return other;
	}

	/**
	 * Insert other shelter information into database
	 * 
	 * @param others
	 */
	public void insertOtherShelters(OtherShelter others) {
		// otherShelters has a phone column but no gotAddress column, so only the coordinates flag
		// is converted to 1 or 0.
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", others.getAddress());
		initialValues.put("discount", others.getDiscount());
		if (others.isGotCordinates()) {
			initialValues.put("gotCordinates", 1);
		} else {
			initialValues.put("gotCordinates", 0);
		}
		initialValues.put("phone", others.getPhone());
		initialValues.put("latitude", others.getLatitude());
		initialValues.put("link", others.getLink());
		initialValues.put("longtitude", others.getLongtitude());
		initialValues.put("name", others.getName());
		db.insert("otherShelters", null, initialValues);
	}

	/**
	 * Get all other shelters
	 */
	public List<OtherShelter> getAllOtherShelters() {
		// Reads every shelter, sorted by name. gotCordinates is true only for a stored 1.
		List<OtherShelter> shelterList = new ArrayList<OtherShelter>();

		String orderBy = "name ASC";

		Cursor cursor = db.query("otherShelters", null, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			OtherShelter shelter = new OtherShelter();
			shelter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int cordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (cordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelterList.add(shelter);
		}
		cursor.close();

		return shelterList;
	}

	/**
	 * Get list of other shelters by query string
	 * 
	 * @param query
	 *            String
	 */
	public List<OtherShelter> getAllOtherSheltersByQueryString(String query) {
		// Same substring match on name or address as the other searches, sorted by name only.
		List<OtherShelter> shelterList = new ArrayList<OtherShelter>();

		String where = "name LIKE ? OR address LIKE ?";
		String[] whereArgs = { "%" + query + "%", "%" + query + "%" };
		String orderBy = "name ASC";

		Cursor cursor = db.query("otherShelters", null, where, whereArgs, null, null, orderBy);

		while (cursor.moveToNext()) {
			OtherShelter shelter = new OtherShelter();
			shelter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int cordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (cordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelterList.add(shelter);
		}
		cursor.close();

		return shelterList;
	}

	/**
	 * Get other shelter by id
	 * 
	 * @param id
	 */
	public OtherShelter getOtherShelterById(long id) {
		// Blank OtherShelter when no row has that id.
		OtherShelter shelter = new OtherShelter();

		String where = "_id = " + id;

		Cursor cursor = db.query("otherShelters", null, where, null, null, null, null);

		while (cursor.moveToNext()) {
			shelter.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int cordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (cordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		}
		cursor.close();

		return shelter;
	}

	/**
	 * Insert shelter information into database
	 * 
	 * @param shelter
	 */
	public void insertShelters(Shelter shelter) {
		// shelters stores region and regionId in place of an address, and its table has no address
		// column.
		ContentValues initialValues = new ContentValues();
		initialValues.put("region", shelter.getRegion());
		initialValues.put("regionId", shelter.getRegionId());
		initialValues.put("discount", shelter.getDiscount());
		if (shelter.isGotCordinates()) {
			initialValues.put("gotCordinates", 1);
		} else {
			initialValues.put("gotCordinates", 0);
		}
		initialValues.put("phone", shelter.getPhone());
		initialValues.put("latitude", shelter.getLatitude());
		initialValues.put("link", shelter.getLink());
		initialValues.put("longtitude", shelter.getLongtitude());
		initialValues.put("name", shelter.getName());
		db.insert("shelters", null, initialValues);
	}

	/**
	 * Get all shelters
	 */
	public List<Shelter> getAllShelters() {
		// Reads every shelter row, sorted by name. gotCordinates is true only for a stored 1.
		List<Shelter> shelterList = new ArrayList<Shelter>();

		Cursor cursor = db.query("shelters", null, null, null, null, null, "name ASC");
		while (cursor.moveToNext()) {
			Shelter shelter = new Shelter();
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int gotCordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelter.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			shelter.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
			shelterList.add(shelter);
		}
		cursor.close();

		return shelterList;
	}

	/**
	 * Get shelters by query string
	 * 
	 * @param query
	 */
	public List<Shelter> getAllSheltersByQueryString(String query) {
		// Unlike the other searches, this matches on name or region text rather than address.
		List<Shelter> shelterList = new ArrayList<Shelter>();

		String where = "name LIKE ? OR region LIKE ?";
		String[] whereArgs = { "%" + query + "%", "%" + query + "%" };

		Cursor cursor = db.query("shelters", null, where, whereArgs, null, null, "regionId, name ASC");
		while (cursor.moveToNext()) {
			Shelter shelter = new Shelter();
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int gotCordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelter.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			shelter.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
			shelterList.add(shelter);
		}
		cursor.close();

		return shelterList;
	}

	/**
	 * Get shelters by region id
	 * 
	 * @param regionId
	 */
	public List<Shelter> getAllSheltersByRegionId(int regionId) {
		// Rows for one region, sorted by name within it.
		List<Shelter> shelterList = new ArrayList<Shelter>();

		String where = "regionId = " + regionId;

		Cursor cursor = db.query("shelters", null, where, null, null, null, "regionId, name ASC");
		while (cursor.moveToNext()) {
			Shelter shelter = new Shelter();
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int gotCordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelter.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			shelter.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
			shelterList.add(shelter);
		}
		cursor.close();

		return shelterList;
	}

	/**
	 * Get shelter by id
	 * 
	 * @param id
	 */
	public Shelter getShelter(long id) {
		// Blank Shelter when no row has that id.
		Shelter shelter = new Shelter();

		String where = "_id = " + id;

		Cursor cursor = db.query("shelters", null, where, null, null, null, null);
		while (cursor.moveToNext()) {
			shelter.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			int gotCordinates = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCordinates == 1) {
				shelter.setGotCordinates(true);
			} else {
				shelter.setGotCordinates(false);
			}
			shelter.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			shelter.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shelter.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shelter.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shelter.setName(cursor.getString(cursor.getColumnIndex("name")));
			shelter.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			shelter.setRegion(cursor.getString(cursor.getColumnIndex("region")));
			shelter.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
		}
		cursor.close();

		return shelter;
	}

	/**
	 * Insert shop information into database
	 * 
	 * @param shop
	 */
	public void insertShop(Shop shop) {
		// Both the coordinates flag and the address flag are stored as 1 or 0. _id is assigned by
		// SQLite.
		ContentValues initialValues = new ContentValues();
		initialValues.put("address", shop.getAddress());
		initialValues.put("discount", shop.getDiscount());
		if (shop.isGotCordinates()) {
			initialValues.put("gotCordinates", 1);
		} else {
			initialValues.put("gotCordinates", 0);
		}
		if (shop.isGotAddress()) {
			initialValues.put("gotAddress", 1);
		} else {
			initialValues.put("gotAddress", 0);
		}
		initialValues.put("latitude", shop.getLatitude());
		initialValues.put("link", shop.getLink());
		initialValues.put("longtitude", shop.getLongtitude());
		initialValues.put("name", shop.getName());
		initialValues.put("type", shop.getType());
		db.insert("shops", null, initialValues);
	}

	/**
	 * Get all shops
	 */
	public List<Shop> getAllShops() {
		// Reads every shop, sorted by name. A flag counts as true only for a stored 1.
		List<Shop> shopList = new ArrayList<Shop>();

		String orderBy = "name ASC";

		Cursor cursor = db.query("shops", null, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Shop shop = new Shop();
			shop.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shop.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				shop.setGotAddress(true);
			} else {
				shop.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				shop.setGotCordinates(true);
			} else {
				shop.setGotCordinates(false);
			}
			shop.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shop.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shop.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shop.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shop.setName(cursor.getString(cursor.getColumnIndex("name")));
			shop.setType(cursor.getInt(cursor.getColumnIndex("type")));
			shopList.add(shop);
		}
		cursor.close();

		return shopList;
	}

	/**
	 * Get list of shops by query string
	 * 
	 * @param query
	 *            String
	 */
	public List<Shop> getAllShopsByQueryString(String query) {
		// Substring match on name or address. Results are grouped by type, then sorted by name.
		List<Shop> shopList = new ArrayList<Shop>();

		String where = "name LIKE ? OR address LIKE ?";
		String[] whereArgs = { "%" + query + "%", "%" + query + "%" };
		String orderBy = "type, name ASC";

		Cursor cursor = db.query("shops", null, where, whereArgs, null, null, orderBy);

		while (cursor.moveToNext()) {
			Shop shop = new Shop();
			shop.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shop.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				shop.setGotAddress(true);
			} else {
				shop.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				shop.setGotCordinates(true);
			} else {
				shop.setGotCordinates(false);
			}
			shop.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shop.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shop.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shop.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shop.setName(cursor.getString(cursor.getColumnIndex("name")));
			shop.setType(cursor.getInt(cursor.getColumnIndex("type")));
			shopList.add(shop);
		}
		cursor.close();

		return shopList;
	}

	/**
	 * Get shop by id
	 * 
	 * @param shopId
	 */
	public Shop getShop(long shopId) {
		// Blank Shop when no row has that id.
		Shop shop = new Shop();

		String where = "_id = " + shopId;

		Cursor cursor = db.query("shops", null, where, null, null, null, null);

		while (cursor.moveToNext()) {
			shop.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shop.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				shop.setGotAddress(true);
			} else {
				shop.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				shop.setGotCordinates(true);
			} else {
				shop.setGotCordinates(false);
			}
			shop.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shop.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shop.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shop.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shop.setName(cursor.getString(cursor.getColumnIndex("name")));
			shop.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		cursor.close();

		return shop;
	}

	/**
	 * Get all Shops by type
	 * 
	 * @param shopType
	 */
	public List<Shop> getAllShopsByType(int shopType) {
		// type is written straight into the clause. Results are sorted by name.
		List<Shop> shopList = new ArrayList<Shop>();

		String where = "type = " + shopType;
		String orderBy = "name ASC";

		Cursor cursor = db.query("shops", null, where, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Shop shop = new Shop();
			shop.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			shop.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			if (cursor.getInt(cursor.getColumnIndex("gotAddress")) == 1) {
				shop.setGotAddress(true);
			} else {
				shop.setGotAddress(false);
			}
			if (cursor.getInt(cursor.getColumnIndex("gotCordinates")) == 1) {
				shop.setGotCordinates(true);
			} else {
				shop.setGotCordinates(false);
			}
			shop.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			shop.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			shop.setLink(cursor.getString(cursor.getColumnIndex("link")));
			shop.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			shop.setName(cursor.getString(cursor.getColumnIndex("name")));
			shop.setType(cursor.getInt(cursor.getColumnIndex("type")));
			shopList.add(shop);
		}
		cursor.close();

		return shopList;
	}

	/**
	 * Insert transport information into database
	 * 
	 * @param discount
	 */
	public void insertTransportDiscount(TransportDiscount discount) {
		// getDocuments is stored in the column named document, and the readers map it back through
		// the same name.
		ContentValues initialValues = new ContentValues();
		initialValues.put("discount", discount.getDiscount());
		initialValues.put("document", discount.getDocuments());
		initialValues.put("permissions", discount.getPermissions());
		initialValues.put("place", discount.getPlace());
		initialValues.put("source", discount.getSource());
		db.insert("transportDiscount", null, initialValues);
	}

	/**
	 * Get place names of all transport discounts from database
	 */
	public List<String> getAllTransportDiscountPlaces() {
		// Only the place column is requested, so the value sits at cursor index 0. Duplicate
		// places appear once per row.
		List<String> placesNames = new ArrayList<String>();

		String[] colums = { "place" };
		String orderBy = "place ASC";

		Cursor cursor = db.query("transportDiscount", colums, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			placesNames.add(cursor.getString(0));
		}
		cursor.close();

		return placesNames;
	}

	/**
	 * Insert action into database
	 * 
	 * @param action
	 */
	public void insertAction(Action action) {
		// Stores the caller's _id rather than letting SQLite pick one. latitude, longtitude and
		// gotCordinates are not written, so a row added here has NULL coordinates and
		// gotCordinates takes the schema default of 0.
		ContentValues initialValues = new ContentValues();
		initialValues.put("actionDate", action.getActionDate());
		initialValues.put("city", action.getCity());
		initialValues.put("endHour", action.getEndHour());
		initialValues.put("_id", action.getId());
		initialValues.put("place", action.getPlace());
		initialValues.put("regionId", action.getRegionId());
		initialValues.put("startHour", action.getStartHour());
		initialValues.put("type", action.getType());
		
		// The insert happens only when no row already has this id, and an existing row is left as
		// it is. insertAllActions, by contrast, replaces rows with the same id.
		Cursor cursor = db.query("action", null ,"_id = "+action.getId(), null, null, null, null);
		if (cursor.getCount() <= 0) {
			db.insert("action", null, initialValues);
		}
		cursor.close();
	}

	/**
	 * Reads every transport discount, sorted by place.
	 */
	public List<TransportDiscount> getAllTransportDiscount() {
		List<TransportDiscount> discountList = new ArrayList<TransportDiscount>();

		String orderBy = "place ASC";

		Cursor cursor = db.query("transportDiscount", null, null, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			TransportDiscount discount = new TransportDiscount();
			discount.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
			discount.setDocuments(cursor.getString(cursor.getColumnIndex("document")));
			discount.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			discount.setPermissions(cursor.getString(cursor.getColumnIndex("permissions")));
			discount.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			discount.setSource(cursor.getString(cursor.getColumnIndex("source")));
			discountList.add(discount);
		}
		cursor.close();

		return discountList;
	}

	/**
	 * Insert next donation into database
	 * 
	 * @param nextDonation
	 */
	public void insertNextDonation(NextDonation nextDonation) {
		// Stores one interval row. doubleDonation becomes 1 or 0 so that getNextDonation can match
		// it numerically.
		ContentValues initialValues = new ContentValues();
		initialValues.put("donationType", nextDonation.getDonationType());
		initialValues.put("gender", nextDonation.getGender());
		initialValues.put("nextBlood", nextDonation.getNextBlood());
		initialValues.put("nextPlasma", nextDonation.getNextPlasma());
		initialValues.put("nextPlatelets", nextDonation.getNextPlatelets());
		initialValues.put("nextRedBloodCells", nextDonation.getNextRedBloodCells());
		initialValues.put("nextWhiteBloodCells", nextDonation.getNextWhiteBloodCells());
		if (nextDonation.isDoubleDonation()) {
			initialValues.put("doubleDonation", 1);
		} else {
			initialValues.put("doubleDonation", 0);
		}
		db.insert("nextDonations", null, initialValues);
	}

	/**
	 * Insert reminder dates into database
	 * 
	 * @param reminderDates
	 */
	public void insertReminderDates(ReminderDates reminderDates) {
		// Stores one row of reminder times with an autoincrement _id.
		ContentValues initialValues = new ContentValues();
		initialValues.put("donationType", reminderDates.getDonationType());
		initialValues.put("nextBlood", reminderDates.getNextBlood());
		initialValues.put("nextPlasma", reminderDates.getNextPlasma());
		initialValues.put("nextPlatelets", reminderDates.getNextPlatelets());
		initialValues.put("nextRedBloodCells", reminderDates.getNextRedBloodCells());
		initialValues.put("nextWhiteBloodCells", reminderDates.getNextWhiteBloodCells());
		db.insert("reminderDates", null, initialValues);
	}

	/**
	 * Updade next donation in database
	 * 
	 * @param nextDonation
	 */
	public void updateNextDonation(NextDonation nextDonation) {
		// Updates by _id, so the NextDonation must carry the id of an existing row, such as one
		// returned by getNextDonation. An unknown id changes nothing.
		ContentValues initialValues = new ContentValues();
		initialValues.put("donationType", nextDonation.getDonationType());
		initialValues.put("gender", nextDonation.getGender());
		initialValues.put("nextBlood", nextDonation.getNextBlood());
		initialValues.put("nextPlasma", nextDonation.getNextPlasma());
		initialValues.put("nextPlatelets", nextDonation.getNextPlatelets());
		initialValues.put("nextRedBloodCells", nextDonation.getNextRedBloodCells());
		initialValues.put("nextWhiteBloodCells", nextDonation.getNextWhiteBloodCells());
		initialValues.put("doubleDonation", nextDonation.isDoubleDonation() ? 1 : 0);

		String where = "_id = " + nextDonation.getId();

		db.update("nextDonations", initialValues, where, null);
	}

	/**
	 * Updade reminder dates in database
	 * 
	 * @param reminderDates
	 */
	public void updateReminderDates(ReminderDates reminderDates) {
		// Updates by _id. The id must come from getReminderDates, otherwise no row is changed.
		ContentValues initialValues = new ContentValues();
		initialValues.put("donationType", reminderDates.getDonationType());
		initialValues.put("nextBlood", reminderDates.getNextBlood());
		initialValues.put("nextPlasma", reminderDates.getNextPlasma());
		initialValues.put("nextPlatelets", reminderDates.getNextPlatelets());
		initialValues.put("nextRedBloodCells", reminderDates.getNextRedBloodCells());
		initialValues.put("nextWhiteBloodCells", reminderDates.getNextWhiteBloodCells());

		String where = "_id = " + reminderDates.getId();

		db.update("reminderDates", initialValues, where, null);
	}

	/**
	 * Get reminder date
	 */
	public ReminderDates getReminderDates() {
		// Returns null when the table is empty, which tells callers that no row exists yet to
		// update. If several rows exist, the last one read is returned.
		ReminderDates nextDate = null;
		Cursor cursor = db.query("reminderDates", null, null, null, null, null, null);

		while (cursor.moveToNext()) {
			nextDate = new ReminderDates();
			nextDate.setDonationType(cursor.getLong(cursor.getColumnIndex("donationType")));
			nextDate.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			nextDate.setNextBlood(cursor.getLong(cursor.getColumnIndex("nextBlood")));
			nextDate.setNextPlasma(cursor.getLong(cursor.getColumnIndex("nextPlasma")));
			nextDate.setNextPlatelets(cursor.getLong(cursor.getColumnIndex("nextPlatelets")));
			nextDate.setNextWhiteBloodCells(cursor.getLong(cursor.getColumnIndex("nextWhiteBloodCells")));
			nextDate.setNextRedBloodCells(cursor.getLong(cursor.getColumnIndex("nextRedBloodCells")));
		}
		cursor.close();

		return nextDate;
	}

	/**
	 * Get next donation date
	 * 
	 * @param donationType
	 * @param gender
	 */
	public NextDonation getNextDonation(int gender, int donationType, boolean doubleDonation) {
		// The three lookup keys are copied from the arguments first, so the object reflects the
		// request even when no row matches. In that case its id and interval fields are left
		// unset.
		NextDonation nextDonationReminder = new NextDonation();
		nextDonationReminder.setGender(gender);
		nextDonationReminder.setDonationType(donationType);
		nextDonationReminder.setDoubleDonation(doubleDonation);

		// The boolean is turned into 0 or 1 to match how insertNextDonation stored doubleDonation.
		int doubleDonationInt = 0;
		if (doubleDonation) {
			doubleDonationInt = 1;
		}

		String where = "donationType = " + donationType + " AND gender = " + gender + " AND doubleDonation = " + doubleDonationInt;
		String[] columns = null;

		Cursor cursor = db.query("nextDonations", columns, where, null, null, null, null);

		while (cursor.moveToNext()) {
			nextDonationReminder.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			nextDonationReminder.setNextBlood(cursor.getInt(cursor.getColumnIndex("nextBlood")));
			nextDonationReminder.setNextPlasma(cursor.getInt(cursor.getColumnIndex("nextPlasma")));
			nextDonationReminder.setNextPlatelets(cursor.getInt(cursor.getColumnIndex("nextPlatelets")));
			nextDonationReminder.setNextWhiteBloodCells(cursor.getInt(cursor.getColumnIndex("nextWhiteBloodCells")));
			nextDonationReminder.setNextRedBloodCells(cursor.getInt(cursor.getColumnIndex("nextRedBloodCells")));
		}
		cursor.close();

		return nextDonationReminder;
	}

	/**
	 * Get all next donation date by gender
	 * 
	 * @param gender
	 */
	public List<NextDonation> getAllNextDonation(int gender) {
		// Every interval row for one gender. gender is set from the argument and doubleDonation is
		// true only for a stored 1.
		List<NextDonation> allNextDonations = new ArrayList<NextDonation>();

		String where = "gender = " + gender;
		String[] columns = null;

		Cursor cursor = db.query("nextDonations", columns, where, null, null, null, null);

		while (cursor.moveToNext()) {
			NextDonation nextDonationReminder = new NextDonation();
			nextDonationReminder.setDoubleDonation((cursor.getInt(cursor.getColumnIndex("doubleDonation")) == 1));
			nextDonationReminder.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			nextDonationReminder.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			nextDonationReminder.setNextBlood(cursor.getInt(cursor.getColumnIndex("nextBlood")));
			nextDonationReminder.setNextPlasma(cursor.getInt(cursor.getColumnIndex("nextPlasma")));
			nextDonationReminder.setNextPlatelets(cursor.getInt(cursor.getColumnIndex("nextPlatelets")));
			nextDonationReminder.setNextWhiteBloodCells(cursor.getInt(cursor.getColumnIndex("nextWhiteBloodCells")));
			nextDonationReminder.setNextRedBloodCells(cursor.getInt(cursor.getColumnIndex("nextRedBloodCells")));
			nextDonationReminder.setGender(gender);

			allNextDonations.add(nextDonationReminder);
		}
		cursor.close();
		return allNextDonations;
	}

	/**
	 * Method checks if user can still donate the given donation type in the current year
	 * @return boolean
	 */
	public boolean canDonate(int donationType) {
		// Counts this year's visible donations of one type and compares the count with a yearly
		// limit chosen by the stored gender.
		boolean success = false;
		// Current year, with every smaller field set to its minimum: midnight at the start of
		// January 1.
		Calendar startDate = Calendar.getInstance();
		startDate.set(Calendar.MONTH, startDate.getActualMinimum(Calendar.MONTH));
		startDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMinimum(Calendar.DAY_OF_MONTH));
		startDate.set(Calendar.HOUR_OF_DAY, startDate.getActualMinimum(Calendar.HOUR_OF_DAY));
		startDate.set(Calendar.MINUTE, startDate.getActualMinimum(Calendar.MINUTE));
		startDate.set(Calendar.SECOND, startDate.getActualMinimum(Calendar.SECOND));
		startDate.set(Calendar.MILLISECOND, startDate.getActualMinimum(Calendar.MILLISECOND));

		// The maxima are read from startDate, which sits in January: month 11, day 31, hour 23,
		// minute 59, second 59, millisecond 999. endDate therefore becomes the last millisecond of
		// the current year.
		Calendar endDate = Calendar.getInstance();
		endDate.set(Calendar.MONTH, startDate.getActualMaximum(Calendar.MONTH));
		endDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		endDate.set(Calendar.HOUR_OF_DAY, startDate.getActualMaximum(Calendar.HOUR_OF_DAY));
		endDate.set(Calendar.MINUTE, startDate.getActualMaximum(Calendar.MINUTE));
		endDate.set(Calendar.SECOND, startDate.getActualMaximum(Calendar.SECOND));
		endDate.set(Calendar.MILLISECOND, startDate.getActualMaximum(Calendar.MILLISECOND));

		String where = "(donationDate BETWEEN " + startDate.getTimeInMillis() + " AND " + endDate.getTimeInMillis() + 
				") AND donationType = " + donationType + " AND visible = 1";

		// Full rows are fetched only so that getCount can give the number of matches.
		Cursor cursor = db.query("donation", null, where, null, null, null, null);

		// The limit is 4, or 6 when the gender preference equals IGender.MALE. A missing
		// preference falls back to MALE, so it gets 6.
		int maxDonations = 4;
		if (MyApp.getPrefs().getInt("gender", IGender.MALE) == IGender.MALE) {
			maxDonations = 6;
		}

		// Strictly less than: a male donor with 5 donations of that type this year gets true, and
		// after a sixth gets false.
		if (cursor.getCount() < maxDonations) {
			success = true;
		}
		cursor.close();
		return success;
	}

	/**
	 * Writes the whole list in one transaction through one compiled INSERT OR REPLACE. A row whose
	 * _id already exists is replaced in full, so loading the same list twice leaves one row per
	 * id. Null or empty address, email, link and phone are stored as "".
	 */
	public void insertAllDonationStations(List<DonationStation> stationsList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO donationPlace (address, email, latitude, link, longtitude, name, phone, region, _id, regionId) VALUES (?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		// Compiled once and reused for every row. clearBindings after each execute stops a value
		// from one station carrying over to the next.
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (DonationStation station : stationsList) {
			if (station.getAddress() != null && station.getAddress().length() > 0) {
				stmt.bindString(1, station.getAddress());
			} else {
				stmt.bindString(1, "");
			}
			if (station.getEmail() != null && station.getEmail().length() > 0) {
				stmt.bindString(2, station.getEmail());
			} else {
				stmt.bindString(2, "");
			}
			stmt.bindDouble(3, station.getLatitude());
			if (station.getLink() != null && station.getLink().length() > 0) {
				stmt.bindString(4, station.getLink());
			} else {
				stmt.bindString(4, "");
			}
			stmt.bindDouble(5, station.getLongtitude());
			// Bind indexes follow the column list in the SQL, not the order of the calls, so phone
			// is 7 and name is 6.
			if (station.getPhone() != null && station.getPhone().length() > 0) {
				stmt.bindString(7, station.getPhone());
			} else {
				stmt.bindString(7, "");
			}
			// name and region have no "" fallback. bindString throws IllegalArgumentException on
			// null, so both must be non-null.
			stmt.bindString(6, station.getName());
			stmt.bindString(8, station.getRegion());
			stmt.bindLong(9, station.getId());
			stmt.bindLong(10, station.getRegionId());
			stmt.execute();
			stmt.clearBindings();
		}
		// Marking the transaction successful before endTransaction makes it commit. Without that
		// call, endTransaction rolls back every row written.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Unlike insertOpenHours, both _id and donationPlaceId come from each OpenHour, so re-sent
	 * rows replace their earlier copies by id.
	 */
	public void insertAllOpenHours(List<OpenHour> openHoursList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO openHours (closeHour, day, donationPlaceId, openHour, _id) VALUES (?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (OpenHour hour : openHoursList) {
			stmt.bindLong(1, hour.getCloseHour());
			stmt.bindLong(2, hour.getDay());
			stmt.bindLong(3, hour.getDonationPlaceId());
			stmt.bindLong(4, hour.getOpenHour());
			stmt.bindLong(5, hour.getId());
			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Only address falls back to "". discount, link and name go to bindString directly and must be
	 * non-null.
	 */
	public void insertAllOthers(List<Other> otherList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO others (address, discount, gotAddress, gotCordinates, latitude, link, longtitude, name, type, _id) VALUES (?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (Other other : otherList) {
			if (other.getAddress() != null && other.getAddress().length() > 0) {
				stmt.bindString(1, other.getAddress());
			} else {
				stmt.bindString(1, "");
			}
			stmt.bindString(2, other.getDiscount());
			if (other.isGotAddress()) {
				stmt.bindLong(3, 1L);
			} else {
				stmt.bindLong(3, 0L);
			}
			if (other.isGotCordinates()) {
				stmt.bindLong(4, 1L);
			} else {
				stmt.bindLong(4, 0L);
			}
			stmt.bindDouble(5, other.getLatitude());
			stmt.bindString(6, other.getLink());
			stmt.bindDouble(7, other.getLongtitude());
			stmt.bindString(8, other.getName());
			stmt.bindLong(9, other.getType());
			stmt.bindLong(10, other.getId());
			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * No "" fallbacks here: address, discount, link, name and phone must all be non-null for
	 * bindString.
	 */
	public void insertAllOtherShelters(List<OtherShelter> otherList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO otherShelters (address, discount, gotCordinates, latitude, link, longtitude, name, phone, _id) VALUES (?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (OtherShelter other : otherList) {
			stmt.bindString(1, other.getAddress());
			stmt.bindString(2, other.getDiscount());

			if (other.isGotCordinates()) {
				stmt.bindLong(3, 1L);
			} else {
				stmt.bindLong(3, 0L);
			}

			stmt.bindDouble(4, other.getLatitude());
			stmt.bindString(5, other.getLink());
			stmt.bindDouble(6, other.getLongtitude());
			stmt.bindString(7, other.getName());
			stmt.bindString(8, other.getPhone());
			stmt.bindLong(9, other.getId());
			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Only address falls back to "". The rest of the columns follow the order of the SQL list,
	 * where gotAddress is index 8.
	 */
	public void insertAllShops(List<Shop> shops) {
		String insertSqlStatement = "INSERT OR REPLACE INTO shops (address, discount, gotCordinates, latitude, link, longtitude, name, gotAddress, type, _id) VALUES (?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (Shop shop : shops) {
			if (shop.getAddress() != null && shop.getAddress().length() > 0) {
				stmt.bindString(1, shop.getAddress());
			} else {
				stmt.bindString(1, "");
			}
			stmt.bindString(2, shop.getDiscount());
			if (shop.isGotCordinates()) {
				stmt.bindLong(3, 1L);
			} else {
				stmt.bindLong(3, 0L);
			}
			stmt.bindDouble(4, shop.getLatitude());
			stmt.bindString(5, shop.getLink());
			stmt.bindDouble(6, shop.getLongtitude());
			stmt.bindString(7, shop.getName());
			if (shop.isGotAddress()) {
				stmt.bindLong(8, 1L);
			} else {
				stmt.bindLong(8, 0L);
			}
			stmt.bindLong(9, shop.getType());
			stmt.bindLong(10, shop.getId());
			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Every text field, region included, is bound without a fallback and must be non-null.
	 * regionId and _id are bound last.
	 */
	public void insertAllShelters(List<Shelter> shelterList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO shelters (discount, gotCordinates, latitude, link, longtitude, name, phone, region, regionId, _id) VALUES (?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (Shelter shelter : shelterList) {
			stmt.bindString(1, shelter.getDiscount());
			if (shelter.isGotCordinates()) {
				stmt.bindLong(2, 1L);
			} else {
				stmt.bindLong(2, 0L);
			}
			stmt.bindDouble(3, shelter.getLatitude());
			stmt.bindString(4, shelter.getLink());
			stmt.bindDouble(5, shelter.getLongtitude());
			stmt.bindString(6, shelter.getName());
			stmt.bindString(7, shelter.getPhone());
			stmt.bindString(8, shelter.getRegion());
			stmt.bindLong(9, shelter.getRegionId());
			stmt.bindLong(10, shelter.getId());

			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * All five text fields go to bindString directly and must be non-null. _id is taken from the
	 * caller.
	 */
	public void insertAllTransportDiscount(List<TransportDiscount> discountList) {
		String insertSqlStatement = "INSERT OR REPLACE INTO transportDiscount (discount, document, permissions, place, source, _id) VALUES (?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
		for (TransportDiscount discount : discountList) {
			stmt.bindString(1, discount.getDiscount());
			stmt.bindString(2, discount.getDocuments());
			stmt.bindString(3, discount.getPermissions());
			stmt.bindString(4, discount.getPlace());
			stmt.bindString(5, discount.getSource());
			stmt.bindLong(6, discount.getId());

			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Get all actions from actual date
	 */
	public List<Action> getAllActions() {
		// Compares with the current instant in milliseconds, so an action whose actionDate is
		// earlier than this moment is excluded even if it falls on the same day.
		List<Action> actionList = new ArrayList<Action>();

		Calendar now = Calendar.getInstance();
		String where = "actionDate >= " + now.getTimeInMillis();

		// Grouped by region, then soonest first within each region.
		String orderBy = "regionId ASC, actionDate ASC";

		Cursor cursor = db.query("action", null, where, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Action action = new Action();
			action.setActionDate(cursor.getLong(cursor.getColumnIndex("actionDate")));
			action.setCity(cursor.getString(cursor.getColumnIndex("city")));
			action.setEndHour(cursor.getLong(cursor.getColumnIndex("endHour")));
			action.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			action.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			action.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
			action.setStartHour(cursor.getLong(cursor.getColumnIndex("startHour")));
			action.setType(cursor.getString(cursor.getColumnIndex("type")));
			action.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			action.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			// Any positive value counts as having coordinates, a looser test than the == 1 used
			// for other tables.
			int gotCords = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCords > 0) {
				action.setGotCordinates(true);
			} else {
				action.setGotCordinates(false);
			}
			actionList.add(action);
		}
		cursor.close();

		return actionList;
	}

	/**
	 * Get all actions in a given region
	 * 
	 * @param regionalId
	 */
	public List<Action> getAllActions(int regionalId) {
		// No date filter here, so past actions in the region are returned too, soonest first.
		List<Action> actionList = new ArrayList<Action>();
		
		String where = "regionId = " + regionalId;
		String orderBy = "actionDate ASC";

		Cursor cursor = db.query("action", null, where, null, null, null, orderBy);

		while (cursor.moveToNext()) {
			Action action = new Action();
			action.setActionDate(cursor.getLong(cursor.getColumnIndex("actionDate")));
			action.setCity(cursor.getString(cursor.getColumnIndex("city")));
			action.setEndHour(cursor.getLong(cursor.getColumnIndex("endHour")));
			action.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			action.setPlace(cursor.getString(cursor.getColumnIndex("place")));
			action.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
			action.setStartHour(cursor.getLong(cursor.getColumnIndex("startHour")));
			action.setType(cursor.getString(cursor.getColumnIndex("type")));
			action.setLongtitude(cursor.getDouble(cursor.getColumnIndex("longtitude")));
			action.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			int gotCords = cursor.getInt(cursor.getColumnIndex("gotCordinates"));
			if (gotCords > 0) {
				action.setGotCordinates(true);
			} else {
				action.setGotCordinates(false);
			}
			actionList.add(action);
		}
		cursor.close();

		return actionList;
	}

	public void insertAllActions(List<Action> actionList) {
		// Replaces rows by _id, so repeated loads refresh actions rather than adding copies. city,
		// place and type fall back to "" when null or empty, and the coordinates flag is stored as
		// 1 or 0.
		String sqlInsertStatement = "INSERT OR REPLACE INTO action (actionDate, city, endHour, _id, place, regionId, longtitude, latitude, gotCordinates, startHour, type) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		db.beginTransaction();
		SQLiteStatement stmt = db.compileStatement(sqlInsertStatement);

		for (Action action : actionList) {
			stmt.bindLong(1, action.getActionDate());
			if (action.getCity() != null && action.getCity().length() > 0) {
				stmt.bindString(2, action.getCity());
			} else {
				stmt.bindString(2, "");
			}
			stmt.bindLong(3, action.getEndHour());
			stmt.bindLong(4, action.getId());
			if (action.getPlace() != null && action.getPlace().length() > 0) {
				stmt.bindString(5, action.getPlace());
			} else {
				stmt.bindString(5, "");
			}
			stmt.bindLong(6, action.getRegionId());
			stmt.bindDouble(7, action.getLongtitude());
			stmt.bindDouble(8, action.getLatitude());
			if (action.isGotCordinates()) {
				stmt.bindLong(9, 1);
			} else {
				stmt.bindLong(9, 0);
			}
			stmt.bindLong(10, action.getStartHour());
			if (action.getType() != null && action.getType().length() > 0) {
				stmt.bindString(11, action.getType());
			} else {
				stmt.bindString(11, "");
			}

			stmt.execute();
			stmt.clearBindings();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Hard delete of every donation row, hidden ones included, in one statement with no
	 * transaction of its own.
	 */
	public void deleteAllDonations() {
		db.delete("donation", null, null);
	}

	public void insertAllDonationsFromBackup(List<Donation> donationList) {
		// Taken once, so every restored row that lacks a timestamp receives the same moment.
		Calendar now = Calendar.getInstance();
		String insertSqlStatement = "INSERT OR REPLACE INTO donation (donationDate, donationType, hemoglobin, _id, pressure, quantity, type, weight, place, comment, disqualificationType, creationDate, modificationDate, visible) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// A transaction is begun only when this thread does not already hold the database lock.
		if (!db.isDbLockedByCurrentThread()) {
			db.beginTransaction();
		}
		// All donations are removed before the restore, hidden ones included, so afterwards the
		// table holds exactly the backup's rows under their original ids. The delete is part of the
		// transaction, so a restore that fails keeps the donations as they were.
		try {
			db.delete("donation", null, null);
			SQLiteStatement stmt = db.compileStatement(insertSqlStatement);
			for (Donation donation : donationList) {
				stmt.bindLong(1, donation.getDonationDate());
				stmt.bindLong(2, donation.getDonationType());
				stmt.bindDouble(3, donation.getHemoglobin());
				// The backup's own _id is bound, so restored donations keep the ids that
				// SYNC_ERRORS rows and callers refer to.
				stmt.bindLong(4, donation.getId());
				if (donation.getPressure() != null && donation.getPressure().length() > 0) {
					stmt.bindString(5, donation.getPressure());
				} else {
					stmt.bindString(5, "");
				}
				stmt.bindDouble(6, donation.getQuantity());
				stmt.bindLong(7, donation.getType());
				stmt.bindDouble(8, donation.getWeight());
				stmt.bindLong(9, donation.getPlace());
				// comment falls back to "" like pressure above.
				stmt.bindString(10, donation.getComment() != null ? donation.getComment() : "");
				stmt.bindLong(11, donation.getDisqualificationType());
				// A value of 0 or less counts as missing and is replaced by now. A backup row with
				// creationDate 0 and a positive modificationDate keeps the latter unchanged.
				stmt.bindLong(12, donation.getCreationDate() <= 0 ? now.getTimeInMillis() : donation.getCreationDate());
				stmt.bindLong(13, donation.getModificationDate() <= 0 ? now.getTimeInMillis() : donation.getModificationDate());
				stmt.bindLong(14, donation.isVisible() ? 1 : 0);

				stmt.execute();
				stmt.clearBindings();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Keeps one row per donation: if a sync error already exists for the donation, that row's
	 * operation is overwritten and its _id kept. Otherwise a new row is inserted. Calling it twice
	 * for the same donation leaves one row holding the latest operation.
	 */
	public void insertSyncError(SyncErrors syncErrors) {
		SyncErrors existingSyncError = getSyncErrorByDonationId(syncErrors.getDonationId());

		ContentValues initialValues = new ContentValues();
		initialValues.put("donationId", syncErrors.getDonationId());
		initialValues.put("errorOperation", syncErrors.getErrorOperation());

		if (existingSyncError != null) {
			initialValues.put("_id", existingSyncError.getId());
			String where = "_id = " + existingSyncError.getId();
			db.update("SYNC_ERRORS", initialValues, where, null);
		} else {
			db.insert("SYNC_ERRORS", null, initialValues);
		}
	}

	/**
	 * Deletes by the error row's own _id, not by donation id. Pass the id returned in a SyncErrors
	 * object.
	 */
	public void deleteSyncError(long syncErrorsId) {
		db.delete("SYNC_ERRORS", "_id = " + syncErrorsId, null);
	}

	/**
	 * Returns null when the donation has no error row. If several exist, the last one read is
	 * returned.
	 */
	public SyncErrors getSyncErrorByDonationId(long donationId) {
		SyncErrors syncError = null;
		Cursor cursor = db.query("SYNC_ERRORS", null, "donationId = " + donationId, null, null, null, null);
		while (cursor.moveToNext()) {
			syncError = new SyncErrors();
			syncError.setDonationId(donationId);
			syncError.setErrorOperation(cursor.getInt(cursor.getColumnIndex("errorOperation")));
			syncError.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		}
		cursor.close();
		return syncError;
	}

	/**
	 * No ORDER BY is given, so SQLite returns the rows in no guaranteed order.
	 */
	public List<SyncErrors> getAllSyncErrors() {
		List<SyncErrors> syncErrors = new ArrayList<SyncErrors>();
		Cursor cursor = db.query("SYNC_ERRORS", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			SyncErrors syncError = new SyncErrors();
			syncError.setDonationId(cursor.getLong(cursor.getColumnIndex("donationId")));
			syncError.setErrorOperation(cursor.getInt(cursor.getColumnIndex("errorOperation")));
			syncError.setId(cursor.getLong(cursor.getColumnIndex("_id")));

			syncErrors.add(syncError);
		}
		cursor.close();
		return syncErrors;
	}

	/**
	 * Get all donations modified since the last synchronization
	 * 
	 * @return List<Donation>
	 */
	public List<Donation> getAllDonationsWhichAreNotSynced() {
		List<Donation> notSyncedDonations = new ArrayList<Donation>();

		// Reads lastSyncTime from preferences, defaulting to 0, so before the first sync every row
		// qualifies. The >= test also returns rows modified at exactly the stored time again.
		// Hidden rows are not filtered out, so soft deletions are included.
		String where = "modificationDate >= " + MyApp.getPrefs().getLong("lastSyncTime", 0L);

		Cursor cursor = db.query("donation", null, where, null, null, null, "donationDate DESC");

		while (cursor.moveToNext()) {
			Donation donation = new Donation();
			donation.setDonationDate(cursor.getLong(cursor.getColumnIndex("donationDate")));
			donation.setHemoglobin(cursor.getDouble(cursor.getColumnIndex("hemoglobin")));
			donation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
			donation.setPressure(cursor.getString(cursor.getColumnIndex("pressure")));
			donation.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
			donation.setType(cursor.getInt(cursor.getColumnIndex("type")));
			donation.setDonationType(cursor.getInt(cursor.getColumnIndex("donationType")));
			donation.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
			donation.setPlace(cursor.getLong(cursor.getColumnIndex("place")));
			donation.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			donation.setDisqualificationType(cursor.getInt(cursor.getColumnIndex("disqualificationType")));
			donation.setCreationDate(cursor.getLong(cursor.getColumnIndex("creationDate")));
			donation.setModificationDate(cursor.getLong(cursor.getColumnIndex("modificationDate")));
			donation.setVisible(cursor.getLong(cursor.getColumnIndex("visible")) == 1);

			notSyncedDonations.add(donation);
		}
		cursor.close();

		return notSyncedDonations;
	}

	/**
	 * Inner helper: SQLiteOpenHelper calls onCreate when the file has no schema yet, and onUpgrade
	 * when the stored version is lower than DATABASE_VERSION.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Dates are declared REAL but written as long milliseconds. visible defaults to 1, so
			// a row inserted without that column is visible.
			db.execSQL("CREATE TABLE donation ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationDate REAL NOT NULL, hemoglobin REAL NULL, "
					+ "pressure TEXT NULL, quantity REAL NOT NULL, type INTEGER NOT NULL, donationType INTEGER NOT NULL, "
					+ "weight REAL NOT NULL DEFAULT 0, place REAL NOT NULL DEFAULT 0, comment TEXT NULL, " + "disqualificationType INTEGER NULL, "
					+ "creationDate REAL NOT NULL DEFAULT 0, modificationDate REAL NOT NULL DEFAULT 0, "
					+ "visible INTEGER NOT NULL DEFAULT 1); ");

			// address and region are NOT NULL here, which is why insertAllDonationStations binds
			// "" for a missing address.
			db.execSQL("CREATE TABLE donationPlace ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "region TEXT NOT NULL, "
					+ "email TEXT NULL, " + "phone TEXT NULL, " + "address TEXT NOT NULL, " + "link TEXT NULL, " + "latitude REAL NULL, "
					+ "regionId INTEGER NOT NULL, " + "longtitude REAL NULL); ");

			// No FOREIGN KEY links donationPlaceId to donationPlace, so removing a station leaves
			// its hours behind.
			db.execSQL("CREATE TABLE openHours ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationPlaceId INTEGER NOT NULL, "
					+ "day INTEGER NOT NULL, " + "openHour REAL NOT NULL, " + "closeHour REAL NOT NULL); ");

			db.execSQL("CREATE TABLE others ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
					+ "address TEXT NULL, " + "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, "
					+ "gotAddress INTEGER NOT NULL DEFAULT 0, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "type INTEGER NOT NULL, "
					+ "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE otherShelters ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "address TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, " + "phone TEXT NULL, "
					+ "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "latitude REAL NULL); ");

			// generate table shelters
			db.execSQL("CREATE TABLE shelters ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "region TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, " + "regionId INTEGER NOT NULL, "
					+ "phone TEXT NULL, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE shops ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "address TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, "
					+ "gotAddress INTEGER NOT NULL DEFAULT 0, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "type INTEGER NOT NULL, "
					+ "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE transportDiscount ( _id INTEGER PRIMARY KEY AUTOINCREMENT, place TEXT NULL, "
					+ "discount TEXT NULL, " + "document TEXT NULL, " + "source TEXT NULL, " + "permissions TEXT NULL); ");

			// The interval columns are INTEGER, matching the getInt reads in getNextDonation and
			// getAllNextDonation.
			db.execSQL("CREATE TABLE nextDonations ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationType INTEGER NOT NULL, "
					+ "nextBlood INTEGER NOT NULL, " + "nextPlasma INTEGER NOT NULL, " + "nextPlatelets INTEGER NOT NULL, "
					+ "nextWhiteBloodCells INTEGER NOT NULL, " + "nextRedBloodCells INTEGER NOT NULL, " + "doubleDonation INTEGER NOT NULL, "
					+ "gender INTEGER NOT NULL ); ");
			
			db.execSQL("CREATE TABLE action ( _id INTEGER PRIMARY KEY AUTOINCREMENT, actionDate REAL NOT NULL, place TEXT NULL, "
					+ "city TEXT NULL, startHour REAL NULL, " + "type TEXT NULL, regionId INTEGER NULL, latitude REAL NULL, "
					+ "gotCordinates INTEGER NOT NULL DEFAULT 0, longtitude REAL NULL, " + "endHour REAL NULL); ");
			
			// Columns are REAL, and getReminderDates reads them back with getLong.
			db.execSQL("CREATE TABLE reminderDates ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationType REAL NOT NULL, "
					+ "nextBlood REAL NOT NULL, " + "nextPlasma REAL NOT NULL, " + "nextPlatelets REAL NOT NULL, "
					+ "nextWhiteBloodCells REAL NOT NULL, nextRedBloodCells REAL NOT NULL ); ");
			
			// Holds at most one row per donation as long as rows are added through
			// insertSyncError.
			db.execSQL("CREATE TABLE SYNC_ERRORS ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationId INTEGER NOT NULL, errorOperation INTEGER NOT NULL); ");
			
			// Clears the gotData preference once all tables exist, so that key is absent on a
			// fresh database. commit writes it synchronously.
			MyApp.getPrefs().edit().remove("gotData").commit();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Runs whatever oldVersion is. Every table except donation and reminderDates is
			// dropped, so reference data, intervals, actions and sync errors are lost and must be
			// loaded again. The user's donations survive.
			db.execSQL("DROP TABLE IF EXISTS donationPlace");
			db.execSQL("DROP TABLE IF EXISTS openHours");
			db.execSQL("DROP TABLE IF EXISTS others");
			db.execSQL("DROP TABLE IF EXISTS otherShelters");
			db.execSQL("DROP TABLE IF EXISTS shelters");
			db.execSQL("DROP TABLE IF EXISTS shops");
			db.execSQL("DROP TABLE IF EXISTS transportDiscount");
			db.execSQL("DROP TABLE IF EXISTS nextDonations");
			db.execSQL("DROP TABLE IF EXISTS action");
			db.execSQL("DROP TABLE IF EXISTS SYNC_ERRORS");
			// generate table donation stations
			db.execSQL("CREATE TABLE donationPlace ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "region TEXT NOT NULL, "
					+ "email TEXT NULL, " + "phone TEXT NULL, " + "address TEXT NOT NULL, " + "link TEXT NULL, " + "latitude REAL NULL, "
					+ "regionId INTEGER NOT NULL, " + "longtitude REAL NULL); ");

			db.execSQL("CREATE TABLE openHours ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationPlaceId INTEGER NOT NULL, "
					+ "day INTEGER NOT NULL, " + "openHour REAL NOT NULL, " + "closeHour REAL NOT NULL); ");

			db.execSQL("CREATE TABLE others ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
					+ "address TEXT NULL, " + "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, "
					+ "gotAddress INTEGER NOT NULL DEFAULT 0, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "type INTEGER NOT NULL, "
					+ "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE otherShelters ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "address TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, " + "phone TEXT NULL, "
					+ "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE shelters ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "region TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, " + "regionId INTEGER NOT NULL, "
					+ "phone TEXT NULL, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE shops ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " + "address TEXT NULL, "
					+ "discount TEXT NOT NULL, " + "link TEXT NULL, " + "longtitude REAL NULL, "
					+ "gotAddress INTEGER NOT NULL DEFAULT 0, " + "gotCordinates INTEGER NOT NULL DEFAULT 0, " + "type INTEGER NOT NULL, "
					+ "latitude REAL NULL); ");

			db.execSQL("CREATE TABLE transportDiscount ( _id INTEGER PRIMARY KEY AUTOINCREMENT, place TEXT NULL, "
					+ "discount TEXT NULL, " + "document TEXT NULL, " + "source TEXT NULL, " + "permissions TEXT NULL); ");
			
			// Recreated empty, so pending sync errors from before the upgrade are gone.
			db.execSQL("CREATE TABLE SYNC_ERRORS ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationId INTEGER NOT NULL, errorOperation INTEGER NOT NULL); ");

			db.execSQL("CREATE TABLE nextDonations ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationType INTEGER NOT NULL, "
					+ "nextBlood INTEGER NOT NULL, " + "nextPlasma INTEGER NOT NULL, " + "nextPlatelets INTEGER NOT NULL, "
					+ "nextWhiteBloodCells INTEGER NOT NULL, " + "nextRedBloodCells INTEGER NOT NULL, " + "doubleDonation INTEGER NOT NULL, "
					+ "gender INTEGER NOT NULL ); ");

			db.execSQL("CREATE TABLE action ( _id INTEGER PRIMARY KEY AUTOINCREMENT, actionDate REAL NOT NULL, place TEXT NULL, "
					+ "city TEXT NULL, startHour REAL NULL, " + "type TEXT NULL, regionId INTEGER NULL, latitude REAL NULL, "
					+ "gotCordinates INTEGER NOT NULL DEFAULT 0, longtitude REAL NULL, " + "endHour REAL NULL); ");
			
			// Clears gotData again, as onCreate does, since the reference tables were just
			// recreated empty.
			MyApp.getPrefs().edit().remove("gotData").commit();
			
			// columns and tables that may already exist are added on a best-effort basis
			try {
				// Each ALTER sits in its own try because SQLite rejects adding a column that
				// already exists. The error is swallowed and the next statement still runs, so a
				// database with some of the columns ends up with all of them.
				String sql = "ALTER TABLE donation ADD COLUMN weight REAL NOT NULL DEFAULT 0";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				String sql = "ALTER TABLE donation ADD COLUMN place REAL NOT NULL DEFAULT 0";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				String sql = "ALTER TABLE donation ADD COLUMN comment TEXT NULL";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				String sql = "ALTER TABLE donation ADD COLUMN disqualificationType INTEGER NULL";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				// Rows that existed before this column get 0. insertAllDonationsFromBackup treats
				// 0 as missing and substitutes the current time when such rows are restored.
				String sql = "ALTER TABLE donation ADD COLUMN creationDate REAL NOT NULL DEFAULT 0";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				String sql = "ALTER TABLE donation ADD COLUMN modificationDate REAL NOT NULL DEFAULT 0";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				// The default of 1 makes every donation that existed before the column was added
				// visible.
				String sql = "ALTER TABLE donation ADD COLUMN visible INTEGER NOT NULL DEFAULT 1";
				db.execSQL(sql);
			} catch (Exception e) {
			}
			
			try {
				// Fails harmlessly when reminderDates already exists from onCreate or an earlier
				// upgrade, so stored reminder rows are kept.
				db.execSQL("CREATE TABLE reminderDates ( _id INTEGER PRIMARY KEY AUTOINCREMENT, donationType REAL NOT NULL, "
						+ "nextBlood REAL NOT NULL, " + "nextPlasma REAL NOT NULL, " + "nextPlatelets REAL NOT NULL, "
						+ "nextWhiteBloodCells REAL NOT NULL, nextRedBloodCells REAL NOT NULL ); ");
			} catch (Exception e) {
			}
		}
	}
}
