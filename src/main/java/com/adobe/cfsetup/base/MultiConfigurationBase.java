package com.adobe.cfsetup.base;

import com.adobe.cfsetup.constants.Category;

import java.io.File;
import java.util.Map;

/**
 * One settings category of the server instance in selectedPath, read from its file in the instance's lib folder.
 */
public abstract class MultiConfigurationBase {

	protected String selectedPath;

	public MultiConfigurationBase(String instancePath) {
		selectedPath = instancePath;
	}

	public abstract void populateMap();

	public abstract String getSetting(String name, String service);

	public abstract boolean setSetting(String name, Object value, String service);

	public abstract Map<String, ?> getMap();

	public abstract File getXMLFileObject();

	public abstract Category getCategory();

	/**
	 * Checks the settings about to be set; a category with rules overrides it.
	 */
	public boolean validate(Map<String, Object> keyValue, String service) {
		return true;
	}
}
