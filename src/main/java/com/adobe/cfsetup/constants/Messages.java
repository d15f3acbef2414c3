/*
 * Formats a bundle message with MessageFormat, filling {0}, {1} and so on from args; a missing key
 * throws MissingResourceException.
 */
package com.adobe.cfsetup.constants;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The command line's messages, from the bundle com/adobe/cfsetup/constants/messages.properties.
 */
public class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.adobe.cfsetup.constants.messages");

	public static String getString(String key, Object... args) {
		return MessageFormat.format(BUNDLE.getString(key), args);
	}
}
