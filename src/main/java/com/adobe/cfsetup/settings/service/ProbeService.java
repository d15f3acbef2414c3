package com.adobe.cfsetup.settings.service;

import java.io.File;
import java.util.Map;

/**
 * The probes file: a struct whose "probes" struct holds the probes by name, next to the settings every probe's
 * task uses (probeUsername, PROBEPASSWORD, probeURL).
 */
public class ProbeService extends WddxFileService {

	private static final String PROBES = "probes";

	public ProbeService(File file) {
		super(file);
	}

	public Map<String, Object> getProbesMap() {
		return (Map<String, Object>) getMap().get(PROBES);
	}

	public Map getConfigMap() {
		return getMap();
	}

	public boolean storeModifiedProbe(Map<String, Object> probeMap) {
		Map map = getMap();
		map.put(PROBES, probeMap);
		return save(map);
	}
}
