package com.teldatra.apps.krwiodawcy.entities;

import android.support.v4.app.Fragment;

/**
 * One entry of the navigation drawer. The id must equal the entry's position in the list; header
 * rows are inactive and have no fragment.
 */
public class MenuAppItem {

	private int id = 0;
	private String name = null;
	private boolean active = true;
	private boolean header = false;
	private boolean selected = false;
	private Fragment destinationFragment = null;

	public MenuAppItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isSelected() {
		return selected;
	}

	public Fragment getDestinationFragment() {
		return destinationFragment;
	}

	public void setDestinationFragment(Fragment destinationFragment) {
		this.destinationFragment = destinationFragment;
	}
}
