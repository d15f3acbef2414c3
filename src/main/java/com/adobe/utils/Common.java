/*
 * Both methods treat any value containing the character 1 as true; null input throws
 * NullPointerException.
 */
package com.adobe.utils;

public class Common {


public String validateBoolean(String value) {		
		if (!value.contains("1")) {
			return "false";
		}else{
			return "true";
		}

	}


public boolean iAInputToBoolean(String value) {
	if (value.contains("1")) {
		return true;
	}else{
		return false;
	}

}

}
