/*
 * Holds one blood drive as plain mutable fields, each with a getter and a setter that store or
 * return the value without any checks.
 */
package com.teldatra.apps.krwiodawcy.entities;

/**
 * One row of the action table: a blood drive on a day, with start and end hours in epoch ms.
 */
public class Action {

	/**
	 * -1 marks an object not yet saved.
	 */
	private long id = -1;
	/**
	 * Defaults to 0, which as epoch time is a real instant, so an unset date cannot be told apart
	 * from one set to the epoch.
	 */
	private long actionDate = 0;
	private long startHour = 0;
	private long endHour = 0;
	/**
	 * City, place and type stay null until set, so their getters can return null.
	 */
	private String city = null;
	private String place = null;
	private String type = null;
	/**
	 * ERegion ids run from 1 to 16.
	 */
	private int regionId = 0;
	/**
	 * Both coordinates default to 0, itself a valid position, so only gotCordinates tells a set
	 * position from an unset one.
	 */
	private double latitude = 0;
	private double longtitude = 0;
	private boolean gotCordinates = false;

	/**
	 * Leaves every field at its default, so a new Action is unsaved and has region 0, outside the
	 * valid range.
	 */
	public Action() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getActionDate() {
		return actionDate;
	}

	public void setActionDate(long actionDate) {
		this.actionDate = actionDate;
	}

	public long getStartHour() {
		return startHour;
	}

	public void setStartHour(long startHour) {
		this.startHour = startHour;
	}

	public long getEndHour() {
		return endHour;
	}

	public void setEndHour(long endHour) {
		this.endHour = endHour;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
