package com.teldatra.apps.krwiodawcy.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the donationPlace table, with the distance from the device and the open hours that
 * only getDonationStation(long) loads.
 */
public class DonationStation {

	/**
	 * -1 marks an object not yet saved. AUTOINCREMENT ids start at 1.
	 */
	private long id = -1;
	private String name = null;
	private String address = null;
	private String email = null;
	private String link = null;
	private String phone = null;
	private String region = null;
	private int regionId = 0;
	/**
	 * The column name is spelled "longtitude", and so are the accessors.
	 */
	private double latitude = 0;
	private double longtitude = 0;
	/**
	 * Metres from the device location, as given by Location.distanceTo.
	 */
	private float distanceTo = 0;
	/**
	 * The list queries do not load open hours, so the list starts empty instead of null.
	 */
	private List<OpenHour> openHours = new ArrayList<OpenHour>();

	public DonationStation() {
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public float getDistanceTo() {
		return distanceTo;
	}

	public void setDistanceTo(float distanceTo) {
		this.distanceTo = distanceTo;
	}

	public List<OpenHour> getOpenHours() {
		return openHours;
	}

	public void setOpenHours(List<OpenHour> openHours) {
		this.openHours = openHours;
	}
}
