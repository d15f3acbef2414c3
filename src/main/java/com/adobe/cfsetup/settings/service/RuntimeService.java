package com.adobe.cfsetup.settings.service;

import java.io.File;
import java.util.Map;

/**
 * The runtime file: a struct of sections such as "errors", each a struct of settings.
 */
public class RuntimeService extends WddxFileService {

	/**
	 * rootDir is the instance folder; reading and writing the file do not need it.
	 */
	public RuntimeService(File file, String rootDir) {
		super(file);
	}

	public Map<String, Map<String, Object>> getRuntimeSetting() {
		return getMap();
	}

	public boolean saveModifiedRuntimeMap(Map<String, Map<String, Object>> runtimeMap) {
		return save(runtimeMap);
	}
}
