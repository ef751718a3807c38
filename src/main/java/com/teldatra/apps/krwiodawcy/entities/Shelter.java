/*
 * Plain data holder for one shelter row. Unlike OtherShelter it carries a region name and region
 * id and has no address. Fields start at defaults (id -1, strings null, regionId 0, coordinates 0,
 * no position), and each getter and setter returns or stores its value unchanged.
 */
package com.teldatra.apps.krwiodawcy.entities;

/**
 * One row of the shelters table. gotCordinates maps to an INTEGER column.
 */
public class Shelter {

	/**
	 * -1 marks an object that has no row id yet.
	 */
	private long id = -1;
	private String name = null;
	private String discount = null;
	private String link = null;
	private String phone = null;
	private String region = null;
	/**
	 * Stays 0 until setRegionId is called, so 0 means no region id was given.
	 */
	private int regionId = 0;
	/**
	 * 0 is also a valid coordinate, so gotCordinates tells whether a position was set.
	 */
	private double latitude = 0;
	private double longtitude = 0;
	/**
	 * Stays false until setGotCordinates is called; setting latitude or longtitude alone leaves it
	 * false.
	 */
	private boolean gotCordinates = false;

	public Shelter() {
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

	public boolean isGotCordinates() {
		return gotCordinates;
	}

	public void setGotCordinates(boolean gotCordinates) {
		this.gotCordinates = gotCordinates;
	}
}
