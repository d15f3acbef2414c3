/*
 * Keeps the PDF service entries from the document XML file in a case-insensitive map from service
 * name to a map of that service's settings, and writes the whole map back through DocumentService
 * after each change. The entry named "localhost" is guarded: it cannot be edited, deleted or
 * added. No service can have "islocal" set, and an added entry marked local is refused as well.
 * During an import, adding a local entry only gives a warning, counts as success and saves
 * nothing.
 */
package com.adobe.cfsetup.settings;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.base.MultilevelSetting;
import com.adobe.cfsetup.base.ProposedSetting;
import com.adobe.cfsetup.commands.AbstractCommand;
import com.adobe.cfsetup.commands.CommandName;
import com.adobe.cfsetup.constants.Category;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.settings.service.DocumentService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class PdfServiceSettings extends MultiConfigurationBase implements MultilevelSetting {

	private File documentXmlFile;
	/**
	 * Case-insensitive keys let "PDF1" and "pdf1" name the same service.
	 */
	private Map<String, Object> pdfServiceMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private DocumentService service;
	private static final String NAME = "name";

	public PdfServiceSettings(String instancePath) {
		super(instancePath);
		documentXmlFile = new File(selectedPath + File.separator + "lib" + File.separator + Category.PDFSERVICE.getFileName());
		// The second argument is the parent of the lib directory, that is, the selectedPath
		// directory as a path string.
		service = new DocumentService(documentXmlFile, documentXmlFile.getParentFile().getParent());
		populateMap();
	}

	@Override
	public void populateMap() {
		Map<String, Object> map = service.getPdfServiceMap();
		map.forEach((key, value) -> {
			// Only map-valued entries are kept. Each is copied into a HashMap, so later edits
			// change these copies and not the maps the service returned.
			if (value instanceof Map) {
				pdfServiceMap.put(key, new HashMap<>((Map<? extends String, ? extends Object>) value));
			}
		});
	}

	@Override
	public String getSetting(String name, String service) {
		// A null or unknown service is printed to standard output instead of going through
		// MessageHandler, and the result is null.
		if (service == null || !pdfServiceMap.containsKey(service)) {
			System.out.println("Invalid pdfservice : " + service);
			return null;
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> openOfficeMap = (Map<String, Object>) pdfServiceMap.get(service);
		if (!openOfficeMap.containsKey(name)) {
			MessageHandler.getInstance().showError(
					Messages.getString("SettingKeyNotPresentInTargetFile", ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name)));
			return null;
		}
		return openOfficeMap.get(name).toString();
	}

	@Override
	public boolean setSetting(String name, Object value, String service) {
		// Checks run in this order: null service, localhost, islocal, unknown service, the "name"
		// key. For example, setSetting("port", 8997, "localhost") stops at the second check, even
		// though localhost exists.
		if (service == null) {
			MessageHandler.getInstance().showError(Messages.getString("blankServiceName", getCategory().name().toLowerCase()));
			return false;
		}
		if ("localhost".equalsIgnoreCase(service)) {
			MessageHandler.getInstance().showError(Messages.getString("PDFSERVICE.canNotBeEdited"));
			return false;
		}
		if ("islocal".equalsIgnoreCase(name)) {
			MessageHandler.getInstance().showError(Messages.getString("PDFSERVICE.canNotBeMadeLocal"));
			return false;
		}
		if (!pdfServiceMap.containsKey(service)) {
			MessageHandler.getInstance().showError(Messages.getString("serviceDoesNotExist", service, getCategory().name()));
			return false;
		}
		// The "name" key is refused, since the service's name is its key in pdfServiceMap.
		if (name.equalsIgnoreCase(NAME)) {
			MessageHandler.getInstance().showError(Messages.getString("cantChangeThisSetting",
					ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name), getCategory().name().toLowerCase()));
			return false;
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) pdfServiceMap.get(service);
		// The value is stored as given, and then the whole map is saved.
		map.put(name, value);
		return saveModifiedMap();
	}

	private boolean saveModifiedMap() {
		return service.savePdfServiceMap(pdfServiceMap);
	}

	@Override
	public boolean deleteService(String service) {

		// A blank name is reported through MessageHandler; an unknown one is only printed.
		if (StringUtils.isBlank(service)) {
			MessageHandler.getInstance().showError(Messages.getString("Invalid pdfservice"));
			return false;
		}
		if (!pdfServiceMap.containsKey(service)) {
			System.out.println("Invalid pdfservice");
			return false;
		}
		// Localhost is refused here even though it exists in the map.
		if ("localhost".equalsIgnoreCase(service)) {
			MessageHandler.getInstance().showError(Messages.getString("PDFSERVICE.canNotDelete"));
			return false;
		}
		// The entry leaves memory first; the result of the save becomes the result of the delete.
		pdfServiceMap.remove(service);
		return saveModifiedMap();
	}

	@Override
	public Map<String, Object> getMap() {
		return pdfServiceMap;
	}

	@Override
	public File getXMLFileObject() {
		return documentXmlFile;
	}

	@Override
	public boolean addService(Object val) {
		@SuppressWarnings("unchecked")
		Map<String, ?> map = (Map<String, ?>) val;
		// An entry counts as local if its name is "localhost" in any case, or if its islocal value
		// is true. For example, {name: "localhost"} during an import gives a warning and returns
		// true without saving.
		if ("localhost".equalsIgnoreCase((String) map.get(NAME)) || (map.containsKey("islocal") && (boolean) map.get("islocal"))) {
			if (AbstractCommand.commandName == CommandName.IMPORT) {
				MessageHandler.getInstance().showWarning(Messages.getString("PDFSERVICE.canNotBeImport"));
				return true;
			}
			MessageHandler.getInstance().showError(Messages.getString("PDFSERVICE.canNotBeAdded"));
			return false;
		}
		// The entry is keyed by its "name" value, replacing any existing service with that name in
		// any case; the map is stored with its name key still inside.
		pdfServiceMap.put((String) map.get(NAME), map);
		return service.savePdfServiceMap(pdfServiceMap);
	}

	@Override
	public Category getCategory() {
		return Category.PDFSERVICE;
	}
}
