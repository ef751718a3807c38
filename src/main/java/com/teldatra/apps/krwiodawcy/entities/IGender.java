/*
 * Gender codes as int constants 1 and 2, so 0 matches neither.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class IGender {
	public static final int MALE= 1;
	public static final int FEMALE= 2;
}
