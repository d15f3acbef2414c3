package com.adobe.cfsetup.base;

/**
 * A category whose services can be deleted by name.
 */
public interface DeleteSupportedSettings {

	boolean deleteService(String service);
}
