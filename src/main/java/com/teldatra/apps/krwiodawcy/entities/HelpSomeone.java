package com.teldatra.apps.krwiodawcy.entities;

/**
 * A request for blood from the server list. It is not stored in the database.
 */
public class HelpSomeone {

	private String title = null;
	private String content = null;
	/**
	 * Epoch ms of the last day of the request.
	 */
	private long dateEnd = 0;
	/**
	 * Donation station id; 0 or less means no station.
	 */
	private long donationPlace = -1;
	/**
	 * EBloodType id, 0 to 7.
	 */
	private int bloodType = 0;

	public HelpSomeone() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(long dateEnd) {
		this.dateEnd = dateEnd;
	}

	public long getDonationPlace() {
		return donationPlace;
	}

	public void setDonationPlace(long donationPlace) {
		this.donationPlace = donationPlace;
	}

	public int getBloodType() {
		return bloodType;
	}

	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}
}
