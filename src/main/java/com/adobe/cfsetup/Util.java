package com.adobe.cfsetup;

public class Util {

	/**
	 * "60.0" gives "60" and "1.50" gives "1.5"; a value without a decimal point is kept.
	 */
	public static String removeTrailingZeroesAfterDecimal(String value) {
		return value.contains(".") ? value.replaceAll("0+$", "").replaceAll("\\.$", "") : value;
	}
}
