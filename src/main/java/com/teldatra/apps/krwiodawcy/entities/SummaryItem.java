package com.teldatra.apps.krwiodawcy.entities;

import java.util.Date;

/**
 * One row of the summary list. A header row shows only its description; other rows show a value
 * formatted by dataType and, with showIcon, a ring drawn from doubleValue.
 */
public class SummaryItem {

	private boolean header = false;
	private boolean active = true;
	private boolean showIcon = false;
	private String description = null;
	private String iconText = null;
	private double doubleValue = 0;
	/**
	 * HTML text; null shows the done icon instead.
	 */
	private String stringValue = null;
	private Date dateValue = null;
	/**
	 * SummaryRowAdapter switches on this value, so it must never be null.
	 */
	private DataType dataType = DataType.TYPE_STRING;

	public SummaryItem() {
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isShowIcon() {
		return showIcon;
	}

	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public double getDoubleValue() {
		return doubleValue;
	}

	public void setDoubleValue(double doubleValue) {
		this.doubleValue = doubleValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Date getDateValue() {
		return dateValue;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}
}
