package com.adobe.cfsetup.base;

import com.adobe.cfsetup.constants.Category;

/**
 * The settings the user proposed on the command line. CFSetup hands setting names to the categories as the user
 * wrote them, so a name is its own user-defined value.
 */
public class ProposedSetting {

	private static final ProposedSetting INSTANCE = new ProposedSetting();

	public static ProposedSetting getInstance() {
		return INSTANCE;
	}

	public String getUserDefinedValue(Category category, String name) {
		return name;
	}
}
