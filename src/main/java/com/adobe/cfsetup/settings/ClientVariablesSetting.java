/*
 * Loads the client-store entries from the instance's lib XML file through ClientScopeService into
 * a case-insensitive map, and answers reads and writes from that map. A write either changes one
 * key inside a named store's nested map or, with no store given, a top-level key, and then saves
 * the whole map back through the service. Deleting a store is refused with an error message and an
 * exception.
 */
package com.adobe.cfsetup.settings;

import coldfusion.runtime.ClientScopeService;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.base.DeleteSupportedSettings;
import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.base.ProposedSetting;
import com.adobe.cfsetup.constants.Category;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.CFSetupException;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientVariablesSetting extends MultiConfigurationBase implements DeleteSupportedSettings {

	/**
	 * Field initializers run after the superclass constructor returns, so this path is built from
	 * whatever selectedPath holds at that point.
	 */
	private File clientVariablesXMLFile = new File(
			selectedPath + File.separator + "lib" + File.separator + Category.CLIENTVARIABLE.getFileName());

	private Map<String, Object> clientVariablesMap;

	private static final Logger logger = LoggerFactory.getLogger(RuntimeSettings.class);
	private ClientScopeService service;

	public ClientVariablesSetting(String instancePath) {
		super(instancePath);
		// The service must exist before populateMap runs, because populateMap reads the stores
		// from it.
		service = new ClientScopeService(clientVariablesXMLFile);
		populateMap();
	}

	@Override
	public void populateMap() {
		// A case-insensitive TreeMap lets "Default" and "default" reach the same store; a fresh
		// map on each call drops entries no longer returned by the service.
		clientVariablesMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		clientVariablesMap.putAll(service.getClientStores());
	}

	@Override
	public boolean setSetting(String name, Object value, String service) {
		// A non-blank store name must already be a key; a blank one means the name is a top-level
		// key instead.
		if (StringUtils.isNoneBlank(service) && !clientVariablesMap.containsKey(service)) {
			MessageHandler.getInstance().showError(Messages.getString("CLIENTVARIABLE.invalidClientVariableOption"));
			return false;
		}
		if (StringUtils.isNoneBlank(service)) {
			// Each store entry is expected to be a nested map of that store's settings.
			@SuppressWarnings("unchecked")
			Map<String, Object> clientSettingMap = (Map<String, Object>) clientVariablesMap.get(service);
			clientSettingMap.put(name, value);
		} else {
			// With no store given, the key is written at top level, so a new key can be added
			// here.
			clientVariablesMap.put(name, value);
		}
		return saveModifiedMap();
	}

	/**
	 * Saves the modified map to the clientvariblesxml file using
	 * ClientScopeService
	 */
	private boolean saveModifiedMap() {
		return service.saveOpenOfficeMap(clientVariablesMap);
	}

	@Override
	public String getSetting(String name, String service) {
		if (StringUtils.isNoneBlank(service) && !clientVariablesMap.containsKey(service)) {
			MessageHandler.getInstance().showError(Messages.getString("CLIENTVARIABLE.invalidClientVariableOption"));
			return null;
		}
		if (StringUtils.isNoneBlank(service)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> clientSettingMap = (Map<String, Object>) clientVariablesMap.get(service);

			// A missing key is reported using the user-defined name that ProposedSetting maps it
			// to for this category.
			if (!clientSettingMap.containsKey(name)) {
				MessageHandler.getInstance().showError(
						Messages.getString("SettingKeyNotPresentInTargetFile", ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name)));
				return null;
			}
			return clientSettingMap.get(name).toString();
		} else if (!clientVariablesMap.containsKey(name)) {
			MessageHandler.getInstance().showError(
					Messages.getString("SettingKeyNotPresentInTargetFile", ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name)));
			return null;
		}
		// String.valueOf turns a top-level key that holds null into the text "null".
		return String.valueOf(clientVariablesMap.get(name));
	}

	@Override
	public File getXMLFileObject() {
		return clientVariablesXMLFile;
	}

	@Override
	public Category getCategory() {
		return Category.CLIENTVARIABLE;
	}

	@Override
	public Map<String, ?> getMap() {
		// Returns the live field, so changes made by a caller are part of the next save.
		return clientVariablesMap;
	}

	@Override
	public boolean deleteService(String service) {
		// Always shows the error and then throws, so this never returns normally.
		MessageHandler.getInstance().showError(Messages.getString("operationNotSupported2", getCategory().name().toLowerCase()));
		throw new CFSetupException(Messages.getString("operationNotSupported2", getCategory().name().toLowerCase()));
	}
}
