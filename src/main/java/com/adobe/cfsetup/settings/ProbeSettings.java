/*
 * Manages probe definitions from the probe XML file, each a map of settings keyed by probe name,
 * and keeps a matching scheduled task in CronSettings for each probe. Every add or change first
 * checks that the end time is not before the start time. It then saves the whole probe map through
 * ProbeService and passes a ScheduleTagData built from the probe to cronSettings.addService.
 * Deleting removes the task by its derived name, "cfprobe___" plus the probe name plus
 * ":default:server". getMap returns copies with each probe's name put back in as a "name" key.
 */
package com.adobe.cfsetup.settings;

import coldfusion.runtime.Struct;
import coldfusion.scheduling.ScheduleTagData;

import com.adobe.cfsetup.MessageHandler;
import com.adobe.cfsetup.Util;
import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.base.MultilevelSetting;
import com.adobe.cfsetup.base.ProposedSetting;
import com.adobe.cfsetup.constants.Category;
import com.adobe.cfsetup.constants.Messages;
import com.adobe.cfsetup.exception.CFSetupException;
import com.adobe.cfsetup.settings.service.ProbeService;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ProbeSettings extends MultiConfigurationBase implements MultilevelSetting {
	private static final String NAME = "name";
	private final String probeXml = Category.PROBE.getFileName();
	private Map<String, Object> probeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Initializers run top to bottom, so probeXml must be declared above this line and this file
	 * above probeService, which is built from it.
	 */
	private final File probeXmlFile = new File(selectedPath + File.separator + "lib" + File.separator + probeXml);
	private final ProbeService probeService = new ProbeService(probeXmlFile);
	private final CronSettings cronSettings;

	public ProbeSettings(String instancePath) {
		super(instancePath);
		// The cron settings are opened on the same selectedPath, so probe tasks go to the same
		// instance.
		this.cronSettings = new CronSettings(selectedPath);
		populateMap();
	}

	@Override
	public Map<String, Object> getMap() {
		// The probe maps are copied, so the "name" key put on the next lines stays out of the
		// probe maps held in probeMap.
		Map<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		probeMap.forEach((k, v) -> map.put(k, new LinkedHashMap<>((Map<String, Object>) v)));
		map.forEach((k, v) -> ((Map<String, Object>) v).put(NAME, k));
		return map;
	}

	@Override
	public void populateMap() {
		// A new case-insensitive map replaces probeMap, so a reload drops probes no longer in the
		// file.
		Map<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		map.putAll(probeService.getProbesMap());
		probeMap = map;
	}

	@Override
	public String getSetting(final String name, String service) {
		if (StringUtils.isBlank(name)) {
			MessageHandler.getInstance().showError(Messages.getString("invalidSettingCategory"));
			return null;
		}
		// A null service is treated like an unknown one. That case throws CFSetupException after
		// the error is shown, while a missing key below only returns null.
		Map<String, Object> probe = service == null ? null : (Map<String, Object>) probeMap.get(service);

		if (Objects.isNull(probe)) {
			MessageHandler.getInstance().showError(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name()));
			throw new CFSetupException(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name()));
		}

		final Object value = probe.get(name);
		// A key that is present but holds null is reported as missing too.
		if (Objects.isNull(value)) {
			MessageHandler.getInstance().showError(
					Messages.getString("SettingKeyNotPresentInTargetFile", ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name)));
			return null;
		}
		return value.toString();
	}

	@Override
	public File getXMLFileObject() {
		return probeXmlFile;
	}

	@Override
	public Category getCategory() {
		return Category.PROBE;
	}

	@Override
	public boolean setSetting(final String name, final Object value, String service) {
		// The name cannot be set because it is the probe's key in probeMap, not a stored setting.
		if (name.equalsIgnoreCase(NAME)) {
			MessageHandler.getInstance().showError(Messages.getString("cantChangeThisSetting",
					ProposedSetting.getInstance().getUserDefinedValue(getCategory(), name), getCategory().name().toLowerCase()));
			return false;
		}
		Map<String, Object> map = service == null ? null : (Map<String, Object>) probeMap.get(service);
		if (map != null) {
			// The changed probe is checked on a copy, so a refused value stays out of probeMap.
			Map<String, Object> changed = new TreeMap<>(map);
			changed.put(name, value);
			if (!validateProbe(changed)) {
				return false;
			}
			// The real probe is only changed after the copy passes validation.
			map.put(name, value);
			probeService.storeModifiedProbe(probeMap);
			// The schedule is rebuilt from the updated probe in probeMap and handed to
			// cronSettings.
			cronSettings.addService(getCronObjectFromProbe(service, probeMap));
			return true;
		}
		MessageHandler.getInstance().showError(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name()));
		throw new CFSetupException(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name()));
	}

	@Override
	public boolean addService(Object val) {
		// The input is copied into a Struct, and "name" is taken out, so the stored probe holds
		// only its settings. For example, {name: "p1", START_TIME: "9:00 AM", ...} becomes p1 ->
		// {START_TIME: "9:00 AM", ...}.
		Struct map = new Struct();
		map.putAll((Map<String, ?>) val);
		String name = (String) map.get(NAME);
		map.remove(NAME);
		if (!validateProbe(map)) {
			return false;
		}
		// A one-entry Struct is merged in, which adds the probe or replaces an existing probe with
		// the same name.
		probeMap.putAll(new Struct() {
			{
				put(name, map);
			}
		});
		probeService.storeModifiedProbe(probeMap);
		cronSettings.addService(getCronObjectFromProbe(name, probeMap));
		return true;
	}

	@Override
	public boolean deleteService(String service) {
		// A missing probe shows the error and then throws, so deleteService never returns false.
		if (probeMap.get(service) == null) {
			MessageHandler.getInstance().showError(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name().toLowerCase()));
			throw new CFSetupException(Messages.getString("serviceDoesNotExist", service, Category.PROBE.name().toLowerCase()));
		}
		probeMap.remove(service);
		probeService.storeModifiedProbe(probeMap);
		// For probe "p1", the task removed is "cfprobe___p1:default:server", the same task name
		// that getCronObjectFromProbe builds.
		cronSettings.deleteService("CFPROBE___".toLowerCase() + service + ":" + "default" + ":" + "server");
		return true;
	}

	/**
	 * The probeMap parameter hides the field. It is reassigned below to the single probe's
	 * settings map, which must hold the upper-case keys read here.
	 */
	private ScheduleTagData getCronObjectFromProbe(String probeName, Map probeMap) {
		ScheduleTagData scheduleTagData = ScheduleTagData.defaultMap();
		probeMap = (Map) probeMap.get(probeName);
		scheduleTagData.put("path", probeMap.get("PATH"));
		// Times are upper-cased, so "9:00 am" is stored as "9:00 AM".
		scheduleTagData.put("start_time", probeMap.get("START_TIME").toString().toUpperCase());
		scheduleTagData.put("task", "CFPROBE___".toLowerCase() + probeName);
		// The interval goes through String.valueOf first, so numeric and text values are both
		// accepted.
		scheduleTagData.put("interval", Util.removeTrailingZeroesAfterDecimal(String.valueOf(probeMap.get("INTERVAL"))));

		scheduleTagData.put("end_time", probeMap.get("END_TIME").toString().toUpperCase());
		scheduleTagData.put("file", probeMap.get("FILE"));
		scheduleTagData.put("resolve_url", probeMap.get("RESOLVEURL"));
		// Publish is true only when PUBLISH equals the string "1"; an Integer 1 does not equal
		// "1", so it gives false.
		scheduleTagData.put("publish", probeMap.get("PUBLISH").equals("1"));
		Map probeConfig = probeService.getConfigMap();
		scheduleTagData.put("username", probeConfig.get("probeUsername"));
		// A missing probe password becomes an empty string rather than null.
		scheduleTagData.put("password", probeConfig.get("PROBEPASSWORD") == null ? "" : probeConfig.get("PROBEPASSWORD"));
		scheduleTagData.put("url", ((probeConfig.get("probeURL") == null || StringUtils.isBlank((String) probeConfig.get("probeURL"))) ?
				"http://127.0.0.1:" + getConnectorPort() + "/CFIDE/probe.cfm" : probeConfig.get("probeURL")) + "?name=" + probeName);

		return scheduleTagData;
	}

	/**
	 * Takes the port from the "http" connector, or from "https" when that is empty, and returns ""
	 * when neither has a port.
	 */
	private String getConnectorPort() {
		String port = "";
		// A new ServerSetting is built on each call, so the port is read afresh from the server
		// settings.
		ServerSetting serverSetting = new ServerSetting(selectedPath);
		Map<String, Object> connectorMap = (Map<String, Object>) serverSetting.getMap().get("http");
		if (connectorMap.containsKey("port")) {
			port = connectorMap.get("port").toString();
		}
		if (StringUtils.isEmpty(port)) {
			connectorMap = (Map<String, Object>) serverSetting.getMap().get("https");
			if (connectorMap.containsKey("port")) {
				port = connectorMap.get("port").toString();
			}
		}
		return port;
	}

	/**
	 * Times are expected as "h:mm AM" or "h:mm PM". An empty end time is always valid, a PM end
	 * after an AM start is valid at once, and an AM end after a PM start is invalid. Otherwise the
	 * times are compared in seconds.
	 */
	private boolean validateProbe(Map map) {

		final String endTime = map.get("END_TIME").toString();
		final String startTime = map.get("START_TIME").toString();

		if (StringUtils.isEmpty(endTime)) {
			return true;
		}

		String[] end = endTime.split(" ");
		String[] start = startTime.split(" ");
		boolean isValid = true;

		if ("PM".equalsIgnoreCase(end[1]) && "AM".equalsIgnoreCase(start[1])) {
			return true;
		} else if ("AM".equalsIgnoreCase(end[1]) && "PM".equalsIgnoreCase(start[1])) {
			// The parsing still runs, but the check at the end fails, so the error is shown.
			isValid = false;
		}

		String[] endVals = end[0].split(":");
		String[] startVals = start[0].split(":");
		long endVal = 0, startVal = 0;
		// The multiplier goes 3600, 60, 1 across the hour, minute and second fields.
		long multiplier = 3600;

		for (int i = 0; i < endVals.length; i++) {

			int v = Integer.valueOf(endVals[i]);

			// Hour 12 counts as 0, so 12:30 PM (1800 s) comes before 1:15 PM (4500 s) and the pair
			// is valid.
			if (i == 0 && v == 12) {
				v = 0;
			}

			endVal = endVal + (v * multiplier);
			multiplier = multiplier / 60;
		}
		multiplier = 3600;
		for (int i = 0; i < startVals.length; i++) {
			int v = Integer.valueOf(startVals[i]);

			if (i == 0 && v == 12) {
				v = 0;
			}

			startVal = startVal + (v * multiplier);
			multiplier = multiplier / 60;
		}

		// An end time equal to the start time is accepted.
		if (endVal >= startVal && isValid) {
			return true;
		}
		MessageHandler.getInstance().showError(Messages.getString("invalidEndTime"));
		return false;
	}
}
