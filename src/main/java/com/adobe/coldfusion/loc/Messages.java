/*
 * Loads the messages bundle once, for the default locale. A missing key throws
 * MissingResourceException.
 */
package com.adobe.coldfusion.loc;

import java.util.ResourceBundle;

public class Messages
{
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.adobe.coldfusion.loc.messages");

	public static String getString(String key)
	{
		return RESOURCE_BUNDLE.getString(key);
	}
}
