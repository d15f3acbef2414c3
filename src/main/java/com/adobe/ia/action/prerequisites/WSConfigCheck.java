/*
 * Custom installer action that checks whether wsconfig is running for the chosen ColdFusion
 * instance and stores the answer in the WSCONFIG_RUNNING flag.
 */
package com.adobe.ia.action.prerequisites;

import com.adobe.coldfusion.lockdown.prerequisites.FindColdFusionInputValues;
import com.adobe.utils.IALog;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class WSConfigCheck extends CustomCodeAction {

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void install(InstallerProxy ip)
			throws com.zerog.ia.api.pub.InstallException {
		IALog.installerProxy = ip;

		// read the variables
		String cfLocation = ip.substitute("$USER_MAGIC_FOLDER_1$").replace("\"", "");
		String instanceName = ip.substitute("$APP_SERVER_INSTANCE$");
		// The path ends with a separator, so folder C:\CF and instance cfusion become
		// C:\CF\cfusion\ on Windows. Trim is applied only later to the joined path, so spaces
		// inside it, such as after the instance name, remain.
		cfLocation = cfLocation + File.separator + instanceName + File.separator;

		FindColdFusionInputValues prerequisites = new FindColdFusionInputValues();

		// Check if wsconfig is running
		boolean isRunning = prerequisites.checkWSConfigRunning(cfLocation.trim());

		// The result is stored as "1" or "0", the form Common reads back as true when the value
		// contains "1".
		if (isRunning) {
			ip.setVariable("$WSCONFIG_RUNNING$", "1");
		} else {
			ip.setVariable("$WSCONFIG_RUNNING$", "0");
		}
	}

	public void uninstall(UninstallerProxy up)
			throws com.zerog.ia.api.pub.InstallException {
		// Uninstall only records the uninstall mode and the proxy in IALog.
		IALog.uninstall = true;
		IALog.unInstallerProxy = up;
	}
}
