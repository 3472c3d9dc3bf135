/*
 * Formats Integer and Long values with locale thousands separators, such as 1234567 as
 * "1,234,567", and everything else, null included, through String.valueOf.
 */
package com.fs.starfarer.util;

/**
 * Turns values into the text the interface shows: whole numbers with thousands separators.
 */
public class Formatter {

	public static String format(Object value) {
		if (value instanceof Integer || value instanceof Long) {
			return String.format("%,d", value);
		}
		return String.valueOf(value);
	}
}
