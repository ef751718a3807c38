/*
 * Pairs a long error value with the Donation it refers to; the constructor and setters store both
 * unchecked, so the Donation may be null.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class DonationError {
	private long donationError;
	private Donation donation;

	public DonationError(long donationError, Donation donation) {
		this.donationError = donationError;
		this.donation = donation;
	}

	public long getDonationError() {
		return donationError;
	}

	public void setDonationError(long donationError) {
		this.donationError = donationError;
	}

	public Donation getDonation() {
		return donation;
	}

	public void setDonation(Donation donation) {
		this.donation = donation;
	}
}
