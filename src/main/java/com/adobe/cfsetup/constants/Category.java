/*
 * Each category names its settings file in the instance's lib folder and holds a constructor
 * reference. That reference builds the matching settings object from an instance path. CFSetup
 * looks a category up by name, ignoring case, and calls newSettings with the instance folder given
 * on the command line.
 */
package com.adobe.cfsetup.constants;

import com.adobe.cfsetup.base.MultiConfigurationBase;
import com.adobe.cfsetup.settings.ClientVariablesSetting;
import com.adobe.cfsetup.settings.PdfServiceSettings;
import com.adobe.cfsetup.settings.ProbeSettings;
import com.adobe.cfsetup.settings.RuntimeSettings;

import java.util.function.Function;

/**
 * The settings categories of a server instance, each with its file in the instance's lib folder.
 */
public enum Category {
	CLIENTVARIABLE("neo-clientstore.xml", ClientVariablesSetting::new),
	PDFSERVICE("neo-document.xml", PdfServiceSettings::new),
	PROBE("neo-probe.xml", ProbeSettings::new),
	RUNTIME("neo-runtime.xml", RuntimeSettings::new);

	private final String fileName;
	private final Function<String, MultiConfigurationBase> settings;

	Category(String fileName, Function<String, MultiConfigurationBase> settings) {
		this.fileName = fileName;
		this.settings = settings;
	}

	public String getFileName() {
		return fileName;
	}

	public MultiConfigurationBase newSettings(String instancePath) {
		return settings.apply(instancePath);
	}
}
