package com.adobe.cfsetup.settings.service;

import java.io.File;
import java.util.Map;

/**
 * The pdf services file: a struct of services by name, each a struct of its settings.
 */
public class DocumentService extends WddxFileService {

	/**
	 * rootDir is the instance folder; reading and writing the file do not need it.
	 */
	public DocumentService(File file, String rootDir) {
		super(file);
	}

	public Map<String, Object> getPdfServiceMap() {
		return getMap();
	}

	public boolean savePdfServiceMap(Map<String, Object> pdfServiceMap) {
		return save(pdfServiceMap);
	}
}
