package com.teldatra.apps.krwiodawcy.entities;

/**
 * One donation as the server sends it from /donations/sync/new. Gson fills the fields by name, so
 * each field name must stay equal to its JSON key.
 */
public class WebDonation {

	/**
	 * Server id of the donation.
	 */
	private long id;
	/**
	 * Local _id of the donation; above 0 when the row already exists in the app.
	 */
	private long appId;
	private long donationDate;
	private double hemoglobin;
	private String pressure;
	private double quantity;
	private double weight;
	private int donationType;
	private long place;
	private String comment;
	private long creationDate;
	private long modificationDate;
	private int disqualificationType;
	/**
	 * The server sends 1 or 0 here, not a boolean.
	 */
	private int visible;

	public long getId() {
		return id;
	}

	public long getAppId() {
		return appId;
	}

	public long getDonationDate() {
		return donationDate;
	}

	public double getHemoglobin() {
		return hemoglobin;
	}

	public String getPressure() {
		return pressure;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getWeight() {
		return weight;
	}

	public int getDonationType() {
		return donationType;
	}

	public long getPlace() {
		return place;
	}

	public String getComment() {
		return comment;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public int getDisqualificationType() {
		return disqualificationType;
	}

	public int isVisible() {
		return visible;
	}
}
