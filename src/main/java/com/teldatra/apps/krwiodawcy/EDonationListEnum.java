package com.teldatra.apps.krwiodawcy;

/**
 * Codes run from 0 to 3 and are returned by getCode.
 */
public enum EDonationListEnum {
	ALL(0),			//wszystko
	ONLY_HEMOGLOBIN(1),	//tylko hemoglobina
	ONLY_PRESSURE(2),		//tylko cisnienie
	ONLY_WEIGHT(3);			//tylko waga
	
	private int code;
	
	private EDonationListEnum(int code)
	{
		this.code = code;
	}
	
	public int getCode()
	{
		return this.code;
	}
}
