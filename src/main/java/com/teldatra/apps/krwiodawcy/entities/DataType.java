/*
 * Value kinds for a summary row; SummaryRowAdapter switches on them to format the value.
 */
package com.teldatra.apps.krwiodawcy.entities;

public enum DataType {
	TYPE_DATA, TYPE_STRING, TYPE_DOUBLE
}
