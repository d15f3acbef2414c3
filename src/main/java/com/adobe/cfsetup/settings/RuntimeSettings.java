/*
 * Holds the runtime settings from the runtime XML file as a map from section name to that
 * section's settings. They are reached by slash-separated paths such as "errors/queue_timeout".
 * getMap flattens the nested maps into such paths for display. getSetting and setSetting walk the
 * path segments, and setSetting adds missing sections and saves the whole map through
 * RuntimeService. A service argument is always refused, and validate checks the queue-timeout page
 * setting.
 */
package com.adobe.cfsetup.settings;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.constants.Category;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.ValidationException;
import com.adobe.cfsetup.settings.service.RuntimeService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuntimeSettings extends MultiConfigurationBase {

	private File runtimeXmlFile;

	private Map<String, Map<String, Object>> runtimeMap = new HashMap<>();

	private static final Logger logger = LoggerFactory.getLogger(RuntimeSettings.class);
	private RuntimeService service;

	public RuntimeSettings(String instancePath) {
		super(instancePath);
		runtimeXmlFile = new File(selectedPath + File.separator + "lib" + File.separator + Category.RUNTIME.getFileName());
		// The absolute file keeps getParentFile from returning null for a relative path; its
		// parent is the instance directory above lib.
		service = new RuntimeService(runtimeXmlFile, runtimeXmlFile.getAbsoluteFile().getParentFile().getParent());
		populateMap();
	}

	@Override
	public Map<String, Object> getMap() {
		// For example, {"errors": {"queue_timeout": "busy.html"}} flattens to
		// "errors/queue_timeout" = "busy.html". Blank strings and nulls are skipped only at the
		// first level.
		Map<String, Object> showMap = new HashMap<>();
		runtimeMap.forEach((name, nmap) -> {
			nmap.forEach((key, value) -> {
				if (value instanceof Map) {
					addMapToShow((Map<String, Object>) value, showMap, name + "/" + key);
				} else if (value instanceof String) {
					if (StringUtils.isNotBlank((String) value)) {
						showMap.put(name + "/" + key, value);
					}
				} else if (Objects.nonNull(value)) {
					showMap.put(name + "/" + key, value);
				}
			});
		});
		return showMap;
	}

	/**
	 * Recurses through nested maps, adding one segment per level. Unlike getMap, it keeps blank
	 * and null values.
	 */
	static void addMapToShow(Map<String, Object> map, Map<String, Object> showMap, String prefix) {
		map.forEach((key, value) -> {
			if (value instanceof Map) {
				addMapToShow((Map<String, Object>) value, showMap, prefix + "/" + key);
			} else {
				showMap.put(prefix + "/" + key, value);
			}
		});
	}

	@Override
	public void populateMap() {
		Map<String, Map<String, Object>> map = new HashMap<>();
		map.putAll(service.getRuntimeSetting());
		// The whole map is replaced, so a reload drops sections no longer returned by the service.
		runtimeMap = map;
	}

	@Override
	public String getSetting(String name, String service) {
		if (StringUtils.isNotBlank(service)) {
			MessageHandler.getInstance().showError(Messages.getString("ServiceNotRequired"));
			return null;
		}
		// A name without "/" skips the loop and returns null. "errors/queue_timeout" returns from
		// the first pass, while "a/b/c" steps into "a" and returns key "c" of "b".
		String[] segments = name.split("/");
		Map settingMap = runtimeMap;
		for (int i = 0; i < segments.length - 1; i++) {
			// A missing section becomes an empty map, so an unknown path returns the text "null"
			// rather than null.
			Map<String, Object> map = (Map<String, Object>) settingMap.getOrDefault(segments[i], new HashMap<>());
			if (i == segments.length - 2) {
				return String.valueOf(map.get(segments[segments.length - 1]));
			}
			settingMap = map;
		}
		return null;
	}

	@Override
	public File getXMLFileObject() {
		return runtimeXmlFile;
	}

	@Override
	public Category getCategory() {
		return Category.RUNTIME;
	}

	@Override
	public boolean setSetting(String name, Object value, String service) {
		if (StringUtils.isNotBlank(service)) {
			MessageHandler.getInstance().showError(Messages.getString("ServiceNotRequired"));
			return false;
		}
		// A name without "/" skips the loop, so nothing changes, but the map is still saved.
		String[] segments = name.split("/");
		Map settingMap = runtimeMap;
		// Walks the path the same way getSetting does, adding a missing section, and the last
		// segment is the key that gets written.
		for (int i = 0; i < segments.length - 1; i++) {
			Map<String, Object> map = (Map<String, Object>) settingMap.computeIfAbsent(segments[i], key -> new HashMap<>());
			if (i == segments.length - 2) {
				map.put(segments[segments.length - 1], value);
			} else {
				settingMap = map;
			}
		}
		return this.service.saveModifiedRuntimeMap(runtimeMap);
	}

	@Override
	public boolean validate(Map<String, Object> keyValue, String service) {
		// Only the queue-timeout page is checked, and an empty value is accepted. The page is
		// looked up under wwwroot in the instance directory above lib.
		if (keyValue.containsKey("errors/queue_timeout")) {
			String queueTimeoutPage = String.valueOf(keyValue.get("errors/queue_timeout")).trim();
			if (StringUtils.isEmpty(queueTimeoutPage)) {
				return true;
			}
			File queueTimeoutPageFile = new File(
					runtimeXmlFile.getParentFile().getParent() + File.separator + "wwwroot" + File.separator + queueTimeoutPage);
			// The extension is checked before existence. Either failure shows an error and then
			// throws, so this never returns false.
			if (!isHtmlExtension(queueTimeoutPage)) {
				MessageHandler.getInstance().showError(Messages.getString("RUNTIME.invalidQueueTimeoutPageExtension"));
				throw new ValidationException(Messages.getString("RUNTIME.invalidQueueTimeoutPageExtension"));
			}
			if (!queueTimeoutPageFile.exists() || !queueTimeoutPageFile.isFile()) {
				MessageHandler.getInstance().showError(Messages.getString("RUNTIME.invalidQueueTimeoutPage"));
				throw new ValidationException(Messages.getString("RUNTIME.invalidQueueTimeoutPage"));
			}
		}
		return true;
	}

	private boolean isHtmlExtension(String queueTimeoutPage) {
		// The match is case-sensitive, so "busy.HTML" is rejected.
		return queueTimeoutPage.endsWith(".html") || queueTimeoutPage.endsWith(".htm");
	}

}
