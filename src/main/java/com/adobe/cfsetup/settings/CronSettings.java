/*
 * Adds and removes scheduled tasks in the instance's neo-cron.xml, keyed "task:group:mode". Each
 * change writes the whole file through WddxFileService, which reads the file once when
 * constructed.
 */
package com.adobe.cfsetup.settings;

import coldfusion.scheduling.ScheduleTagData;

import com.adobe.cfsetup.settings.service.WddxFileService;

import java.io.File;
import java.util.Map;

/**
 * The scheduled tasks of an instance, in lib/neo-cron.xml: a struct of tasks keyed "task:group:mode".
 */
public class CronSettings {

	private final WddxFileService service;

	public CronSettings(String instancePath) {
		service = new WddxFileService(new File(instancePath + File.separator + "lib" + File.separator + "neo-cron.xml"));
	}

	public boolean addService(ScheduleTagData task) {
		Map tasks = service.getMap();
		// A task with the same three parts replaces the earlier one; task "a", group "g" and mode
		// "m" give the key "a:g:m".
		tasks.put(task.get("task") + ":" + task.get("group") + ":" + task.get("mode"), task);
		return service.save(tasks);
	}

	public boolean deleteService(String key) {
		Map tasks = service.getMap();
		// An absent key removes nothing, but the file is still written.
		tasks.remove(key);
		return service.save(tasks);
	}
}
