package com.adobe.cfsetup.base;

/**
 * A category of named services, each a map of settings, that can be added and deleted.
 */
public interface MultilevelSetting extends DeleteSupportedSettings {

	boolean addService(Object val);
}
